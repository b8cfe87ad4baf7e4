/*
 * Shows the signed-in user and an amount passed in by intent, and on the pay button tap builds
 * payment parameters, posts them to a backend hash endpoint with Volley, and opens the PayU
 * Checkout Pro screen once a non-empty hash comes back. The paymentParams field is the shared
 * state: startPayment assigns it before calling requestHash, and both the Volley form body and the
 * SDK's generateHash callback read it back through getPaymentParams. serverHash is filled from the
 * hash reply and later handed to the SDK whenever it asks for a hash. Any activity result triggers
 * refreshBalance, whose reply arrives in onResponse2 and is forwarded to the two listener
 * callbacks.
 */
package com.peltelio.payu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUBillingCycle;
import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.PayUSIParams;
import com.payu.base.models.PayuBillingLimit;
import com.payu.base.models.PayuBillingRule;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class PayuActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = PayuActivity.class.getSimpleName();
    public Context context;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public AppSession sessionManager;
    public Toolbar toolbar;
    public TextView nameView, userNameView, amountView = null;
    public Button payNowButton;
    public Boolean isProcessing = false;
    public ResponseListener resultListener;
    public BalanceListener primaryCallback, secondaryCallback;
    /**
     * Sent as the key in the payment params, the user credential prefix and part of the udf2
     * digest input; unlike amount, firstName, phone, email and udf1Value, no intent extra ever
     * overwrites it.
     */
    public String merchantKey = "YOUR_MERCHANT_KEY";
    /**
     * amount, firstName, phone and email keep these defaults unless onCreate finds all five
     * required extras, since it copies them all or none.
     */
    public String amount = "0";
    public String firstName = "Abc";
    public String phone = "1234567890";
    public String email = "demo@abc.com";
    public String merchantId = "YOUR_MERCHANT_ID";
    public String productInfo = "Load Wallet";
    public String successUrl = "";
    public String failureUrl = "";
    /**
     * First segment of the udf2 digest input, which is joined as hashPrefix|merchantKey|udf1Value.
     */
    public String hashPrefix = "0";
    public String udf1Value = "0";
    public String cvv = "123";
    /**
     * Stays empty until a hash reply takes the "0" status branch; openCheckout runs only after it
     * is non-empty, and generateHash passes it to the SDK as is.
     */
    public String serverHash = "";
    public String salt = "YOUR_SALT";
    /**
     * Null until the first startPayment call builds it; getParams, generateHash and openCheckout
     * all read this field rather than a parameter.
     */
    public PayUPaymentParams paymentParams;
    private RequestQueue requestQueue;


    /**
     * Digests the input's bytes in the platform default charset and returns 128 lowercase hex
     * characters, two per digest byte; if SHA-512 is unavailable the exception is swallowed and an
     * empty string comes back.
     */
    public static String sha512Hex(final String input) {
        byte[] msg = input.getBytes();
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
            messageDigest.reset();
            messageDigest.update(msg);
            byte[] mb = messageDigest.digest();
            for (byte aMb : mb) {
                // Masking with 0xFF turns a negative byte into 0 to 255, so byte -1 gives "ff"
                // rather than a sign-extended "ffffffff".
                String hex = Integer.toHexString(0xFF & aMb);
                // Single-digit values need a leading zero to keep two characters per byte, e.g.
                // byte 10 gives "a", which becomes "0a".
                if (hex.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException ignored) {
        }
        return hexString.toString();
    }

    /**
     * Sends the hash request asynchronously and returns at once; the form fields are read from the
     * paymentParams field when Volley builds the body, and a successful reply continues straight
     * into launchCheckout.
     */
    public final void requestHash(PayUPaymentParams mPaymentParams) {
        try {
            String url = AppConfig.payuDataUrl;
            // This toast is the only feedback before the reply; no progress dialog is shown here.
            Toast.makeText(this, "Please wait... ", Toast.LENGTH_LONG).show();
            // Volley delivers this listener on the main thread, so the toasts and the checkout
            // launch below run on the UI thread.
            StringRequest strReq = new StringRequest(Request.Method.POST, url, response -> {
                try {
                    org.json.JSONObject mDataObject = new org.json.JSONObject(response);
                    if (AppConfig.featureEnabled)
                        Log.e("HASH", mDataObject.toString());
                    if (mDataObject.has("status")) {
                        if (mDataObject.optString("status").equals("0")) {
                            serverHash = mDataObject.getString("result");
                            if (AppConfig.featureEnabled)
                                Log.e("Server Hash :  ", serverHash);
                            // An empty result stops the flow with a toast, so checkout never opens
                            // without a hash.
                            if (serverHash.isEmpty()) {
                                Toast.makeText(PayuActivity.this, "Could not generate hash", Toast.LENGTH_SHORT).show();
                            } else {
                                launchCheckout(PayuActivity.this);
                            }
                        } else
                            Toast.makeText(PayuActivity.this, mDataObject.getString("result"), Toast.LENGTH_SHORT).show();
                    }
                } catch (org.json.JSONException e) {
                    // A reply that fails to parse is printed and the user is told the hash could
                    // not be generated.
                    e.printStackTrace();
                    Toast.makeText(PayuActivity.this, "Could not generate hash", Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                VolleyError volleyError = error;
                // One error type, tested with instanceof, shows the connect-to-internet string;
                // every other error shows its own message.
                if (volleyError instanceof NoConnectionError) {
                    Toast.makeText(PayuActivity.this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PayuActivity.this, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls this when it sends the request, by which time startPayment has
                    // assigned paymentParams, so every getter here reads the same built object.
                    Map<String, String> mPaymentParams = new HashMap<>();
                    mPaymentParams.put("key", getPaymentParams(PayuActivity.this).getKey());
                    mPaymentParams.put("merchantId", merchantId);
                    mPaymentParams.put("txnid", getPaymentParams(PayuActivity.this).getTransactionId());
                    mPaymentParams.put("amount", getPaymentParams(PayuActivity.this).getAmount());
                    mPaymentParams.put("surl", getPaymentParams(PayuActivity.this).getSurl());
                    mPaymentParams.put("furl", getPaymentParams(PayuActivity.this).getFurl());
                    mPaymentParams.put("productInfo", getPaymentParams(PayuActivity.this).getProductInfo());
                    mPaymentParams.put("email", getPaymentParams(PayuActivity.this).getEmail());
                    mPaymentParams.put("firstName", getPaymentParams(PayuActivity.this).getFirstName());
                    mPaymentParams.put("phone", getPaymentParams(PayuActivity.this).getPhone());
                    // udf1 carries the token taken from the intent extras, or "0" when onCreate
                    // did not apply them.
                    mPaymentParams.put("udf1", udf1Value);
                    // udf2 is the SHA-512 hex of the pipe-joined prefix, key and udf1, e.g. prefix
                    // "0", key "K" and udf1 "T" digest the string "0|K|T".
                    mPaymentParams.put("udf2", sha512Hex(hashPrefix + "|" + merchantKey + "|" + udf1Value));
                    // udf3 to udf10 are always sent empty, so the server receives all ten udf
                    // fields on every request.
                    mPaymentParams.put("udf3", "");
                    mPaymentParams.put("udf4", "");
                    mPaymentParams.put("udf5", "");
                    mPaymentParams.put("udf6", "");
                    mPaymentParams.put("udf7", "");
                    mPaymentParams.put("udf8", "");
                    mPaymentParams.put("udf9", "");
                    mPaymentParams.put("udf10", "");
                    Log.e("mPaymentParams", "" + mPaymentParams.toString());
                    return mPaymentParams;
                }
            };
            // One request queue is created on first use and reused for later calls.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(PayuActivity.this);
            }
            requestQueue.add(strReq);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void startPayment() {
        new PayUSIParams.Builder()
                .setIsFreeTrial(true)
                .setBillingAmount("1.0")
                .setBillingCycle(PayUBillingCycle.ONCE)
                .setBillingCurrency("INR")
                .setBillingInterval(1)
                .setPaymentStartDate("2022-06-10")
                .setPaymentEndDate("2022-06-11")
                .setBillingRule(PayuBillingRule.MAX)
                .setBillingLimit(PayuBillingLimit.ON)
                .setRemarks("SI Txn")
                .build();

        // Literal udf1 to udf5 strings passed to the checkout SDK as additional params; they are
        // separate from the udf1 and udf2 values sent to the hash endpoint.
        HashMap<String, Object> additionalParams = new HashMap<>();
        additionalParams.put("udf1", "udf1");
        additionalParams.put("udf2", "udf2");
        additionalParams.put("udf3", "udf3");
        additionalParams.put("udf4", "udf4");
        additionalParams.put("udf5", "udf5");

        // Builder to Store Data
        PayUPaymentParams.Builder builder = new PayUPaymentParams.Builder();
        // Each call builds fresh params with a new transaction id, so tapping pay twice starts two
        // distinct transactions; the user credential is "key:email".
        builder.setAmount(amount)
                .setIsProduction(true)
                .setProductInfo(productInfo)
                .setKey(merchantKey)
                .setPhone(phone)
                .setTransactionId(generateTransactionId())
                .setFirstName(firstName)
                .setEmail(email)
                .setSurl(successUrl)
                .setFurl(failureUrl)
                .setUserCredential(merchantKey + ":" + email)
                .setAdditionalParams(additionalParams);

        // If build throws, its message is shown as a long toast and no hash is requested.
        try {
            paymentParams = builder.build();
            // paymentParams must be assigned first, because the request body and the later
            // generateHash callback read the field, not this argument.
            requestHash(paymentParams);
        } catch (Exception e) {
            Toast.makeText(PayuActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When connected, sends a token check through ProfileRequestManager with this activity as the
     * listener, so the reply comes back to onResponse2; when offline, shows a SweetAlertDialog
     * built with WARNING_TYPE and the oops and network-connection strings instead.
     */
    public final void refreshBalance() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                HashMap<String, String> apiParams = new HashMap<>();
                ProfileRequestManager.getInstance(context).sendRequest(resultListener, sessionManager.getUserName(),
                        "1", true, AppConfig.verifyTokenUrl, apiParams);
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(getString(R.string.network_conn));
                pDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the balance after any returned result, whatever the request or result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            refreshBalance();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {

            // Only the pay button id is handled; clicks from other views fall through the switch
            // with no effect.
            switch (view.getId()) {
                case R.id.pay_now_button:
                    try {
                        // Both fields start non-null and onCreate only assigns non-null extras, so
                        // this check passes unless a field is set to null elsewhere.
                        if ((amount != null) && (null != udf1Value)) {
                            startPayment();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_payu);

        context = PayuActivity.this;


        // The activity itself is the listener given to ProfileRequestManager, which is how
        // refreshBalance results reach onResponse2.
        resultListener = PayuActivity.this;
        // Both callbacks are read once from static AppConfig fields at creation and may be null,
        // which onResponse2 checks before every call.
        primaryCallback = AppConfig.thirdListener;
        secondaryCallback = AppConfig.fourthListener;
        sessionManager = new AppSession(getApplicationContext());


        progressDialog = new ProgressDialog(PayuActivity.this);
        progressDialog.setCancelable(false);


        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.load));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        nameView = findViewById(R.id.name);
        nameView.setText(sessionManager.getFirstName() + " " + sessionManager.getLastName());

        userNameView = findViewById(R.id.user_name);
        userNameView.setText(sessionManager.getUserName());

        amountView = findViewById(R.id.amt);


        payNowButton = findViewById(R.id.pay_now_button);


        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A non-String extra throws ClassCastException here, which the catch below only
                // prints, leaving every default in place since nothing is assigned before all five
                // casts finish.
                String amountFromIntent = (String) extras.get(AppConfig.amountParam);
                String nameFromIntent = (String) extras.get(AppConfig.nameKey);
                String phoneFromIntent = (String) extras.get(AppConfig.mobileKey);
                String emailFromIntent = (String) extras.get(AppConfig.emailKey);
                String udf1FromIntent = (String) extras.get(AppConfig.apiTokenKey);


                // All five extras must be present together; if any one is missing, none is
                // applied, successUrl and failureUrl stay empty and the amount view keeps its
                // layout text.
                if (null != amountFromIntent && null != nameFromIntent && null != phoneFromIntent &&
                        null != emailFromIntent && null != udf1FromIntent) {

                    amount = amountFromIntent;
                    firstName = nameFromIntent;
                    phone = phoneFromIntent;
                    email = emailFromIntent;
                    udf1Value = udf1FromIntent;
                    successUrl = AppConfig.payuSuccessUrl;
                    failureUrl = AppConfig.payuFailUrl;

                    // The amount view shows the rupee symbol followed by the raw extra, e.g. extra
                    // "100" displays as the symbol then "100".
                    amountView.setText(AppConfig.rupeeSymbol + amountFromIntent );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The click listener is attached last, so a tap can only arrive after the extras have been
        // applied.
        findViewById(R.id.pay_now_button).setOnClickListener(this);
    }

    /**
     * Every branch makes the same calls, so whatever the result code each non-null callback gets
     * onRecharge with the session, null, "1" and "2"; a null resultCode throws on the first equals
     * and is reported to Crashlytics instead.
     */
    @Override
    public void onResponse2(String resultCode, String balance) {
        try {
            if (resultCode.equals("SUCCESS")) {
                if (null != primaryCallback)
                    primaryCallback.onRecharge(sessionManager, null, "1", "2");
                if (null != secondaryCallback)
                    secondaryCallback.onRecharge(sessionManager, null, "1", "2");
            } else if (resultCode.equals("FAILED")) {
                if (null != primaryCallback)
                    primaryCallback.onRecharge(sessionManager, null, "1", "2");
                if (null != secondaryCallback)
                    secondaryCallback.onRecharge(sessionManager, null, "1", "2");
            } else if (resultCode.equals("ERROR")) {
                if (null != primaryCallback)
                    primaryCallback.onRecharge(sessionManager, null, "1", "2");
                if (null != secondaryCallback)
                    secondaryCallback.onRecharge(sessionManager, null, "1", "2");
            } else {
                if (null != primaryCallback)
                    primaryCallback.onRecharge(sessionManager, null, "1", "2");
                if (null != secondaryCallback)
                    secondaryCallback.onRecharge(sessionManager, null, "1", "2");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Static bridge used from the Volley response lambda to open checkout on the given activity.
     */
    public static void launchCheckout(PayuActivity payuActivity) {
        payuActivity.openCheckout();
    }

    /**
     * Returns the field directly, so it is null before startPayment has run.
     */
    public static PayUPaymentParams getPaymentParams(PayuActivity payuActivity) {
        return payuActivity.paymentParams;
    }

    /**
     * Prefixes the current epoch milliseconds, e.g. a clock of 12345 ms gives "ADDMONEY12345"; two
     * calls within the same millisecond return the same id.
     */
    public final String generateTransactionId() {
        return "ADDMONEY" + System.currentTimeMillis();
    }


    /**
     * Opens the checkout SDK with the stored paymentParams and a listener that answers its hash
     * requests and logs the outcome; any exception thrown while opening is swallowed with no
     * message to the user.
     */
    public final void openCheckout() {
        try {
            PayUCheckoutPro.open(
                    this,
                    paymentParams,
                    new PayUCheckoutProListener() {

                        @Override
                        public void setWebViewProperties(WebView webView, Object o) {
                            // No WebView customisation
                        }

                        @Override
                        public void generateHash(HashMap<String, String> valueMap, PayUHashGenerationListener hashGenerationListener) {
                            org.json.JSONObject json = new org.json.JSONObject();
                            String hash = "get_checkout_details";
                            try {
                                json.put("requestId", getPaymentParams(PayuActivity.this).getTransactionId());

                                org.json.JSONObject jsonAmount = new org.json.JSONObject();
                                jsonAmount.put("amount", getPaymentParams(PayuActivity.this).getAmount());
                                json.put("transactionDetails", jsonAmount);

                                org.json.JSONObject jsonMob = new org.json.JSONObject();
                                jsonMob.put("mobile", getPaymentParams(PayuActivity.this).getPhone());
                                json.put("customerDetails", jsonMob);

                                org.json.JSONObject jsonUseCase = new org.json.JSONObject();
                                jsonUseCase.put("getAdditionalCharges", true);
                                jsonUseCase.put("getTaxSpecification", true);
                                jsonUseCase.put("checkDownStatus", true);
                                jsonUseCase.put("getExtendedPaymentDetails", true);
                                jsonUseCase.put("checkCustomerEligibility", true);
                                jsonUseCase.put("getMerchantDetails", true);
                                json.put("useCase", jsonUseCase);

                                // A failure while building the JSON is only printed, and execution
                                // still continues to the hash reply below.
                                Log.e("JSONObject", " == " + json.toString());
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }

                            String value = json.toString();
                            Log.e("generateHash", " == " + value);
                            // hash is a non-empty constant, so the SDK gets its reply whenever the
                            // JSON text is non-empty.
                            if (!TextUtils.isEmpty(hash) && !TextUtils.isEmpty(value)) {
                                HashMap<String, String> dataMap = new HashMap<>();
                                dataMap.put(hash, serverHash);
                                hashGenerationListener.onHashGenerated(dataMap);
                                Log.e("generateHash", " == " + dataMap.toString());
                            }
                        }

                        @Override
                        public void onPaymentSuccess(Object response) {
                            // on Payment Success
                            HashMap<String, String> result = (HashMap<String, String>) response;
                            String payuResponse = result.get("payuResponse");
                            String merchantResponse = result.get("merchantResponse");
                            Log.e("onPaymentSuccess", " == " + response.toString());
                        }

                        @Override
                        public void onPaymentFailure(Object response) {
                            // on Payment failure
                            HashMap<String, String> result = (HashMap<String, String>) response;
                            String payuResponse = result.get("payuResponse");
                            String merchantResponse = result.get("merchantResponse");
                            Log.e("onPaymentFailure", " == " + response.toString());

                        }

                        @Override
                        public void onPaymentCancel(boolean isTxnInitiated) {
                            // on Payment Cancel
                            Log.e("onPaymentCancel", " == isTxnInitiated");
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            // on Error
                            String errorMessage = errorResponse.getErrorMessage();
                            // Only the SDK's error message is logged; nothing is shown to the
                            // user.
                            Log.e("onError", " == " + errorMessage);
                        }
                    });
        } catch (Exception e) {

        }
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
}
