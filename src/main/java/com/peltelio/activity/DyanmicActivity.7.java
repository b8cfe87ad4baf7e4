/*
 * Routes every tap on a dynamically built payment form to the matching action by view id. Dropdown
 * buttons open a selector only when the matching shared list in AppDataLists holds entries. File
 * buttons launch a PDF picker and image buttons call openImagePicker, each with a request code
 * that identifies the field. The recharge button runs an ordered chain of validators, shows a
 * confirmation built from the entered values, and submits the payment only on Continue. The
 * view_bill button runs the same chain without the amount check and submits at once; both hide the
 * keyboard afterwards.
 */
package com.peltelio.activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peltelio.R;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.secure.SessionRefreshListener;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.ArrayList;

/**
 * The activity is the click listener for all of its form controls, so every button id handled
 * below arrives through the single onClick method rather than separate listeners.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener,
        TransactionResultListener, SessionRefreshListener {
    /**
     * Holds the simple class name, which is prefixed to the Crashlytics breadcrumbs "  rechclk()"
     * and "  onClk" so a recorded exception shows which handler failed.
     */
    public static final String LOG_TAG = DyanmicActivity.class.getSimpleName();
    /**
     * Of the view fields, onClick reads only accountInput, amountInput2 and iconView. They are
     * public and are never assigned here, so they must be bound before a recharge or view_bill
     * tap; a null one throws inside that case's try and is caught there.
     */
    public EditText field4MultilineInput;
    public EditText field4TextInput;
    public TextView accountLabel;
    public TextView headerLabel;
    public LinearLayout detailsLayout;
    public EditText field5DropdownInput;
    public String bankName;
    public Toolbar toolbar;
    public ArrayList<String> fieldFiveNames;
    public Button payButton;
    public ListView fieldFiveList;
    public ArrayAdapter<String> fieldFiveAdapter;
    public TextView expiryLabel;
    public LinearLayout field5DropdownLayout;
    public TextView amountLabel;
    public TextView balanceLabel;
    public TextView balanceLabel2;
    public ImageView closeIcon;
    public TextView balanceLabel3;
    public TextView feeLabel;
    public ArrayAdapter<String> fieldOneAdapter;
    public TextView fieldOneLabel;
    public TextView billCustName;
    public TextView billNumberText;
    public ImageView iconView;
    public LinearLayout field5TextboxLayout;
    /**
     * Passed to every dropdown selector opener below and never assigned in onClick, so it must be
     * set before any dropdown tap, or the selector receives null.
     */
    public Context appContext;
    public EditText field5MultilineInput;
    public ProgressDialog progressDialog;
    public TextView field4MultilineError;
    public LinearLayout field5MultilineLayout;
    public AppConfig2 appConfig;
    public LinearLayout field5FileLayout;
    public EditText field4DropdownInput;
    public ResponseListener paymentListener;
    public EditText amountInput;
    public TextView field4TextError;
    public TransactionResultListener billListener;
    public LinearLayout field4TextboxLayout;
    public EditText cvvInput;
    public EditText accountInput;
    public TextView field6TextError;
    public EditText amountInput2;
    public LinearLayout field4MultilineLayout;
    public TextView field5FileLabel;
    public TextView fieldTwoLabel;
    public ImageView field5FileImage;
    public String rechargeType = "Recharge";
    /**
     * Passed into the recharge confirmation chain right after the amount text, so whatever it
     * holds when recharge is tapped is what the confirmation receives.
     */
    public String dialogTitle = "";
    /**
     * Forwarded as the second argument of submitBillPayment, directly after the trimmed account
     * number, on a successful view_bill tap.
     */
    public String dialogMessage = "";
    public String circleCode = "";
    public String payLabel = "Pay";
    public String field1ErrorMessage = "invalid ";
    public boolean field4FileShown = false;
    public boolean field5DropdownShown = false;
    public String field4ErrorMessage = "invalid ";
    public boolean field5TextboxShown = false;
    public String pendingValue = "";
    public String encodedImage6 = null;
    public boolean field5Mandatory = false;
    public boolean field5FileShown = false;

    /**
     * Picks the action from v.getId() through a switch; each case has its own try, so a failure in
     * one action never reaches the others, and the outer try only sees what escapes a case.
     */
    @Override
    public void onClick(View v) {
        // Also catches a failure of v.getId() itself, for example when v is null, and reports it
        // through the "  onClk" breadcrumb below.
        try {
            switch (v.getId()) {
                // Each dropdown case checks both that the list is non-null and that it is
                // non-empty, so a list that has not loaded yet, or loaded with no entries, makes
                // the tap do nothing at all.
                case R.id.showfield1_dropdown_search:
                    try {
                        if (AppDataLists.fieldOneList != null) {
                            if (AppDataLists.fieldOneList.size() > 0) {
                                showFieldOneSelector(appContext);
                            }
                        }

                    } catch (Exception e) {
                        // Dropdown failures are only printed to the log; unlike the recharge case
                        // they are not sent to Crashlytics.
                        e.printStackTrace();
                    }

                    break;
                // Validators run strictly in this order and the first one that returns false stops
                // the chain, so later ones never run. validateGroupB runs only after
                // validateRequiredInputs, and validateAmount runs last and only for recharge.
                // Reordering the chain changes which check reports first.
                case R.id.recharge:

                    try {
                        if (validateOperator()) {
                            if (validateNumber()) {
                                if (validateCustomerNumber()) {
                                    if (validateGroupA()) {
                                        if (validateGroupC()) {
                                            if (validateGroupD()) {
                                                if (validateGroupE()) {
                                                    if (validateGroupF()) {
                                                        if (validateGroupG()) {
                                                            if (validateGroupH()) {
                                                                if (validateGroupI()) {
                                                                    if (validateRequiredInputs()) {
                                                                        if (validateGroupB()) {
                                                                            if (validateAmount()) {
                                                                                // Reached only when every validator passed. The
                                                                                // chain receives the icon's drawable, the rupee
                                                                                // symbol followed by the trimmed amount, dialogTitle
                                                                                // and the trimmed account number. For example, an
                                                                                // amountInput2 value of " 250 " becomes "250" after
                                                                                // trim, and the rupee symbol is put in front of it.
                                                                                new fancydialog.a.e(DyanmicActivity.this)
                                                                                        .G(iconView.getDrawable())
                                                                                        .T(AppConfig.rupeeSymbol+amountInput2.getText().toString().trim())
                                                                                        .S(dialogTitle)
                                                                                        .D(accountInput.getText().toString().trim())
                                                                                        .K(R.color.red)
                                                                                        .H(getResources().getString(R.string.cancel))
                                                                                        .L(new fancydialog.a.f() {
                                                                                            @Override
                                                                                            public void a(View view, Dialog dialog) {
                                                                                                // The callback passed after the cancel string
                                                                                                // dismisses the dialog it receives and clears the
                                                                                                // inputs returned by getPayeeInput and
                                                                                                // getCardNumberInput, so the user must enter those
                                                                                                // values again after cancelling.
                                                                                                dialog.dismiss();
                                                                                                getPayeeInput(DyanmicActivity.this).setText("");
                                                                                                getCardNumberInput(DyanmicActivity.this).setText("");
                                                                                            }
                                                                                        })
                                                                                        .N(getResources().getString(R.string.Continue))
                                                                                        .P(R.color.green)
                                                                                        .M(new fancydialog.a.g() {
                                                                                            @Override
                                                                                            public void a(View view, Dialog dialog) {
                                                                                                // The dialog is dismissed before submitPayment is
                                                                                                // called, so it is already closed when the
                                                                                                // submission starts.
                                                                                                dialog.dismiss();

                                                                                                // The payee and card number texts are read and
                                                                                                // trimmed when Continue is tapped, not when the
                                                                                                // confirmation was built, so an edit made in between
                                                                                                // is what gets submitted. Every other argument comes
                                                                                                // from a getter called with this activity, in the
                                                                                                // fixed order submitPayment takes.
                                                                                                submitPayment(DyanmicActivity.this, getPayeeInput(DyanmicActivity.this).getText().toString().trim(), getCardNumberInput(DyanmicActivity.this).getText().toString().trim(),
                                                                                                        getRawPayee(DyanmicActivity.this), getOtpStatusText(DyanmicActivity.this),
                                                                                                        getStatusLabel(DyanmicActivity.this), getAppVersion(DyanmicActivity.this), getSessionId(DyanmicActivity.this),
                                                                                                        getLabelText(DyanmicActivity.this), getConfigValue(DyanmicActivity.this),
                                                                                                        getPaymentKey(DyanmicActivity.this), getSecureKey(DyanmicActivity.this),
                                                                                                        getTransactionType(DyanmicActivity.this), getAmountText(DyanmicActivity.this));
                                                                                            }
                                                                                        }).a().V();
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Runs after the chain whether validation passed or failed, so the
                        // keyboard closes even when a validator rejected the input. An exception
                        // thrown earlier in this try skips these lines.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput2.getWindowToken(), 0);
                        // Setting ALWAYS_HIDDEN keeps the soft keyboard from coming back when the
                        // window regains focus, for example after the confirmation closes.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The breadcrumb is logged before recordException so that it is attached
                        // to the report of this recharge failure.
                        FirebaseCrashlytics.getInstance().log(LOG_TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);

                    }
                    break;
                // Field two through field ten follow the same pattern: open the selector only when
                // the matching AppDataLists list exists and has entries.
                case R.id.showfield2_dropdown_search:
                    try {
                        if (AppDataLists.fieldTwoList != null) {
                            if (AppDataLists.fieldTwoList.size() > 0) {
                                showFieldTwoSelector(appContext);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield3_dropdown_search:
                    try {
                        if (AppDataLists.fieldThreeList != null) {
                            if (AppDataLists.fieldThreeList.size() > 0) {
                                showFieldThreeSelector(appContext);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield4_dropdown_search:
                    try {
                        if (AppDataLists.fieldFourList != null) {
                            if (AppDataLists.fieldFourList.size() > 0) {
                                showFieldFourSelector(appContext);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield5_dropdown_search:
                    try {
                        if (AppDataLists.fieldFiveList != null) {
                            if (AppDataLists.fieldFiveList.size() > 0) {
                                showFieldFiveSelector(appContext);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield6_dropdown_search:
                    try {
                        if (AppDataLists.fieldSixList != null) {
                            if (AppDataLists.fieldSixList.size() > 0) {
                                showFieldSixSelector(appContext);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield7_dropdown_search:
                    try {
                        if (AppDataLists.fieldSevenList != null) {
                            if (AppDataLists.fieldSevenList.size() > 0) {
                                // Field seven opens showSelectionDialog rather than a
                                // showFieldSevenSelector, so its selector has a different name
                                // from the others.
                                showSelectionDialog(appContext);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield8_dropdown_search:
                    try {
                        if (AppDataLists.fieldEightList != null) {
                            if (AppDataLists.fieldEightList.size() > 0) {
                                // Field eight likewise opens showSecondSelectionDialog, again
                                // guarded by a null and size check on its own list.
                                showSecondSelectionDialog(appContext);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield9_dropdown_search:
                    try {
                        if (AppDataLists.fieldNineList != null) {
                            if (AppDataLists.fieldNineList.size() > 0) {
                                showFieldNineSelector(appContext);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield10_dropdown_search:
                    try {
                        if (AppDataLists.fieldTenList != null) {
                            if (AppDataLists.fieldTenList.size() > 0) {
                                showFieldTenSelector(appContext);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield1_file_search: {
                    // The request code tells which field the picked PDF belongs to
                    try {
                        // ACTION_GET_CONTENT with the MIME type application/pdf asks any installed
                        // app that can supply a PDF to return one; the result comes back through
                        // onActivityResult carrying code 111.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 111);

                    } catch (Exception e) {
                        // If no app can handle the intent, startActivityForResult throws
                        // ActivityNotFoundException, which is caught and printed here, so the tap
                        // does nothing visible.
                        e.printStackTrace();
                    }
                }
                break;
                // Uses the same validator chain as recharge but stops before validateAmount and
                // shows no confirmation. When every check passes it calls submitBillPayment
                // directly.
                case R.id.view_bill:
                    try {
                        if (validateOperator()) {
                            if (validateNumber()) {
                                if (validateCustomerNumber()) {
                                    if (validateGroupA()) {
                                        if (validateGroupC()) {
                                            if (validateGroupD()) {
                                                if (validateGroupE()) {
                                                    if (validateGroupF()) {
                                                        if (validateGroupG()) {
                                                            if (validateGroupH()) {
                                                                if (validateGroupI()) {
                                                                    if (validateRequiredInputs()) {
                                                                        if (validateGroupB()) {
                                                                            // The account number is trimmed here, while the
                                                                            // remaining values come from the field getters, in
                                                                            // the argument order submitBillPayment expects.
                                                                            submitBillPayment(accountInput.getText().toString().trim(), dialogMessage, getFieldBValue(), getFieldFValue(), getFieldDValue(), getFieldEValue(), getFieldFourValue(), getFieldFiveValue(), getFieldSixValue(), getFieldSevenValue(), getSelectedValue(), getFieldAValue());
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The keyboard is hidden using accountInput's window token, and this runs
                        // whether or not validation passed, just as in the recharge case.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);

                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        // View_bill failures are only printed; they are not logged to Crashlytics
                        // the way recharge failures are.
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield2_file_search: {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        // PDF request codes are "11" followed by the field number, so field two
                        // uses 112 and field nine uses 119.
                        startActivityForResult(intent, 112);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield3_file_search: {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 113);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield4_file_search: {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 114);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield5_file_search: {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 115);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield6_file_search: {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 116);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield7_file_search: {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 117);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield8_file_search: {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 118);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield9_file_search: {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 119);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield10_file_search: {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        // Field ten uses 1110, not 120, so a result handler that matches the codes
                        // must treat 1110 as field ten.
                        startActivityForResult(intent, 1110);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield1_image_search: {
                    try {
                        // Image request codes are "10" followed by the field number, so this one
                        // is 101 and field nine is 109. They do not overlap the PDF codes, which
                        // begin with 11.
                        openImagePicker(101);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield2_image_search: {
                    try {
                        openImagePicker(102);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield3_image_search: {
                    try {
                        openImagePicker(103);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield4_image_search: {
                    try {
                        openImagePicker(104);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield5_image_search: {
                    try {
                        openImagePicker(105);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield6_image_search: {
                    try {
                        openImagePicker(106);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield7_image_search: {
                    try {
                        openImagePicker(107);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield8_image_search: {
                    try {
                        openImagePicker(108);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield9_image_search: {
                    try {
                        openImagePicker(109);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.showfield10_image_search: {
                    try {
                        // Field ten's image code is 1010, following the same "10" plus field
                        // number pattern rather than continuing to 110.
                        openImagePicker(1010);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Taps on any view id not listed above are ignored.
                default:
                    break;

            }


        } catch (Exception e) {
            // Only exceptions that escape a case's own try, or that come from v.getId() itself,
            // reach this point. They are printed and sent to Crashlytics with the "  onClk"
            // breadcrumb.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
