/*
 * Signs users in through SigninPage against the backend, then checks which activity starts and
 * what lands in the shared preferences. The first two tests differ only in whether the account has
 * a name. The backend's register leaves the name empty, and such a user is expected to get regFlag
 * 1 and Profile_Fragment. A named user is expected to get regFlag 0 and ProfileView_Fragment2.
 * Wrong passwords and empty fields are checked through their toasts.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import social_code.codaty.Fragments.ProfileView_Fragment2;
import social_code.codaty.Fragments.Profile_Fragment;
import social_code.codaty.JSON.WebRequest;

public class SigninPageTest extends AppTestBase {

    @Test
    public void aUserRegisteredThroughRegisterPageSignsIn() {
        prefs().edit().putString("lang", "en").commit();
        RegisterPage register = launch(RegisterPage.class, null);
        ((EditText) register.findViewById(R.id.register_email_editText)).setText("sara@mail.example");
        ((EditText) register.findViewById(R.id.register_password_editText)).setText("secret1");
        ((EditText) register.findViewById(R.id.register_confirmPass_editText)).setText("secret1");
        register.findViewById(R.id.register_button).performClick();
        waitForStarted(register);
        // Clearing the preferences drops whatever registration stored, so the sign-in below is
        // what has to set userId, logged and regFlag.
        prefs().edit().clear().commit();

        // The backend's login does not check verification, so the unverified account signs in
        // without the mailed code.
        SigninPage page = signInWith("sara@mail.example", "secret1");

        Intent started = waitForStarted(page);
        assertEquals(StartNow.class.getName(), started.getComponent().getClassName());
        assertEquals(backend.Backend.user("sara@mail.example").id, prefs().getString("userId", null));
        assertTrue(prefs().getBoolean("logged", false));
        assertEquals("1", prefs().getString("regFlag", null));
        assertTrue(shown(launch(StartNow.class, started)) instanceof Profile_Fragment);
    }

    @Test
    public void anAccountWithANameOpensTheProfileView() throws Exception {
        String userId = register("omar@mail.example", "pw1234");
        WebRequest.getData("http://app-server.example/api/update_profile.php?userid=" + userId + "&name=Omar");

        Intent started = waitForStarted(signInWith("omar", "pw1234"));

        assertEquals("0", prefs().getString("regFlag", null));
        assertEquals("Omar", prefs().getString("name", null));
        assertTrue(shown(launch(StartNow.class, started)) instanceof ProfileView_Fragment2);
    }

    @Test
    public void aWrongPasswordIsRefusedAndCleared() throws Exception {
        register("lina@mail.example", "right1");
        SigninPage page = signInWith("lina@mail.example", "wrong1");

        waitForToast("Email or Password is incorrect!!!");
        assertEquals("", ((EditText) page.findViewById(R.id.signIn_password)).getText().toString());
        assertTrue(!prefs().getBoolean("logged", false));
    }

    @Test
    public void anEmptyFieldIsRefused() {
        signInWith("", "x");
        waitForToast("Fields can't be null.");
    }
}
