/*
 * Lists the current user's QR codes. On creation it saves ad flag 6, starts the ad request,
 * applies the saved locale, sets up a one-column grid RecyclerView, and then fetches the listing
 * for the stored userId. The fetch starts at once when both storage permissions are granted, or
 * right after asking for them otherwise. The reply array is mapped to Download_Pojo items, which
 * go with the fragment manager into a Download_Adapter.
 */
package social_code.codaty.Fragments;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import social_code.codaty.Adapters.Download_Adapter;
import social_code.codaty.JSON.WebRequest;
import social_code.codaty.POJO.Download_Pojo;
import social_code.codaty.R;
import social_code.codaty.Utils.RecyclerDecorations;

public class DownloadQR extends Fragment {
    /**
     * Created once per onCreateView; each getQrList run appends to it.
     */
    ArrayList<Download_Pojo> download_items;
    RecyclerView rv;
    Download_Adapter adapter;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences.Editor editor;
    String userId;
    /**
     * Request code passed with the permission request, so the activity's result callback can
     * recognize it.
     */
    static int STORAGE_PERMISSION_CODE = 23;
    String language;
    /**
     * The value 6 identifies this screen both in the preferences and in the ads query.
     */
    int ad_flag=6;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
                getActivity().MODE_PRIVATE);
        editor = sharedpreferences.edit();
        language=sharedpreferences.getString("lang","en");
        editor.putInt("ad_flag",ad_flag);
        editor.commit();
        new add_ad().execute();

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());

        View rootView = inflater.inflate(R.layout.download_qr,container,false);
        rv = (RecyclerView)rootView.findViewById(R.id.downloadQr_recyclerView);
        // Falls back to "75" when no user id is stored.
        userId = sharedpreferences.getString("userId","75");

        download_items= new ArrayList<Download_Pojo>();

        initializeRecyclerView();
        // Both read and write access must be granted to fetch at once.
        if (isReadStorageAllowed()) {
            new getQrList().execute();
        }else{
            requestStoragePermission();
        }
        return rootView;
    }

    /**
     * Returns true only when both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are granted.
     */
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE);

        int result2 = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED&&result2 == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStoragePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)&&
                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //If the user has denied the permission previously your code will come to this block
            //Here you can explain why you need this permission
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE}
        , STORAGE_PERMISSION_CODE);

        // requestPermissions returns at once, so the listing is fetched while the permission
        // dialog is still showing, whatever the user then answers.
        new getQrList().execute();

    }


    /**
     * A grid with one span lays items out as a single vertical list; each call adds another
     * decoration, so it is called once per view creation.
     */
    public void initializeRecyclerView(){
        GridLayoutManager glm = new GridLayoutManager(getActivity().getApplicationContext(),1);
        rv.addItemDecoration(new RecyclerDecorations(getActivity().getApplicationContext()));
        // Tells RecyclerView that adapter changes do not change its own size, which lets it skip
        // relayout of the list itself.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(glm);
    }

    // Shows an ad in this screen's frame when the server enables one for its flag
    private class add_ad extends AsyncTask<String, String, String>{

        @Override
        protected String doInBackground(String... params) {
            String s = null;
            try {
                String url = "http://qrcodes.example/api/ads.php?flag="+ad_flag;
                s = WebRequest.getData(url);

            }catch (Exception E){
                System.out.println("SSSSSASFcsfsdgfsrg::"+E);
            }
            return s;
        }
        @Override
        protected void onPostExecute(String s) {
            try {
                JSONObject jobj=new JSONObject(s);
                String ad_status=jobj.getString("msg");
                if(ad_status.equals("1")){
                    Fragment f2 = new AdFragment();
                    FragmentManager fragmentManager2 = getFragmentManager();
                    // The ad fragment replaces the view with id dwnld_frame; with any reply other
                    // than "1" nothing changes.
                    fragmentManager2.beginTransaction().replace(R.id.dwnld_frame, f2).commit();
                }

            }catch (Exception e){
                System.out.println("AAAAAADDDD Error......"+e);
            }

        }

    }

    private class getQrList extends AsyncTask<String, String, String> {

        /**
         * The field initializer runs when the task is constructed, so userId must already be read
         * by then.
         */
        String url = "http://qrcodes.example/api/user_qr_listing.php?userid="+ userId;
        @Override
        protected String doInBackground(String... params) {

            String s = null;
            try {
                s = WebRequest.getData(url);
            }catch (Exception E){
                System.out.println("SSSSSASFcsfsdgfsrg::"+E);
                System.out.println("URLLLLLLLL:::"+url);
            }
            return s;
        }
        @Override
        protected void onPostExecute(String s) {

            try {
                // Each element needs all five keys. With three elements where the second lacks
                // "featured", the first is added, the exception then skips the rest, and the
                // adapter is never set.
                JSONArray jarray = new JSONArray(s);
                for(int i=0;i<jarray.length();i++){
                    JSONObject jobj = jarray.getJSONObject(i);
                    Download_Pojo myPojo = new Download_Pojo();
                    myPojo.setQr_id(jobj.getString("qr_id"));
                    myPojo.setQr(jobj.getString("qr"));
                    myPojo.setFeatured(jobj.getString("featured"));
                    myPojo.setTag_url(jobj.getString("tag_url"));
                    myPojo.setTag_url_ar(jobj.getString("tag_url_ar"));

                    download_items.add(myPojo);
                }
                System.out.println("SSSSSASFcsfsdgfsrg::"+download_items);
                // A new adapter is built over the whole list and given the activity and fragment
                // manager.
                adapter=new Download_Adapter(getActivity(), download_items, getFragmentManager());
                rv.setAdapter(adapter);
            }catch (Exception e){

            }
        }

    }
}
