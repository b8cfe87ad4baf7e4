/*
 * Lists beneficiary records (bank, name, account number, IFSC, mobile) in a sticky-header
 * ListView, with transfer and delete buttons on each row, and narrows them with filter. getView
 * binds a row and tags its buttons with the row position. onClick reads that tag to start
 * TransferActivity with the row's details or, after a confirmation, to call deleteBeneficiary.
 * Replies to deleteBeneficiary and loadBeneficiaries both arrive at onResponse2, which closes the
 * dialog, reports the result and notifies the two BalanceListeners. The reloadPending flag ties an
 * ERROR reply to the single reload it starts, so the retry chain stops there.
 */
package com.peltelio.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.ekodmr.eko.AddBeneMain;
import com.peltelio.ekodmr.eko.TransferActivity;
import com.peltelio.ekodmr.ekorequestmanager.EkoRequestManager;
import com.peltelio.ekodmr.ekomodel.BeneficiaryBean;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Though typed on String, the adapter takes its row count and row views from beneficiaries through
 * its getCount and getView overrides. It also serves as its own click and response listener.
 */
public class BeneficiaryAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener, ResponseListener {
    public static final String TAG = BeneficiaryAdapter.class.getSimpleName();
    public final Context context;
    public LayoutInflater inflater;
    public ProgressDialog progressDialog;
    /**
     * beneficiaries is the displayed list and the caller's own object. allBeneficiaries is the
     * base that filter rebuilds from, and this class fills it only in the constructor.
     */
    public List<BeneficiaryBean> beneficiaries, allBeneficiaries, snapshotBeneficiaries;
    public ResponseListener responseListener;
    public BalanceListener refreshListener, reloadListener;
    public int selectedPosition = 0;
    public AppSession session;
    /**
     * Set only when an ERROR reply starts a reload, and cleared by the next reply of any kind.
     */
    private boolean reloadPending = false;

    public BeneficiaryAdapter(Context context, List<BeneficiaryBean> beneficiaries, BalanceListener refreshListener, BalanceListener reloadListener) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.responseListener = this;
        session = new AppSession(context);
        this.refreshListener = refreshListener;
        this.reloadListener = reloadListener;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allBeneficiaries = new ArrayList<>();
        allBeneficiaries.addAll(this.beneficiaries);
        snapshotBeneficiaries = new ArrayList<>();
        snapshotBeneficiaries.addAll(this.beneficiaries);
    }

    /**
     * Sends the session token, customer id and the given recipient id to the delete endpoint while
     * the dialog shows. The reply comes to onResponse2, which closes the dialog. When offline,
     * only a warning is shown.
     */
    public final void deleteBeneficiary(String ekoid) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.custIdParam, session.getCustomerIdValue());
                params.put(AppConfig.recipientIdParam, ekoid);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                EkoRequestManager rm = EkoRequestManager.getInstance(context);
                rm.sendRequest(responseListener, AppConfig.ekoDeleteReceipientUrl, params);
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Reuses a recycled header view when one is given. The holder has no fields, so a header
        // shows only what list_header itself contains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            holder = new HeaderViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        return convertView;
    }

    public static class HeaderViewHolder {
    }

    /**
     * Integer division groups positions: 0 to 99 give id 0, and 150 gives id 1.
     */
    @Override
    public long getHeaderId(int position) {
        // Every 100 rows share one header.
        return position / 100;
    }

    @Override
    public int getCount() {
        return beneficiaries.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        final BeneficiaryViewHolder holder;
        // A row is inflated and wired only when no recycled view is given. All three buttons get
        // this adapter as their click listener, once per inflated view.
        if (v == null) {
            v = inflater.inflate(R.layout.list_benef, parent, false);
            holder = new BeneficiaryViewHolder();

            holder.bank = (TextView) v.findViewById(R.id.bank);
            holder.name = (TextView) v.findViewById(R.id.nickname);
            holder.account_number = (TextView) v.findViewById(R.id.accountnumber);
            holder.ifsc = (TextView) v.findViewById(R.id.ifsc);
            holder.number = (TextView) v.findViewById(R.id.mobile_number);
            holder.transfer = (TextView) v.findViewById(R.id.trans);
            holder.validate = (TextView) v.findViewById(R.id.validates);
            holder.delete = (TextView) v.findViewById(R.id.del);

            holder.transfer.setOnClickListener(BeneficiaryAdapter.this);
            holder.validate.setOnClickListener(BeneficiaryAdapter.this);
            holder.delete.setOnClickListener(BeneficiaryAdapter.this);
            v.setTag(holder);
        } else {
            holder = (BeneficiaryViewHolder) v.getTag();
        }
        try {
            if (beneficiaries.size() > 0 && beneficiaries != null) {
                holder.bank.setText("Bank : " + beneficiaries.get(position).getBank());
                holder.name.setText("Name : " + beneficiaries.get(position).getName());
                holder.account_number.setText("A/C Number : " + beneficiaries.get(position).getAccountNumber());
                holder.ifsc.setText("IFSC Code : " + beneficiaries.get(position).getIfsc());
                holder.number.setText("Mobile No. : " + beneficiaries.get(position).mobile);
                // Position tags are reset on every bind, so a recycled row's buttons point at the
                // row now shown, not the one they were created for.
                holder.transfer.setTag(position);
                holder.validate.setTag(position);
                holder.delete.setTag(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return v;
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Unlike deleteBeneficiary, this shows no dialog and sends an empty parameter map through
     * ProfileRequestManager with the session user name. Its reply also arrives at onResponse2.
     */
    public final void loadBeneficiaries() {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                HashMap<String, String> params = new HashMap<String, String>();
                ProfileRequestManager rm = ProfileRequestManager.getInstance(context);
                rm.sendRequest(responseListener, session.getUserName(), "1", true, AppConfig.ekoGetAllReceipientsUrl, params);
            } else {
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(final View v) {
        try {
            // The position comes from the tag set in getView; all three buttons carry it.
            final int pos = (int) v.getTag();
            switch (v.getId()) {
                case R.id.trans:
                    // Transfer details are read from the shared AppDataLists.ekoDmrBeneficiaryList
                    // at pos, while delete reads beneficiaries. The two give the same recipient
                    // only while both lists hold the same rows in the same order. context must be
                    // an Activity for the start and the transition; otherwise the cast throws and
                    // the catch logs it.
                    Intent i = new Intent(context, TransferActivity.class);
                    i.putExtra(AppConfig.idParam, AppDataLists.ekoDmrBeneficiaryList.get(pos).beneficiaryId);
                    i.putExtra(AppConfig.ekoBankParam, AppDataLists.ekoDmrBeneficiaryList.get(pos).getBank());
                    i.putExtra(AppConfig.nameKey, AppDataLists.ekoDmrBeneficiaryList.get(pos).getName());
                    i.putExtra(AppConfig.ekoAccountNumberParam, AppDataLists.ekoDmrBeneficiaryList.get(pos).getAccountNumber());
                    i.putExtra(AppConfig.ekoIfscParam, AppDataLists.ekoDmrBeneficiaryList.get(pos).getIfsc());
                    i.putExtra(AppConfig.isImpsScheduledParam, AppDataLists.ekoDmrBeneficiaryList.get(pos).getBeneficiaryName());
                    ((Activity) context).startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.del:
                    // Deleting asks first. Only the confirm button calls deleteBeneficiary, and
                    // cancel just closes the dialog.
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.are))
                            .setContentText(context.getResources().getString(R.string.del))
                            .setCancelText(context.getResources().getString(R.string.no))
                            .setConfirmText(context.getResources().getString(R.string.yes))
                            .showCancelButton(true)
                            .setCancelClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // pos was captured when the delete button was tapped, and the
                                    // id is read from beneficiaries at that index when confirm is
                                    // pressed.
                                    deleteBeneficiary(beneficiaries.get(pos).beneficiaryId);
                                }
                            })
                            .show();
                    break;
                // Validate taps fall through to default and do nothing.
                case R.id.validates:
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static class BeneficiaryViewHolder {
        public TextView bank, name, account_number, ifsc, number, transfer, validate, delete;
    }

    @Override
    public void onResponse2(String result, String message) {
        try {
            // The flag is read and then cleared before anything else, so every reply ends a
            // pending reload, whatever its result.
            boolean wasReloading = reloadPending;
            reloadPending = false;
            hideProgress();
            if (result.equals("SUCCESS")) {
                if (refreshListener != null) {
                    // SUCCESS only notifies the two listeners, each with the session and the same
                    // fixed arguments; the list itself is not touched here.
                    refreshListener.onRecharge(session, null, "1", "2");
                }
                if (reloadListener != null) {
                    reloadListener.onRecharge(session, null, "1", "2");
                }
            } else if (result.equals("DEL")) {
                // DEL shows the server message. On OK it restarts AddBeneMain with
                // FLAG_ACTIVITY_CLEAR_TOP and finishes the current activity, instead of removing
                // the row from this adapter.
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                Intent intent = new Intent(context, AddBeneMain.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ((Activity) context).startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();
                            }
                        }).show();
            } else if (result.equals("ERROR")) {
                // ERROR reloads the list and shows the message. The reload's own result comes back
                // to this same method, and an ERROR answering that reload does not reload again.
                if (!wasReloading) {
                    // Trace: a delete returns ERROR while reloadPending is false, so wasReloading
                    // is false, the flag is set and a reload goes out. If that reload also returns
                    // ERROR, wasReloading is true, no third request is made, and the flag is
                    // cleared again.
                    reloadPending = true;
                    loadBeneficiaries();
                }
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                // Listeners are notified after the alert appears, on ERROR as on the other
                // non-success result.
                if (refreshListener != null) {
                    refreshListener.onRecharge(session, null, "1", "2");
                }
                if (reloadListener != null) {
                    reloadListener.onRecharge(session, null, "1", "2");
                }
            } else {
                // Any result other than SUCCESS, DEL or ERROR shows the server's message and
                // notifies both listeners, with no reload.
                new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (refreshListener != null) {
                    refreshListener.onRecharge(session, null, "1", "2");
                }
                if (reloadListener != null) {
                    reloadListener.onRecharge(session, null, "1", "2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Keeps rows whose bank, account number, name, mobile or IFSC contains the query, compared in
     * lower case under the default locale. The else-if chain adds each row at most once, and an
     * empty query restores every row in allBeneficiaries.
     */
    public void filter(final String query) {
        try {
            String charText = query.toLowerCase(Locale.getDefault());
            // Clears the caller's list in place, so the caller's list shows the same filtered
            // rows.
            beneficiaries.clear();
            if (charText.length() == 0) {
                beneficiaries.addAll(allBeneficiaries);
            } else {
                for (BeneficiaryBean lp : allBeneficiaries) {
                    if (lp.getBank().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(lp);
                    } else if (lp.getAccountNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(lp);
                    } else if (lp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(lp);
                    } else if (lp.mobile.toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(lp);
                    } else if (lp.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(lp);
                    }
                }
            }
            // Makes the ListView rebind its visible rows, which also resets each button's position
            // tag.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
