/*
 * Takes an amount and a balance tab, requests a UPI order from the server, and opens the deeplink
 * in the reply in a chooser so an external app can take the payment. Tapping add runs
 * validateAmount and then initiatePayment. That method sends the parameters through
 * UpiRequestManager to the order URL, with this activity as listener. onResponse2 handles the
 * "ORDERID" reply by storing orderId, deeplink and callbackUrl and launching the chooser for a
 * result. onActivityResult then posts the stored orderId to callbackUrl off the main thread, shows
 * the returned status, and triggers fetchPaymentStatus. The three order fields link the order
 * reply to that later callback.
 */
package com.peltelio.usingupi.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UsingUPIPayuActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    /**
     * Used as a Crashlytics log breadcrumb before exceptions are recorded.
     */
    public static final String TAG = UsingUPIPayuActivity.class.getSimpleName();

    /**
     * This activity itself; dialogs, toasts and drawable lookups rely on it, even from OkHttp
     * worker threads.
     */
    public Context context;
    public Toolbar toolbar;

    public AppSession session;
    public AppConfig2 configStore;
    /**
     * Set to this activity in onCreate, so both request managers deliver their replies to
     * onResponse2.
     */
    public ResponseListener listener;

    public EditText amountInput;
    public TextView amountError;
    public Button mainTabButton, dmrTabButton;
    public LinearLayout dmrView;
    /**
     * Holds "main" or "dmr" and is sent as the type parameter. Only the tab clicks change it, and
     * the default agrees with the initial button styling.
     */
    public String selectedTab = "main";


    /**
     * The "0" defaults remain until the first order reply. onActivityResult reads orderId and
     * callbackUrl through the static getters, so a result without a prior order reply posts these
     * defaults.
     */
    public String orderId = "0", deeplink = "0", callbackUrl = "0";

    static {
        // Executed once at class load, before any instance is created, so vector resources in the
        // layout resolve through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    //initialize progress dialog
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen the system made again while the payment app was open gets back the order that
        // onActivityResult confirms.
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("orderId", orderId);
            callbackUrl = savedInstanceState.getString("callbackUrl", callbackUrl);
        }
        // The keyboard starts hidden; a failed validation switches it to visible through
        // focusView.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_payuupi);

        context = UsingUPIPayuActivity.this;
        listener = UsingUPIPayuActivity.this;

        //get session manager
        session = new AppSession(getApplicationContext());

        configStore = new AppConfig2(getApplicationContext());

        //init progress dialog
        progressDialog = new ProgressDialog(context);
        // Cannot be dismissed by the user, so it stays up until hideProgress runs when the order
        // reply arrives.
        progressDialog.setCancelable(false);

        //get toolbar object
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.using_upi_cash_free));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));//change back button icon
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the onBackPressed override, which only finishes the activity.
                onBackPressed();
            }
        });


        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        dmrView = findViewById(R.id.dmr_view);
        mainTabButton = (Button) findViewById(R.id.main);
        dmrTabButton = (Button) findViewById(R.id.dmr);

        // Styles main as the selected tab from the start, matching the value of selectedTab.
        mainTabButton.setTextColor(Color.WHITE);
        mainTabButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
        dmrTabButton.setTextColor(Color.BLACK);
        dmrTabButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));

        // The dmr tab row appears only when the session flag is exactly "true". When it is hidden,
        // the dmr button cannot be tapped, so the type sent is always "main".
        if (session.getSeparateDmrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
        } else {
            dmrView.setVisibility(View.GONE);
        }

        // The three buttons use this activity's onClick, which switches on the view id.
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }


    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.btn_add:
                    // A blank amount stops here with the error shown. Otherwise the trimmed text
                    // goes out as-is; for example, "  50" is sent as "50".
                    if (validateAmount()) {
                        initiatePayment(selectedTab, amountInput.getText().toString().trim());
                    }
                    break;

                case R.id.main:
                    try {
                        // Changes only the selected tab value and the button colours; nothing is
                        // sent until add is tapped.
                        selectedTab = "main";
                        mainTabButton.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                        dmrTabButton.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.dmr:
                    try {
                        selectedTab = "dmr";
                        mainTabButton.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                        dmrTabButton.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // Catches anything thrown while handling a click, so a bad tap never takes down the
            // screen.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse2(String guid, String response) {
        try {
            // Runs first, so the spinner closes for every reply regardless of guid or parse
            // failure.
            hideProgress();
            // The "ORDERID" guid is the order-creation reply; any other guid is shown as a status
            // message.
            if (guid.equals("ORDERID")) {
                // "null", "" and "[]" are treated as no data and produce the retry toast without
                // attempting a JSON parse.
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    JSONObject jsonObject = new JSONObject(response);

                    orderId    = jsonObject.has("orderid") ? jsonObject.getString("orderid") : "";
                    deeplink = jsonObject.has("deeplink") ? jsonObject.getString("deeplink") : "upi://pay";
                    callbackUrl = jsonObject.has("callback") ? jsonObject.getString("callback") : "";

                    if (deeplink.length() > 0) {

                        // A VIEW intent on the deeplink URI is wrapped in a chooser, so the user
                        // selects the handling app. onActivityResult handles any result
                        // identically, whatever the request code.
                        Intent paymentIntent = new Intent();
                        paymentIntent.setAction(Intent.ACTION_VIEW);
                        paymentIntent.setData(Uri.parse(deeplink));

                        startActivityForResult(Intent.createChooser(paymentIntent, "Pay with..."), 4400, null );

                    } else {
                        Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                }
            } else {
                // A "SUCCESS" guid produces no dialog; any other guid is shown with itself as
                // title and the raw response as content.
                if (!guid
                        .equals("SUCCESS")) {
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(guid)
                            .setContentText(response)
                            .show();
                }
            }
            // The input is cleared after any reply that was processed without an exception, error
            // replies included.
            amountInput.setText("");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderId", orderId);
        outState.putString("callbackUrl", callbackUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Logs the request code, result code and returned data only when this flag is true.
            if (AppConfig.featureEnabled) {
                Log.e("Payment", requestCode + " resultCode = " + resultCode + " data = " + (data != null ? data.getDataString() : null));
            }

            // check internet connection
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                // The body is assembled and the call enqueued on a separately started thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The getter reads the current orderId, whatever onResponse2 last
                            // stored. A JSONException here is printed, leaving an empty body "{}".
                            jsonObject.put("orderId", getOrderId(UsingUPIPayuActivity.this));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (AppConfig.featureEnabled) {
                            Log.e("map : ", jsonObject.toString());
                        }

                        // POSTs {"orderId": ...} to the callback URL from the order reply; the
                        // result arrives in onFailure or onResponse below.
                        ApiClient.getClient().postRequest(getCallbackUrl(UsingUPIPayuActivity.this), jsonObject.toString()).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // OkHttp runs this callback on its worker thread; the toast is posted to the
                                // main thread so that the worker returns to its pool.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(
                                                UsingUPIPayuActivity.this,
                                                getString(R.string.something_try),
                                                Toast.LENGTH_SHORT
                                        ).show();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Reads the whole body into one string, which every check below
                                // uses.
                                String mMessage = response.body().string();
                                // The dialog and the status request run on the main thread, and this worker is free.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AppConfig.featureEnabled) {
                                            Log.e("success........", "success" + mMessage);
                                        }

                                        JSONObject jObj = null;
                                        String Error_Description = "";
                                        String statuscode = "";

                                        // Skips the same literal empty replies as onResponse2, so no
                                        // dialog or refresh occurs for them.
                                        if (!mMessage.equals("null")) {
                                            if (!mMessage.equals("") && !mMessage.equals("[]")) {
                                                try {
                                                    jObj = new JSONObject(mMessage);

                                                    // Both fields are optional and default to "", so a
                                                    // missing statuscode falls into the else branch with
                                                    // an empty title.
                                                    if (jObj.has("statuscode")) {
                                                        statuscode = jObj.getString("statuscode");
                                                    }
                                                    if (jObj.has("status")) {
                                                        Error_Description = jObj.getString("status");
                                                    }
                                                    // "SUCCESS" and "PENDING" show a SUCCESS_TYPE dialog;
                                                    // everything else shows WARNING_TYPE. The status text is
                                                    // used as the content in both cases.
                                                    if (statuscode.equals("SUCCESS") || statuscode.equals("PENDING")) {
                                                        new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
                                                                .setTitleText(statuscode)
                                                                .setContentText(Error_Description)
                                                                .show();
                                                    } else {
                                                        new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                                                                .setTitleText(statuscode)
                                                                .setContentText(Error_Description)
                                                                .show();

                                                    }

                                                    // Starts the follow-up request in fetchPaymentStatus;
                                                    // its reply returns through onResponse2.
                                                    refreshPaymentStatus(UsingUPIPayuActivity.this);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }).start();
            } else {
                // When offline as the result arrives, this dialog replaces the callback entirely,
                // and the order is never posted for that result.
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
     * Expects an amount that has already passed validateAmount, plus the current tab type. The
     * reply is handled in onResponse2.
     */
    public final void initiatePayment(String type, String amount) {
        try {
            // check internet connection
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                // Set the message show for the Loading time
                progressDialog.setMessage(getResources().getString(R.string.please_wait));

                //show loading dialog
                showProgress();

                // Sends the session API token, the type, the amount, and a format value of
                // AppConfig.jsonKey.
                Map<String, String> map = new HashMap<String, String>();
                map.put(AppConfig.apiTokenKey, session.getApiToken());
                map.put(AppConfig.typeKey, type);
                map.put(AppConfig.amountParam, amount);
                map.put(AppConfig.formatParam, AppConfig.jsonKey);

                // This call returns before the reply, so the progress dialog stays up until
                // onResponse2 hides it.
                UpiRequestManager.getInstance(context).sendRequest(listener, AppConfig.generateOrderUpiNativeV8Url, map);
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

    /************************************************************************************************
     ** method invocation section
     ***********************************************************************************************/
    public final void hideProgress() {
        // Dismisses only if showing, so extra calls do nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void showProgress() {
        // Prevents a second show when add is tapped again while a request is pending.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void focusView(View view) {
        // Forces the keyboard visible only when the view accepts focus, replacing the hidden mode
        // set in onCreate.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /************************************************************************************************
     ** form validation section
     ***********************************************************************************************/
    public final boolean validateAmount() {
        // Defaults to false, so an exception during the check also rejects the amount.
        boolean isValid = false;

        try {
            String inputText = amountInput.getText().toString().trim();
            // Input that is empty after trimming, such as "  ", is rejected.
            if (inputText.length() < 1) {
                // show error
                amountError.setText(getString(R.string.err_msg_rbl_amt));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
            } else {
                // Clears a previously shown error once the input has content.
                amountError.setVisibility(View.GONE);
                isValid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return isValid;
    }

    public final void fetchPaymentStatus() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                HashMap<String, String> params = new HashMap<String, String>();

                // Passes the user name, "1", true, the verify URL and an empty map to
                // ProfileRequestManager, with this activity receiving the reply.
                ProfileRequestManager.getInstance(getApplicationContext()).sendRequest(listener, session.getUserName(), "1", true, AppConfig.verifyTokenUrl, params);

            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Static accessors let the anonymous Runnable and Callback read a given activity's fields.
     */
    public static String getOrderId(UsingUPIPayuActivity activity) {
        return activity.orderId;
    }

    public static String getCallbackUrl(UsingUPIPayuActivity activity) {
        return activity.callbackUrl;
    }

    /**
     * Lets the OkHttp callback start the follow-up status request on a given activity.
     */
    public static void refreshPaymentStatus(UsingUPIPayuActivity activity) {
        activity.fetchPaymentStatus();
    }

    public void onBackPressed() {
        // Closes the screen immediately; the toolbar's back button also goes through here.
        finish();
    }
}
