/*
 * Lets a signed-in account credit or debit another user's wallet by username, amount, payment
 * mode, remark and optional PIN. onCreate reads the role and feature flags from AppSession to
 * decide which controls appear. It fills the username and payment-mode pickers from AppDataLists
 * or from network requests, and wires validation. A submit click runs the check methods in a fixed
 * order, then submitTransaction posts the form. Every request reports back through onResponse2
 * with a status string, which updates balances, reloads pickers or shows a dialog, while the
 * shared fields transactionType, walletMode, selectedPaymentMode and paymentId carry the user's
 * choices from the listeners to the request.
 */
package com.peltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.PaymentModeRequestManager;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.peltelio.requestmanager.TransactionRequestManager;
import com.peltelio.requestmanager.UserListRequest;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own ResponseListener, so the user list, payment mode, transaction and profile
 * requests all return to the single onResponse2 switch.
 */
public class CreditAndDebitActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public ResponseListener listener;
    public Context context;
    public AutoCompleteTextView usernameInput, amountInput;
    public TextView usernameError, amountError, infoError, mainText, currentBalance, dmrBalance, pinError;
    public EditText infoInput, pinInput;
    /**
     * These are only suggestions for an AutoCompleteTextView, so any typed value is still
     * accepted; checkAmount only tests that the field is not blank.
     */
    public String[] amountOptions = {"10", "50", "100", "200", "500", "1000", "1500", "2000", "2500", "3000", "3500", "4000", "4500", "5000", "5500", "10000", "15000", "20000", "25000"};
    public CoordinatorLayout coordinatorLayout;
    public AppSession session;
    public ProgressDialog progressDialog;
    public AppConfig2 paymentHelper;
    public Toolbar toolbar;
    public RadioGroup transactionTypeGroup, modeGroup;
    public Button submitButton;
    /**
     * Starts at 0, the credit value, so a submit before any radio change posts to the add-balance
     * URL.
     */
    public int transactionType = 0;
    public RadioButton debitRadio, mainRadio, dmrRadio;
    public static final String TAG = CreditAndDebitActivity.class.getSimpleName();
    /**
     * Replaced in onCreate from the session role; onClick only submits when it is non-null and not
     * "user".
     */
    public String userType = "Vendor";
    public LinearLayout dmrView;
    /**
     * walletMode is sent as the type parameter and stays "main" unless the separate DMR balance is
     * on and the dmr radio is chosen.
     */
    public String preselectedUsername, walletMode = "main";
    public ArrayList<String> usernames;
    public Spinner paymentModeSpinner;
    /**
     * Both stay null until the spinner reports a selection; checkPaymentMode and checkPaymentId
     * stand between them and a submit.
     */
    public String selectedPaymentMode = null, paymentId = null;
    public ArrayList<String> paymentModes;
    /**
     * Placeholder at index 0 of the loaded list; checkPaymentMode and the empty-list branch use
     * the literal "Payment Mode", so the three must stay equal.
     */
    public String defaultPaymentModeLabel = "Payment Mode";
    public BalanceListener balanceListener;

    static {
        // Runs once when the class loads, letting AppCompat inflate vector drawables from
        // resources before any instance builds its views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on open; focusView later switches the mode to visible when a
        // check fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_credit_debit);

        context = CreditAndDebitActivity.this;
        // Every request below passes this field, so replies come back to onResponse2 of this
        // instance.
        listener = this;
        // The listener is read once at creation. A later change to AppConfig.secondListener does
        // not reach this screen.
        balanceListener = AppConfig.secondListener;


        session = new AppSession(getApplicationContext());
        paymentHelper = new AppConfig2(context);

        // Not cancelable, so the user can't dismiss it while a request is in flight;
        // dismissProgress closes it, and onResponse2 calls that first for every status.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        // These are exact, case-sensitive matches on the stored role. Anything else maps to
        // AppConfig.memberRole.
        if (session.getRole().equals("Vendor")) {
            userType = AppConfig.vendorRole;
        } else if (session.getRole().equals("Dealer")) {
            userType = AppConfig.dealerRole;
        } else if (session.getRole().equals("MDealer")) {
            userType = AppConfig.masterDealerRole;
        } else if (session.getRole().equals("SDealer")) {
            userType = AppConfig.superDealerRole;
        } else {
            userType = AppConfig.memberRole;
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.credit_debit));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);


        usernameInput = (AutoCompleteTextView) findViewById(R.id.input_username);
        usernameError = (TextView) findViewById(R.id.errorinputUserName);
        // Fires before the username adapter exists; a "USER" reply later calls loadUsernames to
        // fill the suggestions. No progress dialog is shown for this request.
        fetchUserList();

        amountInput = (AutoCompleteTextView) findViewById(R.id.input_amount);
        ArrayAdapter<String> amountAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, amountOptions);
        amountInput.setAdapter(amountAdapter);

        amountError = (TextView) findViewById(R.id.errorinputAmount);

        infoInput = (EditText) findViewById(R.id.input_info);
        infoError = (TextView) findViewById(R.id.errorinputInfo);

        // The PIN row shows only when both flags are the string "true"; checkPin tests the same
        // pair, so a hidden row is never required.
        if (!session.getDisabledFlag().equals("true") || !session.getEnablePinForFundTransfer().equals("true")) {
            findViewById(R.id.pin).setVisibility(View.GONE);
        }else{
            findViewById(R.id.pin).setVisibility(View.VISIBLE);
        }
        pinInput = (EditText) findViewById(R.id.input_pinsecure);
        pinError = (TextView) findViewById(R.id.errorinputpinsecure);

        submitButton = (Button) findViewById(R.id.btn_credit_debit);

        mainText = (TextView) findViewById(R.id.main_text);

        currentBalance = (TextView) findViewById(R.id.bal_current);
        // Double.valueOf then toString normalises the stored balance, so a stored 150 is shown as
        // 150.0 after the symbol.
        currentBalance.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());

        //radio buttons
        debitRadio = (RadioButton) findViewById(R.id.debit);
        // With reverse disabled the debit radio is hidden and the title reads credit only, so
        // transactionType stays 0.
        if (session.getReverseEnabled().equals("false")) {
            debitRadio.setVisibility(View.GONE);
            toolbar.setTitle(getResources().getString(R.string.credit));
        }
        transactionTypeGroup = (RadioGroup) findViewById(R.id.radiogroup);

        transactionTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // transactionType 0 means credit and 1 means debit. submitTransaction maps these
                // to AppConfig.addBalanceUrl and AppConfig.reverseBalanceUrl and rejects any other value.
                if (checkedId == R.id.credit) {
                    transactionType = 0;
                    submitButton.setText(getResources().getString(R.string.hint_credit_bal));
                } else if (checkedId == R.id.debit) {
                    transactionType = 1;
                    submitButton.setText(getResources().getString(R.string.hint_debit_bal));
                }

            }
        });

        dmrView = (LinearLayout) findViewById(R.id.dmr_view);
        dmrBalance = (TextView) findViewById(R.id.dmr_current);

        modeGroup = (RadioGroup) findViewById(R.id.radiogroupdmr);
        mainRadio = (RadioButton) findViewById(R.id.main);
        mainRadio.setText(AppConfig.mainWalletLabel);
        dmrRadio = (RadioButton) findViewById(R.id.dmr);
        dmrRadio.setText(AppConfig.dmrWalletLabel);
        // The wallet selector listener is attached only in this branch, so without separate DMR
        // balances walletMode never leaves "main".
        if (session.getSeparateDmrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            findViewById(R.id.dmrtext).setVisibility(View.VISIBLE);
            dmrBalance.setVisibility(View.VISIBLE);
            dmrBalance.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());

            modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    if (checkedId == R.id.main) {
                        walletMode = "main";
                    } else if (checkedId == R.id.dmr) {
                        walletMode = "dmr";
                    }

                }
            });

        } else {

            dmrView.setVisibility(View.GONE);
            mainText.setText(getResources().getString(R.string.acount_balance));
            findViewById(R.id.view).setVisibility(View.GONE);
            findViewById(R.id.dmrtext).setVisibility(View.GONE);
            dmrBalance.setVisibility(View.GONE);
        }

        paymentModeSpinner = (Spinner) findViewById(R.id.select_paymentmode);

        // With roleSwitchOn the modes are fetched from the server. A "MODE" reply turns the flag
        // off, so later screens build the spinner straight from the cached AppDataLists list.
        if (AppConfig.roleSwitchOn) {
            fetchPaymentModes();
        } else {
            loadPaymentModes();
        }

        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {

                    // Reads the label at the chosen position; the placeholder at index 0 gives
                    // "Payment Mode", which checkPaymentMode rejects.
                    selectedPaymentMode = paymentModeSpinner.getSelectedItem().toString();

                    // paymentModes is only set when loadPaymentModes found a cached list, so with
                    // the one-item placeholder adapter paymentId stays null and checkPaymentId
                    // blocks submission.
                    if (paymentModes != null) {
                        paymentId = paymentHelper.getPaymentModeId(context, selectedPaymentMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // An optional username extra prefills the field and puts the cursor at its end.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                preselectedUsername = (String) bundle.get(AppConfig.usernameKey);
                if (preselectedUsername != null) {
                    usernameInput.setText(preselectedUsername);
                    usernameInput.setSelection(usernameInput.getText().length());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        // The text watchers are attached after the prefill, so the preset username doesn't trigger
        // validation on open.
        findViewById(R.id.btn_credit_debit).setOnClickListener(this);
        usernameInput.addTextChangedListener(new FieldWatcher(usernameInput));
        amountInput.addTextChangedListener(new FieldWatcher(amountInput));
        infoInput.addTextChangedListener(new FieldWatcher(infoInput));

    }

    /**
     * Rebuilds the spinner from AppDataLists.paymentModeList with the placeholder first: a cached
     * list of three modes gives four entries, the placeholder at 0 and the modes at 1 to 3. A new
     * adapter puts the spinner back on the placeholder, which is how onClick resets it after a
     * submit.
     */
    public final void loadPaymentModes() {

        try {

            if (AppDataLists.paymentModeList != null && AppDataLists.paymentModeList.size() > 0) {

                paymentModes = new ArrayList<String>();

                paymentModes.add(0, defaultPaymentModeLabel);

                // k always equals i + 1, so each add lands at the end of the list.
                int k = 1;
                for (int i = 0; i < AppDataLists.paymentModeList.size(); i++) {

                    paymentModes.add(k, AppDataLists.paymentModeList.get(i).getPaymentmode());
                    k++;
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, paymentModes);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                paymentModeSpinner.setAdapter(dataAdapter);
            } else {

                // Without a cached list the spinner holds only this literal, and paymentModes
                // keeps whatever value it had before.
                String[] paymentModeBlank = {"Payment Mode"};

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, paymentModeBlank);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                paymentModeSpinner.setAdapter(dataAdapter);
            }

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Fills the username suggestions from AppDataLists.userList in its order. An empty or missing
     * list installs a single empty suggestion instead.
     */
    public final void loadUsernames() {

        try {

            if (AppDataLists.userList != null && AppDataLists.userList.size() > 0) {

                usernames = new ArrayList<String>();

                for (int i = 0; i < AppDataLists.userList.size(); i++) {

                    usernames.add(AppDataLists.userList.get(i).getUsername());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, usernames);

                usernameInput.setAdapter(dataAdapter);


            } else {

                String[] usernameBlank = {""};

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, usernameBlank);

                usernameInput.setAdapter(dataAdapter);

            }


        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Requires a non-blank remark; on failure it shows the error, focuses the field and returns
     * false. An exception while reading the views yields true.
     */
    public final boolean checkInfo() {

        try {

            if (infoInput.getText().toString().trim().length() < 1) {
                infoError.setText(getString(R.string.err_v_msg_info));
                infoError.setVisibility(View.VISIBLE);
                focusView(infoInput);
                return false;
            } else {
                infoError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * Requires a PIN only when both session flags read "true", the same condition that shows the
     * PIN row; otherwise it returns true without reading pinInput.
     */
    public final boolean checkPin() {

        try {

            if (session.getDisabledFlag().equals("true") && session.getEnablePinForFundTransfer().equals("true")) {
                if (pinInput.getText().toString().trim().length() < 1) {
                    pinError.setText(getString(R.string.enter_new_pin));
                    pinError.setVisibility(View.VISIBLE);
                    focusView(pinInput);
                    return false;
                } else {

                    pinError.setVisibility(View.GONE);
                    return true;
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * Blocks submission while the spinner is on the placeholder and shows a warning dialog instead
     * of an inline error. Any exception yields false, which stops the submit chain.
     */
    public final boolean checkPaymentMode() {

        try {

            if (selectedPaymentMode.equals("Payment Mode")) {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_payment)).show();

                return false;
            }

            return true;

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;

    }

    /**
     * Blocks submission when no id was resolved for the chosen mode, which is the case whenever
     * the spinner was built from the placeholder-only adapter.
     */
    public final boolean checkPaymentId() {

        try {

            if (paymentId == null) {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_payment_id)).show();
                return false;
            }

            return true;

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;

    }

    /**
     * Accepts a trimmed username only when it has more than nine characters. "" gets the empty
     * error, "abc" gets the short-username error, and a ten-character name passes. Each failure
     * focuses the field.
     */
    public final boolean checkUsername() {

        try {

            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() > 9) {
                usernameError.setVisibility(View.GONE);
                return true;
            } else {

                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            }
        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Checks only that the amount is not blank; no numeric format or range is checked here.
     */
    public final boolean checkAmount() {

        try {

            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amountp));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * requestFocus returns false when the view can't take focus, and then the keyboard mode is
     * left unchanged.
     */
    public final void focusView(View view) {

        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {

        try {


            // Only the submit button is registered with this listener, so one case covers every
            // click.
            switch (v.getId()) {

                case R.id.btn_credit_debit:

                    try {

                        // Roles that resolve to "user" can't submit; for them the click does
                        // nothing.
                        if (userType != null && !userType.equals("user")) {


                            // && short-circuits, so the checks run in this order and stop at the
                            // first failure. Only one error or dialog appears per click, and the
                            // order decides which.
                            if (checkUsername() && checkPaymentMode() && checkPaymentId() && checkAmount() && checkInfo() && checkPin()) {

                                // Passes the trimmed field values. walletMode is not passed;
                                // submitTransaction reads it from the field.
                                submitTransaction(transactionType, usernameInput.getText().toString().trim(), amountInput.getText().toString().trim(), infoInput.getText().toString().trim(), paymentId, pinInput.getText().toString().trim());


                                // The form is cleared as soon as the request is sent, without
                                // waiting for onResponse2. It uses the same network test as
                                // submitTransaction, so an offline attempt keeps the user's input.
                                if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                                    usernameInput.setText("");
                                    amountInput.setText("");
                                    infoInput.setText("");
                                    pinInput.setText("");
                                    loadPaymentModes();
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
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Builds one parameter map for both directions and picks the endpoint by transactionType; the
     * reply arrives through onResponse2.
     */
    public final void submitTransaction(int transactionType, String username, String amount, String info, String paymentId, String pin) {

        try {

            // When offline, no dialog is shown and nothing is sent. The caller keeps the form
            // filled in that case.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.uidKey, username);
                params.put(AppConfig.amountParam, amount);
                params.put(AppConfig.paymentModeIdKey, paymentId);
                params.put(AppConfig.paymentInfoKey, info);
                params.put(AppConfig.typeKey, walletMode);
                params.put(AppConfig.pinKey, pin);
                // Asks for a JSON reply with the same format pair that the other requests send.
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                if (transactionType == 0) {

                    TransactionRequestManager.getInstance(context).sendRequest(listener, AppConfig.addBalanceUrl, params);
                } else if (transactionType == 1) {

                    TransactionRequestManager.getInstance(context).sendRequest(listener, AppConfig.reverseBalanceUrl, params);
                } else {
                    dismissProgress();
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.something))
                            .show();
                }
            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onResponse2(String resp, String msg) {

        try {

            dismissProgress();

            if (resp.equals("SUCCESS")) {

                // Reads both balances back from the session rather than from msg, so they show
                // whatever the session holds when this reply arrives.
                currentBalance.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                dmrBalance.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());

                if (balanceListener != null) {

                    // Tells the listener taken from AppConfig.secondListener at creation that
                    // balances changed; the last three arguments are fixed literals.
                    balanceListener.onRecharge(session, null, "1", "2");

                }


            } else if (resp.equals("CRDR")) {

                // After a credit or debit the balance is fetched again. The success dialog opens
                // at once, before that reply arrives.
                refreshBalance();

                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(msg)
                        .show();

            } else if (resp.equals("MODE")) {

                // With the flag off, loadPaymentModes here and any later onCreate build the
                // spinner from the cached list instead of fetching again.
                AppConfig.roleSwitchOn = false;
                loadPaymentModes();

            } else if (resp.equals("USER")) {

                loadUsernames();

            } else if (resp.equals("NOUSER")) {

            } else if (resp.equals("FAILED")) {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else if (resp.equals("ERROR")) {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Shows a progress dialog, so the form is covered while the list loads; onResponse2 closes it
     * whatever the reply.
     */
    public void fetchPaymentModes() {

        try {

            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                progressDialog.setMessage("Please wait Loading.....");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                PaymentModeRequestManager.getInstance(getApplicationContext()).request(listener, AppConfig.paymentModesUrl, params);


            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Requests the user list without a progress dialog, so the form stays usable while it loads.
     */
    public void fetchUserList() {

        try {

            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                UserListRequest.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.usersUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Sends an empty map; the username, the literal "1" and true go to the profile request manager
     * as direct arguments, and the reply comes back through onResponse2.
     */
    public final void refreshBalance() {

        try {

            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {


                Map<String, String> params = new HashMap<String, String>();


                ProfileRequestManager.getInstance(getApplicationContext()).sendRequest(listener, session.getUserName(), "1", true, AppConfig.verifyTokenUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * The isShowing guard makes a second call while the dialog is up do nothing, so overlapping
     * requests share one dialog.
     */
    public final void showProgress() {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    /**
     * Live validation for the username, amount and remark fields. The PIN field has no watcher and
     * is only checked on submit.
     */
    public class FieldWatcher implements TextWatcher {

        /**
         * Identifies the field this instance watches; afterTextChanged switches on its id, so one
         * class serves all three fields.
         */
        public View watchedView;

        public FieldWatcher(View view) {
            watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                switch (watchedView.getId()) {

                    case R.id.input_username:
                        // Clearing a field hides its error instead of showing the empty-field
                        // message, which only appears on submit. While typing a username, the
                        // short-name error stays until the tenth character.
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            checkUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_amount:
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            checkAmount();
                        } else {
                            amountError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_info:
                        if (!infoInput.getText().toString().trim().isEmpty()) {
                            checkInfo();
                        } else {
                            infoError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }


    /**
     * Does nothing when the dialog is already closed, so onResponse2 can call it for replies that
     * opened no dialog, such as the user list.
     */
    public final void dismissProgress() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }


}
