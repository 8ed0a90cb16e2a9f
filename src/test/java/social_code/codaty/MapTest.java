/*
 * Follows the profile's add-GPS button into the Map screen. It checks that the map WebView loads
 * the GPS page for the signed-in user id. Other URLs are opened as new activities, while abc.php
 * finishes the screen. The intent started from the profile is relaunched as Map, so Map gets the
 * same intent the profile built.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static social_code.codaty.ProfileEditTest.editProfile;
import static social_code.codaty.ProfileEditTest.view;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

public class MapTest extends AppTestBase {

    @Test
    public void addGpsOpensTheUsersMapPageAndItsAbcLinkFinishesIt() throws Exception {
        String userId = signIn("gps@mail.example", "pw1234", "en");
        StartNow activity = editProfile();

        view(activity, R.id.profile_frag_add_gps_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Map.class.getName(), started.getComponent().getClassName());

        Map map = launch(Map.class, started);
        WebView page = map.findViewById(R.id.map_webView);
        // The id returned by signIn appears as the cluserid query value.
        assertEquals("http://app-host.example/wv-add-gps-coordinates.php?cluserid=" + userId, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://app-host.example/other.php");
        // A URL other than abc.php is passed on as the data of a new started activity, and Map
        // stays open, which is checked before the abc.php case.
        assertEquals("http://app-host.example/other.php", shadowOf(map).getNextStartedActivity().getDataString());
        assertFalse(map.isFinishing());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://app-host.example/abc.php");
        assertTrue(map.isFinishing());
    }
}
