/*
 * Shows notification items in a RecyclerView and lets the user delete one after confirming in a
 * dialog. A tap on the delete icon goes through the view holder's onClick, and sendDeleteRequest
 * then posts the item's id with this adapter as the response callback, so the server's reply lands
 * in onResponse2. The adapter never removes the row itself. On SUCCESS it calls the
 * RefreshListener and leaves reloading to the owner, and any other status shows the server's
 * message.
 */
package com.peltelio.notificationAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.RefreshListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.notificationModel.NotificationItem;
import com.peltelio.requestmanager.ResponseRequester;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> implements ResponseListener {
    public static final String TAG = NotificationAdapter.class.getSimpleName();

    public final Context context;
    /**
     * Held by reference, so item count and binding follow the caller's list. The two copies made
     * in the constructor are separate lists that later changes to this one do not reach.
     */
    public List<NotificationItem> notifications;
    public ProgressDialog progressDialog;
    public AppSession session;
    public List<NotificationItem> backupNotifications;
    public List<NotificationItem> filteredNotifications;
    public LayoutInflater inflater;
    public ResponseListener callback;
    public RefreshListener listener;

    public NotificationAdapter(Context context, List<NotificationItem> notifications, RefreshListener listener) {
        this.context = context;
        this.notifications = notifications;
        // Routes the response to sendDeleteRequest back into this adapter's onResponse2.
        this.callback = this;
        this.listener = listener;
        session = new AppSession(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        backupNotifications = new ArrayList<>();
        backupNotifications.addAll(notifications);
        filteredNotifications = new ArrayList<>();
        filteredNotifications.addAll(notifications);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg, parent, false);
        return new NotificationViewHolder(view);
    }


    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        try {
            if (notifications.size() > 0 && notifications != null) {
                // Check if time is available
                if (notifications.get(position).getTime() != null) {
                    holder.timeText.setText(formatDate(notifications.get(position).getTime()));
                } else {
                    holder.timeText.setText(notifications.get(position).getTime());
                }

                holder.messageText.setText(notifications.get(position).getMessage());
                // The row index is stored on the icon as its tag at bind time.
                holder.deleteIcon.setTag(position);
            }
        } catch (Exception e) {
            // The failure goes to Crashlytics and binding stops, so the row may keep text from its
            // previous binding.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Converts a yyyy-MM-dd'T'HH:mm:ss value to dd-MM-yyyy on a 12-hour clock with an AM/PM marker
     * in the default locale, so a time part of 14:05:09 becomes 02:05 PM with seconds dropped.
     * Input that fails to parse, including the empty default time, is returned unchanged. Parsing
     * stops where the pattern ends, so trailing text such as fractional seconds is ignored.
     */
    public final String formatDate(String dateString) {
        try {
            Date notificationDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(dateString);
            return new SimpleDateFormat("dd-MM-yyyy hh:mm aa").format(notificationDate);
        } catch (Exception e) {
            e.printStackTrace();
            return dateString;
        }
    }


    @Override
    public void onResponse2(String status, String message) {
        try {
            // Exact, case-sensitive match. A null status throws and is caught below, so no dialog
            // appears.
            if (status.equals("SUCCESS")) {
                if (listener != null) {
                    // Only the listener call happens here, with three empty strings, and any
                    // refresh is up to the listener.
                    listener.onStatus("", "", "");
                }
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Binds one item_msg row and handles taps on its delete icon, the only view that gets this
     * holder as its click listener.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView timeText, messageText;
        public ImageView deleteIcon;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.text_time);
            messageText = (TextView) itemView.findViewById(R.id.text_msg);
            deleteIcon = (ImageView) itemView.findViewById(R.id.ic_delete);
            itemView.findViewById(R.id.ic_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                if (view.getId() == R.id.ic_delete) {
                    // Asks for confirmation first. The first click listener below only calls f on
                    // the dialog, while the second calls f and then sends the delete request.
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.are))
                            .setContentText(context.getResources().getString(R.string.delete_notifications))
                            .setCancelText(context.getResources().getString(R.string.no))
                            .setConfirmText(context.getResources().getString(R.string.yes))
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // The item is looked up by the index that getAdapterPosition() returns when the
                                    // confirming button is pressed, not when the icon was tapped.
                                    sendDeleteRequest(notifications.get(getAdapterPosition()).getNotificationId());
                                }
                            })
                            .show();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the id together with the session's API token and a format parameter set to
     * AppConfig.jsonKey. Nothing is removed locally, so the row stays until the listener reloads
     * the list.
     */
    public final void sendDeleteRequest(final String id) {
        try {
            // Without a connection no request is made, and a network error dialog is shown
            // instead.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.idKey, id);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                ResponseRequester.getInstance(context).sendRequest(callback, AppConfig.clearNotificationsUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Failures while building or sending the request are recorded with Crashlytics and
            // otherwise swallowed, so the user sees nothing.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
