/*
 * Shows a statement of funds received between two dates, fetched from a server and listed with a
 * text filter. onCreate fills both date fields with today and makes the first fetch. Later fetches
 * come from pull-to-refresh or the search icon, and each first checks both date fields. fetchFunds
 * sends the token, paging values and the two date strings through FundReceivedRequest with this
 * activity as listener, and onResponse2 either builds the list from AppDataLists.fundReceivedList
 * or shows a warning. The from/to day, month and year fields hold the last picked dates so each
 * picker reopens on them, while the text in the date fields is what gets sent.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltelio.R;
import com.peltelio.adapter.FundReceivedAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.utilities.ValidationUtils;
import com.peltelio.listener.CompletionListener;
import com.peltelio.listener.RecyclerItemClickListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.HistoryBean;
import com.peltelio.requestmanager.FundReceivedRequest;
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
 * Acts as its own click handler, network response listener and completion listener, so
 * responseListener and historyListener below both point at this same instance.
 */
public class FundReceivedActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, CompletionListener {

    static {
        // Lets vector drawables be loaded from resources on older platforms
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Used as the key string in every catch block below.
     */
    public static final String TAG = FundReceivedActivity.class.getSimpleName();
    public Context context;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    /**
     * inputDate1 is the start and inputDate2 the end of the range, both held as text in
     * AppConfig.dateFormatDmy; searchField feeds the list filter.
     */
    public EditText searchField, inputDate1, inputDate2;
    public LinearLayout searchBar;
    public Calendar calendar;
    public CoordinatorLayout coordinatorLayout;
    public AppConfig2 preferences;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ResponseListener responseListener;
    public AppSession appSession;
    public CompletionListener historyListener;
    /**
     * Replaced on every successful response; the search watcher reads this field when the text
     * changes, so it always filters the newest adapter.
     */
    public FundReceivedAdapter adapter;
    private RecyclerView.OnItemTouchListener itemTouchListener;
    private TextWatcher searchWatcher;
    public DatePickerDialog fromDatePicker, toDatePicker;
    /**
     * The initial values are overwritten with today in onCreate. Months are zero-based, as in
     * Calendar and DatePickerDialog, so they pass straight to the pickers; they change only when a
     * date is picked in a dialog, never when the date text is typed.
     */
    public int fromDay = 1, fromMonth = 1, fromYear = 2018, toDay = 1, toMonth = 1, toYear = 2018;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the date fields are editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);
        context = this;
        responseListener = this;
        historyListener = this;
        appSession = new AppSession(getApplicationContext());
        preferences = new AppConfig2(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);

        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green,
                R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.fundReceivedStatementTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        inputDate1 = (EditText) findViewById(R.id.inputDate1);
        inputDate2 = (EditText) findViewById(R.id.inputDate2);

        // Both ends of the range start at today; Calendar.MONTH counts from 0, so January is 0,
        // which is the form DatePickerDialog expects.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);

        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // Formats the current time directly, so the displayed text and the stored day, month and
        // year both describe today.
        inputDate1.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        inputDate2.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        // Puts the cursor after the text so typing continues at the end.
        inputDate1.setSelection(inputDate1.getText().length());
        inputDate2.setSelection(inputDate2.getText().length());


        // Watchers are attached after the initial text is set, so the prefilled dates are not
        // validated or recoloured here.
        inputDate1.addTextChangedListener(new DateFieldWatcher(inputDate1));
        inputDate2.addTextChangedListener(new DateFieldWatcher(inputDate2));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // AppConfig.autoRefreshEnabled decides whether the progress dialog appears;
        // setupRecyclerView sets it to true after a successful load.
        fetchFunds(AppConfig.defaultOffset, AppConfig.defaultPageSize, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.autoRefreshEnabled);
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The && short-circuits: if the start date fails, the end date is neither
                    // checked nor recoloured. On failure no request is made, so nothing will reach
                    // onResponse2, and the spinner has to be stopped here.
                    if (validateFromDate() && validateToDate()) {
                        fetchFunds(AppConfig.defaultOffset, AppConfig.defaultPageSize, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.autoRefreshEnabled);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the trimmed start text is non-empty and passes
     * ValidationUtils.isValidDate. A failure turns the text red and moves focus to the field, and
     * a success sets it back to black.
     */
    public final boolean validateFromDate() {
        if (inputDate1.getText().toString().trim().length() < 1) {
            inputDate1.setTextColor(Color.RED);
            focusView(inputDate1);
            return false;
        } else if (!ValidationUtils.isValidDate(inputDate1.getText().toString().trim())) {
            inputDate1.setTextColor(Color.RED);
            focusView(inputDate1);
            return false;
        } else {
            inputDate1.setTextColor(Color.BLACK);
            return true;
        }
    }


    /**
     * Same checks and colouring as validateFromDate, applied to the end field; nothing here checks
     * that the start date comes before the end date.
     */
    public final boolean validateToDate() {
        if (inputDate2.getText().toString().trim().length() < 1) {
            inputDate2.setTextColor(Color.RED);
            focusView(inputDate2);
            return false;
        } else if (!ValidationUtils.isValidDate(inputDate2.getText().toString().trim())) {
            inputDate2.setTextColor(Color.RED);
            focusView(inputDate2);
            return false;
        } else {
            inputDate2.setTextColor(Color.BLACK);
            return true;
        }
    }


    @Override
    public void onClick(View view) {
        // Any exception from a branch is caught here, so a failing click leaves the screen as it
        // was.
        try {
            switch (view.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    // Hides the search bar and keyboard, then clears the query.
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the search watcher, if setupRecyclerView has added
                    // one, which passes an empty query to the adapter's filter.
                    searchField.setText("");
                    break;

                case R.id.icon_search:
                    try {
                        // The keyboard is hidden and ALWAYS_HIDDEN is set even when validation
                        // fails, replacing the ALWAYS_VISIBLE mode focusView may have just set.
                        if (validateFromDate() && validateToDate()) {
                            fetchFunds(AppConfig.defaultOffset, AppConfig.defaultPageSize, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.autoRefreshEnabled);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
                case R.id.date_icon2:
                    showToDatePicker();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Changes the soft input mode only when the view actually took focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Opens a picker that starts on the last picked end date; a new dialog is built on every call.
     */
    public final void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                    // The picker's month is zero-based, so 1 is added to form an M/d/yyyy string:
                    // mMonth 0 and mDay 5 give "1/5/" plus the year. The Date(String) constructor
                    // parses that string, and the result is then reformatted to
                    // AppConfig.dateFormatDmy.
                    Date date = new Date((mMonth + 1) + "/" + mDay + "/" + mYear);
                    inputDate2.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(date));
                    inputDate2.setSelection(inputDate2.getText().length());
                    // Stores the raw zero-based month so the next opening lands on the same day.
                    toYear = mYear;
                    toMonth = mMonth;
                    toDay = mDay;
                }
            }, toYear, toMonth, toDay);

            toDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Same as showToDatePicker, but for the start date field and the from fields.
     */
    public final void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                    Date date = new Date((mMonth + 1) + "/" + mDay + "/" + mYear);
                    inputDate1.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(date));
                    inputDate1.setSelection(inputDate1.getText().length());
                    fromYear = mYear;
                    fromMonth = mMonth;
                    fromDay = mDay;
                }
            }, fromYear, fromMonth, fromDay);

            fromDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Requests one page for the given range. offset and pageRows are sent unchanged as strings,
     * the dates are the displayed text, and flag only controls the progress dialog. The result
     * returns through the ResponseListener callback onResponse2 on responseListener.
     */
    public final void fetchFunds(String offset, String pageRows, String date1, String date2, boolean flag) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                if (flag) {
                    progressDialog.setMessage(AppConfig.waitMessage);
                    showProgress();
                }
                Map<String, String> params = new HashMap<>();

                // The session's API token goes with every request.
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.offsetKey, offset);
                params.put(AppConfig.rowsKey, pageRows);
                params.put(AppConfig.dateFrom1Key, date1);
                params.put(AppConfig.dateTo2Key, date2);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                FundReceivedRequest.getInstance(this)
                        .sendRequest(responseListener, AppConfig.fundReceivedStatementUrl, params);
            } else {
                // Offline: no request is sent, so the spinner is stopped here and onResponse2 is
                // not reached.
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

    @Override
    public void onResponse2(String status, String response) {
        try {
            // The progress dialog and refresh spinner are cleared before any branch, so no status
            // leaves them showing.
            dismissProgress();
            swipeRefreshLayout.setRefreshing(false);
            // "FUND" builds the list. "ELSE" and "ERROR" both show the text the response carried.
            // Any other status shows the generic server string.
            if (status.equals("FUND")) {
                setupRecyclerView();

            } else if (status.equals("ELSE")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else if (status.equals("ERROR")) {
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
     * Builds a new adapter from the shared AppDataLists.fundReceivedList rather than from the
     * response text, and passes it the current range text and historyListener.
     */
    public void setupRecyclerView() {
        try {
            // After the first success, fetches from onCreate, refresh and search all show the
            // progress dialog.
            AppConfig.autoRefreshEnabled = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            adapter = new FundReceivedAdapter(this, AppDataLists.fundReceivedList, historyListener, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // Both handlers given here are empty, so taps and long presses on rows do nothing.
            if (itemTouchListener != null) {
                recyclerView.removeOnItemTouchListener(itemTouchListener);
            }
            recyclerView.addOnItemTouchListener(itemTouchListener = new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            // Finds the same view onCreate already stored in this field.
            searchField = (EditText) findViewById(R.id.search_field);

            // The watcher replaces the one added by the previous call. It reads the adapter field
            // when it fires, so the filter runs against the current adapter.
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
                    // Lowercases the query with the default locale before handing it to the
                    // adapter, which does the matching.
                    adapter.filterItems(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Left empty, so a completion callback delivered to historyListener has no effect.
     */
    @Override
    public void onHistory(HistoryBean bean) {

    }

    /**
     * The check keeps a second show call from acting on a dialog that is already visible.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        // Dismisses only a visible dialog, so responses that arrive without a shown dialog pass
        // through harmlessly.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Revalidates a date field after each edit, picking the check by view id. Colour and focus
     * follow the text whether it was typed or set by a picker. Views with other ids are ignored.
     */
    public class DateFieldWatcher implements TextWatcher {

        public View watchedView;

        public DateFieldWatcher(View view) {
            this.watchedView = view;
        }

        public void afterTextChanged(Editable editable) {
            try {
                // The id, not the object, selects the check, so a watcher attached to any other
                // view does nothing.
                switch (watchedView.getId()) {

                    case R.id.inputDate1:
                        validateFromDate();
                        break;
                    case R.id.inputDate2:
                        validateToDate();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

        /**
         * Only afterTextChanged acts, since validation needs the finished text.
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }


}
