/*
 * Shows a grid of enabled service providers for one recharge or bill-payment type and sends the
 * user on to that type's payment screen. onCreate reads the title and type from the launching
 * intent, filters the shared AppDataLists.operatorList into this.operators with
 * loadOperatorsByType, and binds that list with populateGrid. Typing a number and pressing the
 * check button posts it through RequestManager, and the reply reaches onResponse2, which can
 * narrow this.operators to the returned operator code through openOperatorByCode and open the next
 * screen directly. Grid taps read code, icon and name back from this.operators by position, so the
 * bound adapter and that field must describe the same list. Emptying the number field reloads the
 * full filtered list into the grid.
 */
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

/**
 * Acts as the click listener for its own check button and as the ResponseListener for its own
 * network calls, so both the button press and the server reply are handled on this one instance
 * and share its fields.
 */
public class OperatorsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    /**
     * Used as the message passed to FirebaseCrashlytics.log in every catch block, so logged
     * exceptions can be traced to this screen.
     */
    public static final String TAG = OperatorsActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    /**
     * Created and made non-cancelable in onCreate. showProgress and dismissProgress call it
     * without a null check, so neither may run before onCreate has assigned it.
     */
    public ProgressDialog progressDialog;
    public AppSession appSession;
    /**
     * Assigned to this activity in onCreate. Every launch branch casts it to Activity to call
     * startActivity and overridePendingTransition, and those casts only hold because it is the
     * activity itself.
     */
    public Context context;
    public Toolbar toolbar;
    /**
     * Shown as the toolbar title. When the launch type is AppConfig.TYPE_OTHER_BILL, a grid tap
     * also forwards it as the next screen's title.
     */
    public String title;
    /**
     * Drives three decisions: which operatorList entries pass the filter, whether the DTH-only
     * view and request parameter are used, and which activity a chosen operator opens. The intent
     * extra under AppConfig.planTypeKey replaces the default.
     */
    public String rechargeType;
    /**
     * Stays "Prepaid" throughout. It is only handed to each new ProviderAdapter and is never sent
     * with a request or added to an intent.
     */
    public String defaultType;
    /**
     * providerCode, providerIcon and providerName hold the operator most recently chosen, by a
     * grid tap or by openOperatorByCode. They are written just before an intent is built and
     * copied into that intent's extras.
     */
    public String providerCode;
    public String providerIcon;
    public String providerName;
    public GridView gridView;
    /**
     * The list both the grid and the position lookups read. loadOperatorsByType and
     * openOperatorByCode each assign a new ArrayList here before filling it, so after either call
     * the field no longer points at the list the current adapter was built from until populateGrid
     * runs again.
     */
    public List<ClickOperatorBean> operators;
    public ProviderAdapter adapter;
    /**
     * Set to this same activity in onCreate and handed to RequestManager, which is how the reply
     * ends up in onResponse2.
     */
    public ResponseListener listener;
    /**
     * Compared as a string with each entry's getIsenabled value. Only an exact "true" passes, so
     * entries whose flag is "TRUE", "1" or null are left out of every list built here.
     */
    public String enabledFlag;
    static {
        // Runs once when the class loads and lets AppCompat inflate vector drawables from
        // resources on older API levels, such as the navigation icon set in onCreate.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Defaults used when the intent carries no extras. For example, a launch with no extras shows
     * "Operator" as the title and lists only enabled entries whose provider type equals
     * "Recharge".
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
    /**
     * Guards against a second show() on a dialog that is already visible, so repeated submits
     * while a request is pending do not stack calls on the same dialog.
     */
    public final void showProgress() {
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check) {
            try {
                // The length is taken before trimming, while the trimmed text is what gets sent.
                // For example, "12" is ignored and "123" is submitted, but "  1" also passes the
                // length test and submits "1".
                if (this.numberEditText.getText().toString().length() > 2) {
                    submitNumber(this.numberEditText.getText().toString().trim());
                }
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.numberEditText.getWindowToken(), 0);
                // 3 is the platform's SOFT_INPUT_STATE_ALWAYS_HIDDEN value, which keeps the
                // keyboard from reopening on its own when this window regains focus.
                getWindow().setSoftInputMode(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same always-hidden keyboard mode as after a check press, applied before the layout is
        // set so the number field does not open the keyboard on arrival.
        getWindow().setSoftInputMode(3);
        setContentView(R.layout.activity_operators);
        this.context = this;
        this.listener = this;
        this.appSession = new AppSession(getApplicationContext());
        // A non-cancelable dialog cannot be closed with the back key, so once shown by
        // submitNumber it stays up until onResponse2 calls dismissProgress.
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle(this.rechargeType);
        setSupportActionBar(this.toolbar);
        // The back arrow goes through onBackPressed, which in this class only calls finish, so it
        // behaves the same as the system back key.
        this.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperatorsActivity.this.onBackPressed();
            }
        });
        this.numberEditText = (EditText) findViewById(R.id.number);
        // The watcher is given the field itself so it can confirm the change came from R.id.number
        // before reloading the grid.
        this.numberEditText.addTextChangedListener(new NumberTextWatcher(this.numberEditText));
        // Routes the check button to this activity's onClick, which submits the typed number.
        findViewById(R.id.check).setOnClickListener(this);
        this.gridView = (GridView) findViewById(R.id.gridview);
        try {
            // Without extras the constructor defaults stay in place. With extras, both fields take
            // whatever is stored under their keys, which is null when a key is absent.
            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                this.title = (String) bundle.get(AppConfig.titleKey);
                this.rechargeType = (String) bundle.get(AppConfig.planTypeKey);
            }
            this.toolbar.setTitle(this.title);
            // Order matters: loadOperatorsByType has to fill this.operators before populateGrid
            // builds the adapter from it. Its return value is not used because the same list is
            // already in the field.
            loadOperatorsByType(this.rechargeType);
            populateGrid();
            // The view with id R.id.no is shown only for the DTH type and hidden for every other
            // type; submitNumber makes the same DTH check to add its extra parameter.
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
            // The network check comes first, so the progress dialog and the request are skipped
            // together when offline and only the alert below appears.
            if (NetworkUtils.networkClient.isNetworkAvailable(this.context)) {
                this.progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                // The request body is a flat string map: the session API token, the number under
                // AppConfig.mobileParam, the optional DTH type, and the response format. Sending
                // the same number twice builds the same map each time.
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put(AppConfig.apiTokenKey, this.appSession.getApiToken());
                hashMap.put(AppConfig.mobileParam, number);
                // Only DTH adds AppConfig.typeKey. Every other type omits the key entirely.
                if (this.rechargeType.equals(AppConfig.dthLabel)) {
                    hashMap.put(AppConfig.typeKey, "dth");
                }
                hashMap.put(AppConfig.formatParam, AppConfig.jsonKey);
                // sendRequest returns without waiting for the reply, so the progress dialog shown
                // above stays up until onResponse2 runs.
                RequestManager.getInstance(this.context).sendRequest(this.listener, AppConfig.getOperatorUrl, hashMap);
                // Returning here keeps the offline alert below from appearing after a request has
                // already been sent.
                return;
            }
            new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Builds a fresh list of copies of every entry whose provider type equals rType and whose
     * enabled flag equals "true", stores it in this.operators and returns it. For example, with
     * four entries of type "Prepaid", one of them disabled, loadOperatorsByType("Prepaid") returns
     * three beans in source order.
     */
    public final List<ClickOperatorBean> loadOperatorsByType(String rType) {
        // Assigned before anything can fail, so even with an empty or null source list
        // this.operators ends up as a new empty list rather than keeping the previous one.
        this.operators = new ArrayList<>();
        try {
            // A null or empty shared list skips the loop, and the method returns the empty list
            // created just above.
            if (!(AppDataLists.operatorList == null || AppDataLists.operatorList.size() <= 0)) {
                for (int i = 0; i < AppDataLists.operatorList.size(); i++) {
                    // Both comparisons are exact, case-sensitive String.equals calls on the
                    // entry's values, so a type of "prepaid" does not match "Prepaid".
                    if (AppDataLists.operatorList.get(i).getProvidertype().equals(rType) && AppDataLists.operatorList.get(i).getIsenabled().equals(this.enabledFlag)) {
                        // Each match is copied field by field into a new ClickOperatorBean, so the
                        // grid holds its own objects and not the entries of
                        // AppDataLists.operatorList.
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
            // An exception partway through the loop is logged and the beans collected so far are
            // kept and returned.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return this.operators;
    }

    /**
     * Rebuilds this.operators with only the enabled entries that have both the given type and the
     * given provider code, and for each one immediately opens the screen for this.rechargeType.
     * For example, with code "X" and two enabled entries of the current type, one coded "X", the
     * result has one bean and one screen is opened.
     */
    public final List<ClickOperatorBean> openOperatorByCode(String rType, String code) {
        this.operators = new ArrayList<>();
        try {
            if (!(AppDataLists.operatorList == null || AppDataLists.operatorList.size() <= 0)) {
                for (int i = 0; i < AppDataLists.operatorList.size(); i++) {
                    // Unlike loadOperatorsByType, the provider code must also match exactly, so
                    // the result is usually zero or one entry, but duplicates in the source list
                    // would each match.
                    if (AppDataLists.operatorList.get(i).getProvidercode().equals(code) && AppDataLists.operatorList.get(i).getProvidertype().equals(rType) && AppDataLists.operatorList.get(i).getIsenabled().equals(this.enabledFlag)) {
                        ClickOperatorBean optBean = new ClickOperatorBean();
                        optBean.setProvidercode(AppDataLists.operatorList.get(i).getProvidercode());
                        optBean.setProvidername(AppDataLists.operatorList.get(i).getProvidername());
                        optBean.setProvidericon(AppDataLists.operatorList.get(i).getProvidericon());
                        optBean.setProvidersmscode(AppDataLists.operatorList.get(i).getProvidersmscode());
                        optBean.setIsenabled(AppDataLists.operatorList.get(i).getIsenabled());
                        optBean.setProvidertype(AppDataLists.operatorList.get(i).getProvidertype());
                        this.operators.add(optBean);
                        // The chosen-operator fields are overwritten for each match, so after two
                        // matches they describe the last one, while both matches have already
                        // launched their own screens.
                        this.providerCode = AppDataLists.operatorList.get(i).getProvidercode();
                        this.providerIcon = AppDataLists.operatorList.get(i).getProvidericon();
                        this.providerName = AppDataLists.operatorList.get(i).getProvidername();
                        // The destination depends on the field this.rechargeType, not on the rType
                        // parameter. The only call shown passes this.rechargeType, so the two
                        // agree there.
                        if (this.rechargeType.equals(AppConfig.rOfferLabel)) {
                            // The offers screen receives the type and the operator's code, icon
                            // and name, but no number, amount or title extras.
                            Intent intent = new Intent(this.context, ROfferActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.prepaidLabel)) {
                            // The prepaid and DTH screens also receive empty number and amount
                            // extras, so they open with blank inputs rather than a value carried
                            // from this screen.
                            Intent intent = new Intent(this.context, PrepaidActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.numberKey, "");
                            intent.putExtra(AppConfig.amountKey, "");
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.dthLabel)) {
                            // DTH opens its own screen with the same empty number and amount
                            // extras as prepaid; the number typed here for the lookup is not
                            // forwarded.
                            Intent intent = new Intent(this.context, DthActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.numberKey, "");
                            intent.putExtra(AppConfig.amountKey, "");
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.dataCardLabel)) {
                            // From here on, most types open the same DyanmicActivity and differ
                            // only in the title string resource they pass under
                            // AppConfig.titleKey; that title is the only thing telling the shared
                            // screen which bill type it serves.
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_DATACARD_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.broadbandLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.postpaidLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.landlineLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.electricityLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.gasLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_GAS_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.waterBillLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_WATER_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.insurancePaymentApiLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.dthConnectionLabel)) {
                            // The DTH connection type opens its own screen and, like the offers
                            // screen, receives no title extra.
                            Intent intent = new Intent(this.context, DTHCActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.utilitiesLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_UTILITIES_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.walletsLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_WALLET_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.loanRepaymentLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_LOAN_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.fastTagLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_FASTAG_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.cableTvLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_CABLETV_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.clubsLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.creditCardBillLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.educationFeesLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.healthInsuranceLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.hospitalLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.housingSocietyLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.lifeInsuranceLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.lpgGasLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.municipalServicesLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.municipalTaxesLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.mutualFundLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (this.rechargeType.equals(AppConfig.subscriptionFeesLabel)) {
                            Intent intent = new Intent(this.context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, this.rechargeType);
                            intent.putExtra(AppConfig.operatorCodeKey, this.providerCode);
                            intent.putExtra(AppConfig.operatorIconKey, this.providerIcon);
                            intent.putExtra(AppConfig.operatorNameKey, this.providerName);
                            // This is the last label checked. A rechargeType that equals none of
                            // the labels still gets its matching beans and provider fields, but no
                            // screen is opened, and there is no branch here for
                            // AppConfig.TYPE_OTHER_BILL.
                            intent.putExtra(AppConfig.titleKey, this.context.getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the loop; entries added before it stay in this.operators and are
            // returned, and screens already started stay open.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return this.operators;
    }
    /**
     * Returns the code of the bean at the given grid position, or an empty string when the list is
     * null or empty or the position is out of range. For example, with three beans, position 1
     * gives the second bean's code and position 5 gives "" after logging the
     * IndexOutOfBoundsException.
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
     * Same guard and empty-string fallback as getProviderCodeAt, reading the icon value of the
     * bean at that position.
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
     * Same guard and empty-string fallback as getProviderCodeAt, reading the provider name of the
     * bean at that position.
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
    /**
     * Checking isShowing first lets this run for every reply, including replies that arrive when
     * no dialog is up.
     */
    public final void dismissProgress() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }
    @Override
    public void onResponse2(String resType, String response) {
        try {
            // Dismissed before anything else, so the dialog closes even when the reply is empty,
            // unparseable or of another type.
            dismissProgress();
            // Only replies tagged "OPCODE" are read. Any other tag shows the generic server alert
            // below instead.
            if (resType.equals("OPCODE")) {
                try {
                    // The literal strings "null", "" and "[]" are treated as no result and leave
                    // the grid unchanged without any message.
                    if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                        // The reply must be a JSON object; an array or malformed text throws
                        // JSONException, which the catch below only prints.
                        org.json.JSONObject jobj = new org.json.JSONObject(response);
                        // The returned values are discarded, but JSONObject.getString throws when
                        // a key is absent, so a reply missing "code", "provider" or "state" stops
                        // here before "opid" is read.
                        jobj.getString("code");
                        jobj.getString("provider");
                        jobj.getString("state");
                        try {
                            // A reply without "opid" throws here and is only printed, leaving
                            // this.operators and the grid as they were.
                            String opCode = jobj.getString("opid");
                            // openOperatorByCode replaces this.operators with only the entries
                            // that match the returned code, and it already launches the next
                            // screen for each match. populateGrid then rebinds the grid to that
                            // narrowed list. An empty opid skips both steps.
                            // When nothing matches, the list the grid was built from is kept.
                            List<ClickOperatorBean> shownOperators = this.operators;
                            // For example, with five operators shown and an opid matching one of
                            // them, that operator's screen opens and the grid is rebuilt to the
                            // single match; with no match, the five stay in place.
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
                // Any reply type other than "OPCODE" shows the server-error alert; the progress
                // dialog was already dismissed above.
                new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e3) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e3);
            e3.printStackTrace();
        }
    }
    /**
     * Builds a new ProviderAdapter from the current this.operators and attaches a click listener
     * that resolves taps against that field. Every caller replaces this.operators first, so a new
     * adapter is needed to show the new list.
     */
    public final void populateGrid() {
        try {
            this.adapter = new ProviderAdapter(this.context, this.operators, this.defaultType);
            // Called before the adapter is attached, when no view is observing it yet; the
            // setAdapter call below is what makes the grid draw the new list.
            this.adapter.notifyDataSetChanged();
            this.gridView.setAdapter(this.adapter);
            // A new listener replaces the previous one on each call. It does not capture a list
            // and reads this.operators at tap time, so it relies on the field still matching the
            // adapter.
            this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                    // The three lookups read the tapped position from this.operators; if that
                    // position is missing, each returns "" and the screen still opens with empty
                    // operator extras.
                    OperatorsActivity.this.providerCode = OperatorsActivity.this.getProviderCodeAt(index);
                    OperatorsActivity.this.providerIcon = OperatorsActivity.this.getProviderIconAt(index);
                    OperatorsActivity.this.providerName = OperatorsActivity.this.getProviderNameAt(index);
                    // Same type-to-screen routing as openOperatorByCode, with one difference: this
                    // chain also handles AppConfig.TYPE_OTHER_BILL.
                    if (OperatorsActivity.this.rechargeType.equals(AppConfig.rOfferLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, ROfferActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.prepaidLabel)) {
                        // As in openOperatorByCode, prepaid gets empty number and amount extras,
                        // so the number typed on this screen is not carried into the prepaid
                        // screen by a tap.
                        Intent intent = new Intent(OperatorsActivity.this.context, PrepaidActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.numberKey, "");
                        intent.putExtra(AppConfig.amountKey, "");
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.dthLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DthActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.numberKey, "");
                        intent.putExtra(AppConfig.amountKey, "");
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.dataCardLabel)) {
                        // The DyanmicActivity branches that follow differ only in the title
                        // resource, which is the only extra telling the shared screen which kind
                        // of bill it serves.
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_DATACARD_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.broadbandLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_BROADBAND_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.postpaidLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_POSTPAID_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.landlineLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_LANDLINE_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.electricityLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.gasLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_GAS_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.waterBillLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_WATER_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.insurancePaymentApiLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_INSURANCE_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.dthConnectionLabel)) {
                        // The DTH connection screen receives the type and operator extras with no
                        // title, matching openOperatorByCode.
                        Intent intent = new Intent(OperatorsActivity.this.context, DTHCActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.utilitiesLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_UTILITIES_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.walletsLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_WALLET_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.TYPE_OTHER_BILL)) {
                        // For the other-bill type the title is the one this screen received in its
                        // intent, not a fixed string resource, so the next screen shows whatever
                        // title the caller passed in.
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.title);
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.loanRepaymentLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_LOAN_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.fastTagLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_FASTAG_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.cableTvLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_CABLETV_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.clubsLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.creditCardBillLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.educationFeesLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.healthInsuranceLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.hospitalLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.housingSocietyLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.lifeInsuranceLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.lpgGasLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_LPGGAS_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.municipalServicesLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.municipalTaxesLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.mutualFundLabel)) {
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (OperatorsActivity.this.rechargeType.equals(AppConfig.subscriptionFeesLabel)) {
                        // Last label checked. A tap under a type that equals none of the labels
                        // still records the chosen code, icon and name, but opens no screen.
                        Intent intent = new Intent(OperatorsActivity.this.context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, OperatorsActivity.this.rechargeType);
                        intent.putExtra(AppConfig.operatorCodeKey, OperatorsActivity.this.providerCode);
                        intent.putExtra(AppConfig.operatorIconKey, OperatorsActivity.this.providerIcon);
                        intent.putExtra(AppConfig.operatorNameKey, OperatorsActivity.this.providerName);
                        intent.putExtra(AppConfig.titleKey, OperatorsActivity.this.context.getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                        ((Activity) OperatorsActivity.this.context).startActivity(intent);
                        ((Activity) OperatorsActivity.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                }
            });
        } catch (Exception e) {
            // A failure while creating the adapter or attaching it is logged, and the grid keeps
            // whatever adapter it had before.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Assigned in onCreate before the watcher and the check button are wired. Both onClick and the
     * watcher read it through this field, so neither can fire before that assignment.
     */
    public EditText numberEditText;
    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * A non-static inner class so it can reach the activity's field, type and reload methods while
     * the user edits the number.
     */
    public class NumberTextWatcher implements TextWatcher {
        /**
         * The view this watcher was attached to, checked against R.id.number before any work is
         * done.
         */
        public View view;
        public NumberTextWatcher(View view) {
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (this.view.getId() == R.id.number) {
                try {
                    // loadOperatorsByType is called only when the field is empty, because && skips
                    // it otherwise. It replaces this.operators even when it finds nothing, but the
                    // grid is only rebuilt when at least one operator matches. For example,
                    // clearing the field after a lookup narrowed five operators to one rebuilds
                    // the grid with all five.
                    if (OperatorsActivity.this.numberEditText.getText().toString().toLowerCase(Locale.getDefault()).length() == 0 && OperatorsActivity.this.loadOperatorsByType(OperatorsActivity.this.rechargeType).size() > 0) {
                        OperatorsActivity.this.populateGrid();
                    }
                } catch (Exception e) {
                    // An exception during reload or rebinding is logged and the text change itself
                    // still goes through.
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
