/*
 * Shows the signed-in user's profile in a form filled from AppSession, checks the edited first
 * name, last name, email and date of birth, and posts them to the profile-update endpoint. Both
 * the update request and the follow-up loadProfile request reply through onResponse2, because
 * responseListener is this activity. An "UPDATE" status starts loadProfile and shows a success
 * dialog. A "SUCCESS" status copies the session's current values back into the fields and notifies
 * the BalanceListener taken from AppConfig. Validation runs field by field and stops at the first
 * failure, so only that field gets focus and an error.
 */
package com.peltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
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
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.peltelio.requestmanager.StatusUpdateRequestManager;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class MainProfileActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Used as the Crashlytics and Logcat tag in every catch block of this class.
     */
    public static final String TAG = MainProfileActivity.class.getSimpleName();
    public EditText usernameInput, numberInput, firstNameInput, lastNameInput, emailInput, dobInput;
    public Toolbar toolbar;
    public TextInputLayout usernameLayout, numberLayout, firstNameLayout, lastNameLayout, dobLayout, emailLayout;
    public Context context;
    public AppSession session;
    /**
     * Read once from the static AppConfig.secondListener in onCreate, so a later change to that
     * static is not seen here; it may be null, which onResponse2 checks.
     */
    public BalanceListener listener;
    public AppConfig2 appConfig2;
    /**
     * Always this activity; it is handed to both request managers so their replies arrive in
     * onResponse2.
     */
    public ResponseListener responseListener;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusAndShowKeyboard later switches the window to
        // always-visible when a field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mainprofile);
        context = this;
        responseListener = this;
        listener = AppConfig.secondListener;
        session = new AppSession(getApplicationContext());
        appConfig2 = new AppConfig2(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Cannot be cancelled by the user, so once shown it stays until dismissProgress runs in
        // onResponse2.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.profile));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        usernameLayout = (TextInputLayout) findViewById(R.id.input_layout_username);
        numberLayout = (TextInputLayout) findViewById(R.id.input_layout_number);
        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_first);
        lastNameLayout = (TextInputLayout) findViewById(R.id.input_layout_last);
        dobLayout = (TextInputLayout) findViewById(R.id.input_layout_dbo);
        usernameInput = (EditText) findViewById(R.id.input_username);
        // The username is shown but cannot be edited or focused, and it is not part of the update
        // request.
        usernameInput.setEnabled(false);
        usernameInput.setCursorVisible(false);
        usernameInput.setText(session.getUserName());
        numberInput = (EditText) findViewById(R.id.input_number);
        numberInput.setCursorVisible(false);
        numberInput.setEnabled(false);
        numberInput.setText(session.getUserName());
        emailInput = (EditText) findViewById(R.id.input_email);
        emailInput.setText(session.getUserEmail());
        firstNameInput = (EditText) findViewById(R.id.input_first);
        firstNameInput.setText(session.getFirstName());
        lastNameInput = (EditText) findViewById(R.id.input_last);
        lastNameInput.setText(session.getLastName());
        dobInput = (EditText) findViewById(R.id.input_dbo);
        // The field starts with the session's stored date and is refreshed from session.getDob()
        // again when a "SUCCESS" status reaches onResponse2.
        dobInput.setText(session.getDob());

        // Only the submit button is routed to onClick; the toolbar's back arrow has its own
        // listener above.
        findViewById(R.id.btn_reg).setOnClickListener(this);
    }

    /**
     * Checking isShowing first makes a call with no dialog on screen do nothing.
     */
    public final void dismissProgress() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void showProgress() {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Reloads the profile through ProfileRequestManager with the session username, the literal "1", true
     * and an empty parameter map, without showing the progress dialog; the reply comes back
     * through onResponse2.
     */
    public final void loadProfile() {

        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                Map<String, String> params = new HashMap<>();
                ProfileRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, session.getUserName(), "1",
                        true, AppConfig.verifyTokenUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Any exception is only recorded to Crashlytics; the caller gets no sign that the
            // reload did not start.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_reg) {
            // The && chain stops at the first false result. For example, with an empty first name,
            // only the first-name error appears, and the last name, email and date are not
            // checked, so their old error states stay as they were.
            if (validateFirstName() && validateLastName() && validateEmailField() && validateDob()) {
                submitProfile();
            }
        }
    }

    /**
     * Sends the trimmed form values with the session API token. The progress dialog is shown only
     * when a network is present, and it is dismissed in onResponse2.
     */
    public final void submitProfile() {

        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                // The message is set before showProgress so the dialog opens with the wait text
                // already in place.
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.firstNameKey, firstNameInput.getText().toString().trim());
                params.put(AppConfig.lastNameKey, lastNameInput.getText().toString().trim());
                params.put(AppConfig.emailKey, emailInput.getText().toString().trim());
                params.put(AppConfig.dobKey, dobInput.getText().toString().trim());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                // The request is sent to AppConfig.updateProfileUrl; its status later drives the
                // branches in onResponse2.
                StatusUpdateRequestManager.getInstance(getApplicationContext()).sendRequest(
                        responseListener, AppConfig.updateProfileUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Logcat output happens only when AppConfig.featureEnabled is set; the Crashlytics
            // record happens in every case.
            if (AppConfig.featureEnabled) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Dispatches on the status string from either request. The progress dialog is closed first, so
     * every outcome clears it. A null status throws inside the try and is only recorded.
     */
    @Override
    public void onResponse2(String status, String message) {

        try {
            dismissProgress();
            if (status.equals("UPDATE")) {
                // Starts a second request whose reply comes back into this same method, normally
                // with a different status.
                loadProfile();
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (status.equals("SUCCESS")) {
                // Fields are refilled from the session, so they show whatever the session holds at
                // the time this reply arrives.
                emailInput.setText(session.getUserEmail());
                firstNameInput.setText(session.getFirstName());
                lastNameInput.setText(session.getLastName());
                dobInput.setText(session.getDob());
                // The listener is optional; when AppConfig.secondListener was null at onCreate,
                // this step is skipped.
                if (listener != null) {
                    listener.onRecharge(session, null, "1", "2");
                }
            } else if (status.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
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
     * Trimming means a name made only of spaces, such as "   ", has length 0 and is rejected.
     */
    public final boolean validateFirstName() {

        if (firstNameInput.getText().toString().trim().length() < 1) {
            firstNameLayout.setError(getString(R.string.err_msg_firsttname));
            focusAndShowKeyboard(firstNameInput);
            return false;
        } else {
            // Turning error display off clears any message left from an earlier failed submit.
            firstNameLayout.setErrorEnabled(false);
        }

        return true;
    }

    public final boolean validateLastName() {

        if (lastNameInput.getText().toString().trim().length() < 1) {
            lastNameLayout.setError(getString(R.string.err_msg_lastname));
            focusAndShowKeyboard(lastNameInput);
            return false;
        } else {
            lastNameLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Checks in three steps: blank, then 9 characters or fewer, then AppConfig2.isValidDate. For
     * example, "2020-1-1" (8 characters) fails the second step without reaching isValidDate, while
     * "2020-01-01" (10 characters) goes on to it.
     */
    public final boolean validateDob() {

        if (dobInput.getText().toString().trim().length() < 1) {
            dobLayout.setError(getString(R.string.err_msg_date));
            focusAndShowKeyboard(dobInput);
            return false;
        } else if (dobInput.getText().toString().trim().length() <= 9) {
            dobLayout.setError(getString(R.string.err_msg_datedob));
            focusAndShowKeyboard(dobInput);
            return false;
        } else if (!appConfig2.isValidDate(dobInput.getText().toString().trim())) {
            dobLayout.setError(getString(R.string.err_msg_datedob));
            focusAndShowKeyboard(dobInput);
            return false;
        } else {
            dobLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * TextUtils.isEmpty accepts null, so a null email returns false before the Android
     * EMAIL_ADDRESS pattern is used.
     */
    public static boolean isValidEmail(String email) {

        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public final boolean validateEmailField() {

        String email = emailInput.getText().toString().trim();
        if (email.isEmpty() || !isValidEmail(email)) {
            emailLayout.setError(getString(R.string.err_v_msg_email));
            focusAndShowKeyboard(emailInput);
            return false;
        }else {
            emailLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The soft-input mode changes only when the view actually takes focus. The new mode then stays
     * in effect for the rest of this activity's life.
     */
    public final void focusAndShowKeyboard(View v) {

        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
