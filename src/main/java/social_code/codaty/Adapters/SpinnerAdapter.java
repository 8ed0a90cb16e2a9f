/*
 * Adapts a list of image URIs to a spinner whose rows show only a picture. Each row inflates the
 * layout resource passed as groupid and hands its URI to the shared ImageLoader, which fills the
 * row's spinner_imageView. The closed spinner and its drop-down draw the same row, and every row
 * reuses the display options built once in the constructor.
 */
package social_code.codaty.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import social_code.codaty.R;

/**
 * Spinner adapter for social media: each row shows the medium's logo.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    int groupid;
    ArrayList<String> logoData;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public SpinnerAdapter(Context context, int groupid, ArrayList<String> logoData) {
        super(context, groupid, logoData);
        this.groupid = groupid;
        this.logoData = logoData;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // An empty URI shows the launcher icon and a failed load shows the loading drawable.
        // Loaded images are cached in memory and on disk, so reopening the drop-down can reuse
        // them.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.drawable.loading)
                .build();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = inflater.inflate(groupid, parent, false);
        ImageView logo = (ImageView) itemView.findViewById(R.id.spinner_imageView);
        imageLoader.displayImage(logoData.get(position), logo, options);
        return itemView;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
