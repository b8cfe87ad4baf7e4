/*
 * Shows a shop registration form, checks its fields on submit, posts them to the register endpoint
 * and sends the user to the login screen once the server reports success. onCreate binds eight
 * input boxes, each with its own error label, and attaches a FieldWatcher to every box. A tap on
 * the register button runs the validators in a fixed order and calls register only when all of
 * them pass. register shows a blocking progress dialog and hands a parameter map to
 * GenericStatusRequest. The outcome comes back through onResponse2, which hides the dialog and
 * shows a SweetAlert dialog chosen by the result string.
 */
package com.peltelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.GenericStatusRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click listener for the register button and as its own ResponseListener for the
 * network request.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    /**
     * Used as the Crashlytics log label, with a short suffix added in some validators.
     */
    public static final String TAG = RegisterActivity.class.getSimpleName();
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Each input box pairs with the error label of the same suffix in the next list; every
     * validator reads one box and shows or hides its label.
     */
    public EditText inputNumber, inputEmail, inputShopName, inputName, inputPincode, inputTaluk, inputDistrict, inputAddress;
    public TextView errorNumber, errorEmail, errorShopName, errorName, errorPincode, errorTaluk, errorDistrict, errorAddress;
    public AppSession session;
    /**
     * Shared by register, which shows it, and onResponse2, which hides it.
     */
    public ProgressDialog progressDialog;
    public ResponseListener requestListener;
    public TextView logoText;
    public ImageView logo;

    /**
     * Empty or null input returns false before the pattern runs, since TextUtils.isEmpty treats
     * both as empty. Otherwise matches() requires the whole string to fit the platform email
     * pattern, not just a part of it.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The isShowing guard means a call made while the dialog is already closed does nothing.
     */
    public final void hideProgressDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Only the register button id is handled here; a click from any other view does nothing.
     */
    @Override
    public void onClick(View paramView) {

        try {

            int i = paramView.getId();
            if (i == R.id.btn_reg) {

                // The chain stops at the first validator that returns false, because && and the
                // nested ifs short-circuit. So if both the shop name and the email are empty, only
                // the shop name label becomes visible, and the email label keeps whatever state it
                // had before.
                if (validateShopName() && validateName()) {
                    if (validateEmail()) {
                        if (validateNumber()) {
                            if (validateAddress()) {
                                if (validateTaluk()) {
                                    if (validateDistrict()) {
                                        // register runs only when all eight checks pass in the
                                        // same click.
                                        if (validatePincode())
                                            register();
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Exceptions from register, or from validateShopName, which has no catch of its own,
            // end up here and are recorded.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }

    }

    /**
     * All views are bound before the watchers and the click listener are attached, because both
     * read these fields directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard from opening by itself when the screen appears; it still opens
        // once the user taps a box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_register);

        // The casts to Activity in onResponse2 depend on this field holding this activity.
        context = RegisterActivity.this;
        // The request manager reports back through this listener, so responses arrive in
        // onResponse2 on this activity.
        requestListener = this;
        session = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is pending. Only
        // onResponse2 hides it.
        progressDialog.setCancelable(false); // set cancelable to false

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator2);


        inputShopName = (EditText) findViewById(R.id.input_shopname);
        inputName = (EditText) findViewById(R.id.input_name);
        inputNumber = (EditText) findViewById(R.id.input_number);
        inputEmail = (EditText) findViewById(R.id.input_email);

        inputAddress = (EditText) findViewById(R.id.input_address);
        inputTaluk = (EditText) findViewById(R.id.input_taluk);
        inputDistrict = (EditText) findViewById(R.id.input_district);
        inputPincode = (EditText) findViewById(R.id.input_pincode);


        errorShopName = (TextView) findViewById(R.id.error_shopname);
        errorNumber = (TextView) findViewById(R.id.error_usernumber);
        errorEmail = (TextView) findViewById(R.id.error_useremail);
        errorName = (TextView) findViewById(R.id.error_username);
        errorAddress = (TextView) findViewById(R.id.error_address);
        errorTaluk = (TextView) findViewById(R.id.error_taluk);
        errorDistrict = (TextView) findViewById(R.id.error_district);
        errorPincode = (TextView) findViewById(R.id.error_pincode);

        // Every box gets a watcher, but FieldWatcher acts only on name, number and email. The
        // other five boxes are checked only on submit.
        inputShopName.addTextChangedListener(new FieldWatcher(inputShopName));
        inputNumber.addTextChangedListener(new FieldWatcher(inputNumber));
        inputEmail.addTextChangedListener(new FieldWatcher(inputEmail));
        inputName.addTextChangedListener(new FieldWatcher(inputName));
        inputAddress.addTextChangedListener(new FieldWatcher(inputAddress));

        inputTaluk.addTextChangedListener(new FieldWatcher(inputTaluk));
        inputDistrict.addTextChangedListener(new FieldWatcher(inputDistrict));
        inputPincode.addTextChangedListener(new FieldWatcher(inputPincode));

        logo = (ImageView) findViewById(R.id.logo);
        logoText = (TextView) findViewById(R.id.logo_text);

        findViewById(R.id.btn_reg).setOnClickListener(this);

    }

    /**
     * The guard keeps a second call from showing the same dialog again while it is already
     * visible.
     */
    public final void showProgressDialog() {

        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Calls finish directly instead of super, so Back always closes this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Checks connectivity first. With no network it shows only a warning dialog, with no progress
     * dialog and no request. With a network it shows the progress dialog before sending, and the
     * result arrives later in onResponse2.
     */
    public final void register() {
        try {

            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                progressDialog.setMessage(AppConfig.waitMessage);
                showProgressDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.outletNameKey, inputShopName.getText().toString().trim());
                params.put(AppConfig.mobileKey, inputNumber.getText().toString().trim());
                params.put(AppConfig.emailKey, inputEmail.getText().toString().trim());
                params.put(AppConfig.nameKey, inputName.getText().toString().trim());

                params.put(AppConfig.addressKey, inputAddress.getText().toString().trim());
                params.put(AppConfig.talukKey, inputTaluk.getText().toString().trim());
                params.put(AppConfig.districtKey, inputDistrict.getText().toString().trim());
                params.put("pincode", inputPincode.getText().toString().trim());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // requestListener is this activity, so the outcome of this request is handled by
                // onResponse2 below.
                GenericStatusRequest.getInstance(getApplicationContext()).sendRequest(requestListener, AppConfig.registerUrl, params);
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
     * Address, district, taluk and name all follow one rule: after trimming, at least one
     * character is required, so a value made only of spaces fails. On failure the message text is
     * set before the label is shown. On success only the visibility changes, so the old text
     * stays, hidden.
     */
    public final boolean validateAddress() {
        try {
            String string = inputAddress.getText().toString().trim();
            if (string.length() < 1) {
                errorAddress.setText(getString(R.string.err_msg_address));
                errorAddress.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorAddress.setVisibility(View.GONE);
            }
            return true;

        } catch (Exception e) {

            e.printStackTrace();
            // The " VA" suffix is shared by the address, district and taluk validators, so the log
            // label alone does not tell which of them threw.
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;

        }
    }

    public final boolean validateDistrict() {
        try {
            String string = inputDistrict.getText().toString().trim();
            if (string.length() < 1) {
                errorDistrict.setText(getString(R.string.err_msg_district));
                errorDistrict.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorDistrict.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;

        }
    }

    /**
     * Passes only when the trimmed value is non-empty and fully matches the email pattern. An
     * empty box and a malformed address such as "shop@" get the same err_v_msg_email message.
     */
    public final boolean validateEmail() {
        try {
            String string = inputEmail.getText().toString().trim();
            if (!string.isEmpty() && isValidEmail(string)) {
                errorEmail.setVisibility(View.GONE);
                return true;
            } else {
                errorEmail.setText(getString(R.string.err_v_msg_email));
                errorEmail.setVisibility(View.VISIBLE);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Reached only after a caught exception, so a failure here counts as invalid input.
        return false;
    }

    /**
     * Same one-character rule as the other text fields, but without a try block, so an exception
     * here reaches the catch in onClick.
     */
    private boolean validateShopName() {
        if (inputShopName.getText().toString().trim().length() < 1) {
            errorShopName.setText(getString(R.string.err_msg_shop_name));
            errorShopName.setVisibility(View.VISIBLE);
            return false;
        }
        errorShopName.setVisibility(View.GONE);
        return true;
    }

    public final boolean validateName() {
        try {
            String string = inputName.getText().toString().trim();
            if (string.length() < 1) {
                errorName.setText(getString(R.string.err_msg_username));
                errorName.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorName.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Checks the length of the trimmed text in two steps. Empty text gets err_msg_number, one to
     * nine characters get err_v_msg_number, and ten or more pass. For example, "98765" (5
     * characters) fails the second step and "9876543210" passes. Only the length is tested, not
     * whether the characters are digits.
     */
    public final boolean validateNumber() {
        try {
            String string = inputNumber.getText().toString().trim();
            if (string.length() < 1) {
                errorNumber.setText(getString(R.string.err_msg_number));
                errorNumber.setVisibility(View.VISIBLE);
                return false;
            } else if (string.length() <= 9) {
                errorNumber.setText(getString(R.string.err_v_msg_number));
                errorNumber.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorNumber.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Requires at least five characters after trimming: "1234" fails and "12345" passes. Empty and
     * short input get the same err_msg_pin message, and there is no upper limit on length.
     */
    public final boolean validatePincode() {
        try {
            String string = inputPincode.getText().toString().trim();
            if (string.length() < 5) {
                errorPincode.setText(getString(R.string.err_msg_pin));
                errorPincode.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorPincode.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VPIN");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Hides the progress dialog first, so it never stays above the result dialog. result is
     * compared with three literal strings, and any other value gets the same warning dialog as
     * "ERROR". A null result makes equals throw; the catch records it after the progress dialog is
     * already gone.
     */
    @Override
    public void onResponse2(String result, String message) {
        try {
            hideProgressDialog();
            if (result.equals("SUCCESS")) {

                // Navigation waits for the confirm tap; until then the user stays on the filled
                // form behind the dialog.
                new SweetAlertDialog(this.context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                Intent i = new Intent(context, LoginActivity.class);
                                // If a LoginActivity is already in the task, CLEAR_TOP removes the
                                // activities above it instead of stacking a new copy. This
                                // activity then finishes, and the transition override placed after
                                // startActivity and finish sets the animation for that switch.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ((Activity) context).startActivity(i);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                            }
                        }).show();

            } else if (result.equals("FAILED")) {
                // The form stays as it was, so the user can correct it and submit again.
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();

            } else if (result.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();

            } else {
                // Covers every result other than the three known strings, with the server message
                // as the content.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();

            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Uses the same one-character rule as validateAddress, with its own label and message.
     */
    public final boolean validateTaluk() {
        try {
            String string = inputTaluk.getText().toString().trim();
            if (string.length() < 1) {
                errorTaluk.setText(getString(R.string.err_msg_taluk));
                errorTaluk.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorTaluk.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Live validation while typing. It keeps the box it was created for and decides what to do
     * from that box's id once each edit is applied.
     */
    public class FieldWatcher implements TextWatcher {
        public View view;

        public FieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Only three ids are handled; the other boxes fall through with no effect. A
                // non-empty value runs the full validator, so typing "98" in the number box shows
                // err_v_msg_number at once. A value that becomes empty hides the label instead, so
                // clearing a box is not flagged until the next submit.
                switch (view.getId()) {

                    case R.id.input_name:
                        if (!inputName.getText().toString().trim().isEmpty()) {
                            validateName();
                        } else {
                            errorName.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_number:
                        if (!inputNumber.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            errorNumber.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_email:
                        if (!inputEmail.getText().toString().trim().isEmpty()) {
                            validateEmail();
                        } else {
                            errorEmail.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions here are recorded without a log label, unlike the rest of the class.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        /**
         * Required by TextWatcher but left empty; all the work happens in afterTextChanged, once
         * the new text is in place.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }
}
