/*
 * Robolectric tests of the profile editor. Each test signs in, seeds preferences or backend
 * records, opens the editor inside StartNow, drives its views by resource id, and checks both the
 * screen and the Backend user record. The static helpers act on whatever fragment StartNow shows
 * now, so they only work while the editor is on top; PurchaseTest reuses type and view. Seeding
 * must come before editProfile, because the editor shows values loaded when it opens. Backend
 * changes made by clicks are checked with waitFor rather than straight away.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;
import social_code.codaty.Fragments.ProfileView_Fragment2;
import social_code.codaty.Fragments.Profile_Fragment;
import social_code.codaty.JSON.WebRequest;

public class ProfileEditTest extends AppTestBase {

    /** Opens the profile editor as StartNow does after verification, once its loads are done. */
    static StartNow editProfile() {
        // startGranted grants camera and storage permissions before launching with the
        // "profilepic" selection.
        StartNow activity = ProfileViewTest.startGranted("profilepic");
        waitFor(() -> shown(activity) instanceof Profile_Fragment);
        // Draining tasks matters because callers assert on the country spinner and the number rows
        // straight away.
        waitForTasks();
        return activity;
    }

    /**
     * Looks the id up in the view of the fragment shown now, and the generic return lets callers
     * assign without a cast. A mismatched target type fails with ClassCastException at the caller,
     * and an id outside that fragment gives null.
     */
    static <T extends View> T view(StartNow activity, int id) {
        return shown(activity).getView().findViewById(id);
    }

    /**
     * The cast fails with ClassCastException if the id is not an EditText.
     */
    static void type(StartNow activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Reads a view two levels down: the container's index-th child is a row group, and child picks
     * a view inside it. In the number list, child 0 is the number field and child 1 its close
     * button. In the media list, child 1 is the handle field and child 2 the close button, as the
     * tests use them.
     */
    static View row(StartNow activity, int layoutId, int index, int child) {
        return ((ViewGroup) ((ViewGroup) view(activity, layoutId)).getChildAt(index)).getChildAt(child);
    }

    /**
     * Adds numbers straight through WebRequest, bypassing the editor, so they exist before it
     * opens. For "0101" and "0202" the query gets two percent-encoded pairs in argument order,
     * each with numberID 0 followed by the number. With no numbers, only userid is sent.
     */
    static void addNumbers(String userId, String... numbers) throws Exception {
        StringBuilder url = new StringBuilder("http://app-server.example/api/addnumbers.php?userid=" + userId);
        for (String number : numbers) {
            url.append("&numberID%5B%5D=0&number%5B%5D=").append(number);
        }
        WebRequest.getData(url.toString());
    }

    @Test
    public void storedFieldsBackendCountriesAndNumbersShow() throws Exception {
        // The id signIn returns is what addNumbers sends as userid.
        String userId = signIn("dina@mail.example", "pw1234", "en");
        addNumbers(userId, "0101", "0202");
        // commit, not apply, writes the values synchronously, so they are stored before the editor
        // reads them.
        prefs().edit().putString("name", "Dina").putString("status", "Hey").putString("email", "dina@mail.example")
                .putString("phnNo", "0999").putString("website", "dina.example").putString("country_id", "2")
                .putInt("cntryFlag", 1).commit();

        StartNow activity = editProfile();

        assertEquals("Dina", text(view(activity, R.id.profile_frag_name_editText)));
        assertEquals("Hey", text(view(activity, R.id.profile_frag_StatusText)));
        assertEquals("dina@mail.example", text(view(activity, R.id.profile_frag_email_editText)));
        assertEquals("0999", text(view(activity, R.id.profile_frag_phnNum_editText)));
        assertEquals("dina.example", text(view(activity, R.id.profile_frag_website_editText)));
        Spinner country = view(activity, R.id.profile_frag_country_autocomplete_editText);
        // Four countries are offered, and the stored country_id "2" ends up at position 2, "Saudi
        // Arabia".
        assertEquals(4, country.getAdapter().getCount());
        assertEquals(2, country.getSelectedItemPosition());
        assertEquals("Saudi Arabia", country.getSelectedItem());
        // Rows follow the order in which the numbers were added.
        assertEquals("0101", text(row(activity, R.id.profileEdit_phnNoEditText, 0, 0)));
        assertEquals("0202", text(row(activity, R.id.profileEdit_phnNoEditText, 1, 0)));
    }

    @Test
    public void aNumberRowIsAddedAndARowsCloseDeletesItsNumber() throws Exception {
        String userId = signIn("karim@mail.example", "pw1234", "en");
        addNumbers(userId, "0101", "0202");
        StartNow activity = editProfile();
        ViewGroup numbers = view(activity, R.id.profileEdit_phnNoEditText);

        // Child 1 of row 1 is the close button of the second number.
        row(activity, R.id.profileEdit_phnNoEditText, 1, 1).performClick();
        // The delete reaches Backend later, so the test polls; the other number must survive.
        waitFor(() -> !Backend.user("karim@mail.example").phones.containsValue("0202"));
        assertTrue(Backend.user("karim@mail.example").phones.containsValue("0101"));
        // The closed row is hidden with GONE, not removed, so the container still counts it.
        assertEquals(View.GONE, numbers.getChildAt(1).getVisibility());

        view(activity, R.id.profileEdit_addPhnNo).performClick();
        // Two original rows, one of them GONE, plus the added row make three children.
        assertEquals(3, numbers.getChildCount());
        assertTrue(row(activity, R.id.profileEdit_phnNoEditText, 2, 0) instanceof EditText);
    }

    @Test
    public void closingTheFirstNumberThenAddingOneKeepsTheSecond() throws Exception {
        String userId = signIn("samir@mail.example", "pw1234", "en");
        addNumbers(userId, "0101", "0202");
        StartNow activity = editProfile();
        Backend.User user = Backend.user("samir@mail.example");

        // This time row 0 is closed, and the save that follows must keep the second number.
        row(activity, R.id.profileEdit_phnNoEditText, 0, 1).performClick();
        waitFor(() -> !user.phones.containsValue("0101"));
        // The new row lands at index 2 because the hidden row still occupies index 0.
        view(activity, R.id.profileEdit_addPhnNo).performClick();
        ((EditText) row(activity, R.id.profileEdit_phnNoEditText, 2, 0)).setText("0303");
        // Saving requires a name, as savingWithoutANameShowsTheCustomToast shows.
        type(activity, R.id.profile_frag_name_editText, "Samir");
        view(activity, R.id.profile_frag_save_button).performClick();

        waitFor(() -> shown(activity) instanceof ProfileView_Fragment2);
        waitFor(() -> user.phones.containsValue("0303"));
        // The exact list: 0101 gone, 0202 kept once, 0303 added once, in that order.
        assertEquals(Arrays.asList("0202", "0303"), new ArrayList<>(user.phones.values()));
    }

    @Test
    public void savingAgainAfterComingBackSendsANewNumberOnce() throws Exception {
        signIn("omar@mail.example", "pw1234", "en");
        // The editor is reached through the profile view, which stores the purchase status first.
        // The new row is at index 0 because this user has no numbers.
        StartNow activity = PurchaseTest.editFromProfileView();
        view(activity, R.id.profileEdit_addPhnNo).performClick();
        ((EditText) row(activity, R.id.profileEdit_phnNoEditText, 0, 0)).setText("0404");
        // Two rounds of save, return to the profile view, and back to the editor; the final check
        // requires that the second save does not send 0404 again.
        for (int save = 0; save < 2; save++) {
            // The name is typed in each round so every save meets the name requirement.
            type(activity, R.id.profile_frag_name_editText, "Omar");
            view(activity, R.id.profile_frag_save_button).performClick();
            waitFor(() -> shown(activity) instanceof ProfileView_Fragment2);
            waitForTasks();
            // Going back returns to the editor, and the wait plus the task drain let it settle
            // before the next round.
            activity.onBackPressed();
            waitFor(() -> shown(activity) instanceof Profile_Fragment);
            waitForTasks();
        }

        // A single entry means the number was stored once across both saves.
        assertEquals(Arrays.asList("0404"), new ArrayList<>(Backend.user("omar@mail.example").phones.values()));
    }

    @Test
    public void aMediumChosenFromTheSpinnerIsAddedAndItsCloseRemovesIt() throws Exception {
        signIn("yara@mail.example", "pw1234", "en");
        StartNow activity = editProfile();
        // The add-medium control is a Spinner with four entries; selecting an entry, not clicking,
        // adds a medium.
        Spinner media = view(activity, R.id.profile_frag_add_socialMedia_button);
        assertEquals(4, media.getAdapter().getCount());

        // Selecting position 1 stores the medium under key 1 on Backend and adds one row in
        // profile_frag_ll1.
        media.setSelection(1);
        waitFor(() -> Backend.user("yara@mail.example").media.containsKey(1));
        ViewGroup rows = view(activity, R.id.profile_frag_ll1);
        assertEquals(1, rows.getChildCount());
        // Once added, the medium leaves the spinner, so its count drops from 4 to 3; closing it
        // below brings the count back to 4.
        waitFor(() -> media.getAdapter().getCount() == 3);

        // Child 2 of the media row is its close button.
        row(activity, R.id.profile_frag_ll1, 0, 2).performClick();
        waitFor(() -> Backend.user("yara@mail.example").media.isEmpty());
        // As with numbers, the closed row is hidden with GONE rather than removed.
        assertEquals(View.GONE, rows.getChildAt(0).getVisibility());
        waitFor(() -> media.getAdapter().getCount() == 4);
    }

    @Test
    public void theVisibilityIconsSwitchTheBackendsStatusAndTheirColour() throws Exception {
        signIn("tarek@mail.example", "pw1234", "en");
        StartNow activity = editProfile();
        ImageView phone = view(activity, R.id.profileEdit_hideBtn);
        ImageView email = view(activity, R.id.profileEdit_EmailhideBtn);
        ImageView gps = view(activity, R.id.profileEdit_gpshideBtn);
        // Starting icons: phone green, location red. Each click flips both the Backend status and
        // the icon colour.
        assertEquals(R.drawable.green_circle, shadowOf(phone.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.red_circle, shadowOf(gps.getDrawable()).getCreatedFromResId());

        // After one click each, phone and email read "0" with red icons, and location reads "1"
        // with a green icon.
        phone.performClick();
        email.performClick();
        gps.performClick();

        Backend.User user = Backend.user("tarek@mail.example");
        waitFor(() -> user.pnStatus.equals("0") && user.emailStatus.equals("0") && user.gpsStatus.equals("1"));
        assertEquals(R.drawable.red_circle, shadowOf(phone.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.red_circle, shadowOf(email.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.green_circle, shadowOf(gps.getDrawable()).getCreatedFromResId());

        // Tasks are drained before the second phone click so it starts from the settled first
        // round; it flips pnStatus back to "1" and the icon to green.
        waitForTasks();
        phone.performClick();
        waitFor(() -> user.pnStatus.equals("1"));
        assertEquals(R.drawable.green_circle, shadowOf(phone.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void savingWithoutANameShowsTheCustomToast() throws Exception {
        signIn("noname@mail.example", "pw1234", "en");
        StartNow activity = editProfile();

        // No name was entered, so save is refused and the editor stays on top.
        view(activity, R.id.profile_frag_save_button).performClick();

        // The toast has a custom view, so its text is read from custom_toast_text.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("You have to fill atleast your name!!!", text(toast.findViewById(R.id.custom_toast_text)));
        assertTrue(shown(activity) instanceof Profile_Fragment);
    }

    @Test
    public void savingAFilledFormUpdatesTheBackendAndOpensTheProfileView() throws Exception {
        signIn("layla@mail.example", "pw1234", "en");
        StartNow activity = editProfile();
        type(activity, R.id.profile_frag_name_editText, "Layla");
        type(activity, R.id.profile_frag_StatusText, "Hello there");
        type(activity, R.id.profile_frag_email_editText, "layla.new@mail.example");
        type(activity, R.id.profile_frag_phnNum_editText, "0111");
        type(activity, R.id.profile_frag_website_editText, "layla.example");
        ((Spinner) view(activity, R.id.profile_frag_country_autocomplete_editText)).setSelection(3);
        ((Spinner) view(activity, R.id.profile_frag_add_socialMedia_button)).setSelection(2);
        // The handle row for medium 2 appears only once Backend holds it, so the test waits before
        // typing into it.
        waitFor(() -> Backend.user("layla@mail.example").media.containsKey(2));
        ((EditText) row(activity, R.id.profile_frag_ll1, 0, 1)).setText("layla_tw");
        // The added number row is at index 0 because this user has no numbers.
        view(activity, R.id.profileEdit_addPhnNo).performClick();
        ((EditText) row(activity, R.id.profileEdit_phnNoEditText, 0, 0)).setText("0222");

        Backend.User user = Backend.user("layla@mail.example");

        view(activity, R.id.profile_frag_save_button).performClick();

        // A successful save replaces the editor with the profile view.
        waitFor(() -> shown(activity) instanceof ProfileView_Fragment2);
        waitFor(() -> user.phones.containsValue("0222"));
        assertEquals("Layla", user.name);
        assertEquals("Hello there", user.status);
        assertEquals("layla.new@mail.example", user.email);
        assertEquals("0111", user.phone);
        assertEquals("layla.example", user.website);
        // Country spinner position 3 is stored as "3".
        assertEquals("3", user.country);
        assertEquals("layla_tw", user.media.get(2));
        // Only the medium chosen at position 2 is stored; key 1 stays absent.
        assertFalse(user.media.containsKey(1));
    }
}
