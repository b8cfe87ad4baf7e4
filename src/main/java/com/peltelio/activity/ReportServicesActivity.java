/*
 * The report screen that home's report button opens: a list of the report screens, built into
 * AppDataLists.moreList, and the two logout entries, which reach the logout that HomeFragment does
 * for onRecharge(.., "log"/"logall") through AppConfig.thirdListener.
 */
package com.peltelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peltelio.R;
import com.peltelio.config.AppConfig;
import com.peltelio.model.GetOperatorBean;
import com.peltelio.model.MoreModel;
import com.peltelio.payu.PayuActivity;
import com.peltelio.usingupi.activity.AcceptPaymentActivity;
import com.peltelio.usingupi.activity.UsingMobRobUPIActivity;
import com.peltelio.usingupi.activity.UsingUPIActivity;
import com.peltelio.usingupi.activity.UsingUPIPayuActivity;
import com.peltelio.settlement.act.SettlementActivity;
import com.peltelio.utils.AppDataLists;

import camerascan.ScanActivity;

/**
 * Fills the shared AppDataLists.moreList with menu entries and shows them in a ListView whose
 * adapter reads that same list. Each entry pairs a title and an icon with the activity class it
 * opens. A tap looks the entry up by position in the list. Entries with a screen start that
 * activity, with operator extras added by putOperatorExtras. The two entries with a null screen
 * hand logout to AppConfig.thirdListener. The list lives in AppDataLists rather than in this
 * activity, so the rows drawn and the entry a tap resolves stay in step only while nothing else
 * changes that list during this screen's life.
 */
public class ReportServicesActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_services);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // above. The up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setTitle(R.string.reports);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Clearing first keeps entries from piling up when onCreate runs again, for example when
        // rotation recreates the activity. Without it, every entry would appear twice.
        AppDataLists.moreList.clear();
        // The order of these adds is both the on-screen order and the position that onItemClick
        // reads back, so inserting or moving an entry changes which screen a given row opens.
        AppDataLists.moreList.add(new MoreModel(getString(R.string.recharge_history), R.drawable.ic_report, HistoryActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.dmr_history), R.drawable.ic_report, DMRHistoryActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.transaction_search), R.drawable.ic_report, TransactionActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.account_report), R.drawable.ic_report, ReportActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.account_fills), R.drawable.ic_report, AccountFillsActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.dmr_account_fills), R.drawable.ic_report, DMRAccountFillsActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.fund_transfer_statement), R.drawable.ic_report, FundTransferActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.dmr_fund_transfer_statement), R.drawable.ic_report, DMRFundTransferActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.fund_received_statement), R.drawable.ic_report, FundReceivedActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.dmr_fund_received_statement), R.drawable.ic_report, DMRFundReceivedActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.downline_transactions), R.drawable.ic_report, DownActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.commission_chart), R.drawable.ic_report, ExpandableSocialListViewActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.notifications), R.drawable.ic_report, NotificationsActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.settlement), R.drawable.ic_report, SettlementActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.TITLE_ELECTRICITY_HOME), R.drawable.ic_elect, ElectricityActivity.class));
        // This title comes from AppConfig rather than from string resources, as does the Play
        // Store label below.
        AppDataLists.moreList.add(new MoreModel(AppConfig.viewBillTitle, R.drawable.invoice, ViewBillActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.TITLE_DATACARD_HOME), R.drawable.ic_prepaid, DataCardActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.TITLE_GAS_HOME), R.drawable.ic_gas_icon, GasActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.TITLE_INSURANCE_HOME), R.drawable.ic_umbrella, InsuranceActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.TITLE_LANDLINE_HOME), R.drawable.ic_postpaid, LandlineActivity.class));
        AppDataLists.moreList.add(new MoreModel(AppConfig.googlePlayStoreLabel, R.drawable.googleplay, GPlayActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.change_password), R.drawable.ic_report, ChangePasswordActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.edit_profile), R.drawable.ic_report, MainProfileActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.title_nav_kyc), R.drawable.ic_fingerprint_black, KycActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.contact_us), R.drawable.ic_report, ContactUsActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.feedback_title), R.drawable.ic_report, FeedbackActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.title_nav_about_us), R.drawable.ic_report, AboutUsActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.add_user), R.drawable.ic_report, CreateUserActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.user_list), R.drawable.ic_report, UserListActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.bank_details), R.drawable.ic_report, BankDetailsActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.payment_request), R.drawable.ic_request, PaymentRequestActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.user_payment_req), R.drawable.ic_request, UserPaymentRequestActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.payu_load_money), R.drawable.ic_rupees, PayuActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.title_nav_accept_payment), R.drawable.ic_rupees, AcceptPaymentActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.upi_add_money), R.drawable.ic_upi_icon, UsingUPIActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.upi_payu_add_money), R.drawable.ic_upi_icon, UsingUPIPayuActivity.class));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.upi_web_add_money), R.drawable.ic_mobrob, UsingMobRobUPIActivity.class));
        // Scan to pay: the stand-in camera scan hands the scanned payee on to QRScannerActivity.
        AppDataLists.moreList.add(new MoreModel(getString(R.string.scan_and_pay), R.drawable.ic_rupees, ScanActivity.class));
        // SP money transfer: its dashboard works for the customer number the session holds.
        AppDataLists.moreList.add(new MoreModel(getString(R.string.sp_money_transfer), R.drawable.ic_rupees, com.peltelio.spdmr.sptransfer.SPAddBeneAndBeneDataTabsActivity.class));
        // SP customer registration: the registered number becomes the session's customer (OTC through SPOTCActivity).
        AppDataLists.moreList.add(new MoreModel(getString(R.string.sp_customer_registration), R.drawable.ic_rupees, com.peltelio.spdmr.sptransfer.SPCustomerRegisterActivity.class));
        // RBL money transfer starts by asking for the sender's details.
        AppDataLists.moreList.add(new MoreModel(getString(R.string.rbl_money_transfer), R.drawable.ic_rupees, com.peltelio.rbldmr.activity.RBLCreateSenderActivity.class));
        // putOperatorExtras recognises this entry by its OperatorsActivity class, not by its
        // title.
        AppDataLists.moreList.add(new MoreModel(AppConfig.rOfferLabel, R.drawable.ic_prepaid, OperatorsActivity.class));
        // A null screen marks a logout entry. onItemClick tells the two apart only by comparing
        // titles, so these two strings must differ.
        AppDataLists.moreList.add(new MoreModel(getString(R.string.logout), R.drawable.ic_logout, null));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.logout_all_devices), R.drawable.ic_logout, null));

        ListView list = findViewById(R.id.list);
        // The adapter is backed by moreList itself, so position p in getView and in onItemClick
        // refers to the same MoreModel.
        list.setAdapter(new ArrayAdapter<MoreModel>(this, R.layout.list_item_more, AppDataLists.moreList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when ListView supplies one. A new row is inflated with
                // attachToRoot false because ListView attaches it itself.
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.list_item_more, parent, false);
                ((ImageView) view.findViewById(R.id.icon)).setImageResource(getItem(position).getIcon());
                ((TextView) view.findViewById(R.id.title)).setText(getItem(position).getTitle());
                return view;
            }
        });
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header views are added to this list, so the click position indexes moreList directly.
        MoreModel entry = AppDataLists.moreList.get(position);
        if (entry.getScreen() != null) {
            Intent intent = new Intent(this, entry.getScreen());
            // Extras must be added before startActivity. Screens that putOperatorExtras does not
            // map are started with no extras at all.
            putOperatorExtras(intent, entry.getScreen());
            startActivity(intent);
            // The slide animation replaces the default transition and must follow startActivity
            // immediately to take effect.
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } else if (AppConfig.thirdListener != null) {
            // Tapping the logout-all-devices row makes all true and sends "logall"; the plain
            // logout row sends "log". The null and empty arguments are passed because a logout
            // carries no recharge data.
            boolean all = entry.getTitle().equals(getString(R.string.logout_all_devices));
            AppConfig.thirdListener.onRecharge(null, null, all ? "logall" : "log", "");
            // This screen closes once the logout request has been handed to the listener.
            finish();
        }
    }

    /**
     * The single-service screens read their operator from the extras that OperatorsActivity writes
     * for the other screens: they get the first enabled operator of their service. The R-Offer entry
     * opens OperatorsActivity for that type, as home's tiles do for theirs.
     */
    private void putOperatorExtras(Intent intent, Class<?> screen) {
        // Class objects are compared by identity, so only OperatorsActivity itself matches, not a
        // subclass.
        if (screen == OperatorsActivity.class) {
            // the R-Offer operators, which OperatorsActivity routes to ROfferActivity
            intent.putExtra(AppConfig.titleKey, AppConfig.rOfferLabel);
            // The same label fills both the title key and the plan type key. The method returns
            // here so the single-service lookup below is skipped.
            intent.putExtra(AppConfig.planTypeKey, AppConfig.rOfferLabel);
            return;
        }
        // Maps the five single-service screens to their provider type label. Every other screen
        // gets null and leaves without extras.
        String type = screen == ElectricityActivity.class ? AppConfig.electricityLabel
                : screen == DataCardActivity.class ? AppConfig.dataCardLabel
                : screen == GasActivity.class ? AppConfig.gasLabel
                : screen == InsuranceActivity.class ? AppConfig.insurancePaymentApiLabel
                : screen == LandlineActivity.class ? AppConfig.landlineLabel : null;
        // operatorList is null when operators have not been loaded. The screen then opens with no
        // operator chosen.
        if (type == null || AppDataLists.operatorList == null) {
            return;
        }
        for (GetOperatorBean operator : AppDataLists.operatorList) {
            // The first operator whose provider type matches and whose isenabled text is exactly
            // "true" wins. For example, with a disabled gas operator listed before an enabled one,
            // the enabled one's code, icon and name are sent.
            if (operator.getProvidertype().equals(type) && operator.getIsenabled().equals("true")) {
                // The plan type is written only once a matching operator is found. If none
                // matches, the intent carries no plan type either.
                intent.putExtra(AppConfig.planTypeKey, type);
                intent.putExtra(AppConfig.operatorCodeKey, operator.getProvidercode());
                intent.putExtra(AppConfig.operatorIconKey, operator.getProvidericon());
                intent.putExtra(AppConfig.operatorNameKey, operator.getProvidername());
                // Stopping at the first match keeps later operators of the same type from
                // overwriting the extras.
                return;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate. Finishing returns to whatever
        // screen opened this one instead of starting a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Any other menu item is passed on to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
