/*
 * Shows the feedback screen: three action rows plus an expandable share list. onCreate stores this
 * screen's ad_flag and starts add_ad, applies the saved "lang" locale before inflating the layout,
 * and sets the eight labels to Kufi for "ar" or Roboto for "en". The contact row opens
 * Contactus_Activity. The share row sends a plain-text recommendation through the system chooser,
 * and the third row opens a web page in a viewer app. SetStandardGroups builds the data that
 * Feedback_ExpandListAdapter shows in the ExpandableListView. add_ad places an AdFragment in the
 * main layout when the server answers "1".
 */
package social_code.codaty;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import social_code.codaty.Adapters.Feedback_ExpandListAdapter;
import social_code.codaty.Fragments.AdFragment;
import social_code.codaty.JSON.WebRequest;
import social_code.codaty.POJO.Child;
import social_code.codaty.POJO.Group;

public class Feedback extends AppCompatActivity {

    public static final String MyPREFERENCES = "MyPrefs" ;
    private ArrayList<Group> ExpListItems;
    private ExpandableListView ExpandList;
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;
    String language;
    Typeface tf1,tf2;
    String fontPath = "fonts/DroidKufi-Regular.ttf";
    String fontPath1 = "fonts/Roboto-Black.ttf";
    ImageView close;
    TextView feedback1,feedback2,feedback3,feedback4,feedback5,feedback6,feedback7,feedback8;
    RelativeLayout contactLayout, shareLayout , proLayout;
    int flag = 0;

    // ad code
    int ad_flag = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This has to come before setContentView, because a window feature cannot be requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // full screen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        editor = sharedpreferences.edit();
        language = sharedpreferences.getString("lang","en");

        // Stores this screen's ad_flag under "ad_flag". add_ad sends the same value as the flag
        // query parameter.
        editor.putInt("ad_flag",ad_flag);
        editor.commit();
        new add_ad().execute();

        tf1 = Typeface.createFromAsset(getAssets(),fontPath);
        tf2 = Typeface.createFromAsset(getAssets(),fontPath1);

        // The locale is applied before setContentView so the inflated layout uses strings for the
        // saved language.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.feedback);

        feedback1 = (TextView) findViewById(R.id.feedback1);
        feedback2 = (TextView) findViewById(R.id.feedback2);
        feedback3 = (TextView) findViewById(R.id.feedback3);
        feedback4 = (TextView) findViewById(R.id.feedback4);
        feedback5 = (TextView) findViewById(R.id.feedback5);
        feedback6 = (TextView) findViewById(R.id.feedback6);
        feedback7 = (TextView) findViewById(R.id.feedback7);
        feedback8 = (TextView) findViewById(R.id.feedback8);

        // Any language other than "ar" or "en" leaves all eight labels on the layout font.
        if(language.equals("ar"))
        {
            feedback1.setTypeface(tf1);
            feedback2.setTypeface(tf1);
            feedback3.setTypeface(tf1);
            feedback4.setTypeface(tf1);
            feedback5.setTypeface(tf1);
            feedback6.setTypeface(tf1);
            feedback7.setTypeface(tf1);
            feedback8.setTypeface(tf1);

        }
        else if(language.equals("en"))
        {
            feedback1.setTypeface(tf2);
            feedback2.setTypeface(tf2);
            feedback3.setTypeface(tf2);
            feedback4.setTypeface(tf2);
            feedback5.setTypeface(tf2);
            feedback6.setTypeface(tf2);
            feedback7.setTypeface(tf2);
            feedback8.setTypeface(tf2);
        }
        close = (ImageView) findViewById(R.id.feedback_close_imageView);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contactLayout = (RelativeLayout)findViewById(R.id.rell);
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The contact form starts on top of this screen without finishing it, so closing
                // the form returns here.
                Intent email = new Intent(Feedback.this,Contactus_Activity.class);
                startActivity(email);
            }
        });

        shareLayout = (RelativeLayout)findViewById(R.id.rel2);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building or launching the share is ignored, and the screen
                // stays as it was.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Social Code");
                    String sAux = "\nLet me recommend you this application\n\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=com.example.qrapp \n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "Share the App"));
                } catch (Exception ignored) {
                }
            }
        });

        proLayout = (RelativeLayout)findViewById(R.id.rel3);
        proLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW hands the address to the app registered for web links.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-backend.example/ar/pro-detail-750.html"));
                startActivity(intent);
            }
        });

        ExpandList = (ExpandableListView) findViewById(R.id.feedback_expandableListView);
        // The list is rebuilt from fixed data on each onCreate; none of it comes from the server.
        ExpListItems = SetStandardGroups();
        ExpandList.setAdapter(new Feedback_ExpandListAdapter(Feedback.this, ExpListItems));
    }

    // One group, "Share this app with others", whose two rows the adapter draws as Facebook and Twitter
    public ArrayList<Group> SetStandardGroups() {
        ArrayList<Child> children = new ArrayList<Child>();
        children.add(new Child());
        children.add(new Child());
        Group group = new Group();
        group.setName("Share this app with others");
        group.setItems(children);
        ArrayList<Group> groups = new ArrayList<Group>();
        groups.add(group);
        return groups;
    }
    public void preventclicks(View view)
    {

    }
    /**
     * The ad request runs off the UI thread, and the fragment is swapped in onPostExecute on the
     * UI thread.
     */
    private class add_ad extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String result=null;
            try
            {

                String url="http://app-backend.example/api/ads.php?flag="+ad_flag;
                result= WebRequest.getData(url);
            } catch (Exception E) {
                System.out.println("SSSSSASFcsfsdgfsrg::" + E);
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // "1" in "msg" replaces the content of feedback_mainLayout with AdFragment. Other
                // values, failed requests and parse errors leave the screen without an ad.
                JSONObject jobj = new JSONObject(result);
                String ad_status = jobj.getString("msg");
                if(ad_status.equals("1"))
                {
                    Fragment f2 = new AdFragment();
                    FragmentManager fragmentManager2 = getFragmentManager();
                    fragmentManager2.beginTransaction().replace(R.id.feedback_mainLayout, f2).commit();
                }
            }catch (Exception e){

            }
        }
    }

}
