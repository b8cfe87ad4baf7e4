/*
 * Shows a list of beneficiaries in a RecyclerView with each one's name, bank, IFSC and account
 * number, and gives each row delete, transfer and validate actions. Binding a row shows either the
 * transfer button or the validate button, depending on whether the beneficiary's status equals
 * "ACTIVE". Delete and validate first ask for confirmation. They then store the row's transaction
 * reference and beneficiary code in adapter fields and send a network request with the adapter
 * itself as listener. onResponse2 later reads those fields to open RBLOTPActivity. Transfer sends
 * no request and passes the row's details straight to RBLTransferActivity, while filter narrows
 * the shown list against a snapshot taken at construction.
 */
package com.peltelio.rbldmr.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.rbldmr.activity.RBLOTPActivity;
import com.peltelio.rbldmr.activity.RBLTransferActivity;
import com.peltelio.rbldmr.model.Beneficiary;
import com.peltelio.rbldmr.rblrequestmanager.DebitRequestManager;
import com.peltelio.rbldmr.rblrequestmanager.SenderRegisterRequest;
import com.peltelio.rbldmr.rblrequestmanager.SessionRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements ResponseListener so it can hand itself, through responseListener, to the request
 * managers. The replies handled in onResponse2 are told apart only by resCode, not by which
 * request was sent.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.BeneficiaryViewHolder> implements ResponseListener {

    private static final String TAG = BeneficiaryAdapter.class.getSimpleName();
    private final Context context;
    /**
     * The displayed list is the same list object the constructor received, so filter clears and
     * refills the caller's list in place. getItemCount and every click handler index into this
     * list.
     */
    private List<Beneficiary> beneficiaries;
    private List<Beneficiary> copyOfBeneficiaries;
    private ResponseListener responseListener;
    private AppSession appSession;
    private BalanceListener callbackListener;
    private BalanceListener secondaryListener;
    private ProgressDialog progressDialog;
    private Intent intent;
    private LayoutInflater layoutInflater;
    /**
     * Snapshot taken at construction that filter always rebuilds from, so entries dropped by an
     * earlier, narrower query come back when the query widens. Nothing in this class refreshes it
     * afterwards.
     */
    private List<Beneficiary> allBeneficiaries;
    /**
     * Set together with beneficiaryCode by the delete or validate confirm handler just before its
     * request is sent, and read by onResponse2 to fill the RBLOTPActivity intent. A second action
     * confirmed before the first reply arrives overwrites both values.
     */
    private String transactionRefNo = "";
    private String beneficiaryCode = "";

    /**
     * Copies the incoming list into allBeneficiaries and copyOfBeneficiaries, so filtering has a
     * source that does not change, while beneficiaries keeps the caller's list by reference. The
     * progress dialog is made non-cancelable, so the back key does not close it; only
     * dismissProgress does.
     */
    public BeneficiaryAdapter(Context context, List<Beneficiary> beneficiaries, BalanceListener callbackListener, BalanceListener secondaryListener) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        // The adapter is its own listener, and all three request methods pass this field to their
        // request managers.
        this.responseListener = BeneficiaryAdapter.this;
        this.appSession = new AppSession(context);
        this.callbackListener = callbackListener;
        this.secondaryListener = secondaryListener;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        layoutInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        allBeneficiaries = new ArrayList<Beneficiary>();
        allBeneficiaries.addAll(beneficiaries);

        copyOfBeneficiaries = new ArrayList<Beneficiary>();
        copyOfBeneficiaries.addAll(beneficiaries);

    }

    @Override
    public BeneficiaryAdapter.BeneficiaryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates list_rblbenef without attaching it to the parent, because RecyclerView attaches
        // rows itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_rblbenef, viewGroup, false);
        return new BeneficiaryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BeneficiaryAdapter.BeneficiaryViewHolder holder, int position) {
        try {
            if (beneficiaries.size() > 0) {
                if (beneficiaries != null) {
                    holder.nicknameText.setText(beneficiaries.get(position).getAccountName());
                    // Status is compared case-sensitively, so any other value, even "active",
                    // shows the validate button instead of transfer. A null status throws here and
                    // is caught below, after the name has already been set.
                    if(beneficiaries.get(position).getStatus().equals("ACTIVE")){
                        holder.activeIcon.setVisibility(View.VISIBLE);
                        holder.transferButton.setVisibility(View.VISIBLE);
                        holder.validateButton.setVisibility(View.GONE);
                    }else{
                        holder.activeIcon.setVisibility(View.GONE);
                        holder.transferButton.setVisibility(View.GONE);
                        holder.validateButton.setVisibility(View.VISIBLE);
                    }
                    holder.bankText.setText(beneficiaries.get(position).getBank());
                    holder.ifscText.setText(beneficiaries.get(position).getIfsc());
                    holder.accountNumberText.setText(beneficiaries.get(position).getAccountNumber());
                    holder.validateButton.setTag(position);
                    holder.transferButton.setTag(position);
                    holder.deleteButton.setTag(position);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Lower-cases the query with the default locale and keeps each beneficiary whose account name,
     * bank, IFSC or account number contains it. The else-if chain adds an entry only once, even
     * when several fields match. For example, "BAN" becomes "ban" and keeps an entry whose bank is
     * "City Bank". An empty query restores every entry. A null query throws before the list is
     * cleared. A null field on some beneficiary throws mid-loop, leaving the list partly rebuilt
     * and notifyDataSetChanged uncalled.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing first and refilling from allBeneficiaries makes each call start from the
            // full set rather than narrowing the previous result.
            beneficiaries.clear();
            if (charText.length() == 0) {
                beneficiaries.addAll(allBeneficiaries);
            } else {
                for (Beneficiary wp : allBeneficiaries) {
                    if (wp.getAccountName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(wp);
                    } else if (wp.getBank().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(wp);
                    } else if (wp.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(wp);
                    } else if (wp.getAccountNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(wp);
                    }
                }
            }
            // A full refresh is used because any number of rows may have been removed or restored.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }

    /**
     * The isShowing check lets delete and validate call this without showing an already visible
     * dialog a second time.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Guarded so that onResponse2 can call it even when no dialog is showing, as after a reply to
     * loadBeneficiaries, which never shows progress.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Requests the beneficiary list with the stored API token and RBL session ID. Unlike delete
     * and validate, it shows no progress dialog. Without a connection it only shows a dialog and
     * sends nothing.
     */
    private void loadBeneficiaries() {
        try {
            //Check Network is available or not.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put("SessionID", appSession.getRblSession());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                SessionRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.rbldmrQueryBeneficiaryListUrl, params);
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

    /**
     * Delete beneficiary
     */

    private void deleteBeneficiary(final String beneficiaryCode) {
        // Posts the beneficiary code and the stored remitter code to the URL in
        // rbldmrDeactivateBeneficiaryUrl through DebitRequestManager. The progress dialog shown
        // first stays up until onResponse2 dismisses it.
        try {
            //Check Network is available or not.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put("SessionID", appSession.getRblSession());
                params.put("BeneficiaryCode", beneficiaryCode);
                params.put("RemitterCode", appSession.getRblCustomer());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                DebitRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.rbldmrDeactivateBeneficiaryUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /*
     * Request activation of a beneficiary
     * */

    private void checkTransactionStatus(final String transactionRef, final String beneficiaryCode) {
        // Sends the transaction reference, the beneficiary code and the stored remitter code to
        // the URL in rbldmrResendBeneficiaryOtpUrl through SenderRegisterRequest. Like delete, it
        // shows progress first, and without a connection it only shows a dialog.
        try {
            //Check Network is available or not.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put("SessionID", appSession.getRblSession());
                params.put("TransactionRefNo", transactionRef);
                params.put("BeneficiaryCode", beneficiaryCode);
                params.put("RemitterCode", appSession.getRblCustomer());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                SenderRegisterRequest.getInstance(context).sendRequest(responseListener, AppConfig.rbldmrResendBeneficiaryOtpUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Branches on resCode. "RSBR0" opens RBLOTPActivity with the stored transactionRefNo, "DB0"
     * opens it with "0" as the reference, and any other code shows resMsg in a dialog. Both OTP
     * paths read beneficiaryCode, which the confirm handlers set before sending. loadBeneficiaries
     * runs after every branch.
     */
    @Override
    public void onResponse2(String resCode, String resMsg) {
        try {
            dismissProgress();
            // A null resCode throws here and is caught, so loadBeneficiaries is skipped for that
            // reply.
            if (resCode.equals("RSBR0")) {
                // The context is cast to Activity, so the adapter must be built with an Activity
                // context. finish closes the list screen once the OTP screen is started.
                intent = new Intent(context, RBLOTPActivity.class);
                intent.putExtra("TransactionRefNo", transactionRefNo);
                intent.putExtra("BeneficiaryCode", beneficiaryCode);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (resCode.equals("DB0")) {
                intent = new Intent(context, RBLOTPActivity.class);
                // This path passes the literal "0" as the reference, not the stored
                // transactionRefNo.
                intent.putExtra("TransactionRefNo", "0");
                intent.putExtra("BeneficiaryCode", beneficiaryCode);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(resMsg)
                        .show();
            }
            loadBeneficiaries();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Holds a row's views and handles clicks on its validate, transfer and delete buttons. The row
     * is looked up in beneficiaries at click time through k(), not from a position saved at bind
     * time.
     */
    public class BeneficiaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nicknameText, validateButton, transferButton, deleteButton, bankText, ifscText, accountNumberText;
        private ImageView activeIcon;

        public BeneficiaryViewHolder(View itemView) {
            super(itemView);

            nicknameText = itemView.findViewById(R.id.nickname);
            activeIcon = itemView.findViewById(R.id.active);
            bankText = itemView.findViewById(R.id.bank);
            ifscText = itemView.findViewById(R.id.ifsc);
            accountNumberText = itemView.findViewById(R.id.accountnumber);
            validateButton = itemView.findViewById(R.id.validates);
            transferButton = itemView.findViewById(R.id.trans);
            deleteButton = itemView.findViewById(R.id.del);

            // One listener, this holder, serves all three buttons, and onClick tells them apart by
            // view ID.
            itemView.findViewById(R.id.validates).setOnClickListener(this);
            itemView.findViewById(R.id.trans).setOnClickListener(this);
            itemView.findViewById(R.id.del).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.del: {

                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.are))
                                .setContentText(context.getResources().getString(R.string.del))
                                .setCancelText(context.getResources().getString(R.string.no))
                                .setConfirmText(context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();

                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // The row is read when the user confirms, not when the
                                        // button was tapped, and saved in the adapter fields that
                                        // onResponse2 reads. Only the beneficiary code goes into
                                        // the delete request.
                                        transactionRefNo = beneficiaries.get(BeneficiaryViewHolder.this.getAdapterPosition()).getTransactionRefNo();
                                        beneficiaryCode = beneficiaries.get(BeneficiaryViewHolder.this.getAdapterPosition()).getBeneficiaryCode();
                                        deleteBeneficiary(beneficiaryCode);
                                    }
                                })
                                .show();
                        break;
                    }
                    case R.id.trans: {
                        // Transfer copies the row's beneficiary code, OrgAckNo, account name,
                        // account number, bank and IFSC into extras, then replaces this screen
                        // with RBLTransferActivity.
                        Intent intent = new Intent(context, RBLTransferActivity.class);
                        intent.putExtra(AppConfig.beneficiaryCodeParam, beneficiaries.get(getAdapterPosition()).getBeneficiaryCode());
                        intent.putExtra(AppConfig.orgAckNoKey, beneficiaries.get(getAdapterPosition()).getOrgAckNo());
                        intent.putExtra(AppConfig.accountNameKey, beneficiaries.get(getAdapterPosition()).getAccountName());
                        intent.putExtra(AppConfig.accountNumberKey, beneficiaries.get(getAdapterPosition()).getAccountNumber());
                        intent.putExtra(AppConfig.bankKey, beneficiaries.get(getAdapterPosition()).getBank());
                        intent.putExtra(AppConfig.ifscKey, beneficiaries.get(getAdapterPosition()).getIfsc());
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        break;
                    }
                    case R.id.validates: {
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.title))
                                .setContentText("Are you sure to active this beneficiary account?")
                                .setCancelText(context.getResources().getString(R.string.no))
                                .setConfirmText(context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // Unlike delete, both stored values are sent in the
                                        // request, and onResponse2 passes transactionRefNo on to
                                        // RBLOTPActivity when the reply code is "RSBR0".
                                        transactionRefNo = beneficiaries.get(BeneficiaryViewHolder.this.getAdapterPosition()).getTransactionRefNo();
                                        beneficiaryCode = beneficiaries.get(BeneficiaryViewHolder.this.getAdapterPosition()).getBeneficiaryCode();
                                        checkTransactionStatus(transactionRefNo, beneficiaryCode);
                                    }
                                })
                                .show();
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

}
