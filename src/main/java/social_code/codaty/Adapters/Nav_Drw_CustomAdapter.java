/*
 * Builds the navigation drawer rows from two parallel arrays of labels and image resources. The
 * constructor reads the "lang" preference once and loads the typeface for the labels. getView then
 * inflates a fresh row for each position and sets its text, icon and font. It shows the background
 * line only on the first row.
 */
package social_code.codaty.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import social_code.codaty.R;
import social_code.codaty.StartNow;

public class Nav_Drw_CustomAdapter extends BaseAdapter{
    public static final  String MyPREFERENCES = "MyPrefs";
    Context context;
    /**
     * result and imageId are parallel by index; getCount uses only result's length, so imageId
     * needs at least as many entries or getView fails at the first missing index.
     */
    String result[];
    int [] imageId;
    SharedPreferences sharedpreferences;
    String language;
    private LayoutInflater inflater = null;
    String fontPath = "fonts/DroidKufi-Regular.ttf";
    String fontPath1 = "fonts/Roboto-Black.ttf";
    Typeface tf;

    /**
     * "lang" defaults to "en", so with no stored value the Roboto font is loaded; "ar" loads the
     * Kufi font, and any other stored value leaves tf null.
     */
    public Nav_Drw_CustomAdapter(StartNow mainActivity, String[] prgmNameList, int[] prgmImages) {
        result=prgmNameList;
        imageId=prgmImages;
        sharedpreferences = mainActivity.getSharedPreferences(MyPREFERENCES, mainActivity.MODE_PRIVATE);
        language = sharedpreferences.getString("lang", "en");
        inflater = ( LayoutInflater )mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(language.equals("ar")) {
            tf = Typeface.createFromAsset(mainActivity.getAssets(), fontPath);
        }else if(language.equals("en")){
            tf = Typeface.createFromAsset(mainActivity.getAssets(), fontPath1);
        }
    }
    public class Holder
    {
        TextView tv;
        ImageView img;
        ImageView arrow;
        LinearLayout l2;
        LinearLayout ll;
    }
    @Override
    public int getCount() {
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the label, so callers need result[position] to
        // get the text.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }




    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call, and the Holder is only a
        // local grouping that is never stored as a view tag.
        Holder holder=new Holder();
        View rowView;
        // only the first row shows the background line
        if(position == 0){
            rowView = inflater.inflate(R.layout.custom_listview_nav_drw, null);
            holder.tv=(TextView) rowView.findViewById(R.id.custom_textView);
            holder.tv.setTypeface(tf);
            holder.img=(ImageView) rowView.findViewById(R.id.custom_imageView);
            holder.tv.setText(result[position]);
            holder.img.setImageResource(imageId[position]);
            holder.ll = (LinearLayout) rowView.findViewById(R.id.background_line);
            holder.ll.setVisibility(View.VISIBLE);
        }else{
            rowView = inflater.inflate(R.layout.custom_listview_nav_drw, null);
            holder.tv=(TextView) rowView.findViewById(R.id.custom_textView);
            holder.tv.setTypeface(tf);
            holder.img=(ImageView) rowView.findViewById(R.id.custom_imageView);
            holder.tv.setText(result[position]);
            holder.img.setImageResource(imageId[position]);
            holder.ll = (LinearLayout) rowView.findViewById(R.id.background_line);
            // GONE, not INVISIBLE, so the line takes no space on rows after the first; the two
            // branches differ only in this visibility value.
            holder.ll.setVisibility(View.GONE);
        }
        return rowView;
    }

}
