/*
 * Confirms a refund by taking an OTP from the user, or asks for the OTP to be sent again, for a
 * transaction whose id comes in the launching intent. onCreate reads the extras and wires two
 * buttons. onClick sends the submit button through validateOtp to verifyOtp and the resend button
 * to resendOtp. Both requests show the shared progress dialog and pass this activity as the
 * ResponseListener, so every reply lands in onResponse2. onResponse2 hides the dialog and picks an
 * alert by status; only status "0" leaves the screen.
 */
package com.peltelio.ekodmr.eko;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.peltelio.ekodmr.ekorequestmanager.MessageRequest;
import com.peltelio.ekodmr.ekorequestmanager.OtpSendRequest;
import com.peltelio.listener.ResponseListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ResendRf extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    private static final String TAG = ResendRf.class.getSimpleName();

    private Context context;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private TextInputLayout otpInputLayout;
    private EditText otpInput;
    private ProgressDialog progressDialog;
    AppSession appSession;
    /**
     * transactionId stays "0" unless the extras replace it, and it is sent as the tid parameter by
     * both verifyOtp and resendOtp.
     */
    private String transactionId = "0", otpReference = "";
    /**
     * Holds this activity, set in onCreate; handing it to the request singletons is what routes
     * their replies back into onResponse2.
     */
    private ResponseListener responseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusAndShowKeyboard switches the mode to visible only when
        // OTP validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_reotp);
        this.context = this;
        responseListener = this;
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user while a request is in flight, so it stays up
        // until onResponse2 calls hideProgress.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ek_refund));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        otpInputLayout = (TextInputLayout) findViewById(R.id.input_layout_otc);
        otpInput = (EditText) findViewById(R.id.input_otc);
        // A key missing from the extras leaves null in the field. A non-String value throws in the
        // cast, which is caught here and printed, so fields not yet assigned keep their defaults.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                transactionId = (String) extras.get(AppConfig.tidShortParam);
                otpReference = (String) extras.get(AppConfig.txnParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
    }

    /**
     * The isShowing check lets onResponse2 call this even when no dialog was shown.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Sends the API token, transaction id, trimmed OTP, a fixed state of "1" and the JSON format
     * flag to ekoRefundUrl through the MessageRequest singleton. When offline it only shows an
     * alert and never shows the progress dialog, so nothing is left for onResponse2 to close.
     */
    private void verifyOtp(final String otp) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                progressDialog.setMessage("Please wait....");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.tidParam, transactionId);
                params.put(AppConfig.otpKey, otp);
                params.put(AppConfig.stateParam, "1");
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                MessageRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.ekoRefundUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same request shape as verifyOtp minus the OTP and state fields, sent to
     * ekoResendRefundOtpUrl through OtpSendRequest, which gets the activity context rather than
     * the application context.
     */
    private void resendOtp() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                progressDialog.setMessage("Please wait....");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.tidParam, transactionId);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                OtpSendRequest.getInstance(context).sendRequest(responseListener, AppConfig.ekoResendRefundOtpUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The soft-input mode changes only if the view actually took focus.
     */
    private void focusAndShowKeyboard(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Passes any OTP with at least one character after trimming, so "  " fails and sets the error.
     * Any exception also returns false, which blocks the request.
     */
    private boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpInputLayout.setError(getString(R.string.hint_otp));
                focusAndShowKeyboard(otpInput);
                return false;
            } else {
                otpInputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.btn_otc) {
                if (validateOtp()) {
                    // The trimmed text is sent, the same value validateOtp just checked.
                    verifyOtp(otpInput.getText().toString().trim());
                }
            } else if (id == R.id.re_otc) {
                resendOtp();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles replies from both requests. A "0" status is the only path that navigates away. "OTP"
     * shows a success alert and stays, so the user can type the new code. "ERROR" and any unknown
     * status show the same WARNING_TYPE alert. A null status throws inside the try, is logged, and
     * leaves the dialog already hidden because hideProgress runs first.
     */
    @Override
    public void onResponse2(String status, String data) {
        try {
            hideProgress();
            if (status.equals("0")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(data)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // Opens AddBeneMain and finishes this activity, so Back from there
                                // does not return to the refund screen; the Activity cast holds
                                // because context was set to this activity.
                                Intent intent = new Intent(context, AddBeneMain.class);
                                startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else if (status.equals("OTP")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(data).show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(data).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(data).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only delegates to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
