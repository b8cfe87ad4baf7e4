/*
 * Lets the user recharge a number with one of a fixed set of amounts for an operator chosen
 * earlier, whose code, name and icon arrive as intent extras. onCreate wires the views and calls
 * loadAmounts, which finds the operator in the shared AppDataLists.operatorList, parses its amount
 * JSON into AmtContent items and fills the spinner; picking a spinner item sets amountCode. A
 * recharge tap checks operator, number and amount in that order, asks for confirmation, and then
 * sendRecharge posts the request through RechargeRequestManager with this activity as the listener.
 * onRechargeResult hides the progress dialog, updates the stored and shown balance, reports the
 * outcome and resets the form. A contact picker can fill the number field after stripping
 * formatting and prefixes.
 */
package com.peltelio.activity;

import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.AmtContent;
import com.peltelio.model.RechargeBean;
import com.peltelio.requestmanager.RechargeRequestManager;
import com.peltelio.utils.AppDataLists;
import com.peltelio.utils.ImageLoaderOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ROfferActivity extends AppCompatActivity implements View.OnClickListener,TransactionResultListener {
    public static final String TAG = ROfferActivity.class.getSimpleName();
    /**
     * Both are set to this activity in onCreate; listener is the callback handed to
     * RechargeRequestManager, so replies come back to onRechargeResult.
     */
    public Context context; public TransactionResultListener listener;

    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public TextView marqueeText, balanceText,operatorText,errorText;
    public EditText numberEditText;
    public ImageView iconImage;
    public Button rechargeButton;

    public AppConfig2 configResolver;
    public ProgressDialog progressDialog;
    public AppSession session;
    public Spinner amountSpinner;
    public ArrayList<String> amountNames;

    /**
     * amountName is the label shown in the spinner and amountCode is the value resolved from it,
     * which is what gets sent; an empty amountCode means no amount is chosen yet. providerCode,
     * operatorName, iconUrl and rechargeType are overwritten from the intent extras.
     */
    public String amountCode = "", amountName = "", rechargeType = "Recharge", operatorName = "",
    providerCode="", iconUrl = "", numberType = "MOBILE", message="", pendingValue="", selectedValue="", extraValue="";


    /**
     * Rebuilt by loadAmounts and also published as AppDataLists.amtContentList, so other code that
     * reads that static list sees the same instance.
     */
    public List<AmtContent> amountList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard is kept hidden while the layout is built; focusView at the end of onCreate
        // switches it to visible once the number field has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roffer);

        context = this;
        listener = this;
        session = new AppSession(context);
        configResolver = new AppConfig2(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        try{
            Bundle b = getIntent().getExtras();
            if( b != null ) {
                // A key missing from the extras leaves the field null. For providerCode that null
                // is later rejected by validateOperator, and loadAmounts matches no operator
                // because equals(null) is false.
                rechargeType = (String)b.get(AppConfig.planTypeKey);
                providerCode = (String)b.get(AppConfig.operatorCodeKey);
                iconUrl = (String)b.get(AppConfig.operatorIconKey);
                operatorName = (String)b.get(AppConfig.operatorNameKey);

                // Starts from an empty shared amount list, so amounts from an operator shown
                // earlier are not reused if loadAmounts finds no match.
                amountList = new ArrayList<AmtContent>();
                AppDataLists.amtContentList = amountList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.cashBackLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(session.buildNoticeHtml()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // The balance is passed through Double, so a balance of 150 is shown as the rupee symbol
        // followed by "150.0".
        balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());

        iconImage=(ImageView)findViewById(R.id.icon);
        ImageLoaderOptions.displayImage(iconImage, iconUrl,null);

        operatorText=(TextView)findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        numberEditText = (EditText) findViewById(R.id.input_prepaidnumber);
        errorText = (TextView) findViewById(R.id.errorprepaidNumber);

        amountSpinner=(Spinner)findViewById(R.id.amt);

        rechargeButton=(Button) findViewById(R.id.recharge);

        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);

        numberEditText.addTextChangedListener(new NumberTextWatcher(numberEditText));

        // Must run after amountSpinner is looked up, since it sets the spinner's adapter.
        loadAmounts(providerCode);


        amountSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int position, long id) {
                        try{
                            // amountCode only changes here. The placeholder "Select" from
                            // loadAmounts is non-empty, so it is also passed to getAmountValue,
                            // and whatever that returns decides whether validateAmount passes.
                            amountName= amountSpinner.getSelectedItem().toString();
                            if (amountName != null ){
                                if (amountName.length() > 0) {
                                    amountCode = configResolver.getAmountValue(context, amountName);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        focusView(numberEditText);
    }


    @Override
    public void onClick(View view) {
        try{
            switch (view.getId()) {
                case R.id.recharge:
                    try {
                        // The checks run in this order and stop at the first failure, so only one
                        // error is shown per tap. The recharge itself is sent only from the
                        // continue handler of the confirmation dialog below.
                        if (!validateOperator()) {
                            return;
                        }
                        if (!validateNumber()) {
                            return;
                        }

                        if (!validateAmount()){
                            return;
                        }


                        new fancydialog.dialog.FancyDialogBuilder(this)
                                .setIcon(iconImage.getDrawable())
                                .setTitle(AppConfig.rupeeSymbol+amountCode)
                                .setSubtitle(operatorName)
                                .setMessage(numberEditText.getText().toString().trim())
                                .setNegativeColor(R.color.red)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeListener(new fancydialog.dialog.CancelClickListener() {
                                    @Override
                                    public void onClick(View view, Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveText(getResources().getString(R.string.Continue))
                                .setPositiveColor(R.color.green)
                                .setPositiveListener(new fancydialog.dialog.ConfirmClickListener() {
                                    @Override
                                    public void onClick(View view, Dialog dialog) {
                                        dialog.dismiss();
                                        // The number is read again when the user confirms, and the
                                        // literal string "null" is sent for both extra fields
                                        // rather than a Java null.
                                        sendRecharge(numberEditText.getText().toString().trim(),
                                                amountCode,providerCode,"null","null");
                                    }
                                }).build().show();


                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;


                case R.id.mdi_clipboard_account:
                    try{
                        // Request code 1 is the one onActivityResult handles. The field is cleared
                        // at once, so if the pick is cancelled it stays empty.
                        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1);
                        numberEditText.setText("");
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
            switch (requestCode) {
                case 1:
                    if (resultCode == Activity.RESULT_OK) {
                        Uri uri = data.getData();
                        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                        // The literal "null" marks that no row was found, so the checks below are
                        // skipped when the cursor is empty.
                        String phoneNumber = "null";
                        if (cursor.moveToFirst()) {
                            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            phoneNumber = cursor.getString(phoneIndex);
                        }
                        cursor.close();
                        if (!phoneNumber.equals("null")) {
                            // Spaces and hyphens are removed before the length and prefix checks,
                            // so "+91 12345-67890" becomes "+911234567890", 13 characters long.
                            phoneNumber = phoneNumber.replace(" ", "");
                            phoneNumber = phoneNumber.replace("-", "");
                            // Nine or more characters are needed to try prefix stripping; a
                            // shorter result is shown in a toast after the error text and the
                            // field is left empty.
                            if (phoneNumber.length() > 8) {
                                String firstDigit = phoneNumber.substring(0, 1);
                                String firstThreeDigit = phoneNumber.substring(0, 3);
                                String firstFourDigit = phoneNumber.substring(0, 4);
                                // strip the trunk prefix or the country code
                                if (firstDigit.equals("0")) {
                                    numberEditText.setText(phoneNumber.substring(1));
                                } else if (firstFourDigit.equals("+910")) {
                                    numberEditText.setText(phoneNumber.substring(4));
                                } else if (firstThreeDigit.equals("+91")) {
                                    numberEditText.setText(phoneNumber.substring(3));
                                } else {
                                    numberEditText.setText(phoneNumber);
                                }
                            } else {
                                Toast.makeText(context, getString(R.string.err_msg_number_contact) + phoneNumber, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oAR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Scans the whole shared operator list for entries whose provider code equals id. Each match
     * replaces the amount list and fills it from that operator's amount string, which is parsed as
     * a JSON array with one AmtContent per element. If several entries match, the last one wins.
     */
    public final void loadAmounts(String id) {
        try{
            String amt = "";
                if (AppDataLists.operatorList != null && AppDataLists.operatorList.size()>0){
                    for (int i = 0; i < AppDataLists.operatorList.size(); i++) {
                        if (AppDataLists.operatorList.get(i).getProvidercode().equals(id)) {
                            amt = AppDataLists.operatorList.get(i).getAmtcontent();
                            amountList = new ArrayList<AmtContent>();
                            AppDataLists.amtContentList = amountList;
                            // An empty amount string still leaves a fresh empty list, which sends
                            // the spinner to the "Select" branch below.
                            if(!amt.equalsIgnoreCase("") && amt.length() >0) {
                                JSONArray arr = new JSONArray(amt);
                                for (int j = 0; j < arr.length(); j++) {
                                    // Each array element gives one AmtContent whose name and value
                                    // are read under the "name" and "value" keys, kept in array
                                    // order.
                                    JSONObject obj = arr.getJSONObject(j);
                                    AmtContent content = new AmtContent();
                                    content.setName(obj.getString("name"));
                                    content.setValue(obj.getString("value"));
                                    amountList.add(content);
                                }
                            }
                            AppDataLists.amtContentList = amountList;
                        }
                    }
                }


            Log.e("Constant.AMT_CONT",""+AppDataLists.amtContentList.size());
            if (AppDataLists.amtContentList != null && AppDataLists.amtContentList.size() > 0) {
                amountNames = new ArrayList<String>();
                for (int i = 0; i < AppDataLists.amtContentList.size(); i++) {
                    // Spinner positions follow the list order, so position i shows the name of
                    // amtContentList item i.
                    amountNames.add(i, AppDataLists.amtContentList.get(i).getName());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1, amountNames);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                amountSpinner.setAdapter(adapter);
            } else {
                // With no amounts, a single "Select" entry keeps the spinner from being empty.
                amountNames = new ArrayList<String>();
                amountNames.add(0, "Select");
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1, amountNames);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                amountSpinner.setAdapter(adapter);
            }

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Called only after the user confirms. With no network it shows a dialog and returns without
     * showing the progress dialog. Otherwise the progress dialog stays up until onRechargeResult
     * hides it.
     */
    public final void sendRecharge(final String mobile, final String amount,
                              final String operator,final String extraField1,final String extraField2) {

        try{
            if (!NetworkUtils.networkClient.isNetworkAvailable(context)) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
                return;
            }

            progressDialog.setMessage(AppConfig.waitMessage);
            showProgress();

            // The API token from the session is sent with every request, along with the number,
            // operator code, amount, the two extra fields and the response format key.
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.apiTokenKey, session.getApiToken());
            params.put(AppConfig.mobileParam, mobile);
            params.put(AppConfig.operatorParam, operator);
            params.put(AppConfig.amountParam, amount);
            params.put(AppConfig.extraField1Key, extraField1);
            params.put(AppConfig.extraField2Key, extraField2);
            params.put(AppConfig.formatParam, AppConfig.jsonKey);

            RechargeRequestManager.getInstance(context).sendRequest(listener, AppConfig.rechargeUrl, params);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void focusView(View view) {
        // The keyboard is forced visible only when the view actually takes focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    public final void showProgress() {
        // The isShowing checks let these be called more than once without showing or dismissing
        // the dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final boolean validateAmount() {
        try {
            // An amount counts as chosen only when amountCode holds at least one character, which
            // only the spinner listener sets.
            if (amountCode.length() < 1) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.err_msg_selamount))
                        .show();
                return false;
            }

            }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }

    @Override
    public void onRechargeResult(String result, String message, RechargeBean rechargeBean) {
        try{
            hideProgress();
            // A balance is only taken from the reply for the SUCCESS, PENDING and FAILED statuses.
            // Any other status just shows the bean's texts, and the stored balance is left as it
            // was.
            if (result.equals("RECHARGE") && rechargeBean != null) {
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    session.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeBean.getEc())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                }else if (rechargeBean.getStatus().equals("PENDING")) {
                    session.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.pending))
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    session.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getEc())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getEc())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                }

                // After any RECHARGE reply the number is cleared and loadAmounts rebuilds the
                // spinner adapter, so the form is ready for the next recharge. ERROR and other
                // replies leave the form as it is.
                numberEditText.setText("");
                loadAmounts(providerCode);
            }else if (result.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final boolean validateNumber() {
        try{
            // The trimmed length decides the error: 0 characters gives the empty-number message,
            // and 1 to 9 gives the invalid-number message. So "123456789" (9) fails and
            // "1234567890" (10) passes. No upper limit is checked.
            if (numberEditText.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_number));
                errorText.setVisibility(View.VISIBLE);
                focusView(numberEditText);
                return false;
            } else if (numberEditText.getText().toString().trim().length() <= 9) {
                errorText.setText(getString(R.string.err_v_msg_number));
                errorText.setVisibility(View.VISIBLE);
                focusView(numberEditText);
                return false;
            } else {
                errorText.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }

    public final boolean validateOperator() {
        try {
            // Both null, from a missing extra, and the empty default fail here. If an exception is
            // thrown it is logged and the check also fails.
            if (providerCode == null || providerCode.equals("")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            }
        }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Checks the number as the user types. An empty field hides the error instead of showing the
     * empty-number message, so the message for an empty number only appears on a recharge tap.
     */
    public class NumberTextWatcher implements TextWatcher {
        public View view;
        public NumberTextWatcher(View view) {this.view = view;}

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Only the prepaid number field is handled; a watcher attached to any other view does
            // nothing.
            switch (view.getId()) {
                case R.id.input_prepaidnumber:
                    try {
                        if (!numberEditText.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            errorText.setVisibility(View.GONE);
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
        public void afterTextChanged(Editable editable) {}
    }
}
