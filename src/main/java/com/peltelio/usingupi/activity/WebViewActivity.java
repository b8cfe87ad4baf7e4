/*
 * Shows a web page in a WebView under a toolbar titled "Add Wallet", whose back arrow behaves like
 * the system back button. onCreate builds the layout and the session and config helpers, turns on
 * JavaScript, and attaches a bridge object. It then loads the URL that the launching intent stores
 * under AppConfig.typeKey. If the intent has no extras, it loads the field's default address
 * instead. When the loaded page calls either bridge method, the activity closes.
 */
package com.peltelio.usingupi.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class WebViewActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public Context activityContext;
    public AppSession sessionManager;
    public AppConfig2 appConfig;


    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public WebView webView;

    /**
     * Used only when the intent has no extras; otherwise onCreate replaces it with whatever the
     * extras hold under AppConfig.typeKey.
     */
    public String paymentUrl = "https://merchant.upigateway.com";

    @SuppressLint("SetJavaScriptEnabled")
    public final void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Page scripts reach the bridge as window.Interface. Only its @JavascriptInterface methods
        // can be called from the page.
        webView.addJavascriptInterface(new JavascriptBridge(), "Interface");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_webview);

        activityContext = WebViewActivity.this;
        sessionManager = new AppSession(getApplicationContext());
        appConfig = new AppConfig2(getApplicationContext());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Add Wallet");

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        webView = (WebView) findViewById(R.id.payment_webview);
        // Settings and the bridge are applied before loadUrl, so JavaScript and the bridge are
        // already active for the first page load.
        configureWebView();
        try {

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // If the stored value is not a String, the cast throws ClassCastException, which
                // is caught below, and paymentUrl keeps its default.
                paymentUrl = (String) extras.get(AppConfig.typeKey);

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        webView.loadUrl(paymentUrl);
    }

    // Callbacks invoked from the loaded page's JavaScript; both close the screen
    public class JavascriptBridge {
        @JavascriptInterface
        public void paymentResponse(String response, String orderId) {
            finish();
        }

        @JavascriptInterface
        public void errorResponse() {
            finish();
        }
    }

}
