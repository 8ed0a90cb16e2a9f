/*
 * Sets up application-wide state: it keeps the running Application in a static field for
 * showAToast and initializes the shared ImageLoader with its default configuration.
 */
package social_code.codaty.Application;

import android.app.Application;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class QRCodeApp extends Application {

    private static QRCodeApp instance;
    private static Toast toast;

    @Override
    public void onCreate() {
        super.onCreate();
        // showAToast builds its toast from this instance, so it works only after onCreate has run.
        instance = this;
        // The ImageLoader has to be initialized before any displayImage call, such as
        // SpinnerAdapter's.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    // Shows one toast at a time: a new message replaces the one still showing
    public static void showAToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(instance, message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
