/*
 * Lets the user send money to one stored beneficiary. onCreate reads the beneficiary's details
 * from the Intent extras and the sender's name and limits from AppSession, then wires the
 * transfer-mode radio group, the amount watcher and the transfer button. On a tap, the amount is
 * checked by one of two validators, chosen by the session KYC status. After the user confirms in a
 * SweetAlertDialog, submitTransfer posts the request with this activity as the ResponseListener.
 * onResponse2 hides the progress dialog, notifies the balance listeners or refreshes sender
 * details and balance, and shows the outcome.
 */
package com.peltelio.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.ipaydmr.ipayrequestmanager.RemitterDetailsRequest;
import com.peltelio.ipaydmr.ipayrequestmanager.StatusRequestManager;
import com.peltelio.ipaydmr.utils.DmrModelStore;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is both the click handler for the transfer button and the ResponseListener handed
 * to every request manager, so all server replies come back to onResponse2 on this instance.
 */
public class IPayTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = IPayTransferActivity.class.getSimpleName();
    public Context context;

    // view variables
    public TextView senderNameText, limitText, backButton, bankNameText, accountNameText, accountNumberText, ifscText;
    /**
     * Holds the amount text as typed. It is read again, trimmed, at confirm time, so edits made
     * while the dialog is open change what is sent.
     */
    public EditText amountInput;
    public TextView amountErrorText;


    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;

    //objects
    public AppSession sessionManager;
    /**
     * Set to this activity in onCreate.
     */
    public ResponseListener requestListener;
    /**
     * Filled only when the launching Intent carries extras. If beneficiaryId stays null or empty,
     * the transfer button validates but never opens the confirm dialog.
     */
    public String beneficiaryId, bankName, accountName, accountNumber, ifsc;
    public RadioGroup transferModeGroup;
    /**
     * Starts as "IMPS" so a transfer works even if the radio group is never touched. It only
     * changes when the IMPS or NEFT button is checked.
     */
    public String transferMode = "IMPS";
    /**
     * Overwritten with beneficiaryId just before each submit, and sent as the first extra field of
     * the transfer request.
     */
    public String transactionRef = "";

    /**
     * True while a transfer request is outstanding, so only its reply triggers a reload.
     */
    private boolean transferPending;


    //BalanceListener
    public BalanceListener primaryListener;
    /**
     * The three listeners are copied from AppConfig static fields in onCreate. Any of them may be
     * null, so each is null-checked before use in onResponse2.
     */
    public BalanceListener secondaryListener;
    public BalanceListener tertiaryListener;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawables referenced from resources can be loaded through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the soft keyboard to be shown as soon as the window gets focus, since the
        // amount field is the main input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_ipaytransfer);
        context = this;
        requestListener = this;

        // Captured once here, so listeners assigned to AppConfig after this screen opens are not
        // seen until it is recreated.
        primaryListener = AppConfig.secondListener;
        secondaryListener = AppConfig.thirdListener;
        tertiaryListener = AppConfig.ekoListener;

        sessionManager = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable: the dialog shown during a transfer stays up until onResponse2 calls
        // hideProgress.
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);

        backButton = findViewById(R.id.back);
        // Back goes to IPayTabsActivity as a fresh start and finishes this screen, rather than
        // simply popping it off the back stack. onBackPressed does the same.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, IPayTabsActivity.class));
                ((Activity) context).finish();
            }
        });

        senderNameText = findViewById(R.id.sendername);
        limitText = findViewById(R.id.limit);

        amountInput = findViewById(R.id.input_amt);
        amountErrorText = findViewById(R.id.errorinputAmt);

        bankNameText = findViewById(R.id.bankname);
        accountNameText = findViewById(R.id.acname);
        accountNumberText = findViewById(R.id.acno);
        ifscText = findViewById(R.id.ifsc);

        // A failed cast of an extra, or a session limit that is not numeric, throws here and skips
        // the rest of this block, leaving the header texts unset. The exception is only printed.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Each extra is cast straight to String. A value stored under another type throws
                // ClassCastException, which the surrounding catch absorbs.
                beneficiaryId = (String) bundle.get(AppConfig.ipayBeneCodeParam);
                bankName = (String) bundle.get(AppConfig.ipayBankParam);
                accountName = (String) bundle.get(AppConfig.ipayAccountNameParam);
                accountNumber = (String) bundle.get(AppConfig.ipayAccountNumberParam);
                ifsc = (String) bundle.get(AppConfig.ipayIfscParam);

                bankNameText.setText(bankName);
                accountNameText.setText(accountName);
                accountNumberText.setText(accountNumber);
                ifscText.setText(ifsc);

            }
            // Shows the sender name followed by the consumed limit in brackets. The same text is
            // rebuilt in onResponse2 when the result is "TXN".
            senderNameText.setText(sessionManager.getIpayName() + " ( " + AppConfig.rupeeSymbol + sessionManager.getIpayConsumedLimit() + " )");
            // Double.valueOf(...).toString() normalises the stored string; for example "2500" is
            // shown as "2500.0".
            limitText.setText("Available Monthly Limit ₹ " + Double.valueOf(sessionManager.getIpayRemainingLimit()).toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        transferModeGroup = findViewById(R.id.radiogroup);
        // Checked ids other than the IMPS and NEFT buttons leave transferMode unchanged.
        transferModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.imps)
                    transferMode = "IMPS";
                else if (checkedId == R.id.neft)
                    transferMode = "NEFT";

            }
        });

        // Validation runs on every keystroke, so the error text updates live before the button is
        // pressed.
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));

        findViewById(R.id.btn_transfer).setOnClickListener(this);

    }

    /**
     * Same navigation as the back button, so the hardware back key and the on-screen back label
     * behave the same way.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, IPayTabsActivity.class));
        ((Activity) context).finish();
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the transfer button is registered with this listener, so the switch has a
            // single case.
            switch (v.getId()) {
                case R.id.btn_transfer:
                    try {
                        // Validate amount
                        if (sessionManager.getIpayKycStatus().equals("1")) {
                            // A KYC status of "1" selects validateImpsAmount, whose upper bound is
                            // fixed. Any other status uses validateAmount, whose upper bound comes
                            // from the limit model.
                            if (validateImpsAmount()) {
                                // With no beneficiary id, nothing happens and no message is shown;
                                // the amount still passes validation.
                                if (beneficiaryId != null && beneficiaryId.length() > 0) {
                                    new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText(accountNumber)
                                            .setContentText(accountName + " ( " + accountNumber + " ) " + AppConfig.htmlLineBreak + " Amount " + AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                                            .setCancelText(context.getString(R.string.cancel))
                                            .setConfirmText(context.getString(R.string.confirm))
                                            .showCancelButton(true)
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    // Cancelling also clears the amount. The watcher
                                                    // sees the empty text and hides any error.
                                                    sweetAlertDialog.dismiss();
                                                    amountInput.setText("");
                                                }
                                            })
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                    // The confirm handler reads the amount again from
                                                    // the field, not from the value that was validated.
                                                    transactionRef = beneficiaryId;
                                                    submitTransfer(amountInput.getText().toString().trim(), transactionRef, transferMode);
                                                    // After submitting, the keyboard is hidden using the
                                                    // amount field's window token.
                                                    View view = amountInput;
                                                    if (view != null) {
                                                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                    }
                                                }
                                            })
                                            .show();
                                }

                            }
                        } else {
                            // Same confirm flow as the KYC branch above; only the validator
                            // differs.
                            if (validateAmount()) {
                                if (beneficiaryId != null && beneficiaryId.length() > 0) {
                                    new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText(accountNumber)
                                            .setContentText(accountName + " ( " + accountNumber + " ) " + AppConfig.htmlLineBreak + " Amount " + AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                                            .setCancelText(context.getString(R.string.cancel))
                                            .setConfirmText(context.getString(R.string.confirm))
                                            .showCancelButton(true)
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                    amountInput.setText("");
                                                }
                                            })
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                    transactionRef = beneficiaryId;
                                                    submitTransfer(amountInput.getText().toString().trim(), transactionRef, transferMode);
                                                    View view = amountInput;
                                                    if (view != null) {
                                                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                    }
                                                }
                                            })
                                            .show();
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
            // Logs the class tag and records the exception in Crashlytics, so failures in the
            // click path are reported rather than crashing the screen.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Changes the soft input mode only when the view actually takes focus. If requestFocus returns
     * false, the keyboard state is left as it was.
     */
    public final void focusAmountField(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Sends one transfer. amount is passed through as text without parsing, tranxid goes into the
     * first extra field and mode into the second. The result arrives later through onResponse2.
     */
    public final void submitTransfer(String amount, String tranxid, String mode) {

        try {
            // When offline, no progress dialog is shown and no request is made; only a dialog of
            // WARNING_TYPE with the network message appears.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                progressDialog.setMessage(AppConfig.waitMessage);
                // Shown before the request and hidden at the start of onResponse2. A request that
                // never calls back leaves this non-cancelable dialog on screen.
                showProgress();

                Map<String, String> map = new HashMap<>();

                // The customer mobile comes from the session, not from this screen, so the sender
                // must already be loaded into AppSession.
                map.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                map.put(AppConfig.mobileParam, sessionManager.getIpayCustomer());
                map.put(AppConfig.operatorParam, "503");
                map.put(AppConfig.amountParam, amount);
                map.put(AppConfig.extraField1Key, tranxid);
                map.put(AppConfig.extraField2Key, mode);
                // The request id joins the API token and the current time in milliseconds; for
                // example, token "abc" at 1700000000000 gives "abc_1700000000000". Two submits in
                // the same millisecond would share an id.
                map.put(AppConfig.requestIdKey, sessionManager.getApiToken()+"_"+System.currentTimeMillis());
                map.put(AppConfig.formatParam, AppConfig.jsonKey);

                // StatusRequestManager is obtained as a per-context instance and given this
                // activity as the callback.
                transferPending = true;
                StatusRequestManager.getInstance(context).sendRequest(this, AppConfig.ipayRechargeIpayUrl, map);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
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
     * Reloads the remitter details for the session customer. It is called after every terminal
     * transfer result so the session's name and limits can be updated.
     */
    public final void fetchSenderDetails() {

        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                map.put("mobile", sessionManager.getIpayCustomer());
                map.put(AppConfig.formatParam, AppConfig.jsonKey);

                // No progress dialog is shown for this request. This activity is passed as the
                // listener, the same as for the transfer.
                RemitterDetailsRequest.getInstance(context).sendRequest(this, AppConfig.ipayRemitterDetailsUrl, map);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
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
     * Method to refresh balance
     */
    public final void refreshBalance() {

        // Sends an empty parameter map to the token-verify URL, with the session user name and
        // fixed arguments, through ProfileRequestManager.
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                HashMap<String, String> map = new HashMap<>();
                // Uses the application context for the manager instance, unlike the transfer and
                // remitter requests, which use the activity context.
                ProfileRequestManager.getInstance(getApplicationContext()).sendRequest(this, sessionManager.getUserName(), "1", true, AppConfig.verifyTokenUrl, map);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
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
     * Inner class so it can reach amountInput, amountErrorText and the validators directly. The
     * view it keeps is used only to match the id.
     */
    public class AmountTextWatcher implements TextWatcher {

        public View view;

        public AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Validates on each change of the text, using the same KYC-based choice of validator as
         * the transfer button.
         */
        public void onTextChanged(CharSequence s, int start, int count, int add) {
            switch (view.getId()) {

                case R.id.input_amt:
                    try {
                        // Clearing the field hides the error instead of showing the "enter amount"
                        // message, so an empty field is silent until the button is pressed.
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            // A lone "0" is wiped at once. setText("") re-enters this method with
                            // empty text, which hides the error. "05" is not equal to "0", so it
                            // is validated as 5.
                            if (amountInput.getText().toString().trim().equals("0"))
                                amountInput.setText("");
                            else {
                                // The validator's boolean result is ignored here; only its side
                                // effects on the error text and focus matter while typing.
                                if (sessionManager.getIpayKycStatus().equals("1"))
                                    validateImpsAmount();
                                else
                                    validateAmount();
                            }
                        } else {
                            // Hides without clearing the old message text, which the next failing
                            // check overwrites.
                            amountErrorText.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

            }
        }

        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Guarded so repeated calls do not show the dialog twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing, which happens when onResponse2 handles replies that
     * showed no progress.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Checks in a fixed order, and the first failure sets the error text, focuses the field and
     * returns false: empty, below the model minimum, above 49999.00, above the session remaining
     * limit. Any parse failure, such as non-numeric text or a missing model, is recorded and
     * returns false.
     */
    public final boolean validateImpsAmount() {
        try {

            // Length is measured after trimming, so spaces alone count as empty.
            if (amountInput.getText().toString().trim().length() < 1) {
                amountErrorText.setText(getString(R.string.err_msg_rbl_amt));
                amountErrorText.setVisibility(View.VISIBLE);
                focusAmountField(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(DmrModelStore.session.getMinamt())) {
                // The minimum comes from DmrModelStore.session. For example, if getMinamt() is
                // "100" and the input is "50", the model's display message is shown.
                amountErrorText.setText(DmrModelStore.session.getDisplaymessage());
                amountErrorText.setVisibility(View.VISIBLE);
                focusAmountField(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble("49999.00")) {
                // The cap here is fixed in code, but the message shown is still the model's
                // validation message.
                amountErrorText.setText(DmrModelStore.session.getValidationmessage());
                amountErrorText.setVisibility(View.VISIBLE);
                focusAmountField(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(sessionManager.getIpayRemainingLimit())) {
                // For example, a remaining limit of "2500" and an input of 3000 (under the other
                // bounds) shows "Available Monthly Limit ₹ 2500". The limit is shown as stored,
                // without the ".0" formatting used in the header.
                amountErrorText.setText("Available Monthly Limit ₹ " + sessionManager.getIpayRemainingLimit());
                amountErrorText.setVisibility(View.VISIBLE);
                focusAmountField(amountInput);
                return false;
            } else {
                amountErrorText.setVisibility(View.GONE);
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
     * Same sequence of checks as validateImpsAmount, except that the upper bound is the model's
     * getMaxamt() instead of a fixed value.
     */
    public final boolean validateAmount() {
        try {

            if (amountInput.getText().toString().trim().length() < 1) {
                amountErrorText.setText(getString(R.string.err_msg_rbl_amt));
                amountErrorText.setVisibility(View.VISIBLE);
                focusAmountField(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(DmrModelStore.session.getMinamt())) {
                amountErrorText.setText(DmrModelStore.session.getDisplaymessage());
                amountErrorText.setVisibility(View.VISIBLE);
                focusAmountField(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(DmrModelStore.session.getMaxamt())) {
                // For example, with getMaxamt() "25000", an input of 30000 fails here before the
                // remaining-limit check is reached.
                amountErrorText.setText(DmrModelStore.session.getValidationmessage());
                amountErrorText.setVisibility(View.VISIBLE);
                focusAmountField(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(sessionManager.getIpayRemainingLimit())) {
                amountErrorText.setText("Available Monthly Limit ₹ " + sessionManager.getIpayRemainingLimit());
                amountErrorText.setVisibility(View.VISIBLE);
                focusAmountField(amountInput);
                return false;
            } else {
                amountErrorText.setVisibility(View.GONE);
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
     * Result strings are matched exactly and case-sensitively. Any value not listed falls into the
     * last branch and is shown as the dialog title.
     */
    @Override
    public void onResponse2(String result, String message) {

        try {
            // Runs first for every result, including replies that showed no progress, such as the
            // remitter details.
            hideProgress();
            boolean fromTransfer = transferPending;
            transferPending = false;
            // On "SUCCESS", the three balance listeners are notified in the order tertiary,
            // primary, secondary, with the same arguments each time.
            if (result.equals("SUCCESS")) {
                if (this.tertiaryListener != null)
                    tertiaryListener.onRecharge(sessionManager, null, "1", "2");

                if (this.primaryListener != null)
                    primaryListener.onRecharge(sessionManager, null, "1", "2");

                if (this.secondaryListener != null)
                    secondaryListener.onRecharge(sessionManager, null, "1", "2");


            } else if (result.equals("TXN")) {
                // On "TXN", the header is rebuilt from the session values, which by this point are
                // expected to hold updated limits, and then the listeners are notified.
                senderNameText.setText(sessionManager.getIpayName() + " ( " + AppConfig.rupeeSymbol + sessionManager.getIpayConsumedLimit() + " )");
                limitText.setText("Available Monthly Limit ₹ " + Double.valueOf(sessionManager.getIpayRemainingLimit()).toString());
                if (this.tertiaryListener != null)
                    tertiaryListener.onRecharge(sessionManager, null, "1", "2");

                if (this.primaryListener != null)
                    primaryListener.onRecharge(sessionManager, null, "1", "2");

                if (this.secondaryListener != null)
                    secondaryListener.onRecharge(sessionManager, null, "1", "2");

            } else if (result.equals("SIPAY")) {
                // A settled transfer triggers a remitter reload and a balance refresh before the
                // message is shown. Both pass this activity as the listener, so their replies also
                // come back through this method.
                fetchSenderDetails();
                refreshBalance();
                // Sets the shared AppConfig.zeroIndex to 1 for every terminal transfer result;
                // code outside this screen reads it.
                AppConfig.zeroIndex = 1;
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("SUCCESS").setContentText(message).show();
                amountInput.setText("");

            } else if (result.equals("PIPAY")) {
                fetchSenderDetails();
                refreshBalance();
                AppConfig.zeroIndex = 1;
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("PENDING").setContentText(message).show();
                amountInput.setText("");
            } else {
                // Any other transfer result still reloads details and balance, but the amount field
                // is kept so the user can retry without retyping.
                if (fromTransfer) {
                    fetchSenderDetails();
                    refreshBalance();
                }
                AppConfig.zeroIndex = 1;
                // The raw result string becomes the dialog title and the server message becomes
                // its body.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(result).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
