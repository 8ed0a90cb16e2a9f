/*
 * Tests the screen that lists the user's QR codes against the test backend, reached through drawer
 * row 6 or directly with fragSelect "dwnload". Each test signs in, adds codes to the backend,
 * grants storage permission and opens StartNow. rows then waits for the list and lays it out so
 * that row can reach each row's buttons. The tests cover the featured marks and images, download
 * to external storage, share through Share_Class, delete after confirmation, and the jump to
 * Featured from a not-featured mark.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import social_code.codaty.Fragments.Featured;

public class DownloadQRTest extends AppTestBase {

    /**
     * The link stored with each code; share must pass it on as the tag URL.
     */
    static final String TAG = "http://qrsite.example/tag/sami";

    /**
     * Grants reading and writing external storage, so the screen's permission checks pass without
     * a prompt.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Waits for the list to hold rows, then lays it out so that it makes them. */
    static RecyclerView rows(StartNow activity, int id, int count) {
        waitFor(() -> activity.findViewById(id) != null && ((RecyclerView) activity.findViewById(id)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount() == count);
        RecyclerView rv = (RecyclerView) activity.findViewById(id);
        // Robolectric does not lay views out on its own, and without this measure and layout the
        // RecyclerView makes no view holders for row to find. The 4000-pixel height lets every row
        // of these tests be made.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    static View row(RecyclerView rv, int position, int id) {
        // Throws NullPointerException when the position has no view holder, so rows must have laid
        // the list out first.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The saved file named by the "Image saved at SD Card/…" toast. */
    static File savedFile(String folder) {
        String prefix = "Image saved at SD Card/";
        // String.valueOf keeps the check false while no toast has been shown yet.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix + "QrCodes/" + folder + "/"));
        // Stripping the prefix leaves the path under external storage: a toast of Image saved at
        // SD Card/QrCodes/Codaty Codes/a.jpg gives QrCodes/Codaty Codes/a.jpg there.
        return new File(Environment.getExternalStorageDirectory(), ShadowToast.getTextOfLatestToast().substring(prefix.length()));
    }

    @Test
    public void theDrawerListsTheUsersCodesWithImagesAndFeaturedMarks() throws Exception {
        signIn("sami@mail.example", "pw1234", "en");
        // The first code is featured and the second is not, which the marks f and unf below
        // reflect.
        Backend.addQr("sami@mail.example", TAG, true);
        Backend.addQr("sami@mail.example", TAG + "2", false);
        grantStorage();
        StartNow activity = startNow("startnow");

        pickDrawer(activity, 6);

        RecyclerView rv = rows(activity, R.id.downloadQr_recyclerView, 2);
        assertEquals(R.drawable.f, shadowOf(((ImageView) row(rv, 0, R.id.dwonloadQr_child_ftrdButton)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.unf, shadowOf(((ImageView) row(rv, 1, R.id.dwonloadQr_child_ftrdButton)).getDrawable()).getCreatedFromResId());
        for (int i = 0; i < 2; i++) {
            ImageView image = (ImageView) row(rv, i, R.id.dwonloadQr_child_imageView);
            // Waits for each row's image until a 250-pixel-wide bitmap has loaded.
            waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 250);
        }
    }

    @Test
    public void downloadSavesTheImageUnderCodatyCodes() throws Exception {
        signIn("dina@mail.example", "pw1234", "en");
        Backend.addQr("dina@mail.example", TAG, true);
        grantStorage();
        StartNow activity = startNow("dwnload");

        row(rows(activity, R.id.downloadQr_recyclerView, 1), 0, R.id.dwonloadQr_child_dwnldButton).performClick();

        // The download lands under QrCodes/Codaty Codes and is not empty.
        assertTrue(savedFile("Codaty Codes").length() > 0);
    }

    @Test
    public void shareDownloadsTheImageAndOpensShareClassWithTheTagUrl() throws Exception {
        signIn("hala@mail.example", "pw1234", "en");
        Backend.addQr("hala@mail.example", TAG, true);
        grantStorage();
        StartNow activity = startNow("dwnload");

        row(rows(activity, R.id.downloadQr_recyclerView, 1), 0, R.id.dwonloadQr_child_shareBtn).performClick();

        assertSharedTo(activity, TAG);
    }

    @Test
    public void deleteAfterYesRemovesTheCodeInTheBackendAndTheRow() throws Exception {
        signIn("rami@mail.example", "pw1234", "en");
        String kept = Backend.addQr("rami@mail.example", TAG, true);
        String gone = Backend.addQr("rami@mail.example", TAG + "2", false);
        grantStorage();
        StartNow activity = startNow("dwnload");
        RecyclerView rv = rows(activity, R.id.downloadQr_recyclerView, 2);

        // Deleting takes the dialog's positive button. After it, the row and the backend's code
        // are gone while the other code stays.
        row(rv, 1, R.id.dwonloadQr_child_deleteButton).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete this Qr code?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitForToast("Qr code Deleted Successfully!!!");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertFalse(Backend.user("rami@mail.example").qrs.containsKey(gone));
        assertTrue(Backend.user("rami@mail.example").qrs.containsKey(kept));
    }

    @Test
    public void aNotFeaturedMarkOpensFeatured() throws Exception {
        signIn("nour@mail.example", "pw1234", "en");
        Backend.addQr("nour@mail.example", TAG, false);
        grantStorage();
        StartNow activity = startNow("dwnload");

        row(rows(activity, R.id.downloadQr_recyclerView, 1), 0, R.id.dwonloadQr_child_ftrdButton).performClick();

        // The tap replaces the shown screen with Featured.
        waitFor(() -> shown(activity) instanceof Featured);
    }
}
