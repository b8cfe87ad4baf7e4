/*
 * Shows a three-page tab screen for a money-transfer customer: a beneficiary list, transactions
 * and an add-beneficiary form. It also fires two network requests when the screen opens. onCreate
 * builds the views, shows the session's card balance and transfer limit, and sends a bank-list
 * request and a beneficiary-list request for the session's customer number. It then attaches the
 * pager and the custom tab views. Both requests are given this activity as their ResponseListener,
 * so their replies come to onResponse2, which rebuilds the pager on status "0". One non-cancelable
 * ProgressDialog is shared by showProgress and hideProgress, and both check isShowing, so repeated
 * calls do no harm.
 */
package com.peltelio.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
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
import com.peltelio.listener.ResponseListener;
import com.peltelio.spdmr.dmrfragments.AddBeneficiaryFragment;
import com.peltelio.spdmr.dmrfragments.AllBeneficiariesFragment;
import com.peltelio.spdmr.dmrfragments.TransactionsFragment;
import com.peltelio.spdmr.sprequestdmr.BankListRequester;
import com.peltelio.spdmr.sprequestdmr.BeneficiaryListRequester;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class SPAddBeneAndBeneDataTabsActivity extends AppCompatActivity implements
        ResponseListener {

    /**
     * Fixed tag written to the Crashlytics log just before each recorded exception, so logged
     * failures can be traced to this screen.
     */
    public static final String TAG = "SPAddBeneAndBeneDataTabsActivity";

    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ImageView backButton;
    public TextView cardBalanceView;
    public TextView limitView;
    public Context context;
    /**
     * Points at this activity, set in onCreate before either fetch method runs, so requesters that
     * are handed it call back into onResponse2.
     */
    public ResponseListener responseListener;
    public ProgressDialog progressDialog;
    public AppSession sessionManager;
    public CoordinatorLayout coordinator;
    public Bundle savedBundle;

    static {
        // A static initializer runs once when the class loads, before any onCreate. It turns on
        // AppCompat's support for using vector drawable resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Sends the bank-list request through BankListRequester with only the API token and format
     * pair. Unlike fetchBeneficiaryDetails, it does not show the progress dialog. With no
     * connection it only shows an alert and sends nothing. Any exception is logged to Crashlytics
     * and swallowed, so onCreate goes on to build the pager.
     */
    public void fetchBeneficiaryList() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                BankListRequester.getInstance(getApplicationContext()).sendRequest(responseListener ,AppConfig.dmrBanksUrl, params);
            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog and then posts the beneficiary-list request for mobileNum. The
     * dialog is dismissed only through hideProgress, which onResponse2 calls. With no connection
     * the dialog is never shown and only an alert appears.
     */
    public void fetchBeneficiaryDetails(String mobileNum) {

        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                progressDialog.setMessage("Please wait Loading.....");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                // The session value is "d" followed by the current epoch milliseconds, so a clock
                // of 123456789 ms gives "d123456789". Two calls in the same millisecond send the
                // same value.
                params.put(AppConfig.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConfig.numberKey, mobileNum);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                BeneficiaryListRequester.getInstance(getApplicationContext()).sendRequest(responseListener , AppConfig.beneficiariesUrl, params);
            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void hideProgress() {
        // isShowing guards the dismiss, so calling this when nothing is shown, or calling it once
        // per reply, does nothing extra.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Replaces the default views of tabs 0, 1 and 2 with inflated custom_tab text views, each with
     * a label and an icon above the text. The indexes must match the order in which setupViewPager
     * adds fragments. getTabAt returns null for a missing index, so an adapter with fewer than
     * three pages makes setCustomView throw.
     */
    public final void setupTabIcons() {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);

    }

    /**
     * Builds a fresh adapter with three new fragment instances on every call. When onResponse2
     * calls it again, the old adapter and fragments are replaced. Changing the adapter makes the
     * linked TabLayout rebuild its tabs, which is why each call is followed by setupTabIcons.
     */
    public final void setupViewPager(ViewPager viewPager) {
        BeneTabsAdapter adapter = new BeneTabsAdapter(getSupportFragmentManager());
        adapter.addFragment(new AllBeneficiariesFragment(), "Beneficiaries");
        adapter.addFragment(new TransactionsFragment(), "Transactions");
        adapter.addFragment(new AddBeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // Keeps the soft keyboard hidden when the screen opens, even though the add-beneficiary
        // page holds input fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spaddben_benlist_tabs);

        context = this;
        savedBundle = savedInstanceState;
        responseListener = this;

        sessionManager = new AppSession(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        coordinator = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        cardBalanceView = (TextView) findViewById(R.id.card);
        // Double.toString always keeps a decimal part, so a balance of 1500 is shown as the label
        // followed by "1500.0". The limit line below follows the same rule.
        cardBalanceView.setText(AppConfig.cardBalanceLabel + Double.valueOf(sessionManager.getCachedBalance()).toString());
        limitView = (TextView) findViewById(R.id.limit);
        limitView.setText(AppConfig.transferLimitLabel + Double.valueOf(sessionManager.getRemitLimitAvailable()).toString());

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        try {

            // Both requests are only sent here. The pager, tabs and tab icons are built right
            // after, without waiting for either reply.
            fetchBeneficiaryList();
            fetchBeneficiaryDetails(sessionManager.getCustomer());

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // setupWithViewPager creates one tab per adapter page and takes its text from
            // getPageTitle. setupViewPager must therefore run first, and setupTabIcons must come
            // after so its custom views are not replaced.
            tabLayout.setupWithViewPager(viewPager);

            setupTabIcons();

        } catch (Exception e) {
            // A failure anywhere in this block is logged and swallowed, which can leave the screen
            // partly built instead of closing it.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Adapter for the viewpager using FragmentPagerAdapter
     */
    public class BeneTabsAdapter extends FragmentPagerAdapter {

        /**
         * fragments and titles are parallel lists. addFragment is the only method that writes to
         * them and it appends to both, so index i of each list belongs to page i.
         */
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public BeneTabsAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager passes positions from 0 to getCount() - 1, and that range is also valid
            // for titles in getPageTitle.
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
     * Any reply first dismisses the shared progress dialog, even if the other request is still
     * pending. Status "0" rebuilds the pager and tab icons. "ERROR" shows the reply text in an
     * alert. Any other status shows the generic server string and drops the reply text.
     */
    @Override
    public void onResponse2(String status, String response) {

        try {
            hideProgress();

            if (status.equals("0")) {
                setupViewPager(viewPager);
                setupTabIcons();
            }else if (status.equals("ERROR")){
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
