/*
 * Shows a top-ten page in a WebView and turns clicks inside that page into app actions.
 * onCreateView stores the ad flag, starts the add_ad task, applies the saved language to the app
 * resources and picks the English or Arabic page URL. It then installs the WebViewClient through
 * startWebView, after checking storage permissions or asking for them. The client catches every
 * navigation: URLs containing "down" are saved to external storage, "share" URLs are saved and
 * passed to Share_Class, and the rest go to Utility.openLink.
 */
package social_code.codaty.Fragments;

import android.Manifest;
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
import android.widget.FrameLayout;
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

public class Top_Ten extends Fragment {
    WebView wv;
    /**
     * Read from the "name" preference and put in front of every saved image file name; it is empty
     * when that preference is unset.
     */
    String Ename;
    /**
     * Read from the "lang" preference, default "en"; only "en" and "ar" choose a page URL and
     * toast text, so any other value loads no page and shows no toast.
     */
    String language;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    private AQuery aQuery;
    private ProgressDialog prgDialog;
    /**
     * Written to preferences under "ad_flag" and sent as the flag query parameter of the ad
     * request.
     */
    int ad_flag = 5;
    public Top_Ten() {
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.topten2, container, false);

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // commit writes synchronously, so the stored flag is in place before the ad task starts.
        editor.putInt("ad_flag", ad_flag);
        editor.commit();

        // Runs the ad lookup off the main thread; its result may replace the toptenframe container
        // with AdFragment while this view is showing.
        new add_ad().execute();
        
        aQuery = new AQuery(getActivity());
        language = sharedpreferences.getString("lang","en");
        Ename = sharedpreferences.getString("name","");
        // Setting the default locale and updating the base context configuration makes later
        // resource lookups use the saved language.
        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
        wv = (WebView) rootView.findViewById(R.id.topTen_webview);
        wv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setAllowFileAccess(false);
        // The page URL follows the language; a value other than "en" or "ar" leaves the WebView
        // empty.
        if (language.equals("en")) {
            wv.loadUrl("http://qrsite.example/wv-top-qr.php");
        } else if (language.equals("ar")) {
            wv.loadUrl("http://qrsite.example/ar/wv-top-qr.php");
        }
        // Both paths end in startWebView, because requestStoragePermission calls it right after
        // asking; the client is therefore installed whether or not access is granted.
        if (isReadStorageAllowed()) {
            startWebView();
        }
        else{
            requestStoragePermission();
        }
        return rootView;
    }


    /**
     * Asks the ads endpoint whether to show an ad for ad_flag; any exception during the request is
     * printed and leaves data null.
     */
    private class add_ad extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String data = null;
            try {
                String url = "http://qrsite.example/api/ads.php?flag="+ad_flag;
                data = WebRequest.getData(url);
            }
            catch (Exception E){
                System.out.println("SSSSSASFcsfsdgfsrg::"+E);
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {

            try {
                // A null or non-JSON response, or one without "msg", throws here and the empty
                // catch leaves the current view unchanged; only msg "1" swaps in AdFragment.
                JSONObject jobj = new JSONObject(s);
                String value = jobj.getString("msg");

                if (value.equals("1")){
                    Fragment f2 = new AdFragment();
                    FragmentManager fragmentManager2 = getFragmentManager();
                    fragmentManager2.beginTransaction().replace(R.id.toptenframe, f2).commit();
                }
            }
            catch (Exception E){

            }
        }



    }

    /**
     * Returns true only when both read and write external storage are granted; if either is
     * missing it returns false.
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

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE)){}
        //And finally ask for the permission
        ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},23);
        //Calling the startWebView method
        startWebView();
    }



    private void startWebView(){
        // This client replaces the default one, so clicks inside the page never move the WebView
        // itself, because shouldOverrideUrlLoading always returns true.
        wv.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog;

            //Overriding the shouldOverrideUrlLoading method instead of only onPageStarted()
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                System.out.println("HJBJSGJGDJHSD"+url);
                // The checks run in this order, so a URL containing both "down" and "share" takes
                // the download branch. replace removes every occurrence of the marker, not just
                // the first one.
                if (url.contains("down")) {
                    String s = url.replace("down", "");
                    Random rand = new Random();
                    // nextInt(1001) gives 0..1000, so randnum falls in 10000..11000; with Ename
                    // "abc" and randnum 10457 the file is QrCodes/Qrsite Codes/abc10457.jpg under
                    // the external storage root.
                    int randnum = rand.nextInt(1001) + 10000;
                    final String imgName = "QrCodes/Qrsite Codes/" + Ename + randnum+ ".jpg";
                    String ext = Environment.getExternalStorageDirectory().toString();
                    final File target = new File(ext, imgName);
                    // The callback runs when AQuery finishes; a null file means the download
                    // failed, and the failure toast is shown only for "en" or "ar".
                    aQuery.progress(prgDialog).download(s, target, new AjaxCallback<File>() {
                                public void callback(String url, File file, AjaxStatus status) {
                                    super.callback(url, file, status);
                                    if (file != null) {
                                        Uri test_uri = Uri.parse(target.toString());
                                        System.out.println("Test_Uri::::::::" + test_uri);
                                        // Adds the saved file to the media database so gallery
                                        // apps can list it; the listener only logs the path and
                                        // the content URI.
                                        MediaScannerConnection.scanFile(getActivity(),
                                                new String[]{target.toString()}, null,
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    public void onScanCompleted(String path, Uri uri) {
                                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                                    }
                                                });
                                        if (language.equals("en")) {
                                            Toast.makeText(getActivity(), "Image saved at SD Card/" + imgName, Toast.LENGTH_LONG).show();
                                        } else if (language.equals("ar")) {
                                            Toast.makeText(getActivity(), "الصورة المحفوظة في SD Card/" + imgName, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        if (language.equals("en")) {
                                            Toast.makeText(getActivity(), "Failed to save Image!!!", Toast.LENGTH_LONG).show();
                                        } else if (language.equals("ar")) {
                                            Toast.makeText(getActivity(), "فشل في حفظ الصورة" , Toast.LENGTH_LONG).show();
                                        }
                                    }

                                }
                            }

                    );

                }

                else if (url.contains("share"))
                {
                    String s = url.replace("share", "");
                    System.out.println("Share_Urls:::::"+s);
                    final String[] urls = Arrays.copyOf(s.split("&"), 2);
                    System.out.println("Share_Urlsssss1:::::"+urls[0]+"\nShare_Urlsssss2:::::"+urls[1]);
                    Random rand = new Random();
                    int randnum = rand.nextInt(1001) + 10000;
                    // Uses the same random naming as the download branch, but stores the file
                    // under QrCodes/Shared.
                    String imgName = "QrCodes/Shared/" + Ename + randnum+ ".jpg";
                    String ext = Environment.getExternalStorageDirectory().toString();
                    final File target = new File(ext, imgName);
                    aQuery.progress(prgDialog).download(urls[0], target, new AjaxCallback<File>() {
                                public void callback(String url, File file, AjaxStatus status) {
                                    super.callback(url, file, status);
                                    if (file != null) {
                                        // Share_Class receives the saved image path and the tag
                                        // URL; a failed download starts nothing and shows no
                                        // message.
                                        Intent in1 = new Intent(getActivity(), Share_Class.class);
                                        in1.putExtra("imagePath", target.toString());
                                        in1.putExtra("tag_url", urls[1]);
                                        System.out.println("GDSJSDGJSDJHS::::"+String.valueOf(target));
                                        in1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getActivity().startActivity(in1);

                                    }

                                }
                            }

                    );

                }
                else if (url.contains("link")){

                    // Removes every "link" occurrence, then opens the remaining string as a URI.
                    String s = url.replace("link", "");
                    Utility.openLink(view.getContext(), Uri.parse(s));
                }

                else {
                    // Any URL without a marker is passed on unchanged.
                    Utility.openLink(view.getContext(), Uri.parse(url));
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            //Overriding onPageFinished method
            public void onPageFinished(WebView view, String url) {
            }
        });
    }
}
