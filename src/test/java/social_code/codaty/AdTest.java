/*
 * Checks the ad that Feedback shows from the test backend. Its image loads, a tap opens the ad's
 * link in a browser and the close control removes it. A tap made before the ad request has
 * answered opens nothing.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import social_code.codaty.Fragments.AdFragment;

public class AdTest extends AppTestBase {

    /**
     * Waits until the ad request has answered and placed an AdFragment in Feedback's main layout.
     */
    private static Feedback feedbackWithItsAd() {
        prefs().edit().putString("lang", "en").commit();
        Feedback screen = launch(Feedback.class, null);
        waitFor(() -> screen.getFragmentManager().findFragmentById(R.id.feedback_mainLayout) instanceof AdFragment);
        return screen;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAdShowsTheBackendsImageOpensItsLinkAndCloses() {
        Feedback screen = feedbackWithItsAd();

        // The backend's ad image is solid orange
        ImageView ad = screen.findViewById(R.id.imageView2);
        waitFor(() -> ad.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ad.getDrawable()).getBitmap().getPixel(1, 1) == 0xFFE65100);

        // The backend's link has no scheme: http:// is added
        ad.performClick();
        Intent opened = waitForStarted(screen);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("http://qrsite.example/ad.html", opened.getDataString());

        // ad_imageView is the close control; after the main looper runs, no fragment is left in
        // the layout.
        screen.findViewById(R.id.ad_imageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getFragmentManager().findFragmentById(R.id.feedback_mainLayout));
    }

    @Test
    public void aTapBeforeTheAdsAnswerOpensNothing() {
        Feedback screen = feedbackWithItsAd();
        // commitNow puts a fresh AdFragment in place synchronously, so its own ad request has not
        // answered by the time of the click.
        screen.getFragmentManager().beginTransaction().replace(R.id.feedback_mainLayout, new AdFragment()).commitNow();

        screen.findViewById(R.id.imageView2).performClick();

        waitForTasks();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
