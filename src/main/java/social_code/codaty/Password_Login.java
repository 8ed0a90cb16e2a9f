/*
 * Runs the account settings screen. It shows the stored name, or the email when no name is stored,
 * above an expandable list with a change-email group and a change-password group, each with one
 * child row. onCreate saves this screen's ad id, starts the ad lookup, applies the locale from
 * "lang", then builds the list data and hands it to Password_Login_Adapter. The group-expand
 * listener collapses the previously opened group, so at most one group stays open.
 */
package social_code.codaty;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import social_code.codaty.Adapters.Password_Login_Adapter;
import social_code.codaty.Fragments.AdFragment;
import social_code.codaty.JSON.WebRequest;

public class Password_Login extends AppCompatActivity {

    ImageView close;
    Password_Login_Adapter adapter;
    ExpandableListView elv;
    /**
     * Group headers in display order; listDataChild uses these same strings as keys, so the
     * headers must be distinct.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;

    String fontPath = "fonts/DroidKufi-Regular.ttf";
    String fontPath1 = "fonts/Roboto-Black.ttf";
    Typeface tf, tf1;
    TextView title;


    Button signout;
    TextView username;
    String userEmail, Name, Name_ar;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    String language;
    public static final String MyPREFERENCES = "MyPrefs";

    private ProgressDialog pDialog;


    /**
     * Sent to the ads endpoint and saved under "ad_flag" before the lookup starts.
     */
    int ad_flag = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        editor.putInt("ad_flag", ad_flag);
        editor.commit();
        // Started before setContentView, but onPostExecute runs on the UI thread only after
        // onCreate returns, so testLayout exists when the fragment is placed.
        new add_ad().execute();

        language = sharedpreferences.getString("lang", "en");
        tf = Typeface.createFromAsset(this.getAssets(), fontPath);
        tf1 = Typeface.createFromAsset(this.getAssets(), fontPath1);
        // The locale is applied before setContentView so the layout inflates with resources for
        // the stored language.
        Locale locale = new Locale(language); //pass language's code
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.password_login);
        Name = sharedpreferences.getString("name", null);
        Name_ar = sharedpreferences.getString("name_ar", null);
        System.out.println("Name_at_PasLogin::::" + Name);
        userEmail = sharedpreferences.getString("userEmail", null);

        close = (ImageView) findViewById(R.id.password_login_close_imageView);
        elv = (ExpandableListView) findViewById(R.id.password_login_expandableListView);
        username = (TextView) findViewById(R.id.my_account_userName_textView);
        title = (TextView) findViewById(R.id.chng_acc);

        if (language.equals("ar")) {
            username.setTypeface(tf);
            title.setTypeface(tf);
        } else if (language.equals("en")) {
            username.setTypeface(tf1);
            title.setTypeface(tf1);
        }

        // Name is null when "name" was never stored, so the stored email is shown instead.
        if (Name == null) {
            username.setText(userEmail);
        } else {
            if (language.equals("en")) {
                username.setText(Name);
            } else if (language.equals("ar")) {
                username.setText(Name);
            }
        }

        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Must run before the adapter is created, because the adapter is given these two
        // collections.
        prepareListData();
        adapter = new Password_Login_Adapter(this, listDataHeader, listDataChild);
        elv.setAdapter(adapter);


        // keep only one group expanded at a time
        elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Starts at 0. Expanding group 0 first collapses nothing; expanding group 1 then
            // collapses group 0 and sets previousItem to 1.
            int previousItem = 0;
            @Override
            public void onGroupExpand(int groupPosition) {
                // Skipping the collapse when the same group is expanded again keeps it from
                // closing itself.
                if(groupPosition != previousItem )
                    elv.collapseGroup(previousItem );
                previousItem = groupPosition;
            }
        });
    }

    public void preventclicks(View v) {

    }


    private void prepareListData() {
        // Rebuilt from scratch, so each call replaces the headers and the child map.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();
        if (language.equals("en")) {
            listDataHeader.add("Change Your Email");
            listDataHeader.add("Change Your Password");
        } else if (language.equals("ar")) {
            listDataHeader.add("تغيير الإيميل");
            listDataHeader.add("تغيير الرقم السري");
        }
        // Each header gets its own one-item list, so changing one group's children does not affect
        // the other.
        List<String> change_email = new ArrayList<String>();
        change_email.add("Current Password");
        List<String> change_password = new ArrayList<String>();
        change_password.add("Current Password");
        // The keys are the header strings, so both headers must have been added above for get(0)
        // and get(1) to succeed.
        listDataChild.put(listDataHeader.get(0), change_email); // Header, Child data
        listDataChild.put(listDataHeader.get(1), change_password);
    }

    /**
     * Asks the ads endpoint whether this screen shows an ad and, when "msg" is "1", places
     * AdFragment into testLayout.
     */
    private class add_ad extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stays null if the request throws, so the JSON parse in onPostExecute fails and no ad
            // is placed.
            String data = null;
            try {
                String url = "http://app-host.example/api/ads.php?flag=" + ad_flag;
                data = WebRequest.getData(url);
            } catch (Exception E) {
                System.out.println("SSSSSASFcsfsdgfsrg::" + E);
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                JSONObject object = new JSONObject(s);
                String msg = object.getString("msg");
                if (msg.equals("1")) {
                    Fragment f2 = new AdFragment();
                    FragmentManager fragmentManager2 = getFragmentManager();
                    fragmentManager2.beginTransaction()
                            .replace(R.id.testLayout, f2)
                            .commit();
                }
            } catch (Exception e) {

            }

        }
    }

}
