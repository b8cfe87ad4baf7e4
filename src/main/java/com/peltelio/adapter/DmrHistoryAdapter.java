/*
 * Binds transaction-history rows (deduction, balance, status, summary and time) into a
 * RecyclerView, and loads the next page from the server when the last row is bound.
 * requestHistory() and submitComplain() send requests with this adapter as the listener, and
 * onResponse2() handles each reply by its type string. A "HISTORY" page is read from the static
 * AppDataLists.dmrHistoryList and appended to both items and originalItems. The static
 * AppConfig.autoRefreshEnabled flag then decides whether the next last-row bind asks for more.
 * filter() rebuilds the shown rows from originalItems, and each row's share and refund buttons
 * lead to a plain-text share or to a confirm alert, a reason dialog and submitComplain().
 */
package com.peltelio.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.CompletionListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.DMRHistoryBean;
import com.peltelio.requestmanager.DmrHistoryRequestManager;
import com.peltelio.requestmanager.ComplaintRequestManager;
import com.peltelio.utils.AppDataLists;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Adapter class for recycler view.
 */

public class DmrHistoryAdapter extends RecyclerView.Adapter<DmrHistoryAdapter.HistoryViewHolder> implements ResponseListener {

    public static final String TAG = DmrHistoryAdapter.class.getSimpleName();
    /**
     * The list shown on screen and counted by getItemCount(). It is the list passed to the
     * constructor, not a copy, so filter() and appended pages change the caller's list as well.
     */
    public List<DMRHistoryBean> items;
    /**
     * Every row loaded so far, unfiltered. Its size is the offset sent with the next page request,
     * so it must grow with each appended page.
     */
    public List<DMRHistoryBean> originalItems;
    public LayoutInflater inflater;
    public int selectedIndex = 0;
    public CompletionListener listener;
    public final Context context;
    public AppSession session;
    /**
     * One progress dialog serves both page requests and complaint requests. It cannot be cancelled
     * by the user and is closed at the start of every reply in onResponse2().
     */
    public ProgressDialog progressDialog;
    /**
     * Set to this adapter in the constructor, so replies to both kinds of request come back to
     * onResponse2().
     */
    public ResponseListener callback;
    /**
     * fromDate, toDate, customerMobile and status are the search values given at construction.
     * They are resent unchanged with every page request.
     */
    public String fromDate;
    public String toDate;
    public String customerMobile;
    public String status;
    public List<DMRHistoryBean> snapshotItems;
    /**
     * Provide a suitable constructor (depends on the kind of dataset)
     */
    public DmrHistoryAdapter(Context context, List<DMRHistoryBean> listItems, CompletionListener listener, String fromDate, String toDate, String customerMobile, String status) {
        this.context = context;
        this.items = listItems;
        this.listener = listener;
        this.callback = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.customerMobile = customerMobile;
        this.status = status;
        session = new AppSession(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalItems = new ArrayList<DMRHistoryBean>();
        // This is a separate copy of the rows given at construction. filter() clears items and
        // rebuilds it from here. Rows that paging appends are added here too, so a later filter()
        // keeps them.
        originalItems.addAll(listItems);
        snapshotItems = new ArrayList<DMRHistoryBean>();
        snapshotItems.addAll(listItems);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_history, parent, false);
        return new HistoryViewHolder(view);
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // Any exception while binding, such as a null field, is only logged to Crashlytics. The
        // recycled row then keeps whatever text its views held before.
        try {
            if (items.size() > 0) {
                if (items != null) {
                    // getDeduction() must parse as a double, or the outer catch skips the rest of
                    // this row. A negative value such as "-25" is shown in red with AppConfig.drSuffix.
                    // Zero and positive values are shown in green with AppConfig.crSuffix.
                    if (Double.parseDouble(items.get(position).getDeduction()) < 0) {
                        holder.deductionView.setText(AppConfig.rupeeSymbol + items.get(position).getDeduction() + AppConfig.drSuffix);
                        holder.deductionView.setTextColor(Color.parseColor("#FFFF0000"));
                    } else {
                        holder.deductionView.setText(AppConfig.rupeeSymbol + items.get(position).getDeduction() + AppConfig.crSuffix);
                        holder.deductionView.setTextColor(Color.parseColor("#32C24D"));
                    }
                    //for amount view bind the value
                    holder.amountView.setText(AppConfig.rupeeSymbol + items.get(position).getBalance());
                    //for status view bind the value
                    holder.statusView.setText(items.get(position).getStatus());
                    //for summary view bind the value
                    holder.summaryView.setText(items.get(position).getSummary());

                    try {
                        // The literal text "null" and any timestamp not in the
                        // yyyy-MM-dd'T'HH:mm:ss form are shown exactly as received. A parsed value
                        // is shown as day-month-year on one line and 12-hour time with AM/PM on
                        // the next.
                        if (!items.get(position).getTimestamp().equals("null")) {
                            String dateString = items.get(position).getTimestamp();
                            SimpleDateFormat df =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date date = df.parse(dateString);
                            SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy\nhh:mm aa");
                            holder.timeView.setText(dt.format(date));
                        } else {
                            holder.timeView.setText(items.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        // A parse failure falls back to the raw text and is also reported to
                        // Crashlytics.
                        holder.timeView.setText(items.get(position).getTimestamp());
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(TAG);
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }


                    //for refund view bind the value
                    if (items.get(position).getStatus().equals("SUCCESS")) {

                        // The refund text is set for every row, but only SUCCESS and PENDING rows
                        // show it. Other statuses use INVISIBLE, so the view still takes its
                        // layout space.
                        holder.refundView.setText(items.get(position).getIsrefundprocessed());
                        holder.refundView.setVisibility(View.VISIBLE);

                    } else if (items.get(position).getStatus().equals("PENDING")) {
                        //for refund view bind the value
                        holder.refundView.setText(items.get(position).getIsrefundprocessed());
                        holder.refundView.setVisibility(View.VISIBLE);
                    } else {
                        //for refund view bind the value
                        holder.refundView.setText(items.get(position).getIsrefundprocessed());
                        holder.refundView.setVisibility(View.INVISIBLE);
                    }


                    //for share view set the position of view
                    holder.shareView.setTag(position);

                    //for refund view set the position of view
                    holder.refundView.setTag(position);

                }
            }

            // Binding the last row starts the next page. The count of all loaded rows,
            // originalItems.size(), is sent as the record offset. For example, 50 rows are loaded,
            // binding position 49 requests with "50".
            if (position == getItemCount() - 1) {

                // AppConfig.autoRefreshEnabled is a static flag. onResponse() sets it on for a "HISTORY"
                // reply that is at least a full page, and off for a shorter one or "ELSE".
                if (AppConfig.autoRefreshEnabled) {
                    // A shown list shorter than PAGE_SIZE asks for nothing more, even while the
                    // flag is on. This happens, for example, after filter() has narrowed the rows.
                    if (getItemCount() >= AppConfig.PAGE_SIZE) {
                        // rows is always AppConfig.defaultPageSize, and the search values are the
                        // ones stored at construction.
                        requestHistory(Integer.toString(originalItems.size()), AppConfig.defaultPageSize, fromDate, toDate, customerMobile, status);
                    }
                }

            }
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(TAG);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    // inner class to hold a reference to each item of RecyclerView
    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView deductionView;
        public TextView statusView;
        public TextView amountView;
        public TextView summaryView;
        public TextView timeView;
        public TextView shareView;
        public TextView refundView;

        /**
         * Both clickable views use this holder as their listener. onClick() tells them apart by
         * view id and reads its row through getAdapterPosition(), not through the tags set in
         * onBindViewHolder().
         */
        public HistoryViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            deductionView = itemLayoutView.findViewById(R.id.deduction);
            statusView = itemLayoutView.findViewById(R.id.trans_status);
            amountView = itemLayoutView.findViewById(R.id.amount);
            summaryView = itemLayoutView.findViewById(R.id.summary);
            timeView = itemLayoutView.findViewById(R.id.time);
            shareView = itemLayoutView.findViewById(R.id.share);
            refundView = itemLayoutView.findViewById(R.id.request_refund);

            itemLayoutView.findViewById(R.id.share).setOnClickListener(this);
            itemLayoutView.findViewById(R.id.request_refund).setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                if (id == R.id.share) {
                        try {
                            // The share text combines the signed-in user's name and user ID from
                            // AppSession with the row's fields. Its time goes through
                            // formatDate(), which puts date and time on one line, unlike the
                            // two-line row display.
                            String fName = session.getFirstName();
                            String lName = session.getLastName();
                            String uId = session.getUserName();

                            String shareBody = "Name : " + fName + " " + lName + "\nUser ID : " + uId + "\nDate Time : " + formatDate(items.get(getAdapterPosition()).getTimestamp()) + "\nSummary : " + items.get(getAdapterPosition()).getSummary() + "\nDeduction Amount : " + AppConfig.rupeeSymbol + items.get(getAdapterPosition()).getDeduction() + "\nBalance : " + AppConfig.rupeeSymbol + items.get(getAdapterPosition()).getBalance() + "\nTransaction Status : " + items.get(getAdapterPosition()).getStatus() + "\nTransaction ID : " + items.get(getAdapterPosition()).getTranid() + "\n";

                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            // Any failure while building or starting the share shows a short
                            // centred toast instead.
                            context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                } else if (id == R.id.request_refund) {
                        final String tranId = items.get(getAdapterPosition()).getTranid();
                        String refundState = items.get(getAdapterPosition()).getIsrefundprocessed();
                        final String summary = items.get(getAdapterPosition()).getSummary();

                        // A complaint is allowed only when the row's refund text is exactly
                        // "Complain". A null refund text throws here and ends in the outer catch.
                        if (refundState.equals("Complain")) {
                            // A missing or empty transaction ID shows the req_not alert instead of
                            // the confirm dialog, because the complaint request sends that ID.
                            if (tranId != null && tranId.length() > 0) {
                                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);

                                alert.setTitleText(context.getResources().getString(R.string.are));
                                alert.setContentText(context.getResources().getString(R.string.refund));
                                alert.setCancelText(context.getResources().getString(R.string.no));
                                alert.setConfirmText(context.getResources().getString(R.string.yes));

                                alert.showCancelButton(true);
                                alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                                // Confirming only closes the alert and opens the reason dialog.
                                // The complaint itself is sent from that dialog's submit button.
                                alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        showComplainDialog(summary, tranId);
                                    }
                                });
                                alert.show();
                            } else {
                                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                alert.setTitleText(context.getResources().getString(R.string.oops));
                                alert.setContentText(context.getResources().getString(R.string.req_not));
                                alert.show();
                            }

                        } else {
                            // Any refund text other than "Complain" gets the sorry alert, and no
                            // request is made.
                            SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                            alert.setTitleText(context.getResources().getString(R.string.oops));
                            alert.setContentText(context.getResources().getString(R.string.sorry));
                            alert.show();
                        }
                }
            } catch (Exception e) {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(TAG);
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * To format the date
     */

    public final String formatDate(String dateString) {
        try {
            SimpleDateFormat inSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date myDate = inSDF.parse(dateString);
            SimpleDateFormat outSDF = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            String formattedDate = outSDF.format(myDate);

            return formattedDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

//Filter

    public void filter(String search) {
        // Matching is a case-insensitive substring test in the default locale. It checks balance,
        // status, deduction and transaction ID in that order, and the else-if chain adds each row
        // at most once. An empty search restores every loaded row. A null search or a null field
        // throws into the catch before notifyDataSetChanged(), so items may hold only the rows
        // matched so far.
        try {
            search = search.toLowerCase(Locale.getDefault());

            items.clear();
            if (search.length() == 0) {
                items.addAll(originalItems);
            } else {
                for (DMRHistoryBean data : originalItems) {
                    if (data.getBalance().toLowerCase(Locale.getDefault()).contains(search)) {
                        items.add(data);
                    } else if (data.getStatus().toLowerCase(Locale.getDefault()).contains(search)) {
                        items.add(data);
                    } else if (data.getDeduction().toLowerCase(Locale.getDefault()).contains(search)) {
                        items.add(data);
                    } else if (data.getTranid().toLowerCase(Locale.getDefault()).contains(search)) {
                        items.add(data);
                    }

                }
            }

            notifyDataSetChanged();

        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(TAG);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * With no network it only shows an alert and sends nothing. The paging flag is left as it was,
     * so a later bind of the last row can try again.
     */
    public final void requestHistory(String offset, String rows, String fromDate, String toDate, String mobileNumber, String status) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                progressDialog.setMessage("Please wait loading...");
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);

                showProgress();

                // "ALL" is sent to the server as an empty status value.
                if (status.equals("ALL")) {
                    // Only the local parameter changes, so the status field keeps "ALL" for later
                    // pages.
                    status = "";
                }

                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.offsetKey, offset);
                params.put(AppConfig.rowsKey, rows);
                params.put(AppConfig.dateFrom1Key, fromDate);
                params.put(AppConfig.dateTo2Key, toDate);
                params.put(AppConfig.mobileParam, mobileNumber);
                params.put(AppConfig.statusKey, status);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // Passing callback, which is this adapter, routes the reply to onResponse2().
                DmrHistoryRequestManager.getInstance(context).sendRequest(callback, AppConfig.transactionsDmrUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(TAG);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the transaction ID and the trimmed reason collected by showComplainDialog(). The reply
     * is handled in onResponse2() by its type.
     */
    public final void submitComplain(String txId, String report) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.tranIdKey, txId);
                params.put(AppConfig.reasonKey, report);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                ComplaintRequestManager.getInstance(context).sendRequest(callback, AppConfig.complaintUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(TAG);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing() check stops a second show() when a page request and a complaint overlap.
     * Both share the same dialog.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dismissing only when showing lets every reply call this, even if no dialog was opened.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    //Listener

    @Override
    public void onResponse2(String type, String result) {
        try {
            // The progress dialog is closed for every reply type before that type is handled.
            dismissProgress();
            if (type.equals("HISTORY")) {
                // Every page is appended and shown. AppConfig.autoRefreshEnabled stays on only for a page of at
                // least PAGE_SIZE rows.
                items.addAll(AppDataLists.dmrHistoryList);
                // Adding the page to originalItems as well keeps it after a later filter(). It
                // also moves the next offset forward by the number of rows received.
                originalItems.addAll(AppDataLists.dmrHistoryList);
                AppConfig.autoRefreshEnabled = AppDataLists.dmrHistoryList.size() >= AppConfig.PAGE_SIZE;
                notifyDataSetChanged();
            } else if (type.equals("ELSE")) {
                // "ELSE" stops further page requests until a full "HISTORY" page turns AppConfig.autoRefreshEnabled
                // on again.
                AppConfig.autoRefreshEnabled = false;
            } else if (type.equals("COMP")) {
                // A successful complaint shows the server's text and then calls
                // listener.onHistory(null). The adapter's own rows are not changed here.
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(context.getString(R.string.success)).setContentText(result).show();
                if (listener != null) {
                    listener.onHistory(null);
                }
            } else if (type.equals("ERROR")) {
                // An "ERROR" reply shows the server's text. Any unknown type falls to the generic
                // server message below.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(result).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.server)).show();
            }
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(TAG);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it. Submitting a blank or
     * whitespace-only reason shows a long toast and leaves the dialog open. A valid reason closes
     * the dialog before submitComplain() runs.
     */
    public final void showComplainDialog(String summ, String id) {
        try {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature() must run before setContentView(), or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.complain);
            TextView txtSum = (TextView) dialog.findViewById(R.id.summary);
            txtSum.setText(summ);
            final EditText reason = (EditText) dialog.findViewById(R.id.input_reason);
            Button btnCancel = (Button) dialog.findViewById(R.id.cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reason.getText().toString().trim().length() < 1) {
                        Toast.makeText(context, context.getString(R.string.err_msg_reason), Toast.LENGTH_LONG).show();
                    } else {
                        dialog.dismiss();
                        submitComplain(id, reason.getText().toString().trim());
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(TAG);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the last-row check in onBindViewHolder() follows what is
        // shown, not everything loaded.
        return items.size();
    }

}
