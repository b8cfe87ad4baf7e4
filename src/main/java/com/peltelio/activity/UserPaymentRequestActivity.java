/*
 * Shows the list of payment requests fetched from the server, with a local filter box over the
 * loaded items. onCreate wires the toolbar, search toggles and swipe refresh, then calls
 * loadPaymentRequests, which posts the API token through UserPaymentRequestManager with this
 * activity as the ResponseListener. onResponse2 ends the progress indicators and, for REQ or ELSE,
 * rebuilds the list from AppDataLists.requestsList through setupRecyclerView, which also sets the
 * static AppConfig.autoRefreshEnabled to true. The adapter receives this activity as a
 * RefreshListener, and onStatus reloads the list whenever it is called back.
 */
package com.peltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.peltelio.R;
import com.peltelio.adapter.UserPaymentRequestAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.RecyclerItemClickListener;
import com.peltelio.listener.RefreshListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.UserPaymentRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements RefreshListener so the adapter can ask for a reload through onStatus; refreshListener
 * and responseListener both point to this one instance.
 */
public class UserPaymentRequestActivity extends AppCompatActivity implements OnClickListener, ResponseListener, RefreshListener {
    public Context context;
    public RefreshListener refreshListener;
    public UserPaymentRequestAdapter paymentRequestAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ProgressDialog progressDialog;
    public AppSession appSession;
    public LinearLayout searchBar;
    public EditText searchField;
    public ResponseListener responseListener;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Held so setupRecyclerView can remove the previous click listener before adding the next one
     * on each list reply.
     */
    private RecyclerView.OnItemTouchListener itemTouchListener;
    /**
     * Held so each rebuild can swap out the old filter watcher instead of adding another on top of
     * it.
     */
    private TextWatcher searchWatcher;
    public static final String TAG = UserPaymentRequestActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the window to keep the keyboard hidden on entry; the search-close path sets the
        // same mode again.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_requestlist);

        // Initializing required objects
        context = this;
        refreshListener = this;
        responseListener = this;
        appSession = new AppSession(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        // Initializing Refreshview
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.user_payment_req));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        // Initializing progress dialog
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so once shown only hideProgress in onResponse2 closes it; it must exist
        // before the first load, which may show it.
        progressDialog.setCancelable(false);

        // Uses the shared AppConfig.autoRefreshEnabled flag, which setupRecyclerView sets to true once a list has
        // been built.
        loadPaymentRequests(AppConfig.autoRefreshEnabled);

        try {
            // SWIPE TO REFRESH
            swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadPaymentRequests(AppConfig.autoRefreshEnabled);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /*
     * Requests the payment request list from the server
     */
    public void loadPaymentRequests(final boolean showDialog) {
        try {
            // Takes the activity context here; offline, the swipe spinner is stopped and a warning
            // shown instead of sending a request.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                // Dialog for progress bar
                if (showDialog) {
                    progressDialog.setMessage(AppConfig.waitMessage);
                    showProgress();
                }

                // Parameters String
                Map<String, String> params = new HashMap<>();
                // Only the session's API token and the response format are sent; no role or user
                // name goes with this request.
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The request manager comes from getInstance, and the reply is passed back to
                // responseListener, that is this activity.
                UserPaymentRequestManager urpm = UserPaymentRequestManager.getInstance(context);
                urpm.sendRequest(responseListener, AppConfig.paymentRequestsUrl, params);
            } else {
                // Updating SwipeRefreshLayout
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // A failure while building or sending is logged to Crashlytics and printed, with
            // nothing shown to the user.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /*
     * Setting up adapter to view list items
     * */
    public void setupRecyclerView() {
        try {
            // Later loads that pass AppConfig.autoRefreshEnabled will show the blocking dialog. The flag is
            // static in AppConfig and is shared with other screens.
            AppConfig.autoRefreshEnabled = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            // A new adapter is built over AppDataLists.requestsList on every list reply. It
            // gets refreshListener so it can call back into onRefresh.
            paymentRequestAdapter = new UserPaymentRequestAdapter(UserPaymentRequestActivity.this, AppDataLists.requestsList, refreshListener);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(llm);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(paymentRequestAdapter);
            // Drops the listener added by the previous rebuild so only one click listener stays
            // attached to the list.
            recyclerView.removeOnItemTouchListener(itemTouchListener);
            recyclerView.addOnItemTouchListener(itemTouchListener = new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
            searchField = (EditText) findViewById(R.id.search_field);
            // The previous watcher is removed first, so each keystroke filters once, and only the
            // newest adapter.
            if (searchWatcher != null) {
                searchField.removeTextChangedListener(searchWatcher);
            }
            searchField.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Lowercased with the device locale before the adapter matches it, so typing
                    // "ABC" filters with "abc".
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    paymentRequestAdapter.filter(text);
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
            int id = v.getId();
            switch (id) {
                case R.id.search_btn: {
                    // Only reveals the local filter bar; the list is filtered on the device as
                    // text is typed.
                    searchBar.setVisibility(View.VISIBLE);
                }
                break;
                case R.id.search_x: {
                    searchBar.setVisibility(View.GONE);
                    try {
                        // A failure hiding the keyboard is swallowed without logging, so the bar
                        // still closes and the field is still cleared.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    // Resets the window to keep the keyboard hidden once the bar has closed.
                    UserPaymentRequestActivity.this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the field fires the watcher, once setupRecyclerView has attached
                    // it, which filters the adapter with an empty string.
                    searchField.setText("");
                }
                break;
            }

        } catch (Exception e) {
            // Any other failure in a click is logged to Crashlytics and printed, and the click is
            // dropped.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog.
     */
    public final void showProgress() {
        // The isShowing check stops a second show when a reload starts while the dialog is already
        // up.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Hiding/Dismissing the progress dialog.
     */
    public final void hideProgress() {
        // Called on every reply, even when the request never showed the dialog; the check skips
        // dismiss then.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onResponse2(String tag, String message) {
        try {
            // Both progress indicators end before the tag is checked, so neither is left running
            // whatever the reply holds.
            hideProgress();
            // Updating SwipeRefreshLayout
            swipeRefreshLayout.setRefreshing(false);

            // Both REQ and ELSE rebuild the list from AppDataLists.requestsList. ERROR shows the server's
            // message, and any other tag shows the generic server error text.
            if (tag.equals("REQ")) {

                setupRecyclerView();

            } else if (tag.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (tag.equals("ELSE")) {
                setupRecyclerView();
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

    @Override
    public void onStatus(String tag, String message, String navigate) {
        // The adapter calls this back. It always reloads with AppConfig.autoRefreshEnabled, which
        // setupRecyclerView has already set to true before any adapter exists to make the call.
        loadPaymentRequests(AppConfig.autoRefreshEnabled);
    }

}
