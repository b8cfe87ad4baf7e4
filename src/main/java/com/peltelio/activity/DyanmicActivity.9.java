/*
 * Builds a payment form whose inputs are grouped into numbered field slots, each drawing on a text
 * box, multi-line box, dropdown (a ListView and ArrayAdapter over a string list), or file row with
 * label and image, depending on the slot. All state lives in public fields on the activity:
 * widgets, chosen values, item lists, shown, required and valid flags, and the amount and length
 * bounds. Static helpers take an activity instance and read or write those fields or call its
 * instance methods, so outside code reaches everything through them. Edits in the amount, account
 * and customer number boxes flow through FieldWatcher, which revalidates input and keeps the pay
 * button's label in step with the typed amount.
 */
package com.peltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.peltelio.R;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.secure.SessionRefreshListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.ArrayList;

/**
 * Implements click, transaction result, response and session refresh listener interfaces, so this
 * one instance can be handed to any code that expects one of those callbacks.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, TransactionResultListener, ResponseListener, SessionRefreshListener {
    /**
     * Holds the plain class name and is prefixed to every Crashlytics log line written by
     * FieldWatcher, so crash logs from this screen can be grouped by it.
     */
    public static final String LOG_TAG = DyanmicActivity.class.getSimpleName();
    public AlertDialog.Builder dialogBuilder;
    public EditText fieldNineInput;
    public EditText extraInput;
    public LinearLayout fieldFiveLayout;
    public String fieldNineValue;
    public TextView extraError;
    /**
     * Each numbered slot keeps the same set of members: an EditText, a ListView, an ArrayAdapter,
     * a backing ArrayList of strings and a String holding the chosen value. The static helpers
     * below read and write these by slot.
     */
    public ArrayList<String> fieldNineItems;
    public EditText fieldSevenInput;
    public ListView fieldNineList;
    public LinearLayout fieldThreeTextboxLayout;
    public String fieldSevenValue;
    public ArrayAdapter<String> fieldNineAdapter;
    public EditText fieldThreeTextboxInput;
    public TextView fieldFiveLabel;
    public TextView fieldThreeTextboxError;
    public LinearLayout fieldFiveDropdownLayout;
    public LinearLayout fieldThreeMultilineLayout;
    public EditText fieldFiveInput;
    public ListView fieldSevenList;
    public LinearLayout fieldOneTextboxLayout;
    public EditText fieldThreeMultilineInput;
    public String fieldFiveValue;
    public ArrayAdapter<String> fieldSevenAdapter;
    public EditText fieldOneTextboxInput;
    public TextView fieldThreeMultilineError;
    public TextView fieldOneTextboxError;
    public LinearLayout fieldThreeDropdownLayout;
    public ArrayList<String> fieldFiveItems;
    public Button payButton;
    public LinearLayout fieldOneMultilineLayout;
    public EditText fieldThreeInput;
    public ListView fieldFiveList;
    public EditText fieldOneMultilineInput;
    public String fieldThreeValue;
    public ArrayAdapter<String> fieldFiveAdapter;
    public TextView titleText;
    public TextView fieldOneMultilineError;
    public LinearLayout fieldOneDropdownLayout;
    public ArrayList<String> fieldThreeItems;
    public EditText fieldOneInput;
    public ListView fieldThreeList;
    public String fieldOneValue;
    public ArrayAdapter<String> fieldThreeAdapter;
    public LinearLayout fieldThreeFileLayout;
    public ArrayList<String> fieldOneItems;
    public TextView fieldThreeFileLabel;
    public ListView fieldOneList;
    public ImageView fieldThreeFileImage;
    public ArrayAdapter<String> fieldOneAdapter;
    public LinearLayout fieldOneFileLayout;
    public TextView fieldOneFileLabel;
    public ImageView fieldOneFileImage;
    public EditText fieldTenInput;
    public String fieldTenValue;
    public TextView subtitleText;
    public ArrayList<String> fieldTenItems;
    public TextView descriptionText;
    public EditText fieldEightInput;
    public ListView fieldTenList;
    public ImageView iconImage;
    public String fieldEightValue;
    public ArrayAdapter<String> fieldTenAdapter;
    /**
     * Kept as a separate field from the activity itself, so code reading it depends on it having
     * been assigned first; until then it is null.
     */
    public Context appContext;
    public ProgressDialog progressDialog;
    public ArrayList<String> fieldEightItems;
    public EditText fieldSixInput;
    public ListView fieldEightList;
    public AppConfig2 appConfig;
    public LinearLayout fieldTwoTextboxLayout;
    public String fieldSixValue;
    public ArrayAdapter<String> fieldEightAdapter;
    /**
     * Typed as ResponseListener; because the activity implements that interface, the activity
     * itself is a valid value here.
     */
    public ResponseListener paymentListener;
    public EditText fieldTwoTextboxInput;
    /**
     * Typed as TransactionResultListener, another interface this class implements, so the activity
     * can be stored here as well.
     */
    public TransactionResultListener billListener;
    public TextView fieldTwoTextboxError;
    public ArrayList<String> fieldSixItems;
    public EditText customerNumberInput;
    public LinearLayout fieldTwoMultilineLayout;
    public EditText fieldFourInput;
    public ListView fieldSixList;
    public EditText fieldTwoMultilineInput;
    public String fieldFourValue;
    public ArrayAdapter<String> fieldSixAdapter;
    public TextView fieldTwoMultilineError;
    public LinearLayout fieldTwoDropdownLayout;
    public ArrayList<String> fieldFourItems;
    public EditText fieldTwoInput;
    public ListView fieldFourList;
    public EditText accountInput;
    public String fieldTwoValue;
    public ArrayAdapter<String> fieldFourAdapter;
    public TextView accountError;
    public LinearLayout fieldFourFileLayout;
    public ArrayList<String> fieldTwoItems;
    public TextView fieldFourFileLabel;
    public ListView fieldTwoList;
    public ImageView fieldFourFileImage;
    public ArrayAdapter<String> fieldTwoAdapter;
    public EditText amountInput;
    public LinearLayout fieldTwoFileLayout;
    public TextView amountError;
    public TextView fieldTwoFileLabel;
    public TextView amountLabel;
    public ImageView fieldTwoFileImage;
    /**
     * These start as non-null strings, some empty, so string comparisons on them do not throw
     * before other code assigns real values.
     */
    public String rechargeType = "Recharge";
    public String paymentType = "";
    public String providerCode = "";
    public String providerName = "";
    public String payLabel = "Pay";
    /**
     * Default length and amount bounds. They are public and non-final, so these numbers hold only
     * until other code reassigns them.
     */
    public int minLength = 1;
    public int maxLength = 9;
    public int minAmount = 1;
    public int maxAmount = 100000;
    /**
     * Starts as the word followed by a trailing space, and holds that text until reassigned.
     */
    public String amountErrorMessage = "invalid ";
    /**
     * The validity flags all start false, so the form begins in a not-yet-valid state until a
     * validator sets them.
     */
    public boolean amountValid = false;
    public boolean accountValid = false;
    public boolean customerNumberValid = false;
    public boolean extraValid = false;
    public boolean extraRequired = false;
    public String extraErrorMessage = "invalid ";
    /**
     * Slot keys start empty rather than null, while the file fields such as fieldOneFile start
     * null, so empty and unset must be told apart by the kind of field.
     */
    public String fieldOneKey = "";
    public String fieldOneFile = null;
    /**
     * Shown flags record which of a slot's layouts are in use. Each starts false, so a slot shows
     * none of its forms until something sets a flag.
     */
    public boolean fieldOneTextboxShown = false;
    public boolean fieldOneMultilineShown = false;
    public boolean fieldOneDropdownShown = false;
    public boolean fieldOneFileShown = false;
    public boolean fieldOneRequired = false;
    public boolean fieldOneValid = false;
    public String fieldOneErrorMessage = "invalid ";
    public String fieldTwoKey = "";
    public boolean fieldTwoTextboxShown = false;
    public boolean fieldTwoMultilineShown = false;
    public boolean fieldTwoDropdownShown = false;
    public boolean fieldTwoFileShown = false;
    public boolean fieldTwoRequired = false;
    public String fieldTwoErrorMessage = "invalid ";
    public String fieldThreeKey = "";
    public String fieldThreeFile = null;
    public boolean fieldThreeTextboxShown = false;
    public boolean fieldThreeMultilineShown = false;
    public boolean fieldThreeDropdownShown = false;
    public boolean fieldThreeFileShown = false;
    public boolean fieldThreeRequired = false;
    public String fieldFourKey = "";
    public String fieldFourFile = null;
    public boolean fieldFourFileShown = false;
    /**
     * Starts false and is public, so any code holding the activity may flip it.
     */
    public boolean verifyStatus = false;

    /**
     * Each static helper takes the target activity as its first argument and does exactly one
     * thing: return a field, assign a field, or forward to an instance method. Null checks are
     * left to the caller, and a null activity throws a NullPointerException.
     */
    public static Button getPayButton(DyanmicActivity activity) {
        return activity.payButton;
    }

    public static ListView getFieldSevenList(DyanmicActivity activity) {
        return activity.fieldSevenList;
    }

    public static TextView getAmountError(DyanmicActivity activity) {
        return activity.amountError;
    }

    /**
     * Returns the raw ArrayAdapter type, so callers get no element type and any adds through it
     * compile without type checks.
     */
    public static ArrayAdapter getFieldSevenAdapter(DyanmicActivity activity) {
        return activity.fieldSevenAdapter;
    }

    /**
     * Forwards straight to refreshForm on the given activity, adding no work before or after the
     * call.
     */
    public static void runRefreshForm(DyanmicActivity activity) {
        activity.refreshForm();
    }

    public static EditText getFieldSevenInput(DyanmicActivity activity) {
        return activity.fieldSevenInput;
    }

    public static ArrayList getFieldOneItems(DyanmicActivity activity) {
        return activity.fieldOneItems;
    }

    /**
     * Assigns the value and then returns that same value, so a caller can set the field and use
     * the result in one expression. For example, setFieldSevenValue(a, "X") leaves
     * a.fieldSevenValue as "X" and yields "X".
     */
    public static String setFieldSevenValue(DyanmicActivity activity, String value) {
        activity.fieldSevenValue = value;
        return value;
    }

    /**
     * Stores the caller's list object itself, so later changes the caller makes to that list show
     * up in fieldOneItems as well. The raw ArrayList parameter allows a list of any element type
     * to be assigned.
     */
    public static ArrayList setFieldOneItems(DyanmicActivity activity, ArrayList list) {
        activity.fieldOneItems = list;
        return list;
    }

    /**
     * Forwards to updateFieldSevenList. Callers that replace the items through a set helper call
     * the matching runUpdate helper afterwards, so the widgets reflect the new list.
     */
    public static void runUpdateFieldSevenList(DyanmicActivity activity) {
        activity.updateFieldSevenList();
    }

    public static ListView getFieldOneList(DyanmicActivity activity) {
        return activity.fieldOneList;
    }

    public static ArrayList getFieldEightItems(DyanmicActivity activity) {
        return activity.fieldEightItems;
    }

    public static ArrayAdapter getFieldOneAdapter(DyanmicActivity activity) {
        return activity.fieldOneAdapter;
    }

    public static ArrayList setFieldEightItems(DyanmicActivity activity, ArrayList list) {
        activity.fieldEightItems = list;
        return list;
    }

    public static EditText getFieldOneInput(DyanmicActivity activity) {
        return activity.fieldOneInput;
    }

    public static ListView getFieldEightList(DyanmicActivity activity) {
        return activity.fieldEightList;
    }

    public static String setFieldOneValue(DyanmicActivity activity, String value) {
        activity.fieldOneValue = value;
        return value;
    }

    /**
     * The read helpers forward to the slot's getFieldNData method and return its string unchanged,
     * including a null result if it gives one.
     */
    public static String readFieldFiveData(DyanmicActivity activity) {
        return activity.getFieldFiveData();
    }

    /**
     * Returns the current providerCode, which is the empty string until it is reassigned.
     */
    public static String getProviderCode(DyanmicActivity activity) {
        return activity.providerCode;
    }

    public static ArrayAdapter getFieldEightAdapter(DyanmicActivity activity) {
        return activity.fieldEightAdapter;
    }

    public static TextView getExtraError(DyanmicActivity activity) {
        return activity.extraError;
    }

    public static EditText getFieldEightInput(DyanmicActivity activity) {
        return activity.fieldEightInput;
    }

    public static void runUpdateFieldOneList(DyanmicActivity activity) {
        activity.updateFieldOneList();
    }

    public static String setFieldEightValue(DyanmicActivity activity, String value) {
        activity.fieldEightValue = value;
        return value;
    }

    public static ArrayList getFieldTwoItems(DyanmicActivity activity) {
        return activity.fieldTwoItems;
    }

    public static void runUpdateFieldEightList(DyanmicActivity activity) {
        activity.updateFieldEightList();
    }

    public static ArrayList setFieldTwoItems(DyanmicActivity activity, ArrayList list) {
        activity.fieldTwoItems = list;
        return list;
    }

    public static ArrayList getFieldNineItems(DyanmicActivity activity) {
        return activity.fieldNineItems;
    }

    public static ListView getFieldTwoList(DyanmicActivity activity) {
        return activity.fieldTwoList;
    }

    public static ArrayList setFieldNineItems(DyanmicActivity activity, ArrayList list) {
        activity.fieldNineItems = list;
        return list;
    }

    public static ArrayAdapter getFieldTwoAdapter(DyanmicActivity activity) {
        return activity.fieldTwoAdapter;
    }

    public static ListView getFieldNineList(DyanmicActivity activity) {
        return activity.fieldNineList;
    }

    public static EditText getFieldTwoInput(DyanmicActivity activity) {
        return activity.fieldTwoInput;
    }

    public static ArrayAdapter getFieldNineAdapter(DyanmicActivity activity) {
        return activity.fieldNineAdapter;
    }

    public static String setFieldTwoValue(DyanmicActivity activity, String value) {
        activity.fieldTwoValue = value;
        return value;
    }

    public static EditText getFieldNineInput(DyanmicActivity activity) {
        return activity.fieldNineInput;
    }

    public static void runUpdateFieldTwoList(DyanmicActivity activity) {
        activity.updateFieldTwoList();
    }

    public static String setFieldNineValue(DyanmicActivity activity, String value) {
        activity.fieldNineValue = value;
        return value;
    }

    public static ArrayList getFieldThreeItems(DyanmicActivity activity) {
        return activity.fieldThreeItems;
    }

    public static void runUpdateFieldNineList(DyanmicActivity activity) {
        activity.updateFieldNineList();
    }

    public static ArrayList setFieldThreeItems(DyanmicActivity activity, ArrayList list) {
        activity.fieldThreeItems = list;
        return list;
    }

    public static String readFieldSixData(DyanmicActivity activity) {
        return activity.getFieldSixData();
    }

    public static ListView getFieldThreeList(DyanmicActivity activity) {
        return activity.fieldThreeList;
    }

    public static ArrayList getFieldTenItems(DyanmicActivity activity) {
        return activity.fieldTenItems;
    }

    public static String readFieldTwoData(DyanmicActivity activity) {
        return activity.getFieldTwoData();
    }

    public static ArrayList setFieldTenItems(DyanmicActivity activity, ArrayList list) {
        activity.fieldTenItems = list;
        return list;
    }

    public static ArrayAdapter getFieldThreeAdapter(DyanmicActivity activity) {
        return activity.fieldThreeAdapter;
    }

    public static ListView getFieldTenList(DyanmicActivity activity) {
        return activity.fieldTenList;
    }

    public static EditText getFieldThreeInput(DyanmicActivity activity) {
        return activity.fieldThreeInput;
    }

    public static ArrayAdapter getFieldTenAdapter(DyanmicActivity activity) {
        return activity.fieldTenAdapter;
    }

    public static String setFieldThreeValue(DyanmicActivity activity, String value) {
        activity.fieldThreeValue = value;
        return value;
    }

    public static EditText getFieldTenInput(DyanmicActivity activity) {
        return activity.fieldTenInput;
    }

    public static void runUpdateFieldThreeList(DyanmicActivity activity) {
        activity.updateFieldThreeList();
    }

    public static String setFieldTenValue(DyanmicActivity activity, String value) {
        activity.fieldTenValue = value;
        return value;
    }

    public static ArrayList getFieldFourItems(DyanmicActivity activity) {
        return activity.fieldFourItems;
    }

    public static String readFieldSevenData(DyanmicActivity activity) {
        return activity.getFieldSevenData();
    }

    public static ArrayList setFieldFourItems(DyanmicActivity activity, ArrayList list) {
        activity.fieldFourItems = list;
        return list;
    }

    public static ListView getFieldFourList(DyanmicActivity activity) {
        return activity.fieldFourList;
    }

    public static ArrayAdapter getFieldFourAdapter(DyanmicActivity activity) {
        return activity.fieldFourAdapter;
    }

    public static EditText getFieldFourInput(DyanmicActivity activity) {
        return activity.fieldFourInput;
    }

    public static String setFieldFourValue(DyanmicActivity activity, String value) {
        activity.fieldFourValue = value;
        return value;
    }

    public static void runUpdateFieldFourList(DyanmicActivity activity) {
        activity.updateFieldFourList();
    }

    public static String readFieldThreeData(DyanmicActivity activity) {
        return activity.getFieldThreeData();
    }

    public static ArrayList getFieldFiveItems(DyanmicActivity activity) {
        return activity.fieldFiveItems;
    }

    public static ArrayList setFieldFiveItems(DyanmicActivity activity, ArrayList list) {
        activity.fieldFiveItems = list;
        return list;
    }

    public static ListView getFieldFiveList(DyanmicActivity activity) {
        return activity.fieldFiveList;
    }

    public static EditText getAccountInput(DyanmicActivity activity) {
        return activity.accountInput;
    }

    public static ArrayAdapter getFieldFiveAdapter(DyanmicActivity activity) {
        return activity.fieldFiveAdapter;
    }

    public static String readFieldEightData(DyanmicActivity activity) {
        return activity.getFieldEightData();
    }

    public static EditText getFieldFiveInput(DyanmicActivity activity) {
        return activity.fieldFiveInput;
    }

    public static String readFieldNineData(DyanmicActivity activity) {
        return activity.getFieldNineData();
    }

    public static String setFieldFiveValue(DyanmicActivity activity, String value) {
        activity.fieldFiveValue = value;
        return value;
    }

    public static String readFieldTenData(DyanmicActivity activity) {
        return activity.getFieldTenData();
    }

    public static void runUpdateFieldFiveList(DyanmicActivity activity) {
        activity.updateFieldFiveList();
    }

    public static String readFieldOneData(DyanmicActivity activity) {
        return activity.getFieldOneData();
    }

    public static ArrayList getFieldSixItems(DyanmicActivity activity) {
        return activity.fieldSixItems;
    }

    /**
     * Passes all thirteen strings to submitRequest in the same order, unchanged and unchecked.
     * Swapping two arguments at a call site compiles fine and only shows up in what is sent.
     */
    public static void runSubmitRequest(DyanmicActivity activity, String s1, String s2, String s3, String s4, String s5, String s6,
            String s7, String s8, String s9, String s10, String s11, String s12, String s13) {
        activity.submitRequest(s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11, s12, s13);
    }

    public static ArrayList setFieldSixItems(DyanmicActivity activity, ArrayList list) {
        activity.fieldSixItems = list;
        return list;
    }

    /**
     * Returns the boolean from validateNumber, letting outside code use the outcome that
     * FieldWatcher ignores.
     */
    public static boolean runValidateNumber(DyanmicActivity activity) {
        return activity.validateNumber();
    }

    public static ListView getFieldSixList(DyanmicActivity activity) {
        return activity.fieldSixList;
    }

    public static TextView getAccountError(DyanmicActivity activity) {
        return activity.accountError;
    }

    public static ArrayAdapter getFieldSixAdapter(DyanmicActivity activity) {
        return activity.fieldSixAdapter;
    }

    /**
     * Needs no activity instance because LOG_TAG is static.
     */
    public static String getLogTag() {
        return LOG_TAG;
    }

    public static EditText getFieldSixInput(DyanmicActivity activity) {
        return activity.fieldSixInput;
    }

    public static EditText getCustomerNumberInput(DyanmicActivity activity) {
        return activity.customerNumberInput;
    }

    public static String readFieldFourData(DyanmicActivity activity) {
        return activity.getFieldFourData();
    }

    /**
     * Returns the boolean from validateCustomerNumber unchanged.
     */
    public static boolean runValidateCustomerNumber(DyanmicActivity activity) {
        return activity.validateCustomerNumber();
    }

    public static String setFieldSixValue(DyanmicActivity activity, String value) {
        activity.fieldSixValue = value;
        return value;
    }

    public static EditText getAmountInput(DyanmicActivity activity) {
        return activity.amountInput;
    }

    public static void runUpdateFieldSixList(DyanmicActivity activity) {
        activity.updateFieldSixList();
    }

    // Reacts to edits in the amount, account and customer number fields.
    public class FieldWatcher implements TextWatcher {
        /**
         * The view given at construction; its id, not the widget whose text changed, chooses the
         * branch in onTextChanged.
         */
        public View view;

        public FieldWatcher(View view) {
            this.view = view;
        }

        /**
         * Left empty; all the handling happens in onTextChanged, once per edit.
         */
        @Override
        public void afterTextChanged(Editable editable) {
        }

        /**
         * Left empty for the same reason; nothing needs to run before the text changes.
         */
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Views with any other id fall through to the default case and are ignored.
            switch (view.getId()) {
                case R.id.mnlabel:
                    try {
                        // Whitespace-only text counts as empty because of the trim. For example, "
                        // " hides the error row instead of validating, so clearing the box also
                        // clears a stale error.
                        if (accountInput.getText().toString().trim().isEmpty()) {
                            accountError.setVisibility(View.GONE);
                        } else {
                            // The boolean result is discarded here; any effect on screen must come
                            // from validateNumber itself.
                            validateNumber();
                        }
                    } catch (Exception e) {
                        // Any exception from reading the box or validating is caught here, so a
                        // failure never crashes the text change callback. It is printed, logged
                        // with the tag and recorded in Crashlytics.
                        e.printStackTrace();
                        // The customer number branch below logs the same suffix, so this log line
                        // alone does not show which box raised the exception.
                        FirebaseCrashlytics.getInstance().log(LOG_TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;

                case R.id.mnno:
                    try {
                        if (customerNumberInput.getText().toString().trim().isEmpty()) {
                            // Hides the customer number error through a helper that takes the
                            // outer activity, given as DyanmicActivity.this because plain this
                            // would be the watcher.
                            getMobileErrorText(DyanmicActivity.this).setVisibility(View.GONE);
                        } else {
                            // As with the account box, the returned boolean is ignored here.
                            validateCustomerNumber();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(LOG_TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;

                case R.id.input_amount:
                    // Only non-blank text reaches validation and the label update. Blank text
                    // takes the else branch, which hides the amount error and resets the button to
                    // its plain label.
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        // Validation runs before the zero check, so checkInputs sees the zero once
                        // before it is cleared.
                        checkInputs(DyanmicActivity.this);
                        // A lone zero is cleared instead of being shown on the pay button
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                            // Leaving the switch here skips the label update, so the button never
                            // shows a zero amount.
                            break;
                        }
                        // Builds the label from the pay string, two spaces, AppConfig.rupeeSymbol
                        // and the trimmed amount. Typing "250" gives the pay string, then two
                        // spaces, then the symbol, then "250".
                        payButton.setText(getString(R.string.rech_pay) + "  " + AppConfig.rupeeSymbol + (amountInput.getText().toString().trim()));
                    } else {
                        // Hides any amount error left from an earlier value, since an empty box is
                        // not treated as invalid here.
                        amountError.setVisibility(View.GONE);
                        payButton.setText(getString(R.string.rech_pay));
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
