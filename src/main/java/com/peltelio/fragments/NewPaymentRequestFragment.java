/*
 * Runs a payment request form where the user picks a payment mode and a bank from spinners, enters
 * an amount and some info, and submits. The spinner lists are filled either after a network fetch,
 * when AppConfig.roleSwitchOn or AppConfig.autoLoginEnabled is set, or straight from AppDataLists.
 * Every request reports back through onResponse2 on this fragment, which dismisses the shared
 * progress dialog and acts on a status string. The spinner listeners keep the chosen labels and
 * their looked-up ids in fields. onClick validates those fields and passes them to
 * submitPaymentRequest.
 */
package com.peltelio.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.PaymentModeRequestManager;
import com.peltelio.requestmanager.PayRequester;
import com.peltelio.requestmanager.BankListRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click handler for the submit button and as the ResponseListener given to all
 * three request managers.
 */
public class NewPaymentRequestFragment extends Fragment implements View.OnClickListener, ResponseListener {


    public EditText amountInput, infoInput;
    public RadioGroup radioGroup;
    public LinearLayout dmrLayout;
    //Buttons
    public Button requestButton;

    //ProgressDialog
    public ProgressDialog progressDialog;

    public AppSession sessionManager;
    public AppConfig2 configHelper;

    //CoordinatorLayout
    public CoordinatorLayout coordinatorLayout;

    public TextInputLayout amountLayout, infoLayout;

    //Spinners
    public Spinner modeSpinner, bankSpinner;
    public View rootView;
    /**
     * selectedMode stays null until the mode spinner reports a selection. selectedBankId is ""
     * whenever no real bank is chosen, and it is submitted as is, because the bank is never
     * validated.
     */
    public String selectedMode = null, selectedBank = null, paymentModeId = null,selectedBankId="";

    /**
     * These labels sit at index 0 of each spinner list. validateMode and the bank listener compare
     * against them exactly, so changing the text here changes what counts as "nothing chosen".
     */
    public String modePlaceholder = "--Select PaymentMode--", bankPlaceholder = "--Select Bank--";

    public ArrayList<String> modeList, bankList;

    public static final String TAG = NewPaymentRequestFragment.class.getSimpleName();

    public Activity activity = null;
    public ResponseListener responseListener;
    /**
     * Sent under AppConfig.typeKey with every payment request. It can only change from "main" when
     * the DMR radio group is shown.
     */
    public String transferType = "main";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity() is usable here because onAttach runs before onCreate. The keyboard stays
        // hidden until focusView switches it to visible after a failed validation.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Every request manager is handed this field, so all of their results land in onResponse2.
        responseListener = this;
        activity = getActivity();
        sessionManager = new AppSession(getActivity());
        configHelper = new AppConfig2(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // Non-cancelable, so the only way the dialog closes is dismissProgress, called at the
        // start of onResponse2.
        progressDialog.setCancelable(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_payment_request, container, false);

        coordinatorLayout = rootView.findViewById(R.id.coordinator);
        amountLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_amount);
        amountInput = (EditText) rootView.findViewById(R.id.input_amount);


        infoLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_info);
        infoInput = (EditText) rootView.findViewById(R.id.input_info);

        requestButton = rootView.findViewById(R.id.btn_payment_request);
        modeSpinner = rootView.findViewById(R.id.select_paymentmode);
        bankSpinner = rootView.findViewById(R.id.select_bank);

        // When the flag is set, the list comes from the server. The "MODE" response then clears
        // the flag, so later view creations fill the spinner from AppDataLists without a new
        // fetch. Both fetches can be in flight at once, and whichever responds first dismisses the
        // shared dialog.
        if (AppConfig.roleSwitchOn) {
            fetchPaymentModes();
        } else {
            populateModeSpinner();
        }

        if (AppConfig.autoLoginEnabled) {
            fetchBanks();
        } else {
            populateBankSpinner();
        }
        dmrLayout=rootView.findViewById(R.id.dmr_view);
        radioGroup=rootView.findViewById(R.id.radiogroupdmr);

        // Only the exact string "true" shows the main/DMR choice. Otherwise the listener is never
        // attached and transferType stays "main".
        if(sessionManager.getSeparateDmrBalance().equals("true")){
            dmrLayout.setVisibility(View.VISIBLE);

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId==R.id.main){
                        transferType="main";
                    } else if(checkedId==R.id.dmr){
                        transferType="dmr";
                    }
                }
            });
        }

        // A Spinner reports its current position once an adapter is set, so after
        // populateModeSpinner this runs with the placeholder. Later it runs for each user choice.
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {

                    selectedMode = modeSpinner.getSelectedItem().toString();
                    // A null modeList means this fragment never filled the spinner, so no id
                    // lookup is attempted and paymentModeId keeps its previous value.
                    if (modeList != null) {
                        paymentModeId = configHelper.getPaymentModeId(activity, selectedMode);
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {

                    selectedBank = bankSpinner.getSelectedItem().toString();
                    // The placeholder, or a spinner that was never filled, resets the id to "", so
                    // a stale bank id is not submitted.
                    if (bankList != null && !selectedBank.equals(bankPlaceholder)) {
                        selectedBankId = configHelper
                                .getBankId(activity, selectedBank);
                    }else{
                        selectedBankId = "";
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // This is the same view as requestButton. Because onClick switches on the view id, only
        // this button triggers a submit.
        rootView.findViewById(R.id.btn_payment_request).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach(Context) may receive a non-Activity context. Only an Activity is stored,
        // because the dialogs and window calls need one.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onClick(View v) {

        try {

            switch (v.getId()) {
                case R.id.btn_payment_request:
                    try {
                        // The checks run in this order and stop at the first failure, so the user
                        // sees only one message per tap. For example, with no mode chosen, the
                        // amount field is never checked.
                        if (!validateMode() || !(validatePaymentId()) || !(validateAmount()) || !(validateInfo())) {
                            return;
                        } else {
                            // The amount and info are trimmed before sending, matching what the
                            // validators measured.
                            submitPaymentRequest(selectedBankId, amountInput.getText().toString().trim(), infoInput.getText().toString().trim(), paymentModeId);
                            // The form is reset right after the request is dispatched, not when
                            // the result arrives. Refilling the spinners installs new adapters, so
                            // both selections return to their placeholders.
                            if (NetworkUtils.networkClient.isNetworkAvailable(activity)) {
                                amountInput.setText("");
                                infoInput.setText("");
                                populateModeSpinner();
                                populateBankSpinner();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public final boolean validateAmount() {
        try {

            // Only emptiness after trimming is checked, so "   " fails while "abc" passes. Any
            // format check is left to the server.
            if (amountInput.getText().toString().trim().length() < 1) {

                amountLayout.setError(getString(R.string.err_msg_amountp));
                focusView(amountInput);
                return false;

            } else {

                // This clears an error left by an earlier failed attempt.
                amountLayout.setErrorEnabled(false);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public final boolean validateInfo() {
        try {

            if (infoInput.getText().toString().trim().length() < 1) {

                infoLayout.setError(getString(R.string.err_v_msg_info));
                focusView(infoInput);
                return false;

            } else {

                infoLayout.setErrorEnabled(false);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


    public final boolean validateMode() {
        try {


            // If no selection has been reported yet, selectedMode is null and equals throws. The
            // catch then returns false without showing a dialog.
            if (selectedMode.equals(modePlaceholder)) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(activity.getResources().getString(R.string.oops))
                        .setContentText(activity.getResources().getString(R.string.select_payment))
                        .show();

                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return true;
    }

    public final boolean validatePaymentId() {
        try {


            // The id is null until a mode selection has been made with modeList filled. This
            // catches a spinner that was never populated, or a lookup that found nothing.
            if (paymentModeId == null) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(activity.getResources().getString(R.string.oops))
                        .setContentText(activity.getResources().getString(R.string.select_payment_id))
                        .show();

                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return true;
    }


    public final void focusView(View view) {
        if (view.requestFocus()) {
            // Focus must succeed first. Only then is the keyboard forced visible, so the user can
            // correct the field straight away.
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void fetchPaymentModes() {

        try {

            if (NetworkUtils.networkClient.isNetworkAvailable(activity)) {


                progressDialog.setMessage("Please wait Loading.....");
                showProgress();


                // The token and format go in the header map, which the request manager sends to
                // the payment modes URL.
                Map<String, String> headers = new HashMap<>();
                headers.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                headers.put(AppConfig.formatParam, AppConfig.jsonKey);


                PaymentModeRequestManager.getInstance(activity)
                        .request(responseListener, AppConfig.paymentModesUrl, headers);

            } else {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public final void submitPaymentRequest(String bank, String amount, String info, String mode) {

        try {

            if (NetworkUtils.networkClient.isNetworkAvailable(activity)) {


                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                // Every form value, including amount and info, is placed in this map for
                // PayRequester, alongside the token and format entries.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                headers.put(AppConfig.amountParam, amount);
                headers.put(AppConfig.paymentModeIdKey, mode);
                headers.put(AppConfig.bankIdKey, bank);
                headers.put(AppConfig.typeKey, transferType);
                headers.put(AppConfig.paymentInfoKey, info);
                headers.put(AppConfig.formatParam, AppConfig.jsonKey);

                PayRequester.getInstance(activity)
                        .sendRequest(responseListener, AppConfig.paymentRequestUrl, headers);

            } else {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse2(String STATUS, String MESSAGE) {

        try {

            dismissProgress();

            if (STATUS.equals("PAY")) {

                // On success, the app-wide callback is notified with all-null arguments before the
                // success dialog opens.
                if(AppConfig.callbackListener!=null) {

                    //CALLBACK
                    AppConfig.callbackListener.onStatus(null,null,null);
                }

                new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(MESSAGE)
                        .show();

            } else if (STATUS.equals("MODE")) {
                // Clearing the flag makes the next onCreateView take the populateModeSpinner
                // branch. This matters because populateModeSpinner reads
                // AppDataLists.paymentModeList rather than the response.
                AppConfig.roleSwitchOn=false;
                populateModeSpinner();
            } else if (STATUS.equals("BANK")) {
                // The same pattern applies for banks: once loaded, later views read
                // AppDataLists.bankList directly.
                AppConfig.autoLoginEnabled=false;
                populateBankSpinner();
            } else if (STATUS.equals("FAILED")) {

                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(MESSAGE)
                        .show();

            } else if (STATUS.equals("ELSE")) {


            } else if (STATUS.equals("ERROR")) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(MESSAGE)
                        .show();
            } else {

                // Any status not listed above gets the generic server message instead of MESSAGE.
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();

            }


        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    public final void fetchBanks() {
        try {

            if (NetworkUtils.networkClient.isNetworkAvailable(activity)) {


                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();


                Map<String, String> headers = new HashMap<String, String>();
                headers.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                headers.put(AppConfig.formatParam, AppConfig.jsonKey);


                BankListRequestManager.getInstance(activity)
                        .request(responseListener, AppConfig.banksUrl, headers);

            } else {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void showProgress() {
        // The guard keeps overlapping fetches from showing the dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    public final void populateModeSpinner() {


        try {


            // With a null or empty source list, the spinner keeps whatever adapter it had and
            // modeList is left unchanged.
            if (activity != null && AppDataLists.paymentModeList != null
                    && AppDataLists.paymentModeList.size() > 0) {

                modeList = new ArrayList<String>();

                // Example: source modes [A, B] become [placeholder, A, B]. Because a always equals
                // i + 1, each add(a, ...) appends at the end.
                modeList.add(0, modePlaceholder);

                int a = 1;
                for (int i = 0; i < AppDataLists.paymentModeList.size(); i++) {


                    modeList.add(a, AppDataLists.paymentModeList.get(i).getPaymentmode());

                    a++;
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        activity, android.R.layout.simple_list_item_single_choice, modeList);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                // Setting a new adapter moves the selection back to position 0, the placeholder,
                // which triggers the mode listener.
                modeSpinner.setAdapter(adapter);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public final void populateBankSpinner() {


        try {


            // This follows the same rules as populateModeSpinner. An empty source leaves the bank
            // spinner and bankList untouched.
            if (activity != null && AppDataLists.bankList != null
                    && AppDataLists.bankList.size() > 0) {

                bankList = new ArrayList<>();

                bankList.add(0, bankPlaceholder);

                int a = 1;
                for (int i = 0; i < AppDataLists.bankList.size(); i++) {


                    // bankList mirrors the spinner's order, so position k + 1 holds
                    // AppDataLists.bankList entry k.
                    bankList.add(a, AppDataLists.bankList.get(i).getBankname());

                    a++;
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        activity, android.R.layout.simple_list_item_single_choice, bankList);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                bankSpinner.setAdapter(adapter);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
