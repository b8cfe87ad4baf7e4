/*
 * Shows a list of money-transfer records in a RecyclerView, colouring each status, reformatting
 * its timestamp and offering a refund and a share action on each row. The adapter keeps its own
 * copy of the records, taken when it is built, and filter rebuilds the displayed list from that
 * copy on every search. A refund tap either sends a refund request straight away through
 * claimRefund, with a progress dialog shown until onResponse2 is called, or opens
 * RBLRefundActivity with the record's details. onResponse2 shows a result dialog, notifies the
 * shared balance listener on success and then calls reloadHistory, which sends a keep-alive
 * request built from the stored session values.
 */
package com.peltelio.rbldmr.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.rbldmr.activity.RBLRefundActivity;
import com.peltelio.rbldmr.listener.RblBalanceListener;
import com.peltelio.rbldmr.model.PaymentRequest;
import com.peltelio.rbldmr.rblrequestmanager.SessionRequestManager;
import com.peltelio.rbldmr.rblrequestmanager.VrtavRequestManager;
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
 * Serves as both the list adapter and the network callback: every request it sends names this same
 * instance as the listener.
 */
public class RblHistoryAdapter extends RecyclerView.Adapter<RblHistoryAdapter.HistoryViewHolder> implements ResponseListener {

     /**
      * Passed to the logging calls in each catch block; filter appends " FILTER" to it.
      */
     public static final String TAG = RblHistoryAdapter.class.getSimpleName();
     public final Context context;
    /**
     * visibleItems is the caller's list itself, not a copy, so filter's clear and re-add change
     * that list too. allItems and snapshotItems are separate copies made in the constructor, and
     * nothing in this class changes them afterwards.
     */
    public List<PaymentRequest> visibleItems, allItems, snapshotItems;


    public ResponseListener responseListener;
    public AppSession session;
    public BalanceListener claimListener, refundListener;
    /**
     * A single dialog is reused for every request; showProgress and hideProgress guard it so
     * overlapping calls don't stack or double-dismiss.
     */
    public ProgressDialog progressDialog;
    public LayoutInflater inflater;
    public String searchText = "", pendingSearch = "";


    /**
     * The copies below hold the list as it is at this moment, so records added to the caller's
     * list later are not in allItems and disappear after the next filter call.
     */
    public RblHistoryAdapter(Context mContext, List<PaymentRequest> list, BalanceListener refundChk, BalanceListener claimChk) {
        this.context = mContext;
        // Stored so the request managers call back into onResponse2 on this adapter.
        this.responseListener = this;
        this.visibleItems = list;
        this.session = new AppSession(mContext);
        this.refundListener = refundChk;
        this.claimListener = claimChk;
        this.progressDialog = new ProgressDialog(mContext);
        // Not cancelable, so the user cannot dismiss it while a request is pending; only
        // hideProgress closes it.
        this.progressDialog.setCancelable(false);

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<>();
        allItems.addAll(visibleItems);
        snapshotItems = new ArrayList<>();
        snapshotItems.addAll(visibleItems);


    }

    @Override
    public int getItemCount() {
        // Follows visibleItems, so after a filter the count is the number of matching records.
        return visibleItems.size();
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {

        try {
            // Rows are bound only when the list has data.
            if (visibleItems.size() > 0 && visibleItems != null) {
                holder.bankName.setText(visibleItems.get(position).getBank());
                holder.accountNumber.setText(visibleItems.get(position).getAccountNumber());
                holder.ifsc.setText(visibleItems.get(position).getIfsc());
                holder.transferType.setText(visibleItems.get(position).getTransferType());
                // The rupee symbol is prefixed to the raw amount text, so an amount of "500" shows
                // as the symbol followed by 500.
                holder.amount.setText(AppConfig.rupeeSymbol + visibleItems.get(position).getAmount());
                holder.transactionId.setText(visibleItems.get(position).getTransactionId());
                // Anything that throws from here down lands in the catch below, which puts the raw
                // timestamp text in place; the fields set above stay as set.
                try {
                    // Exact, case-sensitive matches: a status of "success" in lower case falls
                    // through to the black default.
                    if (visibleItems.get(position).getStatus().equals("SUCCESS")) {
                        holder.status.setTextColor(Color.parseColor("#8BC34A"));
                        holder.status.setText(visibleItems.get(position).getStatus());
                    } else if (visibleItems.get(position).getStatus().equals("PENDING")) {
                        holder.status.setTextColor(Color.parseColor("#03A9F4"));
                        holder.status.setText(visibleItems.get(position).getStatus());
                    } else if (visibleItems.get(position).getStatus().equals("FAILED")) {
                        holder.status.setTextColor(Color.parseColor("#F44336"));
                        holder.status.setText(visibleItems.get(position).getStatus());
                    } else {
                        holder.status.setTextColor(Color.BLACK);
                        holder.status.setText(visibleItems.get(position).getStatus());
                    }
                    // The literal text "null" is shown as-is instead of being parsed. Other values
                    // are read as year-month-day, a T, then a 24-hour time, and shown as
                    // day-month-year with a 12-hour clock and an AM/PM marker; text in any other
                    // shape makes parse throw.
                    if (!visibleItems.get(position).getTimestamp().equals("null")) {
                        String myDate = visibleItems.get(position).getTimestamp();
                        // Both formats use the default locale and time zone, so the clock time is
                        // unchanged by the conversion.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date dateVal = sdf.parse(myDate);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        holder.timestamp.setText(sdf1.format(dateVal));
                    } else
                        holder.timestamp.setText(visibleItems.get(position).getTimestamp());

                    // INVISIBLE rather than GONE keeps the button's space, so every row has the
                    // same layout.
                    if (visibleItems.get(position).getStatus().equals("CLAIMREFUND"))
                        holder.refundButton.setVisibility(View.VISIBLE);
                    else
                        holder.refundButton.setVisibility(View.INVISIBLE);

                    // Rewritten on every bind, so a recycled row carries the position it now
                    // shows.
                    holder.refundButton.setTag(position);
                    holder.shareButton.setTag(position);
                } catch (Exception e) {
                    // Fallback when status handling or date parsing fails: the unformatted
                    // timestamp is shown.
                    holder.timestamp.setText(visibleItems.get(position).getTimestamp());
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);

                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_rblhistory, parent, false);

        return new HistoryViewHolder(itemView);
    }

    @Override
    public void onResponse2(String validCode, String msg) {
        try {


            // Runs before anything else, so the progress dialog closes whichever branch follows.
            hideProgress();
            // Only this exact code counts as success; any other code shows the error dialog with
            // the server's message. A null validCode throws here, so neither dialog nor
            // reloadHistory runs and the catch only logs.
            if (validCode.equals("VRTAV0")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(msg)
                        .show();
                // The listener is a static field shared through AppConfig and may not be set,
                // hence the null check.
                RblBalanceListener balanceListener = AppConfig.rbldmrListener;
                if (balanceListener != null)
                    balanceListener.onTabIndexChanged(1, "", "");
            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(msg)
                        .show();

            }

            // Runs after both success and failure.
            reloadHistory();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the API token, the stored session ID and the format parameter to the keep-alive URL,
     * with this adapter as the listener. Unlike claimRefund it shows no progress dialog; when
     * offline it shows an error dialog and sends nothing.
     */
    public final void reloadHistory() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                Map<String, String> params = new HashMap<>();

                params.put(AppConfig.apiTokenKey, session.getApiToken());

                params.put("SessionID", session.getRblSession());

                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                SessionRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.rbldmrKeepAliveUrl, params);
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
     * trnId is sent as OriginalTransactionRefNo, together with the token, session ID and remitter
     * code from the session. The progress dialog is shown before the request and closed by
     * hideProgress in onResponse2; when offline, no dialog opens and only the network error is
     * shown.
     */
    public final void claimRefund(String trnId) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());

                params.put("SessionID", session.getRblSession());

                params.put("RemitterCode", session.getRblCustomer());

                params.put("OriginalTransactionRefNo", trnId);

                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // Uses a different request manager from reloadHistory, but both deliver to the
                // same listener.
                VrtavRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.rbldmrValidateRefundAcVerifyUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * An inner, non-static class, so onClick can read the adapter's visibleItems and call
     * claimRefund directly.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView bankName, accountNumber, ifsc, amount, status, transactionId, transferType, timestamp, refundButton;
        public ImageView shareButton;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            bankName = (TextView) itemView.findViewById(R.id.bank);
            accountNumber = (TextView) itemView.findViewById(R.id.accountnumber);
            ifsc = (TextView) itemView.findViewById(R.id.ifsc);
            amount = (TextView) itemView.findViewById(R.id.amt);
            status = (TextView) itemView.findViewById(R.id.status);
            transactionId = (TextView) itemView.findViewById(R.id.tranid);
            transferType = (TextView) itemView.findViewById(R.id.transfertype);
            timestamp = (TextView) itemView.findViewById(R.id.timestamp);
            refundButton = (TextView) itemView.findViewById(R.id.refund);
            shareButton = (ImageView) itemView.findViewById(R.id.share);


            // Listeners are attached once, when the holder is created; onClick tells the two
            // buttons apart by view id.
            itemView.findViewById(R.id.refund).setOnClickListener(this);
            itemView.findViewById(R.id.share).setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    // A direct claim needs both CLAIMREFUND status and a blank beneficiary code,
                    // meaning empty or the literal text "null". For example, CLAIMREFUND with code
                    // "null" calls claimRefund with the row's transaction id; any other
                    // combination opens the refund screen.
                    case R.id.refund:
                        // Without a beneficiary code the refund is claimed directly; otherwise the refund screen opens.
                        if (visibleItems.get(getAdapterPosition()).getStatus().equals("CLAIMREFUND") && (visibleItems.get(getAdapterPosition()).getBeneficiaryCode().equals("") || visibleItems.get(getAdapterPosition()).getBeneficiaryCode().equals("null") || visibleItems.get(getAdapterPosition()).getBeneficiaryCode().equals(null)))
                            claimRefund(visibleItems.get(getAdapterPosition()).getTransactionId());
                        else {
                            // All the record fields the refund screen needs travel as extras. Then
                            // the current activity finishes, so the history screen closes. The
                            // casts require context to be an Activity; if it isn't, the outer
                            // catch logs the error and nothing opens.
                            Intent intent = new Intent(context, RBLRefundActivity.class);
                            intent.putExtra(AppConfig.tranIdKey, visibleItems.get(getAdapterPosition()).getTransactionId());
                            intent.putExtra(AppConfig.orgAckNoKey, visibleItems.get(getAdapterPosition()).getOrgAckNo());
                            intent.putExtra(AppConfig.beneficiaryCodeParam, visibleItems.get(getAdapterPosition()).getBeneficiaryCode());
                            intent.putExtra(AppConfig.transferAmountKey, visibleItems.get(getAdapterPosition()).getAmount());
                            intent.putExtra(AppConfig.transferTypeKey, visibleItems.get(getAdapterPosition()).getTransferType());
                            intent.putExtra(AppConfig.accountNumberKey, visibleItems.get(getAdapterPosition()).getAccountNumber());
                            intent.putExtra(AppConfig.bankKey, visibleItems.get(getAdapterPosition()).getBank());
                            intent.putExtra(AppConfig.ifscKey, visibleItems.get(getAdapterPosition()).getIfsc());
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        break;

                    case R.id.share:
                        try {
                            // Each line is a label, the value and a newline. The amount gets the
                            // rupee symbol, and the time goes through formatDate, which returns
                            // the text unchanged when it cannot be parsed.
                            String bank = AppConfig.bankNameLabel + visibleItems.get(getAdapterPosition()).getBank() + "\n";
                            String account = AppConfig.bankAccountNumberLabel + visibleItems.get(getAdapterPosition()).getAccountNumber() + "\n";
                            String ifsc = AppConfig.bankIfscCodeLabel + visibleItems.get(getAdapterPosition()).getIfsc() + "\n";
                            String type = AppConfig.transferTypeLabel + visibleItems.get(getAdapterPosition()).getTransferType() + "\n";
                            String status = AppConfig.statusLabel + visibleItems.get(getAdapterPosition()).getStatus() + "\n";
                            String amount = AppConfig.amountLabel + AppConfig.rupeeSymbol + visibleItems.get(getAdapterPosition()).getAmount() + "\n";
                            String tranid = AppConfig.transIdLabel + visibleItems.get(getAdapterPosition()).getTransactionId() + "\n";
                            String time = AppConfig.timestampLabel + formatDate(visibleItems.get(getAdapterPosition()).getTimestamp()) + "\n";

                            String shareMessage = bank + account + ifsc + type + status + amount + tranid + time;
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                            // Wrapped in a chooser, so the user picks the target app every time.
                            context.startActivity(Intent.createChooser(shareIntent, "Share via"));
                        } catch (Exception e) {
                            // If building or sending the share fails, a centred toast is shown
                            // instead.
                            Toast toastMessage = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toastMessage.setGravity(Gravity.CENTER, 0, 0);
                            toastMessage.show();
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e);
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
     * Uses the same input and output patterns as onBindViewHolder. Any input that does not match,
     * including the literal text "null", is returned unchanged.
     */
    public final String formatDate(String datetime) {
        try {
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date d = originalFormat.parse(datetime);
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            datetime = targetFormat.format(d);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return datetime;
    }

    /**
     * Lower-cases the query in the default locale, then rebuilds visibleItems from allItems. An
     * empty query restores every record. Otherwise a record is kept when its status, bank, IFSC,
     * account number, transaction id or amount contains the query as a case-insensitive substring;
     * the else-if chain adds each record at most once. For example, "pend" keeps PENDING records,
     * and "50" keeps an amount of "1500".
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            // Cleared before the loop, so if a getter returns null and toLowerCase throws, the
            // list is left holding only the matches found so far and notifyDataSetChanged is
            // skipped.
            visibleItems.clear();
            if (charText.length() == 0) {
                visibleItems.addAll(allItems);

            } else {
                for (PaymentRequest trans : allItems) {
                    if (trans.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        visibleItems.add(trans);
                    } else if (trans.getBank().toLowerCase(Locale.getDefault()).contains(charText)) {
                        visibleItems.add(trans);
                    } else if (trans.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        visibleItems.add(trans);

                    } else if (trans.getAccountNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        visibleItems.add(trans);

                    } else if (trans.getTransactionId().toLowerCase(Locale.getDefault()).contains(charText)) {
                        visibleItems.add(trans);

                    } else if (trans.getAmount().toLowerCase(Locale.getDefault()).contains(charText)) {
                        visibleItems.add(trans);
                    }

                }
            }

            // Triggers a full rebind, since the contents may have changed anywhere in the list.
            notifyDataSetChanged();


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * The isShowing check keeps a second call from showing the dialog again while it is already
     * visible.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing, which is why onResponse2 can call it unconditionally.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


}
