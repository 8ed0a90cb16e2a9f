/*
 * Builds the home screen. A title and an HTML description are fetched from the home API in the
 * user's language and shown with a language-specific font and stylesheet, and a Start Now button
 * opens StartNowFrag. onCreateView stores the ad flag and applies the language as the default
 * locale. It then starts two background tasks: add_ad may place an AdFragment in home_frame, and
 * getDetails fills the title and description when its reply arrives. onAttach casts the host
 * activity to setTitle, which is called after the Start Now transaction.
 */
package social_code.codaty.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONObject;

import social_code.codaty.JSON.WebRequest;
import social_code.codaty.R;

public class Home extends Fragment {

    TextView title;
    WebView descr;
    Button startNow;
    Typeface tf;
    /**
     * DroidKufi is used for Arabic and Roboto-Black for English, both loaded from the app assets.
     */
    String fontPath ="fonts/DroidKufi-Regular.ttf";
    String fontPath1 ="fonts/Roboto-Black.ttf";

    // SharedPreference
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    String language;

    /**
     * Sent as the flag query parameter to the ads endpoint and stored in preferences. It is 1
     * here.
     */
    int ad_flag=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        sharedpreferences = this.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor=sharedpreferences.edit();
        language = sharedpreferences.getString("lang", "en");
        // Stores this screen's ad flag under "ad_flag". commit writes synchronously.
        editor.putInt("ad_flag",ad_flag);
        editor.commit();
        
        // For a language other than "ar" or "en", tf stays null and setTypeface below keeps the
        // default typeface.
        if (language.equals("ar")) {
            tf = Typeface.createFromAsset(this.getActivity().getAssets(), fontPath);
        }
        else if (language.equals("en"))
        {
            tf = Typeface.createFromAsset(this.getActivity().getAssets(), fontPath1);
        }

        // Change language
        Locale locale = new Locale(language);
        // Applies the stored language as the default locale and to the base context's resources
        // before the layout is inflated.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        this.getActivity().getBaseContext().getResources().updateConfiguration(config, this.getActivity().getBaseContext().getResources().getDisplayMetrics());



        View rootView = inflater.inflate(R.layout.home, container, false);

        title = (TextView)rootView.findViewById(R.id.home_title_textView);
        title.setTypeface(tf);

        descr = (WebView)rootView.findViewById(R.id.home_descr_textView);
        descr.getSettings();

        // A transparent background lets the layout behind the description WebView show through.
        descr.setBackgroundColor(Color.TRANSPARENT);
        startNow = (Button)rootView.findViewById(R.id.home_startNow);

        // Both tasks use execute. On the platform's default serial executor, getDetails starts
        // only after add_ad's background work ends.
        new add_ad().execute();

        //populating title and description
        new getDetails().execute();

        // Start Now is clickable and leads to Start Now fragment
        startNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
             Fragment fr= new StartNowFrag();
                FragmentManager fm= getFragmentManager();
                // The back-stack entry "start" lets Back return to this screen from StartNowFrag.
                fm.beginTransaction().replace(R.id.main_content_frame, fr).addToBackStack("start").commit();
                // st is set only when the host activity implements setTitle.
                st.title();
            }
        });


        return rootView;
    }

    // Set from the host activity in onAttach
    setTitle st;

    public interface setTitle {
        public void title();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            st = (setTitle) activity;
        } catch(Exception e){

        }
    }




    // Populating title and description
    private class getDetails extends AsyncTask<String, String, String> {
        /**
         * Created and shown in onPreExecute. It is dismissed in onPostExecute only when the
         * fragment is still attached.
         */
        ProgressDialog pDialog;

        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            if(language.equals("en")) {
                pDialog.setMessage("Please Wait....");
            }
            else if (language.equals("ar")) {
                pDialog.setMessage("أرجو الإنتظار....");
            }
            pDialog.setIndeterminate(false);
            // Cancelable, so Back closes the dialog, but the request keeps running and its result
            // is still applied.
            pDialog.setCancelable(true);
            pDialog.show();

        }

        protected String doInBackground(String... params) {

            String data = null;
            try {
                String url = "http://examply.example/api/home.php";

                data = WebRequest.getData(url);

            } catch (Exception E) {
                // On failure data stays null, and onPostExecute then fails in the JSON constructor
                // and leaves the views as inflated.
                System.out.println("SSSSSASFcsfsdgfsrg::" + E);
            }
            return data;
        }

        protected void onPostExecute(String s) {
            // The screen may be gone (left or rotated) before the answer arrives
            if (getActivity() == null) {
                return;
            }
            pDialog.dismiss();
            try {
                // Keys depend on the language: English reads "title" and "ANdescription", Arabic
                // reads "title_ar" and "ANdescription_ar". A missing key ends in the catch below.
                JSONObject jobj = new JSONObject(s);

                if(language.equals("en")) {

                    String Stitle = jobj.getString("title");
                    String Sdescr = jobj.getString("ANdescription");

                    // Only the English title is bold. The Arabic branch keeps the DroidKufi
                    // typeface set in onCreateView.
                    title.setTypeface(null, Typeface.BOLD);
                    title.setText(Stitle);

                    // The description is placed into the page as raw HTML. The English page links
                    // style.css, while the Arabic branch links style1.css.
                    String html = "<html>\n" +
                            "<head>\n" +
                            "<meta charset=\"utf-8\">\n" +
                            "<title>Test</title>\n" +
                            "<link href=\"style.css\" rel=\"stylesheet\" type=\"text/css\">\n" +
                            "</head>\n" +
                            "<body>\n" +
                            "<div class=\"container\">\n" +
                            "<div class=\"test-div\">\n" +
                            "<p>\n"+
                            Sdescr+
                            "\n</p>\n" +
                            "</div>\n" +
                            "</div>\n" +
                            "</body>\n" +
                            "</html>\n";
                            descr.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
                }
                else if (language.equals("ar")) {

                    String Stitle = jobj.getString("title_ar");
                    String Sdescr = jobj.getString("ANdescription_ar");
                    title.setText(Stitle);


                    String html = "<html>\n" +
                            "<head>\n" +
                            "<meta charset=\"utf-8\">\n" +
                            "<title>Test</title>\n" +
                            "<link href=\"style1.css\" rel=\"stylesheet\" type=\"text/css\">\n" +
                            "</head>\n" +
                            "<body>\n" +
                            "<div class=\"container\">\n" +
                            "<div class=\"test-div\">\n" +
                            "<p>\n"+
                            Sdescr+
                            "\n</p>\n" +
                            "</div>\n" +
                            "</div>\n" +
                            "</body>\n" +
                            "</html>\n";
                            descr.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

                }
            }catch (Exception e){
                System.out.println("SSSSSASFcsfsdgfsrg::" + e);
            }
        }
    }

    /**
     * Same ad check as the other screens, but the AdFragment replaces home_frame. A null reply or
     * a parse error is swallowed and no ad is shown.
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
            return data;
        }
        protected void onPostExecute(String s) {

            try{
                JSONObject jobj=new JSONObject(s);
                String ad=jobj.getString("msg");
                if (ad.equals("1")){

                    Fragment fr= new AdFragment();
                    FragmentManager fm= getFragmentManager();
                    fm.beginTransaction().replace(R.id.home_frame,fr).commit();
                }
            }catch (Exception e){

            }
        }


    }

}
