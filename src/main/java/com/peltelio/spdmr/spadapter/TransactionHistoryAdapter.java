/*
 * Shows transfer history rows in a RecyclerView and lets failed transfers be started again.
 * onBindViewHolder writes each TransferHistory field into a labelled TextView. It shows the
 * re-initiate button only when the status is exactly "FAILED". Tapping that button starts
 * SPReTransferActivity with the transaction id and amount read from the shared
 * AppDataLists.spdmrTransferDetailList at the tapped row's position. That list must therefore
 * match transactions row for row.
 */
package com.peltelio.spdmr.spadapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.spdmr.sptransfer.SPReTransferActivity;
import com.peltelio.spdmr.transfermodel.TransferHistory;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.TransactionViewHolder> {
    /**
     * Must be an Activity, because onClick casts it to start the re-transfer screen. Any other
     * Context throws ClassCastException, which is only logged.
     */
    public final Context context;
    /**
     * Stored as passed, not copied. Binding and getItemCount read from it.
     */
    public List<TransferHistory> transactions;
    public AppSession session;
    public ProgressDialog progressDialog;
    public LayoutInflater inflater;
    public int selectedIndex = 0;
    public static final String TAG = TransactionHistoryAdapter.class.getSimpleName();


    public TransactionHistoryAdapter(Context context,
                                     List<TransferHistory> transactions) {
        this.context = context;
        this.transactions = transactions;

        session = new AppSession(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds the nine labelled text fields and the re-initiate button for one history row.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mrTransIdText;
        public TextView topupTransIdText;
        public TextView transDateTimeText;
        public TextView amountText;
        public TextView statusText;
        public TextView reinitiateText;
        public TextView benefAccNoText;
        public TextView originalTransIdText;
        public TextView remarkText;

        public TextView reInitiateButton;


        public TransactionViewHolder(View view) {
            super(view);

            mrTransIdText = (TextView) view.findViewById(R.id.MrTransId);
            topupTransIdText = (TextView) view.findViewById(R.id.TopupTransId);
            transDateTimeText = (TextView) view.findViewById(R.id.TransDateTime);
            amountText = (TextView) view.findViewById(R.id.Amount);
            statusText = (TextView) view.findViewById(R.id.Status);
            reinitiateText = (TextView) view.findViewById(R.id.Reinitiate);
            benefAccNoText = (TextView) view.findViewById(R.id.BenefAccNo);
            originalTransIdText = (TextView) view.findViewById(R.id.OriginalTransId);
            remarkText = (TextView) view.findViewById(R.id.Remark);
            reInitiateButton = (TextView) view.findViewById(R.id.re_initi);


            // Only the re-initiate view gets a click listener. Taps elsewhere on the row do
            // nothing.
            view.findViewById(R.id.re_initi).setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    // re_initi is the only id handled, since it is the only view with this
                    // listener.
                    case R.id.re_initi: {
                        Intent intent = new Intent(context, SPReTransferActivity.class);

                        // The id and amount come from AppDataLists.spdmrTransferDetailList at
                        // getAdapterPosition(), not from transactions. A position of -1, for a row
                        // being removed, throws here and is caught below.
                        intent.putExtra(AppConfig.agentParam, AppDataLists.spdmrTransferDetailList.get(getAdapterPosition()).getTxnId());
                        intent.putExtra(AppConfig.amountShortParam, AppDataLists.spdmrTransferDetailList.get(getAdapterPosition()).getAmount());

                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        break;
                    }
                }
            } catch (Exception e) {
                // Failures are logged to Crashlytics with the class tag and printed. No screen is
                // opened.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        try {
            if (transactions.size() > 0 && transactions != null) {
                // Each value is shown after a fixed label. For example, an amount of 500 is
                // displayed as "Amount : " plus AppConfig.rupeeSymbol plus 500.
                holder.mrTransIdText.setText("MrTransId : " + transactions.get(position).getRefId());
                holder.topupTransIdText.setText("TopupTransId : " + transactions.get(position).getDate());
                holder.transDateTimeText.setText("TransDateTime : " + transactions.get(position).getBalance());
                // The amount is shown with the AppConfig.rupeeSymbol prefix in front of the raw
                // value.
                holder.amountText.setText("Amount : " + AppConfig.rupeeSymbol + transactions.get(position).getAmount());
                holder.statusText.setText("Status : " + transactions.get(position).getStatus());
                holder.reinitiateText.setText("Reinitiate : " + transactions.get(position).getBankRef());
                holder.benefAccNoText.setText("BenefAccNo : " + transactions.get(position).getOperatorId());
                holder.originalTransIdText.setText("OriginalTransId : " + transactions.get(position).getTime());
                holder.remarkText.setText("Remark : " + transactions.get(position).getRemark());

                // Only failed transfers can be re-initiated
                if (transactions.get(position).getStatus().equals("FAILED")) {
                    // The status match is exact and case-sensitive, so "FAILED" shows the button
                    // and "Failed" hides it. Both branches are needed because rows are recycled.
                    // Without GONE, a reused view from a failed transfer would keep the button
                    // visible.
                    holder.reInitiateButton.setVisibility(View.VISIBLE);
                } else {
                    holder.reInitiateButton.setVisibility(View.GONE);
                }
                // The tag records the bound position. onClick reads getAdapterPosition() instead.
                holder.reInitiateButton.setTag(position);

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_sptranshistory,
                parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count comes from transactions, not from the shared detail list that onClick reads.
        return transactions.size();
    }

}
