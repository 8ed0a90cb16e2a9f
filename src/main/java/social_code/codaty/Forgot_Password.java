/*
 * Runs the password-reset screen: it takes an email address and asks the server to send a reset,
 * in the language stored under "lang" in shared preferences. onCreate stores this screen's ad id,
 * applies the locale, sets the fonts and starts an ad lookup. The submit button reads the field
 * and starts SendMail. SendMail shows a progress dialog, calls the reset endpoint off the UI
 * thread, then opens Verification on reply "1" or shows an invalid-email toast on "0". Back goes
 * to SigninPage rather than simply closing.
 */
package social_code.codaty;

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
import android.support.v7.app.AppCompatActivity;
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

public class Forgot_Password extends AppCompatActivity {
    /**
     * Looked up only inside the submit click handler, so it is null until the first click.
     */
    EditText edittext;

    ImageView im;
    TextView text1, text2;
    Button submit;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Map and Password_Login open the same preferences file name and read the same "lang" key.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * email is written on the UI thread when submit is clicked and read later in
     * SendMail.doInBackground.
     */
    String email, language;

    String fontPath = "fonts/DroidKufi-Regular.ttf";
    String fontPath1 = "fonts/Roboto-Black.ttf";
    Typeface tf, tf1;


    /**
     * Identifies this screen to the ads endpoint and is also saved under "ad_flag" in onCreate.
     */
    int ad_flag = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        super.onCreate(savedInstanceState);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Falls back to "en" when nothing is stored; any other code gets no font change and no
        // dialog message below.
        language = sharedpreferences.getString("lang", "en");
        editor.putInt("ad_flag", ad_flag);
        // commit writes synchronously, so the ad id is saved before the ad task starts.
        editor.commit();

        // The locale is applied before setContentView so the layout inflates with resources for
        // the stored language.
        Locale locale = new Locale(language); //pass language's code
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_forgot__password);
        // The task's onPostExecute runs on the UI thread only after onCreate returns, so the ad
        // container already exists by then.
        new add_ad().execute();


        tf = Typeface.createFromAsset(this.getAssets(), fontPath);
        tf1 = Typeface.createFromAsset(this.getAssets(), fontPath1);


        text1 = (TextView) findViewById(R.id.forgot_pass_text1);
        text2 = (TextView) findViewById(R.id.forgot_pass_text2);
        // Only "ar" and "en" are handled; any other code keeps the layout's default typeface.
        if (language.equals("ar")) {
            text1.setTypeface(tf);
            text2.setTypeface(tf);
        } else if (language.equals("en")) {
            text1.setTypeface(tf1);
            text2.setTypeface(tf1);
        }

        im = (ImageView) findViewById(R.id.forgotPass_close_imageView);
        im.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        submit = (Button) findViewById(R.id.button_submit);
        if (language.equals("ar")) {
            submit.setTypeface(tf);
        } else if (language.equals("en")) {
            submit.setTypeface(tf1);
        }
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Read at click time so each submit sends the field's current text; an empty field
                // is still sent.
                edittext = (EditText) findViewById(R.id.editText_email);
                email = edittext.getText().toString();
                // A new task is created on each click because an AsyncTask instance can execute
                // only once.
                new SendMail().execute();
            }
        });
    }

    public void preventclicks(View v) {

    }

    @Override
    public void onBackPressed() {
        // Back always opens the sign-in screen and finishes this one instead of returning to the
        // previous screen.
        Intent i = new Intent(Forgot_Password.this, SigninPage.class);
        startActivity(i);
        finish();
    }

    /**
     * Asks the ads endpoint whether this screen shows an ad and, when the reply's "msg" is "1",
     * places AdFragment into forgetPass_adLayout.
     */
    private class add_ad extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stays null if the request throws, which makes the JSON parse in onPostExecute fail
            // so no ad is shown.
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
                            .replace(R.id.forgetPass_adLayout, f2)
                            .commit();
                }
            } catch (Exception e) {

            }

        }
    }

    private class SendMail extends AsyncTask<String, String, String> {
        String result;
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Built in onPreExecute on the UI thread so the dialog is visible before the network
            // call starts.
            dialog = new ProgressDialog(Forgot_Password.this);

            dialog.setIndeterminate(false);

            if (language.equals("en")) {
                dialog.setMessage("Please Wait....");
            }
            else if (language.equals("ar")) {
                dialog.setMessage("أرجو الإنتظار....");
            }
            // Cancelling only closes the dialog; the request keeps running and onPostExecute still
            // acts on the reply.
            dialog.setCancelable(true);
            dialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String url = "http://app-host.example/api/forgot_password.php?email=" + URLEncoder.encode(email, "UTF-8");

                System.out.println("hdsfkjdkfjld" + email);
                result = WebRequest.getData(url);
            } catch (Exception e) {
                System.out.println("hdsfkjdkfjld" + e);
            }
            // Null when the request threw, which sends onPostExecute into its catch branch.
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before parsing so the dialog closes on every outcome, including a
            // malformed reply.
            dialog.dismiss();
            try {

                // The reply must be a JSON array whose first object has "msg"; an empty array or a
                // null reply throws and is only printed.
                JSONArray jsonarray = new JSONArray(s);
                JSONObject object = jsonarray.getJSONObject(0);
                String msg = object.getString("msg");
                System.out.println("Message:::" + msg);
                // "1" opens Verification and leaves this screen in the stack; any value besides
                // "1" or "0" does nothing.
                if (msg.equals("1")) {
                    Intent intent = new Intent(Forgot_Password.this, Verification.class);
                    startActivity(intent);
                } else if (msg.equals("0")) {
                    if (language.equals("en")) {
                        Toast.makeText(getApplicationContext(), "Invalid Email", Toast.LENGTH_LONG).show();
                    }else if (language.equals("ar")) {
                        Toast.makeText(getApplicationContext(), "بريد إلكتروني غير صالح", Toast.LENGTH_LONG).show();
                    }

                }


            } catch (Exception e) {
                System.out.println("Message:::" + e);
            }
        }
    }

}
