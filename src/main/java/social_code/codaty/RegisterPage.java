/*
 * Runs the sign-up screen. On creation it reads the saved language from the MyPrefs preferences,
 * stores this screen's ad_flag there, applies the locale and a matching font, and starts a
 * background ad lookup. The register button copies the three fields into Semail, Spass and
 * Sconf_pass, which validation() and the getRegistered task then read. Only when all are filled,
 * the email matches the pattern and the passwords agree does getRegistered call the register
 * endpoint. Its reply either saves a logged-in profile and opens StartNow or reports a taken
 * email.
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
import android.text.TextUtils;
import android.util.Patterns;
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

public class RegisterPage extends AppCompatActivity {

    TextView register;
    Button button;
    EditText email,pass,conf_pass;
    ImageView close;
    String Semail,Spass,Sconf_pass,language;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    boolean email_valid;
    /**
     * Preferences file name; RegisterpageVerification opens a file with the same name, so values
     * written here are visible there.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    private ProgressDialog pDialog;
    Typeface tf,tf1;
    String fontPath = "fonts/DroidKufi-Regular.ttf";
    String fontPath1="fonts/Roboto-Black.ttf";
    /**
     * Written to preferences under "ad_flag" in onCreate and sent by add_ad as the flag query
     * parameter.
     */
    int ad_flag=11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws, so this and
        // the fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);


        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();


        // Falls back to "en" when no language was saved. Only "ar" and "en" select a font and a
        // toast text; any other value leaves default fonts and shows no toasts.
        language=sharedpreferences.getString("lang","en");

        editor.putInt("ad_flag",ad_flag);
        editor.commit();


        // The locale is applied before setContentView so the inflated layout picks up resources
        // for the chosen language.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        tf = Typeface.createFromAsset(getAssets(), fontPath);
        tf1 = Typeface.createFromAsset(getAssets(), fontPath1);

        setContentView(R.layout.activity_register_page);

        //ad

        new add_ad().execute();


        register=(TextView)findViewById(R.id.registertxtt);
        Button button=(Button) findViewById(R.id.register_button);
        close=(ImageView) findViewById(R.id.register_closeBtn);
        email=(EditText) findViewById(R.id.register_email_editText);
        pass=(EditText) findViewById(R.id.register_password_editText);
        conf_pass=(EditText) findViewById(R.id.register_confirmPass_editText);

        if (language.equals("ar"))
        {
                register.setTypeface(tf);
                email.setTypeface(tf);
                pass.setTypeface(tf);
                conf_pass.setTypeface(tf);
        }
        else if (language.equals("en"))
        {
                register.setTypeface(tf1);
                email.setTypeface(tf1);
                pass.setTypeface(tf1);
                conf_pass.setTypeface(tf1);

        }




        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied into fields because validation() and getRegistered.doInBackground read
                // them instead of taking parameters.
                Semail=email.getText().toString();
                Spass=pass.getText().toString();
                Sconf_pass=conf_pass.getText().toString();

                email_valid=isValidEmail(Semail);

                // Checks run in a fixed order and only the first failure is reported: with email
                // "a@b" and an empty confirm field the user sees the fill-all-fields message, not
                // the email one.
                if (validation())
                {
                    if (email_valid)
                    {
                        if (Spass.equals(Sconf_pass))
                        {
                            new  getRegistered().execute();
                        }else{

                            if (language.equals("en")) {
                                Toast.makeText(getApplicationContext(), "Password does not match!!!", Toast.LENGTH_LONG).show();
                            }
                                else if(language.equals("ar"))
                            {
                                Toast.makeText(getApplicationContext(), "لا تطابق كلمة المرور !!!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else {

                        if (language.equals("en")) {
                            Toast.makeText(getApplicationContext(), "Please enter a valid Email!!!", Toast.LENGTH_LONG).show();
                        }
                            else if(language.equals("ar"))
                        {
                            Toast.makeText(getApplicationContext(), "يرجى إدخال البريد الإلكتروني الصحيح!!!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else
                {
                    if (language.equals("en")) {
                        Toast.makeText(getApplicationContext(), "Please fill all the fields!!!", Toast.LENGTH_LONG).show();
                    }
                        else if(language.equals("ar"))
                    {
                        Toast.makeText(getApplicationContext(), "يرجى تعبئة جميع الحقول !!!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });



    }

    /**
     * True only when none of the three strings is empty; whitespace counts as content, so a single
     * space passes. It must run after the click handler has set the fields, since it dereferences
     * them.
     */
    boolean validation()
    {
        boolean valid=false;

        if (Semail.equals("") || Spass.equals("") || Sconf_pass.equals(""))
        {
            valid=false;
        }
        else
        {
            valid=true;
        }


        return valid;
    }

    public final static boolean isValidEmail(CharSequence target) {
        return TextUtils.isEmpty(target) ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Finishing on every stop means the screen is not kept once something covers it or the app
     * goes to the background; returning shows whatever was underneath.
     */
    @Override
    protected void onStop() {
        super.onStop();

        finish();
    }


    public void preventclicks(View view)
    {

    }


    //Back Button
    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: SigninPage is started explicitly and this screen
        // finished, so back lands on sign-in.
        Intent i = new Intent(this, SigninPage.class);
        startActivity(i);

        finish();
    }

    /**
     * Asks the ads endpoint whether to show an ad for this screen's ad_flag and, on a reply whose
     * msg is "1", places AdFragment into reg_frame.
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
                // A null result makes the JSONObject constructor throw in onPostExecute; the empty
                // catch there leaves the screen without an ad.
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
                    fragmentManager.beginTransaction().replace(R.id.reg_frame, fragment).commit();


                }
            }catch (Exception e )
            {

            }

        }
    }

    /**
     * Runs the sign-up request. onPreExecute shows a cancelable progress dialog held in pDialog,
     * doInBackground sends the stored email and password, and onPostExecute closes the dialog and
     * acts on the first object of the returned JSON array.
     */
    private class getRegistered extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(RegisterPage.this);

            if (language.equals("en")) {
                pDialog.setMessage("Please Wait....");
            }
            else if(language.equals("ar"))
            {
                pDialog.setMessage("أرجو الإنتظار....");
            }

            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Stays null when encoding or the request throws; onPostExecute then fails to parse it
            // and shows the registration-failed toast.
            String backgroundResult = null;

            try {

                String param_url = "http://app.example/api/register.php?email="+URLEncoder.encode(Semail, "UTF-8")+"&password="+URLEncoder.encode(Spass, "UTF-8");

                backgroundResult = WebRequest.getData(param_url);
            } catch (Exception e) {

            }

            return backgroundResult;
        }

        @Override
        protected void onPostExecute(String result) {


            pDialog.dismiss();

            try {

                JSONArray jsonarry=new JSONArray(result);
                JSONObject jobj=jsonarry.getJSONObject(0);

                String status=jobj.getString("msg");
                // Read before the status is checked, so a reply without a userid key throws and
                // ends in the failure toast even when msg is "2".
                String userId=jobj.getString("userid");


                if (status.equals("1"))
                {

                    // A successful sign-up stores the new id and email, blanks the profile fields,
                    // marks the user logged in and sets cntryFlag to 0 in one commit, before the
                    // next screen starts.
                    editor = sharedpreferences.edit();
                    editor.putString("regFlag","1");
                    editor.putString("userId",userId);
                    editor.putString("email", Semail);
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


                    // StartNow receives fragSelect "verificationPage"; this screen finishes so
                    // back does not return to the form.
                    Intent i = new Intent(RegisterPage.this, StartNow.class);
                    i.putExtra("fragSelect","verificationPage");
                    startActivity(i);
                    finish();
                }
                else if(status.equals("2"))
                {
                    if (language.equals("en")) {
                        Toast.makeText(getApplicationContext(), "Email id already Registered!!!", Toast.LENGTH_LONG).show();
                    }
                    else if(language.equals("ar"))
                    {
                        Toast.makeText(getApplicationContext(), "الإيميل او إسم المستخدم موجود مسبقا", Toast.LENGTH_LONG).show();
                    }
                    // Clearing all three fields makes the user retype the passwords as well. A msg
                    // other than "1" or "2" falls through with no message.
                    email.setText("");
                    pass.setText("");
                    conf_pass.setText("");
                }




            } catch (Exception e) {
                if (language.equals("en")) {
                    Toast.makeText(getApplicationContext(), "Registration failed, please try again!!!", Toast.LENGTH_LONG).show();
                }
                else if(language.equals("ar"))
                {
                    Toast.makeText(getApplicationContext(), "فشل التسجيل، يرجى المحاولة مرة أخرى", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

}
