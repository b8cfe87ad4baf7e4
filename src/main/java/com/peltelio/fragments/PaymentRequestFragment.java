/*
 * Fragment that lists the user's payment requests in a pull-to-refresh list. onCreate sets up the
 * session and makes this fragment its own request and item listener. onCreateView builds the list
 * over the shared AppDataLists.myRequestsList and starts a load, and fetchPaymentRequests sends
 * the API token to the requests URL. The answer comes back through onResponse2, which rebuilds the
 * adapter or shows an error dialog, while onStatus calls from list items start a fresh load. The
 * session must exist before any fetch, so onCreate has to run before onCreateView.
 */
package com.peltelio.fragments;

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
import com.peltelio.adapter.MyRequestsAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.RefreshListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.RequestListRequester;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class PaymentRequestFragment extends Fragment implements ResponseListener,RefreshListener {
    public static final String TAG = PaymentRequestFragment.class.getSimpleName();
    /**
     * Set in both onAttach and onCreate, and used as the context for network checks, requests and
     * dialogs.
     */
    public Activity hostActivity = null;
    public View rootView;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public RefreshListener itemListener;
    public ResponseListener requestListener;
    public AppSession session;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.hostActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (AppConfig.callbackListener == this) {
            AppConfig.callbackListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while this screen is shown, and onCreateView sets the
        // same mode again.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        session = new AppSession(getActivity());
        requestListener = this;
        itemListener = this;
        // Stores this fragment in the static AppConfig.callbackListener field, so the most
        // recently created instance replaces any earlier one.
        AppConfig.callbackListener=this;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_paymentrequest_my, container, false);

        swipeRefresh = rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange,R.color.swipe_green,R.color.swipe_blue);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
        // Built before any load finishes, so at first it shows whatever the shared list already
        // holds.
        MyRequestsAdapter adapter = new MyRequestsAdapter(getActivity(), AppDataLists.myRequestsList,itemListener);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        try {

            // Loads each time the view is created, not only the first time.
            fetchPaymentRequests();

            // implement setOnRefreshListener event on SwipeRefreshLayout
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchPaymentRequests();
                }
            });
        } catch (Exception e) {
            // Stops the spinner so a failed setup does not leave it running.
            swipeRefresh.setRefreshing(false);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * When offline this only shows a dialog. Otherwise the result comes back later to
     * requestListener, which is this fragment, through onResponse2.
     */
    public void fetchPaymentRequests() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(hostActivity)) {
                Map<String, String> params = new HashMap<String, String>();
                // Reads the token from the session created in onCreate.
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                RequestListRequester.getInstance(hostActivity).sendRequest(requestListener,AppConfig.myPaymentRequestsUrl,params);
            } else {
                // No response will arrive to stop the spinner, so it is stopped here.
                swipeRefresh.setRefreshing(false);
                SweetAlertDialog dialog = new SweetAlertDialog(hostActivity, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            // Errors are recorded to Crashlytics under the fragment's tag and are not rethrown.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse2(String responseFlag, String responseMessage) {
        try {
            // swipeRefresh is assigned only in onCreateView, so this guards against a response
            // that arrives without a view.
            if (swipeRefresh != null)
                swipeRefresh.setRefreshing(false);
            // A null flag throws here and ends in the catch block below. Both "REQ" and "ELSE"
            // rebuild the adapter over AppDataLists.myRequestsList, so the list shows its current
            // contents.
            if (responseFlag.equals("REQ")) {
                recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
                MyRequestsAdapter adapter = new MyRequestsAdapter(getActivity(), AppDataLists.myRequestsList,itemListener);
                recyclerView.setHasFixedSize(true);
                final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            } else if (responseFlag.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(hostActivity, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(responseMessage);
                dialog.show();
            } else if (responseFlag.equals("ELSE")) {
                recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
                MyRequestsAdapter adapter = new MyRequestsAdapter(getActivity(), AppDataLists.myRequestsList,itemListener);
                recyclerView.setHasFixedSize(true);
                final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(hostActivity, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String responseFlag, String responseMessage, String id) {
        fetchPaymentRequests();
    }

}
