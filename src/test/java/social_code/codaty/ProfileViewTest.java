/*
 * Robolectric tests of the profile view opened from StartNow's drawer, and of how links in its
 * WebView and in the favourites page are handled. Each test signs in, optionally seeds the
 * backend, starts StartNow, opens the view with openProfileView, and then checks stored
 * preferences, layout visibility, loaded URLs, or the intents and fragments a link produces. Links
 * are exercised by calling the WebView client's shouldOverrideUrlLoading through linkOpens, not by
 * loading pages. ProfileEditTest and PurchaseTest reuse startGranted, openProfileView and
 * linkOpens.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import social_code.codaty.Fragments.DownloadQR;
import social_code.codaty.Fragments.Favourite;
import social_code.codaty.Fragments.ProfileView_Fragment2;
import social_code.codaty.Fragments.Profile_Fragment;
import social_code.codaty.Fragments.StartNowFrag;
import social_code.codaty.JSON.WebRequest;

public class ProfileViewTest extends AppTestBase {

    static StartNow startGranted(String fragSelect) {
        // Permissions are granted on the application shadow before the activity starts, so checks
        // made during startup already see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return startNow(fragSelect);
    }

    /** Opens the profile view from the drawer and waits until it has stored the backend's profile. */
    static ProfileView_Fragment2 openProfileView(StartNow activity) {
        // Drawer entry 1 is the profile view.
        pickDrawer(activity, 1);
        waitFor(() -> shown(activity) instanceof ProfileView_Fragment2);
        // Draining tasks lets the view store the backend profile in preferences before callers
        // read them.
        waitForTasks();
        return (ProfileView_Fragment2) shown(activity);
    }

    static boolean linkOpens(StartNow activity, Fragment fragment, int webViewId, String url) {
        WebView webView = fragment.getView().findViewById(webViewId);
        // Returns the client's answer for the URL: true means the client took the link over, and
        // the intent or fragment change it made can then be checked.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void theDrawersProfileStoresTheBackendsProfileAndShowsTheCustomizeLayout() throws Exception {
        String userId = signIn("nour@mail.example", "pw1234", "en");
        // The profile is set on the backend before StartNow starts, so the values later found in
        // preferences come from the view's load.
        WebRequest.getData("http://app-server.example/api/update_profile.php?userid=" + userId
                + "&name=Nour&status_text=Hi&email=nour@mail.example&phone_number=0100&website_link=nour.example&country=2");
        StartNow activity = startGranted("startnow");

        ProfileView_Fragment2 view = openProfileView(activity);

        assertEquals("Nour", prefs().getString("name", null));
        assertEquals("2", prefs().getString("country_id", null));
        assertEquals("0100", prefs().getString("phnNo", null));
        assertEquals("nour.example", prefs().getString("website", null));
        assertEquals("Hi", prefs().getString("status", null));
        // A fresh user's purchase status is stored as "0".
        assertEquals("0", prefs().getString("purchase_status", null));
        WebView webView = view.getView().findViewById(R.id.webView2);
        // The page URL carries the signed-in user's id.
        assertEquals("http://qrcards.example/wv-profile.php?cluserid=" + userId, shadowOf(webView).getLastLoadedUrl());
        // With no QR codes, the customize layout shows and the share layout is hidden; the next
        // test reverses this by adding a code.
        assertEquals(View.VISIBLE, view.getView().findViewById(R.id.profileView2_layout1).getVisibility());
        assertEquals(View.GONE, view.getView().findViewById(R.id.profileView2_layout2).getVisibility());

        view.getView().findViewById(R.id.profileView_single_customizeQr).performClick();
        waitFor(() -> shown(activity) instanceof StartNowFrag);
    }

    @Test
    public void withQrCodesTheShareLayoutShowsAndOpensDownloadOrCustomize() throws Exception {
        signIn("hadi@mail.example", "pw1234", "en");
        // One QR code for the user switches the view to the share layout.
        Backend.addQr("hadi@mail.example", "http://qrsite.example/hadi", false);
        StartNow activity = startGranted("startnow");

        ProfileView_Fragment2 view = openProfileView(activity);
        assertEquals(View.GONE, view.getView().findViewById(R.id.profileView2_layout1).getVisibility());
        assertEquals(View.VISIBLE, view.getView().findViewById(R.id.profileView2_layout2).getVisibility());

        view.getView().findViewById(R.id.profileView2_share).performClick();
        waitFor(() -> shown(activity) instanceof DownloadQR);

        // Reopening from the drawer gives a new fragment, whose customize button is then tried.
        ProfileView_Fragment2 again = openProfileView(activity);
        again.getView().findViewById(R.id.profileView_customizeQr).performClick();
        waitFor(() -> shown(activity) instanceof StartNowFrag);
    }

    @Test
    public void pageLinksOpenTheEditorFavouritesOrOutside() throws Exception {
        String userId = signIn("rana@mail.example", "pw1234", "en");
        StartNow activity = startGranted("startnow");
        ProfileView_Fragment2 view = openProfileView(activity);

        // A site link that is not one of the app's pages is handed to an outside ACTION_VIEW
        // activity with the same URL.
        assertTrue(linkOpens(activity, view, R.id.webView2, "http://qrcards.example/other.php"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://qrcards.example/other.php", outside.getDataString());

        // The editor link replaces the view with Profile_Fragment.
        linkOpens(activity, view, R.id.webView2, "http://qrcards.example/abc");
        waitFor(() -> shown(activity) instanceof Profile_Fragment);

        // The view is opened again because the editor replaced it. The favourites link then shows
        // Favourite, whose page also carries the user id.
        openProfileView(activity);
        linkOpens(activity, shown(activity), R.id.webView2, "http://qrcards.example/fav");
        waitFor(() -> shown(activity) instanceof Favourite);
        Fragment favourite = shown(activity);
        WebView favWebView = favourite.getView().findViewById(R.id.webView_favour);
        assertEquals("http://examply.example/wv-favorites.php?cluserid=" + userId, shadowOf(favWebView).getLastLoadedUrl());
    }

    @Test
    public void withoutPermissionsThePagesEditorLinkStillOpensTheEditor() throws Exception {
        signIn("noperm@mail.example", "pw1234", "en");
        // startNow is called without granting permissions, unlike startGranted.
        StartNow activity = startNow("startnow");

        linkOpens(activity, openProfileView(activity), R.id.webView2, "http://qrcards.example/abc");

        waitFor(() -> shown(activity) instanceof Profile_Fragment);
    }

    @Test
    public void favouritesDialTelLinksAndOfferAChooserForMailtoLinks() throws Exception {
        signIn("sami@mail.example", "pw1234", "en");
        StartNow activity = startGranted("startnow");
        ProfileView_Fragment2 view = openProfileView(activity);
        linkOpens(activity, view, R.id.webView2, "http://qrcards.example/fav");
        waitFor(() -> shown(activity) instanceof Favourite);
        // Clearing earlier started activities makes the next getNextStartedActivity return the
        // dial intent.
        shadowOf(activity).clearNextStartedActivities();

        // A tel link becomes ACTION_DIAL with the same data.
        linkOpens(activity, shown(activity), R.id.webView_favour, "tel:0123456");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123456", dial.getDataString());

        // A mailto link becomes a chooser around ACTION_SEND whose EXTRA_EMAIL starts with the
        // address after "mailto:".
        linkOpens(activity, shown(activity), R.id.webView_favour, "mailto:friend@mail.example");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("friend@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
