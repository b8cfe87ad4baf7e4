/*
 * Shows the beneficiary list held in the static AppDataLists.ekoDmrBeneficiaryList in a
 * sticky-header list with a search box and pull-to-refresh, or a plain fallback layout when that
 * list is empty at view creation. Typing filters the adapter by lowercased text. Swiping calls
 * refreshBeneficiaries, which posts the session's api token and customer id to the recipient-list
 * URL through RecipientListManager, with this fragment as the callback. The reply arrives in
 * onResponse2, which stops the spinner and either rebuilds the adapter over the same static list
 * or shows the returned message in an alert.
 */
package com.peltelio.ekodmr.ekofragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltelio.R;
import com.peltelio.adapter.BeneficiaryAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.ekodmr.ekorequestmanager.RecipientListManager;
import com.peltelio.listener.ResponseListener;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class BeneficiaryListFragment extends Fragment implements ResponseListener {

    public static final String TAG = BeneficiaryListFragment.class.getSimpleName();
    public AppSession session;
    public View rootView;
    public SwipeRefreshLayout swipeRefresh;
    public StickyListHeadersListView listView;
    public BeneficiaryAdapter adapter;
    public EditText searchText;
    public ResponseListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens. getActivity() is usable here because a
        // fragment is already attached when onCreate runs.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new AppSession(getActivity());
        // refreshBeneficiaries passes this as the callback target, so it stays null until onCreate
        // has run.
        listener = this;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is chosen only once, when the view is created. With an empty list,
        // tab2_fragment is inflated and searchText, swipeRefresh, listView and adapter are never
        // assigned, so this view has no search and no pull-to-refresh.
        if (AppDataLists.ekoDmrBeneficiaryList.size() > 0) {
            rootView = inflater.inflate(R.layout.fragment_ekoallbeneficiaries, container, false);
            searchText =  rootView.findViewById(R.id.searchtext);
            swipeRefresh = rootView.findViewById(R.id.swirefersh);
            swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
            listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
            // The adapter wraps the static list itself along with two listeners kept in AppConfig,
            // so it shows whatever is in that list when it is created.
            adapter = new BeneficiaryAdapter(
                    getActivity(),
                    AppDataLists.ekoDmrBeneficiaryList,
                    AppConfig.secondListener, AppConfig.defaultListener);
            listView.setAdapter(adapter);
            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the box rather than s, which holds the same text, and lowercases it
                    // with the device locale, e.g. "RAM" becomes "ram", before passing it to
                    // adapter.filter.
                    String text = searchText.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });
            // The try only covers registering the refresh listener; the refresh itself runs later,
            // outside this block.
            try {
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshBeneficiaries();
                    }
                });
            } catch (Exception e) {
                swipeRefresh.setRefreshing(false);
                e.printStackTrace();
            }
        } else {
            rootView = inflater.inflate(R.layout.tab2_fragment, container, false);
        }
        return rootView;
    }

    public void refreshBeneficiaries() {
        try {
            // When connected, the spinner is shown and the request is sent. When offline, the
            // spinner is stopped and an alert of WARNING_TYPE with the oops title and the network
            // message is shown instead.
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                swipeRefresh.setRefreshing(true);
                // The request carries three parameters: the session api token, the customer id,
                // and the format parameter set to AppConfig.jsonKey.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.custIdParam, session.getCustomerIdValue());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                // onResponse2 receives the result and re-reads AppDataLists.ekoDmrBeneficiaryList,
                // so what this request leaves in that list is what gets shown.
                RecipientListManager.getInstance(getActivity()).sendRequest(listener, AppConfig.ekoGetAllReceipientsUrl, params);
            } else {
                swipeRefresh.setRefreshing(false);
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is printed and reported to Crashlytics along with TAG, so it never
            // reaches the caller.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onResponse2(String res, String msg) {
        try {
            // This null check is needed because swipeRefresh is never assigned when the empty-list
            // layout was inflated.
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            // "0" is the only success code handled here; a null res throws and is caught below. A
            // fresh adapter replaces the old one, and the current search text is not reapplied to
            // it.
            if (res.equals("0")) {
                listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
                adapter = new BeneficiaryAdapter(
                        getActivity(),
                        AppDataLists.ekoDmrBeneficiaryList,
                        AppConfig.secondListener, AppConfig.defaultListener);
                listView.setAdapter(adapter);
            } else {
                // Any other code shows the server's msg under the oops title.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
}
