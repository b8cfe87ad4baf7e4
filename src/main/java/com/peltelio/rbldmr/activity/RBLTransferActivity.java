/*
 * Shows one beneficiary's bank details, checks the amount the sender types, asks for confirmation
 * in a dialog and then submits a money transfer request. onCreate reads the beneficiary from the
 * launching Intent's extras, fills the sender labels from AppSession and sends a keep-alive
 * request whose reply arrives in onResponse2. The transfer button runs validateAmount, then a
 * confirmation dialog whose confirm action calls transferFunds. The result returns through
 * onRechargeResult, which on SUCCESS or PENDING requests fresh sender info and wallet balance.
 * transferMode is set by the radio group and read at submit time, and the progress dialog shown
 * before a transfer is dismissed in both callbacks.
 */
package com.peltelio.rbldmr.activity;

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
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.rbldmr.rblrequestmanager.MoneyTransferRequest;
import com.peltelio.rbldmr.rblrequestmanager.RemitterQueryManager;
import com.peltelio.rbldmr.rblrequestmanager.SessionRequestManager;
import com.peltelio.shared.utils.AppData;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Money Transfer Screen for Customer
 */
public class RBLTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, TransactionResultListener {

    /**
     * Used as the Crashlytics log message just before each exception is recorded.
     */
    public static final String TAG = RBLTransferActivity.class.getSimpleName();
    public Context context;
    public TextView senderNameView, bankNameView, accountNameView, accountNumberView, ifscView, amountErrorView, backButton, limitView;

    public ProgressDialog progressDialog;

    /**
     * Both listener fields are set to this activity in onCreate, so the request managers report
     * back to onRechargeResult and onResponse2 here.
     */
    public TransactionResultListener rechargeListener;
    public ResponseListener responseListener;
    public AppSession sessionManager;
    /**
     * Rebuilt on every confirm as customerId, an underscore and beneficiaryId; for example "C1"
     * and "B7" give "C1_B7".
     */
    public String transactionRef = "";
    /**
     * Filled only from the Intent extras; without extras they stay null and the confirmation
     * dialog never opens.
     */
    public String customerId, beneficiaryId, bankName, accountHolderName, accountNumber, ifscCode;
    public EditText amountInput;
    /**
     * Starts as IMPS and changes only through the radio group listener, so a transfer with no
     * radio change goes as IMPS.
     */
    public String transferMode = "IMPS";
    public String GENDER_FEMALE = "FEMALE";
    public CoordinatorLayout coordinatorLayout;
    public ImageView genderImage;
    public RadioGroup transferModeGroup;
    /**
     * The references are copied from the static AppConfig fields once in onCreate, so a later
     * reassignment of those fields is not seen here; each one may be null and is checked before
     * use.
     */
    public BalanceListener primaryCallback, secondaryCallback, tertiaryCallback;

    static {
      // A static initializer runs once when the class loads, before any instance exists, and lets
      // AppCompat inflate vector drawables from resources.
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard open on entry so the amount can be typed straight away; the
        // confirm action hides it again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_rbltransfer);


        /**
         * Initialize Interface elements
         */
        context = RBLTransferActivity.this;
        responseListener = this;
        rechargeListener = this;
        // These are read only in onResponse2, where each is notified after a balance or session
        // reply.
        primaryCallback = AppConfig.secondListener;
        secondaryCallback = AppConfig.thirdListener;
        tertiaryCallback = AppConfig.resultListener;
        sessionManager = new AppSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation starts RBLTabsActivity and then finishes this screen, the same
                // as onBackPressed.
                startActivity(new Intent(context, RBLTabsActivity.class));
                ((Activity) context).finish();
            }
        });
        senderNameView = findViewById(R.id.sendername);
        limitView = findViewById(R.id.limit);
        amountInput = findViewById(R.id.input_amt);
        amountErrorView = findViewById(R.id.errorinputAmt);
        bankNameView = findViewById(R.id.bankname);
        accountNameView = findViewById(R.id.acname);
        accountNumberView = findViewById(R.id.acno);
        ifscView = findViewById(R.id.ifsc);


        // One try covers the extras, the session labels and the keep-alive call. An exception
        // here, such as a ClassCastException from a non-String extra, skips the remaining steps,
        // including fetchSenderLimit, but onCreate still goes on to wire the radio group and the
        // button.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Each extra is cast to String, and a missing key yields null.
                customerId = (String) extras.get(AppConfig.beneficiaryCodeParam);
                beneficiaryId = (String) extras.get(AppConfig.orgAckNoKey);
                bankName = (String) extras.get(AppConfig.bankKey);
                accountHolderName = (String) extras.get(AppConfig.accountNameKey);
                accountNumber = (String) extras.get(AppConfig.accountNumberKey);
                ifscCode = (String) extras.get(AppConfig.ifscKey);
                bankNameView.setText(bankName);
                accountNameView.setText(accountHolderName);
                accountNumberView.setText(accountNumber);
                ifscView.setText(ifscCode);
            }
            if (genderImage != null && sessionManager.getGender().equals(GENDER_FEMALE))
                genderImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            senderNameView.setText(sessionManager.getSenderName());
            // Double.valueOf reformats the stored limit, so "5000" is shown as "5000.0". A
            // non-numeric limit throws, and the catch below then skips the keep-alive request.
            limitView.setText("Available Monthly Limit \u20b9 " + Double.valueOf(sessionManager.getSenderLimit()).toString());

            /**
             * Refresh sender session
             */
            fetchSenderLimit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The radio group must be wired after setContentView, because findViewById returns null
        // before the layout is inflated.
        transferModeGroup = findViewById(R.id.radiogroup);

        /**
         * Setting transfer mode type, IMPS by default
         * */
        transferModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Check which radio button has been checked
                if (checkedId == R.id.imps) {
                    // Only the imps and neft ids change the mode; any other checked id leaves the
                    // previous value in place.
                    transferMode = "IMPS";
                } else if (checkedId == R.id.neft) {
                    transferMode = "NEFT";
                }
            }
        });


        /**
         * Attach Amount change listener
         */
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));

        /**
         * Register Clicks
         */
        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }


    /**
     * Hide Loader
     */

    public final void dismissProgress() {
        // The isShowing guard makes this a no-op when no dialog is open, so each callback can call
        // it unconditionally.
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * View all Click Actions
     */
    @Override
    public void onClick(View view) {
        try {
            // The outer catch reports to Crashlytics, while the inner one only prints the stack
            // trace.
            if (view.getId() == R.id.btn_transfer) {
                try {
                    if (validateAmount()) {
                        // If validation passes but either id is null, the tap does nothing and
                        // shows no message.
                        if (customerId != null && beneficiaryId != null) {
                            // The dialog shows the account number as its title, and the holder
                            // name, account number and trimmed amount as its text.
                            new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText(accountNumber)
                                    .setContentText(accountHolderName + " ( " + accountNumber + " ) " + AppConfig.htmlLineBreak + " Amount " + AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                                    .setCancelText(context.getString(R.string.cancel))
                                    .setConfirmText(context.getString(R.string.confirm))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            // Clearing the field fires AmountTextWatcher with
                                            // empty text, which hides any amount error.
                                            amountInput.setText("");
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // The amount is read from the field again at confirm
                                            // time; validateAmount already ran when the button was
                                            // pressed.
                                            sweetAlertDialog.dismiss();
                                            /**
                                             * Code block for money transfer to a beneficiary
                                             */
                                            transactionRef = customerId + '_' + beneficiaryId;
                                            // transactionRef goes as extraField1Key and the mode
                                            // as extraField2Key in transferFunds.
                                            transferFunds(amountInput.getText().toString().trim(), transactionRef, transferMode);

                                            View view = amountInput;
                                            if (view != null) {
                                                // The keyboard is hidden by hand because onCreate
                                                // set the window to keep it always visible.
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                            }


                                        }

                                    }).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fetching Wallet Balance After Transaction
     */
    public final void fetchBalance() {
        // The request goes through ProfileRequestManager with the user name and an empty parameter
        // map, and its reply reaches onResponse2 through responseListener. It is called only after
        // a SUCCESS or PENDING transfer.
        try {
            // Checking availability of the network
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                HashMap<String, String> params = new HashMap<String, String>();
                ProfileRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, sessionManager.getUserName(), "1", true, AppConfig.verifyTokenUrl, params);
            } else {
                // When offline, a dialog is shown and no request is sent.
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
     * Money Transfer Web API
     */
    public final void transferFunds(String amount, String clientRef, String txnMode) {

        // The progress dialog is shown only on the online path, so an offline attempt leaves
        // nothing for the callbacks to dismiss.
        try {
            // Checking availability of the network
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                /**
                 * About to make RECHARGE
                 */
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                params.put(AppConfig.mobileParam, sessionManager.getRblCustomer());
                // The operator value is the same fixed string on every transfer from this screen.
                params.put(AppConfig.operatorParam, "89");
                params.put(AppConfig.amountParam, amount);
                params.put(AppConfig.extraField1Key, clientRef);
                params.put(AppConfig.extraField2Key, txnMode);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                // The outcome is delivered to onRechargeResult through rechargeListener, which
                // dismisses the progress dialog.
                MoneyTransferRequest.getInstance(context).sendRequest(rechargeListener, AppConfig.rbldmrRechargeUrl, params);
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
     * Validate Amount field
     */
    public final boolean validateAmount() {
        try {
            // Empty text is parsed as "0". Input that is not a plain integer or is beyond int
            // range throws NumberFormatException, and the catch returns false without changing the
            // error text.
            int amount = Integer.parseInt(amountInput.getText().toString().trim().length() > 0 ? amountInput.getText().toString().trim() : "0");
            int senderLimit, minLimit, maxLimit;
            // The sender limit, the minimum and the maximum must all be plain integer strings. A
            // decimal value such as "5000.50" throws, and validation then fails for every amount.
            senderLimit = Integer.parseInt(sessionManager.getSenderLimit());

            // If AppData.account is null, this throws, and the catch returns false.
            minLimit = Integer.parseInt(AppData.account.getMinamt());
            maxLimit = Integer.parseInt(AppData.account.getMaxamt());

            // The checks run in order: empty, below the minimum, above the maximum, above the
            // sender limit, and the first that fails sets the message. With a minimum of 100, a
            // maximum of 25000 and a limit of 5000, 50 shows displaymessage, 30000 shows
            // validationmessage, 7000 shows the monthly limit, and 3000 passes. The bounds
            // themselves are accepted.
            if (amountInput.getText().toString().trim().length() < 1) {
                amountErrorView.setText(getString(R.string.err_msg_rbl_amt));
                amountErrorView.setVisibility(View.VISIBLE);
                focusAmountInput(amountInput);
                return false;
            } else if (amount < minLimit) {
                amountErrorView.setText(AppData.account.getDisplaymessage());
                amountErrorView.setVisibility(View.VISIBLE);
                focusAmountInput(amountInput);
                return false;
            } else if (amount > maxLimit) {
                amountErrorView.setText(AppData.account.getValidationmessage());
                amountErrorView.setVisibility(View.VISIBLE);
                focusAmountInput(amountInput);
                return false;
            } else if (amount > senderLimit) {
                amountErrorView.setText("Available Monthly Limit \u20b9 " + sessionManager.getSenderLimit());
                amountErrorView.setVisibility(View.VISIBLE);
                focusAmountInput(amountInput);
                return false;
            } else {
                // A passing amount hides any error left over from an earlier keystroke.
                amountErrorView.setVisibility(View.GONE);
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
     * Focus Cursor And Keyboard
     */
    public final void focusAmountInput(View view) {
        // The keyboard is forced open only when the view actually takes focus.
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Enable Progress Loader on Screen
     */
    public final void showProgress() {
        // The guard stops a second show call while a request is still in progress.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Text change Listeners
     */
    public class AmountTextWatcher implements TextWatcher {
        /**
         * The view is kept only so onTextChanged can check that it is the amount field.
         */
        public View view;

        public AmountTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // This runs on every keystroke, so amount errors appear as the user types.
            if (view.getId() == R.id.input_amt) {
                try {
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        // A lone "0" is cleared, and that setText re-enters this method with empty
                        // text, which hides the error. Values such as "05" are not cleared and
                        // parse as 5.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else {
                            // The returned boolean is ignored here; only the effect on the error
                            // view matters while typing.
                            validateAmount();
                        }
                    } else {
                        amountErrorView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    @Override
    public void onResponse2(String status, String message) {
        /**
         * Handling Response from API
         */
        try {
            // The progress dialog is dismissed first, whichever status comes back.
            dismissProgress();
            // For SUCCESS and for any status other than QR0, the three balance listeners are
            // notified in the order tertiary, primary, secondary, with the same arguments.
            if (status.equals("SUCCESS")) {

                if (tertiaryCallback != null) {
                    tertiaryCallback.onRecharge(sessionManager, null, "1", "2");
                }
                if (primaryCallback != null) {
                    primaryCallback.onRecharge(sessionManager, null, "1", "2");
                }
                if (secondaryCallback != null) {
                    secondaryCallback.onRecharge(sessionManager, null, "1", "2");
                }
            } else if (status.equals("QR0")) {
                // A QR0 reply re-reads the sender name and limit from the session and redraws both
                // labels.
                senderNameView.setText(sessionManager.getSenderName());
                // As in onCreate, Double.valueOf shows the limit with a decimal part, and a
                // non-numeric value throws into the catch below.
                limitView.setText("Available Monthly Limit \u20b9 " + Double.valueOf(sessionManager.getSenderLimit()).toString());
            } else {
                if (tertiaryCallback != null) {
                    tertiaryCallback.onRecharge(sessionManager, null, "1", "2");
                }
                if (primaryCallback != null) {
                    primaryCallback.onRecharge(sessionManager, null, "1", "2");
                }
                if (secondaryCallback != null) {
                    secondaryCallback.onRecharge(sessionManager, null, "1", "2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onRechargeResult(String status, String message, RechargeBean rechargeBean) {
        /***
         * Handling API Response
         */
        try {
            // Dismissed before any branch, so the loader closes even when the bean's fields throw
            // below.
            dismissProgress();
            if (status.equals("TRANSFER") && rechargeBean != null) {
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    // SUCCESS and PENDING take the same steps: request sender info and balance,
                    // set AppConfig.zeroIndex to 1, show the remark and clear the amount. Clearing
                    // the amount also hides the error view through the watcher.
                    fetchSenderInfo();
                    fetchBalance();
                    AppConfig.zeroIndex = 1;
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                    amountInput.setText("");
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    // A pending transfer is treated the same as a success here, so the limit and
                    // balance are refreshed while the result is still open.
                    fetchSenderInfo();
                    fetchBalance();
                    AppConfig.zeroIndex = 1;
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                    amountInput.setText("");
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    // FAILED and any unknown status keep the amount in the field, so the user can
                    // confirm again without retyping.
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                }

            } else if (status.equals("ERROR")) {
                // ERROR and any other unexpected s both show s1 under the oops title.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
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


    /**
     * RBLDMR Sender KeepAlive
     */
    public final void fetchSenderLimit() {
        // Sends the stored RBL session id to the keep-alive endpoint, and the reply arrives in
        // onResponse2. It is called once from onCreate.
        try {
            // Checking availability of the network
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                params.put("SessionID", sessionManager.getRblSession());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                SessionRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.rbldmrKeepAliveUrl, params);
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
     * Making Query registration request to get sender profile
     *
     */
    public final void fetchSenderInfo() {
        // Unlike the keep-alive request, this one also sends the sender's mobile number. Its reply
        // goes to onResponse2, where a QR0 status refreshes the labels.
        try {
            // Checking availability of the network
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                params.put("SessionID", sessionManager.getRblSession());
                params.put("Mobile", sessionManager.getRblCustomer());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                RemitterQueryManager.getInstance(context).sendRequest(responseListener, AppConfig.rbldmrQueryRegistrationUrl, params);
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
     * Backpress action
     */
    @Override
    public void onBackPressed() {
        // super is not called, so the default back behaviour is replaced by starting
        // RBLTabsActivity and then finishing this activity.
        startActivity(new Intent(context, RBLTabsActivity.class));
        ((Activity) context).finish();
    }
}
