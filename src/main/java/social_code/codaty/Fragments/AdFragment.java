/*
 * Shows a single advert. On creation it asks a web endpoint for an ad chosen by the stored
 * "ad_flag" value, then displays the returned logo and keeps the returned link. Tapping the logo
 * opens that link in a browsable activity, and tapping the close image removes the fragment. The
 * ads AsyncTask is the only place that sets link and loads the logo.
 */
package social_code.codaty.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import social_code.codaty.JSON.WebRequest;
import social_code.codaty.R;

public class AdFragment extends Fragment {

    RelativeLayout rl;
    ImageView close;
    ImageView im;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    String link;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    int ad_flag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ad_fragment, container, false);
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Defaults to 0 when no flag has been stored; the value is sent as the request's flag
        // parameter.
        ad_flag = sharedpreferences.getInt("ad_flag", 0);
        // Starting the task before the views are looked up works because onPostExecute is posted
        // to the main thread. It cannot run until this method returns, and by then im and
        // imageLoader are set.
        new ads().execute();
        rl = (RelativeLayout) rootView.findViewById(R.id.select_size_frag);
        close = (ImageView) rootView.findViewById(R.id.ad_imageView);
        im = (ImageView) rootView.findViewById(R.id.imageView2);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.loading)
                .build();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this fragment through the activity's fragment manager, which closes the
                // advert.
                getActivity()
                        .getFragmentManager()
                        .beginTransaction()
                        .remove(AdFragment.this)
                        .commit();
            }
        });

        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // CATEGORY_BROWSABLE restricts matches to activities that accept being opened from
                // a link.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // link stays null until the response arrives, so an early tap opens nothing.
                if (link == null) {
                    return;
                }
                intent.setData(Uri.parse(link));
                AdFragment.this.startActivity(intent);
            }
        });

        return rootView;
    }

    private class ads extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                String url = "http://ads-api.example/api/ads.php?flag=" + ad_flag;
                // Any exception, including a network failure, is swallowed and leaves result null.
                result = WebRequest.getData(url);
            } catch (Exception e) {
            }
            return result;

        }

        @Override
        protected void onPostExecute(String s) {
            // A null result skips everything, so link stays null and the logo is never loaded.
            if (s != null) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getString("url").startsWith("http://") || jo.getString("url").startsWith("https://")) {
                        link = jo.getString("url");
                    } else {
                        link = "http://" + jo.getString("url");
                    }
                    // If "url" is missing, the JSONException skips this line and link is
                    // unchanged. If only "logo" is missing, link is already set but no image
                    // loads.
                    imageLoader.displayImage(jo.getString("logo"), im, options);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(s);
        }


    }
}
