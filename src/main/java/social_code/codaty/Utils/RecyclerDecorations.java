/*
 * Pads each item of a RecyclerView by 8 dp on every side, converted to pixels once for the
 * screen's density.
 */
package social_code.codaty.Utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

// Spaces the rows of a list
public class RecyclerDecorations extends RecyclerView.ItemDecoration {
    private final int space;

    public RecyclerDecorations(Context context) {
        space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring rows each add their padding, so two rows end up 16 dp apart; at density 2,
        // space is 16 px.
        outRect.set(space, space, space, space);
    }
}
