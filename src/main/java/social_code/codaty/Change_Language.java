/*
 * Lets the user pick English or Arabic and then restart the main screen in that language. onCreate
 * reads the saved "lang" preference, which defaults to "en", and applies it as the default and
 * resource locale before it inflates the layout. It then picks fonts and the tick image to match.
 * Tapping a language row changes only the pending choice in chang_lang and the tick. The save
 * button writes that choice to "lang", finishes the StartNow held in StartNow.gotit, and starts a
 * new StartNow with fragSelect "chngLng". Meanwhile add_ad asks the server whether to show an ad
 * and, on "1", places an AdFragment in the page.
 */
package social_code.codaty;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONObject;

import social_code.codaty.Fragments.AdFragment;
import social_code.codaty.JSON.WebRequest;

public class Change_Language extends AppCompatActivity {


    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;
    String language;
    ImageView saveButton;


    Typeface tf1,tf2,tf3;
    String fontPath1 = "fonts/DroidKufi-Regular.ttf";
    String fontPath2 = "fonts/DroidKufi-Bold.ttf";
    String fontPath3 = "fonts/Roboto-Black.ttf";
    // text views
    TextView  change1;
    TextView change2;
    RelativeLayout englishLayout;
    RelativeLayout arabicLayout;

    Boolean flag;
    // images views
    ImageView img3;
    ImageView img4;
    ImageView closeImage;
    ImageView im1;
    String chang_lang;
    String prevLng;
    int checknw;
    int checkprev;

    // ad code
  int ad_flag = 8;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A window feature has to be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // full screen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        editor = sharedpreferences.edit();
        language = sharedpreferences.getString("lang","en");

        // Stores this screen's ad_flag under "ad_flag". The ad request below sends the same value
        // as its flag query parameter.
        editor.putInt("ad_flag",ad_flag);
        editor.commit();
        new add_ad().execute();

        prevLng = language;

        tf1 = Typeface.createFromAsset(getAssets(),fontPath1);
        tf2 = Typeface.createFromAsset(getAssets(),fontPath2);
        tf3 = Typeface.createFromAsset(getAssets(),fontPath3);
        // The locale is set before setContentView so the layout inflates with resources for the
        // saved language; for example, "ar" gives new Locale("ar").
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.change__language);

        // chang_lang holds the pending choice. It starts as the saved language, so saving without
        // tapping a row writes back the same value.
        chang_lang = language;
        change1 = (TextView) findViewById(R.id.change1);
        change2 = (TextView) findViewById(R.id.arabic_textview);
        // The Arabic label keeps bold Kufi in both languages; change1 switches between regular
        // Kufi for "ar" and Roboto for "en". Any other stored value leaves both labels on the
        // layout font.
        if(language.equals("ar"))
        {
            change1.setTypeface(tf1);
            change2.setTypeface(tf2);
        }
        else if(language.equals("en"))
        {
            change1.setTypeface(tf3);
            change2.setTypeface(tf2);
        }
        img3 = (ImageView) findViewById(R.id.image2);
        img4 = (ImageView)findViewById(R.id.image1);
        // image1 marks English and image2 marks Arabic. Here the unselected one starts GONE, while
        // the row taps below use INVISIBLE, which keeps its space in the layout.
        if(language.equals("en"))
        {
            img4.setVisibility(View.VISIBLE);
            img3.setVisibility(View.GONE);
        }
        else if(language.equals("ar"))
        {
            img3.setVisibility(View.VISIBLE);
            img4.setVisibility(View.GONE);
        }
        closeImage = (ImageView) findViewById(R.id.changeLang_close_imageView);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing writes nothing to preferences, so any pending choice is dropped.
                finish();
            }
        });

        englishLayout = (RelativeLayout) findViewById(R.id.chang_lng_layout1);
        englishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img4.setVisibility(View.VISIBLE);
                img3.setVisibility(View.INVISIBLE);
                chang_lang = "en";
            }
        });
         arabicLayout = (RelativeLayout)findViewById(R.id.chang_lng_layout2);
        arabicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img3.setVisibility(View.VISIBLE);
                img4.setVisibility(View.INVISIBLE);
                chang_lang = "ar";
            }
        });

        saveButton = (ImageView)findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so the new "lang" is stored before the new
                // StartNow reads it.
                editor = sharedpreferences.edit();
                editor.putString("lang", chang_lang);

                editor.commit();

                // Ends the existing StartNow before starting a fresh one, so the screen built
                // under the old locale does not stay behind the new one.
                StartNow.gotit.finish();
                Intent i = new Intent(Change_Language.this , social_code.codaty.StartNow.class);
                i.putExtra("fragSelect" , "chngLng");
                startActivity(i);
                finish();
            }
        });
    }
    public void preventclicks(View view)
    {

    }
    /**
     * The ad switch is fetched off the UI thread; onPostExecute runs on the UI thread, where the
     * fragment transaction is allowed.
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
                // Expects a JSON object with "msg". "1" swaps AdFragment into changelngrel, and
                // any other value does nothing. A failed request or a malformed body ends in the
                // empty catch, so no ad is shown.
                JSONObject jobj = new JSONObject(result);
                String ad_status = jobj.getString("msg");
                if(ad_status.equals("1"))
                {
                    Fragment f2 = new AdFragment();
                    FragmentManager fragmentManager2 = getFragmentManager();
                    fragmentManager2.beginTransaction().replace(R.id.changelngrel, f2).commit();
                }
            }catch (Exception e){

            }
        }
    }
}
