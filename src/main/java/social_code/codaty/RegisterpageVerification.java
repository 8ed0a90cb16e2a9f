/*
 * Runs the code-check step of sign-up for the user id passed in the launching intent. onCreate
 * prepares the screen as RegisterPage does: language from MyPrefs, this screen's ad_flag saved,
 * locale and font applied, and a background ad lookup. Continue copies the typed code into Scode
 * and starts verifyCode, which sends userid and otp to the verify endpoint. A msg of "1" blanks
 * the profile preferences, marks the user logged in and opens StartNow, while "0" shows a
 * not-verified toast. Close and any stop both end the screen.
 */
package social_code.codaty;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import social_code.codaty.Fragments.AdFragment;
import social_code.codaty.JSON.WebRequest;

public class RegisterpageVerification extends Activity {

    String language,userId,Scode;
    EditText code;
    Button Continue;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "MyPrefs" ;
    TextView text2,register_page;
    String fontPath="fonts/DroidKufi-Regular.ttf";
    String fontPath1="fonts/Roboto-Black.ttf";
    Typeface tf,tf1;
    ImageView close;
    /**
     * Saved under "ad_flag" and sent by add_ad as the flag parameter; it differs from
     * RegisterPage's value.
     */
    int ad_flag=14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but still before setContentView, which is the point by which
        // window features must be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();


        language=sharedpreferences.getString("lang","en");

        editor.putInt("ad_flag",ad_flag);
        editor.commit();




        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_registerpage_verification);

        //ad

        new add_ad().execute();

        // The launching intent must carry extras. If "userId" is missing, the null id makes
        // URLEncoder.encode throw inside verifyCode, no request is sent, and the parse failure
        // that follows is swallowed silently.
        userId = getIntent().getExtras().getString("userId");
        // edit() returns a fresh editor; this one is the instance verifyCode writes through on
        // success.
        editor = sharedpreferences.edit();
        tf = Typeface.createFromAsset(getAssets(), fontPath);
        tf1 = Typeface.createFromAsset(getAssets(), fontPath1);
        text2=(TextView) findViewById(R.id.reg_page_2);
        register_page=(TextView)findViewById(R.id.register_page_verf);
        code=(EditText)findViewById(R.id.reg_verification_edittext);
        Continue=(Button) findViewById(R.id.reg_verification_button);
        close=(ImageView) findViewById(R.id.verification_closeBtn);


        // In English the Continue button keeps its layout typeface; only the Arabic branch
        // restyles it.
        if (language.equals("ar"))
        {
            text2.setTypeface(tf);
            code.setTypeface(tf);
            register_page.setTypeface(tf);
            Continue.setTypeface(tf);
        }
        else if (language.equals("en"))
        {
            text2.setTypeface(tf1);
            code.setTypeface(tf1);
            register_page.setTypeface(tf1);
        }



        Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No check is made before sending, so an empty field is submitted as an empty otp
                // value.
                Scode=code.getText().toString();

                new verifyCode().execute();

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Goes to sign-in rather than back to the registration form.
                Intent i = new Intent(RegisterpageVerification.this, SigninPage.class);
                startActivity(i);
                finish();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();

        finish();
    }


    public void preventclicks(View view)
    {

    }

    /**
     * Same ad lookup as in RegisterPage, but a shown AdFragment replaces the contents of
     * verification_mainLayout.
     */
    private class add_ad extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            String backgroundResult="";
            try {


                String param_url = "http://app.example/api/ads.php?flag="+ad_flag;

                backgroundResult = WebRequest.getData(param_url);
            }catch (Exception e){

                System.out.println("SSSSSASFcsfsdgfsrg::"+e);
                // A null here makes the JSONObject constructor throw; the empty catch leaves the
                // screen without an ad.
                backgroundResult = null;
            }

            return backgroundResult;
        }

        @Override
        protected void onPostExecute(String result) {

            try{

                JSONObject jsonObject = new JSONObject(result);

                String msg=jsonObject.getString("msg");

                if (msg.equals("1"))
                {

                    Fragment fragment = new AdFragment();
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.verification_mainLayout, fragment).commit();


                }
            }catch (Exception e )
            {

            }

        }
    }

    /**
     * Sends the typed code and keeps its own progress dialog, shown in onPreExecute and closed at
     * the end of onPostExecute.
     */
    private class verifyCode extends AsyncTask<String, String, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(RegisterpageVerification.this);

            if (language.equals("en")) {
                dialog.setMessage("Please Wait....");
            }
            else if(language.equals("ar"))
            {
                dialog.setMessage("أرجو الإنتظار....");
            }
            dialog.setIndeterminate(false);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            String result = null;

            try {
                // Both the id and the code are URL-encoded before being placed in the query
                // string.
                String param_url = "http://app.example/api/verify.php?userid=" + URLEncoder.encode(userId, "UTF-8") + "&otp=" + URLEncoder.encode(Scode, "UTF-8");

                System.out.println("SDUFGSUGUSFGUS:::"+userId);

                result = WebRequest.getData(param_url);
            } catch (Exception e) {

            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // Only the first object of the reply array is read. A msg other than "1" or "0", or a
            // reply that fails to parse, leaves the screen unchanged with no message.
            try {


                JSONArray jsonarry=new JSONArray(result);
                JSONObject jobj=jsonarry.getJSONObject(0);

                String status=jobj.getString("msg");

                if (status.equals("1"))
                {


                    // Only profile fields, the logged flag and cntryFlag are written here; userId
                    // and email in preferences are not touched.
                    editor.putString("name", "");
                    editor.putString("name_ar", "");
                    editor.putString("country", "");
                    editor.putString("phnNo", "");
                    editor.putString("website", "");
                    editor.putString("status", "");
                    editor.putString("status_ar", "");
                    editor.putBoolean("logged", true);
                    editor.putInt("cntryFlag",0);

                    editor.commit();

                    Intent i = new Intent(RegisterpageVerification.this, StartNow.class);
                    // The same fragSelect value RegisterPage sends after a successful sign-up.
                    i.putExtra("fragSelect","verificationPage");
                    startActivity(i);
                    finish();

                }
                else if(status.equals("0"))
                {
                    if (language.equals("en")) {
                        Toast.makeText(getApplicationContext(), "Code not Verified!!!", Toast.LENGTH_LONG).show();
                    }
                    else if(language.equals("ar"))
                    {
                        Toast.makeText(getApplicationContext(), "كود لم يتم التحقق", Toast.LENGTH_LONG).show();
                    }

                }



            } catch (Exception e) {

            }

            // Placed after the try/catch so the dialog closes on success, rejection and parse
            // failure alike.
            dialog.dismiss();
        }
    }

}
