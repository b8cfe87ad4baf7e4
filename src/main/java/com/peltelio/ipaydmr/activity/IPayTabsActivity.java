/*
 * Main screen for the remitter held in AppSession. It shows a header with name, mobile number and
 * monthly limit totals, an optional KYC banner, and a three-page pager of beneficiary list,
 * transaction history and add-beneficiary fragments. onCreate registers the activity as response
 * and balance listener, including in static AppConfig fields. refreshDashboard then fires three
 * requests and rebuilds the pager, tabs and header from current session values. Replies come back
 * to onResponse keyed by a status string. onTabIndexChanged and onRecharge let other code trigger a
 * full refresh or only a header redraw.
 */
package com.peltelio.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.ipaydmr.ipayfragment.AddBeneficiaryFragment;
import com.peltelio.ipaydmr.ipayfragment.BeneficiaryListFragment;
import com.peltelio.ipaydmr.ipayfragment.RemitterHistoryFragment;
import com.peltelio.ipaydmr.ipayrequestmanager.RemitterDetailsRequest;
import com.peltelio.ipaydmr.ipayrequestmanager.TransactionHistoryRequest;
import com.peltelio.ipaydmr.utils.DmrModelStore;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.rbldmr.listener.RblBalanceListener;
import com.peltelio.requestmanager.GenericRequestManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import org.json.JSONObject;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPayTabsActivity extends AppCompatActivity
    implements View.OnClickListener, ResponseListener, BalanceListener, RblBalanceListener
{

    public static final String TAG = com.peltelio.ipaydmr.activity.IPayTabsActivity.class.getSimpleName();
    /**
     * Static, so the timestamp is shared by every instance and survives recreation of the
     * activity.
     */
    public static long lastBackPressTime = 0L;
    /**
     * Points back at this activity; set in onCreate together with rblListener and
     * responseListener.
     */
    public BalanceListener tabListener;
    public RblBalanceListener rblListener;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ResponseListener responseListener;
    public AppSession session;
    public Bundle savedState;
    public Context context;
    public TextView senderName;
    public TextView totalLimit;
    public TextView totalConsumed;
    public TextView totalRemaining;
    public TextView kycView;
    public String gender = "FEMALE";
    /**
     * Page index selected after each pager rebuild; reset to 0 in onCreate and replaced by
     * onTabIndexChanged.
     */
    public int currentTab = 0;
    /**
     * Index of the add-beneficiary page, given the order in which setupPager adds fragments.
     */
    public int fallbackTab = 2;

    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public IPayTabsActivity()
    {
    }

    /**
     * Only the first argument is used. It becomes the page to show after a full refresh, so
     * passing 1 lands on transactions when beneficiaries exist, otherwise on the add page.
     */
    @Override
    public void onTabIndexChanged(int index, String eventType, String message)
    {
        try
        {
            currentTab = index;
            refreshDashboard();
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Redraws only the header, preferring the session passed in and falling back to this
     * activity's own. Both limits must parse as int before any label changes. Example: remaining
     * "4000" plus consumed "1000" gives total 5000, shown as "5000.0" after the label. "4000.50"
     * throws into the catch and leaves all labels as they were.
     */
    @Override
    public void onRecharge(AppSession appsession, RechargeBean rechargebean, String providercode, String operatorDmrCode)
    {
        try
        {
            if (appsession != null)
            {
                int i = Integer.parseInt(appsession.getIpayRemainingLimit()) + Integer.parseInt(appsession.getIpayConsumedLimit());
                senderName.setText(appsession.getIpayName() + " ( " + AppConfig.countryCodePrefix + appsession.getIpayCustomer() + " )");
                totalLimit.setText(AppConfig.totalLimitLabel + Double.valueOf(i).toString());
                totalConsumed.setText(AppConfig.consumedLabel + Double.valueOf(appsession.getIpayConsumedLimit()).toString());
                totalRemaining.setText(AppConfig.remainingLabel + Double.valueOf(appsession.getIpayRemainingLimit()).toString());
            } else
            {
                int i = Integer.parseInt(session.getIpayRemainingLimit()) + Integer.parseInt(session.getIpayConsumedLimit());
                senderName.setText(session.getIpayName() + " ( " + AppConfig.countryCodePrefix + session.getIpayCustomer() + " )");
                totalLimit.setText(AppConfig.totalLimitLabel + Double.valueOf(i).toString());
                totalConsumed.setText(AppConfig.consumedLabel + Double.valueOf(session.getIpayConsumedLimit()).toString());
                totalRemaining.setText(AppConfig.remainingLabel + Double.valueOf(session.getIpayRemainingLimit()).toString());
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Posts the amount and operator with the api token to the discount URL via
     * GenericRequestManager, without a progress dialog; refreshDashboard passes "1" as amount and
     * "504" as operator.
     */
    public final void fetchRemitterLimits(String amount, String operator)
    {
        try
        {
            if (NetworkUtils.networkClient.isNetworkAvailable(context))
            {
                Map<String, String> hashmap = new HashMap<>();
                hashmap.put(AppConfig.apiTokenKey, session.getApiToken());
                hashmap.put(AppConfig.operatorParam, operator);
                hashmap.put(AppConfig.amountParam, amount);
                hashmap.put(AppConfig.formatParam, AppConfig.jsonKey);
                GenericRequestManager.getInstance(context).request(responseListener, AppConfig.calculateDiscountUrl, hashmap);
                return;
            } else
            {
                (new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
                return;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Requests history for the session's ipay customer as remitter_id via
     * TransactionHistoryRequest, without a progress dialog.
     */
    public void fetchRemitter()
    {
        try
        {
            if (NetworkUtils.networkClient.isNetworkAvailable(context))
            {
                Map<String, String> hashmap = new HashMap<>();
                hashmap.put(AppConfig.apiTokenKey, session.getApiToken());
                hashmap.put("remitter_id", session.getIpayCustomer());
                hashmap.put(AppConfig.formatParam, AppConfig.jsonKey);
                TransactionHistoryRequest.getInstance(context).sendRequest(responseListener, AppConfig.ipayHistoryUrl, hashmap);
            } else
            {
                (new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * The only refresh request that shows the progress dialog. onResponse hides it for any status,
     * so whichever of the three replies arrives first closes it.
     */
    public final void fetchBeneficiaries()
    {
        try
        {
            if (NetworkUtils.networkClient.isNetworkAvailable(context))
            {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> hashmap = new HashMap<>();
                hashmap.put(AppConfig.apiTokenKey, session.getApiToken());
                hashmap.put("mobile", session.getIpayCustomer());
                hashmap.put(AppConfig.formatParam, AppConfig.jsonKey);
                RemitterDetailsRequest.getInstance(context).sendRequest(responseListener, AppConfig.ipayRemitterUrl, hashmap);
            } else
            {
                (new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    public final void hideProgress()
    {
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Gives tabs 0 to 2 a custom view with text and a top icon. It must run after
     * setupWithViewPager and after every setupPager, because the tabs are rebuilt from the adapter
     * each time. A missing tab index throws a NullPointerException.
     */
    public final void setupTabIcons()
    {
        TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        tab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tab);
        tab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tab);
        tab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tab);
    }

    /**
     * Creates a new adapter with fresh fragment instances on every call. The add order fixes page
     * indices 0 beneficiaries, 1 transactions and 2 add, which currentTab, fallbackTab and
     * setupTabIcons rely on.
     */
    public final void setupPager(ViewPager viewpager)
    {
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new BeneficiaryListFragment(), "Beneficiaries");
        adapter.addFragment(new RemitterHistoryFragment(), "Transactions");
        adapter.addFragment(new AddBeneficiaryFragment(), "Add");
        viewpager.setAdapter(adapter);
    }

    public final void showProgress()
    {
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    /**
     * Sends the three data requests and then, in the same call, rebuilds the pager, tabs and
     * header from what DmrModelStore and the session hold at that moment. Any exception aborts the
     * rest, so a pager built before a failing limit parse stays in place with an unchanged header.
     */
    public final void refreshDashboard()
    {
        try
        {
            fetchRemitter();
            fetchRemitterLimits("1", "504");
            fetchBeneficiaries();
            viewPager = (ViewPager)findViewById(R.id.viewpager);
            setupPager(viewPager);
            viewPager.setCurrentItem(currentTab);
            if (DmrModelStore.beneficiaries.size() > 0)
            {
                viewPager.setCurrentItem(currentTab);
            } else
            {
                // Example: currentTab 1 with an empty beneficiary list ends on page 2, overriding
                // the selection just made.
                viewPager.setCurrentItem(fallbackTab);
            }
            tabLayout = (TabLayout)findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
            int i = Integer.parseInt(session.getIpayRemainingLimit());
            int j = Integer.parseInt(session.getIpayConsumedLimit());
            // Adding 0 leaves the sum unchanged: remaining 3000 and consumed 2000 give 5000.
            int i1 = i + 0 + j;
            senderName.setText(session.getIpayName() + " ( " + AppConfig.countryCodePrefix + session.getIpayCustomer() + " )");
            totalLimit.setText(AppConfig.totalLimitLabel + Double.valueOf(i1).toString());
            totalConsumed.setText(AppConfig.consumedLabel + Double.valueOf(session.getIpayConsumedLimit()).toString());
            totalRemaining.setText(AppConfig.remainingLabel + Double.valueOf(session.getIpayRemainingLimit()).toString());
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Exits only when the previous press was under 2000 ms ago. First press at time t shows the
     * snackbar and records t. A press at t+1500 satisfies t+2000 > t+1500 and exits. A press at
     * t+2500 shows the snackbar again. The timestamp is updated on every press, including the
     * exiting one.
     */
    @Override
    public void onBackPressed()
    {
        if (lastBackPressTime + 2000L > System.currentTimeMillis())
        {
            super.onBackPressed();
        } else
        {
            Snackbar.make(coordinatorLayout, getString(R.string.exit), 0).show();
        }
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            // Opens IPayKycActivity only while KYC status is "0" and docs are "REQUIRED"; in any
            // other state a tap hides the banner.
            if (view.getId() == R.id.ipaykyc)
            {
                try
                {
                    if (session.getIpayKycStatus().equals("0") && session.getIpayKycDocs().equals("REQUIRED"))
                    {
                        startActivity(new Intent(context, IPayKycActivity.class));
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else
                    {
                        findViewById(R.id.ipaykyc).setVisibility(8);
                    }
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            }
        }
        catch (Exception exception1)
        {
            exception1.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception1);
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The soft input mode is set before super.onCreate and the layout, so the keyboard stays
        // hidden when the screen opens.
        getWindow().setSoftInputMode(3);
        super.onCreate(bundle);
        setContentView(R.layout.activity_ipay_tabs);
        context = this;
        savedState = bundle;
        responseListener = this;
        tabListener = this;
        rblListener = this;
        // Static fields, so after several instances are created they point at the most recently
        // created one; onDestroy clears them while they still point here.
        AppConfig.ekoResultListener = this;
        AppConfig.ekoRbldmrListener = this;
        currentTab = 0;
        session = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinator);
        senderName = (TextView)findViewById(R.id.sendername);
        totalLimit = (TextView)findViewById(R.id.totallimit);
        totalConsumed = (TextView)findViewById(R.id.totalconsumed);
        totalRemaining = (TextView)findViewById(R.id.totalremaining);
        kycView = (TextView)findViewById(R.id.ipaykyc);
        findViewById(R.id.ipaykyc).setOnClickListener(this);
        // Three banner states: docs required shows a tappable message, docs uploaded shows a
        // non-clickable orange marquee, and everything else hides the banner.
        if (session.getIpayKycStatus().equals("0") && session.getIpayKycDocs().equals("REQUIRED"))
        {
            findViewById(R.id.ipaykyc).setVisibility(0);
            kycView.setText(AppConfig.uploadKycMessage);
        } else
        if (session.getIpayKycStatus().equals("0") && session.getIpayKycDocs().equals("UPLOADED"))
        {
            findViewById(R.id.ipaykyc).setVisibility(0);
            kycView.setBackgroundResource(R.drawable.ic_transparent);
            kycView.setClickable(false);
            kycView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            kycView.setHorizontallyScrolling(true);
            kycView.setSingleLine(true);
            // The name and pending message appear twice in one line; single line, horizontal
            // scrolling and setSelected(true) together make it scroll as a marquee, and
            // Html.fromHtml interprets any markup in these strings.
            kycView.setText(Html.fromHtml("  " + session.getIpayName() + " " + AppConfig.kycPendingMessage + "  " + session.getIpayName() + " " + AppConfig.kycPendingMessage));
            kycView.setSelected(true);
            kycView.setTextColor(Color.parseColor("#FF9900"));
        } else
        {
            findViewById(R.id.ipaykyc).setVisibility(8);
        }
        // Called last, so every view used by refreshDashboard is already bound.
        refreshDashboard();
    }

    @Override
    protected void onDestroy()
    {
        if (AppConfig.ekoResultListener == this)
        {
            AppConfig.ekoResultListener = null;
        }
        if (AppConfig.ekoRbldmrListener == this)
        {
            AppConfig.ekoRbldmrListener = null;
        }
        super.onDestroy();
    }

    /**
     * Progress is hidden first for every status. "TXN" redraws the header and rebuilds the pager,
     * "IPAYH0" rebuilds the pager without the empty-list fallback, "IPAYH1" and "RGH1" show a long
     * toast, "DIS" stores a value in the session, and anything else shows the text as an error
     * dialog.
     */
    @Override
    public void onResponse2(String status, String message)
    {
        try
        {
            hideProgress();
            if (status.equals("TXN"))
            {
                int i = Integer.parseInt(session.getIpayRemainingLimit());
                int j = Integer.parseInt(session.getIpayConsumedLimit());
                int i1 = i + 0 + j;
                senderName.setText(session.getIpayName() + " ( " + AppConfig.countryCodePrefix + session.getIpayCustomer() + " )");
                totalLimit.setText(AppConfig.totalLimitLabel + Double.valueOf(i1).toString());
                totalConsumed.setText(AppConfig.consumedLabel + Double.valueOf(session.getIpayConsumedLimit()).toString());
                totalRemaining.setText(AppConfig.remainingLabel + Double.valueOf(session.getIpayRemainingLimit()).toString());
                // Reuses the viewPager bound in refreshDashboard; if onCreate's refresh threw
                // before that line, viewPager is null and this branch fails into the catch.
                setupPager(viewPager);
                viewPager.setCurrentItem(currentTab);
                if (DmrModelStore.beneficiaries.size() > 0)
                {
                    viewPager.setCurrentItem(currentTab);
                } else
                {
                    viewPager.setCurrentItem(fallbackTab);
                }
                setupTabIcons();
            } else
            if (status.equals("IPAYH0"))
            {
                setupPager(viewPager);
                viewPager.setCurrentItem(currentTab);
                setupTabIcons();
            } else
            if (status.equals("IPAYH1"))
            {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } else
            if (status.equals("RGH1"))
            {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            } else
            if (status.equals("DIS"))
            {
                // The second argument must be JSON text or the constructor throws into the catch.
                // Only the result for "total" is kept and stored via setIpay505Message; the
                // results for "amt", "discount" and "returnonsurcharge" are discarded.
                JSONObject jsonobject = new JSONObject(message);
                jsonobject.getString("amt");
                jsonobject.getString("discount");
                jsonobject.getString("returnonsurcharge");
                session.setIpay505Message(jsonobject.getString("total"));
            } else
            {
                (new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists filled only by addFragment, so index i of
     * one always matches index i of the other.
     */
    public class FragmentTabAdapter extends FragmentPagerAdapter
    {

        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public void addFragment(Fragment fragment, String s)
        {
            fragments.add(fragment);
            titles.add(s);
        }

        @Override
        public int getCount()
        {
            // Page count equals the number of addFragment calls, three after setupPager.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i)
        {
            // An index outside the titles list throws IndexOutOfBoundsException.
            return titles.get(i);
        }

        @Override
        public Fragment getItem(int i)
        {
            // Returns the same instance created in setupPager every time; a new instance exists
            // only after setupPager runs again.
            return fragments.get(i);
        }

        public FragmentTabAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }
    }

}
