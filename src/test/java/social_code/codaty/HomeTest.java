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
        waitFor(() -> expectedTitle.equals(homeTitle.getText().toString()));
        return page;
    }

    private static ShadowWebView.LoadDataWithBaseURL description(StartNow page) {
        return shadowOf((WebView) page.findViewById(R.id.home_descr_textView)).getLastLoadDataWithBaseURL();
    }

    @Test
    public void homeShowsTheBackendsEnglishTexts() throws Exception {
        StartNow page = openHome("en", "Welcome to Social Code");

        ShadowWebView.LoadDataWithBaseURL page1 = description(page);
        assertTrue(page1.data.contains("Share who you are with one QR code."));
        assertTrue(page1.data.contains("href=\"style.css\""));
        assertEquals("file:///android_asset/", page1.baseUrl);
        assertNotNull(page.getAssets().open("style.css"));
    }

    @Test
    public void homeShowsTheBackendsArabicTexts() throws Exception {
        StartNow page = openHome("ar", "مرحبا بك في سوشيال كود");

        ShadowWebView.LoadDataWithBaseURL page1 = description(page);
        assertTrue(page1.data.contains("شارك من أنت برمز واحد."));
        assertTrue(page1.data.contains("href=\"style1.css\""));
        assertEquals("file:///android_asset/", page1.baseUrl);
        assertNotNull(page.getAssets().open("style1.css"));
    }

    @Test
    public void startNowOpensTheSmartTagsPage() throws Exception {
        StartNow page = openHome("en", "Welcome to Social Code");
        page.findViewById(R.id.home_startNow).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(StartNowFrag.class, shown(page).getClass());
        assertEquals("START NOW", title(page));
    }
}
