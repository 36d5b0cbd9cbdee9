package com.talvato.android.quinoa.lib.visit;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the data opt-out page whose address the foreground notification's "more info" link
 * carries.
 */
public class DataOptOutWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(ForegroundNotificationEventReceiver.MORE_INFO_URL_KEY));
    }
}
