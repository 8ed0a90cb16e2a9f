/*
 * Shows the signed-in user's QR-code customization page in a WebView and asks the ads API whether
 * to show an ad. onCreateView reads the language and user id from MyPrefs, stores ad_flag there,
 * starts the ad request and loads the English or Arabic page. A tapped profile link swaps the main
 * content for the profile screen and asks the host activity, kept from onAttach, to update its
 * title; other links go to Utility.openLink. The ad answer is handled on the main thread and may
 * place an AdFragment in startnow_frame.
 */
package social_code.codaty.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import social_code.codaty.JSON.WebRequest;
import social_code.codaty.R;
import social_code.codaty.Utils.Utility;

/**
 * The "Smart Tags/QR Code Custom" page: the web page where the user customizes a QR code. A
 * profile link on it opens the profile view; other links open outside.
 */
public class StartNowFrag extends Fragment {
    WebView wv;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    String language, userId;

    Profile_Startnow ps;

    /**
     * Implemented by the host activity; Profile_title is called after the profile screen has
     * replaced this one.
     */
    public interface Profile_Startnow {
        void Profile_title();
    }

    /**
     * Sent as the flag parameter of the ads request and stored as "ad_flag" in MyPrefs.
     */
    int ad_flag = 3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.start_now_frag, container, false);

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        language = sharedpreferences.getString("lang", "en");
        userId = sharedpreferences.getString("userId", null);
        editor.putInt("ad_flag", ad_flag);
        // commit writes synchronously, so the stored flag is saved before the ad request starts.
        editor.commit();

        new add_ad().execute();

        wv = (WebView) view.findViewById(R.id.startNowFrag_webView);
        wv.getSettings().setJavaScriptEnabled(true);

        // Only "en" and "ar" load a page; any other stored language leaves the WebView empty.
        if (language.equals("en")) {
            wv.loadUrl("http://qrcodes.example/wv-customize-qr.php?cluserid=" + userId);
        } else if (language.equals("ar")) {
            wv.loadUrl("http://qrcodes.example/ar/wv-customize-qr.php?cluserid=" + userId);
        }

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A profile link shows the user's profile; any other link opens externally
                if (url.contains("profile")) {
                    Fragment fr = new ProfileView_Fragment2();
                    // Added to the back stack, so Back returns to this page.
                    getFragmentManager().beginTransaction().replace(R.id.main_content_frame, fr).addToBackStack("profile").commit();
                    ps.Profile_title();
                } else {
                    Utility.openLink(view.getContext(), Uri.parse(url));
                }
                // Returning true stops the WebView from loading the tapped link itself, in both
                // branches.
                return true;
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            ps = (Profile_Startnow) activity;
        } catch (Exception e) {

        }
    }

    private class add_ad extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String data = null;
            try {
                String url = "http://qrcodes.example/api/ads.php?flag=" + ad_flag;
                // Runs on the background thread; a failed request is printed and leaves data null.
                data = WebRequest.getData(url);
            } catch (Exception E) {
                System.out.println("SSSSSASFcsfsdgfsrg::" + E);
            }
            return data;
        }

        protected void onPostExecute(String s) {
            try {
                JSONObject jobj = new JSONObject(s);
                // Only a msg of "1" shows the ad. A null answer or a body that is not such a JSON
                // object throws inside the try and is dropped, and no ad appears.
                if (jobj.getString("msg").equals("1")) {
                    Fragment fr = new AdFragment();
                    FragmentManager fm = getFragmentManager();
                    fm.beginTransaction().replace(R.id.startnow_frame, fr).commit();
                }
            } catch (Exception e) {

            }
        }
    }
}
