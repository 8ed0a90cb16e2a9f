/*
 * Shows the user's profile page in a WebView, picked by the stored language and user id, and
 * routes links tapped inside it to other fragments or to Utility.openLink. On creation it stores
 * its ad flag, applies the stored locale and starts three background requests. add_ad fills an ad
 * slot, MyAsyncTask copies profile fields into MyPrefs, and getList switches between two layouts
 * depending on the listing reply. The host activity supplies the TitleChange callbacks, which
 * onAttach captures and the button handlers call after swapping in a new fragment.
 */
package social_code.codaty.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import social_code.codaty.JSON.WebRequest;
import social_code.codaty.R;
import social_code.codaty.Utils.Utility;

public class ProfileView_Fragment2 extends Fragment {
    WebView wv;

    final Activity activity = getActivity();
    ImageView share , customize,cust_sml;
    LinearLayout l1,l2;
    String p_status;

    String userId;
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final int RESULT_OK = -1;
    public Uri imageUri;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    String language;

    /**
     * Set by onAttach from the host activity. A failed cast there leaves that field and every
     * later one null.
     */
    TitleChange1 tc;
    TitleChange2 tc2;
    TitleChange3 tc3;
    /**
     * Written to the "ad_flag" preference and sent as the ad request's flag query parameter.
     */
    int ad_flag=2;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView=inflater.inflate(R.layout.profile_view2, container, false);

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor=sharedpreferences.edit();

        // Written synchronously on every view creation, replacing the flag any other screen
        // stored.
        editor.putInt("ad_flag",ad_flag);
        editor.commit();

        language=sharedpreferences.getString("lang","en");
        p_status = sharedpreferences.getString("purchase_status","0");


        // Resource lookups made after this update use the stored language. The layout above was
        // inflated before it.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config,getActivity().getBaseContext().getResources().getDisplayMetrics());


        // Runs alongside the two requests started at the end of this method, and their results are
        // applied on the main thread in whatever order they finish.
        new add_ad().execute();

        wv=(WebView)rootView.findViewById(R.id.webView2);
        l2= (LinearLayout) rootView.findViewById(R.id.profileView2_layout2);
        l1= (LinearLayout) rootView.findViewById(R.id.profileView2_layout1);

        cust_sml= (ImageView) rootView.findViewById(R.id.profileView_customizeQr);
        customize= (ImageView) rootView.findViewById(R.id.profileView_single_customizeQr);
        share= (ImageView) rootView.findViewById(R.id.profileView2_share);

        userId = sharedpreferences.getString("userId", null);
        // These settings are applied before either loadUrl call, so the first page load uses them.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setAllowFileAccess(false);

        // With a language other than "en" or "ar", no page is loaded. A null userId is appended as
        // the text "null" by string concatenation.
        if (language.equals("en")){
            wv.loadUrl("http://qrcards.example/wv-profile.php?cluserid="+userId);
        }
        else if(language.equals("ar")){
            wv.loadUrl("http://qrcards.example/ar/wv-profile.php?cluserid="+userId);
        }

        // Both customize images do the same thing. They swap StartNowFrag into the main content
        // frame under back-stack name "start", so Back returns here, and then ask the host to
        // retitle.
        cust_sml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment  f5= new StartNowFrag();
                    FragmentManager fragmentManager5=getFragmentManager();
                    fragmentManager5.beginTransaction().replace(R.id.main_content_frame,f5).addToBackStack("start").commit();
                tc.setTitle();
            }
        });

        customize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment  f5= new StartNowFrag();
                FragmentManager fragmentManager5=getFragmentManager();
                fragmentManager5.beginTransaction().replace(R.id.main_content_frame,f5).addToBackStack("start").commit();
                tc.setTitle();
            }
        });

        // Same pattern for DownloadQR under back-stack name "download", using the second title
        // callback.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment  f5= new DownloadQR();
                FragmentManager fragmentManager5=getFragmentManager();
                fragmentManager5.beginTransaction().replace(R.id.main_content_frame,f5).addToBackStack("download").commit();
                tc2.setTitle2();
            }
        });


        // Both branches end in startWebView, so the link-handling client is installed whether or
        // not the permissions are already granted.
        if (isReadStorageAllowed())
        {
            startWebView();

        }
        else
            {
            //If the app has not the permission then asking for the permission
            requestStoragePermission();
        }


        // getList builds its url field when constructed, so userId must already be read at this
        // point. MyAsyncTask reads userId only when its background step runs.
        new MyAsyncTask(getActivity()).execute();
        new getList().execute();

        return rootView;
    }

    /**
     * The casts run in order inside one try. If the activity lacks TitleChange1, none of the three
     * fields is set. If it lacks only TitleChange2, tc is set but tc2 and tc3 stay null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tc=(TitleChange1)activity;
            tc2=(TitleChange2)activity;
            tc3=(TitleChange3)activity;
        }catch (Exception e){

        }
    }

    /**
     * Returns true only when both read-external-storage and camera permissions are granted, and
     * false if either is missing.
     */
    private boolean isReadStorageAllowed(){
        //Getting the permission status
        int result1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

        //If permission is granted returning true
        if (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStoragePermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)){}

        //And finally ask for the permission
        ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA},23);
        // Runs immediately, before the user answers the request sent with code 23. The answer
        // arrives later through the activity's permission callback.
        startWebView();
    }



    /**
     * Installs the client that decides where taps inside the profile page go.
     */
    private void startWebView() {

        wv.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog;




            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("HJBJSGJGDJHSD"+url);
                if (url.contains("snap")) {
                    Utility.openLink(view.getContext(), Uri.parse(url));
                } else if(url.contains("abc")){
                    Fragment  f5= new Profile_Fragment();
                    FragmentManager fragmentManager5=getFragmentManager();
                    fragmentManager5.beginTransaction().replace(R.id.main_content_frame,f5).addToBackStack("edit").commit();

                } else if(url.contains("fav")){
                    Fragment  f5= new Favourite();
                    FragmentManager fragmentManager5=getFragmentManager();
                    fragmentManager5.beginTransaction().replace(R.id.main_content_frame,f5).addToBackStack("fav").commit();

                }else {
                    Utility.openLink(view.getContext(), Uri.parse(url));
                }
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }





    /**
     * Callbacks the host activity implements so this fragment can change the title after swapping
     * fragments. TitleChange1 serves the customize buttons and TitleChange2 the share button.
     */
    public interface TitleChange3{
        public void setTitle3();
    }

    public interface TitleChange2{
        public void setTitle2();
    }
    public interface TitleChange1{

        public void setTitle();
    }



            /**
             * Fetches the user's profile record and copies selected fields into MyPrefs through
             * the shared editor.
             */
            private class MyAsyncTask extends AsyncTask<String, String, String> {


                public MyAsyncTask(Activity activity) {

                }

                @Override
                protected String doInBackground(String... params) {

                    // A failed request is swallowed silently and leaves data null.
                    String data = null;

                    try {
                        String url = "http://qrcards.example/api/profile.php?userid=" + userId;
                        System.out.println("USERID:::" + userId);
                         data = WebRequest.getData(url);

                    } catch (Exception E) {
                    }
                    return data;
                }

                @Override
                protected void onPostExecute(String s) {
                    try {
                        // The reply must be a JSON array whose first element holds the profile. A
                        // null reply, an empty array or any missing key throws and is only
                        // printed. Because country_ar is read first, a record without it stores
                        // nothing. A key missing later leaves the earlier puts pending in the
                        // shared editor until its next commit.
                        JSONObject jobj = new JSONArray(s).getJSONObject(0);

                        String ctntry = jobj.getString("country_ar");
                        System.out.println("Country_Arabic" + ctntry);

                            // Server field names map to preference keys, for example cid to
                            // country_id and purchased_status to purchase_status, which
                            // onCreateView reads into p_status on the next view creation.
                            editor.putString("name", jobj.getString("name"));
                            editor.putString("country_id", jobj.getString("cid"));
                            editor.putString("phnNo", jobj.getString("phone_number"));
                            editor.putString("email", jobj.getString("email"));
                            editor.putString("website", jobj.getString("website_link"));
                            editor.putString("status", jobj.getString("status_text"));
                            editor.putString("purchase_status", jobj.getString("purchased_status"));
                        System.out.println("SGFASFHGASFHSAF:::"+jobj.getString("purchased_status"));

                        editor.commit();
                        String test=sharedpreferences.getString("country_ar","");
                        System.out.println("Country_Arabic_Test"+test);

                    }
                    catch (Exception e1){
                        System.out.println("SGFASFHGASFHSAF:::"+e1);
                    }

                }

            }

            /**
             * Picks which of the two layouts to show from the raw text of the listing reply.
             */
            private class getList extends AsyncTask<String,String, String> {
                /**
                 * Built when the task object is created, so it captures userId as read in
                 * onCreateView at that moment.
                 */
                String url = "http://qrcards.example/api/user_qr_listing.php?userid=" + userId;

                @Override
                protected String doInBackground(String... params) {

                    String data = null;

                    try {

                         data = WebRequest.getData(url);

                    } catch (Exception E) {
                        System.out.println("SSSSSASFcsfsdgfsrg::" + E);
                    }
                    return data;
                }

                @Override
                protected void onPostExecute(String s) {

                    System.out.println("List_QR_Code::::" + s);

                    // Request failed; leave the layouts as they are
                    if (s == null) {
                        return;
                    }

                    // Only the literal reply text "null" shows l1 and hides l2. Any other non-null
                    // reply shows l2 and hides l1.
                    if (s.equals("null")) {
                        l1.setVisibility(View.VISIBLE);
                        l2.setVisibility(View.GONE);
                    } else {

                        l1.setVisibility(View.GONE);
                        l2.setVisibility(View.VISIBLE);

                    }

                }
            }

    /**
     * Same ad check as the settings screen's add_ad, but with this fragment's flag and its own ad
     * frame.
     */
    private class add_ad extends AsyncTask<String, String , String>{
        @Override
        protected String doInBackground(String... params) {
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
                // A null reply or one without msg throws and is ignored, so no ad appears. Only
                // msg "1" swaps AdFragment into profile_view2_frame, with no back-stack entry.
                JSONObject ad_status_json =new JSONObject(s);
                String ad_status=ad_status_json.getString("msg");
                if (ad_status.equals("1")){
                    Fragment  f2= new AdFragment();
                    FragmentManager fragmentManager2=getFragmentManager();
                    fragmentManager2.beginTransaction().replace(R.id.profile_view2_frame,f2).commit();
                }
            }
            catch (Exception e){

            }
        }
    }


}
