/*
 * Collects and validates a remitter's details and an OTP, then sends the OTP to a validation
 * endpoint and routes the user according to the reply. onCreate builds the form, pre-fills fields
 * from AppSession and attaches live validators. Tapping the add button runs the validators in a
 * fixed order, and only if all pass does addRemitter post the request with a progress dialog
 * shown. The reply arrives in onResponse2, which hides the dialog and picks an outcome from the
 * transaction code together with the session's verified flag. Both the pre-filling and the reply
 * handling read the same session verified value.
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
import com.peltelio.ipaydmr.ipayrequestmanager.RemitterRegisterRequest;
import com.peltelio.listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click handler for the add button and as the ResponseListener passed to the
 * request, so one instance owns both the form and the handling of the network reply.
 */
public class IPayCreateSenderIsVerifiedActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = IPayCreateSenderIsVerifiedActivity.class.getSimpleName();
    public Context context;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public AppSession session;
    public EditText usernameInput, otpInput, firstNameInput, surnameInput, addressInput;
    public TextView usernameError, otpError, firstNameError, surnameError, addressError;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Holds this activity as a ResponseListener so that it can be handed to
     * RemitterRegisterRequest in addRemitter.
     */
    public ResponseListener listener;
    static {
        // Enables AppCompat vector drawables loaded from resources for the whole class before any
        // instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public String gender = "MALE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches it to always visible only once a
        // validation failure focuses a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_ipay_remitter);
        context = IPayCreateSenderIsVerifiedActivity.this;
        listener = IPayCreateSenderIsVerifiedActivity.this;
        progressDialog = new ProgressDialog(context);
        // The dialog cannot be dismissed by the user, so it stays up from showProgress in
        // addRemitter until hideProgress runs in onResponse2.
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        session = new AppSession(getApplicationContext());
        toolbar.setTitle(getResources().getString(R.string.add_remitter));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);
        usernameInput = (EditText) findViewById(R.id.input_username);
       // Username is pre-filled from the session's stored customer mobile on every launch,
       // whatever the verified flag.
       usernameInput.setText(session.getIpayCustomer());
        usernameError = (TextView) findViewById(R.id.errorinputUserName);
        firstNameInput = (EditText) findViewById(R.id.input_first);
           firstNameError = (TextView) findViewById(R.id.errorinputFirst);
        surnameInput = (EditText) findViewById(R.id.input_surname);
        surnameError = (TextView) findViewById(R.id.errorinputSurname);

        addressInput = (EditText) findViewById(R.id.input_address);
        addressError = (TextView) findViewById(R.id.errorinputAddress);

        otpInput = (EditText) findViewById(R.id.input_otp);
        otpError = (TextView) findViewById(R.id.errorinputotp);
        // When the session's verified flag is "0", the form is pre-filled from the session: the
        // name into the first-name field and the stored pincode into the address field, with the
        // surname left blank.
        if (session.getIpayVerified().equals("0")) {
            usernameInput.setText(session.getIpayCustomer());
            firstNameInput.setText(session.getIpayName());
            surnameInput.setText("");
            addressInput.setText(session.getIpayPincode());

        }

        // The send-OTP button is hidden and only the add button is live, so the OTP must already
        // be known and typed in by the user.
        findViewById(R.id.btn_sendotp).setVisibility(View.GONE);

        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_add).setVisibility(View.VISIBLE);

        // Only these four fields revalidate while typing; the OTP field has no watcher, so its
        // error changes only on the next add tap.
        usernameInput.addTextChangedListener(new FieldWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new FieldWatcher(firstNameInput));
        surnameInput.addTextChangedListener(new FieldWatcher(surnameInput));
        addressInput.addTextChangedListener(new FieldWatcher(addressInput));

    }

    //request to remitter create
    public final void addRemitter(String otpS) {
        try {
            // With no network, an alert is shown instead and no progress dialog is opened, so
            // nothing needs hiding.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                // The request takes mobile and remitter_id from the session rather than from the
                // form; the OTP is the only typed value sent. The names and address are validated
                // but not included in this map.
                Map<String, String> loginRemitterData = new HashMap<>();
                loginRemitterData.put(AppConfig.apiTokenKey, session.getApiToken());
                loginRemitterData.put("mobile", session.getIpayCustomer());
                loginRemitterData.put("remitter_id", session.getIpayId());
                loginRemitterData.put("otp", otpS);
                loginRemitterData.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The reply is handled by onResponse2 on this activity, which hides the progress
                // dialog shown above.
                RemitterRegisterRequest.getInstance(context).sendRequest(listener, AppConfig.ipayRemitterValidateUrl, loginRemitterData);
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

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_add:
                    try {
                        // Validators run top to bottom and the first failure returns early, so
                        // only one field shows a new error and takes focus per tap. Later fields
                        // keep whatever error state they had.
                        if (!validateUsername()) {
                            return;
                        }
                        if (!validateFirstName()) {
                            return;
                        }
                        if (!validateSurname()) {
                            return;
                        }
                        if (!validateAddress()) {
                            return;
                        }
                        if (!validateOtp()) {
                            return;
                        }
                        // The OTP is trimmed before sending, matching the trimmed-length check in
                        // validateOtp.
                        final String otp = otpInput.getText().toString().trim();
                        addRemitter(otp);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //method to hide progressbar
    public final void hideProgress() {
        // Guarded so it is harmless when the dialog was never shown or is already dismissed.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void focusView(View view) {
        // The keyboard mode changes only when requestFocus succeeds; if the view cannot take
        // focus, the keyboard stays hidden.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    //method to show progressbar
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    public final boolean validateAddress() {
        try {
            // Any non-blank text passes; the error text shown for an empty address is the pincode
            // message, matching the pincode pre-fill in onCreate.
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_pincode));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }


    public final boolean validateFirstName() {
        try {
            // Same blank-after-trim rule as the address: one non-space character is enough to
            // pass.
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_remitter_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusView(firstNameInput);
                return false;
            } else {
                firstNameError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    public final boolean validateOtp() {
        try {
            // Only presence is checked, not length or digits; for example, "12" passes and is sent
            // as-is.
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            } else {
                otpError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }


    @Override
    public void onResponse2(String T_id, String respMsg) {
        try {
            hideProgress();
            // Outcome depends on both the transaction code and the session flag. "TXN0" with flag
            // "0" shows an error-style dialog carrying the server message and closes the activity
            // once it is confirmed.
            if (T_id.equals("TXN0") && session.getIpayVerified().equals("0")) {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(respMsg)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                ((Activity) context).finish();

                            }
                        })
                        .show();
            } else if (T_id.equals("TXN0") && session.getIpayVerified().equals("1")) {
                // Fields are cleared before the dialog appears, so the form is already empty
                // behind it.
                firstNameInput.setText("");
                surnameInput.setText("");
                addressInput.setText("");
                otpInput.setText("");
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(respMsg)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // The tabs screen is started before this activity finishes, so
                                // back navigation from it does not return here.
                                context.startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();

                            }
                        })
                        .show();
            } else {
                // Covers every other transaction code, and also "TXN0" when the flag is neither
                // "0" nor "1". The dialog has no confirm handler, so the user stays on the form
                // and can retry.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(respMsg)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    public final boolean validateSurname() {
        try {
            // Blank-after-trim check, identical in shape to the first-name rule.
            if (surnameInput.getText().toString().trim().length() < 1) {
                surnameError.setText(getString(R.string.err_msg_remitter_surname));
                surnameError.setVisibility(View.VISIBLE);
                focusView(surnameInput);
                return false;
            } else {
                surnameError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    //method to validate Username
    public final boolean validateUsername() {
        try {
            // Three bands on trimmed length: 0 shows the empty message, 1 to 9 shows the second
            // message, and 10 or more passes. For example, "98765" (length 5) fails with
            // err_v_msg_usernamep, while "9876543210" (length 10) passes and hides the error.
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() > 9) {
                usernameError.setVisibility(View.GONE);
            } else {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }


    /**
     * A TextWatcher bound to one view; it dispatches on that view's id so a single class can serve
     * all four fields.
     */
    public class FieldWatcher implements TextWatcher {

        public View view;

        public FieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * A non-blank field is revalidated on every edit, but an emptied field only has its error
         * hidden. Clearing a field therefore never shows the empty-field message; that appears
         * only on an add tap. Ids outside these cases fall through the switch and do nothing.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_address:
                        if (!addressInput.getText().toString().trim().isEmpty()) {
                            validateAddress();
                        } else {
                            addressError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim().isEmpty()) {
                            validateFirstName();
                        } else {
                            firstNameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_surname:
                        if (!surnameInput.getText().toString().trim().isEmpty()) {
                            validateSurname();
                        } else {
                            surnameError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
