/*
 * Shows an expandable account-settings list with two groups: group 0 opens a form to change the
 * account email, and group 1 opens a form to change the password. Header titles come from a list,
 * child strings come from a map keyed by title, and the font and messages follow the stored "lang"
 * preference. Each form's button checks that two confirmation fields match, then starts an
 * AsyncTask that sends the user id and credentials through WebRequest.getData and parses a JSON
 * array reply. A successful email change saves the new address to preferences and restarts the
 * Password_Login activity.
 */
package social_code.codaty.Adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

import social_code.codaty.Application.QRCodeApp;
import social_code.codaty.JSON.WebRequest;
import social_code.codaty.Password_Login;
import social_code.codaty.R;

public class Password_Login_Adapter extends BaseExpandableListAdapter{

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;
    public static final  String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    String usrEmail;
    String language;

    /**
     * email is set by changeEmail's doInBackground and read again in its onPostExecute to save it;
     * this hand-off relies on onPostExecute running only after doInBackground returns.
     */
    String email,Spassword;

    String fontPath = "fonts/DroidKufi-Regular.ttf";
    String fontPath1 = "fonts/Roboto-Black.ttf";
    Typeface tf;

    public Password_Login_Adapter(Context context, List<String> listDataHeader,
                         HashMap<String, List<String>> listChildData){
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;

        sharedpreferences = _context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // The address shown in the email form is read here once, at construction, so it reflects
        // preferences as they were when the adapter was built.
        usrEmail = sharedpreferences.getString("email", null);
        language = sharedpreferences.getString("lang", null);

        // Only "ar" and "en" load a font; for any other value tf stays null and that null is what
        // every setTypeface call receives.
        if(language.equals("ar")) {
            tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        }else if(language.equals("en")){
            tf = Typeface.createFromAsset(context.getAssets(), fontPath1);
        }
    }
    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each header title must be a key of the child map, since the looked-up list's size is
        // read directly.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the child position, so they repeat across groups; hasStableIds
        // returning false tells the list not to rely on ids staying the same.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Every call inflates a new header and ignores the recycled view; positions other than 0
        // and 1 match no case, so convertView is returned exactly as passed in.
        String headerTitle = (String) getGroup(groupPosition);

        ImageView img;

        switch (groupPosition) {
            case 0:
                if(isExpanded){

                    LayoutInflater infalInflater = (LayoutInflater) this._context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    convertView = infalInflater.inflate(R.layout.password_login_head, null);

                    TextView lblListHeader = (TextView) convertView.findViewById(R.id.password_login_head_textView);
                    lblListHeader.setTypeface(tf);

                    img = (ImageView) convertView.findViewById(R.id.password_login_head_imageView);

                    lblListHeader.setText(headerTitle);

                    // Both branches set the same drawable, so the expanded icon does not depend on
                    // language except that a value other than "en" or "ar" sets no icon.
                    if(language.equals("en")){
                        img.setBackgroundResource(R.drawable.open);
                    }else if(language.equals("ar")){
                        img.setBackgroundResource(R.drawable.open);
                    }
                }else{
                    LayoutInflater infalInflater = (LayoutInflater) this._context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    convertView = infalInflater.inflate(R.layout.password_login_head, null);

                    TextView lblListHeader = (TextView) convertView.findViewById(R.id.password_login_head_textView);
                    lblListHeader.setTypeface(tf);

                    ImageView img1 = (ImageView) convertView.findViewById(R.id.password_login_head_imageView);

                    lblListHeader.setText(headerTitle);

                    // When collapsed, English headers show close1 and Arabic headers show
                    // left_arrow; other languages get no icon.
                    if(language.equals("en")){
                        img1.setBackgroundResource(R.drawable.close1);
                    }else if(language.equals("ar")){
                        img1.setBackgroundResource(R.drawable.left_arrow);
                    }
                }
                break;
            case 1:
                if(isExpanded){

                    LayoutInflater infalInflater = (LayoutInflater) this._context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    convertView = infalInflater.inflate(R.layout.password_login_head, null);

                    TextView lblListHeader = (TextView) convertView.findViewById(R.id.password_login_head_textView);
                    lblListHeader.setTypeface(tf);

                    img = (ImageView) convertView.findViewById(R.id.password_login_head_imageView);

                    lblListHeader.setText(headerTitle);
                    // Unlike group 0, the expanded icon here is set without checking the language.
                    img.setBackgroundResource(R.drawable.open);
                }else{
                    LayoutInflater infalInflater = (LayoutInflater) this._context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    convertView = infalInflater.inflate(R.layout.password_login_head, null);

                    TextView lblListHeader = (TextView) convertView.findViewById(R.id.password_login_head_textView);
                    lblListHeader.setTypeface(tf);

                    ImageView img1 = (ImageView) convertView.findViewById(R.id.password_login_head_imageView);

                    lblListHeader.setText(headerTitle);

                    if(language.equals("en")){
                        img1.setBackgroundResource(R.drawable.close1);
                    }else if(language.equals("ar")){
                        img1.setBackgroundResource(R.drawable.left_arrow);
                    }
                }
                break;
        }
        return convertView;


        }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
       final String child = (String) getChild(groupPosition, childPosition);

        // Group 0 gets the email form and group 1 the password form; each call inflates a new
        // child layout and attaches a new click listener to its button.
        switch (groupPosition) {
            case 0:
                LayoutInflater l = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = l.inflate(R.layout.password_login_child1, null);

                // As read in the click handler, e1 holds the current password, e2 the new email
                // and e3 its confirmation.
                final EditText e1, e2, e3;
                e1 = (EditText) convertView.findViewById(R.id.password_login_child1_editText1);
                e2 = (EditText) convertView.findViewById(R.id.password_login_child1_editText2);
                e3 = (EditText) convertView.findViewById(R.id.password_login_child1_editText3);

                TextView email = (TextView) convertView.findViewById(R.id.pasLoginChild_emailTextView);

                e1.setTypeface(tf);
                e2.setTypeface(tf);
                e3.setTypeface(tf);
                email.setTypeface(tf);

                Button b1 = (Button) convertView.findViewById(R.id.password_login_child1_button);

                email.setText(usrEmail);

                   b1.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {

                           final ArrayList<String>ss1 = new ArrayList<>();
                           // The user id is read at click time, not at construction, with a fixed
                           // fallback when none is stored.
                           String userId = sharedpreferences.getString("userId","75");

                           String password  = e1.getText().toString();
                           String email = e2.getText().toString();
                           String conf_email= e3.getText().toString();

                           // Order matters: changeEmail reads index 0 as user id, 1 as password
                           // and 2 as email, so the password is added before the email is checked.
                           ss1.add(userId);
                           ss1.add(password);

                           if(email.equals(conf_email)){
                               ss1.add(email);
                               new changeEmail().execute(ss1);
                           }else{
                               Toast.makeText(_context,"Email Missmatching!!!",Toast.LENGTH_LONG).show();
                           }
                       }
                   });



                break;
            case 1:
                LayoutInflater l1 = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = l1.inflate(R.layout.password_login_child2, null);

                // e4 holds the current password, e5 the new one and e6 its confirmation.
                final EditText e4, e5, e6;
                e4 = (EditText) convertView.findViewById(R.id.password_login_child2_editText1);
                e5 = (EditText) convertView.findViewById(R.id.password_login_child2_editText2);
                e6 = (EditText) convertView.findViewById(R.id.password_login_child2_editText3);

                e4.setTypeface(tf);
                e5.setTypeface(tf);
                e6.setTypeface(tf);

                Button b2 = (Button) convertView.findViewById(R.id.password_login_child2_button);

                b2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final ArrayList<String>ss2 = new ArrayList<>();

                        String userId = sharedpreferences.getString("userId","75");

                        String current_pass  = e4.getText().toString();
                        String new_pass = e5.getText().toString();
                        String conf_pass= e6.getText().toString();

                        // Same order as the email form: changePassword reads index 0 as user id, 1
                        // as current password and 2 as new password.
                        ss2.add(userId);
                        ss2.add(current_pass);

                        // A mismatch such as "abc1" against "abc2" only shows a toast; no task is
                        // started.
                        if(new_pass.equals(conf_pass)){
                            ss2.add(new_pass);
                            new changePassword().execute(ss2);
                        }else{
                            Toast.makeText(_context,"Password Missmatching!!!",Toast.LENGTH_LONG).show();
                        }
                    }
                });


                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * onPreExecute shows a cancelable progress dialog on the UI thread. doInBackground sends the
     * request and returns the raw reply text. onPostExecute dismisses the dialog and turns the
     * reply's msg code into a toast.
     */
    private class changePassword extends AsyncTask<ArrayList<String>, String, String > {

        /**
         * Returned unchanged if encoding or the request throws, since the exception is swallowed;
         * that text is not a JSON array, so onPostExecute's parse fails and no toast is shown.
         */
        String result= "Pending";
        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(_context);

            // The dialog message is set only for "en" and "ar"; any other language shows the
            // dialog without text.
            if(language.equals("en")){
                pDialog.setMessage("Please Wait....");
            }else if(language.equals("ar")){
                pDialog.setMessage("أرجو الإنتظار....");
            }

            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @SafeVarargs
        @Override
        protected final String doInBackground(ArrayList<String>... params) {
            ArrayList<String> passed = params[0];

            String userid = passed.get(0);
            String current_pass = passed.get(1);
            String new_pass = passed.get(2);



            try {
                List<NameValuePair> params1 = new ArrayList<>();
                params1.add(new BasicNameValuePair("uid", userid));
                params1.add(new BasicNameValuePair("pwd", current_pass));
                params1.add(new BasicNameValuePair("newpwd", new_pass));
                // Each value is URL-encoded as UTF-8, so a password like "a b&c" is sent as
                // "a+b%26c" and cannot break the query into extra parameters.
                String url ="http://service.example/api/change_password.php?userid="+URLEncoder.encode(userid, "UTF-8")
                        +"&oldpsss="+URLEncoder.encode(current_pass, "UTF-8")+"&pwd="+URLEncoder.encode(new_pass, "UTF-8");


                result = WebRequest.getData(url);
            } catch (Exception e) {
            }

            return result;
        }


        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();

            try{

                // The reply must be a JSON array whose first object has a "msg" string; "1" means
                // changed and "2" means wrong credentials, and any other code or a parse failure
                // shows nothing.
                JSONArray jArray = new JSONArray(s);

                String status =jArray.getJSONObject(0).getString("msg");

                if(status.equals("1")) {

                    if (language.equals("en")) {
                        QRCodeApp.showAToast("Password Changed Successfully!!!");
                    } else if (language.equals("ar")) {
                        QRCodeApp.showAToast("تم تغيير الرقم السري بنجاح");

                    }
                }else if(status.equals("2")){
                    if (language.equals("en")) {
                        QRCodeApp.showAToast("Email Or Password is Incorrect!!!");
                    }else if(language.equals("ar")) {
                        Toast.makeText(_context," إسم  المستخدم أو الرقم  السري غير صحيح", Toast.LENGTH_LONG).show();
                    }
                }
            }catch(Exception e){
            }
            // The raw reply is printed whatever the outcome, including after a parse failure.
            System.out.println("BDJBSDJBD::"+s);
        }

    }

    /**
     * Same three-step flow as changePassword, but it targets the email endpoint and reads "1" as
     * success and "0" as wrong credentials.
     */
    private class changeEmail extends AsyncTask<ArrayList<String>, String, String > {

        String result= "";
        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(_context);

            if(language.equals("en")){
                pDialog.setMessage("Please Wait....");
            }else if(language.equals("ar")){
                pDialog.setMessage("أرجو الإنتظار....");
            }

            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @SafeVarargs
        @Override
        protected final String doInBackground(ArrayList<String>... params) {
            ArrayList<String> passed = params[0];

            String userid = passed.get(0);
            String password = passed.get(1);
            // Written to the adapter's email field rather than a local so onPostExecute can save
            // the same address after the request.
            email = passed.get(2);


            try {
                // The query sends the email before the password, unlike the form's order; both
                // values are URL-encoded the same way as in changePassword.
                String urll="http://service.example/api/change_email.php?userid="+URLEncoder.encode(userid, "UTF-8")
                        +"&email="+URLEncoder.encode(email, "UTF-8")+"&pwd="+URLEncoder.encode(password, "UTF-8");
                result = WebRequest.getData(urll);

            } catch (Exception e) {
            }

            return result;
        }


        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();

            try{

                JSONArray jArray = new JSONArray(s);

                String msg =jArray.getJSONObject(0).getString("msg");

                // On success the new address is stored under both "userEmail" and "email". commit
                // writes synchronously before Password_Login starts, so the new screen's adapter
                // reads the updated "email". The cast in finish requires _context to be an
                // Activity.
                if(msg.equals("1")){

                    if(language.equals("en")){
                        QRCodeApp.showAToast("Email Changed Successfully!!!");
                    }else if(language.equals("ar")){
                        QRCodeApp.showAToast("عنوان البريد الإلكتروني تغيرت بنجاح");
                    }

                    editor.putString("userEmail",email);
                    editor.putString("email",email);
                    editor.commit();

                    Intent i = new Intent(_context,Password_Login.class);
                    _context.startActivity(i);
                    ((Activity) _context).finish();
                }else if(msg.equals("0")){

                    if(language.equals("en")){
                        QRCodeApp.showAToast("Email Or Password is Incorrect!!!");
                    }else if(language.equals("ar")){
                        Toast.makeText(_context," إسم  المستخدم أو الرقم  السري غير صحيح",Toast.LENGTH_LONG).show();
                    }

                }
            }catch(Exception e){
            }

            // The raw reply is logged after handling, including when the parse fails.
            System.out.println("BDJBSDJBD::"+s);
        }

    }
}
