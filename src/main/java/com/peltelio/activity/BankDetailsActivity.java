/*
 * Shows a searchable, swipe-to-refresh list of banks fetched from the server. onCreate sets up the
 * toolbar, search controls and progress dialog, then calls loadBankDetails, which also runs on
 * every swipe refresh. That method posts the API token and format parameter through
 * BankListRequestManager, with this activity as the ResponseListener. The result arrives in
 * onResponse2, which hides both loading indicators and, on "BANK", calls setupBankList.
 * setupBankList binds the static AppDataLists.bankList to a new BankAdapter; it reads that shared
 * list rather than anything passed in the response.
 */
package com.peltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltelio.R;
import com.peltelio.adapter.BankAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.RecyclerItemClickListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.BankListRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as both the click handler for the two search buttons and the listener the request manager
 * calls with a result code and message.
 */
public class BankDetailsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = BankDetailsActivity.class.getSimpleName();

    public Context context;

    public AppSession appSession;
    /**
     * Holds this activity as a ResponseListener so loadBankDetails can hand it to the request
     * manager, including when called from the anonymous refresh listener.
     */
    public ResponseListener callback;
    public CoordinatorLayout coordinatorLayout;
    public LinearLayout searchBar;
    public EditText searchField;
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Replaced on each setupBankList call; the search watcher reads this field when text changes,
     * so it always filters through the newest adapter.
     */
    public BankAdapter bankAdapter;
    /**
     * Kept so the next setupBankList call can remove the previous listener before adding a new
     * one; otherwise every reload would stack another listener on the same list view.
     */
    private RecyclerView.OnItemTouchListener itemTouchListener;
    /**
     * Kept for the same reason as itemTouchListener, so repeated reloads leave exactly one watcher
     * on the search field.
     */
    private TextWatcher searchWatcher;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the layout contains an
        // EditText.
        getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_bank);
        context = BankDetailsActivity.this;
        callback = this;
        appSession = new AppSession(getApplicationContext());

        coordinatorLayout = findViewById(R.id.coordinator);

        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(
                R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.bankDetailsTitle);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(
                getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);

        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until onResponse2 dismisses it.
        progressDialog.setCancelable(false);

        // The first load runs before the refresh listener is attached; later loads come from
        // pull-to-refresh.
        loadBankDetails();

        try {
            swipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            loadBankDetails();
                        }
                    });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * When offline, this stops the refresh spinner and shows a warning instead of sending. The
     * progress dialog is never shown in that branch, so it needs no dismissal.
     */
    public final void loadBankDetails() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                progressDialog.setMessage(AppConfig.waitMessage);

                // showProgress checks isShowing first, so a refresh during a load does not show
                // the dialog twice.
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The outcome is delivered later through callback.onResponse2, not returned here.
                BankListRequestManager.getInstance(getApplicationContext())
                        .request(callback, AppConfig.banksUrl, params);
            } else {
                swipeRefresh.setRefreshing(false);
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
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
     * Rebuilds the list view on each "BANK" response: a new adapter over the shared list, a linear
     * layout manager, and fresh click and text listeners that replace those from the previous
     * call.
     */
    public void setupBankList() {
        try {
            // Sets a static AppConfig flag that this class itself never reads.
            AppConfig.autoRefreshEnabled = true;
            RecyclerView mListView;
            mListView = findViewById(R.id.activity_listview);
            bankAdapter = new BankAdapter(BankDetailsActivity.this, AppDataLists.bankList);
            // Tells the RecyclerView that changes to adapter contents do not change its own size,
            // so it can skip a full relayout.
            mListView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            mListView.setLayoutManager(mLayoutManager);
            mListView.setItemAnimator(new DefaultItemAnimator());
            mListView.setAdapter(bankAdapter);

            if (itemTouchListener != null) {
                mListView.removeOnItemTouchListener(itemTouchListener);
            }
            mListView.addOnItemTouchListener(
                    itemTouchListener = new RecyclerItemClickListener(context, mListView,
                            new RecyclerItemClickListener.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    AppDataLists.bankList.get(position).getId();
                                }

                                @Override
                                public void onItemLongClick(View view, int position) {
                                }
                            }));

            // Looks up the same view already stored in onCreate.
            searchField = (EditText) findViewById(R.id.search_field);

            // Filters the bank list as the user types
            if (searchWatcher != null) {
                searchField.removeTextChangedListener(searchWatcher);
            }
            searchField.addTextChangedListener(
                    searchWatcher = new TextWatcher() {
                        public void afterTextChanged(Editable s) {
                            // Uses the field's current text rather than the Editable argument,
                            // lower-cased with the device locale, so "ABC Bank" reaches the
                            // adapter as "abc bank".
                            bankAdapter.filter(
                                    searchField
                                            .getText()
                                            .toString()
                                            .toLowerCase(Locale.getDefault()));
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

    @Override
    public void onClick(View v) {
        try {
            // search_btn only reveals the bar. search_x hides it, closes the keyboard and clears
            // the query.
            switch (v.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;

                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    // Returns the window to its initial keyboard-hidden mode so the keyboard does
                    // not reappear when focus changes.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the watcher's afterTextChanged with an empty query,
                    // once setupBankList has installed it.
                    searchField.setText("");
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public final void dismissProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly; no confirmation or state saving happens on back.
        finish();
    }

    @Override
    public void onResponse2(String resCode, String resMsg) {

        try {
            switch (resCode) {
                case "BANK":
                    dismissProgress();
                    swipeRefresh.setRefreshing(false);

                    // Runs only after both indicators are cleared, so an exception inside
                    // setupBankList cannot leave the screen stuck loading.
                    setupBankList();
                    break;
                case "ELSE":
                    dismissProgress();
                    swipeRefresh.setRefreshing(false);

                    new cn.pedant.SweetAlert.SweetAlertDialog(this, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(resMsg)
                            .show();
                    break;
                case "ERROR":
                    dismissProgress();
                    swipeRefresh.setRefreshing(false);

                    new cn.pedant.SweetAlert.SweetAlertDialog(this, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(resMsg)
                            .show();
                    break;

                default:
                    dismissProgress();
                    swipeRefresh.setRefreshing(false);

                    // resMsg is ignored here; unrecognised codes always get the fixed server-error
                    // text.
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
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
}
