/*
 * Shows saved beneficiaries in a RecyclerView and sends validate, delete and list-refresh requests
 * for them from buttons on each row. The validate and delete buttons first ask for confirmation.
 * They then build a parameter map from the session's API token, a time-based session value, the
 * customer, the beneficiary code and the IFSC, and pass it to a request manager with this adapter
 * as the listener. Each reply arrives in onResponse2, which hides the shared progress dialog and
 * branches on the result string: it notifies the two balance listeners, opens the OTC screen,
 * shows validated account details, or shows the error text. An ERROR reply starts one list
 * refetch, and the reloadPending flag stops an ERROR from that refetch from starting another.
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
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.peltelio.spdmr.sprequestdmr.DeleteRequestManager;
import com.peltelio.spdmr.sprequestdmr.ValidateRequestManager;
import com.peltelio.spdmr.sptransfer.SPOTCActivity;
import com.peltelio.spdmr.sptransfer.SPTransferActivity;
import com.peltelio.spdmr.transfermodel.Beneficiary;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row adapter for saved beneficiaries, and also the ResponseListener for its own validate, delete
 * and list requests, so every server reply comes back through onResponse2.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.BeneficiaryViewHolder> implements ResponseListener {
    /**
     * Must be an Activity: onClick and onResponse2 cast it to start screens and transitions. Any
     * other Context throws ClassCastException, which the surrounding catch only logs.
     */
    public final Context context;
    /**
     * The caller's list is stored as is, not copied. Binding, getItemCount and the validate and
     * delete lookups all read from it.
     */
    public List<Beneficiary> beneficiaries;
    /**
     * This list and filteredList are copies taken once in the constructor. Later changes to
     * beneficiaries do not reach them.
     */
    public List<Beneficiary> backupList;
    public List<Beneficiary> filteredList;
    /**
     * The constructor always sets this to the adapter itself. It is passed to all three request
     * managers, so their replies come back to onResponse2.
     */
    public ResponseListener callback;
    public AppSession session;
    /**
     * This listener and secondListener receive onRecharge after SUCCESS, ERROR and any
     * unrecognised result. Each call is null-checked, so either listener may be null.
     */
    public BalanceListener firstListener;
    public BalanceListener secondListener;
    /**
     * One dialog is shared by validate and delete, and only those two show it. Any reply reaching
     * onResponse2 dismisses it.
     */
    public ProgressDialog progressDialog;
    public LayoutInflater inflater;
    public int selectedIndex = 0;
    /**
     * Is true only between a refetch that an ERROR started and the next reply to reach
     * onResponse2.
     */
    private boolean reloadPending = false;
    public static final String TAG = BeneficiaryAdapter.class.getSimpleName();

    public BeneficiaryAdapter(Context context,
                              List<Beneficiary> beneficiaries,
                              BalanceListener firstListener,
                              BalanceListener secondListener) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        // The request managers receive this adapter as the listener, so their results arrive in
        // onResponse2 below.
        this.callback = this;
        session = new AppSession(context);
        this.firstListener = firstListener;
        this.secondListener = secondListener;
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so Back cannot close it; it stays up until onResponse2 calls
        // hideProgress.
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        backupList = new ArrayList<>();
        backupList.addAll(beneficiaries);
        filteredList = new ArrayList<>();
        filteredList.addAll(beneficiaries);
    }

    /**
     * The validate, transfer and delete TextViews act as buttons. All three share this holder as
     * their click listener, and onClick tells them apart by view id.
     */
    public class BeneficiaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView bankText;
        public TextView nickNameText;
        public TextView accountNoText;
        public TextView ifscText;
        public TextView accountTypeText;

        public TextView validateText;
        public TextView transferText;
        public TextView deleteText;

        public BeneficiaryViewHolder(View itemView) {
            super(itemView);

            bankText = (TextView) itemView.findViewById(R.id.bank);
            nickNameText = (TextView) itemView.findViewById(R.id.nickname);
            accountNoText = (TextView) itemView.findViewById(R.id.accountnumber);
            ifscText = (TextView) itemView.findViewById(R.id.ifsc);
            accountTypeText = (TextView) itemView.findViewById(R.id.type);

            validateText = (TextView) itemView.findViewById(R.id.validates);
            transferText = (TextView) itemView.findViewById(R.id.trans);
            deleteText = (TextView) itemView.findViewById(R.id.del);

            // The listeners are set on the same three views that the fields above hold.
            itemView.findViewById(R.id.validates).setOnClickListener(this);
            itemView.findViewById(R.id.trans).setOnClickListener(this);
            itemView.findViewById(R.id.del).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // Any id other than the three cases falls through and does nothing.
                switch (view.getId()) {
                    case R.id.trans: {
                        Intent intent = new Intent(context, SPTransferActivity.class);

                        // The row's id, name, account number and IFSC come from the shared
                        // AppDataLists.spdmrTransferList at the current adapter position, not from
                        // beneficiaries. That list must be in the same order as this adapter's
                        // rows for the screen to get the tapped row's data. A position of -1, for
                        // a row being removed, throws here and is caught below.
                        intent.putExtra(AppConfig.idParam, AppDataLists.spdmrTransferList.get(getAdapterPosition()).getId());
                        intent.putExtra(AppConfig.nameKey, AppDataLists.spdmrTransferList.get(getAdapterPosition()).getName());
                        intent.putExtra(AppConfig.ekoAccountNumberParam, AppDataLists.spdmrTransferList.get(getAdapterPosition()).getAccountNo());
                        intent.putExtra(AppConfig.ekoIfscParam, AppDataLists.spdmrTransferList.get(getAdapterPosition()).getIfsc());
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        break;
                    }
                    case R.id.validates: {
                        // Nothing is sent unless Yes is tapped. No only dismisses the dialog.
                        new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.title))
                                .setContentText(AppConfig.validateBeneficiaryWarning)
                                .setCancelText(context.getResources().getString(R.string.no))
                                .setConfirmText(context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // The position is read when Yes is tapped, not when the
                                        // row was bound. The beneficiary id and IFSC come from
                                        // beneficiaries, and the customer comes from the session.
                                        validateBeneficiary(session.getCustomer(), beneficiaries.get(BeneficiaryViewHolder.this.getAdapterPosition()).getId(), beneficiaries.get(BeneficiaryViewHolder.this.getAdapterPosition()).getIfsc());
                                    }
                                })
                                .show();
                        break;
                    }
                    case R.id.del: {
                        // This flow matches validate, but it calls deleteBeneficiary. A server
                        // result of "DEL" then leads on to the OTC screen in onResponse2.
                        new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.are))
                                .setContentText(context.getResources().getString(R.string.del))
                                .setCancelText(context.getResources().getString(R.string.no))
                                .setConfirmText(context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        deleteBeneficiary(session.getCustomer(), beneficiaries.get(BeneficiaryViewHolder.this.getAdapterPosition()).getId(), beneficiaries.get(BeneficiaryViewHolder.this.getAdapterPosition()).getIfsc());
                                    }
                                })
                                .show();
                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception from a click is sent to Crashlytics with the class tag and
                // printed. The click then does nothing further.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onBindViewHolder(final BeneficiaryViewHolder holder, final int position) {

        try {
            if (beneficiaries.size() > 0 && beneficiaries != null) {
                // Each value is shown after a fixed label. For example, a bank name "X" is
                // displayed as "Bank : X".
                holder.bankText.setText("Bank : " + beneficiaries.get(position).getBankname());
                holder.nickNameText.setText("Nick Name : " + beneficiaries.get(position).getName());
                holder.accountNoText.setText("A/C Number : " + beneficiaries.get(position).getAccountNo());
                holder.ifscText.setText("IFSC Code : " + beneficiaries.get(position).getIfsc());
                holder.accountTypeText.setText("A/C Type : " + beneficiaries.get(position).getMobile());
                // The tags record the bound position. onClick does not use them: it reads
                // getAdapterPosition() at click time instead.
                holder.validateText.setTag(position);

                holder.transferText.setTag(position);
                holder.deleteText.setTag(position);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public BeneficiaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself. The parent is
        // still passed so the layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_spbenef,
                parent, false);
        return new BeneficiaryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count comes from beneficiaries, not from backupList or filteredList.
        return beneficiaries.size();
    }

    /**
     * The isShowing guard makes repeated calls harmless. For example, two validates in a row still
     * show one dialog.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Does nothing when the dialog is not showing. onResponse2 can therefore call it for list
     * replies, which never showed the dialog.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Sends nothing and shows no progress when offline; the outcome is handled by onResponse2
     * under result "101".
     */
    public final void validateBeneficiary(String customer, String beneficiaryCode, String ifsc) {
        try {
            // When offline, the only result is a warning dialog.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                // Set the message to display while loading
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                // Create a HashMap to hold the request parameters
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                // The session value is "d" followed by the current millisecond count. For example,
                // a call made at 1234567 ms sends "d1234567", so calls made at different
                // milliseconds send different values.
                params.put(AppConfig.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConfig.numberKey, customer);
                params.put(AppConfig.beneficiaryIfscCodeKey, ifsc);
                params.put(AppConfig.beneficiaryCodeKey, beneficiaryCode);
                // Asks for the reply in the format named by AppConfig.jsonKey.
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // Use the ValidateRequestManager to send the request
                ValidateRequestManager.getInstance(context).sendRequest(callback, AppConfig.validateBeneficiaryUrl, params);
            } else {
                // Show a warning dialog if there is no network connection
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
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

    /**
     * Sends the same six parameters as validateBeneficiary, but to deleteBeneficiaryUrl through
     * DeleteRequestManager. When offline it shows the network warning and sends nothing.
     */
    public final void deleteBeneficiary(String customer, String beneficiaryCode, String ifsc) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                // Set the message to display while loading
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                // Create a HashMap to hold the request parameters
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConfig.numberKey, customer);
                params.put(AppConfig.beneficiaryIfscCodeKey, ifsc);
                params.put(AppConfig.beneficiaryCodeKey, beneficiaryCode);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // Use the DeleteRequestManager to send the request
                DeleteRequestManager.getInstance(context).sendRequest(callback, AppConfig.deleteBeneficiaryUrl, params);
            } else {
                // Show a warning dialog if there is no network connection
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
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

    /**
     * Shows no progress dialog and sends an empty parameter map along with the session user name.
     * Its only caller in the code shown is the ERROR branch of onResponse2, which sets
     * reloadPending first.
     */
    public final void fetchBeneficiaryList() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                // Create a HashMap to hold the request parameters
                HashMap<String, String> jsonParams = new HashMap<>();

                // Use the ProfileRequestManager to send the request
                ProfileRequestManager.getInstance(context).sendRequest(
                        callback,
                        session.getUserName(),
                        "1",
                        true,
                        AppConfig.beneficiariesUrl,
                        jsonParams
                );
            } else {
                // Show a warning dialog if there is no network connection
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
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

    /**
     * Matches the result string case-sensitively against "SUCCESS", "DEL", "101" and "ERROR", with
     * anything else treated as a generic failure. For "101", response only supplies the dialog
     * title. The detail lines are read from the shared AppDataLists.spdmrTransferHolder.
     */
    @Override
    public void onResponse2(String result, String response) {
        try {
            // Captures the flag and then clears it, so whichever reply arrives next resets it.
            // Suppose a validate returns ERROR: wasReloading is false, so the flag is set and a
            // refetch starts. If that refetch also returns ERROR, wasReloading is true, no further
            // fetch starts, and the flag stays false.
            boolean wasReloading = reloadPending;
            reloadPending = false;
            // Runs for every reply, so the dialog is dismissed before any new dialog or screen
            // appears.
            hideProgress();

            if (result.equals("SUCCESS")) {
                // Notify both listeners to refresh
                if (firstListener != null) {
                    // Both listeners get the same arguments on every branch that notifies them.
                    firstListener.onRecharge(session, null, "1", "2");
                }

                if (secondListener != null) {
                    secondListener.onRecharge(session, null, "1", "2");
                }
            } else if (result.equals("DEL")) {
                // Open the OTC screen for the deletion
                Intent intent = new Intent(context, SPOTCActivity.class);
                // The whole response string is passed as the OTC extra, with an empty IFSC and the
                // session's customer.
                intent.putExtra(AppConfig.otcType, response);
                intent.putExtra(AppConfig.ifscType, "");
                intent.putExtra(AppConfig.custType, session.getCustomer());
                // CLEAR_TOP, together with finish() on the current Activity, stops the user from
                // returning here with Back from the OTC screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (result.equals("101")) {
                // Show the validated account details
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(response)
                        .setContentText("Account Name : " + AppDataLists.spdmrTransferHolder.getTxnId() + AppConfig.htmlLineBreak +
                                "Account No : " + AppDataLists.spdmrTransferHolder.getOrderId() + AppConfig.htmlLineBreak +
                                "IFSC : " + AppDataLists.spdmrTransferHolder.getRefId() + AppConfig.htmlLineBreak +
                                "Bank : " + AppDataLists.spdmrTransferHolder.getBankRef() + AppConfig.htmlLineBreak +
                                "Branch : " + AppDataLists.spdmrTransferHolder.getAmount() + AppConfig.htmlLineBreak +
                                "Address : " + AppDataLists.spdmrTransferHolder.getTimestamp() + AppConfig.htmlLineBreak +
                                "State : " + AppDataLists.spdmrTransferHolder.getBalance() + AppConfig.htmlLineBreak +
                                "City : " + AppDataLists.spdmrTransferHolder.getOperatorId() + AppConfig.htmlLineBreak +
                                "Message : " + AppDataLists.spdmrTransferHolder.getMessage())
                        .show();
            } else if (result.equals("ERROR")) {
                // Handle error response; an ERROR answering that refetch does not refetch again.
                if (!wasReloading) {
                    // The flag must be set before the fetch is sent, so that the fetch's own reply
                    // sees wasReloading as true.
                    reloadPending = true;
                    fetchBeneficiaryList();
                }
                // The error dialog is shown straight after the refetch is sent. The refetch's
                // reply arrives later, through onResponse2 again.
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(response)
                        .show();

                // Listeners are notified on ERROR as well as on SUCCESS, so balances refresh even
                // after a failure.
                if (firstListener != null) {
                    firstListener.onRecharge(session, null, "1", "2");
                }

                if (secondListener != null) {
                    secondListener.onRecharge(session, null, "1", "2");
                }
            } else {
                // Handle other responses
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(response)
                        .show();

                // Unrecognised results are handled like ERROR but never start a refetch.
                if (firstListener != null) {
                    firstListener.onRecharge(session, null, "1", "2");
                }

                if (secondListener != null) {
                    secondListener.onRecharge(session, null, "1", "2");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
