/*
 * Binds ClareDetail transaction records into rows of a sticky-header list, one read-only row per
 * record. getView fills a recycled row through a view holder with account, amount, reference and
 * status, colouring the status by its value and reformatting the timestamp for display. Headers
 * group rows in blocks of 100 by position, and rows have no click behaviour.
 */
package com.peltelio.clare.clareadapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.clare.claremodel.ClareDetail;
import com.peltelio.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TransactionAdapter  extends ArrayAdapter<String> implements
        StickyListHeadersAdapter,View.OnClickListener {
    private int selectedIndex= 0;
    private List<ClareDetail> transactions;
    /**
     * Filled in the constructor with the items transactions holds at that moment; getCount and
     * getView read only transactions.
     */
    List<ClareDetail>transactionCopy,transactionFilter;
    AppSession session;
    final Context context;
    LayoutInflater inflater;
    private static final String TAG = TransactionAdapter.class.getSimpleName();
    ProgressDialog progressDialog;

    public TransactionAdapter(final Context context,
                              final List<ClareDetail> transactions) {
        // cache all the items
        this.context = context;
        this.transactions = transactions;
        session=new AppSession(context);
        progressDialog=new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.transactionCopy=new ArrayList<>();
        this.transactionCopy.addAll(this.transactions);

        this.transactionFilter=new ArrayList<>();
        this.transactionFilter.addAll(this.transactions);

    }


    /**
     * Every header reuses the list_header layout; nothing specific to the position is bound.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final TransactionHeaderHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            holder = new TransactionHeaderHolder();
            convertView.setTag(holder);
        } else {
            holder = (TransactionHeaderHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Positions 0 to 99 share header id 0, 100 to 199 share id 1, and so on.
     */
    @Override
    public long getHeaderId(int i) {
        return i / 100;
    }
    /**
     * Inflates list_clare_trans only when no recycled row is given; an error while binding is sent
     * to Crashlytics and the row is returned as filled so far.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        final TransactionViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_clare_trans, container, false);
            holder = new TransactionViewHolder();

            holder.accountNameView = (TextView)convertView.findViewById(R.id.acname);
            holder.accountNumberView = (TextView)convertView.findViewById(R.id.acno);
            holder.ifscView = (TextView)convertView.findViewById(R.id.ifsc);
            holder.amountView = (TextView)convertView.findViewById(R.id.amt);
            holder.yourCostView= (TextView) convertView.findViewById(R.id.yourcost);
            holder.statusView = (TextView)convertView.findViewById(R.id.status);
            holder.rrnView = (TextView)convertView.findViewById(R.id.rrn);
            holder.timeView=(TextView)convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        } else {
            holder = (TransactionViewHolder) convertView.getTag();
        }
        try{
        if(transactions.size()>0 && transactions!=null) {
            holder.accountNameView.setText(this.transactions.get(position).getReference());
            holder.accountNumberView.setText(this.transactions.get(position).getBankCode());
            holder.ifscView.setText(this.transactions.get(position).getIfsc());
            // Amount and cost are both prefixed with AppConfig.rupeeSymbol.
            holder.amountView.setText(AppConfig.rupeeSymbol+this.transactions.get(position).getAmt());
            holder.yourCostView.setText(AppConfig.rupeeSymbol+this.transactions.get(position).getRemark());
            // The cost text is set but kept INVISIBLE, which hides it while still reserving its
            // space in the layout.
            holder.yourCostView.setVisibility(View.INVISIBLE);
            holder.rrnView.setText("RRN "+this.transactions.get(position).getUtr());
            // SUCCESS, PENDING and FAILED each get their own colour and any other status is shown
            // in black; every branch sets a colour because a recycled row keeps the colour of the
            // row it last showed.
            if (this.transactions.get(position).getStatus().equals("SUCCESS")) {
                holder.statusView.setText(this.transactions.get(position).getStatus());
                holder.statusView.setTextColor(Color.parseColor("#ff007700"));
            } else if (this.transactions.get(position).getStatus().equals("PENDING")) {
                holder.statusView.setText(this.transactions.get(position).getStatus());
                holder.statusView.setTextColor(Color.parseColor("#0093C4"));
            } else if (this.transactions.get(position).getStatus().equals("FAILED")) {
                holder.statusView.setText(this.transactions.get(position).getStatus());
                holder.statusView.setTextColor(Color.parseColor("#ffff0000"));
            } else {
                holder.statusView.setText(this.transactions.get(position).getStatus());
                holder.statusView.setTextColor(Color.BLACK);
            }
            try{
                // Reformat the server timestamp for display; fall back to the raw value
                if (!this.transactions.get(position).getTimestamp().equals("null")) {
                    String reg_date =this.transactions.get(position).getTimestamp();
                    // Both formats use the device's default time zone, so the clock time is
                    // carried over without conversion.
                    DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date date =originalFormat.parse(reg_date);
                    DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                    String formattedDate = targetFormat.format(date);
                    holder.timeView.setText(formattedDate);
                } else {
                    holder.timeView.setText(this.transactions.get(position).getTimestamp());
                }


            }catch (Exception e) {
                // A timestamp that does not match the input pattern lands here; the raw text is
                // shown instead and the error is logged.
                e.printStackTrace();
                holder.timeView.setText(this.transactions.get(position).getTimestamp());
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }


        return convertView;
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * The row count follows transactions only; the copy and filter lists are not consulted.
     */
    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    private static class TransactionViewHolder {
        TextView accountNameView, accountNumberView, ifscView, amountView,yourCostView,rrnView,statusView,timeView;

    }

    private static class TransactionHeaderHolder {

    }

}
