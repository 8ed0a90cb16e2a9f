/*
 * Robolectric tests of how the stored purchase status changes the profile editor.
 * editFromProfileView reaches the editor through the profile view's page link, and the profile
 * view stores the backend's purchase status, so setPurchased must run before it. An unpaid user
 * gets the plain save button. A paid user gets the background layout, whose button saves the form
 * and opens a customize-background page; that page's links open the store or restart StartNow.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static social_code.codaty.ProfileEditTest.type;
import static social_code.codaty.ProfileEditTest.view;
import static social_code.codaty.ProfileViewTest.linkOpens;
import static social_code.codaty.ProfileViewTest.openProfileView;
import static social_code.codaty.ProfileViewTest.startGranted;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import social_code.codaty.Fragments.Custom_Background_Frag;
import social_code.codaty.Fragments.ProfileView_Fragment2;
import social_code.codaty.Fragments.Profile_Fragment;

public class PurchaseTest extends AppTestBase {

    /** Opens the profile view from the drawer (it stores the backend's purchase status), then its editor link. */
    static StartNow editFromProfileView() {
        StartNow activity = startGranted("startnow");
        // The editor link is followed by calling the page's WebView client directly.
        linkOpens(activity, openProfileView(activity), R.id.webView2, "http://qrcards.example/abc");
        waitFor(() -> shown(activity) instanceof Profile_Fragment);
        // Tasks are drained so the visibility of the save controls has settled before assertions.
        waitForTasks();
        return activity;
    }

    @Test
    public void anUnpaidUserSeesOnlySave() throws Exception {
        signIn("free@mail.example", "pw1234", "en");

        StartNow activity = editFromProfileView();

        // The status is "0" for a user never marked as purchased.
        assertEquals("0", prefs().getString("purchase_status", null));
        assertEquals(View.VISIBLE, view(activity, R.id.profile_frag_save_button).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.profile_frag_ChngBckgrd_saveLayout).getVisibility());
    }

    @Test
    public void aPaidUserSavesAndCustomizesTheBackground() throws Exception {
        String userId = signIn("paid@mail.example", "pw1234", "en");
        // Marking the purchase before opening makes the profile view store it.
        Backend.setPurchased("paid@mail.example");

        StartNow activity = editFromProfileView();

        assertEquals(View.GONE, view(activity, R.id.profile_frag_save_button).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.profile_frag_ChngBckgrd_saveLayout).getVisibility());
        type(activity, R.id.profile_frag_name_editText, "Paid User");
        // The change-background button also saves: the name typed before it reaches Backend.
        view(activity, R.id.profile_frag_ChngBckgrd).performClick();
        waitFor(() -> shown(activity) instanceof Custom_Background_Frag);
        assertEquals("CUSTOMIZE BACKGROUND", StartNowTest.title(activity));
        assertEquals("Paid User", Backend.user("paid@mail.example").name);
        WebView page = view(activity, R.id.cstm_bckgrnd_frag_webView);
        assertEquals("http://qrcodes.example/wv-customize-background.php?cluserid=" + userId + "&action=true",
                shadowOf(page).getLastLoadedUrl());

        // checkActivities(true) makes starting an intent with no matching activity throw; the
        // client must still return true for the store link, and the check is switched off again
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(linkOpens(activity, shown(activity), R.id.cstm_bckgrnd_frag_webView, "market://details?id=social_code.codaty"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        shadowOf(activity).clearNextStartedActivities();
        // The save link restarts StartNow with fragSelect customize_background and finishes this
        // activity.
        linkOpens(activity, shown(activity), R.id.cstm_bckgrnd_frag_webView, "http://qrcodes.example/save.php");
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartNow.class.getName(), restart.getComponent().getClassName());
        assertEquals("customize_background", restart.getStringExtra("fragSelect"));
        assertTrue(activity.isFinishing());
        // Launching that restart intent shows the profile view.
        StartNow again = launch(StartNow.class, restart);
        assertTrue(shown(again) instanceof ProfileView_Fragment2);
    }
}
