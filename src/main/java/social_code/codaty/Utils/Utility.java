package social_code.codaty.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Utility {
    /**
     * onRequestPermissionsResult recognises this request's answer by this code.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    // True when reading external storage is granted; else asks the given Activity for it
    public static boolean checkPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // context must be an Activity, or this cast throws ClassCastException. The answer arrives
        // later, so false here only means "not yet granted".
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        return false;
    }

    // Opens a page's link in the app that views it; a link that no installed app opens is ignored
    public static void openLink(Context context, Uri link) {
        try {
            // An ActivityNotFoundException is caught and dropped, so a link no app opens does
            // nothing.
            context.startActivity(new Intent(Intent.ACTION_VIEW, link));
        } catch (ActivityNotFoundException e) {
        }
    }
}
