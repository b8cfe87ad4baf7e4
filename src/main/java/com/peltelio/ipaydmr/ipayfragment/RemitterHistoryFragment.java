/*
 * Shows the current remitter's transfer history from DmrModelStore.transfers through
 * TransactionHistoryAdapter, with a search box and pull-to-refresh. The layout choice, search
 * wiring and refresh request follow the same pattern as the beneficiary list, and this screen
 * reuses that screen's list layout. Pulling down calls fetchRemitterHistory, which sends the
 * stored customer id as remitter_id. The reply comes back in onResponse2, which interprets
 * history-specific result codes. The adapter is given the shared transfers list itself, so
 * searching here filters that store list in place.
 */
package com.peltelio.ipaydmr.ipayfragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.ipaydmr.adapter.TransactionHistoryAdapter;
import com.peltelio.ipaydmr.ipayrequestmanager.TransactionHistoryRequest;
import com.peltelio.ipaydmr.utils.DmrModelStore;
import com.peltelio.listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RemitterHistoryFragment extends Fragment implements ResponseListener {
    private static final String TAG = RemitterHistoryFragment.class.getSimpleName();
    private AppSession appSession;
    private ResponseListener callback;
    private SwipeRefreshLayout refreshLayout;
    private EditText searchEditText;

    /**
     * Kept as a field, unlike in the beneficiary screen, so that onResponse2 can reach the list
     * after onCreateView returns.
     */
    private RecyclerView recyclerView;
    private TransactionHistoryAdapter adapter;

    /**
     * This method is public, so other code can trigger a refresh. It depends on onCreate having
     * set appSession and callback, and on refreshLayout existing when the device is offline.
     */
    public void fetchRemitterHistory() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put("remitter_id", appSession.getIpayCustomer());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The request object is a shared instance per context, and it reports to this
                // fragment through callback.
                TransactionHistoryRequest.getInstance(getActivity()).sendRequest(callback, AppConfig.ipayHistoryUrl, params);
            } else {
                refreshLayout.setRefreshing(false);
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        appSession = new AppSession(getActivity());
        callback = this;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = null;

        // An empty transfers store at creation time selects the tab3_fragment layout, leaving
        // recyclerView, refreshLayout and adapter null for the life of this view.
        if (DmrModelStore.transfers.size() > 0) {


            rootView = inflater.inflate(R.layout.fragment_ipaybeneficiarieslist, container, false);

            searchEditText = (EditText) rootView.findViewById(R.id.searchtext);

            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
            refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
            // Because the adapter keeps this list as its displayed list, typing in the search box
            // clears and refills DmrModelStore.transfers itself, while the adapter keeps its own
            // full copy to search from.
            adapter = new TransactionHistoryAdapter(getActivity(), DmrModelStore.transfers, AppConfig.secondListener, AppConfig.ekoListener);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager lLayout = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(lLayout);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            searchEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This is lowercased here and again inside filter, which gives the same
                    // result, so matching ignores case either way.
                    String text = searchEditText.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });

            try {
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {

                        fetchRemitterHistory();
                    }
                });
            } catch (Exception e) {
                refreshLayout.setRefreshing(false);
                e.printStackTrace();
            }
        } else {
            rootView = inflater.inflate(
                    R.layout.tab3_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onResponse2(String resultCode, String message) {
        try {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // "IPAYH0" replaces the adapter field with one built over the current contents of
            // DmrModelStore.transfers. Later searches then filter against that new adapter's full
            // copy.
            if (resultCode.equals("IPAYH0")) {
                adapter = new TransactionHistoryAdapter(getActivity(), DmrModelStore.transfers, AppConfig.secondListener, AppConfig.ekoListener);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
            } else if (resultCode.equals("IPAYH1")) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            } else if (resultCode.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
