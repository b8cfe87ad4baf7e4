/*
 * Lets the user send an amount to one payee, confirm it in a dialog, and post the transfer
 * request. onCreate reads the payee's id, name, account number and IFSC code from the launching
 * intent and shows them, while a radio listener keeps paymentMode at "IMPS" or "NEFT". A click on
 * the transfer button runs validateAmount, then a confirm dialog whose confirm action calls
 * submitTransfer. The transfer request and the balance refresh in fetchBalance both pass this
 * activity as their ResponseListener. onResponse2 hides the progress dialog and chooses dialogs,
 * balance refreshes and listener calls by the tag it gets.
 */
package com.peltelio.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.peltelio.spdmr.sprequestdmr.DmrRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SPTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Written to the Crashlytics log just before each caught exception is recorded, so a report
     * shows which screen it came from.
     */
    public static final String logTag = SPTransferActivity.class.getSimpleName();

    public Context context;
    /**
     * Always this activity; it is handed to DmrRequest and ProfileRequestManager so their results
     * come back to onResponse2.
     */
    public ResponseListener resultListener;
    /**
     * Copied from AppConfig static fields once in onCreate and possibly null, so every call site
     * null-checks before using either one.
     */
    public BalanceListener successListener;
    public BalanceListener failureListener;

    public AppSession session;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;

    public TextInputLayout amountLayout;
    public EditText amountInput;

    public TextView payeeNameView;
    public TextView accountNameView;
    public TextView accountNumberView;
    public TextView ifscView;

    public String beneficiaryId;
    public String payeeName;
    /**
     * Starts as "IMPS" and changes only when the radio listener fires for the imps or neft button;
     * submitTransfer reads it at send time.
     */
    public String paymentMode = "IMPS";
    public String accountNumber;
    public String ifscCode;

    public RadioGroup paymentModeGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard up on entry so the amount can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_transfer);
        context = this;
        resultListener = this;
        successListener = AppConfig.secondListener;
        failureListener = AppConfig.defaultListener;
        // Supplies the user name for fetchBalance and the API token and customer value for
        // submitTransfer.
        session = new AppSession(getApplicationContext());

        // Configure Progress
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user can't close it while a request runs; dismissProgress in
        // onResponse2 is the only place that hides it.
        progressDialog.setCancelable(false);

        // Configure Layout
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Field
        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountInput = (EditText) findViewById(R.id.input_amt);

        payeeNameView = (TextView) findViewById(R.id.name);
        accountNameView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);
// bene
        try {
            // Extras may be missing, which leaves all four payee fields null. A null beneficiaryId
            // makes the transfer button do nothing after validation. A non-String extra throws
            // ClassCastException, which the catch only prints, leaving later fields unset.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                beneficiaryId = (String) extras.get(AppConfig.idParam);
                payeeName = (String) extras.get(AppConfig.nameKey);
                accountNumber = (String) extras.get(AppConfig.ekoAccountNumberParam);
                ifscCode = (String) extras.get(AppConfig.ekoIfscParam);

                // The payee name fills both the heading and the account-name line; no separate
                // account-name extra is read.
                payeeNameView.setText("Paying to \n" + payeeName);
                accountNameView.setText("A/C Name : " + payeeName);
                accountNumberView.setText("A/C Number : " + accountNumber);
                ifscView.setText("IFSC Code : " + ifscCode);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //payment mode
        paymentModeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Only the imps and neft ids are handled; any other checked id leaves paymentMode as it
        // was.
        paymentModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Check which radio button was clicked
                if (checkedId == R.id.imps) {
                    paymentMode = "IMPS";
                } else if (checkedId == R.id.neft) {
                    paymentMode = "NEFT";
                }
            }
        });

        // Attach Listener
        findViewById(R.id.btn_transfer).setOnClickListener(this);

    }

    /**
     * Guarded so a second dismiss, for example a response arriving with no dialog shown, is a
     * no-op.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Guarded so calling it while the dialog is already up does not show it again.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onResponse2(String tag, String message) {
        try {
            dismissProgress();
            if (tag.equals("SUCCESS")) {
                if (successListener != null) {
                    // Fixed arguments: the session, null, "1" and "2"; the same call is made in
                    // the SUCCESS, ERROR and fallback branches.
                    successListener.onRecharge(session, null, "1", "2");
                }
                if (failureListener != null) {
                    failureListener.onRecharge(session, null, "1", "2");
                }

            } else if (tag.equals("TRANS")) {
                // Requests a fresh balance before showing the result, so it runs whether or not
                // the user taps Ok.
                fetchBalance();
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(context.getResources().getString(R.string.success)).setContentText(message).setConfirmText("Ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();

            } else if (tag.equals("PENDING")) {
                fetchBalance();
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(context.getResources().getString(R.string.pending)).setContentText(message).setConfirmText("Ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();

            } else if (tag.equals("ERROR")) {
                // Showing Error Message
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(message).show();

                if (successListener != null) {
                    successListener.onRecharge(session, null, "1", "2");
                }
                if (failureListener != null) {
                    failureListener.onRecharge(session, null, "1", "2");
                }
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(message).show();
                if (successListener != null) {
                    successListener.onRecharge(session, null, "1", "2");
                }
                if (failureListener != null) {
                    failureListener.onRecharge(session, null, "1", "2");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Posts the session's user name, "1" and true with an empty parameter map to verifyTokenUrl
     * through ProfileRequestManager. No progress dialog is shown for this request. When offline it
     * shows the network warning instead, and exceptions go to Crashlytics.
     */
    public final void fetchBalance() {

        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                HashMap<String, String> params = new HashMap<String, String>();
                ProfileRequestManager.getInstance(getApplicationContext()).sendRequest(resultListener, session.getUserName(), "1", true, AppConfig.verifyTokenUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Method for transferring money
    public final void submitTransfer(String customerId, String beneficiaryId, String amount, String ifscCode) {

        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConfig.apiTokenKey, session.getApiToken());
                // time-based request id
                params.put(AppConfig.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConfig.numberKey, customerId);
                params.put(AppConfig.beneficiaryCodeKey, beneficiaryId);
                params.put(AppConfig.amountKey, amount);
                params.put(AppConfig.beneficiaryIfscCodeKey, ifscCode);
                // Read here rather than in the dialog, so the mode checked at confirm time is the
                // one sent.
                params.put(AppConfig.impsTypeKey, paymentMode);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                DmrRequest.getInstance(context).sendRequest(resultListener, AppConfig.remitUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_transfer:
                    try {
                        if (!validateAmount()) {
                        } else if (beneficiaryId != null) {
                            // The amount shown here is read when the dialog opens; confirm reads
                            // the field again, so both match only because the dialog covers the
                            // field.
                            new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE).setTitleText(accountNumber).setContentText(payeeName + "( " + accountNumber + " ) <br/>" + "  Amount " + amountInput.getText().toString().trim())
                                    .setCancelText(context.getString(R.string.cancel))
                                    .setConfirmText(context.getString(R.string.confirm)).showCancelButton(true)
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
                                            // The amount is read before the next line clears the
                                            // field; swapping the two lines would send an empty
                                            // amount.
                                            submitTransfer(session.getCustomer(), beneficiaryId, amountInput.getText().toString().trim(), ifscCode);
                                            amountInput.setText("");
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only that the trimmed text is non-empty: "  " fails and sets the err_amt error, while
     * "0" passes. A pass turns the error display off, clearing an error left by an earlier failed
     * attempt.
     */
    public final boolean validateAmount() {
        if (amountInput.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.err_amt));
            focusAndShowKeyboard(amountInput);
            return false;
        } else {
            amountLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Re-applies the always-visible keyboard mode only when the view actually took focus.
     */
    public final void focusAndShowKeyboard(View view) {
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
