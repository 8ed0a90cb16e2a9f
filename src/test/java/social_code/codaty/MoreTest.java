/*
 * Checks the More page opened through StartNowTest.openStartNow. It shows the account name, the
 * language label and the version, and its rows start Password_Login, Change_Language, Feedback and
 * a view of the website. The second test shows that a stored name takes the account slot in place
 * of the email, here under Arabic.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static social_code.codaty.StartNowTest.openStartNow;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

public class MoreTest extends AppTestBase {

    private static String text(StartNow page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void moreShowsTheEmailTheLanguageAndTheVersion() throws Exception {
        StartNow page = openStartNow("en", "moreFrag");

        // No name was stored by this test, and the account slot holds this email.
        assertEquals("nour@mail.example", text(page, R.id.more_account_name_textView));
        assertEquals("English", text(page, R.id.moreFrag_lang));
        assertEquals("1.0", text(page, R.id.more_version));
    }

    @Test
    public void moreShowsAStoredNameInArabic() throws Exception {
        prefs().edit().putString("name", "Nour").commit();
        StartNow page = openStartNow("ar", "moreFrag");

        assertEquals("Nour", text(page, R.id.more_account_name_textView));
        assertEquals("العربية", text(page, R.id.moreFrag_lang));
    }

    @Test
    public void moreRowsOpenTheirScreensAndTheWebsite() throws Exception {
        StartNow page = openStartNow("en", "moreFrag");

        // Each click's intent is taken by waitForStarted before the next click, so each assertion
        // reads the intent of its own row.
        page.findViewById(R.id.more_changeAccount).performClick();
        assertEquals(Password_Login.class.getName(), waitForStarted(page).getComponent().getClassName());
        page.findViewById(R.id.more_changeLang).performClick();
        assertEquals(Change_Language.class.getName(), waitForStarted(page).getComponent().getClassName());
        page.findViewById(R.id.more_feedback).performClick();
        assertEquals(Feedback.class.getName(), waitForStarted(page).getComponent().getClassName());
        page.findViewById(R.id.more_visit).performClick();
        Intent web = waitForStarted(page);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://qrcards.example", web.getDataString());
    }
}
