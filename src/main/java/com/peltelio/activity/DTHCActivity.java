/*
 * Runs a screen for ordering a new DTH connection for the operator named in the launching intent.
 * It requests that operator's set-top-box plans, lets the user pick one from a spinner, collects
 * name, mobile, pin, address and amount, confirms in a dialog and submits the order. The activity
 * is its own listener for both network calls: fetchPlans leads to onResponse, which fills the
 * spinner from the shared AppDataLists.dthConnectionList, and the proceed button leads through
 * validation and confirmation to submitRecharge, whose result arrives in onRechargeResult. Form
 * sections stay hidden until a box is chosen, and are hidden and cleared again after a SUCCESS or
 * PENDING result.
 */
package com.peltelio.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.dthconnrequestmanager.DthConnRequestManager;
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.requestmanager.RechargeRequestManager;
import com.peltelio.utils.AppDataLists;
import com.peltelio.utils.ImageLoaderOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import fancydialog.dialog.CancelClickListener;
import fancydialog.dialog.ConfirmClickListener;
import fancydialog.dialog.FancyDialogBuilder;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DTHCActivity extends AppCompatActivity implements View.OnClickListener, TransactionResultListener, ResponseListener {

    /**
     * Prefix for every Crashlytics log line here; each handler appends its own short suffix so a
     * logged exception can be traced to the method that caught it.
     */
    public static final String TAG = DTHCActivity.class.getSimpleName();
    public Toolbar toolbar;
    public Context context;
    public ProgressDialog progressDialog;
    public AppSession appSession;
    public AppConfig2 appConfig2;

    /**
     * Both are set to this activity in onCreate and handed to the request managers, so plan and
     * recharge callbacks land in onResponse and onRechargeResult.
     */
    public ResponseListener dthResponseListener;
    public TransactionResultListener rechargeListener;


    public LinearLayout showDropFieldBox;
    public LinearLayout showDropFieldDesc;
    public LinearLayout showTextFieldName;
    public LinearLayout showTextFieldMobile;
    public LinearLayout showTextFieldPin;
    public LinearLayout showTextFieldAdd;
    public LinearLayout dthAmt;
    public LinearLayout proceed;
    public TextInputLayout inputLayoutAmount;
    public EditText inputAmount;
    public TextInputLayout inputLayoutFieldName;
    public TextInputLayout inputLayoutFieldMobile;
    public TextInputLayout inputLayoutFieldPin;
    public TextInputLayout inputLayoutFieldAdd;
    public EditText textFieldName;
    public EditText textFieldMobile;
    public EditText textFieldPin;
    public EditText textFieldAdd;

    public Spinner dropFieldBox;
    /**
     * Holds the text of the selected spinner item, which is a box description or the
     * Select_Set_Top_Box prompt. It stays null until the first selection event, and
     * validateSetTopBox then returns false through its catch block.
     */
    public String selectedOperator;
    public String planCode;
    /**
     * Plan id copied from the matching plan on selection and sent as the first extra field. It
     * starts empty and is reset to empty after a SUCCESS or PENDING result.
     */
    public String planId = "";


    public TextView boxName;
    public TextView boxDesc;
    public TextView packDesc;
    /**
     * Spinner entries rebuilt on each PLAN response, with the prompt at index 0 followed by box
     * descriptions.
     */
    public ArrayList<String> planSpinnerItems;

    public TextView marqueeText;
    public TextView balanceText;
    public TextView inputOpText;
    public ImageView icon;

    /**
     * Overwritten from the plan type extra in onCreate; a missing extra makes it null.
     */
    public String title = "Recharge";
    /**
     * Filled from intent extras in onCreate. Bundle.get returns null for an absent key, so each of
     * these can become null, which is why operatorCode is null-checked before plans are fetched.
     */
    public String operatorLabel = "", operatorCode = "", operatorIconUrl = "";

    /**
     * Returns the UTF-8 form encoding of input, e.g. "A B|C" becomes "A+B%7CC". Null or empty
     * input, or an encoding failure, yields "". Name and address pass through here before being
     * joined with '|', so a '|' typed by the user cannot split the extra data field.
     */
    public final String urlEncode(String input) {
        String result="";
        try {
            if(input!=null && input.length()>0) {
                result = URLEncoder.encode(input, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays closed when the screen opens; focusView
        // later switches the window to ALWAYS_VISIBLE when a field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dthcon);
        context = this;
        dthResponseListener = this;
        rechargeListener= this;
        appSession=new AppSession(context);
        appConfig2 = new AppConfig2(context);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is in flight; both
        // callbacks call hideProgress as their first step.
        progressDialog.setCancelable(false);

        try {
            // Extras are cast to String; a ClassCastException is caught and logged, leaving the
            // remaining fields at their defaults.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                title = (String) b.get(AppConfig.planTypeKey);
                operatorCode = (String) b.get(AppConfig.operatorCodeKey);
                operatorIconUrl = (String) b.get(AppConfig.operatorIconKey);
                operatorLabel = (String) b.get(AppConfig.operatorNameKey);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        toolbar=(Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_DTH_CONN_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView)findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(appSession.buildNoticeHtml()));
        // A single-line TextView only scrolls its marquee while selected, so this starts the
        // notice scrolling.
        marqueeText.setSelected(true);

        balanceText = (TextView)findViewById(R.id.balance);
        // Shows the rupee symbol followed by Double's toString, so a whole balance of 100 displays
        // as "100.0".
        balanceText.setText(AppConfig.rupeeSymbol+(new Double(appSession.getUserBalance())).toString());

        icon = (ImageView)findViewById(R.id.icon);
        ImageLoaderOptions.displayImage(icon,operatorIconUrl,null);


        inputOpText=findViewById(R.id.input_op);
        inputOpText.setText(operatorLabel);


        showDropFieldBox = (LinearLayout)findViewById(R.id.show_drop_field_box);
        dropFieldBox = (Spinner)findViewById(R.id.drop_field_box);
        showDropFieldDesc = (LinearLayout)findViewById(R.id.show_drop_field_desc);
        boxName = (TextView)findViewById(R.id.box_name);
        boxDesc = (TextView)findViewById(R.id.box_desc);
        packDesc= (TextView)findViewById(R.id.pack_desc);

        showTextFieldName = (LinearLayout)findViewById(R.id.show_text_field_name);
        inputLayoutFieldName = (TextInputLayout) findViewById(R.id.input_layout_field_name);
        textFieldName = (EditText) findViewById(R.id.text_field_name);
        showTextFieldMobile = (LinearLayout)findViewById(R.id.show_text_field_mobile);
        inputLayoutFieldMobile = (TextInputLayout) findViewById(R.id.input_layout_field_mobile);
        textFieldMobile = (EditText) findViewById(R.id.text_field_mobile);
        showTextFieldPin = (LinearLayout)findViewById(R.id.show_text_field_pin);
        inputLayoutFieldPin = (TextInputLayout) findViewById(R.id.input_layout_field_pin);
        textFieldPin = (EditText) findViewById(R.id.text_field_pin);
        showTextFieldAdd = (LinearLayout)findViewById(R.id.show_text_field_add);
        inputLayoutFieldAdd = (TextInputLayout) findViewById(R.id.input_layout_field_add);
        textFieldAdd = (EditText) findViewById(R.id.text_field_add);
        dthAmt = (LinearLayout)findViewById(R.id.dth_amt);
        inputLayoutAmount = (TextInputLayout)findViewById(R.id.input_layout_amount);
        inputAmount = (EditText) findViewById(R.id.input_amount);

        proceed = (LinearLayout)findViewById(R.id.proceed);

        // Starts with every section hidden and every input empty. onResponse later reveals only
        // the spinner section, and a real spinner choice reveals the rest.
        showDropFieldBox.setVisibility(View.GONE);
        showDropFieldDesc.setVisibility(View.GONE);
        boxDesc.setText("");
        packDesc.setText("");
        showTextFieldName.setVisibility(View.GONE);
        showTextFieldMobile.setVisibility(View.GONE);
        showTextFieldPin.setVisibility(View.GONE);
        showTextFieldAdd.setVisibility(View.GONE);
        textFieldName.setText("");
        textFieldMobile.setText("");
        textFieldPin.setText("");
        textFieldAdd.setText("");
        dthAmt.setVisibility(View.GONE);
        inputAmount.setText("");
        proceed.setVisibility(View.GONE);

        // Plans are requested only when an operator code arrived; without one the form stays
        // hidden for the life of the screen.
        if (operatorCode != null && !operatorCode.equals("")) {
            fetchPlans(operatorCode);
        }

        // Ignores the prompt item. For any other choice it searches the shared plan list by box
        // description, copies that plan's name, descriptions, amount and id into the form, then
        // reveals all remaining sections.
        dropFieldBox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                try {
                    selectedOperator = dropFieldBox.getSelectedItem().toString();
                    if (selectedOperator != null && !selectedOperator.equals(context.getResources().getString(R.string.Select_Set_Top_Box))) {
                        if (AppDataLists.dthConnectionList != null && AppDataLists.dthConnectionList.size() > 0) {
                            // There is no break, so if several plans share a description, the last
                            // match in list order supplies the fields and planId.
                            for (int i = 0; i < AppDataLists.dthConnectionList.size(); i++) {
                                if (AppDataLists.dthConnectionList.get(i).getBoxDesc().equals(selectedOperator)) {
                                    boxName.setText(AppDataLists.dthConnectionList.get(i).getBoxName());
                                    boxDesc.setText(AppDataLists.dthConnectionList.get(i).getBoxDesc());
                                    packDesc.setText(AppDataLists.dthConnectionList.get(i).getPackDesc());
                                    // The amount is prefilled from the plan, but the field stays
                                    // editable and validateAmount only checks that it is
                                    // non-empty.
                                    inputAmount.setText(AppDataLists.dthConnectionList.get(i).getAmount());
                                    planId = AppDataLists.dthConnectionList.get(i).getPlanId();
                                }
                            }
                        }
                        // Sections are shown even when no plan matched; planId then keeps whatever
                        // value it held before.
                        showDropFieldDesc.setVisibility(View.VISIBLE);
                        showTextFieldName.setVisibility(View.VISIBLE);
                        showTextFieldMobile.setVisibility(View.VISIBLE);
                        showTextFieldPin.setVisibility(View.VISIBLE);
                        showTextFieldAdd.setVisibility(View.VISIBLE);
                        dthAmt.setVisibility(View.VISIBLE);
                        proceed.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG+" ONSELEITEMLIST");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        findViewById(R.id.proceed_btn).setOnClickListener(this);

    }


    /**
     * Sends the API token, operator code and JSON format flag to the plans URL and returns
     * immediately; the reply comes back through onResponse, which hides the progress shown here.
     * When offline, only an alert is shown and nothing is retried.
     */
    public final void fetchPlans(String opcode){
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String,String> params = new HashMap<String,String>();
                params.put(AppConfig.apiTokenKey,appSession.getApiToken());
                params.put(AppConfig.operatorParam, opcode);
                params.put(AppConfig.formatParam,AppConfig.jsonKey);
                DthConnRequestManager.getInstance(context).sendRequest(dthResponseListener,AppConfig.dthPlansUrl,params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Guarded so repeated calls never stack dialogs; hideProgress is likewise a no-op when nothing
     * is showing.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Rejects the prompt item with an alert. Any exception, such as selectedOperator still being
     * null, returns false without showing an alert.
     */
    public final boolean validateSetTopBox(){
        try{
            if (selectedOperator.equals(context.getResources().getString(R.string.Select_Set_Top_Box))) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.Select_Set_Top_Box))
                        .show();
                return false;
            }
            else {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" VDB");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Trimmed, so a whitespace-only name fails. On success the error is cleared by disabling it
     * rather than by setting it to null.
     */
    public final boolean validateName() {
        try{
            if (textFieldName.getText().toString().trim().length() < 1) {
                inputLayoutFieldName.setError(getString(R.string.err_msg_fullname));
                focusView(textFieldName);
                return false;
            } else {
                inputLayoutFieldName.setErrorEnabled(false);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" VN");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Requires a trimmed length of at least 10 characters. "987654321" has 9 and fails with the
     * err_msg_vmobile message, while an empty field gets err_msg_mobile instead. Only length is
     * checked, not whether the characters are digits.
     */
    public final boolean validateMobile() {
        try{
            if (textFieldMobile.getText().toString().trim().length() < 1) {
                inputLayoutFieldMobile.setError(getString(R.string.err_msg_mobile));
                focusView(textFieldMobile);
                return false;
            }
            if (textFieldMobile.getText().toString().trim().length() <= 9) {
                inputLayoutFieldMobile.setError(getString(R.string.err_msg_vmobile));
                focusView(textFieldMobile);
                return false;
            }  else {
                inputLayoutFieldMobile.setErrorEnabled(false);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" VNO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public final boolean validateOperator(){
        try{
            if (operatorCode.equals("") && operatorCode.equals(null) && operatorCode ==null){
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Only checks that the pin is non-empty after trimming; its format is not checked here.
     */
    public final boolean validatePin(){
        try{
            if (textFieldPin.getText().toString().trim().length() < 1) {
                inputLayoutFieldPin.setError(getString(R.string.err_msg_pin));
                focusView(textFieldPin);
                return false;
            } else {
                inputLayoutFieldPin.setErrorEnabled(false);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" VPIN");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same non-empty rule as validateName, reported on the address layout.
     */
    public final boolean validateAddress(){
        try{
            if (textFieldAdd.getText().toString().trim().length() < 1) {
                inputLayoutFieldAdd.setError(getString(R.string.err_msg_dthaddress));
                focusView(textFieldAdd);
                return false;
            } else {
                inputLayoutFieldAdd.setErrorEnabled(false);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" VA");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Only checks for non-empty text; the trimmed text is sent as typed with no numeric parsing.
     */
    public final boolean validateAmount() {
        try{
            if (inputAmount.getText().toString().trim().length() < 1) {
                inputLayoutAmount.setError(getString(R.string.err_msg_amount));
                focusView(inputAmount);
                return false;
            } else {
                inputLayoutAmount.setErrorEnabled(false);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" VA");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }


    /**
     * Opens the keyboard only if the view actually took focus. The window keeps ALWAYS_VISIBLE
     * mode afterwards, since nothing here sets it back.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Posts the token, mobile, operator, amount, plan id and joined extra data to the recharge
     * URL. The outcome is handled in onRechargeResult, which expects the RECHARGE tag, and that
     * callback also closes the progress dialog opened here.
     */
    public final void submitRecharge(String mobile,String opcode,String amount,String planid,String otherdata) {
        try {
            // check internet connection
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String,String> params = new HashMap<String,String>();
                params.put(AppConfig.apiTokenKey,appSession.getApiToken());
                params.put(AppConfig.mobileParam, mobile);
                params.put(AppConfig.operatorParam, opcode);
                params.put(AppConfig.amountParam, amount);
                params.put(AppConfig.extraField1Key, planid);
                params.put(AppConfig.extraField2Key, otherdata);
                params.put(AppConfig.formatParam,AppConfig.jsonKey);
                RechargeRequestManager.getInstance(context).sendRequest(rechargeListener,AppConfig.rechargeUrl,params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONEHC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.proceed_btn:
                    try{
                        // Checks short-circuit from left to right, so only the first failing field
                        // shows an error and takes focus. The confirmation dialog appears only
                        // when every check passes.
                        if (validateOperator() && validateSetTopBox() && planId != null && validateName() && validateMobile() && validatePin() && validateAddress() && validateAmount()) {
                            new FancyDialogBuilder(DTHCActivity.this)
                                    .setIcon(icon.getDrawable())
                                    .setTitle(boxName.getText().toString().trim())
                                    .setSubtitle(operatorLabel)
                                    .setMessage(boxDesc.getText().toString().trim()+"\n"+packDesc.getText().toString().trim()+"\n\n"+AppConfig.rupeeSymbol+inputAmount.getText().toString().trim())
                                    .setNegativeColor(R.color.red)
                                    .setNegativeText(getResources().getString(R.string.cancel)).setNegativeListener(new CancelClickListener() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setPositiveText(getResources().getString(R.string.Continue)).setPositiveColor(R.color.green)
                                    .setPositiveListener(new ConfirmClickListener() {
                                        @Override
                                        public void onClick(View view, Dialog dialog) {
                                            // The dialog is closed before submitting. With pin
                                            // "1234", name "A B" and address "12 Main St", the
                                            // extra data becomes "1234|A+B|12+Main+St|". The pin
                                            // is not URL-encoded; only name and address are.
                                            dialog.dismiss();
                                            // extra data: pin, encoded name and encoded address, each followed by '|'
                                            submitRecharge(textFieldMobile.getText().toString().trim(),operatorCode,inputAmount.getText().toString().trim(),planId,textFieldPin.getText().toString().trim()+"|"+urlEncode(textFieldName.getText().toString().trim())+"|"+urlEncode(textFieldAdd.getText().toString().trim())+"|");
                                        }
                                    })
                                    .build()
                                    .show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + " ONPRO");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONCK");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    /**
     * Closes the progress dialog first, so it goes away even if a later step throws. SUCCESS and
     * PENDING are handled alike: store the new balance, refresh its label, show the remark, then
     * clear every field and hide every section. FAILED updates the balance but keeps the form
     * filled so the user can retry. Any other status shows the remark and leaves the balance
     * unchanged.
     */
    @Override
    public void onRechargeResult(String tag, String message, RechargeBean response) {
        try {

            hideProgress();

            // A RECHARGE tag with a null response falls through to the final else and shows the
            // message text. A null status throws inside this block and is only logged.
            if (tag.equals("RECHARGE") && response != null) {
                if (response.getStatus().equals("SUCCESS")) {
                    appSession.setUserBalance(response.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + (new Double(appSession.getUserBalance())).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(response.getStatus())
                            .setContentText(response.getRemark())
                            .show();
                    // operatorCode is cleared along with the form, and the spinner section is
                    // hidden too, so this screen cannot start another order unless it is opened
                    // again.
                    operatorCode ="";
                    selectedOperator="";
                    planCode="";
                    planId="";
                    textFieldName.setText("");
                    textFieldMobile.setText("");
                    textFieldPin.setText("");
                    textFieldAdd.setText("");
                    inputAmount.setText("");
                    showDropFieldBox.setVisibility(View.GONE);
                    showDropFieldDesc.setVisibility(View.GONE);
                    boxDesc.setText("");
                    packDesc.setText("");
                    showTextFieldName.setVisibility(View.GONE);
                    showTextFieldMobile.setVisibility(View.GONE);
                    showTextFieldPin.setVisibility(View.GONE);
                    showTextFieldAdd.setVisibility(View.GONE);
                    dthAmt.setVisibility(View.GONE);
                    proceed.setVisibility(View.GONE);
                }
                else if (response.getStatus().equals("PENDING")) {
                    appSession.setUserBalance(response.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + (new Double(appSession.getUserBalance())).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(response.getStatus())
                            .setContentText(response.getRemark())
                            .show();
                    operatorCode ="";
                    selectedOperator="";
                    planCode="";
                    planId="";
                    textFieldName.setText("");
                    textFieldMobile.setText("");
                    textFieldPin.setText("");
                    textFieldAdd.setText("");
                    inputAmount.setText("");
                    showDropFieldBox.setVisibility(View.GONE);
                    showDropFieldDesc.setVisibility(View.GONE);
                    boxDesc.setText("");
                    packDesc.setText("");
                    showTextFieldName.setVisibility(View.GONE);
                    showTextFieldMobile.setVisibility(View.GONE);
                    showTextFieldPin.setVisibility(View.GONE);
                    showTextFieldAdd.setVisibility(View.GONE);
                    dthAmt.setVisibility(View.GONE);
                    proceed.setVisibility(View.GONE);

                } else if (response.getStatus().equals("FAILED")) {
                    // The balance is refreshed even on failure, because the response carries the
                    // balance after the attempt.
                    appSession.setUserBalance(response.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol+(new Double(appSession.getUserBalance())).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(response.getStatus())
                            .setContentText(response.getRemark())
                            .show();

                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(response.getStatus())
                            .setContentText(response.getRemark())
                            .show();
                }
            } else if (tag.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONRH");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Closes the progress dialog, then handles a PLAN reply by rebuilding the spinner from
     * AppDataLists.dthConnectionList; this code only reads that list. Any other tag shows the
     * message as an alert.
     */
    @Override
    public void onResponse2(String tag, String message) {
        try {
            hideProgress();

            if (tag.equals("PLAN")) {
                try {
                    // An empty or null list leaves the spinner section hidden and shows no alert,
                    // so the user sees an empty form.
                    if (AppDataLists.dthConnectionList != null && AppDataLists.dthConnectionList.size() > 0) {
                        showDropFieldBox.setVisibility(View.VISIBLE);
                        planSpinnerItems = new ArrayList<String>();
                        planSpinnerItems.add(0, context.getResources().getString(R.string.Select_Set_Top_Box));
                        for (int i = 0; i < AppDataLists.dthConnectionList.size(); i++) {
                            // Every box is inserted at index 1, so boxes appear in reverse list
                            // order. For example, plans A, B, C become [prompt, C, B, A].
                            planSpinnerItems.add(1, AppDataLists.dthConnectionList.get(i).getBoxDesc());
                        }
                        ArrayAdapter<String> spinnerPlansAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, planSpinnerItems);
                        spinnerPlansAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                        // Setting a new adapter leaves the prompt at position 0, which the
                        // selection listener ignores, so the rest of the form stays hidden until a
                        // real box is picked.
                        dropFieldBox.setAdapter(spinnerPlansAdapter);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG+ " PLAN");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            else if (tag.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" ONST");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
