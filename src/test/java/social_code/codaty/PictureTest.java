/*
 * Tests the profile picture flow behind the profile's upload button. Its dialog offers a gallery
 * choice and a camera choice, and each must lead to a crop request. The crop result is uploaded to
 * Backend and shown. Gallery answers the picked URI with the picture's file path or with no row,
 * and its static path has to be set before the pick result is delivered.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static social_code.codaty.ProfileEditTest.editProfile;
import static social_code.codaty.ProfileEditTest.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.Backend;
import social_code.codaty.JSON.WebRequest;

public class PictureTest extends AppTestBase {

    /** The gallery: answers a query for a picked picture with the file it lies in, or with no row for none. */
    public static class Gallery extends Content {
        /**
         * Shared by every Gallery instance; pickFromGallery sets it, and null makes query return
         * an empty cursor.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the DATA column is offered, whatever projection, selection or URI is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }
    }

    static Bitmap picture(int color) {
        // A 40 by 40 bitmap in one color, so pictures differ by color and a shown bitmap can be
        // compared by identity.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A blue picture saved in the app's files, as a gallery holds it. */
    static File pictureFile(StartNow activity) throws Exception {
        File file = new File(activity.getFilesDir(), "picked.jpg");
        // The stream is closed before the file path is used, so the file is complete when the
        // activity reads it.
        try (OutputStream out = new FileOutputStream(file)) {
            picture(Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Opens the upload dialog and picks one of its choices; returns the intent that choice started. */
    static Intent choose(StartNow activity, int choice) {
        view(activity, R.id.profile_frag_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        // The dialog click starts an activity, and its intent is returned so the test can answer
        // it with receiveResult.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aLibraryPictureIsCroppedUploadedAndShown() throws Exception {
        String userId = signIn("pic@mail.example", "pw1234", "en");
        StartNow activity = editProfile();
        File file = pictureFile(activity);

        // With a crop app present, the pick result makes the activity start a crop intent right
        // after the chooser.
        Intent pick = pickFromGallery(activity, file.getAbsolutePath(), true);
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertNotNull(crop.getData());

        Bitmap cropped = picture(Color.RED);
        // The crop result carries the bitmap in its data extra; this red bitmap must be the one
        // that is uploaded and shown.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        waitFor(() -> Backend.user("pic@mail.example").picture != null);
        byte[] uploaded = Backend.user("pic@mail.example").picture;
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);
        // The profile API reports a picture URL built from the user id, so id 12 gives
        // .../img/profile/12.jpg.
        String profile = WebRequest.getData("http://app-server.example/api/profile.php?userid=" + userId);
        assertEquals("http://qrcodes.example/img/profile/" + userId + ".jpg", new JSONArray(profile).getJSONObject(0).getString("profile_pic"));
        ImageView shown = view(activity, R.id.profile_frag_imageView);
        // The == test needs the ImageView to hold the very bitmap from the crop result, not one
        // decoded from the upload.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap() == cropped);
    }

    /** Picks the gallery picture that lies in path, as the chooser hands it back, and returns the chooser's intent; without cropApp no app crops it. */
    static Intent pickFromGallery(StartNow activity, String path, boolean cropApp) {
        // The path is set and the provider registered before the result arrives, since
        // Gallery.query reads the path when the picked URI is resolved.
        Gallery.path = path;
        Robolectric.setupContentProvider(Gallery.class, "gallery.example");
        Intent pick = choose(activity, R.id.custm_alert_cl);
        // Checking is on only without a crop app, so the crop start fails to resolve; with cropApp
        // true checking is off and the crop start goes through.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(!cropApp);
        // The returned URI uses the gallery.example authority, so the activity's query reaches
        // Gallery.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/images/1")));
        return pick;
    }

    @Test
    public void aPictureWithoutAFileIsNotCropped() throws Exception {
        signIn("nofile@mail.example", "pw1234", "en");
        StartNow activity = editProfile();

        pickFromGallery(activity, null, true);

        // A null path gives an empty cursor, and no crop intent follows.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutACropAppThePickIsReported() throws Exception {
        signIn("nocrop@mail.example", "pw1234", "en");
        StartNow activity = editProfile();
        File file = pictureFile(activity);

        pickFromGallery(activity, file.getAbsolutePath(), false);

        assertEquals("Your device doesn't support cropping the picture!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCameraWritesThroughContentAndItsPictureGoesToTheCrop() throws Exception {
        signIn("cam@mail.example", "pw1234", "en");
        StartNow activity = editProfile();
        // Content is registered under its own authority so the camera output URI can be written
        // to.
        Robolectric.setupContentProvider(Content.class, "social_code.codaty.Content");

        Intent capture = choose(activity, R.id.custm_alert_tp);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture must target Content.CONTENT_URI, and the test writes a green JPEG there
        // before returning the result.
        assertEquals(Content.CONTENT_URI, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        try (OutputStream out = activity.getContentResolver().openOutputStream(Content.CONTENT_URI)) {
            picture(Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result has no data intent, so the crop has to read the picture that was
        // written through Content.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertNotNull(crop.getData());
    }

    @Test
    public void aCameraResultWithoutAPictureIsReportedAndNotCropped() throws Exception {
        signIn("nocam@mail.example", "pw1234", "en");
        StartNow activity = editProfile();

        Intent capture = choose(activity, R.id.custm_alert_tp);
        // Here no picture was written and Content is not registered, and the same empty result
        // gives the error toast and no crop.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        assertEquals("Error while capturing image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
