/*
 * Shows the transferer's beneficiaries in a sticky-header list with pull-to-refresh, fetching them
 * from the beneficiaries endpoint. loadBeneficiaries sends the request with this fragment as the
 * callback, and the reply comes back through onResponse2, which stops the refresh spinner and then
 * rebinds the list or shows an error. In onCreate the fragment also registers itself as the static
 * AppConfig.callbackListener, so another screen calling onStatus makes this list reload. The rows
 * always come from the shared static AppDataLists.clareItemList, not from data held by the
 * fragment.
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
import com.peltelio.clare.clareadapter.BeneficiaryAdapter;
import com.peltelio.clare.clareimps.BeneficiaryListRequester;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.RefreshListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class BeneListFragment extends Fragment implements ResponseListener, RefreshListener {
    public static final String TAG = BeneListFragment.class.getSimpleName();
    public View rootView;
    public Activity activity = null;

    public StickyListHeadersListView listView;
    public AppSession session;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * After onCreate both callback and listener point at this fragment; callback is handed to the
     * requester and listener to every adapter built here.
     */
    public ResponseListener callback;
    public RefreshListener listener;



    /**
     * Sends the token, the stored customer and the format param, then returns at once; the
     * result arrives later in onResponse2. Without a network only a dialog is shown and no request
     * is made.
     */
    public final void loadBeneficiaries() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.transfererKey, session.getCustomer());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                BeneficiaryListRequester.getInstance(getActivity()).sendRequest(callback, AppConfig.dmtBeneficiariesUrl, params);
            } else {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }

                SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(getString(R.string.network_conn));
                alertDialog.show();
            }

        } catch (Exception e) {
            // Failures are logged and recorded, never rethrown, so a pull-to-refresh cannot crash
            // the screen from here.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; onCreate overwrites this field with getActivity()
        // anyway.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        session = new AppSession(getActivity());
        callback = BeneListFragment.this;
        listener = BeneListFragment.this;
        // Static registration, so the most recently created instance is the one that
        // AddBeneficiaryFragment notifies after a successful add.
        AppConfig.callbackListener = BeneListFragment.this;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_clbenelist, container, false);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);

        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
        // The first adapter shows whatever the shared list already holds, before any load has run
        // on this screen.
        BeneficiaryAdapter beneficiaryAdapter = new BeneficiaryAdapter(getActivity(), AppDataLists.clareItemList, listener);
        listView.setAdapter(beneficiaryAdapter);
        try {
            // A pull only starts a load; the spinner is cleared when the reply reaches
            // onResponse2.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    BeneListFragment.this.loadBeneficiaries();
                }
            });
        } catch (Exception e) {
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return rootView;
    }

    /**
     * All three arguments are ignored; any status notification simply triggers a fresh load.
     */
    @Override
    public void onStatus(String status, String msg, String reg) {
        try {
            loadBeneficiaries();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse2(String msg, String title) {
        try {
            // swipeRefresh stays null until onCreateView has run, so the spinner is only stopped
            // once the view exists.
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }

            // "BENE" and "ELSE" both rebuild the adapter over the shared list, "ERROR" shows the
            // title as the message, and any other value only stops the spinner.
            if (msg.equals("BENE")) {
                // Looked up again through rootView; if the view was never created this throws, and
                // the catch below records it.
                listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                BeneficiaryAdapter beneficiaryAdapter = new BeneficiaryAdapter(getActivity(), AppDataLists.clareItemList, listener);
                listView.setAdapter(beneficiaryAdapter);
            } else if (msg.equals("ERROR")) {
                SweetAlertDialog alertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(title)
                        .show();


            } else if (msg.equals("ELSE")) {
                listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                BeneficiaryAdapter beneficiaryAdapter = new BeneficiaryAdapter(getActivity(), AppDataLists.clareItemList, listener);
                listView.setAdapter(beneficiaryAdapter);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }



    @Override
    public void onDestroy() {
        if (AppConfig.callbackListener == BeneListFragment.this) {
            AppConfig.callbackListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
