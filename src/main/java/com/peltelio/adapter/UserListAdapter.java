/*
 * Lists users with their balances in a RecyclerView. Each row can open the credit/debit screen or
 * send a password-reset request, the list can be text-filtered, and further pages of users are
 * appended as they arrive. The adapter is its own ResponseListener: sendForgotRequest shows a
 * blocking progress dialog and hands the request to ForgotPasswordRequestManager, and onResponse
 * later closes the dialog and shows the result. filter rebuilds the live users list from
 * originalUsers, a copy taken at construction. A "USER" response appends the shared
 * AppDataLists.userList page and sets the static AppConfig.autoRefreshEnabled flag. Session settings
 * decide whether the DMR balance and the add/reverse action appear.
 */
package com.peltelio.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.R;
import com.peltelio.activity.CreditAndDebitActivity;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.CompletionListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.UserListBean;
import com.peltelio.requestmanager.ForgotPasswordRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> implements ResponseListener {

    /**
     * Live list the rows are bound from; it is the very object the caller passed, so filtering and
     * paging change the caller's list too.
     */
    public List<UserListBean> users;
    /**
     * Set to this adapter in the constructor, so replies to requests made here arrive in
     * onResponse.
     */
    public ResponseListener listener;
    public AppSession session;
    /**
     * Not cancelable, so back presses do not close it while a reset request runs; only
     * dismissProgress does.
     */
    public ProgressDialog progressDialog;

    public LayoutInflater inflater;

    public final Context context;

    public int filterPosition = 0;
    /**
     * Both are filled once in the constructor, and filter reads only originalUsers. Pages appended
     * by onResponse are added to neither list, so the next filter call drops them.
     */
    public List<UserListBean> allUsers,originalUsers;
    public static final String TAG = UserListAdapter.class.getSimpleName();




    public UserListAdapter(Context context, List<UserListBean> users, CompletionListener completionListener)
    {
        this.context = context;
        this.users = users;

        listener = this;
        session = new AppSession(context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


        originalUsers = new ArrayList<UserListBean>();
        originalUsers.addAll(this.users);
        allUsers = new ArrayList<UserListBean>();
        allUsers.addAll(this.users);
    }




    /**
     * Binds username, name and balance as plain strings. The DMR balance is bound only when the
     * session's separate-DMR-balance value is exactly "true"; otherwise the view is GONE and takes
     * no space. Both branches set visibility, which matters because holders are reused between
     * rows.
     */
    @Override
    public void onBindViewHolder(UserViewHolder userViewHolder, int i) {

        try {
            if(users.size() > 0 && users != null) {
                userViewHolder.usernameView.setText(users.get(i).getUsername());
                userViewHolder.nameView.setText(users.get(i).getName());
                userViewHolder.balanceView.setText(users.get(i).getBalance());

                if (session.getSeparateDmrBalance().equals("true")) {
                    userViewHolder.dmrBalanceView.setVisibility(View.VISIBLE);
                    userViewHolder.dmrBalanceView.setText(users.get(i).getDmrbalance());
                } else {
                    userViewHolder.dmrBalanceView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);

            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_user, viewGroup, false);
        return new UserViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Handles taps on its own row's add/reverse view and forgot layout.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView usernameView;
        public TextView nameView;
        public TextView balanceView;
        public TextView dmrBalanceView;
        public TextView addReverseView;
        public LinearLayout forgotLayout;

        public UserViewHolder(View itemView) {
            super(itemView);

            usernameView = (TextView)itemView.findViewById(R.id.list_username);
            nameView = (TextView)itemView.findViewById(R.id.list_name);
            balanceView = (TextView)itemView.findViewById(R.id.list_balance);
            dmrBalanceView = (TextView)itemView.findViewById(R.id.list_dmrbalance);
            addReverseView = (TextView)itemView.findViewById(R.id.list_add_reverse);


            // Read once when the holder is created, not on each bind, so rows built before a
            // setting change keep their old visibility. Only the exact text "false" hides the
            // action.
            if(session.getAddEnabled().equals("false"))
            {
                addReverseView.setVisibility(View.GONE);
            }

            forgotLayout = (LinearLayout)itemView.findViewById(R.id.liner_forgot);

            // Both listeners are attached even when addReverseView is hidden; a GONE view receives
            // no taps.
            itemView.findViewById(R.id.list_add_reverse).setOnClickListener(this);
            itemView.findViewById(R.id.liner_forgot).setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // The user is taken from the live users list at the index k() returns at click time.
            // After a filter, that list holds only the matching users.
            try {
                switch (view.getId()) {

                    case R.id.list_add_reverse:

                        // The username goes to CreditAndDebitActivity as an extra. The Activity
                        // casts mean a non-Activity context throws, and the catch only logs it.
                        Intent inall = new Intent(context, CreditAndDebitActivity.class);
                        inall.putExtra(AppConfig.usernameKey, users.get(getAdapterPosition()).getUsername());
                        ((Activity) context).startActivity(inall);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        break;

                    case R.id.liner_forgot:

                        String username = users.get(getAdapterPosition()).getUsername();

                        // The minimum username length depends on the session's isUsername value.
                        // When it is exactly "false", one character is enough; in every other
                        // case, including null, ten characters are needed. For example, "abc"
                        // reaches the confirmation dialog in the first branch but gets the
                        // not-valid dialog in the second.
                        if(session.getIsUsername() !=null && session.getIsUsername().equals("false"))
                        {
                            if(username.length() >= 1){
                                // Of the two listeners, the one passed to j only calls f() on the
                                // dialog, while the one passed to l calls f() and then
                                // sendForgotRequest. So a reset request is sent only through the
                                // second listener.
                                new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(context.getResources().getString(R.string.are))
                                        .setContentText(context.getResources().getString(R.string.forgot_send))
                                        .setCancelText(context.getResources().getString(R.string.no))
                                        .setConfirmText(context.getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // username is captured by the anonymous listener, so the
                                        // request uses the name read when the row was tapped, even
                                        // if the list changes before confirmation.
                                        sendForgotRequest(username);
                                    }
                                }).show();
                            }else{
                                new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(context.getResources().getString(R.string.oops))
                                        .setContentText("User Name Not Valid!")
                                        .show();
                            }

                        }else{

                            // Same confirmation flow as above, reached under the ten-character
                            // minimum.
                            if(username.length()>=10){

                                new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(context.getResources().getString(R.string.are))
                                        .setContentText(context.getResources().getString(R.string.forgot_send))
                                        .setCancelText(context.getResources().getString(R.string.no))
                                        .setConfirmText(context.getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        sendForgotRequest(username);
                                    }
                                }).show();
                            }else{
                                new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(context.getResources().getString(R.string.oops))
                                        .setContentText("User Name Not Valid!")
                                        .show();
                            }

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
    /**
     * Case-insensitive substring match on username, balance and name, with the else-if chain
     * adding each user at most once. An empty query restores all of originalUsers. For example,
     * query "10" keeps a user whose balance is "1050.00" even when neither name contains it. A
     * null query throws before anything is cleared. A null field throws mid-loop, which leaves the
     * matches found so far and skips the notify.
     */
    public void filter(String charText) {
        try{
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing first makes users end up as a subset of originalUsers, in their original
            // order.
            users.clear();
            if (charText.length() == 0) {
                users.addAll(originalUsers);
            } else {
                for (UserListBean wp : originalUsers) {

                    if (wp.getUsername().toLowerCase(Locale.getDefault()).contains(charText)) {
                        users.add(wp);
                    } else if (wp.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        users.add(wp);
                    }else if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        users.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);

            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check makes a second show, or a dismiss of a closed dialog, do nothing, so the
     * two methods can be called in any order.
     */
    public final void showProgress() {

        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {

        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends nothing without a network and shows only an error dialog. With a network, it shows the
     * progress dialog and posts the username plus the fixed key/value pair to AppConfig.forgotUrl,
     * with the reply due at onResponse through listener.
     */
    public final void sendForgotRequest(String username)
    {

        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context))
            {
                // The message is set before showing, so the dialog opens with its text already in
                // place.
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> postParam = new HashMap<>();
                postParam.put(AppConfig.uidKey,username);
                postParam.put(AppConfig.formatParam,AppConfig.jsonKey);

                // In the shown code only onResponse dismisses the dialog, so it stays up until the
                // request manager calls back, and also stays up if this call throws.
                ForgotPasswordRequestManager.getInstance(context).sendRequest(listener,AppConfig.forgotUrl,postParam);

            }
            else
            {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);

            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the progress dialog first for every tag, then dispatches on the tag text, matched
     * exactly and case-sensitively. Any tag not listed gets the generic server-error dialog.
     */
    @Override
    public void onResponse2(String responseTag, String response)
    {

        try {
            dismissProgress();

            if(responseTag.equals("USER"))
            {

                // A page smaller than AppConfig.initialCount is ignored entirely: nothing is
                // appended and AppConfig.autoRefreshEnabled keeps its previous value.
                if(AppDataLists.userList.size() >= AppConfig.initialCount)
                {
                    // New users go after whatever users currently holds, which is a filtered
                    // subset if a search is active.
                    users.addAll(AppDataLists.userList);

                    // a full page means more users may follow
                    if(AppDataLists.userList.size() == AppConfig.PAGE_SIZE)
                    {
                        // AppConfig.autoRefreshEnabled is a static field, so its value outlives this
                        // adapter instance.
                        AppConfig.autoRefreshEnabled = true;
                    }
                    else
                    {
                        AppConfig.autoRefreshEnabled = false;
                    }
                    notifyDataSetChanged();


                }

            } else if(responseTag.equals("ELSE"))
            {
                // "ELSE" stops further page loads and leaves the list unchanged.
                AppConfig.autoRefreshEnabled = false;
            }
            else if(responseTag.equals("SUCCESS"))
            {
                // "SUCCESS", "FAILED" and "ERROR" all show the server's response text as the
                // message, each passing a different type argument to the dialog.
                new SweetAlertDialog(context,SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(response)
                        .show();

            }
            else if(responseTag.equals("FAILED"))
            {
                new SweetAlertDialog(context,SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(response)
                        .show();

            }
            else if(responseTag.equals("ERROR"))
            {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else {
                // Shows a fixed message rather than the response text, since the tag gives no
                // known meaning to that text.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.server))
                        .show();
            }
        }catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
}
