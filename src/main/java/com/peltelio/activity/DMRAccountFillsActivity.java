/*
 * Shows a list of DMR account statement entries fetched from the server for a from/to date range
 * that the user enters or picks. onCreate fills both date fields with today's date and asks for
 * the first page at once. Later loads come from pull-to-refresh or the search icon, and these run
 * only when both dates pass validation. loadFills sends the request with this activity as
 * listener, so the reply comes back to onResponse2. On success that builds the RecyclerView and
 * adapter from AppDataLists.paymentList, and the search bar then filters that adapter as the user
 * types.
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
import com.peltelio.adapter.AccountAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.RecyclerItemClickListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ApiRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DMRAccountFillsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    /**
     * Used as the text logged to Crashlytics before each recorded exception.
     */
    public static final String TAG = DMRAccountFillsActivity.class.getSimpleName();

    public AppSession sessionManager;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Context context;
    public Toolbar toolbar;

    public EditText fromDateField, toDateField, searchField;
    public DatePickerDialog fromDatePicker, toDatePicker;
    public Calendar calendar;
    /**
     * These starting values are replaced with the current day, month and year in onCreate before
     * any picker can open; months are zero-based, as Calendar and DatePickerDialog both expect.
     */
    public int fromDay = 1, fromMonth = 1, fromYear = 2018, toDay = 1, toMonth = 1, toYear = 2018;

    public AccountAdapter adapter;
    /**
     * Holds this activity and is passed to ApiRequestManager, so server replies are delivered to
     * onResponse2.
     */
    public ResponseListener responseListener;

    public LinearLayout searchBar;

    private boolean listListenersAdded;

    static {
        // Lets AppCompat inflate vector drawables referenced from resources; it runs once when the
        // class loads, before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keyboard starts hidden even though the date fields are editable; focusField may
        // switch it to visible later.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dmraccountfills);
        context = DMRAccountFillsActivity.this;
        responseListener = this;
        sessionManager = new AppSession(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.dmrAccountFillsTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);

        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        fromDateField = (EditText) findViewById(R.id.inputDate1);
        toDateField = (EditText) findViewById(R.id.inputDate2);

        // The picker state and the field text both start at the current moment, so a picker opens
        // on the same day the field shows.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // SimpleDateFormat uses the default locale; loadFills and the adapter receive this text
        // exactly as shown.
        fromDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        // Puts the cursor after the prefilled text.
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());
        // Watchers are attached after the prefill, so the initial setText calls do not trigger
        // validation; every later edit, including picker results, re-validates the field.
        fromDateField.addTextChangedListener(new DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateFieldWatcher(toDateField));
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // The first load skips validation and trusts the prefilled dates; offset and page size
        // come from AppConfig defaults.
        loadFills(AppConfig.defaultOffset, AppConfig.defaultPageSize,
                fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());

        try {

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // A refresh gesture has already turned the indicator on, so when a date is
                    // invalid it must be switched off by hand, because no request will end it.
                    // Short-circuiting means the to-date is not checked while the from-date is
                    // invalid.
                    if (validateFromDate() && validateToDate()) {

                        loadFills(AppConfig.defaultOffset, AppConfig.defaultPageSize,
                                fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());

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

    @Override
    public void onBackPressed() {

        // Closes the activity directly instead of running the default back handling.
        finish();
    }

    /**
     * Sends one statement request for the given page and date range; the result arrives
     * asynchronously in onResponse2, which stops the indicator. Offset and limit are sent as
     * strings under AppConfig's offset and rows keys.
     */
    public final void loadFills(final String offSet, final String limit, final String fromDate, final String toDate) {

        try {

            // Without a network the indicator is stopped and an alert is shown, and no request is
            // sent.
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                // loader
                swipeRefreshLayout.setRefreshing(true);

                Map<String, String> fillsParam = new HashMap<>();
                // The session API token goes with every request, together with the JSON format
                // parameter.
                fillsParam.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                fillsParam.put(AppConfig.dateFrom1Key, fromDate);
                fillsParam.put(AppConfig.dateTo2Key, toDate);
                fillsParam.put(AppConfig.offsetKey, offSet);
                fillsParam.put(AppConfig.rowsKey, limit);
                fillsParam.put(AppConfig.formatParam, AppConfig.jsonKey);

                ApiRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.myStatementDmrUrl, fillsParam);

            } else {

                swipeRefreshLayout.setRefreshing(false);

                // UI alert
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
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
     * Changes the soft-input mode to always visible only when focus was actually granted.
     */
    public final void focusField(View view) {

        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Rebuilt on every successful response: each call makes a new adapter from the current
     * AppDataLists.paymentList and the date text at that moment, then attaches it to the list.
     */
    public void setupList() {

        try {
            // Sets the shared AppConfig flag each time the list is built.
            AppConfig.autoRefreshEnabled = true;

            RecyclerView listView = (RecyclerView) findViewById(R.id.activity_listview);
            adapter = new AccountAdapter(this, AppDataLists.paymentList, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());

            listView.setHasFixedSize(true);
            listView.setLayoutManager(new LinearLayoutManager(context));
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(adapter);
            if (listListenersAdded) {
                return;
            }
            listListenersAdded = true;
            listView.addOnItemTouchListener(new RecyclerItemClickListener(context, listView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int parent) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));

            searchField = (EditText) findViewById(R.id.search_field);
            // Each keystroke re-filters the adapter currently held in the adapter field.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // When user changed the Text
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {

                // The keyboard is hidden whether or not the dates were valid. A failure in this
                // block is ignored, so the soft-input reset below still runs.
                case R.id.icon_search:

                    try {

                        if (validateFromDate() && validateToDate()) {

                            loadFills(AppConfig.defaultOffset, AppConfig.defaultPageSize,
                                    fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);

                    } catch (Exception e) {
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

                case R.id.search_btn:

                    // Only shows the bar; the filter watcher is attached in setupList.
                    searchBar.setVisibility(View.VISIBLE);

                    break;

                case R.id.search_x:

                    // Hides the bar and keyboard, and then clears the query. When setupList has
                    // run, clearing fires the filter watcher with an empty string.
                    searchBar.setVisibility(View.GONE);

                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // Hide key board
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);

                    } catch (Exception e) {
                    }

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clear text field
                    searchField.setText("");

                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens on the last picked or initial from-date. On confirm it rewrites the field, which fires
     * DateFieldWatcher and so validates it, and then stores the choice for the next opening.
     */
    public final void showFromDatePicker() {
        // Date Picker
        try {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {

                    // DatePicker months are zero-based, so month 2 and day 5 in year Y become the
                    // string "3/5/Y", which Date parses as month/day/year before it is reformatted
                    // with dateFormatDmy.
                    Date date = new Date((month + 1) + "/" + day + "/" + year);
                    fromDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(date));
                    fromDateField.setSelection(fromDateField.getText().length());
                    // Saving the choice makes the next showFromDatePicker start on it, not on
                    // today.
                    fromYear = year;
                    fromMonth = month;
                    fromDay = day;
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
     * Same flow as showFromDatePicker, for the to-date field and the toYear, toMonth and toDay
     * state.
     */
    public final void showToDatePicker() {
        // Date Picker
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {

                    Date date = new Date((month + 1) + "/" + day + "/" + year);
                    toDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(date));
                    toDateField.setSelection(toDateField.getText().length());

                    toYear = year;
                    toMonth = month;
                    toDay = day;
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
     * Called by the request manager with a status word and a payload. "PAYMENT" builds the list,
     * "ELSE" and "ERROR" show the server's text, and any other value shows the generic server
     * message. A null message throws inside the try and is only logged.
     */
    @Override
    public void onResponse2(String message, String response) {

        try {
            // Stop refresh indicator

            swipeRefreshLayout.setRefreshing(false);

            if (message.equals("PAYMENT")) {

                setupList();

            } else if (message.equals("ELSE")) {

                // Alert
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();

            } else if (message.equals("ERROR")) {

                // UI alert
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();

            } else {

                // Alert
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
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
     * Returns false and marks the field red and focused when the text is empty or fails
     * NetworkUtils.utilities.isValidDate. Otherwise it turns the text black again, which undoes an
     * earlier red mark.
     */
    public final boolean validateFromDate() {

        // The emptiness check runs first, so isValidDate never sees blank text.
        if (fromDateField.getText().toString().trim().length() < 1) {

            // Set error color
            fromDateField.setTextColor(Color.RED);

            // Focus on required field
            focusField(fromDateField);

            return false;

        } else if (!NetworkUtils.utilities.isValidDate(fromDateField.getText().toString().trim())) {

            // Set error color
            fromDateField.setTextColor(Color.RED);

            // Focus on required field
            focusField(fromDateField);

            return false;

        } else {

            // Reset text color
            fromDateField.setTextColor(Color.BLACK);

        }

        return true;
    }

    /**
     * Mirror of validateFromDate for the to-date field; neither method compares the two dates with
     * each other.
     */
    public final boolean validateToDate() {

        if (toDateField.getText().toString().trim().length() < 1) {

            // Set error color
            toDateField.setTextColor(Color.RED);

            // Focus on required field
            focusField(toDateField);

            return false;

        } else if (!NetworkUtils.utilities.isValidDate(toDateField.getText().toString().trim())) {

            // Set error color
            toDateField.setTextColor(Color.RED);

            // Focus on required field
            focusField(toDateField);

            return false;

        } else {

            // Reset text color
            toDateField.setTextColor(Color.BLACK);

        }

        return true;
    }

    /**
     * Re-validates a date field after every edit, so a bad entry turns red and takes focus at
     * once. The stored view's id picks the validator.
     */
    public class DateFieldWatcher implements TextWatcher {

        public View view;

        public DateFieldWatcher(View view) {

            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            try {
                // A view with any id other than the two date fields is ignored.
                switch (view.getId()) {

                    case R.id.inputDate1:

                        validateFromDate();

                        break;

                    case R.id.inputDate2:

                        validateToDate();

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
