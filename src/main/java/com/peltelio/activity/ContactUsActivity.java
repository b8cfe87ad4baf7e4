/*
 * Shows support contact details kept in AppSession and refreshes them from the settings endpoint.
 * onCreate fills the views from the values already saved, then calls fetchContactDetails. That
 * method posts only the format parameter through ContactRequestManager, with this activity as the
 * listener. When onResponse2 gets "SET", it re-reads the same AppSession getters and redraws the
 * views, showing whatever the session holds at that moment. The support-call number also controls
 * the call button: under 5 characters hides it, otherwise onClick opens it as a tel: URI.
 */
package com.peltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ContactRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener,
        ResponseListener {
    static {
        // Runs once when the class loads and enables AppCompat vector loading from resources for
        // the whole process, not just this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = ContactUsActivity.class.getSimpleName();

    /**
     * These six views are filled in onCreate and again in onResponse2, from the same AppSession
     * getters.
     */
    public TextView customerCareNoView;
    public TextView supportHourView;
    public TextView supportEmailView;
    public TextView supportAddressView;
    public TextView customerCareDthView;
    public TextView supportMoreView;
    public Context context;
    public Toolbar toolbar;

    public ResponseListener callback;
    public ProgressDialog progressDialog;

    public AppSession appSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_contactus);
        context = ContactUsActivity.this;
        callback = this;
        appSession = new AppSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.contactUsTitle);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customerCareNoView = (TextView) findViewById(R.id.customer_care_no);
        customerCareNoView.setText(appSession.getContact());

        supportHourView = (TextView) findViewById(R.id.support_hour);
        supportHourView.setText(appSession.getHrs());

        supportEmailView = (TextView) findViewById(R.id.support_email);
        supportEmailView.setText(appSession.getEmail());

        supportAddressView = (TextView) findViewById(R.id.support_address);
        supportAddressView.setText(appSession.getAddress());

        customerCareDthView = (TextView) findViewById(R.id.customer_care_dth);
        customerCareDthView.setText(appSession.getSupportCall());

        supportMoreView = (TextView) findViewById(R.id.support_more);
        // Builds the text from the saved website and email; it is rebuilt the same way when "SET"
        // arrives.
        supportMoreView.setText("Welcome To " + appSession.getWebsite()
                + "\nMoreover, if you still have any questions and/or comments, or "
                + "if you wish to contact us for any suggestions or ask for some help, "
                + "simply email us on " + appSession.getEmail());

        // Sent after the views show saved values, so the screen has content while the request is
        // pending.
        fetchContactDetails();

        // onCreate can only hide the button; it is shown again only in onResponse2. For example,
        // "1234" hides it, while "12345" keeps it.
        if (appSession.getSupportCall().length() < 5) {
            findViewById(R.id.btn_customer).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_customer).setOnClickListener(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_customer:
                    // Only numbers of at least 5 characters are dialled; for shorter ones the
                    // click does nothing.
                    if (appSession.getSupportCall().length() >= 5) {
                        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in,
                        // without placing the call.
                        Intent callIntent = new Intent(Intent.ACTION_VIEW);
                        callIntent
                                .setData(Uri.parse("tel:" + appSession.getSupportCall()));
                        // NEW_TASK is set even though the start comes from this activity's own
                        // context.
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends no API token, only the format parameter. When offline it warns, and the views keep
     * their saved values.
     */
    public final void fetchContactDetails() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The reply is handled later in onResponse2, where "SET" triggers the redraw.
                ContactRequestManager.getInstance(context)
                        .sendRequest(callback, AppConfig.settingsUrl, params);
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onResponse2(String resCode, String resMsg) {

        try {
            switch (resCode) {

                case "SET":
                    dismissProgress();
                    customerCareNoView = (TextView) findViewById(R.id.customer_care_no);
                    customerCareNoView.setText(appSession.getContact());

                    supportHourView = (TextView) findViewById(R.id.support_hour);
                    supportHourView.setText(appSession.getHrs());

                    supportEmailView = (TextView) findViewById(R.id.support_email);
                    supportEmailView.setText(appSession.getEmail());

                    supportAddressView = (TextView) findViewById(R.id.support_address);
                    supportAddressView.setText(appSession.getAddress());

                    customerCareDthView = (TextView) findViewById(R.id.customer_care_dth);
                    customerCareDthView.setText(appSession.getSupportCall());
                    // Sets visibility in both directions, unlike onCreate, so a number that grows
                    // to 5 or more characters brings the button back.
                    findViewById(R.id.btn_customer).setVisibility(
                            appSession.getSupportCall().length() < 5 ? View.GONE : View.VISIBLE);

                    supportMoreView = (TextView) findViewById(R.id.support_more);
                    supportMoreView.setText("Welcome To " + appSession.getWebsite()
                            + "\nMoreover, if you still have any questions and/or comments, or "
                            + "if you wish to contact us for any suggestions or ask for some help, "
                            + "simply email us on " + appSession.getEmail());

                    break;
                case "SUCCESS":
                    dismissProgress();
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.success))
                            .setContentText(resMsg)
                            .show();
                    break;
                case "FAILED":
                    dismissProgress();
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(resMsg)
                            .show();
                    break;
                case "ERROR":
                    dismissProgress();
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(resMsg)
                            .show();
                    break;

                default:
                    dismissProgress();
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(resMsg)
                            .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
