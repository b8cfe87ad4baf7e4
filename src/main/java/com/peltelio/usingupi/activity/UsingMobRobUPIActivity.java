/*
 * Collects an amount and a main or dmr tab, asks the server for an order, and opens the returned
 * deeplink inside WebViewActivity rather than an external app. The add button validates the amount
 * and startPayment sends it to the order URL through UpiRequestManager. onResponse2 stores
 * orderId, deeplink and callbackUrl and starts WebViewActivity for a result. When that screen
 * returns, onActivityResult posts orderId to callbackUrl, shows the reported status and calls
 * requestStatus. All four steps share state through the order fields, so their order matters.
 */
package com.peltelio.usingupi.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.peltelio.usingupi.UpiRequestManager;
import com.peltelio.utils.ApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as the click handler and as the ResponseListener for UpiRequestManager and
 * ProfileRequestManager. Both order and status replies therefore arrive in onResponse2.
 */
public class UsingMobRobUPIActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Passed to Crashlytics before each recorded exception so reports name this screen.
     */
    public static final String TAG = UsingMobRobUPIActivity.class.getSimpleName();
    public Context context;
    public EditText amountInput;
    public com.peltelio.listener.ResponseListener paymentListener;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    /**
     * Either "main" or "dmr", sent as the type parameter. The default matches the initial
     * highlighting set in onCreate.
     */
    public String selectedTab = "main";
    public Button mainButton, dmrButton;
    public LinearLayout dmrLayout;
    public TextView errorView;
    public AppSession appSession;
    public AppConfig2 configStore;
    /**
     * Written by onResponse2 from the order reply and read by onActivityResult when building the
     * callback request. Until a reply arrives they hold "0".
     */
    public String orderId = "0", deeplink = "0", callbackUrl = "0";

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        try {
            // Ids other than the three registered in onCreate fall through every case with no
            // effect.
            switch (view.getId()) {
                case R.id.btn_add:
                    // The trimmed text is passed on unchanged once it is non-empty. No numeric or
                    // range check happens here.
                    if (validateAmount()) {
                        startPayment(selectedTab, amountInput.getText().toString().trim());
                    }
                    break;
                case R.id.dmr:
                    try {
                        // Changing selectedTab is what alters the next request. The colours only
                        // mirror it.
                        selectedTab = "dmr";

                        mainButton.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));

                        dmrButton.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.main:
                    try {
                        selectedTab = "main";

                        mainButton.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));

                        dmrButton.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A screen the system made again while the payment app was open gets back the order that
        // onActivityResult confirms.
        if (bundle != null) {
            orderId = bundle.getString("orderId", orderId);
            callbackUrl = bundle.getString("callbackUrl", callbackUrl);
        }
        // Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard is closed on entry until
        // focusView requests it.
        getWindow().setSoftInputMode(3);
        setContentView(R.layout.activity_mobrobupi);
        context = this;
        paymentListener = this;
        this.appSession = new AppSession(getApplicationContext());
        this.configStore = new AppConfig2(getApplicationContext());
        // The dialog is non-cancelable, so it can only close through hideProgress in onResponse2.
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle(getResources().getString(R.string.mob_robo));
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.amountInput = (EditText) findViewById(R.id.input_amount);
        this.errorView = (TextView) findViewById(R.id.errorinputAmount);
        dmrLayout = findViewById(R.id.dmr_view);
        mainButton = findViewById(R.id.main);
        dmrButton = findViewById(R.id.dmr);

        mainButton.setTextColor(Color.WHITE);
        mainButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));

        dmrButton.setTextColor(Color.BLACK);
        dmrButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));

        // The dmr toggle appears only when the session value is exactly "true". Otherwise the
        // request type can only be "main".
        if (appSession.getSeparateDmrBalance().equals("true")) {
            dmrLayout.setVisibility(View.VISIBLE);
        } else {
            dmrLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * Builds the order parameters and sends them to generateOrderUpiNativeMgUrl. For example, the
     * main tab with "500" sends typeKey=main and amountParam=500. The progress dialog stays up
     * until onResponse2.
     */
    public final void startPayment(String payment, String amount) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(this.context)) {
                this.progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.apiTokenKey, this.appSession.getApiToken());
                map.put(AppConfig.typeKey, payment);
                map.put(AppConfig.amountParam, amount);
                map.put(AppConfig.formatParam, AppConfig.jsonKey);
                UpiRequestManager.getInstance(this.context).sendRequest(this.paymentListener, AppConfig.generateOrderUpiNativeMgUrl, map);
            } else {
                // When offline the request is skipped and only a dialog is shown. No progress
                // dialog was opened, so nothing is left to hide.
                new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the user name, "1", true and an empty map to verifyTokenUrl through ProfileRequestManager.
     * The answer arrives in onResponse2 like any other reply.
     */
    public final void requestStatus() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(this.context)) {
                HashMap<String, String> jsonObject = new HashMap<>();
                ProfileRequestManager.getInstance(getApplicationContext()).sendRequest(this.paymentListener, this.appSession.getUserName(), "1", true, AppConfig.verifyTokenUrl, jsonObject);
                return;
            }
            new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void showProgress() {
        // Both progress helpers check isShowing first, so extra calls have no effect.
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Used by both the system back action and the toolbar's navigation icon.
        finish();
    }

    public final boolean validateAmount() {
        try {

            // Whitespace-only input counts as empty. The error view is shown with 0 (View.VISIBLE)
            // on failure and hidden with 8 (View.GONE) on success.
            if (this.amountInput.getText().toString().trim().length() < 1) {
                this.errorView.setText(getString(R.string.err_msg_rbl_amt));
                this.errorView.setVisibility(0);
                focusView(this.amountInput);
                return false;
            }
            this.errorView.setVisibility(8);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }
    }

    public final void focusView(View view) {
        // Mode 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE. It is set only if the view accepted focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(5);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderId", orderId);
        outState.putString("callbackUrl", callbackUrl);
    }

    // Reports the order to the callback URL once the payment page returns.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            super.onActivityResult(requestCode, resultCode, intent);
            // The codes are logged only. The callback request is sent for every result, including
            // a WebViewActivity closed without paying.
            if (AppConfig.featureEnabled) {
                Log.e("Payment", requestCode + " resultCode = " + resultCode);
            }

            Toast.makeText(UsingMobRobUPIActivity.this, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
            if (NetworkUtils.networkClient.isNetworkAvailable(this.context)) {
                // The new thread reads orderId and callbackUrl at the moment it runs and builds
                // the body from them.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject map = new JSONObject();
                        try {
                            // For example, orderId "B7" gives the body {"orderId":"B7"}.
                            map.put("orderId", orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (AppConfig.featureEnabled) {
                            Log.e("map : ", map.toString());
                        }

                        // The enqueued call completes on an OkHttp background thread, where the
                        // callbacks below run.
                        ApiClient.getClient().postRequest(callbackUrl, map.toString()).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // OkHttp runs this callback on its worker thread; the toast is posted to the
                                // main thread so that the worker returns to its pool.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(UsingMobRobUPIActivity.this, R.string.something_try, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                final String myResponse = response.body().string();
                                // The dialog and the status request run on the main thread, and this worker is free.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AppConfig.featureEnabled) {
                                            Log.e("success........", "success" + myResponse);
                                        }

                                        // Replies of "null", "" or "[]" stop processing with no dialog and
                                        // no requestStatus call.
                                        if (myResponse.equals("null")) {
                                            return;
                                        } else if (myResponse.equals("")) {
                                            return;
                                        } else if (myResponse.equals("[]")) {
                                            return;
                                        }

                                        try {
                                            JSONObject jsonResponse = new JSONObject(myResponse);

                                            String statuscode = "";
                                            String status = "";

                                            // Absent keys stay as empty strings, so a reply without
                                            // statuscode falls into the WARNING_TYPE branch below.
                                            if (jsonResponse.has("statuscode")) {
                                                statuscode = jsonResponse.getString("statuscode");
                                            }

                                            if (jsonResponse.has("status")) {
                                                status = jsonResponse.getString("status");
                                            }

                                            // For example, {"statuscode":"SUCCESS","status":"Paid"} shows
                                            // a SUCCESS_TYPE dialog titled SUCCESS. Any code other than SUCCESS
                                            // or PENDING uses WARNING_TYPE.
                                            if (statuscode.equals("SUCCESS") || statuscode.equals("PENDING")) {
                                                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(statuscode).setContentText(status).show();
                                            } else {
                                                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(statuscode).setContentText(status).show();
                                            }

                                            // Runs after the dialog on every parsed reply, whatever the
                                            // statuscode.
                                            requestStatus();
                                        } catch (JSONException e) {
                                            // Non-object JSON ends here with only a stack trace: no dialog
                                            // and no status request.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }).start();
            } else {
                new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Replies from both request managers pass through here. ORDERID triggers WebViewActivity,
     * SUCCESS shows nothing, and other statuses show the status and message in an error dialog.
     * The progress dialog is hidden first on every path.
     */
    @Override
    public void onResponse2(String status, String message) {
        try {
            hideProgress();
            if (status.equals("ORDERID")) {
                // Empty-looking replies ("null", "" or "[]") show a generic toast and keep the
                // previous order fields.
                if (message.equals("null")) {
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                } else if (message.equals("")) {
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                } else if (message.equals("[]")) {
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                } else {
                    JSONObject jsonResponse = new JSONObject(message);

                    if (jsonResponse.has("orderid")) {
                        orderId = jsonResponse.getString("orderid");
                    } else {
                        orderId = "";
                    }
                    if (jsonResponse.has("deeplink")) {
                        deeplink = jsonResponse.getString("deeplink");
                    } else {
                        deeplink = "upi://pay";
                    }

                    if (jsonResponse.has("callback")) {
                        callbackUrl = jsonResponse.getString("callback");
                    } else {
                        callbackUrl = "";
                    }
                    if (deeplink.length() > 0) {
                        // The deeplink travels to WebViewActivity under AppConfig.typeKey. Request
                        // code 4400 is not checked when the result comes back to onActivityResult.
                        Intent i = new Intent(context, WebViewActivity.class);
                        i.putExtra(AppConfig.typeKey, deeplink);
                        startActivityForResult(i, 4400);
                    } else {
                        Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (!status.equals("SUCCESS")) {
                new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE).setTitleText(status).setContentText(message).show();
            }
            // Runs after every reply that does not throw, so the amount is cleared after failures
            // too.
            this.amountInput.setText("");
        } catch (Exception e) {
            // A malformed order reply throws a JSONException and lands here, which skips clearing
            // the amount.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
