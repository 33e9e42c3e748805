/*
 * Shows a license page in a window without a title bar. onCreate inflates the layout, enables
 * JavaScript on the web view and loads the URL passed in the "license" string extra; without that
 * extra the page stays blank. The layout's close control calls onClickClose, which finishes the
 * activity.
 */
package com.km.textoverphoto.features.flickr;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;

import com.km.textoverphoto.R;

public class PhotoLicenseActivity extends Activity {
    static {
        // Runs once when the class loads, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private WebView webView;

    public void onClickClose(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before setContentView, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_license);
        this.webView = (WebView) findViewById(R.id.webview_license);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        String stringExtra = getIntent().getStringExtra("license");
        if (stringExtra != null) {
            this.webView.loadUrl(stringExtra);
        }
    }
}
