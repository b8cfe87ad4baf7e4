/*
 * Shows the saved settlement bank accounts in a RecyclerView and lets the user start a payout to
 * any listed account or remove it. Tapping a row's transfer view opens an amount-and-mode form,
 * and tapping its delete view opens a confirmation. Those dialogs call requestTransfer or
 * requestDelete, which build form parameters from the session and pass them to the matching
 * singleton sender, with this adapter as the listener. The sender later calls onResponse2, which
 * closes the shared progress dialog, shows the result and notifies AppConfig.callbackListener.
 * paymentMode is adapter-wide state: the dialog's radio group writes it and the submit button
 * reads it.
 */
package com.peltelio.settlement.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.settlement.model.SettlementItem;
import com.peltelio.settlement.request.DeleteRequestSender;
import com.peltelio.settlement.request.TransferRequestSender;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettlementAdapter extends RecyclerView.Adapter<SettlementAdapter.SettlementViewHolder> implements ResponseListener {

    public LayoutInflater inflater;
    /**
     * Rows are bound from this list and looked up in it by position. The constructor keeps the
     * caller's reference, so later changes the caller makes to the list are what getItemCount and
     * onBindViewHolder see.
     */
    public List<SettlementItem> accounts;
    /**
     * filteredAccounts and accountsSnapshot are separate copies taken once in the constructor.
     * They do not follow later changes to accounts.
     */
    public List<SettlementItem> filteredAccounts;
    public List<SettlementItem> accountsSnapshot;
    public AppSession session;
    public final Context context;
    /**
     * Starts as IMPS and is reset from the radio selection whenever a transfer dialog opens, so a
     * new dialog always submits the mode its radio group shows.
     */
    public String paymentMode="IMPS";
    /**
     * Points at this adapter, so both senders deliver their results back to onResponse2.
     */
    public ResponseListener listener;
    /**
     * One progress dialog is shared by transfers and deletes. Because it cannot be cancelled, the
     * user cannot dismiss it while a request is pending; in this adapter only onResponse2 hides
     * it.
     */
    public ProgressDialog progressDialog;
    public static final String LOG_TAG = SettlementAdapter.class.getSimpleName();

    public SettlementAdapter(Context mContext, List<SettlementItem> accounts) {
        this.context = mContext;
        this.accounts = accounts;
        this.listener = this;
        session = new AppSession(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        filteredAccounts = new ArrayList<>();
        filteredAccounts.addAll(accounts);
        accountsSnapshot = new ArrayList<>();
        accountsSnapshot.addAll(accounts);
    }

    @Override
    public SettlementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settlement_list, parent, false);
        return new SettlementViewHolder(itemView);
    }

    /**
     * Sends a payout request for beneficiary beneId. amount arrives as trimmed dialog text and is
     * not checked to be numeric here. When there is no connection, an alert is shown instead and
     * no progress dialog appears, so no callback is awaited. Any exception is only reported to
     * Crashlytics.
     */
    public void requestTransfer(String beneId, String amount,String mode) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage("Please wait...");
                // The dialog is shown before sending, so it blocks further taps until onResponse2
                // runs.
                showProgress();
                Map<String, String> stringsParams = new HashMap<>();
                // Parameters are the API token, beneficiary id, amount, the device location from
                // the session, the chosen mode and the response format.
                stringsParams.put(AppConfig.apiTokenKey, session.getApiToken());
                stringsParams.put(AppConfig.beneIdParam, beneId);
                stringsParams.put(AppConfig.amountParam, amount);
                stringsParams.put(AppConfig.latLongKey, session.getDeviceLocation());
                stringsParams.put(AppConfig.modeKey, mode);
                stringsParams.put(AppConfig.formatParam, AppConfig.jsonKey);
                // The sender singleton stores the listener, and the reply arrives asynchronously
                // in onResponse2.
                TransferRequestSender.getInstance(context).sendRequest(listener, AppConfig.doSettlementUrl, stringsParams);
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Follows the same flow as requestTransfer but uses DeleteRequestSender and sends only the
     * token, the account id and the format.
     */
    public void requestDelete(String id) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> stringsParams = new HashMap<>();
                stringsParams.put(AppConfig.apiTokenKey, session.getApiToken());
                stringsParams.put(AppConfig.idKey, id);
                stringsParams.put(AppConfig.formatParam, AppConfig.jsonKey);
                DeleteRequestSender.getInstance(context).sendRequest(listener, AppConfig.deleteSettlementAccountUrl, stringsParams);
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Receives the results of both transfers and deletes. status is either the server's statuscode
     * or a value the sender made up, such as "ERROR" or "ELSE". SUCCESS uses the type-2 alert;
     * every other status, FAILED included, uses WARNING_TYPE with the same arguments. A null status
     * throws inside the try and is only logged.
     */
    @Override
    public void onResponse2(String status, String message) {
        try {
            hideProgress();
            if (status.equals("SUCCESS")) {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(status)
                        .setContentText(message)
                        .show();
            } else if (status.equals("FAILED")) {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(status)
                        .setContentText(message)
                        .show();
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(status)
                        .setContentText(message)
                        .show();
            }
            // The callback is called with three empty strings whatever the outcome. The adapter
            // itself never removes a deleted row or changes the list.
            if (AppConfig.callbackListener != null) AppConfig.callbackListener.onStatus("", "", "");
        }catch ( Exception e)
        {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checking isShowing first makes repeated calls harmless. The same holds for hideProgress.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Holds one row's views and handles taps on both its transfer and delete views through a
     * single listener.
     */
    public class SettlementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        public TextView accountNameView;
        public TextView accountNumberView;
        public TextView ifscView;
        public TextView transferView;
        public TextView deleteView;

        public SettlementViewHolder(View itemView) {
            super(itemView);

            accountNameView = (TextView) itemView.findViewById(R.id.accountname);
            accountNumberView = (TextView) itemView.findViewById(R.id.accountnumber);
            ifscView=(TextView) itemView.findViewById(R.id.ifsc);
            transferView=(TextView) itemView.findViewById(R.id.transfer);
            deleteView=(TextView) itemView.findViewById(R.id.del);

            // Both views use this holder as their click listener, and onClick tells them apart by
            // view id.
            itemView.findViewById(R.id.transfer).setOnClickListener(this);
            itemView.findViewById(R.id.del).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()){
                    case R.id.transfer: {
                        // The account is found in accounts at the index that k() returns, and only
                        // its id is passed to the dialog.
                        showTransferDialog(accounts.get(getAdapterPosition()).getId());
                        break;
                    }
                    case R.id.del: {
                        try {
                            // A confirmation alert is shown first; the delete request is sent only
                            // from the confirm callback.
                            new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(context.getResources().getString(R.string.are))
                                    .setContentText(context.getResources().getString(R.string.del_settlement))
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
                                            // The index is read again when the user confirms, not
                                            // when the alert opens.
                                            requestDelete(accounts.get(getAdapterPosition()).getId());
                                        }
                                    })
                                    .show();
                        } catch (Exception e) {
                            // If building or showing the alert fails, a centred toast is shown
                            // instead, and no request is sent.
                            e.printStackTrace();
                            Toast tst = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            tst.setGravity(Gravity.CENTER, 0, 0);
                            tst.show();
                        }
                        break;
                    }
                }
            }catch (Exception ex)
            {
                FirebaseCrashlytics.getInstance().log(LOG_TAG);
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onBindViewHolder(final SettlementViewHolder holder, final int listPosition) {
        try {
            // Binding is skipped when the list is empty. Any error during binding is reported
            // rather than thrown.
            if (accounts.size() > 0 && accounts != null) {
                holder.accountNameView.setText(accounts.get(listPosition).getBank());
                holder.accountNumberView.setText(accounts.get(listPosition).getAccountNumber());
                holder.ifscView.setText(accounts.get(listPosition).getIfsc());
                holder.transferView.setTag(listPosition);
                holder.deleteView.setTag(listPosition);
            }
        }catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from accounts, so filteredAccounts has no effect on what is displayed.
        return accounts.size();
    }

    /**
     * Builds a title-less dialog that cannot be cancelled, from the settlement_transfer layout. It
     * can only be closed with the cancel button or by a valid submit. id is captured for the
     * submit handler.
     */
    public final void showTransferDialog(String id) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // A transparent window background lets the layout draw its own shape.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.settlement_transfer);

            final TextView title = (TextView) dialog.findViewById(R.id.title);
            RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radiogroup);
            // Writes the adapter-wide paymentMode. A checked id that is not one of the four known
            // ids leaves the current value unchanged.
            RadioGroup.OnCheckedChangeListener modeListener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId==R.id.imps)
                        paymentMode = "IMPS";
                    else if(checkedId==R.id.neft)
                        paymentMode = "NEFT";
                    else if(checkedId==R.id.rtgs)
                        paymentMode = "RTGS";
                    else if(checkedId==R.id.upi)
                        paymentMode = "UPI";
                }
            };
            radioGroup.setOnCheckedChangeListener(modeListener);
            paymentMode = "IMPS";
            modeListener.onCheckedChanged(radioGroup, radioGroup.getCheckedRadioButtonId());
            final EditText amountView = (EditText) dialog.findViewById(R.id.amt);
            final TextView errorView = (TextView) dialog.findViewById(R.id.erroramt);
            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank input keeps the dialog open and shows the error: "   " trims to length
                    // 0. Any other input closes the dialog and sends the trimmed text, so " 500 "
                    // is sent as "500".
                    if ( amountView.getText().toString().trim().length() < 1 ) {
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        dialog.dismiss();
                        errorView.setVisibility(View.GONE);
                        requestTransfer(id, amountView.getText().toString().trim(), paymentMode);  //make transfer
                    }
                }
            });
            dialog.show();
        }catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
