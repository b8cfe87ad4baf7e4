/*
 * Collects an amount and a balance tab ("main" or "dmr"), asks the server for a UPI order, and
 * opens the returned deeplink in an app chooser so the user can pay in another app. A click on the
 * add button validates the amount and calls initiatePayment. That method posts the request through
 * UpiRequestManager, with this activity as the ResponseListener. onResponse2, for the "ORDERID"
 * reply, stores orderId, deeplink and callbackUrl and starts the chooser. When the chooser
 * returns, onActivityResult posts the stored orderId to callbackUrl on a background thread, shows
 * the result in a dialog, and calls fetchPaymentStatus for a follow-up request. The order fields
 * are the only state carried from the order reply to that later callback.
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

public class UsingUPIActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    /**
     * Written to the Crashlytics log just before an exception is recorded, so crash reports show
     * which screen failed.
     */
    public static final String TAG = UsingUPIActivity.class.getSimpleName();

    /**
     * Holds this activity; dialogs, toasts and drawables use it, including the ones built inside
     * OkHttp callbacks.
     */
    public Context context;
    public Toolbar toolbar;

    public AppSession session;
    public AppConfig2 configStore;
    /**
     * Always this activity, so replies from both request managers arrive in onResponse2.
     */
    public ResponseListener listener;

    public EditText amountInput;
    public TextView amountError;
    public Button mainTabButton, dmrTabButton;
    public LinearLayout dmrView;
    /**
     * Either "main" or "dmr". Only the tab buttons change it, and it is sent as the type
     * parameter. The default matches the tab that onCreate styles as selected.
     */
    public String selectedTab = "main";


    /**
     * All three start as "0" until an order reply replaces them. onActivityResult reads orderId
     * and callbackUrl through the static getters, so a result that arrives before any order reply
     * posts these starting values.
     */
    public String orderId = "0", deeplink = "0", callbackUrl = "0";

    static {
        // Runs once, when the class loads and before any onCreate, so vector drawables used in the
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
        // Keeps the keyboard hidden on open; focusView switches it to always-visible when
        // validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_icaddbal);

        context = UsingUPIActivity.this;
        listener = UsingUPIActivity.this;

        //get session manager
        session = new AppSession(getApplicationContext());

        configStore = new AppConfig2(getApplicationContext());

        //init progress dialog
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it while the order request is in flight; only
        // hideProgress closes it, which onResponse2 does first.
        progressDialog.setCancelable(false);

        //get toolbar object
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.addmoney));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));//change back button icon
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes to the onBackPressed override below, which simply finishes the activity.
                onBackPressed();
            }
        });


        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        dmrView = findViewById(R.id.dmr_view);
        mainTabButton = (Button) findViewById(R.id.main);
        dmrTabButton = (Button) findViewById(R.id.dmr);

        // Initial styling marks the main tab as selected, consistent with the default value of
        // selectedTab.
        mainTabButton.setTextColor(Color.WHITE);
        mainTabButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
        dmrTabButton.setTextColor(Color.BLACK);
        dmrTabButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));

        // The dmr tab row is shown only when the session value is exactly the string "true".
        // Otherwise it is gone, the dmr button cannot be tapped, and selectedTab stays "main".
        if (session.getSeparateDmrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
        } else {
            dmrView.setVisibility(View.GONE);
        }

        // All three buttons share this activity's onClick, which dispatches on the view id.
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
                    // validateAmount only rejects blank input; the trimmed text is sent unchanged,
                    // with no numeric check. For example, " 100 " is sent as "100".
                    if (validateAmount()) {
                        initiatePayment(selectedTab, amountInput.getText().toString().trim());
                    }
                    break;

                case R.id.main:
                    try {
                        // Switching tabs only changes selectedTab and swaps the two drawables and
                        // text colours; no request is sent until add is pressed.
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
            // The outer catch keeps any failure inside a click from crashing the activity; the TAG
            // breadcrumb is logged before the exception is recorded.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse2(String guid, String response) {
        try {
            // Dismissed before any branch, so the spinner never stays up after a reply, whatever
            // its guid.
            hideProgress();
            // Only the "ORDERID" guid carries order data; any other guid is treated as a status
            // message.
            if (guid.equals("ORDERID")) {
                // The literal replies "null", "" and "[]" count as empty and end in the retry
                // toast instead of a JSON parse.
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    JSONObject jsonObject = new JSONObject(response);

                    orderId    = jsonObject.has("orderid") ? jsonObject.getString("orderid") : "";
                    deeplink = jsonObject.has("deeplink") ? jsonObject.getString("deeplink") : "upi://pay";
                    callbackUrl = jsonObject.has("callback") ? jsonObject.getString("callback") : "";

                    if (deeplink.length() > 0) {

                        // Wraps a VIEW intent for the deeplink URI in a chooser, so the user picks
                        // which installed app handles it. onActivityResult treats every result the
                        // same, whatever this request code.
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
                // A "SUCCESS" guid is shown silently; any other guid appears as a dialog with the
                // guid as title and the raw response as text.
                if (!guid
                        .equals("SUCCESS")) {
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(guid)
                            .setContentText(response)
                            .show();
                }
            }
            // The amount is cleared after every reply that is handled without an exception, errors
            // included, so the next payment needs a fresh entry.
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
            // Debug logging of the request code, result code and returned data happens only when
            // this flag is true.
            if (AppConfig.featureEnabled) {
                Log.e("Payment", requestCode + " resultCode = " + resultCode + " data = " + (data != null ? data.getDataString() : null));
            }

            // check internet connection
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                // The JSON body is built and the call enqueued on a new thread rather than inside
                // the result callback itself.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Reads orderId at run time, so it gets whatever onResponse2 last
                            // stored. If put fails, the exception is printed and the body is sent
                            // as "{}".
                            jsonObject.put("orderId", getOrderId(UsingUPIActivity.this));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (AppConfig.featureEnabled) {
                            Log.e("map : ", jsonObject.toString());
                        }

                        // POSTs {"orderId": ...} to the callbackUrl taken from the order reply;
                        // the outcome arrives in one of the two OkHttp callbacks below.
                        ApiClient.getClient().postRequest(getCallbackUrl(UsingUPIActivity.this), jsonObject.toString()).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // OkHttp runs this callback on its worker thread; the toast is posted to the
                                // main thread so that the worker returns to its pool.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(
                                                UsingUPIActivity.this,
                                                "Login failed......",
                                                Toast.LENGTH_SHORT
                                        ).show();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is read into a string once; every check below works on
                                // this copy.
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

                                        // The same literal empty replies as in onResponse2 are skipped, so
                                        // no dialog or status refresh happens for them.
                                        if (!mMessage.equals("null")) {
                                            if (!mMessage.equals("") && !mMessage.equals("[]")) {
                                                try {
                                                    jObj = new JSONObject(mMessage);

                                                    // Both keys are optional; a missing one stays "",
                                                    // which sends the result to the else branch below with
                                                    // an empty title.
                                                    if (jObj.has("statuscode")) {
                                                        statuscode = jObj.getString("statuscode");
                                                    }
                                                    if (jObj.has("status")) {
                                                        Error_Description = jObj.getString("status");
                                                    }
                                                    // "SUCCESS" and "PENDING" both use dialog SUCCESS_TYPE; any
                                                    // other statuscode, including a missing one, uses
                                                    // WARNING_TYPE. The status field is used as the dialog text.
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

                                                    // Starts fetchPaymentStatus, whose reply comes back
                                                    // through onResponse2.
                                                    refreshPaymentStatus(UsingUPIActivity.this);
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
                // Offline at result time: the user sees this dialog, and the order callback is
                // never posted for this result.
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
     * Callers pass an amount already checked by validateAmount and the current selectedTab. The
     * reply goes to onResponse2 through listener.
     */
    public final void initiatePayment(String type, String amount) {
        try {
            // check internet connection
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                // Set the message show for the Loading time
                progressDialog.setMessage(getResources().getString(R.string.please_wait));

                //show loading dialog
                showProgress();

                // Request parameters are the session's API token, the tab type, the amount, and a
                // format value of AppConfig.jsonKey.
                Map<String, String> map = new HashMap<String, String>();
                map.put(AppConfig.apiTokenKey, session.getApiToken());
                map.put(AppConfig.typeKey, type);
                map.put(AppConfig.amountParam, amount);
                map.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The progress dialog stays up until onResponse2 hides it, because this call
                // returns before the reply arrives.
                UpiRequestManager.getInstance(context).sendRequest(listener, AppConfig.generateOrderUpiNativeV3Url, map);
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
        // The isShowing guard makes repeated calls harmless, for example when several replies
        // reach onResponse2.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void showProgress() {
        // Guarded so a second tap while a request is pending does not show the dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void focusView(View view) {
        // The keyboard is forced visible only when the view actually takes focus, overriding the
        // hidden mode set in onCreate.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /************************************************************************************************
     ** form validation section
     ***********************************************************************************************/
    public final boolean validateAmount() {
        // Starts false, so an exception while reading the field also counts as invalid.
        boolean isValid = false;

        try {
            String inputText = amountInput.getText().toString().trim();
            // Blank means empty after trimming, so "   " fails just like "".
            if (inputText.length() < 1) {
                // show error
                amountError.setText(getString(R.string.err_msg_rbl_amt));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
            } else {
                // Hides any earlier error message once the input is non-blank.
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

                // Sends the user name, "1", true, the verify URL and an empty parameter map
                // through ProfileRequestManager, with this activity as listener for the reply.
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
     * Static accessors let the anonymous Runnable and Callback in onActivityResult read the fields
     * from a given activity instance.
     */
    public static String getOrderId(UsingUPIActivity activity) {
        return activity.orderId;
    }

    public static String getCallbackUrl(UsingUPIActivity activity) {
        return activity.callbackUrl;
    }

    /**
     * Gives the OkHttp callback a way to start the follow-up status request on the activity.
     */
    public static void refreshPaymentStatus(UsingUPIActivity activity) {
        activity.fetchPaymentStatus();
    }

    public void onBackPressed() {
        // Finishes directly; the toolbar's navigation button also goes through here.
        finish();
    }
}
