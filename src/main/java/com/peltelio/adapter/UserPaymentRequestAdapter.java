/*
 * Lists payment requests from other users for review, lets each be accepted or rejected after
 * confirmation, and narrows the list by a search string. Accepting takes two server calls in
 * sequence: sendPayment posts a balance addition for that user, and when onResponse2 receives CRDR
 * it calls updateBalance to send status 1 for the request remembered in pendingPrid. Rejecting
 * takes one call, updateStatus with status 2. All calls share one non-cancelable progress dialog
 * and pass this adapter as the ResponseListener, so onResponse2 picks the next action from the
 * returned status string.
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
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.RefreshListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.RequestsListBean;
import com.peltelio.requestmanager.TransactionRequestManager;
import com.peltelio.requestmanager.AcceptRequest;
import com.peltelio.requestmanager.RejectRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserPaymentRequestAdapter extends RecyclerView.Adapter<UserPaymentRequestAdapter.RequestViewHolder> implements ResponseListener {

    public int selectedIndex = 0;
    public final Context context;
    /**
     * This is the caller's own list, not a copy; filter clears and refills this object in place,
     * so the caller's list changes too.
     */
    public List<RequestsListBean> requests;
    public RefreshListener actionListener;

    public AppSession session;
    public ProgressDialog progressDialog;
    public ResponseListener resultListener;
    public LayoutInflater inflater;
    /**
     * allRequests is the unfiltered source for filter, copied once at construction; requests added
     * to the caller's list later never show up in filter results.
     */
    public List<RequestsListBean> allRequests;
    public List<RequestsListBean> backupRequests;

    public static final String TAG = UserPaymentRequestAdapter.class.getSimpleName();
    /**
     * Links the two accept steps: it is set when an accept is confirmed and read in the CRDR
     * branch of onResponse2. While it is null, that branch sends 0 as the request id instead.
     * Nothing here resets it after use.
     */
    public String pendingPrid = null;

    public UserPaymentRequestAdapter(Context context, List<RequestsListBean> list, RefreshListener listener) {

        this.context = context;
        this.requests = list;
    // The adapter is its own listener; every request method below passes this reference, so
    // replies are handled by onResponse2.
    this.resultListener = this;
        this.actionListener = listener;
        session = new AppSession(context);
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the dialog stays up until hideProgress runs at the start of
        // onResponse2.
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allRequests = new ArrayList<RequestsListBean>();
        allRequests.addAll(requests);
        backupRequests = new ArrayList<RequestsListBean>();
        backupRequests.addAll(requests);

    }

    @Override
    public RequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from list_request with the parent for layout parameters but not
        // attached, because RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_request, parent, false);
        return new RequestViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RequestViewHolder holder, final int position) {
        try {
            if (requests.size() > 0 && requests != null) {




                // Values are joined to fixed labels by concatenation, so a null getter result
                // shows as the text null rather than throwing.
                holder.usernameText.setText("User Name : "+requests.get(position).getUsername());
                holder.nameText.setText("Name : "+requests.get(position).getName());
                holder.paymentModeText.setText("Payment Mode : "+requests.get(position).getPaymentmode());
                holder.amountText.setText("Amount : "+requests.get(position).getAmt());
                holder.typeText.setText("Type : "+requests.get(position).getType());
                holder.bankText.setText("Bank : "+requests.get(position).getBank());
                holder.accountNumberText.setText("Account No. : "+requests.get(position).getAccountnumber());

                try {
                    // A timestamp that is the literal text "null" is shown as is, without parsing.
                    if(!requests.get(position).getTimestamp().equals("null")) {
                        // The parse expects year-month-day, a literal T, then 24-hour time; the
                        // output uses the short weekday and the full month name in the device's
                        // default locale.
                        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = originalFormat.parse(requests.get(position).getTimestamp());
                        DateFormat targetFormat = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        String formattedDate = targetFormat.format(date);
                        holder.timeText.setText("Time : "+formattedDate);
                    }else{
                        holder.timeText.setText("Time : "+requests.get(position).getTimestamp());
                    }
                }catch(Exception e){
                    // A parse failure, or a null timestamp failing in equals, falls back to the
                    // raw value and is recorded; the other fields were already set above.
                    holder.timeText.setText("Time : "+requests.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }



            }
        } catch (Exception e) {
            // Any other failure, such as a position outside the list, is recorded, and the
            // recycled holder keeps its earlier text.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // This reads requests live, so after filter it returns the filtered size.
        return requests.size();
    }

    /**
     * Row views plus the two action controls; being an inner class lets the click code reach
     * requests, pendingPrid and the adapter's request methods.
     */
    public class RequestViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public TextView usernameText;
        public TextView nameText;
        public TextView amountText;
        public TextView paymentModeText;
        public TextView typeText;

        public TextView timeText;
        public TextView bankText;
        public TextView accountNumberText;

        public TextView acceptButton;
        public TextView rejectButton;


        public RequestViewHolder(View itemView) {
            super(itemView);
            usernameText = (TextView) itemView.findViewById(R.id.username);
            nameText = (TextView) itemView.findViewById(R.id.name);
            amountText = (TextView) itemView.findViewById(R.id.amt);
            paymentModeText = (TextView) itemView.findViewById(R.id.mode);
            typeText = (TextView) itemView.findViewById(R.id.type);
            timeText = (TextView) itemView.findViewById(R.id.time);
            bankText = (TextView) itemView.findViewById(R.id.bank);
            accountNumberText = (TextView) itemView.findViewById(R.id.accountnumber);

            acceptButton = (TextView) itemView.findViewById(R.id.accept);
            rejectButton = (TextView) itemView.findViewById(R.id.reject);

                    // Accept and reject share this holder as their listener, and onClick tells
                    // them apart by view id.
                    itemView.findViewById(R.id.accept).setOnClickListener(
                            this);
                    itemView.findViewById(R.id.reject).setOnClickListener(
                            this);

        }

        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.accept) {
                    // Accept first asks for confirmation; the payment is sent only from the second
                    // listener below.
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.are))
                            .setContentText(context.getResources().getString(R.string.accept_my))
                            .setCancelText(context.getResources().getString(R.string.no))
                            .setConfirmText(context.getResources().getString(R.string.yes))
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(
                                        SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();

                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(
                                        SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // pendingPrid is assigned before sendPayment so it is in place
                                    // when the reply reaches onResponse2. The fixed string Accept
                                    // goes in as paymentinfo, and the username, amount, payment
                                    // mode id and type all come from the same row, looked up in
                                    // requests via getAdapterPosition().
                                    pendingPrid = requests.get(getAdapterPosition()).getPrid();
                                    sendPayment(requests.get(getAdapterPosition()).getUsername(),requests.get(getAdapterPosition()).getAmt(),"Accept",requests.get(getAdapterPosition()).getPaymentmodeid(),requests.get(getAdapterPosition()).getType());

                                }

                            }).show();
                }


               else if (v.getId() == R.id.reject) {
                    // Reject also asks for confirmation first; the status update is sent only from
                    // the second listener below.
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.are))
                            .setContentText(context.getResources().getString(R.string.reject_my))
                            .setCancelText(context.getResources().getString(R.string.no))
                            .setConfirmText(context.getResources().getString(R.string.yes))
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(
                                        SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();

                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(
                                        SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // Reject skips the payment step and sends the prid straight to
                                    // updateStatus with 2; pendingPrid is left unchanged.
                                    updateStatus(requests.get(getAdapterPosition()).getPrid(),"2");
                                }

                            }).show();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

        }
    }

    /**
     * Both helpers check isShowing first, so a show while the dialog is already up, or a dismiss
     * while it is hidden, does nothing.
     */
    public final void showProgress(){
        if(!progressDialog.isShowing())
            progressDialog.show();
    }
    public final void hideProgress(){
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onResponse2(String status, String message) {
        try {
            hideProgress();
            // CRDR starts the second accept step: it calls updateBalance with status 1 and shows
            // the success dialog with this message at once, before the status update has answered.
            // For example, confirming accept on a row with prid 17 sets pendingPrid to 17, so this
            // sends 17 with 1.
            if (status.equals("CRDR")) {
                if(pendingPrid != null){
                    updateBalance(pendingPrid,"1");
                }
                else
                updateBalance("0","1");
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(message).show();
            }
            else if (status.equals("ACCEPT")) {
                // ACCEPT only triggers the refresh callback, with no dialog, and skips it when no
                // RefreshListener was given.
                if(actionListener != null) {
                    actionListener.onStatus(null, null, null);
                }
            }

            else if (status.equals("REJECT")) {
                // REJECT refreshes through the listener when one exists and also shows the success
                // dialog.
                if(actionListener != null) {
                    actionListener.onStatus(null,null,null);
                }

                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(message).show();
            }

            else if (status.equals("FAILED")) {
                // FAILED, ERROR and any other status, including one not listed here, all show the
                // same dialog with the message. A null status throws in equals and is recorded by
                // the catch below.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message).show();
            }

            else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message).show();
            }
            else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message).show();
            }

        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the request id and status to the status-update URL through AcceptRequest; with
     * no network it only shows the network message and starts no progress. The body holds the API
     * token, productIdKey, statusKey and the format parameter.
     */
    public final void updateBalance(String prid, String status){
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> map = new HashMap<String, String>();
                map.put(AppConfig.apiTokenKey, session.getApiToken());
                map.put(AppConfig.productIdKey,prid);
                map.put(AppConfig.statusKey,status);
                map.put(AppConfig.formatParam, AppConfig.jsonKey);

                AcceptRequest.getInstance(context).sendRequest(resultListener, AppConfig.updatePaymentRequestStatusUrl, map);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn)).show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Builds the same four-entry body as updateBalance and posts it to the same URL, but through
     * RejectRequest; the two methods differ only in which manager carries the call.
     */
    public final void updateStatus(String prid, String status){
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> map = new HashMap<String, String>();
                map.put(AppConfig.apiTokenKey, session.getApiToken());
                map.put(AppConfig.productIdKey,prid);
                map.put(AppConfig.statusKey,status);
                map.put(AppConfig.formatParam, AppConfig.jsonKey);

                RejectRequest.getInstance(context).sendRequest(resultListener, AppConfig.updatePaymentRequestStatusUrl, map);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn)).show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Posts to addBalanceUrl through TransactionRequestManager. The body holds the token, the
     * username under uidKey, the amount, the payment mode id, the payment info, the type and the
     * format parameter, all passed through as the strings received.
     */
    public final void sendPayment(String uid,String amount,String paymentinfo, String paymentmodeid,String type){
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> map = new HashMap<String, String>();
                map.put(AppConfig.apiTokenKey, session.getApiToken());
                map.put(AppConfig.uidKey, uid);
                map.put(AppConfig.amountParam,amount);
                map.put(AppConfig.paymentModeIdKey,paymentmodeid);
                map.put(AppConfig.paymentInfoKey,paymentinfo);
                map.put(AppConfig.typeKey,type);
                map.put(AppConfig.formatParam, AppConfig.jsonKey);

                TransactionRequestManager.getInstance(context).sendRequest(resultListener, AppConfig.addBalanceUrl, map);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn)).show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds requests from allRequests. An empty query restores every row; otherwise a row is
     * kept when its amount, account number, type, bank, username or name contains the query,
     * compared in lower case with the default locale. The else-if chain adds each row at most
     * once, even when several fields match. For example, the query 50 keeps a row whose amount is
     * 1500.
     */
    public void filter(String str) {
        try {
             str = str.toLowerCase(Locale.getDefault());
            // requests is cleared before matching, so if a getter returns null and the loop
            // throws, the list stays partly filled and the notify call below is skipped.
            requests.clear();
            if (str.length() == 0) {
                requests.addAll(allRequests);
            } else {
                for (RequestsListBean status : allRequests) {
                    if (status.getAmt().toLowerCase(Locale.getDefault()).contains(str)) {
                        requests.add(status);
                    } else if (status.getAccountnumber().toLowerCase(Locale.getDefault()).contains(str)) {
                        requests.add(status);
                    } else if (status.getType().toLowerCase(Locale.getDefault()).contains(str)) {
                        requests.add(status);
                    } else if (status.getBank().toLowerCase(Locale.getDefault()).contains(str)) {
                        requests.add(status);
                    } else if (status.getUsername().toLowerCase(Locale.getDefault()).contains(str)) {
                        requests.add(status);
                    } else if (status.getName().toLowerCase(Locale.getDefault()).contains(str)) {
                        requests.add(status);
                    }
                }
            }

            // This full refresh is what tells the RecyclerView the contents changed; getItemCount
            // then returns the new size.
            notifyDataSetChanged();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
}
