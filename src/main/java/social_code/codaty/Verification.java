/*
 * Password-reset screen that takes a verification code and a new password typed twice, and sends
 * the code and password to the reset service when the two passwords match. onCreate stores this
 * screen's ad flag, applies the saved language as the locale before inflating the layout, starts
 * add_ad, and sets fonts for "ar" or "en". add_ad places an AdFragment in verification_adLayout
 * when the ads service returns msg "1". Verification_Code shows a progress dialog and sends the
 * URL-encoded values off the UI thread. A reply whose first array element has msg "1" opens
 * SigninPage, while any other msg or a parse failure shows an unsuccessful toast.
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

public class Verification extends AppCompatActivity {

    Button b;
    EditText verificationField, newPasswordField, confirmPasswordField;
    /**
     * These three strings are set on the UI thread by the verify click handler just before
     * Verification_Code starts, and are read by its background step.
     */
    String verificationCode;
    String newPassword;
    String confirmPassword;
    TextView verify1, verify2, verify3, verify4;
    ImageView close;

    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences.Editor editor;

    Typeface arabicTypeface;
    Typeface englishTypeface;
    String arabicFontPath = "fonts/DroidKufi-Regular.ttf";
    String englishFontPath = "fonts/Roboto-Black.ttf";

    String language;

    /**
     * Identifies this screen to the ads service, so add_ad sends "flag=14". SigninPage uses 15.
     */
    int ad_flag = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedpreferences = getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Falls back to "en" when no language has been chosen.
        language = sharedpreferences.getString("lang", "en");

        editor.putInt("ad_flag",ad_flag);
        editor.commit();



        // Applied before setContentView so the layout inflates with the chosen locale's resources.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_verification);



        // Started after setContentView so verification_adLayout exists when the ad fragment is
        // inserted.
        new add_ad().execute();


        arabicTypeface = Typeface.createFromAsset(getAssets(), arabicFontPath);
        englishTypeface = Typeface.createFromAsset(getAssets(), englishFontPath);

        verify1 = (TextView) findViewById(R.id.verify1);
        verify2 = (TextView) findViewById(R.id.verify2);
        verify3 = (TextView) findViewById(R.id.verify3);
        verify4 = (TextView) findViewById(R.id.verify4);

        verificationField = (EditText) findViewById(R.id.editText_verification);
        newPasswordField = (EditText) findViewById(R.id.editText_newpwd);
        confirmPasswordField = (EditText) findViewById(R.id.editText_confirmpwd);

        // Only "ar" and "en" set a typeface. Any other value leaves the layout fonts.
        if (language.equals("ar")) {
            verify1.setTypeface(arabicTypeface);
            verify2.setTypeface(arabicTypeface);
            verify3.setTypeface(arabicTypeface);
            verify4.setTypeface(arabicTypeface);

            verificationField.setTypeface(arabicTypeface);
            newPasswordField.setTypeface(arabicTypeface);
            confirmPasswordField.setTypeface(arabicTypeface);

        } else if (language.equals("en")) {


            verify1.setTypeface(englishTypeface);
            verify2.setTypeface(englishTypeface);
            verify3.setTypeface(englishTypeface);
            verify4.setTypeface(englishTypeface);
            verificationField.setTypeface(englishTypeface);
            newPasswordField.setTypeface(englishTypeface);
            confirmPasswordField.setTypeface(englishTypeface);

        }

        close = (ImageView) findViewById(R.id.changeLang_close_imageView);
        // Closing only finishes this screen, returning to whatever started it.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        b = (Button) findViewById(R.id.button_verify);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificationCode = verificationField.getText().toString();
                newPassword = newPasswordField.getText().toString();
                confirmPassword = confirmPasswordField.getText().toString();

                // Only the two password fields are compared, so equal values, including two blank
                // ones, start the request. A mismatch with a language other than "en" or "ar"
                // shows nothing.
                if (newPassword.equals(confirmPassword)) {
                    new Verification_Code().execute();
                } else if (language.equals("en")) {
                    Toast.makeText(getApplicationContext(), "Password does not match!!!", Toast.LENGTH_LONG).show();
                } else if (language.equals("ar")) {
                    Toast.makeText(getApplicationContext(), "لا تطابق كلمة المرور !!!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void preventclicks(View view){

    }


    private class Verification_Code extends AsyncTask<String, String, String> {

        /**
         * A new dialog is created for each task run and dismissed in that run's onPostExecute.
         */
        private ProgressDialog dialog;

        /**
         * Remains null if encoding or the request throws, and is returned as is.
         */
        String webrequest;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(Verification.this);
            if (language.equals("en")) {
                dialog.setMessage("Please Wait....");
            } else if (language.equals("ar")) {
                dialog.setMessage("أرجو الإنتظار....");
            }
            dialog.setIndeterminate(false);
            dialog.setCancelable(true);
            dialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Code and password are URL-encoded as UTF-8 so characters such as '&' or spaces
                // stay inside their parameter.
                String url = "http://qrservice.example/api/reset_password.php?code=" + URLEncoder.encode(verificationCode, "UTF-8")
                        + "&pwd=" + URLEncoder.encode(newPassword, "UTF-8");
                webrequest = WebRequest.getData(url);

            } catch (Exception e) {
                System.out.println("ghghghghjkl" + e);
            }


            return webrequest;
        }

        @Override
        public void onPostExecute(String result) {
            // Dismissed first, so the dialog closes on every outcome, including a parse failure.
            dialog.dismiss();

            try {

                JSONArray jsonArray = new JSONArray(result);
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                String status = jsonObject.getString("msg");

                // On "1" SigninPage is opened without finishing this screen, so back returns here.
                if (status.equals("1")) {
                    Intent intent = new Intent(getApplicationContext(), SigninPage.class);
                    startActivity(intent);

                }else {
                    // Any msg other than "1" counts as failure. This toast is English only.
                    Toast.makeText(getApplicationContext(), "Password Change Unsuccessful", Toast.LENGTH_LONG).show();

                }

            } catch (Exception e) {
                // Any exception while parsing the reply gives the same failure toast as a rejected
                // code.
                Toast.makeText(getApplicationContext(), "Password Change Unsuccessful", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Same ad lookup as in SigninPage, but it fills this screen's verification_adLayout container.
     */
    private class add_ad extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String webrequest = null;
            try {
                String url = "http://qrservice.example/api/ads.php?flag="+ad_flag;

                webrequest = WebRequest.getData(url);


            } catch (Exception e) {
                System.out.println("SSSSSASFcsfsdgfsrg::"+e);

            }

            return webrequest;
        }

        @Override
        protected void onPostExecute(String jData) {


            try {
                // The ads reply is parsed as a single JSON object.
                JSONObject object = new JSONObject(jData);

                if(object.getString("msg").equals("1")){
                    Fragment fragment = new AdFragment();

                    FragmentManager fragmentManager = getFragmentManager();
                    // No back-stack entry is added, so the ad stays when the back key is pressed.
                    fragmentManager.beginTransaction()
                            .replace(R.id.verification_adLayout, fragment)
                            .commit();

                }


            } catch (Exception e) {

            }
        }
    }
}
