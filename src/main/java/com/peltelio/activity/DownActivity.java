/*
 * Shows a downline transaction history: it loads the downline users into a spinner, lets the user
 * pick a from and to date, and sends a search that fills a filterable list. Both network calls use
 * this activity as their ResponseListener, and onResponse routes the result by keyword. The
 * "DOWNUSER" keyword rebuilds the spinner from AppDataLists, and the "DOWN" keyword builds the
 * list from AppDataLists.downLineList. The search button and pull-to-refresh run the same checks,
 * in the same order: from date, then to date, then user. Picker state, the chosen user and the
 * resolved status are fields shared by the listeners, the pickers and the request methods.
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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.adapter.DownLineAdapter;
import com.peltelio.listener.CompletionListener;
import com.peltelio.listener.RecyclerItemClickListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.HistoryBean;
import com.peltelio.requestmanager.DownLineRequestManager;
import com.peltelio.requestmanager.DownLineUserRequest;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DownActivity extends AppCompatActivity
        implements View.OnClickListener, ResponseListener, CompletionListener {

    /**
     * Passed to Crashlytics along with every exception this class records, so reports can be
     * traced back to this screen.
     */
    public static final String TAG =
            DownActivity.class.getSimpleName();

    public Context context;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;

    public Toolbar toolbar;

    public AppConfig2 prefsManager;
    public AppSession sessionManager;
    /**
     * Both listener fields point at this activity. responseListener receives the results of both
     * requests, and historyListener is handed to DownLineAdapter.
     */
    public ResponseListener responseListener;
    public CompletionListener historyListener;
    public SwipeRefreshLayout swipeRefresh;

    public LinearLayout searchBar;
    /**
     * The two date fields hold text in AppConfig.dateFormatDmy, and that trimmed text is sent
     * as-is in the history request.
     */
    public EditText searchField,fromDateField, toDateField;
    public DownLineAdapter adapter;
    public Spinner statusSpinner;

    public DatePickerDialog fromDatePicker;
    public DatePickerDialog toDatePicker;
    /**
     * Months are 0-based here, as Calendar and DatePickerDialog use them. The 2017 defaults are
     * always overwritten in onCreate before any picker can open.
     */
    public int fromDay = 1, fromMonth = 1, fromYear = 2017;
    public int toDay = 1, toMonth = 1, toYear = 2017;

    public Calendar calendar;
    public ArrayList<String> userNames;
    /**
     * Placeholder always at spinner position 0. isUserSelected treats it as no user chosen.
     */
    public String defaultUser = "--Select User--";
    /**
     * Sent under AppConfig.usernameKey. It stays "0" until a spinner selection is resolved through
     * AppConfig2.
     */
    public String status = "0";
    public String selectedUser = defaultUser;
    private RecyclerItemClickListener itemClickListener;
    private TextWatcher searchWatcher;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // keep the soft keyboard hidden on start
        this.getWindow().setSoftInputMode(WindowManager.
                LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_down);

        // The context and both listeners are assigned before any request is made, so the callbacks
        // always have a target.
        context = this;
        responseListener = this;
        historyListener = this;
        sessionManager = new AppSession(getApplicationContext());
        prefsManager = new AppConfig2(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);

        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(
                R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue
        );

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.downlineTransactionHistoryTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both buttons only toggle the search bar. onClick handles them.
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(this);
        // A non-cancelable dialog cannot be dismissed by the user. In this class only hideProgress
        // closes it, and hideProgress is called from onResponse.
        progressDialog.setCancelable(false);

        fromDateField = findViewById(R.id.inputDate1);
        toDateField = findViewById(R.id.inputDate2);

        statusSpinner = findViewById(R.id.status);
        // The spinner also reports its first item once an adapter is set, so selectedUser starts
        // out as the placeholder.
        statusSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                try {
                    // Stored before the lookup, so isUserSelected sees the new choice even if the
                    // lookup below throws.
                    selectedUser = (statusSpinner.getSelectedItem().toString());

                    // The lookup is skipped when loadUserSpinner never built a list, which leaves
                    // status at its previous value.
                    if (userNames != null)
                        status = AppConfig2.getUsernameByName(context, selectedUser);

                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The first fill uses whatever AppDataLists holds right now. The spinner is rebuilt when
        // the "DOWNUSER" response arrives.
        loadUserSpinner();

        // assign current date as the pickers' initial date
        calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based. That matches DatePickerDialog, which receives these values
        // directly, so no adjustment is needed.
        fromDay = calendar.get(Calendar.DATE);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);

        toDay = calendar.get(Calendar.DATE);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // add formatted date in fields
        fromDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy)
                .format(new Date(System.currentTimeMillis())));
        // Both fields start at today, so a search with no changes covers the current day only.
        toDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy)
                .format(new Date(System.currentTimeMillis())));

        // set cursor at end
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());

        // The watchers are attached after the initial setText calls, so the startup text is not
        // validated and the keyboard is not forced open.
        fromDateField.addTextChangedListener(new DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateFieldWatcher(toDateField));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // Requests the user list right away. The refresh indicator it turns on is cleared in
        // onResponse.
        fetchDownLine();

        try {
            swipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The && chain short-circuits, so only the first failing check highlights its
                    // field or shows the user alert.
                    if (isFromDateValid()
                            && isToDateValid()
                            && isUserSelected()) {
                        fetchHistory(AppConfig.defaultOffset, AppConfig.defaultPageSize,
                                fromDateField.getText().toString().trim(),
                                toDateField.getText().toString().trim(),
                                status, AppConfig.autoRefreshEnabled);
                    } else {
                        // No request is sent on this path, so no response will arrive to stop the
                        // indicator. It is stopped here instead.
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Load user into downline user spinner
     */
    public final void loadUserSpinner() {
        try {
            // A null or empty user list falls to the else branch, which leaves only the
            // placeholder, so isUserSelected fails until users load.
            if (AppDataLists.downLineUserList != null
                    && AppDataLists.downLineUserList.size() > 0) {
                userNames = new ArrayList<>();
                userNames.add(0, defaultUser);
                // Index i in downLineUserList maps to spinner position j = i + 1. For two users A
                // and B the spinner shows placeholder, A, B.
                for (int i = 0, j = 1; i < AppDataLists.downLineUserList.size(); i++, j++) {
                    userNames.add(j, AppDataLists.downLineUserList.get(i).getName());
                }

                ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(
                        context, android.R.layout.simple_list_item_1, userNames);
                statusAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                statusSpinner.setAdapter(statusAdapter);
            } else {
                // With only the placeholder available, every search is refused by isUserSelected.
                userNames = new ArrayList<>();
                userNames.add(0, defaultUser);

                ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(
                        context, android.R.layout.simple_list_item_1, userNames);
                statusAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                statusSpinner.setAdapter(statusAdapter);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Requests the downline transaction history for the given range and user
     * */
    public final void fetchHistory(final String offset, final String rows,
                              final String dateFrom1, final String dateTo2,
                              final String status, final boolean showProgress) {

        try {
            // When offline, no request is sent. The refresh indicator is stopped and an alert is
            // shown instead.
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                // Callers pass AppConfig.autoRefreshEnabled here, so the dialog appears only after
                // showDownList has set that flag.
                if (showProgress) {
                    progressDialog.setMessage(AppConfig.waitMessage);
                    showProgress();
                }

                Map<String, String> params = new HashMap<>();
                // The session API token goes with every request. All values are strings put into a
                // fresh map on each call.
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                params.put(AppConfig.offsetKey, offset);
                params.put(AppConfig.rowsKey, rows);
                params.put(AppConfig.dateFrom1Key, dateFrom1);
                params.put(AppConfig.dateTo2Key, dateTo2);
                // The resolved status value is sent under the username key.
                params.put(AppConfig.usernameKey, status);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // Making a request to url and getting response
                DownLineRequestManager.getInstance(this).sendRequest(
                        responseListener, AppConfig.downlineTransactionsUrl, params);
            } else {
                // No response will arrive on this path to clear the indicator, so it is cleared
                // here.
                swipeRefresh.setRefreshing(false);
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Requests the downline user list
     * */
    public final void fetchDownLine() {

        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                // show refresh indicator
                swipeRefresh.setRefreshing(true);

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // Making a request to url and getting response
                DownLineUserRequest.getInstance(this).sendRequest(
                        responseListener, AppConfig.downlineUsersUrl, params);
            } else {
                swipeRefresh.setRefreshing(false);
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception ex) {
            // The indicator is stopped here as well, so a failure while building or sending the
            // request does not leave it spinning.
            swipeRefresh.setRefreshing(false);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Requests focus on the view and shows the soft keyboard
     *
     * @param view <- view on which the focus is requested
     * */
    public final void focusAndShowKeyboard(View view) {
        // The input mode changes only if focus was actually granted. onClick later resets it to
        // always hidden.
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.
                    LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onHistory(HistoryBean response) {}

    @Override
    public void onResponse2(String keyword, String message) {
        try {
            // Both indicators are cleared first for every keyword, whichever of the two requests
            // answered.
            hideProgress();
            swipeRefresh.setRefreshing(false);

            // "DOWNUSER" rebuilds the spinner and "DOWN" builds the list. "ELSE" and "ERROR" show
            // the message they carry, and any other keyword shows the generic server text.
            if (keyword.equals("DOWNUSER")) {
                loadUserSpinner();
            } else if (keyword.equals("DOWN")) {
                showDownList();
            } else if (keyword.equals("ELSE")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (keyword.equals("ERROR")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Shows the downline list and hooks up the search filter
     * */
    public void showDownList() {
        try {
            // Set once the list is shown, so later searches and refreshes display the progress
            // dialog.
            AppConfig.autoRefreshEnabled = true;
            RecyclerView listView = findViewById(R.id.activity_listview);
            // A new adapter is built on each call. It captures the date text and status as they
            // are at this moment, not as they change later.
            adapter = new DownLineAdapter(this, AppDataLists.downLineList,
                    historyListener, fromDateField.getText().toString().trim(),
                    toDateField.getText().toString().trim(), status);
            listView.setHasFixedSize(true);
            listView.setLayoutManager(new LinearLayoutManager(context));
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(adapter);
            // The click callbacks are empty, so tapping or long-pressing a row does nothing here.
            if (itemClickListener != null) {
                listView.removeOnItemTouchListener(itemClickListener);
            }
            itemClickListener = new RecyclerItemClickListener(context, listView,
                    new RecyclerItemClickListener.OnItemClickListener() {
                @Override public void onItemClick(View view, int position) {}

                @Override public void onItemLongClick(View view, int position) {}
            });
            listView.addOnItemTouchListener(itemClickListener);

            searchField = findViewById(R.id.search_field);
            if (searchWatcher != null) {
                searchField.removeTextChangedListener(searchWatcher);
            }
            searchField.addTextChangedListener(searchWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // The search text is lowercased with the default locale before it reaches
                    // filterItems.
                    adapter.filterItems(searchField.getText().toString()
                            .toLowerCase(Locale.getDefault()));
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {}

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {}
            });
        } catch(Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /** Re-validates a date field after its text changes */
    public class DateFieldWatcher implements TextWatcher {
        /**
         * Its id decides which date field's validator runs.
         */
        public View watchedView;

        public DateFieldWatcher(View view) {
            watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {}

        /** after text has changed */
        @Override
        public void afterTextChanged(Editable s) {
            try{
                // Validation runs on every edit, so an invalid or empty field turns red and takes
                // focus with the keyboard while the user is typing.
                switch (watchedView.getId()) {
                    case R.id.inputDate1:
                        isFromDateValid();
                        break;

                    case R.id.inputDate2:
                        isToDateValid();

                        break;
                }
            }catch(Exception ex){
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }
        }
    }

    /** Shows the date picker for the from date */
    public final void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view,
                                      int selectedYear, int selectedMonth,
                                      int selectedDay) {

                    // set selected date into field
                    Date dateStr = new Date((selectedMonth + 1)
                            + "/" + selectedDay + "/" + selectedYear);
                    fromDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).
                            format(dateStr));
                    fromDateField.setSelection(fromDateField.getText().length());

                    // Stored so the picker reopens at the last chosen date instead of at today.
                    fromYear = selectedYear;
                    fromMonth = selectedMonth;
                    fromDay = selectedDay;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /** Shows the date picker for the to date */
    public final void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view,
                                      int selectedYear, int selectedMonth,
                                      int selectedDay) {

                    // set selected date into field
                    Date dateStr = new Date((selectedMonth + 1)
                            + "/" + selectedDay + "/" + selectedYear);
                    // Setting the text fires DateFieldWatcher, so the new value is validated at
                    // once.
                    toDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).
                            format(dateStr));
                    toDateField.setSelection(toDateField.getText().length());

                    // Kept so the next picker opens at this date.
                    toYear = selectedYear;
                    toMonth = selectedMonth;
                    toDay = selectedDay;
                }
            }, toYear, toMonth, toDay);
            toDatePicker.show();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    public final void showProgress() {
        // The isShowing checks make repeated show and hide calls harmless. onResponse may call
        // hideProgress when no dialog is open.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final boolean isFromDateValid() {
        // An empty field and a malformed field get the same treatment: red text, focus and the
        // keyboard.
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusAndShowKeyboard(fromDateField);
            return false;
        } else if (!NetworkUtils.utilities.isValidDate(fromDateField
                .getText().toString().trim())) {
            // Format acceptance is decided by NetworkUtils.utilities.isValidDate on the trimmed
            // text.
            fromDateField.setTextColor(Color.RED);
            focusAndShowKeyboard(fromDateField);
            return false;
        } else {
            // Resets the color after an earlier red mark, once the text becomes valid.
            fromDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    public final boolean isToDateValid() {
        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusAndShowKeyboard(toDateField);
            return false;
        } else if (!NetworkUtils.utilities.isValidDate(toDateField
                .getText().toString().trim())) {
            toDateField.setTextColor(Color.RED);
            focusAndShowKeyboard(toDateField);
            return false;
        } else {
            toDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * To validate user selection
     *
     * @return boolean true for valid name, false otherwise
     * */
    public final boolean isUserSelected(){
        try {
            // Only the placeholder string counts as no selection. Any other spinner text passes.
            if (selectedUser.equals(defaultUser)) {
                // launch dialog
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_user))
                        .show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // An exception counts as not selected, so no request is sent.
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;

                case R.id.date_icon2:
                    showToDatePicker();

                    break;

                case R.id.icon_search:
                    try {
                        // Same gate as pull-to-refresh. The keyboard is hidden afterwards whether
                        // or not the search was sent.
                        if (isFromDateValid()
                                && isToDateValid()
                                && isUserSelected())
                            fetchHistory(AppConfig.defaultOffset, AppConfig.defaultPageSize,
                                    fromDateField.getText().toString().trim(),
                                    toDateField.getText().toString().trim(),
                                    status, AppConfig.autoRefreshEnabled);

                        // Hiding the keyboard and then setting the always-hidden mode overrides
                        // the always-visible mode a failed validator may have just set.
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                searchBar.getWindowToken(), 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // keep the soft keyboard hidden
                    this.getWindow().setSoftInputMode(WindowManager.
                            LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    );
                    break;

                case R.id.search_btn:
                    // Showing the bar only reveals searchField. Filtering starts once showDownList
                    // has attached its watcher.
                    searchBar.setVisibility(View.VISIBLE);

                    break;

                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                searchBar.getWindowToken(), 0);
                    } catch (Exception ex) {
                        // failing to hide the keyboard is ignored
                    }
                    // keep the soft keyboard hidden
                    this.getWindow().setSoftInputMode(WindowManager.
                            LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    );

                    // Clearing the text fires the search watcher, if one is attached, which passes
                    // an empty string to the adapter's filter.
                    searchField.setText("");
                    break;
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }
}
