package com.peltelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.adapter.ProviderAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.ClickOperatorBean;
import com.peltelio.requestmanager.RequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class OperatorsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = OperatorsActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;
    public AppSession appSession;
    public Context context;
    public Toolbar toolbar;
    public String title;
    public String rechargeType;
    public String defaultType;
    public String providerCode;
    public String providerIcon;
    public String providerName;
    public GridView gridView;
    public List<ClickOperatorBean> operators;
    public ProviderAdapter adapter;
    public ResponseListener listener;
    public String enabledFlag;
    static {
        // A static initializer runs once when the class loads, before any onCreate inflates a
        // layout. That lets AppCompat resolve vector drawables referenced from resources on older
        // API levels.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * These defaults apply when the screen is opened without extras. enabledFlag is the exact
     * string an operator entry must carry to be listed.
     */
    public OperatorsActivity() {
        this.title = "Operator";
        this.rechargeType = "Recharge";
        this.defaultType = "Prepaid";
        this.providerCode = "";
        this.providerIcon = "";
        this.providerName = "";
        this.enabledFlag = "true";
    }
    public final void showProgress() {
        // The guard keeps a second request from calling show on a dialog that is already up.
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check) {
            try {
                // The length check uses the untrimmed text, so spaces count. For example, "  9"
                // has length 3, passes, and submits "9". The keyboard is hidden whether or not a
                // request is sent.
                if (this.numberEditText.getText().toString().length() > 2) {
                    submitNumber(this.numberEditText.getText().toString().trim());
                }
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.numberEditText.getWindowToken(), 0);
                getWindow().setSoftInputMode(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(3);
        setContentView(R.layout.activity_operators);
        this.context = this;
        // RequestManager reports back to this listener, so onResponse runs for requests sent from
        // submitNumber.
        this.listener = this;
        this.appSession = new AppSession(getApplicationContext());
        this.progressDialog = new ProgressDialog(this.context);
        // Not cancelable. Only dismissProgress, called from onResponse, closes it.
        this.progressDialog.setCancelable(false);
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar briefly shows the default rechargeType. The title is set again after the
        // extras are read.
        this.toolbar.setTitle(this.rechargeType);
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperatorsActivity.this.onBackPressed();
            }
        });
        this.numberEditText = (EditText) findViewById(R.id.number);
        // The watcher is bound to the number field; its id check in onTextChanged relies on this.
        this.numberEditText.addTextChangedListener(new NumberTextWatcher(this.numberEditText));
        findViewById(R.id.check).setOnClickListener(this);
        this.gridView = (GridView) findViewById(R.id.gridview);
        try {
            // Extras, when present, replace the title and rechargeType. Without extras, the
            // constructor defaults "Operator" and "Recharge" remain.
            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                this.title = (String) bundle.get(AppConfig.titleKey);
                this.rechargeType = (String) bundle.get(AppConfig.planTypeKey);
            }
            this.toolbar.setTitle(this.title);
            // Loading must come before populateGrid, because the adapter is built from
            // this.operators. Reversing the order would bind a null list on the first call.
            loadOperatorsByType(this.rechargeType);
            populateGrid();
            // Only the DTH type shows the R.id.no view; every other type hides it.
            if (this.rechargeType.equals(AppConfig.dthLabel)) {
                findViewById(R.id.no).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.no).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Posts the number to AppConfig.getOperatorUrl. The reply comes back through onResponse, because
     * this.listener is this activity. When offline, only the network dialog is shown and nothing
     * is sent.
     */
    public final void submitNumber(String number) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(this.context)) {
                this.progressDialog.setMessage(AppConfig.waitMessage);
                // The dialog cannot be cancelled (see onCreate), so it stays up until onResponse
                // dismisses it.
                showProgress();
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put(AppConfig.apiTokenKey, this.appSession.getApiToken());
                hashMap.put(AppConfig.mobileParam, number);
                // Only DTH adds AppConfig.typeKey. Every other type omits the key entirely.
                if (this.rechargeType.equals(AppConfig.dthLabel)) {
                    hashMap.put(AppConfig.typeKey, "dth");
                }
                hashMap.put(AppConfig.formatParam, AppConfig.jsonKey);
                RequestManager.getInstance(this.context).sendRequest(this.listener, AppConfig.getOperatorUrl, hashMap);
                // Returning here keeps the offline dialog below from appearing after a request has
                // been sent.
                return;
            }
            new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    public final List<ClickOperatorBean> loadOperatorsByType(String rType) {
        // Each call assigns a new list. populateGrid's adapter keeps whatever list was current
        // when it was built, while the getProvider*At lookups read this.operators. Call
        // populateGrid after any reload so grid positions and lookups refer to the same list.
        this.operators = new ArrayList<>();
        try {
            // A null or empty AppDataLists.operatorList yields an empty list without throwing.
            if (!(AppDataLists.operatorList == null || AppDataLists.operatorList.size() <= 0)) {
                for (int i = 0; i < AppDataLists.operatorList.size(); i++) {
                    // Both comparisons are exact string matches. An entry whose enabled value is
                    // not exactly "true" never appears.
                    if (AppDataLists.operatorList.get(i).getProvidertype().equals(rType) && AppDataLists.operatorList.get(i).getIsenabled().equals(this.enabledFlag)) {
                        // The six fields are copied into a fresh bean, so the returned list holds
                        // new objects rather than the entries of the shared list.
                        ClickOperatorBean optBean = new ClickOperatorBean();
                        optBean.setProvidercode(AppDataLists.operatorList.get(i).getProvidercode());
                        optBean.setProvidername(AppDataLists.operatorList.get(i).getProvidername());
                        optBean.setProvidericon(AppDataLists.operatorList.get(i).getProvidericon());
                        optBean.setProvidersmscode(AppDataLists.operatorList.get(i).getProvidersmscode());
                        optBean.setIsenabled(AppDataLists.operatorList.get(i).getIsenabled());
                        optBean.setProvidertype(AppDataLists.operatorList.get(i).getProvidertype());
                        this.operators.add(optBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // The returned list is this.operators itself. A later call assigns a new list instead of
        // clearing this one, so a list already handed out is left as it was.
        return this.operators;
    }

    public final List<ClickOperatorBean> openOperatorByCode(String rType, String code) {
        // This also replaces this.operators, even when nothing matches. The result then holds only
        // the entries that match the code.
        this.operators = new ArrayList<>();
        try {
            if (!(AppDataLists.operatorList == null || AppDataLists.operatorList.size() <= 0)) {
                for (int i = 0; i < AppDataLists.operatorList.size(); i++) {
                    // An entry is kept only when all three hold: the code matches, the type
                    // matches rType, and getIsenabled() equals enabledFlag. All three are exact,
                    // case-sensitive string comparisons.
                    if (AppDataLists.operatorList.get(i).getProvidercode().equals(code) && AppDataLists.operatorList.get(i).getProvidertype().equals(rType) && AppDataLists.operatorList.get(i).getIsenabled().equals(this.enabledFlag)) {
                        ClickOperatorBean optBean = new ClickOperatorBean();
                        optBean.setProvidercode(AppDataLists.operatorList.get(i).getProvidercode());
                        optBean.setProvidername(AppDataLists.operatorList.get(i).getProvidername());
                        optBean.setProvidericon(AppDataLists.operatorList.get(i).getProvidericon());
                        optBean.setProvidersmscode(AppDataLists.operatorList.get(i).getProvidersmscode());
                        optBean.setIsenabled(AppDataLists.operatorList.get(i).getIsenabled());
                        optBean.setProvidertype(AppDataLists.operatorList.get(i).getProvidertype());
                        // Every matching entry overwrites the provider fields and starts its own
                        // screen. Duplicate codes of the same type therefore open one screen per
                        // duplicate, and the last match decides the field values.
                        this.operators.add(optBean);
                        this.providerCode = AppDataLists.operatorList.get(i).getProvidercode();
                        this.providerIcon = AppDataLists.operatorList.get(i).getProvidericon();
                        this.providerName = AppDataLists.operatorList.get(i).getProvidername();
                        // This routing mirrors the grid click handler in populateGrid, except that
                        // only the grid handles TYPE_OTHER_BILL. A type that matches no branch
                        // still adds the entry to the list but launches nothing.
                        if (this.rechargeType.equals(AppConfig.rOfferLabel)) {
                            // The cast to Activity holds because context is assigned this activity
                            // in onCreate.
                            Intent rechargePrepaid = new Intent(this.context, ROfferActivity.class);
                            rechargePrepaid.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePrepaid.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePrepaid.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePrepaid.putExtra(AppConfig.operatorNameKey, this.providerName);
                            ((Activity) this.context).startActivity(rechargePrepaid);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.prepaidLabel)) {
                            Intent rechargePrepaid2 = new Intent(this.context, PrepaidActivity.class);
                            rechargePrepaid2.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePrepaid2.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePrepaid2.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePrepaid2.putExtra(AppConfig.operatorNameKey, this.providerName);
                            // Prefill number and amount are passed as empty strings, as in the
                            // grid click handler.
                            rechargePrepaid2.putExtra(AppConfig.numberKey, "");
                            rechargePrepaid2.putExtra(AppConfig.amountKey, "");
                            ((Activity) this.context).startActivity(rechargePrepaid2);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.dthLabel)) {
                            Intent rechargeDTH = new Intent(this.context, DthActivity.class);
                            rechargeDTH.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargeDTH.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargeDTH.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargeDTH.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargeDTH.putExtra(AppConfig.numberKey, "");
                            rechargeDTH.putExtra(AppConfig.amountKey, "");
                            ((Activity) this.context).startActivity(rechargeDTH);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.dataCardLabel)) {
                            Intent rechargePostPaid = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid.putExtra(AppConfig.operatorNameKey, this.providerName);
                            // Each DyanmicActivity branch differs only in the title string
                            // resource it passes.
                            rechargePostPaid.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_DATACARD_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.broadbandLabel)) {
                            Intent rechargePostPaid2 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid2.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid2.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid2.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid2.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid2.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid2);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.postpaidLabel)) {
                            Intent rechargePostPaid3 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid3.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid3.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid3.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid3.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid3.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid3);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.landlineLabel)) {
                            Intent rechargePostPaid4 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid4.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid4.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid4.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid4.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid4.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid4);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.electricityLabel)) {
                            Intent rechargePostPaid5 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid5.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid5.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid5.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid5.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid5.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid5);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.gasLabel)) {
                            Intent rechargePostPaid6 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid6.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid6.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid6.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid6.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid6.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_GAS_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid6);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.waterBillLabel)) {
                            Intent rechargePostPaid7 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid7.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid7.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid7.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid7.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid7.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_WATER_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid7);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.insurancePaymentApiLabel)) {
                            Intent rechargePostPaid8 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid8.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid8.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid8.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid8.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid8.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid8);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.dthConnectionLabel)) {
                            Intent rechargeDTH2 = new Intent(this.context, DTHCActivity.class);
                            rechargeDTH2.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargeDTH2.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargeDTH2.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargeDTH2.putExtra(AppConfig.operatorNameKey, this.providerName);
                            ((Activity) this.context).startActivity(rechargeDTH2);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.utilitiesLabel)) {
                            Intent rechargePostPaid9 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid9.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid9.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid9.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid9.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid9.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_UTILITIES_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid9);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.walletsLabel)) {
                            Intent rechargePostPaid10 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid10.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid10.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid10.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid10.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid10.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_WALLET_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid10);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.loanRepaymentLabel)) {
                            Intent rechargePostPaid11 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid11.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid11.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid11.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid11.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid11.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_LOAN_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid11);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.fastTagLabel)) {
                            Intent rechargePostPaid12 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid12.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid12.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid12.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid12.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid12.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_FASTAG_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid12);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.cableTvLabel)) {
                            Intent rechargePostPaid13 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid13.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid13.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid13.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid13.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid13.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_CABLETV_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid13);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.clubsLabel)) {
                            Intent rechargePostPaid14 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid14.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid14.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid14.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid14.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid14.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid14);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.creditCardBillLabel)) {
                            Intent rechargePostPaid15 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid15.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid15.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid15.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid15.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid15.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid15);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.educationFeesLabel)) {
                            Intent rechargePostPaid16 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid16.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid16.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid16.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid16.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid16.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid16);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.healthInsuranceLabel)) {
                            Intent rechargePostPaid17 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid17.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid17.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid17.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid17.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid17.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid17);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.hospitalLabel)) {
                            Intent rechargePostPaid18 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid18.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid18.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid18.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid18.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid18.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid18);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.housingSocietyLabel)) {
                            Intent rechargePostPaid19 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid19.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid19.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid19.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid19.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid19.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid19);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.lifeInsuranceLabel)) {
                            Intent rechargePostPaid20 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid20.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid20.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid20.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid20.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid20.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid20);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.lpgGasLabel)) {
                            Intent rechargePostPaid21 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid21.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid21.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid21.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid21.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid21.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid21);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.municipalServicesLabel)) {
                            Intent rechargePostPaid22 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid22.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid22.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid22.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid22.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid22.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid22);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.municipalTaxesLabel)) {
                            Intent rechargePostPaid23 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid23.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid23.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid23.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid23.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid23.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid23);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.mutualFundLabel)) {
                            Intent rechargePostPaid24 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid24.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid24.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid24.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid24.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid24.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid24);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.subscriptionFeesLabel)) {
                            Intent rechargePostPaid25 = new Intent(this.context, DyanmicActivity.class);
                            rechargePostPaid25.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            rechargePostPaid25.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            rechargePostPaid25.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            rechargePostPaid25.putExtra(AppConfig.operatorNameKey, this.providerName);
                            rechargePostPaid25.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                            ((Activity) this.context).startActivity(rechargePostPaid25);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return this.operators;
    }
    /**
     * position must index into this.operators. A null or empty list returns "", and an
     * out-of-range index is caught and also returns "".
     */
    public final String getProviderCodeAt(int position) {
        try {
            if (this.operators != null && this.operators.size() > 0) {
                return this.operators.get(position).getProvidercode();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }
    /**
     * Same rules as getProviderCodeAt: "" for a null or empty list or an out-of-range position.
     */
    public final String getProviderIconAt(int position) {
        try {
            if (this.operators != null && this.operators.size() > 0) {
                return this.operators.get(position).getProvidericon();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }
    /**
     * Same rules as getProviderCodeAt: "" for a null or empty list or an out-of-range position.
     */
    public final String getProviderNameAt(int position) {
        try {
            if (this.operators != null && this.operators.size() > 0) {
                return this.operators.get(position).getProvidername();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }
    public final void dismissProgress() {
        // The guard makes the call a no-op when no request is pending.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }
    @Override
    public void onResponse2(String resType, String response) {
        try {
            // Dismissing first means the non-cancelable progress dialog closes even when parsing
            // below throws.
            dismissProgress();
            // Only a reply tagged "OPCODE" is parsed. Any other tag shows the server error dialog
            // instead.
            if (resType.equals("OPCODE")) {
                try {
                    // The literal strings "null", "" and "[]" all mean no operator came back, so
                    // neither the grid nor the provider fields change. A null response throws here
                    // and is caught by the outer handler.
                    if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                        org.json.JSONObject jobj = new org.json.JSONObject(response);
                        jobj.getString("code");
                        jobj.getString("provider");
                        jobj.getString("state");
                        try {
                            String opCode = jobj.getString("opid");
                            // openOperatorByCode replaces this.operators with only the entries
                            // that match the returned code, and it already launches the next
                            // screen for each match. populateGrid then rebinds the grid to that
                            // narrowed list. An empty opid skips both steps.
                            // When nothing matches, the list the grid was built from is kept.
                            List<ClickOperatorBean> shownOperators = this.operators;
                            if (opCode.length() > 0 && openOperatorByCode(this.rechargeType, opCode).size() > 0) {
                                populateGrid();
                            } else {
                                this.operators = shownOperators;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else {
                new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e3) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e3);
            e3.printStackTrace();
        }
    }
    public final void populateGrid() {
        try {
            // A new adapter is built on every call, bound to the list this.operators points to at
            // that moment. defaultType stays "Prepaid" because this class never reassigns it.
            this.adapter = new ProviderAdapter(this.context, this.operators, this.defaultType);
            this.adapter.notifyDataSetChanged();
            this.gridView.setAdapter(this.adapter);
            // The listener reads rechargeType and the provider fields at tap time, and each tap
            // launches the matching screen. A type with no branch below makes the tap do nothing.
            this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                    // index is the grid position, looked up against the current this.operators. If
                    // that list has changed since the adapter was built, the lookup can return
                    // another entry or "".
                    OperatorsActivity.this.providerCode = OperatorsActivity.this.getProviderCodeAt(index);
                    OperatorsActivity.this.providerIcon = OperatorsActivity.this.getProviderIconAt(index);
                    OperatorsActivity.this.providerName = OperatorsActivity.this.getProviderNameAt(index);
                    // Routing: ROFFER opens ROfferActivity, PREPAID opens PrepaidActivity, DTH
                    // opens DthActivity, and DTH_CONNECTION opens DTHCActivity. Every other listed
                    // type opens DyanmicActivity with its own title string resource.
                    if (OperatorsActivity.this.rechargeType.equals(AppConfig.rOfferLabel)) {
                        Intent rechargePrepaid = new Intent(OperatorsActivity.this.context, ROfferActivity.class);
                        rechargePrepaid.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePrepaid.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePrepaid.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePrepaid.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePrepaid);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.prepaidLabel)) {
                        Intent rechargePrepaid2 = new Intent(OperatorsActivity.this.context, PrepaidActivity.class);
                        rechargePrepaid2.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePrepaid2.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePrepaid2.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePrepaid2.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        // Prefill number and amount are passed as empty strings, as they are for
                        // DTH below.
                        rechargePrepaid2.putExtra(AppConfig.numberKey, "");
                        rechargePrepaid2.putExtra(AppConfig.amountKey, "");
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePrepaid2);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.dthLabel)) {
                        Intent rechargeDTH = new Intent(OperatorsActivity.this.context, DthActivity.class);
                        rechargeDTH.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargeDTH.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargeDTH.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargeDTH.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargeDTH.putExtra(AppConfig.numberKey, "");
                        rechargeDTH.putExtra(AppConfig.amountKey, "");
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargeDTH);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.dataCardLabel)) {
                        Intent rechargePostPaid = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_DATACARD_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.broadbandLabel)) {
                        Intent rechargePostPaid2 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid2.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid2.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid2.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid2.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid2.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_BROADBAND_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid2);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.postpaidLabel)) {
                        Intent rechargePostPaid3 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid3.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid3.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid3.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid3.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid3.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_POSTPAID_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid3);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.landlineLabel)) {
                        Intent rechargePostPaid4 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid4.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid4.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid4.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid4.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid4.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_LANDLINE_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid4);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.electricityLabel)) {
                        Intent rechargePostPaid5 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid5.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid5.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid5.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid5.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid5.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid5);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.gasLabel)) {
                        Intent rechargePostPaid6 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid6.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid6.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid6.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid6.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid6.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_GAS_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid6);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.waterBillLabel)) {
                        Intent rechargePostPaid7 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid7.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid7.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid7.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid7.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid7.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_WATER_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid7);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.insurancePaymentApiLabel)) {
                        Intent rechargePostPaid8 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid8.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid8.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid8.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid8.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid8.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_INSURANCE_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid8);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.dthConnectionLabel)) {
                        // DTH_CONNECTION, like ROFFER, gets only the type and the three provider
                        // extras, with no prefill values or title.
                        Intent rechargeDTH2 = new Intent(OperatorsActivity.this.context, DTHCActivity.class);
                        rechargeDTH2.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargeDTH2.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargeDTH2.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargeDTH2.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargeDTH2);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.utilitiesLabel)) {
                        Intent rechargePostPaid9 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid9.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid9.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid9.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid9.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid9.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_UTILITIES_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid9);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.walletsLabel)) {
                        Intent rechargePostPaid10 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid10.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid10.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid10.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid10.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid10.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_WALLET_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid10);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.TYPE_OTHER_BILL)) {
                        Intent rechargePostPaid11 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid11.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid11.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid11.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid11.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        // OTHER_BILL passes the title received in the launch extras instead of a
                        // string resource.
                        rechargePostPaid11.putExtra(AppConfig.titleKey, OperatorsActivity.this.title);
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid11);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.loanRepaymentLabel)) {
                        Intent rechargePostPaid12 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid12.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid12.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid12.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid12.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid12.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_LOAN_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid12);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.fastTagLabel)) {
                        Intent rechargePostPaid13 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid13.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid13.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid13.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid13.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid13.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_FASTAG_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid13);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.cableTvLabel)) {
                        Intent rechargePostPaid14 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid14.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid14.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid14.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid14.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid14.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_CABLETV_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid14);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.clubsLabel)) {
                        Intent rechargePostPaid15 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid15.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid15.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid15.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid15.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid15.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid15);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.creditCardBillLabel)) {
                        Intent rechargePostPaid16 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid16.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid16.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid16.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid16.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid16.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid16);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.educationFeesLabel)) {
                        Intent rechargePostPaid17 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid17.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid17.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid17.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid17.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid17.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid17);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.healthInsuranceLabel)) {
                        Intent rechargePostPaid18 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid18.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid18.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid18.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid18.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid18.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid18);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.hospitalLabel)) {
                        Intent rechargePostPaid19 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid19.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid19.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid19.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid19.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid19.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid19);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.housingSocietyLabel)) {
                        Intent rechargePostPaid20 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid20.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid20.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid20.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid20.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid20.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid20);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.lifeInsuranceLabel)) {
                        Intent rechargePostPaid21 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid21.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid21.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid21.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid21.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid21.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid21);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.lpgGasLabel)) {
                        Intent rechargePostPaid22 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid22.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid22.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid22.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid22.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid22.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_LPGGAS_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid22);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.municipalServicesLabel)) {
                        Intent rechargePostPaid23 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid23.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid23.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid23.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid23.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid23.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid23);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.municipalTaxesLabel)) {
                        Intent rechargePostPaid24 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid24.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid24.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid24.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid24.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid24.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid24);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.mutualFundLabel)) {
                        Intent rechargePostPaid25 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid25.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid25.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid25.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid25.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid25.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid25);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.subscriptionFeesLabel)) {
                        Intent rechargePostPaid26 = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        rechargePostPaid26.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        rechargePostPaid26.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        rechargePostPaid26.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        rechargePostPaid26.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        rechargePostPaid26.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(rechargePostPaid26);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Assigned in onCreate. onClick and NumberTextWatcher both read it, so it must be set before
     * either can fire.
     */
    public EditText numberEditText;
    @Override
    public void onBackPressed() {
        // Closes this screen with finish() instead of calling the superclass. The toolbar
        // navigation icon also routes here.
        finish();
    }
    /**
     * An inner class, so it can reload operators and rebuild the activity's grid. The stored view
     * is used only for the id check.
     */
    public class NumberTextWatcher implements TextWatcher {
        public View view;
        public NumberTextWatcher(View view) {
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reacts only when attached to the number field.
            if (this.view.getId() == R.id.number) {
                try {
                    // Clearing the field to empty reloads the full operator list for the current
                    // type, which undoes the narrowing left by a detected operator. If the type
                    // has no enabled operators, the grid is not rebuilt. Non-empty text does
                    // nothing here.
                    if (OperatorsActivity.this.numberEditText.getText().toString().toLowerCase(Locale.getDefault()).length() == 0 && OperatorsActivity.this.loadOperatorsByType(OperatorsActivity.this.rechargeType).size() > 0) {
                        OperatorsActivity.this.populateGrid();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(OperatorsActivity.TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
