/*
 * Collects a remitter's mobile number, first name, surname and pincode, prefilled from the
 * session, checks them, and sends a registration request. The server's status code then decides
 * the next screen. onCreate wires up the views and text watchers. onClick runs the validators in
 * order and then calls registerRemitter. The request classes report back through onResponse
 * because the activity registers itself as their listener. A "TXN11" reply chains into sendOtp,
 * and its remitter-details result returns to the same onResponse, so both requests share one
 * dispatch and one progress dialog.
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
import android.view.WindowManager;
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
import com.peltelio.ipaydmr.ipayrequestmanager.RemitterDetailsRequest;
import com.peltelio.ipaydmr.ipayrequestmanager.RemitterIdRequest;
import com.peltelio.listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the input fields and their error labels, which the validators and InputWatcher both read
 * and change; the activity is both the click listener and the network response listener.
 */
public class IPayCreateSenderActCodeActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    // Tag for crash logs
    public static final String TAG = IPayCreateSenderActCodeActivity.class.getSimpleName();

    public EditText usernameInput;
    public TextView usernameError;
    public EditText firstNameInput;
    public TextView firstNameError;
    public EditText surnameInput;
    public TextView surnameError;
    public EditText addressInput;
    public TextView addressError;
    public EditText otpInput;
    public TextView otpError;
    public String gender = "MALE";

    // Progress dialog
    public ProgressDialog progressDialog;
    /**
     * Set to this activity in onCreate; later code casts it to Activity to finish the screen and
     * set transition animations.
     */
    public Context context;
    public AppSession session;
    /**
     * Also this activity, so both request classes deliver their results to onResponse.
     */
    public ResponseListener listener;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can use vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry; focusView later switches it to always visible once a
        // field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_remitter);
        context = this;
        listener = this;
        // Progress dialog
        progressDialog = new ProgressDialog(context);
        // Cannot be dismissed by the user, so it stays on screen until hideProgress is called from
        // onResponse.
        progressDialog.setCancelable(false);
        //get toolbar from layout
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //get session data
        session = new AppSession(getApplicationContext());
        //set toolbar
        toolbar.setTitle(getResources().getString(R.string.add_remitter));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        //toolbar back arrow click to finish activity
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //call activity onbackpressed to handle backstack
                onBackPressed();
            }
        });
        //initialise widgets.
        coordinatorLayout = findViewById(R.id.coordinatorabout);

        usernameInput = findViewById(R.id.input_username);
        // Each field starts with the value stored in the session; the address field holds the
        // pincode, which registerRemitter sends under the "pincode" key.
        usernameInput.setText(session.getIpayCustomer());
        usernameError = findViewById(R.id.errorinputUserName);

        firstNameInput = findViewById(R.id.input_first);
        firstNameInput.setText(session.getIpayFirstName());
        firstNameError = findViewById(R.id.errorinputFirst);

        surnameInput = findViewById(R.id.input_surname);
        surnameInput.setText(session.getIpayLastName());
        surnameError = findViewById(R.id.errorinputSurname);

        addressInput = findViewById(R.id.input_address);
        addressInput.setText(session.getIpayPincode());
        addressError = findViewById(R.id.errorinputAddress);
        //make otp disappear when registering sender
        findViewById(R.id.otp).setVisibility(View.GONE);
        otpInput = findViewById(R.id.input_otp);
        otpError = findViewById(R.id.errorinputotp);

        if (session.getIpayVerified().equals("0")) {
            usernameInput.setText(session.getIpayCustomer());
            firstNameInput.setText(session.getIpayFirstName());
            surnameInput.setText(session.getIpayLastName());
            addressInput.setText(session.getIpayPincode());
        }

        // A click on this button runs validation and then registerRemitter through onClick.
        findViewById(R.id.btn_sendotp).setOnClickListener(IPayCreateSenderActCodeActivity.this);
        findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);

        // This button gets a listener but is hidden, and onClick has no case for its id.
        findViewById(R.id.btn_add).setOnClickListener(IPayCreateSenderActCodeActivity.this);
        findViewById(R.id.btn_add).setVisibility(View.GONE);

        // Each watcher rechecks its field after every edit; clearing a field hides its error
        // instead of showing one.
        usernameInput.addTextChangedListener(new InputWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new InputWatcher(firstNameInput));
        surnameInput.addTextChangedListener(new InputWatcher(surnameInput));
        addressInput.addTextChangedListener(new InputWatcher(addressInput));
    }

    @Override
    public void onClick(View v) {
        try {
            // Only btn_sendotp is handled; any other id falls through the switch without effect.
            switch (v.getId()) {
                case R.id.btn_sendotp:
                    try {
                        // The validators run in this order and stop at the first failure, so only
                        // that field's error shows and takes focus; later fields are not checked
                        // until it passes.
                        if (!validateUsername()) {

                        } else if (!validateFirstName()) {

                        } else if (!validateSurname()) {

                        } else if (!validateAddress()) {

                        } else {
                            // No mobile number is passed here: registerRemitter takes it from the
                            // session, so the username field only gates submission.
                            registerRemitter(firstNameInput.getText().toString().trim(), surnameInput.getText().toString().trim(), addressInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Bound to one field when constructed; afterTextChanged switches on that field's id to pick
     * the matching validator.
     */
    public class InputWatcher implements TextWatcher {
        public View view;

        public InputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An empty field only hides its error, so an error appears once the user has typed
            // something invalid; each validator call may also move focus and open the keyboard
            // through focusView.
            try {
                switch (view.getId()) {
                    case R.id.input_first:
                        if (firstNameInput.getText().toString().trim().isEmpty()) {
                            firstNameError.setVisibility(View.GONE);
                        } else {
                            validateFirstName();
                        }
                        break;

                    case R.id.input_surname:
                        if (surnameInput.getText().toString().trim().isEmpty()) {
                            surnameError.setVisibility(View.GONE);
                        } else {
                            validateSurname();
                        }
                        break;


                    case R.id.input_username:
                        if (usernameInput.getText().toString().trim().isEmpty()) {
                            usernameError.setVisibility(View.GONE);
                        } else {
                            validateUsername();
                        }
                        break;
                    case R.id.input_address:
                        if (addressInput.getText().toString().trim().isEmpty()) {
                            addressError.setVisibility(View.GONE);
                        } else {
                            validateAddress();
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
     * Accepts only trimmed lengths of 10 or more. Empty input gives the required-field message,
     * and 1 to 9 characters give the second message. For example, "98765" (5 characters) returns
     * false, and "9876543210" (10 characters) falls through to clear the error and return true.
     * Any exception is logged and returns false.
     */
    public final boolean validateUsername() {
        try {

            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() > 9) {

            } else {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            }

            usernameError.setVisibility(View.GONE);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only checks that the trimmed text is non-empty, so input made only of spaces counts as
     * missing.
     */
    public final boolean validateFirstName() {
        try {

            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_remitter_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusView(firstNameInput);
                return false;
            }

            firstNameError.setVisibility(View.GONE);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same rule as the first name: any non-blank trimmed value passes.
     */
    public final boolean validateSurname() {
        try {
            if (surnameInput.getText().toString().trim().length() < 1) {
                surnameError.setText(getString(R.string.err_msg_remitter_surname));
                surnameError.setVisibility(View.VISIBLE);
                focusView(surnameInput);
                return false;
            }
            surnameError.setVisibility(View.GONE);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Checks the field that holds the pincode; any non-blank value passes, with no length or digit
     * check here.
     */
    public final boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_pincode));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            }
            addressError.setVisibility(View.GONE);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * requestFocus returns false if the view cannot take focus, and then the keyboard mode is left
     * unchanged; once set to always visible, nothing in this class sets it back.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Requests the remitter details for the given mobile number.
     */
    public final void sendOtp(String phone) {
        // Called from onResponse on a "TXN11" status; its result comes back to onResponse through
        // the same listener.
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                // update progress message
                progressDialog.setMessage(AppConfig.waitMessage);
                // show progress dialog
                showProgress();
                // All values are strings; the token and format keys come from AppConfig and match
                // those sent by registerRemitter.
                Map<String, String> jsonParams = new HashMap<>();
                //put user token in params
                jsonParams.put(AppConfig.apiTokenKey, session.getApiToken());
                //put mobile in params
                jsonParams.put("mobile", phone);
                //put format in params
                jsonParams.put(AppConfig.formatParam, AppConfig.jsonKey);
                // The result arrives in listener.onResponse, which hides the progress dialog
                // before acting on the status.
                RemitterDetailsRequest.getInstance(context).sendRequest(listener, AppConfig.ipayRemitterDetailsUrl, jsonParams);
            } else {
                //show network oops error
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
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
     * Submits the remitter registration data.
     */
    public final void registerRemitter(String name, String surname, String pin) {
        try {
            // With no connection nothing is sent and the progress dialog is never shown, so only
            // the alert appears.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                // update progress message
                progressDialog.setMessage(AppConfig.waitMessage);
                // show progress dialog
                showProgress();
                Map<String, String> jsonParams = new HashMap<>();
                //put user token in params
                jsonParams.put(AppConfig.apiTokenKey, session.getApiToken());
                //put mobile in params
                jsonParams.put("mobile", session.getIpayCustomer());
                //put name in params
                jsonParams.put("name", name);
                //put pincode in params
                jsonParams.put("pincode", pin);
                //put surname in params
                jsonParams.put("surname", surname);
                //put format in params
                jsonParams.put(AppConfig.formatParam, AppConfig.jsonKey);
                // The reply is dispatched by status in onResponse, where "TXN11" triggers the
                // follow-up details lookup.
                RemitterIdRequest.getInstance(context).sendRequest(listener, AppConfig.ipayRemitterUrl, jsonParams);
            } else {
                //show network oops error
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
     * The guard prevents a second show call while the dialog is already visible, for example when
     * sendOtp runs right after a response.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The guard makes repeated calls harmless when the dialog is already closed.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResponse2(String status, String message) {
        // hide progress dialog
        try {
            // Hidden first for every status; a "TXN11" reply shows it again at once inside
            // sendOtp.
            hideProgress();
            // "TXN11" chains into the remitter-details lookup, and "TXN" leaves for a screen
            // chosen by the verified flag. "IRN" offers to restart this screen, "RNF" opens
            // IPayCreateSenderActivity, and any other status shows the server message. A null
            // status throws here, and the exception is only recorded.
            if (status.equals("TXN11")) {
                sendOtp(session.getIpayCustomer());
            } else if (status.equals("TXN")) {
                // A verified flag of "0" routes to IPayCreateSenderIsVerifiedActivity and any
                // other value to IPayTabsActivity; both paths finish this screen so back does not
                // return to the form.
                if (session.getIpayVerified().equals("0")) {
                    startActivity(new Intent(context, IPayCreateSenderIsVerifiedActivity.class));
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                } else {
                    startActivity(new Intent(context, IPayTabsActivity.class));
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }
            } else if (status.equals("IRN")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(status)
                        .setContentText("Remitter not registered correctly. Please submit registration data again.")
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Starts a fresh copy of this activity and finishes the current
                                // one, so the form is rebuilt and refilled from the session.
                                Intent intent = new Intent(context, IPayCreateSenderActCodeActivity.class);
                                ((Activity) context).startActivity(intent);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }
                        })
                        .show();
            } else if (status.equals("RNF")) {
                // A "RNF" reply sends the user to IPayCreateSenderActivity and closes this form.
                startActivity(new Intent(context, IPayCreateSenderActivity.class));
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else {
                // Covers every status not matched above and shows the message text exactly as the
                // response delivered it.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
