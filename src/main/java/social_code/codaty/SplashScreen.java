/*
 * Entry screen that either forwards a signed-in user or lets the user pick a language or open the
 * QR scanner. onCreate reads "logged" from MyPrefs and, if it is true, starts StartNow and
 * finishes. Otherwise the two language buttons save "en" or "ar" under "lang", which SigninPage
 * reads, and then open SigninPage. The scanner image needs both storage-read and camera
 * permission: when both are granted it sets scanner_flag to "splash" and pushes QRCodeScanner2
 * over splash_main on the back stack. Otherwise it requests both, and onRequestPermissionsResult
 * repeats the same fragment step once that request is granted.
 */
package social_code.codaty;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import social_code.codaty.Fragments.QRCodeScanner2;

public class SplashScreen extends Activity {

    Button arabic ,english;
    boolean  logged;
    ImageView scanner;

    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";

    SharedPreferences.Editor editor;


    /**
     * Request code passed with the permission request and checked in onRequestPermissionsResult so
     * only this request's reply opens the scanner.
     */
    private int STORAGE_PERMISSION_CODE = 23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash);

        sharedpreferences = getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);

        // SigninPage sets this to true after a successful login.
        logged = sharedpreferences.getBoolean("logged", false);


        // onCreate does not return after finish(), so the views below are still wired on the
        // finishing activity.
        if (logged) {

            Intent intent = new Intent(getApplicationContext(), StartNow.class);
            intent.putExtra("fragSelect","signinPage");
            startActivity(intent);
            finish();
        }

        scanner = (ImageView) findViewById(R.id.splash_scanner);
        scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both storage-read and camera permission must already be granted to open the
                // scanner directly.
                if (isReadStorageAllowed()) {

                    // Recorded before the fragment is shown. The permission-result path writes the
                    // same key and value.
                    editor = sharedpreferences.edit();
                    editor.putString("scanner_flag", "splash");
                    editor.commit();

                    Fragment fragment = new QRCodeScanner2();
                    FragmentManager fragmentManager = getFragmentManager();
                    // Added to the back stack so the default back handling removes the scanner and
                    // shows the splash content again.
                    fragmentManager.beginTransaction()
                            .replace(R.id.splash_main, fragment)
                            .addToBackStack("scanner")
                            .commit();

             
                } else {
                    requestStoragePermission();
                }


            }
        });

        english = (Button) findViewById(R.id.englishbutton);
        arabic = (Button) findViewById(R.id.arButton);

        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // commit completes before SigninPage starts, so its onCreate reads the new "lang"
                // value.
                editor = sharedpreferences.edit();
                editor.putString("lang", "en");
                editor.commit();
                Intent intent = new Intent(getApplicationContext(), SigninPage.class);
                startActivity(intent);
                finish();
            }
        });
        arabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editor = sharedpreferences.edit();
                editor.putString("lang", "ar");
                editor.commit();
                Intent intent = new Intent(getApplicationContext(), SigninPage.class);
                startActivity(intent);
                finish();

            }
        });
    }

    /**
     * Returns true only when both checks report PERMISSION_GRANTED.
     */
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        //If both permissions are granted returning true
        if (result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStoragePermission() {

        // This branch is empty, so the request below is made whether or not a rationale would be
        // shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&

                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            //If the user has denied the permission previously your code will come to this block
            //Here you can explain why you need this permission
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, STORAGE_PERMISSION_CODE);
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                editor = sharedpreferences.edit();
                editor.putString("scanner_flag", "splash");
                editor.commit();

                Fragment fragment = new QRCodeScanner2();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.splash_main, fragment)
                        .addToBackStack("scanner")
                        .commit();

            } else {
                //Displaying a toast if permission is not granted
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Defers to the default, which first pops the scanner's back-stack entry when one is present.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
