/*
 * Shows the stored user's page for adding GPS coordinates in a full-screen WebView, picking the
 * English or Arabic page by "lang". The custom WebViewClient intercepts link navigation. A URL
 * containing "abc" closes the screen, and any other link goes to Utility.openLink. The first
 * finished page load triggers one reload, tracked through flag.
 */
package social_code.codaty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import social_code.codaty.Utils.Utility;

public class Map extends Activity {
    /**
     * Stays 0 until the first onPageFinished triggers the single reload, then is set to 1.
     */
    int flag = 0;
    WebView map;
    String userId, language;
    ImageView back;
    TextView map_add;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";

    String fontPath = "fonts/DroidKufi-Regular.ttf";
    String fontPath1 = "fonts/Roboto-Black.ttf";
    Typeface tf, tf1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);

        tf = Typeface.createFromAsset(this.getAssets(), fontPath);
        tf1 = Typeface.createFromAsset(this.getAssets(), fontPath1);

        map = (WebView) findViewById(R.id.map_webView);
        map_add = (TextView) findViewById(R.id.map_add);

        back = (ImageView) findViewById(R.id.map_Btn);



        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Null when no user id is stored; string concatenation then puts the text "null" into the
        // page URL.
        userId = sharedpreferences.getString("userId", null);
        language = sharedpreferences.getString("lang", "en");
        if (language.equals("ar")) {
            map_add.setTypeface(tf);
        } else if (language.equals("en")) {
            map_add.setTypeface(tf1);
        }

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            finish();
            }
        });



            map.setVisibility(View.VISIBLE);

            WebSettings webSettings = map.getSettings();
            // Enabled before any URL is loaded so scripts run on the first load.
            webSettings.setJavaScriptEnabled(true);
            // Only "en" and "ar" load a page; any other code leaves the WebView blank.
            if (language.equals("en")) {
                map.loadUrl("http://app-host.example/wv-add-gps-coordinates.php?cluserid=" + userId);
            } else if (language.equals("ar")) {
                 map.loadUrl("http://app-host.example/ar/wv-add-gps-coordinates.php?cluserid=" + userId);
            }

            startWebView();
    }


    private void startWebView() {

        map.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                System.out.println("HJBJSGJGDJHSD" + url);

                // a URL containing "abc" signals that the page is done
                if (url.contains("abc")) {
                    finish();
                } else {
                    Utility.openLink(view.getContext(), Uri.parse(url));
                }
                // Returning true stops the WebView from loading the URL itself, so a tapped link
                // either closes this screen or opens outside the page.
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // reload once after the first load
                if (flag <= 0) {
                    map.reload();
                    flag = 1;
                }
            }

        });
    }
}
