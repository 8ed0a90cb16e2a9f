/*
 * Displays the link last stored under "scannedLink" in the MyPrefs preferences, loaded into a
 * WebView with JavaScript turned on.
 */
package social_code.codaty.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import social_code.codaty.R;

/**
 * Shows the page of the link that QRCodeScanner2 stored as "scannedLink".
 */
public class ScannedPage extends Fragment {
    public static final String MyPREFERENCES = "MyPrefs";
    WebView wv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scanned_page, container, false);
        // When no link has been stored, the default empty string is what reaches loadUrl.
        String link = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("scannedLink", "");

        wv = (WebView) view.findViewById(R.id.scanned_webView);
        wv.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl(link);
        return view;
    }
}
