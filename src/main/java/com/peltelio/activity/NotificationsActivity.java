/*
 * Lists the user's notifications in a RecyclerView with pull-to-refresh, and has a button that
 * sends a clear request. Fetches happen on create, on swipe, in onStatus, and after a "SUCCESS"
 * reply. All requests reply through onResponse2. An "ND" reply draws the list from the static
 * AppDataLists.notificationList, which this class reads but never fills. Each request path first
 * checks the session API token and login state; the refresh spinner is turned on before a request
 * and turned off in onResponse2 or right away when offline.
 */
package com.peltelio.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.RecyclerItemClickListener;
import com.peltelio.listener.RefreshListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.notificationAdapter.NotificationAdapter;
import com.peltelio.requestmanager.NotificationRequestManager;
import com.peltelio.requestmanager.ResponseRequester;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class NotificationsActivity extends AppCompatActivity implements View.OnClickListener,
        ResponseListener, RefreshListener {

    // Lets vector drawables be used from resources on older platforms
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = NotificationsActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public AppSession session;
    /**
     * Replaced with a new adapter on every showNotifications call.
     */
    public NotificationAdapter adapter;
    private RecyclerView.OnItemTouchListener itemTouchListener;
    public SwipeRefreshLayout refreshLayout;
    public ResponseListener responseListener;
    /**
     * Always this activity; it is passed to NotificationAdapter so the adapter can call back here.
     */
    public RefreshListener reloadListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        context = this;
        responseListener = this;
        reloadListener = this;
        session = new AppSession(getApplicationContext());
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange,R.color.swipe_green,
                R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.notificationsTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            // A fetch happens only when the token is non-null, is not "0", and the login state is
            // not "logout"; otherwise a toast appears and no request is sent.
            if ((session.getApiToken() != null) && (!session.getApiToken().equals("0")) &&
                    (!session.getUserLogin().equals("logout"))) {
                fetchNotifications();
            } else {
                Toast.makeText(context,context.getResources().getString(R.string.something),
                        Toast.LENGTH_LONG).show();
            }
            // Set inside the same try block, so swipe-to-refresh gets this listener only if the
            // check above completes without throwing.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if ((session.getApiToken() != null) && (!session.getApiToken().equals("0")) &&
                            (!session.getUserLogin().equals("logout"))) {
                        fetchNotifications();
                    } else {
                        Toast.makeText(context,context.getResources().getString(R.string.something),
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Placed outside the try, so the clear button is wired even when the block above fails.
        findViewById(R.id.btn_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        try {
            if (v.getId() == R.id.btn_clear) {
                // This guard compares the token with "00" rather than the "0" used in onCreate and
                // on swipe.
                if ((session.getApiToken() != null) && (!session.getApiToken().equals("00") &&
                        (!session.getUserLogin().equals("logout")))) {
                    fetchNotificationsPage();
                } else {
                    Toast.makeText(context,context.getResources().getString(R.string.something),
                            Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the session token and the JSON format flag through NotificationRequestManager; the
     * list is not drawn here but when an "ND" status reaches onResponse2.
     */
    public final void fetchNotifications() {

        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                refreshLayout.setRefreshing(true);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                NotificationRequestManager.getInstance(getApplicationContext()).request(
                        responseListener, AppConfig.notificationsUrl, params);
            } else {
                // The spinner is stopped here because no reply will arrive to stop it in
                // onResponse2.
                refreshLayout.setRefreshing(false);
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

    /**
     * Rebuilds the list view from the shared AppDataLists.notificationList. The background is gray
     * when the list has entries and the bell drawable when it is empty. It also sets the global
     * AppConfig.autoRefreshEnabled flag to true.
     */
    public void showNotifications() {

        try {
            AppConfig.autoRefreshEnabled = true;
            RecyclerView view = (RecyclerView) findViewById(R.id.activity_listview);
            if (AppDataLists.notificationList.size() > 0) {
                view.setBackgroundResource(R.color.gray);
            } else {
                view.setBackgroundResource(R.drawable.ic_bell);
            }
            // A new adapter is built over the same static list on each call; reloadListener lets
            // it call back into this activity.
            adapter = new NotificationAdapter(NotificationsActivity.this,
                    AppDataLists.notificationList, reloadListener);
            // setHasFixedSize tells RecyclerView that item changes do not alter the view's own
            // size, so it can skip a relayout.
            view.setHasFixedSize(true);
            view.setLayoutManager(new LinearLayoutManager(context));
            view.setItemAnimator(new DefaultItemAnimator());
            view.setAdapter(adapter);

            // Both handlers are empty, so taps and long presses on rows have no effect here.
            if (itemTouchListener != null) {
                view.removeOnItemTouchListener(itemTouchListener);
            }
            view.addOnItemTouchListener(itemTouchListener = new RecyclerItemClickListener(context, view,
                    new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    }));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the session token, an empty idKey value and the JSON format flag to
     * AppConfig.clearNotificationsUrl through ResponseRequester; the reply comes back through
     * onResponse2.
     */
    public final void fetchNotificationsPage() {

        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                refreshLayout.setRefreshing(true);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.idKey, "");
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                ResponseRequester.getInstance(getApplicationContext()).sendRequest(
                        responseListener, AppConfig.clearNotificationsUrl, params);
            } else {
                refreshLayout.setRefreshing(false);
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

    /**
     * All three arguments are ignored; the method runs the same token and login check as the clear
     * button and then fetches the list again.
     */
    @Override
    public void onStatus(String apiToken, String status, String message) {

        try {
            if ((session.getApiToken() != null) && (!session.getApiToken().equals("00")) &&
                    (!session.getUserLogin().equals("logout"))) {
                fetchNotifications();
            } else {
                Toast.makeText(context,context.getResources().getString(R.string.something),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Stops the spinner first, because every request path turns it on. "ND" draws the list.
     * "SUCCESS" starts a new fetch, whose own reply comes back here. Any other status shows the
     * server message in a dialog.
     */
    @Override
    public void onResponse2(String status, String message) {

        try {
            refreshLayout.setRefreshing(false);
            if (status.equals("ND")) {
                showNotifications();
            } else if (status.equals("SUCCESS")) {
                // After a clear request succeeds, the list is fetched again so the screen matches
                // the server, using the same "00" token check as onClick.
                if ((session.getApiToken() != null) && (!session.getApiToken().equals("00")) &&
                        (!session.getUserLogin().equals("logout"))) {
                    fetchNotifications();
                } else {
                    Toast.makeText(context,context.getResources().getString(R.string.something),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
