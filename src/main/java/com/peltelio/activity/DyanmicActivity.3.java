/*
 * Validates a recharge or bill-payment form and then submits it. The form holds an account, an
 * amount, an operator, an optional customer number and nine extra fields configured elsewhere, all
 * kept in public fields. Each validate method reads the bound views and shows either an inline
 * label or a SweetDialog on failure. Where it uses a label it also moves focus with focusView, and
 * it returns a boolean, so callers can chain the checks before calling submitPayment.
 * submitPayment either hands every value to TransactionPinActivity as Intent extras, or posts them
 * directly through RechargeRequestManager with billListener as the callback. The views, flags,
 * limits, session and dialog must all be set before any of these methods run, because they are
 * read without null checks and any failure lands in each method's catch block.
 */
package com.peltelio.activity;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.config.PinConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.requestmanager.RechargeRequestManager;
import com.peltelio.secure.SessionRefreshListener;
import com.peltelio.secure.TransactionPinActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.imagepicker.ImagePicker;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * All form state sits in public mutable fields, so every validator and submitPayment read the same
 * views and limits. Only submitPayment takes parameters, and those are the field texts that have
 * already been read.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, TransactionResultListener,
        ResponseListener, SessionRefreshListener {

    /**
     * Prefix for every Crashlytics log line written by the catch blocks. Each line adds a short
     * tag that differs per method, such as VN, validateOP, VDO or oRC.
     */
    public static final String LOG_TAG = DyanmicActivity.class.getSimpleName();
    /**
     * Used for dialogs, resources, the network check and the request manager. submitPayment casts
     * it to Activity to start the PIN screen, so it must be an Activity, or the cast throws and
     * the catch block swallows it.
     */
    public Context appContext;

    /**
     * Shown by showProgress just before the direct request. It must exist before submitPayment
     * reaches its non-PIN branch, and nothing in this class dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * Supplies the show flag, the disabled flag and the token. The flags are compared with equals
     * on the string "true", so a null flag from the session throws and ends in the catch block of
     * the method reading it.
     */
    public AppSession session;
    /**
     * Passed to RechargeRequestManager as the callback for the direct recharge request. The
     * PIN-screen path never uses it.
     */
    public TransactionResultListener billListener;
    /**
     * Compared exactly against "Electricity" to decide whether the customer number is checked. It
     * is also passed to PinConfig.getPinFlag and sent as the type extra to the PIN screen.
     */
    public String rechargeType = "Recharge";
    /**
     * operatorCode must be non-empty for validateOperator to pass. operatorName only appears in
     * the summary text for the PIN screen, and circleCode is sent under the operator icon key.
     */
    public String operatorName = "", operatorCode = "", circleCode = "";
    public EditText accountInput;
    public TextView accountLabel;
    /**
     * Inclusive bounds on the trimmed account length checked by validateNumber. With the defaults
     * 1 and 9, "12345" passes and a ten-character entry fails.
     */
    public int minLength = 1, maxLength = 9;
    /**
     * Shown in accountLabel for both too-short and too-long entries, so the label text does not
     * say which bound was broken.
     */
    public String mobileErrorMessage = "invalid ";
    public EditText amountInput;
    public TextView amountError;
    /**
     * Inclusive amount limits that validateAmount compares as doubles. With the defaults, 1 and
     * 100000 pass while 0.5 and 100000.01 fail.
     */
    public int minAmount = 1, maxAmount = 100000;
    public String amountErrorMessage = "invalid ";
    /**
     * Shown and Mandatory together decide whether field 1 is checked at all. Of Textbox,
     * Multiline, Dropdown and File, the first flag that is true picks which input is read. Fields
     * 2 to 9 repeat this pattern with their own flags.
     */
    public boolean field1Shown = false, field1TextboxShown = false, field1MultilineShown = false, field1DropdownShown = false, field1FileShown = false;
    /**
     * Used as the dialog body when mandatory field 1 is empty. Each of the nine groups has its own
     * message, so text set for one field never shows for another.
     */
    public String field1ErrorMessage = "invalid ";
    public EditText field1TextInput, field1MultilineInput, field1DropdownInput;
    /**
     * Holds the captured image for a file-type field 1 and starts null. If a mandatory file field
     * is checked before an image is stored, length throws and the catch turns it into an invalid
     * result.
     */
    public String encodedImage1 = null;
    /**
     * Only takes effect together with field1Shown, so a mandatory field that is hidden is never
     * checked.
     */
    public boolean field1Mandatory = false;
    public boolean field2Shown = false, field2TextboxShown = false, field2MultilineShown = false, field2DropdownShown = false, field2FileShown = false;
    public String field2ErrorMessage = "invalid ";
    public EditText field2TextInput, field2MultilineInput, field2DropdownInput;
    public String encodedImage2 = null;
    public boolean field2Mandatory = false;
    public boolean field3Shown = false, field3TextboxShown = false, field3MultilineShown = false, field3DropdownShown = false, field3FileShown = false;
    public String field3ErrorMessage = "invalid ";
    public EditText field3TextInput, field3MultilineInput, field3DropdownInput;
    public String encodedImage3 = null;
    public boolean field3Mandatory = false;
    public boolean field4Shown = false, field4TextboxShown = false, field4MultilineShown = false, field4DropdownShown = false, field4FileShown = false;
    public String field4ErrorMessage = "invalid ";
    public EditText field4TextInput, field4MultilineInput, field4DropdownInput;
    public String encodedImage4 = null;
    public boolean field4Mandatory = false;
    public boolean field5Shown = false, field5TextboxShown = false, field5MultilineShown = false, field5DropdownShown = false, field5FileShown = false;
    public String field5ErrorMessage = "invalid ";
    public LinearLayout field5TextLayout;
    public EditText field5TextInput;
    public TextView field5TextLabel;
    public LinearLayout field5MultilineLayout;
    public EditText field5MultilineInput;
    public TextView field5MultilineLabel;
    public LinearLayout field5DropdownLayout;
    public EditText field5DropdownInput;
    public String field5SelectedValue;
    public String field5SelectedCode = "";
    public ArrayList<String> field5DropdownNames;
    public ListView field5DropdownList;
    public ArrayAdapter<String> field5DropdownAdapter;
    public LinearLayout field5FileLayout;
    public TextView field5FileLabel;
    public ImageView field5FileImage;
    public String encodedImage5 = null;
    public boolean field5Mandatory = false;
    public boolean field6Shown = false, field6TextboxShown = false, field6MultilineShown = false, field6DropdownShown = false, field6FileShown = false;
    public String field6ErrorMessage = "invalid ";
    public EditText field6TextInput, field6MultilineInput, field6DropdownInput;
    public String encodedImage6 = null;
    public boolean field6Mandatory = false;
    public boolean field7Shown = false, field7TextboxShown = false, field7MultilineShown = false, field7DropdownShown = false, field7FileShown = false;
    public String field7ErrorMessage = "invalid ";
    public EditText field7TextInput, field7MultilineInput, field7DropdownInput;
    public String encodedImage7 = null;
    public boolean field7Mandatory = false;
    public boolean field8Shown = false, field8TextboxShown = false, field8MultilineShown = false, field8DropdownShown = false, field8FileShown = false;
    public String field8ErrorMessage = "invalid ";
    public EditText field8TextInput, field8MultilineInput, field8DropdownInput;
    public String encodedImage8 = null;
    public boolean field8Mandatory = false;
    public boolean field9Shown = false, field9TextboxShown = false, field9MultilineShown = false, field9DropdownShown = false, field9FileShown = false;
    public String field9ErrorMessage = "invalid ";
    public EditText field9TextInput, field9MultilineInput, field9DropdownInput;
    public String encodedImage9 = null;
    public boolean field9Mandatory = false;
    /**
     * Read trimmed and sent with every submission. validateCustomerNumber clears it when its check
     * does not apply, so an empty value is sent in that case.
     */
    public EditText customerNumberInput;
    public TextView customerNumberError;
    /**
     * Forwarded unchanged under the view-bill key in both submission paths. It starts as an empty
     * string, which is what gets sent until something assigns it.
     */
    public String billResponse = "";

    /**
     * Checks the customer number only when the session show flag is "true" and rechargeType is
     * "Electricity". Its trimmed text must then be longer than nine characters. In every other
     * case the input is cleared and true is returned.
     */
    public final boolean validateCustomerNumber() {
        boolean valid = false;
        try {
            // Both comparisons are case-sensitive equals calls, so a rechargeType of "electricity"
            // skips the check and clears the input.
            if (session.getShowFlag().equals("true") && rechargeType.equals("Electricity")) {
                // An empty or whitespace-only entry gets the required-number message.
                if (customerNumberInput.getText().toString().trim().length() < 1) {
                    customerNumberError.setText(getString(R.string.err_msg_cust_number));
                    customerNumberError.setVisibility(View.VISIBLE);
                    focusView(customerNumberInput);
                } else if (customerNumberInput.getText().toString().trim().length() <= 9) {
                    customerNumberError.setText(getString(R.string.err_msg_cust_numberp));
                    customerNumberError.setVisibility(View.VISIBLE);
                    focusView(customerNumberInput);
                } else {
                    customerNumberError.setVisibility(View.GONE);
                    valid = true;
                }
            } else {
                // Clearing here means submitPayment sends an empty customer number for other
                // recharge types, even if the user had typed one.
                customerNumberInput.setText("");
                valid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VN");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return valid;
    }

    /**
     * Accepts the account number when its trimmed length lies within minLength..maxLength, and
     * writes mobileErrorMessage to accountLabel otherwise.
     */
    public final boolean validateNumber() {
        boolean valid = true;
        try {
            // Length is taken after trim, so leading or trailing spaces never help reach
            // minLength. For example, "  7  " counts as 1 character.
            if (accountInput.getText().toString().trim().length() < minLength) {
                accountLabel.setText(mobileErrorMessage);
                accountLabel.setVisibility(View.VISIBLE);
                focusView(accountInput);
                valid = false;
            } else if (accountInput.getText().toString().trim().length() > maxLength) {
                accountLabel.setText(mobileErrorMessage);
                accountLabel.setVisibility(View.VISIBLE);
                focusView(accountInput);
                valid = false;
            } else {
                accountLabel.setVisibility(View.GONE);
                // Focus is requested even on success. Through focusView, this also sets the window
                // to keep the soft keyboard visible.
                focusView(accountInput);
                valid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return valid;
    }

    /**
     * Shows a type-3 SweetDialog and returns false when operatorCode is null or empty. Unlike the
     * inline-label checks, it does not move focus.
     */
    public final boolean validateOperator() {
        try {
            // The null test comes first, so equals is only called on a non-null code.
            if (operatorCode == null || operatorCode.equals("")) {

                new SweetDialog(appContext, 3)
                        .setTitleText(appContext.getResources().getString(R.string.oops))
                        .setContentText(appContext.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only when building or showing the dialog throws, so that failure also counts as
        // no operator.
        return false;
    }


    /**
     * Requires a non-empty trimmed amount that parses as a number between minAmount and maxAmount,
     * both inclusive. A failing check shows amountErrorMessage below the input and focuses it.
     */
    public final boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() > 0) {
                // Integer.toString followed by parseDouble turns the int limit into a double for
                // the comparison. With minAmount 1, "0.99" fails here and "1" or "1.50" goes on to
                // the upper check.
                if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(minAmount))) {
                    amountError.setText(amountErrorMessage);
                    amountError.setVisibility(View.VISIBLE);
                    focusView(amountInput);
                    return false;
                } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(Integer.toString(maxAmount))) {
                    amountError.setText(amountErrorMessage);
                    amountError.setVisibility(View.VISIBLE);
                    focusView(amountInput);
                    return false;
                } else {
                    // On success only the error label is hidden; focus stays wherever it was.
                    amountError.setVisibility(View.GONE);
                    return true;
                }
            } else {
                // Blank or whitespace-only input is rejected here, before any parsing.
                amountError.setText(amountErrorMessage);
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    // Each group check shows an error when a shown, mandatory dynamic field is left empty.
    public final boolean validateGroupA() {
        // Starts true, so a field that is hidden or optional passes without any check.
        boolean valid = true;
        try {
            if (field1Shown && field1Mandatory) {
                // The kind checks are chained with else-if, so if more than one kind flag is true,
                // only the first in the order text, multiline, dropdown, file is validated.
                if (field1TextboxShown) {
                    if (field1TextInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field1ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field1MultilineShown) {
                    if (field1MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field1ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field1DropdownShown) {
                    // For a dropdown, the check reads the text shown in its EditText, not a
                    // separately stored selection.
                    if (field1DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field1ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field1FileShown) {
                    // A file field is checked through its stored encoded image rather than through
                    // a view.
                    if (encodedImage1.length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field1ErrorMessage)
                                .show();
                        valid = false;
                    }
                }
            }
        } catch (Exception e) {
            // The tag VDO is shared by all nine group validators, so the Crashlytics log line
            // alone does not show which field failed.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            // An exception counts as invalid, including a null input view or an image that was
            // never set.
            valid = false;
        }
        return valid;
    }

    /**
     * Applies validateGroupA's rules to field 2, using its own flags, inputs, image and message.
     */
    public final boolean validateGroupB() {
        boolean valid = true;
        try {
            if (field2Shown && field2Mandatory) {
                if (field2TextboxShown) {
                    if (field2TextInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field2ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field2MultilineShown) {
                    if (field2MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field2ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field2DropdownShown) {
                    if (field2DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field2ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field2FileShown) {
                    // encodedImage2 must be set before this check runs for a file-type field 2. A
                    // null value is caught below and reported as invalid.
                    if (encodedImage2.length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field2ErrorMessage)
                                .show();
                        valid = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            valid = false;
        }
        return valid;
    }

    /**
     * Applies validateGroupA's rules to field 3.
     */
    public final boolean validateGroupC() {
        boolean valid = true;
        try {
            // Both flags must be true for field 3 to be examined, so an optional field 3 with an
            // empty input passes.
            if (field3Shown && field3Mandatory) {
                if (field3TextboxShown) {
                    if (field3TextInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field3ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field3MultilineShown) {
                    if (field3MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field3ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field3DropdownShown) {
                    if (field3DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field3ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field3FileShown) {
                    // encodedImage3 is checked for length only; any non-empty string passes.
                    if (encodedImage3.length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field3ErrorMessage)
                                .show();
                        valid = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            valid = false;
        }
        return valid;
    }

    /**
     * Applies validateGroupA's rules to field 4.
     */
    public final boolean validateGroupD() {
        boolean valid = true;
        try {
            // A mandatory field 4 is skipped unless field4Shown is also true.
            if (field4Shown && field4Mandatory) {
                if (field4TextboxShown) {
                    if (field4TextInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field4ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field4MultilineShown) {
                    if (field4MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field4ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field4DropdownShown) {
                    if (field4DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field4ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field4FileShown) {
                    // A null encodedImage4 throws here and the catch below reports it as invalid.
                    if (encodedImage4.length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field4ErrorMessage)
                                .show();
                        valid = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            valid = false;
        }
        return valid;
    }

    /**
     * Applies validateGroupA's rules to field 5. Only field5TextInput, field5MultilineInput,
     * field5DropdownInput and encodedImage5 are read here, not field 5's layout, label or list
     * views.
     */
    public final boolean validateGroupE() {
        boolean valid = true;
        try {
            if (field5Shown && field5Mandatory) {
                if (field5TextboxShown) {
                    if (field5TextInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field5ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field5MultilineShown) {
                    if (field5MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field5ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field5DropdownShown) {
                    // The check looks at the dropdown's EditText text, not field5SelectedValue or
                    // field5SelectedCode.
                    if (field5DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field5ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field5FileShown) {
                    if (encodedImage5.length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field5ErrorMessage)
                                .show();
                        valid = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            valid = false;
        }
        return valid;
    }

    /**
     * Applies validateGroupA's rules to field 6.
     */
    public final boolean validateGroupF() {
        boolean valid = true;
        try {
            // As in every group, the kind flags only matter once field6Shown and field6Mandatory
            // are both true.
            if (field6Shown && field6Mandatory) {
                if (field6TextboxShown) {
                    if (field6TextInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field6ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field6MultilineShown) {
                    if (field6MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field6ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field6DropdownShown) {
                    if (field6DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field6ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field6FileShown) {
                    if (encodedImage6.length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field6ErrorMessage)
                                .show();
                        valid = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            valid = false;
        }
        return valid;
    }

    /**
     * Applies validateGroupA's rules to field 7.
     */
    public final boolean validateGroupG() {
        boolean valid = true;
        try {
            if (field7Shown && field7Mandatory) {
                if (field7TextboxShown) {
                    if (field7TextInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field7ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field7MultilineShown) {
                    if (field7MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field7ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field7DropdownShown) {
                    if (field7DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field7ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field7FileShown) {
                    // A file-type field 7 depends on encodedImage7 having been filled before
                    // validation.
                    if (encodedImage7.length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field7ErrorMessage)
                                .show();
                        valid = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            valid = false;
        }
        return valid;
    }

    /**
     * Applies validateGroupA's rules to field 8.
     */
    public final boolean validateGroupH() {
        boolean valid = true;
        try {
            // An optional field 8 always passes here, whatever its inputs hold.
            if (field8Shown && field8Mandatory) {
                if (field8TextboxShown) {
                    if (field8TextInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field8ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field8MultilineShown) {
                    if (field8MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field8ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field8DropdownShown) {
                    if (field8DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field8ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field8FileShown) {
                    if (encodedImage8.length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field8ErrorMessage)
                                .show();
                        valid = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            valid = false;
        }
        return valid;
    }

    /**
     * Applies validateGroupA's rules to field 9, the last group validated in this class.
     */
    public final boolean validateGroupI() {
        boolean valid = true;
        try {
            if (field9Shown && field9Mandatory) {
                if (field9TextboxShown) {
                    if (field9TextInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field9ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field9MultilineShown) {
                    if (field9MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field9ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field9DropdownShown) {
                    if (field9DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field9ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field9FileShown) {
                    // As with the other groups, a null encodedImage9 is reported through the catch
                    // block as invalid.
                    if (encodedImage9.length() < 1) {
                        new SweetDialog(appContext, 3)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field9ErrorMessage)
                                .show();
                        valid = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            valid = false;
        }
        return valid;
    }

    /**
     * Requests focus for the view and, only if the request succeeds, sets the window to keep the
     * soft keyboard visible. That mode stays on the window after this call.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Skips show when the dialog is already visible, so repeated submissions reuse the same dialog
     * instead of showing it twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Sends already-validated values, either through the PIN screen or straight to the recharge
     * endpoint. FiledOneText to FiledTenText map one-to-one onto extraField1Key to extraField10Key
     * in both branches.
     */
    public final void submitPayment(String accnumber, String amount, String oprCode, String FiledOneText,
                               String FiledTwoText, String FiledThreeText, String FiledFourText,
                               String FiledFiveText, String FiledSixText, String FiledSevenText,
                               String FiledEightText, String FiledNineText, String FiledTenText) {
        try {
            final Intent intent;
            // When there is no connection, nothing is sent or cleared; only a dialog about the
            // network is shown.
            if (NetworkUtils.Companion.isConnected(appContext)) {
                // The PIN screen is used only when both the per-type pin flag and the session
                // disabled flag equal "true". Any other combination sends the request directly.
                if (PinConfig.getPinFlag(rechargeType).equals("true")
                        && session.getDisabledFlag().equals("true")) {
                    // Summary text for the PIN screen with three lines: Operator, Number, and
                    // Amount. On the Amount line, AppConfig.rupeeSymbol and the amount follow the
                    // word without a colon, so amount "100" appears right after the symbol.
                    String text = "Operator : " + operatorName + "\nNumber : " + accnumber + "\nAmount " +
                            AppConfig.rupeeSymbol + amount;
                    intent = new Intent(appContext, TransactionPinActivity.class);
                    intent.putExtra(AppConfig.typeKey, rechargeType);
                    intent.putExtra(AppConfig.mobileParam, accnumber);
                    intent.putExtra(AppConfig.operatorParam, oprCode);
                    intent.putExtra(AppConfig.amountParam, amount);
                    // The customer number is read from its view here rather than passed in, so it
                    // reflects whatever validateCustomerNumber left there.
                    intent.putExtra(AppConfig.customerMobileParam, customerNumberInput.getText().toString().trim());
                    intent.putExtra(AppConfig.extraField1Key, FiledOneText);
                    intent.putExtra(AppConfig.extraField2Key, FiledTwoText);
                    intent.putExtra(AppConfig.extraField3Key, FiledThreeText);
                    intent.putExtra(AppConfig.extraField4Key, FiledFourText);
                    intent.putExtra(AppConfig.extraField5Key, FiledFiveText);
                    intent.putExtra(AppConfig.extraField6Key, FiledSixText);
                    intent.putExtra(AppConfig.extraField7Key, FiledSevenText);
                    intent.putExtra(AppConfig.extraField8Key, FiledEightText);
                    intent.putExtra(AppConfig.extraField9Key, FiledNineText);
                    intent.putExtra(AppConfig.extraField10Key, FiledTenText);
                    // circleCode travels under the operator icon key, unlike the operator code,
                    // which goes under operatorParam.
                    intent.putExtra(AppConfig.operatorIconKey, circleCode);
                    intent.putExtra(AppConfig.textParam, text);
                    // The PIN path carries billResponse and the type, but no API token; the direct
                    // path below sends the token instead.
                    intent.putExtra(AppConfig.viewBillDataKey, billResponse);
                    ((Activity) appContext).startActivity(intent);
                    ((Activity) appContext).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    // The inputs are cleared only after the activity has been started, so the
                    // extras already hold the values; bindProviderFields is then called.
                    accountInput.setText("");
                    amountInput.setText("");
                    bindProviderFields();
                } else {
                    // The progress message is set before showProgress so the dialog never appears
                    // with stale text.
                    progressDialog.setMessage(AppConfig.waitMessage);
                    showProgress();
                    Map<String, String> params = new HashMap<String, String>();
                    // The session token from getHrs goes under apiTokenKey, alongside the same
                    // account, operator, amount and extra-field values the PIN path sends.
                    params.put(AppConfig.apiTokenKey, session.getHrs());
                    params.put(AppConfig.mobileParam, accnumber);
                    params.put(AppConfig.operatorParam, oprCode);
                    params.put(AppConfig.amountParam, amount);
                    params.put(AppConfig.customerMobileParam, customerNumberInput.getText().toString().trim());
                    params.put(AppConfig.extraField1Key, FiledOneText);
                    params.put(AppConfig.extraField2Key, FiledTwoText);
                    params.put(AppConfig.extraField3Key, FiledThreeText);
                    params.put(AppConfig.extraField4Key, FiledFourText);
                    params.put(AppConfig.extraField5Key, FiledFiveText);
                    params.put(AppConfig.extraField6Key, FiledSixText);
                    params.put(AppConfig.extraField7Key, FiledSevenText);
                    params.put(AppConfig.extraField8Key, FiledEightText);
                    params.put(AppConfig.extraField9Key, FiledNineText);
                    params.put(AppConfig.extraField10Key, FiledTenText);
                    params.put(AppConfig.viewBillDataKey, billResponse);
                    // Adds the format parameter with AppConfig.jsonKey as its value.
                    params.put(AppConfig.formatParam, AppConfig.jsonKey);

                    // The request is sent to AppConfig.rechargeUrl with billListener as the
                    // listener for its result; this method does not hide the progress dialog.
                    RechargeRequestManager.getInstance(appContext).sendRequest(billListener, AppConfig.rechargeUrl, params);
                }
            } else {
                new SweetDialog(appContext, 3)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Any exception, including a failed Activity cast, is logged with tag oRC, and the
            // submission stops without a message to the user.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Starts a camera-only capture with cropping, compress(1024) and a 1080 by 1080 result limit.
     * imageCode is passed unchanged to start as the request code.
     */
    public void openImagePicker(int imageCode) {
        try {
            // The picker is built on this activity, not on appContext.
            ImagePicker.with(this)
                    .cameraOnly()
                    .crop()
                    .compress(1024)
                    .maxResultSize(1080, 1080)
                    .saveDir(getExternalFilesDir(null))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                    .saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                    .saveDir(getExternalFilesDir("ImagePicker"))
                    .saveDir(new File(getExternalCacheDir(), "ImagePicker"))
                    .saveDir(new File(getCacheDir(), "ImagePicker"))
                    .saveDir(new File(getFilesDir(), "ImagePicker"))
                    .start(imageCode);
        } catch (Exception e) {
            // A failure to start the picker only reaches the log and Crashlytics; the user sees
            // nothing.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
