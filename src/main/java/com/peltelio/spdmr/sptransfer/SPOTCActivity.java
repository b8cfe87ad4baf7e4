/*
 * Collects a one-time code (OTC) for a pending request named by values in the launching intent,
 * and can verify the code or ask for a resend. onCreate copies the reference, customer number and
 * IFSC-field value from the extras into fields. verifyOtc and resendOtc both send those fields
 * with the API token. The verify button validates the input before calling verifyOtc, while the
 * resend button calls resendOtc with no check. Replies to both come to onResponse2, which hides
 * the shared progress dialog. The screen closes only after the user confirms the status "OTC"
 * dialog.
 */
package com.peltelio.spdmr.sptransfer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.spdmr.sprequestdmr.DmrResendRequest;
import com.peltelio.spdmr.sprequestdmr.DmrStatusRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class SPOTCActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = SPOTCActivity.class.getSimpleName();
    public Toolbar toolbar;
    public CoordinatorLayout coordinator;
    public EditText otcInput;
    public TextInputLayout otcInputLayout;
    public AppSession sessionManager;
    public ProgressDialog progressDialog;
    /**
     * Sent under otcRefCodeKey by both verify and resend. It stays null if the intent carried no
     * extras or no such key.
     */
    public String transactionRef;
    public String customerNo;
    /**
     * Starts as an empty string, so verifyOtc sends "" rather than null when there were no extras.
     * SPCustomerRegisterActivity also passes "" for it.
     */
    public String otcReference = "";
    public Context context;
    public ResponseListener responseListener;

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the progress dialog and posts the code with customerNo, transactionRef and
     * otcReference. otcReference goes under beneficiaryIfscCodeKey. With no connection only an
     * alert appears, and the dialog is not shown.
     */
    public final void verifyOtc(String otc) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                progressDialog.setMessage("Otc verification...");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                // The per-request value is "d" plus epoch milliseconds, so a clock of 123456789 ms
                // gives "d123456789"; resendOtc builds it the same way.
                params.put(AppConfig.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConfig.numberKey, customerNo);
                params.put(AppConfig.otcKey, otc);
                params.put(AppConfig.otcRefCodeKey, transactionRef);
                params.put(AppConfig.beneficiaryIfscCodeKey, otcReference);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                DmrStatusRequest.getInstance(getApplicationContext()).sendRequest(responseListener , AppConfig.addBeneficiaryOtcUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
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

    /**
     * Sends the same customer number and reference as verifyOtc, but no code and no IFSC value.
     * Because onClick calls it without validating, it works while the input is empty.
     */
    public final void resendOtc () {

        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                progressDialog.setMessage("Please wait....");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                params.put(AppConfig.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConfig.numberKey, customerNo);
                params.put(AppConfig.otcRefCodeKey, transactionRef);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                DmrResendRequest.getInstance(getApplicationContext()).sendRequest(responseListener , AppConfig.addBeneficiaryOtcResendUrl, params);

            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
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

    public final void focusAndShowKeyboard(View view) {
        // The keyboard is forced visible only when focus was actually taken. This replaces the
        // ALWAYS_HIDDEN mode set in onCreate.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Only checks that the trimmed code is not empty. Length and digits are not checked, so a code
     * such as "1" passes. On failure it shows the hint_otc text as the error and focuses the
     * field.
     */
    public final boolean validateOtc () {
        try {
            if (otcInput.getText().toString().trim().length() < 1) {
                otcInputLayout.setError(getString(R.string.hint_otc));
                focusAndShowKeyboard(otcInput);
                return false;
            } else {
                otcInputLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_otc:

                    boolean isOtcValid = validateOtc();
                    if (isOtcValid) {
                        // The trimmed text is sent, so spaces around the code never reach
                        // verifyOtc.
                        verifyOtc(otcInput.getText().toString().trim());
                    }
                    break;
                case R.id.re_otc:
                    resendOtc();
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // setContentView must run before the findViewById calls below, and the fields read here
        // are used by both click actions.
        setContentView(R.layout.activity_otc);

        context = this;
        responseListener = this;
        sessionManager = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinator = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otc));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        otcInputLayout = (TextInputLayout) findViewById(R.id.input_layout_otc);
        otcInput = (EditText) findViewById(R.id.input_otc);

        try {
            // Copies three extras into fields: otcType goes to transactionRef, custType to
            // customerNo, and ifscType to otcReference. A missing key gives null from Bundle.get.
            // A value that is not a String throws ClassCastException, which is only printed here.
            // Fields assigned before that point keep their values.
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                transactionRef = (String) extras.get(AppConfig.otcType);
                customerNo = (String) extras.get(AppConfig.custType);
                otcReference = (String) extras.get(AppConfig.ifscType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both buttons go to this class's onClick, which tells them apart by view id.
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);

    }

    /**
     * Every reply first hides the progress dialog. "OTC" shows a dialog whose confirm button
     * closes the screen. "RESEND" shows a success note and keeps the screen open for a new code.
     * "FAILED", "ERROR" and any other status show the reply text and leave the screen open.
     */
    @Override
    public void onResponse2(String status, String response) {
        try {
            hideProgress();
            if (status.equals("OTC")) {

                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.good))
                        .setContentText(response)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // The cast holds because context was set to this activity in
                                // onCreate, so finish closes the OTC screen itself.
                                Activity activity = (Activity) context;
                                activity.finish();
                            }
                        })
                        .show();

            } else if (status.equals("RESEND")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(response)
                        .show();
            } else if (status.equals("FAILED")) {

                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Only calls the default back handling, so back closes the screen with no request sent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
