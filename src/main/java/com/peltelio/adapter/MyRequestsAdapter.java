/*
 * Shows the user's own payment requests in a RecyclerView and lets each one be deleted after a
 * confirmation dialog. onBindViewHolder fills a row's text views from the bean at that position
 * and reformats the timestamp when it parses. A confirmed delete goes through deleteRequest, which
 * shows a progress dialog and sends the request's prid with the session token. The adapter passes
 * itself as the ResponseListener, and onResponse2 hides the progress dialog, asks the
 * RefreshListener to reload on SUCCESS, and otherwise shows the returned message. requests is the
 * caller's list, and every bind and count reads it directly.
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
import com.peltelio.model.MyRequestsListBean;
import com.peltelio.requestmanager.StatusRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRequestsAdapter extends RecyclerView.Adapter<MyRequestsAdapter.MyRequestViewHolder> implements ResponseListener {

     public int selectedIndex = 0;
    public final Context context;
    /**
     * This is the list object the caller passed in, not a copy, so binding and getItemCount always
     * reflect the caller's current contents.
     */
    public List<MyRequestsListBean> requests;
     public RefreshListener actionListener;

    public AppSession session;
    public ProgressDialog progressDialog;
    public ResponseListener resultListener;
    public LayoutInflater inflater;
    /**
     * allRequests and backupRequests are separate ArrayLists filled from requests at construction;
     * they hold the same bean objects, but later adds or removes on requests do not reach them.
     */
    public List<MyRequestsListBean> allRequests;
    public List<MyRequestsListBean> backupRequests;

    public static final String TAG = MyRequestsAdapter.class.getSimpleName();

    public MyRequestsAdapter(Context context, List<MyRequestsListBean> list, RefreshListener listener) {

        this.context = context;
        this.requests = list;
    // The adapter is its own ResponseListener; deleteRequest hands this reference to the request
    // manager, and replies are handled by onResponse2 below.
    this.resultListener = this;
        this.actionListener = listener;
        session = new AppSession(context);
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it while a delete is pending; it stays up
        // until hideProgress runs, which onResponse2 does first.
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allRequests = new ArrayList<MyRequestsListBean>();
        allRequests.addAll(requests);

        backupRequests = new ArrayList<MyRequestsListBean>();
        backupRequests.addAll(requests);
    }

    @Override
    public MyRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row comes from list_myreq, inflated with the parent for layout parameters but not
        // attached, because RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_myreq, parent, false);
        return new MyRequestViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyRequestViewHolder holder, final int position) {
        try {
            if (requests.size() > 0 && requests != null) {




                // Each field is a fixed label joined to the bean's value by string concatenation,
                // so a getter that returns null shows the text null rather than throwing.
                holder.amountText.setText("Amount : "+requests.get(position).getAmt());
                holder.paymentModeText.setText("Payment Mode : "+requests.get(position).getPaymentmode());
                holder.typeText.setText("Type : "+requests.get(position).getType());
                holder.statusText.setText("Status : "+requests.get(position).getStatus());

                try {
                    // A timestamp that is the literal text "null" is printed unchanged instead of
                    // being parsed.
                    if(!requests.get(position).getTimestamp().equals("null")) {
                        // The input is expected as year-month-day, a literal T, then 24-hour time;
                        // the output pattern spells out the short weekday and the full month name,
                        // both in the device's default locale.
                        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = originalFormat.parse(requests.get(position).getTimestamp());
                        DateFormat targetFormat = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        String formattedDate = targetFormat.format(date);
                        holder.timeText.setText("Time : "+formattedDate);
                    }else{
                        holder.timeText.setText("Time : "+requests.get(position).getTimestamp());
                    }
                }catch(Exception e){
                    // A timestamp that does not match the pattern, or a null one that fails in
                    // equals, ends up here. The row shows the raw value and the error is recorded,
                    // and because this catch is inner, the payment info below is still set.
                    holder.timeText.setText("Time : "+requests.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

                holder.paymentInfoText.setText("Payment Info : "+requests.get(position).getPaymentinfo());
                holder.deleteButton.setTag(position);



            }
        } catch (Exception e) {
            // Any other failure, such as a position outside the list, is recorded and printed, and
            // the recycled holder keeps whatever text it had before.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count is read live from requests, so the caller must notify the adapter after
        // changing that list.
        return requests.size();
    }

    /**
     * Holds one row's views and handles taps on the delete control; being an inner class lets the
     * click code reach context, requests and deleteRequest.
     */
    public class MyRequestViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public TextView amountText;
        public TextView paymentModeText;
        public TextView typeText;
        public TextView statusText;
        public TextView timeText;
        public TextView paymentInfoText;
        public TextView deleteButton;


        public MyRequestViewHolder(View itemView) {
            super(itemView);
            amountText = (TextView) itemView.findViewById(R.id.amt);
            paymentModeText = (TextView) itemView.findViewById(R.id.mode);
            typeText = (TextView) itemView.findViewById(R.id.type);
            statusText = (TextView) itemView.findViewById(R.id.status);
            timeText = (TextView) itemView.findViewById(R.id.time);
            paymentInfoText = (TextView) itemView.findViewById(R.id.info);
            deleteButton = (TextView) itemView.findViewById(R.id.delete);

            // Only the delete view gets a listener, so taps elsewhere on the row do nothing in
            // this holder.
            itemView.findViewById(R.id.delete).setOnClickListener(
                    this);
        }

        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.delete) {
                    // Tapping delete only opens a confirmation dialog; the server call is made
                    // solely from the second listener below.
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.are))
                            .setContentText(context.getResources().getString(R.string.delete_my))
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
                                    // The row is looked up again in requests with k() at confirm
                                    // time, and only its prid is sent to deleteRequest.
                                    int pos = getAdapterPosition();
                                    if (pos != RecyclerView.NO_POSITION) {
                                        deleteRequest(requests.get(pos).getPrid());
                                    }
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
     * Both helpers check isShowing first, so repeated show or dismiss calls do nothing.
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
            if (status.equals("SUCCESS")) {
                actionListener.onStatus(null,null,null);
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(message).show();
            }
            else if (status.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message).show();
            }

            else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message).show();
            }
            else{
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
     * Without a network, the user gets the network_conn message and no progress dialog appears.
     * Otherwise, the body holds three entries: the session API token, the prid under productIdKey,
     * and the format parameter set to AppConfig.jsonKey.
     */
    public final void deleteRequest(String prid){
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {

                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> map = new HashMap<String, String>();
                map.put(AppConfig.apiTokenKey, session.getApiToken());
                map.put(AppConfig.productIdKey,prid);
                map.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The shared StatusRequestManager for this context receives this adapter as the
                // listener along with the delete URL from AppConfig.
                StatusRequestManager.getInstance(context).sendRequest(resultListener, AppConfig.paymentRequestDeleteUrl, map);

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


}
