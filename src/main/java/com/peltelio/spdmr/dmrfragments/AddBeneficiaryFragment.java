/*
 * Collects a customer number, beneficiary name, account number and IFSC code, validates them, and
 * posts them to AppConfig.addBeneficiaryUrl through OtcTransactionRequester. A tap on the add
 * button runs the four validators in order. Then addBeneficiary builds the request and shows a
 * blocking progress dialog, and the requester answers through onResponse, since this fragment
 * registers itself as the listener. The IFSC field can also be filled from a searchable dialog
 * built from the shared AppDataLists.bankListBeanList. On a "0" result the fragment opens
 * SPOTCActivity and finishes its host activity; any other result shows an error dialog with the
 * server message.
 */
package com.peltelio.spdmr.dmrfragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.spdmr.sprequestdmr.OtcTransactionRequester;
import com.peltelio.spdmr.sptransfer.SPOTCActivity;
import com.peltelio.utils.AppDataLists;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, ResponseListener {

    public View rootView;
    public static final String TAG = AddBeneficiaryFragment.class.getSimpleName();

    public TextInputLayout usernameLayout, nameLayout, accountNumberLayout, ifscLayout;
    public EditText usernameInput, nameInput, accountNumberInput, ifscInput;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;
    /**
     * Holds this fragment itself, set in onCreate; addBeneficiary hands it to the requester so
     * replies arrive in onResponse.
     */
    public ResponseListener listener;
    public AppSession session;

    //mdi bank list
    public TextView ifscText;
    public ListView bankListView;
    /**
     * Names shown in the bank dialog; loadBankNames rebuilds it and the search replaces it with
     * the filtered list, so a row position indexes the list currently on screen.
     */
    public ArrayList<String> bankNames;
    public ArrayAdapter<String> bankAdapter;
    public EditText searchField;
    public AlertDialog.Builder dialogBuilder;
    public AppConfig2 appPreferences;

    public AddBeneficiaryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the form first appears;
        // focusView switches it to always visible when a field fails validation.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        listener = this;

        // Shared static value. addBeneficiary overwrites it with the submitted IFSC, and
        // onResponse reads it back as an extra key, so the order of those calls decides that key.
        AppConfig.ifscType = "IFSC";

        // The session supplies the customer number prefilled in the username field and the API
        // token sent with each request.
        session = new AppSession(getActivity());
        appPreferences= new AppConfig2(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot dismiss it while a request is in flight; only
        // hideProgress, called from onResponse, closes it.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView =  inflater.inflate(R.layout.fragment_spaddbenef, container, false);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);
        usernameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_username);
        usernameInput = (EditText) rootView.findViewById(R.id.input_username);
        nameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_name);
        nameInput = (EditText) rootView.findViewById(R.id.input_name);
        accountNumberLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_number);
        accountNumberInput = (EditText) rootView.findViewById(R.id.input_number);
        ifscLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_ifsc);
        ifscInput = (EditText) rootView.findViewById(R.id.input_ifsc);
        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);

        rootView.findViewById(R.id.mdi_ifsc).setOnClickListener(this);

        // Prefills the customer number. validateUsername still checks it, so a stored value of
        // nine characters or fewer blocks submission.
        usernameInput.setText(session.getCustomer());
        return rootView;
    }

    /**
     * custtype is the customer number from the username field, sent under AppConfig.numberKey.
     * Without a network nothing is sent: the user sees a dialog and the progress dialog never
     * opens.
     */
    public final void addBeneficiary(final String custtype, final String name, final String number, final String ifsc) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getActivity())) {
                // Stores the IFSC in the shared AppConfig.ifscType before sending, and onResponse
                // then uses it as an extra key.
                AppConfig.ifscType = ifsc;

                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String > params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                // A fresh per-request value, the letter d followed by the current time in
                // milliseconds, so two requests get distinct values unless they are sent within
                // the same millisecond.
                params.put(AppConfig.sessionKey, "d"+System.currentTimeMillis());
                params.put(AppConfig.numberKey, custtype);
                params.put(AppConfig.beneficiaryAccountNumberKey, number);
                // Nickname and mobile are always sent as empty strings because the form collects
                // neither.
                params.put(AppConfig.beneficiaryNickKey, "");
                params.put(AppConfig.beneficiaryIfscKey, ifsc);
                params.put(AppConfig.beneficiaryNameKey, name);
                params.put(AppConfig.beneficiaryMobileKey, "");
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                // Returns without waiting; the reply comes back through listener, which is
                // onResponse on this fragment.
                OtcTransactionRequester.getInstance(getActivity()).sendRequest(listener, AppConfig.addBeneficiaryUrl, params);
            }
            else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            // Failures are logged to Crashlytics under the fragment tag and swallowed, so the
            // caller gets no signal.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requires the trimmed customer number to have at least ten characters. An empty value gets
     * the missing-number error, and a value such as "98765" (length 5, at most 9) gets the
     * invalid-number error. Either way the field is focused and false is returned; on success the
     * error is cleared.
     */
    public final boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameLayout.setError(getString(R.string.err_msg_usernamep));
                focusView(usernameInput);
                return false;
            }
            else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameLayout.setError(getString(R.string.err_v_msg_usernamep));
                focusView(usernameInput);
                return false;
            }
            else {
                usernameLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Only checks that the trimmed name is non-empty; any content passes.
     */
    public final boolean validateName() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                nameLayout.setError(getString(R.string.err_msg_acount_name));
                focusView(nameInput);
                return false;
            } else {
                nameLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Checks only for a non-empty trimmed value; length and digits are not checked here.
     */
    public final boolean validateAccountNumber() {
        try {
            if (accountNumberInput.getText().toString().trim().length() < 1) {
                accountNumberLayout.setError(getString(R.string.err_msg_acount_number));
                focusView(accountNumberInput);
                return false;
            } else {
                accountNumberLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same non-empty check for the IFSC; the format is not checked, so a value typed by hand is
     * sent as it is.
     */
    public final boolean validateIfsc() {
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscLayout.setError(getString(R.string.err_msg_ifsc_code));
                focusView(ifscInput);
                return false;
            } else {
                ifscLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Shows the keyboard only when the view actually takes focus; the window keeps that mode until
     * this fragment sets it hidden again in onCreate or onCreateView.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_addbenef:
                    try {
                        // Validators run in order and stop at the first failure, so only one field
                        // shows a new error and gets focus at a time; fields after it keep their
                        // earlier error state.
                        if (!validateUsername()) {
                            return;
                        }
                        if (!validateName()) {
                            return;
                        }
                        if (!validateAccountNumber()) {
                            return;
                        }
                        if (!validateIfsc()) {
                            return;
                        }
                        // Values are trimmed here exactly as the validators measured them.
                        addBeneficiary(usernameInput.getText().toString().trim(), nameInput.getText().toString().trim(),
                                accountNumberInput.getText().toString().trim(), ifscInput.getText().toString().trim());
                        // Cleared right after the request is started, not after the reply, and
                        // also when addBeneficiary found no network; the customer number field is
                        // kept.
                        nameInput.setText("");
                        accountNumberInput.setText("");
                        ifscInput.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Opens the bank picker, which writes the chosen bank's IFSC into ifscInput.
                case R.id.mdi_ifsc:
                    try {
                        showBankListDialog(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the bank picker on every call, with a search box, a list of bank names and a label
     * for the picked IFSC. Selecting a row writes that bank's IFSC straight into ifscInput. The
     * Done and Cancel buttons only close the dialog, so Cancel does not undo a pick.
     */
    public void showBankListDialog(final Context mContext) {
        try {
            final View abcDialog = View.inflate(mContext, R.layout.abc_dialog, null);


            // Must run before the adapter is built, because the adapter is created over the
            // bankNames list this call replaces.
            loadBankNames();

            ifscText = (TextView) abcDialog.findViewById(R.id.ifsc_select);
            bankListView = (ListView) abcDialog.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, bankNames);

            searchField = (EditText) abcDialog.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Empty text restores the full list from AppDataLists.bankListBeanList.
                    if (charSequence.length() == 0) {
                        loadBankNames();
                        bankListView.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        // Reload the full list and keep only the bank names containing the typed text
                        loadBankNames();
                        // Matching is a case-insensitive substring test. With the text "bank", a
                        // name "Alpha Bank" is kept and "Alpha Co" is dropped.
                        ArrayList<String> tempArray = new ArrayList<String>(bankNames.size());
                        for (int i3 = 0; i3 < bankNames.size(); i3++) {
                            String s = bankNames.get(i3).toString();
                            if (s.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                tempArray.add(s);
                            }
                        }
                        bankNames.clear();
                        // bankNames now points to the filtered list, which the item click handler
                        // indexes into; the adapter is rebuilt over it so that positions line up.
                        bankNames = tempArray;
                        bankListView.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    }
                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            bankListView.setAdapter(bankAdapter);

            // Looks up the bank by name rather than by position, because after filtering a row's
            // position no longer matches its index in bankListBeanList. The first bean with an
            // equal name wins, so duplicate names always resolve to the earliest entry's IFSC. If
            // no bean matches, nothing changes.
            bankListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(android.widget.AdapterView<?> arg0, View componentView, int position, long id) {
                    if(AppDataLists.bankListBeanList !=null && AppDataLists.bankListBeanList.size()>0){
                        for (int i = 0; i < AppDataLists.bankListBeanList.size(); i++) {
                            if (AppDataLists.bankListBeanList.get(i).getBankname().equals(bankNames.get(position))) {
                                ifscInput.setText(AppDataLists.bankListBeanList.get(i).getIfsc());
                                ifscText.setText(AppDataLists.bankListBeanList.get(i).getIfsc());
                                break;
                            }
                        }
                    }
                }
            });

            dialogBuilder = new AlertDialog.Builder(mContext)
                    .setView(abcDialog)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

            dialogBuilder.create().show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list rather than clearing the old one, so an adapter still holding the previous
     * list is untouched. The list stays empty when bankListBeanList is null or empty, which gives
     * an empty picker.
     */
    public final void loadBankNames() {
        bankNames = new ArrayList<String>();
        if(AppDataLists.bankListBeanList !=null && AppDataLists.bankListBeanList.size()>0){
            for (int i = 0; i < AppDataLists.bankListBeanList.size(); i++) {
                bankNames.add(i, AppDataLists.bankListBeanList.get(i).getBankname());
            }
        }
    }

    /**
     * The isShowing checks make repeated show or hide calls harmless.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Called by the requester with a result code and a message. Only "0" counts as success: it
     * opens SPOTCActivity carrying the message and the session's customer number, then finishes
     * the host activity with a slide transition. "FAILED", "ERROR" and any other code all show the
     * same error dialog with the message.
     */
    @Override
    public void onResponse2(String result, String message) {
        try {
            hideProgress();
            if (result.equals("0")) {
                Intent intent = new Intent(getActivity(), SPOTCActivity.class);
                intent.putExtra(AppConfig.otcType, message);
                intent.putExtra(AppConfig.custType, session.getCustomer());
                // The key is whatever AppConfig.ifscType holds now, which addBeneficiary set to
                // the submitted IFSC; the value is an empty string.
                intent.putExtra(AppConfig.ifscType, "");
                startActivity(intent);
                // finish comes after startActivity, so the new screen is already launched when the
                // host closes; overridePendingTransition then applies to that change.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (result.equals("FAILED")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (result.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
            else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
