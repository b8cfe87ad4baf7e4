/*
 * Collects a new beneficiary's account number, bank, IFSC and name, checks each field as it is
 * typed, and sends network requests through request-manager singletons with the fragment itself as
 * the callback. The search button asks for bank details for the typed account. A "LOAD" or "LOAD2"
 * reply opens a searchable bank picker built from DmrModelStore.transactions, and the picked entry
 * fills the bank, the IFSC and selectedBankId. The add button registers the beneficiary, and the
 * validate button submits a transaction that carries the account and IFSC. Replies come back
 * through onResponse2 and onRechargeResult. Both close the shared progressDialog and then branch
 * on alertType.
 */
package com.peltelio.ipaydmr.ipayfragment;

import static com.peltelio.config.AppConfig.accountKey;
import static com.peltelio.config.AppConfig.amountParam;
import static com.peltelio.config.AppConfig.apiTokenKey;
import static com.peltelio.config.AppConfig.ekoListener;
import static com.peltelio.config.AppConfig.ekoResultListener;
import static com.peltelio.config.AppConfig.extraField1Key;
import static com.peltelio.config.AppConfig.extraField2Key;
import static com.peltelio.config.AppConfig.formatParam;
import static com.peltelio.config.AppConfig.ifscType;
import static com.peltelio.config.AppConfig.ipayBankDetailsUrl;
import static com.peltelio.config.AppConfig.ipayBeneficiaryRegisterUrl;
import static com.peltelio.config.AppConfig.ipayRechargeUrl;
import static com.peltelio.config.AppConfig.ipayRemitterDetailsUrl;
import static com.peltelio.config.AppConfig.jsonKey;
import static com.peltelio.config.AppConfig.mobileParam;
import static com.peltelio.config.AppConfig.operatorParam;
import static com.peltelio.config.AppConfig.requestIdKey;
import static com.peltelio.config.AppConfig.secondListener;
import static com.peltelio.config.AppConfig.thirdListener;
import static com.peltelio.config.AppConfig.waitMessage;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.ipaydmr.activity.IPayOTPActivity;
import com.peltelio.ipaydmr.activity.IPayTabsActivity;
import com.peltelio.ipaydmr.ipayrequestmanager.BankListManager;
import com.peltelio.ipaydmr.ipayrequestmanager.BeneficiaryManager;
import com.peltelio.ipaydmr.ipayrequestmanager.RechargeRequestManager;
import com.peltelio.ipaydmr.ipayrequestmanager.RemitterDetailsRequest;
import com.peltelio.ipaydmr.utils.DmrModelStore;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.RechargeBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements ResponseListener and TransactionResultListener so it can pass itself to the request
 * managers. The public fields hold the state that the click handlers, the bank picker and the two
 * callbacks read and write between calls.
 */
public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, ResponseListener, TransactionResultListener {

    public static final String TAG = AddBeneficiaryFragment.class.getSimpleName();

    public EditText  numberInput, nameInput, ifscInput;
    public TextView ifscSelectText, nameErrorText, ifscErrorText, numberErrorText, bankErrorText;
    public CoordinatorLayout coordinatorLayout;
    public ImageView searchButton;
    public ProgressDialog progressDialog;
    public AppSession session;
    public AppConfig2 configStore;
    public ResponseListener requestCallback;
    public TransactionResultListener transferCallback;
    /**
     * transactionType is passed as the amount argument of submitTransaction. loadMode stays "0"
     * until a "LOAD2" reply sets it to "2", which changes which IFSC value a bank pick copies into
     * the form.
     */
    public String serviceCode = "504", transactionType = "1", loadMode ="0";
    /**
     * Rebuilt by loadBankNames and replaced by the filtered list while the picker's search field
     * has text. Picker row positions index into whatever list it holds at that moment.
     */
    public ArrayList<String> bankNames;
    public ListView bankListView;
    public ArrayAdapter<String> bankAdapter;
    public AlertDialog.Builder dialogBuilder;
    public EditText searchField;
    public LinearLayout ifscLayout;
    public TextView noteText;
    public Button validateButton;
    /**
     * Copied from the AppConfig statics in onCreate and notified, when not null, on a "TXN" reply.
     */
    public BalanceListener primaryListener, secondaryListener, tertiaryListener, quaternaryListener;
    public EditText bankIdInput;
    /**
     * Starts as "0" and is overwritten with the id of the picked bank entry. addBeneficiary sends
     * it as "bankid".
     */
    public String selectedBankId ="0";
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the fragment opens. focusView switches it to visible
        // only when a validation error moves focus to a field.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);

        // Both alias this, so every request manager call reports back to this fragment's
        // onResponse2 or onRechargeResult.
        requestCallback = this;
        transferCallback = this;

        // These are read once at creation, so a listener assigned in AppConfig afterwards is not
        // notified by this instance.
        primaryListener = secondListener;
        secondaryListener = thirdListener;
        tertiaryListener = ekoListener;
        quaternaryListener = ekoResultListener;
        // Resets the shared static to "IFSC" each time the fragment is created. addBeneficiary
        // later overwrites it with the IFSC that was actually sent.
        ifscType = "IFSC";


        session = new AppSession(getActivity());
        configStore = new AppConfig2(getActivity());
        // A single non-cancelable dialog is shared by every request. Each request shows it and
        // each callback closes it through dismissProgress, so a reply that never arrives leaves it
        // on screen.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_ipay_createbene,container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinator);
        nameInput = rootView.findViewById(R.id.input_name);
        nameErrorText = rootView.findViewById(R.id.errorinputName);
        bankIdInput = rootView.findViewById(R.id.input_bankid);
        bankErrorText = rootView.findViewById(R.id.errorinputbank);
        ifscLayout = rootView.findViewById(R.id.ifsc);
        noteText = rootView.findViewById(R.id.note);
        ifscInput = rootView.findViewById(R.id.input_ifsc);
        searchButton = rootView.findViewById(R.id.search);
        searchButton.setVisibility(View.VISIBLE);
        ifscErrorText = rootView.findViewById(R.id.errorinputIfsc);
        numberInput = rootView.findViewById(R.id.input_number);
        numberErrorText = rootView.findViewById(R.id.errorinputNumber);
        // One InputTextWatcher per field; each one is keyed by its view's id to decide which
        // validator to run.
        nameInput.addTextChangedListener(new InputTextWatcher(nameInput));
        numberInput.addTextChangedListener(new InputTextWatcher(numberInput));
        ifscInput.addTextChangedListener(new InputTextWatcher(ifscInput));
        validateButton = rootView.findViewById(R.id.btn_validate);


        // All three buttons route to onClick, which branches on the view id.
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);
        return rootView;
    }

    /**
     * Requests remitter details for the customer number stored in the session. It does not show
     * the progress dialog, unlike the other requests. onRechargeResult calls it after a successful
     * verification.
     */
    public final void fetchCustomer() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(apiTokenKey, session.getApiToken());
                params.put("mobile", session.getIpayCustomer());
                params.put(formatParam, jsonKey);

                RemitterDetailsRequest.getInstance(getActivity()).
                        sendRequest(requestCallback, ipayRemitterDetailsUrl, params);
            } else {
                // With no network, no request is made; only a cn.pedant.SweetAlert.SweetAlertDialog of WARNING_TYPE is built with the
                // oops and network-connection strings.
                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE).
                        setTitleText(getString(R.string.oops)).
                        setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            // Failures are swallowed here: printed, then logged to Crashlytics with TAG and the
            // exception, so the screen stays open.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * onClick passes the session customer number as number and the typed account as account. As a
     * result, both "mobile" and "benificiary_mobile" carry the customer's number, and bank_id is
     * selectedBankId.
     */
    public final void addBeneficiary(String bank_id, String name, String number, String account, String ifscnew) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                // Records the IFSC being registered in the shared static before the request is
                // built.
                ifscType = ifscnew;
                progressDialog.setMessage(waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(apiTokenKey, session.getApiToken());
                params.put("mobile", number);
                params.put("bankid", bank_id);
                params.put("benificiary_name", name);
                params.put("benificiary_mobile", number);
                params.put("benificiary_account_no", account);
                params.put("benificiary_ifsc", ifscnew);
                params.put(formatParam, jsonKey);


                // The reply reaches onResponse2 through requestCallback. An "ADD" reply clears the
                // form and moves to the tabs or OTP screen.
                BeneficiaryManager.getInstance(getActivity()).
                        sendRequest(requestCallback, ipayBeneficiaryRegisterUrl, params);


            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE).
                        setTitleText(getString(R.string.oops)).
                        setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the picker from the current DmrModelStore contents. loadBankNames runs first so the
     * adapter starts with the full list. Picking a row fills the form directly; the dialog buttons
     * do not.
     */
    public void showBankDialog(final Context context) {

        try{
            View dialogView = View.inflate(context, R.layout.abc_dialog, null);
            loadBankNames();
            ifscSelectText = dialogView.findViewById(R.id.ifsc_select);
            bankListView = dialogView.findViewById(R.id.banklist);
            // This adapter is bound to the list object that exists now. Search edits later swap in
            // new adapters instead of changing this one.
            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bankNames);
            searchField = (EditText) dialogView.findViewById(R.id.search_field);

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // An empty query rebuilds the full, unfiltered list from the store.
                    if (s.length() == 0) {
                        loadBankNames();
                        bankListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        // The match is a case-insensitive substring test. For example, the query
                        // "state" keeps "State Bank" and drops "City Bank". The list is reloaded
                        // first, so each keystroke filters the full list, not the previous result.
                        loadBankNames();
                        final ArrayList<String> currentList = new ArrayList<String>(bankNames.size());
                        for (int i = 0; i < bankNames.size(); i++) {
                            String obj = bankNames.get(i);
                            if (obj.toLowerCase().contains(s.toString().toLowerCase()))
                                currentList.add(obj);
                        }
                        // clear() empties only the list just built by loadBankNames. Reassigning
                        // bankNames to the filtered list keeps row positions in step with
                        // onItemClick's bankNames.get(position).
                        bankNames.clear();
                        bankNames = currentList;
                        bankListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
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
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Finds the store entry by comparing bank names with the clicked row. If two
                    // entries share a name, the first one wins because of the break. If the store
                    // is empty, nothing changes.
                    if (DmrModelStore.transactions != null && DmrModelStore.transactions.size() > 0) {
                        for (int k = 0; k < DmrModelStore.transactions.size(); k++) {
                            String Key = DmrModelStore.transactions.get(k).getBankName();
                            if (Key.equals(bankNames.get(position))) {
                                // In mode "2", the IFSC section and note are shown only when
                                // ifscRequired is "1", the IFSC comes from getIfscAlias, and the
                                // validate button is shown only when verificationAvailable is "1".
                                if (loadMode.equals("2")) {
                                    if (DmrModelStore.transactions.get(k).getIfscRequired().equals("1")) {
                                        ifscLayout.setVisibility(View.VISIBLE);
                                        noteText.setVisibility(View.VISIBLE);
                                    } else {
                                        ifscLayout.setVisibility(View.GONE);
                                        noteText.setVisibility(View.GONE);
                                    }
                                    // bankIdInput receives the bank name, not the id. validateBank
                                    // only checks that it is non-empty. The id itself goes to
                                    // selectedBankId.
                                    bankIdInput.setText(DmrModelStore.transactions.get(k).getBankName());
                                    ifscInput.setText(DmrModelStore.transactions.get(k).getIfscAlias());
                                    ifscSelectText.setText(DmrModelStore.transactions.get(k).getIfscAlias());
                                    selectedBankId = DmrModelStore.transactions.get(k).getId();
                                    if (DmrModelStore.transactions.get(k).getVerificationAvailable().equals("1")){
                                        validateButton.setVisibility(View.VISIBLE);
                                    }
                                    else
                                        validateButton.setVisibility(View.INVISIBLE);

                                }
                                else {
                                    // In any other mode, the branch IFSC is used, and the
                                    // visibility of the IFSC section and validate button is left
                                    // as it was.
                                    bankIdInput.setText(DmrModelStore.transactions.get(k).getBankName());
                                    ifscInput.setText(DmrModelStore.transactions.get(k).getBranchIfsc());
                                    ifscSelectText.setText(DmrModelStore.transactions.get(k).getBranchIfsc());
                                    selectedBankId = DmrModelStore.transactions.get(k).getId();
                                }
                                break;
                            }
                        }
                    }
                }
            });

            // Both button handlers are empty. The form is already filled at item click, so neither
            // button changes what gets submitted.
            dialogBuilder = new AlertDialog.Builder(context)
                    .setView(dialogView)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dialogBuilder.create().show();
        } catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Always allocates a new list whose index k matches DmrModelStore.transactions index k. If the
     * store is null or empty, the list stays empty and the picker shows no rows.
     */
    public final void loadBankNames() {
        bankNames = new ArrayList<>();
        if (DmrModelStore.transactions != null && DmrModelStore.transactions.size() > 0){
            for (int k = 0; k < DmrModelStore.transactions.size(); k++) {
                bankNames.add(k, DmrModelStore.transactions.get(k).getBankName());
            }
        }
    }

    /**
     * The isShowing check lets every callback call this even when no dialog was shown, as happens
     * after fetchCustomer.
     */
    public final void dismissProgress() {

        // dismiss progress dialog
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the trimmed account number to the bank-details URL through BankListManager. The reply
     * arrives in onResponse2 via requestCallback.
     */
    public final void verifyAccount(String account) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                progressDialog.setMessage(waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(apiTokenKey, session.getApiToken());
                params.put(accountKey, account);
                params.put(formatParam, jsonKey);

                BankListManager.getInstance(getActivity()).
                        sendRequest(requestCallback, ipayBankDetailsUrl, params);

            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE).
                        setTitleText(getString(R.string.oops)).
                        setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The only request that reports to transferCallback, so its result lands in onRechargeResult
     * rather than onResponse2.
     */
    public final void submitTransaction(String mobile, String service, String amount,
                                   String requestKey, String field1, String field2) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                progressDialog.setMessage(waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(apiTokenKey, session.getApiToken());
                params.put(mobileParam, mobile);
                params.put(operatorParam, service);
                params.put(amountParam, amount);
                // onClick passes System.currentTimeMillis() as text for requestKey, so each
                // submission carries a different value.
                params.put(requestIdKey, requestKey);
                params.put(extraField1Key, field1);
                params.put(extraField2Key, field2);
                params.put(formatParam, jsonKey);

                RechargeRequestManager.getInstance(getActivity()).
                        sendRequest(transferCallback, ipayRechargeUrl, params);

            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE).
                        setTitleText(getString(R.string.oops)).
                        setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * The keyboard is forced visible only if the view actually took focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The guard stops a second request from calling show() while the dialog is already up.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Rejects only null. Any other value passes, including the initial "0" when no bank has been
     * picked.
     */
    public final boolean validateBankId() {
        try{
            if (selectedBankId ==null){
                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE).
                        setTitleText(getActivity().getResources().getString(R.string.oops)).
                        setContentText(getActivity().getResources().getString(R.string.select_bank_id)).show();
                return false;
            }
            else
                return true;
        } catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A whitespace-only bank field counts as empty because of trim(). On failure, the error text
     * is shown and focus moves to the field.
     */
    public final boolean validateBank() {
        try {
            if (bankIdInput.getText().toString().trim().length() < 1) {
                bankErrorText.setText(getString(R.string.select_banks));
                bankErrorText.setVisibility(View.VISIBLE);
                focusView(bankIdInput);
                return false;
            } else {
                bankErrorText.setVisibility(View.GONE);
            }
        } catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        try{
            switch (v.getId()){
                case R.id.search:
                    try{
                        // Clearing the IFSC first means an IFSC left over from an earlier lookup
                        // cannot be submitted with the new account. Only the account number is
                        // checked before the lookup.
                        ifscInput.setText("");
                        if (validateAccountNumber() == true)
                        {
                            verifyAccount(numberInput.getText().toString().trim());
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_add:
                    try {
                        // The && chain stops at the first failing validator, so only that field's
                        // error is shown and focused. For example, an empty account and empty name
                        // show only the account error.
                        if (validateAccountNumber() == true && validateBank() == true && validateBankId() == true &&
                                validateIfsc() == true && validateName() == true) {
                            addBeneficiary(selectedBankId, nameInput.getText().toString().trim(), session.getIpayCustomer(),
                                    numberInput.getText().toString().trim(), ifscInput.getText().toString().trim());
                        };
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_validate:
                    try {
                        if (validateAccountNumber() == true && validateIfsc() == true && validateName() == true) {
                            // Asks for confirmation first, using the session's getIpay505Default
                            // text. The j handler only calls f(); the l handler calls f() and then
                            // submits.
                            new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE).
                                    setTitleText(getActivity().getResources().getString(R.string.title)).
                                    setContentText(session.getIpay505Default()).
                                    setCancelText(getActivity().getResources().getString(R.string.no)).
                                    setConfirmText(getActivity().getResources().getString(R.string.yes)).
                                    showCancelButton(true).
                                    setCancelClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    }).
                                    setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            // Traced arguments: mobile is the session customer,
                                            // service is serviceCode "504", amount is
                                            // transactionType "1", requestKey is the current
                                            // millisecond time, and the two extra fields are the
                                            // typed account and IFSC.
                                            submitTransaction(session.getIpayCustomer(), serviceCode, transactionType,
                                                    System.currentTimeMillis() + "",numberInput.getText().toString().trim(),
                                                    ifscInput.getText().toString().trim());
                                        }
                                    }).show();
                        };

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }  catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Requires at least 5 characters after trimming. For example, "1234" fails and "12345" passes.
     * Digits are not checked.
     */
    public final boolean validateAccountNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 5) {
                numberErrorText.setText(getString(R.string.err_msg_rbl_acount_number));
                numberErrorText.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else {
                numberErrorText.setVisibility(View.GONE);
            }
        } catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Only checks that the IFSC is non-empty after trimming; its format is not checked.
     */
    public final boolean validateIfsc() {
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscErrorText.setText(getString(R.string.err_msg_ifsc));
                ifscErrorText.setVisibility(View.VISIBLE);
                focusView(ifscInput);
                return false;
            } else {
                ifscErrorText.setVisibility(View.GONE);
            }
        } catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Only checks that the name is non-empty after trimming.
     */
    public final boolean validateName() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                nameErrorText.setText(getString(R.string.err_msg_rbl_acount_name));
                nameErrorText.setVisibility(View.VISIBLE);
                focusView(nameInput);
                return false;
            } else {
                nameErrorText.setVisibility(View.GONE);
            }
        } catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Closes the progress dialog before anything else. Only alertType "RVB0" with a non-null bean
     * is read as a result; a null status from the bean throws and is caught below.
     */
    @Override
    public void onRechargeResult(final String alertType, final String alertMessage, RechargeBean bean) {
        try {
            dismissProgress();
            if (alertType.equals("RVB0") && bean != null) {
                // On "SUCCESS", remitter details are refreshed, and the name field is filled from
                // the bean's field1 before the status dialog opens.
                if (bean.getStatus().equals("SUCCESS")) {
                    fetchCustomer();
                    nameInput.setText(bean.getField1());
                    new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE).
                            setTitleText(bean.getStatus()).
                            setContentText(bean.getRemark()).
                            show();

                } else if (bean.getStatus().equals("PENDING")) {
                    // "PENDING" uses the Accepted string as its title. "FAILED" and any other
                    // status both build an ERROR_TYPE cn.pedant.SweetAlert.SweetAlertDialog titled with the raw status.
                    new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE).
                            setTitleText(getString(R.string.Accepted)).
                            setContentText(bean.getRemark()).
                            show();

                } else if (bean.getStatus().equals("FAILED")) {
                    new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE).
                            setTitleText(bean.getStatus()).
                            setContentText(bean.getRemark()).
                            show();
                } else {

                    new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE).
                            setTitleText(bean.getStatus()).
                            setContentText(bean.getRemark()).
                            show();
                }
            } else if (alertType.equals("ERROR")) {
                // "ERROR" and every other alertType both show alertMessage under the oops title.
                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE).
                        setTitleText(getString(R.string.oops)).
                        setContentText(alertMessage).
                        show();
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE).
                        setTitleText(getString(R.string.oops)).
                        setContentText(alertMessage).
                        show();
            }
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Closes the progress dialog, then branches on alertType. An unmatched type falls through to
     * showing alertMessage as an error.
     */
    @Override
    public void onResponse2(String alertType, String alertMessage) {
        try {
            dismissProgress();

            // After an add reply, the form is cleared whatever the outcome, so returning here
            // shows empty fields.
            if (alertType.equals("ADD")) {
                nameInput.setText("");
                numberInput.setText("");
                ifscInput.setText("");
                // A message of exactly "1" means no OTP step: the tabs activity starts once OK is
                // pressed. Any other message is passed on as the beneficiary id for the OTP
                // screen.
                if (alertMessage.equals("1")) {
                    new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE).
                            setTitleText(getActivity().getResources().getString(R.string.success)).
                            setContentText("Transaction Successful").
                            setConfirmText(getActivity().getResources().getString(R.string.ok)).
                            setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    startActivity(new Intent(getActivity(), IPayTabsActivity.class));
                                    getActivity().finish();
                                }
                            }).
                            show();

                } else {
                    // The OTP screen receives an empty otpReference and an extra named "false".
                    // Finishing the activity afterwards keeps Back from returning to this form.
                    Intent otpIntent = new Intent(getActivity(), IPayOTPActivity.class);
                    otpIntent.putExtra("beneficiary_id", alertMessage);
                    otpIntent.putExtra("otpReference", "");
                    otpIntent.putExtra("false", "false");
                    getActivity().startActivity(otpIntent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            }
            else if (alertType.equals("TXN")) {
                // All four balance listeners receive the same arguments, in the order quaternary,
                // tertiary, primary, secondary. Any that are null are skipped.
                if (quaternaryListener != null) {
                    quaternaryListener.onRecharge(session, null, "1", "2");
                }

                if (tertiaryListener != null) {
                    tertiaryListener.onRecharge(session, null, "1", "2");
                }

                if (primaryListener != null) {
                    primaryListener.onRecharge(session, null, "1", "2");
                }

                if (secondaryListener != null) {
                    secondaryListener.onRecharge(session, null, "1", "2");
                }
            }
            else if (alertType.equals("LOAD")){
                // Returns bank picks to branch-IFSC mode. The picker opens only if the account
                // field still holds at least 5 characters when the reply arrives.
                loadMode = "0";
                if (validateAccountNumber() == true) {
                    showBankDialog(getActivity());
                }
            }
            else if (alertType.equals("LOAD2")){
                // Switches bank picks to alias-IFSC mode before opening the picker. A later plain
                // "LOAD" reply sets it back to "0".
                loadMode = "2";
                if (validateAccountNumber() == true) {
                    showBankDialog(getActivity());
                }
            }
            else {
                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE).
                        setTitleText(getString(R.string.oops)).
                        setContentText(alertMessage).
                        show();
            }
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * One watcher class serves three fields, told apart by the id of the view it was built with.
     * Validation runs after each edit only when the field is non-empty, so clearing a field hides
     * its error instead of showing it.
     */
    public class InputTextWatcher implements TextWatcher {

        public View inputView;

        public InputTextWatcher(View view) {

            this.inputView = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try{
                switch (inputView.getId()) {

                    case R.id.input_name:
                        if (nameInput.getText().toString().trim().isEmpty()==false) {
                            validateName();
                        }
                        else
                            nameErrorText.setVisibility(View.GONE);
                        break;
                    case R.id.input_ifsc:
                        if (ifscInput.getText().toString().trim().isEmpty() == false) {
                            validateIfsc();
                        }
                        else
                            ifscErrorText.setVisibility(View.GONE);
                        break;
                    // Any non-empty edit of the account shows the IFSC section and note and clears
                    // the IFSC. Clearing the IFSC fires the IFSC watcher, which hides the IFSC
                    // error because that field is now empty.
                    case R.id.input_number:
                        if (numberInput.getText().toString().trim().isEmpty()==false) {
                            ifscLayout.setVisibility(View.VISIBLE);
                            noteText.setVisibility(View.VISIBLE);
                            ifscInput.setText("");
                            validateAccountNumber();
                        }
                        else
                            numberErrorText.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e){
                e.printStackTrace();
                // Unlike the other handlers, this one records the exception without the TAG log
                // line.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
