/*
 * Lets the user enter an amount, choose the main or dmr tab, and pay it through a UPI app picked
 * from the system chooser. Tapping the add button validates the amount and sends it, with the
 * session token and the chosen tab, to the order URL through UpiRequestManager. The reply comes
 * back in onResponse2, which stores orderId and callbackUrl in fields and opens the bhim_link URI
 * with startActivityForResult. When the payment app returns, onActivityResult posts the stored
 * orderId to callbackUrl, shows the status the server reports and then calls requestStatus. For
 * that reason the fields must be filled by onResponse2 before the result arrives.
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
 * Acts as its own click listener and as the ResponseListener given to both request managers, so
 * every server reply, from the order request or from requestStatus, lands in onResponse2.
 */
public class UsingMobRobIntentUPIActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = UsingMobRobIntentUPIActivity.class.getSimpleName();
    public Context context;
    public EditText amountInput;
    /**
     * Set to this in onCreate. It is the listener handed to UpiRequestManager and ProfileRequestManager.
     */
    public com.peltelio.listener.ResponseListener paymentListener;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    /**
     * Holds either "main" or "dmr" and is sent as the type parameter of the order request. It
     * starts as "main" to match the button colours that onCreate applies.
     */
    public String selectedTab = "main";
    public Button mainButton, dmrButton;
    public LinearLayout dmrLayout;
    public TextView errorView;
    public AppSession appSession;
    public AppConfig2 configStore;
    /**
     * These start as "0" until onResponse2 overwrites them from the order reply. onActivityResult
     * reads orderId and callbackUrl from here, so a result that arrives before any order reply
     * posts "0" to "0".
     */
    public String orderId = "0", deeplink = "0", bhimLink = "0", callbackUrl = "0";

    static {
        // Runs once when the class loads, before any onCreate, so the vector drawables used by the
        // toolbar and buttons can be loaded through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        try {
            // Only the three ids registered in onCreate reach this switch. Any other id matches no
            // case and does nothing.
            switch (view.getId()) {
                case R.id.btn_add:
                    // Only emptiness is checked, so the trimmed text is sent exactly as typed. For
                    // example "  250 " is sent as "250", and a non-numeric value is not rejected
                    // here.
                    if (validateAmount()) {
                        startPayment(selectedTab, amountInput.getText().toString().trim());
                    }
                    break;
                case R.id.dmr:
                    try {
                        // Only selectedTab affects the request. The colour swap just keeps the
                        // highlighted button in step with the type that will be sent.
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
        // Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard stays closed when the screen
        // opens until focusView switches it on.
        getWindow().setSoftInputMode(3);
        setContentView(R.layout.activity_mobrobupi);
        context = this;
        // Must be set before any request is sent, because startPayment and requestStatus pass this
        // field as the callback.
        paymentListener = this;
        this.appSession = new AppSession(getApplicationContext());
        this.configStore = new AppConfig2(getApplicationContext());
        this.progressDialog = new ProgressDialog(this.context);
        // A non-cancelable dialog cannot be dismissed while the order request is pending.
        // onResponse2 is what closes it, through hideProgress.
        this.progressDialog.setCancelable(false);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle(getResources().getString(R.string.mob_robo2));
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

        // Marks main as the selected tab visually, matching the default value of selectedTab.
        mainButton.setTextColor(Color.WHITE);
        mainButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));

        dmrButton.setTextColor(Color.BLACK);
        dmrButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));

        // The tab switcher is shown only when the session value is exactly "true". Otherwise the
        // dmr button cannot be reached and selectedTab stays "main".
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
     * Sends token, type, amount and the format key to generateOrderUpiNativeMgUrl and leaves the
     * progress dialog open for onResponse2 to close. For example, the dmr tab with "100" sends
     * typeKey=dmr and amountParam=100.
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
                // When offline no request is made and no progress dialog opens, so nothing else
                // needs to be reset.
                new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the user name, a fixed "1", true and an empty parameter map to verifyTokenUrl through
     * ProfileRequestManager. Its reply also goes to onResponse2, where any status other than ORDERID or
     * SUCCESS shows an error dialog.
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
        // The isShowing checks make showProgress and hideProgress safe to call repeatedly without
        // showing or dismissing the dialog twice.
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
        // Finishing directly is also what the toolbar's back icon triggers, so neither path leaves
        // this screen in the back stack.
        finish();
    }

    public final boolean validateAmount() {
        try {

            // Blank or whitespace-only text fails. On failure the error view is shown (0 is
            // View.VISIBLE) and the field gets focus. On success the error view is hidden (8 is
            // View.GONE).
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
        // Mode 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE. It is applied only when the field actually
        // took focus, which opens the keyboard for correcting the amount.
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

    // Reports the order to the callback URL once the payment app returns.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            super.onActivityResult(requestCode, resultCode, intent);
            // requestCode and resultCode are only logged. The callback below runs for any result,
            // including a chooser closed without paying.
            if (AppConfig.featureEnabled) {
                Log.e("Payment", requestCode + " resultCode = " + resultCode);
            }

            Toast.makeText(UsingMobRobIntentUPIActivity.this, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                // The request body is built on a new thread from the orderId and callbackUrl
                // fields as they stand at that moment.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject map = new JSONObject();
                        try {
                            // For example, orderId "A1" produces the body {"orderId":"A1"}.
                            map.put("orderId", orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (AppConfig.featureEnabled) {
                            Log.e("map : ", map.toString());
                        }

                        // Call.enqueue runs the request asynchronously, and OkHttp invokes the
                        // callbacks below on one of its own background threads.
                        ApiClient.getClient().postRequest(callbackUrl, map.toString()).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // OkHttp runs this callback on its worker thread; the toast is posted to the
                                // main thread so that the worker returns to its pool.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(UsingMobRobIntentUPIActivity.this, "failed......", Toast.LENGTH_SHORT).show();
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

                                        // A body of "null", "" or "[]" ends handling silently: no dialog
                                        // is shown and requestStatus is not called.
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

                                            // Missing keys leave empty strings. For example
                                            // {"statuscode":"PENDING","status":"Queued"} gives a SUCCESS_TYPE
                                            // dialog titled PENDING with the text Queued.
                                            if (jsonResponse.has("statuscode")) {
                                                statuscode = jsonResponse.getString("statuscode");
                                            }

                                            if (jsonResponse.has("status")) {
                                                status = jsonResponse.getString("status");
                                            }

                                            // SUCCESS and PENDING share dialog SUCCESS_TYPE. Every other value,
                                            // including an empty statuscode, gets WARNING_TYPE.
                                            if (statuscode.equals("SUCCESS") || statuscode.equals("PENDING")) {
                                                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(statuscode).setContentText(status).show();
                                            } else {
                                                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(statuscode).setContentText(status).show();
                                            }

                                            // Called after the dialog whatever the outcome, so the status
                                            // request follows every parsed callback reply.
                                            requestStatus();
                                        } catch (JSONException e) {
                                            // A body that is not a JSON object only prints a stack trace:
                                            // no dialog is shown and requestStatus is not called.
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
     * Handles replies from both request managers. Only status ORDERID is parsed, SUCCESS is
     * silent, and any other status shows the status and message in a WARNING_TYPE dialog. The progress
     * dialog is closed first, so it never stays open after a reply.
     */
    @Override
    public void onResponse2(String status, String message) {
        try {
            hideProgress();
            if (status.equals("ORDERID")) {
                // "null", "" and "[]" get a generic toast and leave the stored order fields
                // unchanged.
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

                    String upi_intent = "";

                    if (jsonResponse.has("upi_intent")) {
                        upi_intent = jsonResponse.getString("upi_intent");
                    }

                    // upi_intent carries a JSON string that is parsed a second time. If it is
                    // absent or empty, nothing is launched and no message is shown.
                    if (jsonResponse.has("upi_intent") && upi_intent.length() > 0) {
                        JSONObject upidata = new JSONObject(upi_intent);

                        if (upidata.has("bhim_link")) {
                            bhimLink = upidata.getString("bhim_link");
                        } else {
                            bhimLink = "";
                        }

                        // An empty bhim_link, whether explicit or missing, shows the toast instead
                        // of the chooser.
                        if (bhimLink.length() > 0) {
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(bhimLink));
                            // Goes through a chooser with request code 4400 and no options bundle.
                            // Whatever app the user picks, control returns through
                            // onActivityResult.
                            startActivityForResult(Intent.createChooser(i, "Pay with..."), 4400, null);
                        } else {
                            Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else if (!status.equals("SUCCESS")) {
                new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE).setTitleText(status).setContentText(message).show();
            }
            // The field is cleared after every reply that does not throw, including error
            // statuses, so the next payment needs a fresh amount.
            this.amountInput.setText("");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
