package social_code.codaty;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/**
 * The start: runs the app the way its host does. Starts the backend stand-in, launches the
 * launcher activity (SplashScreen) and draws its window to target/splash.png. It asserts nothing;
 * the normal test run leaves it out (run it with: mvn test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The backend must be up before the splash launches. The finally block stops it even when
        // drawing fails.
        Backend.start();
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            // Idling runs the work posted during setup before the window is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            View window = splash.getWindow().getDecorView();
            // The decor view is not laid out on its own here. It is measured and laid out at
            // exactly 480x800, the bitmap's size, so that it draws into the whole picture.
            window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 480, 800);
            Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            window.draw(new android.graphics.Canvas(picture));
            File png = new File("target/splash.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("SplashScreen drawn to " + png);
        } finally {
            Backend.stop();
        }
    }
}
