/*
 * Shows a web page where the user customizes a background. On creation it reads the language and
 * userId from "MyPrefs", applies the locale, asks the host activity through TitleChng to update
 * its title, and loads the English or Arabic page with the userId in the query. Links tapped in
 * the page are intercepted: a URL containing "save" relaunches StartNow with fragSelect
 * "customize_background" and finishes the current activity, and any other URL opens through
 * Utility.openLink. onAttach must run before onCreateView, and the host must implement TitleChng,
 * otherwise tc stays null and setTtl fails.
 */
package social_code.codaty.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import social_code.codaty.R;
import social_code.codaty.Utils.Utility;
import social_code.codaty.StartNow;

public class Custom_Background_Frag extends Fragment {
    /**
     * Set in onAttach, which the framework calls before onCreateView uses it.
     */
    TitleChng tc;
    String language;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences.Editor editor;
    /**
     * May be null when no id is stored; string concatenation then puts the literal text "null"
     * into the page URL.
     */
    String userId;
    WebView w1;

    ImageView save;
    TextView cust_back_text;

    String fontPath = "fonts/DroidKufi-Regular.ttf";
    String fontPath1 = "fonts/Roboto-Black.ttf";
    Typeface tf;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
                getActivity().MODE_PRIVATE);
        language=sharedpreferences.getString("lang","en");

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());

        View rootView = inflater.inflate(R.layout.cstm_bckgrnd_frag, container, false);
        tc.setTtl();

        if(language.equals("ar")){
            tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        }
        else if(language.equals("en")){
            tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath1);
        }
        editor = sharedpreferences.edit();
        userId = sharedpreferences.getString("userId",null);
        w1 = (WebView)rootView.findViewById(R.id.cstm_bckgrnd_frag_webView);

        save = (ImageView)rootView.findViewById(R.id.custom_bkgrnd_save);

        // JavaScript is enabled so the page's own scripts can run inside the WebView.
        w1.getSettings().setJavaScriptEnabled(true);
        // Only "en" and "ar" load a page; any other language leaves the WebView empty.
        if(language.equals("en")) {
            w1.loadUrl("http://qrcodes.example/wv-customize-background.php?cluserid=" + userId + "&action=true");
        }else if(language.equals("ar")){
            w1.loadUrl("http://qrcodes.example/ar/wv-customize-background.php?cluserid=" + userId + "&action=true");
        }
        w1.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog;
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("New_Link" + url);
                // A "save" link returns to the main screen; any other link opens externally
                if(url.contains("save")){
                    // finish() removes this activity, so going back from the relaunched StartNow
                    // does not return to the page.
                    Intent i = new Intent(getActivity().getApplicationContext(),StartNow.class);
                    i.putExtra("fragSelect","customize_background");
                    startActivity(i);
                    getActivity().finish();
                }else{
                    Utility.openLink(view.getContext(), Uri.parse(url));
                }

                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });

        return rootView;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement TitleChng, the cast throws and is swallowed,
            // leaving tc null.
            tc = (TitleChng) activity;
        } catch (Exception e) {

        }
    }

    public interface TitleChng {
        void setTtl();
    }
}
