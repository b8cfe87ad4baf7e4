/*
 * Shows a fund transfer statement for a date range: two date fields, filled with today's date at
 * start, are checked by the validators on every edit and set either by typing or through date
 * pickers. onCreate sends a first request right away; later requests come from swipe-to-refresh or
 * the search icon, and only go out when both dates pass validation. fetchTransactions posts the
 * range and session token through FundTransferRequestManager with this activity as listener, and onResponse2
 * clears the progress indicators and then either builds the list or shows an alert. Once the list
 * exists, the search bar filters it through FundTransferAdapter.filter.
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
import com.peltelio.adapter.FundTransferAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.utilities.ValidationUtils;
import com.peltelio.listener.CompletionListener;
import com.peltelio.listener.RecyclerItemClickListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.HistoryBean;
import com.peltelio.requestmanager.FundTransferRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/*
 * AppCompatActivity Class
 * */
public class FundTransferActivity extends AppCompatActivity implements View.OnClickListener,
        ResponseListener, CompletionListener {

    /**
     * Used as the Crashlytics log line in every catch block, so recorded exceptions can be traced
     * to this activity.
     */
    public static final String TAG = FundTransferActivity.class.getSimpleName();


    //Activity
    public Context context;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefreshLayout;

    //ProgressBar
    public ProgressDialog progressDialog;

    //Search Field
    public EditText searchField;
    public LinearLayout searchBar;

    //Adapter
    public FundTransferAdapter transferListAdapter;
    private RecyclerView.OnItemTouchListener itemTouchListener;
    private TextWatcher searchWatcher;

    //DatePickerDialog
    public DatePickerDialog fromDatePickerDialog;
    public DatePickerDialog toDatePickerDialog;
    public Calendar calendar;
    /**
     * These starting values are replaced in onCreate by today's calendar values. The month fields
     * are zero-based, matching Calendar.MONTH and the DatePickerDialog constructor.
     */
    public int fromDay = 1;
    public int fromMonth = 1;
    public int fromYear = 2018;
    public int toDay = 1, toMonth = 1, toYear = 2018;

    //INPUT DATE FIELDS
    public EditText fromDateField;
    public EditText toDateField;


    public AppSession sessionManager;
    public AppConfig2 appPreferences;
    /**
     * Both listener fields point at this activity. fetchTransactions hands responseListener to
     * FundTransferRequestManager, so server results come back through onResponse2, and setupTransferList
     * gives historyListener to the adapter.
     */
    public ResponseListener responseListener;
    public CompletionListener historyListener;


@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Keep the soft keyboard hidden
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);



    // Set content view
    setContentView(R.layout.activity_fundtransfer);

    // Initialize context and listeners
    context = this;
    responseListener = this;
    historyListener = this;

    // Initialize preferences and session manager
    sessionManager = new AppSession(getApplicationContext());
    appPreferences = new AppConfig2(getApplicationContext());

    // Initialize layout components
    coordinatorLayout = findViewById(R.id.coordinator);
    swipeRefreshLayout = findViewById(R.id.swirefersh);
    swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

    // Toolbar setup
    toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(AppConfig.fundTransferStatementTitle);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Search components
    findViewById(R.id.search_btn).setOnClickListener(this);
    findViewById(R.id.search_x).setOnClickListener(this);
    searchBar = findViewById(R.id.search_bar);
    searchField = findViewById(R.id.search_field);

    // Progress dialog setup
    progressDialog = new ProgressDialog(context);
    progressDialog.setCancelable(false);

    // Date input fields
    fromDateField = findViewById(R.id.inputDate1);
    toDateField = findViewById(R.id.inputDate2);

    // Set default dates
    calendar = Calendar.getInstance();
    // The date picker seeds come from the same Calendar instance as each other, so both pickers
    // first open on today.
    fromDay = calendar.get(Calendar.DAY_OF_MONTH);
    fromMonth = calendar.get(Calendar.MONTH);
    fromYear = calendar.get(Calendar.YEAR);
    toDay = calendar.get(Calendar.DAY_OF_MONTH);
    toMonth = calendar.get(Calendar.MONTH);
    toYear = calendar.get(Calendar.YEAR);

    // Set default date values
    String dateFormat = AppConfig.dateFormatDmy;
    Date currentDate = new Date(System.currentTimeMillis());
    // Each field gets its own formatter built from the AppConfig.dateFormatDmy pattern. The cursor
    // is then moved to the end of the text so that typing adds to the date rather than inserting
    // before it.
    fromDateField.setText(new SimpleDateFormat(dateFormat).format(currentDate));
    toDateField.setText(new SimpleDateFormat(dateFormat).format(currentDate));
    fromDateField.setSelection(fromDateField.getText().length());
    toDateField.setSelection(toDateField.getText().length());

    // EditText listeners
    fromDateField.addTextChangedListener(new DateTextWatcher(fromDateField));
    toDateField.addTextChangedListener(new DateTextWatcher(toDateField));
    findViewById(R.id.date_icon1).setOnClickListener(this);
    findViewById(R.id.date_icon2).setOnClickListener(this);
    findViewById(R.id.icon_search).setOnClickListener(this);

    // Fetch transactions
    fetchTransactions(AppConfig.defaultOffset, AppConfig.defaultPageSize,
            fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(),
            AppConfig.autoRefreshEnabled);

    // Swipe-refresh logic
    try {
        // The first load in onCreate sends the default dates without validation. A refresh
        // re-checks both fields first, because the user may have edited them since.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The && short-circuits, so if the from date fails, the to date is not checked. Only
            // the from field then turns red and takes focus.
            if (isFromDateValid() && isToDateValid()) {
                fetchTransactions(AppConfig.defaultOffset, AppConfig.defaultPageSize,
                        fromDateField.getText().toString().trim(),
                        toDateField.getText().toString().trim(),
                        AppConfig.autoRefreshEnabled);
            } else {
                // No request is sent on this path, so onResponse2 will not run. The spinner has to
                // be stopped here or it keeps spinning.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    } catch (Exception e) {
        FirebaseCrashlytics.getInstance().log(TAG);
        FirebaseCrashlytics.getInstance().recordException(e);
        e.printStackTrace();
    }
}
    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawables in these resources can be used on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /*
     * Function to validate Date Field
     * @return type boolean
     * */
    public final boolean isFromDateValid() {
        // An empty (after trim) value and a value rejected by ValidationUtils.isValidDate both
        // turn the text red and request focus. Only a value that passes both checks resets the
        // colour to black and returns true. Because the text watcher calls this on every edit, a
        // half-typed date stays red until it becomes valid.
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        } else {
            if (!ValidationUtils.isValidDate(fromDateField.getText().toString().trim())) {
                fromDateField.setTextColor(Color.RED);
                focusView(fromDateField);
                return false;
            } else {
                fromDateField.setTextColor(Color.BLACK);
                return true;
            }
        }
    }

    /*
     * Function to validate Date Field
     * @return type boolean
     * */
    public final boolean isToDateValid() {
        // Same two-step check as isFromDateValid, applied to the to field, with the same colour
        // and focus side effects.
        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        } else {
            if (!ValidationUtils.isValidDate(toDateField.getText().toString().trim())) {
                toDateField.setTextColor(Color.RED);
                focusView(toDateField);
                return false;
            } else {
                toDateField.setTextColor(Color.BLACK);
                return true;
            }
        }
    }


    /**
     * One instance is attached to each date field. It keeps the field it was built with, so
     * afterTextChanged knows which validator to run; the validators' red and black colouring is
     * the live feedback.
     */
    public class DateTextWatcher implements TextWatcher {

        public View view;

        public DateTextWatcher(View view) {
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
                // The id is that of the view passed in at construction, not the Editable. A view
                // with any id other than the two date fields does nothing here.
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


    /*
     * Show Date Picker
     */
    public final void showFromDatePicker() {
        try {
            // The picker opens on the last from date chosen through it, or on today if none was
            // chosen yet.
            fromDatePickerDialog = new DatePickerDialog(this, new
                    DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based. With monthOfYear 2 and dayOfMonth 5, the
                    // string becomes "3/5/" followed by the year, which is parsed and then
                    // reformatted with the dateFormatDmy pattern.
                    Date date = new Date(((monthOfYear + 1) + "/" + dayOfMonth + "/" + year));
                    fromDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(date));
                    fromDateField.setSelection(fromDateField.getText().length());
                    // Storing the chosen values means the next call to showFromDatePicker opens on
                    // this date. Setting the text above also fires the DateTextWatcher, which
                    // validates the new value.
                    fromYear = year;
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /*
     * Show Date Picker
     */
    public final void showToDatePicker() {
        try {
            // Same flow as showFromDatePicker, but it reads and writes the to fields and
            // toDateField.
            toDatePickerDialog = new DatePickerDialog(this, new
                    DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Date date = new Date(((monthOfYear + 1) + "/" + dayOfMonth + "/" + year));
                    toDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(date));
                    toDateField.setSelection(toDateField.getText().length());
                    toYear = year;
                    toMonth = monthOfYear;
                    toDay = dayOfMonth;
                }
            }, toYear, toMonth, toDay);
            toDatePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /*
     * Setting up the list of Fund Transfer Statement
     * */
    public void setupTransferList() {
        try {
            // This shared static flag is what every later fetch passes as its progress argument.
            // Once a list has been built, refreshes and searches show the progress dialog; before
            // that, behaviour follows whatever value AppConfig starts with.
            AppConfig.autoRefreshEnabled = true;
            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            // The adapter is built over the shared AppDataLists.fundTransferList as it stands when
            // the FUND response arrives. It also gets the date texts as they read at this moment,
            // not later edits.
            transferListAdapter = new FundTransferAdapter(this,
                    AppDataLists.fundTransferList, historyListener,
                    fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(transferListAdapter);
            if (itemTouchListener != null) {
                recyclerView.removeOnItemTouchListener(itemTouchListener);
            }
            itemTouchListener = new
                    RecyclerItemClickListener(context, recyclerView,
                    new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }

                    });
            recyclerView.addOnItemTouchListener(itemTouchListener);
            searchField = findViewById(R.id.search_field);
            if (searchWatcher != null) {
                searchField.removeTextChangedListener(searchWatcher);
            }
            searchField.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The query is lowercased with the device's default locale before it goes to
                    // the adapter's filter, so any case folding in the adapter has to use the same
                    // convention.
                    String str = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    transferListAdapter.filter(str);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse2(String response, String message) {
        try {
            // Both indicators are cleared before branching, so even an exception in the switch
            // (for example a null response, which makes switch throw) leaves no dialog or spinner
            // stuck on screen.
            dismissProgress();
            swipeRefreshLayout.setRefreshing(false);
            // Only the response string "FUND" builds the list. "ELSE" and "ERROR" show the message
            // text supplied with the response.
            switch (response) {
                case "FUND":
                    setupTransferList();
                    break;
                case "ELSE":
                    new SweetAlertDialog(FundTransferActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(message)
                            .show();
                    break;
                case "ERROR":
                    new SweetAlertDialog(FundTransferActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(message)
                            .show();
                    break;
                default:
                    // Any other response string shows the generic server string resource and
                    // ignores the message argument.
                    new SweetAlertDialog(FundTransferActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.server))
                            .show();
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


    /*
     * Function to fetch Transaction Statement from Server.
     * */
    public final void fetchTransactions(String offset, String rows, String fromD,
                                   String toD, boolean progress) {
        try {
            // When the device is offline, no request is made and no progress dialog appears. The
            // else branch only stops the swipe spinner and tells the user.
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                // With progress false, such as a swipe refresh before autoRefreshEnabled is set,
                // only the swipe spinner shows activity.
                if (progress) {
                    progressDialog.setMessage(AppConfig.waitMessage);
                    showProgress();
                }

                // All values are sent as strings. The date values are the trimmed field text in
                // its displayed format, and offset and rows come from the caller, which in this
                // activity is always the AppConfig defaults.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                params.put(AppConfig.offsetKey, offset);
                params.put(AppConfig.rowsKey, rows);
                params.put(AppConfig.dateFrom1Key, fromD);
                params.put(AppConfig.dateTo2Key, toD);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                // The reply is delivered to responseListener, which is this activity, ending in
                // onResponse2.
                FundTransferRequestManager.getInstance(FundTransferActivity.this)
                        .sendRequest(responseListener,
                                AppConfig.fundTransferStatementUrl, params);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(FundTransferActivity.this, SweetAlertDialog.WARNING_TYPE)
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

    public final void showProgress() {
        // The isShowing guards make repeated show and dismiss calls harmless. This matters because
        // onResponse2 dismisses even when fetchTransactions never showed the dialog.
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
        // The keyboard is forced visible only when the view actually took focus, so a field that
        // refuses focus does not bring up an empty keyboard.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.search_btn:
                    // Only reveals the bar. The filter watcher exists only after setupTransferList
                    // has run.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                FundTransferActivity.this.INPUT_METHOD_SERVICE);
                        // Any exception here, such as a missing input service, is ignored so that
                        // the bar still closes and the field is still cleared below.
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the search watcher with an empty string, so the
                    // adapter's filter gets "" once the list has been built.
                    searchField.setText("");
                    break;
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
                case R.id.date_icon2:
                    showToDatePicker();
                    break;
                case R.id.icon_search:
                    try {
                        // Same short-circuit validation as swipe refresh: invalid dates send no
                        // request but leave the invalid field red and focused.
                        if (isFromDateValid() && isToDateValid()) {
                            fetchTransactions(AppConfig.defaultOffset, AppConfig.defaultPageSize,
                                    fromDateField.getText().toString().trim(),
                                    toDateField.getText().toString().trim(),
                                    AppConfig.autoRefreshEnabled);
                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                FundTransferActivity.this.INPUT_METHOD_SERVICE);
                        // Uses the search bar's window token, which belongs to the same window as
                        // the date fields, to close the keyboard after a search.
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // This resets the soft input mode that focusView may have set to always
                        // visible, even when validation failed and the keyboard was just forced
                        // open.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
