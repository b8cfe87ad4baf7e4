/*
 * Shows the customer's transfer history from the shared AppDataLists.spdmrTransferDetailList and
 * asks TransactionDetailsRequester to refresh it. onCreateView first shows whatever the list
 * holds, then sends a request for the session's customer, and a swipe-to-refresh gesture sends it
 * again. Replies arrive in onResponse, which stops the refresh indicator. For the "TD" and "ELSE"
 * codes it rebuilds the list adapter over the shared list, while other codes show an error dialog.
 */
package com.peltelio.spdmr.dmrfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.spdmr.sprequestdmr.TransactionDetailsRequester;
import com.peltelio.spdmr.spadapter.TransactionHistoryAdapter;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class TransactionsFragment extends Fragment implements ResponseListener {

    public View rootView;
    public static final String TAG = TransactionsFragment.class.getSimpleName();
    /**
     * Host activity used for the network check, the requester and the dialogs; set in onAttach and
     * again in onCreate.
     */
    public Activity activity = null;
    public AppSession session;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ResponseListener listener;

    public TransactionsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            activity =(Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        session = new AppSession(getActivity());
        // Registered with the requester in loadTransactions so that replies come back to
        // onResponse.
        listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_spalltran, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        RecyclerView recList = (RecyclerView) rootView.findViewById(R.id.activity_listview);
        // Shows the list as it stands before any reply, so earlier data stays visible while the
        // request runs.
        TransactionHistoryAdapter ca = new TransactionHistoryAdapter(getActivity(), AppDataLists.spdmrTransferDetailList);
        recList.setHasFixedSize(true);
        recList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recList.setItemAnimator(new DefaultItemAnimator());
        recList.setAdapter(ca);

        try {
            // The first load does not turn the refresh indicator on; it appears only when the user
            // swipes.
            loadTransactions(session.getCustomer());
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadTransactions(session.getCustomer());
                }
            });
        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * custtype is the customer number sent under AppConfig.numberKey. With no network it stops the
     * refresh indicator and shows a dialog; otherwise the indicator keeps spinning until
     * onResponse stops it.
     */
    public void loadTransactions(final String custtype) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(activity)) {
                Map<String, String > params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                // Same per-request value as the add-beneficiary call: the letter d followed by the
                // current millisecond count.
                params.put(AppConfig.sessionKey, "d"+System.currentTimeMillis());
                params.put(AppConfig.numberKey, custtype);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                TransactionDetailsRequester.getInstance(activity).sendRequest(listener, AppConfig.transactionHistoryUrl, params);
            }
            else {
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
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
     * Stops the refresh indicator for every code, including errors, so a swipe never leaves it
     * spinning after a reply. The success branches build a new adapter over
     * AppDataLists.spdmrTransferDetailList instead of notifying the old one, reading whatever that
     * list holds when the reply arrives.
     */
    @Override
    public void onResponse2(String result, String message) {
        try {
            // swipeRefreshLayout stays null until onCreateView has run.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }

            if (result.equals("TD")) {

                RecyclerView recList = (RecyclerView) rootView.findViewById(R.id.activity_listview);
                TransactionHistoryAdapter ca = new TransactionHistoryAdapter(getActivity(), AppDataLists.spdmrTransferDetailList);
                recList.setHasFixedSize(true);
                recList.setLayoutManager(new LinearLayoutManager(getActivity()));
                recList.setItemAnimator(new DefaultItemAnimator());
                recList.setAdapter(ca);

            } else if (result.equals("ERROR")) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (result.equals("ELSE")) {
                RecyclerView recList = (RecyclerView) rootView.findViewById(R.id.activity_listview);
                TransactionHistoryAdapter ca = new TransactionHistoryAdapter(getActivity(), AppDataLists.spdmrTransferDetailList);
                recList.setHasFixedSize(true);
                recList.setLayoutManager(new LinearLayoutManager(getActivity()));
                recList.setItemAnimator(new DefaultItemAnimator());
                recList.setAdapter(ca);
            } else {
                // Any unrecognised code shows the message, the same as "ERROR".
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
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

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
