/*
 * Shows fund-received statement rows in a RecyclerView, lets the user filter them by text, and
 * shares a single row as plain text. The adapter draws from items, which is the same list the
 * caller passed in, while originalItems is a snapshot taken at construction that filter rebuilds
 * from. Binding the last row can call loadPage, which sends a request through FundReceivedRequest with
 * this adapter as listener. onResponse2 then appends AppDataLists.fundReceivedList to items and
 * sets the static AppConfig.autoRefreshEnabled flag, which gates further page loads. Exceptions
 * are caught and logged to Crashlytics rather than propagated.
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
import com.peltelio.model.FundReceivedBean;
import com.peltelio.requestmanager.FundReceivedRequest;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DmrFundReceivedAdapter extends RecyclerView.Adapter<DmrFundReceivedAdapter.ViewHolder> implements ResponseListener {

    public static final String TAG = DmrFundReceivedAdapter.class.getSimpleName();
    /**
     * Holds the caller's own list object, not a copy, so clearing in filter and appending in
     * onResponse2 change the caller's list as well.
     */
    private List<FundReceivedBean> items;
    /**
     * Filled in the constructor. Rows that onResponse2 appends to items are added here too,
     * so the next filter call keeps them.
     */
    private List<FundReceivedBean> originalItems;
    private List<FundReceivedBean> fullItemsCopy;
    private int pendingCount = 0;

    private final Context context;
    private LayoutInflater inflater;
    private ProgressDialog progressDialog;
    private String fromDate, toDate;
    private AppSession session;
    private String searchKey = "";
    private CompletionListener itemListener;
    private ResponseListener responseListener;

    public DmrFundReceivedAdapter(Context context, List<FundReceivedBean> objects, CompletionListener itemListener, String fromDate, String toDate) {
        this.context = context;
        items = objects;
        this.itemListener = itemListener;
        // Points at this adapter, so FundReceivedRequest delivers page results to onResponse2.
        this.responseListener = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.session = new AppSession(context);
        // Made non-cancelable so the user cannot close it while a page request is running; only
        // dismissProgress in onResponse2 closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.originalItems = new ArrayList<>();
        this.originalItems.addAll(objects);
        fullItemsCopy = new ArrayList<>();
        fullItemsCopy.addAll(objects);
    }

    /**
     * Turns "yyyy-MM-dd'T'HH:mm:ss" into "dd-MM-yyyy hh:mm aa" for the share text, so hour 14
     * becomes 02 with a PM marker. If parsing fails, the raw string is returned so the shared text
     * still has a value.
     */
    private String formatTimestamp(String raw) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(raw);
            return new SimpleDateFormat("dd-MM-yyyy hh:mm aa").format(d);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return raw;
        }
    }

    /**
     * Matches the query as a case-insensitive substring, using the default locale, against six
     * fields in turn. The else-if chain adds each row at most once even when several fields match.
     * An empty query restores every row of originalItems.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            // items is emptied before the loop. If a field is null, the thrown exception is
            // caught, but items keeps only the rows matched up to that point.
            items.clear();
            if (charText.length() == 0) {
                items.addAll(originalItems);
            } else {
                for (FundReceivedBean wp : originalItems) {
                    if (wp.getPaymentby().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getTranid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getPaymentinfo().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getPaymentMode().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getDEBIT().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    }
                }
            }
            // Uses a full refresh because any subset of rows may have been removed or restored.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the request only when the network is up; otherwise it shows an alert and never opens
     * the progress dialog. The result arrives later in onResponse2, which also dismisses the
     * dialog.
     */
    private void loadPage(String offset, String rows, String fromDate, String toDate, String keyword) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage("Please wait loading...");
                // Places the dialog at the bottom of the screen so the rows above stay visible
                // while the next page loads.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.offsetKey, offset);
                params.put(AppConfig.rowsKey, rows);
                params.put(AppConfig.dateFrom1Key, fromDate);
                params.put(AppConfig.dateTo2Key, toDate);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                FundReceivedRequest.getInstance(context).sendRequest(responseListener, AppConfig.fundReceivedStatementDmrUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            if (items.size() > 0)
                if (items != null) {
                    // DEBIT is shown only when it is non-empty and not the literal text "null".
                    // Double.valueOf reformats it, so "100" is shown as the rupee symbol followed
                    // by "100.0". A non-numeric value throws to the outer catch, which skips the
                    // rest of this row and the paging check.
                    if (items.get(position).getDEBIT().length() > 0 && items.get(position).getDEBIT() != null && !(items.get(position).getDEBIT().equals("null"))) {
                        holder.debitText.setText(AppConfig.rupeeSymbol + Double.valueOf(items.get(position).getDEBIT()));
                    } else {
                        holder.debitText.setText("");
                    }

                    holder.modeText.setText(items.get(position).getPaymentMode());

                    // CREDIT is handled the same way as DEBIT, including the "null" text check and
                    // the numeric reformatting.
                    if (items.get(position).getCREDIT().length() > 0 && items.get(position).getCREDIT() != null  && !(items.get(position).getCREDIT().equals("null"))) {
                        holder.creditText.setText(AppConfig.rupeeSymbol + Double.valueOf(items.get(position).getCREDIT()));
                    } else
                        holder.creditText.setText("");

                    holder.firstNameText.setText("Payment By");

                    holder.userNameText.setText(items.get(position).getPaymentby());

                    // Balance is shown exactly as received, with no numeric conversion, unlike
                    // credit and debit.
                    holder.balanceText.setText(AppConfig.rupeeSymbol + items.get(position).getBalance());

                    // Hides the view when there is no ID, so a bare "( Txn. ID )" label never
                    // appears.
                    if (items.get(position).getTranid().length() > 0) {
                        holder.transIdText.setVisibility(View.VISIBLE);
                        holder.transIdText.setText(items.get(position).getTranid() + " ( Txn. ID )");
                    } else {
                        holder.transIdText.setVisibility(View.GONE);
                    }
                    holder.infoText.setText(items.get(position).getPaymentinfo());
                    try {
                        if (!items.get(position).getTimestamp().equals("null") && !items.get(position).getTimestamp().equals("")) {
                            Date parsed = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(items.get(position).getTimestamp());
                            // The newline puts the date and the time on separate lines, and this
                            // format keeps seconds, which the share format drops.
                            SimpleDateFormat writeDate = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
                            holder.timeText.setText(writeDate.format(parsed));
                        } else {
                            holder.timeText.setText(items.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        // If parsing fails, the unformatted timestamp is shown instead of leaving
                        // the view stale from a recycled row.
                        holder.timeText.setText(items.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            // Request the next page once the last row is bound
            if (position == getItemCount() - 1) {
                // The offset is the count of all loaded rows, ignoring any filter, so the next
                // page starts right after the last loaded row; with 50 rows the offset is "50".
                String offset = Integer.toString(originalItems.size());
                if (AppConfig.autoRefreshEnabled) {
                    // Paging needs the shared flag, at least 50 rows and no page still loading.
                    // Once an "ELSE" response clears the flag, binding the last row no longer
                    // triggers requests.
                    if (getItemCount() >= AppConfig.PAGE_SIZE && !progressDialog.isShowing()) {
                        loadPage(offset, AppConfig.defaultPageSize, fromDate, toDate, searchKey);
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // still passed so the layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fundtransfer, parent, false);
        return new ViewHolder(v);
    }

    /**
     * The guard keeps a repeated page request from calling show on a dialog that is already
     * visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * An inner, non-static class so onClick can read the adapter's items and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView debitText, modeText, creditText, firstNameText, userNameText, balanceText, transIdText, infoText, timeText;
        TextView shareText;
        ImageView icon;

        public ViewHolder(View convertView) {
            super(convertView);
            debitText = (TextView) convertView.findViewById(R.id.list_debit);
            modeText = (TextView) convertView.findViewById(R.id.list_mode);
            creditText = (TextView) convertView.findViewById(R.id.list_credit);
            icon = convertView.findViewById(R.id.icon);
            firstNameText = (TextView) convertView.findViewById(R.id.list_firstname);
            userNameText = (TextView) convertView.findViewById(R.id.list_username);
            balanceText = (TextView) convertView.findViewById(R.id.list_balance);
            transIdText = (TextView) convertView.findViewById(R.id.list_transid);
            infoText = (TextView) convertView.findViewById(R.id.list_info);
            timeText = (TextView) convertView.findViewById(R.id.list_time);
            shareText = convertView.findViewById(R.id.share);
            // Only the share view gets this listener, and onClick checks its id before acting.
            convertView.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.share) {
                    try {
                        // getAdapterPosition is read at click time, so it follows the current row
                        // order. If it returns RecyclerView.NO_POSITION during a layout change,
                        // get throws and the toast below is shown.
                        String payby = items.get(getAdapterPosition()).getPaymentby();
                        String paymentmode = items.get(getAdapterPosition()).getPaymentMode();
                        String credit = AppConfig.rupeeSymbol + items.get(getAdapterPosition()).getCREDIT();
                        String debit = AppConfig.rupeeSymbol + items.get(getAdapterPosition()).getDEBIT();
                        String balance = AppConfig.rupeeSymbol + items.get(getAdapterPosition()).getBalance();
                        String tid = items.get(getAdapterPosition()).getTranid();
                        String info = items.get(getAdapterPosition()).getPaymentinfo();
                        String time = formatTimestamp(items.get(getAdapterPosition()).getTimestamp());

                        // Builds one "Label : value" line per field to form the text sent to the
                        // share sheet.
                        String subject = "Payment By : " + payby + "\n" +
                                "Payment Mode : " + paymentmode + "\n" +
                                "CREDIT : " + credit + "\n" +
                                "DEBIT : " + debit + "\n" +
                                "Balance : " + balance + "\n" +
                                "Txn ID : " + tid + "\n" +
                                "Payment Info : " + info + "\n" +
                                "Timestamp : " + time + "\n";

                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, subject);
                        // The chooser makes the user pick a target app each time instead of
                        // reusing a default.
                        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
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

    /**
     * The "ERROR" branch uses methodName as the alert message, so that argument carries the error
     * text.
     */
    @Override
    public void onResponse2(String resp, String methodName) {
        try {
            dismissProgress();
            // "FUND" appends the next page, "ELSE" stops further paging
            if (resp.equals("FUND")) {
                // Rows are appended only when AppDataLists.historyList has at least
                // AppConfig.initialCount entries; otherwise the page is ignored even though the
                // dialog has already closed. Appending also turns paging back on.
                if (AppDataLists.historyList.size() >= AppConfig.initialCount) {
                    items.addAll(AppDataLists.fundReceivedList);
                    originalItems.addAll(AppDataLists.fundReceivedList);
                    AppConfig.autoRefreshEnabled = true;
                    notifyDataSetChanged();
                }
            } else if (resp.equals("ELSE")) {
                // AppConfig.autoRefreshEnabled is static, so clearing it stops paging for every
                // piece of code that reads the flag, not only this adapter.
                AppConfig.autoRefreshEnabled = false;
            } else if (resp.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(methodName)
                        .show();
            } else {
                // Any response string other than the three known ones gets the generic server
                // message.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the last-row paging check in onBindViewHolder also follows
        // the current filter.
        return items.size();
    }
}
