/*
 * Shows recharge transactions in a RecyclerView, one list_transaction row per item, and narrows
 * them with a text search. The constructor keeps the caller's list as the live data and copies its
 * items into allTransactions. filter empties the live list, refills it from that copy and notifies
 * the view, while onBindViewHolder reads the live list by position. Exceptions in binding and
 * filtering are caught, printed and reported to Crashlytics, so they never propagate to the
 * caller.
 */
package com.peltelio.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.model.TransactionBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder>{

    public LayoutInflater inflater;
    public final Context context;
    /**
     * Live list that rows are bound from and counted by; it is the very list object the caller
     * passed in, so filter's clear and refill also change the caller's list.
     */
    public List<TransactionBean> transactions;
    public ProgressDialog progressDialog;
    public AppSession session;
    /**
     * Unfiltered copy taken once in the constructor; items added to transactions later are not in
     * it and vanish on the next filter call.
     */
    public List<TransactionBean> allTransactions;
    public static final String TAG = TransactionAdapter.class.getSimpleName();



    public TransactionAdapter(Context context, List<TransactionBean> transactions)
    {
        this.context = context;
        this.transactions = transactions;
        session = new AppSession(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The copy must exist before any filter call, because filter empties transactions and
        // refills it only from here.
        allTransactions = new ArrayList<TransactionBean>();
        allTransactions.addAll(transactions);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

    }

    /**
     * Each TextView gets a fixed label plus the item's field at position i. If anything throws,
     * for example an index past the end after filter shrank the list, the row keeps whatever text
     * its recycled holder already had.
     */
    @Override
    public void onBindViewHolder(TransactionViewHolder transactionViewHolder, int i) {

        try{
            if(transactions.size()>0&&transactions!=null) {
                transactionViewHolder.providerNameView.setText("Provider Name : " + transactions.get(i).getProvidername());
                transactionViewHolder.mobileView.setText("Mobile Number : " + transactions.get(i).getMn());
                transactionViewHolder.amountView.setText("Recharge Amount : " + transactions.get(i).getAmt());
                transactionViewHolder.optxnIdView.setText("OP Trans. ID : " + transactions.get(i).getOptranid());
                transactionViewHolder.statusView.setText("Transaction Status : " + transactions.get(i).getStatus());
                transactionViewHolder.reqIdView.setText("Req. ID : " + transactions.get(i).getReqid());
                transactionViewHolder.tranIdView.setText("Trans. ID : " + transactions.get(i).getTranid());


                try {
                    // Whether to reformat is decided by the session's time value, not by the item.
                    // Any value other than the text "null" makes the timestamp parse as
                    // yyyy-MM-dd'T'HH:mm:ss and print with weekday and full month name on a
                    // 24-hour clock, so an hour of 14 stays 14. A null session value throws here
                    // and lands in the catch, which shows the raw text.
                    if (!session.getTime().equals("null")) {

                        // Parsing uses the default locale and time zone. parse(String) stops where
                        // the pattern ends, so trailing text after the seconds, such as fractional
                        // seconds, is ignored.
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(transactions.get(i).getTimestamp());
                        SimpleDateFormat df2 = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        transactionViewHolder.timeView.setText("Time : " + df2.format(date));
                    } else {
                        transactionViewHolder.timeView.setText("Time : " + transactions.get(i).getTimestamp());
                    }
                }catch (Exception e)
                {
                    // A timestamp that does not fit the pattern still shows, unformatted, after
                    // the label.
                    transactionViewHolder.timeView.setText("Time : "+transactions.get(i).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);

                    FirebaseCrashlytics.getInstance().recordException(e);

                    e.printStackTrace();
                }
                }
            }catch(Exception e)
            {
                FirebaseCrashlytics.getInstance().log(TAG);

                FirebaseCrashlytics.getInstance().recordException(e);

                e.printStackTrace();
            }
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_transaction, viewGroup, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Follows the live list, so the count shrinks and grows with filter.
        return transactions.size();
    }

    /**
     * Looks up the row's eight TextViews once, when the row is created, so binding never searches
     * the layout again.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView providerNameView;
        public TextView mobileView;
        public TextView amountView;
        public TextView optxnIdView;
        public TextView statusView;
        public TextView reqIdView;
        public TextView tranIdView;
        public TextView timeView;



        public TransactionViewHolder(View itemView) {
            super(itemView);

            providerNameView = (TextView)itemView.findViewById(R.id.provider_name);
            mobileView = (TextView)itemView.findViewById(R.id.mobile_no);
            amountView = (TextView)itemView.findViewById(R.id.amount);
            optxnIdView = (TextView)itemView.findViewById(R.id.op_transid);
            statusView = (TextView)itemView.findViewById(R.id.trans_status);
            reqIdView = (TextView)itemView.findViewById(R.id.reqid);
            tranIdView = (TextView)itemView.findViewById(R.id.tranid);
            timeView = (TextView)itemView.findViewById(R.id.time);






        }

        @Override
        public void onClick(View view) {

        }
    }
    /**
     * Case-insensitive substring search over amount, mobile number, provider name, status, request
     * id and transaction id. The else-if chain adds an item at most once: query "50" matching both
     * amount "500" and a mobile number containing 50 adds that item once. The operator transaction
     * id and timestamp are not searched. A null query throws before the list is cleared. A null
     * field throws mid-loop, which leaves only the matches found so far and skips the notify.
     */
    public void filter(String charText) {
        try {

            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing first makes the live list end up as a subset of allTransactions, kept in
            // its original order.
            transactions.clear();
            if (charText.length() == 0) {
                transactions.addAll(allTransactions);
            } else {
                for (TransactionBean wp : allTransactions) {

                    if (wp.getAmt().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(wp);
                    } else if (wp.getMn().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(wp);
                    } else if (wp.getProvidername().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(wp);
                    } else if (wp.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(wp);
                    } else if (wp.getReqid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(wp);
                    } else if (wp.getTranid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(wp);
                    }
                }
            }
            // A full refresh is used because the new list can differ from the old one at any
            // position.
            notifyDataSetChanged();
        }catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);

            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }
}
