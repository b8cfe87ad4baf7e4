/*
 * Shows a date-range account report with a main section and an optional DMR section, fetched from
 * the server through a chain of requests. onCreate fills both date labels with today and
 * immediately calls requestRpdReport, which asks MainReportManager for the main report.
 * onResponse2 treats an "RPM" reply as the main report: it fills the main views and, only when the
 * session's separate-DMR-balance flag reads "true", calls requestRpmReport for the DMR data, whose
 * "RPD" reply fills the DMR views. The date pickers only rewrite the label text, and every request
 * reads its range back from those labels, so the labels alone decide which dates are sent.
 */
package com.peltelio.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.DmrReportManager;
import com.peltelio.requestmanager.MainReportManager;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReportActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Used as the Crashlytics log message in every catch block. onResponse2 must write
     * ReportActivity.TAG because its parameter of the same name hides this constant.
     */
    public static final String TAG = ReportActivity.class.getSimpleName();
    static {AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);}

    public Toolbar toolbar;
    public AppSession appSession;
    public Context mContext;
    public ProgressDialog progressDialog;
    public ResponseListener responseListener;
    public TextView fromDateText;
    public TextView toDateText;
    public Calendar calendar;
    public TextView user;
    /**
     * Year, zero-based month (as Calendar and DatePickerDialog use) and day that the from-date
     * picker opens on. They are updated on each pick but never read when a request is built.
     */
    public int fromYear;
    public int fromMonth;
    public int fromDay;
    /**
     * Same role as the from fields, for the picker that sets the end of the range.
     */
    public int toYear;
    public int toMonth;
    public int toDay;
    public TextView mainOpeningBalText;
    public TextView mainClosingBalText;
    public TextView mainAddBalText;
    public TextView mainBalTransferText;
    public TextView mainTotalRechargeText;
    public TextView mainAddOldRefundText;
    public TextView mainCommissionText;
    public TextView mainSurchargeText;
    public TextView dmrOpeningBalText;
    public TextView dmrClosingBalText;
    public TextView dmrAddBalText;
    public TextView dmrBalTransferText;
    public TextView dmrTotalRechargeText;
    public TextView dmrAddOldRefundText;
    public TextView dmrCommissionText;
    public TextView dmrSurchargeText;
    public LinearLayout accountMainLayout;
    public LinearLayout accountDmrLayout;

    /**
     * Holds only the most recently created dialog; each call to a show...Picker method replaces it
     * with a new one.
     */
    public DatePickerDialog fromDatePicker;
    public DatePickerDialog toDatePicker;

    /**
     * Initial picker positions only; onCreate overwrites all six with the current date before any
     * picker can be opened, so these values are never shown.
     */
    public ReportActivity() {
        this.fromDay = 1;
        this.fromMonth = 1;
        this.fromYear = 2017;
        this.toDay = 1;
        this.toMonth = 1;
        this.toYear = 2017;
    }

    /**
     * Dismisses only a visible dialog, so onResponse2 can call it even when no progress dialog was
     * shown.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches the DMR section for the given range through DmrReportManager, and the reply reaches
     * onResponse2 through responseListener. In this activity it is called only from onResponse2
     * after the main section has been handled, so it is the second step of the chain. Both dates
     * are sent exactly as the labels show them.
     */
    public final void requestRpmReport(String dateFrom, String dateTo) {
        try {
            // Without a connection nothing is sent and no progress dialog appears; the user only
            // sees the alert.
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                progressDialog.setMessage(AppConfig.waitMessage);
                // Shown before the request is sent, so the non-cancelable dialog blocks input
                // until onResponse2 dismisses it.
                showProgress();
                Map<String, String> hashMapParams = new HashMap<>();
                hashMapParams.put(AppConfig.apiTokenKey, appSession.getApiToken());
                hashMapParams.put(AppConfig.dateFrom1Key, dateFrom);
                hashMapParams.put(AppConfig.dateTo2Key, dateTo);
                hashMapParams.put(AppConfig.formatParam, AppConfig.jsonKey);
                DmrReportManager.getInstance(mContext).sendRequest(responseListener, AppConfig.todaysReportDmrUrl, hashMapParams);
            } else {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Any exception, including one thrown while sending, is only logged. The screen keeps
            // whatever it showed before.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fetches the main section through MainReportManager at todaysReportUrl, using the same four
     * parameters as requestRpmReport. It runs from onCreate with today for both ends of the range,
     * and again on every View button press.
     */
    public final void requestRpdReport(String dateFrom, String dateTo) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(ReportActivity.this.getApplicationContext())) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> hashMapParams = new HashMap<>();
                hashMapParams.put(AppConfig.apiTokenKey, appSession.getApiToken());
                hashMapParams.put(AppConfig.dateFrom1Key, dateFrom);
                hashMapParams.put(AppConfig.dateTo2Key, dateTo);
                hashMapParams.put(AppConfig.formatParam, AppConfig.jsonKey);
                MainReportManager.getInstance(mContext).sendRequest(responseListener, AppConfig.todaysReportUrl, hashMapParams);
            } else {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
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
     * Handles the three views registered in onCreate. The View button reruns the whole chain for
     * the dates now in the labels, including the DMR step when it applies.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_view:
                    requestRpdReport(this.fromDateText.getText().toString().trim(), this.toDateText.getText().toString().trim());
                    return;
                case R.id.date1:
                    showFromDatePicker();
                    return;
                case R.id.date2:
                    showToDatePicker();
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Wires the views and listeners, then requests today's report, so the screen loads data as
     * soon as it opens. progressDialog must be created before requestRpdReport runs, because
     * showProgress reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keep the soft keyboard hidden
        getWindow().setSoftInputMode(3);
        setContentView(R.layout.activity_report);
        mContext = ReportActivity.this;
        // Passed to the request managers so that their replies arrive in this activity's
        // onResponse2.
        responseListener = this;
        appSession = new AppSession(ReportActivity.this.getApplicationContext());
        progressDialog = new ProgressDialog(ReportActivity.this);
        // Not cancelable, so only dismissProgress, called from onResponse2, closes it.
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.reportsTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(
                R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Seeds both pickers with the current date. Calendar.MONTH is zero-based, which matches
        // what DatePickerDialog expects.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);

        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        fromDateText = (TextView) findViewById(R.id.dt1);
        toDateText = (TextView) findViewById(R.id.dt2);
        user = (TextView) findViewById(R.id.user);
        accountMainLayout = (LinearLayout) findViewById(R.id.account_main);
        mainOpeningBalText = (TextView) findViewById(R.id.main_openingbal);
        mainClosingBalText = (TextView) findViewById(R.id.main_closingbalance);
        mainAddBalText = (TextView) findViewById(R.id.main_addbalance);
        mainBalTransferText = (TextView) findViewById(R.id.main_baltransfer);
        mainTotalRechargeText = (TextView) findViewById(R.id.main_totalrecharge);
        mainAddOldRefundText = (TextView) findViewById(R.id.main_addoldrefund);
        mainCommissionText = (TextView) findViewById(R.id.main_commission);
        mainSurchargeText = (TextView) findViewById(R.id.main_surcharge);

        accountDmrLayout = (LinearLayout) findViewById(R.id.account_dmr);
        dmrOpeningBalText = (TextView) findViewById(R.id.dmr_openingbal);
        dmrClosingBalText = (TextView) findViewById(R.id.dmr_closingbalance);
        dmrAddBalText = (TextView) findViewById(R.id.dmr_addbalance);
        dmrBalTransferText = (TextView) findViewById(R.id.dmr_baltransfer);
        dmrTotalRechargeText = (TextView) findViewById(R.id.dmr_totalrecharge);
        dmrAddOldRefundText = (TextView) findViewById(R.id.dmr_addoldrefund);
        dmrCommissionText = (TextView) findViewById(R.id.dmr_commission);
        dmrSurchargeText = (TextView) findViewById(R.id.dmr_surcharge);

        // Both labels start as today, in the same pattern the pickers write, so the first request
        // covers a single day.
        this.fromDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        this.toDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));

        findViewById(R.id.date1).setOnClickListener(this);
        findViewById(R.id.date2).setOnClickListener(this);
        findViewById(R.id.btn_view).setOnClickListener(this);
        // Must come after the labels are set, because the request reads its dates from them.
        requestRpdReport(this.fromDateText.getText().toString().trim(), this.toDateText.getText().toString().trim());
    }

    /**
     * Makes the DMR section visible and copies each value from the shared AppDataLists.reportDmr
     * object into its label. If reportDmr is null or a getter throws, the exception is logged;
     * labels already set keep their new text and the later ones keep their old text.
     */
    public final void showDmrAccount() {
        try {
            accountDmrLayout.setVisibility(View.VISIBLE);
            dmrOpeningBalText.setText(AppDataLists.reportDmr.getOpeningbal());
            dmrClosingBalText.setText(AppDataLists.reportDmr.getClosingbalance());
            dmrAddBalText.setText(AppDataLists.reportDmr.getAddbalance());
            dmrBalTransferText.setText(AppDataLists.reportDmr.getBaltransfer());
            dmrTotalRechargeText.setText(AppDataLists.reportDmr.getTotalrecharge());
            dmrAddOldRefundText.setText(AppDataLists.reportDmr.getAddoldrefund());
            dmrCommissionText.setText(AppDataLists.reportDmr.getCommission());
            dmrSurchargeText.setText(AppDataLists.reportDmr.getSurcharge());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens a new picker positioned on the last chosen from-date. Picking a date rewrites
     * fromDateText and the stored position but sends nothing until the View button is pressed.
     */
    public final void showFromDatePicker() {
        try {
            this.fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePickerDialog reports a zero-based month, so 1 is added to build a
                    // month/day/year string for the Date(String) constructor. For example,
                    // monthOfYear 2 and dayOfMonth 5 build "3/5/" followed by the year, which
                    // parses as the fifth of March.
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    // Reformatted with AppConfig.dateFormatDmy so the label matches the format
                    // onCreate writes; this text is what the next request sends.
                    fromDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(date));
                    fromYear = year;
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;
                }
            }, this.fromYear, this.fromMonth, this.fromDay);
            fromDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Works like showFromDatePicker but for the end of the range, writing toDateText and the to
     * fields.
     */
    public final void showToDatePicker() {
        try {
            this.toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    toDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(date));
                    toYear = year;
                    toMonth = monthOfYear;
                    toDay = dayOfMonth;
                }
            }, this.toYear, this.toMonth, this.toDay);
            this.toDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fills the main section from AppDataLists.reportMain. The user label is set only here, so it
     * stays empty when the main report fails.
     */
    public final void showMainAccount() {
        try {
            accountMainLayout.setVisibility(View.VISIBLE);
            user.setText(AppDataLists.reportMain.getUser());
            mainOpeningBalText.setText(AppDataLists.reportMain.getOpeningbal());
            mainClosingBalText.setText(AppDataLists.reportMain.getClosingbalance());
            mainAddBalText.setText(AppDataLists.reportMain.getAddbalance());
            mainBalTransferText.setText(AppDataLists.reportMain.getBaltransfer());
            mainTotalRechargeText.setText(AppDataLists.reportMain.getTotalrecharge());
            mainAddOldRefundText.setText(AppDataLists.reportMain.getAddoldrefund());
            mainCommissionText.setText(AppDataLists.reportMain.getCommission());
            mainSurchargeText.setText(AppDataLists.reportMain.getSurcharge());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded so that calling it while the dialog is already up has no effect.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Single callback for every request on this screen; the first argument picks the branch.
     * Because the dialog is dismissed first, an "RPM" reply that starts the DMR request closes the
     * dialog and then opens it again.
     */
    @Override
    public void onResponse2(String TAG, String error_message) {
        try {
            dismissProgress();
            if (TAG.equals("RPM")) {
                showMainAccount();
                // the DMR report is only fetched when a separate DMR balance is kept
                if (appSession.getSeparateDmrBalance().equals("true")) {
                    requestRpmReport(this.fromDateText.getText().toString().trim(), this.toDateText.getText().toString().trim());
                    // Shown before its data arrives, so the DMR labels keep their earlier text
                    // until the "RPD" reply fills them.
                    accountDmrLayout.setVisibility(View.VISIBLE);
                } else {
                    accountDmrLayout.setVisibility(View.GONE);
                }
            } else if (TAG.equals("RPD")) {
                showDmrAccount();
            } else if (TAG.equals("ERROR")) {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(error_message)
                        .show();
            } else {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(ReportActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
