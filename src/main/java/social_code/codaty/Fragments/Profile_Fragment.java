/*
 * Lets the signed-in user edit a profile: name, status, email, website, country, extra phone
 * numbers, social media entries, three visibility switches and a profile picture. Creating the
 * view reads cached values from the MyPrefs preferences and starts five background requests. Their
 * results fill parallel lists, and rows of EditTexts are then built at runtime from those lists.
 * The lists are index-aligned with the et and phnEt arrays, and the save handlers later walk them
 * to build GET query strings for the media titles, the profile fields and the phone numbers. The
 * picture path goes from a chooser dialog to a camera or gallery result, then the system crop
 * activity, then a Base64 POST, each step chained through onActivityResult request codes.
 */
package social_code.codaty.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import social_code.codaty.Adapters.SpinnerAdapter;
import social_code.codaty.Adapters.SpinnerAdapter_Country;
import social_code.codaty.Content;
import social_code.codaty.JSON.JSONParser;
import social_code.codaty.JSON.RequestHandler;
import social_code.codaty.JSON.WebRequest;
import social_code.codaty.Map;
import social_code.codaty.POJO.SpinnerData;
import social_code.codaty.R;
import social_code.codaty.Utils.Utility;

/**
 * Every AsyncTask below is an inner class that reads and writes these fields directly. Their
 * onPostExecute methods run on the main thread, so list updates and row building happen there.
 * Their doInBackground methods read fields to build request URLs.
 */
public class Profile_Fragment extends Fragment {
    public static final String UPLOAD_URL = "http://app-server.example/api/add_profile_pic.php";
    public static final String UPLOAD_KEY = "encoded_string";
    /**
     * Form field name under which UploadImage posts the Base64 picture.
     */
    private static final String UPLOAD_KEY1 = "encoded_string";
    /**
     * Name of the private preferences file that holds the cached profile values, row counters,
     * visibility flags and the user id sent with every request.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    String url;
    Button custmBckgrd;
    LinearLayout ChngBckgrd_saveLayout;
    Button save, save_small;
    LinearLayout.LayoutParams params1, params,params2,params3, phnParams, phnParams2 , phnParams3;
    /**
     * count is the next free slot in et for a social media row, and phnCount is the next free slot
     * in phnEt. showEditTexts and showPhoneNos reset them from preferences, and showText and
     * showPhoneNo advance them by one. countryId holds the spinner position found from a stored
     * country id.
     */
    int id = 0, count, phnCount, countryId;
    Content content;
    ImageView hideEmail, hideGps, hidePhnNo;
    LinearLayout addPhnNoLayout;
    EditText website;
    String UPLOAD_URL1 = "http://app-server.example/api/add_profile_pic.php";
    /**
     * Media ids of the user's social media rows, in the same order as et, so getUrl pairs entry i
     * with et[i]. Loaded entries come from displayMedias, and new ones are appended by the spinner
     * listener. removeMedia never shrinks it, so a removed entry keeps its slot.
     */
    ArrayList<Integer> mediaIdArray;
    /**
     * Media ids of the selectable spinner items, index-aligned with imageArray (logos) and array
     * (titles) as getSpinnerItem fills them.
     */
    ArrayList<Integer> mArray;
    /**
     * Logos of the saved entries, aligned with the dataArray titles and with mediaIdArray;
     * showEditTexts reads all three by the same index.
     */
    ArrayList<String> imageArray2;
    /**
     * Saved numbers and their server ids, aligned with phnEt. A row added by showPhoneNo gets the
     * id "0", which getPhnNoUrl sends for a number not yet stored.
     */
    ArrayList<String> phnNoArray, phnNoIdArray;
    String uploadImage, userId;
    ArrayList<String> dataArray;
    /**
     * Country names in English and Arabic and their ids. getCountry fills them with a placeholder
     * at index 0, so a spinner position indexes all three lists directly.
     */
    ArrayList<String> countryArray, countryArray_Ar, countryIdArray;
    List<EditText> ll;
    /**
     * S-prefixed values are snapshots of the input fields, taken when a save or upload button is
     * pressed and read by the upload tasks. E-prefixed values on the next line are what
     * onCreateView loads from preferences to prefill the form.
     */
    String Scountry, ScountryId, SphnNo, Sname,Slanguage, p_status, Semail, Swebsite, Sstatus, Sname_ar, Sstatus_ar;
    String Ecountry,EcntryId, EphnNo, Eemail, Ewebsite, Ename,Estatus,Estatus_ar, Ename_ar, Ecountry_ar;
    private ProgressDialog pDialog;
    private Uri filePath;
    TextView pname,pstatus,pemail,pphone,pcountry,plink,add_social;
    ImageView iv, addPhnNo;
    EditText status;
    ScrollView sv;
    Bitmap selectedBitmap;
    private Uri filePath1;
    EditText name;
    EditText phnNo, email;
    Button add_gps;
    Button upload_pic;
    Button phnClose;
    SpinnerAdapter_Country adapter;
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;
    ArrayList<SpinnerData> pojoImageArray;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    Button b1, b2;
    private Bitmap bitmap;
    Bitmap bitmap1 , profilepic;
    /**
     * Request code for the crop activity. It differs from the gallery code (1) and the camera code
     * (2), so onActivityResult can tell the three results apart.
     */
    private final int RESULT_CROP = 400;
    String language;
    private int PICK_IMAGE_REQUEST1 = 1 ,PICK_CAMERA = 2;
    Spinner country,add_socialMedia;
    String encodedImage= null ;
    private final int CAMERA_RESULT = 1;
    String select = null;
    Typeface tf;
    private String userChoosenTask;
    ArrayList<String> imageArray;
    ArrayList<String> array;
    int mediaId;
    LinearLayout profile_frag_ll1;
    ImageView testImageView;
    String complicated_url = "";
    String complicated_phone_url = "";
    private int PICK_IMAGE_REQUEST = 1;
    JSONParser jp;
    /**
     * Fixed slots for the social media and phone fields built at runtime. An index of 50 or more
     * throws ArrayIndexOutOfBoundsException, so count and phnCount must stay below 50.
     */
    EditText[] et = new EditText[50];
    EditText [] phnEt = new EditText[50];
    Button btn;
    /**
     * EId is the country spinner position that the spinner listener stores under "_cntry".
     */
    int EId, check = 0;

    /**
     * Arabic-script font, used when the language is "ar"; the next path is the Latin font, used
     * for "en".
     */
    String fontPath = "fonts/DroidKufi-Regular.ttf";
    String fontPath1 = "fonts/Roboto-Black.ttf";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Defaults to the language "en" and the purchase status "0" when these keys are absent.
        language = sharedpreferences.getString("lang","en");
        p_status = sharedpreferences.getString("purchase_status","0");

        // Only "ar" and "en" pick a font. For any other language tf stays null, and the
        // setTypeface calls below receive null.
        if(language.equals("ar")){
            tf = Typeface.createFromAsset(getActivity().getAssets(),fontPath);
        }else if(language.equals("en")){
            tf = Typeface.createFromAsset(getActivity().getAssets(),fontPath1);
        }

        // Overrides the default locale and the base context's resource configuration before the
        // layout is inflated, so resources resolved during inflation follow the stored language
        // rather than the device setting.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());

        final View rootView = inflater.inflate(R.layout.profile_frag, container, false);

        custmBckgrd = (Button)rootView.findViewById(R.id.profile_frag_ChngBckgrd);
        ChngBckgrd_saveLayout = (LinearLayout)rootView.findViewById(R.id.profile_frag_ChngBckgrd_saveLayout);
        save = (Button)rootView.findViewById(R.id.profile_frag_save_button);
        save_small = (Button)rootView.findViewById(R.id.profile_frag_save);
        pname = (TextView)rootView.findViewById(R.id.pname);
        pstatus = (TextView)rootView.findViewById(R.id.pstatus);
        pemail = (TextView)rootView.findViewById(R.id.pemail);
        pphone = (TextView)rootView.findViewById(R.id.pphone);
        pcountry = (TextView)rootView.findViewById(R.id.pcountry);
        plink = (TextView)rootView.findViewById(R.id.plink);
        add_social = (TextView)rootView.findViewById(R.id.add_social);
        sv = (ScrollView)rootView.findViewById(R.id.profileScrollView);
        addPhnNo = (ImageView)rootView.findViewById(R.id.profileEdit_addPhnNo);
        hidePhnNo = (ImageView)rootView.findViewById(R.id.profileEdit_hideBtn);
        hideEmail = (ImageView)rootView.findViewById(R.id.profileEdit_EmailhideBtn);
        hideGps = (ImageView)rootView.findViewById(R.id.profileEdit_gpshideBtn);

        pname.setTypeface(tf);
        pstatus.setTypeface(tf);
        pemail.setTypeface(tf);
        pphone.setTypeface(tf);
        pcountry.setTypeface(tf);
        plink.setTypeface(tf);
        add_social.setTypeface(tf);



        System.out.println("Purchase Status:::"+p_status);
        // A purchase status of "1" shows the layout holding the custom-background button and the
        // small save button, and hides the large save button. "0" does the reverse. Any other
        // value leaves both as the layout defines them.
        if(p_status.equals("1")){
            save.setVisibility(View.GONE);
            ChngBckgrd_saveLayout.setVisibility(View.VISIBLE);
        }else if(p_status.equals("0")){
            ChngBckgrd_saveLayout.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
        }
        jp = new JSONParser();

        imageLoader = ImageLoader.getInstance();
        // Image options shared by the profile picture and every social media logo. Images are
        // cached in memory and on disk, the view is cleared before each load, and the profileview
        // drawable is shown for an empty or failed URL.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.profileview)
                .showImageOnFail(R.drawable.profileview)
                .build();

        // All lists are created before the tasks start, because the tasks' onPostExecute methods
        // append to them and the spinner listeners read them.
        array=new ArrayList<>();
        imageArray=new ArrayList<>();
        mArray=new ArrayList<>();
        mediaIdArray = new ArrayList<>();
        dataArray = new ArrayList<>();
        countryArray = new ArrayList<>();
        countryArray_Ar = new ArrayList<>();
        countryIdArray = new ArrayList<>();
        imageArray2 = new ArrayList<>();
        pojoImageArray = new ArrayList<>();
        phnNoArray = new ArrayList<>();
        phnNoIdArray = new ArrayList<>();

        add_socialMedia = (Spinner)rootView.findViewById(R.id.profile_frag_add_socialMedia_button);
        country = (Spinner)rootView.findViewById(R.id.profile_frag_country_autocomplete_editText);
        upload_pic = (Button)rootView.findViewById(R.id.profile_frag_button);
        add_gps = (Button)rootView.findViewById(R.id.profile_frag_add_gps_button);
        add_gps.setTypeface(tf);
        iv = (ImageView)rootView.findViewById(R.id.profile_frag_imageView);
        status = (EditText)rootView.findViewById(R.id.profile_frag_StatusText);
        name = (EditText)rootView.findViewById(R.id.profile_frag_name_editText);
        phnNo = (EditText)rootView.findViewById(R.id.profile_frag_phnNum_editText);
        email = (EditText)rootView.findViewById(R.id.profile_frag_email_editText);
        website = (EditText)rootView.findViewById(R.id.profile_frag_website_editText);

        if(language.equals("ar")){
            status.setTypeface(tf);
            name.setTypeface(tf);
        }

        profile_frag_ll1 = (LinearLayout)rootView.findViewById(R.id.profile_frag_ll1);
        addPhnNoLayout = (LinearLayout)rootView.findViewById(R.id.profileEdit_phnNoEditText);

        // Read before the tasks are created. If the key is missing, userId is null and the request
        // URLs carry the text "null".
        userId = sharedpreferences.getString("userId",null);

        System.out.println("UserId::::::::"+userId);
        // The five requests run independently and finish in any order. Their onPostExecute methods
        // are posted to the main thread, so none can run before this method returns. That is why
        // the prefill values and layout params assigned further down are already set when
        // showEditTexts, showPhoneNos and getCountry use them.
        new dispProPic().execute();
        new displayMedias().execute();
        new displayPhnNos().execute();
        new getSpinnerItem().execute();
        new getCountry().execute();

        // The English and Arabic branches read the same preference keys and differ only in keeping
        // name and status in the _ar fields. The phone and email hide buttons are shown only when
        // a phone number or an email is stored.
        if(language.equals("en")) {
            Ename = sharedpreferences.getString("name", "");
            Ecountry = sharedpreferences.getString("country_id", "");
            EphnNo = sharedpreferences.getString("phnNo", "");
            Eemail = sharedpreferences.getString("email", "");
            Ewebsite = sharedpreferences.getString("website", "");
            Estatus =sharedpreferences.getString("status","");
            EId = sharedpreferences.getInt("_cntry",0);

            if(EphnNo.equals("")){
                hidePhnNo.setVisibility(View.GONE);
            }else{
                hidePhnNo.setVisibility(View.VISIBLE);
            }

            if(Eemail.equals("")){
                hideEmail.setVisibility(View.GONE);
            }else{
                hideEmail.setVisibility(View.VISIBLE);
            }

            // Each toggle sends the cached status as it stands now and sets the icon at once.
            // Flipping the cached value is left to phnNoHide, after the server answers "1". For
            // example, a cached ph_status of "1" sends "1", turns the icon red and, on success,
            // stores "0", so the next tap sends "0".
            hidePhnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (sharedpreferences.getString("ph_status", "1").equals("1")) {
                        new phnNoHide().execute("1");
                        hidePhnNo.setImageResource(R.drawable.red_circle);
                    } else {
                        new phnNoHide().execute("0");
                        hidePhnNo.setImageResource(R.drawable.green_circle);
                    }
                }
            });

            hideEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (sharedpreferences.getString("eml_status", "1").equals("1")) {
                        new emailHide().execute("1");
                        hideEmail.setImageResource(R.drawable.red_circle);
                    } else {
                        new emailHide().execute("0");
                        hideEmail.setImageResource(R.drawable.green_circle);
                    }
                }
            });

            // Unlike the phone and email toggles, a missing gps_status counts as "0". Before
            // dispProPic has cached a value, the first tap therefore sends "0" and shows green.
            hideGps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (sharedpreferences.getString("gps_status", "0").equals("1")) {
                        new gpsHide().execute("1");
                        hideGps.setImageResource(R.drawable.red_circle);
                    } else {
                        new gpsHide().execute("0");
                        hideGps.setImageResource(R.drawable.green_circle);
                    }
                }
            });

            name.setText(Ename);
            phnNo.setText(EphnNo);
            email.setText(Eemail);
            website.setText(Ewebsite);
            status.setText(Estatus);
            System.out.println("COUNTRY_ID_INTEGER"+EId);
            // The spinner has no adapter yet at this point; getCountry sets the selection again
            // once the country list is loaded.
            country.setSelection(EId);

        }else if(language.equals("ar")) {
            Ename_ar = sharedpreferences.getString("name", "");
            Ecountry = sharedpreferences.getString("country_id", "");
            Estatus_ar = sharedpreferences.getString("status","");
            EphnNo = sharedpreferences.getString("phnNo", "");
            Eemail = sharedpreferences.getString("email", "");
            Ewebsite = sharedpreferences.getString("website", "");
            EId = sharedpreferences.getInt("_cntry",0);
            if(EphnNo.equals("")){
                hidePhnNo.setVisibility(View.GONE);
            }else{
                hidePhnNo.setVisibility(View.VISIBLE);
            }

            if(Eemail.equals("")){
                hideEmail.setVisibility(View.GONE);
            }else{
                hideEmail.setVisibility(View.VISIBLE);
            }

            hidePhnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (sharedpreferences.getString("ph_status", "1").equals("1")) {
                        new phnNoHide().execute("1");
                        hidePhnNo.setImageResource(R.drawable.red_circle);
                    } else {
                        new phnNoHide().execute("0");
                        hidePhnNo.setImageResource(R.drawable.green_circle);
                    }
                }
            });

            hideEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (sharedpreferences.getString("eml_status", "1").equals("1")) {
                        new emailHide().execute("1");
                        hideEmail.setImageResource(R.drawable.red_circle);
                    } else {
                        new emailHide().execute("0");
                        hideEmail.setImageResource(R.drawable.green_circle);
                    }
                }
            });

            hideGps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (sharedpreferences.getString("gps_status", "0").equals("1")) {
                        new gpsHide().execute("1");
                        hideGps.setImageResource(R.drawable.red_circle);
                    } else {
                        new gpsHide().execute("0");
                        hideGps.setImageResource(R.drawable.green_circle);
                    }
                }
            });



            name.setText(Ename_ar);
            phnNo.setText(EphnNo);
            email.setText(Eemail);
            website.setText(Ewebsite);
            status.setText(Estatus_ar);
            country.setSelection(EId);
        }

        // Converts 40 dp and 15 dp to pixels for the row height and the close-button height. At a
        // density of 2.0 these are 80 px and 30 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int heightClose = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());


        // These params objects are shared by every row built at runtime. In a social media row the
        // logo, text field and close button get width weights of 1.1, 8 and 0.5; phone rows use 7
        // and 0.4. params1 uses a raw height of 85 px, not a converted dp value.
        params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 8);
        phnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 7);
        params1 = new LinearLayout.LayoutParams( 0, 85, 1.1f);
        params2=new LinearLayout.LayoutParams(0,heightClose,0.5f );
        phnParams2=new LinearLayout.LayoutParams(0,heightClose,0.4f );
        params3 = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, height);
        phnParams3 = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.CENTER;
        phnParams.gravity = Gravity.CENTER;
        params2.gravity=Gravity.CENTER;
        phnParams2.gravity=Gravity.CENTER;
        params1.gravity = Gravity.CENTER;
        params.setMargins(15, 5, 5, 5);
        phnParams.setMargins(0, 5, 5, 5);
        params1.setMargins(0,0,0,0);
        params2.setMargins(13,0,0,0);
        phnParams2.setMargins(0,0,0,0);
        // The phone close button's gap is set as a start margin, so it follows layout direction.
        // The social media close button uses a fixed left margin.
        phnParams2.setMarginStart(13);
        params3.setMargins(0,0,0,5);
        phnParams3.setMargins(0,5,0,5);
        id = count;

        addPhnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPhoneNo();

            }
        });

        add_socialMedia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the resting selection. Choosing any other item first resets the
                // spinner to 0, which fires this listener again with 0 and is skipped, so the same
                // item can be picked twice. showText receives position + 1 and subtracts 1 again.
                // For position 3 the row shows imageArray.get(3), and mArray.get(3) is appended to
                // mediaIdArray in the same slot as the new et field, before sendMedia registers
                // it.
                if(position!=0){
                    add_socialMedia.setSelection(0);
                    showText(position+1);
                    mediaId=mArray.get(position);
                mediaIdArray.add(mediaId);
                new sendMedia().execute();
            }}

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fires when the adapter is set or setSelection is called, not only on a user choice. The
        // chosen position is saved under "_cntry" and becomes EId on the next open. The id at
        // position 0 is the placeholder "-1".
        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(language.equals("en")) {
                    Scountry = countryArray.get(position);
                }else if(language.equals("ar")){
                    Scountry = countryArray_Ar.get(position);
                }
                ScountryId = countryIdArray.get(position);
                editor.putInt("_cntry",position);
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Sets cntryFlag to 1, so the next getCountry picks the spinner entry by the stored
        // country id rather than the stored position. With a name present, it starts three
        // requests that run in parallel: media titles, profile fields and phone numbers. Only the
        // profile update decides where to navigate.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("regFlag", "0");
                editor.putInt("cntryFlag",1);
                editor.commit();
                System.out.print("" + mArray);

                Sstatus = status.getText().toString();
                Sname = name.getText().toString();
                SphnNo = phnNo.getText().toString();
                Semail = email.getText().toString();
                Swebsite = website.getText().toString();
                if(language.equals("en")){
                    Slanguage = "1";
                }else if(language.equals("ar")){
                    Slanguage = "2";
                }
                // An empty name blocks all three requests and shows a custom toast in the current
                // language; whitespace alone counts as a name.
                if (Sname.equals("")) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View layout = inflater.inflate(R.layout.custom_toast,
                            (ViewGroup) rootView.findViewById(R.id.toast_layout_root));

                    TextView text = (TextView) layout.findViewById(R.id.custom_toast_text);

                    if(language.equals("en")){
                        text.setText("You have to fill atleast your name!!!");
                    }else if(language.equals("ar")){
                        text.setText("لديك لملء أتلست اسمك!!!");
                    }


                    Toast toast = new Toast(getActivity().getApplicationContext());
                    toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                } else {

                    new addMediaStrings().execute();
                    new MyAsyncTask(getActivity()).execute();
                    new savePhnNo().execute();

                }

            }
        });

        // Same flow as the large save button; this button sits in the layout shown to purchased
        // accounts.
        save_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("regFlag", "0");
                editor.putInt("cntryFlag",1);
                editor.commit();
                System.out.print("" + mArray);

                Sstatus = status.getText().toString();
                Sname = name.getText().toString();
                SphnNo = phnNo.getText().toString();
                Semail = email.getText().toString();
                Swebsite = website.getText().toString();
                if(language.equals("en")){
                    Slanguage = "1";
                }else if(language.equals("ar")){
                    Slanguage = "2";
                }
                if (Sname.equals("")) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View layout = inflater.inflate(R.layout.custom_toast,
                            (ViewGroup) rootView.findViewById(R.id.toast_layout_root));

                    TextView text = (TextView) layout.findViewById(R.id.custom_toast_text);

                    if(language.equals("en")){
                        text.setText("You have to fill atleast your name!!!");
                    }else if(language.equals("ar")){
                        text.setText("لديك لملء أتلست اسمك!!!");
                    }


                    Toast toast = new Toast(getActivity().getApplicationContext());
                    toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                } else {

                    new addMediaStrings().execute();
                    new MyAsyncTask(getActivity()).execute();
                    new savePhnNo().execute();

                }

            }
        });

        // Saves like the other buttons but leaves cntryFlag unchanged. It uses MyAsyncTask1, which
        // opens the background screen instead of the profile view on success. The toast root here
        // is looked up in the activity rather than in rootView.
        custmBckgrd.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                editor.putString("regFlag", "0");
                editor.commit();
                System.out.print("" + mArray);

                Sstatus = status.getText().toString();
                Sname = name.getText().toString();
                SphnNo = phnNo.getText().toString();
                Semail = email.getText().toString();
                Swebsite = website.getText().toString();
                if(language.equals("en")){
                    Slanguage = "1";
                }else if(language.equals("ar")){
                    Slanguage = "2";
                }
                if (Sname.equals("")) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View layout = inflater.inflate(R.layout.custom_toast,
                            (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));

                    TextView text = (TextView) layout.findViewById(R.id.custom_toast_text);

                    if(language.equals("en")){
                        text.setText("You have to fill atleast your name!!!");
                    }else if(language.equals("ar")){
                        text.setText("لديك لملء أتلست اسمك!!!");
                    }
                    Toast toast = new Toast(getActivity().getApplicationContext());
                    toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                } else {

                    new addMediaStrings().execute();
                    new MyAsyncTask1(getActivity()).execute();
                    new savePhnNo().execute();

                }

            }

        });

        add_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Map.class);
                startActivity(i);
            }
        });

        // Snapshots the form into preferences before leaving for the camera or gallery, with
        // cntryFlag 0 so the stored spinner position is restored. In English the _ar values keep
        // whatever they held before, and a null passed to putString removes that key.
        upload_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(language.equals("en")){
                    Sstatus = status.getText().toString();
                    Sname = name.getText().toString();
                    SphnNo = phnNo.getText().toString();
                    Semail = email.getText().toString();
                    Swebsite = website.getText().toString();

                }else if(language.equals("ar")){
                    Sname_ar = name.getText().toString();
                    Sstatus_ar = status.getText().toString();
                    Sstatus = status.getText().toString();
                    Sname = name.getText().toString();
                    SphnNo = phnNo.getText().toString();
                    Semail = email.getText().toString();
                    Swebsite = website.getText().toString();

                }


                editor.putString("name", Sname);
                editor.putString("name_ar", Sname_ar);
                editor.putString("phnNo",SphnNo);
                editor.putString("email",Semail);
                editor.putString("website", Swebsite);
                editor.putString("status", Sstatus);
                editor.putString("status_ar", Sstatus_ar);
                editor.putInt("cntryFlag", 0);
                editor.commit();

                // Re-reads the preferences and opens a new editor after the commit, then shows the
                // picture source dialog.
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                userId = sharedpreferences.getString("userId", null);
                language = sharedpreferences.getString("lang","en");
                editor=sharedpreferences.edit();
                showFileChooser();
                content = new Content();
            }
        });

        // Asks on every view creation while either permission is missing. The request code 23 goes
        // to the activity's permission callback.
        if (!isReadStorageAllowed()) {
            requestStoragePermission();
        }


        return rootView;
    }

    /**
     * Returns true only when both external storage read and camera are granted; one missing grant
     * is enough to trigger requestStoragePermission.
     */
    private boolean isReadStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStoragePermission() {
        // Both permissions are requested whatever the rationale check returns.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            //If the user has denied the permission previously your code will come to this block
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 23);
    }

    /**
     * Shows a dialog with three icons: camera, gallery and cancel. Camera and gallery start
     * activities whose results return to onActivityResult with PICK_CAMERA or PICK_IMAGE_REQUEST1,
     * and each choice dismisses the dialog.
     */
    private void showFileChooser() {

        final Dialog dialog = new Dialog(getActivity());
        //setting custom layout to dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert);

        Utility.checkPermission(getActivity());

        ImageView tp = (ImageView)dialog.findViewById(R.id.custm_alert_tp);
        tp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                userChoosenTask="Take Photo";
                Intent Cintent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // Asks the camera app to write the photo to the URI exposed by Content. The camera
                // branch of onActivityResult then looks for newImage.jpg in the app's files
                // directory.
                Cintent.putExtra(MediaStore.EXTRA_OUTPUT, Content.CONTENT_URI);
                startActivityForResult(Cintent, PICK_CAMERA);
                dialog.dismiss();

            }
        });

        ImageView cl = (ImageView)dialog.findViewById(R.id.custm_alert_cl);
        cl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                userChoosenTask="Choose from Library";
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST1);
                dialog.dismiss();
            }
        });

        ImageView cancel = (ImageView)dialog.findViewById(R.id.custm_alert_cancel);
        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Gallery result: resolves the picked content URI to a file path through the DATA column
        // and decodes that file. It stores the bitmap again through getImageUri to get a fresh
        // content URI, then passes that URI to the crop activity.
        if (requestCode == PICK_IMAGE_REQUEST1  && resultCode != Activity.RESULT_CANCELED) {
            filePath1 = data.getData();

            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(filePath1,
                    filePath, null, null, null);
            try {
                // A null cursor or an empty result makes these calls throw; the catch logs it and
                // no crop starts. The finally closes the cursor whenever one was returned.
                cursor.moveToFirst();

                String imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath,options);
                filePath1 = getImageUri(getActivity(), bitmap);
                System.out.println("Image URI------" +filePath1);
                performCrop(filePath1);
            } catch (Exception e) {
                System.out.println("UploadPic_Error"+e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        else if (requestCode == PICK_CAMERA && resultCode != Activity.RESULT_CANCELED) {

            // Camera result: a missing output file shows an error toast. Otherwise the file is
            // decoded, re-inserted to get a content URI, and cropped like a gallery image.
            try {

                File out = new File(getActivity().getFilesDir(), "newImage.jpg");
                if(!out.exists()) {
                    Toast.makeText(getActivity().getBaseContext(),
                            "Error while capturing image", Toast.LENGTH_LONG).show();
                } else {
                    Bitmap mBitmap = BitmapFactory.decodeFile(out.getAbsolutePath());
                    filePath1 = getImageUri(getActivity(), mBitmap);
                    performCrop(filePath1);
                }


            }catch (Exception e){
                System.out.println("UploadPic_Error"+e);
            }
        }


        //user is returning from cropping the image
        else if (requestCode == RESULT_CROP && resultCode == Activity.RESULT_OK) {

            // Crop result: because performCrop sets return-data, the cropped 280 x 280 bitmap
            // arrives in the "data" extra and is uploaded. It is also kept in selectedBitmap, so
            // UploadImage can show it after a successful response. Both SDK branches do the same
            // work; only the newer one catches a missing extra.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                //get the returned data
                selectedBitmap = (Bitmap)data.getExtras().getParcelable("data");
                new UploadImage().execute(selectedBitmap);
                System.out.println("EnterValueTrue");

            }else {

                try {
                    selectedBitmap = (Bitmap)data.getExtras().getParcelable("data");
                    new UploadImage().execute(selectedBitmap);
                    System.out.println("EnterValueTrue");

                } catch (Exception e) {
                    System.out.println("EnterValueFalse");
                    System.out.println("Pic_Upload" + e);
                }

            }

        }
    }


    /**
     * Compresses to JPEG at quality 75, then encodes with Base64 using the DEFAULT flag, which
     * wraps lines. The result is also kept in the encodedImage field.
     */
    public String getStringImage1(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        return encodedImage;
    }

    public void performCrop(Uri path) {
        try {

            // Implicit crop intent, handled by whatever crop activity the device offers. It asks
            // for a 1:1 aspect, 280 x 280 output, scaling allowed, and the bitmap returned in the
            // result extras. Without such an activity the catch shows a toast in the current
            // language.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(path, "image/*");
            cropIntent.putExtra("crop", true);
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 280);
            cropIntent.putExtra("outputY", 280);
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, RESULT_CROP);
        }
        catch (ActivityNotFoundException anfe) {
            if(language.equals("en")){
                Toast.makeText(getActivity(), "Your device doesn't support cropping the picture!!!", Toast.LENGTH_LONG).show();
            }else if(language.equals("ar")){
                Toast.makeText(getActivity(), "جهازك لا يدعم قص الصورة", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Inserts the bitmap into the shared MediaStore images with the title "Title" and returns the
     * content URI of the new entry. If insertImage returns null, Uri.parse throws
     * NullPointerException, which both callers catch.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        Random num = new Random();
        int name = num.nextInt(1001) + 10000;
        String imgName = "QrCodes/Downloads/qrimg" + name + ".jpg";
        File ext = Environment.getExternalStorageDirectory();
        File file = new File(ext, imgName);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Builds one editable social media row for a spinner choice and appends it to
     * profile_frag_ll1. pos is the spinner position plus one, so pos - 1 indexes mArray and
     * imageArray. The row id is the media id, which the close handler sends to removeMedia.
     */
    void showText(int pos) {
        LinearLayout ll = new LinearLayout(getActivity().getApplicationContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(params3);
        ll.setId(mArray.get(pos - 1));

        ImageView iv = new ImageView(getActivity().getApplicationContext());
        iv.setLayoutParams(params1);
        imageLoader.displayImage(imageArray.get(pos - 1),iv,options);
        ll.addView(iv);

        // Uses et[count] so the field lines up with the media id the spinner listener appends to
        // mediaIdArray right after this call; count then moves to the next slot.
        et[count] = new EditText(getActivity().getApplicationContext());
        et[count].setLayoutParams(params);
        et[count].setTextSize(18);
        et[count].setRawInputType(InputType.TYPE_CLASS_TEXT);
        if (language.equals("en")) {
            et[count].setPadding(15, 0, 0, 0);
            et[count].setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        } else if (language.equals("ar")) {
            et[count].setPadding(0, 0, 15, 0);
            et[count].setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);

        }
        et[count].setBackgroundResource(R.drawable.registepage_edittext);
        et[count].setTextColor(Color.parseColor("#000000"));
        ll.addView(et[count]);
        count++;

        btn = new Button(getActivity().getApplicationContext());
        btn.setBackgroundResource(R.drawable.close);
        btn.setLayoutParams(params2);
        btn.setId(pos-1);
        ll.addView(btn);

        // Removing empties and hides the row but leaves it in the parent, and leaves et and
        // mediaIdArray untouched. The form fields are saved to preferences with cntryFlag 0 before
        // removeMedia deletes the entry on the server.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup vg = (ViewGroup) v.getParent();
                System.out.println("UGSGGAGGJADJHSDJSJDJD" + vg.getId());

                vg.removeAllViews();
                vg.setVisibility(View.GONE);
                Sstatus = status.getText().toString();
                Sname = name.getText().toString();
                SphnNo = phnNo.getText().toString();
                Semail = email.getText().toString();
                Swebsite = website.getText().toString();

                editor.putString("name", Sname);
                editor.putString("phnNo",SphnNo);
                editor.putString("email",Semail);
                editor.putString("website", Swebsite);
                editor.putString("status", Sstatus);
                editor.putInt("cntryFlag", 0);
                editor.commit();

                new removeMedia().execute(vg.getId()+"");

            }
        });
        profile_frag_ll1.addView(ll);
    }

    /**
     * Adds an empty number row at slot phnCount and records "0" as its server id, keeping
     * phnNoIdArray aligned with phnEt. Its close button is invisible, so a new number can be
     * dropped only by emptying the field, which getPhnNoUrl then skips.
     */
    public void showPhoneNo(){

        LinearLayout phnll = new LinearLayout(getActivity().getApplicationContext());
        phnll.setOrientation(LinearLayout.HORIZONTAL);
        phnll.setId(phnCount);
        phnll.setLayoutParams(phnParams3);

        phnEt[phnCount] = new EditText(getActivity().getApplicationContext());
        phnEt[phnCount].setLayoutParams(phnParams);
        if (language.equals("en")) {
            phnEt[phnCount].setPadding(15, 0, 0, 0);
            phnEt[phnCount].setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        } else if (language.equals("ar")) {
            phnEt[phnCount].setPadding(0, 0, 15, 0);
            phnEt[phnCount].setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);

        }
        phnEt[phnCount].setBackgroundResource(R.drawable.registepage_edittext);
        phnEt[phnCount].setTextColor(Color.parseColor("#000000"));
        phnEt[phnCount].setInputType(InputType.TYPE_CLASS_NUMBER);
        phnll.addView(phnEt[phnCount]);
        phnCount++;

        phnClose = new Button(getActivity().getApplicationContext());
        phnClose.setBackgroundResource(R.drawable.close);
        phnClose.setLayoutParams(phnParams2);
        phnClose.setVisibility(View.INVISIBLE);
        phnll.addView(phnClose);
        addPhnNoLayout.addView(phnll);
        phnNoIdArray.add("0");
    }

    /**
     * Rebuilds the saved social media rows after displayMedias. count comes from preferences,
     * where displayMedias has just stored mediaIdArray.size(), and after the loop it is the first
     * free et slot for showText. Row i uses dataArray, imageArray2 and mediaIdArray at index i,
     * and the row id is the media id, as in showText.
     */
    public void showEditTexts(){
        count = sharedpreferences.getInt("count",0);
		for (int i = 0; i<count; i++) {
            LinearLayout ll = new LinearLayout(getActivity().getApplicationContext());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setId(mediaIdArray.get(i));
            ll.setLayoutParams(params3);

            ImageView iv = new ImageView(getActivity().getApplicationContext());
            iv.setLayoutParams(params1);
            imageLoader.displayImage(imageArray2.get(i),iv,options);
            ll.addView(iv);

            et[i] = new EditText(getActivity().getApplicationContext());
            et[i].setLayoutParams(params);
            et[i].setTextSize(18);
            et[i].setRawInputType(InputType.TYPE_CLASS_TEXT);
            if (language.equals("en")) {
                et[i].setPadding(15, 0, 0, 0);
                et[i].setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            } else if (language.equals("ar")) {
                et[i].setPadding(0, 0, 15, 0);
                et[i].setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
            }
            et[i].setBackgroundResource(R.drawable.registepage_edittext);
            et[i].setTextColor(Color.parseColor("#000000"));
            et[i].setText(dataArray.get(i));
            ll.addView(et[i]);

            btn = new Button(getActivity().getApplicationContext());
            btn.setBackgroundResource(R.drawable.close);
            btn.setLayoutParams(params2);
            ll.addView(btn);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewGroup vg = (ViewGroup) v.getParent();
                    System.out.println("UGSGGAGGJADJHSDJSJDJD" + vg.getId());

                    vg.removeAllViews();
                    vg.setVisibility(View.GONE);
                    Sstatus = status.getText().toString();
                    Sname = name.getText().toString();
                    SphnNo = phnNo.getText().toString();
                    Semail = email.getText().toString();
                    Swebsite = website.getText().toString();

                    editor.putString("name", Sname);
                    editor.putString("phnNo",SphnNo);
                    editor.putString("email",Semail);
                    editor.putString("website", Swebsite);
                    editor.putString("status", Sstatus);
                    editor.putInt("cntryFlag", 0);
                    editor.commit();

                    new removeMedia().execute(vg.getId() + "");

                }
            });


            profile_frag_ll1.addView(ll);

        }
    }

    /**
     * Rebuilds the saved number rows after displayPhnNos. Unlike social media rows, each row id is
     * its index i, which deletePhnNo maps to a server id through phnNoIdArray. phnCount is left at
     * the loaded count, so showPhoneNo continues at the next free slot.
     */
    public void showPhoneNos(){

            phnCount = sharedpreferences.getInt("phncount",0);
            for (int i = 0; i<phnCount; i++) {
                LinearLayout phnll = new LinearLayout(getActivity().getApplicationContext());
                phnll.setOrientation(LinearLayout.HORIZONTAL);
                phnll.setId(i);
                phnll.setLayoutParams(phnParams3);

                phnEt[i] = new EditText(getActivity().getApplicationContext());
                phnEt[i].setLayoutParams(phnParams);
                if (language.equals("en")) {
                    phnEt[i].setPadding(15, 0, 0, 0);
                    phnEt[i].setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                } else if (language.equals("ar")) {
                    phnEt[i].setPadding(0, 0, 15, 0);
                    phnEt[i].setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);

                }
                phnEt[i].setBackgroundResource(R.drawable.registepage_edittext);
                phnEt[i].setTextColor(Color.parseColor("#000000"));
                phnEt[i].setText(phnNoArray.get(i));
                phnEt[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                phnll.addView(phnEt[i]);

                phnClose = new Button(getActivity().getApplicationContext());
                phnClose.setBackgroundResource(R.drawable.close);
                phnClose.setLayoutParams(phnParams2);
                phnll.addView(phnClose);
                // Clears and hides the row in place and asks the server to delete it. The field
                // keeps its text until the server confirms.
                phnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewGroup vg = (ViewGroup) v.getParent();
                        System.out.println("ViewGroupId"+vg.getId());

                        vg.removeAllViews();
                        vg.setVisibility(View.GONE);
                        new deletePhnNo().execute(vg.getId()+"");

                    }
                });

                addPhnNoLayout.addView(phnll);
            }

    }

    /**
     * Builds the media save request with PHP-style array parameters, where %5B%5D is the encoded
     * "[]". Entry i pairs mediaIdArray.get(i) with the text of et[i], empty titles included. For
     * ids [5, 9] with titles "me" and "", the suffix is
     * &media_id%5B%5D=5&title%5B%5D=me&media_id%5B%5D=9&title%5B%5D=. Every index below
     * mediaIdArray.size() needs an et field.
     */
    public String getUrl() {
        String url = "http://app-server.example/api/addsocialmedia_profile.php?userid="+userId;
        complicated_url = "";
        System.out.println("countdfsdfsdfssd:::"+mediaIdArray);
        for(int i=0;i<mediaIdArray.size();i++){
            if(et[i].getText().toString().equals("")){
                complicated_url=complicated_url+ "&media_id%5B%5D=" + String.valueOf(mediaIdArray.get(i)) + "&title%5B%5D=" + Uri.encode(et[i].getText().toString());
            }else{
                complicated_url=complicated_url+ "&media_id%5B%5D=" + String.valueOf(mediaIdArray.get(i)) + "&title%5B%5D=" + Uri.encode(et[i].getText().toString());
            }

        }
        url+=complicated_url;
        System.out.println("countdfsdfsdfssd:::"+url);
        return url;
    }

    /**
     * Only non-empty fields are sent, each with its server id or "0" for a new row. For
     * phnNoIdArray ["12", "0"] and fields "555" and "777", the suffix is
     * &numberID%5B%5D=12&number%5B%5D=555&numberID%5B%5D=0&number%5B%5D=777. Numbers deleted
     * through deletePhnNo have an empty field and drop out.
     */
    String getPhnNoUrl() {
        String url = "http://app-server.example/api/addnumbers.php?userid=" + userId;
        complicated_phone_url = "";
        for (int i = 0; i < phnCount; i++) {
            System.out.println("Editetxt array right now...." + phnEt[i].getText().toString());

            if (!phnEt[i].getText().toString().equals("")) {
                complicated_phone_url = complicated_phone_url + "&numberID%5B%5D="+phnNoIdArray.get(i)+"&number%5B%5D=" + Uri.encode(phnEt[i].getText().toString());
            }
        }
        url += complicated_phone_url ;
        System.out.println("complicated_phone_url---------------------::"+url);
        return url;
    }

    /**
     * Same encoding as getStringImage1, but at JPEG quality 50 and without touching the
     * encodedImage field.
     */
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Sends the GPS visibility value as cached before the tap. When "msg" is "1", it stores the
     * opposite value, so the cache follows the server. A network error leaves data null, and
     * parsing null throws inside the catch, so the cache is unchanged.
     */
    private class gpsHide extends AsyncTask<String, String, String> {
        /**
         * Set in doInBackground and read in onPostExecute, which runs afterwards.
         */
        String status;
        @Override
        protected String doInBackground(String... params) {
            String data=null;

            try{
                status = params[0];
                String url = "http://app-server.example/api/change_gpsstatus.php?userid="+userId+"&status="+status;
                System.out.println("gpsurl:::" + url);
                data= WebRequest.getData(url);

            }catch(Exception e) {
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            try{
                JSONArray ja = new JSONArray(s);
                JSONObject jobj = ja.getJSONObject(0);
                String msg = jobj.getString("msg");

                if (msg.equals("1")) {
                    if(status.equals("1")){
                        editor.putString("gps_status","0");
                        editor.commit();
                    }else{
                        editor.putString("gps_status","1");
                        editor.commit();
                    }
                }
            } catch (Exception e) {
                System.out.println("AAAAExceptiondgdgdfg:::" + e);
            }
        }
    }

    /**
     * Same request and cache handling as gpsHide, for the email visibility stored under
     * eml_status.
     */
    private class emailHide extends AsyncTask<String, String, String> {
        String status;
        @Override
        protected String doInBackground(String... params) {
            String data=null;

            try{
                status = params[0];
                String url = "http://app-server.example/api/change_email_status.php?userid="+userId+"&status="+status;
                System.out.println("emailurl:::" + url);
                data= WebRequest.getData(url);

            }catch(Exception e) {
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            try{
                JSONArray ja = new JSONArray(s);
                JSONObject jobj = ja.getJSONObject(0);
                String msg = jobj.getString("msg");

                if (msg.equals("1")) {
                    if(status.equals("1")){
                        editor.putString("eml_status","0");
                        editor.commit();
                    }else{
                        editor.putString("eml_status","1");
                        editor.commit();
                    }
                }
            } catch (Exception e) {
                System.out.println("AAAAExceptiondgdgdfg:::" + e);
            }
        }
    }

    /**
     * Same request and cache handling as gpsHide, for the phone number visibility stored under
     * ph_status.
     */
    private class phnNoHide extends AsyncTask<String, String, String> {
        String status;
        @Override
        protected String doInBackground(String... params) {
            String data=null;

            try{
                 status = params[0];
                String url = "http://app-server.example/api/change_number_status.php?userid="+userId+"&status="+status;
                System.out.println("url:::" + url);
                 data= WebRequest.getData(url);

            }catch(Exception e) {
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            try{
                JSONArray ja = new JSONArray(s);
                JSONObject jobj = ja.getJSONObject(0);
                String msg = jobj.getString("msg");

                if (msg.equals("1")) {
                    if(status.equals("1")){
                        editor.putString("ph_status","0");
                        editor.commit();
                    }else{
                        editor.putString("ph_status","1");
                        editor.commit();
                    }
                }
            } catch (Exception e) {
                System.out.println("AAAAExceptiondgdgdfg:::" + e);
            }
        }
    }

    /**
     * The parameter is the row index from showPhoneNos, and phnNoIdArray turns it into the server
     * id. On success the field is emptied, which keeps the number out of the next getPhnNoUrl
     * request while its slot stays in place.
     */
    private class deletePhnNo extends AsyncTask<String, String, String> {
        ProgressDialog pDialog = new ProgressDialog(getActivity());
        int rowIndex;
        String numberId;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        String data=null;
        @Override
        protected String doInBackground(String... params) {

            try{
                rowIndex = Integer.parseInt(params[0]);
                numberId = phnNoIdArray.get(rowIndex);
                System.out.println("AAAAASSSSSASFcsfsdgfsrg::" + params[0]);
                String url = "http://app-server.example/api/deletenumber.php?userid="+userId+"&numberID="+numberId;

                data= WebRequest.getData(url);

            }catch(Exception E) {
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            try{
                JSONArray ja = new JSONArray(s);
                JSONObject jobj = ja.getJSONObject(0);
                String status = jobj.getString("msg");

                if (status.equals("1")) {
                    phnEt[rowIndex].setText("");

                }
            } catch (Exception e1) {
                System.out.println("SGFASFHGASFHSAF:::" + e1);
            }
        }
    }

    /**
     * Runs alongside addMediaStrings and MyAsyncTask. getPhnNoUrl is called here, so the number
     * fields are read when the task runs rather than when save was pressed.
     */
    private class savePhnNo extends AsyncTask<String, String, String> {

        String data=null;

        @Override
        protected String doInBackground(String... params) {

            try{
                String url = getPhnNoUrl();
                System.out.println("USERID:::"+userId);
                data= WebRequest.getData(url);

            }catch(Exception e) {
                System.out.println("SAVEC PHONE NUMBR issue......." + e);
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            // closes the dialog shown by addMediaStrings
            pDialog.dismiss();

            try{
                JSONArray ja = new JSONArray(s);
                JSONObject jobj = ja.getJSONObject(0);
                String status = jobj.getString("msg");

                if (status.equals("1")) {

                }
            } catch (Exception e1) {
                System.out.println("SGFASFHGASFHSAF:::" + e1);
            }
        }
    }

    /**
     * Loads the country list once per view creation and fills the country spinner.
     */
    private class getCountry extends AsyncTask<String, String, String> {

        String data = null;

        @Override
        protected String doInBackground(String... params) {

            try{

                String url = "http://app-server.example/api/country.php";
                System.out.println("USERID:::"+userId);
                data= WebRequest.getData(url);

            }catch(Exception e) {

            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            try{
                // The placeholder goes first in all three lists, so spinner position p matches
                // index p in each, and position 0 maps to the id "-1".
                JSONArray ja = new JSONArray(s);
                countryArray.add("Select Country");
                countryArray_Ar.add("حدد الدولة");
                countryIdArray.add("-1");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jobj = ja.getJSONObject(i);

                        countryArray.add(jobj.getString("country"));
                        countryArray_Ar.add(jobj.getString("country_ar"));
                        countryIdArray.add(jobj.getString("id"));

                }

                if(language.equals("en")){
                     adapter = new SpinnerAdapter_Country(getActivity().getApplicationContext(),
                                R.layout.custom_spinner_country, countryArray);

                }else if(language.equals("ar")) {
                        adapter = new SpinnerAdapter_Country(getActivity().getApplicationContext(),
                                R.layout.custom_spinner_country, countryArray_Ar);

                    }

                country.setAdapter(adapter);
                // cntryFlag 0, the default and the value written by the picture and row-removal
                // paths, restores the stored position EId. Any other value, as set by the save
                // buttons, looks up the stored country id instead. For ids ["-1", "4", "7"] and a
                // stored id "7", the selection is 2; indexOf returns -1 when the id is absent.
                int countryFlag = sharedpreferences.getInt("cntryFlag",0);
                if(countryFlag == 0){
                    country.setSelection(EId);
                    System.out.println("COUNTRY_ID_INTEGER2"+EId);
                }else {
					System.out.println("Countrys::"+countryArray+"\n"+countryArray_Ar+"\n"+countryIdArray);
                    if (!Ecountry.equals("")) {
                        countryId = countryIdArray.indexOf(Ecountry);
                        country.setSelection(countryId);
						System.out.println("countryId"+countryId);
                    } else {
                        country.setSelection(0);
                    }
                }

            } catch (Exception e) {
               System.out.println("ASFcsfsdgfsrg::" + e+"    "+s);
            }
        }
    }

    /**
     * Fetches the first profile record, shows its picture and caches the three visibility flags.
     * "1" gives a green icon; any other value gives red.
     */
    private class dispProPic extends AsyncTask<String, String, String> {

        String data = null;

        @Override
        protected String doInBackground(String... params) {

            try{

                String url = "http://app-server.example/api/profile.php?userid="+userId;
                System.out.println("USERID:::"+userId);
                data= WebRequest.getData(url);

            }catch(Exception e) {

            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            try{
                JSONArray ja = new JSONArray(s);
                JSONObject jobj = ja.getJSONObject(0);

                String url1 = jobj.getString("profile_pic");
                imageLoader.displayImage(url1, iv, options);
                String phn_status = jobj.getString("pn_status");
                String email_status = jobj.getString("email_status");
                String gps_status = jobj.getString("gps_status");

                // Caching here lets the toggle listeners decide what to send without asking the
                // server first.
                editor.putString("ph_status",phn_status);
                editor.putString("eml_status",email_status);
                editor.putString("gps_status",gps_status);
                editor.commit();

                if(phn_status.equals("1")) {
                        hidePhnNo.setImageResource(R.drawable.green_circle);
                }else{
                    hidePhnNo.setImageResource(R.drawable.red_circle);
                }

                if(email_status.equals("1")) {
                    hideEmail.setImageResource(R.drawable.green_circle);
                }else{
                    hideEmail.setImageResource(R.drawable.red_circle);
                }

                if(gps_status.equals("1")) {
                    hideGps.setImageResource(R.drawable.green_circle);
                }else{
                    hideGps.setImageResource(R.drawable.red_circle);
                }

                } catch (Exception e1) {
                System.out.println("SGFASFHGASFHSAF:::" + e1);
            }
        }
    }

    /**
     * Shows the shared pDialog, which savePhnNo, started right after, also dismisses, so whichever
     * of the two finishes first closes it. The dialog is cancelable, so the user can close it too.
     */
    private class addMediaStrings extends AsyncTask<Integer, String, String> {


        @Override
        protected void onPreExecute() {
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
        protected String doInBackground(Integer... params) {

            String data=null;

            try{
                String url = getUrl();
                System.out.println("URLydgfgfdgsfdgsf:::" + url);
                data= WebRequest.getData(url);

            }catch(Exception e) {
                System.out.println("Exceptiondgdgdfg:::"+e);
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();
            try{
                JSONArray ja = new JSONArray(s);
                JSONObject jobj = ja.getJSONObject(0);
                String status = jobj.getString("msg");

                if (status.equals("1")) {

                }
            } catch (Exception e) {
                System.out.println("AAAAExceptiondgdgdfg:::" + e);
            }
        }
    }

    /**
     * The parameter is a media id taken from a row's view id. On success the matching et field is
     * cleared, so getUrl sends an empty title for that slot, and the spinner list is cleared and
     * loaded again. An id missing from mediaIdArray gives index -1, and the array access throws
     * into the catch.
     */
    private class removeMedia extends AsyncTask<String, String, String> {
        ProgressDialog pDialog = new ProgressDialog(getActivity());
        int id;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(language.equals("en")){
                pDialog.setMessage("Deleting.....");
            }else{
                pDialog.setMessage("حذف .....");
            }

            pDialog.setIndeterminate(false);
            // Not cancelable, so the screen stays blocked until the delete answer arrives.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String data=null;

            try{
                id = Integer.parseInt(params[0]);
                System.out.println("AAAAASSSSSASFcsfsdgfsrg::" + params[0]);
                String url = "http://app-server.example/api/delete_usermedia.php?userid="+userId+"&media_id="+params[0];

                data= WebRequest.getData(url);

            }catch(Exception E) {
                System.out.println("SSSSSASFcsfsdgfsrg::"+E);
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();
            try{
                JSONArray ja = new JSONArray(s);
                JSONObject jobj = ja.getJSONObject(0);
                String status = jobj.getString("msg");

                if (status.equals("1")) {
                    System.out.println("hshshshhs Removing ----::"+id);
                    int v =  mediaIdArray.indexOf(id);
                    et[v].setText(null);
                    System.out.println("new mediaId array------::"+mediaIdArray);
                    System.out.println("editetxt size-----::"+et.length);
                    array.clear();
                    imageArray.clear();
                    mArray.clear();
                    new getSpinnerItem().execute();
                } else if(status.equals("2")){

                }
            } catch (Exception e) {
                System.out.println("ASFcsfsdgfsrg::" + e+"    "+s);
            }
        }
    }

    /**
     * The URL is built when the task object is constructed, which happens after onCreateView has
     * read userId.
     */
    private class displayPhnNos extends AsyncTask<String, String, String> {

        String data = null;
        String url = "http://app-server.example/api/list_phonenumber.php?userid="+userId;

        @Override
        protected String doInBackground(String... params) {

            try{

                data= WebRequest.getData(url);

            }catch(Exception E) {
                System.out.println("SSSSSASFcsfsdgfsrg::"+E);
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {

            try{
                JSONArray ja = new JSONArray(s);
                for(int i = 0; i < ja.length(); i++)
                {

                    JSONObject jobj = ja.getJSONObject(i);
                    phnNoArray.add(jobj.getString("number"));
                    phnNoIdArray.add(jobj.getString("id"));
                    System.out.println("ASFcsfsdgfsrg "+i+":::" + phnNoIdArray.get(i));
                }
                System.out.println("Total SAved PHN nos :----------------" + phnNoIdArray.size());
                System.out.println("SAved PHN nos :----------------" + phnNoArray);
                System.out.println("SAved PHN nos IDS  :----------------" + phnNoIdArray);

                // Stores the number count so showPhoneNos can read it back as phnCount.
                editor.putInt("phncount",phnNoIdArray.size());
                editor.commit();
                showPhoneNos();
            } catch (Exception e) {
                System.out.println("phnNo_ASFcsfsdgfsrg::" + e+"    "+s);
            }
        }
    }

    /**
     * Loads the user's saved social media entries into three aligned lists, stores their count
     * under "count", and builds their rows.
     */
    private class displayMedias extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String data = null;
            try{
                String url  = "http://app-server.example/api/list_socialform.php?userid="+userId;
                data= WebRequest.getData(url);

            }catch(Exception E) {
                System.out.println("SSSSSASFcsfsdgfsrg::"+E);
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {

            try{
                JSONArray ja = new JSONArray(s);
                for(int i = 0; i < ja.length(); i++)
                {
                    JSONObject jobj = ja.getJSONObject(i);
                    dataArray.add(jobj.getString("title"));
                    imageArray2.add(jobj.getString("logo"));
                    // media_id is read as an int because mediaIdArray and mArray hold Integers,
                    // which also serve as row view ids and as removeMedia lookups.
                    mediaIdArray.add(jobj.getInt("media_id"));
                }
				editor.putInt("count",mediaIdArray.size());
				editor.commit();
                System.out.println("Current mediaId array---::" + mediaIdArray);
                System.out.println("ASFcsfsdgfsrg::" + imageArray2.size());
                showEditTexts();
            } catch (Exception e) {
                System.out.println("ASFcsfsdgfsrg::" + e+"    "+s);
            }
        }
    }

    /**
     * Uses the mediaId field as it stands when the background work runs; the spinner listener sets
     * it just before execute. When "msg" is "1", the spinner list is cleared and fetched again.
     */
    private class sendMedia extends AsyncTask<String,String,String> {
        @Override
        protected String doInBackground(String... params) {
            String data =null;
            try {
                String url = "http://app-server.example/api/addusermedia.php?userid="+userId+"&media_id="+mediaId;
                data = WebRequest.getData(url);

            } catch (Exception E){
                System.out.println("SSSSSASFcsfsdgfsrg::"+E);
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s){

            try{
                JSONArray ja = new JSONArray(s);
                JSONObject jobj = ja.getJSONObject(0);
                String status  = jobj.getString("msg");

                if(status.equals("1")){
                array.clear();
                imageArray.clear();
                mArray.clear();
                    new getSpinnerItem().execute();
                }else if(status.equals("2")){
                }
            }catch (Exception E){
                System.out.println("ASFcsfsdgfsrg::" + E+"    "+s);
            }
        }
    }

    /**
     * Appends to array, imageArray and mArray, so callers clear all three before a reload, as
     * sendMedia and removeMedia do. The adapter receives only the logo URLs. Any selection event
     * for position 0 is ignored by the listener.
     */
    private class getSpinnerItem extends AsyncTask<String,String,String> {
        @Override
        protected String doInBackground(String... params) {
            String data =null;
            try {
                String url = "http://app-server.example/api/list_socialmedia.php?userid="+userId;
                data = WebRequest.getData(url);

            } catch (Exception E){
                System.out.println("SSSSSASFcsfsdgfsrg::"+E);
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s){

            try{
                JSONArray ja = new JSONArray(s);
                for(int i = 0; i < ja.length(); i++)
                {
                    JSONObject jobj = ja.getJSONObject(i);
                    array.add(jobj.getString("title"));
                    imageArray.add(jobj.getString("logo"));
                    mArray.add(jobj.getInt("media_id"));
                }
                System.out.println("DSSDSUGSDGDS:::"+array);
                 SpinnerAdapter adapter = new SpinnerAdapter(getActivity().getApplicationContext(),
                        R.layout.custom_spinner_layout, imageArray);

                add_socialMedia.setAdapter(adapter);


            }catch (Exception E){
                System.out.println("ASFcsfsdgfsrg::" + E+"    "+s);

            }
        }
    }

    /**
     * Profile update used by the custom-background button. Fields are URL-encoded as UTF-8. A null
     * field makes encode throw, the response stays null, and onPostExecute shows the failure
     * toast. Both language branches build the same query.
     */
    private class MyAsyncTask1 extends AsyncTask<String, String, String> {

        String result;

        public MyAsyncTask1(Activity activity) {
        }

        protected String doInBackground(String... param) {

            String Data = null;
            try {
                String SSstatus = URLEncoder.encode(Sstatus,"UTF-8");
                String SSname = URLEncoder.encode(Sname,"UTF-8");
                String SSphnNo = URLEncoder.encode(SphnNo,"UTF-8");
                String SSemail = URLEncoder.encode(Semail,"UTF-8");
                String SSwebsite = URLEncoder.encode(Swebsite,"UTF-8");

                if(language.equals("en")) {
                    url = "http://app-server.example/api/update_profile.php?userid=" + userId + "&status_text=" + SSstatus + "&email=" + SSemail + "&phone_number=" + SSphnNo + "&name=" + SSname
                            + "&website_link=" + SSwebsite + "&country=" + ScountryId ;
                }else if(language.equals("ar")){

                    url = "http://app-server.example/api/update_profile.php?userid=" + userId + "&status_text=" + SSstatus+ "&email=" + SSemail + "&phone_number=" + SSphnNo + "&name=" + SSname
                            + "&website_link=" + SSwebsite + "&country=" + ScountryId ;
                }
                System.out.println("WebUrlCountry" + url);
                Data = WebRequest.getData(url);

            } catch (Exception e) {

            }
            return Data;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray ja = new JSONArray(result);
                JSONObject jobj = ja.getJSONObject(0);
                String status = jobj.getString("msg");

                // On success, replaces the main content frame with Custom_Background_Frag and
                // records the step on the back stack as "custom", so Back returns here.
                if (status.equals("1")) {
                    Fragment f5 = new Custom_Background_Frag();
                    FragmentManager fragmentManager5 = getFragmentManager();
                    fragmentManager5.beginTransaction().replace(R.id.main_content_frame, f5).addToBackStack("custom").commit();

                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Profile not Updated", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                System.out.println("ASFcsfsdgfsrg::" + e+"    "+result);
                Toast.makeText(getActivity().getApplicationContext(), "Profile not Updated", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same update request as MyAsyncTask1, used by both save buttons. Success opens
     * ProfileView_Fragment2 under the back-stack name "profile". Any other answer, including an
     * unparsable response, shows "Profile not Updated".
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {

        String result;

        public MyAsyncTask(Activity activity) {
        }

        protected String doInBackground(String... param) {

            String Data = null;

            try {
                String SSstatus = URLEncoder.encode(Sstatus,"UTF-8");
                String SSname = URLEncoder.encode(Sname,"UTF-8");
                String SSphnNo = URLEncoder.encode(SphnNo,"UTF-8");
                String SSemail = URLEncoder.encode(Semail,"UTF-8");
                String SSwebsite = URLEncoder.encode(Swebsite,"UTF-8");
                if(language.equals("en")) {
                    url = "http://app-server.example/api/update_profile.php?userid=" + userId + "&status_text=" + SSstatus + "&email=" + SSemail + "&phone_number=" + SSphnNo + "&name=" + SSname
                            + "&website_link=" + SSwebsite + "&country=" + ScountryId ;
                }else if(language.equals("ar")){
                    url = "http://app-server.example/api/update_profile.php?userid=" + userId + "&status_text=" + SSstatus+ "&email=" + SSemail + "&phone_number=" + SSphnNo + "&name=" + SSname
                            + "&website_link=" + SSwebsite + "&country=" + ScountryId ;
                }

                System.out.println("WebUrlCountry" + url);

                Data = WebRequest.getData(url);

            } catch (Exception e) {

            }
            return Data;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray ja = new JSONArray(result);
                JSONObject jobj = ja.getJSONObject(0);
                String status = jobj.getString("msg");

                if (status.equals("1")) {
                    Fragment f1 = new ProfileView_Fragment2();
                    FragmentManager fragmentManager1 = getFragmentManager();
                    fragmentManager1.beginTransaction().replace(R.id.main_content_frame, f1).addToBackStack("profile").commit();

                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Profile not Updated", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                System.out.println("ASFcsfsdgfsrg::" + e+"    "+result);
                Toast.makeText(getActivity().getApplicationContext(), "Profile not Updated", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts the cropped picture to UPLOAD_URL1 with the Base64 JPEG under UPLOAD_KEY1 and the user
     * id under "userid", both in the first map; the second map passed to sendPostRequest is empty.
     * When "msg" is "1", the image view shows selectedBitmap, the bitmap that was uploaded.
     */
    class UploadImage extends AsyncTask<Bitmap,Void,String> {
        RequestHandler rh = new RequestHandler();
        String result;

        ProgressDialog loading;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(getActivity());

            if(language.equals("en")){
                loading.setMessage("Please Wait....");
            }else if(language.equals("ar")){
                loading.setMessage("أرجو الإنتظار....");
            }

            loading.setIndeterminate(false);
            loading.setCancelable(false);
            // Not cancelable, so the user waits for the upload answer before touching the form
            // again.
            loading.show();
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            try {
                Bitmap bitmap = params[0];

                uploadImage = getStringImage1(bitmap);

                HashMap<String, String> data = new HashMap<>();
				data.put(UPLOAD_KEY1, uploadImage);

                HashMap<String,String> data1 = new HashMap<>();
                data.put("userid",userId);
                System.out.println("JADJHSDJSJDJD"+uploadImage);

                result  = rh.sendPostRequest(UPLOAD_URL1, data,data1);
            }catch (Exception E){
                System.out.println("JADJHSDJSJDJD"+E);
            }

            return  result;

        }

        @Override
        protected void onPostExecute(String s) {

            loading.dismiss();
            try{
                JSONArray ja  = new JSONArray(s);
                JSONObject jobj = ja.getJSONObject(0);
                String status = jobj.getString("msg");

                if(status.equals("1")){
                    iv.setImageBitmap(selectedBitmap);

                }
            }catch (Exception e){

                System.out.println("UPLOAD ERROR------------"+e);
            }

        }
    }

}
