/*
 * Exercises Password_Login's two expandable groups: group 0 changes the email and group 1 changes
 * the password, each through a child with three fields and a submit button. change opens the
 * screen from More, fills the chosen group's child and clicks submit. Each test then waits for the
 * toast and checks the user stored in Backend. Mismatched confirmations and a wrong current
 * password have to leave the stored record as it was.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;

import backend.Backend;

public class PasswordLoginTest extends AppTestBase {

    /** The child view of the given group of Password_Login's list. */
    private static View child(Password_Login page, int group) {
        ExpandableListView elv = page.findViewById(R.id.password_login_expandableListView);
        // With a null convertView, the adapter is asked to build the group's first child, and that
        // returned view is the one filled and clicked.
        return elv.getExpandableListAdapter().getChildView(group, 0, true, null, elv);
    }

    /** Opens More → change account as a signed-in user and fills the child of the given group. */
    private Password_Login change(int group, String first, String second, String third) {
        StartNow start = startNow("moreFrag");
        start.findViewById(R.id.more_changeAccount).performClick();
        Password_Login page = launch(Password_Login.class, waitForStarted(start));
        View child = child(page, group);
        // The arguments show the order: group 0 takes current password, new email and its
        // confirmation; group 1 takes current password, new password and its confirmation; the
        // fourth id is the submit button.
        int[] ids = group == 0
                ? new int[]{R.id.password_login_child1_editText1, R.id.password_login_child1_editText2,
                        R.id.password_login_child1_editText3, R.id.password_login_child1_button}
                : new int[]{R.id.password_login_child2_editText1, R.id.password_login_child2_editText2,
                        R.id.password_login_child2_editText3, R.id.password_login_child2_button};
        ((EditText) child.findViewById(ids[0])).setText(first);
        ((EditText) child.findViewById(ids[1])).setText(second);
        ((EditText) child.findViewById(ids[2])).setText(third);
        child.findViewById(ids[3]).performClick();
        return page;
    }

    @Test
    public void theEmailChanges() throws Exception {
        String userId = signIn("old@mail.example", "pw1111", "en");
        Password_Login page = change(0, "pw1111", "new@mail.example", "new@mail.example");

        waitForToast("Email Changed Successfully!!!");
        assertEquals("new@mail.example", prefs().getString("userEmail", null));
        // The new email still maps to the same id, so the existing record was changed rather than
        // a new one made.
        assertEquals(userId, Backend.user("new@mail.example").id);

        // The screen started after the success is launched again, and group 0 must now show the
        // new email.
        Password_Login reopened = launch(Password_Login.class, waitForStarted(page));
        assertEquals("new@mail.example", ((TextView) child(reopened, 0).findViewById(R.id.pasLoginChild_emailTextView)).getText().toString());
    }

    @Test
    public void differentEmailsAreRefused() throws Exception {
        signIn("mis@mail.example", "pw1111", "en");
        change(0, "pw1111", "one@mail.example", "two@mail.example");
        waitForToast("Email Missmatching!!!");
        // No user exists under the proposed email, so the mismatch never changed the backend.
        assertNull(Backend.user("one@mail.example"));
    }

    @Test
    public void aWrongPasswordKeepsTheEmail() throws Exception {
        signIn("stay@mail.example", "pw1111", "en");
        change(0, "wrong1", "moved@mail.example", "moved@mail.example");
        waitForToast("Email Or Password is Incorrect!!!");
        // A wrong password leaves no user under the new email.
        assertNull(Backend.user("moved@mail.example"));
    }

    @Test
    public void thePasswordChangesAndSignsIn() throws Exception {
        signIn("pass@mail.example", "pw1111", "en");
        change(1, "pw1111", "pw2222", "pw2222");
        waitForToast("Password Changed Successfully!!!");

        // Signing in with the new password has to reach StartNow.
        assertEquals(StartNow.class.getName(), waitForStarted(signInWith("pass@mail.example", "pw2222")).getComponent().getClassName());
    }

    @Test
    public void differentNewPasswordsAreRefused() throws Exception {
        signIn("pmis@mail.example", "pw1111", "en");
        change(1, "pw1111", "pw2222", "pw3333");
        waitForToast("Password Missmatching!!!");
        // The stored password is still the one from signIn.
        assertEquals("pw1111", Backend.user("pmis@mail.example").password);
    }

    @Test
    public void aWrongCurrentPasswordKeepsThePassword() throws Exception {
        signIn("pwrong@mail.example", "pw1111", "en");
        change(1, "wrong1", "pw2222", "pw2222");
        waitForToast("Email Or Password is Incorrect!!!");
        assertEquals("pw1111", Backend.user("pwrong@mail.example").password);
    }
}
