/*
 * Shows beneficiaries in a RecyclerView, narrows them by a search text, and runs the per-row
 * actions for deleting, activating, validating and transferring. Row clicks go to the view holder,
 * which asks for confirmation through c and then either starts another activity or sends a
 * request. The adapter is the listener for both request managers, so deletion results arrive in
 * onResponse2 and validation results arrive in onRechargeResult. filter rewrites the beneficiaries
 * list in place, rebuilding it from unfilteredList, the copy taken in the constructor. The
 * progress dialog is shown before each request and hidden at the start of each callback.
 */
package com.peltelio.ipaydmr.adapter;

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
import com.peltelio.ipaydmr.activity.IPayOTPActivity;
import com.peltelio.ipaydmr.activity.IPayTabsActivity;
import com.peltelio.ipaydmr.activity.IPayTransferActivity;
import com.peltelio.ipaydmr.ipayrequestmanager.OtpSendManager;
import com.peltelio.ipaydmr.ipayrequestmanager.RechargeRequestManager;
import com.peltelio.ipaydmr.model.Beneficiary;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.RechargeBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements both listener interfaces so it can pass itself to the request managers. The Context
 * must be an Activity, because every navigation path casts it to one; with any other Context the
 * ClassCastException is only caught and reported.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.BeneficiaryViewHolder> implements ResponseListener, TransactionResultListener {

    /**
     * Used as the text passed to the Crashlytics c call in each catch block, for example "a
     * FILTER" from filter.
     */
    public static final String TAG = BeneficiaryAdapter.class.getSimpleName();
    private final Context context;
    /**
     * The rows on screen. It is the same object the caller passed in, so filter's clear and add
     * calls also change the caller's list.
     */
    private List<Beneficiary> beneficiaries;
    private ProgressDialog progressDialog;
    private AppSession appSession;
    private ResponseListener fetchListener;
    private TransactionResultListener submitListener;
    private BalanceListener refreshListener, deleteListener;
    private LayoutInflater inflater;
    /**
     * beneficiaryId is set by the delete confirmation just before the request is sent. onResponse2
     * reads it again, so a SEND response opens the OTP screen for that same beneficiary.
     */
    private String beneficiaryId = "", searchQuery = "";
    /**
     * Copy taken once in the constructor. filter always searches this copy, so an empty query
     * restores exactly the rows the adapter was built with.
     */
    private List<Beneficiary> unfilteredList;
    private List<Beneficiary> backupList;
    /**
     * serviceCode and transferType are passed unchanged as the second and third arguments of
     * validateBeneficiaryAccount from the validate confirmation.
     */
    private String serviceCode = "504";
    private String transferType = "1";
    /**
     * Used only by onResponse2 for the OTP screen intent. The transfer case declares its own local
     * intent instead.
     */
    private Intent intent;

    public BeneficiaryAdapter(Context context, List<Beneficiary> beneficiaries, BalanceListener refreshListener, BalanceListener deleteListener) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        // The adapter registers itself as both listeners, so every response from the two request
        // managers comes back to this object.
        this.fetchListener = this;
        this.submitListener = this;
        this.appSession = new AppSession(context);
        this.refreshListener = refreshListener;
        this.deleteListener = deleteListener;
        // A single non-cancelable dialog is shared by both requests. The user cannot dismiss it,
        // so only hideProgress in a callback closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        unfilteredList = new ArrayList<>();
        unfilteredList.addAll(beneficiaries);
        backupList = new ArrayList<>();
        backupList.addAll(beneficiaries);
    }

    /**
     * Lowercases the query and each field with the default locale, so matching ignores case. Each
     * entry of unfilteredList is tested in turn, and the kept entries are copied back into
     * beneficiaries. A null query throws inside the try, so it is only logged and reported.
     */
    public void filter(String charText) {
        try {
            String charText1 = charText.toLowerCase(Locale.getDefault());
            beneficiaries.clear();
            // An empty query restores every row rather than matching nothing.
            if (charText1.length() == 0) {
                beneficiaries.addAll(unfilteredList);
            } else {
                // The checks run as an else-if chain, so an item is added at most once. For
                // example, the query "Sbi" becomes "sbi"; an item whose bank is "SBI Main" matches
                // on the bank check and is added once, and its IFSC and account are not examined.
                for (Beneficiary item : unfilteredList) {
                    if (item.getName().toLowerCase(Locale.getDefault()).contains(charText1)) {
                        beneficiaries.add(item);
                    } else if (item.getBank().toLowerCase(Locale.getDefault()).contains(charText1)) {
                        beneficiaries.add(item);
                    } else if (item.getIfsc().toLowerCase(Locale.getDefault()).contains(charText1)) {
                        beneficiaries.add(item);
                    } else if (item.getAccount().toLowerCase(Locale.getDefault()).contains(charText1)) {
                        beneficiaries.add(item);
                    }
                }
            }
            // One full refresh is needed here because the list content changes arbitrarily rather
            // than at known positions.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void hideProgress() {
        // The isShowing guard makes hideProgress harmless when a callback arrives without a
        // visible dialog.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBindViewHolder(BeneficiaryViewHolder holder, int position) {
        try {
            // The size check keeps get(position) from running on an empty list.
            if (beneficiaries.size() > 0) {
                if (beneficiaries != null) {
                    holder.nicknameView.setText(beneficiaries.get(position).getName());
                    // Only status "1" shows the validate button, the active icon and the transfer
                    // button. Every other status, including one that differs only in case or
                    // spacing, shows only the activation button. A null status throws and is
                    // reported.
                    if (beneficiaries.get(position).getStatus().equals("1")) {
                        holder.validateButton.setVisibility(View.VISIBLE);
                        holder.activeIcon.setVisibility(View.VISIBLE);
                        holder.transferButton.setVisibility(View.VISIBLE);
                        holder.validateOtpButton.setVisibility(View.GONE);
                    } else {
                        holder.validateButton.setVisibility(View.GONE);
                        holder.activeIcon.setVisibility(View.GONE);
                        holder.transferButton.setVisibility(View.GONE);
                        holder.validateOtpButton.setVisibility(View.VISIBLE);
                    }
                    holder.bankView.setText(beneficiaries.get(position).getBank());
                    holder.ifscView.setText(beneficiaries.get(position).getIfsc());
                    holder.accountNumberView.setText(beneficiaries.get(position).getAccount());

                    // Each clickable view's tag is set to its position at bind time. onClick reads
                    // the row through k() instead.
                    holder.validateButton.setTag(position);
                    holder.deleteButton.setTag(position);
                    holder.transferButton.setTag(position);
                    holder.validateOtpButton.setTag(position);

                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public BeneficiaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself. Passing the parent
        // still lets the layout's parameters apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ipaybenef, parent, false);
        return new BeneficiaryViewHolder(itemView);
    }

    /**
     * The arguments are placed under fixed keys. From the validate click, the customer value goes
     * under mobileParam, serviceCode "504" under operatorParam, transferType "1" under
     * amountParam, the current time in milliseconds under requestIdKey, the account under
     * extraField1Key and the IFSC under extraField2Key.
     */
    private void validateBeneficiaryAccount(final String mobileNumber, final String customerid, final String referenceid, final String accountNumber, final String consumer_number, final String ifsc) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.mobileParam, mobileNumber);
                params.put(AppConfig.operatorParam, customerid);
                params.put(AppConfig.amountParam, referenceid);
                params.put(AppConfig.requestIdKey, accountNumber);
                params.put(AppConfig.extraField1Key, consumer_number);
                params.put(AppConfig.extraField2Key, ifsc);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);


                // The response arrives later in onRechargeResult, which hides the dialog shown
                // above.
                RechargeRequestManager.getInstance(context).sendRequest(submitListener, AppConfig.ipayRechargeUrl, params);
            } else {
                // With no network, no dialog is shown and nothing is sent; only the c built with
                // the oops and network_conn strings appears.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public class BeneficiaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nicknameView;
        public ImageView activeIcon;
        public TextView bankView;
        public TextView ifscView;
        public TextView accountNumberView;
        public TextView validateButton;
        public TextView deleteButton;
        public TextView transferButton;
        public TextView validateOtpButton;

        public BeneficiaryViewHolder(View itemView) {
            super(itemView);
            nicknameView = (TextView) itemView.findViewById(R.id.nickname);
            activeIcon = (ImageView) itemView.findViewById(R.id.active);
            bankView = (TextView) itemView.findViewById(R.id.bank);
            ifscView = (TextView) itemView.findViewById(R.id.ifsc);
            accountNumberView = (TextView) itemView.findViewById(R.id.accountnumber);
            validateButton = (TextView) itemView.findViewById(R.id.btn_validate);
            transferButton = (TextView) itemView.findViewById(R.id.trans);
            deleteButton = (TextView) itemView.findViewById(R.id.del);
            validateOtpButton = (TextView) itemView.findViewById(R.id.validates);

            // All four buttons share one listener, and onClick tells them apart by view id.
            itemView.findViewById(R.id.btn_validate).setOnClickListener(this);
            itemView.findViewById(R.id.del).setOnClickListener(this);
            itemView.findViewById(R.id.trans).setOnClickListener(this);
            itemView.findViewById(R.id.validates).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.del:
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.are)).setContentText(context.getResources().getString(R.string.del)).setCancelText(context.getResources().getString(R.string.no)).setConfirmText(context.getResources().getString(R.string.yes)).showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // The row is read only when the user confirms, and it is stored in
                                // the field for onResponse2 before the request is sent.
                                beneficiaryId = beneficiaries.get(getAdapterPosition()).getId();
                                requestDeleteBeneficiary(beneficiaryId);
                            }
                        }).show();
                        break;
                    case R.id.trans:
                        Intent intent;
                        // Passes the row's id, name, account, bank and IFSC as extras. The current
                        // activity is then finished, so going back from the transfer screen does
                        // not return to this list.
                        intent = new Intent(context, IPayTransferActivity.class);
                        intent.putExtra(AppConfig.ipayBeneCodeParam, beneficiaries.get(getAdapterPosition()).getId());
                        intent.putExtra(AppConfig.ipayAccountNameParam, beneficiaries.get(getAdapterPosition()).getName());
                        intent.putExtra(AppConfig.ipayAccountNumberParam, beneficiaries.get(getAdapterPosition()).getAccount());
                        intent.putExtra(AppConfig.ipayBankParam, beneficiaries.get(getAdapterPosition()).getBank());
                        intent.putExtra(AppConfig.ipayIfscParam, beneficiaries.get(getAdapterPosition()).getIfsc());

                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        break;
                    case R.id.validates:

                        // Confirms activation of an inactive row, then opens the OTP screen with
                        // an empty otpReference and the "false" extra set to "false". The delete
                        // path's SEND response sets that extra to "true".
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.title)).setContentText("Are you sure to active this beneficiary account?").setCancelText(context.getResources().getString(R.string.no)).setConfirmText(context.getResources().getString(R.string.yes)).showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                Intent intent;
                                intent = new Intent(context, IPayOTPActivity.class);
                                intent.putExtra("beneficiary_id", beneficiaries.get(getAdapterPosition()).getId());
                                intent.putExtra("otpReference", "");
                                intent.putExtra("false", "false");

                                ((Activity) context).startActivity(intent);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            }
                        }).show();
                        break;
                    case R.id.btn_validate:
                        // Validation needs a non-empty account, IFSC and name; otherwise only a
                        // generic c with the oops and something_try strings is shown. A null field
                        // throws and is reported.
                        if (beneficiaries.get(getAdapterPosition()).getAccount().length() > 0 && beneficiaries.get(getAdapterPosition()).getIfsc().length() > 0 && beneficiaries.get(getAdapterPosition()).getName().length() > 0) {
                            // The confirmation text comes from the session value
                            // getIpay505Default, not from a string resource.
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.title)).setContentText(appSession.getIpay505Default()).setCancelText(context.getResources().getString(R.string.no)).setConfirmText(context.getResources().getString(R.string.yes)).showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // The timestamp is turned into a String with "" +, so each
                                    // validation request carries a different value under
                                    // requestIdKey.
                                    validateBeneficiaryAccount(appSession.getIpayCustomer(), serviceCode, transferType, "" + System.currentTimeMillis(), beneficiaries.get(getAdapterPosition()).getAccount(), beneficiaries.get(getAdapterPosition()).getIfsc());
                                }
                            }).show();
                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.something_try)).show();
                        }
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRechargeResult(String result, String message, RechargeBean rechargeBean) {
        try {
            // The dialog is hidden before the result is inspected, so it closes even if the
            // branches below throw.
            hideProgress();
            if (result.equals("RVB0") && rechargeBean != null) {
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(rechargeBean.getStatus()).setContentText(rechargeBean.getRemark()).show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(context.getString(R.string.Accepted)).setContentText(rechargeBean.getRemark()).show();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(rechargeBean.getStatus()).setContentText(rechargeBean.getRemark()).show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(rechargeBean.getStatus()).setContentText(rechargeBean.getRemark()).show();
                }
            } else if (result.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onResponse2(String result, String message) {
        try {
            hideProgress();
            if (result.equals("SEND")) {
                intent = new Intent(context, IPayOTPActivity.class);
                intent.putExtra("beneficiary_id", beneficiaryId);
                intent.putExtra("otpReference", message);
                intent.putExtra("false", "true");

                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (result.equals("0")) {
                // The list is left only after the user accepts the success c. IPayTabsActivity is
                // then started and this activity is finished, so the deleted row is not left
                // showing here.
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(context.getResources().getString(R.string.success)).setContentText(message).setConfirmText(context.getResources().getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        context.startActivity(new Intent(context, IPayTabsActivity.class));
                        ((Activity) context).finish();

                    }
                }).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends a removal request for the given beneficiary id together with the session token and
     * getIpayId. The result is delivered to onResponse2 through fetchListener.
     */
    private void requestDeleteBeneficiary(final String isWallet) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put("remitter_id", appSession.getIpayId());
                params.put("beneficiary_id", isWallet);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                OtpSendManager.getInstance(context).sendRequest(fetchListener, AppConfig.ipayBeneficiaryRemoveUrl, params);


            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public int getItemCount() {
        // Counts the same list onBindViewHolder reads, so bound positions stay within range after
        // filter changes it.
        return beneficiaries.size();
    }


}
