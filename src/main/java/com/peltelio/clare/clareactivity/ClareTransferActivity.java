/*
 * Collects a money transfer to a beneficiary whose details arrive as intent extras: the user picks
 * a transfer mode and optional ID proof, enters an amount, confirms it in a dialog, and the
 * activity posts the request and reacts to the reply. onCreate reads the extras, reveals only the
 * modes allowed by AppDataLists.clareModel, and wires up the radio group, spinner, amount watcher
 * and button. onClick validates the form, and the dialog's confirm button calls startTransfer,
 * which goes through submitTransfer to PaymentStatusRequester with this activity as the
 * ResponseListener. onResponse2 then hides the progress dialog, shows the outcome, resets the form
 * for final or accepted results and notifies the balance listeners taken from AppConfig. The
 * fields transferMode and idProofType carry the user's choices from the widget callbacks to the
 * moment of submission.
 */
package com.peltelio.clare.clareactivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.clare.clareimps.PaymentStatusRequester;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.fancydialog.AnimationType;
import com.peltelio.fancydialog.FancyAlertDialog;
import com.peltelio.fancydialog.OnDialogClickListener;
import com.peltelio.fancydialog.Visibility;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.OnTransactionListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.peltelio.utilities.ValidationUtils;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves both as the click handler for the transfer button and as the ResponseListener for the
 * network layer, so every reply to a request sent from here lands in onResponse2 on this same
 * instance.
 */
public class ClareTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = ClareTransferActivity.class.getSimpleName();
    /**
     * Balance callbacks copied from static AppConfig fields in onCreate; any of them may be null,
     * and onResponse2 checks each one before every call.
     */
    BalanceListener balanceListener, kycBalListener;

    OnTransactionListener kycBalanceListener;
    private AppSession session;
    private EditText idNumberInput, amountInput;
    private TextView nameView, bankNameView, accountNameView, accountNoView, ifscView, idNumberErr, amountErr;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private Context context;
    private ProgressDialog progressDialog;
    private ResponseListener resultListener;
    /**
     * transferMode starts at IMPS, so a transfer can be sent even if the user never touches the
     * radio group. idProofType starts at the placeholder label, and the confirm handler turns that
     * placeholder into empty proof fields.
     */
    private String payeeName, accountNumber, bankName, ifscCode, remark, beneficiaryId, transferMode = "IMPS", idProofType = "--Select ID Proof Type--";
    private RadioGroup modeGroup;
    private Spinner idProofSpinner;

    public ClareTransferActivity() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onClick(View v) {

        try {
            // Only the transfer button is registered with this listener in onCreate, so any other
            // id is ignored.
            if (v.getId() == R.id.btn_transfer) {
                try {
                    // Short-circuit order matters here. validateIdNumber runs first and may show
                    // its error and take focus before the amount is checked, and a null
                    // beneficiaryId (no extras) blocks the dialog without any message. If the
                    // amount text is not a number, parseDouble in validateAmount throws, and the
                    // catch below absorbs it.
                    if (validateIdNumber() && validateAmount() && beneficiaryId != null) {
                        // The dialog shows the account number as its title, the payee name as its
                        // message and the rupee amount on the confirm button. The user sees
                        // exactly what will be sent, and the dialog cannot be dismissed by tapping
                        // outside it.
                        new FancyAlertDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(AppConfig.whiteColor)) // Don't pass R.color.colorvalue
                                .setTitle(accountNumber)
                                .setMessage(payeeName)
                                .setNegativeText(this.getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConfig.greyColor))  // Don't pass R.color.colorvalue
                                .setPositiveText(AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                                .setPositiveColor(Color.parseColor(AppConfig.successColor))  // Don't pass R.color.colorvalue
                                .setAnimation(AnimationType.POP)
                                .setCancelable(false)
                                .setIconAndVisibility(ContextCompat.getDrawable(context, R.drawable.invoice), Visibility.Visible) //Pass your Icon here.
                                .setPositiveListener(new OnDialogClickListener() {
                                    @Override
                                    public void onClick() {
                                        // The placeholder means no proof was chosen, so the proof
                                        // type and number go out as empty strings rather than as
                                        // the placeholder text.
                                        if (idProofType.equals("--Select ID Proof Type--")) {
                                            startTransfer(getBeneficiaryId(), getAmountInput().getText().toString().trim(), getTransferMode(), "", "");
                                        } else
                                            startTransfer(getBeneficiaryId(), getAmountInput().getText().toString().trim(), getTransferMode(), idProofType, getIdNumberInput().getText().toString().trim());
                                    }
                                })
                                .setNegativeListener(new OnDialogClickListener() {
                                    @Override
                                    public void onClick() {
                                        // Cancelling clears both inputs, so the user must enter
                                        // them again before another attempt. Clearing the amount
                                        // also runs the watcher, which hides any amount error.
                                        getIdNumberInput().setText("");
                                        getAmountInput().setText("");
                                    }
                                })
                                .build();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getTransferMode() {
        return transferMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard open when the screen appears. requestFocusView applies the same
        // mode again later.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_cltransfer);
        context = this;
        // Stored so that submitTransfer and loadTransactions can pass this activity as the
        // listener for network replies.
        resultListener = this;
        balanceListener = AppConfig.thirdListener;
        kycBalListener = AppConfig.kycListener;
        kycBalanceListener = AppConfig.kycEventListener;
        session = new AppSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameView = (TextView) findViewById(R.id.name);
        bankNameView = (TextView) findViewById(R.id.bankname);
        accountNameView = (TextView) findViewById(R.id.acname);
        accountNoView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);

        try {

            // Each value is cast to String. If an extra is absent, its field stays null, and a
            // missing bidParam leaves beneficiaryId null, which onClick checks before it opens the
            // confirmation dialog.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                beneficiaryId = (String) extras.get(AppConfig.bidParam);
                payeeName = (String) extras.get(AppConfig.ekoAccountNameParam);
                accountNumber = (String) extras.get(AppConfig.ekoAccountNumberParam);
                ifscCode = (String) extras.get(AppConfig.ekoIfscParam);
                remark = (String) extras.get(AppConfig.mobileShortParam);
                bankName = (String) extras.get(AppConfig.ekoBankParam);


                nameView.setText("Paying to \n" + payeeName);
                bankNameView.setText("Bank Name. : " + bankName);
                accountNameView.setText("A/C Name : " + payeeName);
                accountNoView.setText("A/C Number : " + accountNumber);
                ifscView.setText("IFSC Code : " + ifscCode);
            }

            modeGroup = (RadioGroup) findViewById(R.id.radiogroup);
            // A mode's radio button is made visible only when its name appears in the
            // allowed-modes string. contains is a substring test, so a value such as "IMPS,NEFT"
            // reveals two buttons. When the string is empty, no button is revealed and
            // transferMode stays IMPS.
            if (AppDataLists.clareModel.getRemark().length() > 0) {
                if (AppDataLists.clareModel.getRemark().contains("IMPS")) {
                    View view = findViewById(R.id.imps);
                    view.setVisibility(View.VISIBLE);
                }
                if (AppDataLists.clareModel.getRemark().contains("NEFT")) {
                    View view = findViewById(R.id.neft);
                    view.setVisibility(View.VISIBLE);
                }
                if (AppDataLists.clareModel.getRemark().contains("RTGS")) {
                    View view = findViewById(R.id.rtgs);
                    view.setVisibility(View.VISIBLE);
                }
                if (AppDataLists.clareModel.getRemark().contains("UPI")) {
                    View view = findViewById(R.id.upi);
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                transferMode = "IMPS";
            }
            // Set the event handler for check changed event
            modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Maps the checked button id to the mode string sent as the type parameter. An
                    // id not listed here leaves the previous mode in place.
                    if (checkedId == R.id.imps) {
                        setTransferMode("IMPS");
                    } else if (checkedId == R.id.neft) {
                        setTransferMode("NEFT");
                    } else if (checkedId == R.id.rtgs) {
                        setTransferMode("RTGS");
                    } else if (checkedId == R.id.upi) {
                        setTransferMode("UPI");
                    }
                }
            });
            idNumberInput = (EditText) findViewById(R.id.input_idnumber);
            idNumberErr = (TextView) findViewById(R.id.errorinputidnumber);

            idProofSpinner = (Spinner) findViewById(R.id.select_idprooftype);
            // Every selection, including the placeholder, is stored in idProofType. The number
            // field's hint switches to the chosen proof name, but picking the placeholder again
            // keeps the last hint.
            idProofSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    try {
                        setIdProofType(getIdProofSpinner().getSelectedItem().toString());
                        if (!idProofType.equals("--Select ID Proof Type--")) {
                            getIdNumberInput().setHint(idProofType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
            amountInput = (EditText) findViewById(R.id.input_amt);
            amountErr = (TextView) findViewById(R.id.errorinputamt);
            View submitButton = findViewById(R.id.btn_transfer);
            submitButton.setOnClickListener(this);
            // The watcher validates the amount again on every change, so range errors appear while
            // the user types rather than only on submit.
            amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the trimmed amount, parsed as a double, with the min and max strings from
     * AppDataLists.clareModel. On failure it shows the model's validation message, focuses the
     * field and returns false. For example, with min 100 and max 5000, the value 50 fails the
     * lower bound, 5000 passes because both comparisons are strict, and 5000.5 fails the upper
     * bound. An empty field shows err_amt instead.
     */
    @SuppressLint("SetTextI18n")
    private boolean validateAmount() {

        if (amountInput.getText().toString().trim().length() < 1) {
            amountErr.setText(getString(R.string.err_amt));
            amountErr.setVisibility(View.VISIBLE);
            requestFocusView(amountInput);
            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(AppDataLists.clareModel.getMinamt())) {
            amountErr.setText("" + AppDataLists.clareModel.getValidationmessage());
            amountErr.setVisibility(View.VISIBLE);
            requestFocusView(amountInput);
            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(AppDataLists.clareModel.getMaxamt())) {
            amountErr.setText("" + AppDataLists.clareModel.getValidationmessage());
            amountErr.setVisibility(View.VISIBLE);
            requestFocusView(amountInput);
            return false;
        } else {
            amountErr.setVisibility(View.GONE);
        }

        return true;
    }

    /**
     * Checks the number only when idProofType exactly equals one of the three labels below, and
     * idProofType holds the spinner's selected text. The placeholder or any other label goes
     * straight to true. In every checked branch, an empty number returns false and shows the proof
     * name as the error text. Any exception counts as a failed check.
     */
    private boolean validateIdNumber() {
        try {
            if (!idProofType.equals("--Select ID Proof Type--"))
                if (idProofType.equals("Aadhaar Card Number")) {

                    if (idNumberInput.getText().toString().trim().length() < 1) {
                        idNumberErr.setText("" + idProofType);
                        idNumberErr.setVisibility(View.VISIBLE);
                        requestFocusView(idNumberInput);
                        return false;
                    } else if (idNumberInput.getText().toString().trim().length() < 12) {
                        idNumberErr.setText("" + idProofType);
                        idNumberErr.setVisibility(View.VISIBLE);
                        requestFocusView(idNumberInput);
                        return false;
                    } else {
                        idNumberErr.setVisibility(View.GONE);
                    }
                } else if (idProofType.equals("PanCard Number")) {
                    if (idNumberInput.getText().toString().trim().length() < 1) {
                        idNumberErr.setText("" + idProofType);
                        idNumberErr.setVisibility(View.VISIBLE);
                        requestFocusView(idNumberInput);
                        return false;
                    } else if (!ValidationUtils.isValidPan(idNumberInput.getText().toString().trim())) {
                        idNumberErr.setText("" + idProofType);
                        idNumberErr.setVisibility(View.VISIBLE);
                        requestFocusView(idNumberInput);
                        return false;
                    } else {
                        idNumberErr.setVisibility(View.GONE);
                    }

                } else if (idProofType.equals("Driving License Numbe")) {
                    if (idNumberInput.getText().toString().trim().length() < 1) {
                        idNumberErr.setText("" + idProofType);
                        idNumberErr.setVisibility(View.VISIBLE);
                        requestFocusView(idNumberInput);
                        return false;
                    } else if (idNumberInput.getText().toString().trim().length() < 15) {
                        idNumberErr.setText("" + idProofType);
                        idNumberErr.setVisibility(View.VISIBLE);
                        requestFocusView(idNumberInput);
                        return false;
                    } else {
                        idNumberErr.setVisibility(View.GONE);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Applies the always-visible keyboard mode only when the field actually gained focus, so the
     * keyboard opens on the field that was flagged.
     */
    private void requestFocusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The guard stops show from being called again on a dialog that is already visible, for
     * example when a second submit happens before a reply arrives.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The single entry point used by the confirmation dialog; all the work happens in
     * submitTransfer.
     */
    private void startTransfer(String beneficiaryId, String amount, String transferMode, String proofType, String idNumber) {
        submitTransfer(beneficiaryId, amount, transferMode, proofType, idNumber);
    }

    /**
     * Builds form parameters from the session's API token and customer, plus the beneficiary,
     * amount, mode and proof fields, and asks for JSON. It posts them to dmtInitiateImpsUrl for
     * every mode, because the mode travels in the type parameter. The reply arrives later in
     * onResponse2, which hides the progress dialog opened here. When offline, only an alert is
     * shown and no progress dialog opens.
     */
    private void submitTransfer(String beneficiaryId, String amount, String transferMode, String proofType, String idNumber) {

        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.transfererKey, session.getCustomer());
                params.put(AppConfig.beneIdKey, beneficiaryId);
                params.put(AppConfig.amountKey, amount);
                params.put(AppConfig.typeKey, transferMode);
                params.put(AppConfig.idProofTypeKey, proofType);
                params.put(AppConfig.idProofNumberKey, idNumber);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                PaymentStatusRequester.getInstance(context).sendRequest(resultListener, AppConfig.dmtInitiateImpsUrl,
                        params);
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

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Runs after a "00", PENDING or FAILED outcome. It sends an empty parameter map to
     * verifyTokenUrl through ProfileRequestManager, with the username and this activity as listener, so
     * its reply also comes back through onResponse2 and its tag passes through the same branches.
     */
    private void loadTransactions() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                HashMap<String, String> params = new HashMap<String, String>();

                ProfileRequestManager requestManager6 = ProfileRequestManager.getInstance(getApplicationContext());
                requestManager6.sendRequest(resultListener, session.getUserName(), "1", true,
                        AppConfig.verifyTokenUrl, params);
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
     * Dispatches on the reply tag. For "00", PENDING and FAILED it shows a dialog, re-reads
     * idProofType from the spinner, clears both inputs and calls loadTransactions. SUCCESS only
     * notifies the listeners. ERROR and any other tag show the message and leave the entered
     * values in place. After any tag, the balance listeners are notified once more;
     * kycBalanceListener receives empty strings here and "0" values in the SUCCESS branch.
     */
    @Override
    public void onResponse2(String tag, String message) {
        try {
            hideProgress();

            if (tag.equals("00")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
                setIdProofType(getIdProofSpinner().getSelectedItem().toString());
                idNumberInput.setText("");
                amountInput.setText("");
                loadTransactions();

            } else {
                if (tag.equals("SUCCESS")) {
                    if (balanceListener != null)
                        balanceListener.onRecharge(session, null, "", "");
                    if (kycBalListener != null)
                        kycBalListener.onRecharge(session, null, "", "");
                    if (kycBalanceListener != null)
                        kycBalanceListener.onTransaction("0", "0", "0");


                } else if (tag.equals("PENDING")) {
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Accepted")
                            .setContentText(message)
                            .show();
                    setIdProofType(getIdProofSpinner().getSelectedItem().toString());
                    idNumberInput.setText("");
                    amountInput.setText("");
                    loadTransactions();
                } else if (tag.equals("FAILED")) {
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(message)
                            .show();
                    setIdProofType(getIdProofSpinner().getSelectedItem().toString());
                    idNumberInput.setText("");
                    amountInput.setText("");
                    loadTransactions();
                } else if (tag.equals("ERROR")) {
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
            }
            if (balanceListener != null)
                balanceListener.onRecharge(session, null, "", "");
            if (kycBalListener != null)
                kycBalListener.onRecharge(session, null, "", "");

            if (kycBalanceListener != null)
                kycBalanceListener.onTransaction("", "", "");

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Called from the spinner callback. It returns the stored value, so a caller can chain on it.
     */
    String setIdProofType(String type) {
        idProofType = type;
        return idProofType;
    }

    Spinner getIdProofSpinner() {
        return idProofSpinner;
    }

    EditText getIdNumberInput() {
        return idNumberInput;
    }

    /**
     * Called from the radio-group listener; the confirm handler reads the value back through
     * getTransferMode.
     */
    String setTransferMode(String mode) {
        this.transferMode = mode;
        return transferMode;
    }

    EditText getAmountInput() {
        return amountInput;
    }

    String getBeneficiaryId() {
        return beneficiaryId;
    }

    /**
     * Validates the amount field as the user types. It is bound to a single view and acts only
     * when that view is input_amt.
     */
    class AmountTextWatcher implements TextWatcher {

        private View view;

        AmountTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view.getId() == R.id.input_amt) {
                try {
                    // An emptied field hides any earlier error instead of showing err_amt, so an
                    // empty amount is reported only when the transfer button is pressed.
                    if (getAmountInput().getText().toString().trim().isEmpty()) {
                        getAmountError().setVisibility(View.GONE);
                    } else {
                        // A lone 0 is wiped at once, so the amount cannot be just zero. setText
                        // re-enters this watcher with empty text, which takes the branch above and
                        // hides the error. Only the exact text 0 is matched, so input such as 05
                        // goes on to validateAmount.
                        if (getAmountInput().getText().toString().trim().equals("0")) {
                            getAmountInput().setText("");
                        } else {
                            validateAmount();
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }
    }

    private TextView getAmountError() {
        return amountErr;
    }
}
