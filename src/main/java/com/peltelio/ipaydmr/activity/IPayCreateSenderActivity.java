/*
 * Collects a sender's mobile number, first name, surname and pincode, then registers them in two
 * server round trips. The send button posts the details, and a reply token of TXN11 locks those
 * fields and reveals an OTP box whose add button posts the OTP for validation. Both requests
 * report back through onResponse2 on this same activity, which branches on the token and on the
 * session's verified flag. Field checks run after every edit, through InputWatcher and the static
 * accessors, and again before each request. Each failing check shows its error text and moves
 * focus to its field.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.ipaydmr.ipayrequestmanager.RemitterIdRequest;
import com.peltelio.ipaydmr.ipayrequestmanager.RemitterRegisterRequest;
import com.peltelio.listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The activity is its own click listener and response listener, so one instance owns the form
 * views, the progress dialog and the handling of every server reply for both requests.
 */
public class IPayCreateSenderActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = IPayCreateSenderActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public EditText usernameInput, firstNameInput, surnameInput, addressInput, otpInput;
    public TextView usernameError, firstNameError, surnameError, addressError, otpError;
    public AppSession session;
    public Context context;
    public String gender = "MALE";
    public Toolbar toolbar;
    public LinearLayout otpLayout;

    /**
     * One dialog serves both requests: it is shown just before a request is sent and dismissed at
     * the top of onResponse2.
     */
    public ProgressDialog progressDialog;

    /**
     * Holds this activity and is passed to both request singletons, so every reply, whichever
     * request it answers, arrives in onResponse2.
     */
    public ResponseListener responseListener;

    static {
        // Lets AppCompat inflate vector drawables from resources; being static, it takes effect
        // once when the class loads, before any instance is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; focusAndShowKeyboard later switches the
        // mode to always visible, and nothing here switches it back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_remitter);

        context = this;
        responseListener = this;
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss the spinner while a request is in flight;
        // only dismissProgress removes it.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        // SESSION MANAGER
        session = new AppSession(getApplicationContext());

        toolbar.setTitle(getResources().getString(R.string.add_remitter));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = findViewById(R.id.coordinatorabout);

        // Username
        usernameInput = findViewById(R.id.input_username);
        // Prefilled from the session's customer value, and both requests send that same session
        // value as mobile, so what is typed in this box only affects validation, not what is
        // posted.
        usernameInput.setText(session.getIpayCustomer());

        usernameError = findViewById(R.id.errorinputUserName);

        firstNameInput = findViewById(R.id.input_first);
        firstNameError = findViewById(R.id.errorinputFirst);

        surnameInput=findViewById(R.id.input_surname);
        surnameError=findViewById(R.id.errorinputSurname);

        addressInput=findViewById(R.id.input_address);
        addressError=findViewById(R.id.errorinputAddress);

        otpLayout=findViewById(R.id.otp);
        // The OTP row stays hidden until a TXN11 reply reveals it together with the add button.
        otpLayout.setVisibility(View.GONE);
        otpInput=findViewById(R.id.input_otp);
        otpError=findViewById(R.id.errorinputotp);

        // When the session's verified flag is "0", the form is prefilled from the session; the
        // address box receives the pincode, which matches how its text is later sent as the
        // pincode parameter.
        if (session.getIpayVerified().equals("0")){
            usernameInput.setText(session.getIpayCustomer());
            firstNameInput.setText(session.getIpayName());
            surnameInput.setText("");
            addressInput.setText(session.getIpayPincode());
        }

        // Initial state shows only the send button; the add button, which submits the OTP, appears
        // only after a TXN11 reply.
        findViewById(R.id.btn_sendotp).setOnClickListener(this);
        findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);

        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_add).setVisibility(View.GONE);

        // Watchers cover the four detail fields but not the OTP box, so the OTP is checked only
        // when add is pressed.
        usernameInput.addTextChangedListener(new InputWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new InputWatcher(firstNameInput));
        surnameInput.addTextChangedListener(new InputWatcher(surnameInput));
        addressInput.addTextChangedListener(new InputWatcher(addressInput));

    }

    /**
     * Builds the registration form from the three trimmed values plus the session's API token and
     * customer mobile, and posts it; when offline it shows a dialog and sends nothing, leaving the
     * progress dialog unshown.
     */
    public final void addRemitter(String firstName, String lastName, String pincode) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put("mobile", session.getIpayCustomer());
                params.put("name",firstName);
                params.put("pincode",pincode);
                params.put("surname",lastName);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                // The call returns without waiting for the server; the outcome is handled later in
                // onResponse2, which also dismisses the progress dialog shown above.
                RemitterIdRequest.getInstance(context).sendRequest(responseListener, AppConfig.ipayRemitterUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            // Any exception while building or sending is logged under TAG and recorded, so a
            // failure here never reaches onClick's own handler.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the OTP with the remitter id read from the session at the moment of the call; this is
     * reached only through the add button, which stays hidden until a TXN11 reply to addRemitter.
     */
    public final void verifyOtp(String otp){
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put("mobile", session.getIpayCustomer());
                params.put("remitter_id", session.getIpayId());
                params.put("otp",otp);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                RemitterRegisterRequest.getInstance(context).sendRequest(responseListener, AppConfig.ipayRemitterValidateUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_add:

                    try {
                        // The || chain stops at the first failing check, in the order username,
                        // first name, surname, address, OTP, so only that field's error is updated
                        // and focused; with an empty first name and an empty OTP, only the first
                        // name error appears.
                        if (!validateUsername() || !validateFirstName() || !validateSurname() || !validateAddress() || !validateOtp()) {
                            return;
                        }else {
                            verifyOtp(otpInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.btn_sendotp:

                    try {
                        // Same chain as the add button minus the OTP check, since the OTP box is
                        // still hidden at this stage.
                        if (!validateUsername() || !validateFirstName() || !validateSurname() || !validateAddress()) {
                            return;
                        }else {
                            addRemitter(firstNameInput.getText().toString().trim(), surnameInput.getText().toString().trim(),addressInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Handles replies to both requests, choosing a branch by the token string and, for TXN0, by
     * the session's verified flag read at reply time.
     */
    @Override
    public void onResponse2(String token, String message) {
        try {
            dismissProgress();
            // TXN11 switches the screen to its OTP stage: reveals the OTP box, swaps the send
            // button for the add button, and freezes the details that were just submitted.
            if (token.equals("TXN11")){

                otpLayout.setVisibility(View.VISIBLE);

                findViewById(R.id.btn_sendotp).setVisibility(View.GONE);

                findViewById(R.id.btn_add).setVisibility(View.VISIBLE);

                // Clearing the key listener as well as disabling makes the field non-editable, so
                // re-enabling it alone would not restore typing; the username box is left
                // editable.
                firstNameInput.setFocusable(false);
                firstNameInput.setEnabled(false);
                firstNameInput.setCursorVisible(false);
                firstNameInput.setKeyListener(null);

                surnameInput.setFocusable(false);
                surnameInput.setEnabled(false);
                surnameInput.setCursorVisible(false);
                surnameInput.setKeyListener(null);

                addressInput.setFocusable(false);
                addressInput.setEnabled(false);
                addressInput.setCursorVisible(false);
                addressInput.setKeyListener(null);

                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).show();

            }else if (token.equals("TXN0") && session.getIpayVerified().equals("0")){
                // Reverts every view to its initial state and clears the details and OTP, then
                // closes the activity once the dialog is confirmed.
                otpLayout.setVisibility(View.GONE);
                findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                firstNameInput.setText("");
                surnameInput.setText("");
                addressInput.setText("");
                otpInput.setText("");

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                ((Activity)context).finish();
                            }
                        }).show();

            }else if (token.equals("TXN0") && session.getIpayVerified().equals("1")){
                // Clears the fields, and on confirm opens IPayTabsActivity with a custom
                // transition and closes this screen so back does not return here.
                firstNameInput.setText("");
                surnameInput.setText("");
                addressInput.setText("");
                otpInput.setText("");

                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                                ((Activity)context).finish();
                            }
                        }).show();
            }else {
                // Any other token, including TXN0 when the verified flag is neither "0" nor "1",
                // only shows the message; buttons and field locks stay as they were, so the user
                // can press the visible button again.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }


        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Passes any non-blank OTP, with no length or digit check; an exception counts as a failure,
     * which keeps the request from being sent.
     */
    public final boolean validateOtp(){
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(otpInput);
                return false;
            } else {
                otpError.setVisibility(View.GONE);
            }

            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same pattern as the other checks: blank after trimming shows the error and focuses the
     * field, otherwise the error is hidden and true is returned.
     */
    public final boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_remitter_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(firstNameInput);
                return false;
            } else {
                firstNameError.setVisibility(View.GONE);
            }

            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    public final boolean validateSurname(){
        try {
            if (surnameInput.getText().toString().trim().length() < 1) {
                surnameError.setText(getString(R.string.err_msg_remitter_surname));
                surnameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(surnameInput);
                return false;
            } else {
                surnameError.setVisibility(View.GONE);
            }

            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Requires more than nine characters after trimming, with no upper bound or digit check:
     * "98765" has length 5 and fails with the second message, while "9876543210" has length 10 and
     * passes.
     */
    public final boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <=9) {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(usernameInput);
                return false;
            }  else {
                usernameError.setVisibility(View.GONE);
            }

            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public final boolean validateAddress(){
        try {
            // The address box carries the pincode, hence the pincode error text; only blankness is
            // rejected here.
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_pincode));
                addressError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(addressInput);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
            }

            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Changes the window mode only when the view actually takes focus, so a failing check on a
     * view that cannot take focus leaves the keyboard mode untouched.
     */
    public final void focusAndShowKeyboard(View view) {
        if (view.requestFocus() ) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One watcher per field; the watched view's id picks which check runs, so one class serves all
     * four inputs.
     */
    public class InputWatcher implements TextWatcher {
        public View watchedView;

        public InputWatcher(View view) {
            watchedView = view;
        }

        public void afterTextChanged(Editable s) {
            try {
                switch (watchedView.getId()) {
                    case R.id.input_username:
                        // Runs the full check on each edit, so typing the first digit of a
                        // username already shows the too-short message, since length 1 is at most
                        // 9, and keeps focus on that box.
                        if (!getUsernameInput(IPayCreateSenderActivity.this).getText().toString().trim().isEmpty()){
                            checkUsername(IPayCreateSenderActivity.this);
                        } else {
                            // A field emptied by editing hides its error instead of flagging it;
                            // blank fields are reported only when a button is pressed.
                            getUsernameError(IPayCreateSenderActivity.this).setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_first:
                        if (!getFirstNameInput(IPayCreateSenderActivity.this).getText().toString().trim().isEmpty()){
                            checkFirstName(IPayCreateSenderActivity.this);
                        } else {
                            getFirstNameError(IPayCreateSenderActivity.this).setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_surname:
                        if (!getSurnameInput(IPayCreateSenderActivity.this).getText().toString().trim().isEmpty()){
                            checkSurname(IPayCreateSenderActivity.this);
                        } else {
                            getSurnameError(IPayCreateSenderActivity.this).setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_address:
                        if (!getAddressInput(IPayCreateSenderActivity.this).getText().toString().trim().isEmpty()){
                            checkAddress(IPayCreateSenderActivity.this);
                        } else {
                            getAddressError(IPayCreateSenderActivity.this).setVisibility(View.GONE);
                        }
                        break;

                }
            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        /**
         * Required by TextWatcher; all work happens in afterTextChanged, once the text is final.
         */
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }


    }

    /**
     * The isShowing guard stops a second show call when a request starts while the dialog is
     * already up.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Safe to call when nothing is showing, which is the case when a reply arrives after an
     * exception skipped showProgress.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Static accessors return the activity's view fields directly; InputWatcher reaches the form
     * through them with the outer instance.
     */
    public static EditText getUsernameInput(IPayCreateSenderActivity createSenderActivity){
        return createSenderActivity.usernameInput;
    }
    public static TextView getUsernameError(IPayCreateSenderActivity createSenderActivity){
        return createSenderActivity.usernameError;
    }
    public static EditText getFirstNameInput(IPayCreateSenderActivity createSenderActivity){
        return createSenderActivity.firstNameInput;
    }
    public static TextView getFirstNameError(IPayCreateSenderActivity createSenderActivity){
        return createSenderActivity.firstNameError;
    }
    public static EditText getAddressInput(IPayCreateSenderActivity createSenderActivity){
        return createSenderActivity.addressInput;
    }
    public static TextView getAddressError(IPayCreateSenderActivity createSenderActivity){
        return createSenderActivity.addressError;
    }
    public static EditText getSurnameInput(IPayCreateSenderActivity createSenderActivity){
        return createSenderActivity.surnameInput;
    }
    public static TextView getSurnameError(IPayCreateSenderActivity createSenderActivity){
        return createSenderActivity.surnameError;
    }

    /**
     * These wrappers return the check's result, but the watcher ignores it; their only visible
     * effect is the error text and focus change that the check itself makes.
     */
    public static boolean checkUsername(IPayCreateSenderActivity createSenderActivity){
        return createSenderActivity.validateUsername();
    }
    public static boolean checkFirstName(IPayCreateSenderActivity createSenderActivity){
        return createSenderActivity.validateFirstName();
    }
    public static boolean checkSurname(IPayCreateSenderActivity createSenderActivity){
        return createSenderActivity.validateSurname();
    }
    public static boolean checkAddress(IPayCreateSenderActivity createSenderActivity){
        return createSenderActivity.validateAddress();
    }
}
