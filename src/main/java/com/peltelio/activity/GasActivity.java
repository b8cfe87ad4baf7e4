/*
 * Takes a customer number and an amount for the gas operator chosen on an earlier screen and sends
 * them as a recharge. onCreate reads the operator code, name and icon URL from the intent extras
 * and wires the views; InputTextWatcher updates error text and the button label as the user types.
 * A tap on the recharge button runs the operator, number and amount checks in that order, asks for
 * confirmation, and only then submitRecharge posts the request behind a modal progress dialog. The
 * reply arrives in onRechargeResult, which closes that dialog, takes the new balance from the
 * reply, shows a status alert and clears both fields.
 */
package com.peltelio.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.ResponseMessages;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.requestmanager.RechargeRequestManager;
import com.peltelio.utils.ImageLoaderOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import fancydialog.dialog.CancelClickListener;
import fancydialog.dialog.ConfirmClickListener;
import fancydialog.dialog.FancyDialogBuilder;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class GasActivity extends AppCompatActivity implements View.OnClickListener, TransactionResultListener {

    private static final String TAG = GasActivity.class.getSimpleName();
    private Context context;
    private AppSession session;
    private AppConfig2 prefs;
    private ProgressDialog progressDialog;
    /**
     * Set to this activity in onCreate and handed to RechargeRequestManager, so the reply to a request
     * comes back through onRechargeResult.
     */
    private TransactionResultListener responseListener;
    private CoordinatorLayout coordinatorLayout;
    private TextView marqueeText;
    private ImageView iconView;
    private TextView balanceText;
    private TextView operatorText;
    private EditText numberInput;
    private TextView numberError;
    private EditText amountInput;
    private TextView amountError;
    private Button rechargeButton;
    private Toolbar toolbar;
    private String title = "Recharge";

    private String operatorName = "";
    /**
     * Starts empty so validateOperator blocks a recharge when the intent carries no operator; a
     * missing extra key yields null, which that check also rejects.
     */
    private String operatorCode = "";
    private String iconUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before the content is set, so the keyboard starts hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas);
        context = this;
        responseListener = this;
        session = new AppSession(context);
        prefs = new AppConfig2(context);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot close it while a request runs; in this class only
        // dismissProgress closes it, at the start of onRechargeResult.
        progressDialog.setCancelable(false);
        // Each extra is cast to String. If a cast throws, the fields assigned before it keep their
        // new values and the later ones keep their defaults, and the error is only logged.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                title = (String) extras.get(AppConfig.planTypeKey);
                operatorCode = (String) extras.get(AppConfig.operatorCodeKey);
                iconUrl = (String) extras.get(AppConfig.operatorIconKey);
                operatorName = (String) extras.get(AppConfig.operatorNameKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.gasLabel);
        setSupportActionBar(toolbar);
        // Shows the up arrow in the action bar for going back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(session.buildNoticeHtml()));
        // If the layout sets marquee ellipsizing, a single-line TextView scrolls only while
        // selected, so this starts the notice scrolling.
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // Shows the session balance after the rupee symbol; onRechargeResult rewrites this text
        // whenever a reply carries a new balance.
        balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());

        iconView = (ImageView) findViewById(R.id.icon);
        // Loads the operator icon from the URL passed in the extras; the confirm dialog later
        // reuses whatever drawable the view then holds.
        ImageLoaderOptions.displayImage(iconView, iconUrl, null);

        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);

        numberInput = (EditText) findViewById(R.id.input_number);
        numberError = (TextView) findViewById(R.id.errorNumber);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        rechargeButton = (Button) findViewById(R.id.recharge);

        findViewById(R.id.recharge).setOnClickListener(this);

        // One watcher class serves both fields; it tells them apart by the id of the view it was
        // built with.
        numberInput.addTextChangedListener(new InputTextWatcher(numberInput));
        amountInput.addTextChangedListener(new InputTextWatcher(amountInput));
    }

    /**
     * Sends a recharge only when a network is available; when offline it shows an alert and never
     * shows the progress dialog, so onRechargeResult is not expected. The operator code comes from
     * the caller, here the one taken from the intent extras. Any exception while building or
     * sending is printed and recorded to Crashlytics instead of reaching the caller.
     */
    private void submitRecharge(String mobileNumber, String amount, String operatorCode, String field1, String field2) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.mobileParam, mobileNumber);
                params.put(AppConfig.operatorParam, operatorCode);
                params.put(AppConfig.amountParam, amount);
                params.put(AppConfig.extraField1Key, field1);
                params.put(AppConfig.extraField2Key, field2);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                RechargeRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.rechargeUrl, params);
            } else {
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(getString(R.string.network_conn));
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Passes any customer number that is non-empty after trimming, with no check on length or
     * digits. On failure it shows the customer-id error, focuses the field and returns false; if
     * reading the field throws, the exception is logged and the method returns true.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_customerid));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Passes any amount that is non-empty after trimming, so "   " fails but "0" passes here; the
     * watcher clears a lone "0". On failure it shows the amount error and focuses the field. If
     * reading the field throws, the exception is logged and the method returns true.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Blocks the recharge when no operator code arrived in the intent, showing an alert that asks
     * the user to choose the operator again. Unlike the other two checks, an exception here also
     * makes it return false.
     */
    private boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {

                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(context.getResources().getString(R.string.oops));
                alertDialog.setContentText(context.getResources().getString(R.string.select_op_again));
                alertDialog.show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Asks for the keyboard only when the view actually took focus; onClick later sets the mode
     * back to hidden.
     */
    private void focusView(View view) {
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * The isShowing guard makes a second call harmless while the dialog is already up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.recharge:
                    try {
                        // The && stops at the first failing check, so only one error shows at a
                        // time. Example: with no operator code and an empty number, the operator
                        // alert appears and the number error does not. When all pass, the confirm
                        // dialog shows the amount as title, the operator name as subtitle and the
                        // customer number as body.
                        if (validateOperator() && validateNumber() && validateAmount()) {
                            new FancyDialogBuilder(GasActivity.this)
                                    .setIcon(iconView.getDrawable())
                                    .setTitle(AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                                    .setSubtitle(operatorName)
                                    .setMessage(numberInput.getText().toString().trim())
                                    .setNegativeColor(R.color.red)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeListener(new CancelClickListener() {
                                        @Override
                                        public void onClick(View view, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(R.color.green)
                                    .setPositiveListener(new ConfirmClickListener() {
                                        @Override
                                        public void onClick(View view, Dialog dialog) {
                                            dialog.dismiss();
                                            // Both fields are read again when the user confirms,
                                            // so the request matches what the dialog showed unless
                                            // a field changed meanwhile. The customer number goes
                                            // in the mobile field and the two extra fields are
                                            // sent as empty strings.
                                            submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                        }
                                    })
                                    .build()
                                    .show();
                        }
                        // Runs whether or not validation passed, so the keyboard is closed even
                        // after focusView has just asked for it on an empty field.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRechargeResult(String error, String message, RechargeBean rechargeBean) {
        try {
            dismissProgress();
            if (error.equals("RECHARGE") && rechargeBean != null) {
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    // SUCCESS, PENDING and FAILED each copy the balance from the reply into the
                    // session before redrawing it, so the screen shows the server's figure after
                    // the charge or refund.
                    session.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    // The title is the text ResponseMessages gives for the reply's code; only the
                    // PENDING branch uses a fixed string.
                    alertDialog.setTitleText(ResponseMessages.getResponseMessage(context, rechargeBean.getEc()));
                    alertDialog.setContentText(rechargeBean.getRemark());
                    alertDialog.show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    session.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    alertDialog.setTitleText(getString(R.string.pending));
                    alertDialog.setContentText(rechargeBean.getRemark());
                    alertDialog.show();
                } else {
                    if (rechargeBean.getStatus().equals("FAILED")) {
                        session.setUserBalance(rechargeBean.getBalance());
                        balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                        SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        alertDialog.setTitleText(ResponseMessages.getResponseMessage(context, rechargeBean.getEc()));
                        alertDialog.setContentText(rechargeBean.getRemark());
                        alertDialog.show();
                    } else {
                        SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        alertDialog.setTitleText(ResponseMessages.getResponseMessage(context, rechargeBean.getEc()));
                        alertDialog.setContentText(rechargeBean.getRemark());
                        alertDialog.show();
                    }

                }
                // Both fields are cleared after every reply that carries a bean, whatever its
                // status, so a recharge that failed must be typed in again; clearing the amount
                // fires the watcher, which hides its error and resets the button label.
                numberInput.setText("");
                amountInput.setText("");
            } else if (error.equals("ERROR")) {
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(message);
                alertDialog.show();
            } else {
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(getString(R.string.server));
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    /**
     * Keeps the watched view so onTextChanged can switch on its id; only onTextChanged does any
     * work.
     */
    private class InputTextWatcher implements TextWatcher {

        private View view;

        InputTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_amount:
                    // Example: typing "300" shows the recharge label, two spaces, the rupee symbol
                    // and "300" on the button. Typing "0" clears the field, which re-enters this
                    // method with empty text, so the error is hidden and the plain label comes
                    // back.
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else {
                            rechargeButton.setText(getString(R.string.recharges) + "  " + AppConfig.rupeeSymbol + amountInput.getText().toString().trim());
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                        rechargeButton.setText(getString(R.string.recharges));
                    }
                    break;
                case R.id.input_number:
                    // While the number field has text it is checked again on each change; once
                    // emptied, its error is hidden instead of shown.
                    try {
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }

}
