/*
 * Runs a two-step refund of an earlier remittance whose details arrive as intent extras: the
 * re_otp button sends a refund request, and submitting the OTP confirms it with the same details.
 * onCreate fills the bank, account, IFSC, type and amount views from the extras and sends a
 * keep-alive request. Every request passes this activity as the ResponseListener, so onResponse2
 * handles refund, confirmation, remitter-query and balance results. After a confirmed refund it
 * re-queries the remitter and the balance, and a SUCCESS result is passed to three BalanceListener
 * instances taken from AppConfig. Back navigation returns to RBLTabsActivity.
 */
package com.peltelio.rbldmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.rbldmr.rblrequestmanager.RemitterQueryManager;
import com.peltelio.rbldmr.rblrequestmanager.SessionRequestManager;
import com.peltelio.rbldmr.rblrequestmanager.TransactionRetryRequest;
import com.peltelio.rbldmr.rblrequestmanager.VrtRequestManager;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class RBLRefundActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Logged to Crashlytics just before each recorded exception, so reports can be traced to this
     * screen.
     */
    public static final String TAG = RBLRefundActivity.class.getSimpleName();
    public AppSession session;
    public Context context;
    public ProgressDialog progressDialog;
    public EditText otpInput;
    public TextView errorText;
    public ImageView genderImage;
    public String defaultRemittanceType = "IMPS";
    public String femaleGender = "FEMALE";
    /**
     * Used to clear the OTP field after a successful refund step.
     */
    public String emptyValue = "";

    /**
     * Set only from the extras and passed unchanged into both requestRefund and confirmRefundOtp,
     * so the request and its confirmation always describe the same refund; they stay null when
     * there is no bundle.
     */
    public String originalTransactionRefNo, originalAckNo, beneficiaryCode, amount, remittanceType, bankName, accountNumber, ifscCode;
    public TextView senderNameText;
    public TextView limitText;
    /**
     * Copied from AppConfig statics in onCreate; any may be null, and each is checked before use
     * in onResponse2.
     */
    public BalanceListener impsCallback, neftCallback, rtgsCallback;
    public TextView bankNameText;
    public TextView amountText;
    public TextView typeText;
    public TextView accountNumberText;
    public TextView ifscText;
    public TextView backButton;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Holds this activity, so every request manager reports back through onResponse2.
     */
    public ResponseListener callback;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard opens at once, since the OTP field is the screen's main input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_rblrefund);
        context = RBLRefundActivity.this;
        callback = this;
        // set listener from appconfig
        impsCallback = AppConfig.secondListener;
        neftCallback = AppConfig.thirdListener;
        rtgsCallback = AppConfig.resultListener;

        session = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so a pending request can't be dismissed by the user; only hideProgress
        // closes it.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        backButton = (TextView) findViewById(R.id.back);
        // Same navigation as onBackPressed: open the tabs screen, then finish this one.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent registerIntent = new Intent(context, RBLTabsActivity.class);
                startActivity(registerIntent);
                ((Activity) context).finish();
            }
        });

        senderNameText = (TextView) findViewById(R.id.sendername);
        limitText = (TextView) findViewById(R.id.limit);

        bankNameText = (TextView) findViewById(R.id.bankname);
        accountNumberText = (TextView) findViewById(R.id.acno);
        ifscText = (TextView) findViewById(R.id.ifsc);
        typeText = (TextView) findViewById(R.id.type);
        amountText = (TextView) findViewById(R.id.amt);

        otpInput = (EditText) findViewById(R.id.input_otp);
        errorText = (TextView) findViewById(R.id.errorinputOTP);

        // Extras, header and keep-alive share one try; an exception is only printed, and the
        // button listeners below are still attached.
        try {

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                originalTransactionRefNo = (String) bundle.get(AppConfig.tranIdKey);
                originalAckNo = (String) bundle.get(AppConfig.orgAckNoKey);
                beneficiaryCode = (String) bundle.get(AppConfig.beneficiaryCodeParam);
                amount = (String) bundle.get(AppConfig.transferAmountKey);
                remittanceType = (String) bundle.get(AppConfig.transferTypeKey);

                bankName = (String) bundle.get(AppConfig.bankKey);
                accountNumber = (String) bundle.get(AppConfig.accountNumberKey);
                ifscCode = (String) bundle.get(AppConfig.ifscKey);

                bankNameText.setText(bankName);
                accountNumberText.setText(accountNumber);
                ifscText.setText(ifscCode);
                typeText.setText(remittanceType);
                // The amount is shown as given, after the rupee symbol; for example "500" appears
                // as that symbol followed by 500.
                amountText.setText(AppConfig.rupeeSymbol + amount);
            }

            if (genderImage != null && session.getGender().equals(femaleGender)) {
                genderImage.setImageDrawable(ContextCompat.getDrawable(RBLRefundActivity.this, R.drawable.ic_woman));
            }

            //name and available limit view
            senderNameText.setText(session.getSenderName());
            // Double.valueOf parses the stored limit, so "25000" is shown as "25000.0"; a
            // non-numeric value throws into the catch.
            limitText.setText("Available Monthly Limit \u20b9 " + Double.valueOf(session.getSenderLimit()).toString());

            // Sent last, after the views are filled; its reply arrives asynchronously in
            // onResponse2.
            loadRemitterDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }


        findViewById(R.id.re_otp).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

    }

    /**
     * Sends the API token, session id and format flag to the keep-alive URL without showing
     * progress.
     */
    public final void loadRemitterDetails() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                Map<String, String> credentials = new HashMap<>();
                credentials.put(AppConfig.apiTokenKey, session.getApiToken());
                credentials.put("SessionID", session.getRblSession());
                credentials.put(AppConfig.formatParam, AppConfig.jsonKey);

                SessionRequestManager.getInstance(context).sendRequest(callback, AppConfig.rbldmrKeepAliveUrl, credentials);
            } else {
                // Offline, no request is made; cn.pedant.SweetAlert.SweetAlertDialog is built with the oops and network_conn
                // strings and shown instead.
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

    /**
     * Returns true only for input that is non-empty after trimming; otherwise it shows the
     * err_msg_rbl_otp text, focuses the field and returns false, as it also does on any exception.
     */
    public final boolean validateOtpInput() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_rbl_otp));
                errorText.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            } else {
                errorText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }
        return true;
    }

    /**
     * Does not call super: it starts the tabs screen and finishes this one, matching the back
     * button.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, RBLTabsActivity.class);
        startActivity(intent);
        ((Activity) context).finish();
    }

    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                // Re-sends the whole refund request, which is how a new OTP is requested on this
                // screen.
                case R.id.re_otp:
                    requestRefund(originalTransactionRefNo, originalAckNo, amount, beneficiaryCode, remittanceType);
                    break;
                case R.id.btn_submit:
                    // The confirmation goes out only after the field passes validation, using the
                    // same stored details plus the trimmed OTP.
                    if (validateOtpInput()) {
                        confirmRefundOtp(originalTransactionRefNo, originalAckNo, amount, beneficiaryCode, remittanceType, otpInput.getText().toString().trim());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * First step: sends the remitter code with the original reference, ack number, beneficiary,
     * amount and remittance type to the refund URL. The progress dialog stays up until
     * onResponse2, where RT0 is the success code.
     */
    public final void requestRefund(String orgNo, String ackNo, String amount, String beneficiaryCode, String remittancetype) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                // progress
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> credentials = new HashMap<>();
                credentials.put(AppConfig.apiTokenKey, session.getApiToken());
                credentials.put("SessionID", session.getRblSession());
                credentials.put("RemitterCode", session.getRblCustomer());
                credentials.put("OriginalTransactionRefNo", orgNo);
                credentials.put("OriginalAckNo", ackNo);
                credentials.put("BeneficiaryCode", beneficiaryCode);
                credentials.put("Amount", amount);
                credentials.put("RemittanceType", remittancetype);
                credentials.put(AppConfig.formatParam, AppConfig.jsonKey);


                TransactionRetryRequest.getInstance(getApplicationContext()).sendRequest(callback, AppConfig.rbldmrRefundTransactionUrl, credentials);
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Second step: the same fields as requestRefund plus the OTP, sent to the refund validator;
     * the success code handled in onResponse2 is VRT0.
     */
    public final void confirmRefundOtp(String orgtranNo, String orgackNo, String amount, String beneficiaryCode, String remittExt, String otp) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                // progress
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> credentials = new HashMap<>();
                credentials.put(AppConfig.apiTokenKey, session.getApiToken());
                credentials.put("SessionID", session.getRblSession());
                credentials.put("RemitterCode", session.getRblCustomer());
                credentials.put("OriginalTransactionRefNo", orgtranNo);
                credentials.put("OriginalAckNo", orgackNo);
                credentials.put("BeneficiaryCode", beneficiaryCode);
                credentials.put("Amount", amount);
                credentials.put("RemittanceType", remittExt);
                credentials.put("OTP", otp);
                credentials.put(AppConfig.formatParam, AppConfig.jsonKey);


                VrtRequestManager.getInstance(getApplicationContext()).sendRequest(callback, AppConfig.rbldmrValidateRefundTransactionUrl, credentials);
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the remitter code under the "Mobile" key to the query-registration URL; the reply
     * returns through onResponse2, where QR0 redraws the header.
     */
    public final void fetchRefundStatus() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                Map<String, String> credentials = new HashMap<>();
                credentials.put(AppConfig.apiTokenKey, session.getApiToken());
                credentials.put("SessionID", session.getRblSession());
                credentials.put("Mobile", session.getRblCustomer());
                credentials.put(AppConfig.formatParam, AppConfig.jsonKey);

                RemitterQueryManager.getInstance(context).sendRequest(callback, AppConfig.rbldmrQueryRegistrationUrl, credentials);
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Single callback for all requests here. RT0 and VRT0 report success, clear the OTP field and
     * set the shared AppConfig.zeroIndex to 1, and VRT0 also starts the remitter query and balance
     * refresh. QR0 redraws the header from the session, SUCCESS notifies the balance listeners,
     * and every other code is shown with the oops title.
     */
    @Override
    public void onResponse2(String responseCode, String responseMessage) {

        try {
            // Closed first, so no code leaves the dialog up; the follow-up queries started for
            // VRT0 don't reopen it.
            hideProgress();
            if (responseCode.equals("RT0")) {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(responseMessage)
                        .show();
                otpInput.setText(emptyValue);
                AppConfig.zeroIndex = 1;
            } else if (responseCode.equals("VRT0")) {
                // Both calls are asynchronous, so their results arrive later as separate
                // onResponse2 calls after this dialog is shown.
                fetchRefundStatus();
                refreshLimit();
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(responseMessage)
                        .show();
                otpInput.setText(emptyValue);
                AppConfig.zeroIndex = 1;
            } else if (responseCode.equals("SUCCESS")) {
                // Each non-null listener gets the session, null and the fixed arguments "1" and
                // "2"; null listeners are skipped instead of throwing.
                if (rtgsCallback != null) {
                    rtgsCallback.onRecharge(session, null, "1", "2");
                }
                if (impsCallback != null) {
                    impsCallback.onRecharge(session, null, "1", "2");
                }
                if (neftCallback != null) {
                    neftCallback.onRecharge(session, null, "1", "2");
                }
            } else if (responseCode.equals("QR0")) {
                // Rebuilt from AppSession in the same format as onCreate, so the limit again shows
                // with one decimal place, such as "25000.0".
                senderNameText.setText(session.getSenderName());
                limitText.setText("Available Monthly Limit \u20b9 " + Double.valueOf(session.getSenderLimit()).toString());
            } else if (responseCode.equals("ERROR")) {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(responseMessage)
                        .show();
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(responseMessage)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The keyboard mode changes only if the view actually took focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Does nothing if the dialog is already up, so repeated taps don't stack dialogs.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Fetches the balance through ProfileRequestManager with the user name, "1", true and an empty
     * parameter map; no progress dialog is shown, and the result comes back through onResponse2.
     */
    public final void refreshLimit() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                HashMap<String, String> credentials = new HashMap<>();
                ProfileRequestManager.getInstance(getApplicationContext()).sendRequest(
                        callback,
                        session.getUserName(),
                        "1",
                        true,
                        AppConfig.verifyTokenUrl,
                        credentials
                );
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
