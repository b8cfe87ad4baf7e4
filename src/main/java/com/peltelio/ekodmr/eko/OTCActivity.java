/*
 * Collects a one-time code for the customer saved in the session and sends it for verification,
 * with a second button to resend the code. Verification and resend read the customer id and OTP
 * reference id from the session, so an earlier screen must have stored them. A verify reply of "0"
 * shows a success dialog whose OK button looks the customer up again. That lookup answering "00"
 * opens the beneficiary screen and closes this one. Every request shares one non-cancelable
 * progress dialog, which onResponse2 hides before branching.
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
import com.peltelio.ekodmr.ekorequestmanager.BeneficiaryLimitRequest;
import com.peltelio.ekodmr.ekorequestmanager.GenericRequest;
import com.peltelio.ekodmr.ekorequestmanager.OtpVerifyRequest;
import com.peltelio.listener.ResponseListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class OTCActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String logTag = OTCActivity.class.getSimpleName();
    public AppSession session;
    public Context context;
    public ProgressDialog progressDialog;
    public ResponseListener responseListener;
    public TextInputLayout otcInputLayout;
    public CoordinatorLayout coordinatorLayout;
    public EditText otcInput;
    /**
     * Filled from the intent extra stored under AppConfig.emptyString; stays null when the intent
     * carries no extras.
     */
    public String customerNumber;
    public Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode
                (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_otc);
        context = this;
        responseListener = this;
        // Built on the application context, so the session is not tied to this activity instance.
        session = new AppSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so only hideProgress, called first in onResponse2, closes it.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otc));
        setSupportActionBar(toolbar);
        // The toolbar back arrow goes through onBackPressed, which here just defers to the default
        // behaviour.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        otcInputLayout = (TextInputLayout) findViewById(R.id.input_layout_otc);
        otcInput = (EditText) findViewById(R.id.input_otc);
        try {

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A non-String value under that key throws ClassCastException; it is only printed,
                // and customerNumber stays null.
                customerNumber = (String) extras.get(AppConfig.emptyString);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Looks up the customer again after a successful verification
    public final void submitCustomerOtp(String custNum){
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.custIdParam, custNum);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // Same customer lookup request and URL as MoneyActivity; a reply of "00" opens
                // AddBeneMain below.
                BeneficiaryLimitRequest.getInstance(context).sendRequest(responseListener, AppConfig.ekoGetCustomersUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Method to hide progress loader
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Sends the token, the session's customer id and OTP reference id, and the typed code. The
     * reply arrives in onResponse2. Exceptions are recorded to Crashlytics but not printed.
     */
    public final void verifyOtc(String otp) {
        try {
            // check if internet is available
            if (!NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }else{

                progressDialog.setMessage("Otc verification...");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                // Both values come from the session rather than from this screen's extras, so they
                // must have been saved before this activity opens.
                params.put(AppConfig.custIdParam, session.getCustomerIdValue());
                params.put(AppConfig.otpRefIdParam, session.getOtpRefId());
                params.put(AppConfig.otpKey, otp);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // send the request
                GenericRequest.getInstance(
                        getApplicationContext()).sendRequest(responseListener, AppConfig.ekoVerificationUrl,  params);
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Asks for a new code using only the token and the session's customer id; its reply goes
     * through onResponse2 like verification.
     */
    public final void resendOtc() {
        try {
            // check if internet is available
            if (!NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }else{

                progressDialog.setMessage("Please wait....");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.custIdParam, session.getCustomerIdValue());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // send the request
                OtpVerifyRequest.getInstance(context).sendRequest(responseListener, AppConfig.ekoResendOtpUrl,  params);
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Method for setting focus and show keyboard on edittext input field
    public final void focusAndShowKeyboard(View v) {
        if(v.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Method to show progress loader
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    // Validating Otc Input field
    public final boolean isOtcInputValid(){
        try {
            if (otcInput.getText().toString().trim().length() < 1) {
                otcInputLayout.setError(getString(R.string.hint_otc));
                focusAndShowKeyboard(otcInput);
                return false;
            } else {
                otcInputLayout.setErrorEnabled(false);
            }
            return true;
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }


    @Override
    public void onClick(View v) {
        try {
            // Dispatches by view id; any other view is ignored.
            switch (v.getId()) {
                case R.id.btn_otc:
                    if (isOtcInputValid()) {
                        verifyOtc(otcInput.getText().toString().trim());
                    }
                    break;
                case R.id.re_otc:
                    resendOtc();
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onResponse2(String response_code, String message) {
        try {
            hideProgress();
            // Reply "0" shows a success dialog. Its OK button starts a second request, the
            // customer lookup, whose reply re-enters this method.
            if (response_code.equals("0")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                submitCustomerOtp(session.getCustomerIdValue());
                            }
                        })
                        .show();
            } else if (response_code.equals("00")) {
                // "00" is the lookup's success. finish() removes this screen so back from
                // AddBeneMain does not return to the code entry.
                startActivity(new Intent(context, AddBeneMain.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                ((Activity) context).finish();
            } else if (response_code.equals("OTP")) {
                // "OTP" only shows an informational dialog, leaving the user here to type the new
                // code.
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();

                            }
                        })
                        .show();
            } else if (response_code.equals("ERROR")) {
                // "ERROR" and any unknown code show the same error dialog with the server's
                // message.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            }else{
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

}
