/*
 * Builds the main screen after login, showing the user's name, number and wallet balances in a
 * header with one Home tab below it. On create it fills the header from AppSession and fires four
 * network requests, each sent to a singleton requester. Every request names this activity as its
 * listener, so replies come back through the ResponseListener and BalanceListener methods here,
 * and onRecharge redraws the header from the latest session values. It may also show an offers
 * popup, send the user to ForgotMpinActivity, or ask for notification permission, and it needs two
 * back presses to exit.
 */
package com.peltelio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.fragments.HomeFragment;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.requestmanager.OfferRequestManager;
import com.peltelio.requestmanager.SessionRequester;
import com.peltelio.requestmanager.SessionSyncRequester;
import com.peltelio.requestmanager.SettingsRequestManager;
import com.peltelio.secure.ForgotMpinActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both listener interfaces, so this one instance receives both raw server responses and
 * the balance refresh callback.
 */
public class CustomActivity extends AppCompatActivity implements ResponseListener, BalanceListener {
    public static final String TAG = "CustomActivity";
    public FloatingActionButton fab;
    public CoordinatorLayout coordinator;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public Context context;
    public Bundle savedState;
    public ProgressDialog progressDialog;
    public AppSession appSession;
    /**
     * Both listener fields point to this activity and are set in onCreate; the fetch methods pass
     * balanceListener as the reply target.
     */
    public ResponseListener balanceListener;
    public BalanceListener resultListener;
    public TextView nameText, numberText, balanceText, dmrBalanceText;
    public LinearLayout balDmrLayout;


    /**
     * Static, so the exit window is shared by all instances and outlives recreation within the
     * process; it starts at 0, so the first back press always shows the snackbar.
     */
    public static long lastBackPressTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window starts with the keyboard hidden, even when a
        // focusable view is on screen at launch.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs);
        context = this;
        // Stores this activity in static AppConfig fields so code outside it can reach the current
        // screen context and listener.
        AppConfig.appContext = context;
        savedState = savedInstanceState;
        balanceListener = this;
        resultListener = this;
        AppConfig.secondListener = this;
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        coordinator = (CoordinatorLayout) findViewById(R.id.coordinator);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        nameText = (TextView) findViewById(R.id.name);
        nameText.setText(appSession.getFirstName() + " " + appSession.getLastName());
        numberText = (TextView) findViewById(R.id.no);
        numberText.setText(appSession.getUserName());
        balDmrLayout = (LinearLayout) findViewById(R.id.bal_dmr_layout);
        balanceText = (TextView) findViewById(R.id.bal);

        dmrBalanceText = (TextView) findViewById(R.id.dmr_bal);
        // The session keeps this flag as a string, so only the exact text "true" shows the second
        // wallet line; anything else hides it with GONE.
        if (appSession.getSeparateDmrBalance().equals("true")) {
            balanceText.setVisibility(View.VISIBLE);
            dmrBalanceText.setVisibility(View.VISIBLE);
            // Parsing through Double and back reformats the stored text, so a balance of "100" is
            // shown as "100.0".
            balanceText.setText("Wallet " + AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
            dmrBalanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(appSession.getDmrUserBalance()).toString());
        } else {
            balanceText.setText("Wallet " + AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
            dmrBalanceText.setVisibility(View.GONE);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // One try covers every launch step in order, so an exception in any fetch skips the later
        // steps, including the ViewPager setup and the permission request.
        try {
            String token = appSession.getRegId();
            if (token.length() > 0) {
                appSession.setRegId(appSession.getRegId());
            }
            // Each of these four calls shows its own offline dialog, so launching without a
            // network can stack four dialogs.
            fetchProfile();
            fetchReports();
            fetchTransactions();
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            fetchWalletInfo();

            if (appSession.getOffersEnabled().equals("true")) {
                showOffersDialog();
            }

            // Opens ForgotMpinActivity only when the session flag is "true" and the stored login
            // response asks for a PIN to be created; this activity is not finished, so back
            // returns here.
            if (appSession.getDisabledFlag().equals("true") && appSession.getLoginResponse().isCreatepin()) {
                Intent joinIntent = new Intent(context, ForgotMpinActivity.class);
                ((Activity) context).startActivity(joinIntent);
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }

            // CHECK NOTIFICATION PERMISSION ON LAUNCH//
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                int permissionCheck = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS);
                boolean isGranted = permissionCheck == PackageManager.PERMISSION_GRANTED;
                if (!isGranted) {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            100
                    );
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


        // This looks up the same view as fab, so tapping the floating button requests the profile
        // again and the reply redraws the header through the listener.
        final View snack = findViewById(R.id.fab);
        snack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fetchProfile();
            }
        });
    }

    /**
     * Shows a popup with no title bar and a transparent background, holding the offer title and
     * HTML body that are stored in the session; any failure is only logged.
     */
    public final void showOffersDialog() {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.offers);

            TextView Title = (TextView) dialog.findViewById(R.id.title);
            Title.setText(appSession.getOfferTitle());
            WebView offerContent = (WebView) dialog.findViewById(R.id.content);
            // The offer content is rendered as UTF-8 HTML straight from the stored string.
            offerContent.loadDataWithBaseURL(null, appSession.getOfferContent(), "text/html", "UTF-8", null);
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the API token and response format to AppConfig.operatorsUrl through
     * SessionSyncRequester and returns at once; the reply reaches this activity later through
     * balanceListener.
     */
    public void fetchProfile() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                // Uses the application context, so the singleton requester does not keep a
                // reference to this activity's context.
                SessionSyncRequester.getInstance(getApplicationContext()).sendRequest(balanceListener, AppConfig.operatorsUrl, params);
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
     * Same pattern as fetchProfile, but sent to providerTypesUrl through SessionRequester, passing
     * the activity context.
     */
    public final void fetchTransactions() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                SessionRequester.getInstance(context).sendRequest(balanceListener, AppConfig.providerTypesUrl, params);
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
     * Adds a single Home tab, so the pager holds one page at position 0.
     */
    public final void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HomeFragment(), "Home");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onResponse2(String tag_json_obj, String json) {

    }

    /**
     * Sends the token and format to offerDataUrl through OfferRequestManager, with the reply going
     * to balanceListener.
     */
    public final void fetchWalletInfo() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                OfferRequestManager.getInstance(getApplicationContext()).request(balanceListener, AppConfig.offerDataUrl, params);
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
     * Unlike the other fetches, this sends only the format parameter to settingsUrl, with no API
     * token.
     */
    public final void fetchReports() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                SettingsRequestManager.getInstance(context).request(balanceListener, AppConfig.settingsUrl, params);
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


    @Override
    public void onBackPressed() {
        // Exits only if this press comes within 2000 ms of the last one. With a press at 10,000
        // ms, a second press at 11,500 exits (12,000 > 11,500), while a press at 12,500 shows the
        // snackbar again and resets the timestamp.
        if (lastBackPressTime + 2000 > System.currentTimeMillis())
            super.onBackPressed();
        else {
            Snackbar.make(coordinator, getString(R.string.exit), 0).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        if (AppConfig.appContext == context) {
            AppConfig.appContext = null;
        }
        if (AppConfig.secondListener == this) {
            AppConfig.secondListener = null;
        }
        super.onDestroy();
    }

    /**
     * Redraws the header from the session passed in, or from this activity's own session when none
     * is given; the response code and message are not read.
     */
    @Override
    public void onRecharge(AppSession appSession, RechargeBean rechargeBean, String responseCode, String responseMsg) {

        // Both branches do the same work; they differ only in which session supplies the balance,
        // name and number.
        if (appSession != null) {
            if (appSession.getSeparateDmrBalance().equals("true")) {
                balanceText.setVisibility(View.VISIBLE);
                dmrBalanceText.setVisibility(View.VISIBLE);
                balanceText.setText("Wallet " + AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
                dmrBalanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(appSession.getDmrUserBalance()).toString());
            } else {
                balanceText.setText("Wallet " + AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
                dmrBalanceText.setVisibility(View.GONE);
            }
            nameText.setText(appSession.getFirstName() + " " + appSession.getLastName());
            numberText.setText(appSession.getUserName());
        } else {

            if (this.appSession.getSeparateDmrBalance().equals("true")) {
                balanceText.setVisibility(View.VISIBLE);
                dmrBalanceText.setVisibility(View.VISIBLE);
                balanceText.setText("Wallet " + AppConfig.rupeeSymbol + Double.valueOf(this.appSession.getUserBalance()).toString());
                dmrBalanceText.setText(AppConfig.dmrWalletLabel + AppConfig.rupeeSymbol + Double.valueOf(this.appSession.getDmrUserBalance()).toString());
            } else {
                balanceText.setText("Wallet " + AppConfig.rupeeSymbol + Double.valueOf(this.appSession.getUserBalance()).toString());
                dmrBalanceText.setVisibility(View.GONE);
            }
            nameText.setText(this.appSession.getFirstName() + " " + this.appSession.getLastName());
            numberText.setText(this.appSession.getUserName());
        }

        // The isInited check makes the default ImageLoader setup happen once per process, however
        // often this callback runs.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists, and addFragment appends to both, so index
     * i in one matches index i in the other.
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

        @Override
        public int getCount() {
            // The count is the number of fragments added, which is one after setupViewPager.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the title at the same index as its fragment; a position at or beyond the
            // list size throws IndexOutOfBoundsException.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same fragment instance each time for a position, never a new one.
            return fragments.get(position);
        }
    }
}
