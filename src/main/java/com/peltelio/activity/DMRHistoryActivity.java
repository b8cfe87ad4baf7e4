/*
 * Shows a filterable list of DMR history rows. The screen builds a request from two date fields,
 * an optional number field and a status spinner, and sends it through DmrHistoryRequestManager. Control
 * runs from fetchHistory to onResponse2, where this activity acts as ResponseListener, and then to
 * showHistoryList, which reads the rows from AppDataLists.dmrHistoryList rather than from the
 * reply text. fetchHistory starts the progress dialog and swipe spinner, and onResponse2 or the
 * offline branch stops them, so those paths must stay paired. The date pickers and text watchers
 * keep the date fields and the from/to day, month and year fields in step.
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
import com.peltelio.adapter.DmrHistoryAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.CompletionListener;
import com.peltelio.listener.RecyclerItemClickListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.HistoryBean;
import com.peltelio.requestmanager.DmrHistoryRequestManager;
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
 * Acts as its own click, response and completion listener. responseListener and callbackListener
 * both point at this instance, and those are the references handed to the request manager and the
 * adapter.
 */
public class DMRHistoryActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, CompletionListener {
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public static final String TAG = DMRHistoryActivity.class.getSimpleName();
    public Context context;
    public ResponseListener responseListener;
    public CompletionListener callbackListener;
    public AppSession sessionManager;
    public EditText searchField;
    public LinearLayout searchBar;
    public ProgressDialog progressDialog;
    public EditText fromDateField, toDateField;
    public Calendar calendar;
    public DatePickerDialog fromDatePicker;
    public DatePickerDialog toDatePicker;
    /**
     * Last day, month and year chosen in each picker, overwritten with today's values in onCreate.
     * The month is zero-based, as both Calendar.MONTH and DatePickerDialog use it, so January is
     * 0.
     */
    public int fromDay = 1, fromMonth = 1, fromYear = 2018;
    public int toDay = 1, toMonth = 1, toYear = 2018;
    public EditText numberField;
    public Spinner statusSpinner;
    /**
     * Holds the text of the selected spinner item. fetchHistory turns exactly ALL into an empty
     * status parameter, so that spinner entry must match the string character for character.
     */
    public String statusFilter = "ALL";
    public DmrHistoryAdapter historyAdapter;
    public SwipeRefreshLayout swipeRefresh;
    private RecyclerItemClickListener itemTouchListener;
    private TextWatcher searchWatcher;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the date and number fields
        // can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_history);
        context = this;
        responseListener = this;
        callbackListener = this;
        sessionManager = new AppSession(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.dmr_history));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // search_btn and search_x toggle the search bar, icon_search runs a filtered fetch, and
        // the two date icons open the pickers; onClick dispatches all of them by view id.
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        // Not cancelable, so the user cannot dismiss it while a request is pending; only
        // hideProgress, called from onResponse2, closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        fromDateField = (EditText) findViewById(R.id.inputDate1);
        toDateField = (EditText) findViewById(R.id.inputDate2);
        numberField = (EditText) findViewById(R.id.inputnumber);
        statusSpinner = (Spinner) findViewById(R.id.status);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Only records the chosen text; no request is sent until icon_search is
                    // tapped.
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
        // Seeds both sets of picker fields from today, so each picker first opens on the current
        // date.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DATE);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DATE);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        // Both fields start at today's date in AppConfig.dateFormatDmy, so the first load covers a
        // one-day range.
        fromDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        // The watchers are added after the initial setText calls, so filling in today's date does
        // not trigger validation. From here on, each edit re-validates its field.
        fromDateField.addTextChangedListener(new DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateFieldWatcher(toDateField));
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);
        // Set before the first fetch so that fetchHistory shows the progress dialog.
        // showHistoryList sets it to true again after each successful load.
        AppConfig.autoRefreshEnabled = true;
        // The first load skips date validation because both fields hold today's date. It sends an
        // empty number and status, so no extra filter applies.
        fetchHistory(AppConfig.defaultOffset, AppConfig.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), "", "", AppConfig.autoRefreshEnabled);
        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The && stops after a failed from-date, so only one field is marked red and
                    // focused. When validation fails, the spinner is stopped here, because no
                    // request will reach onResponse2 to stop it.
                    if (isFromDateValid() && isToDateValid()) {
                        fetchHistory(AppConfig.defaultOffset, AppConfig.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), "", "", AppConfig.autoRefreshEnabled);
                    } else {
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

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                // Hiding the bar also clears the text. Once showHistoryList has attached its
                // watcher, that runs the filter with an empty string and resets the list.
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
                    break;
                // Unlike refresh and onHistory, this path sends the number field and the spinner
                // status. The keyboard is hidden whether or not the dates pass.
                case R.id.icon_search:
                    try {
                        if (isFromDateValid() && isToDateValid()) {
                            fetchHistory(AppConfig.defaultOffset, AppConfig.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), numberField.getText().toString().trim(), statusFilter, AppConfig.autoRefreshEnabled);
                        }
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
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
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guard means repeated fetches do not call show on a dialog that is already
     * visible.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The isShowing guard makes it harmless to call on every reply, even when autoRefresh kept the
     * dialog from showing.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Completion callback; this instance is passed to DmrHistoryAdapter as callbackListener. It
     * reloads with the current dates but drops the number and status filters, and it does not
     * re-validate the dates.
     */
    @Override
    public void onHistory(HistoryBean historyBean) {
        fetchHistory(AppConfig.defaultOffset, AppConfig.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), "", "", AppConfig.autoRefreshEnabled);
    }

    /**
     * Fails when the trimmed text is empty or NetworkUtils.ValidationUtils.isValidDate rejects it:
     * the text turns red, the field takes focus, and the method returns false. Otherwise the text
     * goes back to black and it returns true. DateFieldWatcher calls it after every edit, so the
     * colour tracks the text as it is typed.
     */
    public final boolean isFromDateValid() {
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        } else if (!NetworkUtils.utilities.isValidDate(fromDateField.getText().toString().trim())) {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        } else {
            fromDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    public final boolean isToDateValid() {
        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        } else if (!NetworkUtils.utilities.isValidDate(toDateField.getText().toString().trim())) {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        } else {
            toDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Forces the keyboard visible only when the view actually took focus; if requestFocus fails,
     * the current input mode stays in place.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Builds the request map and hands it to DmrHistoryRequestManager with this activity as listener;
     * the result arrives later in onResponse2. offset and pagesize go into the map unchanged as
     * strings. When offline, it stops the swipe spinner and shows an alert. The progress dialog is
     * never shown on that branch, so nothing is left to dismiss.
     */
    public final void fetchHistory(String offset, String pagesize, String datefrom, String dateto, String msisdn, String status, boolean autoRefresh) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                // Callers decide whether a blocking dialog appears; all of them currently pass
                // AppConfig.autoRefreshEnabled.
                if (autoRefresh) {
                    progressDialog.setMessage(AppConfig.waitMessage);
                    showProgress();
                }
                // "ALL" means no status filter
                if (status.equals("ALL")) {
                    // Reassigning the parameter changes only the local copy; the statusFilter
                    // field still holds ALL.
                    status = "";
                }
                // Every key is always sent, so an unfiltered search still carries the mobile and
                // status keys with empty values.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                params.put(AppConfig.offsetKey, offset);
                params.put(AppConfig.rowsKey, pagesize);
                params.put(AppConfig.dateFrom1Key, datefrom);
                params.put(AppConfig.dateTo2Key, dateto);
                params.put(AppConfig.mobileParam, msisdn);
                params.put(AppConfig.statusKey, status);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                DmrHistoryRequestManager.getInstance(DMRHistoryActivity.this).sendRequest(responseListener, AppConfig.transactionsDmrUrl, params);
            } else {
                swipeRefresh.setRefreshing(false);
                new SweetAlertDialog(DMRHistoryActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse2(String TAG, String resultOutput) {
        try {
            hideProgress();
            swipeRefresh.setRefreshing(false);
            if (TAG.equals("HISTORY")) {
                showHistoryList();
            } else if (TAG.equals("ERROR")) {
                new SweetAlertDialog(DMRHistoryActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(resultOutput).show();
            } else {
                new SweetAlertDialog(DMRHistoryActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(DMRHistoryActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Creates a fresh adapter on each call, built over the shared AppDataLists.dmrHistoryList. It
     * receives the current field values, statusFilter and callbackListener. The reply text itself
     * is never read on this path.
     */
    public void showHistoryList() {
        try {
            AppConfig.autoRefreshEnabled = true;
            RecyclerView rv = (RecyclerView) findViewById(R.id.activity_listview);
            historyAdapter = new DmrHistoryAdapter(DMRHistoryActivity.this, AppDataLists.dmrHistoryList, callbackListener, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), numberField.getText().toString().trim(), statusFilter);
            rv.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            rv.setLayoutManager(mLayoutManager);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(historyAdapter);
            if (itemTouchListener != null) rv.removeOnItemTouchListener(itemTouchListener);
            itemTouchListener = new RecyclerItemClickListener(context, rv, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            });
            rv.addOnItemTouchListener(itemTouchListener);
            if (searchWatcher != null) searchField.removeTextChangedListener(searchWatcher);
            searchWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(final CharSequence text, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Lower-cases the search text with the default locale and passes it to
                    // historyAdapter.filter after every change.
                    historyAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            };
            searchField.addTextChangedListener(searchWatcher);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens a picker at the last chosen from-date. On confirm, it rebuilds a Date from the picked
     * parts, writes it in dateFormatDmy and stores the parts, so the next opening starts at that
     * date.
     */
    public final void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(DMRHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so one is added to form the month/day/year string
                    // the Date(String) constructor reads. For example, month index 0 and day 9
                    // give 1/9/ followed by the year, which is January 9.
                    Date dateSelected = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    fromDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(dateSelected));
                    // The setText above also fires DateFieldWatcher, which re-validates and
                    // recolours the field; this line then moves the cursor to the end of the text.
                    fromDateField.setSelection(fromDateField.getText().length());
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

    /**
     * Mirrors showFromDatePicker for the to-date field, reading and updating toYear, toMonth and
     * toDay instead.
     */
    public final void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(DMRHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Same month/day/year construction as the from-date picker, with one added to
                    // the zero-based month.
                    Date dateSelected = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    toDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDmy).format(dateSelected));
                    toDateField.setSelection(toDateField.getText().length());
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

    /**
     * Re-validates the date field it was built for, choosing isFromDateValid or isToDateValid by
     * the view's id. For any other id it does nothing.
     */
    public class DateFieldWatcher implements TextWatcher {
        public View view;

        public DateFieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Works on the id rather than the Editable, so one class serves both fields; each
                // instance must be given the same view it is attached to.
                switch (view.getId()) {
                    case R.id.inputDate1:
                        isFromDateValid();
                        break;
                    case R.id.inputDate2:
                        isToDateValid();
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
}
