/*
 * The Beneficiaries tab of RBLTabsActivity: the beneficiaries in AppData.transactions in a
 * searchable list (rbldmr BeneficiaryAdapter), refreshed by pulling down through
 * BeneficiaryListManager ("BDL0"). With no beneficiaries the empty-list layout is shown.
 */
package com.peltelio.rbldmr.rblfragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import com.peltelio.rbldmr.adapter.BeneficiaryAdapter;
import com.peltelio.rbldmr.rblrequestmanager.BeneficiaryListManager;
import com.peltelio.shared.utils.AppData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shows the beneficiary list when the view is created and reloads it on request. onCreateView
 * chooses between the list layout and the empty layout by the size of AppData.transactions at that
 * moment, and the choice holds for the life of that view. A pull-down calls fetchBeneficiaries,
 * which hands this fragment as the callback to BeneficiaryListManager; the reply comes back
 * through onResponse2, which stops the spinner and either rebuilds the adapter or shows the
 * message. onCreate must run first, since it fills the appSession and callback that the request
 * reads.
 */
public class RblBeneficiaryListFragment extends Fragment implements ResponseListener {
    private static final String TAG = RblBeneficiaryListFragment.class.getSimpleName();
    private AppSession appSession;
    /**
     * Holds this fragment as the listener handed to the request manager, so the reply returns to
     * onResponse2.
     */
    private ResponseListener callback;
    /**
     * This and the view and adapter fields below stay null when the empty layout is inflated.
     */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EditText searchEditText;
    private BeneficiaryAdapter adapter;

    private void fetchBeneficiaries() {
        try {
            // Offline, no request is sent, so the spinner is stopped here because onResponse2 will
            // not run to stop it.
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                // The API token, the RBL session and remitter code from AppSession, and the format
                // key make up the whole request.
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put("SessionID", appSession.getRblSession());
                params.put("RemitterCode", appSession.getRblCustomer());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                BeneficiaryListManager.getInstance(getActivity()).sendRequest(callback, AppConfig.rbldmrQueryBeneficiaryListUrl, params);
            } else {
                refreshLayout.setRefreshing(false);
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            // Exceptions are printed and reported to Crashlytics, with TAG logged first so the
            // report shows which screen failed.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSession = new AppSession(getActivity());
        callback = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Decided once per view: with zero beneficiaries the list, the search box and the refresh
        // gesture are never set up.
        if (AppData.transactions.size() > 0) {
            rootView = inflater.inflate(R.layout.fragment_ipaybeneficiarieslist, container, false);
            searchEditText = (EditText) rootView.findViewById(R.id.searchtext);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
            refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
            adapter = new BeneficiaryAdapter(getActivity(), AppData.transactions, AppConfig.errorListener, AppConfig.errorListener);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // Only afterTextChanged acts; the other two callbacks are required by TextWatcher and
            // left empty.
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The watcher reads the adapter field, so after onResponse2 replaces the
                    // adapter the search goes to the new one. Example: typing "ABC" calls
                    // filter("abc").
                    adapter.filter(searchEditText.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchBeneficiaries();
                }
            });
        } else {
            rootView = inflater.inflate(R.layout.tab2_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onResponse2(String resultCode, String message) {
        try {
            // refreshLayout is null when the empty layout was shown, so the check keeps the stop
            // call from throwing.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // BeneficiaryListManager publishes a new list in AppData.transactions, so the adapter
            // is rebuilt on it.
            if (resultCode.equals("BDL0")) {
                // filter is not called on the new adapter, so text already in the search box
                // applies again only when it next changes.
                adapter = new BeneficiaryAdapter(getActivity(), AppData.transactions, AppConfig.errorListener, AppConfig.errorListener);
                recyclerView.setAdapter(adapter);
            } else {
                // Any code other than "BDL0" shows the manager's message in a warning dialog.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
