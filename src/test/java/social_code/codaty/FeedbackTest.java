/*
 * Checks the rows of the Feedback screen. The contact row starts Contactus_Activity, the share row
 * wraps a send intent with a store link in a chooser, and the pro row opens a fixed web page. The
 * expandable group reveals Facebook and Twitter children. openFeedback commits English before
 * launching, so the row texts compared are the English ones.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

public class FeedbackTest extends AppTestBase {

    private Feedback openFeedback() {
        prefs().edit().putString("lang", "en").commit();
        return launch(Feedback.class, null);
    }

    @Test
    public void theContactRowOpensTheContactScreen() {
        Feedback feedback = openFeedback();
        feedback.findViewById(R.id.rell).performClick();

        assertEquals(Contactus_Activity.class.getName(), waitForStarted(feedback).getComponent().getClassName());
    }

    @Test
    public void theShareRowOffersTheAppsLink() {
        Feedback feedback = openFeedback();
        feedback.findViewById(R.id.rel2).performClick();

        Intent chooser = waitForStarted(feedback);
        // The share row starts a chooser, so the send intent itself sits in the chooser's
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the store prefix is checked, so any package id may follow id=.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void theProRowOpensTheBrowser() {
        Feedback feedback = openFeedback();
        feedback.findViewById(R.id.rel3).performClick();

        Intent web = waitForStarted(feedback);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://app-backend.example/ar/pro-detail-750.html", web.getDataString());
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void theGroupExpandsToFacebookAndTwitter() {
        // A phone with a browser and without the Twitter app
        Intent tweetPage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.twitter.com/compose/tweet"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "browser.example.Browser";
        // The browser is registered for this exact tweet intent and no Twitter app is registered,
        // so the Twitter row is expected to open this page in the browser.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(tweetPage, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Feedback feedback = openFeedback();
        ExpandableListView list = feedback.findViewById(R.id.feedback_expandableListView);

        // Clicking group 0 expands it; idling the main looper for 100 ms lets the expansion and
        // relayout run before the children are counted.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertTrue(list.isGroupExpanded(0));
        // One group row plus the two children gives three views in the list.
        assertEquals(3, list.getChildCount());
        View facebook = list.getChildAt(1);
        assertEquals("Talk to us on Facebook", ((TextView) facebook.findViewById(R.id.feedbackChild_textView)).getText().toString());
        View twitter = list.getChildAt(2);
        assertEquals("Talk to us on Twitter", ((TextView) twitter.findViewById(R.id.feedbackChild_textView)).getText().toString());

        // Activity checking is off for the Facebook start, since nothing is registered for that
        // URL, and back on so that the Twitter start has to resolve to the registered browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        facebook.findViewById(R.id.feedbackChild_ll).performClick();
        assertEquals("https://www.facebook.com/example.page", waitForStarted(feedback).getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        twitter.findViewById(R.id.feedbackChild_ll).performClick();
        assertEquals("https://mobile.twitter.com/compose/tweet", waitForStarted(feedback).getDataString());
    }
}
