/*
 * Robolectric tests of registration and code verification. registerWith and verifyWith set English
 * in preferences, launch the page, fill its fields and press its button. Each test then checks the
 * toast text, the intent started next, or the Backend record. A refused registration must leave
 * Backend without a new account or, for a taken email, with the first password unchanged.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import social_code.codaty.Fragments.Profile_Fragment;

public class RegisterPageTest extends AppTestBase {

    private RegisterPage registerWith(String email, String password, String confirm) {
        // The language is set before launch so the toasts appear in the English wording the tests
        // expect.
        prefs().edit().putString("lang", "en").commit();
        RegisterPage page = launch(RegisterPage.class, null);
        ((EditText) page.findViewById(R.id.register_email_editText)).setText(email);
        ((EditText) page.findViewById(R.id.register_password_editText)).setText(password);
        ((EditText) page.findViewById(R.id.register_confirmPass_editText)).setText(confirm);
        // Each refusal test fills the form with exactly one fault.
        page.findViewById(R.id.register_button).performClick();
        return page;
    }

    private RegisterpageVerification verifyWith(String userId, String code) {
        prefs().edit().putString("lang", "en").commit();
        // The page receives the account through the "userId" extra.
        RegisterpageVerification page = launch(RegisterpageVerification.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterpageVerification.class).putExtra("userId", userId));
        ((EditText) page.findViewById(R.id.reg_verification_edittext)).setText(code);
        page.findViewById(R.id.reg_verification_button).performClick();
        return page;
    }

    @Test
    public void aNewEmailMakesTheAccountAndOpensTheProfileEditor() {
        // waitForStarted returns the intent the page starts after a successful sign-up.
        Intent started = waitForStarted(registerWith("nour@mail.example", "pass12", "pass12"));

        assertEquals("pass12", Backend.user("nour@mail.example").password);
        // That intent asks StartNow for the verificationPage selection, and launching it shows the
        // profile editor.
        assertEquals("verificationPage", started.getStringExtra("fragSelect"));
        StartNow start = launch(StartNow.class, started);
        assertTrue(shown(start) instanceof Profile_Fragment);
    }

    @Test
    public void anEmptyFieldIsRefused() {
        // Only the confirmation field is empty.
        registerWith("a@mail.example", "pass12", "");
        waitForToast("Please fill all the fields!!!");
    }

    @Test
    public void aMalformedEmailIsRefused() {
        registerWith("not-an-email", "pass12", "pass12");
        waitForToast("Please enter a valid Email!!!");
        // No account is created for the refused address.
        assertNull(Backend.user("not-an-email"));
    }

    @Test
    public void differentPasswordsAreRefused() {
        registerWith("b@mail.example", "pass12", "pass13");
        waitForToast("Password does not match!!!");
        assertNull(Backend.user("b@mail.example"));
    }

    @Test
    public void anEmailAlreadyRegisteredIsRefused() throws Exception {
        // register creates the first account outside the page; the page's attempt must leave that
        // account's password unchanged.
        register("taken@mail.example", "first1");
        registerWith("taken@mail.example", "other1", "other1");
        waitForToast("Email id already Registered!!!");
        assertEquals("first1", Backend.user("taken@mail.example").password);
    }

    @Test
    public void aFailedRequestIsReported() throws Exception {
        // The page's request fails inside offline, so it reports failure.
        offline(() -> {
            registerWith("off@mail.example", "pass12", "pass12");
            waitForToast("Registration failed, please try again!!!");
        });
    }

    @Test
    public void theMailedCodeVerifiesTheAccount() throws Exception {
        String userId = register("code@mail.example", "pass12");
        // Backend.mailedCode gives the code sent for that address.
        RegisterpageVerification page = verifyWith(userId, Backend.mailedCode("code@mail.example"));

        // The right code starts StartNow and marks the account verified.
        assertEquals(StartNow.class.getName(), waitForStarted(page).getComponent().getClassName());
        assertTrue(Backend.user("code@mail.example").verified);
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        String userId = register("wrong@mail.example", "pass12");
        // A code other than the mailed one is refused, and the account stays unverified.
        verifyWith(userId, "0000");
        waitForToast("Code not Verified!!!");
        assertTrue(!Backend.user("wrong@mail.example").verified);
    }
}
