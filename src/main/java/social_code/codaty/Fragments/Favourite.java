/*
 * Shows the signed-in user's favourites in a WebView. The English or Arabic page is chosen from
 * the "lang" preference, and the stored "userId" is passed as a query parameter. While the view is
 * built, a background ad check starts that may swap an AdFragment into this layout. A
 * WebViewClient hands tel: and mailto: links to other apps and loads every other link inside the
 * WebView. onAttach casts the host activity to TitleChange3 and onCreateView calls it to update
 * the title, so onAttach has to run first.
 */
package social_code.codaty.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.json.JSONObject;

import social_code.codaty.JSON.WebRequest;
import social_code.codaty.R;

public class Favourite extends Fragment {
         WebView wv;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    String language,userId;

    /**
     * Host activity, cast in onAttach; called at the end of onCreateView to update the title.
     */
    TitleChange3 tc3;

    public interface TitleChange3 {
        public void setTitle3();
    }


    /**
     * Sent as the flag query parameter to the ads endpoint. It is 2 here, while Home uses 1 and
     * Featured uses 4.
     */
    int ad_flag=2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.favourite, container, false);

        sharedpreferences = this.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Defaults to "en" when no language is stored. A value other than "en" or "ar" loads no
        // page at all.
        language = sharedpreferences.getString("lang","en");
        // Null when no user id is stored, and string concatenation below then puts the text "null"
        // in the query.
        userId=sharedpreferences.getString("userId",null);



        // Runs the ad request off the UI thread. Its result arrives after this view has been
        // returned.
        new add_ad().execute();




        wv = (WebView) view.findViewById(R.id.webView_favour);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setAllowFileAccess(false);

        // Load the page for the selected language
        if(language.equals("en")) {
            // The user id is appended as given, without URL encoding, as the cluserid parameter.
            wv.loadUrl("http://examply.example/wv-favorites.php?cluserid="+userId);
        }
        else if (language.equals("ar")) {
            wv.loadUrl("http://examply.example/ar/wv-favorites.php?cluserid="+userId);
        }

        // Installs the link-routing client described in startWebView.
        startWebView();

        wv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled, so the matching key-up is passed on
                // unconsumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // Back steps through the WebView history while there is any. At the
                            // first page this returns false and the activity handles Back as
                            // usual.
                            if (wv.canGoBack()) {
                                wv.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });

        // tc3 is set only when the host activity implements TitleChange3.
        tc3.setTitle3();

        return view;
    }

    private void startWebView() {

        WebViewClient client = new WebViewClient() {
            ProgressDialog progressDialog;



            // Returning true means the WebView never follows a link by itself: each URL is either
            // handed to another app or loaded again here with loadUrl.
            public boolean shouldOverrideUrlLoading(WebView view, String url){

                System.out.println("HJBJSGJGDJHSD" + url);

                if (url.startsWith("tel:")) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse(url));
                    startActivity(callIntent);
                }else if (url.startsWith("mailto:")) {
                    String url1 = url.substring(7, url.length());
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that handle email
                    // messages.
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{url1});
                    try {
                        // When no app can take the intent, a toast reports it instead.
                        startActivity(Intent.createChooser(i, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    view.loadUrl(url);
                }
                return true;
            }


            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        };
        wv.setWebViewClient(client);


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is swallowed and leaves tc3 null.
            tc3 = (TitleChange3) activity;
        } catch(Exception e){

        }
    }




    /**
     * Asks the ads endpoint for this screen's flag in the background. When the JSON reply's "msg"
     * is "1", it replaces the contents of profile_view2_frame with an AdFragment.
     */
    private class add_ad extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... params) {

            String data=null;
            try {
                String url="http://examply.example/api/ads.php?flag="+ad_flag;

                data=WebRequest.getData(url);

            }catch(Exception E){
                System.out.println("SSSSSASFcsfsdgfsrg::"+E);
            }
            // Null when the request throws. onPostExecute then fails to parse and shows no ad.
            return data;
        }
        protected void onPostExecute(String s) {

            try{
                // A parse error, a missing "msg" key or any other exception ends in the empty
                // catch, and the layout is left unchanged.
                JSONObject jobj=new JSONObject(s);
                String ad=jobj.getString("msg");
                if (ad.equals("1")){

                    Fragment fr= new AdFragment();
                    FragmentManager fm= getFragmentManager();
                    fm.beginTransaction().replace(R.id.profile_view2_frame,fr).commit();
                }
            }catch (Exception e){

            }
        }


    }












}
