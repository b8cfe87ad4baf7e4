/*
 * Shows money-transfer transactions as rows in a sticky-header list, colouring the status and
 * reformatting the timestamp. Tapping a row's refund view opens the ResendRf screen. getView
 * recycles rows through EkoItemHolder and stores the row position in the refund view's tag, which
 * onClick reads back to pick the entry. Headers group rows in blocks of one hundred and are never
 * filled with row data. Errors in binding and clicks are caught and reported to Crashlytics.
 */
package com.peltelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltelio.R;
import com.peltelio.config.AppConfig;
import com.peltelio.ekodmr.ekomodel.EkoDmrTransactionItem;
import com.peltelio.ekodmr.eko.ResendRf;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EkoTransactionAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter,View.OnClickListener {

    /**
     * Source for both the row count and the binding; getCount and getView use this list, not the
     * ArrayAdapter's own item list.
     */
    public List<EkoDmrTransactionItem> transactions;
    public int position = 0;

    public LayoutInflater inflater;
    public final Context context;
    public static final String TAG = EkoTransactionAdapter.class.getSimpleName();



    public EkoTransactionAdapter(Context context, List<EkoDmrTransactionItem> transactions)
    {
        this.context = context;
        this.transactions = transactions;

        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }






    /**
     * Integer division puts rows in blocks of 100 under one header id, so a new sticky header
     * starts every hundred rows: positions 0 to 99 give 0, and position 250 gives 2.
     */
    @Override
    public long getHeaderId(int position) {
        return position / 100;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;

        // A header layout is inflated only when no recycled view is offered. Its tag holds an
        // empty HeaderHolder, and nothing is bound into it per position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            holder = new HeaderHolder();

            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public static class HeaderHolder {

    }
    /**
     * Holder pattern: a new row is inflated and its views looked up once, and a recycled row gets
     * them back from its tag. Every row's tag must therefore hold an EkoItemHolder.
     */
    @Override
    public View getView(final int position, View view, ViewGroup arg2) {

        EkoItemHolder holder;


        if (view == null) {

            view = inflater.inflate(R.layout.list_ekotransactions, arg2, false);
            holder = new EkoItemHolder();
            holder.statusView = (TextView) view.findViewById(R.id.status);
            holder.optTxnView = (TextView) view.findViewById(R.id.optxn);
            holder.bankView = (TextView) view.findViewById(R.id.bank);
            holder.accountView = (TextView) view.findViewById(R.id.acno);
            holder.ifscView = (TextView) view.findViewById(R.id.ifsc);
            holder.amountView = (TextView) view.findViewById(R.id.amount);
            holder.timeView = (TextView) view.findViewById(R.id.timestamp);
            holder.refundView = (TextView)view.findViewById(R.id.refund);
            // The adapter itself is the listener. That is why onClick has to read the row position
            // from the view's tag rather than from a holder.
            holder.refundView.setOnClickListener(this);


            view.setTag(holder);
        } else {

            // view already defined, retrieve view holder
            holder = (EkoItemHolder) view.getTag();
        }

        try {
            if(transactions.size()>0&&transactions!=null) {

                // Only "FAILED" turns the status red; "SUCCESS" and any other value, matched
                // case-sensitively, get the same green.
                if(transactions.get(position).getStatus().equals("SUCCESS")){
                    holder.statusView.setText("Status : " + transactions.get(position).getStatus());
                    holder.statusView.setTextColor(Color.parseColor("#ff007700"));
                }else if(transactions.get(position).getStatus().equals("FAILED")){
                    holder.statusView.setText("Status : " + transactions.get(position).getStatus());
                    holder.statusView.setTextColor(Color.RED);
                }else{
                    holder.statusView.setText("Status : " + transactions.get(position).getStatus());
                    holder.statusView.setTextColor(Color.parseColor("#ff007700"));
                }



                holder.optTxnView.setText("OP Txn. : " +  transactions.get(position).getReferenceId());
                holder.bankView.setText("Bank : " +  transactions.get(position).getBank());
                holder.ifscView.setText("IFSC : " +  transactions.get(position).getIfsc());
                holder.accountView.setText("Account No. : " +  transactions.get(position).getTransferId());
                // The amount text is AppConfig.rupeeSymbol followed directly by the raw amount
                // string.
                holder.amountView.setText("Amount : " + AppConfig.rupeeSymbol+ transactions.get(position).getAmount());

                // This is reset on every bind, not only at inflation, so a recycled row's refund
                // view reports its current position when tapped.
                holder.refundView.setTag(position);
                try {
                    // The check is per item. The literal text "null" is shown as is. Anything else
                    // is parsed from yyyy-MM-dd'T'HH:mm:ss and printed as yyyy-MM-dd hh:mm:ss a,
                    // where hh is a 12-hour field followed by the AM/PM marker, so an hour of 14
                    // prints as 02 PM.
                    if (!transactions.get(position).getTimestamp().equals("null")) {
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(transactions.get(position).getTimestamp());
                        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                        holder.timeView.setText("Time : " + df2.format(date));
                    } else {
                        holder.timeView.setText("Time : " + transactions.get(position).getTimestamp());
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                    // Unparseable timestamps show raw here. A null timestamp also ends up here,
                    // because equals on it throws, and string concatenation then prints it as
                    // "Time : null".
                    holder.timeView.setText("Time : "+transactions.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);

                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
        }catch(Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);

            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return view;
    }

    public static class EkoItemHolder  {

        public TextView statusView;
        public TextView optTxnView;
        public TextView bankView;
        public TextView accountView;
        public TextView ifscView;
        public TextView amountView;
        public TextView timeView;
        public TextView refundView;
    }

    @Override
    public int getCount() {
        // Matches what getView indexes, so every position passed in exists in transactions.
        return transactions.size();
    }

    @Override
    public void onClick(View view)
    {
        try {
            // The tag was boxed as an Integer in getView and is unboxed here. A view without a tag
            // throws, and the exception is only logged.
            int p = (int) (view.getTag());
            switch (view.getId()) {

                // Both the screen start and the slide transition cast context to Activity. Any
                // other kind of context throws, and the catch below absorbs it.
                case R.id.refund:
                    Intent inall = new Intent(context, ResendRf.class);
                    // Remarks and reference id come from the shared AppDataLists.ekoDmrTransactionList
                    // list at the tapped index, not from this adapter's transactions list.
                    inall.putExtra(AppConfig.txnParam, AppDataLists.ekoDmrTransactionList.get(p).getRemarks());
                    inall.putExtra(AppConfig.tidShortParam, AppDataLists.ekoDmrTransactionList.get(p).getReferenceId());
                    ((Activity)context).startActivity(inall);
                    ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;


            }
        }catch(Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



}
