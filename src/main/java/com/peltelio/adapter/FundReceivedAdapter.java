/*
 * Shows fund-received statement rows in a RecyclerView, lets the user share one row as plain text,
 * filters rows by typed text, and loads more rows from the server as the user reaches the end. The
 * displayed list is the caller's own list object, while a copy taken at construction is the source
 * for filtering. Binding the last row calls fetchPage, whose reply comes back to onResponse2 on
 * this same object. onResponse2 closes the progress dialog and appends rows held in AppDataLists.
 * The static AppConfig.autoRefreshEnabled flag, set by those replies, controls whether more pages
 * are requested.
 */
package com.peltelio.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class FundReceivedAdapter  extends RecyclerView.Adapter<FundReceivedAdapter.TransferViewHolder> implements ResponseListener {

    public static final String TAG = FundReceivedAdapter.class.getSimpleName();
    public final Context context;
    /**
     * This is the same list object the caller passed in, so clearing or appending here also
     * changes the caller's list. getItemCount and every bind read from it.
     */
    public List<FundReceivedBean> displayedItems;
    /**
     * Filled in the constructor, and filterItems rebuilds displayedItems from it. Rows appended
     * later by onResponse2 go into it too, so clearing a filter brings back every loaded row.
     */
    public List<FundReceivedBean> allItems;
    public List<FundReceivedBean> backupItems;
    public AppSession session;
    public ProgressDialog progressDialog;
    public int pageIndex = 0;
    public String searchText = "";
    public LayoutInflater inflater;
    public CompletionListener callback;
    /**
     * Set to this in the constructor, so replies to fetchPage requests arrive at onResponse2 of
     * this adapter.
     */
    public ResponseListener responseListener;
    public String fromDate, toDate;

    public FundReceivedAdapter(Context context, List<FundReceivedBean> items, CompletionListener callback, String fromDate, String toDate) {
        this.context = context;
        this.displayedItems = items;
        this.callback = callback;
        this.responseListener = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.session = new AppSession(context);
        // The dialog can't be cancelled, so it stays up while a page request runs; only
        // onResponse2 dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // It is copied rather than shared so that filterItems can clear displayedItems without
        // losing the unfiltered rows.
        allItems = new ArrayList<>();
        allItems.addAll(displayedItems);
        backupItems = new ArrayList<>();
        backupItems.addAll(displayedItems);
    }

    public class TransferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView debitView, modeView, creditView;
        public TextView firstNameView, userNameView, balanceView, transIdView, infoView, timeView;
        public ImageView iconView;
        public TextView shareView;

        public TransferViewHolder(View v) {
            super(v);

            debitView = (TextView) v.findViewById(R.id.list_debit);
            modeView = (TextView) v.findViewById(R.id.list_mode);
            creditView = (TextView) v.findViewById(R.id.list_credit);
            iconView = (ImageView) v.findViewById(R.id.icon);
            firstNameView = (TextView) v.findViewById(R.id.list_firstname);
            userNameView = (TextView) v.findViewById(R.id.list_username);
            balanceView = (TextView) v.findViewById(R.id.list_balance);
            transIdView = (TextView) v.findViewById(R.id.list_transid);
            infoView = (TextView) v.findViewById(R.id.list_info);
            timeView = (TextView) v.findViewById(R.id.list_time);
            shareView = (TextView) v.findViewById(R.id.share);
            // Only the share view gets a listener, so onClick acts on that id alone.
            v.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                if (id == R.id.share) {
                    try {
                        String paymentby = displayedItems.get(getAdapterPosition()).getPaymentby();
                        String paymentMode = displayedItems.get(getAdapterPosition()).getPaymentMode();
                        // Amounts get AppConfig.rupeeSymbol but are not passed through
                        // Double.valueOf, so they are shared exactly as stored, unlike the list
                        // row.
                        String cREDIT = AppConfig.rupeeSymbol + "" + displayedItems.get(getAdapterPosition()).getCREDIT();
                        String dEBIT = AppConfig.rupeeSymbol + "" + displayedItems.get(getAdapterPosition()).getDEBIT();
                        String balance = AppConfig.rupeeSymbol + "" + displayedItems.get(getAdapterPosition()).getBalance();
                        String tranid = displayedItems.get(getAdapterPosition()).getTranid();
                        String paymentinfo = displayedItems.get(getAdapterPosition()).getPaymentinfo();

                        String shareText = "Payment By : " + paymentby + "\n"
                                + "Payment Mode : " + paymentMode + "\n"
                                + "CREDIT : " + cREDIT + "\n"
                                + "DEBIT : " + dEBIT + "\n"
                                + "Balance : " + balance + "\n"
                                + "Txn ID : " + tranid + "\n"
                                + "Payment Info : " + paymentinfo + "\n"
                                + "Timestamp : " + formatTimestampOf(displayedItems.get(getAdapterPosition()).getTimestamp()) + "\n";

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        // The chooser lists every app that accepts ACTION_SEND with text/plain.
                        context.startActivity(Intent.createChooser(shareIntent, "Share via"));

                    } catch (Exception e) {
                        // Any failure while building or sending the share text shows a short
                        // centered toast instead of ending the click.
                        e.printStackTrace();
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }

            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }
        }
    }

    @Override
    public TransferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fundtransfer, parent, false);
        TransferViewHolder vh = new TransferViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(TransferViewHolder viewHolder, int position) {

        try {
            if (displayedItems.size() > 0) {
                if (displayedItems != null) {
                    // The debit shows only when the string is non-empty and not the literal text
                    // "null". Double.valueOf normalises the number, so "100" shows as the rupee
                    // symbol plus "100.0". A non-numeric value throws, and the outer catch then
                    // skips the rest of this bind, including the page check below.
                    if (displayedItems.get(position).getDEBIT().length() > 0 && !displayedItems.get(position).getDEBIT().equals("null") && (displayedItems.get(position).getDEBIT()) != null) {
                        viewHolder.debitView.setText(AppConfig.rupeeSymbol + "" + Double.valueOf(displayedItems.get(position).getDEBIT()).toString());
                    } else {
                        viewHolder.debitView.setText("");
                    }
                    viewHolder.modeView.setText((displayedItems.get(position).getPaymentMode()));

                    if (displayedItems.get(position).getCREDIT().length() > 0 && !displayedItems.get(position).getCREDIT().equals("null") && (displayedItems.get(position).getCREDIT()) != null) {
                        viewHolder.creditView.setText(AppConfig.rupeeSymbol + "" + Double.valueOf(displayedItems.get(position).getCREDIT()).toString());
                    } else {
                        viewHolder.creditView.setText("");
                    }
                    viewHolder.firstNameView.setText("Payment By");
                    viewHolder.userNameView.setText((displayedItems.get(position).getPaymentby()));
                    // The balance is shown as stored, with no numeric formatting.
                    viewHolder.balanceView.setText(AppConfig.rupeeSymbol + "" + ((displayedItems.get(position).getBalance())));

                    // An empty transaction ID hides the view with GONE, so it takes no space. The
                    // VISIBLE branch is needed because a recycled holder keeps the visibility from
                    // its last row.
                    if (displayedItems.get(position).getTranid().length() > 0) {
                        viewHolder.transIdView.setVisibility(View.VISIBLE);
                        viewHolder.transIdView.setText((displayedItems.get(position).getTranid()) + " ( Txn. ID )");
                    } else {
                        viewHolder.transIdView.setVisibility(View.GONE);
                    }
                    viewHolder.infoView.setText((displayedItems.get(position).getPaymentinfo()));

                    try {
                        // The input is expected without a zone. The output puts the date and time
                        // on two lines in 12-hour form with AM/PM, so 14:05:09 shows as
                        // 02:05:09 PM. The literal "null", an empty value, or any value that fails
                        // to parse is shown raw.
                        if (!(displayedItems.get(position).getTimestamp()).equals("null") && !(displayedItems.get(position).getTimestamp()).equals("")) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date date = sdf.parse((displayedItems.get(position).getTimestamp()));
                            SimpleDateFormat desiredFormat = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
                            String desiredDateStr = desiredFormat.format(date);
                            viewHolder.timeView.setText(desiredDateStr);
                        } else {
                            viewHolder.timeView.setText((displayedItems.get(position).getTimestamp()));
                        }
                    } catch (Exception ex) {
                        viewHolder.timeView.setText((displayedItems.get(position).getTimestamp()));
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();
                    }
                }
            }
            // Binding the last row requests the next page
            if (position == (getItemCount() - 1)) {
                // The offset is the number of rows already shown. With 50 rows, binding position
                // 49 asks for rows starting at offset "50".
                String offset = Integer.toString(getItemCount());
                // A request needs at least 50 rows, no active filter, no page still loading and
                // the shared flag set. An "ELSE" reply clears the flag, which stops further
                // requests until a "FUND" reply sets it again.
                if (AppConfig.autoRefreshEnabled && getItemCount() >= AppConfig.PAGE_SIZE && searchText.length() == 0 && !progressDialog.isShowing()) {
                    fetchPage(offset, AppConfig.defaultPageSize, fromDate, toDate, searchText);
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // The count reflects any active filter, so after filtering, the last visible row can also
        // trigger the page check in onBindViewHolder.
        return displayedItems.size();
    }

    /**
     * Without a network connection, only an alert is shown and no request is sent. With a
     * connection, the dialog appears at the bottom of the screen and stays until onResponse2 runs.
     */
    public final void fetchPage(String offset, String pageSize, String fromDate, String toDate, String searchText) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage("Please wait loading...");
                Window window = progressDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                showProgress();
                // The request carries the session API token, the offset, the row count, the two
                // date values and the reply format.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.offsetKey, offset);
                params.put(AppConfig.rowsKey, pageSize);
                params.put(AppConfig.dateFrom1Key, fromDate);
                params.put(AppConfig.dateTo2Key, toDate);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                // The reply goes to responseListener, which is this adapter, so it lands in
                // onResponse2.
                FundReceivedRequest.getInstance(context).sendRequest(responseListener, AppConfig.fundReceivedStatementUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Reformats a server timestamp for the share text; 14:05:09 becomes 02:05 PM, dropping the
     * seconds. If parsing fails, the input is returned unchanged, so "null" or an empty value
     * passes through as is.
     */
    public final String formatTimestampOf(String timestamp) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = sdf.parse(timestamp);
            SimpleDateFormat desiredFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return desiredFormat.format(date);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
            return timestamp;
        }
    }

    /**
     * Matching is a case-insensitive substring test using the default locale. An empty string puts
     * back all rows from allItems.
     */
    public void filterItems(String text) {
        try {
            text = text.toLowerCase(Locale.getDefault());
            searchText = text;
            displayedItems.clear();
            if (text.length() == 0) {
                displayedItems.addAll(allItems);
            } else {
                for (FundReceivedBean item : allItems) {
                    // The else-if chain adds each row at most once, even if several fields match.
                    // Credit is not among the searched fields. A null field ends the loop through
                    // the catch, leaving only the rows matched so far.
                    if (item.getPaymentby().toLowerCase(Locale.getDefault()).contains(text)) {
                        displayedItems.add(item);
                    } else if (item.getBalance().toLowerCase(Locale.getDefault()).contains(text)) {
                        displayedItems.add(item);
                    } else if (item.getTranid().toLowerCase(Locale.getDefault()).contains(text)) {
                        displayedItems.add(item);
                    } else if (item.getPaymentinfo().toLowerCase(Locale.getDefault()).contains(text)) {
                        displayedItems.add(item);
                    } else if (item.getPaymentMode().toLowerCase(Locale.getDefault()).contains(text)) {
                        displayedItems.add(item);
                    } else if (item.getDEBIT().toLowerCase(Locale.getDefault()).contains(text)) {
                        displayedItems.add(item);
                    }
                }
            }
            // The whole list is refreshed because filtering can change rows anywhere in it.
            notifyDataSetChanged();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * The guard keeps repeated fetches from calling show on a dialog that is already visible.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResponse2(String resp, String msg) {
        try {
            dismissProgress();
            if (resp.equals("FUND")) {
                // Rows are appended only once AppDataLists.historyList has reached
                // AppConfig.initialCount. Otherwise the reply is ignored and the flag stays
                // unchanged.
                if (AppDataLists.historyList.size() >= AppConfig.initialCount) {
                    displayedItems.addAll(AppDataLists.fundReceivedList);
                    allItems.addAll(AppDataLists.fundReceivedList);
                    // Setting the flag again lets the next bind of the last row request another
                    // page.
                    AppConfig.autoRefreshEnabled = true;
                    notifyDataSetChanged();
                }
            } else if (resp.equals("ELSE")) {
                AppConfig.autoRefreshEnabled = false;
            } else if (resp.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.server))
                        .show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }
}
