/*
 * Requests a password reset for a user id typed into a single field. For the reset button, onClick
 * runs validateUsername, whose length rule depends on the session's getIsUsername flag. If the id
 * is valid, requestPasswordReset sends the trimmed id and the format parameter through
 * ForgotPasswordRequestManager, with this activity as the listener. onResponse2 hides the progress
 * dialog and shows the server's status text in a success, error or warning dialog.
 */
package com.peltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ForgotPasswordRequestManager;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class ForgotActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    // Activity
    public static final String TAG = ForgotActivity.class.getSimpleName();
    /**
     * Set to this in onCreate and passed to ForgotPasswordRequestManager, so replies arrive in
     * onResponse2.
     */
    public ResponseListener listener;
    public Timer timer = new Timer();
    private Context context;
    private ProgressDialog progressDialog;
    // App session
    private AppSession appSession;
    // Coordinator layout
    private CoordinatorLayout coordinatorLayout;
    // Toolbar
    private Toolbar toolbar;
    // Username fields
    private TextInputLayout usernameLayout;
    private EditText usernameInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_forgot);

        context = this;

        // set response listener
        listener = this;

        // app session
        appSession = new AppSession(getApplicationContext());

        // initialize the progress dialog
        progressDialog = new ProgressDialog(this);
        // Not cancelable; only hideProgress in onResponse2 closes it once a reply arrives.
        progressDialog.setCancelable(false);

        // initialize the toolbar
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.forgot));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Username input fields
        usernameLayout = (TextInputLayout) findViewById(R.id.input_layout_username);
        usernameInput = (EditText) findViewById(R.id.input_username);
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        findViewById(R.id.toolbar).setOnClickListener(this);

    }

    /*
    * API Call : Request for password reset
    * */
    private void requestPasswordReset() {

        try {
            // With no network nothing is sent and no progress dialog appears, only a warning.
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                // Progress dialog
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                // Request parameters
                Map<String, String> params = new HashMap<>();
                // No API token is sent here; the trimmed id travels under AppConfig.uidKey,
                // together with the format parameter.
                params.put(AppConfig.uidKey, usernameInput.getText().toString().trim());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // Send the password reset request
                ForgotPasswordRequestManager.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.forgotUrl, params);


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

    /*
    * Showing progress dialog
    * */
    private void showProgress() {

        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /*
    * Hiding progress dialog
    * */
    private void hideProgress() {

        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /*
    * Response handler
    * */
    @Override
    public void onResponse2(String response, String status) {

        try {

            // Hide the progress dialog
            hideProgress();

            // The dialog was hidden first, so it closes for every reply. SUCCESS, FAILED and ERROR
            // get the success, error and warning styles, and any other token also gets a warning;
            // each shows status as its message.
            if (response.equals("SUCCESS")) {

                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(status)
                        .show();

            } else if (response.equals("FAILED")) {

                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status)
                        .show();

            } else if (response.equals("ERROR")) {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status)
                        .show();

            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status)
                        .show();

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // Back simply finishes this screen.
        finish();

    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /*
    * Validating username
    * */
    private boolean validateUsername() {

        try {
            // Empty or whitespace-only input is rejected first with err_msg_name, before the
            // session flag is read.
            if (usernameInput.getText().toString().trim().length() < 1) {

                usernameLayout.setError(getString(R.string.err_msg_name));
                focusView(usernameInput);

                return false;
            } else if (appSession.getIsUsername() != null && appSession.getIsUsername().equals("true")) {

                // When the session flag is the string "true", the trimmed id needs at least 10
                // characters: 9 characters are rejected with err_v_msg_name, and 10 pass.
                if (usernameInput.getText().toString().trim().length() <= 9) {

                    usernameLayout.setError(getString(R.string.err_v_msg_name));
                    focusView(usernameInput);

                    return false;
                } else {
                    usernameLayout.setErrorEnabled(false);
                }

            } else if (appSession.getIsUsername() != null && appSession.getIsUsername().equals("false")) {

                // When the flag is "false", the id only has to be non-empty, which the first check
                // has already ensured by this point.
                if (usernameInput.getText().toString().trim().length() < 1) {

                    usernameLayout.setError(getString(R.string.err_v_msg_name));
                    focusView(usernameInput);

                    return false;
                } else {
                    usernameLayout.setErrorEnabled(false);
                }

            } else {
                // A null or any other flag value accepts every non-empty id.
                usernameLayout.setErrorEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception during validation counts as invalid, so no request is sent.
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {

        try {
            // Password reset button
            if (view.getId() == R.id.btn_forgot && validateUsername()) {
                // Reached only for the reset button with a valid id; && skips validation for other
                // views, such as the toolbar that also routes clicks here.
                requestPasswordReset();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Focus views
    private void focusView(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}
