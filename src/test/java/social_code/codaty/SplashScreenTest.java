/*
 * Checks SplashScreen's two exits. A language button stores en or ar under lang and opens
 * SigninPage. A stored logged flag sends the user straight to StartNow with fragSelect set to
 * signinPage.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class SplashScreenTest extends AppTestBase {

    @Test
    public void englishStoresTheLanguageAndOpensSignIn() {
        SplashScreen splash = launch(SplashScreen.class, null);
        splash.findViewById(R.id.englishbutton).performClick();

        assertEquals(SigninPage.class.getName(), waitForStarted(splash).getComponent().getClassName());
        assertEquals("en", prefs().getString("lang", null));
    }

    @Test
    public void arabicStoresTheLanguageAndOpensSignIn() {
        SplashScreen splash = launch(SplashScreen.class, null);
        splash.findViewById(R.id.arButton).performClick();

        assertEquals(SigninPage.class.getName(), waitForStarted(splash).getComponent().getClassName());
        assertEquals("ar", prefs().getString("lang", null));
    }

    @Test
    public void aSignedInUserGoesStraightToStartNow() {
        // commit stores the flag before the splash is launched and reads it.
        prefs().edit().putBoolean("logged", true).commit();
        SplashScreen splash = launch(SplashScreen.class, null);

        Intent started = waitForStarted(splash);
        assertEquals(StartNow.class.getName(), started.getComponent().getClassName());
        assertEquals("signinPage", started.getStringExtra("fragSelect"));
    }
}
