/*
 * Walks the forgotten-password path. SigninPage's link starts Forgot_Password, and submitting an
 * email there starts Verification. Entering the mailed code with a matching new password returns
 * to SigninPage. Each started intent is launched as the next screen, so the intent one screen
 * builds is the one the next receives. The failure tests check that the stored password stays as
 * registered.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import backend.Backend;

public class PasswordResetTest extends AppTestBase {

    private Forgot_Password askResetFor(String email) {
        prefs().edit().putString("lang", "en").commit();
        SigninPage signin = launch(SigninPage.class, null);
        signin.findViewById(R.id.signIn_forgotpwd_textView).performClick();
        // The Forgot_Password screen is launched with the very intent the sign-in link started.
        Forgot_Password page = launch(Forgot_Password.class, waitForStarted(signin));
        ((EditText) page.findViewById(R.id.editText_email)).setText(email);
        page.findViewById(R.id.button_submit).performClick();
        return page;
    }

    private Verification enterCode(Intent intent, String code, String password, String confirm) {
        Verification page = launch(Verification.class, intent);
        ((EditText) page.findViewById(R.id.editText_verification)).setText(code);
        ((EditText) page.findViewById(R.id.editText_newpwd)).setText(password);
        ((EditText) page.findViewById(R.id.editText_confirmpwd)).setText(confirm);
        page.findViewById(R.id.button_verify).performClick();
        return page;
    }

    @Test
    public void theMailedCodeSetsANewPasswordThatSignsIn() throws Exception {
        register("reset@mail.example", "old111");
        Intent verification = waitForStarted(askResetFor("reset@mail.example"));
        assertEquals(Verification.class.getName(), verification.getComponent().getClassName());

        // The code is read back from Backend for this email, so it is the one the reset request
        // produced.
        Verification page = enterCode(verification, Backend.mailedCode("reset@mail.example"), "new222", "new222");

        Intent signin = waitForStarted(page);
        assertEquals(SigninPage.class.getName(), signin.getComponent().getClassName());
        // Signing in with the new password must reach StartNow, proving the reset stored it.
        assertEquals(StartNow.class.getName(), waitForStarted(signInWith("reset@mail.example", "new222")).getComponent().getClassName());
    }

    @Test
    public void anUnknownEmailIsRefused() {
        // No user was registered, so the screen reports the email as invalid with a toast.
        askResetFor("nobody@mail.example");
        waitForToast("Invalid Email");
    }

    @Test
    public void aWrongCodeLeavesThePassword() throws Exception {
        register("keep@mail.example", "old111");
        Intent verification = waitForStarted(askResetFor("keep@mail.example"));

        // This code is not read from Backend and is expected to be refused, leaving the old
        // password.
        enterCode(verification, "0000", "new222", "new222");

        waitForToast("Password Change Unsuccessful");
        assertEquals("old111", Backend.user("keep@mail.example").password);
    }

    @Test
    public void aConfirmationThatDiffersIsRefused() throws Exception {
        register("typo@mail.example", "old111");
        Intent verification = waitForStarted(askResetFor("typo@mail.example"));

        enterCode(verification, Backend.mailedCode("typo@mail.example"), "new222", "new223");

        waitForToast("Password does not match!!!");
        assertEquals("old111", Backend.user("typo@mail.example").password);
    }
}
