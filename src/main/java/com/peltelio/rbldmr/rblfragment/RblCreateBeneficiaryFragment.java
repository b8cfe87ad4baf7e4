/*
 * Collects a new beneficiary's details in a form, checks them locally, and sends either a
 * verification request or an add-beneficiary request through request-manager singletons. The
 * fragment passes itself as the callback for every request, so replies come back to onResponse2 or
 * onRechargeResult, and these decide the next step. A verification whose status is "SUCCESS"
 * triggers a bank-details fetch and a remitter query and fills in the returned name. An add reply
 * of "BR0" clears the form and hands the ids in AppData.settings to RBLOTPActivity.
 * onCreate must run before onCreateView, because the view setup and every request read appSession
 * and progressDialog, which onCreate creates.
 */
package com.peltelio.rbldmr.rblfragment;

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
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.rbldmr.activity.RBLOTPActivity;
import com.peltelio.rbldmr.rblrequestmanager.RechargeVerifyRequest;
import com.peltelio.rbldmr.rblrequestmanager.RemitterQueryRequest;
import com.peltelio.rbldmr.rblrequestmanager.SessionRequestManager;
import com.peltelio.rbldmr.rblrequestmanager.TransferRequestManager;
import com.peltelio.shared.utils.AppData;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RblCreateBeneficiaryFragment extends Fragment implements View.OnClickListener, ResponseListener, TransactionResultListener {
    public static final String TAG = RblCreateBeneficiaryFragment.class.getSimpleName();
    private EditText usernameInput;
    private EditText nameInput;
    private EditText mobileInput;
    private EditText ifscInput;
    private EditText accountNumberInput;
    private TextView usernameError;
    private TextView nameError;
    private TextView mobileError;
    private TextView ifscError;
    private TextView accountNumberError;
    private ProgressDialog progressDialog;
    private AppSession appSession;
    private AppConfig2 configManager;
    /**
     * channelCode and channelType go unchanged into the verification request as its provider id
     * and field1 value; nothing in this class reassigns them.
     */
    private String channelCode = "166";
    private String channelType = "1";
    /**
     * Both listener fields are set to this fragment in onCreate; they are passed to request
     * managers in place of "this".
     */
    private ResponseListener transactionCallback;
    private TransactionResultListener responseListener;
    private TextView ifscSelectView;
    /**
     * This list is replaced by a new list, not refilled, in loadBankNames and in the search
     * filter, so an adapter built earlier can keep holding an older list.
     */
    private ArrayList<String> bankNames;
    private ListView bankListView;
    private ArrayAdapter<String> bankAdapter;
    private AlertDialog.Builder bankSearchDialog;
    private EditText searchField;
    /**
     * These four are copied from static AppConfig fields in onCreate and may be null, so
     * onResponse2 checks each one before calling it.
     */
    private BalanceListener generalActionListener;
    private BalanceListener secondaryActionListener;
    private BalanceListener successActionListener;
    private BalanceListener qrActionListener;
    private CoordinatorLayout coordinatorLayout;
    private View rootView;


    /**
     * Requests the remitter details for the current session token and session id; no progress
     * dialog is shown, and the reply goes to this fragment as transactionCallback.
     */
    private void loadRemitterDetails() {
        try {
            // When offline, only an alert is shown and no request is sent; every network method
            // here follows this same pattern.
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put("SessionID", appSession.getRblSession());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                SessionRequestManager.getInstance(getActivity()).sendRequest(
                        transactionCallback,
                        AppConfig.rbldmrKeepAliveUrl,
                        params);


            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Any exception is logged to Crashlytics and swallowed, so the screen stays open with
            // no further feedback.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Sends a remitter query for the customer mobile stored in the session, not the value typed in
     * the username field. It is called only after a successful verification.
     */
    private void registerRemitter() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put("SessionID", appSession.getRblSession());
                params.put("Mobile", appSession.getRblCustomer());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                RemitterQueryRequest.getInstance(getActivity()).sendRequest(
                        transactionCallback,
                        AppConfig.rbldmrQueryRegistrationUrl,
                        params);


            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the add-beneficiary request with the form values already trimmed by onClick; the reply
     * goes to this fragment as transactionCallback.
     */
    private void addBeneficiary(String remitter, String beneficiaryname, String mobile, String bankaccount, String bankifsc) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {

                // The submitted IFSC is stored in the static AppConfig.IFSC_CODE, where it stays
                // until onCreate next resets it to "IFSC".
                AppConfig.IFSC_CODE = bankifsc;
                // The dialog is not cancelable, so it stays up until a reply callback calls
                // hideProgress.
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put("SessionID", appSession.getRblSession());
                params.put("RemitterCode", remitter);
                params.put("Name", beneficiaryname);
                params.put("Mobile", mobile);
                params.put("BankAccountNumber", bankaccount);
                params.put("BankIfscode", bankifsc);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                TransferRequestManager.getInstance(getActivity()).sendRequest(
                        transactionCallback,
                        AppConfig.rbldmrBeneficiaryRegistrationUrl,
                        params);

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds and shows a searchable list of bank names taken from AppDataLists.bankListBeanList.
     * Tapping a name copies that bank's IFSC into both the form's IFSC field and the dialog's own
     * label.
     */
    public void showBankSearchDialog(final Context context) {
        try {
            View dialogView = View.inflate(context, R.layout.abc_dialog, null);
            loadBankNames();
            ifscSelectView = (TextView) dialogView.findViewById(R.id.ifsc_select);
            bankListView = (ListView) dialogView.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bankNames);
            searchField = dialogView.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                                                   @Override
                                                   public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                                   }

                                                   @Override
                                                   public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                       // An empty query restores the full, unfiltered list.
                                                       if (s.length() == 0) {
                                                           loadBankNames();
                                                           bankListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bankNames));

                                                       } else {
                                                           // Filtering always starts again from a fresh full
                                                           // list, so deleting characters widens the results.
                                                           // For example, with "State Bank" and "Axis Bank",
                                                           // typing "ax" keeps only "Axis Bank", and clearing
                                                           // the field brings both back.
                                                           loadBankNames();
                                                           ArrayList<String> tempBankNames = new ArrayList<>(bankNames.size());
                                                           // The query and each name are lower-cased before the
                                                           // match, so the substring search ignores case.
                                                           String query = s.toString().toLowerCase();
                                                           for (int a = 0; a < bankNames.size(); a++) {
                                                               String bdata = bankNames.get(a);

                                                               if (bdata.toLowerCase().contains(query)) {
                                                                   tempBankNames.add(bdata);
                                                               }
                                                           }

                                                           bankNames.clear();
                                                           // bankNames now holds only the matches and is the
                                                           // list shown on screen, which keeps the click
                                                           // listener's position in step with what the user
                                                           // sees.
                                                           bankNames = tempBankNames;
                                                           bankListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bankNames));

                                                       }
                                                       bankAdapter.notifyDataSetChanged();
                                                   }

                                                   @Override
                                                   public void afterTextChanged(Editable editable) {

                                                   }
                                               }

            );
            bankListView.setAdapter(bankAdapter);
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                        // position indexes bankNames, the list currently
                                                        // shown, possibly filtered. The first bean whose
                                                        // name equals it supplies the IFSC. If no bean
                                                        // matches, or the shared list is null or empty, the
                                                        // fields are left unchanged.
                                                        if (AppDataLists.bankListBeanList != null) {
                                                            if (AppDataLists.bankListBeanList.size() > 0) {
                                                                for (int a = 0; a < AppDataLists.bankListBeanList.size(); a++) {
                                                                    if (AppDataLists.bankListBeanList.get(a).getBankname().equals(bankNames.get(position))) {
                                                                        ifscInput.setText(AppDataLists.bankListBeanList.get(a).getIfsc());
                                                                        ifscSelectView.setText(AppDataLists.bankListBeanList.get(a).getIfsc());

                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

            );
            bankSearchDialog = new androidx.appcompat.app.AlertDialog.Builder(context)
                    .setView(dialogView)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }

                    )
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }

                    );

            androidx.appcompat.app.AlertDialog

                    alert11 = bankSearchDialog.create();
            alert11.show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds a new list of bank names in the same order as the shared bean list. A null or empty
     * bean list gives an empty list instead of null, so callers can always index and size it.
     */
    private void loadBankNames() {
        bankNames = new ArrayList<>();
        if (AppDataLists.bankListBeanList != null) {
            if (AppDataLists.bankListBeanList.size() > 0) {
                for (int a = 0; a < AppDataLists.bankListBeanList.size(); a++) {
                    bankNames.add(a, AppDataLists.bankListBeanList.get(a).getBankname());
                }
            }
        }
    }

    /**
     * Dismisses only when the dialog is showing, so replies to requests that never showed it, such
     * as the remitter-details request, do no harm.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends a beneficiary verification using generic AppConfig keys, so onClick packs the form
     * into them. field0 is the customer mobile, opcode is "name_mobile" and ip is "ifsc_account".
     * The reply goes to this fragment as responseListener.
     */
    private void sendBeneficiaryRequest(String field0, String providerID, String field1, String opcode, String ip) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {

                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.mobileParam, field0);
                params.put(AppConfig.operatorParam, providerID);
                params.put(AppConfig.amountParam, field1);
                params.put(AppConfig.extraField1Key, opcode);
                params.put(AppConfig.extraField2Key, ip);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);


                RechargeVerifyRequest.getInstance(getActivity()).sendRequest(
                        responseListener,
                        AppConfig.rbldmrRechargeRblUrl,
                        params);


            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles three buttons: add beneficiary, open the bank search, and verify the beneficiary
     * after asking the user to confirm.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_add:
                    try {
                        // The && chain stops at the first field that fails, so only that field's
                        // error is shown and focused. The later fields are not checked until it is
                        // corrected.
                        if (validateUsername() && validateName() && validateMobile() && validateAccountNumber() && validateIfsc()) {
                            addBeneficiary(usernameInput.getText().toString().trim()
                                    , nameInput.getText().toString().trim()
                                    , mobileInput.getText().toString().trim()
                                    , accountNumberInput.getText().toString().trim()
                                    , ifscInput.getText().toString().trim());
                        }
                    } catch (
                            Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.search:

                    try {
                        showBankSearchDialog(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.btn_validate:
                    try {
                        if (validateUsername() && validateName() && validateMobile() && validateAccountNumber() && validateIfsc()) {
                            // Nothing is sent until the user confirms; declining only closes the
                            // dialog.
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)

                                    .setTitleText(getActivity().getResources().getString(R.string.title))
                                    .setContentText(AppConfig.validateBeneficiaryWarningText)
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
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();

                                            // Joins two form values with "_". For example, name
                                            // "Test" and mobile "9000000001" become
                                            // "Test_9000000001", and IFSC "ABCD0123456" with
                                            // account "1234" becomes "ABCD0123456_1234".
                                            String name = nameInput.getText().toString().trim() + "_" + mobileInput.getText().toString().trim();
                                            String ip = ifscInput.getText().toString().trim() + "_" + accountNumberInput.getText().toString().trim();
                                            sendBeneficiaryRequest(usernameInput.getText().toString().trim(), channelCode, channelType, name, ip);

                                        }
                                    }).show();

                        }
                    } catch (
                            Exception e) {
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

    /**
     * Sets up shared state before the view exists: the self-listeners, the copied AppConfig
     * listeners, the session, the config helper and a progress dialog that cannot be cancelled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        transactionCallback = this;
        responseListener = this;
        generalActionListener = AppConfig.secondListener;
        secondaryActionListener = AppConfig.thirdListener;
        successActionListener = AppConfig.resultListener;
        qrActionListener = AppConfig.errorListener;
        // Resets the static IFSC value each time the fragment is created, which clears any value
        // stored by an earlier add request.
        AppConfig.IFSC_CODE = "IFSC";
        appSession = new AppSession(getActivity());
        configManager = new AppConfig2(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);

    }

    /**
     * Keeps the keyboard hidden and sets up the beneficiary form.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_rbl_createbene, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);

        usernameInput = (EditText) rootView.findViewById(R.id.input_username);
        // The customer field is filled before its watcher is attached, so this prefill never runs
        // validation or shows an error.
        usernameInput.setText(appSession.getRblCustomer());
        usernameError = (TextView) rootView.findViewById(R.id.errorinputUserName);
        nameInput = (EditText) rootView.findViewById(R.id.input_name);
        nameError = (TextView) rootView.findViewById(R.id.errorinputName);

        mobileInput = (EditText) rootView.findViewById(R.id.input_mobile);
        mobileError = (TextView) rootView.findViewById(R.id.errorinputMobile);

        ifscInput = (EditText) rootView.findViewById(R.id.input_ifsc);
        ifscError = (TextView) rootView.findViewById(R.id.errorinputIfsc);
        accountNumberInput = (EditText) rootView.findViewById(R.id.input_number);
        accountNumberError = (TextView) rootView.findViewById(R.id.errorinputNumber);


        usernameInput.addTextChangedListener(new ValidationWatcher(usernameInput));
        nameInput.addTextChangedListener(new ValidationWatcher(nameInput));
        mobileInput.addTextChangedListener(new ValidationWatcher(mobileInput));
        accountNumberInput.addTextChangedListener(new ValidationWatcher(accountNumberInput));
        ifscInput.addTextChangedListener(new ValidationWatcher(ifscInput));
        // The remitter details are requested every time the view is created, including when the
        // fragment is recreated.
        loadRemitterDetails();

        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);

        return rootView;
    }


    /**
     * Re-validates one field after each edit. When a field is cleared, its error is hidden instead
     * of showing the "required" message, so errors for empty fields appear only when a button is
     * pressed.
     */
    private class ValidationWatcher implements TextWatcher {

        private View view;

        private ValidationWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                // The watched view's id picks the field to check; views not listed here are
                // ignored.
                switch (view.getId()) {
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty())
                            validateUsername();
                        else
                            usernameError.setVisibility(View.GONE);
                        break;

                    case R.id.input_name:
                        if (!nameInput.getText().toString().trim().isEmpty())
                            validateName();
                        else
                            nameError.setVisibility(View.GONE);
                        break;
                    case R.id.input_mobile:
                        if (!mobileInput.getText().toString().trim().isEmpty())
                            validateMobile();
                        else
                            mobileError.setVisibility(View.GONE);
                        break;
                    case R.id.input_number:
                        if (!accountNumberInput.getText().toString().trim().isEmpty())
                            validateAccountNumber();
                        else
                            accountNumberError.setVisibility(View.GONE);
                        break;
                    case R.id.input_ifsc:
                        if (!ifscInput.getText().toString().trim().isEmpty())
                            validateIfsc();
                        else
                            ifscError.setVisibility(View.GONE);
                        break;


                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }


    /**
     * The customer id must be at least 10 characters after trimming. An empty value gets the
     * "required" message, 1 to 9 characters get the "invalid" message (for example "98765" fails),
     * and there is no upper limit or digit check.
     */
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                // focusView also forces the keyboard visible if focus is taken.
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only after an exception, so a failure inside validation counts as invalid input.
        return false;
    }


    /**
     * Any value that is not blank passes; length and characters are not checked.
     */
    private boolean validateName() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                nameError.setText(getString(R.string.err_msg_rbl_acount_name));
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
        }
        return false;
    }


    /**
     * Same length rule as the customer id: blank is required, 1 to 9 characters are invalid, and
     * 10 or more pass.
     */
    private boolean validateMobile() {
        try {
            if (mobileInput.getText().toString().trim().length() < 1) {
                mobileError.setText(getString(R.string.err_msg_rbl_mobile));
                mobileError.setVisibility(View.VISIBLE);
                focusView(mobileInput);
                return false;
            } else if (mobileInput.getText().toString().trim().length() <= 9) {
                mobileError.setText(getString(R.string.err_msg_rbl_valid_mobile));
                mobileError.setVisibility(View.VISIBLE);
                focusView(mobileInput);
                return false;
            } else {
                mobileError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Only checks that the value is not blank; the account number's length and characters are not
     * checked.
     */
    private boolean validateAccountNumber() {
        try {
            if (accountNumberInput.getText().toString().trim().length() < 1) {
                accountNumberError.setText(getString(R.string.err_msg_rbl_acount_number));
                accountNumberError.setVisibility(View.VISIBLE);
                focusView(accountNumberInput);
                return false;
            } else {
                accountNumberError.setVisibility(View.GONE);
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
     * Only checks that the value is not blank; the IFSC format is not checked here.
     */
    private boolean validateIfsc() {
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscError.setText(getString(R.string.err_msg_rbl_ifsc_code));
                ifscError.setVisibility(View.VISIBLE);
                focusView(ifscInput);
                return false;
            } else {
                ifscError.setVisibility(View.GONE);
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
     * The keyboard is forced visible only when focus succeeds. This overrides the hidden mode set
     * in onCreate and onCreateView for the whole window.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The isShowing check keeps back-to-back requests from showing the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Sends a bank-details request with an empty parameter map and the session user name; the
     * reply goes to this fragment as transactionCallback.
     */
    private void fetchBankDetails() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                HashMap<String, String> params = new HashMap<String, String>();

                ProfileRequestManager.getInstance(getActivity()).sendRequest(
                        transactionCallback,
                        appSession.getUserName(),
                        "1",
                        true,
                        AppConfig.verifyTokenUrl,
                        params);


            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Handles the verification reply. Only code "RVB0" with a non-null bean is read as a result,
     * and its status chooses the action; any other code shows field1 as the error message.
     */
    @Override
    public void onRechargeResult(String field0, String field1, RechargeBean field2) {

        try {
            // The progress dialog is hidden first, so it closes whatever the outcome.
            hideProgress();
            if (field0.equals("RVB0") && field2 != null) {
                // A null status throws here, and the catch below swallows it, so no alert is shown
                // in that case.
                if (field2.getStatus().equals("SUCCESS")) {
                    fetchBankDetails();
                    registerRemitter();
                    // On success, the bean's field1 value replaces whatever name the user typed.
                    nameInput.setText(field2.getField1());
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)

                            .setTitleText(field2.getStatus())
                            .setContentText(field2.getRemark())

                            .show();
                } else if (field2.getStatus().equals("PENDING")) {
                    // A pending result refreshes the bank details but does not query the remitter
                    // or change the name field.
                    fetchBankDetails();
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)

                            .setTitleText(field2.getStatus())
                            .setContentText(field2.getRemark())

                            .show();
                } else if (field2.getStatus().equals("FAILED")) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)

                            .setTitleText(field2.getStatus())
                            .setContentText(field2.getRemark())

                            .show();
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)

                            .setTitleText(field2.getStatus())
                            .setContentText(field2.getRemark())

                            .show();
                }
            } else {
                // Both branches show the same alert, so an "ERROR" code and any other unexpected
                // code look identical to the user.
                if (field0.equals("ERROR")) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(field1)
                            .show();
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(field1)
                            .show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles replies to the remitter, add, bank-details and remitter-query requests. Only the
     * reply code decides the branch, and any unknown code shows field1 as the error text.
     */
    @Override
    public void onResponse2(String field0, String field1) {
        try {
            hideProgress();
            // On "BR0" the form is cleared and the OTP screen opens with the transaction ref and
            // beneficiary code read from the shared AppData.settings.
            if (field0.equals("BR0")) {
                nameInput.setText("");
                mobileInput.setText("");
                accountNumberInput.setText("");
                ifscInput.setText("");
                Intent intent = new Intent(getActivity(), RBLOTPActivity.class);
                intent.putExtra("TransactionRefNo", AppData.settings.getTransactionRefNo());
                intent.putExtra("BeneficiaryCode", AppData.settings.getBeneficiaryCode());
                getActivity().startActivity(intent);
                // The host activity is finished, so this fragment goes away along with it.
                getActivity().finish();
                getActivity().overridePendingTransition(com.peltelio.R.anim.slide_right, com.peltelio.R.anim.abc_anim);


            } else if (field0.equals("SUCCESS")) {
                // Each static listener is called only if it is set; they all get the same session
                // and fixed arguments.
                if (successActionListener != null) {
                    successActionListener.onRecharge(appSession, null, "1", "2");
                }
                if (generalActionListener != null) {
                    generalActionListener.onRecharge(appSession, null, "1", "2");
                }
                if (secondaryActionListener != null) {
                    secondaryActionListener.onRecharge(appSession, null, "1", "2");
                }

            } else if (field0.equals("QR0")) {

                if (qrActionListener != null) {
                    qrActionListener.onRecharge(appSession, null, "1", "2");
                }

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(field1)
                        .show();
            }
            // Runs after every branch, including the one that finished the activity, so every
            // reply starts a new remitter-details request.
            loadRemitterDetails();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
