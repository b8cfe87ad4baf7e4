/*
 * Screen where the user enters a one-time login code. The code is sent with the session username,
 * a value passed in through the intent, and the device id to the OTP login endpoint. A
 * java.util.Timer checks AppDataLists.otpBean once a second from creation and fills the field as
 * soon as a usable code appears. The timer is cancelled on auto-fill, on submit, on back, and on
 * error. A "SUCCESS" reply opens either ProfileActivity or CustomActivity, depending on session
 * flags and stored document numbers, and then finishes this screen.
 */
package com.peltelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.peltelio.requestmanager.LoginRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OTPActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = OTPActivity.class.getSimpleName();
    public EditText otpInput;
    public Toolbar toolbar;
    public TextInputLayout otpLayout;
    public Context context;
    public AppSession session;
    /**
     * One timer per activity instance; a java.util.Timer cannot take new tasks once cancelled, so
     * polling cannot restart after any of the cancel calls.
     */
    public Timer timer = new Timer();
    public AppConfig2 appConfig2;
    public ResponseListener responseListener;
    /**
     * Stays empty unless the launching intent carries AppConfig.pwdKey; it is sent back under that
     * same key in verifyOtp.
     */
    public String extraValue = "";
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;

    /**
     * Cancels the timer before finishing so its thread stops posting updates to a closed screen;
     * super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        timer.cancel();
        finish();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Hidden keyboard at start; focusAndShowKeyboard switches to always-visible when the OTP
        // field is rejected.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        context = this;
        responseListener = this;
        session = new AppSession(getApplicationContext());
        appConfig2 = new AppConfig2(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Polling starts before otpInput is assigned below. This works because each tick is posted
        // to the main thread's Handler and runs only after onCreate returns, by which time the
        // field exists.
        startOtpPolling();
        try {
            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                // The extra is cast to String; a value of another type throws ClassCastException,
                // which is caught, so extraValue stays empty.
                extraValue = (String) bundle.get(AppConfig.pwdKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otp));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed cancels the timer again; Timer.cancel can be called more than once
                // without effect.
                timer.cancel();
                onBackPressed();
            }
        });
        otpLayout = (TextInputLayout) findViewById(R.id.input_layout_otp);
        otpInput = (EditText) findViewById(R.id.input_otp);
        findViewById(R.id.btn_otp).setOnClickListener(this);
        // The toolbar is also routed to onClick, but onClick acts only on btn_otp, so toolbar taps
        // do nothing there.
        findViewById(R.id.toolbar).setOnClickListener(this);
    }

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
     * Closes the progress dialog, then branches on status. On "SUCCESS", the session's getCheckGst
     * and getForceGst values are checked next. For example, with both "true" and an empty Aadhaar
     * value, ProfileActivity opens with panCardKey set to true; with either flag not "true",
     * CustomActivity opens.
     */
    @Override
    public void onResponse2(String status, String message) {

        try {
            dismissProgress();
            if (status.equals("SUCCESS")) {
                if (session.getCheckGst().equals("true") && session.getForceGst().equals("true")) {
                    // Either a missing Aadhaar value or a missing PAN value is enough to send the
                    // user to ProfileActivity.
                    if (session.getAadhaarNumberCached().equals("") || session.getAadhaarNumberCached().length() < 1 ||
                            session.getPanCard().length() < 1 || session.getPanCard().equals("")) {
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra(AppConfig.panCardKey, true);
                        ((Activity) context).startActivity(intent);
                        finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else {
                        Intent intent = new Intent(OTPActivity.this, CustomActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(OTPActivity.this, CustomActivity.class);
                    startActivity(intent);
                    finish();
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
                // Unknown statuses show the fixed server string rather than the message that came
                // back.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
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

    @Override
    public void onClick(View view) {

        try {
            if (view.getId() == R.id.btn_otp) {
                if (validateOtp()) {
                    // Polling stops before sending, so a late auto-fill cannot replace the code
                    // that was submitted; it does not resume if verifyOtp finds no network.
                    timer.cancel();
                    verifyOtp();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Checks every second for a received OTP and fills it into the input once available
    public void startOtpPolling() {

        try {
            // The Handler is created on the main thread here, so posted runnables can touch views,
            // while the TimerTask itself runs on the timer's own background thread.
            final Handler handler = new Handler();
            TimerTask doAsynchronousTask = new TimerTask() {
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // Both null and "1" are treated as no code yet; any other value is
                                // written into the field, with the cursor moved to its end.
                                if (AppDataLists.otpBean.getOtp() != null && !AppDataLists.otpBean.getOtp().equals("1")) {
                                    otpInput.setText(AppDataLists.otpBean.getOtp());
                                    otpInput.setSelection(otpInput.getText().length());
                                    // Polling stops after the first fill, so later ticks cannot
                                    // overwrite what the user then edits.
                                    timer.cancel();
                                }
                            } catch (Exception e) {
                                // Any failure while reading or filling the code stops polling for
                                // good.
                                timer.cancel();
                                FirebaseCrashlytics.getInstance().log(TAG);
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            };
            // Starts with no delay and repeats every 1000 ms until cancelled.
            timer.schedule(doAsynchronousTask, 0, 1000);

        } catch (Exception e) {
            timer.cancel();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Only checks that the trimmed code is not empty; length and characters are left for the
     * server to judge.
     */
    public final boolean validateOtp() {

        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpLayout.setError(getString(R.string.err_msg_otp));
                focusAndShowKeyboard(otpInput);
                return false;
            } else {
                otpLayout.setErrorEnabled(false);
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
     * Sends the username, extraValue, device id and trimmed OTP to AppConfig.loginOtpUrl through
     * LoginRequestManager; the result comes back through onResponse2, which also closes the
     * progress dialog.
     */
    public final void verifyOtp() {

        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                progressDialog.setMessage("Otp verification...");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.uidKey, session.getUserName());
                params.put(AppConfig.pwdKey, extraValue);
                params.put(AppConfig.ipKey, session.getDeviceId());
                params.put(AppConfig.otpKey, otpInput.getText().toString().trim());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                LoginRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.loginOtpUrl, params);
            } else {
                // No request is sent and no dialog is shown; the user can tap submit again once
                // online.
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
     * The soft-input mode changes only if the view takes focus, and the new mode stays for the
     * rest of this activity's life.
     */
    public final void focusAndShowKeyboard(View v) {

        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
