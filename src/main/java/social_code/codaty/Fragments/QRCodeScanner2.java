/*
 * Scans a QR code, either live from the back camera through QREader or from a gallery image
 * decoded with ZXing, and opens ScannedPage with the result. Both paths rewrite a payload
 * containing "pro-detail" into a catalog detail URL that carries the stored user id, and store the
 * final link under "scannedLink" in the "MyPrefs" preferences before swapping in the new fragment.
 * The stored "scanner_flag" chooses the container that is replaced: main_content_frame for "nav",
 * otherwise splash_main. The camera must be initialised in onResume and released in onPause, and
 * the two calls stay paired across the fragment's lifecycle.
 */
package social_code.codaty.Fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import github.nisrulz.qreader.QRDataListener;
import github.nisrulz.qreader.QREader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import social_code.codaty.R;

public class QRCodeScanner2 extends Fragment {

    private SurfaceView mySurfaceView;
    private QREader qrEader;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    /**
     * Holds the 250x250 copy of the picked image that is actually decoded, so decoding cost does
     * not depend on the photo's size.
     */
    private Bitmap bitmap;
    private ImageView gallery_image;
    private Uri filePath;
    /**
     * Defaults to "splash" when nothing is stored; "nav" is the only value that targets
     * main_content_frame.
     */
    String scanner_flag;
    Typeface tf, tf1;
    String fontPath = "fonts/DroidKufi-Regular.ttf";
    String fontPath1 = "fonts/Roboto-Black.ttf";
    String language;
    private TextView scan;
    Animation anim;
    /**
     * Appended unencoded to the rewritten URL as the userid value, and is empty when no user id is
     * stored.
     */
    String userId;
    private Bitmap fullBitmap;
    SharedPreferences.Editor editor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The preferences file name matches the one in Search, so language, user id and the
        // scanned link are shared through the same store.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        language = sharedpreferences.getString("lang", "en");
        userId = sharedpreferences.getString("userId", "");
        scanner_flag = sharedpreferences.getString("scanner_flag", "splash");
        editor = sharedpreferences.edit();
        tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        tf1 = Typeface.createFromAsset(getActivity().getAssets(), fontPath1);


        // The locale is applied to the base context's resources before the layout is inflated, so
        // strings in the inflated view resolve in the stored language.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config,
                getActivity().getBaseContext().getResources().getDisplayMetrics());


        View v = inflater.inflate(R.layout.qrcode_scanner, container, false);
        scan = (TextView) v.findViewById(R.id.scan);
        gallery_image = (ImageView) v.findViewById(R.id.qrcode_scanner_imageView);
        mySurfaceView = (SurfaceView) v.findViewById(R.id.qrdecoderview);

        // Only "ar" and "en" receive a custom font; any other language keeps the layout's default
        // typeface.
        if (language.equals("ar")) {
            scan.setTypeface(tf);
        } else if (language.equals("en")) {
            scan.setTypeface(tf1);
        }

        // The listener writes the link with commit(), which saves synchronously, so the value is
        // already stored when the fragment transaction runs.
        qrEader = new QREader.Builder(getActivity(), mySurfaceView, new QRDataListener() {
            @Override
            public void onDetected(final String text) {
                Log.d("QREader", "Value : " + text);
                // A payload containing "pro-detail" is rewritten to the catalog detail URL;
                // anything else is stored and shown as scanned. The piece after the last "-" is
                // taken as the detail id, e.g. "a-pro-detail-42.html" yields "42".
                if (text.contains("pro-detail")) {
                    String detail_id = text.substring(text.lastIndexOf("-") + 1).replace(".html", "");
                    System.out.println("Scanned_Url" + detail_id);
                    // The id is URL-encoded as a query value; userId is empty when no user is stored.
                    String new_url = "http://qr-catalog.example/pro.php?detail=" + encodeQueryValue(detail_id) + "&userid=" + userId;
                    System.out.println("Scanned_Url" + new_url);
                    // Both sides of this check store the same rewritten URL and pick the container
                    // the same way, so the scheme of the payload makes no difference to the
                    // result.
                    if (text.startsWith("http://")) {
                        // Any flag value other than "nav", including the default "splash", sends
                        // the live scan to splash_main.
                        if (scanner_flag.equals("nav")) {
                            editor.putString("scannedLink", new_url);
                            editor.commit();
                            Fragment fragment = new ScannedPage();
                            FragmentManager fragmentManager = getFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.main_content_frame, fragment).addToBackStack("scanned").commit();
                        } else {
                            editor.putString("scannedLink", new_url);
                            editor.commit();
                            Fragment fragment = new ScannedPage();
                            FragmentManager fragmentManager = getFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.splash_main, fragment).addToBackStack("scanned").commit();
                        }
                    } else {
                        if (scanner_flag.equals("nav")) {
                            editor.putString("scannedLink", new_url);
                            editor.commit();
                            Fragment fragment = new ScannedPage();
                            FragmentManager fragmentManager = getFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.main_content_frame, fragment).addToBackStack("scanned").commit();
                        } else {
                            editor.putString("scannedLink", new_url);
                            editor.commit();
                            Fragment fragment = new ScannedPage();
                            FragmentManager fragmentManager = getFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.splash_main, fragment).addToBackStack("scanned").commit();
                        }
                    }
                } else {
                    // A payload without "pro-detail" is stored exactly as scanned, with no
                    // encoding or user id added.
                    if (scanner_flag.equals("nav")) {
                        editor.putString("scannedLink", text);
                        editor.commit();
                        Fragment fragment = new ScannedPage();
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.main_content_frame, fragment).addToBackStack("scanned").commit();
                    } else {
                        editor.putString("scannedLink", text);
                        editor.commit();
                        Fragment fragment = new ScannedPage();
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.splash_main, fragment).addToBackStack("scanned").commit();
                    }
                }
            }
        }).facing(QREader.BACK_CAM)
                .enableAutofocus(true)
                .height(mySurfaceView.getHeight())
                .width(mySurfaceView.getWidth())
                .build();


        // This only toggles the current camera state; onResume later calls initAndStart on the
        // same surface regardless.
        if (qrEader.isCameraRunning()) {
            qrEader.stop();
        } else {
            qrEader.start();
        }
        // Tapping the gallery icon is the alternative to the live camera and ends in
        // onActivityResult.
        gallery_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();

            }
        });

        return v;
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the checked exception is rethrown
     * unchecked instead of being handled; for example "42" stays "42" and "a b" becomes "a+b".
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // Request code 0 is what onActivityResult checks to recognise this picker's result.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 0);
    }


    //handling the image chooser activity result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick delivers no data or no Uri, so nothing is decoded or stored.
        if (requestCode == 0 && data != null && data.getData() != null) {
            filePath = data.getData();
            try {
                fullBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filePath);
                // The image is stretched to 250x250 regardless of its aspect ratio, giving 62,500
                // pixels for the decoder.
                bitmap = Bitmap.createScaledBitmap(fullBitmap, 250, 250, true);

                try {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    System.out.println("HDHJSDJSJSH:::" + width + height);
                    // One ARGB int per pixel, read row by row with a stride equal to the width.
                    int[] pixels = new int[width * height];
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                    // HybridBinarizer turns the luminance values into black and white, and
                    // MultiFormatReader with no hints tries every format it supports.
                    BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(source));
                    MultiFormatReader reader = new MultiFormatReader();
                    try {
                        Result result = reader.decode(bBitmap);

                        // The decoded result's string form is treated like the live-scan text,
                        // using the same "pro-detail" rewrite and last-dash id extraction.
                        if (result.toString().contains("pro-detail")) {
                            String detail_id = result.toString().substring(result.toString().lastIndexOf("-") + 1).replace(".html", "");
                            System.out.println("Scanned_Url" + detail_id);
                            String new_url = "http://qr-catalog.example/pro.php?detail=" + encodeQueryValue(detail_id) + "&userid=" + userId;
                            System.out.println("Scanned_Url" + new_url);
                            editor.putString("scannedLink", new_url);
                            editor.commit();
                        } else {
                            editor.putString("scannedLink", result.toString());
                            editor.commit();
                        }

                        // Unlike the live path, only "nav" and "splash" navigate here; any other
                        // flag value stores the link but leaves the view as it is. The "scan" tag
                        // is set only on the "nav" transaction.
                        if (scanner_flag.equals("nav")) {
                            Fragment fragment = new ScannedPage();
                            FragmentManager fragmentManager = getFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.main_content_frame, fragment, "scan").addToBackStack("scanned").commit();
                        } else if (scanner_flag.equals("splash")) {
                            Fragment fragment = new ScannedPage();
                            FragmentManager fragmentManager = getFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.splash_main, fragment).addToBackStack("scanned").commit();
                        }


                    } catch (NotFoundException e) {
                    }
                } catch (Exception e) {
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The camera is bound to the surface each time the fragment becomes visible, matching the
        // release in onPause.
        qrEader.initAndStart(mySurfaceView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the camera when the fragment leaves the foreground so it is not held while another
        // screen is shown.
        qrEader.releaseAndCleanup();
    }


}
