/*
 * Shows a paged, filterable list of downline transactions in a RecyclerView and lets each row be
 * shared as plain text. Rows come from the items list handed in by the caller, which the adapter
 * changes in place, while allItems keeps a copy of every loaded row for filtering. Binding the
 * last row may request the next page through DownLineRequestManager. Because the adapter registers
 * itself as the ResponseListener, onResponse2 appends the fetched rows and toggles the static
 * AppConfig.autoRefreshEnabled flag that gates further requests. One non-cancelable progress
 * dialog is shown while a request is in flight and dismissed when the reply arrives.
 */
package com.peltelio.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.CompletionListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.DownLineBean;
import com.peltelio.requestmanager.DownLineRequestManager;
import com.peltelio.utils.AppDataLists;
import com.peltelio.utils.ImageLoaderOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DownLineAdapter extends RecyclerView.Adapter<DownLineAdapter.DownLineViewHolder> implements ResponseListener {

    public final Context context;
    public static final String TAG = DownLineAdapter.class.getSimpleName();
    /**
     * Same list object the caller passed in, not a copy, so clearing or appending here in
     * filterItems and onResponse2 also changes the caller's list; getItemCount and every bind read
     * from it.
     */
    public List<DownLineBean> items;
    public List<DownLineBean> backupItems;
    /**
     * Copy of the rows present at construction plus rows appended later by paging; filterItems
     * rebuilds items only from this list.
     */
    public List<DownLineBean> allItems;
    public CompletionListener itemClickListener;
    public LayoutInflater inflater;
    public AppSession session;
    public ProgressDialog progressDialog;
    public String fromDate;
    public String toDate;
    public String txnType;
    public int pageNumber = 0;
    /**
     * Set to this in the constructor, so network replies to loadDownLines come back to this
     * adapter's onResponse2.
     */
    public ResponseListener responseListener;

    public DownLineAdapter(Context context, List<DownLineBean> items, CompletionListener itemClickListener, String fromDate, String toDate, String txnType) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.responseListener = this;
        this.fromDate =fromDate;
        this.toDate = toDate;
        this.txnType =txnType;

        session = new AppSession(context);
        // One dialog is reused for every page request; being non-cancelable, it stays up until
        // onResponse2 calls dismissProgress.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        allItems = new ArrayList<>();
        allItems.addAll(items);

        backupItems = new ArrayList<>();
        backupItems.addAll(items);
    }

    @Override
    public DownLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent and attachToRoot false so the row gets the parent's layout
        // params while RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_down, parent, false);
        DownLineViewHolder holder = new DownLineViewHolder(v);
        return holder;
    }

    /**
     * Turns a timestamp of the form year-month-dayTtime into day-month-year with a 12-hour clock
     * and AM/PM marker, and is used only for share text. On a parse failure or null input the
     * exception is logged to Crashlytics and the input string is returned unchanged.
     */
    public final String formatTimestamp(String timestamp) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = inputFormat.parse(timestamp);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return outputFormat.format(date);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Runs a case-insensitive substring search across username, status, amount charged,
     * transaction ID, operator transaction ID, request ID and number. The else-if chain adds each
     * matching row once even if several fields match, and an empty query restores every row from
     * allItems. For example, the query "98" keeps any row whose number or one of whose IDs
     * contains "98".
     */
    public void filterItems(String query) {
        try {
            query = query.toLowerCase(Locale.getDefault());
            // Clearing first is needed because items is both the displayed list and the output;
            // without it, matches would be appended to the previous result.
            items.clear();
            if (query.length() == 0) {
                items.addAll(allItems);
            } else {
                for (DownLineBean item : allItems) {
                    // If any of these getters returns null, the call throws and the outer catch
                    // logs it, leaving items with only the rows matched so far and no refresh.
                    if (item.getUname().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    } else if (item.getStatus().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    } else if (item.getAmountcharged().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    } else if (item.getTranid().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    } else if (item.getOptranid().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    } else if (item.getReqid().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    } else if (item.getMn().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    }
                }
            }
            // A full refresh is used because filtering changes the contents arbitrarily rather
            // than at known positions.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(DownLineViewHolder holder, int position) {
        try {
            // Row binding is done only for a non-empty list; the paging check below runs even when
            // binding is skipped.
            if ((items.size() > 0) && (items != null)) {
                holder.listUsername.setText(items.get(position).getUname());
                holder.listProvider.setText(items.get(position).getProvidername() + " ( " + items.get(position).getProvidertype() + " ) ");
                holder.listMn.setText(items.get(position).getMn());
                // Amounts are parsed to Double and printed with Double.toString, so "10" shows as
                // the rupee symbol followed by "10.0" and "12.5" stays "12.5". A non-numeric
                // amount throws, and the outer catch then skips the rest of this row and the
                // paging check.
                holder.listCharged.setText(AppConfig.rupeeSymbol + Double.valueOf(items.get(position).getAmountcharged()).toString());
                holder.listStatus.setText(items.get(position).getStatus());

                // Each optional ID line is set to GONE when empty and made visible again when not,
                // because a recycled holder keeps the visibility left by the previous row it
                // showed.
                if (items.get(position).getOptranid().length() > 0) {
                    holder.listOptrans.setVisibility(View.VISIBLE);
                    holder.listOptrans.setText(items.get(position).getOptranid() + " ( OP Txn. ID )");
                } else {
                    holder.listOptrans.setVisibility(View.GONE);
                }

                if (items.get(position).getTranid().length() > 0) {
                    holder.listTransid.setVisibility(View.VISIBLE);
                    holder.listTransid.setText(items.get(position).getTranid() + " ( Txn. ID )");
                } else {
                    holder.listTransid.setVisibility(View.GONE);
                }

                if (items.get(position).getReqid().length() > 0) {
                    holder.listReqid.setVisibility(View.VISIBLE);
                    holder.listReqid.setText(items.get(position).getReqid() + " ( Req. ID )");
                } else {
                    holder.listReqid.setVisibility(View.GONE);
                }

                holder.listAmt.setText(AppConfig.rupeeSymbol + Double.valueOf(items.get(position).getAmt()).toString());

                try {
                    // The icon URL joins the site URL, the session's icon path, the provider name
                    // and the png extension.
                    ImageLoaderOptions.displayImage(holder.icon, AppConfig.websiteUrl + session.getIcon() + items.get(position).getProvidername() + AppConfig.pngExtension, null);
                    // The literal text "null" and empty strings are shown unchanged rather than
                    // parsed. Any other value is reformatted with the date on the first line and a
                    // 12-hour time with seconds, with an AM/PM marker, on the second.
                    if (!items.get(position).getTimestamp().equals("null") && !items.get(position).getTimestamp().equals("")) {
                        String inputFrom = items.get(position).getTimestamp();
                        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date dateDF = sdfInput.parse(inputFrom);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
                        holder.listTime.setText(sdf.format(dateDF));
                    } else {
                        holder.listTime.setText(items.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    // Falls back to the raw timestamp when parsing or the icon load throws, so the
                    // time field does not keep a recycled row's old value.
                    holder.listTime.setText(items.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
            // Load the next page once the last row is bound
            if (position == getItemCount() - 1) {
                // The current row count is the offset of the next page: with 50 rows, binding
                // position 49 requests rows starting at offset "50".
                String offset = Integer.toString(getItemCount());
                // Paging runs only while the static autoRefreshEnabled flag is on and at least 50
                // rows are shown and no search has narrowed the list, so a list that stays below
                // 50 rows never sends a request. An "ELSE" reply in onResponse2 switches the flag
                // off, which stops further loads.
                if (AppConfig.autoRefreshEnabled && (getItemCount() >= AppConfig.PAGE_SIZE) && (getItemCount() == allItems.size())) {
                    loadDownLines(offset, AppConfig.defaultPageSize, fromDate, toDate, txnType);
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check skips dismissing a dialog that is already hidden; showProgress makes the
     * same check before showing it.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends one page request with the offset, row count and date range as parameters, plus the
     * session API token; the reply arrives later in onResponse2. Without a network connection it
     * shows an alert and sends nothing, so the progress dialog is not shown.
     */
    public final void loadDownLines(String from, String count, String fromDate, String toDate, String txnType) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage("Please wait loading...");
                // Places the dialog at the bottom of the window.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.offsetKey, from);
                params.put(AppConfig.rowsKey, count);
                params.put(AppConfig.dateFrom1Key, fromDate);
                params.put(AppConfig.dateTo2Key, toDate);
                params.put(AppConfig.usernameKey, txnType);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                DownLineRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.downlineTransactionsUrl, params);
            } else {
                // No request is made while offline, and autoRefreshEnabled is left unchanged, so
                // the next bind of the last row tries again.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(com.peltelio.R.string.oops)).setContentText(context.getString(com.peltelio.R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the current, possibly filtered rows, so the paging offset and the last-row check
        // follow what is shown, not allItems.
        return items.size();
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Handles the reply to loadDownLines by result code; the dialog is dismissed first so that it
     * closes on every outcome.
     */
    @Override
    public void onResponse2(String resCode, String resMsg) {
        try {
            dismissProgress();
            if (resCode.equals("DOWN")) {
                // Rows are appended only when the shared AppDataLists.historyList holds at least
                // AppConfig.initialCount entries; otherwise this reply adds nothing and leaves the
                // flag unchanged.
                if (AppDataLists.historyList.size() >= AppConfig.initialCount) {
                    items.addAll(AppDataLists.downLineList);
                    allItems.addAll(AppDataLists.downLineList);
                    // Re-enables paging so that binding the new last row can request the following
                    // page.
                    AppConfig.autoRefreshEnabled = true;
                    notifyDataSetChanged();
                }
            } else if (resCode.equals("ELSE")) {
                // Turns paging off for every reader of the static flag until a later "DOWN" reply
                // sets it back.
                AppConfig.autoRefreshEnabled = false;
            } else if (resCode.equals("ERROR")) {
                // Shows the server's own message; any unrecognised code falls through to the
                // generic server error text below.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(com.peltelio.R.string.oops)).setContentText(resMsg).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(com.peltelio.R.string.oops)).setContentText(context.getString(com.peltelio.R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Looks up the row's views once per inflated layout and handles taps on the share view.
     */
    public class DownLineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView listUsername, listProvider, listMn,listOptrans,listTransid,listReqid,listCharged, listTime, listStatus,listAmt,share;
        public ImageView icon;

        public DownLineViewHolder(View itemView) {
            super(itemView);
            listUsername = itemView.findViewById(R.id.list_username);
            listProvider = itemView.findViewById(R.id.list_provider);
            icon = itemView.findViewById(R.id.icon);
            listMn = itemView.findViewById(R.id.list_mn);
            listCharged = itemView.findViewById(R.id.list_charged);
            listOptrans = itemView.findViewById(R.id.list_optrans);
            listTransid = itemView.findViewById(R.id.list_transid);
            listReqid = itemView.findViewById(R.id.list_reqid);
            listTime = itemView.findViewById(R.id.list_time);
            listStatus = itemView.findViewById(R.id.list_status);
            listAmt = itemView.findViewById(R.id.list_amt);
            share = itemView.findViewById(R.id.share);
            // Only the share view gets a click listener; taps elsewhere on the row are not handled
            // here.
            itemView.findViewById(R.id.share).setOnClickListener(this);
        }

        /**
         * Builds a plain-text summary of the tapped row and opens the system chooser for
         * ACTION_SEND.
         */
        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.share) {
                try {
                // getAdapterPosition gives the row's current position in items. If the row is no
                // longer bound it can return -1, so items.get throws and the toast below is shown.
                String dusername = items.get(getAdapterPosition()).getUname();
                String dprovider = items.get(getAdapterPosition()).getProvidername();
                String dtype = items.get(getAdapterPosition()).getProvidertype();
                String dmn = items.get(getAdapterPosition()).getMn();
                String dstatus = items.get(getAdapterPosition()).getStatus();
                // Unlike the list, the share text uses the raw amount strings, so "10" is shared
                // as the rupee symbol followed by "10", not "10.0".
                String damt = AppConfig.rupeeSymbol + items.get(getAdapterPosition()).getAmt();
                String damounted = AppConfig.rupeeSymbol + items.get(getAdapterPosition()).getAmountcharged();
                String doptranid = items.get(getAdapterPosition()).getOptranid();
                String dtansid = items.get(getAdapterPosition()).getTranid();
                String dreqid = items.get(getAdapterPosition()).getReqid();
                // formatTimestamp returns the original text when parsing fails, so the share still
                // goes out, with an unformatted time.
                String dtimestamp = formatTimestamp(items.get(getAdapterPosition()).getTimestamp());

                    String shareBody =  "Name ( ID ) : " + dusername + "\n" +
                                "Provider ( Type ) : " + dprovider + " ( " + dtype + " ) " + "\n" +
                                "Number : " + dmn + "\n" +
                                "Status : " + dstatus + "\n" +
                                "Amount : " + damt + "\n" +
                                "Amount Charged : " + damounted + "\n" +
                                 "OP Txn ID : " + doptranid + "\n" +
                                "Txn ID : " + dtansid + "\n" +
                                "Req ID : " + dreqid + "\n" +
                                "Timestamp : " + dtimestamp + "\n";


                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // createChooser makes the system show the app picker on every share instead of
                    // using a default app.
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures while building or starting the share show a short centred toast and
                    // do not reach the Crashlytics logging in the outer catch.
                    Toast toast = Toast.makeText(context, context.getResources().getString(com.peltelio.R.string.something_try), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
