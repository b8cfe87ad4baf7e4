/*
 * Binds a list of ClareItem beneficiaries into rows of a sticky-header list and handles the two
 * row actions, delete and transfer. getView fills each recycled row through a view holder and tags
 * the delete icon and transfer label with the row position. The adapter is itself the click
 * listener, so onClick reads that tag back to find the beneficiary. Delete asks for confirmation,
 * then deleteBeneficiary shows a blocking progress dialog and posts the request with this adapter
 * as callback. onResponse2 closes the dialog, reports the outcome and, only on SUCCESS, asks the
 * RefreshListener to reload.
 */
package com.peltelio.clare.clareadapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.clare.clareactivity.ClareTransferActivity;
import com.peltelio.clare.clareimps.RemarkStatusRequester;
import com.peltelio.clare.claremodel.ClareItem;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.RefreshListener;
import com.peltelio.listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;
import cn.pedant.SweetAlert.SweetAlertDialog;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeneficiaryAdapter  extends ArrayAdapter<String> implements
        StickyListHeadersAdapter,View.OnClickListener, ResponseListener {
    private int selectedIndex= 0;
    private List<ClareItem> beneficiaries;
    /**
     * Both lists are filled in the constructor with the items beneficiaries holds at that moment;
     * getCount, getView and onClick read only beneficiaries.
     */
    List<ClareItem>beneficiaryCopy,beneficiaryFilter;
    AppSession session;
    final Context context;
    private RefreshListener resultListener;
    LayoutInflater inflater;
    private static final String TAG = BeneficiaryAdapter.class.getSimpleName();
    ProgressDialog progressDialog;
    ResponseListener callback;

    /**
     * The context must be an Activity for the transfer action, which casts it to start the next
     * screen; listener is called after a successful delete.
     */
    public BeneficiaryAdapter(final Context context,
                              final List<ClareItem> beneficiaries, final RefreshListener listener) {
        // cache all the items
        this.context = context;
        this.beneficiaries = beneficiaries;
        // Kept as the ResponseListener handed to RemarkStatusRequester, so delete replies come
        // back to onResponse2 on this adapter.
        callback=this;
        this.resultListener = listener;
        session=new AppSession(context);
        progressDialog=new ProgressDialog(context);
        // Not cancelable, so once shown it stays up until hideProgress runs from onResponse2.
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // These are new ArrayLists, so adding or removing items in them leaves beneficiaries
        // unchanged, though the ClareItem objects themselves are shared.
        this.beneficiaryCopy=new ArrayList<>();
        this.beneficiaryCopy.addAll(this.beneficiaries);

        this.beneficiaryFilter=new ArrayList<>();
        this.beneficiaryFilter.addAll(this.beneficiaries);

    }


    /**
     * Every header uses the same list_header layout with an empty holder; nothing from the
     * position is written into it.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final BeneficiaryHeaderHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            holder = new BeneficiaryHeaderHolder();
            convertView.setTag(holder);
        } else {
            holder = (BeneficiaryHeaderHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Groups rows in blocks of 100 under one header, e.g. positions 0 to 99 give id 0 and position
     * 250 gives id 2.
     */
    @Override
    public long getHeaderId(int i) {
        return i / 100;
    }
    /**
     * Inflates list_clbene only when no recycled row is given, then fills each text field from the
     * beneficiary at this position; an error while binding is logged and the row is returned as
     * far as it was filled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        final BeneficiaryViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_clbene, container, false);
            holder = new BeneficiaryViewHolder();

            holder.accountNameView = (TextView)convertView.findViewById(R.id.acname);
            holder.accountNumberView = (TextView)convertView.findViewById(R.id.acno);
            holder.ifscView = (TextView)convertView.findViewById(R.id.ifsc);
            holder.mobileView = (TextView)convertView.findViewById(R.id.mob);
            holder.bankNameView = (TextView)convertView.findViewById(R.id.bankname);
            holder.upiView = (TextView) convertView.findViewById(R.id.upi);
            holder.activeView = (TextView)convertView.findViewById(R.id.active);
            holder.deleteButtonView= (ImageView)convertView.findViewById(R.id.ben_del);
            holder.transferView=(TextView)convertView.findViewById(R.id.transfer);

            // Listeners are attached once per inflated row; the same adapter handles both views
            // and tells them apart by view id in onClick.
            holder.deleteButtonView.setOnClickListener(this);
            holder.transferView.setOnClickListener(this);


            convertView.setTag(holder);
        } else {
            holder = (BeneficiaryViewHolder) convertView.getTag();
        }
        try {
            if (beneficiaries.size() > 0 && beneficiaries != null) {
                String bankname=this.beneficiaries.get(position).getBankname();
                // Both branches are needed because rows are recycled: an empty bank name must hide
                // a view that an earlier row may have made visible, and the same holds for each
                // field below. A null value throws here and goes to the outer catch.
                if(bankname.length()>0){
                    holder.bankNameView.setVisibility(View.VISIBLE);
                    holder.bankNameView.setText("Bank Name : "+this.beneficiaries.get(position).getBankname());
                }else{
                    holder.bankNameView.setVisibility(View.GONE);
                }

                String name=this.beneficiaries.get(position).getAccountName();
                if(name.length()>0){
                    holder.accountNameView.setVisibility(View.VISIBLE);
                    holder.accountNameView.setText("A/C Name : "+this.beneficiaries.get(position).getAccountName());
                }else{
                    holder.accountNameView.setVisibility(View.GONE);
                }
                String accNo=this.beneficiaries.get(position).getAccountNumber();
                if(accNo.length()>0){
                    holder.accountNumberView.setVisibility(View.VISIBLE);
                    holder.accountNumberView.setText("A/C No. : "+this.beneficiaries.get(position).getAccountNumber());
                }else{
                    holder.accountNumberView.setVisibility(View.GONE);
                }

                String ifsc=this.beneficiaries.get(position).getIfsc();
                if(ifsc.length()>0){
                    holder.ifscView.setVisibility(View.VISIBLE);
                    holder.ifscView.setText("IFSC Code : "+this.beneficiaries.get(position).getIfsc());
                }else{
                    holder.ifscView.setVisibility(View.GONE);
                }

                String upi=this.beneficiaries.get(position).getMobile();
                if(upi.length()>0){
                    holder.upiView.setVisibility(View.VISIBLE);
                    holder.upiView.setText("UPI Handle. : "+this.beneficiaries.get(position).getMobile());
                }else{
                    holder.upiView.setVisibility(View.GONE);
                }

                // The active field is hidden for every row whatever the data holds.
                holder.activeView.setVisibility(View.GONE);

                String mobNo=this.beneficiaries.get(position).getBranchName();
                if(mobNo.length()>0){
                    holder.mobileView.setVisibility(View.VISIBLE);
                    holder.mobileView.setText("Mobile No. : "+this.beneficiaries.get(position).getBranchName());
                }else{
                    holder.mobileView.setVisibility(View.GONE);
                }

                // The position is stored as an Integer tag so onClick can tell which beneficiary
                // the tapped view belongs to; it is reset on every bind because a recycled row may
                // now show a different item.
                holder.deleteButtonView.setTag(position);
                holder.transferView.setTag(position);
            }

        }catch (Exception e) {
            // Any failure, such as a null field or a position past the end of the list, is
            // reported to Crashlytics rather than thrown.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return convertView;
    }

    /**
     * Dispatches on the clicked view's id; both cases depend on the position tag set in getView.
     * Any exception, including a failed Activity cast in the transfer case, is printed and sent to
     * Crashlytics.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ben_del:
                    final int position = (int) v.getTag();
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.are))
                            .setContentText(context.getResources().getString(R.string.del))
                            .setCancelText(context.getResources().getString(R.string.no))
                            .setConfirmText(context.getResources().getString(R.string.yes))
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(final SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // The beneficiary is looked up when confirm is pressed, so it
                                    // is whatever item sits at the captured position at that
                                    // moment.
                                    String bid=beneficiaries.get(position).getId();
                                    deleteBeneficiary(bid);
                                }
                            })
                            .show();
                    break;
                case R.id.transfer:
                    // Passes the beneficiary's id, account name, account number, IFSC, mobile and
                    // bank name under the AppConfig keys; the UPI handle is not passed. The
                    // context is then cast to Activity to start ClareTransferActivity with a slide
                    // transition.
                    Intent intentT = new Intent(context, ClareTransferActivity.class);
                    int posT = (int) v.getTag();
                    String bidT = beneficiaries.get(posT).getId();
                    String beneNameT = beneficiaries.get(posT).getAccountName();
                    String beneAcNoT = beneficiaries.get(posT).getAccountNumber();
                    String ifscT = beneficiaries.get(posT).getIfsc();
                    String mobileT = beneficiaries.get(posT).getBranchName();
                    String benebankT = beneficiaries.get(posT).getBankname();
                    intentT.putExtra(AppConfig.bidParam,bidT);
                    intentT.putExtra(AppConfig.ekoAccountNameParam,beneNameT);
                    intentT.putExtra(AppConfig.ekoAccountNumberParam,beneAcNoT);
                    intentT.putExtra(AppConfig.ekoIfscParam,ifscT);
                    intentT.putExtra(AppConfig.mobileShortParam,mobileT);
                    intentT.putExtra(AppConfig.ekoBankParam,benebankT);
                    ((Activity) context).startActivity(intentT);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;

            }
        }catch (Exception e){
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the delete request only when NetworkUtils reports a connection; otherwise it only
     * shows an error dialog and no progress dialog appears. The request carries the session API
     * token, the beneficiary id and the JSON format flag.
     */
    private void deleteBeneficiary(String bid) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage("Please wait...");
                // Shown before the request goes out and dismissed only in onResponse2.
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.beneIdKey, bid);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                RemarkStatusRequester.getInstance(context).sendRequest(callback, AppConfig.dmtDeleteBeneficiaryUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
        }
    }

    /**
     * Closes the progress dialog first, then shows a dialog with the server message. SUCCESS gets
     * a SUCCESS_TYPE dialog and triggers the refresh; FAILED, ERROR and any other status all get the
     * same WARNING_TYPE dialog. A null status throws on equals and is logged, so no dialog appears, but
     * the progress dialog is already gone.
     */
    @Override
    public void onResponse2(String status, String message) {
        try {
            hideProgress();
            if(status.equals("SUCCESS")){
                // Tells the owner to reload the beneficiaries; all three arguments are null.
                resultListener.onStatus(null, null, null);
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if(status.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();

            }else if(status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }

        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * The isShowing checks mean that calling either helper twice has no extra effect.
     */
    private void showProgress() {
        if(! progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }


    /**
     * The row count comes from beneficiaries alone, so the copy and filter lists do not change
     * what is shown.
     */
    @Override
    public int getCount() {
        return beneficiaries.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Holds the row's views so findViewById runs only when a row is first inflated.
     */
    private static class BeneficiaryViewHolder {
        TextView transferView, bankNameView, accountNameView, accountNumberView, ifscView, mobileView, upiView, activeView;
        ImageView deleteButtonView;

    }

    private static class BeneficiaryHeaderHolder {

    }

}
