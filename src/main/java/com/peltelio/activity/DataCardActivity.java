/*
 * Screen for recharging a data card: it reads the operator code, name, icon URL and plan type from
 * the launching intent, takes a number (typed or picked from contacts) and an amount, and sends
 * them to the recharge endpoint after the user confirms. onClick checks operator, number and
 * amount in that order, then shows a confirmation dialog whose Continue button calls sendRecharge.
 * sendRecharge shows the progress dialog and passes this activity as the
 * TransactionResultListener, so the reply arrives in onRechargeResult, which dismisses the
 * progress, stores the returned balance and reports the outcome. The operator fields set in
 * onCreate and the shared progressDialog are what tie these steps together.
 */
package com.peltelio.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import android.widget.Toast;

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

public class DataCardActivity extends AppCompatActivity implements View.OnClickListener, TransactionResultListener {
    /**
     * Prefix for every Crashlytics log line here, followed by a short tag naming the method that
     * caught the exception.
     */
    public static final String TAG = DataCardActivity.class.getSimpleName();
    public Toolbar toolbar;
    /**
     * Set to this activity in onCreate and handed to RechargeRequestManager, which is how the server
     * reply reaches onRechargeResult.
     */
    public TransactionResultListener rechargeListener;
    public ProgressDialog progressDialog;
    public AppSession appSession;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public EditText numberInput, amountInput;
    public TextView numberError, amountError, marqueeText, balanceText, operatorText;
    public ImageView iconView;
    public Button rechargeButton;
    public AppConfig2 appConfig;
    /**
     * Defaults used when the intent has no extras; if extras exist but lack a key, Bundle.get
     * returns null and overwrites the default, which validateOperator checks for operatorCode.
     */
    public String rechargeType = "Recharge", operatorName = "", operatorCode = "", iconUrl = "";
/**
 * One watcher class serves both inputs; each instance keeps the view it was built for and switches
 * on that view's id, so the id cases must match the layout ids of the watched fields.
 */
public class TextChangeWatcher implements TextWatcher {

    public View view;

    public TextChangeWatcher(View view) {

        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * All work happens here rather than in afterTextChanged, so each keystroke revalidates and
     * relabels the button immediately.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        switch (view.getId()) {

            case R.id.input_amount:
                // A non-empty amount hides any error through validateAmount, then either rejects a
                // lone zero or shows the amount on the button.
                if (!amountInput.getText().toString().trim().isEmpty()) {
                    validateAmount();
                    // Only the exact text "0" is cleared; "00" or "05" pass through. Clearing the
                    // text fires this watcher again with empty text, which takes the else branch,
                    // hides the error and resets the button label.
                    if (amountInput.getText().toString().trim().equals("0")) {
                        amountInput.setText("");
                    } else {
                        // Example: typing 50 makes the button read the recharge label, two spaces,
                        // the rupee symbol and 50.
                        rechargeButton.setText(getString(R.string.recharges) + "  " + AppConfig.rupeeSymbol + amountInput.getText().toString().trim());
                    }
                } else {
                    amountError.setVisibility(View.GONE);
                    rechargeButton.setText(getString(R.string.recharges));
                }
                break;

            case R.id.input_number:
                try {
                    // An empty number only hides the error instead of flagging it, so clearing the
                    // field never shows a message while typing.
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

    @Override
    public void afterTextChanged(Editable s) {

    }
}

    /**
     * Guarded so that a second call while the dialog is already visible does nothing.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Safe to call when no request is in flight, since it only dismisses a visible dialog.
     */
    public final void dismissProgress() {

        if (progressDialog.isShowing())

            progressDialog.dismiss();

    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the screen opens; focusView
        // later switches it to visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datacard);
        context = this;
        rechargeListener = this;
        appSession = new AppSession(context);
        appConfig = new AppConfig2(context);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the spinner while a recharge request is
        // pending; only dismissProgress closes it.
        progressDialog.setCancelable(false);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Values are cast straight to String, so an extra stored with another type throws
                // here and is logged, leaving the remaining fields at their earlier values.
                rechargeType = (String) extras.get(AppConfig.planTypeKey);
                operatorCode = (String) extras.get(AppConfig.operatorCodeKey);
                iconUrl = (String) extras.get(AppConfig.operatorIconKey);
                operatorName = (String) extras.get(AppConfig.operatorNameKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        coordinatorLayout = findViewById(R.id.coordinatorprepaid);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.dataCardLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // setSingleLine and setSelected(true) are what let a TextView run its marquee scroll;
        // without selection the notice text stays still.
        marqueeText.setText(Html.fromHtml(appSession.buildNoticeHtml()));
        marqueeText.setSelected(true);
        balanceText = findViewById(R.id.balance);
        // Formatting goes through Double.toString, so a whole balance such as 100 shows as the
        // rupee symbol followed by 100.0.
        balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
        iconView = findViewById(R.id.icon);
        ImageLoaderOptions.displayImage(iconView, iconUrl, null);
        operatorText = findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        numberInput = findViewById(R.id.input_number);
        numberError = findViewById(R.id.errorNumber);
        amountInput = findViewById(R.id.input_amount);
        amountError = findViewById(R.id.errorinputAmount);
        rechargeButton = findViewById(R.id.recharge);
        // Both buttons share this activity as listener; onClick tells them apart by view id.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        numberInput.addTextChangedListener(new TextChangeWatcher(numberInput));
        amountInput.addTextChangedListener(new TextChangeWatcher(amountInput));
    }

    /**
     * Fails on a null or empty operator code, which happens when the intent carried no code; it
     * shows a warning dialog instead of an inline error, and also returns false if building that
     * dialog throws.
     */
    public final boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(context.getResources().getString(R.string.select_op_again)).show();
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
     * Three outcomes by trimmed length: 0 gives the empty-number message, 1 to 9 gives the
     * invalid-number message, 10 or more passes. Example: "98765" (5) fails, "9876543210" (10)
     * passes. If an exception is caught the method still returns true.
     */
    public final boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() <= 9) {

                numberError.setText(getString(R.string.err_v_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Only checks that the trimmed amount is non-empty; any non-empty text, including non-numeric
     * text, passes. A caught exception also returns true.
     */
    public final boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually took focus, so a failed
     * requestFocus leaves the input mode unchanged.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick( View view) {
        try {
            switch (view.getId()) {
                case R.id.recharge:
                    try {
                        // Short-circuit order means only the first failing check shows its
                        // message; for example, a missing operator code stops before the number or
                        // amount is looked at.
                        if (validateOperator() && validateNumber() && validateAmount()) {
                            // The dialog shows the amount, operator name and number for the user
                            // to confirm; nothing is sent until Continue is pressed.
                            new FancyDialogBuilder(DataCardActivity.this)
                                    .setIcon(iconView.getDrawable())
                                    .setTitle(AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                                    .setSubtitle(operatorName)
                                    .setMessage(numberInput.getText().toString().trim())
                                    .setNegativeColor(R.color.red)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeListener(new CancelClickListener() {
                                        @Override
                                        public void onClick( View view, Dialog dialog) {
                                            dialog.dismiss();

                                        }
                                    })
                                    .setPositiveText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(R.color.green)
                                    .setPositiveListener(new ConfirmClickListener() {
                                        @Override
                                        public void onClick( View view, Dialog dialog) {
                                            dialog.dismiss();
                                            // The inputs are read again at confirm time, not when
                                            // the dialog was built; both extra fields are sent as
                                            // empty strings for this screen.
                                            sendRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                        }
                                    }).build().show();
                        }
                        // Runs whether or not validation passed, so the keyboard opened by
                        // focusView on a failed check is hidden again right after the click.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.mdi_clipboard_account:
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        // Request code 1 is the value onActivityResult matches to recognise the
                        // contact pick result.
                        startActivityForResult(intent, 1);
                        // Both inputs are cleared as soon as the picker opens, so a cancelled pick
                        // leaves the fields empty.
                        numberInput.setText("");
                        amountInput.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = context.getContentResolver().query(contactData, null, null, null, null);
                    // The text "null" marks no number found; if the cursor has no rows it stays,
                    // and the input is left untouched.
                    String number = "null";
                    if (c.moveToFirst()) {
                        number = c.getString((c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                    }
                    // The cursor is closed before parsing so it is released even when the number
                    // is later rejected.
                    c.close();

                    if (!number.equals("null")) {
                        // Spaces and hyphens are removed before the length check, for example "+91
                        // 98765-43210" becomes "+919876543210" (13 characters).
                        String contactNumber = number.replace(" ", "").replace("-", "");
                        // Requiring more than 8 characters also guarantees the 4-character prefix
                        // substring below cannot run past the end.
                        if (contactNumber.length() > 8) {
                            String sub = contactNumber.substring(0, 1);
                            String sub3 = contactNumber.substring(0, 3);
                            String sub4 = contactNumber.substring(0, 4);
                            // A leading 0 is checked first, then "+910" before "+91" because "+91"
                            // is also a prefix of "+910". Examples: "09876543210" and
                            // "+9109876543210" both give "9876543210", and "+919876543210" drops 3
                            // characters to give the same.
                            if (sub.equals("0")) {
                                numberInput.setText(contactNumber.substring(1));
                            } else if (sub4.equals("+910")) {
                                numberInput.setText(contactNumber.substring(4));
                            } else if (sub3.equals("+91")) {
                                numberInput.setText(contactNumber.substring(3));
                            } else {
                                numberInput.setText(contactNumber);
                            }
                        } else {
                            // Short numbers are shown back to the user inside the message rather
                            // than placed in the input.
                            Toast.makeText(context, getString(R.string.err_msg_number_contact) + contactNumber, Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oAR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The progress dialog is shown only on the online path; the request runs asynchronously and
     * onRechargeResult is what dismisses it. Offline, a warning appears and nothing is sent.
     */
    public final void sendRecharge(String userNumber, String userAmount, String operator, String extraField1, String extraField2) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                // The session's API token is sent with every request next to the number, operator,
                // amount and the two extra fields; the format parameter asks for a JSON reply.
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.mobileParam, userNumber);
                params.put(AppConfig.operatorParam, operator);
                params.put(AppConfig.amountParam, userAmount);
                params.put(AppConfig.extraField1Key, extraField1);
                params.put(AppConfig.extraField2Key, extraField2);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                RechargeRequestManager.getInstance(context).sendRequest(rechargeListener, AppConfig.rechargeUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Three paths by type: "RECHARGE" with a non-null bean reports the recharge status, "ERROR"
     * shows the raw response text, and any other type, or "RECHARGE" with a null bean, shows the
     * generic server message.
     */
    @Override
    public void onRechargeResult(String type,  String response, RechargeBean rechargeBean) {
        try {
            // Dismissed first so the spinner closes on every path, including when the handling
            // below throws.
            dismissProgress();
            if (type.equals("RECHARGE") && rechargeBean != null) {
// Balance Update
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    // SUCCESS, PENDING and FAILED all replace the stored balance with the one in
                    // the reply and refresh the label; any other status leaves the balance
                    // unchanged.
                    appSession.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
                    // Dialog Success
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    // The title comes from ResponseMessages keyed by the bean's code, while the
                    // body is the server's remark.
                    sweetAlertDialog.setTitleText(ResponseMessages.getResponseMessage(context, rechargeBean.getEc()));
                    sweetAlertDialog.setContentText(rechargeBean.getRemark());
                    sweetAlertDialog.show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    appSession.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
                    // Dialog Success
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    // PENDING uses a fixed title instead of a code lookup and is shown with the
                    // success icon.
                    sweetAlertDialog.setTitleText(getString(R.string.pending));
                    sweetAlertDialog.setContentText(rechargeBean.getRemark());
                    sweetAlertDialog.show();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
// Balance Update
                    appSession.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
                    // Dialog Failed
                    SweetAlertDialog sweetAlertDialog1 = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog1.setTitleText(ResponseMessages.getResponseMessage(context, rechargeBean.getEc()));
                    sweetAlertDialog1.setContentText(rechargeBean.getRemark());
                    sweetAlertDialog1.show();
                } else {
// Dialog Failed
                    SweetAlertDialog sweetAlertDialog2 = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog2.setTitleText(ResponseMessages.getResponseMessage(context, rechargeBean.getEc()));
                    sweetAlertDialog2.setContentText(rechargeBean.getRemark());
                    sweetAlertDialog2.show();
                }
// Clear inputs
                numberInput.setText("");
                // Inputs are cleared only after a recharge reply, whatever its status; error and
                // unknown replies keep what the user typed so they can retry.
                amountInput.setText("");
            } else if (type.equals("ERROR")) {
                // The server's response text is shown as it is, without looking it up in
                // ResponseMessages.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
