/*
 * Signs a user in through a web login service and saves the returned profile in the shared
 * "MyPrefs" preferences. onCreate applies the saved language as the app locale, picks fonts for
 * that language, records this screen's ad flag and starts add_ad, which places an AdFragment in
 * the sign-in frame when the ads service answers with msg "1". Tapping sign in with both fields
 * filled runs getLogin: its background step sends the URL-encoded username and password, and its
 * onPostExecute parses the JSON array reply on the UI thread. On success it writes the user fields
 * and a logged flag and opens StartNow. The register link opens RegisterPage and the back key
 * opens SplashScreen, each finishing this screen.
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
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import social_code.codaty.Application.QRCodeApp;
import social_code.codaty.Fragments.AdFragment;
import social_code.codaty.JSON.WebRequest;

public class SigninPage extends Activity {


    Button signin, register;
    EditText username, password;
    /**
     * Set on the UI thread by the sign-in click handler just before getLogin starts, then read by
     * getLogin's background step.
     */
    String user, pass;
    TextView forgetPass;
    /**
     * Created fresh in each getLogin run's onPreExecute and dismissed in that run's onPostExecute.
     */
    private ProgressDialog pDialog;
    /**
     * Holds the first object of the most recent login reply.
     */
    JSONObject jobj;


    SharedPreferences sharedpreferences;
    /**
     * SplashScreen and Verification open the same preferences file name, so the language, login
     * flag and user fields written here are visible to them.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences.Editor editor;

    Typeface arabicTypeface;
    Typeface englishTypeface;
    String arabicFontPath = "fonts/DroidKufi-Regular.ttf";
    String englishFontPath = "fonts/Roboto-Black.ttf";

    String language;

    /**
     * Identifies this screen to the ads service: it is saved under "ad_flag" and sent by add_ad as
     * the flag query value. Verification uses 14.
     */
    int ad_flag = 15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sharedpreferences = getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Falls back to "en" when no language has been chosen yet.
        language = sharedpreferences.getString("lang", "en");

        editor.putInt("ad_flag",ad_flag);
        // commit writes synchronously, so the flag is saved before add_ad is launched below.
        editor.commit();

        // The locale is applied before setContentView so the layout's resources resolve against
        // the chosen language.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());


        arabicTypeface = Typeface.createFromAsset(getAssets(), arabicFontPath);
        englishTypeface = Typeface.createFromAsset(getAssets(), englishFontPath);


        setContentView(R.layout.activity_signin_page);




        // Started after setContentView so the signin_frame container exists when the task's
        // onPostExecute replaces its content.
        new add_ad().execute();

        username = (EditText) findViewById(R.id.signIn_username);
        password = (EditText) findViewById(R.id.signIn_password);
        signin = (Button) findViewById(R.id.signIn_button);
        register = (Button) findViewById(R.id.signIn_registernow_button);
        forgetPass = (TextView) findViewById(R.id.signIn_forgotpwd_textView);


        // Only "ar" and "en" get a custom typeface, and the register button changes only in
        // Arabic. Any other language value leaves every field on its layout font.
        if (language.equals("ar")) {


            username.setTypeface(arabicTypeface);
            password.setTypeface(arabicTypeface);
            forgetPass.setTypeface(arabicTypeface);
            register.setTypeface(arabicTypeface);
        } else if (language.equals("en")) {

            username.setTypeface(englishTypeface);
            password.setTypeface(englishTypeface);
            forgetPass.setTypeface(englishTypeface);
        }

        signin.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                user = username.getText().toString();
                pass = password.getText().toString();

                // An empty username or password shows a toast instead of calling the server. A
                // language other than "en" or "ar" shows nothing.
                if (user.equals("") || pass.equals("") ) {
                    if(language.equals("en")){
                        QRCodeApp.showAToast("Fields can't be null.");
                    }else if(language.equals("ar")){
                        QRCodeApp.showAToast("الحقول لا يمكن أن تكون فارغة");
                    }
                } else {
                    new getLogin().execute();

                }
            }
        });


        // Register finishes this screen, but forgot-password does not, so back from
        // Forgot_Password returns here.
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SigninPage.this, RegisterPage.class);
                startActivity(intent);
                finish();
            }
        });

        forgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SigninPage.this, Forgot_Password.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Back goes to SplashScreen instead of the previous activity, and this screen is finished.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SigninPage.this,SplashScreen.class);
        startActivity(intent);
        finish();
    }

    /**
     * Takes a View and has an empty body, so any click routed to it has no effect.
     */
    public void preventclicks(View view){

    }


    /**
     * Runs the login request off the UI thread. onPostExecute then stores the profile and
     * navigates on success, or reports bad credentials.
     */
    private class getLogin extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(SigninPage.this);
            if(language.equals("en")){
                pDialog.setMessage("Please Wait....");
            }else if(language.equals("ar")){
                pDialog.setMessage("أرجو الإنتظار....");
            }
            pDialog.setIndeterminate(false);
            // Cancelling the dialog does not cancel the task, so onPostExecute still runs and
            // handles the reply.
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if encoding or the request throws, and that null is what onPostExecute
            // receives.
            String webrequest = null;
            try {
                // Both values are URL-encoded as UTF-8 so spaces or '&' cannot split the query.
                // For example "a b&c" becomes "a+b%26c".
                String url = "http://qrservice.example/api/login.php?username=" + URLEncoder.encode(user, "UTF-8")
                        + "&password=" + URLEncoder.encode(pass, "UTF-8");

                webrequest = WebRequest.getData(url);


            } catch (Exception e) {

            }

            return webrequest;
        }

        @Override
        protected void onPostExecute(String jData) {
            // Dismissed before parsing, so the dialog closes even when the reply cannot be parsed.
            pDialog.dismiss();
            JSONArray jsonArray;
            try {
                // The reply is a JSON array whose first element carries msg and the user fields.
                jsonArray = new JSONArray(jData);
                jobj = jsonArray.getJSONObject(0);
                String status = jobj.getString("msg");

                // "1" means success and "0" means wrong credentials. Any other value only closes
                // the dialog.
                if (status.equals("1")) {

                    // getString throws when a key is missing, and the catch below then skips both
                    // storing and navigation, because all reads happen before any put.
                    String userId = jobj.getString("userid");
                    String Name = jobj.getString("name");
                    String Name_ar = jobj.getString("name_ar");
                    String userEmail = jobj.getString("email");
                    String userName = jobj.getString("username");
                    String p_status = jobj.getString("purchased_status");

                    editor = sharedpreferences.edit();
                    editor.putString("userId", userId);
                    editor.putString("userEmail", userEmail);
                    editor.putString("email", userEmail);
                    editor.putString("name", Name);
                    editor.putString("userName",userName);
                    editor.putString("purchase_status",p_status);
                    // SplashScreen reads this flag on start to go straight to StartNow.
                    editor.putBoolean("logged", true);
                    editor.putInt("cntryFlag",1);

                    // The first commit saves the profile. The branch below adds regFlag in a
                    // second commit.
                    editor.commit();

                    // When both names are empty, regFlag becomes "1" and the profile fields are
                    // blanked, keeping only the email. Otherwise regFlag is "0".
                    if (Name.equals("") && Name_ar.equals("")) {
                        editor.putString("regFlag", "1");
                        editor.putString("name", "");
                        editor.putString("country", "");
                        editor.putString("phnNo", "");
                        editor.putString("website", "");
                        editor.putString("status", "");
                        editor.putString("email", userEmail);

                        editor.commit();
                    } else {
                        editor.putString("regFlag", "0");
                        editor.commit();
                    }

                    Intent intent = new Intent(SigninPage.this, StartNow.class);
                    // SplashScreen passes the same fragSelect value when it forwards a user who is
                    // already signed in.
                    intent.putExtra("fragSelect","signinPage");
                    startActivity(intent);
                    finish();

                } else if (status.equals("0")) {
                    if (language.equals("en")) {
                        Toast.makeText(getApplicationContext(), "Email or Password is incorrect!!!", Toast.LENGTH_LONG).show();
                    } else if (language.equals("ar")) {
                        Toast.makeText(getApplicationContext(), " إسم  المستخدم أو الرقم  السري غير صحيح", Toast.LENGTH_LONG).show();
                    }
                    // Only the password is cleared, so the username stays for another attempt.
                    password.setText("");

                }


            } catch (Exception e) {

            }

        }
    }

    /**
     * Asks the ads service whether this screen should show an ad and, if so, inserts AdFragment.
     */
    private class add_ad extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String webrequest = null;
            try {
                // With ad_flag 15 the query ends in "flag=15".
                String url = "http://qrservice.example/api/ads.php?flag=" + ad_flag;

                webrequest = WebRequest.getData(url);


            } catch (Exception e) {
                System.out.println("SSSSSASFcsfsdgfsrg::" + e);

            }

            return webrequest;
        }

        @Override
        protected void onPostExecute(String jData) {


            try {
                // The ads reply is a single JSON object, unlike the login reply, which is an
                // array.
                JSONObject object = new JSONObject(jData);

                if (object.getString("msg").equals("1")) {
                    Fragment fragment = new AdFragment();

                    FragmentManager fragmentManager = getFragmentManager();
                    // No back-stack entry is added, so the back key does not remove the ad.
                    fragmentManager.beginTransaction()
                            .replace(R.id.signin_frame, fragment)
                            .commit();

                }


            } catch (Exception e) {

            }
        }
    }
}
