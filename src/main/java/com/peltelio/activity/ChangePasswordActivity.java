/*
 * Lets the user change their password. Input is checked locally, then the old password and the
 * confirmed new one are sent with the API token through PasswordRequestManager. onClick runs
 * validateOldPassword, then validateInputs, and stops at the first failure. A failure marks the
 * matching TextInputLayout with an error and moves focus there through focusView. Only when both
 * checks pass is changePassword called. The server's answer comes to onResponse2: "SUCCESS" writes
 * logout values into AppSession, opens LoginActivity and closes this screen plus the one held in
 * AppConfig.appContext. Other codes show a warning dialog.
 */
package com.peltelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.PasswordRequestManager;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = ChangePasswordActivity.class.getSimpleName();

    public Context context;

    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    /**
     * Each layout wraps the EditText of the same role declared below; errors go on the layout and
     * focus goes to the field.
     */
    public TextInputLayout oldPasswordLayout, newPasswordLayout, confirmPasswordLayout;
    public EditText oldPasswordField, newPasswordField, confirmPasswordField;

    public AppSession appSession;
    public ResponseListener callback;
    public ProgressDialog progressDialog;
    public TextView marqueeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_changepassword);
        context = ChangePasswordActivity.this;
        callback = this;
        appSession = new AppSession(context);

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so it stays until onResponse2 dismisses it.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.changePasswordTitle);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        coordinatorLayout = findViewById(R.id.coordinatorchange);

        oldPasswordLayout = findViewById(R.id.input_layout_old);
        oldPasswordField = findViewById(R.id.input_old);

        newPasswordLayout = findViewById(R.id.input_layout_new);
        newPasswordField = findViewById(R.id.input_new);

        confirmPasswordLayout = findViewById(R.id.input_layout_conf);
        confirmPasswordField = findViewById(R.id.input_conf);

        marqueeText = findViewById(R.id.marqueetext);
        // Renders the session's notice string as HTML. setSelected(true) lets a marquee-ellipsized
        // TextView scroll without holding focus.
        marqueeText.setText(Html.fromHtml(appSession.buildNoticeHtml()));
        marqueeText.setSelected(true);

        // The button with id recharge is this screen's submit button; its click runs validation
        // and then changePassword.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.cancel:
                    // Clears only the text; any error already shown on the layouts stays until the
                    // next validation pass.
                    oldPasswordField.setText("");
                    newPasswordField.setText("");
                    confirmPasswordField.setText("");
                    break;

                case R.id.recharge:
                    try {
                        // Returning here exits onClick before the fields are cleared, so the
                        // user's input remains for correction.
                        if (!validateOldPassword()) {
                            return;
                        }
                        if (!validateInputs()) {
                            return;
                        }
                        // Sends the confirm field as the new password. validateInputs has already
                        // checked that it matches the new field after trimming, so "abc1 " and
                        // "abc1" both go out as "abc1".
                        changePassword(
                                oldPasswordField.getText().toString().trim(),
                                confirmPasswordField.getText().toString().trim());

                        // Fields are cleared right after the send attempt, whatever the outcome,
                        // including offline, where changePassword only shows a warning.
                        oldPasswordField.setText("");
                        newPasswordField.setText("");
                        confirmPasswordField.setText("");
                    } catch (Exception e) {
                        // Only prints the stack trace; exceptions caught here are not recorded in
                        // Crashlytics, unlike those caught in the outer block.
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

    /**
     * Fails when the old password trims to empty; any non-blank value passes, with no length rule.
     * On success it clears the layout's error state, and any exception counts as a failure.
     */
    public final boolean validateOldPassword() {
        try {
            if (oldPasswordField.getText().toString().trim().length() < 1) {
                oldPasswordLayout.setError(getString(R.string.err_msg_old));
                focusView(oldPasswordField);
                return false;
            } else {
                oldPasswordLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Checks run in this order: new password empty, new equal to old, new differing from confirm.
     * For example, old "pass1" and new "pass1" stop at the second check; new "pass2" with confirm
     * "pass3" stops at the third. Only a full pass clears errors on both layouts, so an error from
     * an earlier attempt stays until then.
     */
    public final boolean validateInputs() {
        try {
            if (newPasswordField.getText().toString().trim().length() < 1) {
                newPasswordLayout.setError(getString(R.string.err_msg_new));
                focusView(newPasswordField);
                return false;
            } else if (newPasswordField
                    .getText()
                    .toString()
                    .trim()
                    .equals(oldPasswordField.getText().toString().trim())) {
                newPasswordLayout.setError(getString(R.string.err_msg_newold));
                focusView(newPasswordField);
                return false;
            } else if (!newPasswordField
                    .getText()
                    .toString()
                    .trim()
                    .equals(confirmPasswordField.getText().toString().trim())) {
                confirmPasswordLayout.setError(getString(R.string.err_msg_conf));
                focusView(confirmPasswordField);
                return false;
            } else {
                newPasswordLayout.setErrorEnabled(false);
                confirmPasswordLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * When offline, only a warning is shown and no progress dialog appears.
     */
    public final void changePassword(String oldpass, String newpass) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.oldPasswordKey, oldpass);
                params.put(AppConfig.newPasswordKey, newpass);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The result arrives later through callback.onResponse2, not from this call.
                PasswordRequestManager.getInstance(context)
                        .sendRequest(callback, AppConfig.changePasswordUrl, params);
            } else {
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
     * Switches the window to always show the keyboard only when the view actually took focus; that
     * mode then stays in effect for this window.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public final void dismissProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onResponse2(String resCode, String resMsg) {

        try {
            switch (resCode) {
                // AppConfig.appContext is null once the screen that set it is destroyed; else it
                // must hold an Activity. Otherwise the cast throws after LoginActivity has
                // started, the catch logs it, and this screen stays open.
                case "SUCCESS":
                    dismissProgress();
                    // Password changed: reset the saved login and return to the login screen
                    appSession.saveUserLoginOtp(
                            AppConfig.logoutAction,
                            AppConfig.defaultCode,
                            AppConfig.defaultCode);
                    // The login screen is started before any finish call, so the task does not run
                    // out of activities while switching.
                    startActivity(new Intent(context, LoginActivity.class));
                    if (AppConfig.appContext != null) {
                        ((Activity) AppConfig.appContext).finish();
                    }
                    // Closes this screen last, after the other activity has been handled.
                    finish();
                    break;
                case "FAILED":
                    dismissProgress();
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(resMsg)
                            .show();
                    break;
                case "ERROR":
                    dismissProgress();
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(resMsg)
                            .show();
                    break;

                default:
                    dismissProgress();
                    // resMsg is not used for unrecognised codes; only the fixed text is shown.
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.server))
                            .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
