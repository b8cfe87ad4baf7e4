/*
 * Runs the prepaid mobile recharge screen. It reads the chosen operator from the launch extras and
 * configures number, amount and up to two extra fields from the matching entry in
 * AppDataLists.operatorList. From there the user can pick a contact, browse plans or R-offers, and
 * submit. Typing exactly ten characters into the number field sends an operator lookup, and
 * onResponse may then switch operators through selectOperator, which reloads plan data with
 * loadPlans. The recharge button runs the validators in a fixed order, asks for confirmation and
 * calls submitRecharge, which either hands off to TransactionPinActivity and finishes or posts the
 * request itself and gets the outcome in onRechargeResult.
 */
package com.peltelio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.plan.activity.PlanActivity;
import com.peltelio.plan.model.PlanSlot;
import com.peltelio.plan.planlistener.PlanResultListener;
import com.peltelio.requestmanager.RechargeRequestManager;
import com.peltelio.requestmanager.RequestManager;
import com.peltelio.secure.SessionRefreshListener;
import com.peltelio.secure.TransactionPinActivity;
import com.peltelio.utils.AppDataLists;
import com.peltelio.utils.ImageLoaderOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * PrepaidActivity - prepaid mobile recharge screen.
 * Supports operator-specific extra fields (textbox or dropdown), plan and R-offer browsing,
 * contact picker, operator lookup by number, and recharge submission (through the transaction PIN screen when enabled).
 */
public class PrepaidActivity extends AppCompatActivity implements View.OnClickListener,
        TransactionResultListener, PlanResultListener, SessionRefreshListener, ResponseListener {
    /**
     * Passed, sometimes with a suffix naming the handler, to the Crashlytics calls in the catch
     * blocks.
     */
    public static final String TAG = PrepaidActivity.class.getSimpleName();

    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    /**
     * selectedOptionText and optionList are rebound every time a picker dialog opens, so they
     * always refer to the views of the most recently shown picker.
     */
    public TextView balanceText, marqueeText, selectedOptionText;
    public ListView optionList;
    // Main Views
    public ImageView operatorIcon;
    public TextView operatorNameText, operatorCircleText, numberError, amountError;
    /**
     * optionSearch is rebound by each picker dialog, like the list views above.
     */
    public EditText numberInput, optionSearch;
    public EditText amountInput;
    public Button rechargeButton;
    // Field 1
    public LinearLayout fieldOneLayout, dropFieldOneLayout;
    public EditText fieldOneInput, dropFieldOne;
    public TextView fieldOneError;
    /**
     * Holds the value, not the shown name, of the option picked in the field 1 picker; it stays
     * null until a pick is made and is what submitRecharge receives when field 1 is a dropdown.
     */
    public String selectedFieldOneValue;
    // Field 2
    public LinearLayout fieldTwoLayout, dropFieldTwoLayout;
    public EditText fieldTwoInput, dropFieldTwo;
    public TextView fieldTwoError;
    /**
     * Same role as selectedFieldOneValue for the field 2 picker.
     */
    public String selectedFieldTwoValue;

    /**
     * Set to this activity in onCreate; used to build dialogs and cast back to Activity when
     * starting screens.
     */
    public Context context;
    /**
     * All four listener fields point at this activity and are handed to the request managers as
     * callbacks for the operator lookup and the recharge.
     */
    public ResponseListener responseListener;
    public AppSession appSession;
    public AppConfig2 appConfig;
    /**
     * Made non-cancelable in onCreate; opened by fetchBillData and submitRecharge and closed by
     * dismissProgress at the start of both result callbacks.
     */
    public ProgressDialog progressDialog;
    /**
     * Keeps the last result dialog so the countdown started in onRechargeResult can act on it.
     */
    public cn.pedant.SweetAlert.SweetAlertDialog alertDialog;

    /**
     * Defaults to "Recharge" but is overwritten by the planTypeKey extra whenever extras exist;
     * refreshBalance compares it with each provider type to pick a wallet.
     */
    public String rechargeType = "Recharge";
    /**
     * operatorCode drives the extra-field option filters, the limit lookup in onCreate and the
     * operator sent with the recharge; selectOperator replaces all three values when a lookup
     * detects another operator.
     */
    public String operatorCode = "", operatorName = "", operatorIconUrl = "";
    /**
     * Filled from the extras; only non-empty values are written into the inputs.
     */
    public String prefilledNumber = "", prefilledAmount = "";
    public TransactionResultListener rechargeListener;
    public PlanResultListener planListener;
    public List<PlanSlot> planList;
    public String mobileType = "MOBILE";
    /**
     * Filled by loadPlans: the plan code and name go to PlanActivity, while a non-empty
     * planDetails or rofferText makes the browse-plan or R-offer button visible.
     */
    public String planOperatorCode = "", planOperatorName = "", planDetails = "", rofferText = "";
    /**
     * Fallback limits kept when no enabled operator entry matches operatorCode; otherwise onCreate
     * replaces them with that entry's number length and amount bounds.
     */
    public int minNumberLength = 1, maxNumberLength = 9, minAmount = 1, maxAmount = 100000;
    public boolean isBillFetchEnabled = false, field1Shown = false;
    /**
     * The Shown, Dropdown and Textbox flags decide which input supplies each extra value when the
     * confirmation's continue handler calls submitRecharge.
     */
    public boolean field1Dropdown = false, field1Textbox = false, field2Shown = false;
    public boolean field2Dropdown = false, field2Textbox = false;
    /**
     * Copied from the operator entry only in the textbox and dropdown branches; hidden fields keep
     * false.
     */
    public boolean field1Mandatory = false, field2Mandatory = false;
    public String field1Label = "", field2Label = "";
    /**
     * Names of the fieldOneList or fieldTwoList entries whose id equals operatorCode, rebuilt on
     * every load and replaced by a filtered copy while the picker search has text.
     */
    public ArrayList<String> field1Options, field2Options;
    public ArrayAdapter<String> optionAdapter;
    public AlertDialog.Builder optionDialogBuilder;
    /**
     * Start as the bare word "invalid " and get the operator's label appended in onCreate, e.g. a
     * number label "Mobile Number" gives "invalid Mobile Number".
     */
    public String numberErrorMessage = "invalid ", field1ErrorMessage = "invalid ";
    public String field2ErrorMessage = "invalid ", amountErrorMessage = "invalid ";
    public SessionRefreshListener secureListener = null;
    /**
     * Copy of the launch operator code; the change_op button passes it to selectOperator to go
     * back after a lookup switched operators.
     */
    public String pendingOperatorCode = "";

    /**
     * onCreate: initialise listeners, session and views, read the launch extras and
     * configure the extra input fields from the selected operator.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hidden-keyboard mode is set before super.onCreate and again after the listeners are
        // attached, because focusField below switches it to always visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);

        context = PrepaidActivity.this;
        responseListener = this;
        rechargeListener = this;
        planListener = this;
        secureListener = this;
        // These static AppConfig references now point at this instance; each new PrepaidActivity
        // overwrites them in its own onCreate, and onDestroy clears them while they still point
        // here.
        AppConfig.planListener = this;
        AppConfig.secureHelper = this;
        appSession = new AppSession(context);
        appConfig = new AppConfig2(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Reading the extras is wrapped so a failed cast is recorded and the screen still opens
        // with whatever fields were assigned before it.
        try {
            final Bundle data = getIntent().getExtras();
            if (data != null) {
                // Each value is cast straight from the extras, so a missing key assigns null
                // rather than keeping the field's default.
                rechargeType = (String) data.get(AppConfig.planTypeKey);
                operatorCode = (String) data.get(AppConfig.operatorCodeKey);
                operatorIconUrl = (String) data.get(AppConfig.operatorIconKey);
                operatorName = (String) data.get(AppConfig.operatorNameKey);
                prefilledNumber = (String) data.get(AppConfig.numberKey);
                prefilledAmount = (String) data.get(AppConfig.amountKey);
                // Remembered so that change_op can restore the originally selected operator.
                pendingOperatorCode = operatorCode;
                // Runs after setContentView because loadPlans toggles the browse-plan and R-offer
                // buttons looked up by id.
                loadPlans(pendingOperatorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_MOBILE_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice HTML from the session is rendered once here and not refreshed elsewhere in
        // this class.
        marqueeText.setText(Html.fromHtml(appSession.buildNoticeHtml()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // balanceText must be bound before this call, since refreshBalance writes into it.
        refreshBalance();

        operatorIcon = (ImageView) findViewById(R.id.icon);
        ImageLoaderOptions.displayImage(operatorIcon, operatorIconUrl, null);

        operatorNameText = (TextView) findViewById(R.id.input_op);
        operatorNameText.setText(operatorName);
        operatorCircleText = (TextView) findViewById(R.id.input_op_circle);

        numberInput = (EditText) findViewById(R.id.input_prepaidnumber);
        // A prefilled number is placed with the cursor at its end.
        if (!Objects.equals(prefilledNumber, "")) {
            numberInput.setText(prefilledNumber);
            numberInput.setSelection(prefilledNumber.length());
        }
        // Focus goes to the number field first; a prefilled amount below moves it on to the amount
        // field.
        focusField(numberInput);

        numberError = (TextView) findViewById(R.id.errorprepaidNumber);

        amountInput = (EditText) findViewById(R.id.input_amount);
        if (!Objects.equals(prefilledAmount, "")) {
            amountInput.setText(prefilledAmount);
            amountInput.setSelection(prefilledAmount.length());
            focusField(amountInput);
        }

        amountError = (TextView) findViewById(R.id.errorinputAmount);

        rechargeButton = (Button) findViewById(R.id.recharge);

        // Every tappable control routes to onClick, which switches on the view id.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        findViewById(R.id.mdi_browseplan).setOnClickListener(this);
        findViewById(R.id.mdi_roffer).setOnClickListener(this);
        findViewById(R.id.change_op).setOnClickListener(this);
        // change_op starts hidden; onResponse reveals it once a lookup returns an operator id.
        findViewById(R.id.change_op).setVisibility(View.GONE);

        // Number and amount watchers are always attached; the extra-field watchers are attached
        // only inside the operator match below.
        numberInput.addTextChangedListener(new FieldWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldWatcher(amountInput));

        // Reapplied after focusField has run, so the always-visible mode it set is replaced by
        // hidden before onCreate returns.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Both extra fields' views are bound before the operator loop, since every branch of the
        // loop toggles their visibility.
        try {
            dropFieldOneLayout = (LinearLayout) findViewById(R.id.show_drop_field_one);
            dropFieldOne = (EditText) findViewById(R.id.drop_field_one);
            findViewById(R.id.search).setOnClickListener(this);

            fieldOneLayout = (LinearLayout) findViewById(R.id.field1);
            fieldOneInput = (EditText) findViewById(R.id.input_field1);
            fieldOneError = (TextView) findViewById(R.id.errorinputfield1);

            dropFieldTwoLayout = (LinearLayout) findViewById(R.id.show_drop_field_two);
            dropFieldTwo = (EditText) findViewById(R.id.drop_field_two);
            findViewById(R.id.search_two).setOnClickListener(this);

            fieldTwoLayout = (LinearLayout) findViewById(R.id.field2);
            fieldTwoInput = (EditText) findViewById(R.id.input_field2);
            fieldTwoError = (TextView) findViewById(R.id.errorinputfield2);

            // Configure number, amount and extra fields from the matching enabled operator.
            if (AppDataLists.operatorList != null && AppDataLists.operatorList.size() > 0) {
                // There is no break, so if several enabled entries share operatorCode, each
                // reapplies its settings and the last one wins; with no match every limit keeps
                // its default and the extra layouts keep the visibility from the layout.
                for (int i = 0; i < AppDataLists.operatorList.size(); i++) {
                    if (AppDataLists.operatorList.get(i).getProvidercode().equals(operatorCode)
                            && AppDataLists.operatorList.get(i).getIsenabled().equals("true")) {
                        numberInput.setHint(AppDataLists.operatorList.get(i).getMnlabel());
                        minNumberLength = AppDataLists.operatorList.get(i).getMnlengthmin();
                        maxNumberLength = AppDataLists.operatorList.get(i).getMnlengthmax();
                        // Only the exact strings ALPHANUMERIC and NUMERIC change the number
                        // keyboard; any other data type leaves the input type from the layout.
                        if (AppDataLists.operatorList.get(i).getMndatatype().equals("ALPHANUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (AppDataLists.operatorList.get(i).getMndatatype().equals("NUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        amountInput.setHint(AppDataLists.operatorList.get(i).getAmtlabel());
                        minAmount = AppDataLists.operatorList.get(i).getMinamt();
                        maxAmount = AppDataLists.operatorList.get(i).getMaxamt();

                        // Field 1 - Textbox
                        if (AppDataLists.operatorList.get(i).getShowfield1().equals("true")
                                && AppDataLists.operatorList.get(i).getField1type().equals("textbox")) {
                            field1Shown = true;
                            field1Textbox = true;
                            fieldOneLayout.setVisibility(View.VISIBLE);
                            fieldOneInput.setHint(AppDataLists.operatorList.get(i).getField1label());
                            if (AppDataLists.operatorList.get(i).getField1datatype().equals("ALPHANUMERIC")) {
                                fieldOneInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppDataLists.operatorList.get(i).getField1datatype().equals("NUMERIC")) {
                                fieldOneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                fieldOneInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field1Mandatory = AppDataLists.operatorList.get(i).isField1ismandatory();

                            // Field 1 - Dropdown
                        } else if (AppDataLists.operatorList.get(i).getShowfield1().equals("true")
                                && AppDataLists.operatorList.get(i).getField1type().equals("dropdown")) {
                            field1Shown = true;
                            field1Dropdown = true;
                            dropFieldOneLayout.setVisibility(View.VISIBLE);
                            // field1Label is kept because it doubles as the picker's search hint
                            // and as the alert text when validateDropField1 fails.
                            field1Label = AppDataLists.operatorList.get(i).getField1label();
                            dropFieldOne.setHint(field1Label);
                            // loadField1Options filters by operatorCode, which already equals this
                            // entry's provider code here.
                            loadField1Options();
                            field1Mandatory = AppDataLists.operatorList.get(i).isField1ismandatory();

                        } else {
                            field1Shown = false;
                            field1Textbox = false;
                            fieldOneLayout.setVisibility(View.GONE);
                            field1Dropdown = false;
                            dropFieldOneLayout.setVisibility(View.GONE);
                        }

                        // Field 2 - Textbox
                        if (AppDataLists.operatorList.get(i).getShowfield2().equals("true")
                                && AppDataLists.operatorList.get(i).getField2type().equals("textbox")) {
                            field2Shown = true;
                            field2Textbox = true;
                            fieldTwoLayout.setVisibility(View.VISIBLE);
                            fieldTwoInput.setHint(AppDataLists.operatorList.get(i).getField2label());
                            // Field 2 follows the same data-type rules as field 1, including the
                            // text fallback.
                            if (AppDataLists.operatorList.get(i).getField2datatype().equals("ALPHANUMERIC")) {
                                fieldTwoInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppDataLists.operatorList.get(i).getField2datatype().equals("NUMERIC")) {
                                fieldTwoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                fieldTwoInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field2Mandatory = AppDataLists.operatorList.get(i).isField2ismandatory();

                            // Field 2 - Dropdown
                        } else if (AppDataLists.operatorList.get(i).getShowfield2().equals("true")
                                && AppDataLists.operatorList.get(i).getField2type().equals("dropdown")) {
                            field2Shown = true;
                            field2Dropdown = true;
                            dropFieldTwoLayout.setVisibility(View.VISIBLE);
                            // field2Label serves the field 2 picker hint and the
                            // validateDropField2 alert, as field1Label does for field 1.
                            field2Label = AppDataLists.operatorList.get(i).getField2label();
                            dropFieldTwo.setHint(field2Label);
                            loadField2Options();
                            field2Mandatory = AppDataLists.operatorList.get(i).isField2ismandatory();

                        } else {
                            field2Shown = false;
                            field2Dropdown = false;
                            dropFieldTwoLayout.setVisibility(View.GONE);
                            field2Textbox = false;
                            fieldTwoLayout.setVisibility(View.GONE);
                        }

                        // Fetch bill flag
                        isBillFetchEnabled = AppDataLists.operatorList.get(i).isEnablefetchbill();

                        // Labels come from the same entry, e.g. an amount label "Amount" gives
                        // "invalid Amount" for amountError.
                        numberErrorMessage = "invalid " + AppDataLists.operatorList.get(i).getMnlabel();
                        field1ErrorMessage = "invalid " + AppDataLists.operatorList.get(i).getField1label();
                        field2ErrorMessage = "invalid " + AppDataLists.operatorList.get(i).getField2label();
                        amountErrorMessage = "invalid " + AppDataLists.operatorList.get(i).getAmtlabel();

                        // Each field is bound to its own FieldWatcher instance because the watcher
                        // chooses its branch from the view id it was given.
                        fieldOneInput.addTextChangedListener(new FieldWatcher(fieldOneInput));
                        fieldTwoInput.addTextChangedListener(new FieldWatcher(fieldTwoInput));
                    }
                }
            }
        } catch (Exception e) {
            // A failure while configuring leaves whatever settings were applied before it and is
            // recorded instead of closing the screen.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onDestroy() {
        if (AppConfig.planListener == this) {
            AppConfig.planListener = null;
        }
        if (AppConfig.secureHelper == this) {
            AppConfig.secureHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Load field 1 options filtered by current operator code.
     */
    public final void loadField1Options() {
        // A new list is created on every call, so anything still holding the previous list, such
        // as an earlier adapter, keeps the old contents.
        field1Options = new ArrayList<>();
        if (AppDataLists.fieldOneList != null && AppDataLists.fieldOneList.size() > 0) {
            int count = 0;
            for (int i = 0; i < AppDataLists.fieldOneList.size(); i++) {
                // Entries are kept in fieldOneList order; adding at index count is the same as
                // appending, e.g. matches at positions 2 and 5 become options 0 and 1.
                if (AppDataLists.fieldOneList.get(i).getId().equals(operatorCode)) {
                    field1Options.add(count, AppDataLists.fieldOneList.get(i).getName());
                    count++;
                }
            }
        }
    }

    /**
     * Load field 2 options filtered by current operator code.
     */
    public final void loadField2Options() {
        // Same rules as loadField1Options, applied to fieldTwoList.
        field2Options = new ArrayList<>();
        if (AppDataLists.fieldTwoList != null && AppDataLists.fieldTwoList.size() > 0) {
            int count = 0;
            for (int i = 0; i < AppDataLists.fieldTwoList.size(); i++) {
                if (AppDataLists.fieldTwoList.get(i).getId().equals(operatorCode)) {
                    field2Options.add(count, AppDataLists.fieldTwoList.get(i).getName());
                    count++;
                }
            }
        }
    }

    /**
     * fetchBillData: look up the operator and circle of the given mobile number.
     */
    public final void fetchBillData(String number) {
        try {
            // Offline, only an alert is shown and no request goes out, so the progress dialog is
            // never opened.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                // The lookup sends the session API token, the typed number and the JSON format
                // key.
                Map<String, String> submitData = new HashMap<>();
                submitData.put(AppConfig.apiTokenKey, appSession.getApiToken());
                submitData.put(AppConfig.mobileParam, number);
                submitData.put(AppConfig.formatParam, AppConfig.jsonKey);
                // responseListener is this activity, and its onResponse closes the progress dialog
                // opened above.
                RequestManager.getInstance(context).sendRequest(responseListener, AppConfig.getOperatorUrl, submitData);
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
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
     * dismissProgress: hide the progress dialog if it is showing.
     */
    public final void dismissProgress() {
        // The isShowing check makes repeated calls harmless, so both result callbacks can dismiss
        // without knowing whether a request opened the dialog.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * showProgress: show the progress dialog if it is not already showing.
     */
    public final void showProgress() {
        // Avoids a second show call when the dialog is already up from an earlier request.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * submitRecharge: submit the recharge request, or hand it to the transaction PIN screen if required.
     */
    public final void submitRecharge(String number, String amount, String opCode, String fieldOne, String fieldTwo) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                // The PIN screen is used only when both the prepaid PIN preference and the
                // session's disabled flag are the exact string "true"; otherwise the request is
                // posted directly below.
                if (AppConfig2.getEnablePin(AppConfig.prepaidLabel).equals("true")
                        && appSession.getDisabledFlag().equals("true")) {
                    // planOperatorName is empty when no plan entry matched the operator, giving
                    // text such as "Operator : " followed by the number and rupee amount lines.
                    String subText = "Operator : " + planOperatorName + "\nMobile Number : " + number + "\nAmount "
                            + AppConfig.rupeeSymbol + amount;
                    Intent intent = new Intent(context, TransactionPinActivity.class);
                    intent.putExtra(AppConfig.typeKey, AppConfig.prepaidLabel);
                    intent.putExtra(AppConfig.mobileParam, number);
                    intent.putExtra(AppConfig.operatorParam, opCode);
                    intent.putExtra(AppConfig.amountParam, amount);
                    // The PIN screen gets the direct request's values plus an empty customer
                    // mobile, extra fields 3 to 10 fixed at "0", the icon URL and the summary
                    // text.
                    intent.putExtra(AppConfig.customerMobileParam, "");
                    intent.putExtra(AppConfig.extraField1Key, fieldOne);
                    intent.putExtra(AppConfig.extraField2Key, fieldTwo);
                    intent.putExtra(AppConfig.extraField3Key, "0");
                    intent.putExtra(AppConfig.extraField4Key, "0");
                    intent.putExtra(AppConfig.extraField5Key, "0");
                    intent.putExtra(AppConfig.extraField6Key, "0");
                    intent.putExtra(AppConfig.extraField7Key, "0");
                    intent.putExtra(AppConfig.extraField8Key, "0");
                    intent.putExtra(AppConfig.extraField9Key, "0");
                    intent.putExtra(AppConfig.extraField10Key, "0");
                    intent.putExtra(AppConfig.operatorIconKey, operatorIconUrl);
                    intent.putExtra(AppConfig.textParam, subText);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    // Inputs are cleared after finish has been requested; the views remain usable
                    // until the activity is actually destroyed.
                    numberInput.setText("");
                    amountInput.setText("");
                } else {
                    progressDialog.setMessage(AppConfig.waitMessage);
                    showProgress();
                    // Only extra fields 1 and 2 go out on the direct path; a null value from an
                    // unpicked dropdown is put into the map as it is.
                    Map<String, String> submitData = new HashMap<>();
                    submitData.put(AppConfig.apiTokenKey, appSession.getApiToken());
                    submitData.put(AppConfig.mobileParam, number);
                    submitData.put(AppConfig.operatorParam, opCode);
                    submitData.put(AppConfig.amountParam, amount);
                    submitData.put(AppConfig.extraField1Key, fieldOne);
                    submitData.put(AppConfig.extraField2Key, fieldTwo);
                    submitData.put(AppConfig.formatParam, AppConfig.jsonKey);
                    // rechargeListener is this activity; onRechargeResult closes the progress
                    // dialog opened above.
                    RechargeRequestManager.getInstance(context).sendRequest(rechargeListener, AppConfig.rechargeUrl, submitData);
                }
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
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
     * selectOperator: switch to the given enabled prepaid operator and update its UI.
     */
    public final void selectOperator(String opCode, String opCircle) {
        try {
            if (AppDataLists.operatorList != null && AppDataLists.operatorList.size() > 0) {
                for (int i = 0; i < AppDataLists.operatorList.size(); i++) {
                    // Unlike the loop in onCreate, this match also requires provider type
                    // "Prepaid", and the first match ends the loop.
                    if (AppDataLists.operatorList.get(i).getProvidercode().equals(opCode)
                            && AppDataLists.operatorList.get(i).getProvidertype().equals("Prepaid")
                            && AppDataLists.operatorList.get(i).getIsenabled().equals("true")) {
                        // Only code, name, icon, circle text and plan data change here; the number
                        // and amount limits, error messages and extra-field layouts keep what
                        // onCreate set for the launch operator.
                        operatorCode = AppDataLists.operatorList.get(i).getProvidercode();
                        operatorName = AppDataLists.operatorList.get(i).getProvidername();
                        operatorIconUrl = AppDataLists.operatorList.get(i).getProvidericon();
                        ImageLoaderOptions.displayImage(operatorIcon, operatorIconUrl, null);
                        operatorNameText.setText(AppDataLists.operatorList.get(i).getProvidername());
                        // change_op passes an empty circle, which blanks this text.
                        operatorCircleText.setText("" + opCircle);
                        // Plan code and name are cleared first so that, if the new operator has no
                        // plan entry, loadPlans sees empty values and hides both plan buttons
                        // instead of keeping the previous operator's.
                        planOperatorCode = "";
                        planOperatorName = "";
                        loadPlans(operatorCode);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * refreshBalance: show the main or DMR wallet balance, depending on the provider type settings.
     */
    public void refreshBalance() {
        try {
            // When provider types are loaded they decide the wallet; the session's separate-DMR
            // flag is used only when that list is null or empty.
            if (AppDataLists.providerTypeList != null && AppDataLists.providerTypeList.size() > 0) {
                for (int i = 0; i < AppDataLists.providerTypeList.size(); i++) {
                    // Every provider type equal to rechargeType sets the text; if none matches,
                    // the text keeps its previous value.
                    if (AppDataLists.providerTypeList.get(i).getProvidertype().equals(rechargeType)) {
                        if (AppDataLists.providerTypeList.get(i).getUsemainwallet().equals("true")) {
                            // Parsing and re-printing normalises the stored balance, e.g. "100" is
                            // shown as 100.0 and "250.5" as 250.5; a non-numeric balance throws
                            // and the old text stays.
                            balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
                        } else {
                            balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getDmrUserBalance()).toString());
                        }
                    }
                }
            } else if (appSession.getSeparateDmrBalance().equals("true")) {
                balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getDmrUserBalance()).toString());
            } else {
                balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request focus on a field and show the keyboard.
     */
    public final void focusField(View view) {
        // The window switches to an always-visible keyboard only when focus was actually granted;
        // callers that want it hidden again reset the mode themselves.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * loadPlans: find the plan operator matching the given code in the stored operators JSON
     * and show or hide the browse-plan and R-offer buttons.
     */
    public final void loadPlans(String opCode) {
        try {
            // planList is rebuilt on every call so entries from an earlier parse never mix with
            // the current one.
            planList = new ArrayList<>();
            // A stored string of zero or one character skips parsing and leaves the list empty.
            if (appSession.getOperatorsJson().length() > 1) {
                JSONArray operatorJsonArray = new JSONArray(appSession.getOperatorsJson());
                for (int i = 0; i < operatorJsonArray.length(); i++) {
                    JSONObject operatorObj = operatorJsonArray.getJSONObject(i);
                    // Each JSON element becomes a PlanSlot whose slotStart is compared with opCode
                    // below, slotName is the plan operator name, slotEnd the plan details and
                    // slotType the R-offer text.
                    PlanSlot slot = new PlanSlot();
                    slot.setSlotName(operatorObj.getString("operator"));
                    slot.setSlotStart(operatorObj.getString("code"));
                    slot.setSlotEnd(operatorObj.getString("simple"));
                    slot.setSlotType(operatorObj.getString("roffer"));
                    planList.add(slot);
                }
            }
            if (planList.size() > 0 && planList != null) {
                // There is no break, so the last element whose code equals opCode supplies name,
                // code, details and R-offer text.
                for (int i = 0; i < planList.size(); i++) {
                    if (planList.get(i).getSlotStart().equals(opCode)) {
                        planOperatorName = planList.get(i).getSlotName();
                        planOperatorCode = planList.get(i).getSlotStart();
                        planDetails = planList.get(i).getSlotEnd();
                        rofferText = planList.get(i).getSlotType();
                    }
                }
                // Both buttons appear only when a plan code and name were found; each then depends
                // on its own text, e.g. details present and R-offer empty shows only browse-plan.
                if (planOperatorCode.length() > 0 && planOperatorName.length() > 0) {
                    if (planDetails.length() > 0) {
                        findViewById(R.id.mdi_browseplan).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    }
                    if (rofferText.length() > 0) {
                        findViewById(R.id.mdi_roffer).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                }
            } else {
                // With an empty list the plan code and name are cleared, but button visibility is
                // left as it was.
                planOperatorCode = "";
                planOperatorName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * validateAmount: amount range check.
     */
    public final boolean validateAmount() {
        try {
            // Limits are compared as doubles, so decimals are accepted, e.g. with min 10 and max
            // 1000, 9.5 fails, 10 passes and 1000.01 fails; either failure shows the error and
            // focuses the amount.
            if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(minAmount))) {
                amountError.setText(amountErrorMessage);
                amountError.setVisibility(View.VISIBLE);
                focusField(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(Integer.toString(maxAmount))) {
                amountError.setText(amountErrorMessage);
                amountError.setVisibility(View.VISIBLE);
                focusField(amountInput);
                return false;
            } else {
                // A valid amount hides any earlier error without moving focus.
                amountError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // An empty or unreadable amount fails with the same error as an out-of-range one.
        amountError.setText(amountErrorMessage);
        amountError.setVisibility(View.VISIBLE);
        focusField(amountInput);
        return false;
    }

    /**
     * validateNumber: recipient number length check.
     */
    public final boolean validateNumber() {
        try {
            // Only the trimmed length is checked, not the characters, e.g. with limits 10 and 10,
            // five digits fail as too short and twelve as too long.
            if (numberInput.getText().toString().trim().length() < minNumberLength) {
                numberError.setText(numberErrorMessage);
                numberError.setVisibility(View.VISIBLE);
                focusField(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() > maxNumberLength) {
                numberError.setText(numberErrorMessage);
                numberError.setVisibility(View.VISIBLE);
                focusField(numberInput);
                return false;
            } else {
                // Focus returns to the number field even on success, so every caller, including
                // the recharge chain and the plan buttons, leaves focus there.
                numberError.setVisibility(View.GONE);
                focusField(numberInput);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * validateOperator: operator code presence check.
     */
    public final boolean validateOperator() {
        try {
            // A null or empty operator code shows an alert and blocks the recharge; an exception
            // also yields false.
            if (operatorCode == null || operatorCode.equals("")) {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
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
        }
        return false;
    }

    /**
     * validateField1: mandatory extra-field presence check.
     */
    public final boolean validateField1() {
        try {
            // A non-mandatory field always passes; a mandatory one fails when its trimmed text is
            // empty, showing the inline error and focusing the field.
            if (field1Mandatory && field1Textbox) {
                if (fieldOneInput.getText().toString().trim().length() < 1) {
                    fieldOneError.setText(field1ErrorMessage);
                    fieldOneError.setVisibility(View.VISIBLE);
                    focusField(fieldOneInput);
                    return false;
                } else {
                    fieldOneError.setVisibility(View.GONE);
                    return true;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VTO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * validateField2: mandatory extra-field presence check.
     */
    public final boolean validateField2() {
        try {
            if (field2Mandatory && field2Textbox) {
                if (fieldTwoInput.getText().toString().trim().length() < 1) {
                    fieldTwoError.setText(field2ErrorMessage);
                    fieldTwoError.setVisibility(View.VISIBLE);
                    focusField(fieldTwoInput);
                    return false;
                } else {
                    fieldTwoError.setVisibility(View.GONE);
                    return true;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * validateDropField1: mandatory extra-field presence check.
     */
    public final boolean validateDropField1() {
        try {
            if (field1Mandatory && field1Dropdown) {
                // The dropdown check reads the name shown in dropFieldOne, not
                // selectedFieldOneValue, and reports failure with an alert built with field1Label
                // rather than an inline error.
                if (dropFieldOne.getText().toString().trim().length() < 1) {
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.oops))
                            .setContentText(field1Label)
                            .show();
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * validateDropField2: mandatory extra-field presence check.
     */
    public final boolean validateDropField2() {
        try {
            if (field2Mandatory && field2Dropdown) {
                // Same as validateDropField1, using the field 2 mandatory flag, shown name and
                // label.
                if (dropFieldTwo.getText().toString().trim().length() < 1) {
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.oops))
                            .setContentText(field2Label)
                            .show();
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * TextWatcher inner class for all input fields.
     */
    public class FieldWatcher implements TextWatcher {
        /**
         * Handles changes for every input; the view passed in decides which branch of
         * onTextChanged runs.
         */
        public View view;

        public FieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Reads the bound EditText fields directly rather than the charSequence argument, so
            // each branch sees the field's full current text.
            switch (view.getId()) {
                case R.id.input_amount:
                    // A non-empty amount is validated on every keystroke and copied into the
                    // button label, e.g. typing 250 makes it read the recharge text, two spaces,
                    // the rupee symbol and 250.
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone "0" is wiped; setText re-enters this watcher with empty text,
                        // which hides the error that validateAmount just showed when the minimum
                        // is 1 or more.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else {
                            rechargeButton.setText(PrepaidActivity.this.getString(R.string.recharges) + "  "
                                    + AppConfig.rupeeSymbol + amountInput.getText().toString().trim());
                        }
                    } else {
                        // Clearing the amount hides its error, but the button keeps the last
                        // amount label it was given.
                        amountError.setVisibility(View.GONE);
                    }
                    break;
                case R.id.input_field1:
                    try {
                        if (!fieldOneInput.getText().toString().trim().isEmpty()) {
                            // A mandatory field 1 is checked as soon as text appears; clearing it
                            // hides the error until the recharge button checks again.
                            validateField1();
                        } else {
                            fieldOneError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_field2:
                    try {
                        if (!fieldTwoInput.getText().toString().trim().isEmpty()) {
                            // Field 2 is checked through validateField2 whenever it has text;
                            // clearing it hides the inline error.
                            validateField2();
                        } else {
                            fieldTwoError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_prepaidnumber:
                    try {
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            // The number is validated on each change, and any change that leaves
                            // exactly ten characters sends another operator lookup, e.g. replacing
                            // one digit of a ten-digit number sends a new request.
                            validateNumber();
                            String phNumber = numberInput.getText().toString()
                                    .toLowerCase(Locale.getDefault());
                            if (phNumber.length() == 10) {
                                fetchBillData(phNumber);
                            }
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * onResult: fill in the amount chosen from the plan screen.
     */
    @Override
    public void onResult(String result, String amount, String operatorCircle) {
        try {
            // Only a non-empty result is used; it becomes the amount, the cursor goes to its end
            // and the amount watcher runs again on the new text.
            if (result != null && result.length() > 0) {
                amountInput.setText(result);
                amountInput.setSelection(amountInput.length());
                focusField(amountInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * onActivityResult: contact picker result for mobile autofill.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            super.onActivityResult(requestCode, resultCode, intent);
            // The literal "null" marks that no number was read; it stays so when the request code
            // or result differ or the cursor has no row.
            String number = "null";
            // Request code 1 is the one the contact button passes to startActivityForResult.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                Uri contactData = intent.getData();
                Cursor cursor = context.getContentResolver().query(contactData, null, null, null, null);
                // Only the first row of the picked contact is read, from its phone number column.
                if (cursor.moveToFirst()) {
                    number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                } else {
                    number = "null";
                }
                // The cursor is closed before the number is cleaned, so only the copied string is
                // used afterwards.
                cursor.close();
                if (!number.equals("null")) {
                    // Spaces and dashes are stripped before the length and prefix checks.
                    number = number.replace(" ", "");
                    number = number.replace("-", "");
                    // Eight characters or fewer are rejected with a toast that shows them; longer
                    // numbers lose one known prefix, e.g. "+91 12345-67890" becomes
                    // "+911234567890", matches "+91" and is set as "1234567890".
                    if (number.length() > 8) {
                        String num1 = number.substring(0, 1);
                        String num2 = number.substring(0, 3);
                        String num3 = number.substring(0, 4);
                        // "+910" is tested before "+91" so a country code followed by a zero loses
                        // both, e.g. "+9101234567890" becomes "1234567890"; a leading "0" alone is
                        // dropped first, e.g. "01234567890" also becomes "1234567890".
                        if (num1.equals("0")) {
                            number = number.substring(1);
                            numberInput.setText(number);
                        } else if (num3.equals("+910")) {
                            number = number.substring(4);
                            numberInput.setText(number);
                        } else if (num2.equals("+91")) {
                            number = number.substring(3);
                            numberInput.setText(number);
                        } else {
                            // With no known prefix the cleaned number is used as it is.
                            numberInput.setText(number);
                        }
                    } else {
                        Toast toast = Toast.makeText(context, getString(R.string.err_msg_number_contact) + number, Toast.LENGTH_LONG);
                        toast.show();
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
     * onClick: handle option search, operator reset, contact picker, plan browsing and recharge taps.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.search:
                    try {
                        // The picker opens whenever the global option list has entries; it is not
                        // filtered by operator here, so it can open with no options for this
                        // operator.
                        if (AppDataLists.fieldOneList != null && AppDataLists.fieldOneList.size() > 0) {
                            showField1Dialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_two:
                    try {
                        if (AppDataLists.fieldTwoList != null && AppDataLists.fieldTwoList.size() > 0) {
                            showField2Dialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.change_op:
                    try {
                        // Restores the launch operator with an empty circle and hides the controls
                        // onResponse revealed.
                        selectOperator(pendingOperatorCode, "");
                        findViewById(R.id.change_op).setVisibility(View.GONE);
                        findViewById(R.id.input_op_circle).setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.mdi_clipboard_account:
                    try {
                        // Request code 1 matches the check in onActivityResult; both inputs are
                        // cleared at once, before any contact is chosen, and stay empty if the
                        // picker is cancelled.
                        startActivityForResult(new Intent(Intent.ACTION_PICK,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1, null);
                        numberInput.setText("");
                        amountInput.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.mdi_browseplan:
                    try {
                        // PlanActivity opens only for a number within the length limits, and
                        // receives the plan code and name found by loadPlans rather than
                        // operatorCode.
                        if (validateNumber()) {
                            Intent intent = new Intent(context, PlanActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, AppConfig.mobileType);
                            // simpleType here versus rOfferType on the R-offer button is the only
                            // difference between the two launches.
                            intent.putExtra(AppConfig.simpleROfferType, AppConfig.simpleType);
                            intent.putExtra(AppConfig.operatorCodeKey, planOperatorCode);
                            intent.putExtra(AppConfig.operatorNameKey, planOperatorName);
                            intent.putExtra(AppConfig.inputNumberKey, numberInput.getText().toString().trim());
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // The keyboard is hidden whether or not the number passed validation.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.mdi_roffer:
                    try {
                        // Same launch as browse-plan, with rOfferType as the offer type.
                        if (validateNumber()) {
                            Intent intent = new Intent(context, PlanActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, AppConfig.mobileType);
                            intent.putExtra(AppConfig.simpleROfferType, AppConfig.rOfferType);
                            intent.putExtra(AppConfig.operatorCodeKey, planOperatorCode);
                            intent.putExtra(AppConfig.operatorNameKey, planOperatorName);
                            intent.putExtra(AppConfig.inputNumberKey, numberInput.getText().toString().trim());
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.recharge:
                    try {
                        // Validate all inputs, then ask for confirmation before submitting.
                        if (validateOperator() && validateNumber()
                                && validateDropField1() && validateField1()
                                && validateDropField2() && validateField2()
                                && validateAmount()) {
                            // The confirmation is built from the icon's current drawable, the
                            // rupee amount, operatorName and the trimmed number.
                            Drawable drawable = operatorIcon.getDrawable();
                            new fancydialog.dialog.FancyDialogBuilder(this)
                                    .setIcon(drawable)
                                    .setTitle(AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                                    .setSubtitle(operatorName)
                                    .setMessage(numberInput.getText().toString().trim())
                                    .setNegativeColor(R.color.red)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeListener(new fancydialog.dialog.CancelClickListener() {
                                        @Override
                                        public void onClick(View view, Dialog dialog) {
                                            // This handler dismisses the dialog and empties both
                                            // inputs without submitting.
                                            dialog.dismiss();
                                            numberInput.setText("");
                                            amountInput.setText("");
                                        }
                                    })
                                    .setPositiveText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(R.color.green)
                                    .setPositiveListener(new fancydialog.dialog.ConfirmClickListener() {
                                        @Override
                                        public void onClick(View view, Dialog dialog) {
                                            // The inputs are read again when continue is tapped,
                                            // so what is submitted is the text at that moment.
                                            dialog.dismiss();
                                            // Each extra field contributes its picked value when
                                            // it is a dropdown, its trimmed text when it is a
                                            // textbox, or "" when hidden, e.g. field 1 as a
                                            // dropdown and field 2 as a textbox sends
                                            // selectedFieldOneValue and the field 2 text.
                                            if (field1Shown && field2Shown) {
                                                if (field1Dropdown && field2Dropdown) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, selectedFieldOneValue, selectedFieldTwoValue);
                                                } else if (field1Dropdown && field2Textbox) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, selectedFieldOneValue, fieldTwoInput.getText().toString().trim());
                                                } else if (field1Textbox && field2Dropdown) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), selectedFieldTwoValue);
                                                } else if (field1Textbox && field2Textbox) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), fieldTwoInput.getText().toString().trim());
                                                }
                                            } else if (field1Shown) {
                                                if (field1Textbox) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), "");
                                                } else if (field1Dropdown) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, selectedFieldOneValue, "");
                                                } else {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                                }
                                            } else if (field2Shown) {
                                                if (field2Textbox) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", fieldTwoInput.getText().toString().trim());
                                                } else if (field2Dropdown) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", selectedFieldTwoValue);
                                                } else {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                                }
                                            } else {
                                                submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                            }
                                        }
                                    }).build().show();
                        }
                        // The keyboard is hidden whether or not the validation chain passed.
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

    /**
     * showField1Dialog: searchable picker for the field 1 dropdown options.
     */
    public void showField1Dialog(Context context) {
        try {
            View dialogView = View.inflate(context, R.layout.abc_unit, null);
            // Options are reloaded so the picker follows the current operatorCode, which may
            // differ from the launch code after selectOperator.
            loadField1Options();
            selectedOptionText = (TextView) dialogView.findViewById(R.id.ifsc_select);
            optionList = (ListView) dialogView.findViewById(R.id.banklist);
            optionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, field1Options);
            optionSearch = (EditText) dialogView.findViewById(R.id.search_field);
            optionSearch.setHint(field1Label);
            optionSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke rebuilds the full option list from AppDataLists before
                    // filtering, so deleting characters widens the result again.
                    if (s.length() == 0) {
                        loadField1Options();
                        optionList.setAdapter(new ArrayAdapter<String>(PrepaidActivity.this.context, android.R.layout.simple_list_item_1, field1Options));
                    } else {
                        loadField1Options();
                        ArrayList<String> tempList = new ArrayList<String>(field1Options.size());
                        for (int i = 0; i < field1Options.size(); i++) {
                            String search = field1Options.get(i);
                            // Case-insensitive substring match in the default locale, e.g. options
                            // "North" and "South" with the query "OR" leave only "North".
                            if (search.toLowerCase().contains(s.toString().toLowerCase())) {
                                tempList.add(search);
                            }
                        }
                        field1Options.clear();
                        // field1Options now holds the filtered list, which the item click listener
                        // indexes with pos, so positions match what is on screen.
                        field1Options = tempList;
                        optionList.setAdapter(new ArrayAdapter<String>(PrepaidActivity.this.context, android.R.layout.simple_list_item_1, field1Options));
                    }
                    optionAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            optionList.setAdapter(optionAdapter);
            optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // The clicked name is matched against this operator's fieldOneList entries,
                    // and the first entry with that name supplies the stored value.
                    if (AppDataLists.fieldOneList != null && AppDataLists.fieldOneList.size() > 0) {
                        for (int i = 0; i < AppDataLists.fieldOneList.size(); i++) {
                            if (AppDataLists.fieldOneList.get(i).getId().equals(operatorCode)
                                    && AppDataLists.fieldOneList.get(i).getName().equals(field1Options.get(pos))) {
                                // The name goes into the visible dropdown field, while the value
                                // is kept for submission and written into the picker's selection
                                // text.
                                dropFieldOne.setText(AppDataLists.fieldOneList.get(i).getName());
                                selectedFieldOneValue = AppDataLists.fieldOneList.get(i).getValue();
                                selectedOptionText.setText(AppDataLists.fieldOneList.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            // Both button handlers are empty; the choice has already been stored by the item click
            // listener.
            optionDialogBuilder = new AlertDialog.Builder(context)
                    .setView(dialogView)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
            optionDialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * showField2Dialog: searchable picker for the field 2 dropdown options.
     */
    public void showField2Dialog(Context context) {
        try {
            View dialogView = View.inflate(context, R.layout.abc_unit, null);
            // Same flow as showField1Dialog, built on the field 2 options, label and selection
            // fields.
            loadField2Options();
            selectedOptionText = (TextView) dialogView.findViewById(R.id.ifsc_select);
            optionList = (ListView) dialogView.findViewById(R.id.banklist);
            optionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, field2Options);
            optionSearch = (EditText) dialogView.findViewById(R.id.search_field);
            optionSearch.setHint(field2Label);
            optionSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0) {
                        loadField2Options();
                        optionList.setAdapter(new ArrayAdapter<String>(PrepaidActivity.this.context, android.R.layout.simple_list_item_1, field2Options));
                    } else {
                        loadField2Options();
                        ArrayList<String> tempList = new ArrayList<String>(field2Options.size());
                        for (int i = 0; i < field2Options.size(); i++) {
                            String search = field2Options.get(i);
                            if (search.toLowerCase().contains(s.toString().toLowerCase())) {
                                tempList.add(search);
                            }
                        }
                        field2Options.clear();
                        field2Options = tempList;
                        optionList.setAdapter(new ArrayAdapter<String>(PrepaidActivity.this.context, android.R.layout.simple_list_item_1, field2Options));
                    }
                    optionAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            optionList.setAdapter(optionAdapter);
            optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    if (AppDataLists.fieldTwoList != null && AppDataLists.fieldTwoList.size() > 0) {
                        for (int i = 0; i < AppDataLists.fieldTwoList.size(); i++) {
                            // As for field 1, the first of this operator's fieldTwoList entries
                            // with the clicked name supplies selectedFieldTwoValue.
                            if (AppDataLists.fieldTwoList.get(i).getId().equals(operatorCode)
                                    && AppDataLists.fieldTwoList.get(i).getName().equals(field2Options.get(pos))) {
                                dropFieldTwo.setText(AppDataLists.fieldTwoList.get(i).getName());
                                selectedFieldTwoValue = AppDataLists.fieldTwoList.get(i).getValue();
                                selectedOptionText.setText(AppDataLists.fieldTwoList.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            optionDialogBuilder = new AlertDialog.Builder(context)
                    .setView(dialogView)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
            optionDialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * refreshSession: refresh the displayed balance.
     */
    @Override
    public void refreshSession(AppSession session, String token, String userId, Map<String, String> params) {
        try {
            // Redraws the balance text from the values currently stored in the session.
            refreshBalance();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * onRechargeResult: show the recharge status, update the balance and close the screen.
     */
    @Override
    public void onRechargeResult(String resultType, String title, RechargeBean response) {
        try {
            // The progress dialog is closed first, whatever the result type.
            dismissProgress();
            // Only a "RECHARGE" result with a response shows a status dialog; "ERROR" shows an
            // alert built with the title passed in, and anything else a generic server message.
            if (resultType.equals("RECHARGE") && response != null) {
                if (response.getStatus().equals("SUCCESS")) {
                    // SUCCESS, PENDING and FAILED all store the returned balance before their
                    // dialog; any other status shows its remark without touching the balance.
                    appSession.setUserBalance(response.getBalance());
                    alertDialog = new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE);
                    alertDialog.setTitleText(response.getStatus())
                            .setContentText(response.getRemark())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                    // The click listener calls f on the dialog and then finishes
                                    // the screen.
                                    sweetAlertDialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();
                } else if (response.getStatus().equals("PENDING")) {
                    appSession.setUserBalance(response.getBalance());
                    alertDialog = new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE);
                    alertDialog.setTitleText(response.getStatus())
                            .setContentText(response.getRemark())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();
                } else if (response.getStatus().equals("FAILED")) {
                    appSession.setUserBalance(response.getBalance());
                    alertDialog = new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText(response.getStatus())
                            .setContentText(response.getRemark())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();
                } else {
                    // Unlisted statuses get a dialog built with the same status and remark, and
                    // the same closing listener.
                    alertDialog = new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText(response.getStatus())
                            .setContentText(response.getRemark())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();
                }
                // Whether or not anyone taps, after 10000 ms the same two calls as the click
                // listener run on the dialog stored in alertDialog; the 1000 ms ticks do nothing.
                new CountDownTimer(10000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        alertDialog.dismissWithAnimation();
                        finish();
                    }
                }.start();
                // Inputs are cleared and the balance text redrawn right away, after the
                // setUserBalance calls above, so a new main-wallet balance shows behind the
                // dialog.
                numberInput.setText("");
                amountInput.setText("");
                refreshBalance();
            } else if (resultType.equals("ERROR")) {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(title)
                        .show();
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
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

    /**
     * onResponse: handle the operator lookup result and switch to the detected operator.
     */
    @Override
    public void onResponse2(String resultType, String data) {
        try {
            // The lookup's progress dialog is closed before the result is examined.
            dismissProgress();
            // Only an "OPCODE" result is handled; any other type shows the generic server alert.
            if (resultType.equals("OPCODE")) {
                try {
                    // The text "null", an empty response and an empty JSON array are skipped
                    // without any message.
                    if (!data.equals("null") && !data.equals("") && !data.equals("[]")) {
                        JSONObject jsonObject = new JSONObject(data);
                        String opCircle, opCode;
                        jsonObject.getString("code");
                        jsonObject.getString("provider");
                        opCircle = jsonObject.getString("state");
                        opCode = jsonObject.getString("opid");
                        // With a non-empty operator id, the change and circle controls are
                        // revealed before selectOperator runs, and stay visible even if no enabled
                        // prepaid operator matches that id.
                        if (opCode.length() > 0) {
                            findViewById(R.id.change_op).setVisibility(View.VISIBLE);
                            findViewById(R.id.input_op_circle).setVisibility(View.VISIBLE);
                            selectOperator(opCode, opCircle);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only printed; the operator and screen stay as they were.
                    e.printStackTrace();
                }
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
