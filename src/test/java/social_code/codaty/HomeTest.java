/*
 * Checks the Home page reached from drawer entry 0: its title from the backend, a description
 * WebView whose HTML holds the text and links a style sheet per language from the app's assets,
 * and the start button that swaps in StartNowFrag. openHome starts at moreFrag through
 * StartNowTest.openStartNow and waits for the expected title before any check.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static social_code.codaty.StartNowTest.openStartNow;
import static social_code.codaty.StartNowTest.title;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import social_code.codaty.Fragments.StartNowFrag;

public class HomeTest extends AppTestBase {

    /** Opens Home from the drawer and waits for the backend's title. */
    private StartNow openHome(String lang, String expectedTitle) throws Exception {
        StartNow page = openStartNow(lang, "moreFrag");
        pickDrawer(page, 0);
        TextView homeTitle = page.findViewById(R.id.home_title_textView);
        // The condition compares against the expected text, so a title in the other language never
        // satisfies it.
        waitFor(() -> expectedTitle.equals(homeTitle.getText().toString()));
        return page;
    }

    private static ShadowWebView.LoadDataWithBaseURL description(StartNow page) {
        return shadowOf((WebView) page.findViewById(R.id.home_descr_textView)).getLastLoadDataWithBaseURL();
    }

    /** Home shows the backend's title, and its description page holds the text and links the app's style sheet. */
    private void checkHome(String lang, String title, String text, String css) throws Exception {
        StartNow page = openHome(lang, title);

        ShadowWebView.LoadDataWithBaseURL description = description(page);
        assertTrue(description.data.contains(text));
        assertTrue(description.data.contains("href=\"" + css + "\""));
        // The asset base URL lets the relative href resolve inside the app's assets, and the next
        // line proves the file exists there, e.g. style1.css for Arabic.
        assertEquals("file:///android_asset/", description.baseUrl);
        assertNotNull(page.getAssets().open(css));
    }

    @Test
    public void homeShowsTheBackendsEnglishTexts() throws Exception {
        checkHome("en", "Welcome to Social Code", "Share who you are with one QR code.", "style.css");
    }

    @Test
    public void homeShowsTheBackendsArabicTexts() throws Exception {
        checkHome("ar", "مرحبا بك في سوشيال كود", "شارك من أنت برمز واحد.", "style1.css");
    }

    @Test
    public void startNowOpensTheSmartTagsPage() throws Exception {
        StartNow page = openHome("en", "Welcome to Social Code");
        page.findViewById(R.id.home_startNow).performClick();
        // Idling the main looper runs the fragment change, so the shown fragment and the title are
        // updated before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(StartNowFrag.class, shown(page).getClass());
        assertEquals("START NOW", title(page));
    }
}
