/*
 * Shows fund-transfer statement rows in a RecyclerView, narrows them by a text query, loads
 * further pages from the server as the user scrolls, and shares a single row as plain text. Rows
 * live in two lists: displayList is what is bound, and originalList holds every row loaded so far.
 * Binding the last row calls fetchTransfers, which sends the request through
 * FundTransferRequestManager with this adapter as the listener. onResponse2 then appends
 * AppDataLists.fundTransferList to both lists. Two pieces of shared state decide whether another
 * page may be requested: the static AppConfig.autoRefreshEnabled flag and whether progressDialog
 * is showing.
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

import androidx.annotation.NonNull;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class FundTransferAdapter extends RecyclerView.Adapter<FundTransferAdapter.FundTransferViewHolder> implements ResponseListener {

    /**
     * Used as the log message in each catch block that reports to Crashlytics.
     */
    public static final String TAG = FundTransferAdapter.class.getSimpleName();
    public LayoutInflater inflater;
    public final Context context;
    /**
     * The filter source and the paging counter. Its size is sent as the start offset of the next
     * page, whatever filter is active.
     */
    public List<FundTransferBean> originalList;
    /**
     * The rows actually bound and counted by getItemCount. It is the caller's own list object, so
     * filter and onResponse2 change the caller's list too.
     */
    public List<FundTransferBean> displayList;
    public List<FundTransferBean> snapshotList;
    public CompletionListener listener;

    public ResponseListener callback;
    public AppSession session;

    public int pageNumber = 0;

    public String fromDate;
    public String toDate;
    public String searchKey = "";

    /**
     * Besides informing the user, its showing state marks a page request in flight, and
     * onBindViewHolder will not page while it is shown.
     */
    public ProgressDialog progressDialog;


    public FundTransferAdapter(Context context, List<FundTransferBean> FundTransferBean, CompletionListener listener, String fromDate, String toDate) {

        this.context = context;
        // The list is kept by reference, not copied, so later clear and add calls reach the
        // caller's list.
        this.displayList = FundTransferBean;
        this.listener = listener;
        // Responses from FundTransferRequestManager come back to this adapter's onResponse.
        this.callback = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        session = new AppSession(context);

        progressDialog = new ProgressDialog(context);
        // If the user could dismiss the dialog, isShowing would turn false mid-request and the
        // last-row binding could start a second overlapping page request.
        progressDialog.setCancelable(false);


        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // originalList is copied once, here, and filter() rebuilds from it. Rows appended later by
        // onResponse are added to this copy as well, so the next filter keeps them.
        originalList = new ArrayList<FundTransferBean>();
        originalList.addAll(displayList);

        snapshotList = new ArrayList<FundTransferBean>();
        snapshotList.addAll(displayList);

    }

    /**
     * Turns a server timestamp such as the pattern yyyy-MM-dd'T'HH:mm:ss into day-month-year with
     * a 12-hour clock, dropping the seconds. DateFormat.parse reads from the start of the string,
     * so trailing text after the seconds is ignored. On any exception the input string is returned
     * unchanged. Neither formatter is given a Locale, so the AM/PM marker follows the device
     * default.
     */
    public final String formatTimestamp(String timestamp) {
        try {
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date d = input.parse(timestamp);
            SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            String formatted = output.format(d);
            return formatted;
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return timestamp;
        }
    }

    /**
     * The query and each field are lowercased with the default locale, and a row is kept if any of
     * seven fields contains the query. Because the checks form an else-if chain, a row matching
     * several fields is still added once. Rows keep their originalList order. An empty query
     * restores every loaded row. For example, the query "upi" keeps a row whose payment mode is
     * "UPI" even if no other field matches.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            // Clears the shared list before rebuilding it. If a getter throws partway through, the
            // catch leaves only the rows matched so far and skips the notify.
            displayList.clear();
            if (charText.length() == 0) {
                displayList.addAll(originalList);

            } else {
                for (FundTransferBean bean : originalList) {
                    if (bean.getUserName().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        displayList.add(bean);
                    } else if (bean.getBalance().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        displayList.add(bean);
                    } else if (bean.getFirstName().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        displayList.add(bean);
                    } else if (bean.getTranid().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        displayList.add(bean);
                    } else if (bean.getPaymentinfo().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        displayList.add(bean);
                    } else if (bean.getPaymentMode().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        displayList.add(bean);
                    } else if (bean.getDEBIT().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        displayList.add(bean);
                    }
                }
            }
            // Any number of rows may have changed, so the whole list is refreshed rather than
            // individual positions.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Only dismisses when shown, so calling it for a reply that arrives after the dialog was
     * closed is harmless.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends one page request. The offset, row count, date range and API token all travel as
     * request headers. When the network is unavailable, a warning dialog appears and neither the
     * progress dialog nor a request is started.
     */
    public final void fetchTransfers(String offset, String rows, String fromDate, String toDate, String searchKey) {

        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage("Please wait loading...");
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);

                // Shown before the request is sent so that the last-row paging check sees a
                // request in flight. onResponse2 hides it again.
                showProgress();

                Map<String, String> headers = new HashMap<>();

                headers.put(AppConfig.apiTokenKey, session.getApiToken());

                // All request values travel as headers. offset is where the page starts.
                headers.put(AppConfig.offsetKey, offset);
                headers.put(AppConfig.rowsKey, rows);

                headers.put(AppConfig.dateFrom1Key, fromDate);
                headers.put(AppConfig.dateTo2Key, toDate);

                headers.put(AppConfig.formatParam, AppConfig.jsonKey);

                FundTransferRequestManager rmh = FundTransferRequestManager.getInstance(context);
                rmh.sendRequest(callback, AppConfig.fundTransferStatementUrl, headers);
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
    public void onBindViewHolder(@NonNull FundTransferViewHolder holder, int position) {
        try {


            if (displayList.size() > 0) {
                if (displayList != null) {

                    if (displayList.get(position).getDEBIT().length() > 0 && !displayList.get(position).getDEBIT().equals("null") && displayList.get(position).getDEBIT() != null) {
                        Double answer = Double.valueOf(displayList.get(position).getDEBIT());
                        holder.debitText.setText(AppConfig.rupeeSymbol + answer.toString());
                    } else {
                        holder.debitText.setText("");
                    }

                    holder.modeText.setText(displayList.get(position).getPaymentMode());

                    if (displayList.get(position).getCREDIT().length() > 0 && !displayList.get(position).getCREDIT().equals("null") && displayList.get(position).getCREDIT() != null) {
                        Double answer = Double.valueOf(displayList.get(position).getCREDIT());
                        holder.creditText.setText(AppConfig.rupeeSymbol + answer.toString());
                    } else {
                        holder.creditText.setText("");
                    }

                    holder.firstNameText.setText(displayList.get(position).getFirstName());
                    holder.userNameText.setText(displayList.get(position).getUserName());

                    holder.balanceText.setText(AppConfig.rupeeSymbol + displayList.get(position).getBalance());

                    // Visibility is set in both branches because holders are recycled. A row with
                    // a transaction id must undo GONE left by an earlier row without one.
                    if (displayList.get(position).getTranid().length() > 0) {
                        holder.tranIdText.setVisibility(View.VISIBLE);
                        holder.tranIdText.setText(displayList.get(position).getTranid() + " " + "( Txn. ID )");
                    } else {
                        holder.tranIdText.setVisibility(View.GONE);
                    }
                    holder.infoText.setText(displayList.get(position).getPaymentinfo());

                    try {
                        // The literal "null" or an empty timestamp is shown as-is. A parse failure
                        // falls to the catch, which also shows the raw string.
                        if (!displayList.get(position).getTimestamp().equals("null") && !displayList.get(position).getTimestamp().equals("")) {
                            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date d = input.parse(displayList.get(position).getTimestamp());
                            // Row time is split over two lines with a 12-hour clock and an AM/PM
                            // marker. This differs from the share text format.
                            SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
                            String formatted = output.format(d);
                            holder.timeText.setText(formatted);

                        } else {
                            holder.timeText.setText(displayList.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        holder.timeText.setText(displayList.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }

            // Binding the last row requests the next page while paging is enabled.
            if (position == (getItemCount() - 1)) {
                String displayCount = Integer.toString(originalList.size());
                // AppConfig.autoRefreshEnabled is a shared static flag. onResponse sets it true on
                // "FUND" and false on "ELSE", so an "ELSE" reply stops all further paging.
                if (AppConfig.autoRefreshEnabled) {
                    // Paging starts only once the list holds at least 50 rows, and not while a
                    // page is still loading. The start offset sent is the count of all loaded
                    // rows, ignoring any filter, so with 50 rows the next request asks from "50".
                    if (getItemCount() >= AppConfig.PAGE_SIZE && !progressDialog.isShowing()) {
                        fetchTransfers(displayCount, AppConfig.defaultPageSize, fromDate, toDate, searchKey);
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public FundTransferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fundtransfer, parent, false);
        return new FundTransferViewHolder(view);
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onResponse2(String resp, String error) {
        try {
            hideProgress();

            if (resp.equals("FUND")) {
                if (!AppDataLists.fundTransferList.isEmpty()) {
                    // Page rows are appended only when AppDataLists.fundTransferList holds
                    // fetched entries. Otherwise nothing is added and AppConfig.autoRefreshEnabled keeps its old
                    // value.
                    displayList.addAll(AppDataLists.fundTransferList);
                    originalList.addAll(AppDataLists.fundTransferList);
                    AppConfig.autoRefreshEnabled = true;
                    notifyDataSetChanged();
                }
            } else {
                if (resp.equals("ELSE")) {
                    AppConfig.autoRefreshEnabled = false;
                } else {
                    if (resp.equals("ERROR")) {
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(context.getString(R.string.oops))
                                .setContentText(error)
                                .show();
                    } else {
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.server)).show();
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
    public int getItemCount() {
        // The count follows the filtered list, so the last-row paging trigger and the PAGE_SIZE
        // threshold both use the number of visible rows, not the number loaded.
        return displayList.size();
    }

    /**
     * An inner, non-static class, so onClick reads the adapter's current displayList and context
     * directly.
     */
    public class FundTransferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView tranIdText;
        public TextView firstNameText;
        public TextView userNameText;
        public TextView modeText;
        public TextView creditText;
        public TextView debitText;
        public TextView balanceText;
        public TextView timeText;
        public TextView infoText;
        public TextView shareButton;

        public FundTransferViewHolder(View view) {
            super(view);

            debitText = view.findViewById(R.id.list_debit);
            modeText = view.findViewById(R.id.list_mode);
            creditText = view.findViewById(R.id.list_credit);
            icon = view.findViewById(R.id.icon);
            firstNameText = view.findViewById(R.id.list_firstname);
            userNameText = view.findViewById(R.id.list_username);
            balanceText = view.findViewById(R.id.list_balance);
            tranIdText = view.findViewById(R.id.list_transid);
            infoText = view.findViewById(R.id.list_info);
            timeText = view.findViewById(R.id.list_time);
            shareButton = view.findViewById(R.id.share);


            view.findViewById(R.id.share).setOnClickListener(this);


        }


        @Override
        public void onClick(View view) {
            try {
                if (view.getId() == R.id.share) {
                    try {
                        String firstName = displayList.get(getAdapterPosition()).getFirstName();
                        String userName = displayList.get(getAdapterPosition()).getUserName();
                        String Mode = displayList.get(getAdapterPosition()).getPaymentMode();
                        // Unlike the bound row, credit, debit and balance are not parsed or
                        // blanked here. They are sent as raw strings after the rupee symbol, so an
                        // empty value yields the symbol alone.
                        String creditText = AppConfig.rupeeSymbol + displayList.get(getAdapterPosition()).getCREDIT();
                        String debitText = AppConfig.rupeeSymbol + displayList.get(getAdapterPosition()).getDEBIT();
                        String balanceText = AppConfig.rupeeSymbol + displayList.get(getAdapterPosition()).getBalance();
                        String tranIdText = displayList.get(getAdapterPosition()).getTranid();
                        String infoText = displayList.get(getAdapterPosition()).getPaymentinfo();
                        // Uses formatTimestamp, which drops the seconds the row display shows. On
                        // a parse failure it keeps the raw server text.
                        String timeText = formatTimestamp(displayList.get(getAdapterPosition()).getTimestamp());


                        String shareBody = "Name ( ID ) : " + firstName + "\n" +
                                "UserName : " + userName + "\n" +
                                "Payment Mode : " + Mode + "\n" +
                                "CREDIT : " + creditText + "\n" +
                                "DEBIT : " + debitText + "\n" +
                                "Balance : " + balanceText + "\n" +
                                "Txn ID : " + tranIdText + "\n" +
                                "Payment Info : " + infoText + "\n" +
                                "Timestamp : " + timeText + "\n";
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        // createChooser wraps the send intent so the user picks the receiving app
                        // from a dialog titled "Share via".
                        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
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
