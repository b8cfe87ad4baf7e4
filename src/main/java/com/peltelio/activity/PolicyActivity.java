/*
 * Shows a web page inside the app. The launching intent supplies the toolbar title and the URL to
 * load, and a nested WebViewClient keeps every followed link in the same WebView. A non-cancelable
 * progress dialog covers each page load: onPageStarted shows it and onPageFinished hides it, both
 * through guards on isShowing.
 */
package com.peltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PolicyActivity extends AppCompatActivity {
    public Context context;
    public ProgressDialog progressDialog;
    // Toolbar
    public Toolbar toolbar;
    // Web View
    public WebView mWebView;
    public String title, url;
    public AppSession appSession;
    static {
        // Runs once when the class loads, enabling AppCompat vector drawables from resources for
        // the whole process, not only for this activity.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_policy);
        context = this;
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        // Retrieve The Intent Values
        try {
            // Both extras are cast to String, so a value of another type throws
            // ClassCastException, which is recorded and leaves title and url null. Missing extras
            // also leave both null.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                title = (String) extras.get(AppConfig.titleKey);
                url = (String) extras.get(AppConfig.typeKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mWebView = (WebView) findViewById(R.id.content);
        mWebView.setWebViewClient(new PolicyWebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Load the initial URL
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // finish closes the screen on back even when the WebView has earlier pages, so back never
        // steps through the page history.
        finish();// go back to the previous Activity
    }

    /**
     * The isShowing guard means repeated page-start events, such as those from redirects, show the
     * dialog at most once. dismissProgress mirrors this for page-finished events.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
        }
        dismissProgress();
        super.onDestroy();
    }

    public class PolicyWebViewClient extends WebViewClient {
        public PolicyWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every navigation inside this WebView
            // instead of handing links to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressDialog.setMessage(AppConfig.waitMessage);
            showProgress();
        }
    }
}
