/*
 * Builds a settings screen from the user's language, name and e-mail stored in MyPrefs, applying
 * that language as the locale along with a matching typeface, and shows the installed version
 * name. Four rows open other activities or a browser when tapped. Each time the view is created,
 * it stores its ad flag in preferences and starts add_ad. That task asks a server whether to show
 * an ad and, when the reply's msg is "1", places an AdFragment into the screen's ad frame.
 */
package social_code.codaty.Fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONObject;

import social_code.codaty.Change_Language;
import social_code.codaty.Feedback;
import social_code.codaty.JSON.WebRequest;
import social_code.codaty.Password_Login;
import social_code.codaty.R;

public class More extends Fragment {
    TextView ch_lang,ch_acc,fdbck,fdbck_sub,app_ver,app_ver_sub,name,lang,visit,visit_web;
    RelativeLayout pass_login,change_language,feedback,visitLayout;

    String fontPath = "fonts/DroidKufi-Regular.ttf";
    String fontPath1 = "fonts/Roboto-Black.ttf";
    String userEmail,language,Name,Name_ar;
    Typeface tf;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Stored under the "ad_flag" preference key and sent as the flag query parameter of the ad
     * request.
     */
    int ad_flag=17;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Loaded first so tf always holds a typeface. The language check below replaces it for
        // "en" and keeps this one for "ar" or any other code.
        tf= Typeface.createFromAsset(getActivity().getAssets() , fontPath);
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor=sharedpreferences.edit();
        language = sharedpreferences.getString("lang","en");

        // commit() writes synchronously before the view is built, replacing whatever flag another
        // screen stored under the same key.
        editor.putInt("ad_flag",ad_flag);
        editor.commit();



        // Locale.setDefault changes the process-wide default. updateConfiguration on the base
        // context makes later resource lookups, including the layout inflated below, resolve in
        // the stored language. A missing preference gives "en".
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config,getActivity().getBaseContext().getResources().getDisplayMetrics());

        if(language.equals("ar")){
            tf= Typeface.createFromAsset(getActivity().getAssets() , fontPath);
        }
        else if(language.equals("en")){
            tf= Typeface.createFromAsset(getActivity().getAssets() , fontPath1);
        }
        View rootView= inflater.inflate(R.layout.more_frag, container, false);

        // Started before the views are looked up. Its result is applied later on the main thread,
        // so any ad is placed after this method has returned the view.
        new add_ad().execute();
        ch_lang= (TextView) rootView.findViewById(R.id.more_changeLang_textView);
        ch_acc= (TextView) rootView.findViewById(R.id.more_changeAct_textView);
        fdbck= (TextView) rootView.findViewById(R.id.more_feedback_textView1);
        fdbck_sub= (TextView) rootView.findViewById(R.id.more_feedback_textView2);
        app_ver= (TextView) rootView.findViewById(R.id.more_version_textView);
        app_ver_sub= (TextView) rootView.findViewById(R.id.more_version);
        name= (TextView) rootView.findViewById(R.id.more_account_name_textView);
        lang= (TextView) rootView.findViewById(R.id.moreFrag_lang);
        visit= (TextView) rootView.findViewById(R.id.more_visit_textView1);
        visit_web= (TextView) rootView.findViewById(R.id.more_visit_textView2);
        pass_login= (RelativeLayout) rootView.findViewById(R.id.more_changeAccount);
        visitLayout= (RelativeLayout) rootView.findViewById(R.id.more_visit);
        change_language= (RelativeLayout) rootView.findViewById(R.id.more_changeLang);
        feedback= (RelativeLayout) rootView.findViewById(R.id.more_feedback);

        ch_acc.setTypeface(tf);
        ch_lang.setTypeface(tf);
        fdbck.setTypeface(tf);
        fdbck_sub.setTypeface(tf);
        app_ver.setTypeface(tf);
        app_ver_sub.setTypeface(tf);
        name.setTypeface(tf);
        lang.setTypeface(tf);
        visit.setTypeface(tf);
        visit_web.setTypeface(tf);

        // If the package lookup fails, the version text keeps whatever the layout gives it.
        try {
            String versionName = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
            app_ver_sub.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each read gives null when the key was never written, so a user with no stored name is
        // shown userEmail, which may itself be null.
        Name=sharedpreferences.getString("name",null);
        Name_ar=sharedpreferences.getString("name_ar",null);
        userEmail=sharedpreferences.getString("userEmail", null);


        // Fall back to the e-mail address when no name is stored
        if(Name == null){
            // The "en" and "ar" branches set the same text, and with any other language the name
            // view keeps its layout text.
            if(language.equals("en")){

                name.setText(userEmail);

            }
            else if(language.equals("ar")){

                name.setText(userEmail);
            }
        }

        else{
            if(language.equals("en")){

                name.setText(Name);

            }
            else if(language.equals("ar")){

                name.setText(Name);
            }

        }

        // The label names the current language in its own script. For any code other than "ar" or
        // "en", it keeps the layout text.
        if(language.equals("ar")){
            lang.setText("العربية");
        }
        else if(language.equals("en")){
            lang.setText("English");
        }

        // Each row starts its activity through the fragment's startActivity with the application
        // context, and no result comes back to this screen.
        pass_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity().getApplicationContext(),Password_Login.class);
                startActivity(i);
            }
        });


        change_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity().getApplicationContext(),Change_Language.class);
                startActivity(i);
            }
        });

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity().getApplicationContext(),Feedback.class);
                startActivity(i);
            }
        });

        // ACTION_VIEW with CATEGORY_BROWSABLE lets an installed browser open the fixed site
        // address. If no app can handle it, startActivity throws.
        visitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://qrcards.example"));
                startActivity(intent);
            }
        });

        return rootView;
    }
    /**
     * Asks the ad endpoint, off the main thread, whether to show an ad for this screen's flag.
     */
    private class add_ad extends AsyncTask<String, String , String>{
        @Override
        protected String doInBackground(String... params) {
            // Any failure in the request is printed and leaves data null, which onPostExecute then
            // receives.
            String data = null;
            try {
                String url="http://qrcards.example/api/ads.php?flag="+ad_flag;
                data= WebRequest.getData(url);
            }
            catch (Exception E){
                System.out.println("SSSSSASFcsfsdgfsrg::"+E);
            }
            return data;
        }
        @Override
        protected void onPostExecute(String s) {
            try {
                // A null or non-JSON reply, or one without msg, throws here, and the empty catch
                // leaves the screen without an ad. Only msg "1" adds one.
                JSONObject ad_status_json =new JSONObject(s);
                String ad_status=ad_status_json.getString("msg");
                if (ad_status.equals("1")){
                    Fragment  f2= new AdFragment();
                    FragmentManager fragmentManager2=getFragmentManager();
                    // Replaces whatever sits in the ad frame without a back-stack entry, so Back
                    // does not remove the ad.
                    fragmentManager2.beginTransaction().replace(R.id.more_frame,f2).commit();
                }
            }
            catch (Exception e){

            }
        }
    }


}
