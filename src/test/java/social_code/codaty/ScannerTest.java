/*
 * Robolectric tests of the QR scanner opened from the splash screen and from StartNow's drawer.
 * The tests grant or deny camera and storage permissions, then either give text to the scanner
 * through QREader.showCode or hand it an image file as a gallery result. After that they wait for
 * ScannedPage in the scanner's frame and read the URL its WebView loaded. Splash tests look in
 * splash_main, drawer tests in main_content_frame. Image tests run native graphics with a shadow
 * that lets MediaStore decode the real file.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import backend.Backend;
import github.nisrulz.qreader.QREader;
import social_code.codaty.Fragments.QRCodeScanner2;
import social_code.codaty.Fragments.ScannedPage;

public class ScannerTest extends AppTestBase {

    /**
     * Granting all three up front lets the scanner open with no permission request.
     */
    private static final String[] CAMERA_AND_STORAGE = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static Fragment in(Activity activity, int frame) {
        // Returns the fragment the frame holds now, or null if it holds none.
        return activity.getFragmentManager().findFragmentById(frame);
    }

    /** Waits for the scanned page in the frame and returns the URL its WebView loaded. */
    private static String scannedPage(Activity activity, int frame) {
        waitFor(() -> in(activity, frame) instanceof ScannedPage);
        // The WebView is found through the activity, not the fragment.
        return shadowOf((WebView) activity.findViewById(R.id.scanned_webView)).getLastLoadedUrl();
    }

    private static SplashScreen splashScanner() {
        SplashScreen splash = launch(SplashScreen.class, null);
        // The click either requests permissions or opens the scanner, depending on what was
        // granted.
        splash.findViewById(R.id.splash_scanner).performClick();
        return splash;
    }

    /** The drawer's scanner for a signed-in user; returns StartNow once the scanner shows. */
    private static StartNow drawerScanner() throws Exception {
        signIn("scan@mail.example", "pw1234", "en");
        StartNow activity = startNow("startnow");
        // Drawer entry 3 opens the scanner.
        pickDrawer(activity, 3);
        waitFor(() -> in(activity, R.id.main_content_frame) instanceof QRCodeScanner2);
        return activity;
    }

    @Test
    public void theSplashIconWithoutPermissionsAsksAndARefusalShowsOops() {
        SplashScreen splash = splashScanner();

        // The request must include camera and read-storage; more permissions may be asked for as
        // well.
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(
                Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)));
        // Both denials are delivered through the activity's own callback, as the system would
        // deliver them.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        waitForToast("Oops you just denied the permission");
        // The scanner must not open after a refusal.
        assertFalse(in(splash, R.id.splash_main) instanceof QRCodeScanner2);
    }

    @Test
    public void grantingTheSplashRequestOpensTheScanner() {
        SplashScreen splash = splashScanner();

        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        waitFor(() -> in(splash, R.id.splash_main) instanceof QRCodeScanner2);
    }

    @Test
    public void aCodeShownToTheSplashScannerOpensItsLink() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_AND_STORAGE);
        SplashScreen splash = splashScanner();
        waitFor(() -> in(splash, R.id.splash_main) instanceof QRCodeScanner2);

        // The text is given to the scanner as if the camera had read it.
        QREader.showCode("http://qrsite.example/tag/seen");

        assertEquals("http://qrsite.example/tag/seen", scannedPage(splash, R.id.splash_main));
    }

    @Test
    public void theDrawerScannerWithoutCameraPermissionAsksForIt() throws Exception {
        StartNow activity = drawerScanner();

        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
    }

    @Test
    public void aProDetailCodeInTheDrawerScannerOpensTheCatalogueLinkWithTheUsersId() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_AND_STORAGE);
        StartNow activity = drawerScanner();

        // The 42 in the code becomes detail=42 in the catalogue URL, followed by the signed-in
        // user's id.
        QREader.showCode("http://qrsite.example/pro-detail-42.html");

        assertEquals("http://qr-catalog.example/pro.php?detail=42&userid=" + Backend.user("scan@mail.example").id,
                scannedPage(activity, R.id.main_content_frame));
    }

    @Test
    public void aProDetailCodeWithOneDashStillOpensTheCatalogue() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_AND_STORAGE);
        StartNow activity = drawerScanner();

        QREader.showCode("http://qrsite.example/pro-detail.html");

        // Without a number in the code, the catalogue page still opens; only the URL prefix is
        // checked.
        assertTrue(scannedPage(activity, R.id.main_content_frame).startsWith("http://qr-catalog.example/pro.php?detail="));
    }

    /**
     * Robolectric's own shadow of MediaStore.Images.Media.getBitmap answers a blank 100x100 bitmap
     * whatever the uri; this one runs the framework's code, which decodes the uri's image.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class FrameworkGetBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // The @Direct reflector reaches the framework's own method body, so the call neither
            // loops back into this shadow nor gets the blank bitmap.
            return reflector(MediaReflector.class).getBitmap(resolver, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface MediaReflector {
            @Direct
            Bitmap getBitmap(ContentResolver resolver, Uri uri);
        }
    }

    /** Picks the image file from the gallery, as the chooser hands it back. */
    private static void pick(StartNow activity, File image) {
        // The click must start a chooser; its result is then given straight to the scanner
        // fragment's onActivityResult with request code 0 and the file's Uri.
        activity.findViewById(R.id.qrcode_scanner_imageView).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        in(activity, R.id.main_content_frame).onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = FrameworkGetBitmap.class)
    public void aPickedImageWithACodeOpensItsText() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_AND_STORAGE);
        StartNow activity = drawerScanner();
        // The new QR code's image is fetched by its id and copied into the cache, so the result
        // can hand back a file Uri.
        String qrId = Backend.addQr("scan@mail.example", "http://qrsite.example/tag/gallery", false);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (InputStream in = new URL("http://qrcodes.example/img/qr/" + qrId + ".png").openStream()) {
            Files.copy(in, image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        pick(activity, image);

        // The decoded text is opened as the scanned page.
        assertEquals("http://qrsite.example/tag/gallery", scannedPage(activity, R.id.main_content_frame));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = FrameworkGetBitmap.class)
    public void aPickedImageWithNoCodeOpensNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_AND_STORAGE);
        StartNow activity = drawerScanner();
        // A 250 by 250 all-white PNG holds no code.
        Bitmap blank = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            blank.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        pick(activity, image);

        // Idling the main looper runs any posted work, so a scanner still in the frame means
        // nothing was opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(in(activity, R.id.main_content_frame) instanceof QRCodeScanner2);
    }
}
