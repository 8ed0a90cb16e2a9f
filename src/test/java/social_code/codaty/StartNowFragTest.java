/*
 * Checks the START NOW screen, whose web view loads the backend's customize page for the signed-in
 * user, and what a profile link inside that page does. The page URL is built from the userId that
 * sign-in stores, with /ar/ after the host in Arabic. Links are fed to the web view's client
 * directly, as a tap in the page would deliver them.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static social_code.codaty.StartNowTest.openStartNow;
import static social_code.codaty.StartNowTest.title;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;

import social_code.codaty.Fragments.AdFragment;
import social_code.codaty.Fragments.ProfileView_Fragment2;

public class StartNowFragTest extends AppTestBase {

    private static WebView page(StartNow activity) {
        return activity.findViewById(R.id.startNowFrag_webView);
    }

    @Test
    public void theSmartTagsPageLoadsForTheStoredUserAndShowsItsAd() throws Exception {
        StartNow activity = openStartNow("en", "startnow");
        String userId = prefs().getString("userId", null);

        assertEquals("START NOW", title(activity));
        assertEquals("http://qrcodes.example/wv-customize-qr.php?cluserid=" + userId, shadowOf(page(activity)).getLastLoadedUrl());
        // The ad fragment arrives later than the page, so it is waited for rather than read at
        // once.
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.startnow_frame) instanceof AdFragment);
    }

    @Test
    public void theArabicPageLoadsFromTheArabicPath() throws Exception {
        StartNow activity = openStartNow("ar", "startnow");
        String userId = prefs().getString("userId", null);

        assertEquals("إبدأ الأن", title(activity));
        assertEquals("http://qrcodes.example/ar/wv-customize-qr.php?cluserid=" + userId, shadowOf(page(activity)).getLastLoadedUrl());
    }

    @Test
    public void aProfileLinkOpensTheProfileView() throws Exception {
        StartNow activity = openStartNow("en", "startnow");
        WebView web = page(activity);

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://qrcodes.example/wv-profile.php?cluserid=1");
        // Running the main looper lets the fragment change started by the link take effect before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ProfileView_Fragment2.class, shown(activity).getClass());
        assertEquals("Profile", title(activity));
    }
}
