/*
 * Registers a money-transfer customer. A form holding the customer number (prefilled from the
 * session), first name and last name is checked and posted, and a success reply moves on to the
 * OTC entry screen. Clicking the register button runs the three validators in order. Only when all
 * pass does it call registerCustomer, which shows the shared non-cancelable progress dialog and
 * posts the request with this activity as listener. onResponse2 hides the dialog. On status "23"
 * it opens SPOTCActivity with the reply text as the reference extra and closes this screen. Any
 * other status shows the reply text in an alert.
 */
package com.peltelio.spdmr.sptransfer;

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
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.spdmr.sprequestdmr.OtcConfirmRequester;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class SPCustomerRegisterActivity extends AppCompatActivity implements
        View.OnClickListener, ResponseListener {

    public static final String TAG = SPCustomerRegisterActivity.class.getSimpleName();
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText customerNoInput;
    public EditText firstNameInput;
    public EditText lastNameInput;
    public AppConfig2 preferenceStore;
    public AppSession sessionManager;
    public Context context;
    public ProgressDialog progressDialog;
    public TextInputLayout customerNoLayout;
    public TextInputLayout firstNameLayout;
    public TextInputLayout lastNameLayout;
    public ResponseListener responseListener;

    /**
     * onClick calls this only after all three validators pass, and it passes trimmed values. With
     * no connection the progress dialog is never shown and only an alert appears. An exception is
     * logged to Crashlytics and swallowed, so the click handler does not fail.
     */
    public final void registerCustomer(String customerNo, String fName, String lName) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                // Builds a per-request value from "d" plus the epoch milliseconds; a clock of
                // 123456789 ms gives "d123456789".
                params.put(AppConfig.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConfig.numberKey, customerNo);
                // Kept as the session's customer: the OTC screen and the dashboard read it there.
                sessionManager.setCustomer(customerNo);
                params.put(AppConfig.firstNameParam, fName);
                params.put(AppConfig.lastNameParam, lName);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The reply is delivered through responseListener, which is this activity, to
                // onResponse2. That method is where the progress dialog is taken down.
                OtcConfirmRequester.getInstance(context).sendRequest(responseListener, AppConfig.registerCustomerUrl, params);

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

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Switches the window to always show the keyboard, but only when the view actually took focus.
     * This overrides the ALWAYS_HIDDEN mode set in onCreate, and nothing in this class sets the
     * mode back.
     */
    public final void focusAndShowKeyboard(View view) {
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
     * The trimmed length decides the result. Length 0 gives the empty-number message, 1 to 9 gives
     * the second message, and 10 or more passes. For example, " 98765 " trims to 5 characters and
     * gets the second message. Only length is checked, so any 10 non-space characters pass. On
     * failure the field is focused and the keyboard shown. Any exception returns false, so the
     * form is not sent.
     */
    public final boolean validateCustomerNo() {
        try {
            if (customerNoInput.getText().toString().trim().length() < 1) {
                customerNoLayout
                        .setError(getString(R.string.err_msg_cust_number));
                focusAndShowKeyboard(customerNoInput);
                return false;
            }else if (customerNoInput.getText().toString().trim().length() <= 9) {
                customerNoLayout
                        .setError(getString(R.string.err_msg_cust_numberp));
                focusAndShowKeyboard(customerNoInput);
                return false;
            }else {
                customerNoLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fails only when the trimmed text is empty, so input that is only spaces fails too. Passing
     * clears the layout's error with setErrorEnabled(false).
     */
    public final boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameLayout.setError(getString(R.string.err_msg_cust_first));
                focusAndShowKeyboard(firstNameInput);
                return false;
            } else {
                firstNameLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Follows the same rule as validateFirstName, applied to the last-name field and its layout.
     */
    public final boolean validateLastName() {
        try {
            if (lastNameInput.getText().toString().trim().length() < 1) {
                lastNameLayout.setError(getString(R.string.err_msg_cust_last));
                focusAndShowKeyboard(lastNameInput);
                return false;
            } else {
                lastNameLayout.setErrorEnabled(false);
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
                case R.id.btn_reg_cust:

                    try {
                        // && stops at the first validator that fails. Only that field gets an
                        // error and focus, and the later fields keep their previous error state
                        // until their own validator runs again.
                        if (validateCustomerNo() && validateFirstName() && validateLastName()) {
                            registerCustomer(customerNoInput.getText().toString().trim(), firstNameInput.getText().toString().trim(),
                                    lastNameInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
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
        // Unlike the tab screen, this class sets the soft input mode after super.onCreate. Here
        // too the keyboard starts hidden until a validation failure calls focusAndShowKeyboard.
        setContentView(R.layout.activity_customerregister);

        context = this;
        responseListener = this;
        sessionManager = new AppSession(getApplicationContext());
        preferenceStore = new AppConfig2(context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources()
                .getString(R.string.customer_reg));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);
        customerNoLayout = (TextInputLayout) findViewById(R.id.input_layout_customer_no);
        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_first);
        lastNameLayout = (TextInputLayout) findViewById(R.id.input_layout_last);

        customerNoInput = (EditText) findViewById(R.id.input_customer_no);
        firstNameInput = (EditText) findViewById(R.id.input_first);

        lastNameInput = (EditText) findViewById(R.id.input_last);

        // The number field starts with the session's customer number, but the user can edit it
        // before it is checked and sent.
        customerNoInput.setText(sessionManager.getCustomer());

        // Only the register button is wired to this class's onClick, and the switch there handles
        // only that id.
        findViewById(R.id.btn_reg_cust).setOnClickListener(this);

    }

    /**
     * Every reply first hides the progress dialog. Status "23" launches SPOTCActivity with three
     * extras: the reply as the OTC reference, an empty IFSC value, and the session's customer
     * number. The customer number is not taken from the edited field. "ERROR" and all other
     * statuses show the same alert holding the reply text.
     */
    @Override
    public void onResponse2(String status, String response) {
        try {
            hideProgress();
            if(status.equals("23")){

                Intent i = new Intent(SPCustomerRegisterActivity.this, SPOTCActivity.class);
                i.putExtra(AppConfig.otcType, response);
                i.putExtra(AppConfig.ifscType, "");
                i.putExtra(AppConfig.custType, sessionManager.getCustomer());
                startActivity(i);
                // finish removes this registration screen from the back stack, so pressing back on
                // the OTC screen skips it. The call to overridePendingTransition right after sets
                // the animation for this switch.
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            }else if (status.equals("ERROR")) {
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
}
