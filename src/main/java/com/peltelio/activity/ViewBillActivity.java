/*
 * Lets a user look up an electricity bill by entering an account number and choosing an operator,
 * then shows the result in a dialog. onCreate wires the views and fills the spinner through
 * loadOperators from the shared AppDataLists.operatorList. Picking a spinner entry sets
 * operatorName and operatorCode. Tapping the view-bill button runs validateAccountNumber and then
 * validateOperator, and fetchBill sends the request through BillRequestManager with this activity
 * as listener. onResponse2 receives the reply, hides the progress dialog and shows the bill
 * details, a status message or a warning.
 */
package com.peltelio.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.adapter.ItemDataAdapter;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.config.AppConfig2;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.ItemData;
import com.peltelio.requestmanager.BillRequestManager;
import com.peltelio.utils.AppDataLists;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click listener and as the ResponseListener handed to BillRequestManager, so
 * server replies come back to onResponse2 on this instance.
 */
public class ViewBillActivity extends AppCompatActivity implements OnClickListener, ResponseListener {
	public static final String TAG = ViewBillActivity.class.getSimpleName();

	public Context context;
	public Toolbar toolbar;

	public CoordinatorLayout coordinatorLayout;
	public TextInputLayout accountNumberLayout;
	public EditText accountNumberInput;
	public Spinner operatorSpinner;

	public AppSession sessionManager;
	public ProgressDialog progressDialog;
	public ArrayList<ItemData> operatorItems;
	public AppConfig2 billHelper;

	public ResponseListener responseListener;
	public String operatorName;
	public String operatorCode;
	/**
	 * Prompt text placed first in the spinner; validateOperator compares against a literal copy of
	 * this same text, so the two must be kept identical.
	 */
	public String operatorPrompt = "--Select Operator--";
	/**
	 * Service type passed to getProviderCode when resolving a selected name; loadOperators filters
	 * on its own "Electricity" literal rather than on this field.
	 */
	public String serviceType = "Electricity";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden when the screen opens; focusView switches to always visible
		// only when the account number needs correcting.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_viewbill);
		context = ViewBillActivity.this;
		// Stored so fetchBill can pass this activity as the callback to BillRequestManager.
		responseListener = this;
		sessionManager = new AppSession(context);
		progressDialog = new ProgressDialog(context);
		// Not cancellable, so the wait dialog stays up until hideProgress runs in onResponse2.
		progressDialog.setCancelable(false);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(AppConfig.viewBillTitle);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				onBackPressed();
			}
		});

		coordinatorLayout = findViewById(R.id.coordinator);
		accountNumberLayout = findViewById(R.id.input_layout_accountnumber);
		accountNumberInput = findViewById(R.id.input_accountnumber);
		operatorSpinner = findViewById(R.id.operator);
		
		// Must run after operatorSpinner is found, since it sets the adapter on it.
		loadOperators();
		
		operatorSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try{
					// operatorItems is built in the same order as the adapter, so position maps
					// straight to an entry; position 0 yields the prompt text, which
					// validateOperator later rejects.
					operatorName = operatorItems.get(position).getText();
					if (operatorItems != null) {
						// The code, not the display name, is what fetchBill sends as the operator
						// parameter.
						operatorCode = AppConfig2.getProviderCode(context, operatorName, serviceType);
					} else {
						operatorCode = AppConfig2.getOperatorCode(context, operatorName);
					}
				} catch (Exception e){
					// The exception is recorded in Crashlytics and swallowed, so the fields keep
					// whatever values were set before the throw.
					FirebaseCrashlytics.getInstance().log(TAG);
					FirebaseCrashlytics.getInstance().recordException(e);
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Only the view-bill button is registered with this listener here.
		findViewById(R.id.view_bill).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.view_bill:
					try {
						// The account number is checked first; if it fails, the operator check and
						// its alert are skipped, so only one error shows at a time.
						if (!validateAccountNumber()) {
							return;
						}
						if (!validateOperator()) {
							return;
						}
						fetchBill(accountNumberInput.getText().toString().trim(), operatorCode);
						// After sending, the input is cleared and the spinner gets a fresh
						// adapter, returning it to the prompt entry; fetchBill has already been
						// handed the values.
						accountNumberInput.setText("");
						loadOperators();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case R.id.cancel:
					accountNumberInput.setText("");
					loadOperators();
					break;
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	public final boolean validateOperator() {
		try {
			// Returns false and shows a warning while the prompt is selected; a null operatorName
			// throws, is recorded, and also returns false.
			if (operatorName.equals("--Select Operator--")) {
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(context.getResources().getString(R.string.oops))
						.setContentText(context.getResources().getString(R.string.select_op))
						.show();
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
			return false;
		}
	}

	public final boolean validateAccountNumber() {
		try {
			// Whitespace-only input counts as empty because of trim; valid input clears any
			// earlier error on the layout.
			if (accountNumberInput.getText().toString().trim().length() < 1) {
				accountNumberLayout.setError(getString(R.string.err_msg_account_number));
				focusView(accountNumberInput);
				return false;
			} else {
				accountNumberLayout.setErrorEnabled(false);
			}
			return true;
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
			return false;
		}
	}

	public final void loadOperators() {
		try {
			// Builds a fresh list on each call: the prompt at index 0, then every operator whose
			// provider type is "Electricity" and whose isenabled value is the string "true", in
			// source order. Example: source [Gas, Electricity enabled A, Electricity disabled B,
			// Electricity enabled C] gives [prompt, A, C].
			if (AppDataLists.operatorList != null && AppDataLists.operatorList.size() > 0) {
				// The prompt entry always stays first in the list
				operatorItems = new ArrayList<>();
				operatorItems.add(0, new ItemData(operatorPrompt, ""));

				int index = 1;
				for (int i = 0; i < AppDataLists.operatorList.size(); i++) {
					if (AppDataLists.operatorList.get(i).getProvidertype().equals("Electricity") &&
							AppDataLists.operatorList.get(i).getIsenabled().equals("true")) {
						operatorItems.add(index++, new ItemData(AppDataLists.operatorList.get(i).getProvidername(),
								AppDataLists.operatorList.get(i).getProvidericon()));
					}
				}
				ItemDataAdapter adapter = new ItemDataAdapter(this,
						R.id.txt, operatorItems);
				operatorSpinner.setAdapter(adapter);
			} else {
				// With no operator data only the prompt entry is kept, and the spinner's adapter
				// is left as it was.
				operatorItems = new ArrayList<>();
				operatorItems.add(0, new ItemData(operatorPrompt, ""));
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	public final void fetchBill(String accountNumber, String operatorCode) {
		try {
			// Without a network only a warning shows; no progress dialog appears and no request is
			// sent.
			if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
				progressDialog.setMessage(AppConfig.waitMessage);
				showProgress();
				Map<String, String> params = new HashMap<>();
				// Parameters: the session's API token, the account number under the mobile key,
				// the operator code, and three extra fields each set to AppConfig.zeroString.
				params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
				params.put(AppConfig.mobileParam, accountNumber);
				params.put(AppConfig.operatorParam, operatorCode);
				params.put(AppConfig.extraField2Key, AppConfig.zeroString);
				params.put(AppConfig.extraField3Key, AppConfig.zeroString);
				params.put(AppConfig.extraField1Key, AppConfig.zeroString);
				// The reply is delivered to onResponse2 through responseListener.
				BillRequestManager.getInstance(context).getDetailsRequest(responseListener, AppConfig.viewBillUrl, params);

			} else {
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.network_conn))
						.show();
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	public final void focusView(View view) {
		// The keyboard is forced visible only when the view actually takes focus.
		if (view.requestFocus()) {
			ViewBillActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	public final void showProgress() {
		// The isShowing checks make showProgress and hideProgress safe to call repeatedly without
		// re-showing or re-dismissing.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public final void hideProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onResponse2(String from, String result) {
		try {
			// Progress is hidden first for every outcome, including the ERROR and unknown-source
			// branches.
			hideProgress();
			// For "BILL", only a result of exactly "true" leads to reading the bill list; any
			// other result shows a no-data warning.
			if (from.equals("BILL")) {
				try {

				// Custom dialog with a transparent background sized to its content; back press can
				// cancel it, but taps outside cannot once shown.
				final Dialog dialog12 = new Dialog(context);
				dialog12.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog12.setContentView(R.layout.abc_android_v13_dialog);
				dialog12.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog12.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog12.setCancelable(true);


					if (result.equals("true")) {
						// Full details are shown only when the first bill entry has amount,
						// status, accept-payment and accept-part-payment all non-null; otherwise
						// it falls back to the status message alone, and if that is null too no
						// dialog appears. An empty list makes get(0) throw, which the inner catch
						// records.
						if (AppDataLists.viewBillList != null && AppDataLists.viewBillList.get(0).getBillAmount() != null &&
								AppDataLists.viewBillList.get(0).getStatusMessage() != null && AppDataLists.viewBillList.get(0).getAcceptPayment() != null
								&& AppDataLists.viewBillList.get(0).getAcceptPartPay() != null) {

                            // Each field is written with a trailing newline; for an amount of
                            // 450.00 the first line reads "Bill Amount : ₹ 450.00".
                            dialog12.show();
                            dialog12.setCanceledOnTouchOutside(false);

                            ((TextView) dialog12.findViewById(R.id.bill_amt)).setText("Bill Amount : \u20B9 " + AppDataLists.viewBillList.get(0).getBillAmount()+"\n");
                            ((TextView) dialog12.findViewById(R.id.bill_status)).setText(AppDataLists.viewBillList.get(0).getStatusMessage()+"\n");
                            ((TextView) dialog12.findViewById(R.id.accept_payment)).setText("Accept Payment\n" + AppDataLists.viewBillList.get(0).getAcceptPayment()+"\n");
                            ((TextView) dialog12.findViewById(R.id.accept_part_payment)).setText("Accept Part Payment\n" + AppDataLists.viewBillList.get(0).getAcceptPartPay()+"\n");

                            ((Button) dialog12.findViewById(R.id.confirm_button)).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Dismiss the dialog
									dialog12.dismiss();

								}
							});

						}else if (AppDataLists.viewBillList != null && AppDataLists.viewBillList.get(0).getStatusMessage() != null) {

                            // Only the status text is set here; the other text views keep what the
                            // layout defines.
                            dialog12.show();
                            dialog12.setCanceledOnTouchOutside(false);
                            ((TextView) dialog12.findViewById(R.id.bill_status)).setText(AppDataLists.viewBillList.get(0).getStatusMessage());
                            ((Button) dialog12.findViewById(R.id.confirm_button)).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Dismiss the dialog
									dialog12.dismiss();

								}
							});

						}
					}else{
						// Any result other than "true" is treated as no bill data.
						new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
								.setTitleText(context.getResources().getString(R.string.failed))
								.setContentText(context.getResources().getString(R.string.no_data))
								.show();
					}
				} catch (Exception e) {
					FirebaseCrashlytics.getInstance().log(TAG);
					FirebaseCrashlytics.getInstance().recordException(e);
					e.printStackTrace();
				}

			} else if (from.equals("ERROR")) {
				// An ERROR reply carries its message in result, shown as the alert text unchanged.
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(result)
						.show();
			} else {
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.server))
						.show();
			}
		} catch (Exception e) {
			// The outer catch also covers a null from, whose equals call throws before any branch
			// runs.
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

}
