/*
 * Runs the screen where a user enters a customer number to start a money transfer. onCreate shows
 * the notice marquee and the wallet balance from AppSession, asks the settings endpoint for a
 * balance refresh, binds to LocationUpdatesService and asks for fine location permission and
 * location settings. The validate button needs permission, a customer number of at least 10
 * trimmed characters and GPS turned on; it then starts location updates, saves the number in the
 * session and requests the beneficiary list. Results come back through onResponse2 and onRecharge
 * on this same instance. The progress dialog is shown before the beneficiary request and hidden in
 * onResponse2, and locationService and bound are set only by serviceConnection.
 */
package com.peltelio.clare.clareactivity;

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
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.clare.clareimps.BeneficiaryListRequester;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.fancydialog.AnimationType;
import com.peltelio.fancydialog.FancyAlertDialog;
import com.peltelio.fancydialog.OnDialogClickListener;
import com.peltelio.fancydialog.Visibility;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.requestmanager.SettingsRequestManager;
import com.peltelio.service.LocationUpdatesService;
import com.peltelio.utils.AppDataLists;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as its own click, response and balance listener, so the request managers and AppConfig
 * call straight back into this activity.
 */
public class ClareMoneyActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, BalanceListener {
    /**
     * Used as the key passed to the Crashlytics call in every catch block, and as the log tag.
     */
    public static final String TAG =ClareMoneyActivity.class.getSimpleName();
    public Context context;
    public ProgressDialog progressDialog;
    public TextView messageText,balanceText;
    public TextInputLayout inputLayout;
    public EditText customerNumberField;
    public AppSession appSession;
    public AppConfig2 appConfig;
    public Toolbar toolbar;
    /**
     * Stays null until serviceConnection reports the service as connected, and becomes null again
     * when it disconnects.
     */
    public LocationUpdatesService locationService = null;
    /**
     * Set true only in onServiceConnected, so onStop unbinds only while a binding is live.
     */
    public boolean bound=false;
    /**
     * locationClient and settingsRequest are rebuilt on every call to startLocationUpdates.
     */
    public SettingsClient locationClient;
    public LocationSettingsRequest settingsRequest;
    public CoordinatorLayout coordinatorLayout;
    /**
     * balanceListener and responseListener both point at this activity and are set in onCreate
     * before loadBalance sends its first request.
     */
    public BalanceListener balanceListener;
    public TextView marqueeText;
    public ResponseListener responseListener;

    @Override
    public void onClick(View v) {
        try {
            // Only the validate button is handled, and any other view id falls through with no
            // effect.
            switch (v.getId()) {
                case R.id.validate:
                    try {
                        // validateCustomerNumber runs before the GPS check, so a bad number shows
                        // its error even when GPS is off. Example: "12345" with GPS off fails
                        // validation and shows the error, then the else-if branch starts the
                        // location settings check.
                        if (checkLocationPermission()) {
                            if (validateCustomerNumber() && AppConfig2.isGpsEnabled(context)) {
                                locationService.requestLocationUpdates();
                                // The session keeps the same trimmed value that is sent in the
                                // request.
                                appSession.setCustomer(customerNumberField.getText().toString().trim());
                                submitRecharge(customerNumberField.getText().toString().trim());
                                // The field is cleared right after dispatch, because the request
                                // already holds the number.
                                customerNumberField.setText("");
                            } else if (!AppConfig2.isGpsEnabled(context)) {
                                startLocationUpdates();
                            }
                        } else {
                            // The negative action does nothing, so the user stays on the screen
                            // without submitting.
                            new FancyAlertDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(AppConfig.whiteColor))
                                    .setTitle(getString(R.string.location_permission))
                                    .setMessage(getString(R.string.location_des))
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                                    .setPositiveText(getResources().getString(R.string.grant_permission))
                                    .setPositiveColor(Color.parseColor(AppConfig.successColor))
                                    .setAnimation(AnimationType.POP)
                                    .setCancelable(false)
                                    .setIconAndVisibility(ContextCompat.getDrawable(context, R.drawable.location), Visibility.Visible)
                                    .setPositiveListener(new OnDialogClickListener() {
                                        @Override
                                        public void onClick() {
                                            // Permission is checked again at click time because it
                                            // may have changed since the dialog was built.
                                            if (!checkLocationPermission()) {
                                                requestLocationPermission();
                                            } else if (!AppConfig2.isGpsEnabled(context)) {
                                                startLocationUpdates();
                                            }
                                        }
                                    })
                                    .setNegativeListener(new OnDialogClickListener() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .build();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the layout is inflated so the keyboard does not open on the customer field by
        // itself; focusInput switches it to visible later.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clare);

        // context and the listener fields must be assigned before loadBalance at the end of
        // onCreate passes responseListener to the request manager.
        context = this;
        responseListener=this;
        balanceListener = this;
        appSession = new AppSession(context);
        appConfig = new AppConfig2(context);
        // The assignment goes through the class name, so the field is static and the most recently
        // created instance of this screen receives these callbacks.
        AppConfig.kycListener = balanceListener;
        progressDialog = new ProgressDialog(context);
        // Cannot be cancelled, so the user waits until hideProgress runs in onResponse2.
        progressDialog.setCancelable(false);
        toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle(AppDataLists.clareModel.getName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinatorLayout =  findViewById(R.id.coordinator);
        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(appSession.buildNoticeHtml()));
        marqueeText.setSelected(true);
        inputLayout =  findViewById(R.id.input_layout_customernumber);
        customerNumberField =  findViewById(R.id.customer_no);
        balanceText =  findViewById(R.id.dmr);
        // The flag is compared as the string "true". The stored balance string goes through
        // Double, so "250" is shown as "250.0" after the label and symbol.
        if(appSession.getSeparateDmrBalance().equals("true")) {
            balanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(appSession.getDmrUserBalance()).toString());
        }else{
            balanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
        }
        messageText =  findViewById(R.id.text);

        messageText.setText(AppDataLists.clareModel.getDisplaymessage());
        // The refreshed balance arrives later through the listener callbacks, not as a return
        // value.
        loadBalance();
        // Same permission dialog as in onClick. If permission is already granted but GPS is off,
        // the settings check starts right away.
        if (!checkLocationPermission()) {
            new FancyAlertDialog.Builder(context)
                    .setBackgroundColor(Color.parseColor(AppConfig.whiteColor))
                    .setTitle(getString(R.string.location_permission))
                    .setMessage(getString(R.string.location_des))
                    .setNegativeText(getResources().getString(R.string.cancel))
                    .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                    .setPositiveText(getResources().getString(R.string.grant_permission))
                    .setPositiveColor(Color.parseColor(AppConfig.successColor))
                    .setAnimation(AnimationType.POP)
                    .setCancelable(false)
                    .setIconAndVisibility(ContextCompat.getDrawable(context, R.drawable.location), Visibility.Visible)
                    .setPositiveListener(new OnDialogClickListener() {
                        @Override
                        public void onClick() {
                            if (!checkLocationPermission()) {
                                requestLocationPermission();
                            } else if (!AppConfig2.isGpsEnabled(context)) {
                                startLocationUpdates();
                            }
                        }
                    })
                    .setNegativeListener(new OnDialogClickListener() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .build();
        }else{
            if (!AppConfig2.isGpsEnabled(context)) {
                startLocationUpdates();
            }
        }
        // The click listener is attached last, after every field it uses has been set.
        findViewById(R.id.validate).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 100 is handled, which is the code passed to startResolutionForResult in
        // startLocationUpdates.
        switch (requestCode) {
            case 100:
                try {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            // The user accepted the settings change, so updates can start on the
                            // bound service.
                            locationService.requestLocationUpdates();
                            break;
                        case Activity.RESULT_CANCELED:
                            // On cancel with GPS still off, the settings check runs again and
                            // shows the resolution dialog again.
                            if (!AppConfig2.isGpsEnabled(context)) {
                                startLocationUpdates();
                            }
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                break;
        }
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
        // BIND_AUTO_CREATE creates the service if needed. The connection is asynchronous, so
        // locationService is still null when onStart returns.
        if (!bound) {
            bindService(new Intent(this, LocationUpdatesService.class),
                    serviceConnection, this.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.featureEnabled)
            Log.e(TAG, "onRequestPermissionResult");
        // 34 is the request code used by requestLocationPermission.
        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.featureEnabled)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                if (!AppConfig2.isGpsEnabled(context)) {
                    startLocationUpdates();
                }
            } else {
                // Permission denied.
                // Notify the user via a SnackBar that they have rejected a core permission for the
                // app, with an action that opens the app settings.
                Snackbar.make(findViewById(R.id.coordinator),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        intent.setAction(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package name is written out literally, not read from the context.
                        Uri uri = Uri.fromParts("package",
                                "com.peltelio", null);
                        intent.setData(uri);
                        // NEW_TASK opens the settings screen as a separate task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();
            }
        }
    }

    /**
     * True only for fine location, so a grant of coarse location alone counts as not granted.
     */
    public final boolean checkLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public final void requestLocationPermission() {
        // Request permission. It's possible this can be auto answered if device policy
        // sets the permission in a given state or the user denied the request
        // previously and ticked the 'Don't ask again' checkbox.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The answer comes back in onRequestPermissionsResult with request code 34.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 34);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 34);
        }
    }

    @Override
    public void onStop() {
        // Calling unbindService on a connection that is not bound throws IllegalArgumentException,
        // so the flag guards the call.
        if (bound) {
            // Unbind from the service.
            unbindService(serviceConnection);
            bound = false;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (AppConfig.kycListener == balanceListener) {
            AppConfig.kycListener = null;
        }
        super.onDestroy();
    }

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because this connection is only bound to LocationUpdatesService,
            // whose binder is a LocationBinder.
            LocationUpdatesService.LocationBinder binder = (LocationUpdatesService.LocationBinder) service;
            locationService = binder.getService();
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service's process stops unexpectedly, not when
            // unbindService is called, which is why onStop resets bound itself.
            locationService = null;
            bound = false;
        }
    };

    public final void showProgress() {
        // The isShowing guard stops a repeated call from showing the dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    public final void startLocationUpdates() {
        // Builds a settings check from a single location request. The request is only used to ask
        // whether the device's settings are good enough, not to receive locations.
        locationClient = LocationServices.getSettingsClient(context);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(100);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
        try {
            // The check is asynchronous. Because the listeners are scoped to this activity, Play
            // services removes them when the activity stops.
            Task<LocationSettingsResponse> locationresponse = locationClient.checkLocationSettings(settingsRequest);
            locationresponse
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        @SuppressLint("MissingPermission")
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            // All location settings are satisfied.
                            locationService.requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Only RESOLUTION_REQUIRED gets a response. Any other status code ends
                            // the check with nothing shown to the user.
                            int statusCode = ((ApiException) e)
                                    .getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        // Show the dialog by calling
                                        // startResolutionForResult(), and check the
                                        // result in onActivityResult().
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // Shows the system dialog for turning on location, and its
                                        // result returns to onActivityResult with code 100.
                                        rae.startResolutionForResult(ClareMoneyActivity.this, 100);
                                    } catch (IntentSender.SendIntentException sie) {
                                        sie.printStackTrace();
                                        FirebaseCrashlytics.getInstance().log(TAG);
                                        FirebaseCrashlytics.getInstance().recordException(sie);
                                    }
                                    break;
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void hideProgress() {
        // dismiss is called only while the dialog is visible, so calling this with nothing shown
        // does nothing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Sends the API token, the customer number under the transferer key, and the JSON format flag
     * to the beneficiaries URL. The progress dialog opens first and stays up until onResponse2.
     */
    public final void submitRecharge(String cusNo) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.transfererKey, cusNo);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                BeneficiaryListRequester.getInstance(context).sendRequest(responseListener, AppConfig.dmtBeneficiariesUrl, params);

            } else {
                // When offline, only the network alert is shown. No progress dialog appears and no
                // request is sent.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends only the format flag to the settings URL and shows no progress dialog. Its reply
     * reaches the same listener methods, and hideProgress there does nothing when no dialog is
     * showing.
     */
    public final void loadBalance() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                SettingsRequestManager.getInstance(context).request(responseListener, AppConfig.settingsUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Unlike the other catch blocks, this one reports to Crashlytics without printing the
            // stack trace.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRecharge(AppSession session, RechargeBean rechargeBean, String message, String messageText) {
        try {
        if (session != null && rechargeBean != null) {
            if(session.getSeparateDmrBalance().equals("true"))
                balanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());
            else
                balanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
        } else {
            if(appSession.getSeparateDmrBalance().equals("true"))
                balanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(appSession.getDmrUserBalance()).toString());
            else
                balanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
        }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse2(String type,String message) {
        try {
            // The dialog is hidden before any branch runs, so every outcome closes it, including
            // one that throws.
            hideProgress();
            if(type.equals("DMR")) {
                // Clears the static AppConfig.sslEnabled flag. The balance text here has no wallet
                // label and always uses the DMR balance, whatever the separate-balance flag says.
                AppConfig.sslEnabled=false;
                balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getDmrUserBalance()).toString());
            }else if(type.equals("BENE")){
                startActivity(new Intent(context, MoneyIconTextTabsActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }else if(type.equals("ERROR")){
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }else{
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        }catch (Exception e){
             FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    public final void focusInput(View view){
        // The keyboard is switched to visible only when the view actually takes focus.
        if(view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checks the trimmed length only, so any characters count. Example: "" gives the empty-number
     * error, "98765" (length 5) gives the second error, and "9876543210" (length 10) passes.
     */
    public final boolean validateCustomerNumber() {
        try {
            if (customerNumberField.getText().toString().trim().length() < 1) {
                inputLayout.setError(getString(R.string.err_msg_cust_number));
                focusInput(customerNumberField);
                return false;
            } else if (customerNumberField.getText().toString().trim().length() <=9) {
                inputLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusInput(customerNumberField);
                return false;
            } else {
                // Clears an error left on the layout by an earlier failed attempt.
                inputLayout.setErrorEnabled(false);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only when something above throws, and returning false then blocks submission.
        return false;
    }

}
