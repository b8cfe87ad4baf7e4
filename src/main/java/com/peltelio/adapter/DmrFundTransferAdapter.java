/*
 * Shows a list of fund-transfer statement rows, lets the user search them and share one row as
 * plain text, and loads more rows from the server as the user scrolls. When the last row is bound,
 * onBindViewHolder calls fetchPage, which posts a request. The reply comes back to this adapter
 * through onResponse2, which appends rows and turns paging on or off through the shared
 * AppConfig.autoRefreshEnabled flag. The filter method rebuilds the shown list from a copy of
 * every row loaded so far.
 */
package com.peltelio.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.peltelio.listener.CompletionListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.FundTransferBean;
import com.peltelio.requestmanager.FundTransferRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DmrFundTransferAdapter extends RecyclerView.Adapter<DmrFundTransferAdapter.ViewHolder> implements ResponseListener {

    /**
     * Sent to Crashlytics before each recorded exception in this class.
     */
    private static final String TAG = DmrFundTransferAdapter.class.getSimpleName();
    int page=0;
    String filter="";
    /**
     * Points at this adapter, so replies to requests sent through FundTransferRequestManager arrive in
     * onResponse2.
     */
    ResponseListener listener;
    private LayoutInflater inflater;
    private AppSession session;
    /**
     * Holds the caller's list by reference, so the clear and add calls in filter and onResponse2
     * change the caller's list too.
     */
    List<FundTransferBean> data;
    /**
     * Rows passed to the constructor plus the rows added later by paging; filter always searches
     * this list.
     */
    List<FundTransferBean> dataCopy = new ArrayList<>();
    List<FundTransferBean> dataCopyD = new ArrayList<>();
    private final Context context;
    private CompletionListener itemListener;
    private ProgressDialog progressDialog;
    /**
     * The date range sent with every page request.
     */
    String FROM="",TO="";
    public DmrFundTransferAdapter(Context context, List<FundTransferBean> data, CompletionListener itemListener,String FROM,String TO) {
        this.context = context;
        this.data = data;
        this.itemListener = itemListener;
        this.listener = this;
        this.FROM= FROM;
        this.TO= TO;
        session = new AppSession(context);
        // Not cancelable, so the user cannot close it while a page loads; dismissProgress closes
        // it when onResponse2 runs.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Copies are taken after data is stored, so both snapshots start with the same rows as the
        // live list.
        dataCopy.addAll(data);
        dataCopyD.addAll(data);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false attaches the row to the parent later, as RecyclerView requires.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_fundtransfer, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        try {
            if (data.size()>0 && data!=null){
                // A debit is shown only when it is non-empty and not the literal text "null".
                // Double.valueOf normalises it, so "100" shows as "100.0". Non-numeric text throws
                // and is caught by the outer catch, which leaves the rest of this row unbound.
                if (data.get(position).getDEBIT().length()>0 &&
                        !data.get(position).getDEBIT().equals("null") &&
                        data.get(position).getDEBIT()!=null
                ) {
                    holder.debitView.setText(AppConfig.rupeeSymbol+Double.valueOf(data.get(position).getDEBIT()).toString());
                } else {
                    holder.debitView.setText( "");
                }
                holder.modeView.setText(data.get(position).getPaymentMode());
                if (data.get(position).getCREDIT().length()>0 &&
                        !data.get(position).getCREDIT().equals("null") &&
                        data.get(position).getCREDIT()!=null

                ) {
                    holder.creditView.setText(AppConfig.rupeeSymbol+Double.valueOf(data.get(position).getCREDIT()).toString());
                } else {
                    holder.creditView.setText("");
                }
                holder.firstNameView.setText(data.get(position).getFirstName());
                holder.userNameView.setText(data.get(position).getUserName());
                // The balance is shown as the raw string, without the numeric parsing used for
                // debit and credit.
                holder.balanceView.setText(AppConfig.rupeeSymbol+data.get(position).getBalance());
                // Both branches set visibility because holders are recycled, and a hidden ID from
                // an earlier row must not stay hidden.
                if (data.get(position).getTranid().length()>0){
                    holder.tranIdView.setVisibility(View.VISIBLE);
                    holder.tranIdView.setText(data.get(position).getTranid()+" ( Txn. ID )");
                }else{
                    holder.tranIdView.setVisibility(View.GONE);
                }
                holder.infoView.setText(data.get(position).getPaymentinfo());
                try {
                    // An empty or "null" timestamp is shown as it is, without parsing.
                    if (data.get(position).getTimestamp().equals("null") || data.get(position).getTimestamp().equals("")){
                        holder.timeView.setText(data.get(position).getTimestamp());
                    }else{
                        // Turns the date and time into two lines on a 12-hour clock with an AM/PM
                        // marker. If parsing fails, the catch below shows the raw string.
                        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date myDate = originalFormat.parse(data.get(position).getTimestamp());
                        SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
                        holder.timeView.setText(targetFormat.format(myDate));
                    }
                }catch (Exception e){
                    holder.timeView.setText(data.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
            // Load the next page once the last row is bound
            if (position == getItemCount() - 1) {
                // The current row count becomes the offset, so with 50 rows loaded the next
                // request asks for rows from offset "50".
                int count = getItemCount();
                String noOfItems=Integer.toString(count);
                // Needs at least 50 rows and the shared flag on. A shorter first page therefore
                // never pages, and onResponse2 clears the flag when the server has nothing more.
                if (AppConfig.autoRefreshEnabled && getItemCount()>=AppConfig.PAGE_SIZE && filter.length()==0 && !progressDialog.isShowing()) {
                    fetchPage(noOfItems,AppConfig.defaultPageSize,FROM,TO,filter);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * Looks up the row's views once; only the share view gets a click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener {
        TextView debitView,modeView,creditView,firstNameView,userNameView,balanceView,tranIdView,infoView,timeView,shareView;
        ImageView icon;
        public ViewHolder(View itemView) {
            super(itemView);
            debitView = (TextView) itemView.findViewById(R.id.list_debit);
            modeView = (TextView) itemView.findViewById(R.id.list_mode);
            creditView = (TextView) itemView.findViewById(R.id.list_credit);

            icon = (ImageView) itemView.findViewById(R.id.icon);

            firstNameView = (TextView) itemView.findViewById(R.id.list_firstname);
            userNameView = (TextView) itemView.findViewById(R.id.list_username);
            balanceView = (TextView) itemView.findViewById(R.id.list_balance);
            tranIdView = (TextView) itemView.findViewById(R.id.list_transid);
            infoView = (TextView) itemView.findViewById(R.id.list_info);
            timeView = (TextView) itemView.findViewById(R.id.list_time);

            shareView = (TextView) itemView.findViewById(R.id.share);


            itemView.findViewById(R.id.share).setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            try {
                // Only the share view is handled; clicks from other views fall through the switch.
                switch (view.getId()) {
                    case R.id.share:
                        try{
                            String FIRSTNAME=data.get(getAdapterPosition()).getFirstName();
                            String USERNAMEU=data.get(getAdapterPosition()).getUserName();
                            String MODE=data.get(getAdapterPosition()).getPaymentMode();
                            // Credit, debit and balance are added as raw strings. Unlike the list
                            // row, a "null" value is shared as text after the rupee symbol.
                            String CREDIT = AppConfig.rupeeSymbol+data.get(getAdapterPosition()).getCREDIT();
                            String DEBIT = AppConfig.rupeeSymbol+data.get(getAdapterPosition()).getDEBIT();
                            String BALANCE = AppConfig.rupeeSymbol+data.get(getAdapterPosition()).getBalance();
                            String TRANSACTIONID = data.get(getAdapterPosition()).getTranid();
                            String PAYMENTINFO = data.get(getAdapterPosition()).getPaymentinfo();

                            String st = "";
                            st = st + "Name ( ID ) : " + FIRSTNAME;
                            st = st + "\nUserName : " + USERNAMEU;
                            st = st + "\nPayment Mode : " + MODE;
                            st = st + "\nCREDIT : " + CREDIT;
                            st = st + "\nDEBIT : " + DEBIT;
                            st = st + "\nBalance : " + BALANCE;
                            st = st + "\nTxn ID : " + TRANSACTIONID;
                            st = st + "\nPayment Info : " + PAYMENTINFO;
                            st = st + "\nTimestamp : " + formatDate(data.get(getAdapterPosition()).getTimestamp());
                            st = st + "\n";
                            // Sends the text with ACTION_SEND, and the system chooser lets the
                            // user pick the target app.
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_TEXT, st);
                            context.startActivity(Intent.createChooser(share, "Share via"));
                        }catch (Exception e){
                            e.printStackTrace();
                            // A failure while building or sending the text shows a centred short
                            // toast instead of crashing.
                            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();
                        }
                        break;
                }
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
    /**
     * Case-insensitive substring search over user name, balance, first name, transaction ID,
     * payment info, payment mode and debit. Credit is not searched. The else-if chain adds each
     * row at most once even when several fields match. For example, "ab" matches the user name
     * "XAbc".
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            filter = charText;
            // The live list is cleared first and then refilled from the snapshot, so repeated
            // calls do not pile up rows.
            data.clear();
            if (charText.length() == 0) {
                // An empty query restores every snapshot row.
                data.addAll(dataCopy);
            } else {
                for (FundTransferBean items : dataCopy) {
                    if (items.getUserName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        data.add(items);
                    }else if(items.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        data.add(items);
                    }else if(items.getFirstName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        data.add(items);
                    }else if(items.getTranid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        data.add(items);
                    }else if(items.getPaymentinfo().toLowerCase(Locale.getDefault()).contains(charText)) {
                        data.add(items);
                    }else if(items.getPaymentMode().toLowerCase(Locale.getDefault()).contains(charText)) {
                        data.add(items);
                    }else if(items.getDEBIT().toLowerCase(Locale.getDefault()).contains(charText)) {
                        data.add(items);
                    }
                }
            }
            // Redraws the whole list because rows may have been removed or reordered.
            notifyDataSetChanged();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Checks first so that a reply arriving after the dialog has closed does nothing.
     */
    private void dismissProgress(){
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @Override
    public void onResponse2(String resp, String response) {
        try {
            dismissProgress();
            if (resp.equals("FUND")) {
                // Rows are appended only when the shared history list holds at least
                // AppConfig.initialCount entries. The new rows come from the shared
                // AppDataLists.fundTransferList, not from the response text.
                if (AppDataLists.historyList.size() >= AppConfig.initialCount) {
                    this.data.addAll(AppDataLists.fundTransferList);
                    dataCopy.addAll(AppDataLists.fundTransferList);
                    // Re-enables paging, so binding the new last row requests the next page.
                    AppConfig.autoRefreshEnabled = true;
                    notifyDataSetChanged();
                }
            } else if (resp.equals("ELSE")) {
                // Turns paging off for every adapter that reads this shared flag until a later
                // "FUND" reply turns it on again.
                AppConfig.autoRefreshEnabled = false;
            }else if(resp.equals("ERROR")){
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(response).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Sends nothing when offline and shows a network error instead. Otherwise it posts token,
     * offset, row count, date range and format to the statement URL. The reply is handled in
     * onResponse2.
     */
    private void fetchPage(String offset,String noOfRows,String FROM,String TO,String filter) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage("Please wait loading...");
                // Places the dialog at the bottom of the screen so the list above stays visible
                // while the next page loads.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                // Shown before the request is sent, so the dialog is up until onResponse2 calls
                // dismissProgress.
                showProgress();
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put(AppConfig.apiTokenKey, session.getApiToken());
                jsonParams.put(AppConfig.offsetKey, offset);
                jsonParams.put(AppConfig.rowsKey, noOfRows);
                jsonParams.put(AppConfig.dateFrom1Key,FROM);
                jsonParams.put(AppConfig.dateTo2Key,TO);
                jsonParams.put(AppConfig.formatParam, AppConfig.jsonKey);
                // Because this.listener is this adapter, the reply returns to onResponse2 here.
                FundTransferRequestManager.getInstance(context).sendRequest(this.listener, AppConfig.fundTransferStatementDmrUrl, jsonParams);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * The guard stops a second show call when several bind passes reach the last row while a load
     * is already running.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    /**
     * Turns the server timestamp into one line such as day-month-year and a 12-hour time with an
     * AM/PM marker. If parsing fails, the exception is recorded and the input is returned
     * unchanged, so sharing still works.
     */
    private String formatDate(String value) {
        try {
            // No locale is given, so both formats use the device's default locale for the AM/PM
            // text.
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date myDate = originalFormat.parse(value);
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return targetFormat.format(myDate);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return value;
        }
    }
}
