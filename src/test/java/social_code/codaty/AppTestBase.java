package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import backend.Backend;
import social_code.codaty.JSON.WebRequest;

/** Runs each test class against a fresh backend stand-in (stubs/backend). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** Runs the steps with the backend stand-in down, as when the network fails, then starts a fresh one. */
    static void offline(Runnable steps) throws Exception {
        // With the backend stopped, requests fail as they would without a network.
        Backend.stop();
        try {
            steps.run();
        } finally {
            Backend.start();
        }
    }

    static SharedPreferences prefs() {
        // 0 is MODE_PRIVATE, and this is the same "MyPrefs" file the app's screens use.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);
    }

    /** Lets the main looper run until the condition holds; background work runs on real threads. */
    static void waitFor(BooleanSupplier condition) {
        // At most 750 tries with 20 ms sleeps, about 15 s plus idle time, before the test fails.
        for (int i = 0; i < 750; i++) {
            // Idling first delivers results already posted to the main thread before the condition
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** Waits until the AsyncTasks started so far (run one after another) have delivered their results. */
    static void waitForTasks() {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after every
        // earlier doInBackground has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
        // The marker can be set after the loop's last idle, so this idle delivers the
        // onPostExecute posted just before it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent waitForStarted(Activity from) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the array keeps it for the caller.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and first
        // requests exist on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the share that the activity starts: Share_Class with the downloaded image and the link. */
    static void assertSharedTo(Activity activity, String link) {
        Intent share = waitForStarted(activity);
        assertEquals(Share_Class.class.getName(), share.getComponent().getClassName());
        assertEquals(link, share.getStringExtra("tag_url"));
        // A non-empty file shows the image was actually downloaded before the share started.
        assertTrue(new File(share.getStringExtra("imagePath")).length() > 0);
    }

    /** Opens StartNow as the app does, and lets its first screen's answers (its ad among them) arrive. */
    static StartNow startNow(String fragSelect) {
        StartNow activity = launch(StartNow.class, new Intent(RuntimeEnvironment.getApplication(), StartNow.class).putExtra("fragSelect", fragSelect));
        waitForTasks();
        return activity;
    }

    /** Clicks a row of StartNow's drawer as the user does, and lets its screen's answers arrive. */
    static void pickDrawer(StartNow activity, int position) {
        ListView drawer = activity.findViewById(R.id.main_left_drawer);
        // The row view is built from the adapter, and the position also serves as the item id.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        // The pick's transaction makes the screen, which starts its requests; only then wait for them
        shadowOf(Looper.getMainLooper()).idle();
        waitForTasks();
    }

    /** The screen StartNow shows. */
    static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.main_content_frame);
    }

    /** Signs in through SigninPage, in English, as the user does. */
    static SigninPage signInWith(String user, String password) {
        prefs().edit().putString("lang", "en").commit();
        SigninPage page = launch(SigninPage.class, null);
        ((EditText) page.findViewById(R.id.signIn_username)).setText(user);
        ((EditText) page.findViewById(R.id.signIn_password)).setText(password);
        page.findViewById(R.id.signIn_button).performClick();
        return page;
    }

    /** Registers an account through the backend's API, as RegisterPage does; returns its user id. */
    static String register(String email, String password) throws Exception {
        // Email and password go into the query as given.
        String answer = WebRequest.getData("http://app.example/api/register.php?email=" + email + "&password=" + password);
        // The answer is a JSON array whose first object carries "userid".
        return new JSONArray(answer).getJSONObject(0).getString("userid");
    }

    /** Stores what a signed-in session holds, as SigninPage does. */
    static String signIn(String email, String password, String lang) throws Exception {
        String userId = register(email, password);
        // commit writes synchronously, so the screens launched next see the session.
        prefs().edit().putString("lang", lang).putString("userId", userId).putString("userEmail", email)
                .putString("email", email).putBoolean("logged", true).commit();
        return userId;
    }
}
