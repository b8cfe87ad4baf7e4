/*
 * Runs the screen that adds a payee bank account for a customer, with an optional account check
 * before saving. onCreate makes this fragment the listener for every request and creates the
 * session and a progress dialog that cannot be cancelled. onCreateView binds the fields and
 * buttons, and onClick sends each button to its action. The bank picker fills ifscCode and
 * bankCode from AppDataLists.ekoDmrAccountList and then asks for the bank's details. onResponse2
 * reads the reply code and sets ifscShown, which decides whether the IFSC field is checked and
 * sent. onRechargeResult handles the account check and fills the form from the returned data.
 */
package com.peltelio.ekodmr.ekofragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.config.ResponseMessages;
import com.peltelio.ekodmr.eko.AddBeneMain;
import com.peltelio.ekodmr.ekorequestmanager.AccountVerificationManager;
import com.peltelio.ekodmr.ekorequestmanager.GenericRequestManager;
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.requestmanager.RechargeRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, ResponseListener,
        TransactionResultListener {

    /**
     * Used as the Crashlytics log line whenever a caught exception is recorded.
     */
    public static final String TAG = AddBeneficiaryFragment.class.getSimpleName();
    public EditText usernameField;
    public EditText nameField;
    public EditText numberField;
    public EditText ifscField;
    public EditText mobileField;
    public EditText searchField;
    public TextInputLayout usernameLayout;
    public TextInputLayout nameLayout;
    public TextInputLayout numberLayout;
    public TextInputLayout ifscLayout;
    public TextInputLayout mobileLayout;
    public EditText bankField;
    public TextInputLayout bankLayout;
    // Progress dialog
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public AlertDialog.Builder dialogBuilder;
    public TextView ifscSelectView;
    public View rootView;

    public AppSession appSession;
    public ListView bankListView;
    public ArrayAdapter<String> bankAdapter;
    public AppConfig2 appConfig;
    /**
     * Set to this fragment in onCreate and passed to GenericRequestManager and
     * AccountVerificationManager as their reply listener.
     */
    public ResponseListener rechargeListener;
    /**
     * Set to this fragment in onCreate and passed to RechargeRequestManager for the account-check
     * request.
     */
    public TransactionResultListener statusListener;
    /**
     * Rebuilt by loadBankNames and replaced by the filtered list while the user searches, so list
     * positions always index the list on screen.
     */
    public ArrayList<String> bankNames;
    /**
     * Holds the getName() value of the bank entry picked in the picker, and is empty until one is
     * picked. It is the fallback IFSC when the IFSC field is hidden, and it is the value passed to
     * requestIfscByBank.
     */
    public String ifscCode = "";
    /**
     * Holds the getMobile() value of the picked bank entry and is sent as the bank id when the
     * beneficiary is added.
     */
    public String bankCode = "";
    /**
     * ifscShown and validateShown are set only in onResponse2 and mirror whether the IFSC section
     * and the validate button are visible. ifscShown decides which validators run and which IFSC
     * is used.
     */
    public boolean ifscShown = false, validateShown = false;


    /**
     * Posts the new beneficiary to ekoAddReceipientUrl. The mobilenumber argument is the customer
     * id from usernameField, and mobile is the beneficiary's own number.
     */
    public final void sendAddBeneRequest(final String mobilenumber, final String name, final String accountNo,
                                    final  String ifsc, final String mobile, final String ifsccode, final String bankid) {
        // Any exception is logged to Crashlytics and swallowed, so the caller gets no signal that
        // the request failed.
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                progressDialog.setMessage(AppConfig.waitMessage);
                // The dialog is shown before sending and is hidden by hideProgress in the reply
                // callbacks.
                showProgress();
                String beneficiary_id = "";
                // The recipient id joins the account number and the IFSC with an underscore.
                // Account "12345" with IFSC field "ABCD0001" gives "12345_ABCD0001". When onClick
                // passes an empty ifsc because the IFSC section is hidden, ifscCode from the
                // picker is used instead, and with no bank picked the result is "12345_".
                if (ifsc.length() > 0) {
                    beneficiary_id = accountNo + "_" + ifsc;
                } else {
                    beneficiary_id = accountNo + "_" + ifsccode;
                }

                Map<String,String> iMap = new HashMap<>();
                iMap.put(AppConfig.apiTokenKey, appSession.getApiToken());
                iMap.put(AppConfig.custIdParam, mobilenumber);
                iMap.put(AppConfig.recipientNameParam, name);
                iMap.put(AppConfig.recipientMobileParam, mobile);
                iMap.put(AppConfig.recipientIdParam, beneficiary_id);
                // bankid carries bankCode, so it is empty unless a bank was chosen in the picker.
                iMap.put(AppConfig.bankIdParam, bankid);
                iMap.put(AppConfig.formatParam, AppConfig.jsonKey);

                GenericRequestManager.getInstance(getActivity()).sendRequest(rechargeListener,AppConfig.ekoAddReceipientUrl,iMap);

            } else {
                // When offline, nothing is sent and no progress dialog is shown, only a warning.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Show bank selection dialog
     */
    public void showBankPicker(Context context) {
        try {
            View v = View.inflate(context, R.layout.abc_dialog, null);
            // This must run before the adapter is built, because the adapter is bound to the
            // bankNames list this call creates.
            loadBankNames();
            ifscSelectView = v.findViewById(R.id.ifsc_select);
            bankListView = v.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, bankNames);
            searchField = v.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                    // Clearing the search box reloads the full list from the shared source.
                    if (text.length() == 0) {
                        loadBankNames();
                        bankListView.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        // Each keystroke filters a fresh full list rather than the last result, so
                        // deleting characters widens the matches again. The match is a
                        // case-insensitive substring test: typing "ban" keeps "Some Bank" and
                        // drops names without "ban".
                        loadBankNames();
                        List<String> tempList = new ArrayList<>(bankNames.size());
                        for (int idx = 0; idx < bankNames.size(); idx++) {
                            String product = bankNames.get(idx);
                            if (product.toLowerCase().contains(text.toString().toLowerCase())) {
                                tempList.add(product);
                            }
                        }
                        bankNames.clear();
                        // bankNames is pointed at the filtered list and a new adapter is set on
                        // it, so a click position refers to the filtered entries.
                        bankNames = (ArrayList<String>) tempList;
                        bankListView.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    }
                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            bankListView.setAdapter(bankAdapter);
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked name is looked up again in the shared list by comparing it with
                    // each getCode(). The first match fills the bank field, ifscCode, bankCode and
                    // the label, and a click with no match changes nothing.
                    if (AppDataLists.ekoDmrAccountList != null && AppDataLists.ekoDmrAccountList.size() > 0) {
                        for (int i = 0; i < AppDataLists.ekoDmrAccountList.size(); i++) {
                            if (AppDataLists.ekoDmrAccountList.get(i).getCode().equals(bankNames.get(position))) {
                                bankField.setText(AppDataLists.ekoDmrAccountList.get(i).getCode());
                                ifscCode = AppDataLists.ekoDmrAccountList.get(i).getName();
                                bankCode = AppDataLists.ekoDmrAccountList.get(i).getMobile();
                                ifscSelectView.setText(AppDataLists.ekoDmrAccountList.get(i).getName());
                                break;
                            }
                        }
                    }


                }
            });
            dialogBuilder = new AlertDialog.Builder(context)
                    .setView(v)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Done requests details for whatever ifscCode holds now. That may be a
                            // value from an earlier pick, or empty if nothing was ever chosen.
                            dialog.dismiss();
                            requestIfscByBank(ifscCode);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Always replaces bankNames with a new list, so an adapter still bound to the old list is not
     * updated. A null or empty source gives an empty list.
     */
    public final void loadBankNames() {
        bankNames = new ArrayList<>();
        if (AppDataLists.ekoDmrAccountList != null && AppDataLists.ekoDmrAccountList.size() > 0) {
            for (int i = 0; i < AppDataLists.ekoDmrAccountList.size(); i++) {
                // Adding at index i matches appending here, because the list starts empty and i
                // counts up from zero.
                bankNames.add(i, AppDataLists.ekoDmrAccountList.get(i).getCode());
            }
        }


    }

    /**
     * Sends the picked value under ipayIfscParam with type "bank_code" to ekoBankUrl. The reply
     * goes to rechargeListener, which is this fragment.
     */
    public final void requestIfscByBank(final String bankName) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String,String> iMap = new HashMap<>();
                iMap.put(AppConfig.apiTokenKey, appSession.getApiToken());
                iMap.put(AppConfig.ipayIfscParam, bankName);
                iMap.put(AppConfig.typeKey, "bank_code");
                iMap.put(AppConfig.formatParam, AppConfig.jsonKey);

                AccountVerificationManager.getInstance(getActivity()).sendRequest(rechargeListener,AppConfig.ekoBankUrl,iMap);

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * The isShowing check lets this run from every reply path even when no dialog is up.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts an operator, amount and two extra fields to rechargeUrl for the session's customer,
     * and reports back through statusListener. In this fragment it is used only by the validate
     * button, with the IFSC and account number as the extra fields.
     */
    public final void sendRechargeRequest(final String provider,
                                     final String amount, final String extra1,
                                     final String extra2) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> iMap = new HashMap<>();
                iMap.put(AppConfig.apiTokenKey, appSession.getApiToken());
                // The customer id comes from the session, not from usernameField, so editing that
                // field does not change who this request is for.
                iMap.put(AppConfig.mobileParam, appSession.getCustomerIdValue());
                iMap.put(AppConfig.operatorParam, provider);
                iMap.put(AppConfig.amountParam, amount);
                iMap.put(AppConfig.extraField1Key, extra1);
                iMap.put(AppConfig.extraField2Key, extra2);
                iMap.put(AppConfig.formatParam, AppConfig.jsonKey);

                RechargeRequestManager.getInstance(getActivity()).sendRequest(statusListener, AppConfig.rechargeUrl, iMap);


            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests focus on the given view and shows the soft keyboard.
     */
    public final void focusAndShowKeyboard(View view) {
        // The soft keyboard is only forced visible when the view actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The guard keeps repeated calls from showing the dialog twice while a request is in flight.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Requires the trimmed mobile number to have at least 10 characters. An empty field gets one
     * message, and 1 to 9 characters get another: "98765" fails with the second message,
     * "9876543210" passes. Only the length is checked, not the characters.
     */
    public final boolean validateMobile() {
        try {
            if (mobileField.getText().toString().trim().length() < 1) {
                mobileLayout.setError(getString(R.string.err_msg_mobilep));
                focusAndShowKeyboard(mobileField);
                return false;
            }
            if (mobileField.getText().toString().trim().length() > 9) {
                mobileLayout.setErrorEnabled(false);
            } else {
                mobileLayout.setError(getString(R.string.err_v_msg_mobilep));
                focusAndShowKeyboard(mobileField);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Passes any non-blank name after trimming and clears the field's error. Otherwise it sets the
     * error, focuses the field and returns false.
     */
    public final boolean validateAccountName() {
        try {
            if (nameField.getText().toString().trim().length() < 1) {
                nameLayout.setError(getString(R.string.err_msg_acount_name));
                focusAndShowKeyboard(nameField);
                return false;
            } else {
                nameLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Only checks that the trimmed account number is not empty, with no format or length rule.
     */
    public final boolean validateAccountNumber() {
        try {
            if (numberField.getText().toString().trim().length() < 1) {
                numberLayout.setError(getString(R.string.err_msg_acount_number));
                focusAndShowKeyboard(numberField);
                return false;
            } else {
                numberLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same length rule as validateMobile, applied to the customer id field: blank and 1 to 9
     * characters fail with different messages, and 10 or more pass.
     */
    public final boolean validateUsername() {
        try {
            if (usernameField.getText().toString().trim().length() < 1) {
                usernameLayout.setError(getString(R.string.err_msg_usernamep));
                focusAndShowKeyboard(usernameField);
                return false;
            }
            if (usernameField.getText().toString().trim().length() > 9) {
                usernameLayout.setErrorEnabled(false);
            } else {
                usernameLayout.setError(getString(R.string.err_v_msg_usernamep));
                focusAndShowKeyboard(usernameField);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Only checks that the IFSC field is not blank. onClick calls it only while ifscShown is true,
     * because the field is hidden otherwise.
     */
    public final boolean validateIfsc() {
        try {
            if (ifscField.getText().toString().trim().length() < 1) {
                ifscLayout.setError(getString(R.string.err_msg_ifsc_code));
                focusAndShowKeyboard(ifscField);
                return false;
            } else {
                ifscLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            // Each case has its own try block, so a failure in one button's handler is only
            // printed. The outer catch also sends errors to Crashlytics.
            switch (v.getId()) {
                case R.id.btn_addbenef:
                    try {
                        if (ifscShown) {
                            // The && chain stops at the first failing field, so only that field
                            // gets an error and focus. This order runs from the customer id down
                            // to the mobile number.
                            if (validateUsername() && validateAccountName() && validateAccountNumber() && validateIfsc()
                                    && validateMobile()) {
                                sendAddBeneRequest(usernameField.getText().toString().trim(),
                                        nameField.getText().toString().trim(),
                                        numberField.getText().toString().trim(),
                                        ifscField.getText().toString().trim(),
                                        mobileField.getText().toString().trim(),
                                        ifscCode,
                                        bankCode);
                            }
                        } else {
                            // With the IFSC section hidden, an empty IFSC is passed so
                            // sendAddBeneRequest builds the recipient id from ifscCode.
                            if (validateUsername() && validateAccountName() && validateAccountNumber() && validateMobile()) {
                                sendAddBeneRequest(usernameField.getText().toString().trim(),
                                        nameField.getText().toString().trim(),
                                        numberField.getText().toString().trim(),
                                        "",
                                        mobileField.getText().toString().trim(),
                                        ifscCode,
                                        bankCode);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case R.id.btn_validate:
                    try {
                        // Validation must pass before the confirmation dialog appears. Only
                        // confirming sends the check request, which goes through
                        // sendRechargeRequest with fixed arguments "166" and "1".
                        if (ifscShown) {
                            if (validateUsername() && validateAccountName() && validateAccountNumber() && validateIfsc()
                                    && validateMobile()) {

                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getActivity().getResources().getString(R.string.title))
                                        .setContentText(AppConfig.beneficiaryValidationWarningText)
                                        .setCancelText(getActivity().getResources().getString(R.string.no))
                                        .setConfirmText(getActivity().getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                                sendRechargeRequest("166",
                                                        "1",
                                                        ifscField.getText().toString().trim(),
                                                        numberField.getText().toString().trim());
                                            }
                                        })
                                        .show();

                            }
                        } else {
                            if (validateUsername() && validateAccountName() && validateAccountNumber() && validateMobile()) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getActivity().getResources().getString(R.string.title))
                                        .setContentText(AppConfig.beneficiaryValidationWarningText)
                                        .setCancelText(getActivity().getResources().getString(R.string.no))
                                        .setConfirmText(getActivity().getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                                // With the IFSC section hidden, the picker's
                                                // ifscCode is sent in place of the typed IFSC.
                                                sendRechargeRequest("166",
                                                        "1",
                                                        ifscCode,
                                                        numberField.getText().toString().trim());
                                            }
                                        })
                                        .show();

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // Opens the bank picker in the host activity.
                case R.id.mdi_bank:
                    try {
                        showBankPicker(getActivity());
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
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed when the screen opens. getActivity() must not be null here,
        // which holds while the fragment is attached.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Both listener fields point at this fragment, so replies to all requests come back to its
        // callbacks.
        rechargeListener = this;
        statusListener = this;
        appSession = new AppSession(getActivity());
        appConfig = new AppConfig2(getActivity());
        // Progress dialog
        progressDialog = new ProgressDialog(getActivity());
        // Not cancellable, so the user cannot dismiss it while a request is running. Only
        // hideProgress closes it.
        progressDialog.setCancelable(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_ekoaddbenef, container, false);

        coordinatorLayout = rootView.findViewById(R.id.coordinator);
        // customer id
        usernameLayout = rootView.findViewById(R.id.input_layout_username);
        usernameField = rootView.findViewById(R.id.input_username);
        // bene name
        nameLayout = rootView.findViewById(R.id.input_layout_name);
        nameField = rootView.findViewById(R.id.input_name);
        // account number
        numberLayout = rootView.findViewById(R.id.input_layout_number);
        numberField = rootView.findViewById(R.id.input_number);

        bankLayout = rootView.findViewById(R.id.input_layout_bank);
        bankField = rootView.findViewById(R.id.input_bank);

        // ifsc
        ifscLayout = rootView.findViewById(R.id.input_layout_ifsc);
        ifscField = rootView.findViewById(R.id.input_ifsc);
        // Starts with an empty IFSC, and onResponse2 clears it again after every reply.
        ifscField.setText("");
        // mobile
        mobileLayout = rootView.findViewById(R.id.input_layout_mobile);
        mobileField = rootView.findViewById(R.id.input_mobile);

        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        rootView.findViewById(R.id.mdi_bank).setOnClickListener(this);

        // userId
        usernameField.setText(appSession.getCustomerIdValue());
        return rootView;
    }


    @Override
    public void onRechargeResult(String resultType, String message, RechargeBean rechargeBean) {
        try {
            // The progress dialog is closed first, so it goes away even if parsing below throws.
            hideProgress();
            // SUCCESS, FAILED, PENDING
            if (resultType.equals("RECHARGE") && rechargeBean != null) {
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    appSession.setUserBalance(rechargeBean.getBalance());
                    // The remark is compared with the literal text "null". Any other remark must
                    // be JSON, or the catch below records the parse error and no dialog appears.
                    if (!rechargeBean.getRemark().equals("null")) {
                        JSONObject jsonObject = new JSONObject(rechargeBean.getRemark());
                        // On success the remark's "data" object fills the name, account and IFSC
                        // fields, so confirming a check updates the form. Keys that are missing
                        // leave their fields as they were.
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        String bankName = "";
                        if (dataJsonObject.has("recipient_name")) {
                            nameField.setText(dataJsonObject.getString("recipient_name"));
                        }
                        if (dataJsonObject.has("account")) {
                            numberField.setText(dataJsonObject.getString("account"));
                        }
                        if (dataJsonObject.has("ifsc")) {
                            ifscField.setText(dataJsonObject.getString("ifsc"));
                        }
                        if (dataJsonObject.has("bank")) {
                            bankName = dataJsonObject.getString("bank");
                        }
                        // The summary is read back from the fields after they were filled. The
                        // lines are joined with "<br/>" markers, and the title is looked up from
                        // the bean's error code.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(ResponseMessages.getResponseMessage(getActivity(),rechargeBean.getEc()))
                                .setContentText("Bank : " + bankName + " <br/> "
                                        + "Name : " + nameField.getText().toString().trim() + " <br/> "
                                        + "A/C No. : " + numberField.getText().toString().trim() + " <br/> "
                                        + "IFSC : " + ifscField.getText().toString().trim())
                                .show();

                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(rechargeBean.getStatus())
                                .setContentText(rechargeBean.getRemark()).show();
                    }


                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    appSession.setUserBalance(rechargeBean.getBalance());

                    // For PENDING, the remark must be JSON with a "message" key, and that message
                    // is shown.
                    if (!rechargeBean.getRemark().equals("null")) {
                        JSONObject jsonObject = new JSONObject(rechargeBean.getRemark());
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(rechargeBean.getStatus())
                                .setContentText(jsonObject.getString("message")).show();
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(rechargeBean.getStatus())
                                .setContentText(rechargeBean.getRemark()).show();
                    }


                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    appSession.setUserBalance(rechargeBean.getBalance());

                    // FAILED is handled like PENDING: the balance is updated and the remark's
                    // "message" is shown.
                    if (!rechargeBean.getRemark().equals("null")) {
                        JSONObject jsonObject = new JSONObject(rechargeBean.getRemark());
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(rechargeBean.getStatus())
                                .setContentText(jsonObject.getString("message")).show();
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(rechargeBean.getStatus())
                                .setContentText(rechargeBean.getRemark()).show();
                    }


                } else {
                    // Any other status shows the raw status and remark.
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark()).show();
                }

            } else if (resultType.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + "  " + String.valueOf(rechargeBean));
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    @Override
    public void onResponse2(String resCode, String msg) {
        try {
            hideProgress();
            // The IFSC field is cleared on every reply, before the code is checked.
            ifscField.setText("");
            if (resCode.equals("0")) {

                // On OK the dialog opens AddBeneMain with a slide animation and finishes the host
                // activity, so this screen is not returned to.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getActivity().getResources().getString(R.string.success))
                        .setContentText(msg)
                        .setConfirmText(getActivity().getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                Intent AddBene = new Intent(getActivity(), AddBeneMain.class);
                                getActivity().startActivity(AddBene);
                                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                getActivity().finish();
                            }
                        })
                        .show();

                // The fields are cleared right after the dialog is shown, before the user taps OK.
                nameField.setText("");
                numberField.setText("");
                ifscField.setText("");
                mobileField.setText("");
            } else if (resCode.equals("41")) {
                // Code "41" shows both the IFSC section and the validate button.
                ifscShown = true;
                validateShown = true;
                rootView.findViewById(R.id.ifscshow).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btn_validate).setVisibility(View.VISIBLE);
            } else if (resCode.equals("4")) {
                // Code "4" shows the IFSC section and hides the validate button.
                ifscShown = true;
                validateShown = false;
                rootView.findViewById(R.id.ifscshow).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btn_validate).setVisibility(View.GONE);
            } else if (resCode.equals("1")) {
                // Code "1" hides the IFSC section, so add and validate use the picker's ifscCode,
                // and shows the validate button.
                ifscShown = false;
                validateShown = true;
                rootView.findViewById(R.id.ifscshow).setVisibility(View.GONE);
                rootView.findViewById(R.id.btn_validate).setVisibility(View.VISIBLE);

            } else if (resCode.equals("PP")) {
                // "PP" resets both flags but leaves the views as they are, so a visible IFSC
                // section stays visible while its input is no longer checked or sent.
                ifscShown = false;
                validateShown = false;
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg).show();

            } else if (resCode.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg).show();

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }
}
