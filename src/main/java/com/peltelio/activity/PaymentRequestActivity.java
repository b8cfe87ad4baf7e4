/*
 * Hosts a two-tab payment request screen. onCreate builds the toolbar, then, inside one guarded
 * block, hands a ViewPager a TabPagerAdapter holding two fragments, links the TabLayout to that
 * pager and finally gives each tab an inflated label with an icon. The order matters because the
 * tabs exist only after setupWithViewPager has run. Any exception in that block is reported to
 * Crashlytics with the class name as a log line, and the screen stays open.
 */
package com.peltelio.activity;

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
import com.peltelio.fragments.PaymentRequestFragment;
import com.peltelio.fragments.NewPaymentRequestFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class PaymentRequestActivity extends AppCompatActivity {
    public static final String TAG = PaymentRequestActivity.class.getSimpleName();
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public Bundle savedInstanceBundle;
    public ProgressDialog progressDialog;
    // App Session
    public AppSession appSession;
    // Tablayout
    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Tabs 0 and 1 must already exist, which holds only after setupWithViewPager has run with the
     * two-fragment adapter. getTabAt returns null for a missing index, so calling this earlier, or
     * with fewer fragments, throws inside onCreate's try block.
     */
    public final void setupTabIcons() {
        // Inflating with a null parent leaves the layout's root unattached so the tab can take it
        // as its custom view. That root must be a TextView or the cast fails. The icon sits above
        // the text because only the top drawable slot is given.
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.icon_payment));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_request, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.icon_allrequest));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    // Add Fragments
    public final void setupViewPager(ViewPager viewPager) {
        // Insertion order fixes tab order: NewPaymentRequestFragment is position 0 and
        // PaymentRequestFragment is position 1. setupTabIcons relies on this when it gives tab 0
        // the payment label and tab 1 the all-requests label.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new NewPaymentRequestFragment(), "Payment Request");
        adapter.addFragment(new PaymentRequestFragment(), "All Payment Request");
        viewPager.setAdapter(adapter);
    }

    // TabPagerAdapter
    public class TabPagerAdapter extends FragmentPagerAdapter {
        // Fragments and their tab titles
        public final List<Fragment> fragments = new ArrayList<>();
        /**
         * Parallel to fragments: addFragment appends to both lists together, so index i of one
         * always pairs with index i of the other.
         */
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the title at the same index as the fragment p returns. A position at or beyond
            // the size c reports throws IndexOutOfBoundsException.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    // OnCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, set on the window before
        // super.onCreate and before the content view is attached.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_and_list_tabs);
        context = this;
        savedInstanceBundle = savedInstanceState;
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.payment_request));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        try {
            // Viewpager
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            // Tabs linked to the view pager
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            // Set the custom tab views
            setupTabIcons();
        } catch (Exception e) {
            // The class name is logged before the exception is recorded, so the Crashlytics report
            // can be traced to this screen.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
