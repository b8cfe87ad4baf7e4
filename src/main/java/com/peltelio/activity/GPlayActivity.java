/*
 * Lets the signed-in user buy a Google Play top-up for an amount they type. onCreate wires the
 * views and shows the stored balance, and AmountTextWatcher keeps the submit button label in step
 * with the amount field. A tap on the recharge button checks the amount and asks for confirmation
 * in a dialog; only a confirm calls submitRecharge, which shows a modal progress dialog and posts
 * the request. The reply arrives in onRechargeResult, which closes that dialog, takes the new
 * balance from the reply, reports the status and clears the field. A second button opens the terms
 * page.
 */
package com.peltelio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.requestmanager.RechargeRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import fancydialog.dialog.CancelClickListener;
import fancydialog.dialog.ConfirmClickListener;
import fancydialog.dialog.FancyDialogBuilder;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class GPlayActivity extends AppCompatActivity implements View.OnClickListener, TransactionResultListener {

    public static final String TAG = GPlayActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private TextView marqueeText;
    private ImageView iconView;
    private TextView balanceText;
    private TextView operatorText;
    private EditText amountInput;
    private TextView amountError;
    private Button rechargeButton;
    private Toolbar toolbar;
    private String operatorCode = "527";
    private Context context;
    private AppSession session;
    private AppConfig2 prefs;
    private ProgressDialog progressDialog;
    /**
     * Set to this activity in onCreate and handed to RechargeRequestManager, so the reply to a request
     * comes back through onRechargeResult.
     */
    private TransactionResultListener responseListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before the content is set, so the keyboard starts hidden when the screen opens
        // instead of popping up over the form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gplay);
        context = this;
        responseListener = this;
        session = new AppSession(context);
        prefs = new AppConfig2(context);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot close it while a request is running; in this class
        // only dismissProgress closes it, at the start of onRechargeResult.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.googlePlayStoreLabel);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar back arrow behaves exactly like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(session.buildNoticeHtml()));
        // If the layout sets marquee ellipsizing, a single-line TextView scrolls only while
        // selected, so this starts the notice scrolling.
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // Shows the balance cached in the session; onRechargeResult rewrites this text whenever a
        // reply carries a new balance.
        balanceText.setText(AppConfig.rupeeSymbol + String.valueOf(session.getUserBalance()));

        iconView = (ImageView) findViewById(R.id.icon);
        iconView.setImageResource(R.drawable.play_store);

        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(AppConfig.googlePlayStoreLabel);

        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        rechargeButton = (Button) findViewById(R.id.recharge);

        // Both buttons share onClick, which tells them apart by view id.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.btn_adis).setOnClickListener(this);


        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
    }

    /**
     * Sends a recharge only when a network is available; when offline it shows an alert and never
     * shows the progress dialog, so onRechargeResult is not expected. The progress dialog goes up
     * before the request is sent and stays until the reply. Any exception thrown while building or
     * sending is printed and recorded to Crashlytics instead of reaching the caller.
     */
    private void submitRecharge(String mobileNumber, String amount, String operatorCode, String field1, String field2) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.mobileParam, mobileNumber);
                // the operator sent for a Google Play recharge is fixed, not taken from operatorCode
                params.put(AppConfig.operatorParam, "604");
                params.put(AppConfig.amountParam, amount);
                params.put(AppConfig.extraField1Key, field1);
                params.put(AppConfig.extraField2Key, field2);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                RechargeRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.rechargeUrl, params);
            } else {
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(getString(R.string.network_conn));
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Passes any amount that is non-empty after trimming, so "   " fails but "0" or "abc" pass
     * here; the watcher clears a lone "0". On failure it shows the amount error, moves focus to
     * the field and returns false. If reading the field throws, the exception is logged and the
     * method returns true.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Asks for the keyboard only when the view actually took focus; onClick later sets the mode
     * back to hidden.
     */
    private void focusView(View view) {
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * The isShowing guard makes a second call harmless while the dialog is already up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        try {
            // Each case has its own try so a failure is logged with a tag naming that button; the
            // outer catch covers anything thrown outside them.
            switch (v.getId()) {
                case R.id.recharge:
                    try {
                        // Nothing is sent here; the confirm dialog shows the rupee symbol with the
                        // trimmed amount as title and the session user name as body, and the
                        // request is sent only from its positive button.
                        if (validateAmount()) {
                            new FancyDialogBuilder(GPlayActivity.this)
                                    .setIcon(iconView.getDrawable())
                                    .setTitle(AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                                    .setSubtitle(AppConfig.googlePlayStoreLineLabel)
                                    .setMessage(session.getUserName())
                                    .setNegativeColor(R.color.red)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeListener(new CancelClickListener() {
                                        @Override
                                        public void onClick(View view, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(R.color.green)
                                    .setPositiveListener(new ConfirmClickListener() {
                                        @Override
                                        public void onClick(View view, Dialog dialog) {
                                            dialog.dismiss();
                                            // The amount is read again when the user confirms, so
                                            // it matches what the dialog showed unless the field
                                            // changed meanwhile. The session user name goes in the
                                            // mobile field, and the two extra fields carry the
                                            // literal text "null", not a Java null.
                                            submitRecharge(session.getUserName(), amountInput.getText().toString().trim(), operatorCode, "null", "null");
                                        }
                                    })
                                    .build()
                                    .show();
                        }
                        // Runs whether or not validation passed, so the keyboard is closed even
                        // after focusView has just asked for it on an empty amount.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.btn_adis:
                    try {
                        // Opens PolicyActivity with the terms title and the site's
                        // terms-conditions path under the type key; the cast of context works
                        // because context is this activity.
                        Intent activity = new Intent(context, PolicyActivity.class);
                        activity.putExtra(AppConfig.titleKey, context.getResources().getString(R.string.title_nav_term));
                        activity.putExtra(AppConfig.typeKey, AppConfig.websiteUrl + "/terms-conditions");
                        ((Activity) context).startActivity(activity);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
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
    public void onRechargeResult(String error, String message, RechargeBean rechargeBean) {
        try {
            dismissProgress();
            if (error.equals("RECHARGE") && rechargeBean != null) {
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    // SUCCESS, PENDING and FAILED each copy the balance from the reply into the
                    // session before redrawing it, so the screen shows the server's figure after
                    // the charge or refund.
                    session.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + String.valueOf(session.getUserBalance()));
                    SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    alertDialog.setTitleText(rechargeBean.getStatus());
                    alertDialog.setContentText(rechargeBean.getRemark());
                    alertDialog.show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    session.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConfig.rupeeSymbol + String.valueOf(session.getUserBalance()));
                    SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    alertDialog.setTitleText(getString(R.string.pending));
                    alertDialog.setContentText(rechargeBean.getRemark());
                    alertDialog.show();
                } else {
                    if (rechargeBean.getStatus().equals("FAILED")) {
                        session.setUserBalance(rechargeBean.getBalance());
                        balanceText.setText(AppConfig.rupeeSymbol + String.valueOf(session.getUserBalance()));
                        SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        alertDialog.setTitleText(rechargeBean.getStatus());
                        alertDialog.setContentText(rechargeBean.getRemark());
                        alertDialog.show();
                    } else {
                        SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        alertDialog.setTitleText(rechargeBean.getStatus());
                        alertDialog.setContentText(rechargeBean.getRemark());
                        alertDialog.show();
                    }

                }
                // Cleared after every reply that carries a bean, whatever its status; this fires
                // the watcher, which hides the amount error and resets the button label.
                amountInput.setText("");

            } else if (error.equals("ERROR")) {
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(message);
                alertDialog.show();
            } else {
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(getString(R.string.server));
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Keeps the watched view so onTextChanged can switch on its id; only onTextChanged does any
     * work.
     */
    private class AmountTextWatcher implements TextWatcher {

        private View view;

        AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_amount:
                    // Example: typing "250" shows the submit label, two spaces, the rupee symbol
                    // and "250" on the button. Typing "0", or "0" with spaces around it, clears
                    // the field; that setText re-enters this method with empty text, which hides
                    // the error and restores the plain label. "05" trims to something other than
                    // "0" and is kept.
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else {
                            rechargeButton.setText(getString(R.string.submit) + "  " + AppConfig.rupeeSymbol + amountInput.getText().toString().trim());
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                        rechargeButton.setText(getString(R.string.submit));
                    }
                    break;
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }

}
