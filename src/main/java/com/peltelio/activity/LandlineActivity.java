/*
 * Collects a landline number, an optional account number and an amount for one operator, confirms
 * them in a dialog, sends a recharge request and shows the result. The operator's code, name and
 * icon arrive as intent extras read in onCreate, and the session supplies the API token and the
 * stored balance. A click on the recharge button runs validateOperator, validateNumber and
 * validateAmount in that order. Only when all three pass does the confirm dialog appear, and its
 * Continue button calls submitRecharge. submitRecharge shows the progress dialog and sends the
 * request with this activity as listener, and onRechargeResult hides it, updates the balance and
 * reports the status.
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

/**
 * Implements TransactionResultListener so the request sent from submitRecharge reports back to
 * this same activity through onRechargeResult.
 */
public class LandlineActivity extends AppCompatActivity implements View.OnClickListener, TransactionResultListener {

    private static final String TAG = LandlineActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private android.widget.EditText numberInput,acNumberInput, amountInput;
    private android.widget.TextView numberError, amountError;

    private Toolbar toolbar;

    private String title = "Recharge";
    /**
     * Start empty but are overwritten from the intent extras, and become null when an extra is
     * missing, which validateOperator treats the same as empty.
     */
    private String operatorName = "", operatorCode = "", iconUrl = "";
    private TextView operatorText,balanceText,marqueeText;
    private ImageView iconImage;

    private Button rechargeButton;


    private Context context;
    /**
     * Made non-cancelable in onCreate, so it stays up from submitRecharge until onRechargeResult
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    private AppSession session;
    private AppConfig2 appConfig;
    /**
     * Set to this in onCreate and handed to RechargeRequestManager as the callback target.
     */
    TransactionResultListener listener;

    /**
     * Only the recharge button is handled here; any other view id falls through the switch and
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.recharge:
                    try {
                        // The checks are nested, so the first failing one stops the chain and only
                        // that field's error is shown, e.g. an empty number never reaches the
                        // amount check.
                        if (validateOperator()) {
                            if (validateNumber()) {
                                if (validateAmount()) {

                                    // Nothing is sent yet: the dialog shows the amount after
                                    // rupeeSymbol as title, the operator name as subtitle and the
                                    // number as message, and the request goes out only from
                                    // Continue.
                                    new FancyDialogBuilder(LandlineActivity.this)
                                            .setIcon(iconImage.getDrawable())
                                            .setTitle(AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                                            .setSubtitle(operatorName)
                                            .setMessage(numberInput.getText().toString().trim())
                                            .setNegativeColor(R.color.red)
                                            .setNegativeText(getResources().getString(R.string.cancel))
                                            .setNegativeListener(new CancelClickListener() {
                                                @Override
                                                public void onClick(View view, Dialog dialog) {
                                                    // Cancel clears the number and amount so they must
                                                    // be entered again, while the account number is
                                                    // kept.
                                                    dialog.dismiss();
                                                    numberInput.setText("");
                                                    amountInput.setText("");
                                                }
                                            })
                                            .setPositiveText(getResources().getString(R.string.Continue))
                                            .setPositiveColor(R.color.green)
                                            .setPositiveListener(new ConfirmClickListener() {
                                                @Override
                                                public void onClick(View view, Dialog dialog) {
                                                    dialog.dismiss();
                                                    // A number typed as "<prefix>-<number>" sends the prefix as the circle code
                                                    if (numberInput.getText().toString().trim().contains("-")) {
                                                        // Example: "080-12345678" sends circle code "080"
                                                        // and number "12345678"; with more than one dash, as
                                                        // in "a-b-c", only "a" and "b" are used.
                                                        String[] arr = numberInput.getText().toString().trim().split("-", -1);
                                                        String circle_code = arr[0];
                                                        String number = arr[1];
                                                        submitRecharge(number,
                                                                amountInput.getText().toString().trim(),
                                                                operatorCode, circle_code, acNumberInput.getText().toString().trim());
                                                    } else {
                                                        // Without a dash the whole text is the number and
                                                        // the circle code goes out as an empty string.
                                                        submitRecharge(numberInput.getText().toString().trim(),
                                                                amountInput.getText().toString().trim(),
                                                                operatorCode, "",  acNumberInput.getText().toString().trim());
                                                    }
                                                }
                                            })
                                            .build().show();

                                }
                            }
                        }
                        // Runs whether or not validation passed, so the keyboard is hidden after
                        // every click on the button.
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the keyboard from the start; the same mode is set again at the end of onCreate
        // because focusView may switch it to visible in between.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landline);
        context = LandlineActivity.this;
        this.listener = this;
        session = new AppSession(context);
        appConfig = new AppConfig2(context);


        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        try {
            // A non-String extra would throw ClassCastException here, which the catch logs; the
            // fields read before it keep their new values and the rest keep their defaults.
            Bundle b = this.getIntent().getExtras();
            if (b != null) {
                title = (String) b.get(AppConfig.planTypeKey);
                operatorCode = (String) b.get(AppConfig.operatorCodeKey);
                iconUrl = (String) b.get(AppConfig.operatorIconKey);
                operatorName = (String) b.get(AppConfig.operatorNameKey);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_LANDLINE_HOME));
        setSupportActionBar(toolbar);
        // Safe to dereference because setSupportActionBar has just installed the toolbar as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(session.buildNoticeHtml()));
        // A single-line TextView only scrolls its marquee while selected, so this starts the
        // notice moving.
        marqueeText.setSelected(true);

        balanceText = findViewById(R.id.balance);
        // Shown as rupeeSymbol followed by Double.toString, so a balance of 100 appears as 100.0.
        balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());

        iconImage = findViewById(R.id.icon);
        ImageLoaderOptions.displayImage(iconImage, iconUrl, null);

        operatorText = findViewById(R.id.input_op);
        operatorText.setText(operatorName);


        numberInput = findViewById(R.id.input_postpaidnumber);
        // Requests focus on the number field; the keyboard mode it sets is overridden by the last
        // line of onCreate.
        focusView(numberInput);

        numberError = findViewById(R.id.errorpostpaidNumber);


        acNumberInput = findViewById(R.id.input_ac_number);


        amountInput = findViewById(R.id.input_amount);
        amountError = findViewById(R.id.errorinputAmount);


        rechargeButton = (Button) findViewById(R.id.recharge);
        findViewById(R.id.recharge).setOnClickListener(this);

        // Each field gets its own watcher instance, which uses the view it holds to pick the
        // validation to run.
        numberInput.addTextChangedListener(new FieldTextWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Network state is checked first; when offline only an alert is shown and the progress dialog
     * never appears, so nothing is left waiting for onRechargeResult.
     */
    private void submitRecharge(String number, String amount, String op, String circle_code, String acnumber) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                progressDialog.setMessage(AppConfig.waitMessage);
                showProgressDialog();
                // Empty circle code and account number values are still put in the map as empty
                // strings rather than left out.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.mobileParam, number);
                params.put(AppConfig.operatorParam, op);
                params.put(AppConfig.amountParam, amount);
                params.put(AppConfig.extraField1Key, circle_code);
                params.put(AppConfig.extraField2Key, acnumber);
                // Asks the server for a JSON reply.
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The reply comes back through listener.onRechargeResult, which is where the
                // progress dialog shown above is dismissed.
                RechargeRequestManager.getInstance(context).sendRequest(listener,
                        AppConfig.rechargeUrl,
                        params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }


        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Validates the number and amount fields as they are typed, reusing the same validate methods
     * as the button click.
     */
    private class FieldTextWatcher implements TextWatcher {

        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_amount:
                    // Text typed here either clears an old error or shows a new one without
                    // waiting for the button.
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone zero is not accepted as an amount
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                    break;
                case R.id.input_postpaidnumber:
                    try {
                        // An empty field hides the error rather than showing it, so deleting the
                        // text does not flag it until the button is pressed.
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

        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * The keyboard mode is changed only when the view actually takes focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * The isShowing check keeps a second call from showing the dialog twice.
     */
    private void showProgressDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Safe to call when the dialog is not showing, e.g. if the callback arrives twice.
     */
    private void hideProgressDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    /**
     * Checks only that the trimmed text is not empty; no format or length rule is applied, and a
     * failure also moves focus back to the number field.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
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
     * Checks only for non-empty trimmed text; a lone "0" is already cleared by the watcher, so it
     * reaches this check as empty.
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

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * The operator is fixed by the intent, so a null or empty code can only be fixed by picking
     * the operator again, and the alert text says so.
     */
    private boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again))
                        .show();

                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            // An exception while showing the alert counts as a failed check, so no confirm dialog
            // is shown.
            return false;
        }
    }


    /**
     * The result string selects the branch: "RECHARGE" with a bean reports the recharge status,
     * "ERROR" shows the bean's status and remark, and anything else shows a generic server
     * message.
     */
    @Override
    public void onRechargeResult(String result, String message, RechargeBean rechargeBean) {
        try{
        // Hidden before any branch, so the progress dialog closes for every result that reaches
        // this point.
        hideProgressDialog();
       if (result.equals("RECHARGE") && rechargeBean != null) {
           // SUCCESS, PENDING and FAILED all store the balance returned in the bean and redraw it,
           // because a reported recharge may have changed the balance.
           if (rechargeBean.getStatus().equals("SUCCESS")) {
               session.setUserBalance(rechargeBean.getBalance());
               balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
               new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                       .setTitleText(rechargeBean.getStatus())
                       .setContentText(rechargeBean.getRemark())
                       .show();
           } else if (rechargeBean.getStatus().equals("PENDING")) {
               session.setUserBalance(rechargeBean.getBalance());
               balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
               new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                       .setTitleText(rechargeBean.getStatus())
                       .setContentText(rechargeBean.getRemark())
                       .show();
           } else if (rechargeBean.getStatus().equals("FAILED")) {
               session.setUserBalance(rechargeBean.getBalance());
               balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
               new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                       .setTitleText(rechargeBean.getStatus())
                       .setContentText(rechargeBean.getRemark())
                       .show();
           } else {
               // Any other status still shows its status and remark, but leaves the stored balance
               // unchanged.
               new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                       .setTitleText(rechargeBean.getStatus())
                       .setContentText(rechargeBean.getRemark())
                       .show();
           }
           // Cleared for every recharge status so the same number and amount are not sent again by
           // mistake; the account number field keeps its text.
           numberInput.setText("");
           amountInput.setText("");


       } else if (result.equals("ERROR")) {
           new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                   .setTitleText(rechargeBean.getStatus())
                   .setContentText(rechargeBean.getRemark())
                   .show();

       } else {
           new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                   .setTitleText(getString(R.string.oops))
                   .setContentText(getString(R.string.server))
                   .show();
       }
    }catch(Exception e){
        e.printStackTrace();
        FirebaseCrashlytics.getInstance().log(TAG+"  oR");
        FirebaseCrashlytics.getInstance().recordException(e);
    }
    }
}
