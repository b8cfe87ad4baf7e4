/*
 * The "R-Offer" page that PlanActivity puts in container_mplan for a mobile number. Its arguments
 * carry the operator code and name and the typed number. On creation it sends the session's
 * URL_ROFFER template, with the token, the number and the operator's "roffer" plan name filled in,
 * through OperatorPlanLoader. On SUCCESS the caption shows the operator and number that the loader
 * put in each offer's type, and the list shows PlanStore.planFeatures through PlanAdapter, whose
 * row tap hands the amount to AppConfig.planListener and closes the screen. Any other reply shows
 * its message.
 */
package com.peltelio.plan.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.plan.adapters.PlanAdapter;
import com.peltelio.plan.planutils.PlanStore;
import com.peltelio.plan.requestplan.OperatorPlanLoader;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class RofferPlanFragment extends Fragment implements ResponseListener {

    public static final String TAG = RofferPlanFragment.class.getSimpleName();

    public View rootView;
    public AppSession appSession;
    public ProgressDialog progressDialog;
    public TextView rofferTitle;
    public RecyclerView planList;
    /**
     * Operator code and the typed mobile number, from the arguments.
     */
    public String number = "";
    public String inputNumber = "";

    public static RofferPlanFragment newInstance() {
        return new RofferPlanFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSession = new AppSession(getActivity());
        if (getArguments() != null) {
            number = getArguments().getString(AppConfig.operatorCodeKey);
            inputNumber = getArguments().getString(AppConfig.inputNumberKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rofferplan, container, false);
        rofferTitle = rootView.findViewById(R.id.roffer_title);
        planList = rootView.findViewById(R.id.plan_list);
        planList.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(AppConfig.waitMessage);

        loadOffers();
        return rootView;
    }

    /**
     * The operator's name for the R-offer service: the "roffer" value of the entry in the
     * session's operator table whose code is the operator code; the last match wins.
     */
    public String rofferOperator(String opCode) {
        String roffer = "";
        try {
            JSONArray operatorArray = new JSONArray(appSession.getOperatorsJson());
            for (int i = 0; i < operatorArray.length(); i++) {
                JSONObject operatorObj = operatorArray.getJSONObject(i);
                if (operatorObj.getString("code").equals(opCode)) {
                    roffer = operatorObj.getString("roffer");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return roffer;
    }

    public void loadOffers() {
        try {
            String url = AppConfig.siteBaseUrl + appSession.getRoffer().replaceAll(AppConfig.planTokenKey, appSession.getApiToken()).replaceAll(AppConfig.planNumberKey, inputNumber).replaceAll(AppConfig.planOperatorLookupKey, rofferOperator(number)).replaceAll(" ", "%20");
            progressDialog.show();
            OperatorPlanLoader.getInstance(getActivity()).sendRequest(this, url, new HashMap<String, String>());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse2(String code, String message) {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (code.equals("SUCCESS")) {
                if (PlanStore.planFeatures.size() > 0) {
                    rofferTitle.setText(PlanStore.planFeatures.get(0).getType());
                }
                planList.setAdapter(new PlanAdapter(getActivity(), PlanStore.planFeatures, inputNumber));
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
