/*
 * Shows contact details fetched from the server and sends a feedback form. onCreate inflates the
 * layout, applies the saved "lang" locale, and sets one font on every label and field: Kufi for
 * "ar", Roboto for "en". It then starts getDetails, which fills in the title and description in
 * the matching language. On submit, the five field values are URL-encoded into fields of the
 * activity. If the mandatory ones are non-empty, submitForm builds a GET query from them, shows a
 * progress dialog, and reports success or failure by toast in the current language. Those encoded
 * fields are the state shared between the click handler and submitForm's background request.
 */
package social_code.codaty;

import android.app.Activity;
import android.app.ProgressDialog;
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

import social_code.codaty.Application.QRCodeApp;
import social_code.codaty.JSON.WebRequest;

public class Contactus_Activity extends Activity {

    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    String language;

    String fontPath = "fonts/DroidKufi-Regular.ttf";
    String fontPath1 = "fonts/Roboto-Black.ttf";
    Typeface tf;

    ImageView close;
    TextView address,address0,contact1,contact2,contact3,contact4,contact5,contact6 , heading;
    EditText name,email,num,sub,msg;
    Button submit;
    /**
     * The raw text is kept next to the URL-encoded copies; only the encoded copies go into the
     * request.
     */
    String nameText,emailText,numberText,subjectText,messageText;
    String encodedName,encodedEmail, encodedNumber,encodedSubject, encodedMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // full screen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus_activity);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        language = sharedpreferences.getString("lang","en");

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        // For any language other than "ar" or "en", tf is left unset.
        if(language.equals("ar"))
        {
            tf = Typeface.createFromAsset(getAssets(), fontPath);
        }
        else if(language.equals("en"))
        {
            tf  = Typeface.createFromAsset(getAssets(), fontPath1);
        }
        address = (TextView)findViewById(R.id.contactUs_address);
        address0 = (TextView)findViewById(R.id.contactUs_address0);
        contact1 = (TextView)findViewById(R.id.contact1);
        contact2 = (TextView)findViewById(R.id.contact2);
        contact3 = (TextView)findViewById(R.id.contact3);
        contact4 = (TextView)findViewById(R.id.contact4);
        contact5 = (TextView)findViewById(R.id.contact5);
        contact6 = (TextView)findViewById(R.id.contact6);
        close = (ImageView)findViewById(R.id.feedback_close_imageView);
        name = (EditText)findViewById(R.id.contactUs_name_editText);
        email = (EditText)findViewById(R.id.contactUs_email_editText);
        num = (EditText)findViewById(R.id.contactUs_number_editText);
        sub = (EditText)findViewById(R.id.contactUs_subject_editText);
        msg = (EditText)findViewById(R.id.contactUs_message_editText);
        submit = (Button)findViewById(R.id.contactUs_submit_editText);
        heading = (TextView) findViewById(R.id.contactus1);

        address.setTypeface(tf);
        address0.setTypeface(tf);
        contact1.setTypeface(tf);
        contact2.setTypeface(tf);
        contact3.setTypeface(tf);
        contact4.setTypeface(tf);
        contact5.setTypeface(tf);
        contact6.setTypeface(tf);
        name.setTypeface(tf);
        email.setTypeface(tf);
        num.setTypeface(tf);
        sub.setTypeface(tf);
        msg.setTypeface(tf);
        heading.setTypeface(tf);

        // Details load as soon as the screen opens. The two address views keep their layout text
        // until the response arrives.
        new getDetails().execute();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    nameText = name.getText().toString();
                    // URLEncoder turns spaces into "+" and escapes reserved characters, so "Hi &
                    // bye" becomes "Hi+%26+bye" and cannot split the query string that submitForm
                    // builds.
                    encodedName = URLEncoder.encode(nameText,"UTF-8");

                    emailText = email.getText().toString();
                    encodedEmail = URLEncoder.encode(emailText,"UTF-8");

                    numberText = num.getText().toString();
                    encodedNumber = URLEncoder.encode(numberText,"UTF-8");

                    subjectText = sub.getText().toString();
                    encodedSubject = URLEncoder.encode(subjectText,"UTF-8");

                    messageText = msg.getText().toString();
                    encodedMessage = URLEncoder.encode(messageText,"UTF-8");

                }catch (Exception e)
                {
                }
                // The phone number is optional; name, email, subject and message must be
                // non-empty. Encoding an empty string gives an empty string, so this matches a
                // check on the raw text.
                if(!encodedName.equals("") && !encodedEmail.equals("") && !encodedSubject.equals("") && !encodedMessage.equals(""))
                {
                    new submitForm().execute();
                }
                else
                {
                    // For a language other than "en" or "ar", no warning appears.
                    if(language.equals("en"))
                    {
                        QRCodeApp.showAToast("Please fill mandatory fields!!!");

                    }
                    else if(language.equals("ar"))
                    {
                        QRCodeApp.showAToast("يرجى ملء الحقول الإلزامية");
                    }

                }
            }
        });
    }

    private class getDetails extends AsyncTask<String, String, String> {

        String result;

        @Override
        protected String doInBackground(String... params) {
            String result=null;
            try
            {
                String url="http://app-backend.example/api/contact.php";
                result= WebRequest.getData(url);
            } catch (Exception E) {
                System.out.println("SSSSSASFcsfsdgfsrg::" + E);
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {

            try {
                // Expects one JSON object with title, description, title_ar and description_ar.
                // All four are read before any setText, so a missing key throws, is caught and
                // printed, and leaves both views unchanged.
                JSONObject jobj = new JSONObject(result);

                String Stitle = jobj.getString("title");
                String Sdescr = jobj.getString("description");
                String Stitle_ar = jobj.getString("title_ar");
                String Sdescr_ar = jobj.getString("description_ar");

                // address0 gets the title and address gets the description, in English or Arabic
                // according to the saved language.
                if (language.equals("en")){
                    address0.setText(Stitle);
                    address.setText(Sdescr);

                } else if (language.equals("ar")){
                    address.setText(Sdescr_ar);
                    address0.setText(Stitle_ar);
                }

            }catch (Exception e){
                System.out.println("SSSSSASFcsfsdgfsrg::" + e);
            }
        }
    }

    private class submitForm extends AsyncTask<String, String, String> {
        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is cancelable, so the user can dismiss it, but the request keeps running
            // and onPostExecute still calls dismiss.
            pDialog = new ProgressDialog(Contactus_Activity.this);
            if(language.equals("en"))
            {
                pDialog.setMessage("Please Wait....");
            }else if(language.equals("ar"))
            {
                pDialog.setMessage("أرجو الإنتظار....");
            }

            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            String result=null;
            try {

                // Each value is appended already encoded, so the query stays well formed whatever
                // the user typed. An empty phone number gives "&number=&subject=...".
                String url ="http://app-backend.example/api/" +
                        "feedback.php?name=" + encodedName + "&email=" + encodedEmail + "&number=" + encodedNumber + "&subject=" + encodedSubject + "&message=" + encodedMessage;
                result= WebRequest.getData(url);

            } catch (Exception E)
            {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The dialog is dismissed before parsing, so it closes on every outcome, including
            // those that end in the catch.
            pDialog.dismiss();

            try {

                // The response must be a JSON array whose first object carries "msg". "1" shows
                // the success toast and clears all five fields, "2" shows the failure toast, and
                // any other value shows nothing.
                JSONArray jsonArray= new JSONArray(result);
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                String status = jsonObject.getString("msg");
                if(status.equals("1"))
                {
                    if(language.equals("en"))
                    {
                        Toast.makeText(Contactus_Activity.this, "Your Feedback has submitted succeffully!!!", Toast.LENGTH_LONG).show();

                    }else if(language.equals("ar"))
                    {
                        Toast.makeText(Contactus_Activity.this, "قدم ملاحظاتك بنجاح !!!", Toast.LENGTH_LONG).show();
                    }
                    name.setText("");
                    email.setText("");
                    num.setText("");
                    sub.setText("");
                    msg.setText("");
                }
                else if(status.equals("2"))
                {
                    showNotSubmitted();

                }
            }catch (Exception e){
                // Any exception while parsing, such as an empty array or an unusable result from a
                // failed request, is reported as not submitted.
                showNotSubmitted();
            }

        }

        /**
         * Shows the failure toast in the current language, and nothing if the language is neither
         * "en" nor "ar".
         */
        private void showNotSubmitted()
        {
            if(language.equals("en"))
            {
                Toast.makeText(Contactus_Activity.this, "Your Feedback has not submitted succeffully!!!", Toast.LENGTH_LONG).show();

            }else if(language.equals("ar"))
            {
                Toast.makeText(Contactus_Activity.this, "لم تقدم ملاحظات بنجاح !!!", Toast.LENGTH_LONG).show();
            }
        }
    }

}
