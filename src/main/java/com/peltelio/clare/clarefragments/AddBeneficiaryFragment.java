/*
 * Collects a new beneficiary, either a bank account with IFSC or a UPI handle, validates the
 * fields one by one and posts them to the add-beneficiary endpoint. The transferMode string, set
 * by the radio group, decides which fields are visible, which validators run and which
 * verification URL is called. Verify and add requests share one progress dialog, and every reply
 * comes back through onResponse2. That method hides the dialog, shows the outcome and, on success,
 * calls the static AppConfig.callbackListener so a registered beneficiary list reloads.
 * Verification is also gated on ensureLocationEnabled, which requires a stored ipay id.
 */
package com.peltelio.clare.clarefragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.clare.clareimps.StatusRequester;
import com.peltelio.clare.clareimps.UpiRequester;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, ResponseListener {
    public static final String TAG = AddBeneficiaryFragment.class.getSimpleName();
    public View rootView;
    public CoordinatorLayout coordinatorLayout;
    public EditText usernameInput, nameInput, accountNumberInput, ifscInput, mobileInput, upiInput;
    public TextView usernameError, nameError, accountNumberError, ifscError, mobileError, upiError;
    public AppSession session;
    public ProgressDialog progressDialog;
    public ResponseListener callback;
    /**
     * "0" selects bank account fields, "1" selects UPI; onClick adds nothing for any other value.
     */
    public String transferMode = "0";
    public RadioGroup radioGroup;
    public LinearLayout dmrView;
    public AppConfig2 config;


    /**
     * Only the GPS provider is checked, so network-based location alone still counts as disabled.
     */
    public static boolean isGpsEnabled(final Context context) {
        LocationManager service = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return enabled;
    }

    /**
     * A public no-argument constructor is required so the framework can recreate the fragment.
     */
    public AddBeneficiaryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        callback = AddBeneficiaryFragment.this;
        session = new AppSession(getActivity());
        config = new AppConfig2(getActivity());

        // One non-cancelable dialog is created here and reused; showProgress and hideProgress
        // check isShowing, so repeated calls neither stack nor fail.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_clcreatebenef, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);
        dmrView = (LinearLayout) rootView.findViewById(R.id.dmr_view);
        // The bank/UPI selector appears only when the model's transfer modes string contains
        // "UPI"; an empty string also forces bank mode. A non-empty string without "UPI" hides the
        // selector and leaves transferMode as it is.
        if (AppDataLists.clareModel.getRemark().length() > 0) {
            if (AppDataLists.clareModel.getRemark().contains("UPI")) {
                dmrView.setVisibility(View.VISIBLE);
            } else {
                dmrView.setVisibility(View.GONE);
            }
        } else {
            dmrView.setVisibility(View.GONE);
            transferMode = "0";
        }
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroupdmr);
        // Switching mode only toggles visibility; text typed into the hidden fields stays but is
        // not sent for the other mode.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.bank) {
                    transferMode = "0";
                    rootView.findViewById(R.id.upiaddress).setVisibility(View.GONE);
                    rootView.findViewById(R.id.accountnumber).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ifsc).setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.upi) {
                    transferMode = "1";
                    rootView.findViewById(R.id.upiaddress).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.accountnumber).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ifsc).setVisibility(View.GONE);
                }
            }
        });

        usernameInput = (EditText) rootView.findViewById(R.id.input_username);
        usernameError = (TextView) rootView.findViewById(R.id.errorinputusername);
        // The username field is prefilled with the stored customer.
        usernameInput.setText(session.getCustomer());

        nameInput = (EditText) rootView.findViewById(R.id.input_name);
        nameError = (TextView) rootView.findViewById(R.id.errorinputname);

        accountNumberInput = (EditText) rootView.findViewById(R.id.input_number);
        accountNumberError = (TextView) rootView.findViewById(R.id.errorinputnumber);

        ifscInput = (EditText) rootView.findViewById(R.id.input_ifsc);
        ifscError = (TextView) rootView.findViewById(R.id.errorinputifsc);

        mobileInput = (EditText) rootView.findViewById(R.id.input_mobile);
        mobileError = (TextView) rootView.findViewById(R.id.errorinputmobile);

        upiInput = (EditText) rootView.findViewById(R.id.input_upi);
        upiError = (TextView) rootView.findViewById(R.id.errorinputupi);
        // All three buttons share onClick, which tells them apart by view id.
        rootView.findViewById(R.id.verify).setOnClickListener(AddBeneficiaryFragment.this);
        rootView.findViewById(R.id.verifyupi).setOnClickListener(AddBeneficiaryFragment.this);
        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(AddBeneficiaryFragment.this);

        // Run on every view creation, so a missing ipay id with GPS off sends the user to location
        // settings right away; the return value is ignored here.
        ensureLocationEnabled();
        return rootView;
    }

    /**
     * The side not being verified is passed as empty strings; for example, a UPI verify sends ""
     * for both account and IFSC. The ipay id from the session is included as well, and the reply
     * reaches onResponse2.
     */
    public void verifyAccount(String accountNum, String ifsc, String upi) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.transfererKey, session.getCustomer());
                params.put(AppConfig.dmtAccountNumberKey, accountNum);
                params.put(AppConfig.dmtIfscKey, ifsc);
                params.put(AppConfig.upiHandleKey, upi);
                params.put(AppConfig.ipayIdKey, session.getIpayId());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // transferMode chooses between the bank-account and UPI verification URLs, both
                // sent through UpiRequester.
                if (transferMode.equals("0")) {
                    UpiRequester.getInstance(getActivity()).sendRequest(callback, AppConfig.dmtVerifyBankAccountUrl, params);
                } else {
                    if (transferMode.equals("1")) {
                        UpiRequester.getInstance(getActivity()).sendRequest(callback, AppConfig.dmtVerifyUpiUrl, params);
                    } else {
                        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        alertDialog.setTitleText(getString(R.string.oops));
                        alertDialog.setContentText(getString(R.string.network_conn));
                        alertDialog.show();
                    }
                }
            } else {
                SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(getString(R.string.network_conn));
                alertDialog.show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The transferer key comes from the stored customer, not from the username argument; unused
     * fields arrive as "" from onClick.
     */
    public final void addBeneficiary(String username, String name, String accountNum, String ifsc, String mobile, String upi) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.transfererKey, session.getCustomer());
                params.put(AppConfig.beneMobileKey, mobile);
                params.put(AppConfig.dmtAccountNameKey, name);
                params.put(AppConfig.dmtAccountNumberKey, accountNum);
                params.put(AppConfig.dmtIfscKey, ifsc);
                params.put(AppConfig.upiHandleKey, upi);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The reply arrives in onResponse2, where "SUCCESS" clears the form and notifies
                // the list screen.
                StatusRequester.getInstance(getActivity()).sendRequest(callback, AppConfig.dmtAddBeneficiaryUrl, params);
            } else {
                SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(getString(R.string.network_conn));
                alertDialog.show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void hideProgress() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * A failure to start the settings screen is logged and recorded instead of crashing.
     */
    public final void openLocationSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the keyboard only if focus was actually granted, overriding the always-hidden mode set
     * in onCreate and onCreateView.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Returns false only when the stored ipay id is empty. A non-empty id passes regardless of
     * GPS, and an exception while reading it also falls through to true.
     */
    public final boolean ensureLocationEnabled() {
        try {
            if (session.getIpayId().length() < 1) {
                // Without a stored value the check fails; the location settings open only when GPS is off
                if (!isGpsEnabled(getActivity())) {
                    openLocationSettings();
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }



    /**
     * Uses the trimmed length only, with no digit check: 0 gives the empty-number message, 1 to 9
     * gives the invalid-number message, and 10 or more passes. For example, " 98765 " trims to
     * length 5 and gets the second message.
     */
    public final boolean validateMobile() {
        try {
            if (mobileInput.getText().toString().trim().length() < 1) {
                mobileError.setText(getString(R.string.err_msg_numberp));
                mobileError.setVisibility(View.VISIBLE);
                focusView(mobileInput);
                return false;
            } else {
                if (mobileInput.getText().toString().trim().length() <= 9) {
                    mobileError.setText(getString(R.string.err_v_msg_numberp));
                    mobileError.setVisibility(View.VISIBLE);
                    focusView(mobileInput);
                    return false;
                } else {
                    mobileError.setVisibility(View.GONE);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * Like the other validators, this shows its error view and focuses the field on failure, and
     * hides the error on success.
     */
    public final boolean validateName() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                nameError.setText(getString(R.string.err_msg_acount_name));
                nameError.setVisibility(View.VISIBLE);
                focusView(nameInput);
                return false;
            } else {
                nameError.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    public final boolean validateAccountNumber() {
        try {
            if (accountNumberInput.getText().toString().trim().length() < 1) {
                accountNumberError.setText(getString(R.string.err_msg_acount_number));
                accountNumberError.setVisibility(View.VISIBLE);
                focusView(accountNumberInput);
                return false;
            } else {
                accountNumberError.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * In bank mode this passes without looking at the field, so it matters only when transferMode
     * is "1".
     */
    public final boolean validateUpi() {
        try {
            if (transferMode.equals("1")) {
                if (upiInput.getText().toString().trim().length() < 1) {
                    upiError.setText(getString(R.string.error_upi));
                    upiError.setVisibility(View.VISIBLE);
                    focusView(upiInput);
                    return false;
                } else {
                    upiError.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * Only emptiness is checked; the IFSC format is not validated.
     */
    public final boolean validateIfsc() {
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscError.setText(getString(R.string.err_msg_ifsc_code));
                ifscError.setVisibility(View.VISIBLE);
                focusView(ifscInput);
                return false;
            } else {
                ifscError.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.verify:
                    try {
                        // Bank verification needs the account number, the IFSC and a stored ipay
                        // id, and sends an empty UPI handle.
                        if (validateAccountNumber() && validateIfsc() && ensureLocationEnabled()) {
                            verifyAccount(accountNumberInput.getText().toString().trim(), ifscInput.getText().toString().trim(), "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.verifyupi:
                    try {
                        // UPI verification checks only the handle and the stored ipay id before
                        // sending.
                        if (validateUpi() && ensureLocationEnabled()) {
                            verifyAccount("", "", upiInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_addbenef:
                    try {
                        // Bank mode checks account, IFSC, name and mobile in that order; UPI mode
                        // checks handle, name and mobile. Adding does not go through
                        // ensureLocationEnabled.
                        if (transferMode.equals("0")) {
                            if (validateAccountNumber() && validateIfsc() && validateName() && validateMobile()) {
                                addBeneficiary(usernameInput.getText().toString().trim(), nameInput.getText().toString().trim(), accountNumberInput.getText().toString().trim(), ifscInput.getText().toString().trim(), mobileInput.getText().toString().trim(), "");
                            }

                        } else {
                            if (transferMode.equals("1")) {
                                if (validateUpi() && validateName() && validateMobile()) {
                                    addBeneficiary(usernameInput.getText().toString().trim(), nameInput.getText().toString().trim(), "", "", mobileInput.getText().toString().trim(), upiInput.getText().toString().trim());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onResponse2(String msg, String title) {
        try {
            // Hidden first so every reply branch ends the progress dialog, including those that
            // throw later.
            hideProgress();
            // On success the registered list screen reloads, then name, account, IFSC and mobile
            // are cleared; the username and UPI fields keep their text.
            if (msg.equals("SUCCESS")) {
                if (AppConfig.callbackListener != null) {
                    AppConfig.callbackListener.onStatus(null, null, null);
                }
                SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                alertDialog.setTitleText(getString(R.string.success))
                        .setContentText(title)
                        .show();
                nameInput.setText("");
                accountNumberInput.setText("");
                ifscInput.setText("");
                mobileInput.setText("");
            } else if (msg.equals("UPI")) {
                // Bodies of "null", "" or "[]" are skipped with no dialog. Otherwise title is
                // parsed as a JSON object, each missing key defaults to "", and the returned
                // acname fills the name field.
                if (!title.equals("null") && !title.equals("") && !title.equals("[]")) {
                    JSONObject responseData = new JSONObject(title);
                    String status = "";
                    if (responseData.has("status")) {
                        status = responseData.getString("status");
                    }
                    String message = "";
                    if (responseData.has("remark")) {
                        message = responseData.getString("remark");
                    }
                    String acname = "";
                    if (responseData.has("acname")) {
                        acname = responseData.getString("acname");
                    }
                    nameInput.setText(acname);
                    SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    alertDialog.setTitleText(status)
                            .setContentText(message)
                            .show();
                }
            } else {
                // "FAILED", "ERROR" and any other value all show the same dialog, with title as
                // its text.
                if (msg.equals("FAILED")) {
                    SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    alertDialog.setTitleText(getString(R.string.oops))
                            .setContentText(title)
                            .show();
                } else {
                    if (msg.equals("ERROR")) {
                        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        alertDialog.setTitleText(getString(R.string.oops))
                                .setContentText(title)
                                .show();
                    } else {
                        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        alertDialog.setTitleText(getString(R.string.oops))
                                .setContentText(title)
                                .show();
                    }
                }
            }

            // Notified after every reply branch, unless an exception stopped the method earlier.
            if (AppConfig.kycEventListener != null) {
                AppConfig.kycEventListener.onTransaction(null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


}
