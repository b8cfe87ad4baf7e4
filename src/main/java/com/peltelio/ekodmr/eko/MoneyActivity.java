/*
 * Lets a user enter a customer number, checks it on the device, and asks the server for that
 * customer; the reply code then picks the next screen or dialog. On start it shows the wallet
 * balance and a scrolling notice. If the login response says KYC is not approved, it also requests
 * a KYC OTP, and that reply opens a dialog that sends the typed OTP for verification. All three
 * requests name this activity as their listener, so every reply arrives in onResponse2.
 * onResponse2 first hides the one shared progress dialog that each request shows before sending.
 */
package com.peltelio.ekodmr.eko;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.activity.KycActivity;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.ekodmr.ekorequestmanager.BeneficiaryLimitRequest;
import com.peltelio.ekokyc.KycRequestHandler;
import com.peltelio.ekokyc.KycStatusRequestHandler;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.utils.AppDataLists;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class MoneyActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener , BalanceListener{

    /**
     * Tag passed to the crash reporter whenever an exception is caught in this activity.
     */
    public static final String logTag = MoneyActivity.class.getSimpleName();
    public AppSession session;
    public AppConfig2 config;
    public Context context;
    public ProgressDialog progressDialog;
    public BalanceListener balanceListener;
    public Toolbar toolbar;

    public ResponseListener responseListener;
    public TextInputLayout customerNumberLayout;
    public CoordinatorLayout coordinatorLayout;
    public EditText customerNumberInput;
    public TextView marqueeText, dmrBalanceText, ekoMessageText;


    /**
     * When both arguments are non-null, the balance is read from the passed session; otherwise it
     * is read from this activity's own session. In both cases a separate-DMR flag of exactly
     * "true" picks the DMR balance over the main balance. Going through
     * Double.valueOf(...).toString() means a balance of 150 is shown as "150.0".
     */
    @Override
    public void onRecharge(AppSession session, RechargeBean rechargeBean, String r_status, String failedmsg) {
        if (session != null && rechargeBean != null) {


            // String equals is case-sensitive, so "TRUE" or any other value falls through to the
            // main user balance.
            if (session.getSeparateDmrBalance().equals("true")) {
                dmrBalanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());}
            else{
                dmrBalanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
            }
        } else {
            if (this.session.getSeparateDmrBalance().equals("true")) {
                dmrBalanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(this.session.getDmrUserBalance()).toString());}
            else{
                dmrBalanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(this.session.getUserBalance()).toString());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the content view is inflated so the keyboard stays hidden when the screen
        // opens; focusAndShowKeyboard later switches it to visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_ek);
        context = this;
        // Both listener fields point at this activity, so request handlers and
        // AppConfig.defaultListener call back into onResponse2 and onRecharge here.
        responseListener = this;
        balanceListener = this;
        session = new AppSession(context);
        config = new AppConfig2(context);
        AppConfig.defaultListener = balanceListener;
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot close it while a request is pending; only
        // hideProgress, called at the top of onResponse2, dismisses it.
        progressDialog.setCancelable(false);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(session.getEkoName());
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        coordinatorLayout = findViewById(R.id.coordinator);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);

        // The notice is rendered as HTML; single-line mode plus setSelected(true) below are what
        // let a marquee TextView scroll.
        marqueeText.setText(Html.fromHtml(session.buildNoticeHtml()));

        marqueeText.setSelected(true);
        customerNumberLayout = (TextInputLayout) findViewById(R.id.input_layout_customernumber);
        customerNumberInput = (EditText) findViewById(R.id.customer_no);
        dmrBalanceText = findViewById(R.id.dmr);
        // Same balance choice as in onRecharge, done here so the balance shows before any callback
        // arrives.
        if (session.getSeparateDmrBalance().equals("true")) {
            dmrBalanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());
        }else{
            dmrBalanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
        }

        ekoMessageText = findViewById(R.id.ekomsg);

        // Reads the static AppDataLists.ekoModel, which must already be populated before this
        // activity is created.
        ekoMessageText.setText(AppDataLists.ekoModel.getDisplaymessage());
        findViewById(R.id.validate).setOnClickListener(this);

        // The KYC OTP is requested only when the login response says KYC is not approved; its
        // reply is handled in onResponse2.
        if(!session.getLoginResponse().isIsekokycapproved()){
            checkKycStatus();
        }

    }

    // Shows a dialog that asks for the KYC OTP and submits it
    public final void showOtpDialog(final String message){
        try{
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog cannot be closed by back or outside taps; only Cancel or a valid Submit
            // dismisses it.
            dialog.setCancelable(false);
            // Transparent window background, so only what the kycotp layout draws itself is
            // visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.setContentView(R.layout.kycotp);
            final TextView messageText = dialog.findViewById(R.id.summary);
            messageText.setText(message);
            final EditText editText = (EditText) dialog.findViewById(R.id.input_otp);

            Button btn_cancel = (Button) dialog.findViewById(R.id.cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });

            Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The trimmed OTP needs at least two characters; a one-character entry leaves
                    // the dialog open with no message.
                    if(editText.getText().toString().trim().length() > 1){
                        // Dismissed before verifyOtp runs, so the progress dialog shown there is
                        // not covered by this one.
                        dialog.dismiss();
                        verifyOtp(editText.getText().toString().trim());

                    }



                }
            });


            dialog.show();


        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Sends the KYC OTP for verification
    public final void verifyOtp(String otp){
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.otpKey, otp);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // Sends the token, the OTP and the format flag; the reply comes back through
                // onResponse2 like the other requests.
                KycStatusRequestHandler.getInstance(context).sendRequest(responseListener, AppConfig.ekoKycVerifyUserUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Requests a KYC OTP when the user's KYC is not yet approved
    public final void checkKycStatus(){
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.kycCheckingMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // Sends only the token and format; a reply of 1282 or 302 opens showOtpDialog, and
                // 876 sends the user to KycActivity.
                KycRequestHandler.getInstance(context).sendRequest(responseListener, AppConfig.ekoKycRequestOtpUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Looks up the customer by the entered number
    public final void validateCustomerNumber(String custId) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.custIdParam, custId);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // Same request type and URL as OTCActivity.submitCustomerOtp; onResponse2 maps
                // code 463 or 01 to customer creation and 00 to the beneficiary screen.
                BeneficiaryLimitRequest.getInstance(context).sendRequest(responseListener, AppConfig.ekoGetCustomersUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Method to hide progress loader
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    // Method for setting focus and show keyboard on edittext input field
    public final void focusAndShowKeyboard(View v) {
        // The keyboard mode changes only if the view actually took focus, and it stays
        // ALWAYS_VISIBLE for the rest of this window's life.
        if(v.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Method to show progress loader
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (AppConfig.defaultListener == balanceListener) {
            AppConfig.defaultListener = null;
        }
        super.onDestroy();
    }

    // Validating Customer Number field Input field
    public final boolean isCustomerNumberValid(){
        try {
            if (customerNumberInput.getText().toString().trim().length() < 1) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
                focusAndShowKeyboard(customerNumberInput);
                return false;
            } else if (customerNumberInput.getText().toString().trim().length() <= 9) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusAndShowKeyboard(customerNumberInput);
                return false;
            } else {
                customerNumberLayout.setErrorEnabled(false);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        try {
        if (v.getId() == R.id.validate) {
            try {
                if (isCustomerNumberValid()) {
                    // The number is stored in the session before the lookup so later screens can
                    // read it. The field is then cleared right after sending, so after a failed
                    // lookup the field is empty.
                    session.setCustomerId(customerNumberInput.getText().toString().trim());
                    validateCustomerNumber(customerNumberInput.getText().toString().trim());
                    customerNumberInput.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(logTag);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
    @Override
    public void onResponse2(String response_code, String message) {
        try {
            hideProgress();
            if (response_code.equals("463")) {
                Intent intent = new Intent(this, CreateCustomerActivity.class);
                // Code 463 opens customer creation with an empty string extra, while code 01
                // passes the server message under the same key.
                intent.putExtra(AppConfig.emptyString, "");
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

            } else if (response_code.equals("01")) {
                Intent intent = new Intent(this, CreateCustomerActivity.class);
                intent.putExtra(AppConfig.emptyString, message);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

            } else if (response_code.equals("00")) {

                Intent intent = new Intent(context, AddBeneMain.class);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (response_code.equals("1317")){
                // Code 1317 only shows a success dialog; the user stays on this screen.
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
            }else if(response_code.equals("1282")){

                // Codes 1282 and 302 both show the OTP dialog with the server message as its
                // summary text.
                showOtpDialog(message);
            }else if(response_code.equals("876")){
                // Code 876 shows the message as a centred toast, then opens KycActivity with the
                // plan type extra set to "false".
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Intent intent = new Intent(context, KycActivity.class);
                intent.putExtra(AppConfig.planTypeKey, "false");
                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            }else if(response_code.equals("302")){
                showOtpDialog(message);
            }else if (response_code.equals("ERROR")) {
                // "ERROR" and every unknown code get the same error dialog showing the server
                // message.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            }else{
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
