/*
 * Shows the user's settlement accounts and adds a new one through a form dialog that is allowed to
 * open only with location permission and GPS. On creation it sends the bank-list and
 * settlement-account requests, and the account list reloads on swipe-to-refresh and on any
 * onStatus callback. All network results come back to onResponse2 as a status word plus a message,
 * and that method picks the screen update. A bound LocationUpdatesService supplies location
 * updates once the platform location settings check passes. The add form, the bank picker and the
 * retry path share the fields bankNameField, selectedIfsc, accountNumber, bankName and ifscCode.
 */
package com.peltelio.ekosettlement.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.peltelio.ekodmr.ekorequestmanager.BankListManager;
import com.peltelio.ekosettlement.adapter.SettlementAccountAdapter;
import com.peltelio.ekosettlement.request.GenericRequest;
import com.peltelio.ekosettlement.request.SettlementRequest;
import com.peltelio.fancydialog.AnimationType;
import com.peltelio.fancydialog.FancyAlertDialog;
import com.peltelio.fancydialog.OnDialogClickListener;
import com.peltelio.fancydialog.Visibility;
import com.peltelio.listener.RecyclerItemClickListener;
import com.peltelio.listener.RefreshListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.service.LocationUpdatesService;
import com.peltelio.utils.AppDataLists;
import com.google.android.gms.common.api.ApiException;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click, response and refresh listener, so request classes and views call straight
 * back into this activity.
 */
public class EkoSettlementActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, RefreshListener {

    /**
     * Passed to FirebaseCrashlytics with each caught exception and used as the log tag.
     */
    public static final String TAG = EkoSettlementActivity.class.getSimpleName();
    /**
     * Set to this in onCreate and used where a Context is needed inside anonymous listeners.
     */
    public Context context;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public SettlementAccountAdapter adapter;
    private RecyclerView.OnItemTouchListener itemTouchListener;
    public AppSession appSession;

    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to this in onCreate and given to every request manager, so all replies arrive in
     * onResponse2.
     */
    public ResponseListener responseListener;
    public LinearLayout settlementAmountLayout;
    public TextView balanceText;


    /**
     * Rebuilt from AppDataLists.ekoDmrAccountList by loadBankNames and replaced by the filtered
     * list while a search is typed; row positions in the bank picker index into whichever list is
     * current.
     */
    public ArrayList<String> bankNames;
    public ListView bankListView;
    public ArrayAdapter<String> bankAdapter;
    public AlertDialog.Builder bankDialog;
    public EditText searchField;
    public TextView ifscSelectView;
    public EditText bankNameField;
    public EditText ifscField;
    /**
     * These three keep what was last submitted, so a reopened add dialog (for example from the
     * FAILED retry button) starts prefilled.
     */
    public String accountNumber;
    public String bankName;
    public String ifscCode;
    /**
     * Holds the bank id of the bank picked from the list, not an IFSC code. It starts empty, so
     * submit does nothing until a bank has been picked.
     */
    public String selectedIfsc = "";
    public SettingsClient locationClient;
    public LocationSettingsRequest locationSettingsRequest;
    public String accountNumberHint = "";

    /**
     * Stays null until onServiceConnected runs after the bindService call in onStart, and is set
     * back to null on disconnect.
     */
    public LocationUpdatesService locationService = null;
    /**
     * Checked in onStop so that unbindService is called only for a live binding.
     */
    public boolean serviceBound = false;

    // Monitors the state of the connection to the service.
    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder returned for LocationUpdatesService is cast to its LocationBinder to
            // reach the running service instance.
            LocationUpdatesService.LocationBinder binder = (LocationUpdatesService.LocationBinder) service;
            locationService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            locationService = null;
            serviceBound = false;
        }
    };


    /**
     * Opens a searchable list of bank names. Picking a row copies that account's bank name into
     * bankNameField, its bank id into selectedIfsc and its IFSC code into the dialog's ifsc_select
     * view. bankNameField is assigned in showAddDialog, so that dialog must already be open.
     */
    public void showBankDialog(Context mContext) {
        try {
            View view = View.inflate(mContext, R.layout.abc_dialog, null);
            // Reloads the names before the adapter is built, so the picker always opens with the
            // full, current list and not a filter left over from an earlier search.
            loadBankNames();
            ifscSelectView = (TextView) view.findViewById(R.id.ifsc_select);
            bankListView = (ListView) view.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, bankNames);
            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty query shows the full list again with a fresh adapter.
                    if (s.length() == 0) {
                        loadBankNames();
                        bankListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                                bankNames));
                    } else {
                        // The full list is reloaded before each filter pass, so filters do not
                        // compound. Typing "sb" and then deleting back to "s" searches every name
                        // again, not just the "sb" matches.
                        loadBankNames();
                        ArrayList<String> Narr = new ArrayList<>(bankNames.size());
                        for (int i = 0; i < bankNames.size(); i++) {
                            String NAME = bankNames.get(i);
                            // Matching is a case-insensitive substring test, so a query of "hd"
                            // keeps a name such as "HDFC Bank".
                            if (NAME.toLowerCase().contains(s.toString().toLowerCase())) {
                                Narr.add(NAME);
                            }
                        }
                        // The field is swapped to the filtered list, so the position passed to
                        // onItemClick maps to the row the user actually sees.
                        bankNames.clear();
                        bankNames = Narr;
                        bankListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                                bankNames));
                    }
                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            bankListView.setAdapter(bankAdapter);
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Looks up the first account whose bank name equals the clicked name. If
                    // several accounts share that name, the break means the earliest one supplies
                    // the bank id and IFSC. The dialog stays open after a pick.
                    if(AppDataLists.ekoDmrAccountList != null && AppDataLists.ekoDmrAccountList.size() > 0) {
                        for(int i=0;i<AppDataLists.ekoDmrAccountList.size();i++){
                            if(AppDataLists.ekoDmrAccountList.get(i).getCode().equals(bankNames.get(position))){
                                bankNameField.setText(AppDataLists.ekoDmrAccountList.get(i).getCode());
                                selectedIfsc = AppDataLists.ekoDmrAccountList.get(i).getMobile();
                                ifscSelectView.setText(AppDataLists.ekoDmrAccountList.get(i).getName());
                                break;
                            }
                        }

                    }
                }
            });
            // The Done listener dismisses the picker, and the other button's listener does
            // nothing.
            bankDialog = new AlertDialog.Builder(mContext)
                    .setView(view)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            bankDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Always allocates a new list, so a filtered list held elsewhere is never altered. Names
     * follow the order of the account list, and the result is empty when that list is null or
     * empty.
     */
    public final void loadBankNames() {
        bankNames = new ArrayList<>();
        if(AppDataLists.ekoDmrAccountList != null && AppDataLists.ekoDmrAccountList.size() > 0) {
            for(int i=0;i<AppDataLists.ekoDmrAccountList.size();i++){
                bankNames.add(i,AppDataLists.ekoDmrAccountList.get(i).getCode());
            }

        }
    }

    /**
     * Sends the API token and the JSON format flag to the bank-list URL through BankListManager,
     * and the reply comes back to onResponse2. When offline, an error dialog is shown and nothing
     * is sent.
     */
    public void requestBalance() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                BankListManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.ekoBankListUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * The isShowing guard lets every response path call this, even when no progress dialog was
     * opened.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * showLoad is true only on the first load from onCreate. Swipe refresh and onStatus pass false
     * because the swipe indicator, or no indicator at all, already covers the wait.
     */
    public final void loadSettlements(boolean showLoad) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                if (showLoad) {
                    progressDialog.setMessage(AppConfig.waitMessage);
                    showProgress();
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                // The reply goes to onResponse2, which hides the progress dialog and stops the
                // refresh indicator.
                SettlementRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.ekoGetSettlementAccountsUrl, params);
            } else {
                // When offline, the swipe indicator is stopped here because no response will
                // arrive to stop it.
                swipeRefreshLayout.setRefreshing(false);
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
     * Both branches send the same fine-location request. Request code 34 is what
     * onRequestPermissionsResult matches to recognise the reply.
     */
    public final void requestLocationPermission() {


        if (ActivityCompat.shouldShowRequestPermissionRationale(EkoSettlementActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {

            // Request permission
            ActivityCompat.requestPermissions(EkoSettlementActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);

        } else {
            // Request permission
            ActivityCompat.requestPermissions(EkoSettlementActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);

        }
    }


    /**
     * Builds a new adapter over AppDataLists.ekoSettlementList each time it runs, which happens
     * after every SETTLEMENT response, so the list shows whatever that shared list holds at that
     * moment. Row click and long-click handlers are empty.
     */
    public void setupRecyclerView() {
        try {
            AppConfig.autoRefreshEnabled = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            adapter = new SettlementAccountAdapter(this, AppDataLists.ekoSettlementList);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            if (itemTouchListener != null) {
                recyclerView.removeOnItemTouchListener(itemTouchListener);
            }
            recyclerView.addOnItemTouchListener(itemTouchListener = new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The guard stops a second show call when a load and a submit overlap.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Builds a location settings request and checks it against the device. On success the bound
     * service starts updates. On a resolvable failure (status 6) the system dialog is launched
     * with request code 100, and onActivityResult handles the reply.
     */
    public final void startLocationUpdates() {

        locationClient = LocationServices.getSettingsClient(context);
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(100);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        locationSettingsRequest = builder.build();

        try {
            // The listeners are tied to this activity, so callbacks that arrive after it stops are
            // not delivered.
            locationClient.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        // Uses locationService as set by onServiceConnected, and that field is
                        // null until the binding completes.
                        @Override
                        @SuppressLint("MissingPermission")
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            // All location settings are satisfied; start the updates.
                            locationService.requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The status code is read from the failure after casting it to
                            // ApiException.
                            int statusCode = ((ApiException) e).getStatusCode();
                            // 6: location settings can be fixed by showing the user a dialog.
                            if (statusCode == 6) {
                                try {
                                    // Show the dialog; the result arrives in onActivityResult().
                                    ((ResolvableApiException) e).startResolutionForResult(EkoSettlementActivity.this, 100);
                                } catch (IntentSender.SendIntentException sie) {
                                    sie.printStackTrace();
                                    FirebaseCrashlytics.getInstance().log(TAG);
                                    FirebaseCrashlytics.getInstance().recordException(sie);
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
     * Shows the custom add-account form prefilled with the last submitted values. The search icon
     * opens the bank picker, which writes into bankNameField and selectedIfsc, and Submit
     * validates the form before calling submitSettlement.
     */
    public final void showAddDialog() {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so only the Cancel and Submit buttons close the form.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.settlement_add_eko);
            TextView tx = (TextView) dialog.findViewById(R.id.title);
            final EditText accountNumberField = (EditText) dialog.findViewById(R.id.ac_no);
            accountNumberField.setText(accountNumber);
            accountNumberField.setSelection(accountNumberField.length());
            final TextView accountError = (TextView) dialog.findViewById(R.id.errorac_no);
            // Stored in a field, not a local, so the bank picker's click handler can write the
            // chosen bank name into it.
            bankNameField = (EditText) dialog.findViewById(R.id.input_bank);
            bankNameField.setText(bankName);
            bankNameField.setSelection(bankNameField.length());
            ifscField = (EditText) dialog.findViewById(R.id.ifsc);
            ifscField.setText(ifscCode);
            ifscField.setSelection(ifscField.length());
            final TextView ifscError = (TextView) dialog.findViewById(R.id.errorifsc);
            ImageView fab = (ImageView) dialog.findViewById(R.id.search);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBankDialog(context);
                }
            });
            Button btcancel = (Button) dialog.findViewById(R.id.cancel);
            btcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            Button btsubmit = (Button) dialog.findViewById(R.id.btn_submit);
            btsubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two error checks run independently, so an empty account number and an
                    // empty IFSC show both messages at once.
                    if (accountNumberField.getText().toString().trim().length() < 1) {
                        accountError.setVisibility(View.VISIBLE);
                    } else {
                        accountError.setVisibility(View.GONE);
                    }
                    if (ifscField.getText().toString().trim().length() < 1) {
                        ifscError.setVisibility(View.VISIBLE);
                    } else {
                        ifscError.setVisibility(View.GONE);
                    }
                    // Submission also needs selectedIfsc, meaning a bank picked from the list.
                    // With only typed text the form stays open and no error line is shown for the
                    // bank.
                    if (accountNumberField.getText().toString().trim().length() > 0 &&
                            ifscField.getText().toString().trim().length() > 0 && selectedIfsc.length() > 0) {
                        dialog.dismiss();
                        // The values are saved before the request goes out, so the FAILED retry
                        // path reopens the form with them.
                        accountNumber = accountNumberField.getText().toString().trim();
                        bankName = bankNameField.getText().toString().trim();
                        ifscCode = ifscField.getText().toString().trim();
                        // The third argument is the bank id picked in the bank dialog, sent under
                        // bankIdKey.
                        submitSettlement(accountNumberField.getText().toString().trim(), ifscField.getText().toString().trim(), selectedIfsc);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the account number, IFSC, bank id, API token and the device location stored in
     * AppSession through GenericRequest, and the status comes back to onResponse2. When offline,
     * only an error dialog is shown.
     */
    public void submitSettlement(String accNumber, String ifsc, String ids) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.accountNoKey, accNumber);
                params.put(AppConfig.dmtIfscKey, ifsc);
                // Location is read from the session, not taken live from locationService, so the
                // value is whatever the session last held.
                params.put(AppConfig.latLongKey, appSession.getDeviceLocation());
                params.put(AppConfig.bankIdKey, ids);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                GenericRequest.getInstance(context).sendRequest(responseListener, AppConfig.ekoAddSettlementAccountUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }



    /**
     * Handles the reply to the location settings dialog launched with request code 100 in
     * startLocationUpdates.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    try {
                        // The user turned location on, so updates start. A null locationService
                        // throws into the catch below.
                        locationService.requestLocationUpdates();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    try {
                        // If GPS is still off after the user declines, the settings check runs
                        // again and the system dialog comes back, repeating until the user
                        // accepts.
                        if (!AppConfig2.isGpsEnabled(context)) {
                            startLocationUpdates();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Handles only the add button. With permission and GPS on, the form opens and updates are
     * requested. With permission but GPS off, the location settings flow starts. Without
     * permission, an explanation dialog offers to request it.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.add) {
                if (hasLocationPermission()) {
                    if (AppConfig2.isGpsEnabled(context)) {
                        showAddDialog();
                        // The form is shown before this call, so if the service is not yet bound
                        // the exception is caught below while the form stays open.
                        locationService.requestLocationUpdates();
                    } else if (!AppConfig2.isGpsEnabled(context)) {
                        startLocationUpdates();
                    }

                } else {
                    // The explanation dialog can't be dismissed by tapping outside it, and its
                    // negative button does nothing.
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
                                    // Permission is checked again because it may have been granted
                                    // while the dialog was showing. In that case only the GPS
                                    // state still matters.
                                    if (!hasLocationPermission()) {
                                        requestLocationPermission();
                                    } else {
                                        if (!AppConfig2.isGpsEnabled(context)) {
                                            startLocationUpdates();
                                        }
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
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Order matters here. The listener fields and progressDialog must be set before requestBalance
     * and loadSettlements run, because their replies and showProgress use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft keyboard stays hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settlement);
        context = this;
        responseListener = this;
        // Also publishes this activity through a static AppConfig field, which onDestroy clears
        // again.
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
            public void onClick(View v) {
                onBackPressed();
            }
        });
        settlementAmountLayout = (LinearLayout) findViewById(R.id.settlement_amt);
        balanceText = (TextView) findViewById(R.id.bal);
        findViewById(R.id.add).setOnClickListener(this);
        // Created before loadSettlements(true) because showProgress calls isShowing on it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        requestBalance();
        loadSettlements(true);
        try {
            // A pull to refresh reloads accounts without the blocking dialog, and onResponse2
            // clears the indicator.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadSettlements(false);
                }
            });

            // Without permission, the same explanation dialog as the add button appears at
            // startup.
            if (!hasLocationPermission()) {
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
                                        startLocationUpdates();
                                    }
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
                // With permission but GPS off, the settings flow starts right away.
                if (!AppConfig2.isGpsEnabled(context)) {
                    startLocationUpdates();
                }
            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


    }

    /**
     * Returns true only when fine location has been granted. Coarse location alone does not count.
     */
    public final boolean hasLocationPermission() {
        // Check if we have location permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Handles the reply to request code 34. If permission is granted and GPS is off, the settings
     * flow starts. If it is denied, an indefinite snackbar offers a link to the app's settings
     * page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.featureEnabled)
            Log.e(TAG, "onRequestPermissionResult");
        if (requestCode == 34) {
            // An empty result array means the request was interrupted, so nothing is done.
            if (grantResults.length <= 0) {
                // The permission request was cancelled and the arrays are empty.
                if (AppConfig.featureEnabled)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.

                if (!AppConfig2.isGpsEnabled(context)) {
                    startLocationUpdates();
                }
            } else {
                // Permission denied: offer a way to the app settings via a SnackBar.
                Snackbar.make(findViewById(R.id.coordinator),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        intent.setAction(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The settings screen is opened for a fixed package name written in code.
                        Uri uri = Uri.fromParts("package",
                                "com.peltelio", null);
                        intent.setData(uri);
                        // The settings screen is started as a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();
            }
        }
    }


    /**
     * Back simply finishes this activity.
     */
    @Override
    public void onBackPressed() {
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
        // Binding with BIND_AUTO_CREATE creates the service if needed. locationService is
        // filled in later, asynchronously, by serviceConnection.
        Intent intent = new Intent(this, LocationUpdatesService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        if (AppConfig.callbackListener == this) {
            AppConfig.callbackListener = null;
        }
        super.onDestroy();
    }


    /**
     * Unbinds only if currently bound, and clears the flag so a second stop does not unbind twice.
     */
    @Override
    public void onStop() {
        if (serviceBound) {
            // Unbind from the service.
            unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onStop();
    }

    /**
     * Every status callback, whatever its arguments, triggers a silent reload of the account list.
     */
    @Override
    public void onStatus(String status, String title, String response) {
        loadSettlements(false);
    }


    /**
     * response is a status word and id carries the message text. The progress dialog and the
     * refresh indicator are cleared first for every outcome, so no path leaves a spinner running.
     */
    @Override
    public void onResponse2(String response, String id) {
        try {
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);
            if (response.equals("SETTLEMENT")) {
                // SETTLEMENT shows the balance stored in AppSession and rebuilds the list from
                // AppDataLists.ekoSettlementList, so both must already be filled when this reply
                // arrives.
                balanceText.setText(appSession.getEkoBalanceStr());
                setupRecyclerView();
            } else if (response.equals("SUCCESS")) {
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(response)
                        .setContentText(id)
                        .show();
            } else if (response.equals("FAILED")) {
                // The FAILED dialog's button closes it and reopens the add form, which is
                // prefilled from the saved fields.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(response)
                        .setContentText(id)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                showAddDialog();
                            }
                        })
                        .show();
            } else if (response.equals("ELSE")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(id)
                        .show();
            } else if (response.equals("ERROR")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(id)
                        .show();
            } else {
                // Any status word not listed above gets a generic server error message, and id is
                // ignored.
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

}
