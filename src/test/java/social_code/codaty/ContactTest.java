/*
 * Tests both contact forms against the test backend: the drawer's Contact Us screen and
 * Contactus_Activity, reached through Feedback. Each shows the contact texts it loads and sends a
 * complete form with every field intact, then clears it. Each refuses a form missing a mandatory
 * field without sending anything, and reports a failed send when the backend is down.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static social_code.codaty.StartNowTest.openStartNow;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

public class ContactTest extends AppTestBase {

    /**
     * Order matters: fill sets these fields from its values in this order: name, email, number,
     * subject, message.
     */
    private static final int[] FIELDS = {R.id.contactUs_name_editText, R.id.contactUs_email_editText, R.id.contactUs_number_editText,
            R.id.contactUs_subject_editText, R.id.contactUs_message_editText};

    /** The drawer's Contact Us entry. */
    private static Activity openContactUs() throws Exception {
        StartNow page = openStartNow("en", "moreFrag");
        // Row 7 of StartNow's drawer is Contact Us; pickDrawer also waits for the screen's
        // requests.
        pickDrawer(page, 7);
        return page;
    }

    /** Feedback's contact row, as More → Feedback → contact. */
    private static Activity openContactusActivity() {
        prefs().edit().putString("lang", "en").commit();
        Feedback feedback = launch(Feedback.class, null);
        feedback.findViewById(R.id.rell).performClick();
        return launch(Contactus_Activity.class, waitForStarted(feedback));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Needs at least five values, one per field, or the loop throws
     * ArrayIndexOutOfBoundsException; it then submits the form.
     */
    private static void fill(Activity screen, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) screen.findViewById(FIELDS[i])).setText(values[i]);
        }
        screen.findViewById(R.id.contactUs_submit_editText).performClick();
    }

    private static void showsTheContactTextsAndSendsAFullForm(Activity screen, String name) {
        waitFor(() -> "Social Code Office".equals(text(screen, R.id.contactUs_address0)));
        assertEquals("12 Example Street, Cairo", text(screen, R.id.contactUs_address));

        // "Hello & welcome" checks that the ampersand arrives as part of the subject rather than
        // splitting the form.
        fill(screen, name, "rana@mail.example", "0100 200", "Hello & welcome", "Nice app");

        waitForToast("Your Feedback has submitted succeffully!!!");
        // The newest record in the backend's feedback list is the one this submit sent.
        Map<String, String> sent = Backend.feedback().get(Backend.feedback().size() - 1);
        assertEquals(name, sent.get("name"));
        assertEquals("rana@mail.example", sent.get("email"));
        assertEquals("0100 200", sent.get("number"));
        assertEquals("Hello & welcome", sent.get("subject"));
        assertEquals("Nice app", sent.get("message"));
        // A successful send empties every field.
        for (int field : FIELDS) {
            assertEquals("", text(screen, field));
        }
    }

    @Test
    public void contactUsShowsTheContactTextsAndSendsAFullForm() throws Exception {
        showsTheContactTextsAndSendsAFullForm(openContactUs(), "Rana");
    }

    @Test
    public void contactUsRefusesAnEmptyMandatoryField() throws Exception {
        Activity screen = openContactUs();
        int before = Backend.feedback().size();

        // Number and subject are left empty here, so the drawer screen refuses the form and the
        // backend's count stays the same.
        fill(screen, "Rana", "rana@mail.example", "", "", "Nice app");

        waitForToast("Please fill mandatory fields!!!");
        assertEquals(before, Backend.feedback().size());
    }

    @Test
    public void theFeedbackContactScreenShowsTheContactTextsAndSendsAFullForm() {
        showsTheContactTextsAndSendsAFullForm(openContactusActivity(), "Rana Ali");
    }

    @Test
    public void bothContactScreensReportAFailedSend() throws Exception {
        // Both screens are opened while the backend is up, because the array is built before the
        // loop runs; only each send happens offline.
        for (Activity screen : new Activity[]{openContactUs(), openContactusActivity()}) {
            // Reset so the wait matches this screen's toast and not one left by the previous
            // screen.
            ShadowToast.reset();
            offline(() -> {
                fill(screen, "Rana", "rana@mail.example", "0100", "Hi", "Nice app");
                waitForToast("Your Feedback has not submitted succeffully!!!");
            });
        }
    }

    @Test
    public void theFeedbackContactScreenRefusesAnEmptyMandatoryField() {
        Activity screen = openContactusActivity();
        int before = Backend.feedback().size();

        // Here only the name is empty.
        fill(screen, "", "rana@mail.example", "0100", "Hi", "Nice app");

        waitForToast("Please fill mandatory fields!!!");
        assertEquals(before, Backend.feedback().size());
    }
}
