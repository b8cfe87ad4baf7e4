/*
 * The "DTH Plans" page that PlanActivity puts in container_mplan for a DTH operator. Its arguments
 * carry the operator code and name. On creation it sends the session's URL_DTHINFO template, with
 * the token and the operator's "plan" name from the DTH operator table filled in, through
 * PlanListRequest. On SUCCESS the plans that the request left in PlanStore.planItems get one tab
 * per type (Plan, Add-On Pack), and the list shows the selected tab's plans through
 * DthPlanAdapter, whose price tap hands that amount to AppConfig.planErrorListener and closes the
 * screen. Any other reply shows its message.
 */
package com.peltelio.plan.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.plan.adapters.DthPlanAdapter;
import com.peltelio.plan.model.PlanItem;
import com.peltelio.plan.planutils.PlanStore;
import com.peltelio.plan.requestplan.PlanListRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DthPlanFragment extends Fragment implements ResponseListener {

    public static final String TAG = DthPlanFragment.class.getSimpleName();

    public View rootView;
    public AppSession appSession;
    public ProgressDialog progressDialog;
    public TabLayout planTabs;
    public RecyclerView planList;
    /**
     * Operator code from the arguments.
     */
    public String number = "";

    public static DthPlanFragment newInstance() {
        return new DthPlanFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSession = new AppSession(getActivity());
        if (getArguments() != null) {
            number = getArguments().getString(AppConfig.operatorCodeKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dthplan, container, false);
        planTabs = rootView.findViewById(R.id.plan_tabs);
        planList = rootView.findViewById(R.id.plan_list);
        planList.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(AppConfig.waitMessage);

        planTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showType(tab.getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        loadPlans();
        return rootView;
    }

    /**
     * The operator's name for the plan service: the "plan" value of the entry in the session's DTH
     * operator table whose code is the operator code; the last match wins.
     */
    public String planOperator(String opCode) {
        String plan = "";
        try {
            JSONArray operatorArray = new JSONArray(appSession.getDthOperatorsJson());
            for (int i = 0; i < operatorArray.length(); i++) {
                JSONObject operatorObj = operatorArray.getJSONObject(i);
                if (operatorObj.getString("code").equals(opCode)) {
                    plan = operatorObj.getString("plan");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return plan;
    }

    public void loadPlans() {
        try {
            String url = AppConfig.siteBaseUrl + appSession.getUrlDthInfo().replaceAll(AppConfig.planTokenKey, appSession.getApiToken()).replaceAll(AppConfig.planOperatorLookupKey, planOperator(number)).replaceAll(" ", "%20");
            progressDialog.show();
            PlanListRequest.getInstance(getActivity()).sendRequest(this, url, new HashMap<String, String>());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the plans of one type in the list.
     */
    public void showType(String type) {
        List<PlanItem> plans = new ArrayList<>();
        for (int i = 0; i < PlanStore.planItems.size(); i++) {
            if (PlanStore.planItems.get(i).getType().equals(type)) {
                plans.add(PlanStore.planItems.get(i));
            }
        }
        planList.setAdapter(new DthPlanAdapter(getActivity(), plans, number));
    }

    @Override
    public void onResponse2(String code, String message) {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (code.equals("SUCCESS")) {
                // Clearing the tabs and adding the first one selects it, which shows its plans.
                planTabs.removeAllTabs();
                List<String> types = new ArrayList<>();
                for (int i = 0; i < PlanStore.planItems.size(); i++) {
                    if (!types.contains(PlanStore.planItems.get(i).getType())) {
                        types.add(PlanStore.planItems.get(i).getType());
                        planTabs.addTab(planTabs.newTab().setText(PlanStore.planItems.get(i).getType()));
                    }
                }
                if (types.isEmpty()) {
                    showType("");
                }
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
