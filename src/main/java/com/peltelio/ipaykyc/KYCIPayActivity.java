/*
 * Collects PAN, Aadhaar and email for a KYC request, validates them, and posts them with the
 * session token and stored device location; a successful reply opens the OTP screen. Text watchers
 * re-check fields as the user types, and the register button runs the validators before
 * submitting. Location work runs alongside: onCreate binds to LocationUpdatesService, asks for
 * fine-location permission and checks device location settings. Request codes 34 and 100 tie those
 * asks to onRequestPermissionsResult and onActivityResult. The service reference is shared state
 * that is only set while the service is bound.
 */
package com.peltelio.ipaykyc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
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
import com.peltelio.service.LocationUpdatesService;
import com.peltelio.utilities.ValidationUtils;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class KYCIPayActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Used both as the Log tag and as the message sent to Crashlytics before each recorded
     * exception.
     */
    public static final String TAG = KYCIPayActivity.class.getSimpleName();
    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can inflate
        // vector drawables referenced from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Set to this activity in onCreate; onResponse2 casts it back to Activity to start the OTP
     * screen and set its transition.
     */
    public Context context;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public TextView numberError, panError, aadhaarError,emailError;
    public EditText numberInput, panInput, aadhaarInput,emailInput;
    public AppSession appSession;
    public AppConfig2 appConfig;
    /**
     * Made non-cancelable in onCreate; shown just before the KYC request is sent and dismissed
     * first thing in onResponse2.
     */
    public ProgressDialog progressDialog;
    /**
     * Always this activity; it is handed to the request sender as the listener for the reply.
     */
    public ResponseListener callback;
    public BalanceListener listener;
    public SettingsClient locationClient;
    /**
     * Inside startLocationUpdates a local LocationRequest with the same name shadows this field,
     * which is why that method writes this.locationRequest.
     */
    public LocationSettingsRequest locationRequest;
    /**
     * Null until onServiceConnected runs. Calls to requestLocationUpdates on it throw if binding
     * has not finished, and every caller catches that and logs it.
     */
    public LocationUpdatesService locationService = null;
    // Tracks the bound state of the service.
    public boolean bound = false;

    // Defines callbacks for service binding, passed to bindService()
    public final ServiceConnection serviceConnection = new ServiceConnection()
    {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to LocationUpdatesService, cast the IBinder and get LocationUpdatesService instance
            LocationUpdatesService.LocationBinder binder = (LocationUpdatesService.LocationBinder) service;
            // Binding is asynchronous, so this runs some time after bindService in onCreate; until
            // then locationService stays null.
            locationService = binder.getService();
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Android calls this when the connection is lost unexpectedly, not when unbindService
            // is called, so onStop clears the bound flag itself.
            locationService = null;
            bound = false;
        }
    };

    /**
     * The checks run on the trimmed text in order and the first failure wins: empty, then
     * ValidationUtils.isValidAadhaar, then length under 12. For example, 11 characters that pass
     * isValidAadhaar still fail the third check with the same message, and in that branch focus is
     * not moved. The error is hidden and true is returned only when all three pass.
     */
    public final boolean validateAadhaar() {
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarError.setText(getString(R.string.err_msg_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            focusView(aadhaarInput);
            return false;
        } else if (!ValidationUtils.isValidAadhaar(aadhaarInput.getText().toString().trim())) {
            aadhaarError.setText(getString(R.string.err_msg_v_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            focusView(aadhaarInput);
            return false;
        } else if (aadhaarInput.getText().toString().trim().length() < 12) {
            aadhaarError.setText(getString(R.string.err_msg_v_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            return false;
        } else {
            aadhaarError.setVisibility(View.GONE);
            return true;
        }
    }
   /**
    * Empty input and a failed pattern match share one message. Any exception while reading the
    * field is logged and the method returns false, so a failure never counts as valid.
    */
   public final boolean validateEmail() {
        try {
            String e = emailInput.getText().toString().trim();
            if (e.isEmpty() || !isValidEmail(e)) {
                emailError.setText(getString(R.string.err_v_msg_email));
                emailError.setVisibility(View.VISIBLE);
                focusView(emailInput);
                return false;
            } else {
                emailError.setVisibility(View.GONE);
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
     * Only the trimmed length is tested: 0 gives the required message, 1 to 9 the invalid message,
     * and 10 or more passes, with no upper bound or digit check. For example, a 9-character value
     * fails and a 10-character value passes. Only InputWatcher calls this; onClick does not.
     */
    public final boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_numberp));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() <= 9) {
                numberError.setText(getString(R.string.err_v_msg_numberp));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            }else {
                numberError.setVisibility(View.GONE);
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
     * Same shape as validateAadhaar but with only two checks: empty, then
     * ValidationUtils.isValidPan on the trimmed text.
     */
    public final boolean validatePan() {
        if (panInput.getText().toString().trim().length() < 1) {
            panError.setText(getString(R.string.err_msg_pan));
            panError.setVisibility(View.VISIBLE);
            focusView(panInput);
            return false;
        } else if (!ValidationUtils.isValidPan(panInput.getText().toString().trim())) {
            panError.setText(getString(R.string.err_msg_v_pan));
            panError.setVisibility(View.VISIBLE);
            focusView(panInput);
            return false;
        } else {
            panError.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * One instance is attached to each input. It keeps the view it was built for, so
     * afterTextChanged can pick a validator by view id.
     */
    public class InputWatcher implements TextWatcher {
        public View view;

        public InputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs after every edit. It validates only non-empty fields, so clearing a field hides its
         * error instead of showing the required message; that message appears only when onClick
         * validates. Exceptions are recorded and never reach the text framework.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                switch (view.getId()) {
                    case R.id.input_aadhaar:
                        if (!aadhaarInput.getText().toString().trim().isEmpty()) {
                            validateAadhaar();
                        }
                        else
                            aadhaarError.setVisibility(View.GONE);
                        break;

                    case R.id.input_pancard:
                        if (!panInput.getText().toString().trim().isEmpty()) {
                            validatePan();
                        }
                        else
                            panError.setVisibility(View.GONE);
                        break;
                    case R.id.input_number:
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        }
                        else
                            numberError.setVisibility(View.GONE);
                        break;
                    case R.id.input_email:
                        if (!emailInput.getText().toString().trim().isEmpty()) {
                            validateEmail();
                        } else
                            emailError.setVisibility(View.GONE);
                        break;
                    default:

                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);

            }
        }
    }

    /**
     * Only request code 100, raised by startResolutionForResult in startLocationUpdates, is
     * handled, and only RESULT_OK acts on it. If the user declines the location dialog, nothing
     * happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case 100:
                switch (resultCode) {
                    case RESULT_OK:
                        try {
                            // If the service has not connected yet, locationService is null, and
                            // the resulting exception is logged rather than crashing the activity.
                            locationService.requestLocationUpdates();
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        break;
                }
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(final View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_reg:
                    // The && operators short-circuit, so only the first failing field, in the
                    // order PAN, Aadhaar, email, shows its error and takes focus. The number field
                    // is not part of this check.
                    if (validatePan() && validateAadhaar() && validateEmail()) {
                        // Location updates are requested only while the service is connected;
                        // the registration is sent either way.
                        if (locationService != null)
                            locationService.requestLocationUpdates();
                        submitRegistration();
                    }
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView later switches the window to always-visible when a
        // validator moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kycipay);
        context = KYCIPayActivity.this;
        callback = this;
        // Reads the shared listener from AppConfig once, at creation.
        listener = AppConfig.thirdListener;
        appSession = new AppSession(getApplicationContext());
        appConfig = new AppConfig2(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinatorabout);
        // Set up custom toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.kyc_otp));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KYCIPayActivity.this.onBackPressed();
            }
        });
        numberError = findViewById(R.id.errorinputNumber);
        panError = findViewById(R.id.errorinputpancard);
        aadhaarError = findViewById(R.id.errorinputaadhaar);
        emailError = findViewById(R.id.errorinputEmail);
        numberInput =findViewById(R.id.input_number);
        // The number field is disabled and prefilled from the session user name, so only setText
        // in code can change it.
        numberInput.setCursorVisible(false);
        numberInput.setEnabled(false);
        numberInput.setText(appSession.getUserName());
        panInput = findViewById(R.id.input_pancard);
        panInput.setText(appSession.getPanCard());
        aadhaarInput =findViewById(R.id.input_aadhaar);
        aadhaarInput.setText(appSession.getAadhaarNumberCached());
        emailInput =findViewById(R.id.input_email);
        emailInput.setText(appSession.getUserEmail());
        // Watchers are attached after every field is prefilled, so the stored values do not
        // trigger validation messages when the screen opens.
        numberInput.addTextChangedListener(new InputWatcher(numberInput));
        panInput.addTextChangedListener(new InputWatcher(panInput));
        aadhaarInput.addTextChangedListener(new InputWatcher(aadhaarInput));
        emailInput.addTextChangedListener(new InputWatcher(emailInput));
        findViewById(R.id.btn_reg).setOnClickListener(this);
        Intent intent=new Intent(this, LocationUpdatesService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The connection arrives later
        // through serviceConnection, not before this method returns.
        bound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Without permission, the flow continues in onRequestPermissionsResult. With permission,
        // the settings check runs only when AppConfig2.isGpsEnabled reports false, so no settings
        // dialog appears when it reports true.
        if (!hasLocationPermission()) {
            requestLocationPermission();
        } else {
            if(!AppConfig2.isGpsEnabled(context))
                startLocationUpdates();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Diagnostic logging here and below is gated on AppConfig.featureEnabled.
        if(AppConfig.featureEnabled)
            Log.e(TAG, "onRequestPermissionResult");

        // 34 is the code both branches of requestLocationPermission use, so results for other
        // requests are ignored.
        if (requestCode == 34) {
            // An empty result array means the dialog was interrupted. In that case nothing is
            // requested again and no message is shown.
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if(AppConfig.featureEnabled)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The same gated settings check as in onCreate, now that permission has been
                // granted.
                if (!AppConfig2.isGpsEnabled(context))
                    startLocationUpdates();

            } else {
                // Permission denied.

                // Notify the user via a SnackBar that they have rejected a core permission and
                // offer a way to the app settings.
                Snackbar.make(findViewById(R.id.coordinator2),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package URI is built from a fixed package name rather than
                                // from getPackageName(), so the settings screen always opens for
                                // that name.
                                Uri uri = Uri.fromParts("package", "com.peltelio", null);
                                intent.setData(uri);
                                // NEW_TASK is set because the settings screen belongs to another
                                // app.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public void onStop() {
        // Unbinds only when the flag says bound and then clears it, so a second onStop does not
        // call unbindService on a connection that is no longer registered; Android throws in that
        // case.
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
            locationService = null;
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!bound)
            bound = bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only fine location is checked; coarse-only permission counts as not granted.
     */
    public final boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Guarded so that calling it when the dialog is not showing has no effect.
     */
    public final void dismissProgress(){
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The keyboard mode changes only when requestFocus succeeds; a field that cannot take focus
     * leaves the window hidden-keyboard mode from onCreate in place.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Both branches request the permission with code 34. The first waits for the user to tap the
     * Snackbar action, so until then no result arrives.
     */
    public final void requestLocationPermission() {
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            Snackbar.make(findViewById(R.id.coordinator2),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(KYCIPayActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    34);
                        }
                    })
                    .show();
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and ticked the 'Don't ask again' checkbox.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    /**
     * Guarded so repeated calls never stack a second show on an already visible dialog.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Static and free of views. An empty or null string returns false before the Android email
     * pattern is applied.
     */
    public static boolean isValidEmail(String target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

   /**
    * Builds a high-accuracy location request, wraps it in a settings request and asks the settings
    * client whether the device meets it. The answer arrives asynchronously through the listeners,
    * which are tied to this activity's lifecycle because the activity is passed in.
    */
   public final void startLocationUpdates() {
        // Begin by checking if the device has the necessary location settings.
        locationClient = LocationServices.getSettingsClient(context);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The settings check needs the location request wrapped in a LocationSettingsRequest; the
        // built result is also kept in the field.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        this.locationRequest =  builder.build();
        try {
            Task<LocationSettingsResponse> task = locationClient.checkLocationSettings(this.locationRequest);
            task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(final LocationSettingsResponse locationSettingsResponse) {
                    // Location settings are satisfied; nothing else to do here.
                }})
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The failure is cast to ApiException to read its status code.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                // Only RESOLUTION_REQUIRED is handled; the system dialog's result
                                // returns through onActivityResult with code 100. Other status
                                // codes end with no action, and a failure to send the resolution
                                // intent is ignored.
                                case CommonStatusCodes.RESOLUTION_REQUIRED:
                                    // *** GPS settings are not satisfied, but a dialogue can be shown to the user (user prompt) ****
                                    try {
                                        ((ResolvableApiException) e).startResolutionForResult(KYCIPayActivity.this, 100);
                                    } catch (IntentSender.SendIntentException sendEx) {
                                        sendEx.printStackTrace();
                                        FirebaseCrashlytics.getInstance().log(TAG);
                                        FirebaseCrashlytics.getInstance().recordException(sendEx);
                                    }
                                    break;
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    /**
     * Sends the KYC request only when NetworkUtils reports a network; otherwise it shows an alert
     * and sends nothing. The progress dialog appears before the send and is dismissed when the
     * reply reaches onResponse2.
     */
    public final void submitRegistration() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // Field values are trimmed the same way the validators trimmed them. Token and
                // location come from AppSession, and every key name comes from AppConfig.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.emailKey, emailInput.getText().toString().trim());
                params.put(AppConfig.aadhaarNumberKey, aadhaarInput.getText().toString().trim());
                params.put(AppConfig.panCardKey, panInput.getText().toString().trim());
                params.put(AppConfig.latLongKey,appSession.getDeviceLocation());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                // Passes this activity as the ResponseListener, so the reply comes back as a type
                // string plus the raw body.
                OtpResponseHandler.getInstance(getApplicationContext()).sendRequest(callback, AppConfig.ipayKycInitiateUrl, params);
            } else {
                // Shown instead of sending; the progress dialog was never opened on this path.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Logged to Crashlytics; the stack trace is printed only when featureEnabled is on.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            if(AppConfig.featureEnabled)
                Log.e(TAG, e.toString());
        }
    }
    /**
     * Sorts the reply by type first. UPDATE carries a JSON body that decides between the OTP
     * screen and a warning. SUCCESS does nothing. FAILED, ERROR and any other type show the raw
     * body in a dialog.
     */
    @Override
    public void onResponse2(String type, String response) {
        try {
            // Dismissed before any branch, so the spinner goes away even when parsing fails below.
            dismissProgress();
            // equals is called on type, so a null type throws and ends up in the catch at the
            // bottom.
            if (type.equals("UPDATE")){
                String aadhaarNumber = "",otpReferenceId = "",message  = "",hash = "";
                String statusCode = "", ipayUuid = "", orderId = "", environment = "", timestamp = "";
                JSONObject jsonObject = new JSONObject(response);
                // Each key is optional. A missing key leaves its value as an empty string, so a
                // body without statuscode is treated as non-TXN and the dialog gets an empty
                // title.
                if (jsonObject.has("status")) {
                    message = jsonObject.getString("status");
                }

                if (jsonObject.has("statuscode"))
                    statusCode = jsonObject.getString("statuscode");

                if (jsonObject.has("timestamp"))
                    timestamp = jsonObject.getString("timestamp");

                if (jsonObject.has("ipay_uuid"))
                    ipayUuid = jsonObject.getString("ipay_uuid");

                if (jsonObject.has("orderid"))
                    orderId = jsonObject.getString("orderid");

                if (jsonObject.has("environment"))
                    environment = jsonObject.getString("environment");

                // Only the exact string TXN counts as success. A TXN reply without a data object
                // does nothing further, leaving the user on this screen with the spinner gone.
                if (statusCode.equals("TXN")){
                    if (jsonObject.has("data")){
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("aadhaar"))
                            aadhaarNumber = data.getString("aadhaar");
                        if (data.has("otpReferenceID"))
                            otpReferenceId = data.getString("otpReferenceID");

                        if (data.has("hash"))
                            hash = data.getString("hash");
                        // The next screen receives the form's own Aadhaar, PAN and email values,
                        // not the Aadhaar echoed in data, along with the server's otpReferenceID
                        // and hash. Any of these may be empty if data lacked the key.
                        Intent intent = new Intent(context, KycOtpIPayActivity.class);
                        intent.putExtra("aadhaar", aadhaarInput.getText().toString().trim());
                        intent.putExtra("pancard", panInput.getText().toString().trim());
                        intent.putExtra("email", emailInput.getText().toString().trim());
                        intent.putExtra("otpReferenceID", otpReferenceId);
                        intent.putExtra("hash", hash);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                }else {
                    // Title and message come from the reply's statuscode and status fields. Both
                    // buttons have empty listeners, so either one only closes the dialog.
                    new FancyAlertDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConfig.amberColor))
                            .setTitle(statusCode)
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConfig.amberColor))
                            .setAnimation(AnimationType.POP)
                            .setCancelable(false)
                            .setIconAndVisibility(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), Visibility.Visible)
                            .setPositiveListener(new OnDialogClickListener() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .setNegativeListener(new OnDialogClickListener() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .build();
                }

            }else {
                // SUCCESS needs no action here. FAILED gets an error-colored dialog titled with
                // the type. ERROR and every unrecognised type get the same amber dialog with a
                // generic title.
                if (!type.equals("SUCCESS")) {
                    if (type.equals("FAILED")) {
                        new FancyAlertDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(AppConfig.errorColor))
                                .setTitle(type)
                                .setMessage(response)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(AppConfig.errorColor))
                                .setAnimation(AnimationType.POP)
                                .setCancelable(false)
                                .setIconAndVisibility(ContextCompat.getDrawable(context, R.drawable.ic_failed), Visibility.Visible)
                                .setPositiveListener(new OnDialogClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                })
                                .setNegativeListener(new OnDialogClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                })
                                .build();
                    } else if (type.equals("ERROR")) {

                        new FancyAlertDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(AppConfig.amberColor))
                                .setTitle(getString(R.string.oops))
                                .setMessage(response)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(AppConfig.amberColor))
                                .setAnimation(AnimationType.POP)
                                .setCancelable(false)
                                .setIconAndVisibility(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), Visibility.Visible)
                                .setPositiveListener(new OnDialogClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                })
                                .setNegativeListener(new OnDialogClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                })
                                .build();
                    } else {

                        new FancyAlertDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(AppConfig.amberColor))
                                .setTitle(getString(R.string.oops))
                                .setMessage(response)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(AppConfig.amberColor))
                                .setAnimation(AnimationType.POP)
                                .setCancelable(false)
                                .setIconAndVisibility(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), Visibility.Visible)
                                .setPositiveListener(new OnDialogClickListener() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                                .setNegativeListener(new OnDialogClickListener() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                                .build();
                    }
                }
            }
        }catch (Exception e) {
            // Malformed JSON in an UPDATE reply lands here, so the user sees no dialog, only the
            // dismissed spinner.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
