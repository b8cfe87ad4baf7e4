/*
 * Shows the user's name, id and current balance, and takes an amount to load. When the amount is
 * not empty, the button opens PayuMActivity with the amount and user details as extras and then
 * clears the field. onCreate puts this activity in the static AppConfig.fourthListener so that
 * onRecharge can refresh the shown balance. onDestroy removes it only if it is still this
 * instance.
 */
package com.peltelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.BalanceListener;
import com.peltelio.model.RechargeBean;
import com.peltelio.payu.PayuMActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class LoadMoneyPActivity extends AppCompatActivity  implements View.OnClickListener, BalanceListener {
    private static final String TAG = LoadMoneyPActivity.class.getSimpleName();
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private EditText amountEdit;
    private AppSession appSession;
    private Context context;
    private String  amount = "0";
    private ProgressDialog progressDialog;
    private TextView nameView,userIdView,preAmountView;
    private BalanceListener listener;
    private TextView validText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ploadmoney);
        context = this;
        listener = this;
        // A static reference, so it must be cleared on destroy. Otherwise a finished activity
        // would stay reachable and keep getting onRecharge calls.
        AppConfig.fourthListener = this;
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        amountEdit = (EditText) findViewById(R.id.load_amount);
        amountEdit.addTextChangedListener(new AmountWatcher(amountEdit));
        nameView = (TextView)findViewById(R.id.name);
        nameView.setText(appSession.getFirstName()+" "+appSession.getLastName());
        userIdView = (TextView)findViewById(R.id.userid);
        userIdView.setText(appSession.getUserName());
        preAmountView = (TextView)findViewById(R.id.pre_amt);
        // A stored balance of "250" shows as AppConfig.rupeeSymbol followed by "250.0", because it is
        // parsed to a Double and printed again.
        preAmountView.setText(AppConfig.rupeeSymbol + (Double.valueOf(appSession.getUserBalance()).toString()));
        validText = (TextView)findViewById(R.id.valid);
        // The nameView field is rebound to the load_user view. The text set earlier on the name
        // view stays, because it is not touched again.
        nameView = (TextView)findViewById(R.id.load_user);
        nameView.setText("to " + appSession.getFirstName() + " " +
                appSession.getLastName() + "( " + appSession.getUserName() + " )");
        // The keyboard turns visible only if the amount field takes focus. Otherwise it stays
        // hidden, as set at the top of onCreate.
        focusInput(amountEdit);
        findViewById(R.id.btn_load).setOnClickListener(this);
    }
    private void focusInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        try {
            if(v.getId() == R.id.btn_load) {
                try {
                    // Only emptiness is checked here. No min or max limit is applied, and the
                    // trimmed text is passed on unchanged, for example "250.75".
                    if (validateAmount()) {
                        String amount = amountEdit.getText().toString().trim();

                        Intent intent = new Intent(context, PayuMActivity.class);
                        intent.putExtra(AppConfig.amountParam,amount);
                        intent.putExtra(AppConfig.nameKey,appSession.getFirstName());
                        // The user name goes under the mobile key, and the first name alone goes
                        // under the name key.
                        intent.putExtra(AppConfig.mobileKey,appSession.getUserName());
                        intent.putExtra(AppConfig.emailKey,appSession.getUserEmail());
                        intent.putExtra(AppConfig.apiTokenKey,appSession.getApiToken());
                        ((Activity)context).startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        // Clears the field after starting the payment screen. The watcher then
                        // sees empty text and hides the hint.
                        amountEdit.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * A lone "0" is cleared and the default ₹1 hint is shown. setText("") first calls this method
     * again with empty text, which hides the hint. The outer call then shows it, so the hint ends
     * up visible. Any other change hides the hint.
     */
    public class AmountWatcher implements TextWatcher {

        private View view;

        private AmountWatcher(View view) {
            this.view = view;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(this.view.getId() == R.id.load_amount) {
                try {
                    if(amountEdit.getText().toString().trim().equals("0"))
                    {
                        amountEdit.setText("");
                        validText.setVisibility(View.VISIBLE);
                        validText.setText("Paying Default Amount \u20b9 1");
                    }
                    else {
                        validText.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }

    }




    @Override
    public void onRecharge(AppSession appSession, RechargeBean rechargeBean, String flag, String message) {
        // Does nothing when appSession is null. A balance that is not numeric throws in
        // Double.valueOf, is recorded, and leaves the previous text showing.
        if(appSession != null) {
            try {
                preAmountView.setText(AppConfig.rupeeSymbol + (Double.valueOf(appSession.getUserBalance()).toString()));
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance that has already put itself in the field from
        // being removed when an older one is destroyed.
        if (AppConfig.fourthListener == this) {
            AppConfig.fourthListener = null;
        }
        super.onDestroy();
    }

    /**
     * Fails only on empty text. A lone "0" cannot stay in the field because AmountWatcher clears
     * it.
     */
    private boolean validateAmount(){
        try {
            if(amountEdit.getText().toString().trim().length()<1){
                validText.setText("Paying Default Amount \u20b9 1");
                validText.setVisibility(View.VISIBLE);
                return false;
            }
            else {
                validText.setVisibility(View.GONE);
                return true;
            }
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Reached only after an exception in the try block. In that case the amount is treated as
        // valid.
        return true;
    }
}
