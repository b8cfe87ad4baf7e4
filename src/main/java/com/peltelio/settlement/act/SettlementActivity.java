/*
 * Lists the user's settlement accounts with a balance and lets the user add a bank account for
 * settlement, but only once fine location permission is granted and device location settings are
 * on. onCreate binds LocationUpdatesService and loads the list through SettlementListRequest.
 * Replies from both request senders come back to onResponse2, and a string tag there picks the
 * outcome. The add button leads through the permission and location-settings checks to
 * showAddAccountDialog, then to submitSettlement, whose reply also lands in onResponse2. The
 * progress dialog, the swipe spinner, the bound service and the last entered account and IFSC
 * values are shared by these steps.
 */
package com.peltelio.settlement.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.fancydialog.AnimationType;
import com.peltelio.fancydialog.FancyAlertDialog;
import com.peltelio.fancydialog.OnDialogClickListener;
import com.peltelio.fancydialog.Visibility;
import com.peltelio.listener.RecyclerItemClickListener;
import com.peltelio.listener.RefreshListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.service.LocationUpdatesService;
import com.peltelio.settlement.adapter.SettlementAdapter;
import com.peltelio.settlement.request.AccountRequestSender;
import com.peltelio.settlement.request.SettlementListRequest;
import com.peltelio.utils.AppDataLists;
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
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SettlementActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, RefreshListener {
    /**
     * Used as the log tag and passed to Crashlytics in every catch block.
     */
    public static final String TAG = SettlementActivity.class.getSimpleName();
    
    /**
     * Holds this activity, set in onCreate; later code casts it back to Activity when it needs an
     * activity for the location-settings listeners and resolution.
     */
    public Context context;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SettlementAdapter adapter;
    private RecyclerView.OnItemTouchListener itemTouchListener;
    public AppSession appSession;
    /**
     * Points at this activity and is handed to both request senders, so their replies arrive in
     * onResponse2.
     */
    public ResponseListener responseListener;
    public LinearLayout amountLayout;
    public TextView balanceText;
    /**
     * Null until the bind made in onStart connects; set back to null on disconnect.
     */
    public LocationUpdatesService locationService = null;
    /**
     * Tracks the binding so onStop unbinds at most once per bind.
     */
    public boolean isBound = false;
    public SettingsClient locationClient;
    public LocationSettingsRequest locationSettingsRequest;
    /**
     * accountNumber and ifscCode keep the last values submitted from the add dialog, so reopening
     * it, for example after a FAILED reply, shows them again.
     */
    public String accountNumber;
    public String ifscCode;
    
    //Service was connected to the activity
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast holds because the bind targets LocationUpdatesService, whose binder exposes
            // getService.
            LocationUpdatesService.LocationBinder binder = (LocationUpdatesService.LocationBinder) iBinder;
            locationService = binder.getService();
            isBound = true;
            
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            locationService = null;
            isBound = false;
            
        }
    };
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settlement);
        context = SettlementActivity.this;
        responseListener = SettlementActivity.this;
        // Registers this activity in a static slot, so calls to onStatus arrive here.
        AppConfig.callbackListener = this;

        appSession = new AppSession(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.settlementTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        amountLayout = findViewById(R.id.settlement_amt);
        balanceText = findViewById(R.id.bal);
        findViewById(R.id.add).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user can't dismiss it while a request is running; onResponse2
        // closes it through hideProgress.
        progressDialog.setCancelable(false);
        // The first load shows the modal; the swipe handler passes false because the swipe spinner
        // already shows progress.
        fetchSettlements(true);
        
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is stopped in onResponse2 or in the offline branch of
                    // fetchSettlements.
                    fetchSettlements(false);

                }
            });
            // With permission granted, only the location setting is checked; without it, an
            // explanation dialog comes before the system permission prompt.
            if (hasLocationPermission()) {
                if (!AppConfig2.isGpsEnabled(context)) {
                    checkLocationSettings();
                }
            } else {
                // A non-cancelable explanation dialog; the negative button only closes it.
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
                            // Permission is checked again on click because it may have been
                            // granted while the dialog was open.
                            if (!hasLocationPermission()) {
                                requestLocationPermission();
                            } else {
                                if (!AppConfig2.isGpsEnabled(context)) {
                                    checkLocationSettings();
                                }
                            }
                    }
                })
                .setNegativeListener(new OnDialogClickListener() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        } catch (Exception ex) {
            // Any exception during setup is reported to Crashlytics and swallowed, so the screen
            // stays open.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();

        }
    }
    
    public final boolean hasLocationPermission() {
        // True only for ACCESS_FINE_LOCATION; a grant of coarse location alone returns false.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.featureEnabled) Log.e(TAG, "onRequestPermissionResult");
        // 34 is the code requestLocationPermission uses, so only that prompt's result is handled
        // here.
        if (requestCode == 34) {
            // An empty result array means the prompt was interrupted; in that case nothing happens
            // beyond a log line.
            if (grantResults.length <= 0) {
                // Logging here and elsewhere only happens when AppConfig.featureEnabled is set.
                if (AppConfig.featureEnabled) Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!AppConfig2.isGpsEnabled(context)) {
                    checkLocationSettings();
                }
            } else {
                // On denial an indefinite snackbar offers a shortcut to this app's system details
                // page, where the permission can be turned on by hand.
                Snackbar.make(findViewById(R.id.coordinator), R.string.permission_denied_explanation, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", "com.peltelio", null);
                        intent.setData(uri);
                        // NEW_TASK lets the settings screen open as its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .show();
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the code passed to startResolutionForResult in checkLocationSettings, so this
        // handles the system location dialog.
        if (requestCode == 100) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    try {
                        // The user turned location on, so updates start on the bound service.
                        locationService.requestLocationUpdates();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    try {
                        // If the user declines while location is still off, the check runs again
                        // and the resolution dialog comes back.
                        if (!AppConfig2.isGpsEnabled(context)) {
                            checkLocationSettings();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    break;
            }
        }
    }
    
    
    /**
     * Builds a high-accuracy LocationRequest and asks SettingsClient whether the device settings
     * meet it. On success, location updates start; on RESOLUTION_REQUIRED, the system dialog opens
     * and its answer comes to onActivityResult with code 100. Other failure status codes are
     * ignored.
     */
    public final void checkLocationSettings() {
        locationClient = LocationServices.getSettingsClient(context);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        // High accuracy is the strictest priority, so the check fails unless the device location
        // mode can supply it.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
        try {
            locationClient.checkLocationSettings(locationSettingsRequest)
            .addOnSuccessListener((Activity) context, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                @SuppressLint("MissingPermission")
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    locationService.requestLocationUpdates();
                }
            })
            .addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // The status code of the ApiException decides whether the failure can be fixed
                    // through a system dialog.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // The result returns to onActivityResult with request code 100.
                                rae.startResolutionForResult((Activity) context, 100);
                            } catch (IntentSender.SendIntentException sie) {
                                sie.printStackTrace();
                                FirebaseCrashlytics.getInstance().log(TAG);
                                FirebaseCrashlytics.getInstance().recordException(sie);
                            }
                            break;
                    }
                }
            });
            
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Calls finish directly; the toolbar back arrow also goes through here.
        finish();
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
        Intent intent = new Intent(this, LocationUpdatesService.class);
        // BIND_AUTO_CREATE starts the service if it isn't running; the connection is
        // asynchronous, so locationService stays null until onServiceConnected runs.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        if (AppConfig.callbackListener == this) {
            AppConfig.callbackListener = null;
        }
        super.onDestroy();
    }
    
    @Override
    public void onStop() {
        // Only unbinds if the connection is still active; clearing the flag keeps a later onStop
        // from unbinding again.
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
        super.onStop();
    }
    
    
    
    public final void hideProgress() {
        // The isShowing check turns repeated calls into no-ops, since onResponse2 calls this even
        // when no modal was shown.
        if (progressDialog.isShowing()) progressDialog.dismiss();
        
    }
    
    /**
     * When online, posts the API token and the response format to getSettlementAccountsUrl; the
     * reply reaches onResponse2 with a tag, and the SETTLEMENT tag draws the list. When progress
     * is true, the modal is shown first.
     */
    public final void fetchSettlements(boolean progress) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                if (progress) {
                    progressDialog.setMessage(AppConfig.waitMessage);
                    showProgress();
                }
                Map<String, String> dataSet = new HashMap<>();
                dataSet.put(AppConfig.apiTokenKey, appSession.getApiToken());
                dataSet.put(AppConfig.formatParam, AppConfig.jsonKey);
                SettlementListRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.getSettlementAccountsUrl, dataSet);
            } else {
                // Offline, no request is sent, so onResponse2 never runs; the swipe spinner has to
                // be stopped here or it would keep turning.
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).
                setTitleText(getString(R.string.oops))
                .setContentText(getString(R.string.network_conn))
                .show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }
    
    
    
    public final void requestLocationPermission() {
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        
        // The permission request uses code 34, which onRequestPermissionsResult matches.
        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
            34);
            
        } else {
            
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
            34);
        }
    }
    
    
    
    @Override
    public void onClick(View view) {
        try {
            // Only the add button is wired to this listener.
            if (view.getId() == R.id.add) {
                if (hasLocationPermission()) {
                    // The add dialog opens only when permission is granted and location is on.
                    // Location updates also start through the bound service, so the device
                    // location exists when the account is submitted.
                    if (AppConfig2.isGpsEnabled(context)) {
                        showAddAccountDialog();
                        locationService.requestLocationUpdates();
                    } else {
                        if (!AppConfig2.isGpsEnabled(context)) {
                            checkLocationSettings();
                        }
                    }
                } else {
                    // The same explanation dialog as in onCreate, shown when the add button is
                    // tapped without permission.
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
                            if (!hasLocationPermission()) {
                                requestLocationPermission();
                            } else {
                                if (!AppConfig2.isGpsEnabled(context)) {
                                    checkLocationSettings();
                                }
                            }
                        }
                    })
                    .setNegativeListener(new OnDialogClickListener() {
                        @Override
                        public void onClick() {
                        
                        }
                    }).build();
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
        
    }
    
    /**
     * Rebuilds the RecyclerView each time with a new adapter over the static
     * AppDataLists.settlementList, so it shows whatever that list holds when the SETTLEMENT reply
     * arrives. It also sets AppConfig.autoRefreshEnabled to true.
     */
    public void showSettlementList() {
        try {
            AppConfig.autoRefreshEnabled = true;
            
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            adapter = new SettlementAdapter(this, AppDataLists.settlementList);
            // Fixed size lets RecyclerView skip re-measuring itself when items change.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            if (itemTouchListener != null) {
                recyclerView.removeOnItemTouchListener(itemTouchListener);
            }
            recyclerView.addOnItemTouchListener(
                itemTouchListener = new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    // Both item click callbacks are empty, so tapping or long-pressing a row does
                    // nothing.
                    @Override
                    public void onItemClick(View view, int position) {
                    
                    }
                    
                    @Override
                    public void onItemLongClick(View view, int position) {
                    
                    }
                })
            );
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }
    
    /**
     * Show Progress dialog
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
        
    }
    
    /**
     * Response listener
     */
    @Override
    public void onResponse2(String tag, String response) {
        try {
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);
            if (tag.equals("SETTLEMENT")) {
                // The balance comes from AppSession rather than from the response string.
                balanceText.setText(appSession.getStBalanceStr());
                showSettlementList();
            } else if (tag.equals("SUCCESS")) {
                new SweetAlertDialog(SettlementActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(tag).setContentText(response).show();
            } else if (tag.equals("FAILED")) {
                new SweetAlertDialog(SettlementActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(tag).setContentText(response).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // After dismissing, the add dialog reopens with the stored account number
                        // and IFSC, so the user can correct them.
                        showAddAccountDialog();
                    }
                }).show();
            } else if (tag.equals("ELSE")) {
                new SweetAlertDialog(SettlementActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.oops)).setContentText(response).show();
            } else if (tag.equals("ERROR")) {
                new SweetAlertDialog(SettlementActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.oops)).setContentText(response).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.oops))
                .setContentText(getString(R.string.server))
                .show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }
    
    /**
     * Refresh data listener
     */
    @Override
    public void onStatus(String key, String value, String message) {
        // Refetches without the modal whatever key, value or message are passed.
        fetchSettlements(false);
    }
    
    public final void showAddAccountDialog() {
        // custom dialog
        try {
            // A non-cancelable, untitled dialog on a transparent background; only its cancel and
            // submit buttons close it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            
            
            dialog.setContentView(R.layout.settlement_add);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            final EditText accountNoEdt = (EditText) dialog.findViewById(R.id.ac_no);
            // Fills in the last submitted value; on first use the field is null, which an EditText
            // shows as empty.
            accountNoEdt.setText(accountNumber);
            // Moves the cursor to the end of the filled text.
            accountNoEdt.setSelection(accountNoEdt.length());
            final TextView accountNoText = (TextView) dialog.findViewById(R.id.errorac_no);
            final EditText ifscEdt = (EditText) dialog.findViewById(R.id.ifsc);
            ifscEdt.setText(ifscCode);
            ifscEdt.setSelection(ifscEdt.length());
            final TextView ifscText = (TextView) dialog.findViewById(R.id.errorifsc);
            
            Button dialogButton = (Button) dialog.findViewById(R.id.cancel);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            
            Button submit = (Button) dialog.findViewById(R.id.btn_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each field is trimmed and checked on its own, so both error labels can show
                    // at once; for example, an account field of three spaces trims to length 0 and
                    // shows its error.
                    if (accountNoEdt.getText().toString().trim().length() < 1) {
                        accountNoText.setVisibility(View.VISIBLE);
                    } else {
                        accountNoText.setVisibility(View.GONE);
                    }
                    
                    if (ifscEdt.getText().toString().trim().length() < 1) {
                        ifscText.setVisibility(View.VISIBLE);
                    } else {
                        ifscText.setVisibility(View.GONE);
                    }
                    
                    // Submits only when both trimmed fields are non-empty; otherwise the dialog
                    // stays open with the errors shown.
                    if (accountNoEdt.getText().toString().trim().length() > 0 && ifscEdt.getText().toString().trim().length() > 0) {
                        dialog.dismiss();
                        // Stored before the request so a FAILED reply can reopen the dialog with
                        // these values.
                        accountNumber = accountNoEdt.getText().toString().trim();
                        ifscCode = ifscEdt.getText().toString().trim();
                        submitSettlement(accountNoEdt.getText().toString().trim(), ifscEdt.getText().toString().trim());
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }
    
    public void submitSettlement(String accountNumber, String ifscCode) {
        // When online, posts the API token, account number, IFSC, the device location from
        // AppSession and the response format to addSettlementAccountUrl through
        // AccountRequestSender. The reply's tag in onResponse2 decides which dialog follows.
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> dataSet = new HashMap<>();
                dataSet.put(AppConfig.apiTokenKey, appSession.getApiToken());
                dataSet.put(AppConfig.accountNoKey, accountNumber);
                dataSet.put(AppConfig.dmtIfscKey, ifscCode);
                dataSet.put(AppConfig.latLongKey, appSession.getDeviceLocation());
                dataSet.put(AppConfig.formatParam, AppConfig.jsonKey);
                AccountRequestSender.getInstance(context).sendRequest(responseListener, AppConfig.addSettlementAccountUrl, dataSet);
                
            } else {
                // Offline, the add dialog is already dismissed, but the values were stored, so
                // reopening it shows them again.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.oops))
                .setContentText(getString(R.string.network_conn))
                .show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
    
    
}
