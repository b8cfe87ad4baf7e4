/*
 * Hosts the money-transfer home screen as three swipeable tabs, a beneficiary list, transactions
 * and add-beneficiary, each backed by a fragment held in TabsPagerAdapter. onCreate titles the
 * toolbar with the name from AppDataLists.clareModel and the session's customer, then setupViews
 * builds the pager, chooses the starting tab and binds the TabLayout before addCustomTabs gives
 * each tab an icon and label. The starting tab depends on whether AppDataLists.clareItemList has
 * entries, so that list must be filled before this activity starts. The activity also stores
 * itself in the static AppConfig.appContext, and clears it at destroy while it still points here.
 */
package com.peltelio.clare.clareactivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.peltelio.clare.clarefragments.AddBeneficiaryFragment;
import com.peltelio.clare.clarefragments.BeneListFragment;
import com.peltelio.clare.clarefragments.TransactionListFragment;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.utils.AppDataLists;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class MoneyIconTextTabsActivity extends AppCompatActivity implements ResponseListener {

    public static final String TAG = MoneyIconTextTabsActivity.class.getSimpleName();
    public Context context;
    AppSession session;
    ProgressDialog progressDialog;
    ResponseListener resultListener;
    ViewPager viewPager;
    TabLayout tabLayout;
    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    /**
     * Tab indexes follow the order in setupViewPager: 0 is the beneficiary list and 2 is the
     * add-beneficiary form.
     */
    int initialTab = 0, fallbackTab = 2;
    private Bundle savedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the tab screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clare_icon_text_tabs);

        context = this;
        AppConfig.appContext = this;
        savedState = savedInstanceState;
        resultListener = this;
        session = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppDataLists.clareModel.getName() + "( " + session.getCustomer() + " )");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {

            initialTab = 0;
            setupViews();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Must run after setupWithViewPager has created the three tabs, or getTabAt returns null.
     * Indexes 0 to 2 must match the fragment order in setupViewPager.
     */
    private void addCustomTabs() {
        TextView beneficiariesTab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        beneficiariesTab.setText(getApplicationContext().getResources().getString(R.string.Beneficiaries));
        beneficiariesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(beneficiariesTab);

        TextView transactionsTab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        transactionsTab.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        transactionsTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(transactionsTab);

        TextView addBeneficiaryTab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        addBeneficiaryTab.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        addBeneficiaryTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(addBeneficiaryTab);

    }

    /**
     * The order of addFragment calls fixes the tab indexes used by initialTab, fallbackTab and
     * addCustomTabs. The titles given here are covered on screen by the custom tab views.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BeneListFragment(), "Beneficiary");
        adapter.addFragment(new TransactionListFragment(), "Transaction");
        adapter.addFragment(new AddBeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    private void setupViews() {
        try {

            viewPager = (ViewPager) findViewById(R.id.viewpager);

            setupViewPager(viewPager);
            viewPager.setCurrentItem(initialTab);
            // With an empty clareItemList, the pager opens on index 2, the add-beneficiary tab,
            // instead of the beneficiary list.
            if (AppDataLists.clareItemList.size() > 0)
                viewPager.setCurrentItem(initialTab);
            else
                viewPager.setCurrentItem(fallbackTab);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // Binding after the adapter is set lets TabLayout create one tab per fragment and
            // select the page chosen above.
            tabLayout.setupWithViewPager(viewPager);

            addCustomTabs();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        if (AppConfig.appContext == this) {
            AppConfig.appContext = null;
        }
        super.onDestroy();
    }

    /**
     * No request in this class is sent with resultListener, so there is nothing to handle here.
     */
    @Override
    public void onResponse2(String tag, String message) {

    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment, so position n maps
     * to the nth call. getItem returns the instance that was added rather than creating a new one,
     * and a position past the end throws.
     */
    class TabsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }
}
