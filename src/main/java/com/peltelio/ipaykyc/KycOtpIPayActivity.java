/*
 * Collects a one-time password for an Aadhaar, PAN and email check, submits it to the server, and
 * lets the user ask for a new one. onCreate reads the Aadhaar number, PAN, email, OTP reference
 * and hash from the intent extras and keeps them in fields for later requests. A submit tap runs
 * validateOtpInput and then submitOtp, which posts through KycResponseHandler. A resend tap runs
 * resendOtp, which posts through OtpResponseHandler. Both handlers call onResponse2 on this
 * activity with a status string that picks the dialog to show, and every answer closes the shared
 * progress dialog and clears the OTP field.
 */
package com.peltelio.ipaykyc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.fancydialog.AnimationType;
import com.peltelio.fancydialog.FancyAlertDialog;
import com.peltelio.fancydialog.OnDialogClickListener;
import com.peltelio.fancydialog.Visibility;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class KycOtpIPayActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    /**
     * Serves as the logcat tag and as the breadcrumb text logged to Crashlytics before each
     * recorded exception.
     */
    public static final String TAG = KycOtpIPayActivity.class.getSimpleName();
    /**
     * context and listener both point to this activity. listener is the callback target handed to
     * every request handler. context is used to build dialogs and is cast back to Activity to
     * finish the screen.
     */
    public Context context;
    public ResponseListener listener;
    public AppSession appSession;
    public AppConfig2 appConfig;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    /**
     * These start empty so that, when no extras are passed, the resend check in onClick fails and
     * nothing is sent. hash is never read here; it is only sent back unchanged with the OTP.
     */
    public String aadhaarNumber = "", hash = "";
    public EditText otpInput;
    public TextView errorText;
    public String panNumber = "";
    /**
     * Arrives as an extra and is returned as is by submitOtp, together with hash and the typed
     * OTP.
     */
    public String otpReferenceId = "";
    public String email = "";
    public BalanceListener balanceListener;
    public Toolbar toolbar;
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // An exception from either branch is caught here and sent to Crashlytics rather than
        // ending the activity.
        try {
        switch (v.getId()) {
            case R.id.btn_reg:
                // The request goes out only when the trimmed OTP is non-empty. Otherwise
                // validateOtpInput has already shown the error and focused the field.
                if (validateOtpInput()) {
                    submitOtp();
                }
                break;
            case R.id.otpresend:
                // Resend needs all three values the OTP request carries. If any of them is empty,
                // the tap does nothing and shows no message.
                if (aadhaarNumber.length() > 0 && panNumber.length() > 0 && email.length() > 0) {
                    resendOtp(aadhaarNumber, panNumber, email);
                }
                break;
        }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void focusAndShowKeyboard(View view) {
        // requestFocus returns false when the view cannot take focus, and then the keyboard mode
        // is left unchanged. ALWAYS_VISIBLE overrides the ALWAYS_HIDDEN mode set in onCreate, so
        // the keyboard opens over the empty field.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Validating form
     */
    public final boolean validateOtpInput() {
        try {
            // Only emptiness is checked. "  " trims to "" and fails. Any non-blank text, such as
            // "12a", passes and is sent to the server as typed, minus outer spaces.
            String otp = otpInput.getText().toString().trim();
            if (otp.length() < 1) {
               errorText.setText(getString(R.string.err_msg_otp));
               errorText.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(otpInput);
                return false;
            } else {
               // Hides an error message left over from an earlier failed attempt.
               errorText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // A failure while reading the field counts as invalid, so onClick skips submitOtp.
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen first opens. focusAndShowKeyboard switches it
        // on only after a failed validation.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kycipayotp);
        context = this;
        // Each handler stores this reference in sendRequest and later calls onResponse2 on it.
        listener = this;
        balanceListener = AppConfig.thirdListener;
        appSession = new AppSession(getApplicationContext());
        appConfig = new AppConfig2(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Neither the back button nor an outside tap closes it. It stays until onResponse2 calls
        // dismissProgress.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinatorabout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.kyc_otp));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context,R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        try {
            // A missing key yields null in place of the empty default. An extra of another type
            // makes its cast throw; the catch then leaves the fields not yet assigned at their
            // earlier values, and the screen still opens.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                aadhaarNumber = (String) extras.get("aadhaar");
                panNumber = (String) extras.get("pancard");
                email = (String) extras.get("email");
                otpReferenceId = (String) extras.get("otpReferenceID");
                hash = (String) extras.get("hash");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

      otpInput = findViewById(R.id.input_otp);
        errorText = findViewById(R.id.errorinputotp);

        // Both buttons share onClick, which tells them apart by view id.
        findViewById(R.id.otpresend).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
    }

    public final void submitOtp() {
        try {

            // When offline, only a dialog is shown and the spinner is never started, so there is
            // nothing to dismiss.
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // Shown before the request is queued, so it is up when the answer arrives.
                // onResponse2 dismisses it for every status.
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.otpReferenceIdKey, otpReferenceId);
                params.put(AppConfig.hashKey, hash);
                // The OTP is read from the field again and trimmed the same way as in
                // validateOtpInput, so the value sent matches the one that passed.
                params.put(AppConfig.otpKey, otpInput.getText().toString().trim());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The handler answers KYC_VALID for a usable body, ELSE for "null", "" or "[]",
                // and ERROR for HTTP failures. All of these reach onResponse2 below.
                KycResponseHandler.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.ipayKycValidateUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();

            }

        } catch (Exception e) {
            // The exception goes to Crashlytics. It reaches logcat only while
            // AppConfig.featureEnabled is true.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConfig.featureEnabled)
                Log.e(TAG, e.toString());
        }
    }

    /**
     * The parameters shadow the fields of the same names, and onClick passes those fields in.
     * Besides the three identity values, the request carries the session token and
     * appSession.getDeviceLocation().
     */
    public final void resendOtp(String aadhaarNumber, String panNumber, String email) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.emailKey, email);
                params.put(AppConfig.aadhaarNumberKey, aadhaarNumber);
                params.put(AppConfig.panCardKey, panNumber);
                params.put(AppConfig.latLongKey, appSession.getDeviceLocation());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // OtpResponseHandler forwards every successful body as UPDATE. onResponse2 then
                // parses it for status and statuscode.
                OtpResponseHandler.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.ipayKycInitiateUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConfig.featureEnabled)
                Log.e(TAG, e.toString());
        }
    }

    /**
     * Called after each UPDATE or KYC_VALID answer. It posts to AppConfig.verifyTokenUrl through
     * ProfileRequestManager with the user name, the literal "1", true and an empty map. No spinner is
     * shown, and because this activity is passed as listener, its answer also arrives in
     * onResponse2.
     */
    public final void refreshKycStatus() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                HashMap<String, String> params = new HashMap<>();
                ProfileRequestManager.getInstance(getApplicationContext()).sendRequest(listener, appSession.getUserName(), "1", true, AppConfig.verifyTokenUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showProgress() {
        // The guard keeps a second request from showing the same dialog again while the first is
        // pending. dismissProgress uses the same check in reverse.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResponse2(String transactionStatus, String message) {
        try {
            // Dismissing first means the spinner closes for every status, including ones the
            // switch ignores.
            dismissProgress();

            // UPDATE comes from OtpResponseHandler, KYC_VALID and ELSE come from
            // KycResponseHandler, and ERROR comes from either. FAILED, SUCCESS and any other value
            // fall to their own branches whatever sends them.
            switch (transactionStatus) {
                case "UPDATE":
                    // The refresh is sent before parsing, so it goes out even when the message is
                    // not JSON. In that case new JSONObject throws, the catch at the end reports
                    // it, and no dialog appears.
                    refreshKycStatus();
                    JSONObject jsonObject = new JSONObject(message);
                    // Absent keys keep empty strings, so a body of {} gives an amber dialog with
                    // an empty title and message.
                    String status = "";
                    if (jsonObject.has("status")) {
                        status = jsonObject.getString("status");
                    }

                    String statuscode = "";
                    if (jsonObject.has("statuscode")) {
                        statuscode = jsonObject.getString("statuscode");
                    }


                    // Example: {"statuscode":"TXN","status":"done"} gives a green dialog titled
                    // TXN with the text "done". Any other code, such as "ERR" or a missing one,
                    // gets the amber warning style.
                    if (statuscode.equals("TXN")) {
                         new FancyAlertDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(AppConfig.successColor))
                                .setTitle(statuscode)
                                .setMessage(status)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(AppConfig.successColor))
                                .setAnimation(AnimationType.POP).setCancelable(false)
                                .setIconAndVisibility(ContextCompat.getDrawable(context , R.drawable.ic_success), Visibility.Visible).setPositiveListener(new OnDialogClickListener() {
                                    // Both button handlers are empty, so after a resend the user
                                    // stays on this screen to enter the new OTP.
                                    @Override
                                    public void onClick() {

                                    }
                                }).setNegativeListener(new OnDialogClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                }).build();
                    } else {
                         new FancyAlertDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(AppConfig.amberColor))
                                .setTitle(statuscode)
                                .setMessage(status)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(AppConfig.amberColor))
                                .setAnimation(AnimationType.POP).setCancelable(false)
                                .setIconAndVisibility(ContextCompat.getDrawable(context , R.drawable.ic_warning_black_24dp), Visibility.Visible).setPositiveListener(new OnDialogClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                }).setNegativeListener(new OnDialogClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                }).build();
                    }

                    // Clears the previous OTP so it is not submitted again with the new reference.
                    otpInput.setText("");
                    break;
                case "KYC_VALID":
                    // As in UPDATE, the refresh is queued before the JSON is parsed.
                    refreshKycStatus();
                    JSONObject jsonObject3 = new JSONObject(message);
                    String status3 = "";
                    if (jsonObject3.has("status")) {
                        status3 = jsonObject3.getString("status");
                    }

                    String statuscode3 = "";
                    if (jsonObject3.has("statuscode")) {
                        statuscode3 = jsonObject3.getString("statuscode");
                    }


                    // Unlike UPDATE, both outcomes end the screen: either button finishes the
                    // activity, whether or not the code is TXN.
                    if (statuscode3.equals("TXN")) {

                         new FancyAlertDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(AppConfig.successColor))
                                .setTitle(statuscode3)
                                .setMessage(status3)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(AppConfig.successColor))
                                .setAnimation(AnimationType.POP).setCancelable(false)
                                .setIconAndVisibility(ContextCompat.getDrawable(context , R.drawable.ic_success), Visibility.Visible).setPositiveListener(new OnDialogClickListener() {
                                    // The cast holds because onCreate set context to this
                                    // activity.
                                    @Override
                                    public void onClick() {
                                        ((Activity)context).finish();
                                    }
                                }).setNegativeListener(new OnDialogClickListener() {
                                    @Override
                                    public void onClick() {
                                        ((Activity)context).finish();
                                    }
                                }).build();
                    } else {

                         new FancyAlertDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(AppConfig.amberColor))
                                .setTitle(statuscode3)
                                .setMessage(status3)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(AppConfig.amberColor))
                                .setAnimation(AnimationType.POP).setCancelable(false)
                                .setIconAndVisibility(ContextCompat.getDrawable(context , R.drawable.ic_warning_black_24dp), Visibility.Visible).setPositiveListener(new OnDialogClickListener() {
                                    @Override
                                    public void onClick() {
                                        ((Activity)context).finish();
                                    }
                                }).setNegativeListener(new OnDialogClickListener() {
                                    @Override
                                    public void onClick() {
                                        ((Activity)context).finish();
                                    }
                                }).build();
                    }

                    otpInput.setText("");
                    break;
                // Nothing is shown for this status; control goes straight to the shared clear
                // after the switch.
                case "SUCCESS":
                    break;
                case "FAILED":

                     // The literal status FAILED becomes the title, and the message is shown
                     // unparsed in the error colour with the failed icon.
                     new FancyAlertDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConfig.errorColor))
                            .setTitle(transactionStatus)
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConfig.errorColor))
                            .setAnimation(AnimationType.POP).setCancelable(false)
                            .setIconAndVisibility(ContextCompat.getDrawable(context , R.drawable.ic_failed), Visibility.Visible).setPositiveListener(new OnDialogClickListener() {
                                @Override
                                public void onClick() {

                                }
                            }).setNegativeListener(new OnDialogClickListener() {
                                @Override
                                public void onClick() {

                                }
                            }).build();
                    break;
                case "ERROR":

                     // The message is one of the AppConfig texts the handlers pick by HTTP code
                     // (for example, 503 gives maintenanceMessage) or the fixed text from a
                     // handler's catch block.
                     new FancyAlertDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConfig.amberColor))
                            .setTitle(getString(R.string.oops))
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConfig.amberColor))
                            .setAnimation(AnimationType.POP).setCancelable(false)
                            .setIconAndVisibility(ContextCompat.getDrawable(context , R.drawable.ic_warning_black_24dp), Visibility.Visible).setPositiveListener(new OnDialogClickListener() {
                                @Override
                                public void onClick() {

                                }
                            }).setNegativeListener(new OnDialogClickListener() {
                                @Override
                                public void onClick() {

                                }
                            }).build();
                    break;
                default:

                     // Handles unlisted statuses such as ELSE, which KycResponseHandler sends with
                     // "Server not Responding!" for an empty, "null" or "[]" body. The text
                     // appears under the generic oops title.
                     new FancyAlertDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConfig.amberColor))
                            .setTitle(getString(R.string.oops))
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConfig.amberColor))
                            .setAnimation(AnimationType.POP).setCancelable(false)
                            .setIconAndVisibility(ContextCompat.getDrawable(context , R.drawable.ic_warning_black_24dp), Visibility.Visible).setPositiveListener(new OnDialogClickListener() {
                                @Override
                                public void onClick() {

                                }
                            }).setNegativeListener(new OnDialogClickListener() {
                                @Override
                                public void onClick() {

                                }
                            }).build();
                    break;

            }
            // Runs after every branch that did not throw, so the field is empty after any handled
            // answer.
            otpInput.setText("");
        } catch (Exception e) {
            // JSON or dialog failures end here. By then the progress dialog was already dismissed
            // at the top of the method.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
