/*
 * Exercises StartNow's navigation for a signed-in user in English and in Arabic. It covers the ten
 * drawer rows and their labels, the screen and toolbar title each of the first nine opens, and how
 * back steps through the shown screens before asking to exit. It also covers the toolbar's search
 * and navigation icons. openStartNow and title are shared with StartNowFragTest. Robolectric does
 * not draw, so drawer motion is advanced by hand through slide, and fragment changes are settled
 * by idling the main looper before each check.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import social_code.codaty.Fragments.ContactUs;
import social_code.codaty.Fragments.DownloadQR;
import social_code.codaty.Fragments.Featured;
import social_code.codaty.Fragments.Home;
import social_code.codaty.Fragments.More;
import social_code.codaty.Fragments.ProfileView_Fragment2;
import social_code.codaty.Fragments.QRCodeScanner2;
import social_code.codaty.Fragments.Search;
import social_code.codaty.Fragments.StartNowFrag;
import social_code.codaty.Fragments.Top_Ten;

public class StartNowTest extends AppTestBase {

    /** Signs a user in and opens StartNow as More's rows do ("moreFrag"). */
    static StartNow openStartNow(String lang, String fragSelect) throws Exception {
        // Signing in comes first so StartNow opens for a stored user in the given language.
        signIn("nour@mail.example", "pw1234", lang);
        return startNow(fragSelect);
    }

    static String title(StartNow page) {
        return ((TextView) page.findViewById(R.id.startpage_textView)).getText().toString();
    }

    /**
     * Screen class for drawer rows 0 to 8, in row order; row 9 is Logout, which has no entry here.
     */
    private static final Class<?>[] SCREENS = {Home.class, ProfileView_Fragment2.class, StartNowFrag.class, QRCodeScanner2.class,
            Featured.class, Top_Ten.class, DownloadQR.class, ContactUs.class, More.class};

    private void checkDrawer(String lang, String[] labels, String[] titles) throws Exception {
        StartNow page = openStartNow(lang, "moreFrag");
        ListView drawer = page.findViewById(R.id.main_left_drawer);
        // Ten rows: the nine screens plus Logout.
        assertEquals(10, drawer.getAdapter().getCount());
        for (int row = 0; row < 10; row++) {
            // getView with a null convertView builds a fresh row for each position; trim drops
            // spaces around the label.
            TextView label = drawer.getAdapter().getView(row, null, drawer).findViewById(R.id.custom_textView);
            assertEquals(labels[row], label.getText().toString().trim());
        }
        View toolbar = page.findViewById(R.id.startpage_toolbar);
        // Only rows 0 to 8 are picked, so Logout is never triggered.
        for (int row = 0; row < 9; row++) {
            pickDrawer(page, row);
            assertEquals("row " + row, SCREENS[row], shown(page).getClass());
            // Row 3 is the scanner, which hides the toolbar, so its title is null in both title
            // arrays and is never compared.
            if (row == 3) {
                assertEquals(View.GONE, toolbar.getVisibility());
            } else {
                assertEquals(titles[row], title(page));
                assertEquals(View.VISIBLE, toolbar.getVisibility());
            }
        }
    }

    @Test
    public void eachEnglishDrawerEntryShowsItsScreenAndTitle() throws Exception {
        checkDrawer("en",
                new String[]{"Home", "Profile", "Smart Tags/QR Code Custom", "Scan Tags/QR Code", "Posted Tags", "Top 10 Smart Tags",
                        "Download QR Code", "Contact Us", "More", "Logout"},
                new String[]{"HOME", "Profile", "START NOW", null, "POSTED QR CODES", "TOP 10 SMART TAGS", "Download Qr Code",
                        "CONTACT US", "More"});
    }

    @Test
    public void eachArabicDrawerEntryShowsItsScreenAndTitle() throws Exception {
        checkDrawer("ar",
                new String[]{"الرئيسية", "صفحتي الشخصية", "اختيار الأكواد", "قارئ الكود", "انشر حسابك", "الأكثر مشاهده", "تحميل QR Code",
                        "اتصل بنا", "المزيد", "خروج"},
                new String[]{"الرئيسية", "صفحتي الشخصية", "إبدأ الأن", null, "انشر حسابك", "الأكثر مشاهده", "تحميل QR Code",
                        "اتصل بنا", "المزيد"});
    }

    @Test
    public void backRestoresTheTitleAndThenAsksBeforeExiting() throws Exception {
        StartNow page = openStartNow("en", "moreFrag");
        pickDrawer(page, 0);
        pickDrawer(page, 7);

        // The stack here is More, then Home, then ContactUs. Each back shows the previous screen
        // with its own title, and the third back, with nothing left, asks before exiting.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Home.class, shown(page).getClass());
        assertEquals("HOME", title(page));

        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(More.class, shown(page).getClass());
        assertEquals("More", title(page));

        page.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        // The positive button confirms the exit; the looper then runs so the finish takes effect.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backRestoresTheArabicTitles() throws Exception {
        StartNow page = openStartNow("ar", "moreFrag");
        pickDrawer(page, 4);
        pickDrawer(page, 5);
        pickDrawer(page, 0);

        // After Featured, Top_Ten and Home are picked, back gives Top_Ten and then Featured, each
        // with its Arabic title.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("الأكثر مشاهده", title(page));
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Featured.class, shown(page).getClass());
        assertEquals("انشر حسابك", title(page));
    }

    @Test
    public void theSearchIconOpensSearch() throws Exception {
        StartNow page = openStartNow("en", "moreFrag");
        page.findViewById(R.id.startNow_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Search.class, shown(page).getClass());
        assertEquals("Search", title(page));
    }

    /** Lets the drawer slide frame by frame, as drawing would drive it. */
    private static void slide(DrawerLayout drawer) {
        // 60 frames of 20 ms advance the clock by 1.2 s, and computeScroll moves the drawer one
        // step per frame.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    /** Opens the drawer through the toolbar's navigation icon, as the user does. */
    private static DrawerLayout openDrawer(StartNow page) {
        Toolbar toolbar = page.findViewById(R.id.startpage_toolbar);
        // The navigation icon is found by type, as an ImageButton child of the toolbar; every
        // ImageButton there gets clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        DrawerLayout drawer = page.findViewById(R.id.main_drawer_layout);
        slide(drawer);
        return drawer;
    }

    @Test
    public void theToolbarNavigationOpensTheDrawer() throws Exception {
        StartNow page = openStartNow("en", "moreFrag");
        assertTrue(openDrawer(page).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void inArabicBackAndTheSearchIconCloseTheOpenDrawer() throws Exception {
        StartNow page = openStartNow("ar", "moreFrag");
        DrawerLayout drawer = openDrawer(page);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer open, back only closes it, and the shown screen stays More.
        page.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(More.class, shown(page).getClass());

        openDrawer(page);
        // The search icon both closes the drawer and opens Search, titled in Arabic.
        page.findViewById(R.id.startNow_search).performClick();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(Search.class, shown(page).getClass());
        assertEquals("بحث", title(page));
    }
}
