/*
 * Drives the Search screen of StartNow against the in-memory backend. Each test makes users and QR
 * codes through Backend calls and its API, opens Search from the toolbar icon, submits a query
 * through the keyboard's search action, then checks the list, the not-found text or what a row's
 * buttons start. The backend's search matches the query as a case-insensitive substring of a
 * user's name and answers one row per QR code that user holds. Queries are sent only after
 * Search's first load has ended, because that load shows the not-found text as well.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static social_code.codaty.DownloadQRTest.grantStorage;
import static social_code.codaty.DownloadQRTest.row;
import static social_code.codaty.DownloadQRTest.rows;
import static social_code.codaty.DownloadQRTest.savedFile;
import static social_code.codaty.DownloadQRTest.startNow;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import social_code.codaty.JSON.WebRequest;

public class SearchTest extends AppTestBase {

    /**
     * Tag URL of Mona's first code; her second is this with 2 appended, so the query mona must
     * give two rows.
     */
    static final String TAG = "http://qrsite.example/tag/mona";

    /** A user named name holding one QR code per tag, made through the backend's API. */
    private static void userWithCodes(String email, String name, String... tags) throws Exception {
        // The backend's register leaves the name empty, and its search skips users whose name is
        // empty, so no code would be found without the update_profile call that follows.
        String userId = register(email, "pw1234");
        // Uri.encode turns the space in a name such as Mona Saleh into %20, which the backend's
        // query parser decodes back; with only userid and name sent, update_profile also blanks
        // status, phone, website and country.
        WebRequest.getData("http://app-server.example/api/update_profile.php?userid=" + userId + "&name=" + Uri.encode(name));
        for (String tag : tags) {
            // Codes go straight into the backend, which looks the owner up by email or username,
            // so this has to follow register; each code takes the backend's next id.
            Backend.addQr(email, tag, false);
        }
    }

    /** Opens Search with the toolbar's icon and waits for its first load to finish. */
    private static StartNow openSearch() {
        // commit stores the language before StartNow is started; the English texts asserted below
        // depend on it.
        prefs().edit().putString("lang", "en").commit();
        grantStorage();
        StartNow activity = startNow("startnow");
        activity.findViewById(R.id.startNow_search).performClick();
        // Search's first load ends by showing the not-found text, so its visibility is the cue;
        // findViewById gives null until Search's layout is in the activity, hence the null check
        // before reading visibility.
        waitFor(() -> activity.findViewById(R.id.search_notfound_textview) != null
                && activity.findViewById(R.id.search_notfound_textview).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void search(StartNow activity, String text) {
        EditText box = (EditText) activity.findViewById(R.id.search_editText);
        box.setText(text);
        // The query is submitted through the keyboard's search action, the way a user sends it
        // from the box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static RecyclerView searchFor(String text, int count, StartNow activity) {
        search(activity, text);
        return rows(activity, R.id.search_recyclerView, count);
    }

    @Test
    public void aQueryListsTheMatchingCodesWithTheirNames() throws Exception {
        userWithCodes("mona@mail.example", "Mona Saleh", TAG, TAG + "2");
        userWithCodes("adel@mail.example", "Adel Fahmy", "http://qrsite.example/tag/adel");
        StartNow activity = openSearch();

        // mona matches Mona Saleh, who holds two codes, but not Adel Fahmy; both rows carry the
        // owner's name rather than the tag.
        RecyclerView rv = searchFor("mona", 2, activity);

        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_notfound_textview).getVisibility());
        assertEquals("Mona Saleh", ((TextView) row(rv, 0, R.id.top10_child_textView)).getText().toString());
        assertEquals("Mona Saleh", ((TextView) row(rv, 1, R.id.top10_child_textView)).getText().toString());
    }

    @Test
    public void aQueryMatchingNothingShowsTheNotFoundText() throws Exception {
        userWithCodes("kamal@mail.example", "Kamal Ali", "http://qrsite.example/tag/kamal");
        StartNow activity = openSearch();

        search(activity, "zzz");

        TextView notFound = (TextView) activity.findViewById(R.id.search_notfound_textview);
        // The not-found text is already visible from the first load, so the test waits for the
        // query to appear in it rather than for visibility.
        waitFor(() -> notFound.getText().toString().contains("\"zzz\""));
        assertEquals("Sorry, Your search for \n\"zzz\"\n return no result. Please try again", notFound.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.search_recyclerView).getVisibility());
    }

    @Test
    public void anEmptyQuerySendsNothing() {
        StartNow activity = openSearch();
        Dialog firstLoad = ShadowDialog.getLatestDialog();

        search(activity, "");

        // The latest dialog is still the first load's, and it is closed, which is how the test
        // tells that the empty query opened no new loading dialog.
        assertSame(firstLoad, ShadowDialog.getLatestDialog());
        assertFalse(firstLoad.isShowing());
    }

    @Test
    public void aRowsImageOpensItsLink() throws Exception {
        userWithCodes("yara@mail.example", "Yara Nabil", "http://qrsite.example/tag/yara");
        StartNow activity = openSearch();

        row(searchFor("yara", 1, activity), 0, R.id.search_child_imageView).performClick();

        Intent view = waitForStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The backend gives each row the tag URL as link and its /ar/ form as link_ar; with the
        // language set to en, the plain URL is expected.
        assertEquals("http://qrsite.example/tag/yara", view.getDataString());
    }

    @Test
    public void aRowsShareDownloadsTheImageAndOpensShareClass() throws Exception {
        userWithCodes("huda@mail.example", "Huda Sami", "http://qrsite.example/tag/huda");
        StartNow activity = openSearch();

        row(searchFor("huda", 1, activity), 0, R.id.search_share).performClick();

        assertSharedTo(activity, "http://qrsite.example/tag/huda");
    }

    @Test
    public void aRowsDownloadSavesTheImageUnderCodatyCodes() throws Exception {
        userWithCodes("rana@mail.example", "Rana Omar", "http://qrsite.example/tag/rana");
        StartNow activity = openSearch();

        row(searchFor("rana", 1, activity), 0, R.id.search_download).performClick();

        // The backend serves each code's image as a 250 by 250 PNG drawn from its tag URL, so a
        // saved file has bytes.
        assertTrue(savedFile("Codaty Codes").length() > 0);
    }
}
