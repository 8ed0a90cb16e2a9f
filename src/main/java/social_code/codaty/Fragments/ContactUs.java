/*
 * Builds the contact screen: it reads the saved language from the "MyPrefs" preferences, stores
 * this screen's ad flag, applies the language as the default locale and picks a typeface, then
 * inflates the form. It starts two background requests, one for the ad status and one for the
 * contact title and description. A submit click URL-encodes the five inputs into fields shared
 * with submitForm, checks that the four mandatory ones are filled, and sends them as query
 * parameters. The reply shows a success toast and clears the form, or shows a failure toast. Only
 * "en" and "ar" get a font and messages; any other language leaves tf unset and shows no text for
 * them.
 */
package social_code.codaty.Fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import social_code.codaty.Application.QRCodeApp;
import social_code.codaty.JSON.WebRequest;
import social_code.codaty.R;

public class ContactUs extends Fragment {
    TextView address,address0;
    TextView contact1,contact2,contact3,contact4,contact5,contact6;
    EditText name,email,num,sub,msg;
    Button submit;
    /**
     * The click listener writes these raw and encoded values and submitForm.doInBackground reads
     * them on a worker thread, so they must be set before submitForm is executed.
     */
    String rawName,encodedName;
    String rawEmail, encodedEmail;
    String rawNumber, encodedNumber;
    String rawSubject, encodedSubject;
    String rawMessage, encodedMessage;

    String fontPath = "fonts/DroidKufi-Regular.ttf";
    String fontPath1 = "fonts/Roboto-Black.ttf";
    Typeface tf;
    String language;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences.Editor editor;
    /**
     * The value 7 identifies this screen both in the preferences, under "ad_flag", and in the ads
     * query.
     */
    int ad_flag=7;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
                getActivity().MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // Falls back to "en" when no language was ever saved; the value decides the locale, the
        // font and which message strings appear.
        language=sharedpreferences.getString("lang","en");
        // commit() writes the flag to storage synchronously before the ad request starts.
        editor.putInt("ad_flag",ad_flag);
        editor.commit();
        // The ad request runs alongside the rest of the setup; its result later replaces the view
        // with id contact_frame.
        new add_ad().execute();

        // Locale.setDefault changes the process-wide default, and updateConfiguration makes the
        // activity's resources resolve for this language; both happen before inflation so the
        // layout picks up the localized resources.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());

        if(language.equals("ar")){
            tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        }
        else if(language.equals("en")){
            tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath1);
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView=inflater.inflate(R.layout.contact_us,container,false);

        address = (TextView)rootView.findViewById(R.id.contactUs_address);
        address0 = (TextView)rootView.findViewById(R.id.contactUs_address0);
        contact1 = (TextView)rootView.findViewById(R.id.contact1);
        contact2 = (TextView)rootView.findViewById(R.id.contact2);
        contact3 = (TextView)rootView.findViewById(R.id.contact3);
        contact4 = (TextView)rootView.findViewById(R.id.contact4);
        contact5 = (TextView)rootView.findViewById(R.id.contact5);
        contact6 = (TextView)rootView.findViewById(R.id.contact6);

        name = (EditText) rootView.findViewById(R.id.contactUs_name_editText);
        email = (EditText) rootView.findViewById(R.id.contactUs_email_editText);
        num = (EditText) rootView.findViewById(R.id.contactUs_number_editText);
        sub = (EditText) rootView.findViewById(R.id.contactUs_subject_editText);
        msg = (EditText) rootView.findViewById(R.id.contactUs_message_editText);
        submit = (Button) rootView.findViewById(R.id.contactUs_submit_editText);

        // The chosen typeface goes on every text view and input but not on the submit button.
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

        // This runs only after address and address0 are looked up, because its onPostExecute
        // writes to them.
        new getDetails().execute();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Encoding keeps separators out of the query, e.g. "a b&c" becomes "a+b%26c", so a
                // value cannot add or split parameters.
                try {
                    rawName = name.getText().toString();
                    encodedName = URLEncoder.encode(rawName, "UTF-8");
                    rawEmail = email.getText().toString();
                    encodedEmail = URLEncoder.encode(rawEmail, "UTF-8");
                    rawNumber = num.getText().toString();
                    encodedNumber = URLEncoder.encode(rawNumber, "UTF-8");
                    rawSubject = sub.getText().toString();
                    encodedSubject = URLEncoder.encode(rawSubject, "UTF-8");
                    rawMessage = msg.getText().toString();
                    encodedMessage = URLEncoder.encode(rawMessage, "UTF-8");
                } catch (Exception e){
                }
                // An empty input encodes to an empty string, so this tests for blank fields; the
                // phone number is optional, and a single space encodes to "+" and passes.
                if(encodedName.equals("")||encodedEmail.equals("")||encodedSubject.equals("")||encodedMessage.equals("")){
                    if(language.equals("en")){
                        QRCodeApp.showAToast("Please fill mandatory fields!!!");
                    }else if(language.equals("ar")){
                        QRCodeApp.showAToast("يرجى ملء الحقول الإلزامية");
                    }
                 }else{
                    // Each click creates a new task because an AsyncTask instance can be executed
                    // only once.
                    new submitForm().execute();
                }
            }
        });

        return rootView;
    }

    // Shows an ad in this screen's frame when the server enables one for its flag
    private class add_ad extends AsyncTask<String, String, String>{

        @Override
        protected String doInBackground(String... params) {
            // Stays null if the request throws; the JSON parse in onPostExecute then fails and its
            // catch leaves the screen as it is.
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
                // Expects an object with a "msg" key; only "1" shows the ad, and any other value
                // or unparseable reply does nothing.
                JSONObject jobj=new JSONObject(s);
                String ad_status=jobj.getString("msg");
                if(ad_status.equals("1")){
                    Fragment f2 = new AdFragment();
                    FragmentManager fragmentManager2 = getFragmentManager();
                    fragmentManager2.beginTransaction().replace(R.id.contact_frame, f2).commit();
                }

            }catch (Exception e){
            }

        }

    }

    private class submitForm extends AsyncTask<String, String, String>{
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(getActivity());
            if(language.equals("en")){
                pDialog.setMessage("Please Wait....");
            }else if(language.equals("ar")){
                pDialog.setMessage("أرجو الإنتظار....");
            }
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {

            String s= null;
            try {

                // Parameters go in the order name, email, number, subject, message, each already
                // URL-encoded by the click listener.
                String url = "http://qrcodes.example/api/feedback.php?name="+encodedName+"&email="+encodedEmail+"&number="
                +encodedNumber+"&subject="+encodedSubject+"&message="+encodedMessage;
                s = WebRequest.getData(url);

            } catch (Exception E) {
            }
            return s;
        }
        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();
            try {

                // The reply must be an array whose first object holds "msg": "1" means success and
                // "2" means failure, and any other value shows nothing. A non-array, empty array
                // or null reply throws and falls into the failure toast.
                JSONArray jarray = new JSONArray(s);

                JSONObject jobj = jarray.getJSONObject(0);

                String status=jobj.getString("msg");

                if(status.equals("1")){
                    if(language.equals("en")){
                        Toast.makeText(getActivity().getApplicationContext(), "Your Feedback has submitted succeffully!!!", Toast.LENGTH_LONG).show();
                    }else if(language.equals("ar")){
                        Toast.makeText(getActivity().getApplicationContext(), "شكرا لك ، تم إرسال طلبك", Toast.LENGTH_LONG).show();
                    }
                    // The inputs are cleared only on success, so after a failure the user can
                    // resend without retyping.
                    name.setText("");
                    email.setText("");
                    num.setText("");
                    sub.setText("");
                    msg.setText("");

                }else if(status.equals("2")){
                    showNotSubmitted();

                }

            }catch (Exception e){
                showNotSubmitted();
            }


        }

        /**
         * Shared by the "2" status and the parse-failure path; like the other messages it shows
         * nothing for languages other than "en" and "ar".
         */
        private void showNotSubmitted() {
            if(language.equals("en")){
                Toast.makeText(getActivity().getApplicationContext(), "Your Feedback has not submitted succeffully!!!", Toast.LENGTH_LONG).show();
            }else if(language.equals("ar")){
                Toast.makeText(getActivity().getApplicationContext(), "لم تقدم ملاحظات بنجاح !!!", Toast.LENGTH_LONG).show();
            }
        }

    }

    private class getDetails extends AsyncTask<String, String, String>{
        String result;


        @Override
        protected String doInBackground(String... params) {

            String s = null;
            try {

                String url = "http://qrcodes.example/api/contact.php";
                s = WebRequest.getData(url);
            }catch (Exception E){
                System.out.println("SSSSSASFcsfsdgfsrg::"+E);
            }
            return s;
        }
        @Override
        protected void onPostExecute(String s) {
            try {
                // All four keys must be present; a missing one throws before any setText, so
                // neither view changes.
                JSONObject jobj=new JSONObject(s);
                    String Stitle = jobj.getString("title");
                    String Sdescr = jobj.getString("description");
                    String Stitle_ar = jobj.getString("title_ar");
                    String Sdescr_ar = jobj.getString("description_ar");
                    // address0 receives the title and address the description, in the language's
                    // own variant.
                    if(language.equals("en")){
                        address0.setText(Stitle);
                        address.setText(Sdescr);
                    }else if(language.equals("ar")){
                        address.setText(Sdescr_ar);
                        address0.setText(Stitle_ar);
                    }

            }catch (Exception e){
                System.out.println("SSSSSASFcsfsdgfsrg::"+e);
            }
        }

    }
}
