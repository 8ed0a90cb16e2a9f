/*
 * Shows the featured QR codes page in a WebView and turns special links from that page into app
 * actions. The language comes from the "lang" preference, which is also applied as the default
 * locale. The fragment records its ad flag in preferences and starts a background ad check. The
 * WebViewClient matches each URL by substring in a fixed order: "down" saves an image to external
 * storage, "share" saves it and opens Share_Class, "mn" opens ContactUs and tells the host through
 * contactUs_name, and "link" or anything unmatched goes to Utility.openLink. Read and write
 * storage permissions are checked first and requested when missing.
 */
package social_code.codaty.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

import social_code.codaty.JSON.WebRequest;
import social_code.codaty.R;
import social_code.codaty.Utils.Utility;
import social_code.codaty.Share_Class;

public class Featured extends Fragment {

    WebView wv;

    // SharedPreference
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Ename is read from the "name" preference, defaulting to empty, and becomes the prefix of
     * saved image file names.
     */
    String language, Ename;

    /**
     * Host activity cast in onAttach, told through changeContactUs when the contact screen is
     * opened.
     */
    contactUs_name obj;

    private ProgressDialog prgDialog;
    /**
     * AQuery instance used for the image downloads triggered by page links.
     */
    private AQuery aQuery;

    /**
     * Sent as the flag query parameter to the ads endpoint and stored in preferences. It is 4
     * here.
     */
    int ad_flag=4;

    public interface contactUs_name {
        public void changeContactUs();
    }

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.featured, container, false);

        sharedpreferences = this.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor=sharedpreferences.edit();
        // Stores this screen's ad flag under "ad_flag". commit writes synchronously before the
        // code continues.
        editor.putInt("ad_flag",ad_flag);
        editor.commit();


        new add_ad().execute();


        aQuery = new AQuery(getActivity());



        language = sharedpreferences.getString("lang", "en");
        Ename = sharedpreferences.getString("name","");
        // Change language
        Locale locale = new Locale(language);
        // Applies the stored language as the JVM default locale and to the base context's
        // resources, so resources loaded afterwards follow it.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        this.getActivity().getBaseContext().getResources().updateConfiguration(config,getActivity().getBaseContext().getResources().getDisplayMetrics());

        wv = (WebView) rootView.findViewById(R.id.webView_feat);
        wv.getSettings().setJavaScriptEnabled(true);

        wv.getSettings().setUseWideViewPort(false);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setAllowFileAccess(false);

        // Load the page for the selected language
        if(language.equals("en")) {
            wv.loadUrl("http://examply.example/wv-featured-qr.php");
        }
        else if (language.equals("ar")) {
            wv.loadUrl("http://examply.example/ar/wv-featured-qr.php");
        }

        // Both storage permissions must be granted to skip the request. requestPermissions returns
        // at once, so the client is installed whether or not the user grants them.
        if (isReadStorageAllowed()) {
            startWebView();
        }else {
            //If the app has not the permission then asking for the permission
            requestStoragePermission();
        }


        startWebView();


        return rootView;
    }

    /**
     * Returns true only when both READ_ and WRITE_EXTERNAL_STORAGE are granted.
     */
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStoragePermission(){

        // The rationale branch is empty, so the request below runs in either case.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)){
            //If the user has denied the permission previously your code will come to this block
        }

        //Ask for the permission
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 23);
        // Installs the client right after the request is shown, without waiting for the user's
        // answer.
        startWebView();
    }


  
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is swallowed and leaves obj null.
            obj = (contactUs_name) activity;
        } catch(Exception e){

        }
    }



    private void startWebView() {

        WebViewClient client = new WebViewClient() {
             ProgressDialog progressDialog;



             public boolean shouldOverrideUrlLoading(WebView view, String url){

                System.out.println("HJBJSGJGDJHSD" + url);

                if (url.contains("down")) {


                    final String imageURL = url.replace("down", "");


                    // nextInt(1001) returns 0 to 1000, so n lies in 10000..11000 inclusive. With
                    // Ename "Sam" and n 10537 the file is "Sam10537.jpg".
                    int n = 10000 + new Random().nextInt(1001);

                   // The path is relative to the external storage root, under QrCodes/Examply
                   // Codes.
                   final  String imgName = "QrCodes/Examply Codes/"+ Ename+ n +".jpg";

                    File ext = Environment.getExternalStorageDirectory();

                    final File target = new File(ext, imgName);

                    // The download runs asynchronously. The callback gets the saved file, or null
                    // when the download failed.
                    aQuery.progress(prgDialog).download(imageURL, target, new AjaxCallback<File>() {
                        public void callback(String url, File file, AjaxStatus status) {
                            super.callback(url, file, status);

                            if (file != null) {

                                Uri uri = Uri.parse(target.toString());
                                System.out.println("Test_Uri::::::::"+uri);
                                // Scanning registers the new image with the media store so gallery
                                // apps can list it.
                                MediaScannerConnection.scanFile(getActivity(),
                                        new String[] { target.toString() }, null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                                Log.i("ExternalStorage", "-> uri=" + uri);
                                            }
                                        });

                                // A toast is shown only for "en" and "ar"; any other language gets
                                // no message.
                                if (language.equals("en")){
                                Toast.makeText(getActivity(), "Image saved at SD Card/" + imgName, Toast.LENGTH_LONG).show();}
                                else if (language.equals("ar")){
                                    Toast.makeText(getActivity(), "الصورة المحفوظة في SD Card/" + imgName, Toast.LENGTH_LONG).show();}
                            } else {
                                if (language.equals("en"))
                                {
                                    Toast.makeText(getActivity(), "Failed to save Image!!!", Toast.LENGTH_LONG).show();
                                }
                                    else if (language.equals("ar")){
                                        Toast.makeText(getActivity(), "فشل في حفظ الصورة", Toast.LENGTH_LONG).show();}
                            }

                        }
                    });


                }    else if (url.contains("share")) {

                     String imageURL = url.replace("share", "");

                    System.out.println("Urllllllll::::"+imageURL);

                    // Splits on "&" and pads or cuts to exactly two entries. The first entry is
                    // downloaded and the second is forwarded as tag_url: "a.jpg&tag" gives
                    // ["a.jpg", "tag"]. With no "&", urls[1] is null.
                    final  String urls[] = Arrays.copyOf(imageURL.split("&"), 2);



                    System.out.println("Urllllllll123::::"+urls[0]+"\n"+"Urllllllll123:"+urls[1]);

                    int n = 10000 + new Random().nextInt(1001);

                     // Shared images go under QrCodes/Shared, with the same random number scheme
                     // as downloads.
                     String imgName = "QrCodes/Shared/"+ Ename+ n +".jpg";

                    File ext = Environment.getExternalStorageDirectory();

                    final File target = new File(ext, imgName);

                    aQuery.progress(prgDialog).download(urls[0], target, new AjaxCallback<File>() {
                        public void callback(String url, File file, AjaxStatus status) {
                            super.callback(url, file, status);

                            if (file != null) {

                                // Share_Class receives the saved file's path and the tag url.
                                // FLAG_ACTIVITY_NEW_TASK is added before starting it.
                                Intent in1 = new Intent(getActivity(), Share_Class.class);
                                in1.putExtra("imagePath", target.toString());
                                in1.putExtra("tag_url", urls[1]);
                                System.out.println("GDSJSDGJSDJHS::::"+String.valueOf(target));
                                // Nothing is shown when the shared image fails to download.
                                in1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(in1);

                            }
                        }
                    });



                }   else if (url.contains("link")) {


                    // Removes every occurrence of "link" and passes what remains to
                    // Utility.openLink.
                    String urls = url.replace("link", "");

                    Utility.openLink(view.getContext(), Uri.parse(urls));


                }  else if (url.contains("mn")) {


                    // Puts ContactUs in main_content_frame under the back-stack entry "contact",
                    // so Back returns to this page, then lets the host react.
                    Fragment fr= new ContactUs();
                    FragmentManager fm= getFragmentManager();
                    fm.beginTransaction().replace(R.id.main_content_frame,fr).addToBackStack("contact").commit();
                    obj.changeContactUs();


                }

                else {

                    // Any URL matching no keyword is also handed to Utility.openLink unchanged.
                    Utility.openLink(view.getContext(), Uri.parse(url));


                }  return true;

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

    /**
     * Same ad check as the other screens, but the AdFragment replaces featured_frame. A null reply
     * or a parse error is swallowed and no ad is shown.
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
                    fm.beginTransaction().replace(R.id.featured_frame,fr).commit();
                }
            }catch (Exception e){

            }
        }


    }










}
