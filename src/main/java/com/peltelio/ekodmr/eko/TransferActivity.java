/*
 * Sends money to one beneficiary whose bank details arrive as intent extras, and only allows it
 * once a device location is known. onCreate shows the details and calls loadLocation, which asks
 * for location permission if needed and fills locationString. The transfer button then validates
 * the amount, asks for confirmation and calls transferMoney. Replies from the transfer and the
 * balance refresh both arrive in onResponse2 because responseListener is this activity. Listeners
 * taken from static AppConfig fields are notified when the user leaves, in both the toolbar and
 * the Back path.
 */
package com.peltelio.ekodmr.eko;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.ekodmr.ekorequestmanager.RemarkRequest;
import com.peltelio.ekodmr.ekorequestmanager.TransferLimitManager;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.OnTransactionListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.peltelio.utilities.GpsLocationService;
import com.peltelio.utils.AppDataLists;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    private static final String TAG = TransferActivity.class.getSimpleName();

    private Context context;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private TextInputLayout amountInputLayout;
    private EditText amountInput;
    private ProgressDialog progressDialog;
    AppSession appSession;
    private TextView nameView, bankNameView, accountNameView, accountNumberView, ifscView;
    /**
     * Filled from the extras in onCreate; beneficiaryId must be non-null for the transfer button
     * to act, and referenceSuffix becomes the middle part of the reference built in transferMoney.
     */
    private String beneficiaryId, bankName, accountName, accountNumber, ifscCode,
            referenceSuffix;
    /**
     * Copied once in onCreate from AppConfig's static fields, so a listener assigned there later
     * is not seen by this instance; each may be null and is checked before use.
     */
    private BalanceListener primaryListener, secondaryListener, tertiaryListener;
    private OnTransactionListener resultListener;
    private RadioGroup transferModeGroup;
    /**
     * transferMode starts at "2", the value the IMPS radio button sets, and changes only through
     * the radio group listener. locationString stays empty until loadLocation succeeds, which
     * keeps onClick from opening the confirmation dialog.
     */
    private String transferMode = "2",
            locationMode = "address",
            longitude = "",
            latitude = "",
            accuracy = "",
            extraLocation = "",
            locationString = "";
    private ResponseListener responseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the refund screen, the keyboard is shown at once because the amount is the main
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_ekotransfer);
        this.context = this;
        responseListener = this;
        primaryListener = AppConfig.secondListener;
        secondaryListener = AppConfig.defaultListener;
        resultListener = AppConfig.eventListener;
        tertiaryListener = AppConfig.pendingListener;
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed notifies each listener once and closes the screen.
                onBackPressed();
            }
        });

        amountInputLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountInput = (EditText) findViewById(R.id.input_amt);
        nameView = (TextView) findViewById(R.id.name);
        bankNameView = (TextView) findViewById(R.id.bankname);
        accountNameView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                beneficiaryId = (String) extras.get(AppConfig.idParam);
                bankName = (String) extras.get(AppConfig.ekoBankParam);
                accountName = (String) extras.get(AppConfig.nameKey);
                accountNumber = (String) extras.get(AppConfig.ekoAccountNumberParam);
                ifscCode = (String) extras.get(AppConfig.ekoIfscParam);
                referenceSuffix = (String) extras.get(AppConfig.isImpsScheduledParam);
                nameView.setText("Paying to " + "\n" + accountName);
                bankNameView.setText("Bank : " + bankName);
                accountNameView.setText("A/C Name : " + accountName);
                accountNumberView.setText("A/C Number : " + accountNumber);
                ifscView.setText("IFSC Code : " + ifscCode);
                // Runs only when extras exist, so without extras no location is requested at
                // start; the refresh button then has to trigger loadLocation.
                loadLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        transferModeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Maps the IMPS button to "2" and NEFT to "1"; any other checked id keeps the previous
        // mode.
        transferModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.imps) {
                    transferMode = "2";
                } else if (checkedId == R.id.neft) {
                    transferMode = "1";
                }
            }
        });
        findViewById(R.id.btn_transfer).setOnClickListener(this);
        findViewById(R.id.btn_refersh).setOnClickListener(this);
        // Validates on every edit, so the error text updates while the user types.
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
    }


    /**
     * Watches the amount field and reacts only in onTextChanged; the id check ties it to input_amt
     * even though it stores a generic View.
     */
    private class AmountTextWatcher implements TextWatcher {

        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (view.getId() == R.id.input_amt) {
                try {
                    // A lone "0" is cleared instead of validated. setText("") fires this callback
                    // again with empty text, which then fails the empty check in validateAmount
                    // and shows the amount error. Text that is not a number makes parseDouble
                    // throw; that exception is caught and logged below.
                    if (amountInput.getText().toString().trim().equals("0")) {
                        amountInput.setText("");
                    } else {
                        validateAmount();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + " ON_TEXTCH");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Returns true only when both fine and coarse location are granted. Otherwise it asks for both
     * under request code 1 and returns false, so loadLocation stops and resumes from
     * onRequestPermissionsResult.
     */
    private boolean checkLocationPermission() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                return false;
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the code used in checkLocationPermission.
        if (requestCode == 1) {
            try {
                // Both permissions are preset to granted and then overwritten by the actual
                // results. A permission absent from the result arrays therefore counts as granted,
                // and an empty result, as on a cancelled request, leads straight to loadLocation.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    loadLocation();
                } else {
                    // The indefinite snackbar stays until dismissed; its action opens this app's
                    // system settings page so the user can grant location there.
                    Snackbar.make(coordinatorLayout, getString(R.string.deny), Snackbar.LENGTH_INDEFINITE)
                            .setAction("Show", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));
                                    startActivity(i);
                                }
                            })
                            .show();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a fix only when permission is held and the network is available; with no network,
     * nothing changes and the button visibility stays as before. A fix of lat 12.5, lon 77.25 and
     * accuracy 10.0 gives locationString "12.5,77.25,10.0" and swaps the refresh button for the
     * transfer button. Without a fix, the transfer button is hidden and the GPS settings dialog
     * opens.
     */
    private void loadLocation() {
        try {
            if (checkLocationPermission()) {
                GpsLocationService loc = new GpsLocationService(context);
                if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                    if (loc.isCanGetLocation()) {
                        double lat = loc.getLatitude();
                        double lon = loc.getLongitude();
                        float ac = loc.getAccuracy();
                        latitude = lat + "";
                        longitude = lon + "";
                        accuracy = ac + "";
                        locationString = lat + "," + lon + "," + ac;
                        findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_refersh).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                        findViewById(R.id.btn_refersh).setVisibility(View.VISIBLE);
                        showGpsDialog();
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the API token, the session's customer id as the mobile field, operator "89", the
     * amount, the beneficiary id and the built reference to ekoRechargeUrl through the
     * RemarkRequest singleton, with this activity receiving the reply.
     */
    private void transferMoney(String amount, String id, String mode, String sync, String mob, String accno, String tid) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                // Reference sent as mode_suffix_location
                tid = mode + "_" + referenceSuffix + "_" + tid;
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.mobileParam, appSession.getCustomerIdValue());
                params.put(AppConfig.operatorParam, "89");
                params.put(AppConfig.amountParam, amount);
                params.put(AppConfig.extraField1Key, id);
                params.put(AppConfig.extraField2Key, tid);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                RemarkRequest.getInstance(context).sendRequest(responseListener, AppConfig.ekoRechargeUrl, params);
            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + "ONRECEK");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void focusAndShowKeyboard(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Cannot be cancelled; the only button opens the system location settings with request code 1.
     */
    private void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getApplicationContext().getResources().getString(R.string.gpssetting));
        builder.setMessage(getApplicationContext().getResources().getString(R.string.gps_enable));
        builder.setCancelable(false);
        builder.setPositiveButton(getApplicationContext().getResources().getString(R.string.settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1);
                    }
                });
        builder.show();
    }

    /**
     * Sends the user name and the verifyTokenUrl request with no extra parameters through
     * ProfileRequestManager; the reply comes back through onResponse2 like the transfer reply.
     */
    private void refreshBalance() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                HashMap<String, String> params = new HashMap<String, String>();
                ProfileRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, appSession.getUserName(), "1", true, AppConfig.verifyTokenUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks in order: empty text, below ekoModel's minimum, above the session limit; the first
     * failing check sets its error and returns false. With minimum "100" and limit "25000", "50"
     * fails the minimum, "30000" fails the limit and "500" passes and clears the error. Both
     * bounds are parsed from strings on each call, so a non-numeric value in either one, or in the
     * input, throws to the caller.
     */
    private boolean validateAmount() {
        if (amountInput.getText().toString().trim().length() < 1) {
            amountInputLayout.setError(getString(R.string.err_amt));
            focusAndShowKeyboard(amountInput);
            return false;

        } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(AppDataLists.ekoModel.getMinamt())) {
            amountInputLayout.setError("    " + AppDataLists.ekoModel.getValidationmessage());
            focusAndShowKeyboard(amountInput);

            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(appSession.getEkoLimitValue())) {
            amountInputLayout.setError(getString(R.string.err_amt_valid));
            focusAndShowKeyboard(amountInput);
            return false;
        } else {
            amountInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.btn_refersh) {
                try {
                    loadLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // The condition short-circuits, so validateAmount runs only for the transfer
                    // button and only when a beneficiary id is present. Any failed condition,
                    // including an empty locationString, ends the click without a message.
                    if (id == R.id.btn_transfer && beneficiaryId != null && validateAmount()) {
                        if (locationString != null && locationString.length() != 0) {
                            new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE).setTitleText(accountNumber).setContentText(accountName + "( " + accountNumber + " ) <br/>  Amount " + amountInput.getText().toString().trim())
                                    .setCancelText(context.getString(R.string.cancel))
                                    .setConfirmText(context.getString(R.string.confirm))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            // Reads the amount again at confirm time, so an edit
                                            // made while the dialog is open is what gets sent.
                                            transferMoney(amountInput.getText().toString().trim(), beneficiaryId, transferMode, "", "", "", locationString);
                                        }
                                    })
                                    .show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "ONCK");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onResponse2(String status, String data) {
        try {
            hideProgress();
            if (status.equals("SUCCESS")) {
                // A plain success shows nothing here.
            } else if (status.equals("EKO")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.summary)).setContentText(data).show();
                amountInput.setText("");
                // The balance reply also calls this method, and its status decides which branch
                // handles it.
                refreshBalance();
                TransferLimitManager.getInstance(context).fetchLimits();
            } else if (status.equals("PENDING")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.summary)).setContentText(data).show();
                amountInput.setText("");
                refreshBalance();
                TransferLimitManager.getInstance(context).fetchLimits();
            } else if (status.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(status).setContentText(data).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(status).setContentText(data).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Notifies all four listeners with fixed arguments before the normal Back handling and then
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (primaryListener != null) {
            primaryListener.onRecharge(appSession, null, "1", "2");
        }
        if (secondaryListener != null) {
            secondaryListener.onRecharge(appSession, null, "1", "2");
        }
        if (resultListener != null) {
            resultListener.onTransaction("0", "0", "0");
        }
        if (tertiaryListener != null) {
            tertiaryListener.onRecharge(appSession, null, "1", "2");
        }
        super.onBackPressed();
        finish();
    }
}
