/*
 * Lets the user add money to the main or dmr wallet through an online payment page. The user types
 * or picks an amount and a wallet mode, btn_add validates the amount, and requestPayment sends it
 * through the shared UpiRequestManager with this activity as the listener. UpiRequestManager turns
 * a SUCCESS reply into the status ORDERID carrying the raw JSON. onResponse2 parses that for an
 * order id and a payment URL, then opens the URL in a Custom Tab; other statuses are shown as
 * alerts. The progress dialog is shown from requestPayment until onResponse2.
 */
package com.peltelio.usingupi.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.usingupi.UpiRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class PhonePePgActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = PhonePePgActivity.class.getSimpleName();
    public ProgressDialog progressDialog;
    public Context context;
    public Toolbar toolbar;
    public AppSession session;
    public EditText amountInput;
    public TextView errorText;
    public ResponseListener listener;
    public RadioGroup modegroup;
    public RadioButton mainrbutton, dmrrbutton;
    /**
     * The wallet sent as the type parameter. It is taken from the initial selection in onCreate and
     * then changes through the radio group listener set there.
     */
    public String selectedmode = "main";
    public AppConfig2 settings;
    /**
     * Both start as "0" and are overwritten by each ORDERID reply.
     */
    public String order_id = "0", paymentUrl = "0";

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Only a non-empty amount is required here. The trimmed text is sent as it is,
                // with no numeric check.
                case R.id.btn_add:
                    if (validateAmount())
                        requestPayment(selectedmode, amountInput.getText().toString().trim());
                    break;

                case R.id.five_hundred:
                    // The preset buttons replace the amount text and move the cursor to its end,
                    // so further typing appends digits.
                    amountInput.setText("500");
                    amountInput.setSelection(amountInput.length());
                    break;

                case R.id.one_thousand:
                    amountInput.setText("1000");
                    amountInput.setSelection(amountInput.length());
                    break;

                case R.id.two_thousand:
                    amountInput.setText("2000");
                    amountInput.setSelection(amountInput.length());
                    break;

                case R.id.five_thousand:
                    amountInput.setText("5000");
                    amountInput.setSelection(amountInput.length());
                    break;

                case R.id.ten_thousand:
                    amountInput.setText("10000");
                    amountInput.setSelection(amountInput.length());
                    break;

                case R.id.twenty_thousand:
                    amountInput.setText("20000");
                    amountInput.setSelection(amountInput.length());
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Requesting a payment order from the Api
    public final void requestPayment(String type, String amount) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(getString(R.string.please_wait));
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.typeKey, type);
                params.put(AppConfig.amountParam, amount);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The reply comes back to onResponse2 through listener. UpiRequestManager keeps
                // only the last listener, so a request from another screen while this one is
                // pending would take over its reply.
                UpiRequestManager.getInstance(context).sendRequest(listener, AppConfig.generateOrderPhonePeUrl, params);

            } else
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusView switches it to visible when validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_pgphonepe);

        context = this;
        listener = this;
        session = new AppSession(getApplicationContext());
        settings = new AppConfig2(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.addmoney));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        amountInput = (EditText) findViewById(R.id.input_amount);
        errorText = (TextView) findViewById(R.id.errorinputAmount);
        modegroup = findViewById(R.id.radiogroupdmr);
        // Main is checked by default, and the checks below move the selection when a wallet is
        // disabled.
        modegroup.check(R.id.main);
        mainrbutton = (RadioButton) findViewById(R.id.main);
        dmrrbutton = (RadioButton) findViewById(R.id.dmr);
        mainrbutton.setText(AppConfig.mainWalletLabel);
        dmrrbutton.setText(AppConfig.dmrWalletLabel);

        if (session.getEnablePgMain().equals("true"))
            mainrbutton.setVisibility(View.VISIBLE);
        else {
            mainrbutton.setVisibility(View.INVISIBLE);
            modegroup.check(R.id.dmr);
        }

        // This runs after the main check. When neither flag is "true", main ends up checked; when
        // only main is disabled, dmr stays checked.
        if (session.getEnablePgDmr().equals("true"))
            dmrrbutton.setVisibility(View.VISIBLE);
        else {
            dmrrbutton.setVisibility(View.INVISIBLE);
            modegroup.check(R.id.main);
        }

        // The whole mode row is hidden only when both flags are exactly "false". Other values
        // leave the row shown with invisible buttons.
        if (session.getEnablePgMain().equals("false") && session.getEnablePgDmr().equals("false")) {
            findViewById(R.id.dmr_view).setVisibility(View.GONE);
        }

        // This listener is attached after the check calls above, so those initial checks do not
        // reach it. selectedmode is set from the checked button right after it is attached.
        modegroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.main) selectedmode = "main";
                else if (checkedId == R.id.dmr) selectedmode = "dmr";
            }
        });
        selectedmode = modegroup.getCheckedRadioButtonId() == R.id.dmr ? "dmr" : "main";

        findViewById(R.id.five_hundred).setOnClickListener(this);
        findViewById(R.id.one_thousand).setOnClickListener(this);
        findViewById(R.id.two_thousand).setOnClickListener(this);
        findViewById(R.id.five_thousand).setOnClickListener(this);
        findViewById(R.id.ten_thousand).setOnClickListener(this);
        findViewById(R.id.twenty_thousand).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only forwards to the superclass. Any exception is recorded instead of ending the
            // activity.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    // Form Validate Functions
    public final boolean validateAmount() {
        try {
            // Whitespace-only input counts as empty because of the trim.
            if (amountInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_rbl_amt));
                errorText.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                errorText.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only if an exception was thrown, so a failure counts as an invalid amount.
        return false;
    }

    public final void focusView(View view) {
        // The keyboard is set to show only if the view actually took focus.
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onResponse2(String status, String resStatus) {
        try {
            hideProgress();
            // ORDERID means UpiRequestManager saw statuscode SUCCESS. resStatus is then the whole
            // reply body, which is parsed again here.
            if (status.equals("ORDERID")) {
                String resp = resStatus;
                if (!resp.equals("null") && !resp.equals("") && !resp.equals("[]")) {
                    JSONObject response = new JSONObject(resp);
                    if (response.has("orderid"))
                        order_id = response.getString("orderid");
                    else
                        order_id = "";

                    // A missing url key falls back to a fixed home page, while a url that is
                    // present but empty leads to the toast below.
                    if (response.has("url"))
                        paymentUrl = response.getString("url");
                    else
                        paymentUrl = "https://www.phonepe.com/";

                    if (paymentUrl.length() > 0) {
                        // Opens the payment page in a Custom Tab tinted with colorPrimary.
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setShowTitle(false);
                        builder.setUrlBarHidingEnabled(false);
                        builder.setShareState(2);
                        int color = ContextCompat.getColor(this, R.color.colorPrimary);
                        builder.setToolbarColor(color);
                        builder.build().intent.setPackage("com.android.chrome");
                        builder.build().launchUrl(context, Uri.parse(paymentUrl));
                    } else
                        Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();

                } else
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
            } else if (!status.equals("SUCCESS"))
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(status)
                        .setContentText(resStatus)
                        .show();
            // Runs after every reply that is handled, including one that launched the payment
            // page, so the amount must be entered again for the next order. An exception above
            // skips this step.
            amountInput.setText("");

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back, from either the toolbar arrow or the device, just finishes this activity.
        finish();
    }
}
