/*
 * Drives a single payment screen for one operator, configured from the launch extras: it shows the
 * operator's name, icon and the user's balance, binds the input fields, and waits for two
 * asynchronous callbacks. onResponse2 receives the result of a bill fetch and fills the bill
 * views, pre-filling the amount and showing or hiding the pay button. onRechargeResult receives
 * the payment outcome, stores the new balance in AppSession, clears the inputs and rebinds the
 * fields. The loadField*Names methods filter the shared static AppDataLists by the operator code
 * held in dialogMessage, so they depend on onCreate having read the extras first. Static helpers
 * at the end let other classes reach a few instance members.
 */
package com.peltelio.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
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
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.secure.SessionRefreshListener;
import com.peltelio.utils.AppDataLists;
import com.peltelio.utils.ImageLoaderOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The activity serves as its own click listener, result listener, bill response listener and
 * session refresh listener, so all callbacks arrive on this one instance.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener,
    TransactionResultListener, ResponseListener, SessionRefreshListener {
    /**
     * Base tag for crash reports; each handler appends its own suffix ("  oRC", "  oR", " BILL
     * ST", " ONST") so reports can be told apart.
     */
    public static final String LOG_TAG = DyanmicActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public Context appContext;
    public Toolbar toolbar;
    public AppSession session;
    public AppConfig2 appConfig;
    public TextView marqueeText, balanceLabel, balanceLabel3, caText, accountLabel, customerNumberError;
    public TextView billCustName, billNumberText, billAmountText, billPeriodText, billStatusText;
    public ProgressDialog progressDialog;
    public TextView billDueText, billMaxText, payText, partPaymentText, addInfoText, feeLabel, amountError2;
    public EditText accountInput, customerNumberInput, amountInput2, field5MultilineInput;
    public TextView field5TextError, field4TextError, field2TextError;
    /**
     * Defaults used only when the activity starts without extras; with extras, onCreate overwrites
     * them, and a key missing from the Bundle leaves the field null, because Bundle.get returns
     * null for an absent key.
     */
    public String rechargeType = "Recharge", dialogTitle = "", dialogMessage = "", circleCode = "";
    public String payLabel = "Pay";
    public Button payButton;
    public ImageView iconView, field4FileImage;
    public ArrayAdapter<String> dropdownAdapter;
    /**
     * paymentListener, billListener and secureListener all point back to this activity once
     * onCreate has run.
     */
    public ResponseListener paymentListener;
    public TransactionResultListener billListener;
    public ArrayList<String> fieldFourNames, fieldFiveNames, fieldTwoNames, fieldSixNames, fieldTenItems;
    public LinearLayout container;
    public ListView addressListView;
    public TextView fieldTwoInput;
    public ArrayList<String> fieldEightNames, fieldSevenNames, fieldThreeItems;
    public String dropdownLabel;
    public ArrayList<String> cardList;
    /**
     * Default amount range of 1 to 100000.
     */
    public int minAmount = 1, maxAmount = 100000;
    public boolean field2Shown = false, cardValid = false, field2FileShown = false;
    public ImageView closeIcon;
    public String encodedImage2 = null;
    public boolean field2Mandatory = false;
    public String fieldFourHint = "";
    public String fieldEFallbackValue = null;
    public boolean field4Mandatory = false;
    public boolean field5TextboxShown = false, field5FileShown = false;
    public String field5ErrorMessage = "invalid ";
    public String addInfo = null;
    public SessionRefreshListener secureListener = null;
    /**
     * Raw response text of the first fetched bill, reset to "" when that entry has no response.
     */
    public String billResponse = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens; the same mode is set again further
        // down, after the views are bound.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dyanmic);
        // Any exception during setup is printed and recorded with Crashlytics, and the activity
        // stays open; views that were not yet bound by then remain null.
        try {
            appContext = this;
            paymentListener = this;
            billListener = this;
            secureListener = this;
            // Publishes this activity through the static AppConfig.secureHelper, so code that
            // reaches it there calls into this instance, for example refreshSession.
            AppConfig.secureHelper = this;
            Intent intent = getIntent();
            Bundle b = intent.getExtras();
            // Extras map as follows: plan type to rechargeType, operator code to dialogMessage,
            // operator icon to circleCode, operator name to dialogTitle, and title to payLabel.
            if (b != null) {
                rechargeType = (String) b.get(AppConfig.planTypeKey);
                dialogMessage = (String) b.get(AppConfig.operatorCodeKey);
                circleCode = (String) b.get(AppConfig.operatorIconKey);
                dialogTitle = (String) b.get(AppConfig.operatorNameKey);
                payLabel = (String) b.get(AppConfig.titleKey);

            }
            session = new AppSession(appContext);
            appConfig = new AppConfig2(appContext);
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            // The toolbar title comes from payLabel, so it shows the title extra instead of the
            // default "Pay" whenever extras were passed.
            toolbar.setTitle(payLabel);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            marqueeText = (TextView)
                findViewById(R.id.marqueetext);
            marqueeText.setSingleLine(true);
            // The notice is HTML from the session; setSelected(true) is needed because a
            // single-line TextView only runs its marquee while selected.
            marqueeText.setText(Html.fromHtml(session.buildNoticeHtml()));
            marqueeText.setSelected(true);
            balanceLabel3 = (TextView)
                findViewById(R.id.balance);
            // The flag is compared as the string "true". Parsing through Double.valueOf normalises
            // the stored text, so "250" shows as "250.0" after the rupee symbol; non-numeric text
            // throws and ends setup in the catch below.
            if (session.getSeparateDmrBalance().equals("true")) {
                balanceLabel3.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());
            } else {
                balanceLabel3.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
            }
            iconView = (ImageView) findViewById(R.id.icon);
            // circleCode holds the icon value from the extras and is handed to the image loader
            // for the operator icon.
            ImageLoaderOptions.displayImage(iconView, circleCode, null);
            feeLabel = (TextView)
                findViewById(R.id.input_op);
            feeLabel.setText(dialogTitle);
            accountInput = (EditText)
                findViewById(R.id.mnlabel);
            // Focus is requested for accountInput here and then for customerNumberInput, so the
            // later request decides where focus ends up.
            requestViewFocus(accountInput);
            accountLabel = (TextView) findViewById(R.id.errormnlabel);
            // Each input gets its own FieldWatcher, which is constructed with the field it
            // watches.
            accountInput.addTextChangedListener(new FieldWatcher(accountInput));
            amountInput2 = (EditText)
                findViewById(R.id.input_amount);
            amountError2 = (TextView) findViewById(R.id.errorinputAmount);
            fieldTwoInput = (TextView) findViewById(R.id.note);
            amountInput2.addTextChangedListener(new FieldWatcher(amountInput2));
            customerNumberInput = (EditText)
                findViewById(R.id.mnno);
            requestViewFocus(customerNumberInput);
            customerNumberError = (TextView) findViewById(R.id.errormnno);
            customerNumberInput.addTextChangedListener(new FieldWatcher(customerNumberInput));
            payButton = (Button)
                findViewById(R.id.recharge);
            // Both the recharge button and the view_bill button route their taps to this
            // activity's onClick.
            findViewById(R.id.recharge).setOnClickListener(this);
            findViewById(R.id.view_bill).setOnClickListener(this);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            caText = (TextView)
                findViewById(R.id.ca_text);
            billCustName = (TextView)
                findViewById(R.id.bill_cust_name);
            billNumberText = (TextView)
                findViewById(R.id.bill_number);
            billAmountText = (TextView)
                findViewById(R.id.b_amt);
            balanceLabel = (TextView)
                findViewById(R.id.billdate);
            billPeriodText = (TextView)
                findViewById(R.id.billperiod);
            billStatusText = (TextView)
                findViewById(R.id.b_status);
            billDueText = (TextView)
                findViewById(R.id.b_due);
            billMaxText = (TextView)
                findViewById(R.id.b_max);
            payText = (TextView)
                findViewById(R.id.ac_pay);
            partPaymentText = (TextView)
                findViewById(R.id.ac_part_ment);
            addInfoText = (TextView)
                findViewById(R.id.addinfo);
            findViewById(R.id.view_bill).setOnClickListener(this);
            // The bill details block stays hidden until onResponse2 receives a successful bill
            // fetch and shows it.
            findViewById(R.id.txt).setVisibility(View.GONE);


            // Called last because it runs after every view has been bound and after dialogMessage
            // has been read from the extras.
            bindProviderFields();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Collects the names of the entries that belong to the selected operator.
    public final void loadFieldTenNames() {
        fieldTenItems = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldTenList != null && AppDataLists.fieldTenList.size() > 0) {
            // index always equals the current size of the list, so add(index, name) appends, and
            // matching names keep the order they have in the source list.
            for (int list = 0; list < AppDataLists.fieldTenList.size(); list++) {

                if ((AppDataLists.fieldTenList.get(list).getId()).equals(dialogMessage)) {

                    fieldTenItems.add(index, AppDataLists.fieldTenList.get(list).getName());
                    index++;
                }
            }
        }
    }

    public final void loadFieldTwoNames() {
        // A new list is built on every call, so calling this again never leaves duplicates from an
        // earlier run; a null or empty source gives an empty list, not null.
        fieldTwoNames = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldTwoList != null && AppDataLists.fieldTwoList.size() > 0) {
            for (int list = 0; list < AppDataLists.fieldTwoList.size(); list++) {

                // The match is an exact, case-sensitive equals against the operator code in
                // dialogMessage. Example: source ids "A", "B", "A" with dialogMessage "A" give two
                // names, in source order.
                if ((AppDataLists.fieldTwoList.get(list).getId()).equals(dialogMessage)) {

                    fieldTwoNames.add(index, AppDataLists.fieldTwoList.get(list).getName());
                    index++;
                }
            }
        }
    }

    public final void loadFieldThreeNames() {
        // Same filtering as the other loaders, applied to fieldThreeList; the result goes into
        // fieldThreeItems.
        fieldThreeItems = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldThreeList != null && AppDataLists.fieldThreeList.size() > 0) {
            for (int list = 0; list < AppDataLists.fieldThreeList.size(); list++) {

                if ((AppDataLists.fieldThreeList.get(list).getId()).equals(dialogMessage)) {

                    fieldThreeItems.add(index, AppDataLists.fieldThreeList.get(list).getName());
                    index++;
                }
            }
        }
    }

    @Override
    public void refreshSession(AppSession appSession, String first, String second, Map<String, String> params) {
        try {
            balanceLabel3.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void loadFieldFourNames() {
        // Rebuilds fieldFourNames from the fieldFourList entries whose id equals dialogMessage; an
        // operator with no entries gives an empty list.
        fieldFourNames = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldFourList != null && AppDataLists.fieldFourList.size() > 0) {
            for (int list = 0; list < AppDataLists.fieldFourList.size(); list++) {

                if ((AppDataLists.fieldFourList.get(list).getId()).equals(dialogMessage)) {

                    fieldFourNames.add(index, AppDataLists.fieldFourList.get(list).getName());
                    index++;
                }
            }
        }
    }

    public final void loadFieldFiveNames() {
        // Rebuilds fieldFiveNames from the fieldFiveList entries whose id equals dialogMessage.
        fieldFiveNames = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldFiveList != null && AppDataLists.fieldFiveList.size() > 0) {
            for (int list = 0; list < AppDataLists.fieldFiveList.size(); list++) {

                if ((AppDataLists.fieldFiveList.get(list).getId()).equals(dialogMessage)) {

                    fieldFiveNames.add(index, AppDataLists.fieldFiveList.get(list).getName());
                    index++;
                }
            }
        }
    }

    public final void loadFieldSixNames() {
        // Rebuilds fieldSixNames from the fieldSixList entries whose id equals dialogMessage.
        fieldSixNames = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldSixList != null && AppDataLists.fieldSixList.size() > 0) {
            for (int list = 0; list < AppDataLists.fieldSixList.size(); list++) {

                if ((AppDataLists.fieldSixList.get(list).getId()).equals(dialogMessage)) {

                    fieldSixNames.add(index, AppDataLists.fieldSixList.get(list).getName());
                    index++;
                }
            }
        }
    }

    public final void loadFieldSevenNames() {
        // Rebuilds fieldSevenNames; the static setFieldSevenNames at the end can replace this list
        // from outside afterwards.
        fieldSevenNames = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldSevenList != null && AppDataLists.fieldSevenList.size() > 0) {
            for (int list = 0; list < AppDataLists.fieldSevenList.size(); list++) {

                if ((AppDataLists.fieldSevenList.get(list).getId()).equals(dialogMessage)) {

                    fieldSevenNames.add(index, AppDataLists.fieldSevenList.get(list).getName());
                    index++;
                }
            }
        }
    }

    @Override
    public void onRechargeResult(String resultCode, String resultDescription, RechargeBean rechargeBean) {
        try {
            dismissProgress();
            if (resultCode.equals("RECHARGE") && rechargeBean != null) {
                // SUCCESS, PENDING and FAILED all store the balance returned in the bean in the
                // session, but only PENDING and FAILED also write it back to the on-screen label.
                // Any other status changes no balance.
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    session.setUserBalance(rechargeBean.getBalance());
                    new SweetAlertDialog(appContext, SweetAlertDialog.SUCCESS_TYPE).p(rechargeBean.getStatus())
                        .n(rechargeBean.getRemark()).show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    session.setUserBalance(rechargeBean.getBalance());
                    balanceLabel3.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    // A pending result uses the success-style dialog with the localized "pending"
                    // title, not the raw status text.
                    new SweetAlertDialog(appContext, SweetAlertDialog.SUCCESS_TYPE).p(getString(R.string.pending))
                        .n(rechargeBean.getRemark()).show();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    session.setUserBalance(rechargeBean.getBalance());
                    balanceLabel3.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new SweetAlertDialog(appContext, SweetAlertDialog.ERROR_TYPE).p(rechargeBean.getStatus())
                        .n(rechargeBean.getRemark()).show();
                } else {
                    new SweetAlertDialog(appContext, SweetAlertDialog.ERROR_TYPE).p(rechargeBean.getStatus())
                        .n(rechargeBean.getRemark()).show();
                }
                // Runs after every RECHARGE result, whatever its status: the account and amount
                // inputs are cleared and the fields are bound again for the next payment.
                accountInput.setText("");
                amountInput2.setText("");
                bindProviderFields();
            } else if (resultCode.equals("ERROR")) {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE).p(getString(R.string.oops))
                    .n(resultDescription).show();
            } else {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE).p(getString(R.string.oops))
                    .n(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void loadFieldEightNames() {
        // Rebuilds fieldEightNames from the fieldEightList entries whose id equals dialogMessage.
        fieldEightNames = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldEightList != null && AppDataLists.fieldEightList.size() > 0) {
            for (int list = 0; list < AppDataLists.fieldEightList.size(); list++) {

                if ((AppDataLists.fieldEightList.get(list).getId()).equals(dialogMessage)) {

                    fieldEightNames.add(index, AppDataLists.fieldEightList.get(list).getName());
                    index++;
                }
            }
        }
    }

    @Override
    public void onResponse2(String resultCode, String resultDescription) {
        try {
            dismissProgress();
            if (resultCode.equals("BILL")) {
                try {
                    if (resultDescription.equals("true")) {
                        String message = "";
                        if (AppDataLists.viewBillList != null && AppDataLists.viewBillList.size() > 0) {
                            if (AppDataLists.viewBillList.get(0).getResponse() != null) {
                                billResponse = AppDataLists.viewBillList.get(0).getResponse();
                            } else {
                                billResponse = "";
                            }
                            findViewById(R.id.txt).setVisibility(View.VISIBLE);
                            // Each bill field is treated as absent when it is null, the literal
                            // text "null", or empty; the due date further down also treats "NA" as
                            // absent.
                            if (AppDataLists.viewBillList.get(0).getCustomername() != null && !AppDataLists.viewBillList.get(0).getCustomername().equals("null")
                                && AppDataLists.viewBillList.get(0).getCustomername().length() > 0) {
                                billCustName.setText(AppDataLists.viewBillList.get(0).getCustomername());
                            } else {
                                billCustName.setText("");
                            }
                            if (AppDataLists.viewBillList.get(0).getBillnumber() != null && !AppDataLists.viewBillList.get(0).getBillnumber().equals("null")
                                && AppDataLists.viewBillList.get(0).getBillnumber().length() > 0) {
                                billNumberText.setText("Bill Number" + " : " + AppDataLists.viewBillList.get(0).getBillnumber());
                            } else {
                                billNumberText.setText("Bill Number" + " : ");
                            }
                            if (AppDataLists.viewBillList.get(0).getBillAmount() != null && !AppDataLists.viewBillList.get(0).getBillAmount().equals("null")
                                && AppDataLists.viewBillList.get(0).getBillAmount().length() > 0) {
                                // With a bill amount present, the amount is copied into
                                // amountInput2 with the cursor placed after the last character and
                                // the pay button is shown. Example: "450.00" fills the field with
                                // the cursor at position 6. Without an amount, the pay button is
                                // hidden, so no payment can start.
                                billAmountText.setText("\u20b9 " + AppDataLists.viewBillList.get(0).getBillAmount());
                                amountInput2.setText(AppDataLists.viewBillList.get(0).getBillAmount());
                                amountInput2.setSelection(AppDataLists.viewBillList.get(0).getBillAmount().length());
                                requestViewFocus(amountInput2);
                                findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                            } else {
                                billAmountText.setText("N/A");
                                amountInput2.setText("");
                                findViewById(R.id.recharge).setVisibility(View.GONE);
                            }
                            if (AppDataLists.viewBillList.get(0).getBilldate() != null && !AppDataLists.viewBillList.get(0).getBilldate().equals("null")
                                && AppDataLists.viewBillList.get(0).getBilldate().length() > 0) {
                                balanceLabel.setText("Bill Date" + " : " + AppDataLists.viewBillList.get(0).getBilldate());
                            } else {
                                balanceLabel.setText("Bill Date" + " : ");
                            }

                            if (AppDataLists.viewBillList.get(0).getBillperiod() != null && !AppDataLists.viewBillList.get(0).getBillperiod().equals("null")
                                && AppDataLists.viewBillList.get(0).getBillperiod().length() > 0) {
                                billPeriodText.setText("Bill Period" + " : " + AppDataLists.viewBillList.get(0).getBillperiod());
                            } else {
                                billPeriodText.setText("Bill Period" + " : ");
                            }
                            // The status, pay and part-payment views are always hidden for a
                            // fetched bill, whatever the response holds.
                            billStatusText.setVisibility(View.GONE);
                            if (AppDataLists.viewBillList.get(0).getDueDate() != null && !AppDataLists.viewBillList.get(0).getDueDate().equals("null")
                                && !AppDataLists.viewBillList.get(0).getDueDate().equals("NA")
                                && AppDataLists.viewBillList.get(0).getDueDate().length() > 0) {
                                AppDataLists.viewBillList.get(0).getDueDate();
                                billDueText.setText("Bill Due Date" + " : " + AppDataLists.viewBillList.get(0).getDueDate());
                            } else {
                                billDueText.setText("");
                                // A missing due date hides its view; this method never sets it
                                // visible again, so it stays hidden for later fetches on the same
                                // screen.
                                billDueText.setVisibility(View.GONE);
                            }

                            AppDataLists.viewBillList.get(0).getMaxBillAmount();
                            if (AppDataLists.viewBillList.get(0).getMaxBillAmount() != null && !AppDataLists.viewBillList.get(0).getMaxBillAmount().equals("null")
                                && AppDataLists.viewBillList.get(0).getMaxBillAmount().length() > 0) {
                                billMaxText.setText("Max Bill Amt" + " : " + AppDataLists.viewBillList.get(0).getMaxBillAmount());
                            } else {
                                billMaxText.setText("");
                                billMaxText.setVisibility(View.GONE);
                            }
                            payText.setVisibility(View.GONE);
                            partPaymentText.setVisibility(View.GONE);
                            // When part payment is "true", the Amt block is shown so the amount
                            // can be edited; otherwise it is hidden. In both cases the button
                            // reads the pay label, two spaces, the rupee symbol and the trimmed
                            // amount, for example "₹450.00" after the label.
                            if (AppDataLists.viewBillList.get(0).getAcceptPartPay() != null && !AppDataLists.viewBillList.get(0).getAcceptPartPay().equals("null")
                                && AppDataLists.viewBillList.get(0).getAcceptPartPay().length() > 0) {
                                if (AppDataLists.viewBillList.get(0).getAcceptPartPay().equals("true")) {
                                    findViewById(R.id.Amt).setVisibility(View.VISIBLE);
                                    payButton.setText(getString(R.string.rech_pay) + "  " + AppConfig.rupeeSymbol + amountInput2.getText().toString().trim());
                                } else {
                                    findViewById(R.id.Amt).setVisibility(View.GONE);
                                    payButton.setText(getString(R.string.rech_pay) + "  " + AppConfig.rupeeSymbol + amountInput2.getText().toString().trim());
                                }
                            }



                            // Extra details are joined as one "name : value" line per entry.
                            // message starts empty on each call, and addInfoText is only written
                            // when the list has entries, so an empty list leaves the earlier text
                            // in place.
                            if (AppDataLists.addInfoList.size() > 0) {
                                findViewById(R.id.addinfo).setVisibility(View.VISIBLE);
                                for (int i = 0; i < AppDataLists.addInfoList.size(); i++) {
                                    message = message + AppDataLists.addInfoList.get(i).getName() + " : " + AppDataLists.addInfoList.get(i).getValue() + "\n";
                                }
                                addInfoText.setText(message);
                            }
                        }
                    } else if (resultDescription.equals("false")) {
                        // Shows the status message of the first bill entry, so this branch relies
                        // on viewBillList holding at least one entry.
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE).p(getString(R.string.oops))
                            .n(AppDataLists.viewBillList.get(0).getStatusMessage()).show();
                    } else {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE).p(getString(R.string.oops))
                            .n(getString(R.string.something)).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(LOG_TAG + " BILL ST");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (resultCode.equals("ERROR")) {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE).p(getString(R.string.oops))
                    .n(resultDescription).show();
            } else {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE).p(getString(R.string.oops))
                    .n(resultDescription).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " ONST");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    public final void loadFieldNineNames() {
        // Rebuilds cardList from the fieldNineList entries whose id equals dialogMessage,
        // following the same rules as the other loaders.
        cardList = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldNineList != null && AppDataLists.fieldNineList.size() > 0) {
            for (int list = 0; list < AppDataLists.fieldNineList.size(); list++) {

                if ((AppDataLists.fieldNineList.get(list).getId()).equals(dialogMessage)) {

                    cardList.add(index, AppDataLists.fieldNineList.get(list).getName());
                    index++;
                }
            }
        }
    }

    @SuppressLint("Range")
    public String getFileName(Uri uri) {
        try {
            String result = "";
            String uriString = uri.toString();
            File myFile = new File(uriString);

            if (uriString.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(uri, null, null, null, null);
                    // With no cursor, or no first row, the result stays "".
                    result = cursor != null && cursor.moveToFirst()
                        ? cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)) : "";
                } finally {
                    cursor.close();
                }
            } else if (uriString.startsWith("file://")) {
                result = URLDecoder.decode(myFile.getName(), "UTF-8");
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    /**
     * These static helpers let code that holds a DyanmicActivity reach its error view, its
     * fieldSevenNames list and its account number check.
     */
    public static TextView getMobileErrorText(DyanmicActivity c) {
        return c.customerNumberError;
    }

    public static ArrayList getFieldSevenNames(DyanmicActivity c) {
        return c.fieldSevenNames;
    }

    public static boolean onValidateAccountNumber(DyanmicActivity c) {
        return c.validateAccountNumber();
    }

    /**
     * Replaces the activity's list with the caller's list by reference, with no copy, and returns
     * that same list.
     */
    public static ArrayList setFieldSevenNames(DyanmicActivity c, ArrayList ar) {
        c.fieldSevenNames = ar;
        return ar;
    }
}
