/*
 * Shows the DMR fund-received statement for a date range chosen by the user. onCreate wires the
 * views, fills both date fields with today and fires a first fetch. fetchFundHistory sends the
 * token, paging and date parameters through FundReceivedRequest with this activity as the listener,
 * and onResponse2 routes the result to populateList or an alert. The date pickers, the text
 * watchers and the search icon all write to or read the same two date fields, and every fetch
 * re-validates them first. The month kept for each picker is zero-based, as Calendar and
 * DatePickerDialog both expect.
 */
package com.peltelio.activity;

import android.app.Activity;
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
import com.peltelio.adapter.DmrFundReceivedAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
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
 * Acts as its own click, response and completion listener, so all callbacks land on this one
 * instance and share its fields.
 */
public class DMRFundReceivedActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, CompletionListener{
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private DmrFundReceivedAdapter historyAdapter;
    private RecyclerView.OnItemTouchListener itemTouchListener;
    private TextWatcher searchWatcher;
    private EditText searchField, fromDateField, toDateField;
    private LinearLayout searchBar;
    private AppSession sessionManager;
    private AppConfig2 appPreferences;
    private Calendar calendar;
    private Context activityContext;
    private DatePickerDialog fromDatePicker, toDatePicker;
    /**
     * Last date picked in each picker, with a zero-based month; onCreate replaces these starting
     * values with today before any picker can open.
     */
    private int fromYear = 2018, fromMonth = 1, fromDay = 1, toYear = 2018, toMonth = 1, toDay = 1;

    private ProgressDialog progressDialog;
    /**
     * Both listener fields hold this activity, which fetchFundHistory and populateList hand on as
     * callbacks.
     */
    private ResponseListener responseListener;
    private CompletionListener historyListener;
    private SwipeRefreshLayout swipeRefresh;

    private static final String TAG = DMRFundReceivedActivity.class.getSimpleName();

    static {
        // Lets AppCompat load vector drawables from resources; it runs once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the date fields can be edited.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);

        activityContext = this;
        responseListener = this;
        historyListener = this;
        sessionManager = new AppSession(getApplicationContext());
        appPreferences = new AppConfig2(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        // The three colours cycle on the pull-to-refresh spinner.
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.dmrFundReceivedStatementTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //search
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(activityContext);
        // Not cancelable, so the user cannot dismiss the wait dialog while a request is running;
        // only dismissProgress closes it.
        progressDialog.setCancelable(false);

        fromDateField = (EditText) findViewById(R.id.inputDate1);
        toDateField = (EditText) findViewById(R.id.inputDate2);
        // One snapshot of now seeds both the from and to picker state, so both pickers first open
        // on today.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // Both fields start at today's date in AppConfig.dateFormatDmy, so the first request
        // covers a single day.
        fromDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));

        // move cursor to end of text
        fromDateField.setSelection(fromDateField.getText().length());
        // Puts the cursor after the pre-filled text so typing appends rather than inserts.
        toDateField.setSelection(toDateField.getText().length());

        // The watchers are attached after the fields are filled, so the initial setText calls do
        // not trigger validation or turn a field red.
        fromDateField.addTextChangedListener(new DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateFieldWatcher(toDateField));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // The first fetch skips validation and uses whatever AppConfig.autoRefreshEnabled holds to
        // decide on the progress dialog; populateList later sets it to true, so fetches after a
        // loaded list always show the dialog.
        fetchFundHistory(AppConfig.defaultOffset, AppConfig.defaultPageSize, fromDateField.getText().toString().trim(),
                toDateField.getText().toString().trim(), AppConfig.autoRefreshEnabled);

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // When either date fails, no request is sent and no response will arrive to
                    // stop the spinner, so it is stopped here instead.
                    if (validateFromDate() && validateToDate()) {
                        fetchFundHistory(AppConfig.defaultOffset, AppConfig.defaultPageSize,
                                fromDateField.getText().toString().trim(),
                                toDateField.getText().toString().trim(), AppConfig.autoRefreshEnabled);
                    } else {
                        // stopping swipe refresh
                        swipeRefresh.setRefreshing(false);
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
     * Sends one page request for the given range, or reports no network. The result arrives later
     * through onResponse2, which clears both the progress dialog and the refresh spinner.
     */
    private void fetchFundHistory(String range, String pageSize, String fromDate, String toDate, boolean passedProgress) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                // Only the dialog depends on this flag; a pull-to-refresh still shows its own
                // spinner either way.
                if (passedProgress) {
                    progressDialog.setMessage(AppConfig.waitMessage);
                    showProgress();
                }

                // All values go as strings: the token from the session, the offset and row count
                // as passed in, both dates as typed in the fields, and the response-format entry.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                params.put(AppConfig.offsetKey, range);
                params.put(AppConfig.rowsKey, pageSize);
                params.put(AppConfig.dateFrom1Key, fromDate);
                params.put(AppConfig.dateTo2Key, toDate);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                FundReceivedRequest.getInstance(this).sendRequest(responseListener, AppConfig.fundReceivedStatementDmrUrl, params);

            } else {
                // The no-network branch never shows the progress dialog, so only the refresh
                // spinner needs clearing before the alert.
                swipeRefresh.setRefreshing(false);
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

    private void showProgress() {
        // The isShowing guards make showProgress and dismissProgress safe to call repeatedly, for
        // example when a request starts while an earlier one is still open.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    //onclick for icon
    @Override
    public void onClick(View view) {
        try {
            // Routes clicks from the two calendar icons, the search-run icon and the search bar's
            // open and close buttons.
            switch (view.getId()) {
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
                case R.id.date_icon2:
                    showToDatePicker();
                    break;
                case R.id.icon_search:
                    // check if dates are correct
                    try {
                        // The && short-circuits, so when the from date fails the to date is not
                        // checked and only the from field is marked red.
                        if (validateFromDate() && validateToDate()) {
                            fetchFundHistory(AppConfig.defaultOffset, AppConfig.defaultPageSize, fromDateField.getText().toString().trim(),
                                    toDateField.getText().toString().trim(), AppConfig.autoRefreshEnabled);
                        }

                        // hide keyboard
                        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Restores the hidden-keyboard mode, which requestFocusWithInput may have
                        // switched to always visible on a failed check.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    // Closing the search bar also empties the search text below; once populateList
                    // has attached its watcher, that edit runs the adapter filter with an empty
                    // string.
                    searchBar.setVisibility(View.GONE);

                    // hide keyboard
                    try {
                        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    searchField.setText("");
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onHistory(HistoryBean historyBean) {
    }

    @Override
    public void onResponse2(String serverResponse, String stringResponse) {
        try {
            dismissProgress();
            swipeRefresh.setRefreshing(false);
            // Only FUND builds the list; ELSE and ERROR show the text that came with the response,
            // and any other key shows a generic server message.
            if (serverResponse.equals("FUND")) {
                populateList();
            } else if (serverResponse.equals("ELSE")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(stringResponse)
                        .show();
            } else if (serverResponse.equals("ERROR")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(stringResponse)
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
     * Rebuilds the list from AppDataLists.fundReceivedList, which is not filled here. A new
     * adapter is created on each call and given the current date strings.
     */
    public void populateList() {
        try {
            // From here on, fetches triggered by refresh or search show the blocking wait dialog.
            AppConfig.autoRefreshEnabled = true;

            final RecyclerView listView = (RecyclerView) findViewById(R.id.activity_listview);
            historyAdapter = new DmrFundReceivedAdapter(this, AppDataLists.fundReceivedList, historyListener,
                    fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
            // setHasFixedSize tells RecyclerView that content changes do not alter the view's own
            // size, so it can skip a relayout of the parent.
            listView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activityContext);
            listView.setLayoutManager(layoutManager);
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(historyAdapter);
            if (itemTouchListener != null) {
                listView.removeOnItemTouchListener(itemTouchListener);
            }
            listView.addOnItemTouchListener(itemTouchListener = new RecyclerItemClickListener(activityContext, listView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));

            //search
            searchField = (EditText) findViewById(R.id.search_field);
            if (searchWatcher != null) {
                searchField.removeTextChangedListener(searchWatcher);
            }
            searchField.addTextChangedListener(searchWatcher = new TextWatcher() {

                // Filtering compares against the search text lower-cased in the device locale, and
                // runs on every edit.
                public void afterTextChanged(Editable s) {
                    // filter your list from your input
                    historyAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // first date picker
    private void showFromDatePicker() {
        try {
            // The picker opens on the last chosen from date, or on today before any pick.
            fromDatePicker = new DatePickerDialog(DMRFundReceivedActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    // The month from the picker is zero-based, so one is added to build an
                    // M/d/yyyy string; for example month index 2 with day 5 in year Y gives 3/5/Y.
                    Date date = new Date((selectedMonth + 1) + "/" + selectedDay + "/" + selectedYear);
                    // Setting the text fires DateFieldWatcher, so the new value is validated and
                    // recoloured at once.
                    fromDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(date));

                    fromDateField.setSelection(fromDateField.getText().length());

                    // Saves the pick so the next opening of the dialog starts on it.
                    fromYear = selectedYear;
                    fromMonth = selectedMonth;
                    fromDay = selectedDay;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // second date picker
    private void showToDatePicker() {
        try {
            // Same flow as showFromDatePicker, but for the to date and its own saved year, month
            // and day.
            toDatePicker = new DatePickerDialog(DMRFundReceivedActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    // Adds one to the zero-based month in the same way, giving an M/d/yyyy string
                    // for the Date constructor to parse.
                    Date date = new Date((selectedMonth + 1) + "/" + selectedDay + "/" + selectedYear);
                    toDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(date));

                    toDateField.setSelection(toDateField.getText().length());

                    toYear = selectedYear;
                    toMonth = selectedMonth;
                    toDay = selectedDay;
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
     * Switches the window to always show the keyboard, but only when the view actually took focus.
     */
    private void requestFocusWithInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // validating from date
    private boolean validateFromDate() {
        // A whitespace-only field counts as empty because of the trim.
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            requestFocusWithInput(fromDateField);
            return false;
        }

        if (!NetworkUtils.utilities.isValidDate(fromDateField.getText().toString().trim())) {
            fromDateField.setTextColor(Color.RED);
            requestFocusWithInput(fromDateField);
            return false;
        }

        // Black restores the normal look after an earlier failure turned the text red.
        fromDateField.setTextColor(Color.BLACK);
        return true;
    }

    // validating to date
    private boolean validateToDate() {
        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            requestFocusWithInput(toDateField);
            return false;
        }

        if (!NetworkUtils.utilities.isValidDate(toDateField.getText().toString().trim())) {
            toDateField.setTextColor(Color.RED);
            requestFocusWithInput(toDateField);
            return false;
        }

        toDateField.setTextColor(Color.BLACK);
        return true;
    }

    // checking all fields
    private class DateFieldWatcher implements TextWatcher {
        private View watchedView;

        private DateFieldWatcher(View view) {
            // The view's id picks which of the two validators runs; for any other id the watcher
            // does nothing.
            watchedView = view;
        }

        public void afterTextChanged(Editable editable) {
            try {
                switch (watchedView.getId()) {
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

        public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
        }
    }
}
