/*
 * Shows a DMR fund transfer statement for a chosen date range and lets the user filter the loaded
 * rows by text. onCreate fills both date fields with today's date and calls fetchFundTransfers at
 * once, which builds a parameter map and hands it to FundTransferRequestManager with this activity as the
 * ResponseListener. onResponse2 then clears the loading UI and, for the "FUND" type, calls
 * setupHistoryList, which binds DmrFundTransferAdapter to the shared AppDataLists.fundTransferList
 * and connects the search field to the adapter's filter. The search icon and pull-to-refresh fetch
 * again only after both date fields pass validateFromDate and validateToDate, and the two date
 * pickers rewrite those fields and remember the last chosen day.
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
import com.peltelio.adapter.DmrFundTransferAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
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

/**
 * One instance handles button taps, network results and adapter callbacks, because it is its own
 * click handler, response listener and completion listener.
 */
public class DMRFundTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, CompletionListener {

    static {
        // Allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = DMRFundTransferActivity.class.getSimpleName();
    private Context context;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;
    private EditText searchField, fromDateInput, toDateInput;

    private SwipeRefreshLayout swipeRefresh;

    private AppSession sessionStore;
    private AppConfig2 localStore;

    private DmrFundTransferAdapter adapter;
    private boolean listenersAttached;

    private Toolbar toolbar;
    private Calendar calendar;
    private com.peltelio.listener.CompletionListener historyItemListener;
    private LinearLayout searchBar;
    /**
     * Both listener fields are set to this activity in onCreate: fundStatusListener receives
     * request results and historyItemListener is passed to the adapter.
     */
    private com.peltelio.listener.ResponseListener fundStatusListener;

    /**
     * These are placeholders only, since onCreate overwrites all six with today's calendar values
     * before any picker can open. Months are zero-based, as Calendar and DatePickerDialog use
     * them.
     */
    private int toYear = 2018;
    private int toMonth = 1;
    private int toDay = 1;

    private int fromYear = 2018;
    private int fromMonth = 1;
    private int fromDay = 1;

    /**
     * Each picker is rebuilt every time it opens and seeded from the stored year, month and day,
     * so reopening starts at the last chosen date.
     */
    private DatePickerDialog toDatePicker;
    private DatePickerDialog fromDatePicker;


    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {

                case R.id.search_btn:

                    // Showing the bar does not filter anything by itself; filtering starts only
                    // once setupHistoryList has attached its watcher to searchField.
                    searchBar.setVisibility(View.VISIBLE);
                    break;

                case R.id.date_icon2:

                    showToDatePicker();
                    break;

                case R.id.search_x:

                    searchBar.setVisibility(View.GONE);

                    // Any failure while hiding the keyboard is ignored so that closing the bar
                    // still completes.
                    try {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(searchBar.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    }
                    catch (Exception ex) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    // Clearing the field fires the search watcher, if setupHistoryList has
                    // attached one, so the adapter is filtered again with an empty query.
                    searchField.setText("");
                    break;

                case R.id.date_icon1:

                    showFromDatePicker();
                    break;

                case R.id.icon_search:
try{
    // The from-date is checked first and the to-date only if it passes, so only the first bad
    // field turns red and takes focus. A valid range always fetches from the default offset and
    // page size.
    if (validateFromDate()) {

        if (validateToDate()) {

            fetchFundTransfers(AppConfig.defaultOffset, AppConfig.defaultPageSize, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(), AppConfig.autoRefreshEnabled);
        }
    }
    // The keyboard is hidden whether or not validation passed.
    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    inputMethodManager.hideSoftInputFromWindow(searchBar.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }
    catch (Exception ex) {

        ex.printStackTrace();
    }
    // This runs after validation, so it overrides the ALWAYS_VISIBLE mode that focusInputField
    // sets when a field fails.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    break;
            }
        }
        catch (Exception e) {

            // Any exception from the branches above is reported with recordException and printed,
            // and the tap has no other effect.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The keyboard is forced visible only when the view actually accepts focus; otherwise the soft
     * input mode is left unchanged.
     */
    private void focusInputField(View view){

        boolean granted = view.requestFocus();

        if(granted) {

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Revalidates the field it was built for after every edit, so the text turns red or black
     * while the user types. The boolean result is ignored here, so typing never starts a fetch.
     */
    public class DateTextWatcher implements TextWatcher {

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
        public void afterTextChanged(Editable editable) {

            try {

                // The field is chosen by view id, so a watcher attached to any other view falls
                // into the default branch and does nothing.
                switch(view.getId()) {

                    case R.id.inputDate1:

                        validateFromDate();
                        break;

                    case R.id.inputDate2:

                        validateToDate();
                        break;

                    default:
                        break;
                }
            }
            catch (Exception e) {

                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }


    /**
     * Applies two checks in order. Text of only spaces trims to length 0 and fails without calling
     * isValid. Any other text is judged by NetworkUtils.ValidationUtils.isValid. A failure turns
     * the text red and requests focus, and a pass restores black.
     */
    private boolean validateToDate() {

        if((toDateInput.getText().toString().trim().length() < 1)) {

            toDateInput.setTextColor(Color.RED);
            focusInputField(toDateInput);
            return false;
        }
        else{

            if(!NetworkUtils.utilities.isValidDate(toDateInput.getText().toString().trim())) {

                toDateInput.setTextColor(Color.RED);
                focusInputField(toDateInput);
                return false;
            }
            else {

                toDateInput.setTextColor(Color.BLACK);
                return true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The date fields arrive already filled, so the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_fundtransfer);

        context = DMRFundTransferActivity.this;
        fundStatusListener = this;
        historyItemListener = this;

        sessionStore = new AppSession(getApplicationContext());
        localStore = new AppConfig2(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);

        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(AppConfig.dmrFundTransferStatementTitle);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout)findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);


        // The dialog cannot be cancelled by the user. It closes only through dismissProgress,
        // which onResponse2 calls.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        fromDateInput = (EditText) findViewById(R.id.inputDate1);
        toDateInput = (EditText) findViewById(R.id.inputDate2);

        // Both ranges start at today, so the pickers open on the current date until the user
        // chooses another.
        calendar = Calendar.getInstance();

        fromDay  = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);

        toDay  = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // Both fields get today's date in dateFormatDmy, so the first fetch asks for a range of a
        // single day.
        fromDateInput.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateInput.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));

        // Moves the cursor to the end of the prefilled text.
        fromDateInput.setSelection(fromDateInput.getText().length());
        toDateInput.setSelection(toDateInput.getText().length());

        // The watchers are attached after the text is set, so the initial prefill is not
        // validated.
        fromDateInput.addTextChangedListener(new DateTextWatcher(fromDateInput));
        toDateInput.addTextChangedListener(new DateTextWatcher(toDateInput));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // The first fetch skips validation because the fields hold generated dates. Its showLoader
        // flag is whatever AppConfig.autoRefreshEnabled holds at that moment.
        fetchFundTransfers(AppConfig.defaultOffset, AppConfig.defaultPageSize, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(), AppConfig.autoRefreshEnabled);

        try {

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {

                    // Every failure path stops the refresh indicator here. On success it is
                    // stopped later, by onResponse2 or by the offline branch of
                    // fetchFundTransfers.
                    if (validateFromDate()) {

                        if (validateToDate()) {

                            fetchFundTransfers(AppConfig.defaultOffset, AppConfig.defaultPageSize, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(), AppConfig.autoRefreshEnabled);
                        }
                        else {

                            swipeRefresh.setRefreshing(false);
                        }
                    }
                    else {

                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        }
        catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showFromDatePicker() {

        try {

            // The picker opens on the stored from-date and reports a zero-based month.
            fromDatePicker = new DatePickerDialog(DMRFundTransferActivity.this,

                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker firstDatePicker,
                                              int selectedYear,
                                              int selectedMonth,
                                              int selectedDay) {

                            // Integer addition runs before string concatenation. Picking the third
                            // month, day 5, passes selectedMonth 2, which gives "3/5/" plus the
                            // year. Date(String) parses that month/day/year text, and the result
                            // is then reformatted with dateFormatDmy.
                            Date date = new Date(selectedMonth+1+"/"+selectedDay+"/"+selectedYear);

                            // setText fires DateTextWatcher, so the chosen date is validated and
                            // coloured at once.
                            fromDateInput.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(date));
                            fromDateInput.setSelection(fromDateInput.getText().length());

                            // The choice is stored so that the next opening of this picker starts
                            // on it.
                            fromYear = selectedYear;
                            fromMonth = selectedMonth;
                            fromDay = selectedDay;

                        }
                    }, fromYear, fromMonth, fromDay);

            fromDatePicker.show();
        }
        catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showToDatePicker() {

        try {

            // Mirrors showFromDatePicker but writes toDateInput and the to-date fields.
            toDatePicker = new DatePickerDialog(DMRFundTransferActivity.this,

                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker firstDatePicker,
                                              int selectedYear,
                                              int selectedMonth,
                                              int selectedDay) {

                            // Applies the same zero-based month +1 conversion as the from-date
                            // picker.
                            Date date = new Date(selectedMonth+1+"/"+selectedDay+"/"+selectedYear);

                            toDateInput.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(date));
                            toDateInput.setSelection(toDateInput.getText().length());

                            toYear = selectedYear;
                            toMonth = selectedMonth;
                            toDay = selectedDay;

                        }
                    }, toYear, toMonth, toDay);

            toDatePicker.show();
        }
        catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Mirrors validateToDate for fromDateInput: empty or blank text fails before isValid is
     * called, a failure turns the text red and takes focus, and a pass restores black.
     */
    private boolean validateFromDate(){

        if((fromDateInput.getText().toString().trim().length() < 1)) {

            fromDateInput.setTextColor(Color.RED);
            focusInputField(fromDateInput);
            return false;
        }
        else{

            if(!NetworkUtils.utilities.isValidDate(fromDateInput.getText().toString().trim())) {

                fromDateInput.setTextColor(Color.RED);
                focusInputField(fromDateInput);
                return false;
            }
            else {

                fromDateInput.setTextColor(Color.BLACK);
                return true;
            }
        }
    }

    /**
     * The isShowing guard makes repeated calls harmless when no loader is open.
     */
    private void dismissProgress(){

        if(progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
    }

    /**
     * Sends nothing when there is no network: that path only stops the refresh indicator and shows
     * an alert. Otherwise the result arrives later through onResponse2, not as a return value.
     */
    private void fetchFundTransfers(String offsetNumber, String pageSize, String fromDate, String toDate, boolean showLoader) {

        try {

            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                // When showLoader is false, the only progress feedback is the swipe indicator, if
                // a pull started this fetch.
                if (showLoader) {

                    progressDialog.setMessage(AppConfig.waitMessage);
                    showProgress();
                }

                // The request carries the API token from AppSession, the paging values, the
                // trimmed date strings exactly as shown in the fields, and the format key set to
                // AppConfig.jsonKey.
                Map<String, String> Map = new HashMap<String, String>();

                Map.put(AppConfig.apiTokenKey, sessionStore.getApiToken());
                Map.put(AppConfig.offsetKey, offsetNumber);
                Map.put(AppConfig.rowsKey, pageSize);
                Map.put(AppConfig.dateFrom1Key, fromDate);
                Map.put(AppConfig.dateTo2Key, toDate);
                Map.put(AppConfig.formatParam, AppConfig.jsonKey);

                // fundStatusListener is this activity, so the reply is delivered to onResponse2.
                FundTransferRequestManager.getInstance(this).sendRequest(fundStatusListener, AppConfig.fundTransferStatementDmrUrl, Map);
            } else {

                swipeRefresh.setRefreshing(false);

                // The offline alert uses the same dialog setup as the failure branches of
                // onResponse2, with the oops and network_conn strings.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DMRFundTransferActivity.this, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(getString(R.string.network_conn));
                sweetAlertDialog.show();
            }
        }
        catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Runs after each "FUND" response and builds a new adapter every time, passing it the current
     * trimmed date strings together with the shared list. Setting autoRefreshEnabled to true makes
     * later fetches that use that flag show the progress dialog.
     */
    public void setupHistoryList() {

        try {

            AppConfig.autoRefreshEnabled = true;

            RecyclerView recycler = findViewById(R.id.activity_listview);

            adapter = new DmrFundTransferAdapter(DMRFundTransferActivity.this, AppDataLists.fundTransferList, historyItemListener, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim());

            // Fixed size applies because the list's own size does not depend on its contents.
            recycler.setHasFixedSize(true);
            RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
            recycler.setLayoutManager(manager);
            recycler.setItemAnimator(new DefaultItemAnimator());

            recycler.setAdapter(adapter);

            // The row listener and search watcher are attached only once; the watcher reads the
            // adapter field, so it always filters the newest adapter.
            if (listenersAttached) {
                return;
            }
            listenersAttached = true;
            // Both row handlers are empty, so tapping or long-pressing a row does nothing here.
            recycler.addOnItemTouchListener(new RecyclerItemClickListener(context, recycler, new RecyclerItemClickListener.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            searchField = (EditText) findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {


                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // The query is lowercased with the default locale before it reaches
                    // adapter.filter.
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });

        }
        catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse2(String type, String response) {

        try {

            // The loader is dismissed and the refresh indicator stopped before branching, so every
            // response type clears the loading UI. If type is null, equals throws and the catch
            // below reports it, after this cleanup has already run.
            dismissProgress();

            swipeRefresh.setRefreshing(false);

            // "FUND" builds the list, "ELSE" and "ERROR" show the response text as the message,
            // and any other type shows the generic server string.
            if (type.equals("FUND")) {

                setupHistoryList();
            }
            else if (type.equals("ELSE")) {

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DMRFundTransferActivity.this, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(response);
                sweetAlertDialog.show();
            }
            else if (type.equals("ERROR")) {

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DMRFundTransferActivity.this, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(response);
                sweetAlertDialog.show();
            }
            else {

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DMRFundTransferActivity.this, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(getString(R.string.server));
                sweetAlertDialog.show();
            }
        }
        catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showProgress(){

        // The guard stops a second show while the dialog is already open.
        if(!progressDialog.isShowing()) {

            progressDialog.show();
        }
    }

    /**
     * Callbacks from the adapter through historyItemListener arrive here and are ignored.
     */
    @Override
    public void onHistory(HistoryBean historyBean) {

    }
}
