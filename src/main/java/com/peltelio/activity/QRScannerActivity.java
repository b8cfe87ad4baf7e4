/*
 * Sends a wallet payment to a user described by a JSON string passed in the intent. onCreate fills
 * the recipient's outlet, name and user id from that JSON and shows the session balance. The pay
 * button runs three checks, asks for confirmation in a dialog, and then sendPayment posts the
 * token, user id, amount and info to the transfer URL. Replies arrive in onResponse2, which first
 * dismisses the progress dialog and then branches on the status string. A W2W status triggers
 * refreshBalance, whose request reports back through the same listener. A watcher on the amount
 * field keeps the pay button label in step with the typed amount.
 */
package com.peltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.fancydialog.AnimationType;
import com.peltelio.fancydialog.FancyAlertDialog;
import com.peltelio.fancydialog.OnDialogClickListener;
import com.peltelio.fancydialog.Visibility;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.peltelio.requestmanager.WalletTransferRequester;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class QRScannerActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = QRScannerActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    // Text View
    public TextView balanceView, nameView, outletView, userIdView, amountErrorView, infoErrorView;
    // progress dialog
    public ProgressDialog progressDialog;
    // App Session
    public AppSession appSession;
    // Pay button
    public Button pay;
    // Edit Text
    public EditText inputAmount, inputInfo;
    // Response Listener
    public ResponseListener resultListener;
    // Image view
    public ImageView img;
    // Call Back
    public BalanceListener paymentCallback;
    /**
     * userJson holds the raw recipient JSON from the operatorCodeKey extra; url holds the typeKey
     * extra.
     */
    public String userJson, url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscanner);
        context = this;
        // This activity is the listener handed to both request senders, so their replies come back
        // to onResponse2. The callback on the next line is read from a shared static field at
        // creation time and may be null, which onResponse2 checks before using it.
        resultListener = this;
        // Call back
        paymentCallback = AppConfig.thirdListener;
        // Session manager
        appSession = new AppSession(context);
        // Progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.pay));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // BAlance
        balanceView = (TextView) findViewById(R.id.balance);
        // The balance passes through Double before printing, so a stored balance of 150 shows as
        // the rupee symbol followed by 150.0.
        balanceView.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
        // Img
        img = (ImageView) findViewById(R.id.image);
        // Intent Values
        outletView = (TextView) findViewById(R.id.outlet);
        nameView = (TextView) findViewById(R.id.name);
        userIdView = (TextView) findViewById(R.id.userid);
        // Edit Text
        pay = (Button) findViewById(R.id.btn_pay);
        inputAmount = (EditText) findViewById(R.id.input_amount);
        amountErrorView = (TextView) findViewById(R.id.errorinputAmount);
        inputInfo = (EditText) findViewById(R.id.input_info);
        infoErrorView = (TextView) findViewById(R.id.errorinputInfo);
        // Retrieve The Intent Values
        try {
            // The try covers only the extras parsing, so a malformed JSON string leaves the three
            // labels blank while the click and text listeners below are still attached.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                userJson = (String) extras.get(AppConfig.operatorCodeKey);
                url = (String) extras.get(AppConfig.typeKey);
                if(userJson != null) {
                    // Each field starts as an empty string and is replaced by h's result only when
                    // i returns true for its key. An object holding only firstname A gives
                    // nameView the text "A " with a trailing space and leaves userIdView empty,
                    // which validateUsername then rejects.
                    JSONObject jsonO = new JSONObject(userJson);
                    String fName = "";
                    if(jsonO.has("firstname")){
                        fName = jsonO.getString("firstname");
                    }
                    String lastName = "";
                    if(jsonO.has("lastname")){
                        lastName=jsonO.getString("lastname");
                    }
                    String userName = "";
                    if(jsonO.has("username")){
                        userName=jsonO.getString("username");
                    }
                    String outLetName = "";
                    if(jsonO.has("outletname")){
                        outLetName=jsonO.getString("outletname");
                    }
                    // When both names are missing, the full name is a single space, which the
                    // confirmation title trims away.
                    String fullName = fName+" "+lastName;
                    outletView.setText(outLetName);
                    nameView.setText(fullName);
                    userIdView.setText(userName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Click Listeners
        findViewById(R.id.btn_pay).setOnClickListener(this);
        // add text change listeners
        inputAmount.addTextChangedListener(new AmountTextWatcher(inputAmount));
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_pay:
                    try {
                        // The && chain stops at the first failing check. If the user id fails, the
                        // amount and info error labels are not refreshed on that tap. The
                        // confirmation dialog is built only when all three checks pass.
                        if (validateUsername() && validateAmount() && validateInfo()) {
                            new FancyAlertDialog.Builder(this)
                                    .setBackgroundColor(Color.parseColor(AppConfig.whiteColor))
                                    .setTitle(nameView.getText().toString().trim() + "\n"
                                            + userIdView.getText().toString().trim() + "\n"
                                            + AppConfig.rupeeSymbol+ inputAmount.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.pay_confirm))
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                                    .setPositiveText(getResources().getString(R.string.Send))
                                    .setPositiveColor(Color.parseColor(AppConfig.greenColor))
                                    .setAnimation(AnimationType.POP)
                                    .setCancelable(false)
                                    .setIconAndVisibility(ContextCompat.getDrawable(context, R.drawable.invoice), Visibility.Visible)
                                    .setPositiveListener(new OnDialogClickListener() {
                                        @Override
                                        public void onClick() {
                                            // The values are read again when Send is tapped, not
                                            // captured when the dialog was built.
                                            sendPayment(userIdView.getText().toString().trim(), inputAmount.getText().toString().trim(), inputInfo.getText().toString().trim());
                                        }
                                    })
                                    .setNegativeListener(new OnDialogClickListener() {
                                        @Override
                                        public void onClick() {
                                            // Cancelling clears both inputs, and the amount
                                            // watcher then resets the pay button label to its
                                            // plain text.
                                            inputAmount.setText("");
                                            inputInfo.setText("");
                                        }
                                    })
                                    .build();
                        }
                        // Hide Keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // This runs after every tap whether or not validation passed. It also
                        // overrides the visible-keyboard mode that focusView may have just set on
                        // a failed check.
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // validation method
    public final boolean validateAmount() {
        try {
            // Only emptiness after trimming is checked; the amount's format is not inspected here.
            // On failure the error label is shown and the field focused; on success the label is
            // hidden.
            if (inputAmount.getText().toString().trim().length() < 1) {
                amountErrorView.setText(getString(R.string.err_msg_amount));
                amountErrorView.setVisibility(View.VISIBLE);
                focusView(inputAmount);
                return false;
            } else {
                amountErrorView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            // An exception while checking counts as a pass, so the chain in onClick moves on to
            // the next check.
            return true;
        }
        return true;
    }

    // validation method
    public final boolean validateInfo() {
        try {
            // Follows the same rule as validateAmount for the info field: blank or whitespace-only
            // text fails and shows its own error label.
            if (inputInfo.getText().toString().trim().length() < 1) {
                infoErrorView.setText(getString(R.string.err_v_msg_info));
                infoErrorView.setVisibility(View.VISIBLE);
                focusView(inputInfo);
                return false;
            } else {
                infoErrorView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }

    // validation method
    public final boolean validateUsername() {
        try {
            // The user id needs more than 9 characters after trimming: length 10 passes and length
            // 9 fails with a toast. Unlike the other checks, it shows no inline label and returns
            // false if an exception occurs.
            if (userIdView.getText().toString().trim().length() > 9) {
                return true;
            }
            Toast.makeText(context, getString(R.string.err_v_msg_usernamep), Toast.LENGTH_SHORT).show();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    // Send Payment
    public final void sendPayment(String username, String amount, String paymentInfo) {
        try {
            // The progress dialog is shown only when a request actually goes out. With no
            // connection, a WARNING_TYPE alert appears and nothing is sent.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> postUserData = new HashMap<String, String>();
                // The request carries the session's API token together with the recipient's user
                // id, the amount, the info text and the format parameter set to AppConfig.jsonKey.
                postUserData.put(AppConfig.apiTokenKey, appSession.getApiToken());
                postUserData.put(AppConfig.uidKey, username);
                postUserData.put(AppConfig.amountParam, amount);
                postUserData.put(AppConfig.paymentInfoKey, paymentInfo);
                postUserData.put(AppConfig.formatParam, AppConfig.jsonKey);
                // The reply goes to resultListener, so the progress dialog shown above stays up
                // until onResponse2 dismisses it.
                WalletTransferRequester.getInstance(context).sendRequest(resultListener, AppConfig.addBalanceQrUrl, postUserData);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // OnResponse
    @Override
    public void onResponse2(String serverResponse, String msg) {
        try {
            // Dismissing first means every status, including unrecognised ones, closes the dialog
            // opened by sendPayment.
            dismissProgress();
            // SUCCESS only rewrites the balance label from the session and, when present, notifies
            // paymentCallback with the fixed arguments shown. It shows no dialog.
            if (serverResponse.equals("SUCCESS")) {
                balanceView.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
                if (paymentCallback != null) {
                    paymentCallback.onRecharge(appSession, null, "1", "2");
                }
            } else if (serverResponse.equals("W2W")) {
                // W2W starts a balance refresh, shows the server message in a SUCCESS_TYPE alert and
                // clears both inputs. Clearing the inputs also resets the pay button label through
                // the watcher.
                refreshBalance();
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(msg)
                        .show();
                inputAmount.setText("");
                inputInfo.setText("");
            } else if (serverResponse.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else if (serverResponse.equals("ERROR")) {
                // ERROR and any unrecognised status produce the same WARNING_TYPE alert with the server
                // message; FAILED uses ERROR_TYPE.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Method to handle balance update
     */
    public final void refreshBalance() {
        try {
            // Sends to the token-verify URL with an empty parameter map, the session user name, 1
            // and true. Unlike sendPayment, it shows no progress dialog, and its reply reaches the
            // same listener as payment replies.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                // map holding params
                Map<String, String> postParam = new HashMap<String, String>();
                // send request
                ProfileRequestManager.getInstance(getApplicationContext()).sendRequest(resultListener, appSession.getUserName(), "1", true, AppConfig.verifyTokenUrl, postParam);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Text Watcher
    public class AmountTextWatcher implements TextWatcher {
        public View view;

        /**
         * The watched view is kept so that afterTextChanged can switch on its id; only
         * input_amount is handled.
         */
        public AmountTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_amount:
                        // Validate
                        if (!inputAmount.getText().toString().trim().isEmpty()) {
                            // Here validateAmount only hides the error label, since the text is
                            // already known to be non-empty.
                            validateAmount();
                            // Only the exact text 0 is cleared. Setting the text to empty fires
                            // this watcher again, which takes the empty branch and resets the
                            // label. Any other amount, such as 250, sets the button label to the
                            // pay text, two spaces, the rupee symbol and 250.
                            if (inputAmount.getText().toString().trim().equals("0")) {
                                inputAmount.setText("");
                            } else {
                                pay.setText(getString(R.string.pay) + "  " + AppConfig.rupeeSymbol + inputAmount.getText().toString().trim());
                            }
                        } else {
                            amountErrorView.setVisibility(View.GONE);
                            pay.setText(getString(R.string.pay));
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void focusView(View view) {
        // The keyboard is forced visible only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
