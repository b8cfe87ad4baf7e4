/*
 * Runs a premium-payment screen for one operator: it reads the operator's code, name, icon and
 * plan label from the launching intent, then collects a policy number, a date and an amount. A tap
 * on the submit button checks the operator, number, date and amount in that order. When all pass,
 * it builds a FancyDialogBuilder dialog whose positive listener calls submitRecharge. submitRecharge posts
 * the fields through RechargeRequestManager with this activity as listener, so the server reply comes
 * back to onRechargeResult. That method updates the stored and shown balance and builds the result
 * object. Every handler catches its own exceptions and reports them to Crashlytics instead of
 * letting the screen crash.
 */
package com.peltelio.activity;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as both the click handler for the date field and submit button and the
 * TransactionResultListener that receives the network result started in submitRecharge.
 */
public class InsuranceActivity extends AppCompatActivity implements View.OnClickListener, TransactionResultListener {
    public static final String TAG = InsuranceActivity.class.getSimpleName();
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText numberInput,amountInput;
    public Button rechargeButton;
    public TextView operatorText, numberError, amountError;
    public TextView marqueeText,balanceText;
    public ImageView icon;
    /**
     * These defaults stay in place only when the intent carries no extras; an empty operatorCode
     * then makes validateOperator fail on every submit.
     */
    public String title = "Recharge", operatorName = "", operatorCode = "", iconUrl = "";
    public Context context;
    public ProgressDialog progressDialog;
    public AppSession session;
    public AppConfig2 config;
    /**
     * Holds this activity as a TransactionResultListener so submitRecharge can hand it to
     * RechargeRequestManager and have onRechargeResult called back.
     */
    public TransactionResultListener listener;public Calendar calendar;
    public DatePickerDialog datePicker;
    public EditText  dateInput;
    /**
     * onCreate replaces these starting values with today's date before any picker can open, and
     * each pick overwrites them. month is zero-based, as Calendar and DatePickerDialog both use
     * it.
     */
    public int year = 2018;
    public int month = 1;
    public int day = 1;
    public TextView  dateError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the layout is inflated so the keyboard does not pop up while the screen first
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        context = this;
        listener = this;
        // Session Manager
        session = new AppSession(context);
        config = new AppConfig2(context);
        // Progress Dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // A missing extra makes the matching field null rather than throwing; validateOperator
        // treats a null code the same as an empty one.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                title = (String) bundle.get(AppConfig.planTypeKey);
                operatorCode = (String) bundle.get(AppConfig.operatorCodeKey);
                iconUrl = (String) bundle.get(AppConfig.operatorIconKey);
                operatorName = (String) bundle.get(AppConfig.operatorNameKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        // setup action bar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar shows a fixed premium-payments label, so the plan label read from the extras
        // into title is not shown here.
        toolbar.setTitle(AppConfig.premiumPaymentsLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // Selecting the single-line view lets its text scroll as a marquee; without
        // setSelected(true) a long notice would stay clipped.
        marqueeText.setText(Html.fromHtml(session.buildNoticeHtml()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // The balance is parsed as a double and printed with Double.toString, so a stored balance
        // of 150 appears as the rupee symbol followed by "150.0".
        balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());

        icon = (ImageView) findViewById(R.id.icon);
        ImageLoaderOptions.displayImage(icon, iconUrl, null);
        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        numberInput = (EditText) findViewById(R.id.input_number);
        // This switches the soft input mode to always visible, but the last line of onCreate sets
        // it back to always hidden, so at startup the number field gets focus without the
        // keyboard.
        requestFocusWithKeyboard(numberInput);
        numberError = (TextView) findViewById(R.id.errorNumber);
        dateInput = (EditText) findViewById(R.id.input_date);
        dateError = (TextView) findViewById(R.id.errorDate);

        // Seeds the picker with today's date so it opens there the first time.
        calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DATE);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);

        rechargeButton = (Button) findViewById(R.id.recharge);

        // The date field is driven only through the picker on click, and it has no text watcher,
        // so its error is cleared only by the next validateDate call.
        findViewById(R.id.input_date).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);
        // One watcher class serves both fields; it tells them apart by the id of the view it was
        // built with.
        numberInput.addTextChangedListener(new FieldWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldWatcher(amountInput));

        // Runs after requestFocusWithKeyboard above, so its hidden state wins for the first
        // display.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }



    @Override
    public void onClick(View v) {
    try {
        switch (v.getId()) {
            case R.id.recharge:
                try {
                    // The && chain stops at the first failing check, so one tap marks at most one
                    // field. For example, with an empty number and an empty amount, only the
                    // number error is shown.
                    if (validateOperator() && validateNumber() && validateDate() && validateAmount()) {
                        // The trimmed amount, the operator name and the number passed in here are
                        // the values the user sees before the request is sent. The request itself
                        // is sent only from the callback given to M.
                        new fancydialog.dialog.FancyDialogBuilder(this)
                                .setIcon(icon.getDrawable())
                                .setTitle(AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                                .setSubtitle(operatorName)
                                .setMessage(numberInput.getText().toString().trim())
                                .setNegativeColor(R.color.red)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeListener(new fancydialog.dialog.CancelClickListener() {
                                    @Override
                                    public void onClick(View v, Dialog dialog) {dialog.dismiss();
                                    }})
                                .setPositiveText(getResources().getString(R.string.Continue))
                                .setPositiveColor(R.color.green)
                                .setPositiveListener(new fancydialog.dialog.ConfirmClickListener() {
                                    @Override
                                    public void onClick(View v, Dialog dialog) {dialog.dismiss();
                                        // The fields are read again when the callback runs, not
                                        // when the object was built. The last argument is always
                                        // an empty string, which submitRecharge sends as the
                                        // second extra field.
                                        submitRecharge(numberInput.getText().toString().trim(),
                                                amountInput.getText().toString().trim(), operatorCode,
                                                dateInput.getText().toString().trim(),""); } }).build()
                                .show();
                        }
                    // The keyboard is hidden whether or not validation passed, even right after a
                    // failed check asked for focus on a field.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                break;
            case R.id.input_date:
                showDatePicker();
                break;
        }
    } catch (Exception e) {
        e.printStackTrace();
        FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
        FirebaseCrashlytics.getInstance().recordException(e);
    }
    }




    /**
     * Fails only on an empty or all-blank number: it shows the policy error and moves focus back
     * to the field. Any non-blank text passes. If an exception is caught, it still returns true.
     */
    public final boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_policy));
                numberError.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(numberInput);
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
     * Only checks that some non-blank text is present. Whether the text is numeric or above zero
     * is not checked here; the watcher only clears a lone "0".
     */
    public final boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(amountInput);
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
     * Unlike the other checks, this starts from false, so an exception inside it blocks the
     * submit. When the code is missing it shows a cn.pedant.SweetAlert.SweetAlertDialog built with the oops and
     * select-operator-again strings.
     */
    public final boolean validateOperator() {
        boolean check = false;
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(context.getResources().getString(R.string.select_op_again)).show();
            } else {
                check = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return check;


    }
    /**
     * The picker is the only thing that fills this field, so an empty field fails. Any formatted
     * date of fewer than eight characters fails too, because only the length is compared. This
     * check sets no focus.
     */
    public final boolean validateDate() {
        try {
            if (dateInput.getText().toString().trim().length() < 8) {
                dateError.setText(getString(R.string.hint_date));
                dateError.setVisibility(View.VISIBLE);
                return false;
            } else {
                dateError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * The progress dialog is shown only on the online path. It stays up until onRechargeResult
     * hides it, and it cannot be cancelled, so that callback must arrive for the screen to become
     * usable again.
     */
    public final void submitRecharge(String number, String amount, String ocode, String date,String otherField) {

            try {
                if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                    progressDialog.setMessage(AppConfig.waitMessage);
                    showProgress();

                    Map<String, String> params = new HashMap<>();

                    // The API token comes from the stored session, so an expired or missing token
                    // is passed through as is and left for the server to reject.
                    params.put(AppConfig.apiTokenKey, session.getApiToken());
                    params.put(AppConfig.mobileParam, number);
                    params.put(AppConfig.operatorParam, ocode);
                    params.put(AppConfig.amountParam, amount);
                    // The chosen date travels as the first extra field and otherField as the
                    // second. The policy number goes under the mobile parameter key.
                    params.put(AppConfig.extraField1Key, date);
                    params.put(AppConfig.extraField2Key, otherField);
                    params.put(AppConfig.formatParam, AppConfig.jsonKey);

                    // This activity is passed as the listener, so the result is delivered to
                    // onRechargeResult.
                    RechargeRequestManager.getInstance(context).sendRequest(listener, AppConfig.rechargeUrl, params);
                } else {
                    // When offline no request is made and the progress dialog is never shown, so
                    // there is nothing to hide.
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
                FirebaseCrashlytics.getInstance().recordException(e);
            }

    }

    /**
     * The keyboard is asked for only when focus was actually granted. The mode stays always
     * visible until something sets it back to hidden.
     */
    public final void requestFocusWithKeyboard(View view) {

        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * A new dialog is built on each tap and opens on the last date picked, or today's date before
     * the first pick.
     */
    public final void showDatePicker() {
        try {

            datePicker = new DatePickerDialog(InsuranceActivity.this,
                    new DatePickerDialog.OnDateSetListener() {@Override
                        public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
                            // DatePicker months are zero-based, so one is added. A picked month
                            // index of 2 becomes "3/…" in the month/day/year text passed to the
                            // Date constructor.
                            Date selectedDate = new Date((selectedMonth+1) + "/" + selectedDay + "/" + selectedYear);
                            SimpleDateFormat sdf = new SimpleDateFormat(AppConfig.dateFormatDmy);
                            // The stored fields are updated only after the text is set. The next
                            // picker then reopens on this date, and month stays zero-based for it.
                            dateInput.setText(sdf.format(selectedDate)); year  = selectedYear;
                            month = selectedMonth;
                            day   = selectedDay;
                        }
                    }, year, month,day); datePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * The isShowing guard makes a second call while the dialog is up do nothing.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {

            progressDialog.show();
        }
    }

    /**
     * Safe to call when nothing is shown, which matters because onRechargeResult calls it for
     * every kind of result.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
    }

    /**
     * Live checking while the user types. An empty field only hides its error, so clearing a field
     * never flashes an error message. Non-empty text runs the full check, which here can only hide
     * the error.
     */
    public class FieldWatcher implements TextWatcher {
        public View view;

        public FieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_number:
                    try {
                        // validateNumber is reached only with non-blank text, so its focus and
                        // error branch never runs from this watcher.
                        if (numberInput.getText().toString().trim().isEmpty()) {
                            numberError.setVisibility(View.GONE);
                        } else {
                            validateNumber();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.input_amount:
                    // The amount branch has no try/catch of its own, unlike the number branch.
                    if (amountInput.getText().toString().trim().isEmpty()) {
                        amountError.setVisibility(View.GONE);
                    } else {
                        validateAmount();
                        // A lone "0" is wiped at once. setText re-enters onTextChanged with empty
                        // text, and that call only hides the amount error.
                        if(amountInput.getText().toString().trim().equals("0")){
                            amountInput.setText("");
                        }

                    }
                    break;
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }
    /**
     * Called by the request layer with a tag. "RECHARGE" with a bean carries a transaction status,
     * "ERROR" carries a message to show, and anything else, including "RECHARGE" with a null bean,
     * falls to the generic server message.
     */
    @Override
    public void onRechargeResult(String resultFor, String msg, RechargeBean bean) {
        try {
           // Hidden first so the blocking progress dialog goes away for every outcome, including
           // the error and fallback branches.
           hideProgress();
            if (resultFor.equals("RECHARGE") && bean != null) {
                // A null status from the bean throws here and is caught below. The progress dialog
                // is already hidden by then, but no result is shown.
                if (bean.getStatus().equals("SUCCESS")) {
                    // The server's balance replaces the stored one, and the header is refreshed
                    // the same way as in onCreate.
                    session.setUserBalance(bean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    // Success uses green for both the title and the button. The subtitle joins the
                    // operator name, number and rupee amount with newlines, and the remark from
                    // the bean is passed to D.
                    new fancydialog.dialog.FancyDialogBuilder(this)
                                                        .setIcon(icon.getDrawable())
                                                        .setCancelable(false)
                                                        .setTitle(bean.getStatus()).setTitleColor(R.color.green)
                                                        .setSubtitle(operatorName+"\n"+numberInput.getText().toString().trim()+"\n"+AppConfig.rupeeSymbol+amountInput.getText().toString().trim())
                                                        .setSubtitleColor(R.color.black).setMessage(bean.getRemark()).setMessageColor(R.color.black)
                                                        .setNegativeColor(R.color.transparent).setNegativeText(null)
                                                        .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(R.color.green)
                                                        .setPositiveListener(new fancydialog.dialog.ConfirmClickListener() {
                                                            @Override
                                                            public void onClick(View v, Dialog dialog) {
                                                                // After the OK callback, only the number and date
                                                                // fields are emptied; the amount is kept.
                                                                dialog.dismiss();
                                                                numberInput.setText("");
                                                                dateInput.setText(""); }
                                                        })
                                                        .build().show();

                }else if (bean.getStatus().equals("PENDING")) {
                    // A pending transaction also takes the balance from the server, since the
                    // amount may already have been deducted.
                    session.setUserBalance(bean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new fancydialog.dialog.FancyDialogBuilder(this)
                                                        .setIcon(icon.getDrawable())
                                                        .setCancelable(false)
                                                        .setTitle(bean.getStatus()).setTitleColor(R.color.green)
                                                        .setSubtitle(operatorName+"\n"+numberInput.getText().toString().trim()+"\n"+AppConfig.rupeeSymbol+amountInput.getText().toString().trim())
                                                        .setSubtitleColor(R.color.black).setMessage(bean.getRemark()).setMessageColor(R.color.black)
                                                        .setNegativeColor(R.color.transparent).setNegativeText(null)
                                                        .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(R.color.green)
                                                        .setPositiveListener(new fancydialog.dialog.ConfirmClickListener() {
                                                            @Override
                                                            public void onClick(View v, Dialog dialog) {
                                                                dialog.dismiss();
                                                                numberInput.setText("");
                                                                dateInput.setText(""); }
                                                        })
                                                        .build().show();

                } else if (bean.getStatus().equals("FAILED")) {
                    // A failed transaction still refreshes the balance from the bean, which picks
                    // up any refund the server reports. Red replaces green for the title and
                    // button.
                    session.setUserBalance(bean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new fancydialog.dialog.FancyDialogBuilder(this)
                                                        .setIcon(icon.getDrawable())
                                                        .setCancelable(false)
                                                        .setTitle(bean.getStatus()).setTitleColor(R.color.material_red_500)
                                                        .setSubtitle(operatorName+"\n"+numberInput.getText().toString().trim()+"\n"+AppConfig.rupeeSymbol+amountInput.getText().toString().trim())
                                                        .setSubtitleColor(R.color.black).setMessage(bean.getRemark()).setMessageColor(R.color.black)
                                                        .setNegativeColor(R.color.transparent).setNegativeText(null)
                                                        .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(R.color.material_red_500)
                                                        .setPositiveListener(new fancydialog.dialog.ConfirmClickListener() {
                                                            @Override
                                                            public void onClick(View v, Dialog dialog) {
                                                                dialog.dismiss();
                                                                numberInput.setText("");
                                                                dateInput.setText(""); }
                                                        })
                                                        .build().show();

                } else {
                    // An unrecognised status leaves the stored balance untouched and is shown in
                    // red with the server's remark.
                    new fancydialog.dialog.FancyDialogBuilder(this)
                                                        .setIcon(icon.getDrawable())
                                                        .setCancelable(false)
                                                        .setTitle(bean.getStatus()).setTitleColor(R.color.material_red_500)
                                                        .setSubtitle(operatorName+"\n"+numberInput.getText().toString().trim()+"\n"+AppConfig.rupeeSymbol+amountInput.getText().toString().trim())
                                                        .setSubtitleColor(R.color.black).setMessage(bean.getRemark()).setMessageColor(R.color.black)
                                                        .setNegativeColor(R.color.transparent).setNegativeText(null)
                                                        .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(R.color.material_red_500)
                                                        .setPositiveListener(new fancydialog.dialog.ConfirmClickListener() {
                                                            @Override
                                                            public void onClick(View v, Dialog dialog) {
                                                                dialog.dismiss();
                                                                numberInput.setText("");
                                                                dateInput.setText(""); }
                                                        })
                                                        .build().show();

                }
            } else if (resultFor.equals("ERROR")) {
                // The message from the request layer is shown as given, under the oops title.
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(msg).show();
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            // Only the short "oR" tag is logged, so reports from this handler can be told apart
            // from the other handlers in this class.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


}
