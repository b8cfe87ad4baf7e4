/*
 * Login screen that checks a user id and password, sends them with device details through
 * ProfileRequestManager, and routes the user by the status passed back to onResponse2: to the OTP
 * screen, the profile screen or the main screen. At creation it either fills AppSession from
 * Firebase Remote Config, keeping the login, forgot and register buttons disabled until the URLs
 * are present, or asks SettingsRequestManager for app settings straight away. It also binds
 * LocationUpdatesService, asks for fine location and, on newer Android, notification permission,
 * and checks the device location settings. The bound service reference, the session and the
 * rememberMe and passwordVisible flags are shared across the callbacks, so a login needs the
 * service connection to have arrived first.
 */
package com.peltelio.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.OTPBean;
import com.peltelio.requestmanager.ProfileRequestManager;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click listener and as the ResponseListener handed to both request managers, so
 * login and settings replies come back to this instance.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    final static String TAG = LoginActivity.class.getSimpleName();
    private AppSession session;

    /**
     * Set to this in onCreate and passed to ProfileRequestManager and SettingsRequestManager as the
     * callback target.
     */
    private ResponseListener responseListener;
    /**
     * Shown by login() and dismissed at the start of onResponse2; set non-cancelable in onCreate
     * so the user cannot dismiss it while a request is pending.
     */
    private ProgressDialog progressDialog;

    private Context context;
    private AppConfig2 appConfig;
    private TextView usernameError,versionText, passwordError, logoText, showHideLabel, eyeIcon, detailsText;
    private EditText usernameField, passwordField;
    private ImageView logo;
    private Button loginButton;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Mirrors the remember checkbox and is passed to ProfileRequestManager.sendRequest with each login.
     */
    private boolean rememberMe = false;

    private String addressKey = "address";
    private String showLabel = "Show";
    private String hideLabel = "Hide";
    /**
     * Starts true; while it is true, the next tap on show_hide_pw switches the field to visible
     * text and sets it false.
     */
    private boolean passwordVisible = true;
    private OTPBean otpBean;


    private FirebaseRemoteConfig remoteConfig;

    /**
     * Window in milliseconds in which a second back press leaves the screen.
     */
    public static final int BACK_PRESS_DELAY = 2000;
    /**
     * Static, so the last press time is shared by every instance of this activity in the process;
     * it starts at 0, so the first press always shows the exit hint.
     */
    private static long lastBackPressTime;

  /**
   * Non-null only between onServiceConnected and onServiceDisconnected; the login click and
   * onActivityResult call it directly.
   */
  private   LocationUpdatesService locationService = null;
   /**
    * True from a bindService call until onStop unbinds it.
    */
   private boolean bindRequested = false;

   private SettingsClient settingsClient;
    private LocationSettingsRequest locationSettingsRequest;

    /**
     * Receives the bind result asynchronously after bindService in onCreate or onStart; the cast
     * works only if the service returns a LocationUpdatesService.LocationBinder.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocationBinder binder = (LocationUpdatesService.LocationBinder) service;
            locationService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            locationService = null;
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        if (!bindRequested) {
            bindRequested = true;
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unbinds before calling super and clears the flag, so a later onStop does not unbind a second
     * time.
     */
    @Override
    public void onStop() {
        if (bindRequested) {
            this.unbindService(serviceConnection);
            bindRequested = false;
            locationService = null;
        }
        super.onStop();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; focusAndShowKeyboard switches this mode
        // when validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_login);
        context = this;
        responseListener = this;
        // Resets shared static settings in AppConfig each time the login screen is created.
        AppConfig.oneLabel = null;
        AppConfig.termsAccepted = true;
        session = new AppSession(getApplicationContext());
        appConfig = new AppConfig2(getApplicationContext());
        // Overwrites the stored login OTP values with AppConfig.logoutAction and
        // AppConfig.defaultCode on every visit to this screen.
        session.saveUserLoginOtp(AppConfig.logoutAction, AppConfig.defaultCode,AppConfig.defaultCode);
        otpBean = new OTPBean();
        // Publishes the fresh OTPBean through the static AppDataLists field, so other screens work
        // with this same instance.
        AppDataLists.otpBean = otpBean;

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator2);
        usernameField = findViewById(R.id.input_username);
        usernameError = findViewById(R.id.errorinputUserName);
        passwordField = findViewById(R.id.input_password);
        passwordError = findViewById(R.id.errorinputPassword);
        logo = findViewById(R.id.logo);
        logoText = findViewById(R.id.logo_text);

        versionText = findViewById(R.id.ver_text);
        // If the package lookup fails, the error is recorded in Crashlytics and the label keeps
        // its layout text.
        try {

            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionText.setText("V " + pInfo.versionName);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        loginButton = findViewById(R.id.btn_login);
        showHideLabel = findViewById(R.id.show_hide);
        eyeIcon = findViewById(R.id.eye);

        detailsText = findViewById(R.id.btn_details);

        // Every button listed here is handled by the switch in onClick.
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.show_hide_pw).setOnClickListener(this);
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.btn_call_req).setOnClickListener(this);

        ((CheckBox) findViewById(R.id.remember)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Copies the checkbox state into rememberMe; nothing else reads the checkbox.
                if (isChecked) {
                    rememberMe = true;
                } else {
                    rememberMe = false;
                }
            }
        });


        // One try covers all remaining setup, so an exception at any step skips the steps after
        // it, such as the permission prompts and detailsText, and is only recorded.
        try {
            // Without all URLs, the buttons are disabled under the fetching label until
            // fetchRemoteConfig re-enables them; with them, app settings are requested at once.
            if (!session.hasAllUrls()) {
                loginButton.setText(getResources().getString(R.string.fetching));
                loginButton.setClickable(false);
                findViewById(R.id.btn_forgot).setClickable(false);
                findViewById(R.id.btn_reg).setClickable(false);
                setupRemoteConfig();
            } else {
                fetchAppDetails();
            }
            // The messaging token is only logged when AppConfig.featureEnabled is set; this
            // activity does not store it.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        if(AppConfig.featureEnabled)
                          Log.w("TOKEN Failed", task.getException());
                        return;
                    }
                    // Get new FCM registration token
                    String token = task.getResult();
                    if(AppConfig.featureEnabled)
                      Log.e("TOKEN", token);
                }
            });


            // The installation id is saved through session.setId once the task completes, which
            // may be after the user has already pressed login.
            FirebaseInstallations.getInstance().getId()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                if(AppConfig.featureEnabled)
                                  Log.w("ID Failed", task.getException());
                                return;
                            }
                            // Get the Firebase Installation Id
                            String id = task.getResult();
                            if(AppConfig.featureEnabled)
                              Log.e("ID", id);
                            session.setId(id);
                        }
                    });


            // BIND_AUTO_CREATE starts the service if needed; the connection arrives later through
            // serviceConnection, so locationService is null until then.
            bindRequested = true;
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);

            // Without fine location permission a non-cancelable dialog explains the request; with
            // it, the settings check runs directly.
            if (!hasLocationPermission()) {
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.whiteColor))
                        .setTitle(getString(R.string.location_permission))
                        .setMessage(getString(R.string.location_des))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                        .setPositiveText(getResources().getString(R.string.grant_permission))
                        .setPositiveColor(Color.parseColor(AppConfig.successColor))
                        .setAnimation(AnimationType.POP).setCancelable(false)
                        .setIconAndVisibility(ContextCompat.getDrawable(context, R.drawable.location), Visibility.Visible)
                        .setPositiveListener(new OnDialogClickListener() {
                            @Override
                            public void onClick() {
                                // Permission is checked again because it may have been granted
                                // while the dialog was on screen.
                                if (!hasLocationPermission()) {
                                    requestLocationPermission();
                                } else {
                                    // startLocationUpdates is called only when
                                    // AppConfig2.isGpsEnabled returns false, so the settings
                                    // prompt appears only in that case.
                                    if (!AppConfig2.isGpsEnabled(context))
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


            } else {
                if (!AppConfig2.isGpsEnabled(context))
                    startLocationUpdates();
            }


            // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU); its
            // result code 100 is not handled in onRequestPermissionsResult, which acts only on 34.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
                boolean granted = permissionState== PackageManager.PERMISSION_GRANTED;

                if(!granted){

                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.POST_NOTIFICATIONS
                    }, 100);
                }
            }



            // Built from whatever the session holds at creation; this method does not refresh it
            // after fetchAppDetails replies.
            detailsText.setText("Website : "+session.getWebsite()+"\nEmail ID : "+session.getEmail()+"\nWhatsApp : "+session.getWhatsappNumber());


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }


        // Each field gets its own watcher, which re-validates that field as the user types.
        usernameField.addTextChangedListener(new LoginTextWatcher(usernameField));
        passwordField.addTextChangedListener(new LoginTextWatcher(passwordField));
    }

    @Override
    public void onClick(View v) {

        try {


            switch (v.getId()) {

                case R.id.btn_login:
                    // The && short-circuits, so the password is validated and its error shown only
                    // after the username passes.
                    if (validateUsername() && validatePassword()) {
                        // Needs the service connection to have arrived; if locationService is
                        // still null the call throws, the catch below records it, and login() is
                        // never reached.
                        locationService.requestLocationUpdates();
                        // Device id is the trimmed username joined to session.getId(); for
                        // example "9876543210" and "xyz" give "9876543210xyz", which login() sends
                        // under AppConfig.ipKey.
                        session.setDeviceId(usernameField.getText().toString().trim() + session.getId());
                        login();
                        // The keyboard is hidden after the request is sent, and the soft input
                        // mode is reset from the visible state focusAndShowKeyboard may have set.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                    break;
                case R.id.show_hide_pw:
                    // Visible mode uses class text with TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                    // the typeface and cursor are set again because changing the input type can
                    // reset both.
                    if (passwordVisible) {
                        passwordField.setInputType(
                                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        );
                        passwordField.setTypeface(null, Typeface.BOLD);
                        passwordField.setSelection(passwordField.getText().length());
                        passwordVisible = false;
                        showHideLabel.setText(hideLabel);
                        showHideLabel.setTextColor(Color.BLACK);
                        eyeIcon.setTextColor(Color.BLACK);
                    } else {
                        // Masked mode restores class text with the password variation, and the
                        // label and eye revert to a semi-transparent black.
                        passwordField.setInputType(
                                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        );
                        passwordField.setTypeface(null, Typeface.BOLD);
                        passwordField.setSelection(passwordField.getText().length());
                        passwordVisible = true;
                        showHideLabel.setText(showLabel);
                        showHideLabel.setTextColor(Color.parseColor("#90000000"));
                        eyeIcon.setTextColor(Color.parseColor("#90000000"));
                    }
                    break;

                // The custom transition is applied right after startActivity so it affects this
                // screen change.
                case R.id.btn_forgot:
                    startActivity(new Intent(LoginActivity.this, ForgotActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;

                case R.id.btn_reg:
                    startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;

                case R.id.btn_call_req:
                    // The dialer opens only when the stored support number is longer than five
                    // characters; ACTION_VIEW with a tel: Uri opens the dialer and does not place
                    // the call.
                    if(session.getSupportCall().length()>5) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("tel:" + session.getSupportCall()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.context.startActivity(intent);
                    }
                    break;

            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Runs only after both validations pass in onClick; the progress dialog stays up until
     * onResponse2 hides it.
     */
    private void login() {
        try {
            // Offline, no request is sent and an error dialog is shown instead, so the progress
            // dialog is never shown.
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                // Params carry the trimmed credentials, the device id built in onClick, the stored
                // location and registration id, and a JSON format flag.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.uidKey, usernameField.getText().toString().trim());
                params.put(AppConfig.pwdKey, passwordField.getText().toString().trim());
                params.put(AppConfig.ipKey, session.getDeviceId());
                params.put(AppConfig.locationKey, session.getDeviceLocation());
                params.put(AppConfig.regIdKey, session.getRegId());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
               // The same trimmed credentials and rememberMe go to ProfileRequestManager along with the
               // params, with this activity as the listener.
               ProfileRequestManager.getInstance(getApplicationContext())
                       .sendRequest(responseListener,
                               usernameField.getText().toString().trim(),
                               passwordField.getText().toString().trim(),
                               rememberMe,
                               AppConfig.loginUrl,
                               params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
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
     * Checks only ACCESS_FINE_LOCATION; coarse permission alone counts as not granted.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both paths request code 34, which onRequestPermissionsResult matches; when a rationale is
     * due, the request waits for the user to press OK on an indefinite Snackbar.
     */
    private void requestLocationPermission() {

        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {
            Snackbar.make(findViewById(R.id.coordinator2), R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    34);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(AppConfig.featureEnabled)
          Log.e(TAG, "onRequestPermissionResult");
        // Only the fine location request (34) is handled here; other codes fall through with just
        // the super call.
        if (requestCode == 34) {
            // An empty result array means the dialog was dismissed without a choice, so nothing
            // follows.
            if (grantResults.length <= 0) {
                if(AppConfig.featureEnabled)
                   Log.e(TAG, "User interaction was cancelled.");

            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once granted, the same GPS check as in onCreate decides whether to run the
                // settings check.
                if (!AppConfig2.isGpsEnabled(context))
                    startLocationUpdates();
            } else {
                // On denial, an indefinite Snackbar offers the app details settings screen, built
                // from a package name literal rather than getPackageName().
                Snackbar.make(findViewById(R.id.coordinator2), R.string.permission_denied_explanation, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.peltelio", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }


    /**
     * Builds a high-accuracy location request only to check device settings; location updates
     * themselves are started by the bound service.
     */
    private void startLocationUpdates() {

        settingsClient = LocationServices.getSettingsClient(context);
        LocationRequest locationRequest = new LocationRequest();


        locationRequest.setInterval(10000);

        locationRequest.setFastestInterval(5000);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
        try {
            // Success does nothing here; when resolution is required, the system settings dialog
            // opens with code 100 and its result reaches onActivityResult.
            settingsClient.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The cast assumes every failure is an ApiException; status codes
                            // other than RESOLUTION_REQUIRED are ignored, as is a failure to send
                            // the resolution intent.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                                        resolvableApiException.startResolutionForResult(LoginActivity.this, 100);
                                    } catch (IntentSender.SendIntentException ex) {
                                        ex.printStackTrace();
                                        FirebaseCrashlytics.getInstance().log(TAG);
                                        FirebaseCrashlytics.getInstance().recordException(ex);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 here is the settings resolution from startLocationUpdates; only RESULT_OK
        // starts updates on the bound service.
        if (requestCode == 100) {
            switch (resultCode) {
                case RESULT_OK:
                    try {

                        // Throws if the service connection has not arrived yet; the catch records
                        // the exception and no updates start.
                        locationService.requestLocationUpdates();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case RESULT_CANCELED:
                    // The user was asked to change settings, but chose not to
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Copies six remote values into AppSession, then calls hasAllUrls again to decide whether the
     * screen can be used.
     */
    private void fetchRemoteConfig() {
        try {
            remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        session.setAuthToken(remoteConfig.getString(AppConfig.authTokenKey));
                        session.setSecretKey(remoteConfig.getString(AppConfig.keyParam));

                        session.saveMplanUrls(remoteConfig.getString(AppConfig.planUrlKey));
                        session.setMplanCircle(remoteConfig.getString(AppConfig.planCircleKey));
                        session.setMplanOp(remoteConfig.getString(AppConfig.planOperatorKey));
                        session.setMplanDthOp(remoteConfig.getString(AppConfig.planDthOperatorKey));
                        // With all URLs present, the buttons are re-enabled and app settings are
                        // requested; otherwise they stay disabled under the retry message.
                        if (session.hasAllUrls()) {
                            loginButton.setText(getResources().getString(R.string.btn_login));
                            loginButton.setClickable(true);
                            findViewById(R.id.btn_forgot).setClickable(true);
                            findViewById(R.id.btn_reg).setClickable(true);
                            fetchAppDetails();
                        }else{
                            loginButton.setText(getResources().getString(R.string.something_try));
                            loginButton.setClickable(false);
                            findViewById(R.id.btn_forgot).setClickable(false);
                            findViewById(R.id.btn_reg).setClickable(false);
                        }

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
     * Called from onCreate only when session URLs are missing; the buttons stay disabled unless
     * fetchRemoteConfig later finds all URLs.
     */
    private void setupRemoteConfig() {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings config = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();

            remoteConfig.setConfigSettingsAsync(config);

            // Defaults for the plan values come from the current session, so a missing remote key
            // keeps the stored value; the auth token and key default to empty strings.
            HashMap<String, Object> remoteConfigDefaultMap = new HashMap<>();
            remoteConfigDefaultMap.put(AppConfig.authTokenKey, "");
            remoteConfigDefaultMap.put(AppConfig.keyParam, "");
            remoteConfigDefaultMap.put(AppConfig.planUrlKey, session.getMplanUrl());
            remoteConfigDefaultMap.put(AppConfig.planCircleKey, session.getMplanCircle());
            remoteConfigDefaultMap.put(AppConfig.planOperatorKey, session.getOperatorsJson());
            remoteConfigDefaultMap.put(AppConfig.planDthOperatorKey, session.getDthOperatorsJson());

            remoteConfig.setDefaultsAsync(remoteConfigDefaultMap);

            // Offline, only a toast is shown and nothing retries the fetch here, so the buttons
            // keep the fetching label.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                fetchRemoteConfig();
            } else {
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.network_conn), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: presses at 10000 and 11500 ms leave, since 10000+2000 > 11500; presses at 10000
        // and 13000 ms only show the hint again.
        if (lastBackPressTime + BACK_PRESS_DELAY > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
        }
        // The time is updated on every press, so each press starts a fresh two-second window.
        lastBackPressTime = System.currentTimeMillis();
    }


    /**
     * Requests app settings in JSON format with this activity as listener; offline it only shows a
     * dialog and does not retry.
     */
    private void fetchAppDetails() {
        try {

            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                SettingsRequestManager.getInstance(context).request(responseListener,AppConfig.settingsUrl, params);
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

    @Override
    public void onResponse2(String status, String msg) {

        try{

            // Hidden before any branch, so the progress dialog closes whatever the status.
            hideProgress();
            // Status matching is exact and case-sensitive; a null status throws and the catch only
            // records it.
            if (status.equals("SUCCESS")) {
                // The Aadhaar and PAN checks apply only when both the check and force GST flags
                // hold the string "true"; otherwise the user goes to CustomActivity.
                if(session.getCheckGst().equals("true") && session.getForceGst().equals("true")) {
                    if (session.getAadhaarPanValidation().equals("true")) {
                        // With validation on, both the cached Aadhaar number and the PAN must be
                        // non-empty; for example an Aadhaar number with an empty PAN goes to
                        // ProfileActivity with panCardKey true.
                        if (!session.getAadhaarNumberCached().equals("") && session.getAadhaarNumberCached().length() >= 1 && session.getPanCard().length() >= 1 && !session.getPanCard().equals("")) {
                            startActivity(new Intent(LoginActivity.this, CustomActivity.class));
                            finish();
                        }else{
                            Intent profile = new Intent(context, ProfileActivity.class);
                            profile.putExtra(AppConfig.panCardKey, true);
                            ((Activity) context).startActivity(profile);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }else {

                        // With validation off, ProfileActivity opens only when both values are
                        // empty; any stored value sends the user to CustomActivity.
                        if (session.getAadhaarNumberCached().equals("") && session.getAadhaarNumberCached().length() < 1 && session.getPanCard().length() < 1 && session.getPanCard().equals("")) {
                            Intent profile = new Intent(context, ProfileActivity.class);
                            profile.putExtra(AppConfig.panCardKey, true);
                            ((Activity) context).startActivity(profile);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }else{
                            startActivity(new Intent(LoginActivity.this, CustomActivity.class));
                            finish();
                        }
                    }
                }else{
                    startActivity(new Intent(LoginActivity.this, CustomActivity.class));
                    finish();
                }

            }  else if (status.equals("LOGINOTP")) {
                // The trimmed password is passed to OTPActivity under AppConfig.pwdKey, and this
                // screen finishes.
                Intent otpIntent = new Intent(context, OTPActivity.class);
                otpIntent.putExtra(AppConfig.pwdKey, passwordField.getText().toString().trim());
                ((Activity) context).startActivity(otpIntent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if(status.equals("FAILED")) {
                // FAILED and ERROR show the server message with different dialog types; any other
                // status shows the generic server string.
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }
            else if(status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }
            else {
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


    /**
     * Requires at least ten characters after trimming: empty input shows the required message, and
     * "123456789" (nine) shows the length message, while "1234567890" passes and hides the error.
     */
    private boolean validateUsername() {
        try {
            if (usernameField.getText().toString().trim().length() < 1) {

                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(usernameField);
                return false;
            } else if (usernameField.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(usernameField);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }


    /**
     * Only emptiness is checked; a non-empty password returns true without changing passwordError.
     */
    private boolean validatePassword() {
        try {
            if (passwordField.getText().toString().trim().length() < 1) {

                passwordError.setText(getString(R.string.err_msg_password));
                passwordError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(passwordField);
                return false;
            }

            return true;

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The soft input mode changes only when the view actually takes focus; the login click sets it
     * back to hidden.
     */
    private void focusAndShowKeyboard(View view) {

        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }


    /**
     * The isShowing guards keep a repeat call from showing the dialog twice or dismissing one that
     * is not showing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();

    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

    }


    /**
     * Holds the field it watches and uses its id to choose which check to run after each edit.
     */
    private class LoginTextWatcher implements TextWatcher {
        private View view;

        private LoginTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_password:

                        // Emptying a field hides its error instead of showing the required message
                        // while the user is still editing.
                        if (!passwordField.getText().toString().trim().isEmpty()) {
                            validatePassword();
                        } else {
                            passwordError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_username:

                        if (!usernameField.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
