/*
 * Shows the saved beneficiaries from DmrModelStore.beneficiaries in a searchable list that can be
 * refreshed by pulling down. onCreateView picks one of two layouts depending on whether that store
 * is empty. Pulling to refresh calls fetchBeneficiaries, which sends a remitter-details request
 * with this fragment as the callback. The result then arrives in onResponse2, which stops the
 * refresh spinner and either redraws the list or shows an error dialog.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.ipaydmr.adapter.BeneficiaryAdapter;
import com.peltelio.ipaydmr.ipayrequestmanager.RemitterDetailsRequest;
import com.peltelio.ipaydmr.utils.DmrModelStore;
import com.peltelio.listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BeneficiaryListFragment extends Fragment implements ResponseListener {
    private static final String TAG = BeneficiaryListFragment.class.getSimpleName();
    private AppSession appSession;
    /**
     * Set to this fragment in onCreate, so every request sent from here reports back to
     * onResponse2.
     */
    private ResponseListener callback;
    private SwipeRefreshLayout refreshLayout;
    private EditText searchEditText;

    private BeneficiaryAdapter adapter;

    /**
     * Requires onCreate to have run, because appSession supplies the API token and the stored
     * customer mobile number. The request's reply comes back asynchronously through onResponse2,
     * not as a return value.
     */
    private void fetchBeneficiaries() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put("mobile", appSession.getIpayCustomer());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                RemitterDetailsRequest.getInstance(getActivity()).sendRequest(callback, AppConfig.ipayRemitterDetailsUrl, params);
            } else {
                // No request is sent while offline, so the spinner that the swipe started is
                // stopped here. Nothing else would stop it.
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
        // The keyboard is hidden before super.onCreate, so the search box does not raise the
        // keyboard when the screen opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        appSession = new AppSession(getActivity());
        callback = this;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = null;

        // When the store is empty, a different layout is used, and refreshLayout and adapter stay
        // null. onResponse2 must allow for that.
        if (DmrModelStore.beneficiaries.size() > 0) {


            rootView = inflater.inflate(R.layout.fragment_ipaybeneficiarieslist, container, false);

            searchEditText = (EditText) rootView.findViewById(R.id.searchtext);

            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
            refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
            // The adapter gets the shared store list directly, so it shows whatever
            // DmrModelStore.beneficiaries holds when it redraws.
            adapter = new BeneficiaryAdapter(getActivity(), DmrModelStore.beneficiaries, AppConfig.secondListener, AppConfig.ekoListener);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager lLayout = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(lLayout);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            searchEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The text is read again from the field rather than from s. It is lowercased
                    // before being passed to the adapter's filter.
                    String text = searchEditText.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });

            try {
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        fetchBeneficiaries();
                    }
                });
            } catch (Exception e) {
                // If the listener cannot be set, any spinner already showing is stopped, so it
                // does not stay visible.
                refreshLayout.setRefreshing(false);
                e.printStackTrace();
            }
        } else {
            rootView = inflater.inflate(
                    R.layout.tab2_fragment, container, false);

        }

        return rootView;
    }

    @Override
    public void onResponse2(String resultCode, String message) {
        try {
            // refreshLayout is null when the empty-state layout was inflated, and this check keeps
            // the spinner reset from throwing in that case.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }

            // "TXN" means success, and the adapter redraws from its list. Any other code shows the
            // server message in a dialog, so "ERROR" and unknown codes look the same.
            if (resultCode.equals("TXN")) {
                adapter.notifyDataSetChanged();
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
