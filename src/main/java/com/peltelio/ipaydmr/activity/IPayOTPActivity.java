/*
 * Collects a one-time password for the remitter held in AppSession, submits it to one of two
 * validation endpoints, and returns to IPayTabsActivity on success. onCreate reads beneficiary_id,
 * otpReference and a flag from the launching intent. When the flag is "false" it immediately asks
 * the server to resend an OTP. The submit button runs validateOtp, then verifyOtp or
 * verifyReferenceOtp depending on referenceFlag. Every network reply comes back through onResponse
 * because the activity passes itself as the ResponseListener. A "SEND" reply overwrites
 * otpReference, so a later reference verification uses the value the server returned.
 */
package com.peltelio.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.ipaydmr.ipayrequestmanager.OtpRequestManager;
import com.peltelio.ipaydmr.ipayrequestmanager.RemitterRequestManager;
import com.peltelio.ipaydmr.ipayrequestmanager.TransactionManager;
import com.peltelio.listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class IPayOTPActivity extends AppCompatActivity
    implements View.OnClickListener, ResponseListener
{

    /**
     * Simple class name, passed to Crashlytics in every catch block of this activity.
     */
    public static final String TAG = com.peltelio.ipaydmr.activity.IPayOTPActivity.class.getSimpleName();
    public AppSession session;
    public Context context;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText inputOtp;
    public TextView senderName;
    public TextView limitView;
    public TextView backView;
    public TextView resendView;
    public ProgressDialog progressDialog;
    public ResponseListener responseListener;
    public TextView errorView;
    /**
     * These defaults hold when the intent has no extras; with them onCreate takes the normal path
     * ("0" is non-empty and the flag is "false") and sends a resend request at once.
     */
    public String beneficiaryId = "0";
    public String otpReference = "0";
    /**
     * Compared as a string, not a boolean: only exactly "true" selects the reference path and only
     * "false" the normal path, so any other value makes the submit button do nothing after
     * validation.
     */
    public String referenceFlag = "false";

    /**
     * Runs once when the class loads, before any instance inflates its layout, so AppCompat can
     * resolve vector drawables referenced from resources.
     */
    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public IPayOTPActivity()
    {
    }

    /**
     * Same request shape as verifyOtp, but sent through TransactionManager to the
     * reference-validation URL, with beneficiary_id carrying otpReference instead of
     * beneficiaryId. The progress dialog shown here is only closed by hideProgress in onResponse.
     */
    public final void verifyReferenceOtp(String otp)
    {
        try
        {
            // When offline nothing is sent and the progress dialog is never shown, so no reply is
            // needed to clear it.
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext()))
            {
                progressDialog.setMessage(AppConfig.otpVerificationMessage);
                showProgress();
                Map<String, String> hashmap = new HashMap<>();
                hashmap.put(AppConfig.apiTokenKey, session.getApiToken());
                hashmap.put("remitter_id", session.getIpayId());
                hashmap.put("beneficiary_id", otpReference);
                hashmap.put("otp", otp);
                hashmap.put(AppConfig.formatParam, AppConfig.jsonKey);
                TransactionManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.ipayBeneficiaryRemoveValidateUrl, hashmap);
            } else
            {
                (new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Posts api token, remitter id from the session, beneficiaryId, the entered OTP and the
     * response format to the OTP validation URL via RemitterRequestManager; a success reply
     * arrives in onResponse as "TXN".
     */
    public final void verifyOtp(String otp)
    {
        try
        {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext()))
            {
                progressDialog.setMessage(AppConfig.otpVerificationMessage);
                showProgress();
                Map<String, String> hashmap = new HashMap<>();
                hashmap.put(AppConfig.apiTokenKey, session.getApiToken());
                hashmap.put("remitter_id", session.getIpayId());
                hashmap.put("beneficiary_id", beneficiaryId);
                hashmap.put("otp", otp);
                hashmap.put(AppConfig.formatParam, AppConfig.jsonKey);
                RemitterRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.ipayBeneficiaryRegisterValidateUrl, hashmap);
            } else
            {
                (new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Asks for a new OTP for beneficiaryId without an otp field and without showing the progress
     * dialog, so the screen stays usable while the reply is pending. onCreate also calls it
     * automatically on the normal path.
     */
    public final void resendOtp()
    {
        try
        {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext()))
            {
                Map<String, String> hashmap = new HashMap<>();
                hashmap.put(AppConfig.apiTokenKey, session.getApiToken());
                hashmap.put("remitter_id", session.getIpayId());
                hashmap.put("beneficiary_id", beneficiaryId);
                hashmap.put(AppConfig.formatParam, AppConfig.jsonKey);
                OtpRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.ipayBeneficiaryResendOtpUrl, hashmap);
            } else
            {
                (new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        }
        catch (Exception exception)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }
    }

    public final void hideProgress()
    {
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Only switches the soft keyboard to always-visible when the view actually took focus;
     * onCreate starts the window with the keyboard always hidden.
     */
    public final void focusView(View view)
    {
        if (view.requestFocus())
        {
            getWindow().setSoftInputMode(5);
        }
    }

    /**
     * The isShowing check keeps repeated submits from calling show on an already visible dialog;
     * hideProgress in onResponse is the only place it is closed.
     */
    public final void showProgress()
    {
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    /**
     * Accepts any non-blank text: "   " fails because of trim, "7" passes, and there is no length
     * or digit check. On failure it shows the error text and focuses the field. On success it sets
     * the error view to GONE. Any exception counts as invalid.
     */
    public final boolean validateOtp()
    {
        boolean flag = false;
        try
        {
            if (inputOtp.getText().toString().trim().length() < 1)
            {
                errorView.setText(getString(R.string.err_msg_rbl_otp));
                errorView.setVisibility(0);
                focusView(inputOtp);
                return flag;
            } else
            {
                errorView.setVisibility(8);
                flag = true;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            return false;
        }
        return flag;
    }

    /**
     * Always starts IPayTabsActivity and finishes this one instead of the default back behaviour,
     * so the tabs screen runs onCreate again and refreshes its dashboard.
     */
    @Override
    public void onBackPressed()
    {
        startActivity(new Intent(context, IPayTabsActivity.class));
        ((Activity)context).finish();
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            int id = view.getId();
            // Only two ids are handled: re_otc requests a resend and btn_otc submits; clicks from
            // any other view fall through silently.
            if (id != R.id.btn_otc)
            {
                if (id == R.id.re_otc)
                {
                    resendOtp();
                }
            } else
            if (validateOtp())
            {
                // Example: beneficiaryId "12", flag "true", otpReference "" matches neither
                // branch, so nothing is sent even though validation passed.
                if (beneficiaryId.length() > 0 && referenceFlag.equals("false"))
                {
                    verifyOtp(inputOtp.getText().toString().trim());
                } else
                if (beneficiaryId.length() > 0 && referenceFlag.equals("true") && otpReference.length() > 0)
                {
                    verifyReferenceOtp(inputOtp.getText().toString().trim());
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Keeps the soft keyboard hidden when the screen opens; focusView shows it only after a
        // failed validation.
        getWindow().setSoftInputMode(3);
        setContentView(R.layout.activity_ipay_otp);
        context = this;
        // Passed to every request manager so replies land in onResponse below.
        responseListener = this;
        session = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a verification is pending; only
        // hideProgress closes it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinator);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        backView = (TextView)findViewById(R.id.back);
        // Same navigation as onBackPressed, so the toolbar back arrow and the system back key
        // behave alike.
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(context, IPayTabsActivity.class));
                ((Activity)context).finish();
            }

        });
        senderName = (TextView)findViewById(R.id.sendername);
        limitView = (TextView)findViewById(R.id.limit);
        inputOtp = (EditText)findViewById(R.id.input_otp);
        errorView = (TextView)findViewById(R.id.errorinputOTP);
        resendView = (TextView)findViewById(R.id.re_otc);
        Bundle bundle1;
        try
        {
            bundle1 = getIntent().getExtras();
            if (bundle1 != null)
            {
                // Extras are cast to String and replace the field defaults above.
                beneficiaryId = (String)bundle1.get("beneficiary_id");
                otpReference = (String)bundle1.get("otpReference");
                referenceFlag = (String)bundle1.get("false");
            }
            // Only the normal path requests an OTP on entry; the reference path sends nothing
            // here.
            if (beneficiaryId.length() > 0 && referenceFlag.equals("false"))
            {
                resendOtp();
            }
            // Header shows the session name followed by the rupee symbol constant and the consumed
            // limit in parentheses.
            senderName.setText(session.getIpayName() + " ( " + AppConfig.rupeeSymbol + session.getIpayConsumedLimit() + " )");
            // Double.valueOf reformats the remaining limit, so "2500" is displayed as "2500.0"; a
            // non-numeric value throws into the catch below and the label stays unset.
            limitView.setText("Available Monthly Limit \u20B9 " + Double.valueOf(session.getIpayRemainingLimit()).toString());
        }
        catch (Exception exception)
        {
            // Only printed here, not sent to Crashlytics as the other handlers do.
            exception.printStackTrace();
        }
        // Registered after the try block, so both buttons and the watcher are attached even if
        // reading extras or filling the labels threw.
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
        EditText editText = inputOtp;
        editText.addTextChangedListener(new OtpTextWatcher(editText));
    }

    /**
     * The first argument is a status code, the second a message or payload. Progress is hidden
     * first for every status. "TXN" shows a success dialog whose confirm button returns to the
     * tabs screen, "SEND" stores a new reference, and anything else shows the message as an error.
     */
    @Override
    public void onResponse2(String status, String message)
    {
        try
        {
            hideProgress();
            if (status.equals("TXN"))
            {
                (new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)).setTitleText(context.getResources().getString(R.string.success)).setContentText(message).setConfirmText(context.getResources().getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetalertdialog)
                    {
                        sweetalertdialog.dismiss();
                        startActivity(new Intent(context, IPayTabsActivity.class));
                        ((Activity)context).finish();
                    }

                }).show();
                // Runs right after show returns, so the field is cleared while the success dialog
                // is still open.
                inputOtp.setText("");
            } else
            if (status.equals("SEND"))
            {
                // Later reference verifications send this value as beneficiary_id.
                otpReference = message;
                (new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)).setTitleText(getString(R.string.success)).setContentText(context.getResources().getString(R.string.otp_send)).show();
            } else
            {
                (new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Rechecks the OTP field after each edit. The non-empty branch only runs when the trimmed text
     * is non-blank, and validateOtp always succeeds for such text. As a result every edit ends
     * with the error message hidden.
     */
    public class OtpTextWatcher
        implements TextWatcher
    {

        public View view;

        @Override
        public void afterTextChanged(Editable editable)
        {
            try
            {
                // Guards against the watcher being attached to another view; only input_otp is
                // acted on.
                if (view.getId() == R.id.input_otp)
                {
                    if (!inputOtp.getText().toString().trim().isEmpty())
                    {
                        validateOtp();
                        return;
                    } else
                    {
                        errorView.setVisibility(8);
                        return;
                    }
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(exception);
                return;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
        {
        }

        @Override
        public void onTextChanged(CharSequence charsequence, int i, int j, int k)
        {
        }

        public OtpTextWatcher(View view)
        {
            this.view = view;
        }

    }

}
