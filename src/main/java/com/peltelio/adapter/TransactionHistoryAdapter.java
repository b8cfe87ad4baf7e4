/*
 * Shows each HistoryBean as a row with a signed amount, balance, status, summary and reformatted
 * time, and lets the user share a row or start a refund complaint. Binding the last row calls
 * fetchHistory for another page, with the number of loaded rows as the offset and the filters
 * given at construction. Pages arrive in onResponse2, which appends them to both transactions and
 * fullList, while filterTransactions rebuilds transactions from fullList in place. One
 * progressDialog is shared by both requests: each request shows it before sending, and each
 * response closes it.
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
import com.peltelio.model.HistoryBean;
import com.peltelio.requestmanager.ComplaintRequestManager;
import com.peltelio.requestmanager.HistoryRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Backs the transaction history list. It filters the rows locally, pages in more rows from the
 * server, and files refund complaints. Both the history and complaint responses come back through
 * onResponse2.
 */
public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.HistoryViewHolder> implements ResponseListener {
    public static final String TAG = TransactionHistoryAdapter.class.getSimpleName();
    public final Context context;
    /**
     * This is the caller's own list, not a copy. filterTransactions clears and refills it and
     * onResponse2 appends to it, so the caller sees every change. Each bind and each click indexes
     * into it, so they act on the rows currently shown, filtered or not.
     */
    public List<HistoryBean> transactions;
    /**
     * Receives an empty HistoryBean after a complaint succeeds. It may be null, and then nothing
     * is told.
     */
    public CompletionListener historyCallback;
    //Progress
    public ProgressDialog progressDialog;
    public AppSession session;
    public ResponseListener resultListener;

    public List<HistoryBean> fullList;
    public List<HistoryBean> backupList;
    public LayoutInflater inflater;

    /**
     * The four filter fields are set once at construction. onBindViewHolder passes them unchanged
     * to every later page request, so all pages use the same date range, number and status.
     */
    public String endDate;
    public String startDate;
    public String mobileNumber;
    public String status;
    public int currentIndex = 0;

    public TransactionHistoryAdapter(Context context, List<HistoryBean> transactions, CompletionListener historyCallback, String startDate, String endDate, String mobileNumber, String status) {
        this.context = context;
        this.transactions = transactions;
        this.historyCallback = historyCallback;
        // Both request managers get this adapter as their listener, so one onResponse2 handles
        // the history and complaint results and tells them apart by apiName.
        this.resultListener = this;
        this.startDate = startDate;
        this.endDate = endDate;
        this.mobileNumber = mobileNumber;
        this.status = status;
        session = new AppSession(context);
        progressDialog = new ProgressDialog(context);
        // A non-cancelable dialog cannot be dismissed by the user. Only dismissProgress, called at
        // the top of onResponse2, closes it.
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // These are copies of the rows given at construction. Filtering searches only fullList,
        // and onResponse2 adds each later page to it too.
        fullList = new ArrayList<HistoryBean>();
        fullList.addAll(transactions);
        backupList = new ArrayList<HistoryBean>();
        backupList.addAll(transactions);
    }

    /**
     * Binds one row's text views and answers taps on its share and refund views. The holder is the
     * listener for both, and onClick tells them apart by view id.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView deductionView;
        public TextView statusView;
        public TextView balanceView;
        public TextView summaryView;
        public TextView timeView;
        public TextView shareView;
        public TextView refundView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            deductionView = (TextView) itemView.findViewById(R.id.deduction);
            statusView = (TextView) itemView.findViewById(R.id.trans_status);
            balanceView = (TextView) itemView.findViewById(R.id.amount);
            summaryView = (TextView) itemView.findViewById(R.id.summary);
            timeView = (TextView) itemView.findViewById(R.id.time);
            shareView = (TextView) itemView.findViewById(R.id.share);
            refundView = (TextView) itemView.findViewById(R.id.request_refund);
            itemView.findViewById(R.id.share).setOnClickListener(this);
            itemView.findViewById(R.id.request_refund).setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.share:
                        try {
                            // Builds a plain-text receipt from the session's first name, last name
                            // and user name plus the tapped row's fields, and offers it through
                            // the system share chooser. The time goes through formatTimestamp, so
                            // an unparsable time appears raw.
                            String name = session.getFirstName() + " " + session.getLastName();
                            String userID = session.getUserName();
                            String text = "Name : " + name + "\nUser ID : " + userID + "\nDate Time : " + formatTimestamp(transactions.get(getAdapterPosition()).getTimestamp()) + "\nSummary : " + transactions.get(getAdapterPosition()).getSummary()
                                    + "\nDeduction Amount : " + AppConfig.rupeeSymbol + transactions.get(getAdapterPosition()).getDeduction() + "\nBalance : " + AppConfig.rupeeSymbol + transactions.get(getAdapterPosition()).getBalance()
                                    + "\nTransaction Status : " + transactions.get(getAdapterPosition()).getStatus() + "\nTransaction ID : " + transactions.get(getAdapterPosition()).getTranid() + "\n";
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/plain");
                            i.putExtra(Intent.EXTRA_TEXT, text);
                            context.startActivity(Intent.createChooser(i, "Share via"));
                        } catch (Exception e) {
                            // A failure while building or starting the share shows a short toast
                            // centred on screen instead of the chooser.
                            e.printStackTrace();
                            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                    case R.id.request_refund:
                        String transactionId = transactions.get(getAdapterPosition()).getTranid();
                        String refundProcess = transactions.get(getAdapterPosition()).getIsrefundprocessed();
                        String summary = transactions.get(getAdapterPosition()).getSummary();
                        // Only a row whose refund field reads exactly "Complain" can open a
                        // complaint; any other value gets the sorry warning. A null refund field
                        // throws at this call and ends in the outer catch, which only logs it.
                        if (refundProcess.equals("Complain")) {
                            // The id and summary were read into locals before any dialog opened,
                            // so the confirm listener uses the values of the row as it was tapped.
                            // Confirming closes the warning and opens showComplainDialog.
                            if (transactionId != null && transactionId.length() > 0) {
                                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(context.getResources().getString(R.string.are))
                                        .setContentText(context.getResources().getString(R.string.refund))
                                        .setCancelText(context.getResources().getString(R.string.no))
                                        .setConfirmText(context.getResources().getString(R.string.yes)).showCancelButton(true).setCancelClickListener(
                                        new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        }
                                ).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        showComplainDialog(summary, transactionId);
                                    }
                                }).show();
                            } else {
                                // A row marked "Complain" but with a null or empty transaction id
                                // gets a warning, and no complaint dialog opens.
                                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(context.getResources().getString(R.string.oops))
                                        .setContentText(context.getResources().getString(R.string.req_not))
                                        .show();
                            }
                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(context.getResources().getString(R.string.oops))
                                    .setContentText(context.getResources().getString(R.string.sorry))
                                    .show();
                        }
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Reparses a "yyyy-MM-dd'T'HH:mm:ss" string into "dd-MM-yyyy hh:mm aa" in a 12-hour clock. For
     * example, a time of 13:05:00 becomes 01:05 followed by the locale's PM marker. parse(String)
     * reads from the start and may ignore trailing text such as fractional seconds. A null input,
     * the text "null", or any other unparsable value is logged and returned as it came in.
     */
    public final String formatTimestamp(String time) {
        String formattedString = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = sdf.parse(time);
            sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            formattedString = sdf.format(date);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return time;
        }
        return formattedString;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        try {
            if (transactions.size() > 0 && transactions != null) {
                // The deduction text is parsed only for its sign. A negative value gets the debit
                // suffix in red, and zero or a positive value gets the credit suffix in green.
                // Text that is not a number throws, so the rest of this row and the paging check
                // below are skipped, and the outer catch logs the exception.
                if (Double.parseDouble(transactions.get(position).getDeduction()) < 0) {
                    holder.deductionView.setText(AppConfig.rupeeSymbol + transactions.get(position).getDeduction() + AppConfig.drSuffix);
                    holder.deductionView.setTextColor(Color.parseColor("#FFFF0000"));
                } else {
                    holder.deductionView.setText(AppConfig.rupeeSymbol + transactions.get(position).getDeduction() + AppConfig.crSuffix);
                    holder.deductionView.setTextColor(Color.parseColor("#32C24D"));
                }
                holder.balanceView.setText(AppConfig.rupeeSymbol + transactions.get(position).getBalance());
                holder.statusView.setText(transactions.get(position).getStatus());
                holder.summaryView.setText(transactions.get(position).getSummary());
                try {
                    // The literal text "null" is shown as it is. Any other value is reformatted
                    // onto two lines, date then 12-hour time. A value that fails to parse is shown
                    // raw, and the exception is logged.
                    if (!transactions.get(position).getTimestamp().equals("null")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = sdf.parse(transactions.get(position).getTimestamp());
                        sdf = new SimpleDateFormat("dd-MM-yyyy\nhh:mm aa");
                        holder.timeView.setText(sdf.format(date));
                    } else {
                        holder.timeView.setText(transactions.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    holder.timeView.setText(transactions.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                // SUCCESS and PENDING rows show the refund view, labelled with the row's refund
                // field. For any other status the view is INVISIBLE, so it is hidden but still
                // keeps its space in the layout.
                if (transactions.get(position).getStatus().equals("SUCCESS")) {
                    holder.refundView.setText(transactions.get(position).getIsrefundprocessed());
                    holder.refundView.setVisibility(View.VISIBLE);
                } else if (transactions.get(position).getStatus().equals("PENDING")) {
                    holder.refundView.setText(transactions.get(position).getIsrefundprocessed());
                    holder.refundView.setVisibility(View.VISIBLE);
                } else {
                    holder.refundView.setText(transactions.get(position).getIsrefundprocessed());
                    holder.refundView.setVisibility(View.INVISIBLE);
                }
                holder.shareView.setTag(Integer.valueOf(position));
                holder.refundView.setTag(Integer.valueOf(position));
            }
            // Reaching the last row loads the next page while more history is available
            if (position == (getItemCount() - 1)) {
                // The count of all loaded rows, ignoring any filter, goes out as the count
                // parameter. With 50 rows loaded, the next request asks with "50".
                String size = Integer.toString(fullList.size());
                // AppConfig.autoRefreshEnabled is shared by every adapter. A HISTORY response sets it and an
                // "ELSE" response clears it.
                if (AppConfig.autoRefreshEnabled) {
                    // getItemCount counts the shown rows, so paging also needs at least PAGE_SIZE
                    // of them. A short first result, or a filter that leaves fewer rows, does not
                    // request more. The offset in size, however, is taken from fullList.
                    if (getItemCount() >= AppConfig.PAGE_SIZE) {
                        fetchHistory(size, AppConfig.defaultPageSize, startDate, endDate, mobileNumber, status);
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends one complaint with the session's API token, the transaction id and the reason.
     * resultListener is this adapter, so the reply reaches onResponse2, which closes the progress
     * dialog opened here. With no network, only a warning is shown and nothing is sent.
     */
    public final void sendComplaint(String tranId, String reason) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> param = new HashMap<String, String>();
                param.put(AppConfig.apiTokenKey, session.getApiToken());
                param.put(AppConfig.tranIdKey, tranId);
                param.put(AppConfig.reasonKey, reason);
                param.put(AppConfig.formatParam, AppConfig.jsonKey);
                ComplaintRequestManager requestManager = ComplaintRequestManager.getInstance(context);
                requestManager.sendRequest(resultListener, AppConfig.complaintUrl, param);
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

    /**
     * Requests one page. count is the offset and rows the page size, along with the date range,
     * mobile number and status filter. The dialog gravity set here stays on the shared
     * progressDialog, so the wait dialog of a later complaint also sits at the bottom. The message
     * is reset by each request before it shows the dialog.
     */
    public final void fetchHistory(String count, String rows, String startDate, String endDate, String mobileNumber, String status) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage("Please wait loading...");
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                // "ALL" is sent as an empty status. A null status throws here, so no
                // request is sent and the exception is only logged.
                if (status.equals("ALL")) {
                    // Only the local parameter becomes empty. When onBindViewHolder passes the
                    // status field, that field keeps "ALL" and is mapped again on every page.
                    status = "";
                }
                Map<String, String> param = new HashMap<String, String>();
                param.put(AppConfig.apiTokenKey, session.getApiToken());
                param.put(AppConfig.offsetKey, count);
                param.put(AppConfig.rowsKey, rows);
                param.put(AppConfig.dateFrom1Key, startDate);
                param.put(AppConfig.dateTo2Key, endDate);
                param.put(AppConfig.mobileParam, mobileNumber);
                param.put(AppConfig.statusKey, status);
                param.put(AppConfig.formatParam, AppConfig.jsonKey);
                HistoryRequestManager requestManager = HistoryRequestManager.getInstance(context);
                requestManager.sendRequest(resultListener, AppConfig.transactionsUrl, param);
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
    public int getItemCount() {
        // Counts the shown, possibly filtered, list rather than fullList.
        return transactions.size();
    }

    /**
     * The isShowing check means a dismiss with no dialog open does nothing. This matters because
     * every response calls it, even when no request showed the dialog.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The check keeps a second request that is sent before the first response arrives from calling
     * show again on the open dialog.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    @Override
    public void onResponse2(String apiName, String message) {
        try {
            // The dialog is dismissed first on every response, including unknown apiName values.
            dismissProgress();
            if (apiName.equals("HISTORY")) {
                // Every page is appended, the last, shorter one too, and kept in fullList for the
                // search.
                if (AppDataLists.historyList.size() >= AppConfig.initialCount) {
                    transactions.addAll(AppDataLists.historyList);
                    fullList.addAll(AppDataLists.historyList);
                    AppConfig.autoRefreshEnabled = true;
                    notifyDataSetChanged();
                }
            } else if (apiName.equals("ELSE")) {
                // This stops the bind-time paging in onBindViewHolder until a later page sets
                // the flag again.
                AppConfig.autoRefreshEnabled = false;
            } else if (apiName.equals("COMP")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(message)
                        .show();
                // On a successful complaint, the caller is told through historyCallback with a
                // new, empty HistoryBean, if a callback was given.
                if (historyCallback != null) {
                    historyCallback.onHistory(new HistoryBean());
                }
            } else if (apiName.equals("ERROR")) {
                // ERROR shows the message text from the response. Any apiName not matched above
                // gets the generic server warning.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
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

    /**
     * Matches the keyword as a lower-case substring, in the default locale, against each loaded
     * row's balance, status, deduction and transaction id, and keeps the rows in fullList order.
     * The else-if chain adds a row at most once, even when several fields match. For example,
     * "pend" keeps PENDING rows, and "0" keeps any row with a zero in one of the four fields.
     * transactions is already cleared when the matching runs, so a null keyword or a null field
     * leaves it partly filled with notifyDataSetChanged skipped, and the exception is only logged.
     */
    public void filterTransactions(String keyword) {
        try {
            String charText = keyword.toLowerCase(Locale.getDefault());
            transactions.clear();
            // An empty keyword restores every loaded row from fullList.
            if (charText.length() == 0) {
                transactions.addAll(fullList);
            } else {
                for (HistoryBean bean : fullList) {
                    if (bean.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(bean);
                    } else if (bean.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(bean);
                    } else if (bean.getDeduction().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(bean);
                    } else if (bean.getTranid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(bean);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens an untitled dialog that the back key cannot cancel, showing the row's summary and a
     * reason field. Cancel only closes it. Submit checks the reason after trimming: "   " becomes
     * empty, so a toast asks for a reason and the dialog stays open. Otherwise the dialog closes
     * and sendComplaint receives the trimmed text.
     */
    public final void showComplainDialog(final String summary, final String tranId) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.complain);
            TextView summaryView = (TextView) dialog.findViewById(R.id.summary);
            summaryView.setText(summary);
            final EditText editText = (EditText) dialog.findViewById(R.id.input_reason);
            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            Button submit = (Button) dialog.findViewById(R.id.btn_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editText.getText().toString().trim().length() < 1) {
                        Toast.makeText(context, context.getString(R.string.err_msg_reason), Toast.LENGTH_LONG).show();
                    } else {
                        dialog.dismiss();
                        sendComplaint(tranId, editText.getText().toString().trim());
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
