/*
 * Collects an OTP for a beneficiary operation and sends it to one of two validation endpoints,
 * chosen by the TransactionRefNo extra: "0" hides the resend button and routes to the
 * deactivate-beneficiary validator, while any other value routes to the beneficiary-registration
 * validator. onCreate reads the extras, sends a keep-alive request and fills the sender header
 * from AppSession, and a text watcher re-checks the field as the user types. Every request passes
 * this activity as its ResponseListener, so all results arrive in onResponse2, which closes the
 * progress dialog, reacts to the response code and then sends another keep-alive. The back key,
 * the toolbar back button and both success dialogs start RBLTabsActivity and finish this screen.
 */
package com.peltelio.rbldmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.rbldmr.rblrequestmanager.SenderRegisterRequest;
import com.peltelio.rbldmr.rblrequestmanager.SessionRequestManager;
import com.peltelio.rbldmr.rblrequestmanager.VbrRequestManager;
import com.peltelio.rbldmr.rblrequestmanager.VdbRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class RBLOTPActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Logged to Crashlytics just before each recorded exception, so reports can be traced to this
     * screen.
     */
    public static final String TAG = RBLOTPActivity.class.getSimpleName();
    public AppSession session;
    public Context context;
    public ProgressDialog progressDialog;
    public EditText otpInput;
    public ImageView genderImage;
    /**
     * Compared with the session gender; any other value, including a different case, keeps the
     * layout's default drawable.
     */
    public String femaleGender = "FEMALE";
    public TextView senderNameText;
    public TextView limitText;
    public TextView errorText, resendOtpButton;
    /**
     * Starts empty, so when there are no extras the screen takes the transaction branch (anything
     * not "0") and keeps the resend button.
     */
    public String transactionRefNo = "";
    public String beneficiaryCode = "";
    public TextView backButton;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Holds this activity; every request manager gets it, which is why all server results come
     * back through onResponse2.
     */
    public ResponseListener callback;

    static {
        // Runs once when the class loads, before any instance, so vector drawables from resources
        // can be used by the compat widgets.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches it to always visible only when validation
        // fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_rbl_otp);
        context = RBLOTPActivity.this;
        callback = this;

        session = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so a pending request can't be dismissed by the user; only hideProgress
        // closes it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        backButton = (TextView) findViewById(R.id.back);
        // Same navigation as onBackPressed: open the tabs screen, then finish this one so it
        // leaves the back stack.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent registerIntent = new Intent(context, RBLTabsActivity.class);
                startActivity(registerIntent);
                ((Activity) context).finish();
            }
        });

        genderImage = (ImageView) findViewById(R.id.gender);

        senderNameText = (TextView) findViewById(R.id.sendername);
        limitText = (TextView) findViewById(R.id.limit);

        otpInput = (EditText) findViewById(R.id.input_otp);
        errorText = (TextView) findViewById(R.id.errorinputOTP);
        resendOtpButton = (TextView) findViewById(R.id.re_otc);

        // Extras parsing and header setup share one try: any exception is only printed, and the
        // click and text listeners below are still attached.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                transactionRefNo = (String) bundle.get("TransactionRefNo");
                beneficiaryCode = (String) bundle.get("BeneficiaryCode");
            }
            // "0" marks the deactivation flow, which has no resend; onClick uses the same test to
            // pick the validation endpoint.
            if (transactionRefNo.equals("0")) {
                resendOtpButton.setVisibility(View.GONE);
            }

            // The keep-alive is sent before the header is drawn, but it is asynchronous, so the
            // name and limit below come from whatever the session already holds.
            loadRemitterDetails();

            if (session.getGender().equals(femaleGender)) {
                genderImage.setImageDrawable(ContextCompat.getDrawable(RBLOTPActivity.this, R.drawable.ic_woman));
            }

            //name and available limit view
            senderNameText.setText(session.getSenderName());
            // Double.valueOf parses the stored limit, so "25000" is shown as "25000.0"; a
            // non-numeric value throws into the catch and leaves the layout text.
            limitText.setText("Available Monthly Limit \u20b9 " + Double.valueOf(session.getSenderLimit()).toString());

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Both buttons share onClick, which tells them apart by view id.
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);

        otpInput.addTextChangedListener(new OtpTextWatcher(otpInput));

    }

    /**
     * Text watcher tied to one view; afterTextChanged switches on that view's id, so only the OTP
     * field triggers validation.
     */
    public class OtpTextWatcher implements TextWatcher {

        public View view;

        public OtpTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_otp:
                        // Reached through the static accessors below; trimming means input made
                        // only of spaces counts as empty.
                        String otpInputValue = getOtpInputField(RBLOTPActivity.this).getText().toString().trim();
                        // An empty field hides the error instead of showing the required-OTP
                        // message, so clearing the field, as the resend path does, doesn't raise
                        // an error.
                        if (otpInputValue.isEmpty()) {
                            getErrorTextView(RBLOTPActivity.this).setVisibility(View.GONE);
                        } else {
                            // The boolean result is ignored; the call is made for its side effect
                            // of hiding or showing the error text.
                            runOtpValidation(RBLOTPActivity.this);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Sends the API token, session id and format flag to the keep-alive URL without showing
     * progress; the reply goes to onResponse2.
     */
    public final void loadRemitterDetails() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                Map<String, String> credentials = new HashMap<>();
                credentials.put(AppConfig.apiTokenKey, session.getApiToken());
                credentials.put("SessionID", session.getRblSession());
                credentials.put(AppConfig.formatParam, AppConfig.jsonKey);

                SessionRequestManager.getInstance(getApplicationContext()).sendRequest(
                        callback,
                        AppConfig.rbldmrKeepAliveUrl,
                        credentials
                );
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
     * Asks for a new OTP for the same transaction, beneficiary and remitter; the dialog stays up
     * until onResponse2, where RSBR0 is the success code.
     */
    public final void resendOtp() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                // progress
                progressDialog.setMessage(AppConfig.waitMessage);
                // showProgress does nothing if the dialog is already up, so repeated taps don't
                // stack dialogs.
                showProgress();

                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.apiTokenKey, session.getApiToken());
                map.put("SessionID", session.getRblSession());

                map.put("TransactionRefNo", transactionRefNo);
                map.put("BeneficiaryCode", beneficiaryCode);
                map.put("RemitterCode", session.getRblCustomer());
                map.put(AppConfig.formatParam, AppConfig.jsonKey);

                SenderRegisterRequest.getInstance(getApplicationContext()).sendRequest(callback, AppConfig.rbldmrResendBeneficiaryOtpUrl, map);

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
     * Used when transactionRefNo is not "0": sends the OTP with transaction, beneficiary and
     * remitter codes to the registration validator, whose success code in onResponse2 is VBR0.
     */
    public final void verifyTransactionOtp(final String otp) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                // progress
                progressDialog.setMessage("Otp verification...");
                showProgress();

                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.apiTokenKey, session.getApiToken());
                map.put("SessionID", session.getRblSession());
                map.put("TransactionRefNo", transactionRefNo);

                map.put("BeneficiaryCode", beneficiaryCode);
                map.put("OTP", otp);
                map.put("RemitterCode", session.getRblCustomer());
                map.put(AppConfig.formatParam, AppConfig.jsonKey);

                VbrRequestManager.getInstance(getApplicationContext()).sendRequest(callback, AppConfig.rbldmrValidateBeneficiaryRegistrationUrl, map);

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
     * Used when transactionRefNo is "0": same fields as the transaction path but without
     * TransactionRefNo, sent to the deactivate validator, whose success code is VDB0.
     */
    public final void verifyBeneficiaryOtp(final String otp) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                // progress
                progressDialog.setMessage("Otp verification...");
                showProgress();

                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.apiTokenKey, session.getApiToken());
                map.put("SessionID", session.getRblSession());
                map.put("BeneficiaryCode", beneficiaryCode);
                map.put("OTP", otp);
                map.put("RemitterCode", session.getRblCustomer());
                map.put(AppConfig.formatParam, AppConfig.jsonKey);

                VdbRequestManager.getInstance(getApplicationContext()).sendRequest(callback, AppConfig.rbldmrValidateDeactivateBeneficiaryUrl, map);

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
     * Single callback for every request from this screen, keep-alive included. VBR0 and VDB0 build
     * a dialog whose confirm listener leaves for the tabs screen, RSBR0 only reports success, and
     * any other code is shown with the oops title.
     */
    @Override
    public void onResponse2(String responseCode, String responseMessage) {

        try {
            // Closed first, so the dialog never stays up whatever code arrives.
            hideProgress();

            if (responseCode.equals("VBR0")) {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.good))
                        .setContentText(responseMessage)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(
                                new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        Intent registerIntent = new Intent(context, RBLTabsActivity.class);
                                        startActivity(registerIntent);
                                        ((Activity) context).finish();
                                    }
                                })
                        .show();
            } else if (responseCode.equals("VDB0")) {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.good))
                        .setContentText(responseMessage)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(
                                new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        Intent registerIntent = new Intent(context, RBLTabsActivity.class);
                                        startActivity(registerIntent);
                                        ((Activity) context).finish();
                                    }
                                })
                        .show();
            } else if (responseCode.equals("RSBR0")) {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(responseMessage)
                        .show();
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(responseMessage)
                        .show();
            }

            // Runs after every branch, including VBR0 and VDB0 whose dialogs are still waiting for
            // the user.
            loadRemitterDetails();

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

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Returns true only for input that is non-empty after trimming; for example "  " has length 0,
     * shows the err_msg_rbl_otp text and moves focus to the field. Any exception also returns
     * false.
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
     * Does not call super: instead of popping back, it starts the tabs screen and finishes this
     * one, matching the back button.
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
                case R.id.re_otc:
                    resendOtp();
                    // The field is cleared as soon as the resend is queued, whatever its outcome;
                    // the watcher sees empty text and hides any error.
                    otpInput.setText("");
                    break;
                case R.id.btn_otc:
                    if (validateOtpInput()) {
                        // Chooses the endpoint with the same "0" rule that hid the resend button
                        // in onCreate.
                        if (transactionRefNo.equals("0")) {
                            verifyBeneficiaryOtp(otpInput.getText().toString().trim());
                        } else {
                            verifyTransactionOtp(otpInput.getText().toString().trim());
                        }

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
     * Static accessors let the inner watcher reach this activity's views and validation through an
     * explicit instance.
     */
    public static EditText getOtpInputField(RBLOTPActivity activity) {
        return activity.otpInput;
    }

    public static boolean runOtpValidation(RBLOTPActivity activity) {
        return activity.validateOtpInput();
    }

    public static TextView getErrorTextView(RBLOTPActivity activity) {
        return activity.errorText;
    }

}
