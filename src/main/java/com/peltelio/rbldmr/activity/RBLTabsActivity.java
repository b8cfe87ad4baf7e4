/*
 * Shows a remitter's money-transfer screen: a header with the sender's name, gender icon and
 * monthly limit, above three swipeable tabs for the beneficiary list, the transactions and adding
 * a beneficiary. onCreate binds the views, registers the activity in static AppConfig fields and
 * calls refreshScreen. refreshScreen sends four network requests, builds the pager and tabs, and
 * fills the header. Every request reports back through onResponse2, which always closes the
 * progress dialog, rebuilds the pager on the BDL0 code and redraws the header on QR0.
 * onTabIndexChanged and onRecharge let other code change the chosen tab or the header while the
 * screen is open.
 */
package com.peltelio.rbldmr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.rbldmr.listener.RblBalanceListener;
import com.peltelio.rbldmr.rblfragment.RblBeneficiaryListFragment;
import com.peltelio.rbldmr.rblfragment.RblCreateBeneficiaryFragment;
import com.peltelio.rbldmr.rblfragment.RblTransactionsFragment;
import com.peltelio.rbldmr.rblrequestmanager.BeneficiaryListManager;
import com.peltelio.rbldmr.rblrequestmanager.RemitterQueryManager;
import com.peltelio.rbldmr.rblrequestmanager.TransactionListManager;
import com.peltelio.shared.utils.AppData;
import com.peltelio.spdmr.sprequestdmr.BankListRequester;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RBLTabsActivity extends androidx.appcompat.app.AppCompatActivity implements ResponseListener, BalanceListener, RblBalanceListener {

    /**
     * Compared by exact, case-sensitive equals with appSession.getGender() in refreshScreen; only
     * a match swaps in the woman icon, otherwise the layout's own image stays.
     */
    public String gender = "FEMALE";
    public static final String TAG = RBLTabsActivity.class.getSimpleName();
    public Context context;
    public BalanceListener callback;
    public ResponseListener listener;
    public RblBalanceListener rblListener;
    public AppSession appSession;
    public Bundle savedBundle;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ImageView genderIcon;
    public TextView senderNameView, limitView, backView;
    /**
     * Page index applied when a BDL0 response rebuilds the pager; onCreate overwrites it with
     * AppConfig.zeroIndex and onTabIndexChanged with the index it is given.
     */
    public int selectedTab = 0;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Index 2 is the third page added in setupViewPager, the add-beneficiary fragment, used when
     * AppData.transactions is empty.
     */
    public int defaultTab = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard closed when the screen opens, even if a field inside one of the
        // tab fragments takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbl_tabs);
        context = this;
        savedBundle = savedInstanceState;
        // The request managers get this field and report back to it, so every response reaches
        // onResponse2 on this activity.
        listener = this;
        callback = this;
        rblListener = this;
        // Both static fields hold the activity created most recently until it is destroyed, so tab
        // changes and errors from elsewhere reach that instance.
        AppConfig.errorListener = this;
        AppConfig.rbldmrListener = this;
        selectedTab = AppConfig.zeroIndex;
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        genderIcon = (ImageView) findViewById(R.id.gender);
        backView = findViewById(R.id.back);
        backView.setOnClickListener(v -> onBackPressed());
        senderNameView = (TextView) findViewById(R.id.sendername);
        limitView = (TextView) findViewById(R.id.limit);
        // Must run after the views above are bound, because refreshScreen writes to
        // senderNameView, limitView and genderIcon.
        refreshScreen();

    }

    @Override
    protected void onDestroy() {
        if (AppConfig.errorListener == this) {
            AppConfig.errorListener = null;
        }
        if (AppConfig.rbldmrListener == this) {
            AppConfig.rbldmrListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResponse2(String responseCode, String responseMessage) {
        try {
            // Runs for every response code, including responses to requests that never opened the
            // dialog.
            hideProgress();
            if (responseCode.equals("BDL0")) {
                // A new adapter makes the linked TabLayout rebuild its tabs from the page titles,
                // so setupTabIcons below has to run again. With three stored transactions the
                // pager shows selectedTab; with none it shows defaultTab, page 2.
                setupViewPager(viewPager);
                viewPager.setCurrentItem(selectedTab);
                if (AppData.transactions.size() > 0) {
                    viewPager.setCurrentItem(selectedTab);
                } else {
                    viewPager.setCurrentItem(defaultTab);
                }
                setupTabIcons();
            } else if (responseCode.equals("QR0")) {
                // The sender's profile is in the session now (RemitterQueryManager).
                onRecharge(null, null, "", "");
                if (gender.equals(appSession.getGender())) {
                    genderIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
                }
            } else if (responseCode.equals("RGH0")) {
                // no action for this response code
            } else if (responseCode.equals("RGH1")) {
                Toast.makeText(getApplicationContext(), responseMessage, Toast.LENGTH_LONG).show();
            } else if (responseCode.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(responseMessage)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(responseMessage)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onTabIndexChanged(int index, String eventType, String message) {
        try {
            // The new index only takes effect when the BDL0 response to the repeated beneficiary
            // request rebuilds the pager.
            selectedTab = index;
            refreshScreen();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRecharge(AppSession appSessionObj, RechargeBean rechargeBeanObj, String eventType, String message) {
        try {
            // Uses the session passed in when there is one, otherwise the activity's own. A
            // non-numeric limit makes Double.valueOf throw, so the name is updated but the limit
            // text is not; a limit of "25000" is shown as "25000.0".
            if (null != appSessionObj) {

                senderNameView.setText(appSessionObj.getSenderName());
                Double senderLimit = Double.valueOf(appSessionObj.getSenderLimit());
                limitView.setText("Available Monthly Limit \u20b9 " + senderLimit.toString());
            } else {
                senderNameView.setText(appSession.getSenderName());
                Double senderLimit = Double.valueOf(appSession.getSenderLimit());
                limitView.setText("Available Monthly Limit \u20b9 " + senderLimit.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the session ID and remitter code to the history URL without opening the progress
     * dialog; the result reaches onResponse2 through listener.
     */
    public void loadRemitterInfo() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put("SessionID", appSession.getRblSession());
                params.put("RemitterCode", appSession.getRblCustomer());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                TransactionListManager.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.rbldmrHistoryUrl, params);
            } else {
                // Offline, only an alert is shown and nothing is sent, so onResponse2 is not
                // called for this request.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only this request opens the progress dialog. Because the dialog cannot be cancelled, the
     * screen stays blocked until a response arrives in onResponse2, which closes it.
     */
    public void loadBeneficiaries() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put("SessionID", appSession.getRblSession());
                params.put("RemitterCode", appSession.getRblCustomer());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                BeneficiaryListManager.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.rbldmrQueryBeneficiaryListUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends only the API token and format to the bank list URL through BankListRequester, again
     * reporting to onResponse2.
     */
    public void loadSenderStatus() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                BankListRequester.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.dmrBanksUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Checking isShowing first lets hideProgress and showProgress be called any number of times in
     * a row.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Expects a TabLayout already linked to a pager with at least three pages; with fewer,
     * getTabAt returns null and setCustomView throws. Each call inflates fresh views with no
     * parent and replaces the earlier ones.
     */
    public final void setupTabIcons() {

        TextView tabBen = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabBen.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        tabBen.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabBen);

        TextView tabImps = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabImps.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tabImps.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabImps);

        TextView tabaddBen = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabaddBen.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tabaddBen.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabaddBen);
    }

    /**
     * Every call creates new fragment instances. The order below fixes the page indexes 0, 1 and 2
     * that selectedTab and defaultTab refer to.
     */
    public final void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new RblBeneficiaryListFragment(), "Beneficiaries");
        adapter.addFragment(new RblTransactionsFragment(), "Transactions");
        adapter.addFragment(new RblCreateBeneficiaryFragment(), "Add");

        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment extends together, so index
     * i names the same page in both.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        // page title
        @Override
        public CharSequence getPageTitle(int i) {
            return this.titles.get(i);
        }

        // page fragment
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        // page count
        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The requests are only sent here, not waited for, so the pager is first built before any
     * response arrives and is built again when BDL0 comes back. The pager has to be found before
     * setupViewPager, and the TabLayout linked before setupTabIcons.
     */
    public final void refreshScreen() {
        try {
            loadRemitterInfo();
            loadSenderStatus();
            loadBeneficiaries();
            // The sender's profile (name, limit, gender), asked for as RBLTransferActivity.fetchSenderInfo does.
            Map<String, String> query = new HashMap<String, String>();
            query.put(AppConfig.apiTokenKey, appSession.getApiToken());
            query.put("SessionID", appSession.getRblSession());
            query.put("Mobile", appSession.getRblCustomer());
            query.put(AppConfig.formatParam, AppConfig.jsonKey);
            RemitterQueryManager.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.rbldmrQueryRegistrationUrl, query);
            // Looked up again on every refresh because onCreate never binds viewPager or
            // tabLayout.
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
            // A null gender throws here, and the catch then skips the name and limit updates that
            // follow.
            if (appSession.getGender().equals(gender)) {
                genderIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }
            senderNameView.setText(appSession.getSenderName());
            // The limit is parsed into a Double, so whole amounts gain ".0" when shown: "10000" is
            // shown as "Available Monthly Limit ₹ 10000.0".
            Double senderLimit = Double.valueOf(appSession.getSenderLimit());
            limitView.setText("Available Monthly Limit \u20b9 " + senderLimit.toString());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
