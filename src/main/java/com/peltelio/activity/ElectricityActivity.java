/*
 * Collects an electricity account number, up to two extra inputs that depend on the operator and
 * an optional customer mobile number, then fetches the bill and submits a payment. The operator
 * code, name and icon come from the launching intent. resetForm hides every section and clears six
 * shape flags, then configureFields reads AppDataLists.operatorList to show each extra field as a
 * dropdown or a textbox. The view-bill and pay clicks choose a validator chain from those flags
 * and pass a parameter map to a request manager. Results return through onResponse and
 * onRechargeResult, which read bill data from shared static lists in AppDataLists.
 */
package com.peltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.config.ResponseMessages;
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.requestmanager.BillRequestManager;
import com.peltelio.requestmanager.RechargeRequestManager;
import com.peltelio.utils.AppDataLists;
import com.peltelio.utils.ImageLoaderOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for every button and as the callback for both the bill lookup and
 * the payment request, so every asynchronous result comes back to this instance.
 */
public class ElectricityActivity extends AppCompatActivity implements View.OnClickListener, TransactionResultListener, ResponseListener {
    /**
     * Prefix for every crash report from this screen; each catch block appends its own short
     * suffix so reports from different methods can be told apart.
     */
    private static final String LOG_TAG = ElectricityActivity.class.getSimpleName();
    //....Primary Sections
    private Context context;
    /**
     * Supplies the API token, the wallet balance, the notice text and the flag that decides
     * whether the customer mobile number is asked for and checked.
     */
    private AppSession session;
    private AppConfig2 preferences;
    /**
     * A single non-cancellable dialog shared by both network calls; showProgress and
     * dismissProgress check its state, so calling either one twice does nothing extra.
     */
    private ProgressDialog progressDialog;
    /**
     * Both listener fields are set to this activity in onCreate and handed to the request
     * managers, which report back through onResponse and onRechargeResult.
     */
    private ResponseListener billListener;
    private TransactionResultListener rechargeListener;
    private TextView balanceText, marqueeText;
    private ImageView operatorIcon;
    private TextView operatorText;
    private Toolbar toolbar;
    /**
     * accountNumberContainer and buttonLayout are hidden by resetForm and shown again by
     * configureFields only when an operator matches, so the account input and the action buttons
     * cannot be reached before the form is configured.
     */
    private LinearLayout accountNumberContainer, buttonLayout, mobileContainer;
    private TextInputLayout accountNumberLayout, amountLayout, mobileInputLayout;
    /**
     * amountField and mobileField get a FieldTextWatcher, so any setText on them, including the
     * programmatic ones in onResponse and resetForm, also runs their live checks.
     */
    private EditText accountNumberField, amountField, mobileField;
    /**
     * billLayout, payLayout and billCard stay hidden until a bill lookup succeeds and are hidden
     * again on every reset.
     */
    private LinearLayout billLayout, payLayout;
    private CardView billCard;
    private TextView caText, customerNameText, billNumberText, billAmountText,
            billDateText, billPeriodText, billStatusText, billDueText,
            billMaxAmountText, payNowText,
            partPaymentText;

    //....Field One Sections
    private LinearLayout dropFieldOneLayout, textFieldOneLayout;
    private TextInputLayout fieldOneLayout;
    /**
     * dropFieldOne shows the display name picked in the dialog, while textFieldOne holds typed
     * input; only the one that matches the operator's configured type is made visible.
     */
    private EditText dropFieldOne, textFieldOne;
    /**
     * Value sent to the server for a dropdown field one; it is set together with dropFieldOne's
     * text when an item is picked, so it stays null until the first pick.
     */
    private String fieldOneValue;
    /**
     * Replaced by the operator's label when field one is a dropdown; it then serves as the search
     * hint in the dialog and as the message of the missing-selection alert.
     */
    private String fieldOneLabel = "no";
    //...Field Two Sections
    private LinearLayout dropFieldTwoLayout, textFieldTwoLayout;
    private TextInputLayout fieldTwoLayout;
    private EditText dropFieldTwo, textFieldTwo;
    /**
     * Plays the same role as fieldOneLabel for the second extra field: search hint and
     * missing-selection message.
     */
    private String fieldTwoLabel = "no";
    /**
     * Server value of the picked field-two item, set in the field-two dialog's item click handler
     * and sent in place of the displayed name.
     */
    private String fieldTwoValue;
    //...Primary Variables
    private boolean showFieldOne = false, fieldOneIsDropdown = false, fieldOneIsTextbox = false,
            showFieldTwo = false, fieldTwoIsDropdown = false, fieldTwoIsTextbox = false;
    //....PopUp Sections
    private ListView optionListView;
    /**
     * Rebuilt every time a dialog opens; the field-one and field-two dialogs share it and the
     * views below, so only the dialog opened last is tracked.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * Points into the dialog that is currently open and shows the server value of the item picked
     * there last.
     */
    private TextView selectedValueText;
    /**
     * Rebuilt by loadFieldOneNames and replaced by the filtered list while searching; the item
     * click handler indexes into it, so it must match the list the dialog is currently showing.
     */
    private ArrayList<String> fieldOneNames;
    private ArrayList<String> fieldTwoNames;
    /**
     * The adapter created when a dialog opens; once the user types in the search box, the list
     * view is switched to new adapters built on the filtered list.
     */
    private ArrayAdapter<String> dialogAdapter;
    /**
     * Search box of the open dialog; its hint is set to the field's label.
     */
    private EditText searchField;
    private String mobileNumberLabel = "";
    //...Electricity details section
    private String transactionType = "Recharge";
    /**
     * Shown under the operator icon; taken from the intent extras.
     */
    private String operatorName = "";
    /**
     * Provider code used to pick the operator configuration and to filter dropdown options;
     * resetForm skips configuration while it is null or empty.
     */
    private String operatorId = "";
    /**
     * Image source passed to ImageLoaderOptions for the operator icon.
     */
    private String operatorImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set before the layout is built, so the keyboard does not pop up
        // on open; focusView switches it to always visible when a validation error needs input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, because every view lookup depends
        // on it.
        setContentView(R.layout.activity_electricity);
        context = this;
        // Both listener fields refer to this activity so requestBill and submitPayment can hand
        // them to the managers.
        billListener = this;
        rechargeListener = this;
        session = new AppSession(context);
        preferences = new AppConfig2(context);
        //...Progress bar initialization...
        progressDialog = new ProgressDialog(this);
        // Cannot be dismissed by the user, so it stays up until a callback calls dismissProgress.
        progressDialog.setCancelable(false);
        //....Receiving values from previous screen
        try {
            // A missing bundle leaves all four operator values at their defaults, so the form
            // stays unconfigured.
            Bundle params = this.getIntent().getExtras();
            if (params != null) {
                // Each extra is cast to String; a null value stays null, and a value of another
                // type throws, leaving that field and the ones after it at their previous values.
                transactionType = (String) params.get(AppConfig.planTypeKey);
                operatorId = (String) params.get(AppConfig.operatorCodeKey);
                operatorImage = (String) params.get(AppConfig.operatorIconKey);
                operatorName = (String) params.get(AppConfig.operatorNameKey);
            }
        } catch (Exception e) {
            // After a failure the screen keeps whatever operator values were read before the
            // exception was thrown.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        //.....App toolbar settings.....
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title comes from AppConfig rather than from the operator, so every electricity
        // operator shares it.
        toolbar.setTitle(AppConfig.electricityLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //...User balance.....
        balanceText = findViewById(R.id.balance);
        // The balance goes through Double.valueOf and back to text, so a stored balance of 150 is
        // shown after rupeeSymbol as "150.0".
        balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
        //...Bottom notification marquee.....
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice is built as HTML by the session and rendered with Html.fromHtml so its markup
        // is shown as formatting.
        marqueeText.setText(Html.fromHtml(session.buildNoticeHtml()));
        // A single-line TextView only scrolls its marquee while it is selected, which is why
        // setSelected(true) follows setSingleLine.
        marqueeText.setSelected(true);
        //...User balance.....
        balanceText = findViewById(R.id.balance);
        balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
        //...Initializing Views.....
        operatorIcon = findViewById(R.id.icon);
        // Loads the icon from the operatorImage taken from the intent; an empty value leaves the
        // display to ImageLoaderOptions.
        ImageLoaderOptions.displayImage(operatorIcon, operatorImage, null);
        operatorText = findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        //...Initializing Views.....
        accountNumberContainer = findViewById(R.id.accountnumber);
        accountNumberLayout = findViewById(R.id.input_layout_accountnumber);
        accountNumberField = findViewById(R.id.input_accountnumber);
        //...Button Initializing Views....
        buttonLayout = findViewById(R.id.button);
        //....Field One Initializing Views....
        dropFieldOneLayout = findViewById(R.id.show_drop_field_one);
        dropFieldOne = findViewById(R.id.drop_field_one);
        textFieldOneLayout = findViewById(R.id.show_text_field_one);
        fieldOneLayout = findViewById(R.id.input_layout_field_one);
        textFieldOne = findViewById(R.id.text_field_one);
        //....Field Two Initializing Views....
        dropFieldTwoLayout = findViewById(R.id.show_drop_field_two);
        dropFieldTwo = findViewById(R.id.drop_field_two);
        textFieldTwoLayout = findViewById(R.id.show_text_field_two);
        fieldTwoLayout = findViewById(R.id.input_layout_field_two);
        textFieldTwo = findViewById(R.id.text_field_two);
        //...Amount Initializing Views
        amountLayout = findViewById(R.id.input_layout_amount);
        amountField = findViewById(R.id.input_amount);
        //...Bill details Initializations
        billCard = findViewById(R.id.txt);
        billLayout = findViewById(R.id.ec);
        payLayout = findViewById(R.id.pay);
        caText = findViewById(R.id.ca_text);
        customerNameText = findViewById(R.id.bill_cust_name);
        billNumberText = findViewById(R.id.bill_number);
        billAmountText = findViewById(R.id.b_amt);
        billDateText = findViewById(R.id.billdate);
        billPeriodText = findViewById(R.id.billperiod);
        billStatusText = findViewById(R.id.b_status);
        billDueText = findViewById(R.id.b_due);
        billMaxAmountText = findViewById(R.id.b_max);
        payNowText = findViewById(R.id.ac_pay);
        partPaymentText = findViewById(R.id.ac_part_ment);
        //...Customer Mobile number Intialization
        mobileContainer = findViewById(R.id.show_text_field_mobile);
        mobileInputLayout = findViewById(R.id.input_layout_field_mobile);
        mobileField = findViewById(R.id.text_field_mobile);
        // The mobile input is shown only when the session flag is the exact string "true";
        // validateCustomerNumber checks the same flag, so the visible field and its validation
        // stay in step.
        if (session.getShowFlag().equals("true")) {
            mobileContainer.setVisibility(View.VISIBLE);
        }
        //....Reseting the form.....
        resetForm();
        //.....Field one dropdown search.......
        findViewById(R.id.search).setOnClickListener(this);
        //.....Field two dropdown search.......
        findViewById(R.id.search_two).setOnClickListener(this);
        //...The cancel button section...
        findViewById(R.id.cancel).setOnClickListener(this);
        //.....View Bill button Sections.......
        findViewById(R.id.view_bill).setOnClickListener(this);
        //...The pay button section...
        findViewById(R.id.pay_btn).setOnClickListener(this);
        //....Input fields change listeners
        mobileField.addTextChangedListener(new FieldTextWatcher(mobileField));
        // Both watchers are attached after resetForm has already cleared these fields, so that
        // first clearing does not run them.
        amountField.addTextChangedListener(new FieldTextWatcher(amountField));
    }

    /**
     * Opens a searchable list of field-one options for the current operator; picking an item fills
     * dropFieldOne with the name and stores the matching server value in fieldOneValue.
     */
    public void showFieldOneDialog(Context c) {
        try {
            // A new view is inflated on every call, so the search box, list and value label always
            // belong to the dialog just opened.
            View v = View.inflate(c, R.layout.abc_unit, null);
            // Names are loaded before the adapter is built, so the adapter starts from the full
            // list for this operator.
            loadFieldOneNames();
            selectedValueText = (TextView) v.findViewById(R.id.ifsc_select);
            optionListView = (ListView) v.findViewById(R.id.banklist);
            dialogAdapter = new ArrayAdapter<String>(c, android.R.layout.simple_list_item_1, fieldOneNames);
            searchField = (EditText) v.findViewById(R.id.search_field);
            // The hint is the operator's label, which stays "no" until configureFields sets it for
            // a dropdown field.
            searchField.setHint(fieldOneLabel);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An emptied search box restores the full operator list with a new adapter.
                    if (s.length() == 0) {
                        loadFieldOneNames();
                        optionListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldOneNames));
                    } else {
                        // The full list is reloaded on every keystroke, so deleting characters
                        // widens the results again instead of filtering an already shortened list.
                        loadFieldOneNames();
                        ArrayList<String> filteredList = new ArrayList<String>(fieldOneNames.size());
                        for (int i = 0; i < fieldOneNames.size(); i++) {
                            final String text = fieldOneNames.get(i);
                            // The match is a case-insensitive substring test: with "North Zone"
                            // and "South Zone", typing "so" keeps only "South Zone", while "zone"
                            // keeps both.
                            if (text.toLowerCase().contains(s.toString().toLowerCase())) {
                                //...adding the element to filtered list..
                                filteredList.add(text);
                            }
                        }
                        fieldOneNames.clear();
                        // The field now points to the filtered list, so the item click handler
                        // reads the same rows the new adapter shows.
                        fieldOneNames = filteredList;
                        optionListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldOneNames));
                    }
                    //....notifying the data set changed to adapter
                    dialogAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Before any typing, the list view shows dialogAdapter over the freshly loaded names.
            optionListView.setAdapter(dialogAdapter);
            optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> list, View item, int position, long id) {
                    // The clicked position indexes fieldOneNames, which the search handler keeps
                    // in step with the adapter on screen.
                    if ((AppDataLists.fieldOneList != null) && (AppDataLists.fieldOneList.size() > 0)) {
                        for (int i = 0; i < AppDataLists.fieldOneList.size(); i++) {
                            // The first of this operator's fieldOneList entries with the same
                            // name is used, and the loop stops there.
                            if (AppDataLists.fieldOneList.get(i).getId().equals(operatorId)
                                    && AppDataLists.fieldOneList.get(i).getName().equals(fieldOneNames.get(position))) {
                                dropFieldOne.setText(AppDataLists.fieldOneList.get(i).getName());
                                fieldOneValue = AppDataLists.fieldOneList.get(i).getValue();
                                // The server value is echoed inside the dialog so the user sees
                                // what was stored.
                                selectedValueText.setText(AppDataLists.fieldOneList.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            // The listeners passed with "Select" and "Cancel" have empty bodies; the choice is
            // already stored by the item click handler, so neither listener changes any state.
            dialogBuilder = new AlertDialog.Builder(c)
                    .setView(v)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            dialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Builds a new list of the field-one names whose id equals operatorId, in list order. For
     * entries A (id 5), B (id 7) and C (id 5) with operatorId "5", the result is [A, C]; a null or
     * empty source list gives an empty result.
     */
    private void loadFieldOneNames() {
        fieldOneNames = new ArrayList<String>();
        if ((AppDataLists.fieldOneList != null) && (AppDataLists.fieldOneList.size() > 0)) {
            int j = 0;
            for (int i = 0; i < AppDataLists.fieldOneList.size(); i++) {
                if (AppDataLists.fieldOneList.get(i).getId().equals(operatorId)) {
                    // j always equals the list's current size, so add(j, ...) simply appends.
                    fieldOneNames.add(j, AppDataLists.fieldOneList.get(i).getName());
                    j = j + 1;
                }
            }
        }

    }

    /**
     * Does for field two what showFieldOneDialog does for field one: uses fieldTwoList and
     * fieldTwoLabel, and fills dropFieldTwo and fieldTwoValue.
     */
    public void showFieldTwoDialog(Context c) {
        try {
            View v = View.inflate(c, R.layout.abc_unit, null);
            // Names are loaded first so the adapter starts from the full field-two list for this
            // operator.
            loadFieldTwoNames();
            selectedValueText = (TextView) v.findViewById(R.id.ifsc_select);
            optionListView = (ListView) v.findViewById(R.id.banklist);
            dialogAdapter = new ArrayAdapter<String>(c, android.R.layout.simple_list_item_1, fieldTwoNames);
            searchField = (EditText) v.findViewById(R.id.search_field);
            searchField.setHint(fieldTwoLabel);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0) {
                        loadFieldTwoNames();
                        optionListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldTwoNames));
                    } else {
                        // As in the field-one dialog, the full list is reloaded before each filter
                        // so the results can widen again when the search text gets shorter.
                        loadFieldTwoNames();
                        ArrayList<String> filteredList = new ArrayList<String>(fieldTwoNames.size());
                        for (int i = 0; i < fieldTwoNames.size(); i++) {
                            final String text = fieldTwoNames.get(i);
                            if (text.toLowerCase().contains(s.toString().toLowerCase())) {
                                //...adding the element to filtered list..
                                filteredList.add(text);
                            }
                        }
                        fieldTwoNames.clear();
                        // The field now points to the filtered list so that the item click handler
                        // indexes the rows the user actually sees.
                        fieldTwoNames = filteredList;
                        optionListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldTwoNames));
                    }
                    //....notifying the data set changed to adapter
                    dialogAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            optionListView.setAdapter(dialogAdapter);
            optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> list, View item, int position, long id) {
                    if ((AppDataLists.fieldTwoList != null) && (AppDataLists.fieldTwoList.size() > 0)) {
                        for (int i = 0; i < AppDataLists.fieldTwoList.size(); i++) {
                            // Takes the first of this operator's fieldTwoList entries whose name
                            // equals the clicked row.
                            if (AppDataLists.fieldTwoList.get(i).getId().equals(operatorId)
                                    && AppDataLists.fieldTwoList.get(i).getName().equals(fieldTwoNames.get(position))) {
                                dropFieldTwo.setText(AppDataLists.fieldTwoList.get(i).getName());
                                fieldTwoValue = AppDataLists.fieldTwoList.get(i).getValue();
                                selectedValueText.setText(AppDataLists.fieldTwoList.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            dialogBuilder = new AlertDialog.Builder(c)
                    .setView(v)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            // Any failure while building or showing the dialog is reported and leaves the current
            // field-two selection unchanged.
            dialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the names of the field-two options whose id equals operatorId, in list order; a null
     * or empty source list gives an empty list.
     */
    private void loadFieldTwoNames() {
        fieldTwoNames = new ArrayList<String>();
        if ((AppDataLists.fieldTwoList != null) && (AppDataLists.fieldTwoList.size() > 0)) {
            int j = 0;
            for (int i = 0; i < AppDataLists.fieldTwoList.size(); i++) {
                if (AppDataLists.fieldTwoList.get(i).getId().equals(operatorId)) {
                    fieldTwoNames.add(j, AppDataLists.fieldTwoList.get(i).getName());
                    j = j + 1;
                }
            }
        }

    }

    //......Method to request the bill
    private void requestBill(String accountNumber, String selOperatorId,
                             String fieldOne, String fieldTwo) {
        // Sends the bill lookup when the device is online; the result comes back later through
        // onResponse, which also closes the progress dialog shown here.
        try {
            // When offline, only an alert is shown, no progress dialog is opened and no request is
            // sent.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                // The account number travels under the mobile parameter key, the same key that
                // submitPayment uses for its combined value.
                params.put(AppConfig.mobileParam, accountNumber);
                params.put(AppConfig.operatorParam, selOperatorId);
                // Extra fields hidden for this operator are sent as empty strings rather than left
                // out.
                params.put(AppConfig.extraField1Key, fieldOne);
                params.put(AppConfig.extraField2Key, fieldTwo);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                // The response is delivered to billListener, which is this activity.
                BillRequestManager.getInstance(context).getDetailsRequest(billListener, AppConfig.viewBillUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " GETALOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Safe to call from every callback path, because nothing happens when the dialog is not
     * showing.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Looks up the operator whose provider code equals opId and shows the extra fields, the
     * account input and the buttons it calls for, setting the six shape flags that onClick later
     * reads.
     */
    private void configureFields(String opId) {
        //.....Shows the input fields configured for the operator....
        try {
            // A null opId throws here and is reported by the catch below; resetForm checks for
            // null before calling.
            if (!opId.equals("")) {
                if ((AppDataLists.operatorList != null) && (AppDataLists.operatorList.size() > 0)) {
                    for (int i = 0; i < AppDataLists.operatorList.size(); i++) {
                        // The loop does not stop at the first match; if two operators share a
                        // code, both configure the form and the later one's labels and hints win.
                        if (AppDataLists.operatorList.get(i).getProvidercode().equals(opId)) {
                            //....Field one configurations
                            if (AppDataLists.operatorList.get(i).getShowfield1().equals("true")) {
                                showFieldOne = true;
                                // A dropdown label is kept in fieldOneLabel because the search
                                // hint and the missing-selection alert use it later.
                                if (AppDataLists.operatorList.get(i).getField1type().equals("dropdown")) {
                                    fieldOneIsDropdown = true;
                                    dropFieldOneLayout.setVisibility(View.VISIBLE);
                                    fieldOneLabel = AppDataLists.operatorList.get(i).getField1label();
                                    dropFieldOne.setHint(fieldOneLabel);
                                    // Only the names are preloaded here; the dialog opens when the
                                    // user taps search.
                                    loadFieldOneNames();
                                } else if (AppDataLists.operatorList.get(i).getField1type().equals("textbox")) {
                                    fieldOneIsTextbox = true;
                                    textFieldOneLayout.setVisibility(View.VISIBLE);
                                    // A textbox label goes straight to the input layout's hint and
                                    // is not stored.
                                    fieldOneLayout.setHint(AppDataLists.operatorList.get(i).getField1label());
                                }

                            }
                            //....Field two configurations
                            if (AppDataLists.operatorList.get(i).getShowfield2().equals("true")) {
                                // Set even when the type is unknown, with the same effect as for
                                // field one: no submit branch matches.
                                showFieldTwo = true;
                                //..Field two dropdown configuration
                                if (AppDataLists.operatorList.get(i).getField2type().equals("dropdown")) {
                                    fieldTwoIsDropdown = true;
                                    dropFieldTwoLayout.setVisibility(View.VISIBLE);
                                    fieldTwoLabel = AppDataLists.operatorList.get(i).getField2label();
                                    dropFieldTwo.setHint(fieldTwoLabel);
                                    // Unlike field one, a dropdown field two opens its selection
                                    // dialog at once, and again each time resetForm reconfigures
                                    // the form, for example after Cancel or after a payment
                                    // result.
                                    showFieldTwoDialog(context);
                                } else if (AppDataLists.operatorList.get(i).getField2type().equals("textbox")) {
                                    fieldTwoIsTextbox = true;
                                    textFieldTwoLayout.setVisibility(View.VISIBLE);
                                    fieldTwoLayout.setHint(AppDataLists.operatorList.get(i).getField2label());
                                }

                            }
                            // These rows are shown only inside the matching branch, so an operator
                            // code that matches nothing leaves the form without an account input
                            // or buttons.
                            accountNumberContainer.setVisibility(View.VISIBLE);
                            accountNumberLayout.setHint(AppDataLists.operatorList.get(i).getMnlabel());
                            mobileNumberLabel = AppDataLists.operatorList.get(i).getMnlabel();
                            buttonLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " LOPT");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns the form to its configured empty state: clears inputs, hides every section, resets
     * the six flags, then rebuilds the layout from operatorId.
     */
    private void resetForm() {
        try {
            // Clearing mobileField runs its watcher, which skips empty text, so no error appears;
            // amountField is not cleared here, so callers clear it themselves.
            accountNumberField.setText("");
            textFieldOne.setText("");
            textFieldTwo.setText("");
            mobileField.setText("");
            // Hiding everything first lets configureFields show only what the current operator
            // needs, because it only ever switches views to visible.
            accountNumberContainer.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            billLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            billCard.setVisibility(View.GONE);
            dropFieldOneLayout.setVisibility(View.GONE);
            textFieldOneLayout.setVisibility(View.GONE);
            dropFieldTwoLayout.setVisibility(View.GONE);
            textFieldTwoLayout.setVisibility(View.GONE);
            // The flags must be false before configureFields runs, since it only ever sets them to
            // true; stale values would otherwise send the wrong fields.
            showFieldOne = false;
            fieldOneIsDropdown = false;
            fieldOneIsTextbox = false;
            showFieldTwo = false;
            fieldTwoIsDropdown = false;
            fieldTwoIsTextbox = false;
            // dropFieldOne, dropFieldTwo and the picked values are left as they are, so an earlier
            // dropdown choice survives a reset.
            if ((operatorId != null) && (!(operatorId.equals("")))) {
                configureFields(operatorId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " SELITEMLIS");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //......Method to submit recharge
    private void submitPayment(String accountNumber, String amount,
                               String selOperatorId, String fieldOne, String fieldTwo) {
        // Sends the payment when online; the result arrives through onRechargeResult, which closes
        // the progress dialog and clears the form.
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                // accountNumber here is already the combined value built by onClick, for example
                // "123456|9876543210", or "123456|" when no mobile number is asked for.
                params.put(AppConfig.mobileParam, accountNumber);
                params.put(AppConfig.operatorParam, selOperatorId);
                // The amount is sent as the trimmed text typed by the user; validateAmount only
                // checks that it is not empty.
                params.put(AppConfig.amountParam, amount);
                params.put(AppConfig.extraField1Key, fieldOne);
                params.put(AppConfig.extraField2Key, fieldTwo);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                // The response is delivered to rechargeListener, which is this activity.
                RechargeRequestManager.getInstance(context).sendRequest(rechargeListener, AppConfig.rechargeUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " ONRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //...Focuses the view and shows the keyboard
    private void focusView(View view) {
        // requestFocus returns true only when the view took focus; only then is the keyboard
        // forced visible, and the view-bill click later sets it back to hidden.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Calling it while the dialog is already up does nothing, so back-to-back requests do not
     * stack dialogs.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Passes for any non-blank text; the number itself is not parsed, so the server receives
     * whatever the user typed.
     */
    private boolean validateAmount() {
        try {
            if (amountField.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amount));
                focusView(amountField);
                return false;
            } else {
                // Turning the error off also removes the space the layout kept for the message.
                amountLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Checks the mobile number only when the session flag is "true": blank fails with one message,
     * 1 to 9 characters fail with another, and 10 or more pass, so "98765" fails and "9876543210"
     * passes.
     */
    private boolean validateCustomerNumber() {
        try {
            if (session.getShowFlag().equals("true")) {
                if (mobileField.getText().toString().trim().length() < 1) {
                    mobileInputLayout.setError(getString(R.string.err_msg_cust_number));
                    focusView(mobileField);
                    return false;
                } else {
                    // Only the trimmed length is counted; the characters themselves are not
                    // checked.
                    if (mobileField.getText().toString().trim().length() > 9) {
                        mobileInputLayout.setErrorEnabled(false);
                    } else {
                        mobileInputLayout.setError(getString(R.string.err_msg_cust_numberp));
                        focusView(mobileField);
                        return false;
                    }
                }
            } else {
                // When the number is not asked for, the field is blanked so the combined pay value
                // ends in an empty part after "|".
                mobileField.setText("");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VN");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Fails on blank input, shows the error on the account layout and moves focus there so the
     * keyboard appears.
     */
    private boolean validateAccountNumber() {
        try {
            if (accountNumberField.getText().toString().trim().length() < 1) {
                accountNumberLayout.setError(getString(R.string.please));
                focusView(accountNumberField);
                return false;
            } else {
                accountNumberLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VNO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Runs first in every view-bill and pay chain; because the chains use &&, a false result here
     * stops the other validators and no request is sent.
     */
    private boolean validateOperator() {
        try {
            if (operatorId.equals("") && operatorId.equals(null) && operatorId == null) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            // A null operatorId makes the first equals call throw; the failure is reported and
            // false is returned, which blocks the request.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Checks the textbox form of field one; the layout error reuses the same string resource as
     * the account number.
     */
    private boolean validateTextFieldOne() {
        try {
            if (textFieldOne.getText().toString().trim().length() < 1) {
                fieldOneLayout.setError(getString(R.string.please));
                focusView(textFieldOne);
                return false;
            } else {
                fieldOneLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VTO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Checks the textbox form of field two and focuses it on failure so the user can type straight
     * away.
     */
    private boolean validateTextFieldTwo() {
        try {
            if (textFieldTwo.getText().toString().trim().length() < 1) {
                fieldTwoLayout.setError(getString(R.string.please));
                focusView(textFieldTwo);
                return false;
            } else {
                fieldTwoLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Checks the text shown in dropFieldOne, which is filled only by the dialog's item click; an
     * empty value shows an alert whose message is the field's label, and focus is not moved.
     */
    private boolean validateDropFieldOne() {
        try {
            if (dropFieldOne.getText().toString().trim().length() < 1) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(fieldOneLabel)
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same check as validateDropFieldOne, for field two, with fieldTwoLabel as the alert message.
     */
    private boolean validateDropFieldTwo() {
        try {
            if (dropFieldTwo.getText().toString().trim().length() < 1) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(fieldTwoLabel)
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Dispatches every button on the screen; each case has its own try block, so a failure in one
     * case is only printed and does not reach the reporting catch at the end.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search:
                    try {
                        // The search buttons do nothing while the option list is null or empty.
                        if ((AppDataLists.fieldOneList != null) && (AppDataLists.fieldOneList.size() > 0)) {
                            showFieldOneDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_two:
                    try {
                        if ((AppDataLists.fieldTwoList != null) && (AppDataLists.fieldTwoList.size() > 0)) {
                            showFieldTwoDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The branch is chosen from the shape flags set by configureFields: for each extra
                // field, a dropdown sends its stored server value, a textbox sends its trimmed
                // text and a hidden field sends "".
                case R.id.view_bill:
                    try {
                        // Both fields shown comes first; the single-field branches only run when
                        // exactly one of them is shown.
                        if (showFieldOne && showFieldTwo) {
                            if (fieldOneIsDropdown && fieldTwoIsDropdown) {
                                // The && chain stops at the first failing validator, so the user
                                // sees one error at a time, in order: operator, extra fields,
                                // account number.
                                if (validateOperator() && validateDropFieldOne() && validateDropFieldTwo() && validateAccountNumber()) {
                                    requestBill(
                                            accountNumberField.getText().toString().trim(),
                                            operatorId,
                                            fieldOneValue, fieldTwoValue);
                                }
                            } else if (fieldOneIsDropdown && fieldTwoIsTextbox) {
                                if (validateOperator() && validateDropFieldOne() && validateTextFieldTwo() && validateAccountNumber()) {
                                    requestBill(
                                            accountNumberField.getText().toString().trim(),
                                            operatorId,
                                            fieldOneValue, textFieldTwo.getText().toString().trim());
                                }
                            } else if (fieldOneIsTextbox && fieldTwoIsDropdown) {
                                if (validateOperator() && validateTextFieldOne() && validateDropFieldTwo() && validateAccountNumber()) {
                                    requestBill(
                                            accountNumberField.getText().toString().trim(),
                                            operatorId,
                                            textFieldOne.getText().toString().trim(), fieldTwoValue);
                                }
                            } else if (fieldOneIsTextbox && fieldTwoIsTextbox) {
                                if (validateOperator() && validateTextFieldOne() && validateTextFieldTwo() && validateAccountNumber()) {
                                    requestBill(
                                            accountNumberField.getText().toString().trim(),
                                            operatorId,
                                            textFieldOne.getText().toString().trim(),
                                            textFieldTwo.getText().toString().trim());
                                }
                            }
                        } else if (showFieldOne) {
                            // With only field one shown, the field-two value is always "".
                            if (fieldOneIsDropdown) {
                                if (validateOperator() && validateDropFieldOne() && validateAccountNumber()) {
                                    requestBill(
                                            accountNumberField.getText().toString().trim(),
                                            operatorId,
                                            fieldOneValue, "");
                                }
                            } else if (fieldOneIsTextbox) {
                                if (validateOperator() && validateTextFieldOne() && validateAccountNumber()) {
                                    requestBill(
                                            accountNumberField.getText().toString().trim(),
                                            operatorId,
                                            textFieldOne.getText().toString().trim(), "");
                                }
                            }

                        } else if (showFieldTwo) {
                            if (fieldTwoIsDropdown) {
                                if (validateOperator() && validateDropFieldTwo() && validateAccountNumber()) {
                                    requestBill(
                                            accountNumberField.getText().toString().trim(),
                                            operatorId,
                                            "", fieldTwoValue);
                                }
                            } else if (fieldTwoIsTextbox) {
                                if (validateOperator() && validateTextFieldTwo() && validateAccountNumber()) {
                                    requestBill(
                                            accountNumberField.getText().toString().trim(),
                                            operatorId, "", textFieldTwo.getText().toString().trim());
                                }
                            }
                        } else {
                            // With no extra fields configured, only the operator and the account
                            // number are checked.
                            if (validateOperator() && validateAccountNumber()) {
                                requestBill(
                                        accountNumberField.getText().toString().trim(),
                                        operatorId, "", "");
                            }
                        }
                        // The keyboard is hidden after every view-bill tap, whether or not a
                        // request was sent.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(accountNumberField.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The amount is cleared here because resetForm leaves it untouched.
                case R.id.cancel:
                    accountNumberField.setText("");
                    amountField.setText("");
                    mobileField.setText("");
                    resetForm();
                    break;
                // Follows the same branch matrix as view-bill, and additionally validates the
                // customer number and then the amount, in that order.
                case R.id.pay_btn:
                    try {
                        if (showFieldOne && showFieldTwo) {
                            if (fieldOneIsDropdown && fieldTwoIsDropdown) {
                                if (validateOperator() && validateDropFieldOne() && validateDropFieldTwo() && validateAccountNumber()
                                        && validateCustomerNumber() && validateAmount()) {
                                    // The account number and the mobile number are joined with
                                    // "|"; for example "123456" and "9876543210" become
                                    // "123456|9876543210".
                                    submitPayment(
                                            accountNumberField.getText().toString().trim() + "|" + mobileField.getText().toString().trim(),
                                            amountField.getText().toString().trim(),
                                            operatorId,
                                            fieldOneValue, fieldTwoValue);
                                }
                            } else if (fieldOneIsDropdown && fieldTwoIsTextbox) {
                                if (validateOperator() && validateDropFieldOne() && validateTextFieldTwo() && validateAccountNumber()
                                        && validateCustomerNumber() && validateAmount()) {
                                    submitPayment(
                                            accountNumberField.getText().toString().trim() + "|" + mobileField.getText().toString().trim(),
                                            amountField.getText().toString().trim(),
                                            operatorId,
                                            fieldOneValue, textFieldTwo.getText().toString().trim());
                                }
                            } else if (fieldOneIsTextbox && fieldTwoIsDropdown) {
                                if (validateOperator() && validateTextFieldOne() && validateDropFieldTwo() && validateAccountNumber()
                                        && validateCustomerNumber() && validateAmount()) {
                                    submitPayment(
                                            accountNumberField.getText().toString().trim() + "|" + mobileField.getText().toString().trim(),
                                            amountField.getText().toString().trim(),
                                            operatorId,
                                            textFieldOne.getText().toString().trim(), fieldTwoValue);
                                }
                            } else if (fieldOneIsTextbox && fieldTwoIsTextbox) {
                                if (validateOperator() && validateTextFieldOne() && validateTextFieldTwo() && validateAccountNumber()
                                        && validateCustomerNumber() && validateAmount()) {
                                    submitPayment(
                                            accountNumberField.getText().toString().trim() + "|" + mobileField.getText().toString().trim(),
                                            amountField.getText().toString().trim(),
                                            operatorId,
                                            textFieldOne.getText().toString().trim(),
                                            textFieldTwo.getText().toString().trim());
                                }
                            }
                        } else if (showFieldOne) {
                            if (fieldOneIsDropdown) {
                                if (validateOperator() && validateDropFieldOne() && validateAccountNumber()
                                        && validateCustomerNumber() && validateAmount()) {
                                    submitPayment(
                                            accountNumberField.getText().toString().trim() + "|" + mobileField.getText().toString().trim(),
                                            amountField.getText().toString().trim(),
                                            operatorId,
                                            fieldOneValue, "");
                                }
                            } else if (fieldOneIsTextbox) {
                                if (validateOperator() && validateTextFieldOne() && validateAccountNumber()
                                        && validateCustomerNumber() && validateAmount()) {
                                    submitPayment(
                                            accountNumberField.getText().toString().trim() + "|" + mobileField.getText().toString().trim(),
                                            amountField.getText().toString().trim(),
                                            operatorId,
                                            textFieldOne.getText().toString().trim(), "");
                                }
                            }

                        } else if (showFieldTwo) {
                            if (fieldTwoIsDropdown) {
                                if (validateOperator() && validateDropFieldTwo() && validateAccountNumber()
                                        && validateCustomerNumber() && validateAmount()) {
                                    submitPayment(
                                            accountNumberField.getText().toString().trim() + "|" + mobileField.getText().toString().trim(),
                                            amountField.getText().toString().trim(),
                                            operatorId, "", fieldTwoValue);
                                }
                            } else if (fieldTwoIsTextbox) {
                                if (validateOperator() && validateTextFieldTwo() && validateAccountNumber()
                                        && validateCustomerNumber() && validateAmount()) {
                                    submitPayment(
                                            accountNumberField.getText().toString().trim() + "|" + mobileField.getText().toString().trim(),
                                            amountField.getText().toString().trim(),
                                            operatorId, "", textFieldTwo.getText().toString().trim());
                                }
                            }
                        } else {
                            // Without extra fields, the chain still checks the customer number and
                            // the amount before the combined value is sent.
                            if (validateOperator() && validateAccountNumber()
                                    && validateCustomerNumber() && validateAmount()) {
                                submitPayment(
                                        accountNumberField.getText().toString().trim() + "|" + mobileField.getText().toString().trim(),
                                        amountField.getText().toString().trim(),
                                        operatorId, "", "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " ONCK");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * @param type     == Response result type
     * @param billList == Bill lookup status, or the error message
     */
    @Override
    public void onResponse2(String type, String billList) {
        // The progress dialog is closed first, whatever the outcome; type "BILL" carries a status
        // string, type "ERROR" carries a message to show, and anything else shows the generic
        // server message.
        try {
            dismissProgress();
            if (type.equals("BILL")) {
                try {
                    // "true" means the lookup succeeded and the details are waiting in
                    // AppDataLists.viewBillList; only its first entry is read.
                    if (billList.equals("true")) {
                        // A "true" status with an empty or null list shows nothing and leaves the
                        // bill sections hidden.
                        if (AppDataLists.viewBillList != null
                                && AppDataLists.viewBillList.size() > 0) {
                            billLayout.setVisibility(View.VISIBLE);
                            payLayout.setVisibility(View.VISIBLE);
                            billCard.setVisibility(View.VISIBLE);
                            //.......Customer name in bill
                            if (AppDataLists.viewBillList.get(0).getCustomername() != null
                                    && AppDataLists.viewBillList.get(0).getCustomername().length() > 0) {
                                // Every optional value falls back to "N/A" when it is null or
                                // empty, so a partial reply still fills the card.
                                customerNameText.setText(AppDataLists.viewBillList.get(0).getCustomername());
                            } else {
                                customerNameText.setText("N/A");
                            }
                            //........Bill Number
                            if (AppDataLists.viewBillList.get(0).getBillnumber() != null
                                    && AppDataLists.viewBillList.get(0).getBillnumber().length() > 0) {
                                billNumberText.setText("Bill Number : " + AppDataLists.viewBillList.get(0).getBillnumber());
                            } else {
                                billNumberText.setText("Bill Number : N/A");
                            }
                            //........Last Bill Amount....
                            if (AppDataLists.viewBillList.get(0).getBillAmount() != null
                                    && AppDataLists.viewBillList.get(0).getBillAmount().length() > 0) {
                                // The amount row shows the bill amount behind a currency sign, or
                                // "N/A" when it is missing.
                                billAmountText.setText("\u20B9 " + AppDataLists.viewBillList.get(0).getBillAmount());
                                // Setting amountField runs its watcher: a bill amount of exactly
                                // "0" is cleared again at once, while a value such as "1250.00"
                                // stays and clears any earlier amount error.
                                amountField.setText(AppDataLists.viewBillList.get(0).getBillAmount());
                            } else {
                                billAmountText.setText("N/A");
                                amountField.setText("");
                            }
                            //........Bill Date.......
                            if (AppDataLists.viewBillList.get(0).getBilldate() != null
                                    && AppDataLists.viewBillList.get(0).getBilldate().length() > 0) {
                                billDateText.setText("Bill Date : " + AppDataLists.viewBillList.get(0).getBilldate());
                            } else {
                                billDateText.setText("Bill Date : N/A");
                            }
                            //........Bill Period......
                            if (AppDataLists.viewBillList.get(0).getBillperiod() != null
                                    && AppDataLists.viewBillList.get(0).getBillperiod().length() > 0) {
                                billPeriodText.setText("Bill Period : " + AppDataLists.viewBillList.get(0).getBillperiod());
                            } else {
                                billPeriodText.setText("Bill Period : N/A");
                            }
                            //.........Bill status......and hiding it
                            billStatusText.setVisibility(View.GONE);

                            //...........Bill Due date.......
                            if (AppDataLists.viewBillList.get(0).getDueDate() != null
                                    && !AppDataLists.viewBillList.get(0).getDueDate().equals("NA")
                                    && AppDataLists.viewBillList.get(0).getDueDate().length() > 0) {
                                AppDataLists.viewBillList.get(0).getDueDate();
                                // A due date that is null, empty or the literal "NA" hides this
                                // row instead of showing it.
                                billDueText.setText("Bill Due Date : " + AppDataLists.viewBillList.get(0).getDueDate());
                                billDueText.setVisibility(View.VISIBLE);
                            } else {
                                billDueText.setText("");
                                billDueText.setVisibility(View.GONE);
                            }
                            //...............Max Bill Amount.....
                            AppDataLists.viewBillList.get(0).getMaxBillAmount();
                            if (AppDataLists.viewBillList.get(0).getMaxBillAmount() != null
                                    && AppDataLists.viewBillList.get(0).getMaxBillAmount().length() > 0) {
                                // A missing maximum amount hides this row instead of showing
                                // "N/A".
                                billMaxAmountText.setText("Max Bill Amt : " + AppDataLists.viewBillList.get(0).getMaxBillAmount());
                                billMaxAmountText.setVisibility(View.VISIBLE);
                            } else {
                                billMaxAmountText.setText("");
                                billMaxAmountText.setVisibility(View.GONE);
                            }
                            // These two rows are always hidden after a successful lookup.
                            payNowText.setVisibility(View.GONE);
                            partPaymentText.setVisibility(View.GONE);
                        }
                    } else if (billList.equals("false")) {
                        // The "false" status takes its message from the first entry; if the list
                        // is null or empty, the get throws and the inner catch shows the generic
                        // message instead.
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.oops))
                                .setContentText(AppDataLists.viewBillList.get(0).getStatusMessage())
                                .show();
                    } else {
                        // Any other status string shows the generic retry message.
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.oops))
                                .setContentText(getString(R.string.something_try))
                                .show();
                    }

                } catch (Exception e) {
                    // Any failure while filling the card is shown to the user as the generic retry
                    // message and reported as well.
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.something_try))
                            .show();
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(LOG_TAG + " BILL ST");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (type.equals("ERROR")) {
                // For "ERROR" the second argument is itself the text to show.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(billList)
                        .show();
            } else {
                // Any other response type shows the generic server message.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " ONST");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * @param type       == Response result type
     * @param rechargeId == Response message
     * @param bean       == Request result bean
     */
    @Override
    public void onRechargeResult(String type, String rechargeId, RechargeBean bean) {
        // A "RECHARGE" result with a bean shows its outcome and then clears and rebuilds the form;
        // "ERROR" shows rechargeId as the message, and any other case, including a missing bean,
        // shows the generic server message.
        try {
            dismissProgress();
            if (type.equals("RECHARGE") && bean != null) {
                // SUCCESS and PENDING are handled alike; FAILED differs only in the dialog kind
                // passed; any other status leaves the stored balance unchanged.
                if (bean.getStatus().equals("SUCCESS")) {
                    // The new balance is stored in the session and read back for display, using
                    // the same formatting as in onCreate.
                    session.setUserBalance(bean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new SweetAlertDialog(context,
                            SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(ResponseMessages.getResponseMessage(context, bean.getEc()))
                            .setContentText(bean.getRemark())
                            .show();
                } else if (bean.getStatus().equals("PENDING")) {
                    session.setUserBalance(bean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new SweetAlertDialog(context,
                            SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(ResponseMessages.getResponseMessage(context, bean.getEc()))
                            .setContentText(bean.getRemark())
                            .show();
                } else if (bean.getStatus().equals("FAILED")) {
                    session.setUserBalance(bean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new SweetAlertDialog(context,
                            SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(ResponseMessages.getResponseMessage(context, bean.getEc()))
                            .setContentText(bean.getRemark())
                            .show();
                } else {
                    // The title comes from the error code and the body is the remark from the
                    // bean, as in the other branches.
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(ResponseMessages.getResponseMessage(context, bean.getEc()))
                            .setContentText(bean.getRemark())
                            .show();
                }
                // After any bean result the inputs are cleared and resetForm rebuilds the form;
                // the amount is cleared separately because resetForm does not touch it.
                accountNumberField.setText("");
                amountField.setText("");
                mobileField.setText("");
                resetForm();
            } else if (type.equals("ERROR")) {
                // rechargeId carries the message text when the type is "ERROR".
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(rechargeId)
                        .show();
            } else {
                // A "RECHARGE" result without a bean also ends up here, so the form is kept for a
                // retry.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " ONR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A single watcher class serves both the amount and the mobile fields and picks its behaviour
     * from the id of the view it was built for.
     */
    private class FieldTextWatcher implements TextWatcher {
        private View view;//..View declaration

        /**
         * The view is stored only to read its id in onTextChanged.
         */
        private FieldTextWatcher(View view) {
            this.view = view;//..View initialization
        }

        /**
         * Runs for every change, including programmatic setText calls; views with other ids are
         * ignored.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_amount:
                    // The text is non-blank here, so validateAmount always passes; the call only
                    // clears an error left by an earlier failed submit.
                    if (!amountField.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // Clearing here runs this watcher again with empty text, which the check
                        // above skips, so there is no loop. A lone typed "0" disappears at once,
                        // while text such as "00" or "0.5" that arrives in one piece is kept.
                        if (amountField.getText().toString().trim().equals("0")) {
                            amountField.setText("");
                        }
                    }
                    break;
                case R.id.text_field_mobile:
                    try {
                        // Blank text is skipped, so clearing the field never shows an error.
                        if (!mobileField.getText().toString().trim().isEmpty()) {
                            // With the flag "true" this shows live errors until 10 characters are
                            // typed; otherwise it blanks the field, which runs this watcher again
                            // with empty text and stops there.
                            validateCustomerNumber();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(LOG_TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable editable) {
        }
    }
}
