/*
 * Runs the home screen of the app: it fills a layout with a notice marquee, sales targets, the
 * last recharge, a banner slider and a grid of service tabs picked from flags held in AppSession.
 * Tapping a tab opens a matching activity or sends a request. Every request passes this fragment
 * as its listener, so all replies come back to onResponse2, which switches on the message code to
 * refresh views, build banners, open EkoPayActivity or return to login. While a summary refresh
 * runs, a loading indicator and FLAG_NOT_TOUCHABLE block the screen, and each reply path clears
 * both. onCreate must run before onCreateView, because the session and progress dialog it creates
 * are used there.
 */
package com.peltelio.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import bannerslider.views.BannerSlider;

import com.peltelio.R;
import com.peltelio.activity.DMRHistoryActivity;
import com.peltelio.activity.DyanmicActivity;
import com.peltelio.activity.HistoryActivity;
import com.peltelio.activity.LoadMoneyActivity;
import com.peltelio.activity.LoadMoneyPActivity;
import com.peltelio.activity.LoginActivity;
import com.peltelio.activity.OperatorsActivity;
import com.peltelio.activity.ReportServicesActivity;
import com.peltelio.adapter.HomeGridAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.clare.clareactivity.ClareMoneyActivity;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.ekodmr.eko.MoneyActivity;
import com.peltelio.ekosettlement.act.EkoSettlementActivity;
import com.peltelio.ipaydmr.activity.MoneyIPayActivity;
import com.peltelio.ipaykyc.KYCIPayActivity;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.machine.ApiRequestManager;
import com.peltelio.model.HomeTabBean;
import com.peltelio.model.RechargeBean;
import com.peltelio.requestmanager.BannerRequestManager;
import com.peltelio.requestmanager.CallRequester;
import com.peltelio.requestmanager.LogoutRequestManager;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.peltelio.usingupi.activity.PhonePePgActivity;
import com.peltelio.usingupi.activity.UsingMobRobIntentUPIActivity;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import in.co.eko.ekopay.EkoPayActivity;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click handler, response listener and balance listener, so button taps, server
 * replies and onRecharge callbacks all land in this one object.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ResponseListener, BalanceListener {

    /**
     * Used as the Crashlytics log message in every catch block, so recorded exceptions can be
     * traced to this screen.
     */
    public static final String LOG_TAG = HomeFragment.class.getSimpleName();

    /**
     * Created in onCreate and read everywhere: it supplies the API token, member id, service
     * flags, notice text and last-recharge fields. It is null until onCreate has run.
     */
    public AppSession appSession;
    public AppConfig2 appConfig;
    /**
     * Set to this in onCreate and handed to every request manager, which is why all replies arrive
     * in onResponse2.
     */
    public ResponseListener responseListener;
    /**
     * Copied once from AppConfig.secondListener in onCreate, so a later change to that static
     * field is not seen here. onResponse2 calls it after a successful refresh with a null bean;
     * this class's own onRecharge refreshes only when the bean is non-null.
     */
    public BalanceListener callbackListener;
    /**
     * Set to this in onCreate, at the same time as the static AppConfig.thirdListener, which other
     * code can use to reach this fragment's onRecharge.
     */
    public BalanceListener homeListener;
    /**
     * Non-cancelable dialog created in onCreate. fetchProfile and fetchMachineList show it, and
     * onResponse2 dismisses it on every reply.
     */
    public ProgressDialog progressDialog;
    /**
     * The view fields below are bound in onCreateView and stay null before it runs.
     */
    public TextView marqueeView;
    public BannerSlider bannerSlider;
    public TextView textBoxView, saleTargetView, remainingTargetView;
    public TextView rechargeProviderView, rechargeNumberView, rechargeAmountView, rechargeTimeView, rechargeStatusView;
    public GridView tabGridView;
    public HomeGridAdapter tabAdapter;
    public View rootView;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Passed to startActivityForResult when EkoPayActivity is opened. onActivityResult ignores
     * results that carry any other code.
     */
    public int requestCode = 10923;
    /**
     * The "100" reply fills these strings, and each is copied under its own JSON key name into the
     * bundle for EkoPayActivity. responseBody keeps the raw reply text.
     */
    public String responseBody = "0", environment = "", product = "", secretKeyTimestamp = "", secretKey = "", developerKey = "",
            initiatorId = "", callbackUrl = "", userCode = "", initiatorLogoUrl = "", partnerName = "";

    // Sends a logout request for this device or, when reqFrom is true, for all devices
    public void fetchLogs(boolean reqFrom) {
        // Failures are logged to Crashlytics in the catch and are not passed back to the caller.
        try {

            // The parameters are built and the request sent only when a connection exists.
            // Offline, nothing is sent.
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                // Only the API token and the format parameter go to the server. The session is
                // picked out by the token.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // reqFrom picks the URL only; both calls send the same parameters, and the reply
                // comes back through onResponse2.
                if (reqFrom)
                    LogoutRequestManager.getInstance(getActivity()).sendRequest(responseListener, AppConfig.logoutAllDevicesUrl, params);
                else
                    LogoutRequestManager.getInstance(getActivity()).sendRequest(responseListener, AppConfig.logoutUrl, params);

            } else {
                // Offline branch: the cn.pedant.SweetAlert.SweetAlertDialog chain is shown with the oops and network_conn
                // strings, and no request is made.
                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            // The exception is swallowed after being recorded, so a failed logout leaves the user
            // on this screen.
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Puts the tab list into the grid and wires up clicks. buildTabList is called again on every
     * tap, and a position maps to the id at that index in the freshly built list. The grid and the
     * click handler therefore agree only while the session flags stay the same between showing the
     * grid and the tap.
     */
    public final void setupTabGrid() {
        try {
            // buildTabList always ends by adding the Call Me and chat tabs, so the list is empty
            // only when an exception stops it before its first add. In that case the tab container
            // is hidden.
            if (buildTabList().size() > 0) {
                // The adapter gets its own copy of the list, built by a separate call.
                tabAdapter = new HomeGridAdapter(getActivity(), buildTabList(), "");
                tabGridView.setAdapter(tabAdapter);
                tabGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Branching uses the tab's id, not its grid position. For example, with
                        // only the mobile flag on, the list is [1, 1000, 1003], so tapping
                        // position 0 gives id 1 and opens OperatorsActivity with the prepaid plan
                        // type.
                        int iconIndex = buildTabList().get(position).getId();


                        // Every branch below compares the same id for equality, and ids are
                        // distinct, so the order of the branches does not change the result.
                        if (iconIndex == 0) {

                            // Operator branches all follow one pattern: open OperatorsActivity
                            // with a title and a plan type extra, then apply the slide animation.
                            // Id 0 uses the default title and plan type from AppConfig instead of
                            // a string resource.
                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, AppConfig.defaultTitle);
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.defaultPlanType);
                            getActivity().startActivity(newint);
                            // overridePendingTransition must come right after startActivity so
                            // that the slide animation applies to that transition.
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else

                        if (iconIndex == 1) {

                            // Id 1 pairs the mobile title with AppConfig.prepaidLabel. The following ids pair
                            // their own title resource with a matching type constant.
                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_MOBILE_HOME));
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.prepaidLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else

                        if (iconIndex == 2) {

                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_DTH_HOME));
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.dthType);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (iconIndex == 3) {

                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.postpaidLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (iconIndex == 4) {

                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.broadbandLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (iconIndex == 5) {

                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.landlineLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (iconIndex == 6) {

                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_DATACARD_HOME));
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.dataCardLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (iconIndex == 7) {

                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.dthConnectionLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (iconIndex == 8) {

                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.electricityLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (iconIndex == 9) {

                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.gasLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (iconIndex == 10) {

                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.waterBillLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (iconIndex == 11) {

                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.insurancePaymentApiLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (iconIndex == 12) {
                            // Id 12 opens nothing and shows only the coming_soon toast.
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();

                        } else

                        if (iconIndex == 13) {

                            // Id 13 is gated by two settings. If KYC is mandatory and approved,
                            // MoneyIPayActivity opens. If it is mandatory but not approved,
                            // KYCIPayActivity opens instead. If it is not mandatory,
                            // MoneyIPayActivity opens without checking approval.
                            if (appSession.getLoginResponse().isIpaydmrkycmandatory()) {
                                if (appSession.getLoginResponse().isIsipaykycapproved()) {
                                    Intent newint = new Intent(getActivity(), MoneyIPayActivity.class);
                                    getActivity().startActivity(newint);
                                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else {
                                    Intent newint = new Intent(getActivity(), KYCIPayActivity.class);
                                    getActivity().startActivity(newint);
                                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                }
                            } else {
                                Intent newint = new Intent(getActivity(), MoneyIPayActivity.class);
                                getActivity().startActivity(newint);
                                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            }

                        } else if (iconIndex == 14) {
                            // This block will allow user to open next activity
                            Intent newint = new Intent(getActivity(), MoneyActivity.class);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (iconIndex == 15) {
                            // This block will allow user to open next activity
                            Intent newint = new Intent(getActivity(), ClareMoneyActivity.class);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (iconIndex == 18) {

                            // Id 18 opens the operator list for utilities.
                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_UTILITIES_HOME));
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.utilitiesLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (iconIndex == 26) {

                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.walletsLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (iconIndex == 27) {

                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.fastTagLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (iconIndex == 28) {
                            // Id 28 (added when the Google Play recharge setting is on) skips the
                            // operator list and opens DyanmicActivity directly, with the fixed
                            // operator code "GLF" and the wallet plan type.
                            Intent newint = new Intent(getActivity(), DyanmicActivity.class);
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.walletsLabel);
                            newint.putExtra(AppConfig.operatorCodeKey, "GLF");
                            // The icon URL is plain concatenation of prefix, session domain,
                            // AppConfig.googlePlayStoreLabel and suffix. No separators are added here, so any
                            // slashes must already be in those constants.
                            newint.putExtra(AppConfig.operatorIconKey, AppConfig.websiteUrl + appSession.getIcon() + AppConfig.googlePlayStoreLabel + AppConfig.pngExtension);
                            newint.putExtra(AppConfig.operatorNameKey, AppConfig.googlePlayStoreLabel);
                            newint.putExtra(AppConfig.titleKey, AppConfig.googlePlayStoreLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else

                        if (iconIndex == 29) {

                            // Ids 29, 30 and 31 use one AppConfig constant for both the title and
                            // the plan type, unlike the other operator branches, which take their
                            // titles from string resources.
                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, AppConfig.cableTvLabel);
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.cableTvLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (iconIndex == 37) {

                            // Id 37 (LPG gas) sits among the higher ids, but this has no effect
                            // because each test is an exact equality.
                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.lpgGasLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (iconIndex == 30) {

                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, AppConfig.clubsLabel);
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.clubsLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (iconIndex == 31) {

                            Intent newint = new Intent(getActivity(), OperatorsActivity.class);
                            newint.putExtra(AppConfig.titleKey, AppConfig.creditCardBillLabel);
                            newint.putExtra(AppConfig.planTypeKey, AppConfig.creditCardBillLabel);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }  else

                        if (iconIndex == 50) {

                            // Id 50 appears only when UPI is enabled and the mrobo gateway is on.
                            Intent newint = new Intent(getActivity(), UsingMobRobIntentUPIActivity.class);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (iconIndex == 51) {
                            // Id 51 comes from the native gateway. Id 5100 comes from payumoneypg
                            // and opens LoadMoneyPActivity instead.
                            Intent newint = new Intent(getActivity(), LoadMoneyActivity.class);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if (iconIndex == 5100) {
                            Intent newint = new Intent(getActivity(), LoadMoneyPActivity.class);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if (iconIndex == 52) {
                            // Id 52 opens no screen; it sends the machine list request, and the
                            // reply is handled in onResponse2.
                            fetchMachineList();

                        }  else

                        if (iconIndex == 53) {


                            // Id 53 opens EkoSettlementActivity with no extras.
                            Intent newint = new Intent(getActivity(), EkoSettlementActivity.class);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if (iconIndex == 54) {


                            // Id 54 appears only when the PhonePe flag is "true" and the phonepepg
                            // gateway is enabled.
                            Intent newint = new Intent(getActivity(), PhonePePgActivity.class);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else

                        if (iconIndex == 55) {
                            // No action for this tab
                        } else

                        if (iconIndex == 56) {
                            // No action for this tab
                        } else

                            if (iconIndex == 1000) {
                            // Id 1000 is always in the grid; it shows the progress dialog and
                            // sends the call-me request through fetchProfile.
                            fetchProfile();

                        } else

                            if (iconIndex == 1001) {
                            // This block will allow user to open next activity
                            Intent newint = new Intent(getActivity(), HistoryActivity.class);
                            // Id 1001 opens the transaction history with no extras.
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else

                            if (iconIndex == 1002) {

                            // Id 1002 opens DMRHistoryActivity with no extras.
                            Intent newint = new Intent(getActivity(), DMRHistoryActivity.class);
                            getActivity().startActivity(newint);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else

                            if (iconIndex == 1003) {
                            // Opens the chat link with the number from the session
                            String url = AppConfig.whatsappShareUrl;
                            // String.replace swaps every "TEXT" in the configured URL for the
                            // session's chat number. This code runs at tap time, outside the try
                            // in setupTabGrid, so an exception here is not caught by that block.
                            url = url.replace("TEXT", appSession.getWhatsappNumber());
                            Uri uri = Uri.parse(url);
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            // The intent is started from the fragment, not the activity, and no
                            // transition animation is applied.
                            startActivity(i);
                        }
                    }
                });
            } else {
                // Hides the whole tab container, not just the grid, when there is nothing to show.
                rootView.findViewById(R.id.tab).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Failures while building or binding the grid are recorded. Click handling is not
            // covered, because it runs later.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Sends a call-me request
    public final void fetchProfile() {
        // The progress dialog is shown only after the connection check, so the offline path never
        // leaves a dialog on screen.
        try {

            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {

                // The message is set before show so the dialog never appears with stale text.
                // onResponse2 dismisses it on any reply.
                progressDialog.setMessage(getActivity().getString(R.string.please_wait));
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // Sends the token and format only, to callMeUrl. The reply is routed to
                // onResponse2.
                CallRequester.getInstance(getActivity()).sendRequest(responseListener, AppConfig.callMeUrl, params);
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the machine list request for tab 52 behind the non-cancelable progress dialog. The
     * dialog can be closed only by dismissProgress, which onResponse2 calls.
     */
    public void fetchMachineList() {
        try {

            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {

                // This message is a literal string, unlike the resource string that fetchProfile
                // uses.
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                // Uses ApiRequestManager rather than the other request managers. onResponse2's
                // "100" branch is the one that reads a JSON body with the fields for
                // EkoPayActivity.
                ApiRequestManager.getInstance(getActivity()).sendRequest(responseListener, AppConfig.initiateEkoAepsUrl, params);

            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list on every call from the current session flags, and the order of the checks
     * sets the order of the grid. Each flag must equal "true" exactly; "TRUE" or "1" leave the tab
     * out. If a getter returns null, equals throws and the catch returns only the tabs added so
     * far, without the Call Me and chat tabs.
     */
    public List<HomeTabBean> buildTabList() {
        List<HomeTabBean> TabItems = new ArrayList<HomeTabBean>();

        try {

            // The UPI flag gates three gateway tabs, 5100, 51 and 50, and each also needs its own
            // gateway to be enabled. With UPI on but no gateway enabled, none of them is added.
            if (appSession.getNative().equals("true") && appSession.isUpiNativeApi("payumoneypg")) {

                // The last field repeats the id as a string.
                TabItems.add(new HomeTabBean(5100, R.drawable.ic_rupees, getResources().getString(R.string.using_upi_cash_free), "5100"));
            }

            // PhonePe has its own flag instead of the UPI flag and adds id 54.
            if (appSession.getEnablePg().equals("true") && appSession.isUpiNativeApi("phonepepg")) {

                TabItems.add(new HomeTabBean(54, R.drawable.ic_rupees, getResources().getString(R.string.title_nav_money), "54"));
            }

            if (appSession.getNative().equals("true") && appSession.isUpiNativeApi("native")) {

                TabItems.add(new HomeTabBean(51, R.drawable.ic_upi_icon, getResources().getString(R.string.title_nav_money), "51"));
            }

            if (appSession.getNative().equals("true") && appSession.isUpiNativeApi("mrobo")) {

                TabItems.add(new HomeTabBean(50, R.drawable.ic_mobrob, getResources().getString(R.string.mob_robo), "50"));
            }

            // Eko AePS has its own flag and adds id 52.
            if (appSession.getEnableAeps().equals("true")) {

                TabItems.add(new HomeTabBean(52, R.drawable.ic_fingerprint_black, getResources().getString(R.string.aeps), "52"));
            }

            // Service tabs follow, one per session flag: mobile, DTH, DTH connection, postpaid,
            // electricity, LPG gas, insurance, FASTag.
            if (appSession.getPrepaidEnabled().equals("true")) {

                TabItems.add(new HomeTabBean(1, R.drawable.ic_prepaid, getResources().getString(R.string.MOBILE_HOME), "1"));
            }

            if (appSession.getDthEnabled().equals("true")){

                TabItems.add(new HomeTabBean(2, R.drawable.ic_dishtv, getResources().getString(R.string.DTH_HOME), "2"));
            }

            if (appSession.getDthConnectionEnabled().equals("true")) {

                TabItems.add(new HomeTabBean(7, R.drawable.ic_dishtv, getResources().getString(R.string.TITLE_DTH_CONN_HOME), "7"));
            }

            if (appSession.getPostpaidEnabled().equals("true")) {

                TabItems.add(new HomeTabBean(3, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME), "3"));
            }

            if (appSession.getElectricityEnabled().equals("true")) {

                TabItems.add(new HomeTabBean(8, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME), "8"));
            }

            if (appSession.getEnableLpgGas().equals("true")) {

                TabItems.add(new HomeTabBean(37, R.drawable.ic_gas_icon, getResources().getString(R.string.lpggas_HOME), "37"));
            }

            if (appSession.getInsuranceEnabled().equals("true")) {

                TabItems.add(new HomeTabBean(11, R.drawable.ic_umbrella, getResources().getString(R.string.INSURANCE_HOME), "11"));
            }

            if (appSession.getEnableFastag().equals("true")) {

                TabItems.add(new HomeTabBean(27, R.drawable.ic_fastags, getResources().getString(R.string.fastag_HOME), "27"));
            }

            // The other bill services that the click handler opens: broadband, landline, data card,
            // gas, water, cable TV, clubs and credit card.
            if (appSession.getBroadbandEnabled().equals("true")) {

                TabItems.add(new HomeTabBean(4, R.drawable.ic_postpaid, AppConfig.broadbandLabel, "4"));
            }

            if (appSession.getLandlineEnabled().equals("true")) {

                TabItems.add(new HomeTabBean(5, R.drawable.ic_postpaid, AppConfig.landlineLabel, "5"));
            }

            if (appSession.getDataCardEnabled().equals("true")) {

                TabItems.add(new HomeTabBean(6, R.drawable.ic_prepaid, AppConfig.dataCardLabel, "6"));
            }

            if (appSession.getGasEnabled().equals("true")) {

                TabItems.add(new HomeTabBean(9, R.drawable.ic_gas_icon, AppConfig.gasLabel, "9"));
            }

            if (appSession.getWaterBillEnabled().equals("true")) {

                TabItems.add(new HomeTabBean(10, R.drawable.invoice, AppConfig.waterBillLabel, "10"));
            }

            if (appSession.getEnableCableTv().equals("true")) {

                TabItems.add(new HomeTabBean(29, R.drawable.invoice, AppConfig.cableTvLabel, "29"));
            }

            if (appSession.getEnableClubsAndAssociations().equals("true")) {

                TabItems.add(new HomeTabBean(30, R.drawable.invoice, AppConfig.clubsLabel, "30"));
            }

            if (appSession.getEnableCreditCard().equals("true")) {

                TabItems.add(new HomeTabBean(31, R.drawable.invoice, AppConfig.creditCardBillLabel, "31"));
            }

            // This tab depends on a boolean in the settings object rather than a "true" string.
            if (appSession.getLoginResponse().isEnablegoogleplayrecharge()) {

                TabItems.add(new HomeTabBean(28, R.drawable.googleplay, AppConfig.googlePlayStoreLineLabel, "28"));
            }

            if (appSession.getIpayEnabled().equals("true")) {

                TabItems.add(new HomeTabBean(13, R.drawable.ic_rupees, getResources().getString(R.string.title_money_transfer), "13"));
            }

            if (appSession.getImpsEkoEnabled().equals("true")) {

                TabItems.add(new HomeTabBean(14, R.drawable.ic_rupees, appSession.getEkoName(), "14"));
            }

            if (appSession.getImpsTwoEnabled().equals("true")) {

                TabItems.add(new HomeTabBean(15, R.drawable.ic_rupees, getResources().getString(R.string.title_money_transfer), "15"));
            }

            if (appSession.getEkoSettlementEnabled().equals("true")) {

                TabItems.add(new HomeTabBean(53, R.drawable.ic_rupees, getResources().getString(R.string.eko_settlement), "53"));
            }

            // The history tiles: recharge history with the mobile service, money transfer history
            // with a separate DMR wallet.
            if (appSession.getPrepaidEnabled().equals("true")) {

                TabItems.add(new HomeTabBean(1001, R.drawable.ic_report, getResources().getString(R.string.recharge_history), "1001"));
            }

            if (appSession.getSeparateDmrBalance().equals("true")) {

                TabItems.add(new HomeTabBean(1002, R.drawable.ic_report, getResources().getString(R.string.dmr_history), "1002"));
            }

            // Call Me and the chat tab are added on every successful build, so they always come
            // last.
            TabItems.add(new HomeTabBean(1000, R.drawable.question, getResources().getString(R.string.Call_Me), "1000"));
            TabItems.add(new HomeTabBean(1003, R.drawable.ic_whatsapp, getResources().getString(R.string.talk2us), "1003"));

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Returns the list as built so far, even after an exception, so callers never get null.
        return TabItems;
    }

    // Requests the banner list
    public void fetchNotices() {
        // Nothing is shown while the banner request runs. onResponse2's "899" branch calls
        // setupBanners, which reads AppDataLists.bannerList.
        try {

            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                BannerRequestManager.getInstance(getActivity()).sendRequest(responseListener, AppConfig.sliderImagesUrl, params);
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks isShowing first, so onResponse2 can call this on every reply, whether or not a dialog
     * was shown.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Turns AppDataLists.bannerList into slider items, one bannerslider.banners.RemoteBanner per entry, built
     * from its URL. When the list is empty, a single bannerslider.banners.DrawableBanner item built from
     * R.drawable.logo is used instead.
     */
    public final void setupBanners() {
        try {

            List<bannerslider.banners.Banner> remoteBanners = new ArrayList<>();

            if (AppDataLists.bannerList.size() > 0 && AppDataLists.bannerList != null) {
                for (int i = 0; i < AppDataLists.bannerList.size(); i++) {
                    // Only spaces are encoded: "my banner.png" becomes "my%20banner.png", and
                    // other characters pass through unchanged.
                    remoteBanners.add(new bannerslider.banners.RemoteBanner(AppDataLists.bannerList.get(i).getBannerurl().replaceAll(" ", "%20")));

                }
            } else {
                remoteBanners.add(new bannerslider.banners.DrawableBanner(R.drawable.logo));
            }

            // Replaces whatever banners the slider held before. A second "899" reply rebuilds the
            // slider from the current list.
            bannerSlider.setBanners(remoteBanners);
            bannerSlider.setOnBannerClickListener(new bannerslider.events.OnBannerClickListener() {
                @Override
                public void onClick(int i) {

                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * The isShowing guard keeps a second request from showing the dialog twice while one is
     * already visible.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    // This method will allow user to refresh amount summary
    public final void refreshSummary() {
        // Callers show the loading indicator and set FLAG_NOT_TOUCHABLE before calling this;
        // onResponse2 undoes both when the reply arrives.
        try {

            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                HashMap<String, String> extraParams = new HashMap<>();
                // Sends the member id, the literal "1", true, the summary URL and an empty map.
                // The token is not added here, unlike the other requests.
                ProfileRequestManager.getInstance(getActivity()).sendRequest(responseListener, appSession.getUserName(),
                        "1", true, AppConfig.verifyTokenUrl, extraParams);
            } else {

                // The offline branch must undo the indicator and touch block itself, because no
                // reply will come to clear them. Without this, the screen would stay untouchable.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Entry point for balance callbacks. A non-null session and bean trigger a blocked-screen
     * summary refresh. A memberid of "log" or "logall" sends a logout for this device or for all
     * devices. Any other memberid does nothing further. A null memberid throws, the catch records
     * it, and the ImageLoader setup below is skipped.
     */
    @Override
    public void onRecharge(AppSession session, RechargeBean bean, String memberid, String txnid) {

        // Refreshes the summary and sends logout requests when asked
        try {
            // Both must be non-null. The null bean this fragment passes to callbackListener after
            // a successful refresh therefore does not start another refresh here.
            if (session != null && bean != null) {

                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                // Blocks touches on the whole window until onResponse2 clears the flag.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                refreshSummary();
            }
            if (memberid.equals("log")) {
                fetchLogs(false);
            }
            if (memberid.equals("logall")) {
                fetchLogs(true);
            }

            // The shared ImageLoader is initialised with defaults at most once; isInited prevents
            // a second init.
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles only the EkoPayActivity launch made with requestCode. Whatever the result code, it
     * then blocks the screen and refreshes the summary, so balances are reloaded after the payment
     * flow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (requestCode == this.requestCode) {

                if (resultCode == Activity.RESULT_OK) {

                    // On RESULT_OK, the "result" extra is only logged, and only when
                    // AppConfig.featureEnabled is set.
                    String result = data != null ? data.getStringExtra("result") : null;
                    if (AppConfig.featureEnabled && result != null)
                        Log.e(LOG_TAG, result);

                } else if (resultCode == Activity.RESULT_CANCELED) {

                    if (data != null) {
                        String result = data.getStringExtra("result");

                        if (result != null) {
                            if (!result.equalsIgnoreCase("")) {

                            }
                        }
                    }
                }

                // Shows the indicator, blocks the window, then refreshes; onResponse2 or the
                // offline branch of refreshSummary clears both.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                refreshSummary();
            }

        } catch (Exception e) {
            // Any exception while handling the result removes the indicator and the touch block,
            // so the screen is not left frozen.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles the two buttons that onCreateView registers; clicks on other views reach the switch
     * but match no case.
     */
    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {

                case R.id.refresh_fab:

                    // The same indicator, block and refresh sequence as in onActivityResult,
                    // started by the refresh button.
                    rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    refreshSummary();

                    break;

                case R.id.fab_report:
                    // Opens the report screen with the same slide animation as the tab grid.
                    Intent intent = new Intent(getActivity(), ReportServicesActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // This method is used to initiate fragment components
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Hides the soft keyboard for the host window before the fragment's state is created.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Every shared field is created here, before onCreateView reads appSession and before any
        // request can use responseListener or progressDialog.
        appSession = new AppSession(getActivity());
        appConfig = new AppConfig2(getActivity());
        responseListener = this;
        homeListener = this;
        // The static field is overwritten each time a fragment is created, so it points to the
        // most recently created instance.
        AppConfig.thirdListener = this;
        callbackListener = AppConfig.secondListener;
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable: the back key cannot close it, so it stays until dismissProgress runs.
        progressDialog.setCancelable(false);

        // The same one-time ImageLoader init as in onRecharge, so the loader is ready before the
        // views are built.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }

    }

    // This method is used to bind layout component and return view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorhome);
        // Starts hidden; the refreshSummary call below runs without showing it, so only later
        // refreshes block the screen.
        rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);

        marqueeView = (TextView) rootView.findViewById(R.id.marqueetext);
        // The marquee first fills its parent. The posted runnable then fixes it at its measured
        // pixel width and height.
        marqueeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // A notice must be longer than one character to be shown; an empty or one-character notice
        // hides the marquee. The text is rendered from HTML, and setSelected(true) with
        // single-line mode lets a marquee TextView scroll.
        if (appSession.buildNoticeHtml().length() > 1) {
            marqueeView.setText(Html.fromHtml(appSession.buildNoticeHtml()));
            marqueeView.setSingleLine(true);
            marqueeView.setSelected(true);
        } else {
            marqueeView.setVisibility(View.GONE);
        }


        marqueeView.post(new Runnable() {
            @Override
            public void run() {
                marqueeView.setLayoutParams(new RelativeLayout.LayoutParams(marqueeView.getWidth(), marqueeView.getHeight()));

            }
        });

        // The summary request is sent before the banner slider and tab grid are bound, and its
        // reply updates the recharge views through onResponse2.
        refreshSummary();
        // The slider is bound before fetchNotices, so it exists when the "899" reply calls
        // setupBanners.
        bannerSlider = (BannerSlider) rootView.findViewById(R.id.banner_slider1);

        fetchNotices();

        textBoxView = (TextView) rootView.findViewById(R.id.textbox);

        tabGridView = (GridView) rootView.findViewById(R.id.gridviewtab);

        // This block will be called to setup tab grid
        setupTabGrid();
        // The heading text is set after the grid is built and does not depend on the tab list.
        textBoxView.setText(getString(R.string.recharge_paybills));

        saleTargetView = (TextView) rootView.findViewById(R.id.saletarget);

        remainingTargetView = (TextView) rootView.findViewById(R.id.remainingtarget);

        // Targets are shown as the session stores them, with no formatting.
        saleTargetView.setText(appSession.getSaleTarget());
        remainingTargetView.setText(appSession.getRemainingTarget());

        // The try covers parsing the stored time; the catch shows the raw value instead.
        try {
            rechargeProviderView = (TextView) rootView.findViewById(R.id.recharge_provider);
            rechargeProviderView.setText(appSession.getProvider());

            rechargeNumberView = (TextView) rootView.findViewById(R.id.recharge_mn);
            rechargeNumberView.setText(appSession.getMobileNumber());

            rechargeAmountView = (TextView) rootView.findViewById(R.id.recharge_amount);
            // The currency symbol is put in front of the stored amount, so an amount of "100" is
            // shown as the symbol followed by 100.
            rechargeAmountView.setText(AppConfig.rupeeSymbol + appSession.getRechargeAmount());

            rechargeTimeView = (TextView) rootView.findViewById(R.id.recharge_time);

            rechargeStatusView = (TextView) rootView.findViewById(R.id.recharge_status);


            // Both the literal text "null" and an empty string leave the time blank. Any other
            // value is parsed as year-month-day, a 'T', then 24-hour time, and is shown as the
            // short weekday, day, full month name, year, 24-hour hour, minutes and the AM/PM
            // marker, using the default locale and time zone.
            if (!appSession.getTime().equals("null") && appSession.getTime().length() > 0) {
                String oldstring = appSession.getTime();

                Date date1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(oldstring);
                SimpleDateFormat format = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:aa");
                String dt = format.format(date1);

                rechargeTimeView.setText(dt);
            } else {
                rechargeTimeView.setText("");

            }

            // Only the exact text "FAILED" turns red; any other status, including an empty one, is
            // shown in green.
            if (appSession.getRechargeStatus().equals("FAILED")) {
                rechargeStatusView.setTextColor(Color.RED);
                rechargeStatusView.setText(appSession.getRechargeStatus());
            } else {
                rechargeStatusView.setTextColor(Color.parseColor("#259b24"));
                rechargeStatusView.setText(appSession.getRechargeStatus());
            }


        } catch (Exception e) {
            // A value that fails to parse ends up here, so the raw stored time is shown instead of
            // the formatted one.
            rechargeTimeView.setText(appSession.getTime());
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // Both buttons send their clicks to onClick in this fragment.
        rootView.findViewById(R.id.refresh_fab).setOnClickListener(this);
        rootView.findViewById(R.id.fab_report).setOnClickListener(this);

        return rootView;
    }

    // This method is response listener
    @Override
    public void onResponse2(String message, String response) {
        // The indicator, touch block and progress dialog are cleared first, for every message, so
        // every branch below starts with a usable screen.
        try {
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            dismissProgress();
            // Performing action is response have no error
            if (message.equals("SUCCESS")) {

                // The notice is shown again without the length check that onCreateView uses. If
                // the marquee was hidden at creation, it stays hidden, because setText does not
                // change visibility.
                marqueeView.setText(Html.fromHtml(appSession.buildNoticeHtml()));
                marqueeView.setSingleLine(true);
                marqueeView.setSelected(true);

                // The recharge views are refilled from appSession rather than from the response
                // text, so they show whatever the session holds at this point.
                rechargeProviderView.setText(appSession.getProvider());
                rechargeNumberView.setText(appSession.getMobileNumber());
                rechargeAmountView.setText(AppConfig.rupeeSymbol + appSession.getRechargeAmount());
                try {

                    // The same "null" and empty checks and the same date formats as in
                    // onCreateView; a parse failure falls back to the raw text.
                    if (!appSession.getTime().equals("null") && appSession.getTime().length() > 0) {
                        String oldstring = appSession.getTime();

                        Date date1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(oldstring);
                        SimpleDateFormat format = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:aa");
                        String dt = format.format(date1);

                        rechargeTimeView.setText(dt);
                    } else {
                        rechargeTimeView.setText("");

                    }

                    if (appSession.getRechargeStatus().equals("FAILED")) {
                        rechargeStatusView.setTextColor(Color.RED);
                        rechargeStatusView.setText(appSession.getRechargeStatus());
                    } else {
                        rechargeStatusView.setTextColor(Color.parseColor("#259b24"));
                        rechargeStatusView.setText(appSession.getRechargeStatus());
                    }


                } catch (Exception e) {

                    rechargeTimeView.setText(appSession.getTime());
                    FirebaseCrashlytics.getInstance().log(LOG_TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

                // After a successful refresh, the stored balance listener is told about it with a
                // null bean and the literals "1" and "2".
                if (callbackListener != null)
                    callbackListener.onRecharge(appSession, null, "1", "2");

            } else if (message.equals("LOGINOTP")) {

                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Opens the login screen and finishes the host activity, so back does not return
                // to this screen.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


            } else if (message.equals("899")) {

                // Banner data comes from AppDataLists rather than from the response string.
                setupBanners();

            } else if (message.equals("CALL")) {

                // The message code itself and the response text are both passed to the cn.pedant.SweetAlert.SweetAlertDialog
                // chain.
                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(message)
                        .setContentText(response)
                        .show();

            } else if (message.equals("LOGOUT")) {
                // The session's login details are replaced with the logged-out constants before
                // leaving, so a later start does not find the old login. The response text is
                // shown in a toast, and "" + response turns a null into the text "null".
                appSession.saveUserLoginOtp(AppConfig.logoutAction, AppConfig.defaultCode, AppConfig.defaultCode);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                Toast.makeText(getActivity(), "" + response, Toast.LENGTH_LONG).show();


            } else if (message.equals("100")) {
                try {
                    // The body is parsed only when it is not null, not the text "null", not empty
                    // and not "[]". Otherwise the branch does nothing, and nothing is launched.
                    responseBody = response;
                    if (response != null && !response.equals("null") && !responseBody.equals("") && !responseBody.equals("[]")) {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        String statuscode = jsonObject.getString("statuscode");
                        String status = jsonObject.getString("status");
                        // Only a statuscode of exactly "SUCCESS" launches the payment screen; any
                        // other value shows the status field in a toast.
                        if (statuscode.equals("SUCCESS")) {


                            // The ten values are kept in fields as well as copied into the bundle,
                            // so they remain on the fragment after the launch.
                            environment = jsonObject.getString("environment");
                            product = jsonObject.getString("product");
                            secretKeyTimestamp = jsonObject.getString("secret_key_timestamp");
                            secretKey = jsonObject.getString("secret_key");


                            developerKey = jsonObject.getString("developer_key");
                            initiatorId = jsonObject.getString("initiator_id");
                            callbackUrl = jsonObject.getString("callback_url");

                            userCode = jsonObject.getString("user_code");
                            initiatorLogoUrl = jsonObject.getString("initiator_logo_url");
                            partnerName = jsonObject.getString("partner_name");

                            Intent intent = new Intent(getActivity(), EkoPayActivity.class);
                            Bundle b = new Bundle();
                            b.putString("environment", environment);
                            b.putString("product", product);
                            b.putString("secret_key_timestamp", secretKeyTimestamp);
                            b.putString("secret_key", secretKey);
                            b.putString("developer_key", developerKey);
                            b.putString("initiator_id", initiatorId);
                            b.putString("callback_url", callbackUrl);
                            b.putString("user_code", userCode);
                            b.putString("initiator_logo_url", initiatorLogoUrl);
                            b.putString("partner_name", partnerName);

                            intent.putExtras(b);

                            // Started from the fragment, so the result returns to this fragment's
                            // onActivityResult with requestCode, which then refreshes the summary.
                            startActivityForResult(intent, requestCode);

                        } else {
                            Toast.makeText(getActivity(), "" + status, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    // A JSON or launch failure here is only printed and is not sent to
                    // Crashlytics, unlike the other catch blocks.
                    e.printStackTrace();
                }

            } else if (message.equals("101")) {


                // For "101", the response text itself is shown under the oops title.
                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();

            } else if (message.equals("FAILED")) {

                // "FAILED" goes to the login screen and finishes the host activity, the same way
                // as "LOGINOTP".
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


            } else if (message.equals("ERROR")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // For "ERROR", the response text from the server is shown to the user as it is.
                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();

            } else {

                // Any unrecognised message, including an empty one, shows the generic server
                // string instead of the response text.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // Server connection error
                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            // If a branch throws, the indicator and touch block are cleared again, so a failed
            // reply never leaves the window untouchable.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
