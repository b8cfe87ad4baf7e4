/*
 * Takes an amount for loading money, checks it against minimum and maximum limits from AppSession,
 * and sends an OrderUpiRequest through com.bhimapp.upisdk.a.k with this activity as the b
 * argument. The type sent is "main" or "dmr", picked by the radio group. The "dmr" choice is shown
 * only when the session allows a separate DMR balance. showProgress runs before the request, and
 * only m and r hide the non-cancelable dialog. i picks a dialog from the transaction status code,
 * and on SUCCESS it also asks ProfileRequestManager for a balance refresh.
 */
package com.peltelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bhimapp.upisdk.listeners.b;
import com.bhimapp.upisdk.model.OrderUpiRequest;
import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TransactionRes;
import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class LoadMoneyActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, b {
    private static final String TAG = LoadMoneyActivity.class.getSimpleName();
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private EditText amountEdit;
    private AppSession appSession;
    private Context context;
    private ProgressDialog progressDialog;
    private ResponseListener listener;
    private TextView validText;
    private TextView userLabel;
    private RadioGroup radioGroup;
    /**
     * Holds only "main" or "dmr". It starts as "main", the radio listener changes it, and onClick
     * copies it into the order type.
     */
    private String transactionType = "main";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusInput at the end of onCreate switches it to always
        // visible if the amount field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_loadmoney);
        context = this;
        // Kept so requestBalance can pass this activity to ProfileRequestManager as its
        // ResponseListener.
        listener = this;
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_nav_money));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        amountEdit = (EditText) findViewById(R.id.load_amount);
        amountEdit.addTextChangedListener(new LoadAmountWatcher(amountEdit));
        validText = (TextView) findViewById(R.id.valid);
        userLabel = (TextView) findViewById(R.id.load_user);
        userLabel.setText("to " + appSession.getFirstName() + " " +
                appSession.getLastName() + "( " + appSession.getUserName() + " )");
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other checked id, including -1 when the check is cleared, leaves
                // transactionType as it was.
                if(i == R.id.main){
                    transactionType = "main";

                }
                else if (i == R.id.dmr) {
                    transactionType = "dmr";
                }
            }
        });
        // Only the exact string "true" shows the DMR option. Any other value hides it and keeps
        // the type at "main", so no order carries "dmr" while the choice is hidden.
        if(appSession.getSeparateDmrBalance().equals("true"))
        {
            findViewById(R.id.dmr_view).setVisibility(View.VISIBLE);
        }
        else {
            transactionType = "main";
            findViewById(R.id.dmr_view).setVisibility(View.GONE);
        }
        focusInput(amountEdit);
        findViewById(R.id.btn_load).setOnClickListener(this);
    }

    /**
     * Sends an empty parameter map to AppConfig.verifyTokenUrl with the user name, "1" and true.
     * It sends only when the network is reported available; otherwise it shows a warning dialog
     * and sends nothing.
     */
    private void requestBalance() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                Map<String, String> params = new HashMap<>();
                ProfileRequestManager.getInstance(getApplicationContext()).sendRequest(listener, appSession.getUserName(), "1", true, AppConfig.verifyTokenUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Failures are only logged and recorded in Crashlytics. The user sees no message.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_load) {
                try {
                    // When validateAmount returns false, its message stays on screen and no order
                    // or progress dialog is started.
                    if (validateAmount()) {
                        // UPI apps offered for the payment
                        List<String> allowedList = new ArrayList<String>();
                        allowedList.add("net.one97.paytm");
                        allowedList.add("com.google.android.apps.nbu.paisa.user");
                        allowedList.add("in.org.npci.upiapp");
                        allowedList.add("com.bharatpe.app");
                        // The trimmed text goes into the order unchanged as a string, so "150.50"
                        // is sent as "150.50" and not rounded.
                        String amount = amountEdit.getText().toString().trim();
                        progressDialog.setMessage(AppConfig.waitMessage);
                        // The dialog is set non-cancelable in onCreate, so it stays until m or r
                        // calls hideProgress.
                        showProgress();
                        OrderUpiRequest orderUpiRequest = new OrderUpiRequest();
                        orderUpiRequest.setFormat(AppConfig.jsonKey);
                        orderUpiRequest.setAmt(amount);
                        orderUpiRequest.setApiToken(appSession.getApiToken());
                        orderUpiRequest.setType(transactionType);
                        orderUpiRequest.setDomainName(AppConfig.siteHostName);
                        orderUpiRequest.setAllowedApiAppList(allowedList);
                        com.bhimapp.upisdk.a.k(this, this, orderUpiRequest, getSupportFragmentManager());
                    }
                } catch (Exception e) {
                    // This inner catch only prints the trace. The outer Crashlytics catch sees
                    // only failures from the id check itself.
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Branches on an exact, case-sensitive match of the status code. SUCCESS, PENDING and FAILED
     * each show a dialog whose confirm button finishes the activity. Any other code, such as
     * "success" in lower case, shows the raw toString and leaves the screen open. A null status
     * code throws inside the try and ends in the catch, where no dialog is shown.
     */
    @Override
    public void i(TransactionRes transactionRes) {
        if(AppConfig.featureEnabled) Log.e("TransactionDetails",transactionRes.toString());
        try {
            if(transactionRes.getStatuscode().equals("SUCCESS")){
                // The balance refresh starts before the dialog is shown and does not wait for a
                // reply, so the activity may be finishing when the reply comes in.
                requestBalance();
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(transactionRes.getStatuscode())
                        .setContentText(transactionRes.getStatus())
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                ((Activity) context).finish();
                            }
                        }).show();

            }
            else if(transactionRes.getStatuscode().equals("PENDING")){
                // PENDING uses the success-style dialog, the same as SUCCESS, but does not refresh
                // the balance.
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(transactionRes.getStatuscode())
                        .setContentText(transactionRes.getStatus())
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                ((Activity) context).finish();
                            }
                        }).show();
            }
            else if(transactionRes.getStatuscode().equals("FAILED")){
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(transactionRes.getStatuscode())
                        .setContentText(transactionRes.getStatus())
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                ((Activity) context).finish();
                            }
                        }).show();
            }
            else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(""+transactionRes.toString())
                        .show();
            }

        }
        catch (Exception e){
            if (AppConfig.featureEnabled) Log.e(TAG, e.toString());
            // Records a new Exception built from the transaction text, not the caught exception,
            // so the stack trace shows this line.
            FirebaseCrashlytics.getInstance().recordException(new Exception("" + transactionRes.toString()));
        }

    }

    /**
     * The response object is not read. It only closes the progress dialog and clears the amount.
     * Clearing the text fires LoadAmountWatcher with empty text, which the length check skips.
     */
    @Override
    public void m(OrderUpiResponse orderUpiResponse) {
        try {
            hideProgress();
            amountEdit.setText("");
        }
        catch (Exception e){
            if (AppConfig.featureEnabled) Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Closes the progress dialog and shows s as an error. Confirming finishes the activity, so the
     * user must reopen the screen to try again.
     */
    @Override
    public void r(String s) {
        try {
            hideProgress();
            if(AppConfig.featureEnabled) Log.e("onOrderFailed",s);
            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(context.getResources().getString(R.string.failed))
                    .setContentText(s)
                    .setConfirmText(context.getResources().getString(R.string.ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            ((Activity) context).finish();
                        }
                    }).show();
        }
        catch (Exception e){
            if (AppConfig.featureEnabled) Log.e(TAG, e.toString());
            // As in i, the message text is recorded instead of the caught exception.
            FirebaseCrashlytics.getInstance().recordException(new Exception("" + s));
        }

    }

    @Override
    public void x(String s, String s1) {
    }

    // The balance refresh (requestBalance) reports here; like x, its reply is not used.
    @Override
    public void onResponse2(String status, String message) {
    }

    /**
     * Both progress helpers check isShowing first, so calling one twice in a row does no harm.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The soft input mode changes only if requestFocus succeeds. Otherwise the always-hidden mode
     * from onCreate stays.
     */
    private void focusInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Checks the amount as the user types. It shows a hint when the amount is below or above the
     * session limits, but never changes the amount except for a lone "0".
     */
    public class LoadAmountWatcher implements TextWatcher {

        private View view;

        private LoadAmountWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher is attached only to load_amount, so this check always passes in the
            // shown code.
            if (this.view.getId() == R.id.load_amount) {
                try {
                    // A lone "0" is cleared. setText here calls onTextChanged again with empty
                    // text, which the length check below skips. "00" is not matched and goes on to
                    // the limit check.
                    if (amountEdit.getText().toString().trim().equals("0")) {
                        amountEdit.setText("");
                    }
                    if (amountEdit.getText().toString().length() > 0) {
                        // Example with min "10" and max "5000": "5" shows the minimum message,
                        // "6000" shows the maximum message, and "100" hides it. Text that cannot
                        // be parsed, such as ".", throws into the catch and leaves the last
                        // message as it was. Emptying the field also leaves the last message
                        // showing.
                        if (Double.parseDouble(amountEdit.getText().toString().trim()) < Double.parseDouble(appSession.getPgMinAmount())) {
                            validText.setVisibility(View.VISIBLE);
                            validText.setText("Paying Default Amount \u20b9 " + appSession.getPgMinAmount());
                        } else if (Double.parseDouble(amountEdit.getText().toString().trim()) > Double.parseDouble(appSession.getPgMaxAmount())) {
                            validText.setVisibility(View.VISIBLE);
                            validText.setText("Paying Max Amount \u20b9 " + appSession.getPgMaxAmount());
                        } else {

                            validText.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }
        }

        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Uses the same strict comparisons as the watcher, so amounts equal to the min or max pass.
     * Empty text makes parseDouble throw, and the catch returns false without changing the
     * message.
     */
    private boolean validateAmount() {
        try {
            if (Double.parseDouble(amountEdit.getText().toString().trim()) < Double.parseDouble(appSession.getPgMinAmount())) {
                validText.setVisibility(View.VISIBLE);
                validText.setText("Paying Default Amount \u20b9 " + appSession.getPgMinAmount());
                return false;
            } else if (Double.parseDouble(amountEdit.getText().toString().trim()) > Double.parseDouble(appSession.getPgMaxAmount())) {
                validText.setVisibility(View.VISIBLE);
                validText.setText("Paying Max Amount \u20b9 " + appSession.getPgMaxAmount());
                return false;
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }

        // Reached only when the amount parses and lies within [min, max].
        return true;
    }
}
