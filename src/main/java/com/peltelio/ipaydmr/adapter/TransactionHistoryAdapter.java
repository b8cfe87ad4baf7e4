/*
 * Shows a list of money-transfer records as cards and lets the user narrow the list with a search
 * keyword or share one record as plain text. The adapter is given a list that it keeps as the list
 * it displays. It also copies that list into a master list, and every search rebuilds the
 * displayed list from the master list. When a row is bound, the record's status picks a text
 * colour and its timestamp is reformatted. When the share icon in a row is tapped, the row's
 * fields are put together into one text message and passed to the system share chooser. A progress
 * dialog and a response callback are held, and the callback only closes that dialog.
 */
package com.peltelio.ipaydmr.adapter;

import android.annotation.SuppressLint;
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
import com.peltelio.ipaydmr.model.DetailRecord;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.HistoryViewHolder> implements ResponseListener {
    private static final String TAG = TransactionHistoryAdapter.class.getSimpleName();
    private String requestFlag = "", txnResponse = "";
    private final Context context;
    /**
     * This is the caller's own list object, not a copy, so filter clears and refills the list the
     * caller passed in, and the caller sees the filtered contents as well.
     */
    private List<DetailRecord> visibleItems;

    private ResponseListener callback;
    private ProgressDialog progressDialog;

    private AppSession appSession;
    private BalanceListener primaryListener;
    private BalanceListener secondaryListener;
    /**
     * Holds every record present when the adapter was built. filter always searches this list, so
     * records added to the caller's list later cannot be found until a new adapter is created.
     */
    private List<DetailRecord> allItems;
    private List<DetailRecord> snapshot;
    private LayoutInflater inflater;


    /**
     * The two copies are taken only after visibleItems is assigned. A later search that clears
     * visibleItems therefore leaves allItems and snapshot with their full contents.
     */
    public TransactionHistoryAdapter(Context context, List<DetailRecord> visibleItems, BalanceListener primaryListener, BalanceListener secondaryListener) {
        this.context = context;
        this.visibleItems = visibleItems;
        // The adapter is its own ResponseListener, so any response routed through callback arrives
        // at onResponse2 below.
        callback = this;
        appSession = new AppSession(context);
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;
        // The dialog cannot be cancelled by the user, so it goes away only through
        // dismissProgress.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.allItems = new ArrayList<>();
        allItems.addAll(visibleItems);
        this.snapshot = new ArrayList<DetailRecord>();
        snapshot.addAll(visibleItems);

    }

    /**
     * Reads a timestamp in ISO-like form (date, then 'T', then 24-hour time) and rewrites it as
     * day-month-year with a 12-hour clock and an AM/PM marker, so hour 14 becomes 02 PM. Both
     * formats use the device's default locale.
     */
    private String formatDate(String apiDate) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date myDate = format1.parse(apiDate);
            SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return timeFormat.format(myDate);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only when parsing failed, so the share text shows the raw server string instead
        // of losing the timestamp.
        return apiDate;
    }

    /**
     * Builds the displayed list again from allItems for a keyword. Both the keyword and each field
     * are lowercased, so matching ignores case: "succ" matches the status "SUCCESS".
     */
    public void filter(String keyword) {
        try {
            keyword = keyword.toLowerCase(Locale.getDefault());
            visibleItems.clear();
            if (keyword.length() == 0) {
                // An empty keyword restores the full master list, which is how clearing the search
                // box shows every record again.
                visibleItems.addAll(allItems);
            } else {
                // Fields are checked in order: status, bank name, IFSC, account number,
                // transaction id, then amount. The else-if chain stops at the first field that
                // matches, so a record is added at most once even when several fields contain the
                // keyword.
                for (DetailRecord model : allItems) {
                    if (model.getStatus().toLowerCase(Locale.getDefault()).contains(keyword)) {
                        visibleItems.add(model);
                    } else if (model.getBankName().toLowerCase(Locale.getDefault()).contains(keyword)) {
                        visibleItems.add(model);
                    } else if (model.getIfsc().toLowerCase(Locale.getDefault()).contains(keyword)) {
                        visibleItems.add(model);
                    } else if (model.getAccountNumber().toLowerCase(Locale.getDefault()).contains(keyword)) {
                        visibleItems.add(model);
                    } else if (model.getTransId().toLowerCase(Locale.getDefault()).contains(keyword)) {
                        visibleItems.add(model);
                    } else if (model.getAmount().toLowerCase(Locale.getDefault()).contains(keyword)) {
                        visibleItems.add(model);
                    }
                }
            }
            // Redraws every row, since any number of rows may have been added or removed.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int i) {
        try {
            // Every field is read again from visibleItems at index i for each view, so the row
            // always shows the current contents of the filtered list.
            if (visibleItems.size() > 0 && visibleItems != null) {

                holder.bankView.setText("Bank. " + visibleItems.get(i).getBankName());
                holder.accountNumberView.setText("A/C No. " + visibleItems.get(i).getAccountNumber());
                holder.ifscView.setText("IFSC Code. " + visibleItems.get(i).getIfsc());
                holder.transferTypeView.setText("( " + visibleItems.get(i).getTransferType() + " )");
                holder.amountView.setText(AppConfig.rupeeSymbol + visibleItems.get(i).getAmount());
                holder.transactionIdView.setText("Trans ID. " + visibleItems.get(i).getTransId());
                holder.rrnView.setText("Bank RRN. : " + visibleItems.get(i).getBankRrn());
                holder.customerIdView.setText("Customer No. " + visibleItems.get(i).getCustomerNo());

                try {
                    // The match is exact and case-sensitive. "SUCCESS", "PENDING" and "FAILED"
                    // each get their own colour, and any other value, including "success" in
                    // lowercase, is shown in black.
                    if (visibleItems.get(i).getStatus().equals("SUCCESS")) {
                        holder.statusView.setTextColor(Color.parseColor("#8BC34A"));
                        holder.statusView.setText(visibleItems.get(i).getStatus());
                    } else if (visibleItems.get(i).getStatus().equals("PENDING")) {
                        holder.statusView.setTextColor(Color.parseColor("#03A9F4"));
                        holder.statusView.setText(visibleItems.get(i).getStatus());
                    } else if (visibleItems.get(i).getStatus().equals("FAILED")) {
                        holder.statusView.setTextColor(Color.parseColor("#F44336"));
                        holder.statusView.setText(visibleItems.get(i).getStatus());
                    } else {
                        holder.statusView.setTextColor(Color.BLACK);
                        holder.statusView.setText(visibleItems.get(i).getStatus());
                    }

                    // The server can send the literal text "null" in place of a date. That text is
                    // shown as it is, without trying to parse it.
                    if (!(visibleItems.get(i).getTimestamp().equals("null"))) {
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date myDate = format1.parse(visibleItems.get(i).getTimestamp());
                        SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        holder.timestampView.setText(timeFormat.format(myDate));
                    } else {
                        holder.timestampView.setText(visibleItems.get(i).getTimestamp());
                    }

                    // The row position is stored on the share icon. This line runs only if the
                    // status and date steps above did not throw.
                    holder.shareButton.setTag(i);
                } catch (Exception e) {
                    holder.timestampView.setText(visibleItems.get(i).getTimestamp());
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the layout's size parameters apply, and false leaves attaching
        // the row to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ipayhistory, parent, false);
        return new HistoryViewHolder(v);
    }

    /**
     * The response codes are ignored, and a response only closes the progress dialog if it is
     * open.
     */
    @Override
    public void onResponse2(String message, String message1) {
        try {
            dismissProgress();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public int getItemCount() {
        // The count follows the filtered list, so a search that matches nothing leaves zero rows.
        return visibleItems.size();
    }

    /**
     * Looks up each row's views once when the row is created and reuses them on every bind. It is
     * an inner class so that its click handler can read the adapter's visibleItems and context.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView bankView, accountNumberView, ifscView, amountView, statusView, transactionIdView;
        TextView transferTypeView, rrnView, customerIdView, timestampView;
        ImageView shareButton;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            bankView = itemView.findViewById(R.id.bank);
            accountNumberView = itemView.findViewById(R.id.accountnumber);
            ifscView = itemView.findViewById(R.id.ifsc);
            amountView = itemView.findViewById(R.id.amt);
            statusView = itemView.findViewById(R.id.status);
            transactionIdView = itemView.findViewById(R.id.tranid);
            transferTypeView = itemView.findViewById(R.id.transfertype);
            rrnView = itemView.findViewById(R.id.rrn);
            customerIdView = itemView.findViewById(R.id.custid);
            timestampView = itemView.findViewById(R.id.timestamp);
            shareButton = itemView.findViewById(R.id.share);
            // Only the share icon gets this holder as its click listener, so onClick never sees
            // taps on other parts of the row.
            itemView.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                if (view.getId() == R.id.share) {
                    try {
                        // Each line puts an AppConfig label or a fixed prefix before one field of
                        // the record and ends with a newline.
                        String bankLine = AppConfig.bankNameLabel + visibleItems.get(getAdapterPosition()).getBankName() + "\n";
                        String accountLine = AppConfig.bankAccountNumberLabel + visibleItems.get(getAdapterPosition()).getAccountNumber() + "\n";
                        String ifscLine = AppConfig.bankIfscCodeLabel + visibleItems.get(getAdapterPosition()).getIfsc() + "\n";
                        String statusLine = AppConfig.statusLabel + visibleItems.get(getAdapterPosition()).getStatus() + "\n";

                        String amountLine = AppConfig.amountLabel + AppConfig.rupeeSymbol + visibleItems.get(getAdapterPosition()).getAmount() + "\n";
                        String transIdLine = AppConfig.transIdLabel + visibleItems.get(getAdapterPosition()).getTransId() + "\n";
                        String rrnLine = "Bank RRN " + visibleItems.get(getAdapterPosition()).getBankRrn() + "\n";
                        String customerLine = "Customer No. " + visibleItems.get(getAdapterPosition()).getCustomerNo() + "\n";
                        String repeatedTransIdLine = AppConfig.transIdLabel + visibleItems.get(getAdapterPosition()).getTransId() + "\n";
                        // The timestamp goes through formatDate, so the shared text uses the same
                        // date style as the row, or the raw value if it cannot be parsed.
                        String timestampLine = AppConfig.timestampLabel + formatDate(visibleItems.get(getAdapterPosition()).getTimestamp()) + "\n";
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // The message is the lines joined in this fixed order, and the transaction
                        // id appears twice.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, bankLine + accountLine + ifscLine + statusLine + amountLine + transIdLine + rrnLine + customerLine + repeatedTransIdLine + timestampLine);
                        sendIntent.setType("text/plain");
                        // The chooser lets the user pick the receiving app each time. It starts
                        // from the adapter's context, the one passed to the constructor.
                        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
                    } catch (Exception e) {
                        // Any failure while building or sending the share text shows a short
                        // generic toast in the middle of the screen, and the exception is recorded
                        // in Crashlytics.
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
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


    }


}
