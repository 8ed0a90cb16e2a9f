/*
 * Supplies a spinner of country names, one string per row, drawn in the DroidKufi font. Each
 * getView call inflates the layout passed in as groupid and fills its cut_spinr_country TextView.
 * The dropdown list reuses that same method, so open and closed rows look alike.
 */
package social_code.codaty.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import social_code.codaty.R;

public class SpinnerAdapter_Country extends ArrayAdapter {

    Typeface tf;
    Activity context;
    /**
     * Holds only the TextView of the row built most recently.
     */
    TextView tv;
    int id;
    int groupid;
    /**
     * The same list that is handed to the ArrayAdapter base, so the positions used in getView
     * match the base class's count.
     */
    ArrayList<String> countryData;
    LayoutInflater inflater;
    String fontPath = "fonts/DroidKufi-Regular.ttf";
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    String language;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    /*************  SpinnerAdapter_Country Constructor *****************/
    public SpinnerAdapter_Country(
            Context context,
            int groupid,
            ArrayList<String> countryData
    ) {

        /********** Take passed values **********/
        super(context, groupid, countryData);

        /***********  Layout inflator to call external xml layout () **********************/
        this.countryData = countryData;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.groupid = groupid;
        // The Arabic-capable font is loaded once here and applied to every row, whatever the
        // "lang" preference says.
        tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        this.id = id;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.drawable.loading)

                .build();

        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        language = sharedpreferences.getString("lang", "en");

    }


    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so each call inflates a fresh row. The layout given as groupid
        // must contain a cut_spinr_country TextView, or the lines below fail.
        View itemView = inflater.inflate(groupid, parent, false);
        tv = (TextView) itemView.findViewById(R.id.cut_spinr_country);
        tv.setTypeface(tf);
        tv.setText(countryData.get(position));

        return itemView;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Delegating gives dropdown rows the same font and text as the closed spinner.
        return getView(position, convertView, parent);


    }


}
