/*
 * Collects a remitter's mobile number, checks it locally, sends it to the remitter-details
 * endpoint, and opens the next screen based on the status code in the reply. onCreate wires the
 * views, registers this activity as the shared balance listener, and starts the decorative coin
 * animations. The text watcher reveals the validate control once ten characters are typed. A click
 * on it runs isInputValid, stores the number in AppSession, then calls validateCustomer. The
 * request's result comes back through onResponse2, which always hides the progress dialog first.
 * DmrModelStore.session must already be filled before this activity starts, because onCreate reads
 * its name and display message without a guard.
 */
package com.peltelio.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.ipaydmr.ipayrequestmanager.RemitterDetailsRequest;
import com.peltelio.ipaydmr.utils.DmrModelStore;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.RechargeBean;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own click handler, request-response listener and balance listener, so no separate
 * listener objects exist.
 */
public class MoneyIPayActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, BalanceListener {

    static {
        // Lets AppCompat inflate vector drawables referenced from resources such as backgrounds
        // and drawable containers, not only through app:srcCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static final String TAG = MoneyIPayActivity.class.getSimpleName();
    TextView balanceText, marqueeText;
    TextView messageText;
    private TextView validateText;
    private TextInputLayout customerNumberLayout;
    private EditText customerNumberField;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;
    private AppSession appSession;
    private AppConfig2 appConfig;
    private Context context;
    public Toolbar toolbar;
    private ResponseListener responseListener;
    /**
     * Thirteen image views, each running its own frame animation set up in startCoinAnimations.
     */
    private ImageView coinView0, coinView1, coinView2, coinView3, coinView4;
    private ImageView coinView5, coinView6, coinView7, coinView8, coinView9;
    private ImageView coinView10, coinView11, coinView12;
    /**
     * Holds this activity as a BalanceListener; the static AppConfig.ekoListener is what receives
     * the same reference in onCreate.
     */
    private BalanceListener listener;

    /**
     * Balance refresh callback that rewrites the wallet label. It uses the session passed in only
     * when both it and rechargeBean are non-null, and otherwise falls back to this activity's own
     * appSession.
     */
    @Override
    public void onRecharge(AppSession session, RechargeBean rechargeBean,
                           String resultString, String message) {
        try {
            if (session != null && rechargeBean != null) {
                // Double.valueOf(...).toString() always renders one decimal form, so a balance of
                // 150 shows as label + symbol + "150.0".
                balanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
            } else {
                balanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
            }

            ImageLoader imageLoader = ImageLoader.getInstance();
            // ImageLoader is a process-wide singleton, and the isInited check keeps a repeat
            // callback from initialising it twice.
            if (!imageLoader.isInited()) { imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every catch block in this class follows the same pattern: print the trace, tag the
            // crash report with TAG, then record the exception, so failures are logged and never
            // crash the screen.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; focusView switches it to visible only
        // after a validation error.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_money);
        context = this;
        responseListener = this;
        listener = this;
        // Registers this instance in a static field so balance updates raised elsewhere reach
        // onRecharge while this screen is alive.
        AppConfig.ekoListener = this;
        appSession = new AppSession(context);
        appConfig = new AppConfig2(context);
        // Resets the shared index to 0 every time this screen is created.
        AppConfig.zeroIndex = 0;
        this.appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);

        toolbar = findViewById(R.id.toolbar);
        // Throws if DmrModelStore.session is null, and nothing in onCreate catches it.
        toolbar.setTitle(DmrModelStore.session.getName());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        coinView0 = this.findViewById(R.id.coin0);
        coinView1 = this.findViewById(R.id.coin1);
        coinView2 = this.findViewById(R.id.coin2);
        coinView3 = this.findViewById(R.id.coin3);
        coinView4 = this.findViewById(R.id.coin4);
        coinView5 = this.findViewById(R.id.coin5);
        coinView6 = this.findViewById(R.id.coin6);
        coinView7 = this.findViewById(R.id.coin7);
        coinView8 = this.findViewById(R.id.coin8);
        coinView9 = this.findViewById(R.id.coin9);
        coinView10 = this.findViewById(R.id.coin10);
        coinView11 = this.findViewById(R.id.coin11);
        coinView12 = this.findViewById(R.id.coin12);

        messageText = (TextView) this.findViewById(R.id.ipaymsg);
        customerNumberLayout = (TextInputLayout) findViewById(R.id.input_layout_customernumber);
        customerNumberField = (EditText) findViewById(R.id.customer_no);
        validateText = (TextView) findViewById(R.id.validate);
        balanceText = (TextView) findViewById(R.id.dmr);

        marqueeText = (TextView) this.findViewById(R.id.marqueetext);
        marqueeText.setText(Html.fromHtml(appSession.buildNoticeHtml()));
        // A TextView with marquee ellipsizing scrolls only while selected, so this call starts the
        // notice ticker.
        marqueeText.setSelected(true);
        balanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
        messageText.setText(DmrModelStore.session.getDisplaymessage());
        findViewById(R.id.validate).setOnClickListener(this);
        this.startCoinAnimations();
        // The watcher receives the field itself so it can confirm which view fired before acting.
        customerNumberField.addTextChangedListener(new MoneyIPayActivity.CustomerNumberWatcher(customerNumberField));
    }

    @Override
    protected void onDestroy() {
        if (AppConfig.ekoListener == this) {
            AppConfig.ekoListener = null;
        }
        super.onDestroy();
    }

    /**
     * Each coin follows the same three steps: clear the foreground image so it doesn't cover the
     * animation, set an animation-list background, then start the AnimationDrawable it yields.
     */
    private void startCoinAnimations() {

        try {

            coinView0.setImageDrawable(null);
            coinView0.setBackgroundResource(R.drawable.coin0);
            // If a coin resource isn't an animation-list, this cast throws, and the shared catch
            // skips every coin after the one that failed.
            AnimationDrawable coinFrameAnimation0 = (AnimationDrawable) coinView0.getBackground();
            coinFrameAnimation0.start();

            coinView1.setImageDrawable(null);
            coinView1.setBackgroundResource(R.drawable.coin1);
            AnimationDrawable coinFrameAnimation1 = (AnimationDrawable) coinView1.getBackground();
            coinFrameAnimation1.start();

            coinView2.setImageDrawable(null);
            coinView2.setBackgroundResource(R.drawable.coin2);
            AnimationDrawable coinFrameAnimation2 = (AnimationDrawable) coinView2.getBackground();
            coinFrameAnimation2.start();

            coinView3.setImageDrawable(null);
            coinView3.setBackgroundResource(R.drawable.coin3);
            AnimationDrawable coinFrameAnimation3 = (AnimationDrawable) coinView3.getBackground();
            coinFrameAnimation3.start();

            coinView4.setImageDrawable(null);
            coinView4.setBackgroundResource(R.drawable.coin4);
            AnimationDrawable coinFrameAnimation4 = (AnimationDrawable) coinView4.getBackground();
            coinFrameAnimation4.start();

            coinView5.setImageDrawable(null);
            coinView5.setBackgroundResource(R.drawable.coin5);
            AnimationDrawable coinFrameAnimation5 = (AnimationDrawable) coinView5.getBackground();
            coinFrameAnimation5.start();

            coinView6.setImageDrawable(null);
            coinView6.setBackgroundResource(R.drawable.coin6);
            AnimationDrawable coinFrameAnimation6 = (AnimationDrawable) coinView6.getBackground();
            coinFrameAnimation6.start();

            coinView7.setImageDrawable(null);
            coinView7.setBackgroundResource(R.drawable.coin7);
            AnimationDrawable coinFrameAnimation7 = (AnimationDrawable) coinView7.getBackground();
            coinFrameAnimation7.start();

            coinView8.setImageDrawable(null);
            coinView8.setBackgroundResource(R.drawable.coin8);
            AnimationDrawable coinFrameAnimation8 = (AnimationDrawable) coinView8.getBackground();
            coinFrameAnimation8.start();

            coinView9.setImageDrawable(null);
            coinView9.setBackgroundResource(R.drawable.coin9);
            AnimationDrawable coinFrameAnimation9 = (AnimationDrawable) coinView9.getBackground();
            coinFrameAnimation9.start();

            coinView10.setImageDrawable(null);
            coinView10.setBackgroundResource(R.drawable.coin10);
            AnimationDrawable coinFrameAnimation10 = (AnimationDrawable) coinView10.getBackground();
            coinFrameAnimation10.start();

            coinView11.setImageDrawable(null);
            coinView11.setBackgroundResource(R.drawable.coin11);
            AnimationDrawable coinFrameAnimation11 = (AnimationDrawable) coinView11.getBackground();
            coinFrameAnimation11.start();

            coinView12.setImageDrawable(null);
            coinView12.setBackgroundResource(R.drawable.coin12);
            AnimationDrawable coinFrameAnimation12 = (AnimationDrawable) coinView12.getBackground();
            coinFrameAnimation12.start();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Does nothing over the network when offline and shows only an alert, so no progress dialog is
     * left open. When online, it shows the progress dialog and sends the token, mobile and format
     * parameters. The reply arrives in onResponse2 through responseListener, which is this
     * activity.
     */
    private void validateCustomer(final String customernumber) {

        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put("mobile", customernumber);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                RemitterDetailsRequest.getInstance(context).sendRequest(responseListener, AppConfig.ipayRemitterDetailsUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Both progress helpers check isShowing first, so calling them twice in a row has no effect.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Raises the keyboard only when the view actually takes focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Checks only the trimmed length. For example, "" gives the empty-number error, "98765"
     * (length 5) gives the too-short error, and any value of ten or more characters passes. Both
     * error cases move focus to the field and return false.
     */
    private boolean isInputValid() {

        try {


            if (customerNumberField.getText().toString().trim().length() < 1) { customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
                focusView(customerNumberField);
                return false;
            } else if (customerNumberField.getText().toString().trim().length() <= 9) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusView(customerNumberField);
                return false;
            } else {
                // Clears any error left over from an earlier failed attempt.
                customerNumberLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // An unexpected exception counts as invalid input, so no request is sent.
            return false;
        }
    }

    /**
     * Only the validate control is handled. The number is saved to the session before the request
     * so the screens opened by onResponse2 can read it.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.validate:
                    try {
                        if (isInputValid()) {
                            appSession.setIpayCustomer(customerNumberField.getText().toString().trim());
                            validateCustomer(customerNumberField.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onResponse2(String strResponse, String message) {
        try {
            // Runs first so the dialog closes whatever the reply is; even a null strResponse,
            // which throws on equals below, leaves no spinner open.
            hideProgress();
            // TXN: remitter found, IRN: registration incomplete, RNF: remitter not found
            if (strResponse.equals("TXN")) {
                // For every known status the field is cleared and validate hidden, so the screen
                // is blank when the user returns to it.
                customerNumberField.setText("");
                validateText.setVisibility(View.INVISIBLE);

                // A found remitter whose stored verified flag is "0" goes to the verification
                // screen; any other flag value goes straight to the tabs screen.
                if (appSession.getIpayVerified().equals("0")) {
                    startActivity(new Intent(context, IPayCreateSenderIsVerifiedActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                } else {

                    startActivity(new Intent(context, IPayTabsActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                }
            } else if (strResponse.equals("IRN")) {
                customerNumberField.setText("");
                validateText.setVisibility(View.INVISIBLE);

                // Unlike the other branches, confirming this dialog finishes this activity after
                // opening the registration screen, so Back doesn't return here.
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(strResponse)
                        .setContentText("Remitter not registered correctly. Please submit registration data again.")
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                                Intent intent = new Intent(context, IPayCreateSenderActCodeActivity.class);
                                ((Activity) context).startActivity(intent);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                            }
                        })
                        .show();

            } else if (strResponse.equals("RNF")) {
                customerNumberField.setText("");
                validateText.setVisibility(View.INVISIBLE);

                // Unknown remitter: opens the sender-creation screen and keeps this one on the
                // back stack.
                startActivity(new Intent(context, IPayCreateSenderActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

            } else {
                // Any other status shows the server's message and leaves the typed number in place
                // so the user can retry.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the validate control only while the field holds exactly ten characters and hides the
     * keyboard at that point. Typing an eleventh character hides the control again.
     */
    private class CustomerNumberWatcher implements TextWatcher {

        /**
         * The field this watcher was attached to, used to filter events by view id.
         */
        private View view;

        private CustomerNumberWatcher(View view) {
            this.view = view;
        }

        /**
         * Nothing to do before the change; the check runs in onTextChanged.
         */
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence ch, int start, int before, int count) {

            // The watcher is attached only to customer_no, so this check matters only if it is
            // reused on another field.
            if (view.getId() == R.id.customer_no) {

                try {

                    // Reads the whole field rather than the changed slice, so pasting ten
                    // characters at once triggers it just as typing does.
                    if (customerNumberField.getText().toString().toLowerCase(Locale.getDefault()).length() == 10) {
                        validateText.setVisibility(View.VISIBLE);
                        if (customerNumberField != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

                            // Hides the keyboard so the newly shown validate control isn't covered
                            // by it.
                            inputMethodManager.hideSoftInputFromWindow(customerNumberField.getWindowToken(), 0);
                        }

                    } else {
                        validateText.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

        }


        /**
         * No work is needed after the edit; visibility was already updated in onTextChanged.
         */
        public void afterTextChanged(Editable editable) {


        }
    }

}
