/*
 * Shows settlement bank accounts in a RecyclerView and lets the user start a transfer to one of
 * them. Tapping an item's transfer view opens a dialog that collects an amount and a transfer
 * mode. Submitting checks connectivity, shows a non-cancelable progress dialog and sends the
 * settlement parameters through GenericStatusRequest, with the adapter itself as the
 * ResponseListener. onResponse2 then closes the progress dialog, shows a SweetAlertDialog built
 * from the returned status and text, and notifies AppConfig.callbackListener if one is set.
 * transferMode is adapter-wide state that the dialog's radio group writes and the submit handler
 * reads.
 */
package com.peltelio.ekosettlement.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.ekosettlement.model.EkoSettlementItem;
import com.peltelio.ekosettlement.request.GenericStatusRequest;
import com.peltelio.listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SettlementAccountAdapter extends RecyclerView.Adapter<SettlementAccountAdapter.AccountViewHolder> implements  ResponseListener {

    public List<EkoSettlementItem> accounts;
    public final Context context;
    /**
     * Both lists are filled in the constructor with the same elements as accounts; they are
     * separate ArrayLists, so later changes to accounts do not reach them.
     */
    public List<EkoSettlementItem> accountsSnapshot;
    public List<EkoSettlementItem> accountsBaseline;

    public LayoutInflater layoutInflater;
    /**
     * Starts as "IMPS", is set back to "IMPS", the layout's checked button, whenever a transfer
     * dialog opens, and changes when a radio button is checked.
     */
    public String transferMode = "IMPS";
    public AppSession appSession;
    public ProgressDialog progressDialog;
    /**
     * Points at this adapter, so the settlement request's outcome is handled by onResponse2 below.
     */
    public ResponseListener resultListener;


    public SettlementAccountAdapter(Context context, List<EkoSettlementItem> accountList) {
        this.context = context;
        this.accounts = accountList;

        this.resultListener = this;
        this.appSession = new AppSession(context);
        this.progressDialog = new ProgressDialog(context);
        // Non-cancelable so the user cannot dismiss the wait while a transfer is pending;
        // dismissProgress is what closes it.
        progressDialog.setCancelable(false);
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        accountsSnapshot = new ArrayList<>();
        accountsSnapshot.addAll(accounts);
        accountsBaseline = new ArrayList<>();
        accountsBaseline.addAll(accounts);
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView bankNameView;
        public TextView accountNumberView;
        public TextView ifscView;
        public TextView transferView;
        public TextView deleteView;

        public AccountViewHolder(View view) {
            super(view);
            this.bankNameView = (TextView) view.findViewById(R.id.accountname);
            this.accountNumberView = (TextView) view.findViewById(R.id.accountnumber);
            this.ifscView = (TextView) view.findViewById(R.id.ifsc);
            this.transferView = (TextView) view.findViewById(R.id.transfer);
            this.deleteView = (TextView) view.findViewById(R.id.del);
            // Both clickable views route to onClick, but only the transfer view triggers any
            // action.
            view.findViewById(R.id.transfer).setOnClickListener(this);
            view.findViewById(R.id.del).setOnClickListener(this);

            // The delete view is hidden for every row, so only transfer is offered.
            view.findViewById(R.id.del).setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            try {
                if (view.getId() == R.id.transfer) {
                    // Uses the id of the account at accounts.get(k()) as the beneficiary id for
                    // the transfer dialog.
                    showTransferDialog(accounts.get(getAdapterPosition()).getId());
                }
            }catch (Exception ex){
                // Any exception from the lookup or from opening the dialog is reported through c
                // with LOG_TAG and recordException rather than crashing the click.
                FirebaseCrashlytics.getInstance().log(LOG_TAG);
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }
        }

    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View settlementAccountsItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settlement_list, parent, false);

        return new AccountViewHolder(settlementAccountsItem);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, final int position) {
        try {
            // Binding writes the bank, account number and IFSC of the row's account and tags both
            // action views with the row position.
            if (accounts.size() > 0 && accounts != null) {

                holder.bankNameView.setText(accounts.get(position).getBank());
                holder.accountNumberView.setText(accounts.get(position).getAccountNo());
                holder.ifscView.setText(accounts.get(position).getIfsc());
                holder.transferView.setTag(Integer.valueOf(position));
                holder.deleteView.setTag(Integer.valueOf(position));
            }
        }catch (Exception ex){
            // Exceptions while binding are reported to Crashlytics, leaving that row's views
            // unchanged.
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the live size of accounts, not of the two copies made in the
        // constructor.
        return this.accounts.size();
    }

    public final void showTransferDialog(final String beneficiaryId) {

        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog cannot be closed by back or by an outside tap; only cancel or a valid
            // submit dismisses it.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.settlement_transfer);
            TextView tv = (TextView) dialog.findViewById(R.id.title);
            RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.radiogroup);

            // Maps the checked radio id to the mode string sent as modeKey; an id outside the four
            // leaves transferMode unchanged.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.imps) {
                        transferMode = "IMPS";
                    } else if (checkedId == R.id.neft) {
                        transferMode = "NEFT";
                    } else if (checkedId == R.id.rtgs) {
                        transferMode = "RTGS";
                    } else if (checkedId == R.id.upi) {
                        transferMode = "UPI";
                    }
                }
            });
            transferMode = "IMPS";

            final EditText amt = (EditText) dialog.findViewById(R.id.amt);
            final TextView errOne = (TextView) dialog.findViewById(R.id.erroramt);

            Button dialogButton = (Button) dialog.findViewById(R.id.cancel);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }                          });

            Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Only blankness is checked: "  " shows errOne and keeps the dialog open,
                    // while "  250 " is trimmed to "250" and submitted.
                    if (amt.getText().toString().trim().length() < 1) {
                        errOne.setVisibility(View.VISIBLE);
                    } else {
                        dialog.dismiss();
                        errOne.setVisibility(View.GONE);
                        // Reads transferMode at submit time, so the mode is whatever was selected
                        // last, or the previous value if nothing was touched.
                        submitTransfer(beneficiaryId, amt.getText().toString().trim(),transferMode);
                    }
                }

            });
            dialog.show();
        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    public final static String LOG_TAG = SettlementAccountAdapter.class.getSimpleName();

    /**
     * Guarded so that calling it when nothing is showing does nothing.
     */
    public final void dismissProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResponse2(String status, String response) {
        try {
            // The progress dialog is closed first so that the result dialog is not hidden behind
            // it.
            dismissProgress();

            // "SUCCESS" builds the dialog with SUCCESS_TYPE; "FAILED" and every other status use WARNING_TYPE,
            // and each passes status to p and the text to n.
            if(status.equals("SUCCESS")){
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                pDialog.setTitleText(status)
                        .setContentText(response)
                        .show();
            }
            else if(status.equals("FAILED")){
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(status)
                        .setContentText(response)
                        .show();
            }
            else {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(status)
                        .setContentText(response)
                        .show();
            }
            // Runs after any result dialog, giving an external listener three empty strings as a
            // sign that a settlement attempt has finished.
            if(AppConfig.callbackListener != null){
                AppConfig.callbackListener.onStatus("","","");
            }
        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Checks isShowing so that repeated submits do not show the same dialog twice.
     */
    public final void showProgress(){
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    public void submitTransfer(String beneId,String amount,String transMode) {
        try {
            // Without connectivity no request is built and the progress dialog is never shown;
            // only an error dialog appears.
            boolean isConnectedToNetwork = NetworkUtils.networkClient.isNetworkAvailable(context);
            if (isConnectedToNetwork) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                // The request carries the session's API token and device location with the
                // beneficiary id, the amount, the mode and a json format flag under the keys from
                // AppConfig.
                Map<String, String> detailsMap = new HashMap<>();
                detailsMap.put(AppConfig.apiTokenKey,appSession.getApiToken());
                detailsMap.put(AppConfig.beneIdParam, beneId);
                detailsMap.put(AppConfig.amountParam, amount);
                detailsMap.put(AppConfig.latLongKey,appSession.getDeviceLocation());
                detailsMap.put(AppConfig.modeKey, transMode);
                detailsMap.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The result goes to resultListener, which is this adapter, so onResponse2 is
                // where the wait ends.
                GenericStatusRequest.getInstance(context).sendRequest(resultListener,
                        AppConfig.ekoDoSettlementUrl, detailsMap);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception ex){
            // Failures while building or sending the request are reported to Crashlytics through c
            // with LOG_TAG and recordException.
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

}
