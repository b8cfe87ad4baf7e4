/*
 * Collects a four-digit PIN from an on-screen keypad and sends it to the recharge endpoint
 * together with transaction details that arrive as intent extras. onCreate copies the extras into
 * static fields and wires up the keypad. Digit presses build the code in PinPFCodeView, and once
 * four digits are present, submitPin chooses which fields to send. submitTransaction then builds
 * the parameter map and queues it through RechargeRequestManager. The reply returns to
 * onRechargeResult on this activity, which shows a result dialog, stores the new balance, asks
 * AppConfig.secureHelper to refresh the session and closes the screen.
 */
package com.peltelio.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.requestmanager.RechargeRequestManager;
import com.peltelio.utils.ImageLoaderOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransactionPinActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener, TransactionResultListener {

    public static final String TAG = TransactionPinActivity.class.getSimpleName();
    public String logoUrl = "";
    public TextView titleTextView;
    public TextView rechargeTextView;
    public Context context;
    public AppSession appSession;
    public PinPFCodeView codeView;
    public View deleteButton;
    public ImageView operatorLogo;
    /**
     * Set to this activity in onCreate and passed to RechargeRequestManager, so replies reach
     * onRechargeResult.
     */
    public TransactionResultListener resultListener;
    /**
     * Built in onCreate; showProgress and dismissProgress require it to exist.
     */
    public ProgressDialog progressDialog;

    /**
     * These fields are static, so their values outlive the activity and are shared by every
     * instance. onCreate replaces them only when the intent carries extras; otherwise, earlier
     * values or these initial strings are submitted.
     */
    public static String transactionType = "type";

    public static String mobileNumber = "mn";
    public static String operator = "op";
    public static String amount = "amt";
    public static String customerMobile = "custmn";
    public static String extraField1 = "field1";
    public static String extraField2 = "field2";
    public static String extraField3 = "field3";
    public static String extraField4 = "field4";
    public static String extraField5 = "field5";
    public static String extraField6 = "field6";
    public static String extraField7 = "field7";
    public static String extraField8 = "field8";
    public static String extraField9 = "field9";
    public static String extraField10 = "field10";
    public static String rechargeText = "text";


    /**
     * One listener serves all ten keypad buttons, and the digit is read from the button's label
     * rather than its id.
     */
    public final View.OnClickListener digitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                String digit = ((TextView) v).getText().toString();
                // A label that is not exactly one character is ignored, and the code is left
                // unchanged.
                if (digit.length() != 1) {
                    return;
                }
                // The count returned by addDigit drives the delete button; for example, the first
                // digit returns 1 and makes the button visible.
                updateDeleteButton(codeView.addDigit(digit));
            }
            // Submit as soon as the PIN has four digits
            if (codeView.getCode().length() > 3) {
                submitPin();
            }
        }
    };

    public final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removes one digit; when the returned count reaches 0, the delete button is hidden.
            updateDeleteButton(codeView.deleteLastDigit());
        }
    };

    /**
     * A positive count shows and enables the delete button, while zero or less hides it with GONE
     * so it takes no layout space. Exceptions, such as a call before deleteButton is found, are
     * printed and ignored.
     */
    public final void updateDeleteButton(int size) {
        try {
            if (size > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }

            if (size > 0) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final View.OnLongClickListener deleteLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A long press wipes the whole code. Returning true consumes the event, so the
            // short-click delete does not run as well.
            codeView.clearCode();
            updateDeleteButton(0);
            return true;
        }
    };

    /**
     * Dismisses only when the dialog is visible, so it can be called even when no request is
     * pending.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Every digit button gets the same listener; the button ids are fixed in the layout inflated
     * by onCreate.
     */
    public final void bindDigitButtons() {
        View.OnClickListener onClickListener = digitClickListener;
        findViewById(R.id.button_0).setOnClickListener(onClickListener);
        findViewById(R.id.button_1).setOnClickListener(onClickListener);
        findViewById(R.id.button_2).setOnClickListener(onClickListener);
        findViewById(R.id.button_3).setOnClickListener(onClickListener);
        findViewById(R.id.button_4).setOnClickListener(onClickListener);
        findViewById(R.id.button_5).setOnClickListener(onClickListener);
        findViewById(R.id.button_6).setOnClickListener(onClickListener);
        findViewById(R.id.button_7).setOnClickListener(onClickListener);
        findViewById(R.id.button_8).setOnClickListener(onClickListener);
        findViewById(R.id.button_9).setOnClickListener(onClickListener);
    }


    /**
     * The parameters shadow the static fields with the same names, so the map holds exactly what
     * submitPin passes, including the blanks used for prepaid, postpaid and DTH.
     */
    public final void submitTransaction(String mobile, String amount, String operator, String customernumber, String extraField1, String extraField2, String extraField3, String extraField4, String extraField5, String extraField6, String extraField7, String extraField8, String extraField9, String extraField10) {
        try {
            // Without a network, nothing is queued and no progress is shown; only a warning dialog
            // appears.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                // The dialog cannot be cancelled, so it stays until onRechargeResult calls
                // dismissProgress.
                showProgress();

                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put(AppConfig.apiTokenKey, appSession.getApiToken());
                paramMap.put(AppConfig.mobileParam, mobile);
                paramMap.put(AppConfig.operatorParam, operator);
                paramMap.put(AppConfig.amountParam, amount);
                paramMap.put(AppConfig.customerMobileParam, customernumber);
                paramMap.put(AppConfig.extraField1Key, extraField1);
                paramMap.put(AppConfig.extraField2Key, extraField2);
                paramMap.put(AppConfig.extraField3Key, extraField3);
                paramMap.put(AppConfig.extraField4Key, extraField4);
                paramMap.put(AppConfig.extraField5Key, extraField5);
                paramMap.put(AppConfig.extraField6Key, extraField6);
                paramMap.put(AppConfig.extraField7Key, extraField7);
                paramMap.put(AppConfig.extraField8Key, extraField8);
                paramMap.put(AppConfig.extraField9Key, extraField9);
                paramMap.put(AppConfig.extraField10Key, extraField10);
                // The request id joins the API token to the current epoch milliseconds; for
                // example, token "abc" at 1234 ms gives "abc_1234", so submits a millisecond apart
                // get different ids.
                paramMap.put(AppConfig.requestIdKey, appSession.getApiToken() + "_" + System.currentTimeMillis());
                // The PIN is read when the request is sent, so it is the code that triggered
                // submitPin.
                paramMap.put(AppConfig.pinKey, codeView.getCode());
                paramMap.put(AppConfig.formatParam, AppConfig.jsonKey);


                // The outcome comes back through resultListener, which is this activity, to
                // onRechargeResult.
                RechargeRequestManager.getInstance(context).sendRequest(resultListener, AppConfig.rechargeUrl, paramMap);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures while building or queuing are marked "  oRC" in the Crashlytics log before
            // the exception is recorded.
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Shows the dialog only when it is not already visible.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Prepaid, postpaid and DTH all send mobile, amount, operator and the first two extra fields,
     * with the customer number and fields 3 to 10 blank. Any other type sends every field taken
     * from the intent.
     */
    public final void submitPin() {
        try {
            // A null transactionType, as when the type extra was missing, throws here; the catch
            // records it, and nothing is sent.
            if (transactionType.equals(AppConfig.prepaidLabel)) {
                submitTransaction(mobileNumber, amount, operator, "", extraField1, extraField2, "", "", "", "", "", "", "", "");
            } else if (transactionType.equals(AppConfig.postpaidLabel)) {
                submitTransaction(mobileNumber, amount, operator, "", extraField1, extraField2, "", "", "", "", "", "", "", "");
            } else if (transactionType.equals(AppConfig.dthLabel)) {
                submitTransaction(mobileNumber, amount, operator, "", extraField1, extraField2, "", "", "", "", "", "", "", "");
            } else {
                submitTransaction(mobileNumber, amount, operator, customerMobile, extraField1, extraField2, extraField3, extraField4, extraField5, extraField6, extraField7, extraField8, extraField9, extraField10);
            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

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
        setContentView(R.layout.activity_lock_pin);
        // context and resultListener both point at this activity; submitTransaction and the result
        // dialogs depend on them.
        context = this;
        resultListener = this;
        progressDialog = new ProgressDialog(this);
        // Back presses cannot close the waiting dialog while a request is running.
        progressDialog.setCancelable(false);
        appSession = new AppSession(getApplicationContext());
        operatorLogo = (ImageView) findViewById(R.id.op_logo);
        rechargeTextView = (TextView) findViewById(R.id.rech_text);
        codeView = (PinPFCodeView) findViewById(R.id.code_view);
        bindDigitButtons();

        titleTextView = (TextView) findViewById(R.id.title_text_view);
        titleTextView.setText(getString(R.string.lock_screen_title_pin));

        deleteButton = findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(deleteClickListener);
        deleteButton.setOnLongClickListener(deleteLongClickListener);

        try {
            // bundle.get returns null for a missing key, so absent extras set the static fields to
            // null. A non-String extra throws ClassCastException, and the fields after it keep
            // their previous values.
            Bundle bundle1 = getIntent().getExtras();
            if (bundle1 != null) {
                transactionType = (String) bundle1.get(AppConfig.typeKey);
                mobileNumber = (String) bundle1.get(AppConfig.mobileParam);
                operator = (String) bundle1.get(AppConfig.operatorParam);
                amount = (String) bundle1.get(AppConfig.amountParam);
                customerMobile = (String) bundle1.get(AppConfig.customerMobileParam);
                extraField1 = (String) bundle1.get(AppConfig.extraField1Key);
                extraField2 = (String) bundle1.get(AppConfig.extraField2Key);
                extraField3 = (String) bundle1.get(AppConfig.extraField3Key);
                extraField4 = (String) bundle1.get(AppConfig.extraField4Key);
                extraField5 = (String) bundle1.get(AppConfig.extraField5Key);
                extraField6 = (String) bundle1.get(AppConfig.extraField6Key);
                extraField7 = (String) bundle1.get(AppConfig.extraField7Key);
                extraField8 = (String) bundle1.get(AppConfig.extraField8Key);
                extraField9 = (String) bundle1.get(AppConfig.extraField9Key);
                extraField10 = (String) bundle1.get(AppConfig.extraField10Key);
                logoUrl = (String) bundle1.get(AppConfig.operatorIconKey);
                rechargeText = (String) bundle1.get(AppConfig.textParam);
                // The logo is loaded only when an icon URL was supplied; rechargeText is shown as
                // given, even when it is null.
                if (logoUrl != null) {
                    ImageLoaderOptions.displayImage(operatorLogo, logoUrl, null);
                }
                rechargeTextView.setText(rechargeText);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onRechargeResult(String responseTimeString, String statuscode, RechargeBean rechargeBean) {
        try {
            dismissProgress();
            if (responseTimeString.equals("RECHARGE") && rechargeBean != null) {
                // Clearing these static fields means a later submit without fresh extras sends
                // blanks instead of repeating this recharge.
                mobileNumber = "";
                amount = "";
                operator = "";
                // SUCCESS and PENDING get a success-style dialog, and FAILED gets an error dialog;
                // all three store the balance from the bean. Any other status shows an error
                // dialog without updating the balance, and a null status throws into the catch.
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    appSession.setUserBalance(rechargeBean.getBalance());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // Confirming any result dialog closes the activity.
                                    finish();
                                }
                            })
                            .show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    appSession.setUserBalance(rechargeBean.getBalance());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    appSession.setUserBalance(rechargeBean.getBalance());
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();
                }

                // Called only for transaction results, after the dialog appears, and skipped when
                // AppConfig.secureHelper is unset. The URL and response are passed as empty
                // strings and the parameter map as null.
                SessionRefreshListener sessionRefreshListener = AppConfig.secureHelper;
                if (sessionRefreshListener != null) {
                    sessionRefreshListener.refreshSession(appSession, "", "", null);
                }

                // Close the screen on its own after ten seconds
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    // The 1000 ms ticks do nothing; finish runs when the timer ends, whether or
                    // not OK was pressed.
                    public void onFinish() {
                        finish();
                    }
                }.start();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(statuscode)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                finish();
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            // Exceptions here, including a null status, are logged with the "  oR" marker; the
            // progress dialog was already dismissed at the top.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
