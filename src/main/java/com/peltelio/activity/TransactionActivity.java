/*
 * Searches transactions by text the user types and lists the results, with a second on-device
 * filter. The search button validates the input and sends it to tranSearchUrl through
 * TransactionSearchRequestManager. When the reply is tagged "TRANS", onResponse2 builds the list from
 * the shared AppDataLists.transactionList. A collapsible bar narrows the shown list by filtering
 * the adapter as its text changes, but it works only after a result has loaded, because
 * loadTransactionList attaches both the adapter and the text watcher. The progress dialog is shown
 * for each request and dismissed on every callback.
 */
package com.peltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.R;
import com.peltelio.adapter.TransactionAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.RecyclerItemClickListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.TransactionSearchRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TransactionActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Crashlytics log message. onResponse2 has to write TransactionActivity.TAG because its
     * parameter of the same name hides this constant.
     */
    public static final String TAG = TransactionActivity.class.getSimpleName();

    public Toolbar toolbar;
    public AppSession appSession;
    public Context mContext;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public ResponseListener responseListener;
    /**
     * Replaced with a new adapter on every "TRANS" reply. The text watcher reads this field each
     * time the text changes, so it always filters the newest adapter.
     */
    public TransactionAdapter transactionAdapter;
    private RecyclerView.OnItemTouchListener itemTouchListener;
    private TextWatcher searchWatcher;
    public LinearLayout searchBar;
    /**
     * Text that filters the loaded list. It is separate from searchTransField, whose text is the
     * one sent to the server.
     */
    public EditText searchField;
    public EditText searchTransField;

    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the typed text under AppConfig.mobileParam, the only search value besides the token
     * and format. Without a connection only an alert appears and no progress dialog is shown.
     */
    public final void requestTransactions(String transid) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(mContext)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> hashMapParams = new HashMap<>();
                hashMapParams.put(AppConfig.apiTokenKey, appSession.getApiToken());
                hashMapParams.put(AppConfig.mobileParam, transid);
                hashMapParams.put(AppConfig.formatParam, AppConfig.jsonKey);
                TransactionSearchRequestManager.getInstance(mContext).sendRequest(responseListener, AppConfig.tranSearchUrl, hashMapParams);
            } else {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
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
     * Rebuilds the RecyclerView from the current contents of AppDataLists.transactionList and
     * attaches the filter watcher. It runs on each "TRANS" reply, so a new search replaces the
     * whole adapter. It also sets the global AppConfig.autoRefreshEnabled flag to true every time.
     */
    public void loadTransactionList() {
        try {
            AppConfig.autoRefreshEnabled = true;
            RecyclerView itemListView = (RecyclerView) findViewById(R.id.activity_listview);
            transactionAdapter = new TransactionAdapter(this.mContext, AppDataLists.transactionList);
            itemListView.setHasFixedSize(true);
            itemListView.setLayoutManager(new LinearLayoutManager(this.mContext));
            itemListView.setItemAnimator(new DefaultItemAnimator());
            itemListView.setAdapter(transactionAdapter);
            if (itemTouchListener != null) {
                itemListView.removeOnItemTouchListener(itemTouchListener);
            }
            itemListView.addOnItemTouchListener(itemTouchListener = new RecyclerItemClickListener(this.mContext, itemListView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
            searchField = (EditText) findViewById(R.id.search_field);
            if (searchWatcher != null) {
                searchField.removeTextChangedListener(searchWatcher);
            }
            searchField.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }
                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {
                }
                @Override
                public void afterTextChanged(Editable arg0) {
                    // The text is lower-cased with the default locale before filtering; clearing
                    // the field passes an empty string.
                    transactionAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Returns true only when the trimmed text is non-empty, so whitespace-only input shows an
     * alert instead. An exception also yields false, so no request is sent.
     */
    public final boolean validateSearch() {
        try {
            if (searchTransField.getText().toString().trim().length() < 1) {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.enter_trans_search))
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Routes the three buttons wired in onCreate: search sends a request, while open and close
     * only toggle the filter bar.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search_btn1:
                    try {
                        if (validateSearch()) {
                            // The text is read into the request before the field is cleared, so
                            // clearing it does not change what is sent.
                            requestTransactions(searchTransField.getText().toString().trim());
                            searchTransField.setText("");
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // getCurrentFocus returns null when no view has focus. The resulting
                            // exception lands in the catch below, which clears the field again and
                            // logs it; by then the request has already been sent.
                            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // Runs whether or not validation passed.
                        this.getWindow().setSoftInputMode(3);
                    } catch (Exception e) {
                        try {
                            searchTransField.setText("");
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        } catch (Exception e2) {
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e2);
                            e2.printStackTrace();
                        }
                    }
                    return;
                case R.id.search_btn:
                    // Only reveals the filter bar; nothing is requested.
                    searchBar.setVisibility(View.VISIBLE);
                    return;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Uses the bar's own window token, so this does not depend on which view
                        // has focus. Any failure here is skipped so that the remaining steps still
                        // run.
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    this.getWindow().setSoftInputMode(3);
                    // If a list has been loaded, clearing the text fires the watcher with an empty
                    // string.
                    searchField.setText("");
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Only wires views and listeners. Unlike the report screen, nothing is requested until the
     * user searches. searchField is looked up here as well, so the close button can clear it
     * before any list has loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keep the soft keyboard hidden
        getWindow().setSoftInputMode(3);
        setContentView(R.layout.activity_transaction);
        mContext = this;
        responseListener = this;
        appSession = new AppSession(this.mContext);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.transactionSearchTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(
                R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().setSoftInputMode(3);
                onBackPressed();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        searchTransField = (EditText) findViewById(R.id.search_trans);
        // Created before any click can reach requestTransactions, which shows it. It is not
        // cancelable, so only onResponse2 closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        findViewById(R.id.search_btn1).setOnClickListener(this);
    }

    /**
     * Dismisses progress for every reply. "TRANS" loads the list, "ELSE" and "ERROR" both show the
     * message supplied with the reply, and any other tag shows the generic server-error text.
     */
    @Override
    public void onResponse2(String TAG, String error_message) {
        try {
            dismissProgress();
            if (TAG.equals("TRANS")) {
                loadTransactionList();
            } else if (TAG.equals("ELSE")) {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(error_message)
                        .show();
            } else if (TAG.equals("ERROR")) {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(error_message)
                        .show();
            } else {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TransactionActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
