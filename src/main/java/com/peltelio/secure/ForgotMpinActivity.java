/*
 * Resets a user's PIN in two network steps on one screen. onCreate hides the OTP section and its
 * verify button, so the user first enters a new PIN, and btn_forgot validates it before submitPin
 * posts it with the session API token. The reply arrives in onResponse2. Id PIN swaps the form to
 * the OTP section, where btn_verify checks both fields and verifyOtp posts the PIN and OTP
 * together. Id PINV shows a success dialog that closes the screen, and any other id shows the
 * result as an error. The progress dialog is shown before each request and hidden at the top of
 * onResponse2.
 */
package com.peltelio.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.fancydialog.AnimationType;
import com.peltelio.fancydialog.Visibility;
import com.peltelio.fancydialog.FancyAlertDialog;
import com.peltelio.fancydialog.OnDialogClickListener;
import com.peltelio.listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class ForgotMpinActivity extends AppCompatActivity implements View.OnClickListener,ResponseListener {
    public static final String TAG = ForgotMpinActivity.class.getSimpleName();
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public EditText pinInput,otpInput;
    public TextView pinError,otpError;
    public AppSession session;
    /**
     * Holds this activity so the request clients call back into onResponse2; it is assigned in
     * onCreate and must be set before any submit runs.
     */
    public ResponseListener responseListener;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden; focusView later switches the mode to always visible
        // when a validation fails and a field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_mpinforgot);
        context = this;
        responseListener = this;
        session = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Non-cancelable, so the user cannot dismiss the spinner and press a button again while a
        // request is pending; only hideProgress removes it.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.forgot_pin));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was just called
        // with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pinInput =  findViewById(R.id.input_pin);
        pinError = findViewById(R.id.errorinputpin);
        // The OTP section and its button start hidden; onResponse2 reveals them only after the PIN
        // step replies with id PIN.
        findViewById(R.id.otp_verify).setVisibility(View.GONE);
        findViewById(R.id.btn_verify).setVisibility(View.GONE);
        otpInput =  findViewById(R.id.input_otp);
        otpError = findViewById(R.id.errorinputotp);
        // Both buttons share this activity's onClick, which branches on the view id.
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        findViewById(R.id.btn_verify).setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        try {

            // Any exception from validation or submission is caught below and recorded to
            // Crashlytics, so a click never crashes the screen.
            switch (view.getId()) {
                case R.id.btn_forgot:
                    if (validatePin() ) {
                        submitPin(pinInput.getText().toString().trim());
                    }
                    break;
                case R.id.btn_verify:
                    // The verify step re-validates the PIN field too, so the value typed in the
                    // first step is sent again alongside the OTP; the && stops at the first
                    // failing field, so only one error is shown and focused.
                    if (validatePin() && validateOtp() ) {

                        verifyOtp(pinInput.getText().toString().trim(),otpInput.getText().toString().trim() );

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
     * Guarded by isShowing so a second request while one is pending does not show the dialog
     * twice, and hideProgress likewise does nothing when no dialog is up.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Accepts the trimmed PIN only when it has at least four characters: "" fails the first test,
     * "123" (length 3) fails the second, and "1234" passes and hides the error. Both failures show
     * the same message and move focus to the field. There is no upper bound or digit check here.
     * Any exception is logged and reported as invalid by the final return false.
     */
    public final boolean validatePin() {
        try {
            if (pinInput.getText().toString().trim().length() < 1) {
                pinError.setText(getString(R.string.enter_new_pin));
                pinError.setVisibility(View.VISIBLE);
                focusView(pinInput);
                return false;
            } else if (pinInput.getText().toString().trim().length() <= 3) {
                pinError.setText(getString(R.string.enter_new_pin));
                pinError.setVisibility(View.VISIBLE);
                focusView(pinInput);
                return false;
            } else {
                pinError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        return false;
    }
    /**
     * Requires only a non-empty trimmed OTP, with length and format left to the server; on failure
     * the error text is shown and the OTP field focused.
     */
    public final boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_rbl_otp));
                otpError.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            } else {
                otpError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        return false;
    }
    /**
     * Raises the keyboard only if the view actually took focus; the mode then stays always-visible
     * for the rest of this screen.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * First step: posts the new PIN under the literal key pin, with the API token and the response
     * format, to the reset URL. The reply is expected in onResponse2. Without a network connection
     * the progress dialog is never shown, and a warning dialog whose buttons do nothing is built
     * instead, so the user stays on the PIN step.
     */
    public final void submitPin(final String pin) {
        try {


            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put("pin", pin);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The request is asynchronous; the progress dialog stays up until onResponse2
                // hides it.
                PinStatusClient.getInstance(context).sendRequest(responseListener, AppConfig.resetPinUrl, params);
            } else {
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.errorColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.errorColor))
                        .setAnimation(AnimationType.POP)
                        .setCancelable(false)
                        .setIconAndVisibility(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),Visibility.Visible)
                        .setPositiveListener(new OnDialogClickListener() {
                            @Override
                            public void onClick() {


                            }
                        })
                        .setNegativeListener(new OnDialogClickListener() {
                            @Override
                            public void onClick() {
                            }

                        }).build();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
    /**
     * Second step: sends the PIN and OTP the user typed to the verify URL through a different
     * client. The outcome returns to onResponse2, where id PINV means success. Offline, the same
     * no-op warning dialog appears and the OTP step stays showing.
     */
    public final void verifyOtp(final String mpin, final String OTpin) {
        try {


            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                // This step sends the PIN under AppConfig.pinKey, while submitPin uses the literal key
                // "pin".
                params.put(AppConfig.pinKey, mpin);
                params.put("otp", OTpin);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);


                PinVerifyClient.getInstance(context).sendRequest(responseListener, AppConfig.resetPinVerifyUrl, params);
            } else {
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.errorColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.errorColor))
                        .setAnimation(AnimationType.POP)
                        .setCancelable(false)
                        .setIconAndVisibility(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),Visibility.Visible)
                        .setPositiveListener(new OnDialogClickListener() {
                            @Override
                            public void onClick() {


                            }
                        })
                        .setNegativeListener(new OnDialogClickListener() {
                            @Override
                            public void onClick() {
                            }

                        }).build();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
    /**
     * Runs for every reply from either step and branches on the response id. hideProgress comes
     * first so the spinner clears whatever the outcome. result is used as the toast text for PIN,
     * as the success message for PINV and as the error message otherwise. A null id throws and is
     * caught below.
     */
    @Override
    public void onResponse2(String resposeid, String result) {
        try {
            hideProgress();
          if (resposeid.equals("PIN")) {

                // OTP was sent: switch the form to the verification step
                findViewById(R.id.otp_verify).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_verify).setVisibility(View.VISIBLE);
                // cr_pin and btn_forgot are hidden so the first step cannot be sent again; hiding
                // does not clear pinInput, whose text verifyOtp still reads.
                findViewById(R.id.cr_pin).setVisibility(View.GONE);
                findViewById(R.id.btn_forgot).setVisibility(View.GONE);


                // The "" + prefix turns a null result into the text "null" instead of throwing.
                Toast.makeText(context, "" + result, Toast.LENGTH_LONG).show();

            }

            else if(resposeid.equals("PINV"))
            {
                new FancyAlertDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConfig.successColor))
                        .setTitle(getString(R.string.success))
                        .setMessage(result)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.successColor))
                        .setAnimation(AnimationType.POP)
                        .setCancelable(false)
                        .setIconAndVisibility(ContextCompat.getDrawable(context,R.drawable.ic_success),Visibility.Visible)
                        .setPositiveListener(new OnDialogClickListener() {
                            @Override
                            public void onClick() {

                                // Both buttons of the success dialog close the activity, ending
                                // the reset flow.
                                finish();


                            }
                        })
                        .setNegativeListener(new OnDialogClickListener() {
                            @Override
                            public void onClick() {
                                finish();
                            }

                        }).build();

            }

            else {


                // Any id other than PIN or PINV is treated as a failure; the dialog only informs
                // and leaves the current step showing so the user can retry.
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.errorColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(result)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.errorColor))
                        .setAnimation(AnimationType.POP)
                        .setCancelable(false)
                        .setIconAndVisibility(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),Visibility.Visible)
                        .setPositiveListener(new OnDialogClickListener() {
                            @Override
                            public void onClick() {


                            }
                        })
                        .setNegativeListener(new OnDialogClickListener() {
                            @Override
                            public void onClick() {
                            }

                        }).build();


            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }



    }
    /**
     * Back simply finishes this activity, whichever step is showing.
     */
    @Override
    public void onBackPressed() {

        finish();

    }

}
