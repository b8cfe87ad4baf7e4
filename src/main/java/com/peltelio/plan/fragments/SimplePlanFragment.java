/*
 * The "Browse Plans" page that PlanActivity puts in container_mplan for a mobile operator. Its
 * arguments carry the operator code and name. A spinner lists the circles kept in the session
 * (MPLAN_CIRCLE, a JSON array of {circle, code}); each circle chosen, including the spinner's own
 * first selection, sends the session's URL_SIMPLE template, with the token, the circle code and
 * the operator's "simple" plan name filled in, through PlanListLoader. On SUCCESS the plans that
 * the loader left in PlanStore.planFeatures get one tab per category, in the order the loader
 * read them, and the list shows the selected tab's plans through PlanAdapter, whose row tap hands
 * the amount to AppConfig.planListener and closes the screen. Any other reply shows its message.
 */
package com.peltelio.plan.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.plan.adapters.PlanAdapter;
import com.peltelio.plan.adapters.PlanSpinnerAdapter;
import com.peltelio.plan.model.PlanFeature;
import com.peltelio.plan.model.PlanHeader;
import com.peltelio.plan.model.PlanOption;
import com.peltelio.plan.planutils.PlanStore;
import com.peltelio.plan.requestplan.PlanListLoader;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SimplePlanFragment extends Fragment implements ResponseListener {

    public static final String TAG = SimplePlanFragment.class.getSimpleName();

    public View rootView;
    public AppSession appSession;
    public ProgressDialog progressDialog;
    public Spinner circleSpinner;
    public TabLayout planTabs;
    public RecyclerView planList;
    /**
     * Operator code from the arguments (PlanActivity keeps it in a field called number as
     * well).
     */
    public String number = "";
    public ArrayList<PlanOption> circleItems;

    public static SimplePlanFragment newInstance() {
        return new SimplePlanFragment();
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
        rootView = inflater.inflate(R.layout.fragment_simpleplan, container, false);
        circleSpinner = rootView.findViewById(R.id.circle_spinner);
        planTabs = rootView.findViewById(R.id.plan_tabs);
        planList = rootView.findViewById(R.id.plan_list);
        planList.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(AppConfig.waitMessage);

        try {
            loadCircles();

            circleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    loadPlans(PlanStore.planHeaders.get(position).id);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            planTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    showCategory(tab.getText().toString());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Fills PlanStore.planHeaders (id = circle code, title = circle name) and the spinner from the
     * session's circle list.
     */
    public void loadCircles() {
        try {
            PlanStore.planHeaders = new ArrayList<>();
            circleItems = new ArrayList<>();
            JSONArray circleArray = new JSONArray(appSession.getMplanCircle());
            for (int i = 0; i < circleArray.length(); i++) {
                JSONObject circleObj = circleArray.getJSONObject(i);
                PlanHeader header = new PlanHeader();
                header.setId(circleObj.getString("code"));
                header.setTitle(circleObj.getString("circle"));
                PlanStore.planHeaders.add(header);
                circleItems.add(new PlanOption(header.getTitle(), R.drawable.ic_finger_right_direction));
            }
            circleSpinner.setAdapter(new PlanSpinnerAdapter(getActivity(), R.id.custome_txt, circleItems, 0, 0, 0));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The operator's name for the plan service: the "simple" value of the entry in the session's
     * operator table whose code is the operator code; the last match wins.
     */
    public String planOperator(String opCode) {
        String simple = "";
        try {
            JSONArray operatorArray = new JSONArray(appSession.getOperatorsJson());
            for (int i = 0; i < operatorArray.length(); i++) {
                JSONObject operatorObj = operatorArray.getJSONObject(i);
                if (operatorObj.getString("code").equals(opCode)) {
                    simple = operatorObj.getString("simple");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return simple;
    }

    public void loadPlans(String circleCode) {
        try {
            String url = AppConfig.siteBaseUrl + appSession.getUrlSimple().replaceAll(AppConfig.planTokenKey, appSession.getApiToken()).replaceAll(AppConfig.planCircleLookupKey, circleCode).replaceAll(AppConfig.planOperatorLookupKey, planOperator(number)).replaceAll(" ", "%20");
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            PlanListLoader.getInstance(getActivity()).sendRequest(this, url, new HashMap<String, String>());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the plans of one category in the list.
     */
    public void showCategory(String category) {
        List<PlanFeature> plans = new ArrayList<>();
        for (int i = 0; i < PlanStore.planFeatures.size(); i++) {
            if (PlanStore.planFeatures.get(i).getType().equals(category)) {
                plans.add(PlanStore.planFeatures.get(i));
            }
        }
        planList.setAdapter(new PlanAdapter(getActivity(), plans, number));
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
                List<String> categories = new ArrayList<>();
                for (int i = 0; i < PlanStore.planFeatures.size(); i++) {
                    if (!categories.contains(PlanStore.planFeatures.get(i).getType())) {
                        categories.add(PlanStore.planFeatures.get(i).getType());
                        planTabs.addTab(planTabs.newTab().setText(PlanStore.planFeatures.get(i).getType()));
                    }
                }
                if (categories.isEmpty()) {
                    showCategory("");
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
