/*
 * Shows a commission table as an animated expandable list, with one group per provider type and
 * one child row per provider. onCreate sets up the toolbar and a non-cancelable progress dialog.
 * It then calls loadCommissions, which sends the request with this activity as the
 * ResponseListener. When onResponse2 receives "COMM", showCommissionList has buildGroups turn the
 * shared static AppDataLists.commissionList into GroupItem and ChildItem objects and hands them to
 * SocialGroupAdapter. buildGroups rewrites the instance fields dataStart, dataEnd, slabStart and
 * slabEnd as it walks the list. Any other response token, or a missing network, ends in a warning
 * dialog instead of a list.
 */
package com.peltelio.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.CommissionRequester;
import com.peltelio.utils.AppDataLists;
import com.peltelio.view.AnimatedExpandableListView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableSocialListViewActivity extends AppCompatActivity implements ResponseListener {

    // Activity
    private AnimatedExpandableListView listView;
    /**
     * Holds this activity; it is used for the alert dialogs and, inside the adapter, for the slab
     * spinner's ArrayAdapter.
     */
    private Context context;
    /**
     * Set to this in onCreate and passed to CommissionRequester, so the server reply comes back
     * through onResponse2.
     */
    private ResponseListener callback;
    private static final String TAG = ExpandableSocialListViewActivity.class.getSimpleName();
    private ProgressDialog progressDialog;
    // App session
    private AppSession appSession;
    // Toolbar
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    // Expandable list view group adapters
    private SocialGroupAdapter adapter;
    /**
     * Running index ranges that buildGroups keeps between loop passes. dataStart and dataEnd bound
     * the provider indexes of the current group, and slabStart and slabEnd bound the slab indexes
     * of the current provider; each new range starts where the previous one ended.
     */
    int dataEnd = 0, dataStart = 0, slabEnd = 0, slabStart = 0;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_list_view_social);

        context = this;

        //set callback
        callback = this;
        appSession = new AppSession(getApplicationContext());

        // initialize the toolbar
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.recharge_commision));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before navigating back.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });

        // Progress dialog
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so back cannot dismiss it while the request is pending; only
        // hideProgress, called from onResponse2, closes it.
        progressDialog.setCancelable(false);

        // An exception while starting the request is logged to Crashlytics and swallowed, so the
        // screen stays without a list.
        try {
            // Loading commissions
            loadCommissions();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Fills and returns the given list with one GroupItem per entry of
     * AppDataLists.commissionList, which must already hold the data when this runs. An empty list
     * yields no groups. Any exception stops the build and returns the groups completed so far.
     */
    private List<GroupItem> buildGroups(List<GroupItem> temp) {

        try {

            if ((AppDataLists.commissionList.size() > 0) && (AppDataLists.commissionList != null)) {
                for (int i = 0; i < AppDataLists.commissionList.size(); i++) {

                    // The first group starts its provider range at 0, and every later group
                    // continues from the previous end. Example: provider counts 3 and 2 give k
                    // ranges 0..3 for group 0 and 3..5 for group 1.
                    if (i == 0) {

                        dataStart = 0;

                        dataEnd = +AppDataLists.commissionList.get(i).getProviderscount();

                    } else {

                        // Next range starts where the previous one ended
                        dataStart = dataEnd;

                        dataEnd = dataStart + (AppDataLists.commissionList.get(i).getProviderscount());
                    }

                    // These debug logs are written only when AppConfig.featureEnabled is true.
                    if (AppConfig.featureEnabled) {
                        Log.e(TAG, "Commission  :: " + AppDataLists.commissionList.get(i).getProvidertype());
                    }


                    GroupItem item = new GroupItem();
                    item.type = AppDataLists.commissionList.get(i).getProvidertype();
                    item.icon = AppDataLists.commissionList.get(i).getIcon();

                    if (AppConfig.featureEnabled) {
                        Log.e(TAG, "size  :: " + AppDataLists.commissionList.get(i).getIcon());
                    }

                    if (AppConfig.featureEnabled) {
                        Log.e(TAG, "old  :: " + dataStart);
                    }
                    if (AppConfig.featureEnabled) {
                        Log.e(TAG, "new  :: " + dataEnd);
                    }

                    // k walks the provider range computed above, indexing into this group's
                    // getData() list; each index becomes one child row.
                    for (int k = dataStart; k < dataEnd; k++) {

                        ChildItem child = new ChildItem();

                        child.providerName = AppDataLists.commissionList.get(i).getData().get(k).getProvidername();

                        // The commission text is prefixed with " % " for percentage rates and " ₹
                        // " for fixed amounts, so a fixed rate of 5 shows as " ₹ 5".
                        if (AppDataLists.commissionList.get(i).getData().get(k).ispercent()) {
                            child.commission = " % " + AppDataLists.commissionList.get(i).getData().get(k).getCommission();
                        } else {
                            child.commission = " ₹ " + AppDataLists.commissionList.get(i).getData().get(k).getCommission();
                        }

                        // Slab providers get a list of range strings for the spinner. Non-slab
                        // providers keep the empty list from the ChildItem initializer, and the
                        // adapter then hides the spinner.
                        if (AppDataLists.commissionList.get(i).getData().get(k).isslab()) {

                            child.slabs = new ArrayList<String>();
                            // l is the insert position after the header at index 0, so the slab
                            // lines keep their loop order.
                            int l = 1;

                            // slabStart restarts at 0 only when k is 0; otherwise it continues
                            // from the last slabEnd, which the field keeps across providers and
                            // groups. Example: slab counts 2 then 3 give j ranges 0..2 then 2..5.
                            if (k == 0) {

                                slabStart = 0;

                                slabEnd = +AppDataLists.commissionList.get(i).getData().get(k).getSlabcount();

                            } else {

                                slabStart = slabEnd;

                                slabEnd = slabStart + (AppDataLists.commissionList.get(i).getData().get(k).getSlabcount());
                            }

                            // Index 0 always holds the "slab" header, so a slab child's list has
                            // at least one entry.
                            child.slabs.add(0, "slab");

                            for (int j = slabStart; j < slabEnd; j++) {

                                String text;
                                if (AppDataLists.commissionList.get(i).getData().get(k).getSlab().get(j).getIspercent()) {
                                    text = " % ";
                                } else {
                                    text = " ₹ ";
                                }

                                // Each line reads min, " to ", max, " = ", then the unit and rate.
                                // For example, min 100, max 500 and a percentage commission of 2
                                // give "100 to 500 =  % 2".
                                child.slabs.add(l, AppDataLists.commissionList.get(i).getData().get(k).getSlab().get(j).getMin() + " to "
                                        + AppDataLists.commissionList.get(i).getData().get(k).getSlab().get(j).getMax() + " = " + text + AppDataLists.commissionList.get(i).getData().get(k).getSlab().get(j).getCommission());
                                l++;

                            }

                        }

                        item.children.add(child);

                    }

                    // The group is added only after all its children are built, so an exception
                    // partway through leaves that whole group out of the result.
                    temp.add(item);

                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return temp;

    }

    // Show commission list
    private void showCommissionList() {

        // Builds a fresh list and a new adapter on every call, replacing whatever the list view
        // showed before.
        try {
            // Building the data
            List<GroupItem> items = buildGroups(new ArrayList<GroupItem>());

            // Adding the data into the adapter
            adapter = new SocialGroupAdapter(this);
            adapter.setGroups(items);

            // Assigning the adapter in the expandable list view
            listView = (AnimatedExpandableListView) findViewById(R.id.expandable_lv_social_list_view);
            listView.setAdapter(adapter);

            // Expand or collapse the group with animation on click
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @SuppressLint("NewApi")
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    // Returning true consumes the click, so the default expand or collapse does
                    // not also run; the animated calls do the toggling.
                    if (listView.isGroupExpanded(groupPosition)) {
                        listView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        listView.expandGroupWithAnimation(groupPosition);
                    }
                    return true;
                }
            });

            // Set on child click listener
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Returning false leaves child clicks unhandled, so the list's default
                    // handling applies.
                    return false;
                }
            });

            // Set Indicator right bounds
            Display display = getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            int screenWidth = screenSize.x;
            // Places the group indicator in the rightmost 50 dp. Example: a 1080 px wide screen at
            // density 3 gives indicatorWidth 150 and bounds 930..1080.
            int indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            listView.setIndicatorBoundsRelative(screenWidth - indicatorWidth, screenWidth);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /*
    * Showing progress dialog
    * */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /*
    * Hiding progress dialog
    * */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /*
    * Response handler
    * */
    @Override
    public void onResponse2(String response, String status) {

        try {

            // Hide the progress dialog
            hideProgress();

            // response is a token from the requester, and status carries the server's message
            // text, which is shown only for "ERROR". A null response throws here and is caught and
            // logged, after the dialog has already been hidden.
            if (response.equals("COMM")) {

                showCommissionList();

            } else if (response.equals("ERROR")) {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status)
                        .show();

            } else {

                // Any other token shows the generic server error text instead of status.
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

    /*
* Collect commissions
* */
    private void loadCommissions() {
        try {
            // Without a network no request is sent and the progress dialog is never shown; the
            // user only sees a warning and the list stays empty.
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                // Progress dialog
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                // Request parameters
                Map<String, String> params = new HashMap<>();
                // The request carries only the session API token and the response format.
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // Send the commission request
                CommissionRequester.getInstance(getApplicationContext()).sendRequest(callback, AppConfig.commissionUrl, params);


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

    // Child list items
    private static class ChildItem {
        String providerName;
        String commission;
        /**
         * Holds the spinner entries. It starts empty and buildGroups replaces it for slab
         * providers, so it is never null.
         */
        ArrayList<String> slabs = new ArrayList<String>();

    }

    // Group list items
    private static class GroupItem {
        /**
         * type is the group title. icon is text shown in a TextView, not an image.
         */
        String type, icon;
        List<ChildItem> children = new ArrayList<ChildItem>();
    }

    // Adapter view holders
    private static class GroupViewHolder {
        TextView nameView, iconView;
    }

    private static class ChildViewHolder {
        TextView providerView, percentView;
        Spinner slabSpinner;
        LinearLayout layout;
    }

    // Adapters
    private class SocialGroupAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener {


        private LayoutInflater inflater;
        private List<GroupItem> groups;

        public SocialGroupAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Must run before the adapter is attached, because the getters below read groups without a
         * null check; showCommissionList keeps that order.
         */
        public void setGroups(List<GroupItem> groups) {
            this.groups = groups;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Reuses the ChildViewHolder stored in the view's tag when a recycled view is passed, so
         * findViewById runs only when a row is first inflated.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ChildItem item = getChild(groupPosition, childPosition);
            GroupItem group = getGroup(groupPosition);
            ChildViewHolder holder;

            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.list_item_expandable_social_child, parent, false);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.expandable_item_social_child_Linear);
                holder.providerView = (TextView) convertView.findViewById(R.id.list_provider);
                holder.percentView = (TextView) convertView.findViewById(R.id.list_percent);
                holder.slabSpinner = (Spinner) convertView.findViewById(R.id.list_slab);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            holder.providerView.setText(item.providerName);

            holder.percentView.setText(item.commission);

            // A new ArrayAdapter is set on every bind because a recycled row may have shown
            // another provider's slabs. Non-slab rows use INVISIBLE rather than GONE, so the
            // spinner still takes up its space.
            if (item.slabs.size() > 0) {
                holder.slabSpinner.setVisibility(View.VISIBLE);
                ArrayAdapter<String> slabAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, item.slabs);

                slabAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                holder.slabSpinner.setAdapter(slabAdapter);
            } else {
                holder.slabSpinner.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return groups.get(groupPosition).children.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Follows the same holder-in-tag pattern as the child rows and shows the group's type and
         * icon text.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            GroupViewHolder holder;
            GroupItem item = getGroup(groupPosition);

            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.list_item_expandable_social, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.expandable_item_social_name);
                holder.iconView = (TextView) convertView.findViewById(R.id.expandable_item_social_icon);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            holder.nameView.setText(item.type);
            holder.iconView.setText(item.icon);
            return convertView;

        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        @Override
        public void onClick(View v) {
        }
    }

}
