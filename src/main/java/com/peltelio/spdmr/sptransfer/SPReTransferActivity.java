/*
 * Lets the user resend a money transfer to a beneficiary picked from the shared
 * AppDataLists.spdmrTransferList. onCreate wires the views, reads the reference and the starting
 * amount from the intent extras, and fills the spinner. Choosing a spinner entry copies that
 * beneficiary's ID, name, account number and IFSC code into fields and labels. The button checks
 * those fields and the amount, asks for confirmation, then submitRetransfer posts a request with
 * this activity as listener. onResponse2 handles the reply code, closing the progress dialog and
 * either notifying the two BalanceListeners or showing a dialog and reloading the balance.
 */
package com.peltelio.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.peltelio.spdmr.sprequestdmr.RetransRequester;
import com.peltelio.utils.AppDataLists;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SPReTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public Toolbar toolbar;
    /**
     * Always this activity (set in onCreate), so replies to both the retransfer and the balance
     * request come back to this class.
     */
    public ResponseListener listener;
    public AppSession session;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public String recipientName;
    /**
     * These start empty and are filled only by a spinner selection, so the labels built in
     * onCreate show blank values until one is made.
     */
    public String accountHolderName = "";
    public String accountNumber = "";
    public String ifscCode = "";

    public TextView payeeText, acNameText, acNumberText, ifscText;
    /**
     * Kept when the intent has no extras; otherwise replaced by the extra, which is null when that
     * key is absent.
     */
    public String defaultAmount="0";
    public TextInputLayout amountLayout;
    public EditText amountInput;
    public Spinner beneficiarySpinner;
    public ArrayList<String> beneficiaryNames;
    /**
     * Always at spinner position 0 and compared by text, so it also marks that no real beneficiary
     * is chosen.
     */
    public String selectPrompt= "Select Beneficiary";
    public String selectedBeneficiary = "";
    /**
     * Stays null until the spinner listener runs; the prompt entry sets it to "" rather than null.
     */
    public String beneficiaryId;
    /**
     * Read from AppConfig in onCreate and null-checked before every use in onResponse2.
     */
    public BalanceListener primaryCallback,secondaryCallback;

    public static final String TAG = SPReTransferActivity.class.getSimpleName();
    public Context context;



    /**
     * Rebuilds the spinner from the shared list, with the prompt first and the names after it in
     * list order.
     */
    public final void populateBeneficiarySpinner() {

        try
        {


            // A null or empty list still gets an adapter holding only the prompt, so the spinner
            // is never left with no choices.
            if(AppDataLists.spdmrTransferList!=null && AppDataLists.spdmrTransferList.size()>0) {

                beneficiaryNames = new ArrayList<String>();
                beneficiaryNames.add(0, selectPrompt);

                // i runs one ahead of j because the prompt takes index 0; a list of two entries
                // gives prompt, name0, name1.
                int i = 1;
                for (int j = 0; j < AppDataLists.spdmrTransferList.size(); j++) {
                    beneficiaryNames.add(i, AppDataLists.spdmrTransferList.get(j).getName());
                    i++;
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_list_item_single_choice, beneficiaryNames);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);


                beneficiarySpinner.setAdapter(adapter);
            }
            else
            {

                beneficiaryNames = new ArrayList<String>();
                beneficiaryNames.add(0, selectPrompt);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_list_item_single_choice, beneficiaryNames);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);


                beneficiarySpinner.setAdapter(adapter);
            }

        }
        catch(Exception e)

        {

            // Failures are logged and swallowed; if one happens before setAdapter, the spinner
            // keeps whatever adapter it had.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /**
     * The recipientName argument is sent under transRefIdKey, not as a name; the caller passes the
     * value read from the agentParam extra.
     */
    public final void submitRetransfer(String custmobileno, String beneficiary, String recipientName, String amount, String bankIfsc) {


        try

        {

            // With no network a dialog is shown and the progress dialog is never opened, so there
            // is nothing to hide.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {



                // The progress dialog stays up until onResponse2 calls hideProgress, and onCreate
                // made it non-cancelable, so a reply that never arrives leaves it showing.
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> retransMap = new HashMap<String, String>();
                retransMap.put(AppConfig.apiTokenKey, session.getApiToken());
                // "d" followed by the current epoch milliseconds, so two calls in different
                // milliseconds send different values.
                retransMap.put(AppConfig.sessionKey,"d"+System.currentTimeMillis());
                retransMap.put(AppConfig.numberKey, custmobileno);
                retransMap.put(AppConfig.beneficiaryCodeKey, beneficiary);
                retransMap.put(AppConfig.transRefIdKey,recipientName );
                retransMap.put(AppConfig.amountKey, amount);
                retransMap.put(AppConfig.beneficiaryIfscCodeKey, bankIfsc );
                retransMap.put(AppConfig.formatParam, AppConfig.jsonKey);

                RetransRequester.getInstance(context).sendRequest(listener,  AppConfig.reInitializeUrl, retransMap);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }



        }

        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


    }
    public final void focusAndShowKeyboard(View v) {
        if(v.requestFocus())
        {
            // Replaces the always-hidden input mode set in onCreate, so the keyboard appears for
            // the field that failed validation.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        // Guard so that repeated calls do not show the same dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    public final void refreshBalance() {

        try
        {

        if (NetworkUtils.networkClient.isNetworkAvailable(context)) {


            // The map is sent empty; the user name, "1" and true are passed as separate arguments
            // instead.
            HashMap<String, String> verifyMap = new HashMap<String, String>();

            ProfileRequestManager.getInstance(getApplicationContext()).sendRequest(listener, session.getUserName(), "1", true, AppConfig.verifyTokenUrl, verifyMap);

        } else {

            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(context.getString(R.string.oops))
                    .setContentText(context.getString(R.string.network_conn))
                    .show();
        }

    }
    catch (Exception e)
    {

        FirebaseCrashlytics.getInstance().log(TAG);
        FirebaseCrashlytics.getInstance().recordException(e);
        e.printStackTrace();

    }
}


    public final boolean validateAmount() {

        // Only blankness is checked, so whitespace-only input fails but any other text, such as
        // "0", passes unchanged.
        if (amountInput.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.err_amt));
            focusAndShowKeyboard(amountInput);
            return false;
        } else {
            // Clears an error left by an earlier failed attempt once the field has text.
            amountLayout.setErrorEnabled(false);
        }

        return true;
    }



    public final boolean validateBeneficiary() {
        try {


            // Before any selection the field is "", which is not the prompt, so this check passes
            // at that point.
            if (selectedBeneficiary.equals(selectPrompt)) {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_benefnick))
                        .show();
                return false;
            }

        }
        catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

            // An exception here counts as a failed validation, so the click goes no further.
            return false;
        }


        return true;
    }

    @Override
    public void onClick(View v) {

        try
        {

            switch (v.getId())
            {
                case R.id.btn_retransfer:
                    try
                    {
                        // Beneficiary is checked before amount, so only one error shows per click.
                        if(!validateBeneficiary())
                            break;
                        if(!validateAmount())
                            break;

                        // A null ID, meaning the spinner listener never ran, ends the click with
                        // no message.
                        if(beneficiaryId!=null)
                        {

                            // The title is the account number and the message shows name, account
                            // number and trimmed amount around AppConfig.htmlLineBreak.
                            new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE).setTitleText(accountNumber)
                                    .setContentText(accountHolderName + "( " + accountNumber + " )"
                                            +AppConfig.htmlLineBreak+" Amount " + amountInput.getText().toString().trim())
                                    .setCancelText(context.getString(R.string.cancel))
                                    .setConfirmText(context.getString(R.string.confirm))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // The amount is read again when this listener runs, so
                                            // an edit made while the dialog was open is what gets
                                            // sent.
                                            sweetAlertDialog.dismiss();

                                            // The customer number comes from the session, while
                                            // the ID and IFSC are the values stored by the last
                                            // spinner selection.
                                            submitRetransfer(session.getCustomer(), beneficiaryId, recipientName, amountInput.getText().toString().trim(), ifscCode);
                                        }
                                    })
                                    .show();

                        }
                    }
                    catch(Exception e)

                    {
                        e.printStackTrace();
                    }



                    break;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keyboard stays hidden on open; focusAndShowKeyboard later switches this to always
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_retransfer);

        context=SPReTransferActivity.this;

        listener=SPReTransferActivity.this;
        // Both listeners are captured once here; later changes to the AppConfig fields do not
        // reach this activity.
        primaryCallback= AppConfig.secondListener;
        secondaryCallback= AppConfig.defaultListener;

        session=new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountInput=(EditText)findViewById(R.id.input_amt);
        amountInput.setLongClickable(false);

        payeeText=(TextView)findViewById(R.id.name);
        acNameText=(TextView)findViewById(R.id.acname);
        acNumberText=(TextView)findViewById(R.id.acno);
        ifscText=(TextView)findViewById(R.id.ifsc);
        // These labels are set before the extras and spinner are read, so they show the empty
        // field defaults.
        payeeText.setText("Paying to \n"+accountHolderName);
        acNameText.setText("A/C Name : "+accountHolderName);
        acNumberText.setText("A/C Number : "+accountNumber);
        ifscText.setText("IFSC Code : "+ifscCode);


        try {

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A value under either key that is not a String makes the cast throw; the catch
                // then skips any later assignment.
                recipientName = (String) extras.get(AppConfig.agentParam);
                defaultAmount = (String) extras.get(AppConfig.amountShortParam);

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // A null defaultAmount from a missing key gives an empty field here.
        amountInput.setText(defaultAmount);

        beneficiarySpinner = (Spinner) findViewById(R.id.select_paymentbenf);

        // The adapter must exist before the listener is attached and before any selection can be
        // read.
        populateBeneficiarySpinner();
        beneficiarySpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        try {
                            // The spinner position, less one for the prompt, is the list index;
                            // the shown text must still match that entry's name.
                            selectedBeneficiary = beneficiarySpinner.getSelectedItem().toString();

                            if(beneficiaryNames!=null)
                            {

                                if(AppDataLists.spdmrTransferList!=null && AppDataLists.spdmrTransferList.size()>0) {

                                    // Entries sharing a name are told apart by position, so the
                                    // chosen entry supplies the ID, account and IFSC.
                                    int c = i - 1;
                                    if (c >= 0 && c < AppDataLists.spdmrTransferList.size() && AppDataLists.spdmrTransferList.get(c).getName().equals(selectedBeneficiary)) {
                                        beneficiaryId = AppDataLists.spdmrTransferList.get(c).getId();
                                        accountHolderName = AppDataLists.spdmrTransferList.get(c).getName();
                                        accountNumber = AppDataLists.spdmrTransferList.get(c).getAccountNo();
                                        ifscCode = AppDataLists.spdmrTransferList.get(c).getIfsc();
                                    }

                                }
                            }

                            // Placed after the lookup so that choosing the prompt always clears
                            // the details of any previous beneficiary.
                            if (selectedBeneficiary.equals(selectPrompt)) {
                                beneficiaryId = "";
                                accountHolderName = "";
                                accountNumber = "";
                                ifscCode = "";
                            }

                            payeeText.setText("Paying to \n"+ accountHolderName);
                            acNameText.setText("A/C Name : "+ accountHolderName);
                            acNumberText.setText("A/C Number : "+ accountNumber);
                            ifscText.setText("IFSC Code : "+ ifscCode);
                        }

                        catch (Exception e)

                        {
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();

                        }


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }

                }
        );



        findViewById(R.id.btn_retransfer).setOnClickListener(this);

    }

    @Override
    public void onResponse2(String resoCode, String disMsg) {


        try
        {

            hideProgress();

            // Every branch runs only after hideProgress, so the dialog closes whatever code comes
            // back.
            if (resoCode.equals("SUCCESS")) {

                // On SUCCESS the callbacks are notified with no dialog; ERROR and unknown codes do
                // the same after showing disMsg.
                if(primaryCallback!=null){
                    primaryCallback.onRecharge(session,null,"1","2");
                }
                if(secondaryCallback!=null){
                    secondaryCallback.onRecharge(session,null,"1","2");
                }

            }

            else if (resoCode.equals("RETRANS")) {

             // RETRANS treats disMsg as the IMPS transaction ID and asks for a balance refresh
             // with this same activity as listener.
             refreshBalance();

                new SweetAlertDialog(context,SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText("IMPS Transaction ID"+AppConfig.htmlLineBreak + disMsg)
                        .setConfirmText("Ok").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        sweetAlertDialog.dismiss();

                    }
                })

                        .show();

            } else if (resoCode.equals("ERROR")) {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(disMsg)
                        .show();

                if (primaryCallback != null) {
                    primaryCallback.onRecharge(session, null, "1", "2");
                }
                if (secondaryCallback != null) {
                    secondaryCallback.onRecharge(session, null, "1", "2");
                }

            } else {

                // Any code other than the three named ones falls here, so an unexpected reply is
                // shown like an ERROR.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(disMsg)
                        .show();

                if (primaryCallback != null) {
                    primaryCallback.onRecharge(session, null, "1", "2");
                }
                if (secondaryCallback != null) {
                    secondaryCallback.onRecharge(session, null, "1", "2");
                }


            }

        }

        catch (Exception e)

        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Safe to call when nothing is showing, which happens if onResponse2 runs for the balance
     * request.
     */
    public final void hideProgress() {


        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed()
    {

        // Ends the activity without calling the superclass handler.
        finish();
    }
}
