/*
 * Shows a list of users of the role passed in the launching intent, fetched from the server, with
 * two ways to narrow it: a local filter box that filters the adapter as text changes, and a
 * user-name search sent to the server. onCreate reads the role, titles the toolbar, wires the
 * buttons and starts a list load. loadUsers and searchUsers post through request-manager
 * singletons, passing this activity as the ResponseListener, and onResponse2 handles the tagged
 * result. onResponse2 ends the progress dialog and swipe spinner, then either rebuilds the list
 * from the shared AppDataLists.userList through setupRecyclerView or shows a warning.
 * setupRecyclerView also sets the static AppConfig.autoRefreshEnabled flag to true, so later loads
 * that pass it show the blocking dialog.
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
import com.peltelio.adapter.UserListAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.RecyclerItemClickListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.UserListRequest;
import com.peltelio.requestmanager.UserSearchRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Screen that lists users of one type, taken from the AppConfig.roleKey extra, with a local filter
 * box and a server search by user name. It is its own ResponseListener, so list and search replies
 * both arrive in onResponse.
 */
public class UserListActivity extends AppCompatActivity implements OnClickListener, ResponseListener {

    /**
     * Set to this activity in onCreate and used wherever a Context is needed: the warning dialogs,
     * the layout manager and the item click listener.
     */
    public Context context;
    /**
     * Role sent as AppConfig.roleKey with each list load and used to pick the toolbar title; it
     * keeps "Vendor" when the intent carries no extras bundle.
     */
    public String userType = "Vendor";
    public RecyclerView recyclerView;
    /**
     * Points to this same activity; it is handed to both request managers so their replies come
     * back to this screen's ResponseListener methods.
     */
    public ResponseListener responseListener;
    public EditText searchField;
    public LinearLayout searchBar;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public AppSession appSession;
    public ProgressDialog progressDialog;
    public UserListAdapter userListAdapter;
    public EditText userNameField;
    /**
     * Kept so setupRecyclerView can remove the previous click listener before adding a new one,
     * since that method runs again on every list reply.
     */
    private RecyclerView.OnItemTouchListener itemTouchListener;
    /**
     * Kept for the same reason as itemTouchListener: without removing the old watcher, each
     * rebuild would add another filter call per keystroke.
     */
    private TextWatcher searchWatcher;
    public static final String TAG = UserListActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the layout holds two
        // text fields.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_user);

        // Initializing required objects
        context = this;
        responseListener = this;
        appSession = new AppSession(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        // Initializing Refreshview
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Initializing Session Manager
        appSession = new AppSession(getApplicationContext());
        try {
            // An exception while reading the extras is printed and ignored, so userType keeps its
            // earlier value and loading goes on.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                userType = (String) bundle.get(AppConfig.roleKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Maps the role to the toolbar title: Vendor, Dealer and MDealer each have their own
        // string, and any other role gets user_list_V.
        if (userType.equals("Vendor")) {
            toolbar.setTitle(getResources().getString(R.string.user_list_D));
        } else if (userType.equals("Dealer")) {
            toolbar.setTitle(getResources().getString(R.string.user_list_S));
        } else if (userType.equals("MDealer")) {
            toolbar.setTitle(getResources().getString(R.string.user_list_MD));
        } else {
            toolbar.setTitle(getResources().getString(R.string.user_list_V));
        }

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The back arrow runs the same path as the system back button.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both search toggles and the search submit button route to this activity's onClick, which
        // tells them apart by view id.
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        // Initializing progress dialog
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so once shown it stays up until hideProgress runs; it must exist before
        // the first load below, which may show it at once.
        progressDialog.setCancelable(false);

        // The first load uses the shared AppConfig.autoRefreshEnabled flag, which setupRecyclerView sets to true
        // once a list has been built.
        loadUsers(AppConfig.emptyValue, AppConfig.emptyValue, AppConfig.autoRefreshEnabled);

        try {
            // SWIPE TO REFRESH
            swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh passes AppConfig.autoRefreshEnabled. The swipe spinner is stopped in
                    // onResponse, or in the offline branch of loadUsers.
                    loadUsers(AppConfig.emptyValue, AppConfig.emptyValue, AppConfig.autoRefreshEnabled);
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // Assigned after the first load has been sent; it is only read when the search button is
        // pressed, so the order is harmless.
        userNameField = (EditText) findViewById(R.id.user_name);
        // On click listener for search button
        findViewById(R.id.search).setOnClickListener(this);
    }

    // Requests the user list from the server
    public final void loadUsers(final String tag, final String value, final boolean isLogindialog) {
        try {
            // Offline, nothing is sent: the swipe spinner is stopped and a warning shown. Online,
            // the blocking dialog appears only when isLogindialog is true; otherwise a swipe
            // refresh shows progress through its spinner alone.
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                // Dialog for progress bar
                if (isLogindialog) {
                    progressDialog.setMessage(AppConfig.waitMessage);
                    showProgress();
                }

                // Parameters String
                Map<String, String> params = new HashMap<>();
                // The list request carries the session's API token, the role in userType and the
                // response format.
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.roleKey, userType);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The manager is obtained through getInstance with the application context on each
                // call, and its reply comes back to responseListener, which is this activity.
                UserListRequest userListRequestManager = UserListRequest.getInstance(getApplicationContext());
                userListRequestManager.sendRequest(responseListener, AppConfig.usersUrl, params);

            } else {
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Any failure while building or sending the request is logged to Crashlytics under the
            // screen tag and printed; nothing is shown to the user.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests a search for users by the given user name
     **/

    public final void searchUsers(final String tag, String valueData, final boolean isLogindialog) {
        // The search term is the first argument and is sent as AppConfig.usernameKey; valueData is not
        // sent. The reply comes back to onResponse the same way a list load does.
        try {
            // Unlike loadUsers, the offline branch here does not touch the swipe spinner; a search
            // is started from the search button, not from a swipe.
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                // Dialog for progress bar
                if (isLogindialog) {
                    progressDialog.setMessage(AppConfig.waitMessage);
                    showProgress();
                }
                // Parameters String
                Map<String, String> params = new HashMap<>();
                // Unlike the list load, no role is sent; the request holds only the token, the
                // search term and the format.
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.usernameKey, tag);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                UserSearchRequestManager userSearchRequestManager = UserSearchRequestManager.getInstance(getApplicationContext());
                userSearchRequestManager.sendRequest(responseListener, AppConfig.searchUserUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show()
                ;
            }
        } catch (Exception e) {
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
            // From here on, loads that pass AppConfig.autoRefreshEnabled show the blocking dialog. The flag is
            // static in AppConfig, so every screen that reads it sees the change.
            AppConfig.autoRefreshEnabled = true;
            // A fresh adapter is built over the shared AppDataLists.userList on each call, so the
            // view shows whatever that list holds when the reply is handled.
            recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            userListAdapter = new UserListAdapter(UserListActivity.this, AppDataLists.userList, null);
            // Tells RecyclerView that adapter changes do not alter its own size, which lets it
            // skip some layout passes.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(llm);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(userListAdapter);
            // Removing the earlier listener keeps exactly one click listener attached, however
            // many list replies have rebuilt the view.
            if (itemTouchListener != null) {
                recyclerView.removeOnItemTouchListener(itemTouchListener);
            }
            recyclerView.addOnItemTouchListener(itemTouchListener = new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

                @Override
                public void onItemClick(View view, final int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
            searchField = (EditText) findViewById(R.id.search_field);
            // Same rule as the click listener: the old watcher is removed first, so one keystroke
            // triggers one filter call on the current adapter.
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
                    // The term is lowercased with the device locale before the adapter matches it,
                    // so typing "ABC" filters with "abc".
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    userListAdapter.filter(text);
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
                case R.id.search:

                    try {
                        // The keyboard is hidden whether or not the name passed validation; the
                        // field is cleared only after a search has been sent.
                        boolean valueValidate = validateSearchInput();
                        if (valueValidate) {
                            // The trimmed name is the search term and the dialog is forced on; for
                            // example "  ab " is sent as "ab".
                            searchUsers(userNameField.getText().toString().trim(), null, true);
                            userNameField.setText("");
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.search_btn: {
                    // Only reveals the local filter bar; nothing is requested from the server.
                    searchBar.setVisibility(View.VISIBLE);
                }
                break;
                case R.id.search_x: {
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clearing the field fires the text watcher, once setupRecyclerView has
                    // attached one, which filters the adapter with an empty string.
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
        // The isShowing check lets a load call this while a dialog is already up without showing
        // it twice.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Validating input values before calling search Users
     **/

    public final boolean validateSearchInput() {
        try {
            // A trimmed length below 1 means the field is empty or holds only spaces; for example
            // "   " trims to "" and the username_name warning is shown.
            if (userNameField.getText().toString().trim().length() < 1) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.username_name))
                        .show();

                return false;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // An exception also counts as invalid input, so onClick sends no search.
            return false;
        }

        return true;
    }

    /**
     * Hiding/Dismissing the progress dialog.
     */
    public final void hideProgress() {
        // Runs on every reply, including ones whose request never showed the dialog; the check
        // skips dismiss in that case.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onResponse2(String tag, String message) {
        try {
            // The dialog and swipe spinner are both ended before the tag is looked at, so whatever
            // the reply, neither stays on screen.
            hideProgress();
            // Updating SwipeRefreshLayout
            swipeRefreshLayout.setRefreshing(false);

            // USER rebuilds the list from the shared data; ELSE and ERROR both show the message
            // carried by the reply; any other tag shows the generic server string.
            if (tag.equals("USER")) {
                setupRecyclerView();
            } else if (tag.equals("ELSE")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (tag.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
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

}
