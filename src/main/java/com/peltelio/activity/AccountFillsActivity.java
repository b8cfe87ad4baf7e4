/*
 * Fetches payment records for a from-to date range and shows them in a filterable list. onCreate
 * fills both date fields with today's date, attaches a DateTextWatcher to each, and sends a first
 * request at once. After that, the search icon and pull-to-refresh send requests only when both
 * fields pass validation. requestPayments posts the session token, the dates and the paging values
 * through ApiRequestManager. onResponse2 stops the spinner, then either builds the list from
 * AppDataLists.paymentList or shows a warning. The from/to day, month and year fields seed each
 * date picker and are updated whenever a date is picked.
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
import com.peltelio.adapter.AccountAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.utilities.ValidationUtils;
import com.peltelio.listener.RecyclerItemClickListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ApiRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Lists payments between two dates. Dates come from pickers or typed text. A search bar filters
 * the loaded results, and pull-to-refresh repeats the request. Replies arrive through
 * onResponse2.
 */
public class AccountFillsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    private Context context;
    private LinearLayout searchBar;
    private EditText fromDateField;
    private EditText toDateField;
    private EditText searchField;
    private AccountAdapter adapter;
    /**
     * Kept so that showResults can detach the previous listener before it attaches a new one.
     */
    private RecyclerView.OnItemTouchListener itemTouchListener;
    private TextWatcher searchWatcher;

    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout refreshLayout;
    private Toolbar toolbar;
    private ResponseListener listener;
    private AppSession session;
    private ProgressDialog progressDialog;
    private Calendar calendar;

    private static final String TAG = AccountFillsActivity.class.getSimpleName();

    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * These are defaults only: onCreate overwrites all six with today's date before any picker can
     * open. Months here count from 0 for January, as both Calendar and DatePickerDialog do.
     */
    private int fromDay = 1;
    private int fromMonth = 1;
    private int fromYear = 2018;
    private int toDay = 1;
    private int toMonth = 1;
    private int toYear = 2018;

    /*Initialise vector drawables*/
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_accountfills);

        /*Get context*/
        context = AccountFillsActivity.this;
        // This listener is passed to ApiRequestManager, so replies come back to onResponse2.
        listener = this;

        session = new AppSession(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        refreshLayout = findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.accountFillsTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        
        fromDateField = findViewById(R.id.inputDate1);
        toDateField = findViewById(R.id.inputDate2);

        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based (March gives 2), which is what DatePickerDialog expects, so
        // the value is later passed to it unchanged.
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);

        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // Both fields start on today, so the first request covers a single day. The text follows
        // AppConfig.dateFormatDmy in the default locale.
        fromDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));

        // Places the cursor after the date text, so typing continues from the end.
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());

        // The watchers are added after setText, so filling in today's date does not trigger
        // validation.
        fromDateField.addTextChangedListener(new DateTextWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateTextWatcher(toDateField));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // This first request is sent without validateFromDate or validateToDate. The defaultOffset
        // and defaultPageSize values go in as the table and category arguments.
        requestPayments(AppConfig.defaultOffset,
                AppConfig.defaultPageSize,
                fromDateField.getText().toString().trim(),
                toDateField.getText().toString().trim());

        try {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The && short-circuits: when the from date fails, the to date is neither
                    // checked nor highlighted.
                    if(validateFromDate() && validateToDate()) {
                        requestPayments(AppConfig.defaultOffset,
                                AppConfig.defaultPageSize,
                                fromDateField.getText().toString().trim(),
                                toDateField.getText().toString().trim());
                    } else {
                        // No request was sent here, so nothing else would clear the spinner that
                        // the pull gesture started.
                        refreshLayout.setRefreshing(false);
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
     * The table and category arguments are sent under the type and sub-type keys. The spinner
     * started here is stopped in onResponse2, or right away when there is no network.
     */
    private void requestPayments(String table, String category,String fromDate,String toDate) {/*Initialise*/
        try {
            /*Confirm internet availability*/
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                /*Show swipe refresh*/
                refreshLayout.setRefreshing(true);

                    /*Set parameters*/
                Map<String, String> params = new HashMap<>();
                // The session's API token goes with every request, alongside the trimmed date
                // strings passed in by the caller.
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                    /*Set type*/
                params.put(AppConfig.dateFrom1Key, fromDate);
                params.put(AppConfig.dateTo2Key,toDate);
                params.put(AppConfig.typeKey, table);
                params.put(AppConfig.rowsKey, category);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                    /*Request*/
                ApiRequestManager.getInstance(getApplicationContext()).sendRequest(listener,AppConfig.myStatementNewUrl,params);
            } else {/*Display error message*/
                    /*Hide swipe refresh*/
                refreshLayout.setRefreshing(false);
                // Without a network no request is made, so onResponse2 is not called for this
                // attempt.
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

    private void focusField(final View view) {
        // requestFocus returns false when the view cannot take focus; in that case the keyboard
        // mode is left as it was.
        if (view.requestFocus()) {
            /*Call keyboard*/
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void showResults(){
        try {
            AppConfig.autoRefreshEnabled = true;
            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            // A new adapter is built on every PAYMENT reply, over the shared
            // AppDataLists.paymentList and the current trimmed date texts, and it replaces the
            // previous one.
            adapter = new AccountAdapter(this,
                    AppDataLists.paymentList, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // Each reply adds a touch listener, so the old one is removed first. Otherwise one
            // listener per reply would pile up on the view.
            if (itemTouchListener != null) {
                recyclerView.removeOnItemTouchListener(itemTouchListener);
            }
            // Both click callbacks are empty, so taps and long presses on rows have no effect.
            itemTouchListener = new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            recyclerView.addOnItemTouchListener(itemTouchListener);

            searchField = findViewById(R.id.search_field);
            // The search watcher follows the same pattern: only the latest one stays attached, and
            // it refers to the latest adapter.
            if (searchWatcher != null) {
                searchField.removeTextChangedListener(searchWatcher);
            }
            searchField.addTextChangedListener(searchWatcher = new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit, including the setText("") from the close button,
                    // which passes an empty query. The query is lowercased in the default locale
                    // before filtering.
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showFromDatePicker() {
        try {
            // The picker opens on the last picked from date, or on today if none has been picked
            // yet.
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // DatePickerDialog reports a zero-based month, so month+1 builds a
                    // month/day/year string. For example, month 2 and day 5 give "3/5/" followed
                    // by the year, which is then reformatted with dateFormatDmy.
                    final Date date = new Date((month+1) + "/" +day+"/"+year);
                    // setText fires the watchers already attached to this field, so the picked
                    // date is validated at once.
                    fromDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(date));
                    fromDateField.addTextChangedListener(new DateTextWatcher(fromDateField));
                    // Stored so that the next opening of the picker starts on this date.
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

    private void showToDatePicker() {
        try {
            // Works like the from picker, but writes toDateField and the to fields.
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    final Date date = new Date((month+1) + "/" +day+"/"+year);
                    toDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(date));
                    toDateField.addTextChangedListener(new DateTextWatcher(toDateField));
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

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
                case R.id.date_icon2:
                    showToDatePicker();
                    break;

                case R.id.search_btn:
                    // Only shows the bar. Typed text filters the list only once showResults has
                    // run and attached the search watcher.
                    searchBar.setVisibility(View.VISIBLE);
                    break;

                case R.id.icon_search:
                    try {
                        // The request is sent only when both dates validate; the keyboard is
                        // hidden either way.
                        if(validateFromDate() && validateToDate()) {
                            requestPayments(AppConfig.defaultOffset,
                                    AppConfig.defaultPageSize,
                                    fromDateField.getText().toString().trim(),
                                    toDateField.getText().toString().trim());
                        }

                        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    }catch(Exception e){

                    }
                    try {
                        // Resets the mode so the keyboard stays hidden, because a failed check may
                        // have switched it to always visible through focusField.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }catch(Exception e){
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;

                case R.id.search_x:
                    // Closing the bar also clears the field, and the cleared text resets the
                    // adapter filter through the search watcher.
                    searchBar.setVisibility(View.GONE);
                    try {
                        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    }catch(Exception e){

                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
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

    @Override
    public void onResponse2(String request, String response) {
        // The spinner is cleared first, so it stops whatever the outcome of the request.
        try {
                /*Hide swipe refresh*/
            refreshLayout.setRefreshing(false);
            // The request tag selects the branch: "PAYMENT" builds the list, "ELSE" and "ERROR"
            // show the response text itself, and any other tag shows the generic server string.
            if (request.equals("PAYMENT")) {
                showResults();
            } else if (request.equals("ELSE")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else if (request.equals("ERROR")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else {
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

    private boolean validateFromDate() {
        // A field that is empty after trimming fails before ValidationUtils.isValidDate is tried.
        // Either failure turns the text red and moves focus to the field.
        if (fromDateField.getText().toString().trim().length() < 1) {/*Highlight*/
            fromDateField.setTextColor(Color.RED);
            /*Focus*/
            focusField(fromDateField);
            /*Return*/
            return false;
        }else if (!ValidationUtils.isValidDate(fromDateField.getText().toString().trim())) {
            /*Highlight*/
            fromDateField.setTextColor(Color.RED);
            /*Focus*/
            focusField(fromDateField);
            /*Return*/
            return false;
        } else {
            /*Highlight*/
            fromDateField.setTextColor(Color.BLACK);
            // Black clears any earlier red mark once the text passes isValidDate. Since the
            // watcher runs after every edit, a partly typed date stays red until it passes.
            return true;
        }
    }

    private boolean validateToDate() {
        if (toDateField.getText().toString().trim().length() < 1) {/*Highlight*/
            toDateField.setTextColor(Color.RED);
            /*Focus*/
            focusField(toDateField);
            /*Return*/
            return false;
        }else if (!ValidationUtils.isValidDate(toDateField.getText().toString().trim())) {
            /*Highlight*/
            toDateField.setTextColor(Color.RED);
            /*Focus*/
            focusField(toDateField);
            /*Return*/
            return false;
        } else {
            /*Highlight*/
            toDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * One watcher class serves both date fields; afterTextChanged picks the check by the id of the
     * view it was built with.
     */
    private class DateTextWatcher implements TextWatcher {
        private View view;

        private DateTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {/*Apply text changes*/
            try {
                // Any view id other than the two date fields falls through to default, and nothing
                // is checked.
                switch (view.getId()) {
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
    }

    @Override
    public void onBackPressed() {
        // Ends the screen at once. Reopening it runs onCreate again, which resets both dates to
        // today and sends a new request.
        finish();
    }

}
