/*
 * Drives the two web pages reached from drawer entries POSTED and TOP_TEN. For each page it checks
 * the URL loaded per language, that file access is off, and the page title. It also checks how
 * each page's WebViewClient handles the down, share, link and mn URLs. Most tests go through open,
 * which stores the language, grants storage, starts StartNow and picks the entry; the permission
 * test starts StartNow itself and calls pick alone. Links go straight into
 * shouldOverrideUrlLoading through click, and qrImage first registers a user and stores a QR code
 * with Backend so that the image URL exists.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static social_code.codaty.DownloadQRTest.grantStorage;
import static social_code.codaty.DownloadQRTest.savedFile;

import android.Manifest;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import backend.Backend;
import social_code.codaty.Fragments.AdFragment;
import social_code.codaty.Fragments.ContactUs;

public class FeaturedTopTenTest extends AppTestBase {

    /**
     * Drawer positions of the two pages; pick maps POSTED to the featured ids and any other
     * position to the top ten ids.
     */
    static final int POSTED = 4, TOP_TEN = 5;

    /**
     * Set by open or by the permission test, and read afterwards by pick, title and the assertions
     * that take the activity.
     */
    private StartNow activity;

    /** Opens drawer entry position in the given language, waits for the page's ad, returns its WebView. */
    private WebView open(int position, String lang) {
        // The language is committed before startNow so the started activity reads it; commit
        // writes synchronously, unlike apply.
        prefs().edit().putString("lang", lang).commit();
        grantStorage();
        activity = startNow("startnow");
        return pick(position);
    }

    /** Picks drawer entry position, waits for the page's ad, returns its WebView. */
    private WebView pick(int position) {
        pickDrawer(activity, position);
        int id = position == POSTED ? R.id.webView_feat : R.id.topTen_webview;
        int adFrame = position == POSTED ? R.id.featured_frame : R.id.toptenframe;
        // The WebView is fetched only once an AdFragment sits in this page's ad frame, so the page
        // fragment has been attached by then.
        waitFor(() -> activity.getFragmentManager().findFragmentById(adFrame) instanceof AdFragment);
        return (WebView) activity.findViewById(id);
    }

    private void click(WebView page, String url) {
        // Hands the URL to the page's WebViewClient as a tapped link would, so no HTML has to
        // load.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    /** The URL of a QR code image that the backend serves. */
    private static String qrImage(String email) throws Exception {
        // The user must exist before addQr stores a code for that email; its result becomes the
        // file name, so a result of 7 gives .../img/qr/7.png.
        register(email, "pw1234");
        return "http://qrcodes.example/img/qr/" + Backend.addQr(email, "http://qrsite.example/tag/x", true) + ".png";
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.startpage_textView)).getText().toString();
    }

    @Test
    public void postedLoadsItsPage() {
        WebView page = open(POSTED, "en");
        assertEquals("http://examply.example/wv-featured-qr.php", shadowOf(page).getLastLoadedUrl());
        assertFalse(page.getSettings().getAllowFileAccess());
        assertEquals("POSTED QR CODES", title());
    }

    @Test
    public void topTenLoadsItsPage() {
        WebView page = open(TOP_TEN, "en");
        assertEquals("http://qrsite.example/wv-top-qr.php", shadowOf(page).getLastLoadedUrl());
        assertFalse(page.getSettings().getAllowFileAccess());
        assertEquals("TOP 10 SMART TAGS", title());
    }

    @Test
    public void inArabicBothLoadTheArabicPages() {
        // Each open starts a fresh StartNow; in Arabic both URLs gain an ar segment right after
        // the host.
        assertEquals("http://examply.example/ar/wv-featured-qr.php", shadowOf(open(POSTED, "ar")).getLastLoadedUrl());
        assertEquals("http://qrsite.example/ar/wv-top-qr.php", shadowOf(open(TOP_TEN, "ar")).getLastLoadedUrl());
    }

    @Test
    public void postedDownLinkSavesTheImage() throws Exception {
        String image = qrImage("posted-down@mail.example");
        // The down prefix is joined to the image URL with no separator, and each page saves into
        // its own folder name.
        click(open(POSTED, "en"), "down" + image);
        assertTrue(savedFile("Examply Codes").length() > 0);
    }

    @Test
    public void topTenDownLinkSavesTheImage() throws Exception {
        String image = qrImage("top-down@mail.example");
        click(open(TOP_TEN, "en"), "down" + image);
        assertTrue(savedFile("Qrsite Codes").length() > 0);
    }

    @Test
    public void postedShareLinkOpensShareClassWithTheLinkAfterTheAmpersand() throws Exception {
        String image = qrImage("posted-share@mail.example");
        // The part before the ampersand is the image and the part after it is the tag link that
        // reaches the share screen.
        click(open(POSTED, "en"), "share" + image + "&http://qrsite.example/tag/posted");
        assertSharedTo(activity, "http://qrsite.example/tag/posted");
    }

    @Test
    public void topTenShareLinkOpensShareClassWithTheLinkAfterTheAmpersand() throws Exception {
        String image = qrImage("top-share@mail.example");
        click(open(TOP_TEN, "en"), "share" + image + "&http://qrsite.example/tag/top");
        assertSharedTo(activity, "http://qrsite.example/tag/top");
    }

    @Test
    public void aShareLinkWithoutATagSharesTheImageAlone() throws Exception {
        String image = qrImage("top-alone@mail.example");
        click(open(TOP_TEN, "en"), "share" + image);
        // With no ampersand the share carries no link, so assertSharedTo is given null.
        assertSharedTo(activity, null);
    }

    @Test
    public void withOnlyReadGrantedPostedAndTopTenAskToWriteToo() {
        // Only read access is granted, and the request recorded at startup is kept so later
        // requests can be told apart from it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = startNow("startnow");
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        for (int position : new int[]{POSTED, TOP_TEN}) {
            pick(position);
            // The left operand is evaluated before the assignment on the right, so each pick must
            // record a new request object, and the next round compares against this one.
            assertNotSame(asked, asked = shadowOf(activity).getLastRequestedPermission());
            assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    @Test
    public void postedLinkLinkOpensTheLink() {
        click(open(POSTED, "en"), "linkhttp://qrsite.example/tag/p1");
        assertEquals("http://qrsite.example/tag/p1", waitForStarted(activity).getDataString());
    }

    @Test
    public void topTenLinkLinkOpensTheLink() {
        click(open(TOP_TEN, "en"), "linkhttp://qrsite.example/tag/t1");
        assertEquals("http://qrsite.example/tag/t1", waitForStarted(activity).getDataString());
    }

    @Test
    public void postedMnLinkOpensContactUsWithItsTitle() {
        // A URL ending in mn replaces the shown fragment with ContactUs, and the title changes
        // with it.
        click(open(POSTED, "en"), "http://examply.example/mn");
        waitFor(() -> shown(activity) instanceof ContactUs);
        assertEquals("CONTACT US", title());
    }
}
