/*
 * Shows the app's version name and loads the about page of the configured website in a web view,
 * with a modal progress dialog while each page loads. Links followed inside the page open in the
 * same web view. Tapping the bottom panel opens the log viewer or a store page, depending on
 * AppConfig.featureEnabled. If handling that tap throws, a page under playStoreUrl is opened
 * instead and the error is reported.
 */
package com.peltelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.peltelio.MainActivity;
import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;

    private Toolbar toolbar;

    private TextView versionView;

    private AppSession appSession;

    private ProgressDialog progressDialog;
    private static final String TAG = AboutUsActivity.class.getSimpleName();

    /*Initialise vector drawables*/
    static {
        // Runs once when the class is loaded, before any layout is inflated, so vector drawables
        // referenced from resources can be used on this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_aboutus);

        /*Get context*/
        context = AboutUsActivity.this;
        appSession = new AppSession(getApplicationContext());
        /*Initialise objects*/
        progressDialog = new ProgressDialog(context);
        // The user cannot dismiss the dialog; only hideProgress closes it, when a page finishes
        // loading.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_about_us));

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_back));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        try {

            /*Display app version*/
            versionView = findViewById(R.id.ver);
            // getPackageInfo can throw when the package is not found. Any exception here also
            // skips the web view setup and the panel listener, because they sit in the same try
            // block.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionView.setText(AppConfig.versionPrefix + " " + pinfo.versionName);

            /*Initialise widgets*/
            WebView webView = findViewById(R.id.content);
            // Link loads go through AboutUsWebViewClient, which keeps them in this view and drives
            // the progress dialog.
            webView.setWebViewClient(new AboutUsWebViewClient());
            /*Set web view properties*/
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            /*Load page*/
            webView.loadUrl(AppConfig.websiteUrl2+"/about-us");

            /*Set listeners*/
            findViewById(R.id.bottom_panel).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.bottom_panel:
                    // AppConfig.featureEnabled selects between the in-app log viewer and the store page.
                    if (AppConfig.featureEnabled) {
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    } else {
                        // The package name is appended directly after marketUrl to build the store
                        // address for this app.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.marketUrl+ context.getPackageName()));
                        startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception thrown while handling the tap lands here, such as no installed app
            // being able to open the marketUrl intent. The playStoreUrl page is then opened
            // instead, and the error is logged to Crashlytics.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.playStoreUrl+ context.getPackageName()));
            startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /*Load web pages*/
    private class AboutUsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView mWebView, String url) {
            // Loading the URL here and returning true keeps navigation inside this web view
            // instead of passing it to another app.
            mWebView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // hideProgress checks isShowing first, so a finish callback with no dialog open does
            // nothing.
            hideProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressDialog.setMessage(AppConfig.waitMessage);
            // showProgress checks isShowing first, so several start events in a row still leave
            // only one dialog on screen.
            showProgress();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly; the toolbar back arrow takes this same path through its
        // listener.
        finish();
    }

    /*Progress handlers*/

    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

}
