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
import com.peltelio.model.MoreModel;
import com.peltelio.utils.AppDataLists;

public class ReportServicesActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_services);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.reports);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppDataLists.moreList.clear();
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
        AppDataLists.moreList.add(new MoreModel(getString(R.string.logout), R.drawable.ic_logout, null));
        AppDataLists.moreList.add(new MoreModel(getString(R.string.logout_all_devices), R.drawable.ic_logout, null));

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<MoreModel>(this, R.layout.list_item_more, AppDataLists.moreList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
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
        MoreModel entry = AppDataLists.moreList.get(position);
        if (entry.getScreen() != null) {
            startActivity(new Intent(this, entry.getScreen()));
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } else if (AppConfig.thirdListener != null) {
            boolean all = entry.getTitle().equals(getString(R.string.logout_all_devices));
            AppConfig.thirdListener.onRecharge(null, null, all ? "logall" : "log", "");
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
