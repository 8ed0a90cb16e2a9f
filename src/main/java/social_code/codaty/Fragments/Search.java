/*
 * Lists catalog items matching a search term in a single-column RecyclerView, and may replace the
 * search layout with an AdFragment depending on the ads endpoint. When the view is created, it
 * stores ad_flag, applies the stored language's font and locale, and starts the ad request. It
 * then runs a first search with the empty text, either directly or after requesting storage
 * permission; later searches start from the keyboard's search action. getSearchResult fetches JSON
 * on a background thread, and in onPostExecute it either fills the shared data list and sets a new
 * adapter or shows a not-found message. The searchText field is the state the listener writes and
 * the task reads.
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
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import social_code.codaty.Adapters.Search_Adapter;
import social_code.codaty.JSON.WebRequest;
import social_code.codaty.POJO.Top_Ten_POJO;
import social_code.codaty.R;
import social_code.codaty.Utils.RecyclerDecorations;

public class Search extends Fragment {


    RecyclerView rv;

    /**
     * Reused by every search: it is cleared when a result arrives and handed to a freshly built
     * adapter.
     */
    ArrayList<Top_Ten_POJO> data;
    EditText search;
    TextView notFound;
    public static final String MyPREFERENCES = "MyPrefs" ;


    /**
     * Read inside doInBackground, so each request uses the value present when the background work
     * runs, not when execute was called.
     */
    String searchText = "";
    Search_Adapter adapter;
    SharedPreferences sharedpreferences;
    String language;
    Typeface tf;
    String fontPath = "fonts/DroidKufi-Regular.ttf" ;
    String fontPath1 = "fonts/Roboto-Black.ttf" ;

    SharedPreferences.Editor editor;


    /**
     * Saved under "ad_flag" and sent as the ads endpoint's flag parameter.
     */
    int ad_flag=12;



    @Nullable
    @Override
    public  View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView =  inflater.inflate(R.layout.search, container, false);

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        editor = sharedpreferences.edit();
        language = sharedpreferences.getString("lang", "en");

        // commit() writes synchronously, so the flag is stored before any other screen reads the
        // preferences.
        editor.putInt("ad_flag", ad_flag);
        editor.commit();


        // tf stays null for languages other than "ar" and "en", and that null is passed to
        // setTypeface below.
        if(language.equals("ar")) {
            tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

        }
       else if(language.equals("en")) {
            tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath1);
       }

            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getActivity().getBaseContext().getResources().updateConfiguration(config,
                    getActivity().getBaseContext().getResources().getDisplayMetrics());


        // The ad request runs alongside the search; when it answers "1", AdFragment replaces
        // search_mainLayout.
        new add_ad().execute();

        rv=(RecyclerView)rootView.findViewById(R.id.search_recyclerView);
        search=(EditText)rootView.findViewById(R.id.search_editText);
        search.setTypeface(tf);
        notFound=(TextView)rootView.findViewById(R.id.search_notfound_textview);
        notFound.setTypeface(tf);


        data= new ArrayList<Top_Ten_POJO>();
        initializeRecyclerView();

        //to hit enter on keypad keyboard
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchText = search.getText().toString();
                    // Empty text is not sent, but the search action is still reported as handled
                    // so the editor does not treat it further.
                    if(!searchText.equals("")){
                        new getSearchResult(getActivity()).execute();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // The first search runs with the empty text, before the user types anything.
        if (isReadStorageAllowed()) {
            new getSearchResult(getActivity()).execute();

        } else {
            requestStoragePermission();
        }


        return rootView;
    }

    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both read and write must be granted; otherwise the permission request path runs.
        int result2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    /**
     * The search is started right after the request is issued, without waiting for the user's
     * answer, and request code 23 is not handled in this class.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {

        }
        ActivityCompat.requestPermissions(
                getActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},23);
        new getSearchResult(getActivity()).execute();
    }

    public void initializeRecyclerView(){
        // A span count of 1 makes the grid behave as a vertical list.
        GridLayoutManager glm = new GridLayoutManager(getActivity().getApplicationContext(),1);
        rv.addItemDecoration(new RecyclerDecorations(getActivity().getApplicationContext()));
        rv.setHasFixedSize(true);
        rv.setLayoutManager(glm); //adding androidgridlayoutmanager to recyclerview
    }

    /**
     * The Activity passed to the constructor is not kept; the task uses the fragment's
     * getActivity() in its callbacks.
     */
    private class getSearchResult extends AsyncTask<String, String, String> {

        ProgressDialog pDialog;

        public getSearchResult(Activity activity) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the UI thread before the request and dismissed first thing in
            // onPostExecute, even when parsing fails.
            pDialog = new ProgressDialog(getActivity());
            if (language.equals("en")) {
                pDialog.setMessage("Please Wait....");
            }
            else if (language.equals("ar")) {
                pDialog.setMessage("أرجو الإنتظار....");
            }
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String data = null;
            try {
                String url = "http://qr-catalog.example/api/search.php?" +
                        "search=" + URLEncoder.encode(searchText, "UTF-8");

                data = WebRequest.getData(url);
            } catch (Exception e) {
                System.out.println("SSSSSASFcsfsdgfsrg::" + e);
            }
            return data;
        }


        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();
            System.out.println("No Products to List!!!" + s);

            try {

                // A null or non-array response throws here and lands in the catch, leaving the
                // list and its visibility unchanged.
                JSONArray jarray = new JSONArray(s);

                if (jarray.length() != 0) {
                    rv.setVisibility(View.VISIBLE);
                    notFound.setVisibility(View.GONE);

                    data.clear();
                    // Each object must have "name", "qr", "link" and "link_ar"; a missing key
                    // throws after data was cleared, so the adapter is not replaced for that
                    // result.
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobj = jarray.getJSONObject(i);
                        Top_Ten_POJO myPojo = new Top_Ten_POJO();
                        myPojo.setName(jobj.getString("name"));
                        myPojo.setQrLink(jobj.getString("qr"));
                        myPojo.setLink(jobj.getString("link"));
                        myPojo.setLink_ar(jobj.getString("link_ar"));
                        data.add(myPojo);
                    }
                }
                else{
                    System.out.println("No Products to List!!!");
                    rv.setVisibility(View.GONE);

                    data.clear();

                    notFound.setVisibility(View.VISIBLE);

                    if (language.equals("en")) {
                    // The English message quotes the searched text, while the Arabic message is
                    // fixed.
                    notFound.setText("Sorry, Your search for \n" + "\"" + searchText + "\"" + "\n" + " return no result. Please try again");

                    }
                    else if (language.equals("ar")) {

                        notFound.setText("نأسف , لم يتم العثور علي اي نتائج عن بحثك. الرجاء المحاوله مرة اخرى");

                    }
                }
                // A new adapter is built over the same list on every successful parse, including
                // the empty case, which clears the visible rows.
                adapter = new Search_Adapter(getActivity().getApplicationContext(),data);
                rv.setAdapter(adapter);

            } catch (Exception e) {
                System.out.println("SSSSSASFcsfsdgfsrg::" + e);
            }
        }


    }



    private class add_ad extends AsyncTask<String, String, String> {

        @Override

        protected String doInBackground(String... params) {

            String data = null;
            try {
                String url = "http://qr-catalog.example/api/ads.php?"+
                        "flag="+ad_flag;


                data = WebRequest.getData(url);

            } catch (Exception e) {
                System.out.println("SSSSSASFcsfsdgfsrg::" + e);

            }

            return data;
        }

        @Override
        protected void onPostExecute(String s) {


            try {
                // Expects a JSON object with a "msg" field; only the value "1" shows the ad, and a
                // null or malformed response is ignored.
                JSONObject jobj = new JSONObject(s);
                String msg = jobj.getString("msg");

                if (msg.equals("1")) {
                    Fragment fragment = new AdFragment();
                    FragmentManager fragmentManager = getFragmentManager();
                    // No back-stack entry is added, so pressing back does not bring the search
                    // screen back from the ad.
                    fragmentManager.beginTransaction().replace(R.id.search_mainLayout, fragment).commit();
                }

            }catch (Exception e){

            }



        }

    }


}
