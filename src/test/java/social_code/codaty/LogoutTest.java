/*
 * Signs in, starts StartNow with camera and read storage granted and purchase_status set to 1,
 * then picks drawer entry 9. It checks that SigninPage starts, the logged flag is false and
 * purchase_status is back to 0.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LogoutTest extends AppTestBase {

    @Test
    public void logoutSignsOutAndOpensSignIn() throws Exception {
        signIn("out@mail.example", "pw1111", "en");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        prefs().edit().putString("regFlag", "0").putString("purchase_status", "1").commit();
        StartNow start = startNow("signinPage");

        pickDrawer(start, 9);

        assertEquals(SigninPage.class.getName(), waitForStarted(start).getComponent().getClassName());
        // The default of true makes a missing key fail as well, so logout has to store false
        // explicitly.
        assertFalse(prefs().getBoolean("logged", true));
        assertEquals("0", prefs().getString("purchase_status", null));
    }
}
