/*
 * Shows the signed-in customer's transactions in a sticky-header list and keeps that list current.
 * loadTransactions sends the API token, customer and format to TransactionListRequester. The
 * requester parses the reply into the shared AppDataLists.clareDetailList and calls onResponse2
 * here, which builds a new TransactionAdapter over that shared list. Reloads start from
 * onCreateView, from a swipe on the refresh layout, and from onTransaction, which other code can
 * reach because onCreate stores this fragment in AppConfig.kycEventListener. onCreate sets session
 * and responseListener, so loadTransactions must not run before it.
 */
package com.peltelio.clare.clarefragments;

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
import com.peltelio.appsession.AppSession;
import com.peltelio.clare.clareadapter.TransactionAdapter;
import com.peltelio.clare.clareimps.TransactionListRequester;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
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
    public View rootView;
    public ResponseListener responseListener;
    public OnTransactionListener listener;
    public Activity activity = null;
    public AppSession session;
    public SwipeRefreshLayout swipeRefresh;
    public StickyListHeadersListView listView;

    /**
     * The result arrives later through onResponse2, not from this call. When offline it shows a
     * dialog and sends nothing. Any exception thrown here is recorded in Crashlytics and
     * swallowed, so a failed attempt leaves the current list on screen.
     */
    public final void loadTransactions(){
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                Map<String, String> dataparams = new HashMap<>();
                dataparams.put(AppConfig.apiTokenKey, session.getApiToken());
                dataparams.put(AppConfig.transfererKey,session.getCustomer());
                dataparams.put(AppConfig.formatParam,AppConfig.jsonKey);
                // The requester is one shared instance for the whole process. Passing
                // responseListener makes this fragment the target of the next reply, replacing the
                // listener that any earlier request set.
                TransactionListRequester.getInstance(getActivity()).sendRequest(responseListener, AppConfig.dmtTransactionsUrl, dataparams);
            } else {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText
                        (getString(R.string.oops)).setContentText
                        (getString(R.string.network_conn)).show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; onCreate sets activity again from getActivity either
        // way.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window is changed before super.onCreate. This relies on onAttach having run already,
        // because getActivity is non-null only once the fragment is attached.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        session = new AppSession(getActivity());
        // The requester calls back through responseListener, so it has to point at this instance
        // before onCreateView triggers the first load.
        responseListener = this;
        listener=TransactionListFragment.this;
        // Registering here lets code elsewhere call onTransaction on this fragment to force a
        // reload.
        AppConfig.kycEventListener = TransactionListFragment.this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_cltranslist, container, false);
        swipeRefresh=(SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green,
                R.color.swipe_blue);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
        // The adapter starts on whatever the shared list holds right now, which may be empty or
        // left from an earlier load, so the screen shows something until the reply arrives.
        TransactionAdapter adapter = new TransactionAdapter(getActivity(), AppDataLists.clareDetailList);
        listView.setAdapter(adapter);
        try{
            loadTransactions();
            // The first load has already been sent at this point; a swipe repeats the same load
            // through refreshFromSwipe.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    TransactionListFragment.refreshFromSwipe(TransactionListFragment.this);
                }
            });
        }catch (Exception e){
            // Stops the spinner if wiring up the first load threw.
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rootView;
    }


    @Override
    public void onResponse2(String status, String str) {
        try {
            // Every reply, success or error, ends the swipe spinner. swipeRefresh is null until
            // onCreateView has run, for example when onTransaction starts a load before the view
            // exists.
            if (swipeRefresh!=null){
                swipeRefresh.setRefreshing(false);
            }
            // "LIST" means the requester has replaced the shared list (with an empty one for a
            // "[]" body), so a new adapter is built over it. rootView must already exist here. A
            // null status throws and is only recorded.
            if(status.equals("LIST")){
                listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                TransactionAdapter adapter = new TransactionAdapter(getActivity(), AppDataLists.clareDetailList);
                listView.setAdapter(adapter);
            }
            else if(status.equals("ERROR")) {
                // The message text comes from the requester, such as its fixed network or parse
                // error text.
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE).setTitleText
                        (getString(R.string.oops)).setContentText
                        (str).show();
            }
            else if(status.equals("ELSE")) {
                // "ELSE" is sent for a "null" or empty body without touching the shared list, so
                // this rebuild shows the previous entries again. Any other status is ignored.
                listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                TransactionAdapter adapter = new TransactionAdapter(getActivity(), AppDataLists.clareDetailList);
                listView.setAdapter(adapter);
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The swipe listener calls this static helper; it only reloads the given fragment.
     */
    public static void refreshFromSwipe(TransactionListFragment fragment){
        fragment.loadTransactions();
    }

    @Override
    public void onTransaction(String amount, String remark, String status) {
        // The amount, remark and status are ignored; any transaction event triggers a full reload.
        loadTransactions();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (AppConfig.kycEventListener == this) {
            AppConfig.kycEventListener = null;
        }
    }
}
