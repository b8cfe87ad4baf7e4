/*
 * Three-tab beneficiary screen on a ViewPager that also shows a running limit. onCreate fires two
 * requests through singleton managers, the bank list via fetchRemitter and the recipient list via
 * fetchBeneficiaries, with this activity as their ResponseListener. It then builds the pager at
 * once, so tabs appear before any data arrives. Each reply lands in onResponse2, which on status
 * "0" rebuilds the pager and opens the beneficiaries tab when AppDataLists.ekoDmrBeneficiaryList
 * has entries. Registered as AppConfig.pendingListener, it also gets onRecharge calls that
 * recompute the limit from AppDataLists.ekoDmrRecordList.
 */
package com.peltelio.ekodmr.eko;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.ekodmr.ekofragment.AddBeneficiaryFragment;
import com.peltelio.ekodmr.ekofragment.BeneficiaryListFragment;
import com.peltelio.ekodmr.ekofragment.TransactionListFragment;
import com.peltelio.ekodmr.ekorequestmanager.BankListManager;
import com.peltelio.ekodmr.ekorequestmanager.RecipientListManager;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.utils.AppDataLists;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddBeneMain extends AppCompatActivity implements ResponseListener, BalanceListener {

    public static final String TAG = AddBeneMain.class.getSimpleName();
    public ViewPager viewPager;
    public TabLayout tabLayout;

    public Toolbar toolbar;

    /**
     * Page indices follow the order of addFragment calls in setupViewPager: 0 is the add page and
     * 1 the beneficiary list, so reordering pages means changing these.
     */
    public int defaultTab = 0;
    public int beneficiariesTab = 1;
    public ResponseListener responseListener;
    public BalanceListener actionListener;
    public TextView headerText, ekoLimitText;

    public Bundle savedState;

    public Context context;

    public CoordinatorLayout coordinatorLayout;

    public TextView backButton;

    public AppSession session;
    public ProgressDialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and setContentView, so the keyboard stays hidden when the
        // screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eko_addben_benlist_tabs);

        context = AddBeneMain.this;
        savedState = savedInstanceState;
        actionListener = AddBeneMain.this;
        // Registers this activity globally, so balance callbacks made through
        // AppConfig.pendingListener arrive in onRecharge and refresh the limit text.
        AppConfig.pendingListener = this;
        responseListener = this;
        session = new AppSession(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the dialog stays up until hideProgress runs in onResponse2.
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);

        headerText = findViewById(R.id.text);
        headerText.setText(AppConfig.transferLimitAvailableLabel);
        ekoLimitText = findViewById(R.id.ekolimit);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        try {

            // Both requests go out before the pager exists and answer later through onResponse2.
            // Only fetchBeneficiaries shows the progress dialog, and whichever reply comes first
            // hides it, so it can close while the other request is still pending.
            fetchRemitter();
            fetchBeneficiaries();

            viewPager = findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            viewPager.setCurrentItem(defaultTab);

            tabLayout = findViewById(R.id.tabs);

            tabLayout.setupWithViewPager(viewPager);
            // Must follow setupWithViewPager, because setupTabIcons fetches tabs 0 to 2, which
            // exist only once tabs are created from the adapter's three pages.
            setupTabIcons();

            // Uses whatever records are already in AppDataLists at this point; if there are none
            // the label is left as it is.
            updateEkoLimit(session);

        } catch (Exception e) {
            // A failure anywhere in the block above skips the rest of the setup, for example no
            // custom tab views if the pager step throws.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Creates a new adapter and new fragment instances on every call; onResponse2 calls it again
     * to rebuild the pages against fresh data.
     */
    public final void setupViewPager(ViewPager viewPager) {
        BeneficiaryPagerAdapter adapter = new BeneficiaryPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AddBeneficiaryFragment(), "Add");
        adapter.addFragment(new BeneficiaryListFragment(), "Beneficiaries");
        adapter.addFragment(new TransactionListFragment(), "Transactions");
        viewPager.setAdapter(adapter);
    }

    /**
     * Pages and titles are kept in two parallel lists, so index n of titles always names fragment
     * n; addFragment is the one place that adds to both.
     */
    public class BeneficiaryPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public BeneficiaryPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Gives each tab a custom view, so the tab text comes from these string resources rather than
     * the titles given to addFragment; it assumes exactly three tabs.
     */
    public final void setupTabIcons() {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);
    }

    /**
     * Shared callback for both manager requests; the progress dialog is hidden first, whatever the
     * outcome.
     */
    @Override
    public void onResponse2(String status, String message) {
        try {
            hideProgress();
            // On "0" the pager is rebuilt so its fragments see the new data, then a tab is chosen:
            // with, say, two beneficiaries it opens tab 1, and with none it stays on tab 0.
            if (status.equals("0")) {
                setupViewPager(viewPager);
                viewPager.setCurrentItem(defaultTab);
                if (AppDataLists.ekoDmrBeneficiaryList.size() > 0) {
                    viewPager.setCurrentItem(beneficiariesTab);
                } else {
                    viewPager.setCurrentItem(defaultTab);
                }
                // Needed again after each rebuild, since the new adapter makes the TabLayout
                // recreate its tabs from page titles, dropping the custom views.
                setupTabIcons();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Ignores bean, status and message; a null session falls back to this screen's own session.
     */
    @Override
    public void onRecharge(AppSession session, RechargeBean bean, String status, String message) {
        if (session == null) {
            updateEkoLimit(this.session);
        } else {
            updateEkoLimit(session);
        }
    }

    /**
     * Sums the amounts of records whose status is "1", stores the total in the session and shows
     * it. Example: records ("1", "500"), ("0", "200") and ("1", "250.5") give 750.5, stored as
     * "750.5" and shown as the rupee symbol, two spaces, then 750.5. An empty list changes
     * nothing, and a non-numeric amount throws before anything is stored, leaving the old label.
     */
    public final void updateEkoLimit(AppSession session) {

        try {
            if (AppDataLists.ekoDmrRecordList.size() > 0) {

                double totalLimit = 0.00;
                for (int t = 0; t < AppDataLists.ekoDmrRecordList.size(); t++) {

                    if (AppDataLists.ekoDmrRecordList.get(t).getStatus().equals("1")) {

                        // The limit left is the pipe's "remaining" (held in transactionId).
                        String tranAmount = AppDataLists.ekoDmrRecordList.get(t).getTransactionId();
                        totalLimit = totalLimit + Double.parseDouble(tranAmount);
                    }
                }

                session.setEkoLimit(Double.toString(totalLimit));

                // The label is built from the value read back from the session, not from
                // totalLimit directly.
                String limitLabel = AppConfig.rupeeSymbol + "  " + Double.valueOf(session.getEkoLimitValue()).toString();

                ekoLimitText.setText(limitLabel);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog that onResponse2 later hides; the request carries the API token,
     * the session's customer id and the format key.
     */
    public void fetchBeneficiaries() {

        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                progressDialog.setMessage("Please wait Loading.....");
                showProgress();

                Map<String, String> urlParams = new HashMap<>();

                urlParams.put(AppConfig.apiTokenKey, session.getApiToken());
                urlParams.put(AppConfig.custIdParam, session.getCustomerIdValue());
                urlParams.put(AppConfig.formatParam, AppConfig.jsonKey);

                RecipientListManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.ekoGetAllReceipientsUrl, urlParams);

            } else {
                // Offline, no request is sent and only this alert appears; the pager keeps the
                // pages built in onCreate.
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
     * Whatever the name suggests, this posts to AppConfig.ekoBankListUrl with only the token and
     * format, and shows no progress dialog of its own.
     */
    public void fetchRemitter() {

        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                Map<String, String> urlParams = new HashMap<>();

                urlParams.put(AppConfig.apiTokenKey, session.getApiToken());
                urlParams.put(AppConfig.formatParam, AppConfig.jsonKey);

                BankListManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.ekoBankListUrl, urlParams);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (AppConfig.pendingListener == this) {
            AppConfig.pendingListener = null;
        }
        super.onDestroy();
    }


    /**
     * Show Progress bar
     */
    public final void showProgress() {
        // The isShowing checks here and in hideProgress make repeated calls harmless: no second
        // show and no dismiss of an already closed dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Hiding the Progress bar
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
