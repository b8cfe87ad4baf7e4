/*
 * Shows Eko transaction history from the static AppDataLists.ekoDmrTransactionList and fetches it
 * again on view creation, on pull-to-refresh, and whenever onTransaction is called. onCreate
 * stores this fragment in AppConfig.eventListener, which lets other code trigger a reload after a
 * transaction. refreshTransactions posts the token, customer id and format to ekoHistoryUrl
 * through TransactionHistoryRequest. The reply reaches onResponse2, which stops the spinner and
 * either rebuilds the adapter over the static list or shows the message in an alert.
 */
package com.peltelio.ekodmr.ekofragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltelio.R;
import com.peltelio.adapter.EkoTransactionAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.ekodmr.ekorequestmanager.TransactionHistoryRequest;
import com.peltelio.listener.OnTransactionListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransactionListFragment extends Fragment implements ResponseListener, OnTransactionListener {

    public static final String TAG = TransactionListFragment.class.getSimpleName();
    /**
     * Set in onAttach when the context is an Activity, then overwritten in onCreate with
     * getActivity(). It is null before attach and is used for the network check and for dialogs.
     */
    public Activity activity = null;
    public AppSession session;
    public View rootView;
    public SwipeRefreshLayout swipeRefresh;
    public StickyListHeadersListView listView;
    public EkoTransactionAdapter adapter;
    public ResponseListener requestListener;
    public OnTransactionListener transactionListener;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            this.activity = (Activity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        session = new AppSession(getActivity());
        requestListener = this;
        transactionListener = this;
        // Publishes this fragment through a static AppConfig field so onTransaction can be called
        // from outside.
        AppConfig.eventListener = this;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ekoalltran, container, false);
        swipeRefresh = rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
        // The current list contents appear at once, before the fetch below completes.
        adapter = new EkoTransactionAdapter(getActivity(), AppDataLists.ekoDmrTransactionList);
        listView.setAdapter(adapter);
        try {
            // The fetch runs on every view creation. refreshTransactions never calls
            // setRefreshing(true), so the spinner only appears when the user swipes.
            refreshTransactions();
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshTransactions();
                }
            });
        } catch (Exception e) {
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
        }
        return rootView;
    }

    public void refreshTransactions() {
        try {
            // Uses the activity field rather than getActivity(), so it depends on onAttach or
            // onCreate having set it.
            if (NetworkUtils.networkClient.isNetworkAvailable(activity)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.custIdParam, session.getCustomerIdValue());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                TransactionHistoryRequest.getInstance(activity).sendRequest(requestListener, AppConfig.ekoHistoryUrl, params);
            } else {
                // Offline path: stops any spinner the swipe started and shows the network alert.
                swipeRefresh.setRefreshing(false);
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onResponse2(String res, String msg) {
        try {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            // "TD" and "ELSE" take the same steps. The list view is looked up again only while
            // attached and when the list is non-empty; otherwise the one found in onCreateView is
            // reused.
            if (res.equals("TD")) {
                if (getActivity() != null && AppDataLists.ekoDmrTransactionList.size() > 0) {
                    listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
                }
                adapter = new EkoTransactionAdapter(
                        getActivity(),
                        AppDataLists.ekoDmrTransactionList);
                listView.setAdapter(adapter);
            } else if (res.equals("ERROR")) {
                // "ERROR" and any unrecognised code both show the server's msg.
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else if (res.equals("ELSE")) {
                if (getActivity() != null && AppDataLists.ekoDmrTransactionList.size() > 0) {
                    listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
                }
                adapter = new EkoTransactionAdapter(
                        getActivity(),
                        AppDataLists.ekoDmrTransactionList);
                listView.setAdapter(adapter);
            } else {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Every transaction event reloads the history, whatever its type, provider or result.
     */
    @Override
    public void onTransaction(String type, String providerName, String result) {
        refreshTransactions();
    }

    /**
     * Clears AppConfig.eventListener when it still points at this fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (AppConfig.eventListener == this) {
            AppConfig.eventListener = null;
        }
    }
}
