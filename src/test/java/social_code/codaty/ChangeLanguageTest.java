/*
 * Checks that choosing Arabic on Change_Language stores "ar", finishes the running StartNow and
 * restarts it on the profile screen with an Arabic title.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import social_code.codaty.Fragments.ProfileView_Fragment2;

public class ChangeLanguageTest extends AppTestBase {

    @Test
    public void arabicIsStoredAndStartNowRestartsWithTheArabicProfile() throws Exception {
        signIn("lang@mail.example", "pw1111", "en");
        StartNow start = startNow("moreFrag");
        start.findViewById(R.id.more_changeLang).performClick();
        // Change_Language is launched from the intent that the More screen's button started.
        Change_Language page = launch(Change_Language.class, waitForStarted(start));

        // chang_lng_layout2 is the Arabic choice, as the stored "ar" below confirms.
        page.findViewById(R.id.chang_lng_layout2).performClick();
        page.findViewById(R.id.save_button).performClick();

        assertEquals("ar", prefs().getString("lang", null));
        assertTrue(start.isFinishing());
        Intent restarted = waitForStarted(page);
        assertEquals("chngLng", restarted.getStringExtra("fragSelect"));
        // The restarted intent carries fragSelect "chngLng", which opens ProfileView_Fragment2 in
        // the new StartNow.
        StartNow again = launch(StartNow.class, restarted);
        assertTrue(shown(again) instanceof ProfileView_Fragment2);
        assertEquals("صفحتي الشخصية", ((TextView) again.findViewById(R.id.startpage_textView)).getText().toString());
    }
}
