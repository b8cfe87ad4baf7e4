/*
 * Shows bank account records in a RecyclerView, one row per account with bank, account name,
 * number, branch and IFSC, each after a label, and narrows them with filter. filter rebuilds
 * bankList, the list the caller passed in, from originalBanks, a copy made in the constructor, and
 * then notifies the RecyclerView.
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
import com.peltelio.model.BankBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BankAdapter extends RecyclerView.Adapter<com.peltelio.adapter.BankAdapter.BankViewHolder> {
    public static final String TAG = BankAdapter.class.getSimpleName();
    public final Context context;
    public LayoutInflater inflater;
    public ProgressDialog progressDialog;
    /**
     * bankList is the displayed list and the caller's own object. filter draws only from
     * originalBanks, which this class fills only in the constructor, so rows added to the caller's
     * list later do not survive a filter.
     */
    public List<BankBean> bankList, originalBanks, initialBanks;

    public BankAdapter(Context context, List<BankBean> bankList) {
        this.context = context;
        this.bankList = bankList;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalBanks = new ArrayList<>();
        originalBanks.addAll(bankList);
        initialBanks = new ArrayList<>();
        initialBanks.addAll(bankList);
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        try {
            if (bankList.size() > 0 && bankList != null) {
                // Labels are fixed text rather than string resources, so they stay the same
                // whatever the device language.
                holder.bank.setText("Bank : " + bankList.get(position).getBankname());
                holder.account_name.setText("Account Name : " + bankList.get(position).getAccountname());
                holder.account_number.setText("Account No. : " + bankList.get(position).getAccountnumber());
                holder.brunch.setText("Branch : " + bankList.get(position).getBranchname());
                holder.ifsc.setText("IFSC Code : " + bankList.get(position).getIfsc());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bank, parent, false);
        BankViewHolder evh = new BankViewHolder(v);
        return evh;
    }

    public class BankViewHolder extends RecyclerView.ViewHolder {
        public TextView bank, account_name, account_number, brunch, ifsc;

        public BankViewHolder(View itemView) {
            super(itemView);
            // Get the bank name TextView.
            bank = (TextView) itemView.findViewById(R.id.bank_name);
            // Get the account name TextView.
            account_name = (TextView) itemView.findViewById(R.id.ac_name);
            // Get the account number TextView.
            account_number = (TextView) itemView.findViewById(R.id.ac_number);
            // Get the branch TextView.
            brunch = (TextView) itemView.findViewById(R.id.brunch);
            // Get the IFSC TextView.
            ifsc = (TextView) itemView.findViewById(R.id.ifsc);
        }
    }

    @Override
    public int getItemCount() {
        return bankList.size();
    }

    /**
     * Keeps rows whose bank name, IFSC, account number, account name or branch contains the query,
     * compared in lower case under the default locale. For example, the query "12" keeps an
     * account number "001234".
     */
    public void filter(final String query) {
        try {
            String charText = query.toLowerCase(Locale.getDefault());
            // Clears the caller's list in place, so the caller holds the filtered result too.
            bankList.clear();
            if (charText.length() == 0) {
                bankList.addAll(originalBanks);
            } else {
                for (BankBean lp : originalBanks) {
                    // The else-if chain stops at the first matching field, so a row is added at
                    // most once per pass.
                    if (lp.getBankname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        bankList.add(lp);
                    } else if (lp.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        bankList.add(lp);
                    } else if (lp.getAccountnumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        bankList.add(lp);
                    } else if (lp.getAccountname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        bankList.add(lp);
                    } else if (lp.getBranchname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        bankList.add(lp);
                    }
                }
            }
            // Redraws every row, since the visible rows may have changed anywhere in the list.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
