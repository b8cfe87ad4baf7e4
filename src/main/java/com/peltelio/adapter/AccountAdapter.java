/*
 * Shows account statement rows (credit, debit, balance, summary and time) in a RecyclerView and
 * loads more rows as the user reaches the end. Binding the last row calls fetchPayments with the
 * count of loaded rows as the offset. The reply arrives at onResponse2, which appends the new
 * batch to originalPayments and reruns filter with the last query. paymentList is the caller's own
 * list, so filter's clear and refill change it in place. The static flag
 * AppConfig.autoRefreshEnabled decides whether reaching the end starts another request.
 */
package com.peltelio.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.PaymentBean;
import com.peltelio.requestmanager.ApiRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The adapter is its own ResponseListener: the constructor sets listener to this, so replies to
 * fetchPayments come back to onResponse2 on this same instance.
 */
public class AccountAdapter extends RecyclerView.Adapter<com.peltelio.adapter.AccountAdapter.AccountViewHolder> implements ResponseListener {
    public static final String TAG = AccountAdapter.class.getSimpleName();
    public final Context context;
    public LayoutInflater inflater;
    public ProgressDialog progressDialog;
    /**
     * paymentList is the displayed list and is the very object the caller passed in, not a copy.
     * originalPayments holds every row loaded so far and is never bound directly.
     */
    public List<PaymentBean> paymentList, originalPayments, initialPayments;
    public ResponseListener listener;
    public AppSession session;

    /**
     * fromDate and toDate are kept so that page requests started from binding can reuse them.
     */
    public AccountAdapter(Context context, List<PaymentBean> paymentList, String fromDate, String toDate) {
        this.context = context;
        this.paymentList = paymentList;
        this.listener = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        session = new AppSession(context);
        // One dialog serves every page request. setCancelable(false) stops the back button from
        // closing it, so it closes only through hideProgress.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalPayments = new ArrayList<>();
        // originalPayments is the base that filter rebuilds from. It is copied here, and
        // onResponse appends each later page to it.
        originalPayments.addAll(paymentList);
        initialPayments = new ArrayList<>();
        initialPayments.addAll(paymentList);
    }

    /**
     * Checks isShowing first, so a call with no request in flight does nothing.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public String fromDate;
    public String toDate;
    /**
     * The last filter text. It starts empty, so a page arriving before any search shows every
     * loaded row.
     */
    private String currentQuery = "";

    /**
     * offset is the start offset and rows is the row limit, both sent as strings. When offline,
     * only a dialog is shown and nothing is sent.
     */
    public final void fetchPayments(String offset, String rows, String fromDate, String toDate) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage("Please wait loading...");
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                Map<String, String> params = new HashMap<>();
                // The request goes out as form fields: session token, date range, paging window
                // and response format. Nothing is returned here; the reply arrives later at
                // onResponse2 through listener.
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.dateFrom1Key, fromDate);
                params.put(AppConfig.dateTo2Key, toDate);
                params.put(AppConfig.offsetKey, offset);
                params.put(AppConfig.rowsKey, rows);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                ApiRequestManager rm = ApiRequestManager.getInstance(context);
                rm.sendRequest(listener, AppConfig.myStatementNewUrl, params);
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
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
    public void onBindViewHolder(AccountViewHolder holder, final int position) {
        try {
            if (paymentList.size() > 0 && paymentList != null) {
                // Amounts arrive as strings and are parsed and printed as doubles, so "100" shows
                // as "100.0" and "12.5" stays "12.5". A value that fails to parse throws, and the
                // outer catch logs it. The remaining fields and the paging check are then skipped
                // for that bind.
                holder.credit.setText(Double.valueOf(paymentList.get(position).getCredit()).toString());
                holder.debit.setText(Double.valueOf(paymentList.get(position).getDebit()).toString());
                holder.balance.setText(Double.valueOf(paymentList.get(position).getBalance()).toString());
                holder.info.setText(paymentList.get(position).getSummary());
                try {
                    // A timestamp holding the literal text "null" is shown as it is instead of
                    // being parsed.
                    if (!paymentList.get(position).getTimestamp().equals("null")) {
                        // Converts 24-hour text to a 12-hour form with an AM/PM marker, using the
                        // device's default locale and time zone. A parse failure drops to the
                        // catch, which shows the raw text.
                        DateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date start_date = sourceFormat.parse(paymentList.get(position).getTimestamp());
                        SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:aa");
                        String time = toFormat.format(start_date);
                        holder.time.setText(time);
                    } else {
                        holder.time.setText(paymentList.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    holder.time.setText(paymentList.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
            // Load the next page once the last row is bound.
            if (position == getItemCount() - 1) {
                // The next start offset is the loaded row count, so with 50 rows loaded the
                // request asks from "50" with AppConfig.defaultPageSize rows.
                String offset = Integer.toString(originalPayments.size());
                if (AppConfig.autoRefreshEnabled) {
                    // Paging waits until at least 50 rows are present. AppConfig.autoRefreshEnabled is a shared
                    // static flag, so its value carries over between adapters.
                    if (getItemCount() >= AppConfig.PAGE_SIZE) {
                        // getItemCount is the filtered count, while the offset counts all of
                        // originalPayments. A search that leaves fewer than AppConfig.PAGE_SIZE
                        // rows therefore stops further loading, even when more rows exist
                        // underneath.
                        fetchPayments(offset, AppConfig.defaultPageSize, fromDate, toDate);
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
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the layout's params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_account, parent, false);
        AccountViewHolder evh = new AccountViewHolder(v);
        return evh;
    }

    /**
     * Holds the five TextViews of one list_account row, looked up once when the row is created.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder {
        public TextView credit, debit, balance, time, info;

        public AccountViewHolder(View itemView) {
            super(itemView);
            // Get the credit TextView.
            credit = (TextView) itemView.findViewById(R.id.cr);
            // Get the debit TextView.
            debit = (TextView) itemView.findViewById(R.id.dr);
            // Get the balance TextView.
            balance = (TextView) itemView.findViewById(R.id.bal);
            // Get the description TextView.
            info = (TextView) itemView.findViewById(R.id.info);
            // Get the time TextView.
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    /**
     * Checks isShowing first, so a second page request during loading does not show the dialog
     * twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onResponse2(String result, String message) {
        try {
            // Runs first, so the dialog closes on every result, including those that only show an
            // alert.
            hideProgress();
            // A PAYMENT batch is appended only when it holds at least AppConfig.initialCount rows. A
            // smaller batch is dropped and leaves AppConfig.autoRefreshEnabled as it was.
            if (result.equals("PAYMENT")) {
                // The batch is read from the shared AppDataLists.paymentList, not from the
                // arguments, which carry only the result kind and a message.
                if (AppDataLists.paymentList.size() >= AppConfig.initialCount) {
                    originalPayments.addAll(AppDataLists.paymentList);
                    AppConfig.autoRefreshEnabled = true;
                    // Reapplies the current search so matching new rows appear at once; filter
                    // also calls notifyDataSetChanged.
                    filter(currentQuery);
                }
            } else if (result.equals("ELSE")) {
                // Turns the shared flag off, so binding the last row stops requesting pages.
                AppConfig.autoRefreshEnabled = false;
            } else if (result.equals("ERROR")) {
                // ERROR shows the server's message, while any other unknown result shows the
                // generic server string.
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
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
        return paymentList.size();
    }

    /**
     * Rebuilds paymentList from originalPayments. It keeps rows whose credit, debit or balance
     * text contains the query, compared in lower case under the default locale; summary and time
     * are not searched. For example, the query "50" keeps a row with balance "1500". The else-if
     * chain adds each row at most once.
     */
    public void filter(final String query) {
        try {
            String charText = query.toLowerCase(Locale.getDefault());
            currentQuery = query;
            paymentList.clear();
            // An empty query restores every loaded row in loaded order.
            if (charText.length() == 0) {
                paymentList.addAll(originalPayments);
            } else {
                for (PaymentBean lp : originalPayments) {
                    if (lp.getCredit().toLowerCase(Locale.getDefault()).contains(charText)) {
                        paymentList.add(lp);
                    } else if (lp.getDebit().toLowerCase(Locale.getDefault()).contains(charText)) {
                        paymentList.add(lp);
                    } else if (lp.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        paymentList.add(lp);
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

}
