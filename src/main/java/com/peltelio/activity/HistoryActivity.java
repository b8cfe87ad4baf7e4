/*
 * Shows a screen listing past transactions fetched from a server, filtered by a from/to date
 * range, a number and a status. onCreate wires the views and at once requests today's history. The
 * swipe refresh, the search icon and onHistory all lead into requestHistory, which posts the
 * filters through HistoryRequestManager with this activity as the ResponseListener. The reply
 * arrives in onResponse2, which on the "HISTORY" tag rebuilds the list from
 * AppDataLists.historyList in setupList. DateTextWatcher revalidates the date fields on every
 * edit, and the from/to day, month and year fields carry the last picked dates into the next date
 * picker.
 */
package com.peltelio.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltelio.R;
import com.peltelio.adapter.TransactionHistoryAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.CompletionListener;
import com.peltelio.listener.RecyclerItemClickListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.HistoryBean;
import com.peltelio.requestmanager.HistoryRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One instance acts as click handler, server response listener and completion listener, so the
 * same object is handed to the views, the request manager and the adapter.
 */
public class HistoryActivity extends AppCompatActivity implements
        View.OnClickListener, ResponseListener,
        CompletionListener {

    public static final String TAG = HistoryActivity.class.getSimpleName();
    public Context context;
    /**
     * Holds the spinner's current text. requestHistory turns "ALL" into an empty status parameter,
     * so the starting value sends no status filter.
     */
    public String statusFilter = "ALL";

    /**
     * These seed values are overwritten with today's date in onCreate before any picker opens. The
     * month is zero-based, as Calendar and DatePickerDialog use it, so March is stored as 2.
     */
    public int fromDay = 1, fromMonth = 1, fromYear = 2018, toDay = 1, toMonth = 1, toYear = 2018;
    public Toolbar toolbar;

    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public TransactionHistoryAdapter historyAdapter;
    public EditText searchField;
    private RecyclerView.OnItemTouchListener itemTouchListener;
    private TextWatcher searchWatcher;
    public LinearLayout searchBar;
    public EditText fromDateField;
    public EditText toDateField;
    public EditText numberField;
    public Spinner statusSpinner;
    public AppSession appSession;
    public ProgressDialog progressDialog;
    /**
     * Both listener fields are set to this activity in onCreate, so the anonymous classes and
     * setupList can pass it on without qualifying this.
     */
    public ResponseListener responseListener;
    public CompletionListener historyChangeListener;
    public Calendar calendar;
    public DatePickerDialog fromDatePicker, toDatePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens. focusView switches it to always visible
        // when a date field fails validation, and the search close and search icon paths switch it
        // back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_history);

        context = this;
        responseListener = this;
        historyChangeListener = this;

        appSession = new AppSession(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        //find view by id
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.rechargeHistoryTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);
        // Because the dialog cannot be cancelled, the user cannot dismiss it. Only hideProgress,
        // called from onResponse2, closes it once a request has shown it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        fromDateField = findViewById(R.id.inputDate1);
        toDateField = findViewById(R.id.inputDate2);

        numberField = findViewById(R.id.inputnumber);
        statusSpinner = findViewById(R.id.status);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The selected text is stored rather than the position, so whatever the
                    // spinner shows is what requestHistory compares with "ALL" and sends.
                    statusFilter = statusSpinner.getSelectedItem().toString();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // All six picker fields start from the same current Calendar, so both pickers open on
        // today until a date is chosen.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);

        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // Both fields start as today's date in AppConfig.dateFormatDmy, so the first request
        // covers a single day.
        fromDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));

        // The watchers are attached after the initial setText calls, so filling in today's date
        // does not run validation or change the text colour.
        fromDateField.addTextChangedListener(new DateTextWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateTextWatcher(toDateField));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);


        // The flag is set before the first request so that request shows the progress dialog.
        // setupList sets it to true again after every successful response.
        AppConfig.autoRefreshEnabled = true;
        // request for history list from server
        requestHistory(AppConfig.defaultOffset, AppConfig.defaultPageSize,
                fromDateField.getText().toString().trim(),
                toDateField.getText().toString().trim(), "", "", AppConfig.autoRefreshEnabled);
        try {
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {

                            // A refresh reloads only when both dates pass validation, and it sends
                            // empty number and status filters. When validation fails, no response
                            // will come to stop the spinner, so it is stopped here.
                            if (isFromDateValid() && isToDateValid())
                                requestHistory(AppConfig.defaultOffset, AppConfig.defaultPageSize,
                                        fromDateField.getText().toString().trim(),
                                        toDateField.getText().toString().trim(), "", "", AppConfig.autoRefreshEnabled);
                            else
                                swipeRefreshLayout.setRefreshing(false);
                        }
                    }
            );
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;

                // Closing the search bar hides the keyboard and clears the search text. Once
                // setupList has run, the cleared text reaches filterTransactions as an empty query
                // through the watcher it added.
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
                    break;

                case R.id.date_icon1:
                    showFromDatePicker();
                    break;

                case R.id.date_icon2:
                    showToDatePicker();
                    break;

                // This is the only path that sends the typed number and the selected status.
                // Because && short-circuits, an invalid from date leaves the to date unchecked and
                // its colour unchanged.
                case R.id.icon_search:
                    try {
                        if (isFromDateValid() && isToDateValid())
                            requestHistory(AppConfig.defaultOffset, AppConfig.defaultPageSize,
                                    fromDateField.getText().toString().trim(),
                                    toDateField.getText().toString().trim(),
                                    numberField.getText().toString().trim(), statusFilter, AppConfig.autoRefreshEnabled);
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns false for an empty or malformed from date, colouring the text red and focusing the
     * field. On success it colours the text black, so a red mark clears as soon as the input
     * becomes valid, since DateTextWatcher calls this after every edit.
     */
    public final boolean isFromDateValid() {

        String from_date = fromDateField.getText().toString().trim();

        if (from_date.length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        }

        if (!NetworkUtils.utilities.isValidDate(fromDateField.getText().toString().trim())) {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        }
        fromDateField.setTextColor(Color.BLACK);
        return true;
    }

    /**
     * Mirrors isFromDateValid for the to date: red with focus on failure, black on success.
     */
    public final boolean isToDateValid() {

        String to_date = toDateField.getText().toString().trim();

        if (to_date.length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        }
        if (!NetworkUtils.utilities.isValidDate(toDateField.getText().toString().trim())) {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        }
        toDateField.setTextColor(Color.BLACK);
        return true;
    }

    /**
     * requestFocus returns true only when the view actually took focus. Only then is the keyboard
     * forced visible, so the user can correct the field at once.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Initiate Request to server for History List
    public final void requestHistory(final String offset, final String rows, final String dateFrom,
                                final String dateTo, final String number, final String status,
                                final boolean refresh) {
        // When offline nothing is sent. The refresh spinner is stopped and an alert built with p
        // and n from the oops and network_conn strings is shown, because no response will arrive
        // to clear the spinner.
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                // The refresh flag only decides whether the blocking progress dialog appears.
                // Every caller here passes AppConfig.autoRefreshEnabled.
                if (refresh) {
                    progressDialog.setMessage(AppConfig.waitMessage);
                    showProgress();
                }

                Map<String, String> postParam = new HashMap<String, String>();
                // The spinner's "ALL" becomes an empty status, and any other spinner text is sent
                // unchanged.
                String payStatus = status.equals("ALL") ? "" : status;
                postParam.put(AppConfig.apiTokenKey, appSession.getApiToken());
                postParam.put(AppConfig.offsetKey, offset);
                postParam.put(AppConfig.rowsKey, rows);
                postParam.put(AppConfig.dateFrom1Key, dateFrom);
                postParam.put(AppConfig.dateTo2Key, dateTo);
                postParam.put(AppConfig.mobileParam, number);
                postParam.put(AppConfig.statusKey, payStatus);
                postParam.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The request is asynchronous. Its outcome comes back through onResponse2 on
                // responseListener, which is this activity.
                HistoryRequestManager.getInstance(this).sendRequest(responseListener, AppConfig.transactionsUrl, postParam);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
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

    // Date format updation
    public final void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // The picker's month is zero-based, so 1 is added before building a
                    // month/day/year string. For example, monthOfYear 2 and dayOfMonth 5 give
                    // "3/5/" followed by the year, which is then reformatted with dateFormatDmy
                    // for display.
                    Date date = new Date(String.valueOf(monthOfYear +
                            1 + "/" + dayOfMonth + "/" + year));
                    fromDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(date));
                    // Places the cursor after the new text. The setText above has already fired
                    // DateTextWatcher, which revalidated the field.
                    fromDateField.setSelection(fromDateField.getText().length());
                    // Storing the chosen values makes the next opening of this picker start on the
                    // date picked last rather than on today.
                    fromYear = year;
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // Builds the to date the same way as the from picker, adding 1 to the
                    // zero-based month before parsing month/day/year.
                    Date date = new Date(String.valueOf(monthOfYear +
                            1 + "/" + dayOfMonth + "/" + year));
                    toDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(date));
                    toDateField.setSelection(toDateField.getText().length());
                    // Remembered so the to picker reopens on the last chosen date.
                    toYear = year;
                    toMonth = monthOfYear;
                    toDay = dayOfMonth;
                }
            }, toYear, toMonth, toDay);
            toDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // show progress bar when request to server
    public final void showProgress() {
        // The isShowing check keeps repeated requests from calling show on a dialog that is
        // already visible.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    // hide the progress bar after from server
    public final void hideProgress() {
        // Safe to call after any response, since it dismisses only a dialog that is currently
        // showing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    // Response from server
    @Override
    public void onResponse2(String tag, String response) {
        try {
            // Both indicators are cleared before the tag is examined, so neither the dialog nor
            // the swipe spinner stays up whatever the outcome.
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);
            // "HISTORY" means the list data is ready in AppDataLists.historyList, which setupList
            // reads. "ERROR" shows the server's own message, and any other tag shows the generic
            // server string.
            if (tag.equals("HISTORY")) {
                setupList();
            } else if (tag.equals("ERROR")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter on every successful response and passes it the current filter values.
     * Each call replaces the touch listener and search watcher of the previous one, and the watcher
     * filters through the historyAdapter field, which always holds the newest adapter.
     */
    public void setupList() {
        try {
            AppConfig.autoRefreshEnabled = true;
            RecyclerView mRecyclerView = findViewById(R.id.activity_listview);
            historyAdapter = new TransactionHistoryAdapter(
                    HistoryActivity.this, AppDataLists.historyList, historyChangeListener,
                    fromDateField.getText().toString().trim(),
                    toDateField.getText().toString().trim(),
                    numberField.getText().toString().trim(), statusFilter);

            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(historyAdapter);
            // Both handlers are empty, so taps and long presses on rows have no effect on this
            // screen.
            if (itemTouchListener != null) {
                mRecyclerView.removeOnItemTouchListener(itemTouchListener);
            }
            mRecyclerView.addOnItemTouchListener(itemTouchListener = new RecyclerItemClickListener(context, mRecyclerView,
                    new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    }));

            if (searchWatcher != null) {
                searchField.removeTextChangedListener(searchWatcher);
            }
            searchField.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The query is lowercased with the default locale before it reaches
                    // filterTransactions. For example, typing "ABC" filters with "abc".
                    historyAdapter.filterTransactions(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The CompletionListener callback ignores historyBean and reloads using only the date fields.
     * It sends empty number and status filters, even if some were applied with the search icon.
     */
    @Override
    public void onHistory(HistoryBean historyBean) {
        requestHistory(AppConfig.defaultOffset, AppConfig.defaultPageSize,
                fromDateField.getText().toString().trim(),
                toDateField.getText().toString().trim(), "", "", AppConfig.autoRefreshEnabled);
    }

    // Custom Text watcher for Fields
    public class DateTextWatcher implements TextWatcher {

        /**
         * Identifies which date field this watcher guards. The switch below matches on its id.
         */
        public View view;

        public DateTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Revalidates the watched field after every edit, so its colour follows the input as it is
         * typed. Views with any other id are ignored.
         */
        public void afterTextChanged(Editable s) {

            try {
                switch (view.getId()) {
                    case R.id.inputDate1:
                        isFromDateValid();
                        break;

                    case R.id.inputDate2:
                        isToDateValid();
                        break;
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
