/*
 * Drives a DTH recharge screen: onCreate reads the chosen operator from the intent extras and
 * looks it up in AppDataLists.operatorList to set the number length rule, the amount range, input
 * types and up to two extra fields, each either a text box or a searchable dropdown. It also shows
 * the plan and customer-info buttons only when the DTH operator data cached in AppSession has a
 * matching entry. A recharge tap runs a fixed chain of validators and shows a confirmation;
 * continuing calls startRecharge, which opens TransactionPinActivity or sends the request
 * directly. Replies come back through the listener methods this activity implements, and most
 * handlers catch every exception and log it to Crashlytics.
 */
package com.peltelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.peltelio.plan.model.PlanRecord;
import com.peltelio.plan.planlistener.PlanResultListener;
import com.peltelio.plan.requestplan.PlanDetailRequest;
import com.peltelio.plan.requestplan.PlanStatusRequest;
import com.peltelio.requestmanager.RechargeRequestManager;
import com.peltelio.secure.SessionRefreshListener;
import com.peltelio.secure.TransactionPinActivity;
import com.peltelio.utils.AppDataLists;
import com.peltelio.utils.ImageLoaderOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Registers itself as every listener it implements, so request helpers and other screens can call
 * back into it. Most fields below are filled once in onCreate and then read by the click handler,
 * the validators and the text watchers.
 */
public class DthActivity extends AppCompatActivity implements View.OnClickListener, TransactionResultListener, ResponseListener, PlanResultListener, SessionRefreshListener {
    public static final String TAG = DthActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    /**
     * The two drop inputs show the name of the picked option; the value actually sent for a
     * dropdown field is field1Value or field2Value, not this text.
     */
    public EditText amountInput, numberInput, field1Input, field2Input,field1DropInput,field2DropInput;
    /**
     * planStatusText through nextRechargeText are the lines of the customer-info card that
     * onResponse fills.
     */
    public TextView numberError, amountError, field1Error, field2Error,
            marqueeText, balanceText, operatorText,customerNameText,planStatusText,planNameText,planBalanceText,planMonthlyText,nextRechargeText;
    public Button rechargeButton;
    public Toolbar toolbar;
    public ImageView iconView;
    public Context context;
    public EditText searchField;
    public LinearLayout field1Layout,field1DropLayout,field2Layout,field2DropLayout;
    public ProgressDialog progressDialog;
    public TransactionResultListener rechargeListener;
    public ResponseListener planListener;
    public PlanResultListener planResponseListener;
    public SessionRefreshListener balanceListener = null;
    /**
     * field1Value and field2Value stay null until an option is tapped in a search dialog. The
     * labels become the dropdown hints, the search hints and the message shown when a mandatory
     * dropdown is empty.
     */
    public String field1Value, field2Value, field1Label = "", field2Label = "";
    /**
     * These defaults hold when no enabled operator entry matches operatorCode. onCreate replaces
     * each error text with "invalid " plus the matching label, for example "invalid Customer ID".
     */
    public String rechargeType = "Recharge", operatorName = "", operatorCode = "", operatorIcon = "", presetNumber = "", presetAmount = "", numberErrorText = "invalid ", field1ErrorText = "invalid ", field2ErrorText = "invalid ", amountErrorText = "invalid ",
            serviceName = "DTH", planCode = "", planName = "", customerInfo = "", dthHeavyParam = "";
    /**
     * These bounds stay in force until an operator entry overrides them. The number bounds apply
     * to the trimmed length and are inclusive at both ends; the amount bounds are numeric, and the
     * upper one is exclusive.
     */
    public int numberMinLength = 1, numberMaxLength = 16, amountMin = 1, amountMax = 100000;
    /**
     * For each extra field at most one of Dropdown and Textbox is set, and Shown is true exactly
     * when one of them is. The confirm callback in onClick picks the startRecharge arguments from
     * these flags.
     */
    public boolean fetchBillEnabled = false, field1Shown = false, field1Dropdown = false, field1Textbox = false, field2Shown = false, field2Dropdown = false, field2Textbox = false, field1Mandatory = false, field2Mandatory = false;
    public AppSession appSession;
    public AppConfig2 prefs;
    /**
     * Rebuilt from scratch by both loadPlanInfo and loadCustomerInfo, so it always reflects the
     * latest parse of the session data.
     */
    public List<PlanRecord> plans;
    public AlertDialog.Builder searchDialogBuilder;
    /**
     * Reassigned each time a search dialog opens, so these always refer to the most recently built
     * dialog.
     */
    public ListView bankList;
    public ArrayAdapter<String> optionAdapter;
    /**
     * Rebuilt by loadFieldOneOptions and loadFieldTwoOptions, and replaced with a filtered copy
     * while the user types in a search dialog.
     */
    public ArrayList<String> field1Options, field2Options;
    public TextView ifscSelectText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard starts hidden; focusView switches the mode to always visible once a field
        // actually takes focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);
        context = DthActivity.this;
        rechargeListener = DthActivity.this;
        planListener = DthActivity.this;
        planResponseListener = DthActivity.this;
        // Static hooks in AppConfig now point at this activity, so they are overwritten by
        // whichever screen sets them last.
        AppConfig.planErrorListener = DthActivity.this;
        balanceListener = this;
        AppConfig.secureHelper = DthActivity.this;

        appSession = new AppSession(context);
        prefs = new AppConfig2(context);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until a result callback calls dismissProgress.
        progressDialog.setCancelable(false);

        try {
            // Extras are read with plain casts; a key that is absent leaves the field null instead
            // of the "" default.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                rechargeType = (String) bundle.get(AppConfig.planTypeKey);
                operatorCode = (String) bundle.get(AppConfig.operatorCodeKey);
                operatorIcon = (String) bundle.get(AppConfig.operatorIconKey);
                operatorName = (String) bundle.get(AppConfig.operatorNameKey);
                presetNumber = (String) bundle.get(AppConfig.numberKey);
                presetAmount = (String) bundle.get(AppConfig.amountKey);
                // Both lookups run here, after setContentView, because they change the visibility
                // of the plan and customer-info buttons by view id.
                loadPlanInfo(operatorCode);
                loadCustomerInfo(operatorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_DTH_HOME));
        setSupportActionBar(toolbar);
        // Enabling Back navigation on Action Bar icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Marquee
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice text is read from the session as HTML. Selecting the view lets a single-line
        // marquee scroll.
        marqueeText.setText(Html.fromHtml(appSession.buildNoticeHtml()));
        marqueeText.setSelected(true);

        // Balance
        balanceText = (TextView) findViewById(R.id.balance);
        // The balance is printed through Double.toString, so a balance of 100 shows as ₹100.0 and
        // 250.5 shows as ₹250.5.
        balanceText.setText(AppConfig.rupeeSymbol + (Double.valueOf(appSession.getUserBalance())).toString());

        // Operator
        iconView = (ImageView) findViewById(R.id.icon);
        ImageLoaderOptions.displayImage(iconView, operatorIcon, null);
        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);

        // Number
        numberInput = (EditText) findViewById(R.id.input_number);
        // A preset number is placed with the cursor at its end, so further typing appends to it.
        if (!Objects.equals(presetNumber, "")) {
            numberInput.setText(presetNumber);
            numberInput.setSelection(presetNumber.length());
        }
        focusView(numberInput);
        numberError = (TextView) findViewById(R.id.errorNumber);

        // Amount
        amountInput = (EditText) findViewById(R.id.input_amount);
        // When an amount is preset it takes focus briefly. The second focusView call on the number
        // further down returns focus to the number before onCreate ends.
        if (!Objects.equals(presetAmount, "")) {
            amountInput.setText(presetAmount);
            amountInput.setSelection(presetAmount.length());
            focusView(amountInput);
        }
        amountError = (TextView) findViewById(R.id.errorinputAmount);

        // Button
        rechargeButton = (Button) findViewById(R.id.recharge);
        // One onClick handles the recharge, customer-info, plan and heavy-refresh buttons, along
        // with the two search buttons wired below, by switching on the view id.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_customerinfo).setOnClickListener(this);
        findViewById(R.id.mdi_dthplan).setOnClickListener(this);
        findViewById(R.id.mdi_dthheavy).setOnClickListener(this);

        // Each watcher revalidates its own field on every keystroke; see FieldTextWatcher.
        numberInput.addTextChangedListener(new FieldTextWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));

        customerNameText = (TextView) findViewById(R.id.CustomerName);
        planStatusText = (TextView) findViewById(R.id.planstatus);
        planNameText = (TextView) findViewById(R.id.planname);
        planBalanceText = (TextView) findViewById(R.id.planbal);
        planMonthlyText = (TextView) findViewById(R.id.planmonthlyrecharge);
        nextRechargeText = (TextView) findViewById(R.id.nextrechargedate);

        // Called again so the number input, not a preset amount, holds focus when the screen
        // opens.
        focusView(numberInput);
        try {
            // Field 1
            field1DropLayout = (LinearLayout) findViewById(R.id.show_drop_field_one);
            field1DropInput = (EditText) findViewById(R.id.drop_field_one);
            findViewById(R.id.search).setOnClickListener(this);
            field1Layout = (LinearLayout) findViewById(R.id.field1);
            field1Input = (EditText) findViewById(R.id.input_field1);
            field1Error = (TextView) findViewById(R.id.errorinputfield1);

            // Field 2
            field2DropLayout = (LinearLayout) findViewById(R.id.show_drop_field_two);
            field2DropInput = (EditText) findViewById(R.id.drop_field_two);
            findViewById(R.id.search_two).setOnClickListener(this);
            field2Layout = (LinearLayout) findViewById(R.id.field2);
            field2Input = (EditText) findViewById(R.id.input_field2);
            field2Error = (TextView) findViewById(R.id.errorinputfield2);

            // Every enabled entry whose provider code equals operatorCode applies its settings, so
            // with duplicate entries the last one wins. With no match, the defaults above stay and
            // all four field flags remain false.
            if (AppDataLists.operatorList != null && AppDataLists.operatorList.size() > 0) {
                for (int i = 0; i < AppDataLists.operatorList.size(); i++) {
                    // The enabled flag is compared as the string "true". Any other value, such as
                    // "TRUE", skips the entry.
                    if (AppDataLists.operatorList.get(i).getProvidercode().equals(operatorCode) && AppDataLists.operatorList.get(i).getIsenabled().equals("true")) {
                        numberInput.setHint(AppDataLists.operatorList.get(i).getMnlabel());
                        numberMinLength = AppDataLists.operatorList.get(i).getMnlengthmin();
                        numberMaxLength = AppDataLists.operatorList.get(i).getMnlengthmax();
                        // Only the two listed datatypes change the number's input type; any other
                        // value keeps whatever type the layout gave it.
                        if (AppDataLists.operatorList.get(i).getMndatatype().equals("ALPHANUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (AppDataLists.operatorList.get(i).getMndatatype().equals("NUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        amountInput.setHint(AppDataLists.operatorList.get(i).getAmtlabel());
                        amountMin = AppDataLists.operatorList.get(i).getMinamt();
                        amountMax = AppDataLists.operatorList.get(i).getMaxamt();
                        // A field is shown only when its show flag is the string "true" and its
                        // type is exactly "textbox" or "dropdown". Any other combination hides
                        // both the text box layout and the dropdown layout.
                        if (AppDataLists.operatorList.get(i).getShowfield1().equals("true") && AppDataLists.operatorList.get(i).getField1type().equals("textbox")) {
                            field1Shown = true;
                            field1Textbox = true;
                            field1Layout.setVisibility(View.VISIBLE);
                            field1Input.setHint(AppDataLists.operatorList.get(i).getField1label());
                            if (AppDataLists.operatorList.get(i).getField1datatype().equals("ALPHANUMERIC")) {
                                field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppDataLists.operatorList.get(i).getField1datatype().equals("NUMERIC")) {
                                field1Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field1Mandatory = AppDataLists.operatorList.get(i).isField1ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield1().equals("true") && AppDataLists.operatorList.get(i).getField1type().equals("dropdown")) {
                            field1Shown = true;
                            field1Dropdown = true;
                            field1DropLayout.setVisibility(View.VISIBLE);
                            field1Label = AppDataLists.operatorList.get(i).getField1label();
                            field1DropInput.setHint(field1Label);
                            // Builds field1Options for the current operatorCode, so the dropdown's
                            // choices exist before the search dialog first opens.
                            loadFieldOneOptions();
                            field1Mandatory = AppDataLists.operatorList.get(i).isField1ismandatory();
                        } else {
                            field1Shown = false;
                            field1Textbox = false;
                            field1Layout.setVisibility(View.GONE);
                            field1Dropdown = false;
                            field1DropLayout.setVisibility(View.GONE);
                        }
                        // Field two repeats the same rules as field one with its own flags,
                        // layouts and labels.
                        if (AppDataLists.operatorList.get(i).getShowfield2().equals("true") && AppDataLists.operatorList.get(i).getField2type().equals("textbox")) {
                            field2Shown = true;
                            field2Textbox = true;
                            field2Layout.setVisibility(View.VISIBLE);
                            field2Input.setHint(AppDataLists.operatorList.get(i).getField2label());
                            if (AppDataLists.operatorList.get(i).getField2datatype().equals("ALPHANUMERIC")) {
                                field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppDataLists.operatorList.get(i).getField2datatype().equals("NUMERIC")) {
                                field2Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field2Mandatory = AppDataLists.operatorList.get(i).isField2ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield2().equals("true") && AppDataLists.operatorList.get(i).getField2type().equals("dropdown")) {
                            field2Shown = true;
                            field2Dropdown = true;
                            field2DropLayout.setVisibility(View.VISIBLE);
                            field2Label = AppDataLists.operatorList.get(i).getField2label();
                            field2DropInput.setHint(field2Label);
                            loadFieldTwoOptions();
                            field2Mandatory = AppDataLists.operatorList.get(i).isField2ismandatory();
                        } else {
                            field2Shown = false;
                            field2Dropdown = false;
                            field2DropLayout.setVisibility(View.GONE);
                            field2Textbox = false;
                            field2Layout.setVisibility(View.GONE);
                        }
                        fetchBillEnabled = AppDataLists.operatorList.get(i).isEnablefetchbill();
                        // Error texts are fixed here by joining "invalid " and the entry's label;
                        // a label of "Smart Card" gives "invalid Smart Card".
                        numberErrorText = "invalid " + AppDataLists.operatorList.get(i).getMnlabel();
                        field1ErrorText = "invalid " + AppDataLists.operatorList.get(i).getField1label();
                        field2ErrorText = "invalid " + AppDataLists.operatorList.get(i).getField2label();
                        amountErrorText = "invalid " + AppDataLists.operatorList.get(i).getAmtlabel();
                        // These watchers are attached only inside a matched entry, so the extra
                        // text boxes validate while typing only when an operator entry matched.
                        field1Input.addTextChangedListener(new FieldTextWatcher(field1Input));
                        field2Input.addTextChangedListener(new FieldTextWatcher(field2Input));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onDestroy() {
        if (AppConfig.planErrorListener == this) {
            AppConfig.planErrorListener = null;
        }
        if (AppConfig.secureHelper == this) {
            AppConfig.secureHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void refreshSession(AppSession appSession, String flag, String msg, Map<String, String> map) {
        try {
            balanceText.setText(AppConfig.rupeeSymbol + (Double.valueOf(appSession.getUserBalance())).toString());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onRechargeResult(String resultType, String message, RechargeBean rechargeBean) {
        try {
            // Dismissed first, so the progress dialog closes whatever the outcome or any exception
            // below.
            dismissProgress();
            // Only a RECHARGE result with a bean counts as a recharge reply; a null bean falls
            // through to the generic server message in the last branch.
            if (resultType.equals("RECHARGE") && rechargeBean != null) {
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    // SUCCESS, PENDING and FAILED all store the balance returned in the bean and
                    // redraw it. Any other status leaves the stored balance untouched and only
                    // reports the status and remark.
                    appSession.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + (Double.valueOf(appSession.getUserBalance())).toString());
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    appSession.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + (Double.valueOf(appSession.getUserBalance())).toString());
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.pending))
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    appSession.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + (Double.valueOf(appSession.getUserBalance())).toString());
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else {
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                }
                // The form is cleared after every recharge reply that carries a bean, whatever its
                // status. ERROR and the other result types keep the entries so the user can retry.
                numberInput.setText("");
                amountInput.setText("");
            } else if (resultType.equals("ERROR")) {
                // ERROR shows the message from the caller; any other type shows the fixed server
                // string instead.
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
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

    @Override
    public void onResponse2(String res_type, String message) {
        try {
            dismissProgress();
            if (res_type.equals("SUCCESS")) {
                findViewById(R.id.card_view).setVisibility(View.VISIBLE);
                // The status starts at "0", so a reply with no status key is handled like a failed
                // lookup and hides the card.
                String status = "0";
                org.json.JSONObject jsonob1 = new org.json.JSONObject(message);
                // tel and operator are read but not used
                if (jsonob1.has("tel")) {
                    jsonob1.getString("tel");
                }
                if (jsonob1.has("operator")) {
                    jsonob1.getString("operator");
                }
                if (jsonob1.has("status")) {
                    status = jsonob1.getString("status");
                }
                // Only status "1" fills the card. Each record overwrites the same six lines, so
                // with two records the second one is what remains on screen.
                if (status.equals("1")) {
                    if (jsonob1.has("records")) {
                        org.json.JSONArray jj = new org.json.JSONArray(jsonob1.getString("records"));
                        for (int i = 0; i < jj.length(); i++) {
                            org.json.JSONObject obj_explorer = jj.getJSONObject(i);
                            // A missing key gives an empty value, except NextRechargeDate, which
                            // shows "N/A".
                            String monthlyRecharge = obj_explorer.has("MonthlyRecharge") ? obj_explorer.getString("MonthlyRecharge") : "";
                            String balance = obj_explorer.has("Balance") ? obj_explorer.getString("Balance") : "";
                            String customerName = obj_explorer.has("customerName") ? obj_explorer.getString("customerName") : "";
                            String recordeStatus = obj_explorer.has("status") ? obj_explorer.getString("status") : "";
                            String nextrechargedate = obj_explorer.has("NextRechargeDate") ? obj_explorer.getString("NextRechargeDate") : "N/A";
                            String planname = obj_explorer.has("planname") ? obj_explorer.getString("planname") : "";

                            customerNameText.setText("Name : " + customerName);
                            planBalanceText.setText("=> Balance (₹) : " + balance);
                            nextRechargeText.setText("=> NextRechargeDate : " + nextrechargedate);
                            planNameText.setText("=> Plan Name : " + planname);
                            planStatusText.setText("=> Status : " + recordeStatus);
                            planMonthlyText.setText("=> MonthlyRecharge (₹) : " + monthlyRecharge);
                        }
                    }
                } else {
                    try {
                        // The nested catch hides the card again if the first attempt throws, so a
                        // non-"1" status still ends with the card hidden.
                        findViewById(R.id.card_view).setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        findViewById(R.id.card_view).setVisibility(View.GONE);
                    }
                }
            } else if (res_type.equals("DTHH")) {
                String ds = "", status = "0";
                org.json.JSONObject jsonob1 = new org.json.JSONObject(message);
                // tel and operator are read but not used
                if (jsonob1.has("tel")) {
                    jsonob1.getString("tel");
                }
                if (jsonob1.has("operator")) {
                    jsonob1.getString("operator");
                }
                if (jsonob1.has("status")) {
                    status = jsonob1.getString("status");
                }
                if (status.equals("1")) {
                    if (jsonob1.has("records")) {
                        // The records value is handled both when it is an instance of org.json.JSONArray
                        // and when it is not. Either way ds ends as a desc value, or "" when none
                        // is present.
                        if (jsonob1.get("records") instanceof org.json.JSONArray) {
                            org.json.JSONArray jj = new org.json.JSONArray(jsonob1.getString("records"));
                            for (int i = 0; i < jj.length(); i++) {
                                org.json.JSONObject obj_explorer = jj.getJSONObject(i);
                                // Each record overwrites ds, so only the last record's desc is
                                // shown.
                                ds = obj_explorer.has("desc") ? obj_explorer.getString("desc") : "";
                            }
                            new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(getString(R.string.success))
                                    .setContentText(ds)
                                    .show();
                        } else {
                            org.json.JSONObject jj = new org.json.JSONObject(jsonob1.getString("records"));
                            if (jj.has("desc")) {
                                ds = jj.getString("desc");
                            }
                            new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(getString(R.string.success))
                                    .setContentText(ds)
                                    .show();
                        }
                    } else {
                        // With no records key, the raw reply message itself is shown.
                        new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(getString(R.string.success))
                                .setContentText(message)
                                .show();
                    }
                }
            } else if (res_type.equals("FAILED")) {
                // FAILED passes 1 as the second argument, while ERROR and unknown types pass 3.
                // All three hide the card.
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
                try {
                    findViewById(R.id.card_view).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    findViewById(R.id.card_view).setVisibility(View.GONE);
                }
            } else if (res_type.equals("ERROR")) {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
                try {
                    findViewById(R.id.card_view).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    findViewById(R.id.card_view).setVisibility(View.GONE);
                }
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
                try {
                    findViewById(R.id.card_view).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    findViewById(R.id.card_view).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // The outer catch also hides the card, so a reply that fails to parse leaves no partly
            // filled card visible.
            findViewById(R.id.card_view).setVisibility(View.GONE);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String amount, String type, String status) {
        try {
            if (amount != null && amount.length() > 0) {
                amountInput.setText(amount);
                amountInput.setSelection(amountInput.length());
                focusView(amountInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.recharge:
                    try {
                        // The checks run left to right and && stops at the first failure, so only
                        // that check shows its error. For example, a number that is too short
                        // means the field and amount checks never run.
                        if (validateOperator() && validateNumber() && validateDropdownField1() && validateField1() && validateDropdownField2() && validateField2() && validateAmount()) {
                            // The confirmation is built only when every check passes, from the
                            // operator icon, the ₹-prefixed trimmed amount, the operator name and
                            // the trimmed number.
                            new fancydialog.dialog.FancyDialogBuilder(this)
                                    .setIcon(iconView.getDrawable())
                                    .setTitle(AppConfig.rupeeSymbol + ((amountInput.getText().toString().trim())))
                                    .setSubtitle(operatorName)
                                    .setMessage(numberInput.getText().toString().trim())
                                    .setNegativeColor(R.color.red)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeListener(new fancydialog.dialog.CancelClickListener() {
                                        @Override
                                        public void onClick(View view, Dialog fancyAlertDialog) {
                                            fancyAlertDialog.dismiss();
                                            numberInput.setText("");
                                            amountInput.setText("");
                                        }
                                    })
                                    .setPositiveText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(R.color.green)
                                    .setPositiveListener(new fancydialog.dialog.ConfirmClickListener() {
                                        @Override
                                        public void onClick(View view, Dialog fancyAlertDialog) {
                                            fancyAlertDialog.dismiss();
                                            // A dropdown field sends the stored value of the
                                            // picked option, a text box sends its trimmed text,
                                            // and a hidden field sends "". For example, a dropdown
                                            // field one and a hidden field two give (number,
                                            // amount, operatorCode, field1Value, "").
                                            if (field1Shown && field2Shown) {
                                                if (field1Dropdown && field2Dropdown) {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, field1Value, field2Value);
                                                } else if (field1Dropdown && field2Textbox) {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, field1Value, field2Input.getText().toString().trim());
                                                } else if (field1Textbox && field2Dropdown) {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, field1Input.getText().toString().trim(), field2Value);
                                                } else if (field1Textbox && field2Textbox) {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, field1Input.getText().toString().trim(), field2Input.getText().toString().trim());
                                                }
                                            } else if (field1Shown) {
                                                if (field1Textbox) {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, field1Input.getText().toString().trim(), "");
                                                } else if (field1Dropdown) {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, field1Value, "");
                                                } else {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                                }
                                            } else if (field2Shown) {
                                                if (field2Textbox) {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", field2Input.getText().toString().trim());
                                                } else if (field2Dropdown) {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", field2Value);
                                                } else {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                                }
                                            } else {
                                                startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                            }
                                        }
                                    })
                                    .build()
                                    .show();
                        }
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.search:
                    try {
                        // The dialog opens only when the shared list has entries. The list is not
                        // filtered by operator here; loadFieldOneOptions does that inside the
                        // dialog.
                        if (AppDataLists.fieldOneList != null && AppDataLists.fieldOneList.size() > 0) {
                            showFieldOneSearch(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_two:
                    try {
                        if (AppDataLists.fieldTwoList != null && AppDataLists.fieldTwoList.size() > 0) {
                            showFieldTwoSearch(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.mdi_dthplan:
                    try {
                        // The plan screen needs a number that passes the length check. It receives
                        // planCode and planName from loadPlanInfo; planCode equals operatorCode
                        // when a match was found and is "" otherwise.
                        if (validateNumber()) {
                            final Intent resultIntent = new Intent(context, PlanActivity.class);
                            resultIntent.putExtra(AppConfig.planTypeKey, AppConfig.dthType);
                            resultIntent.putExtra(AppConfig.operatorCodeKey, planCode);
                            resultIntent.putExtra(AppConfig.operatorNameKey, planName);
                            resultIntent.putExtra(AppConfig.inputNumberKey, numberInput.getText().toString().trim());
                            ((Activity) context).startActivity(resultIntent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.mdi_dthheavy:
                    try {
                        if (validateNumber()) {
                            // The URL comes from the session template: token, number and lookup
                            // placeholders are replaced in order, then spaces become %20.
                            // replaceAll reads each placeholder key as a regular expression.
                            fetchPlanDetails(AppConfig.siteBaseUrl + appSession.getUrlDthHeavy().replaceAll(AppConfig.planTokenKey, appSession.getApiToken()).replaceAll(AppConfig.planNumberKey, numberInput.getText().toString().trim()).replaceAll(AppConfig.planOperatorLookupKey, dthHeavyParam).replaceAll(" ", "%20"));
                        }
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.mdi_customerinfo:
                    try {
                        if (validateNumber()) {
                            // Built the same way from the customer-info template. customerInfo and
                            // dthHeavyParam always carry the same value, since loadCustomerInfo
                            // sets both together.
                            fetchCustomerInfo(AppConfig.siteBaseUrl + appSession.getUrlDth().replaceAll(AppConfig.planTokenKey, appSession.getApiToken()).replaceAll(AppConfig.planNumberKey, numberInput.getText().toString().trim()).replaceAll(AppConfig.planOperatorLookupKey, customerInfo).replaceAll(" ", "%20"));
                        }
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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


    /**
     * Offline, it only reports the network error. When the DTH PIN setting and the session's
     * disabled flag are both the string "true", the details go to TransactionPinActivity and the
     * form is cleared at once; otherwise the request is sent here and the form is cleared later by
     * onRechargeResult.
     */
    public final void startRecharge(String number, String amount, String operatorCode, String field1, String field2) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                if (AppConfig2.getEnablePin(AppConfig.dthLabel).equals("true") && appSession.getDisabledFlag().equals("true")) {
                    // The summary uses planName, so it reads "Operator : " with nothing after it
                    // when no plan entry matched. For example: "Operator : X", "DTH Number :
                    // 1234567890", "Amount ₹500" on three lines.
                    String message = "Operator : " + planName + "\nDTH Number : " + number + "\nAmount " + AppConfig.rupeeSymbol + amount;
                    final Intent resultIntent = new Intent(context, TransactionPinActivity.class);
                    resultIntent.putExtra(AppConfig.typeKey, AppConfig.dthLabel);
                    resultIntent.putExtra(AppConfig.mobileParam, number);
                    resultIntent.putExtra(AppConfig.operatorParam, operatorCode);
                    resultIntent.putExtra(AppConfig.amountParam, amount);
                    // The customer mobile is sent empty, and extra fields three to ten are always
                    // "0" on this screen.
                    resultIntent.putExtra(AppConfig.customerMobileParam, "");
                    resultIntent.putExtra(AppConfig.extraField1Key, field1);
                    resultIntent.putExtra(AppConfig.extraField2Key, field2);
                    resultIntent.putExtra(AppConfig.extraField3Key, "0");
                    resultIntent.putExtra(AppConfig.extraField4Key, "0");
                    resultIntent.putExtra(AppConfig.extraField5Key, "0");
                    resultIntent.putExtra(AppConfig.extraField6Key, "0");
                    resultIntent.putExtra(AppConfig.extraField7Key, "0");
                    resultIntent.putExtra(AppConfig.extraField8Key, "0");
                    resultIntent.putExtra(AppConfig.extraField9Key, "0");
                    resultIntent.putExtra(AppConfig.extraField10Key, "0");
                    resultIntent.putExtra(AppConfig.operatorIconKey, operatorIcon);
                    resultIntent.putExtra(AppConfig.textParam, message);
                    ((Activity) context).startActivity(resultIntent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    numberInput.setText("");
                    amountInput.setText("");
                } else {
                    // Show Progress
                    progressDialog.setMessage(AppConfig.waitMessage);
                    showProgress();
                    Map<String, String> params = new HashMap<String, String>();
                    // The direct request sends only the token, number, operator, amount, the two
                    // extra fields and the format key. Its reply reaches onRechargeResult through
                    // rechargeListener.
                    params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                    params.put(AppConfig.mobileParam, number);
                    params.put(AppConfig.operatorParam, operatorCode);
                    params.put(AppConfig.amountParam, amount);
                    params.put(AppConfig.extraField1Key, field1);
                    params.put(AppConfig.extraField2Key, field2);
                    params.put(AppConfig.formatParam, AppConfig.jsonKey);
                    RechargeRequestManager.getInstance(context).sendRequest(rechargeListener, AppConfig.rechargeUrl, params);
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
     * The keyboard mode changes only when the focus request succeeds; requestFocus returns false,
     * for example, on a view that is gone.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Rebuilds plans from the session's DTH operator data on every call; data of length 0 or 1 is
     * skipped. Each entry's operator, code, custinfo and plan keys fill the name, first value,
     * second value and remark. It returns customerInfo, or "" when anything throws.
     */
    public final String loadCustomerInfo(String operator) {
        try {
            plans = new ArrayList<>();
            if (appSession.getDthOperatorsJson().length() > 1) {
                org.json.JSONArray planArray = new org.json.JSONArray(appSession.getDthOperatorsJson());
                for (int i = 0; i < planArray.length(); i++) {
                    org.json.JSONObject model = planArray.getJSONObject(i);
                    PlanRecord planModel = new PlanRecord();
                    planModel.setName(model.getString("operator"));
                    planModel.setFirstValue(model.getString("code"));
                    planModel.setSecondValue(model.getString("custinfo"));
                    planModel.setRemark(model.getString("plan"));
                    plans.add(planModel);
                }
            }
            if (plans != null && plans.size() > 0) {
                for (int i = 0; i < plans.size(); i++) {
                    // Only a matching entry with a non-empty custinfo sets both lookup parameters,
                    // and with several matches the last one wins. An empty custinfo leaves any
                    // earlier value.
                    if (plans.get(i).getFirstValue().equals(operator)) {
                        if (plans.get(i).getSecondValue().length() > 0) {
                            customerInfo = plans.get(i).getSecondValue();
                            dthHeavyParam = plans.get(i).getSecondValue();
                        }
                    }
                }
                // The customer-info button is made INVISIBLE and keeps its space, while the
                // heavy-refresh button is GONE and collapses.
                if (customerInfo.length() > 0) {
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.VISIBLE);
                    findViewById(R.id.mdi_dthheavy).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.INVISIBLE);
                    findViewById(R.id.mdi_dthheavy).setVisibility(View.GONE);
                }
            } else {
                // With no parsed entries the parameter is cleared, and the buttons keep the
                // visibility the layout gave them.
                customerInfo = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
        return customerInfo;
    }

    /**
     * Parses the same session data as loadCustomerInfo, but only records the name and code of the
     * entry whose code equals the operator; with duplicate matches the last one wins.
     */
    public final void loadPlanInfo(String operator) {
        try {
            plans = new ArrayList<>();
            if (appSession.getDthOperatorsJson().length() > 1) {
                org.json.JSONArray planArray = new org.json.JSONArray(appSession.getDthOperatorsJson());
                for (int i = 0; i < planArray.length(); i++) {
                    org.json.JSONObject model = planArray.getJSONObject(i);
                    PlanRecord planModel = new PlanRecord();
                    planModel.setName(model.getString("operator"));
                    planModel.setFirstValue(model.getString("code"));
                    planModel.setSecondValue(model.getString("custinfo"));
                    planModel.setRemark(model.getString("plan"));
                    plans.add(planModel);
                }
            }
            if (plans != null && plans.size() > 0) {
                for (int i = 0; i < plans.size(); i++) {
                    if (plans.get(i).getFirstValue().equals(operator)) {
                        planName = plans.get(i).getName();
                        planCode = plans.get(i).getFirstValue();
                    }
                }
                // The plan button is visible only when both values are non-empty; otherwise it is
                // INVISIBLE and keeps its layout space.
                if (planCode.length() > 0 && planName.length() > 0) {
                    findViewById(R.id.mdi_dthplan).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.mdi_dthplan).setVisibility(View.INVISIBLE);
                }
            } else {
                planCode = "";
                planName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guards make repeated show or dismiss calls harmless, for example when a reply
     * arrives after the dialog has already closed.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Everything the lookup needs is in the URL, so the parameter map is empty. The reply reaches
     * onResponse through planListener.
     */
    public final void fetchCustomerInfo(String url) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                HashMap<String, String> params = new HashMap<String, String>();
                PlanStatusRequest.getInstance(context).sendRequest(planListener, url, params);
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
     * Same pattern as fetchCustomerInfo, but sent through PlanDetailRequest; its reply also
     * arrives at onResponse.
     */
    public final void fetchPlanDetails(String url) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                HashMap<String, String> params = new HashMap<String, String>();
                PlanDetailRequest.getInstance(context).sendRequest(planListener, url, params);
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
     * The accepted range includes amountMin and excludes amountMax. With amountMin 10 and
     * amountMax 5000, 9 fails, 10 and 4999.5 pass, and 5000 fails. A failure shows the error text
     * and moves focus to the amount input.
     */
    public final boolean validateAmount() {
        try {
            if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(amountMin))) {
                amountError.setText(amountErrorText);
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) >= Double.parseDouble(Integer.toString(amountMax))) {
                amountError.setText(amountErrorText);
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
            // An empty or unreadable amount fails with the same error as an out-of-range one.
            amountError.setText(amountErrorText);
            amountError.setVisibility(View.VISIBLE);
            focusView(amountInput);
            return false;
        }
    }

    /**
     * The trimmed length must lie within numberMinLength and numberMaxLength inclusive. With
     * bounds 10 and 12, 9 characters fail, 10 to 12 pass, and 13 fail. Focus returns to the number
     * on success as well as on failure.
     */
    public final boolean validateNumber() {
        try {
            if (((numberInput.getText().toString().trim().length())) < numberMinLength) {
                numberError.setText(numberErrorText);
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else if (((numberInput.getText().toString().trim().length())) > numberMaxLength) {
                numberError.setText(numberErrorText);
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }
            focusView(numberInput);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    public final boolean validateOperator() {
        try {
            // A null or empty code shows the select-again message and blocks the recharge; an
            // exception also ends in false.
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
     * Runs only for a mandatory field one shown as a text box and requires at least one non-blank
     * character, so "   " counts as empty. An exception returns false.
     */
    public final boolean validateField1() {
        try {
            if (field1Mandatory && field1Textbox) {
                if (((field1Input.getText().toString().trim().length())) < 1) {
                    field1Error.setText(field1ErrorText);
                    field1Error.setVisibility(View.VISIBLE);
                    focusView(field1Input);
                    return false;
                } else {
                    field1Error.setVisibility(View.GONE);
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

    public final boolean validateField2() {
        try {
            if (field2Mandatory && field2Textbox) {
                if (((field2Input.getText().toString().trim().length())) < 1) {
                    field2Error.setText(field2ErrorText);
                    field2Error.setVisibility(View.VISIBLE);
                    focusView(field2Input);
                    return false;
                } else {
                    field2Error.setVisibility(View.GONE);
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
     * Checks the displayed name in the dropdown input, not field1Value, and uses the field's label
     * as the message. It shares the mandatory flag with the text box check.
     */
    public final boolean validateDropdownField1() {
        try {
            if (field1Mandatory && field1Dropdown) {
                if (((field1DropInput.getText().toString().trim().length())) < 1) {
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.oops))
                            .setContentText(field1Label)
                            .show();
                    return false;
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
     * Same rule as validateDropdownField1, applied to field two's dropdown input and label.
     */
    public final boolean validateDropdownField2() {
        try {
            if (field2Mandatory && field2Dropdown) {
                if (((field2DropInput.getText().toString().trim().length())) < 1) {
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.oops))
                            .setContentText(field2Label)
                            .show();
                    return false;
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
     * One watcher class serves four inputs. It picks the rule from the id of the view it was built
     * with, and all of its work happens in onTextChanged.
     */
    public class FieldTextWatcher implements TextWatcher {

        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch (view.getId()) {
                case R.id.input_amount:
                    // Empty text hides the error and resets the button label. Otherwise the amount
                    // is validated and shown on the button after two spaces and the rupee symbol,
                    // for example "₹500".
                    if (amountInput.getText().toString().trim().isEmpty()) {
                        amountError.setVisibility(View.GONE);
                        rechargeButton.setText(getString(R.string.recharges));
                    } else {
                        validateAmount();
                        // A lone "0" is wiped. The resulting setText fires this watcher again with
                        // empty text, which resets the button label.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else {
                            rechargeButton.setText(getString(R.string.recharges) + "  " + AppConfig.rupeeSymbol + amountInput.getText().toString().trim());
                        }
                    }
                    break;
                case R.id.input_number:
                    try {
                        // Clearing the field hides the error instead of validating, so an empty
                        // number shows no error until a recharge tap.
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
                case R.id.input_field1:
                    try {
                        if (field1Input.getText().toString().trim().isEmpty()) {
                            field1Error.setVisibility(View.GONE);
                        } else {
                            validateField1();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_field2:
                    try {
                        if (field2Input.getText().toString().trim().isEmpty()) {
                            field2Error.setVisibility(View.GONE);
                        } else {
                            validateField2();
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
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Builds a fresh search dialog each time with a newly loaded option list. Tapping an item
     * applies the pick at once; the Select and Cancel buttons add no action of their own and only
     * close the dialog.
     */
    public void showFieldOneSearch(Context context) {
        try {
            View subView = View.inflate(context, R.layout.abc_unit, null);
            loadFieldOneOptions();
            ifscSelectText = (TextView) subView.findViewById(R.id.ifsc_select);
            bankList = (ListView) subView.findViewById(R.id.banklist);
            optionAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, field1Options);
            searchField = (EditText) subView.findViewById(R.id.search_field);
            searchField.setHint(field1Label);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int searchBankText) {
                    // An empty query restores the full list for the current operator.
                    if (s.length() == 0) {
                        loadFieldOneOptions();
                        ArrayAdapter<String> bankListAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, field1Options);
                        bankList.setAdapter(bankListAdapter);
                    } else {
                        // The list is reloaded before each filter so filters do not stack.
                        // Deleting one character of "ab" filters the full list by "a" again, not
                        // the earlier result. The lowercased option is checked for the lowercased
                        // query, so options "Alpha" and "Beta" with query "Al" keep only "Alpha".
                        loadFieldOneOptions();
                        ArrayList<String> tempOptions;
                        tempOptions = new ArrayList<>(field1Options.size());
                        for (int i = 0; i < field1Options.size(); i++) {
                            String option = field1Options.get(i);
                            if (option.toLowerCase().contains(s.toString().toLowerCase())) {
                                tempOptions.add(option);
                            }
                        }
                        field1Options.clear();
                        field1Options = tempOptions;
                        ArrayAdapter<String> bankListAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, field1Options);
                        bankList.setAdapter(bankListAdapter);
                    }
                    optionAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            bankList.setAdapter(optionAdapter);
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    if (AppDataLists.fieldOneList != null && AppDataLists.fieldOneList.size() > 0) {
                        for (int i = 0; i < AppDataLists.fieldOneList.size(); i++) {
                            // pos indexes field1Options, which holds the same filtered list just
                            // given to the adapter, so it names the row that was tapped. Matching
                            // is by name among this operator's entries and the first match wins,
                            // so duplicate names always map to the first value.
                            if (AppDataLists.fieldOneList.get(i).getId().equals(operatorCode)
                                    && AppDataLists.fieldOneList.get(i).getName().equals(field1Options.get(pos))) {
                                field1DropInput.setText(AppDataLists.fieldOneList.get(i).getName());
                                field1Value = AppDataLists.fieldOneList.get(i).getValue();
                                ifscSelectText.setText(AppDataLists.fieldOneList.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            searchDialogBuilder = new AlertDialog.Builder(context)
                    .setView(subView)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            // Builder values are fixed before create, and the dialog is shown straight away.
            AlertDialog dialog = searchDialogBuilder.create();
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Mirrors showFieldOneSearch for field two, writing field2Options, field2DropInput and
     * field2Value instead.
     */
    public void showFieldTwoSearch(Context context) {
        try {
            View subView = View.inflate(context, R.layout.abc_unit, null);
            loadFieldTwoOptions();
            ifscSelectText = (TextView) subView.findViewById(R.id.ifsc_select);
            bankList = (ListView) subView.findViewById(R.id.banklist);
            optionAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, field2Options);
            searchField = (EditText) subView.findViewById(R.id.search_field);
            searchField.setHint(field2Label);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int searchBankText) {
                    if (s.length() == 0) {
                        loadFieldTwoOptions();
                        ArrayAdapter<String> bankListAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, field2Options);
                        bankList.setAdapter(bankListAdapter);
                    } else {
                        loadFieldTwoOptions();
                        ArrayList<String> tempOptions;
                        tempOptions = new ArrayList<>(field2Options.size());
                        for (int i = 0; i < field2Options.size(); i++) {
                            String option = field2Options.get(i);
                            if (option.toLowerCase().contains(s.toString().toLowerCase())) {
                                tempOptions.add(option);
                            }
                        }
                        field2Options.clear();
                        field2Options = tempOptions;
                        ArrayAdapter<String> bankListAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, field2Options);
                        bankList.setAdapter(bankListAdapter);
                    }
                    optionAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            bankList.setAdapter(optionAdapter);
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    if (AppDataLists.fieldTwoList != null && AppDataLists.fieldTwoList.size() > 0) {
                        for (int i = 0; i < AppDataLists.fieldTwoList.size(); i++) {
                            // As in the field one dialog, pos indexes the current field2Options,
                            // and the first of this operator's entries with an equal name supplies
                            // the value.
                            if (AppDataLists.fieldTwoList.get(i).getId().equals(operatorCode)
                                    && AppDataLists.fieldTwoList.get(i).getName().equals(field2Options.get(pos))) {
                                field2DropInput.setText(AppDataLists.fieldTwoList.get(i).getName());
                                field2Value = AppDataLists.fieldTwoList.get(i).getValue();
                                ifscSelectText.setText(AppDataLists.fieldTwoList.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            searchDialogBuilder = new AlertDialog.Builder(context)
                    .setView(subView)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            AlertDialog dialog = searchDialogBuilder.create();
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Keeps, in their original order, the names of entries whose id equals operatorCode. carrier
     * always equals the current size, so add(carrier, ...) appends; entries with ids X, Y, X and
     * names a, b, c give [a, c] for code X. A null or empty shared list leaves an empty options
     * list.
     */
    public final void loadFieldOneOptions() {
        field1Options = new ArrayList<>();
        if (AppDataLists.fieldOneList != null && AppDataLists.fieldOneList.size() > 0) {
            int carrier = 0;
            for (int i = 0; i < AppDataLists.fieldOneList.size(); i++) {
                if (AppDataLists.fieldOneList.get(i).getId().equals(operatorCode)) {
                    field1Options.add(carrier, AppDataLists.fieldOneList.get(i).getName());
                    carrier++;
                }
            }
        }
    }
    /**
     * Same as loadFieldOneOptions, but reads the field two list into field2Options.
     */
    public final void loadFieldTwoOptions() {
        field2Options = new ArrayList<>();
        if (AppDataLists.fieldTwoList != null && AppDataLists.fieldTwoList.size() > 0) {
            int carrier = 0;
            for (int i = 0; i < AppDataLists.fieldTwoList.size(); i++) {
                if (AppDataLists.fieldTwoList.get(i).getId().equals(operatorCode)) {
                    field2Options.add(carrier, AppDataLists.fieldTwoList.get(i).getName());
                    carrier++;
                }
            }
        }
    }

}
