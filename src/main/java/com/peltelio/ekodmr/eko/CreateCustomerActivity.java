/*
 * Customer registration form with eight fields whose values are posted as a create-customer
 * request. onCreate pre-fills the customer number from the session and the name from the intent
 * extra stored under AppConfig.emptyString, then wires the register button to onClick. onClick
 * runs the validators in a fixed order and stops at the first failure, which shows that field's
 * error and focuses it. Only when all pass does submitRegistration send the trimmed values through
 * the shared OtpRequestManager, with this activity as listener. The reply arrives in onResponse2:
 * status "00" moves on to OTCActivity carrying the name, and anything else shows an alert.
 */
package com.peltelio.ekodmr.eko;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.ekodmr.ekorequestmanager.OtpRequestManager;
import com.peltelio.listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class CreateCustomerActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = CreateCustomerActivity.class.getSimpleName();

    public EditText customerNumberInput, nameInput, addressInput, cityInput, stateInput, districtInput, areaInput, pincodeInput;

    public TextView customerNumberError, nameError, addressError, cityError, stateError, districtError, areaError, pincodeError;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public AppSession session;
    public AppConfig2 appConfig2;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public ResponseListener responseListener;

    /**
     * Stays empty when the starting intent has no extras, so the name field then starts blank.
     */
    public String customerName = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ekocreatecustomer);

        context = CreateCustomerActivity.this;

        responseListener = this;
        session = new AppSession(getApplicationContext());
        appConfig2 = new AppConfig2(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.customer_reg));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reading the extra is guarded: if the value is not a String the cast fails, the error is
        // printed and customerName keeps its earlier value.
        try {
            Bundle b = getIntent().getExtras();

            if (b != null) {
                customerName = (String) b.get(AppConfig.emptyString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        coordinatorLayout = findViewById(R.id.coordinatorabout);

        customerNumberInput = findViewById(R.id.inputCust_No);
        // Pre-filled from the session but still editable; validation and submission use whatever
        // the field holds at click time.
        customerNumberInput.setText(session.getCustomerIdValue());
        customerNumberError = findViewById(R.id.errorinputCustno);

        nameInput = findViewById(R.id.inputName);
        nameInput.setText(customerName);
        nameError = findViewById(R.id.errorinputName);

        addressInput = findViewById(R.id.inputAddress);
        addressError = findViewById(R.id.errorinputAddress);

        cityInput = findViewById(R.id.inputCity);
        cityError = findViewById(R.id.errorinputCity);

        stateInput = findViewById(R.id.inputState);
        stateError = findViewById(R.id.errorinputState);

        districtInput = findViewById(R.id.inputDistrict);
        districtError = findViewById(R.id.errorinputDistrict);

        areaInput = findViewById(R.id.inputArea);
        areaError = findViewById(R.id.errorinputArea);

        pincodeInput = findViewById(R.id.inputPincode);
        pincodeError = findViewById(R.id.errorinputPincode);


        // The only view routed to onClick; the switch there handles just this id.
        findViewById(R.id.btn_reg_cust).setOnClickListener(this);

    }


    /**
     * Needs a connection; offline it shows an alert and neither sends nor shows progress. The
     * progress dialog shown here is dismissed in onResponse2 when the reply arrives.
     */
    public final void submitRegistration(final String customerNumber, final String name, String address, String city, String state, String district,
                                    String area, String pincode) {

        try {

            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> urlParams = new HashMap<>();

                // The token comes from the session; every other value is a validated, trimmed
                // field text passed in by onClick.
                urlParams.put(AppConfig.apiTokenKey, session.getApiToken());
                urlParams.put(AppConfig.custIdParam, customerNumber);
                urlParams.put(AppConfig.nameKey, name);
                urlParams.put(AppConfig.residenceAddressLineParam, address);
                urlParams.put(AppConfig.residenceAddressCityParam, city);
                urlParams.put(AppConfig.residenceAddressStateParam, state);
                urlParams.put(AppConfig.residenceAddressDistrictParam, district);
                urlParams.put(AppConfig.residenceAddressAreaParam, area);
                urlParams.put(AppConfig.residenceAddressPincodeParam, pincode);
                urlParams.put(AppConfig.formatParam, AppConfig.jsonKey);


                // The manager is a shared singleton, and passing responseListener, which is this
                // activity, makes its reply come back to onResponse2.
                OtpRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.ekoCreateCustomerUrl, urlParams);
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

    /**
     * The keyboard is forced visible only when the view accepts focus, replacing the hidden mode
     * set in onCreate.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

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
     * Fails when the text is blank after trimming, for example "   " trims to length 0. On success
     * it hides the error view, so a message from an earlier attempt is cleared. An exception also
     * counts as failure, which blocks submission.
     */
    public final boolean validateAddress() {
        try {

            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_address));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same blank check as validateAddress, applied to the area field.
     */
    public final boolean validateArea() {
        try {

            if (areaInput.getText().toString().trim().length() < 1) {
                areaError.setText(getString(R.string.err_msg_area));
                areaError.setVisibility(View.VISIBLE);
                focusView(areaInput);
                return false;
            } else {
                areaError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Blank check for the city field only; content is not inspected, so any single character
     * passes.
     */
    public final boolean validateCity() {
        try {

            if (cityInput.getText().toString().trim().length() < 1) {
                cityError.setText(getString(R.string.err_msg_city));
                cityError.setVisibility(View.VISIBLE);
                focusView(cityInput);
                return false;
            } else {
                cityError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Two checks in turn: blank text gives err_msg_cust_number, and 1 to 9 characters after
     * trimming gives err_msg_cust_numberp, so at least 10 are needed. Example: "98765" (5) fails
     * the second check while "9876543210" (10) passes; digits and an upper limit are not checked.
     */
    public final boolean validateCustomerNumber() {
        try {

            if (customerNumberInput.getText().toString().trim().length() < 1) {
                customerNumberError.setText(getString(R.string.err_msg_cust_number));
                customerNumberError.setVisibility(View.VISIBLE);
                focusView(customerNumberInput);
                return false;
            } else if (customerNumberInput.getText().toString().trim().length() <= 9) {
                customerNumberError.setText(getString(R.string.err_msg_cust_numberp));
                customerNumberError.setVisibility(View.VISIBLE);
                focusView(customerNumberInput);
                return false;
            } else {
                customerNumberError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Blank check for the district field.
     */
    public final boolean validateDistrict() {
        try {

            if (districtInput.getText().toString().trim().length() < 1) {
                districtError.setText(getString(R.string.err_msg_district));
                districtError.setVisibility(View.VISIBLE);
                focusView(districtInput);
                return false;
            } else {
                districtError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only non-blank text is required; length and digits are not checked, so "1" passes.
     */
    public final boolean validatePincode() {
        try {

            if (pincodeInput.getText().toString().trim().length() < 1) {
                pincodeError.setText(getString(R.string.err_msg_pincode));
                pincodeError.setVisibility(View.VISIBLE);
                focusView(pincodeInput);
                return false;
            } else {
                pincodeError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Blank check for the state field.
     */
    public final boolean validateState() {
        try {

            if (stateInput.getText().toString().trim().length() < 1) {
                stateError.setText(getString(R.string.err_msg_state));
                stateError.setVisibility(View.VISIBLE);
                focusView(stateInput);
                return false;
            } else {
                stateError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.btn_reg_cust:

                    try {
                        // Checks run as number, name, address, city, state, district, area,
                        // pincode. The chain stops at the first failure, so later fields go
                        // unchecked that round and their error views keep whatever an earlier
                        // attempt left.
                        if (validateCustomerNumber()) {
                            if (validateName()) {
                                if (validateAddress()) {
                                    if (validateCity()) {
                                        if (validateState()) {
                                            if (validateDistrict()) {
                                                if (validateArea()) {
                                                    if (validatePincode()) {
                                                        // Values are trimmed exactly as in the validators,
                                                        // so what passed validation is what gets sent.
                                                        submitRegistration(customerNumberInput.getText().toString().trim(),
                                                                nameInput.getText().toString().trim(),
                                                                addressInput.getText().toString().trim(),
                                                                cityInput.getText().toString().trim(),
                                                                stateInput.getText().toString().trim(),
                                                                districtInput.getText().toString().trim(),
                                                                areaInput.getText().toString().trim(),
                                                                pincodeInput.getText().toString().trim());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Blank check for the name field, which may have been pre-filled from the intent.
     */
    public final boolean validateName() {
        try {

            if (nameInput.getText().toString().trim().length() < 1) {
                nameError.setText(getString(R.string.err_msg_username));
                nameError.setVisibility(View.VISIBLE);
                focusView(nameInput);
                return false;
            } else {
                nameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    @Override
    public void onResponse2(String status, String message) {
        try {
            // Hidden before the status is looked at, so the dialog closes on every outcome.
            hideProgress();

            // Only "00" counts as success. The name is passed to OTCActivity under the same
            // AppConfig.emptyString key this activity reads its own name from.
            if (status.equals("00")) {
                Intent resultIntent = new Intent(CreateCustomerActivity.this, OTCActivity.class);
                resultIntent.putExtra(AppConfig.emptyString, nameInput.getText().toString().trim());
                startActivity(resultIntent);
                // Finishing removes the form from the back stack, so Back from OTCActivity does
                // not return to it; the transition animation is set right after.
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else {
                // Every other status, "ERROR" included, shows the manager's message unchanged.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
