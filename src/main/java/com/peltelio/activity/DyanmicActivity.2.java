/*
 * Builds a payment entry screen whose inputs are driven by the operator list. bindProviderFields
 * shows the session balance and finds the enabled operator whose code equals providerCode. From
 * that operator record it sets the number and amount hints, limits and input types. It also sets
 * up ten optional extra fields, each shown as a single-line box, a multi-line box, a dropdown or a
 * file picker. The chosen kind, mandatory flag, label and error text of each field are kept in
 * public fields of the activity. providerCode and rechargeType must be set before binding, and any
 * exception during binding is reported to Firebase Crashlytics.
 */
package com.peltelio.activity;

import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.GetOperatorBean;
import com.peltelio.secure.SessionRefreshListener;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the View.OnClickListener for every dropdown, image and file search button that
 * bindProviderFields registers, so one activity-level onClick receives the pressed view for all
 * thirty of them. The activity also implements TransactionResultListener, ResponseListener and
 * SessionRefreshListener, whose callbacks take no part in the binding shown here.
 */
public class DyanmicActivity extends AppCompatActivity
        implements View.OnClickListener, TransactionResultListener, ResponseListener, SessionRefreshListener {

    /**
     * Holds the class simple name, spelled "DyanmicActivity" as the class is. It prefixes the
     * Crashlytics log line in the catch of bindProviderFields; with "UI" appended and no
     * separator, the logged text reads "DyanmicActivityUI".
     */
    public static final String LOG_TAG = DyanmicActivity.class.getSimpleName();
    /**
     * View references for the ten dynamic fields are kept in public fields in no particular order.
     * For each field N there are four alternative containers (text box, multi-line box, dropdown,
     * file), each with its own input or label. bindProviderFields fetches every one of them again
     * with findViewById on each matched bind, overwriting what the fields held before.
     */
    public LinearLayout field7TextboxLayout;
    public EditText field9MultilineInput;
    public EditText field7TextInput;
    /**
     * The error text views of the text and multi-line kinds are looked up during binding but never
     * written or reset there, so whatever they show is left unchanged by a change of operator.
     */
    public TextView field9MultilineError;
    public TextView field7TextError;
    public LinearLayout field9DropdownLayout;
    public LinearLayout field7MultilineLayout;
    public EditText field9DropdownInput;
    public LinearLayout field5TextboxLayout;
    public EditText field7MultilineInput;
    public EditText field5TextInput;
    public TextView field7MultilineError;
    public TextView field5TextError;
    public LinearLayout field7DropdownLayout;
    public LinearLayout field5MultilineLayout;
    public EditText field7DropdownInput;
    public LinearLayout field3TextboxLayout;
    public EditText field5MultilineInput;
    public EditText field3TextInput;
    public TextView field5MultilineError;
    /**
     * File-kind containers pair a label text view, whose text is cleared and whose hint gets the
     * field label, with an image view that binding hides whenever the file kind is chosen.
     */
    public LinearLayout field9FileLayout;
    public TextView field3TextError;
    public LinearLayout field5DropdownLayout;
    public TextView field9FileLabel;
    public LinearLayout field3MultilineLayout;
    public EditText field5DropdownInput;
    public ImageView field9FileImage;
    public LinearLayout field1TextboxLayout;
    public EditText field3MultilineInput;
    public EditText field1TextInput;
    public TextView field3MultilineError;
    public LinearLayout field7FileLayout;
    public TextView field1TextError;
    public LinearLayout field3DropdownLayout;
    public TextView field7FileLabel;
    public LinearLayout field1MultilineLayout;
    public EditText field3DropdownInput;
    public ImageView field7FileImage;
    public EditText field1MultilineInput;
    public TextView field1MultilineError;
    public LinearLayout field5FileLayout;
    public LinearLayout field1DropdownLayout;
    public TextView field5FileLabel;
    public EditText field1DropdownInput;
    public ImageView field5FileImage;
    public LinearLayout field10TextboxLayout;
    public LinearLayout field3FileLayout;
    public EditText field10TextInput;
    public TextView field3FileLabel;
    public TextView field10TextError;
    public ImageView field3FileImage;
    public LinearLayout field10MultilineLayout;
    public LinearLayout field8TextboxLayout;
    public EditText field10MultilineInput;
    public LinearLayout field1FileLayout;
    public EditText field8TextInput;
    public TextView field10MultilineError;
    public TextView field1FileLabel;
    public TextView field8TextError;
    public LinearLayout field10DropdownLayout;
    public ImageView field1FileImage;
    public LinearLayout field8MultilineLayout;
    public EditText field10DropdownInput;
    public LinearLayout field6TextboxLayout;
    public EditText field8MultilineInput;
    public EditText field6TextInput;
    public TextView field8MultilineError;
    /**
     * Shows the balance prefixed with AppConfig.rupeeSymbol. It is written first in every bind,
     * before the operator lookup, so it is refreshed even when no operator matches providerCode.
     */
    public TextView tvBalanceAmount;
    public TextView field6TextError;
    public LinearLayout field8DropdownLayout;
    public LinearLayout field6MultilineLayout;
    public EditText field8DropdownInput;
    public LinearLayout field4TextboxLayout;
    public EditText field6MultilineInput;
    public EditText field4TextInput;
    public TextView field6MultilineError;
    public LinearLayout field10FileLayout;
    public TextView field4TextError;
    public LinearLayout field6DropdownLayout;
    public TextView field10FileLabel;
    /**
     * Supplies the balance-split flag, the two balances and the consumed-limit flag read during
     * binding. It must be assigned before bindProviderFields runs. A null session throws on the
     * first line inside the try, and the catch then skips the whole binding, leaving every view
     * untouched.
     */
    public AppSession session;
    public LinearLayout field4MultilineLayout;
    public EditText field6DropdownInput;
    public ImageView field10FileImage;
    public LinearLayout field2TextboxLayout;
    public EditText field4MultilineInput;
    public EditText field2TextInput;
    public TextView field4MultilineError;
    public LinearLayout field8FileLayout;
    public TextView field2TextError;
    public LinearLayout field4DropdownLayout;
    public TextView field8FileLabel;
    public LinearLayout field2MultilineLayout;
    public EditText field4DropdownInput;
    public ImageView field8FileImage;
    public EditText field2MultilineInput;
    public String dropdownValue;
    public TextView field2MultilineError;
    public LinearLayout field6FileLayout;
    public LinearLayout field2DropdownLayout;
    public ArrayList<String> dropdownNames;
    public TextView field6FileLabel;
    public EditText field2DropdownInput;
    public ListView dropdownListView;
    public ImageView field6FileImage;
    /**
     * Main number entry. Binding sets its hint, its input type, and the bounds stored in minLength
     * and maxLength from the matched operator. Unlike the ten dynamic inputs, its text is never
     * cleared here, so a number typed earlier stays after the operator changes.
     */
    public EditText numberInput;
    public String selectedName;
    public ArrayAdapter<String> dropdownAdapter;
    public LinearLayout field4FileLayout;
    public TextView field4FileLabel;
    public ImageView field4FileImage;
    public LinearLayout field9TextboxLayout;
    /**
     * Amount entry. For a fixed-price operator, binding writes the operator's price into it and
     * locks it against editing. Its text is not cleared for other operators, so a typed amount
     * survives a switch to an operator that is not fixed-price.
     */
    public EditText amountInput;
    public LinearLayout field2FileLayout;
    public EditText field9TextInput;
    public TextView field2FileLabel;
    public TextView field9TextError;
    /**
     * Only its hint is set, from the operator's note. Android shows a hint only while the field is
     * empty, so the note disappears as soon as text is entered.
     */
    public TextView noteText;
    public ImageView field2FileImage;
    public LinearLayout field9MultilineLayout;
    /**
     * Stays false until an operator matches, then copies isEnablefetchbill. When true, binding
     * shows view_bill and hides the amount, its error view and the recharge view; when false, the
     * amount and recharge views are shown again.
     */
    public boolean billFetchEnabled = false;
    /**
     * Selects special cases during binding and must be set before it. An exact match with
     * AppConfig.fastTagLabel changes the number and field 1 input types, and the exact text
     * "Electricity" can reveal show_cust_no. The default "Recharge" matches neither unless
     * fastTagLabel holds that same text.
     */
    public String rechargeType = "Recharge";
    /**
     * Must hold the selected operator's code before binding. The lookup is an exact,
     * case-sensitive equals against getProvidercode(), so a code differing only in case or spacing
     * matches no operator and the screen keeps its previous setup.
     */
    public String providerCode = "";
    /**
     * Length bounds for the number input, 1 to 9 by default, replaced by getMnlengthmin and
     * getMnlengthmax of the matched operator. Binding only stores them; it applies no length limit
     * to the view itself.
     */
    public int minLength = 1;
    public int maxLength = 9;
    /**
     * Error text for the number input. Before any operator matches it is only the prefix "invalid
     * ". Binding appends the operator's number label, so a label "Mobile Number" gives "invalid
     * Mobile Number".
     */
    public String mobileErrorMessage = "invalid ";
    /**
     * Amount range, 1 to 100000 by default, replaced by getMinamt and getMaxamt of the matched
     * operator. Like the length bounds, these are only stored during binding and are not applied
     * to amountInput.
     */
    public int minAmount = 1;
    public int maxAmount = 100000;
    public String amountErrorMessage = "invalid ";
    /**
     * Per-field state, repeated for fields 1 to 10. fieldNShown records whether the field is
     * visible at all, and the Textbox, Multiline, Dropdown or File flag records which kind was
     * chosen. Only the hidden branch clears all four kind flags together; a shown branch sets just
     * its own flag.
     */
    public boolean field1Shown = false;
    public boolean field1TextboxShown = false;
    public boolean field1MultilineShown = false;
    public boolean field1DropdownShown = false;
    public boolean field1FileShown = false;
    /**
     * Rebuilt for all ten fields on every matched bind, including fields that stay hidden. It
     * becomes "invalid " followed by that field's label.
     */
    public String field1ErrorMessage = "invalid ";
    /**
     * Written only when field 1 is bound as a dropdown. For any other kind, and when hidden, it
     * keeps whatever it held before.
     */
    public String field1Label = "";
    /**
     * Copied from isField1ismandatory only when field 1 is shown. The hidden branch does not reset
     * it, so a value from an earlier operator can remain while field1Shown is false.
     */
    public boolean field1Mandatory = false;
    public boolean field2Shown = false;
    public boolean field2TextboxShown = false;
    public boolean field2MultilineShown = false;
    public boolean field2DropdownShown = false;
    public boolean field2FileShown = false;
    public String field2ErrorMessage = "invalid ";
    public String field2Label = "";
    public boolean field2Mandatory = false;
    public boolean field3Shown = false;
    public boolean field3TextboxShown = false;
    public boolean field3MultilineShown = false;
    public boolean field3DropdownShown = false;
    public boolean field3FileShown = false;
    public String field3ErrorMessage = "invalid ";
    public String field3Label = "";
    public boolean field3Mandatory = false;
    public boolean field4Shown = false;
    public boolean field4TextboxShown = false;
    public boolean field4MultilineShown = false;
    public boolean field4DropdownShown = false;
    public boolean field4FileShown = false;
    public String field4ErrorMessage = "invalid ";
    public String field4Label = "";
    public String dropdownSelection = null;
    public boolean field4Mandatory = false;
    public boolean field5Shown = false;
    public boolean field5TextboxShown = false;
    public boolean field5MultilineShown = false;
    public boolean field5DropdownShown = false;
    public boolean field5FileShown = false;
    public String field5ErrorMessage = "invalid ";
    public String field5Label = "";
    public boolean field5Mandatory = false;
    public boolean field6Shown = false;
    public boolean field6TextboxShown = false;
    public boolean field6MultilineShown = false;
    public boolean field6DropdownShown = false;
    public boolean field6FileShown = false;
    public String field6ErrorMessage = "invalid ";
    public String field6Label = "";
    public boolean field6Mandatory = false;
    public boolean field7Shown = false;
    public boolean field7TextboxShown = false;
    public boolean field7MultilineShown = false;

    // Shows the balance and configures the number, amount and the ten dynamic fields for the selected provider.
    public final void bindProviderFields() {
        // All of the binding sits in one try. An exception at any step, such as a null session
        // value or a null operator getter reaching .equals, stops the method at that point. The
        // views and fields handled before the failure are already updated, and everything after it
        // keeps its previous state.
        try {
            // The flag is compared as the text "true", so only that exact lowercase value selects
            // the separate balance. "TRUE", "1" or any other value falls through to the general
            // user balance.
            if (session.getSeparateDmrBalance().equals("true")) {
                // Passing the balance through Double gives Double's own text form, with no
                // currency formatting or rounding. A balance of 250 therefore shows as the rupee
                // symbol then "250.0", and 12.5 shows as "12.5".
                tvBalanceAmount.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());
            } else {
                tvBalanceAmount.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
            }

            // The null and size check guards the loop. With a null or empty list, no operator is
            // bound: the number and amount keep their defaults and only the consumed-limit check
            // after the loop still runs. Inside the loop, AppDataLists.operatorList is read
            // directly on every access rather than through the local variable.
            List<GetOperatorBean> operators = AppDataLists.operatorList;
            if (operators != null && operators.size() > 0) {
                // Every operator is visited and there is no break. If several enabled entries
                // share providerCode, each one is bound in turn, so the last matching entry in the
                // list decides the final hints, limits and field layout.
                for (int i = 0; i < AppDataLists.operatorList.size(); i++) {
                    // Both conditions must hold exactly. An entry whose getIsenabled() is anything
                    // but the text "true" is skipped even when its code matches, and if no entry
                    // passes, the screen keeps whatever an earlier bind left.
                    if (AppDataLists.operatorList.get(i).getProvidercode().equals(providerCode)
                            && AppDataLists.operatorList.get(i).getIsenabled().equals("true")) {

                        // The operator's number label becomes the hint. The same label is used
                        // again near the end of the block to build mobileErrorMessage.
                        numberInput.setHint(AppDataLists.operatorList.get(i).getMnlabel());
                        minLength = AppDataLists.operatorList.get(i).getMnlengthmin();
                        maxLength = AppDataLists.operatorList.get(i).getMnlengthmax();
                        // ALPHANUMERIC gives a text keyboard and NUMERIC a number keyboard. Any
                        // other datatype leaves the input type as it was, because there is no else
                        // branch here, unlike the dynamic text boxes below, which fall back to
                        // text.
                        if (AppDataLists.operatorList.get(i).getMndatatype().equals("ALPHANUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (AppDataLists.operatorList.get(i).getMndatatype().equals("NUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        // This check runs after the datatype choice, so for the fastTagLabel
                        // recharge type it always has the final say. setInputType replaces the
                        // previous value rather than combining with it, so the datatype-based type
                        // is discarded.
                        if (rechargeType.equals(AppConfig.fastTagLabel)) {
                            numberInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                        }

                        // The amount hint and the stored range come from the same operator as the
                        // number settings. minAmount and maxAmount are replaced even when the
                        // price is fixed.
                        amountInput.setHint(AppDataLists.operatorList.get(i).getAmtlabel());
                        minAmount = AppDataLists.operatorList.get(i).getMinamt();
                        maxAmount = AppDataLists.operatorList.get(i).getMaxamt();
                        // Only the exact text "true" turns on fixed pricing. The operator's price
                        // is written into the field, and the field is made non-focusable,
                        // disabled, cursorless, without a key listener and with a transparent
                        // background, so it cannot be edited. No branch in this method undoes
                        // these settings.
                        if (AppDataLists.operatorList.get(i).getIsfixedprice().equals("true")) {
                            amountInput.setText(AppDataLists.operatorList.get(i).getPrice());
                            amountInput.setFocusable(false);
                            amountInput.setEnabled(false);
                            amountInput.setCursorVisible(false);
                            amountInput.setKeyListener(null);
                            amountInput.setBackgroundColor(Color.TRANSPARENT);
                        }

                        // Only the note's hint is replaced; any text already in noteText stays.
                        noteText.setHint(AppDataLists.operatorList.get(i).getNote());

                        // field 1
                        field1TextboxLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield1_1_textbox);
                        (field1TextInput = (EditText) findViewById(com.peltelio.R.id.showfield1_textbox)).setText("");
                        // The field 1 views are looked up again on every matched bind. The text
                        // input, multi-line input, dropdown input and file label are each cleared
                        // with setText(""), so values typed for a previous operator never carry
                        // over. The error text views are only looked up, not cleared.
                        field1TextError = (TextView) findViewById(com.peltelio.R.id.error_showfield1_textbox);
                        field1MultilineLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield1_1_textboxmultiline);
                        (field1MultilineInput = (EditText) findViewById(com.peltelio.R.id.showfield1_textboxmultiline)).setText("");
                        field1MultilineError = (TextView) findViewById(com.peltelio.R.id.error_showfield1_textboxmultiline);
                        field1DropdownLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield1_1_dropdown);
                        (field1DropdownInput = (EditText) findViewById(com.peltelio.R.id.showfield1_dropdown)).setText("");
                        // All three search buttons of field 1 report to this activity's onClick.
                        // They are registered whether or not field 1 ends up shown, so a hidden
                        // container still has listeners attached.
                        findViewById(com.peltelio.R.id.showfield1_dropdown_search).setOnClickListener(this);
                        field1FileLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield1_1_file);
                        (field1FileLabel = (TextView) findViewById(com.peltelio.R.id.showfield1_file)).setText("");
                        findViewById(com.peltelio.R.id.showfield1_image_search).setOnClickListener(this);
                        findViewById(com.peltelio.R.id.showfield1_file_search).setOnClickListener(this);
                        field1FileImage = (ImageView) findViewById(com.peltelio.R.id.field1_file);
                        // The branches are tried in order and the first match wins. showfield1
                        // must be exactly "true", and field1type must be one of "textbox",
                        // "textboxmultiline", "dropdown" or "file". A shown field with any other
                        // type, for example "date", falls to the last branch and is hidden like an
                        // unshown one.
                        if (AppDataLists.operatorList.get(i).getShowfield1().equals("true")
                                && AppDataLists.operatorList.get(i).getField1type().equals("textbox")) {
                            // Only the chosen kind's container is made visible and only its flag
                            // is set. The other three containers and flags are not touched in this
                            // branch, so they keep the state left by an earlier bind or by the
                            // layout.
                            field1Shown = true;
                            field1TextboxShown = true;
                            field1TextboxLayout.setVisibility(View.VISIBLE);
                            field1TextInput.setHint(AppDataLists.operatorList.get(i).getField1label());
                            // Unlike the number input, an unknown datatype here falls back to
                            // plain text. A datatype of "DATE", for example, reaches the final
                            // else and gets TYPE_CLASS_TEXT.
                            if (AppDataLists.operatorList.get(i).getField1datatype().equals("ALPHANUMERIC")) {
                                field1TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppDataLists.operatorList.get(i).getField1datatype().equals("NUMERIC")) {
                                field1TextInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field1TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // Field 1 is the only dynamic field with the fastTagLabel override. As
                            // with the number input, it replaces the type chosen from
                            // field1datatype rather than adding to it.
                            if (rechargeType.equals(AppConfig.fastTagLabel)) {
                                field1TextInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                            }
                            // The mandatory flag is read only here and in the other shown
                            // branches, so it always describes the kind currently chosen for field
                            // 1.
                            field1Mandatory = AppDataLists.operatorList.get(i).isField1ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield1().equals("true")
                                && AppDataLists.operatorList.get(i).getField1type().equals("textboxmultiline")) {
                            field1Shown = true;
                            field1MultilineShown = true;
                            field1MultilineLayout.setVisibility(View.VISIBLE);
                            // Multi-line boxes take only the label as their hint. No datatype
                            // check runs for this kind, so the input type of field1MultilineInput
                            // is left as it was.
                            field1MultilineInput.setHint(AppDataLists.operatorList.get(i).getField1label());
                            field1Mandatory = AppDataLists.operatorList.get(i).isField1ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield1().equals("true")
                                && AppDataLists.operatorList.get(i).getField1type().equals("dropdown")) {
                            field1Shown = true;
                            field1DropdownShown = true;
                            field1DropdownLayout.setVisibility(View.VISIBLE);
                            // For a dropdown, the label is kept in field1Label as well as used for
                            // the hint. Both are assigned before filterFieldOneNames is called, so
                            // the label is in place by the time that call runs.
                            field1Label = AppDataLists.operatorList.get(i).getField1label();
                            field1DropdownInput.setHint(field1Label);
                            filterFieldOneNames();
                            field1Mandatory = AppDataLists.operatorList.get(i).isField1ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield1().equals("true")
                                && AppDataLists.operatorList.get(i).getField1type().equals("file")) {
                            field1Shown = true;
                            field1FileShown = true;
                            field1FileLayout.setVisibility(View.VISIBLE);
                            // The file name text, cleared above, gets the label as its hint, and
                            // field1FileImage is hidden each time the file kind is chosen.
                            field1FileLabel.setHint(AppDataLists.operatorList.get(i).getField1label());
                            field1FileImage.setVisibility(View.GONE);
                            field1Mandatory = AppDataLists.operatorList.get(i).isField1ismandatory();
                        } else {
                            // This branch covers both "not shown" and "shown with an unknown
                            // type". It hides all four containers and clears all four kind flags,
                            // but field1Mandatory and field1Label keep their earlier values, so
                            // field1Shown should be checked before relying on them.
                            field1Shown = false;
                            field1TextboxShown = false;
                            field1TextboxLayout.setVisibility(View.GONE);
                            field1MultilineShown = false;
                            field1MultilineLayout.setVisibility(View.GONE);
                            field1DropdownShown = false;
                            field1DropdownLayout.setVisibility(View.GONE);
                            field1FileShown = false;
                            field1FileLayout.setVisibility(View.GONE);
                        }

                        // field 2
                        field2TextboxLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield2_2_textbox);
                        (field2TextInput = (EditText) findViewById(com.peltelio.R.id.showfield2_textbox)).setText("");
                        // Field 2 follows the same sequence as field 1. Its views are fetched and
                        // cleared, its three search buttons are registered, and then exactly one
                        // branch is chosen from showfield2 and field2type.
                        field2TextError = (TextView) findViewById(com.peltelio.R.id.error_showfield2_textbox);
                        field2MultilineLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield2_2_textboxmultiline);
                        (field2MultilineInput = (EditText) findViewById(com.peltelio.R.id.showfield2_textboxmultiline)).setText("");
                        field2MultilineError = (TextView) findViewById(com.peltelio.R.id.error_showfield2_textboxmultiline);
                        field2DropdownLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield2_2_dropdown);
                        (field2DropdownInput = (EditText) findViewById(com.peltelio.R.id.showfield2_dropdown)).setText("");
                        findViewById(com.peltelio.R.id.showfield2_dropdown_search).setOnClickListener(this);
                        field2FileLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield2_2_file);
                        (field2FileLabel = (TextView) findViewById(com.peltelio.R.id.showfield2_file)).setText("");
                        findViewById(com.peltelio.R.id.showfield2_image_search).setOnClickListener(this);
                        findViewById(com.peltelio.R.id.showfield2_file_search).setOnClickListener(this);
                        field2FileImage = (ImageView) findViewById(com.peltelio.R.id.field2_file);
                        // The same four-way choice applies, keyed on showfield2 being exactly
                        // "true". With showfield2 "true" and field2type "textboxmultiline", for
                        // example, the second branch runs and the text box container is left as it
                        // was.
                        if (AppDataLists.operatorList.get(i).getShowfield2().equals("true")
                                && AppDataLists.operatorList.get(i).getField2type().equals("textbox")) {
                            field2Shown = true;
                            field2TextboxShown = true;
                            field2TextboxLayout.setVisibility(View.VISIBLE);
                            field2TextInput.setHint(AppDataLists.operatorList.get(i).getField2label());
                            // Field 2 has no fastTagLabel override. Its text box keeps the type
                            // chosen here even for that recharge type, so NUMERIC stays
                            // TYPE_CLASS_NUMBER.
                            if (AppDataLists.operatorList.get(i).getField2datatype().equals("ALPHANUMERIC")) {
                                field2TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppDataLists.operatorList.get(i).getField2datatype().equals("NUMERIC")) {
                                field2TextInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field2TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // Field 2's mandatory flag is set only in the shown branches and is
                            // not cleared when the field is hidden.
                            field2Mandatory = AppDataLists.operatorList.get(i).isField2ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield2().equals("true")
                                && AppDataLists.operatorList.get(i).getField2type().equals("textboxmultiline")) {
                            field2Shown = true;
                            field2MultilineShown = true;
                            field2MultilineLayout.setVisibility(View.VISIBLE);
                            field2MultilineInput.setHint(AppDataLists.operatorList.get(i).getField2label());
                            field2Mandatory = AppDataLists.operatorList.get(i).isField2ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield2().equals("true")
                                && AppDataLists.operatorList.get(i).getField2type().equals("dropdown")) {
                            field2Shown = true;
                            field2DropdownShown = true;
                            field2DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is stored in field2Label before loadFieldTwoNames is
                            // called. loadFieldTwoNames is called only when field 2 is a dropdown.
                            field2Label = AppDataLists.operatorList.get(i).getField2label();
                            field2DropdownInput.setHint(field2Label);
                            loadFieldTwoNames();
                            field2Mandatory = AppDataLists.operatorList.get(i).isField2ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield2().equals("true")
                                && AppDataLists.operatorList.get(i).getField2type().equals("file")) {
                            field2Shown = true;
                            field2FileShown = true;
                            field2FileLayout.setVisibility(View.VISIBLE);
                            field2FileLabel.setHint(AppDataLists.operatorList.get(i).getField2label());
                            // As for field 1, the image view of a file-kind field 2 is hidden on
                            // every bind, even if an earlier bind or selection had made it
                            // visible.
                            field2FileImage.setVisibility(View.GONE);
                            field2Mandatory = AppDataLists.operatorList.get(i).isField2ismandatory();
                        } else {
                            // This is reached when showfield2 is not exactly "true" or field2type
                            // is none of the four known kinds. Every container goes GONE.
                            field2Shown = false;
                            field2TextboxShown = false;
                            field2TextboxLayout.setVisibility(View.GONE);
                            field2MultilineShown = false;
                            field2MultilineLayout.setVisibility(View.GONE);
                            field2DropdownShown = false;
                            field2DropdownLayout.setVisibility(View.GONE);
                            field2FileShown = false;
                            field2FileLayout.setVisibility(View.GONE);
                        }

                        // field 3
                        field3TextboxLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield3_3_textbox);
                        (field3TextInput = (EditText) findViewById(com.peltelio.R.id.showfield3_textbox)).setText("");
                        // Field 3 repeats the pattern: fresh lookups, cleared inputs, listeners
                        // registered on all three search buttons whatever kind is chosen, then the
                        // four-way choice.
                        field3TextError = (TextView) findViewById(com.peltelio.R.id.error_showfield3_textbox);
                        field3MultilineLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield3_3_textboxmultiline);
                        (field3MultilineInput = (EditText) findViewById(com.peltelio.R.id.showfield3_textboxmultiline)).setText("");
                        field3MultilineError = (TextView) findViewById(com.peltelio.R.id.error_showfield3_textboxmultiline);
                        field3DropdownLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield3_3_dropdown);
                        (field3DropdownInput = (EditText) findViewById(com.peltelio.R.id.showfield3_dropdown)).setText("");
                        findViewById(com.peltelio.R.id.showfield3_dropdown_search).setOnClickListener(this);
                        field3FileLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield3_3_file);
                        (field3FileLabel = (TextView) findViewById(com.peltelio.R.id.showfield3_file)).setText("");
                        findViewById(com.peltelio.R.id.showfield3_image_search).setOnClickListener(this);
                        findViewById(com.peltelio.R.id.showfield3_file_search).setOnClickListener(this);
                        field3FileImage = (ImageView) findViewById(com.peltelio.R.id.field3_file);
                        // If showfield3 is "true" and field3type is "file", only the fourth branch
                        // runs. With showfield3 "false", every field 3 container is hidden
                        // whatever field3type holds.
                        if (AppDataLists.operatorList.get(i).getShowfield3().equals("true")
                                && AppDataLists.operatorList.get(i).getField3type().equals("textbox")) {
                            field3Shown = true;
                            field3TextboxShown = true;
                            field3TextboxLayout.setVisibility(View.VISIBLE);
                            field3TextInput.setHint(AppDataLists.operatorList.get(i).getField3label());
                            // Same datatype mapping as field 2. Only ALPHANUMERIC and NUMERIC are
                            // recognised, and anything else gives TYPE_CLASS_TEXT.
                            if (AppDataLists.operatorList.get(i).getField3datatype().equals("ALPHANUMERIC")) {
                                field3TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppDataLists.operatorList.get(i).getField3datatype().equals("NUMERIC")) {
                                field3TextInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field3TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field3Mandatory = AppDataLists.operatorList.get(i).isField3ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield3().equals("true")
                                && AppDataLists.operatorList.get(i).getField3type().equals("textboxmultiline")) {
                            field3Shown = true;
                            field3MultilineShown = true;
                            field3MultilineLayout.setVisibility(View.VISIBLE);
                            field3MultilineInput.setHint(AppDataLists.operatorList.get(i).getField3label());
                            field3Mandatory = AppDataLists.operatorList.get(i).isField3ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield3().equals("true")
                                && AppDataLists.operatorList.get(i).getField3type().equals("dropdown")) {
                            field3Shown = true;
                            field3DropdownShown = true;
                            field3DropdownLayout.setVisibility(View.VISIBLE);
                            // field3Label is written only in this dropdown branch, before
                            // loadFieldThreeNames is called.
                            field3Label = AppDataLists.operatorList.get(i).getField3label();
                            field3DropdownInput.setHint(field3Label);
                            loadFieldThreeNames();
                            field3Mandatory = AppDataLists.operatorList.get(i).isField3ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield3().equals("true")
                                && AppDataLists.operatorList.get(i).getField3type().equals("file")) {
                            field3Shown = true;
                            field3FileShown = true;
                            field3FileLayout.setVisibility(View.VISIBLE);
                            field3FileLabel.setHint(AppDataLists.operatorList.get(i).getField3label());
                            field3FileImage.setVisibility(View.GONE);
                            field3Mandatory = AppDataLists.operatorList.get(i).isField3ismandatory();
                        } else {
                            // Hiding field 3 resets its shown and kind flags but keeps
                            // field3Mandatory and field3Label from any earlier bind.
                            field3Shown = false;
                            field3TextboxShown = false;
                            field3TextboxLayout.setVisibility(View.GONE);
                            field3MultilineShown = false;
                            field3MultilineLayout.setVisibility(View.GONE);
                            field3DropdownShown = false;
                            field3DropdownLayout.setVisibility(View.GONE);
                            field3FileShown = false;
                            field3FileLayout.setVisibility(View.GONE);
                        }

                        // field 4
                        field4TextboxLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield4_4_textbox);
                        (field4TextInput = (EditText) findViewById(com.peltelio.R.id.showfield4_textbox)).setText("");
                        // Field 4 views are fetched and cleared the same way. Because setText("")
                        // runs before the branch choice, field 4's inputs are emptied even when
                        // the field is about to be hidden.
                        field4TextError = (TextView) findViewById(com.peltelio.R.id.error_showfield4_textbox);
                        field4MultilineLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield4_4_textboxmultiline);
                        (field4MultilineInput = (EditText) findViewById(com.peltelio.R.id.showfield4_textboxmultiline)).setText("");
                        field4MultilineError = (TextView) findViewById(com.peltelio.R.id.error_showfield4_textboxmultiline);
                        field4DropdownLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield4_4_dropdown);
                        (field4DropdownInput = (EditText) findViewById(com.peltelio.R.id.showfield4_dropdown)).setText("");
                        findViewById(com.peltelio.R.id.showfield4_dropdown_search).setOnClickListener(this);
                        field4FileLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield4_4_file);
                        (field4FileLabel = (TextView) findViewById(com.peltelio.R.id.showfield4_file)).setText("");
                        findViewById(com.peltelio.R.id.showfield4_image_search).setOnClickListener(this);
                        findViewById(com.peltelio.R.id.showfield4_file_search).setOnClickListener(this);
                        field4FileImage = (ImageView) findViewById(com.peltelio.R.id.field4_file);
                        // The four-way choice for field 4. As elsewhere, the type strings are
                        // compared exactly, so "Textbox" with a capital letter matches no branch
                        // and the field is hidden.
                        if (AppDataLists.operatorList.get(i).getShowfield4().equals("true")
                                && AppDataLists.operatorList.get(i).getField4type().equals("textbox")) {
                            field4Shown = true;
                            field4TextboxShown = true;
                            field4TextboxLayout.setVisibility(View.VISIBLE);
                            field4TextInput.setHint(AppDataLists.operatorList.get(i).getField4label());
                            // The text box datatype maps to a keyboard type, with plain text as
                            // the fallback for unrecognised values. There is no fastTagLabel
                            // override for field 4.
                            if (AppDataLists.operatorList.get(i).getField4datatype().equals("ALPHANUMERIC")) {
                                field4TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppDataLists.operatorList.get(i).getField4datatype().equals("NUMERIC")) {
                                field4TextInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field4TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field4Mandatory = AppDataLists.operatorList.get(i).isField4ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield4().equals("true")
                                && AppDataLists.operatorList.get(i).getField4type().equals("textboxmultiline")) {
                            field4Shown = true;
                            field4MultilineShown = true;
                            field4MultilineLayout.setVisibility(View.VISIBLE);
                            field4MultilineInput.setHint(AppDataLists.operatorList.get(i).getField4label());
                            field4Mandatory = AppDataLists.operatorList.get(i).isField4ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield4().equals("true")
                                && AppDataLists.operatorList.get(i).getField4type().equals("dropdown")) {
                            field4Shown = true;
                            field4DropdownShown = true;
                            field4DropdownLayout.setVisibility(View.VISIBLE);
                            // The dropdown label for field 4 is kept in field4Label and used as
                            // the hint, then loadFieldFourNames is called.
                            field4Label = AppDataLists.operatorList.get(i).getField4label();
                            field4DropdownInput.setHint(field4Label);
                            loadFieldFourNames();
                            field4Mandatory = AppDataLists.operatorList.get(i).isField4ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield4().equals("true")
                                && AppDataLists.operatorList.get(i).getField4type().equals("file")) {
                            field4Shown = true;
                            field4FileShown = true;
                            field4FileLayout.setVisibility(View.VISIBLE);
                            field4FileLabel.setHint(AppDataLists.operatorList.get(i).getField4label());
                            field4FileImage.setVisibility(View.GONE);
                            field4Mandatory = AppDataLists.operatorList.get(i).isField4ismandatory();
                        } else {
                            // When field 4 is hidden, all four of its containers are set to GONE
                            // and its kind flags are cleared.
                            field4Shown = false;
                            field4TextboxShown = false;
                            field4TextboxLayout.setVisibility(View.GONE);
                            field4MultilineShown = false;
                            field4MultilineLayout.setVisibility(View.GONE);
                            field4DropdownShown = false;
                            field4DropdownLayout.setVisibility(View.GONE);
                            field4FileShown = false;
                            field4FileLayout.setVisibility(View.GONE);
                        }

                        // field 5
                        field5TextboxLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield5_5_textbox);
                        (field5TextInput = (EditText) findViewById(com.peltelio.R.id.showfield5_textbox)).setText("");
                        // Field 5 follows the same sequence. Its error views field5TextError and
                        // field5MultilineError are fetched but their text is not changed here.
                        field5TextError = (TextView) findViewById(com.peltelio.R.id.error_showfield5_textbox);
                        field5MultilineLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield5_5_textboxmultiline);
                        (field5MultilineInput = (EditText) findViewById(com.peltelio.R.id.showfield5_textboxmultiline)).setText("");
                        field5MultilineError = (TextView) findViewById(com.peltelio.R.id.error_showfield5_textboxmultiline);
                        field5DropdownLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield5_5_dropdown);
                        (field5DropdownInput = (EditText) findViewById(com.peltelio.R.id.showfield5_dropdown)).setText("");
                        findViewById(com.peltelio.R.id.showfield5_dropdown_search).setOnClickListener(this);
                        field5FileLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield5_5_file);
                        (field5FileLabel = (TextView) findViewById(com.peltelio.R.id.showfield5_file)).setText("");
                        findViewById(com.peltelio.R.id.showfield5_image_search).setOnClickListener(this);
                        findViewById(com.peltelio.R.id.showfield5_file_search).setOnClickListener(this);
                        field5FileImage = (ImageView) findViewById(com.peltelio.R.id.field5_file);
                        // One branch is chosen for field 5 from showfield5 and field5type, in the
                        // order textbox, textboxmultiline, dropdown, file, then hidden.
                        if (AppDataLists.operatorList.get(i).getShowfield5().equals("true")
                                && AppDataLists.operatorList.get(i).getField5type().equals("textbox")) {
                            field5Shown = true;
                            field5TextboxShown = true;
                            field5TextboxLayout.setVisibility(View.VISIBLE);
                            field5TextInput.setHint(AppDataLists.operatorList.get(i).getField5label());
                            if (AppDataLists.operatorList.get(i).getField5datatype().equals("ALPHANUMERIC")) {
                                field5TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppDataLists.operatorList.get(i).getField5datatype().equals("NUMERIC")) {
                                field5TextInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field5TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // field5Mandatory comes from isField5ismandatory, which is read as a
                            // boolean directly, unlike the "true" text comparisons used for
                            // showfield5 and the type.
                            field5Mandatory = AppDataLists.operatorList.get(i).isField5ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield5().equals("true")
                                && AppDataLists.operatorList.get(i).getField5type().equals("textboxmultiline")) {
                            field5Shown = true;
                            field5MultilineShown = true;
                            field5MultilineLayout.setVisibility(View.VISIBLE);
                            field5MultilineInput.setHint(AppDataLists.operatorList.get(i).getField5label());
                            field5Mandatory = AppDataLists.operatorList.get(i).isField5ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield5().equals("true")
                                && AppDataLists.operatorList.get(i).getField5type().equals("dropdown")) {
                            field5Shown = true;
                            field5DropdownShown = true;
                            field5DropdownLayout.setVisibility(View.VISIBLE);
                            // For a dropdown, field5Label and the hint are set before
                            // loadFieldFiveNames is called.
                            field5Label = AppDataLists.operatorList.get(i).getField5label();
                            field5DropdownInput.setHint(field5Label);
                            loadFieldFiveNames();
                            field5Mandatory = AppDataLists.operatorList.get(i).isField5ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield5().equals("true")
                                && AppDataLists.operatorList.get(i).getField5type().equals("file")) {
                            field5Shown = true;
                            field5FileShown = true;
                            field5FileLayout.setVisibility(View.VISIBLE);
                            field5FileLabel.setHint(AppDataLists.operatorList.get(i).getField5label());
                            field5FileImage.setVisibility(View.GONE);
                            field5Mandatory = AppDataLists.operatorList.get(i).isField5ismandatory();
                        } else {
                            // When field 5 is hidden, every container and kind flag is reset; the
                            // mandatory flag and label are left as they were.
                            field5Shown = false;
                            field5TextboxShown = false;
                            field5TextboxLayout.setVisibility(View.GONE);
                            field5MultilineShown = false;
                            field5MultilineLayout.setVisibility(View.GONE);
                            field5DropdownShown = false;
                            field5DropdownLayout.setVisibility(View.GONE);
                            field5FileShown = false;
                            field5FileLayout.setVisibility(View.GONE);
                        }

                        // field 6
                        field6TextboxLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield6_6_textbox);
                        (field6TextInput = (EditText) findViewById(com.peltelio.R.id.showfield6_textbox)).setText("");
                        // Field 6 views are re-fetched and cleared, and field 6's search buttons
                        // are wired to this activity's onClick.
                        field6TextError = (TextView) findViewById(com.peltelio.R.id.error_showfield6_textbox);
                        field6MultilineLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield6_6_textboxmultiline);
                        (field6MultilineInput = (EditText) findViewById(com.peltelio.R.id.showfield6_textboxmultiline)).setText("");
                        field6MultilineError = (TextView) findViewById(com.peltelio.R.id.error_showfield6_textboxmultiline);
                        field6DropdownLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield6_6_dropdown);
                        (field6DropdownInput = (EditText) findViewById(com.peltelio.R.id.showfield6_dropdown)).setText("");
                        findViewById(com.peltelio.R.id.showfield6_dropdown_search).setOnClickListener(this);
                        field6FileLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield6_6_file);
                        (field6FileLabel = (TextView) findViewById(com.peltelio.R.id.showfield6_file)).setText("");
                        findViewById(com.peltelio.R.id.showfield6_image_search).setOnClickListener(this);
                        findViewById(com.peltelio.R.id.showfield6_file_search).setOnClickListener(this);
                        field6FileImage = (ImageView) findViewById(com.peltelio.R.id.field6_file);
                        // If showfield6 is "true" but field6type is, say, "checkbox", none of the
                        // four kinds match and the field is hidden by the final else.
                        if (AppDataLists.operatorList.get(i).getShowfield6().equals("true")
                                && AppDataLists.operatorList.get(i).getField6type().equals("textbox")) {
                            field6Shown = true;
                            field6TextboxShown = true;
                            field6TextboxLayout.setVisibility(View.VISIBLE);
                            field6TextInput.setHint(AppDataLists.operatorList.get(i).getField6label());
                            if (AppDataLists.operatorList.get(i).getField6datatype().equals("ALPHANUMERIC")) {
                                field6TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppDataLists.operatorList.get(i).getField6datatype().equals("NUMERIC")) {
                                field6TextInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field6TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // The mandatory flag for field 6 is taken only when one of the four
                            // known kinds is shown.
                            field6Mandatory = AppDataLists.operatorList.get(i).isField6ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield6().equals("true")
                                && AppDataLists.operatorList.get(i).getField6type().equals("textboxmultiline")) {
                            field6Shown = true;
                            field6MultilineShown = true;
                            field6MultilineLayout.setVisibility(View.VISIBLE);
                            field6MultilineInput.setHint(AppDataLists.operatorList.get(i).getField6label());
                            field6Mandatory = AppDataLists.operatorList.get(i).isField6ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield6().equals("true")
                                && AppDataLists.operatorList.get(i).getField6type().equals("dropdown")) {
                            field6Shown = true;
                            field6DropdownShown = true;
                            field6DropdownLayout.setVisibility(View.VISIBLE);
                            // The dropdown label for field 6 is stored and shown as the hint, then
                            // loadFieldSixNames is called.
                            field6Label = AppDataLists.operatorList.get(i).getField6label();
                            field6DropdownInput.setHint(field6Label);
                            loadFieldSixNames();
                            field6Mandatory = AppDataLists.operatorList.get(i).isField6ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield6().equals("true")
                                && AppDataLists.operatorList.get(i).getField6type().equals("file")) {
                            field6Shown = true;
                            field6FileShown = true;
                            field6FileLayout.setVisibility(View.VISIBLE);
                            field6FileLabel.setHint(AppDataLists.operatorList.get(i).getField6label());
                            field6FileImage.setVisibility(View.GONE);
                            field6Mandatory = AppDataLists.operatorList.get(i).isField6ismandatory();
                        } else {
                            // All four field 6 containers go GONE together, so none of its kinds
                            // can stay visible after this branch.
                            field6Shown = false;
                            field6TextboxShown = false;
                            field6TextboxLayout.setVisibility(View.GONE);
                            field6MultilineShown = false;
                            field6MultilineLayout.setVisibility(View.GONE);
                            field6DropdownShown = false;
                            field6DropdownLayout.setVisibility(View.GONE);
                            field6FileShown = false;
                            field6FileLayout.setVisibility(View.GONE);
                        }

                        // field 7
                        field7TextboxLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield7_7_textbox);
                        (field7TextInput = (EditText) findViewById(com.peltelio.R.id.showfield7_textbox)).setText("");
                        // Field 7 repeats the lookups and clearing. Each bind replaces the
                        // references in field7TextboxLayout and the other field 7 view fields.
                        field7TextError = (TextView) findViewById(com.peltelio.R.id.error_showfield7_textbox);
                        field7MultilineLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield7_7_textboxmultiline);
                        (field7MultilineInput = (EditText) findViewById(com.peltelio.R.id.showfield7_textboxmultiline)).setText("");
                        field7MultilineError = (TextView) findViewById(com.peltelio.R.id.error_showfield7_textboxmultiline);
                        field7DropdownLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield7_7_dropdown);
                        (field7DropdownInput = (EditText) findViewById(com.peltelio.R.id.showfield7_dropdown)).setText("");
                        findViewById(com.peltelio.R.id.showfield7_dropdown_search).setOnClickListener(this);
                        field7FileLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield7_7_file);
                        (field7FileLabel = (TextView) findViewById(com.peltelio.R.id.showfield7_file)).setText("");
                        findViewById(com.peltelio.R.id.showfield7_image_search).setOnClickListener(this);
                        findViewById(com.peltelio.R.id.showfield7_file_search).setOnClickListener(this);
                        field7FileImage = (ImageView) findViewById(com.peltelio.R.id.field7_file);
                        // The four-way choice for field 7, with showfield7 compared as the exact
                        // text "true".
                        if (AppDataLists.operatorList.get(i).getShowfield7().equals("true")
                                && AppDataLists.operatorList.get(i).getField7type().equals("textbox")) {
                            field7Shown = true;
                            field7TextboxShown = true;
                            field7TextboxLayout.setVisibility(View.VISIBLE);
                            field7TextInput.setHint(AppDataLists.operatorList.get(i).getField7label());
                            if (AppDataLists.operatorList.get(i).getField7datatype().equals("ALPHANUMERIC")) {
                                field7TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppDataLists.operatorList.get(i).getField7datatype().equals("NUMERIC")) {
                                field7TextInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field7TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // The field 7 text box uses the datatype mapping without any
                            // fastTagLabel override, and its mandatory flag is copied last in the
                            // branch.
                            field7Mandatory = AppDataLists.operatorList.get(i).isField7ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield7().equals("true")
                                && AppDataLists.operatorList.get(i).getField7type().equals("textboxmultiline")) {
                            field7Shown = true;
                            field7MultilineShown = true;
                            field7MultilineLayout.setVisibility(View.VISIBLE);
                            field7MultilineInput.setHint(AppDataLists.operatorList.get(i).getField7label());
                            field7Mandatory = AppDataLists.operatorList.get(i).isField7ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield7().equals("true")
                                && AppDataLists.operatorList.get(i).getField7type().equals("dropdown")) {
                            field7Shown = true;
                            field7DropdownShown = true;
                            field7DropdownLayout.setVisibility(View.VISIBLE);
                            // field7Label is set here only for the dropdown kind, before
                            // loadFieldSevenNames is called.
                            field7Label = AppDataLists.operatorList.get(i).getField7label();
                            field7DropdownInput.setHint(field7Label);
                            loadFieldSevenNames();
                            field7Mandatory = AppDataLists.operatorList.get(i).isField7ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield7().equals("true")
                                && AppDataLists.operatorList.get(i).getField7type().equals("file")) {
                            field7Shown = true;
                            field7FileShown = true;
                            field7FileLayout.setVisibility(View.VISIBLE);
                            field7FileLabel.setHint(AppDataLists.operatorList.get(i).getField7label());
                            field7FileImage.setVisibility(View.GONE);
                            field7Mandatory = AppDataLists.operatorList.get(i).isField7ismandatory();
                        } else {
                            // When field 7 is hidden, its kind flags are cleared and all four of
                            // its containers are hidden.
                            field7Shown = false;
                            field7TextboxShown = false;
                            field7TextboxLayout.setVisibility(View.GONE);
                            field7MultilineShown = false;
                            field7MultilineLayout.setVisibility(View.GONE);
                            field7DropdownShown = false;
                            field7DropdownLayout.setVisibility(View.GONE);
                            field7FileShown = false;
                            field7FileLayout.setVisibility(View.GONE);
                        }

                        // field 8
                        field8TextboxLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield8_8_textbox);
                        (field8TextInput = (EditText) findViewById(com.peltelio.R.id.showfield8_textbox)).setText("");
                        // Field 8 follows the same pattern. Its dropdown, image and file search
                        // buttons are registered again on each matched bind, each time with this
                        // activity as the listener.
                        field8TextError = (TextView) findViewById(com.peltelio.R.id.error_showfield8_textbox);
                        field8MultilineLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield8_8_textboxmultiline);
                        (field8MultilineInput = (EditText) findViewById(com.peltelio.R.id.showfield8_textboxmultiline)).setText("");
                        field8MultilineError = (TextView) findViewById(com.peltelio.R.id.error_showfield8_textboxmultiline);
                        field8DropdownLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield8_8_dropdown);
                        (field8DropdownInput = (EditText) findViewById(com.peltelio.R.id.showfield8_dropdown)).setText("");
                        findViewById(com.peltelio.R.id.showfield8_dropdown_search).setOnClickListener(this);
                        field8FileLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield8_8_file);
                        (field8FileLabel = (TextView) findViewById(com.peltelio.R.id.showfield8_file)).setText("");
                        findViewById(com.peltelio.R.id.showfield8_image_search).setOnClickListener(this);
                        findViewById(com.peltelio.R.id.showfield8_file_search).setOnClickListener(this);
                        field8FileImage = (ImageView) findViewById(com.peltelio.R.id.field8_file);
                        // The four-way choice for field 8. If showfield8 is "true" with field8type
                        // "dropdown", only the dropdown container is made visible by this bind.
                        if (AppDataLists.operatorList.get(i).getShowfield8().equals("true")
                                && AppDataLists.operatorList.get(i).getField8type().equals("textbox")) {
                            field8Shown = true;
                            field8TextboxShown = true;
                            field8TextboxLayout.setVisibility(View.VISIBLE);
                            field8TextInput.setHint(AppDataLists.operatorList.get(i).getField8label());
                            if (AppDataLists.operatorList.get(i).getField8datatype().equals("ALPHANUMERIC")) {
                                field8TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppDataLists.operatorList.get(i).getField8datatype().equals("NUMERIC")) {
                                field8TextInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field8TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // field8Mandatory is set from isField8ismandatory in the text box
                            // branch, and likewise in each other shown branch.
                            field8Mandatory = AppDataLists.operatorList.get(i).isField8ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield8().equals("true")
                                && AppDataLists.operatorList.get(i).getField8type().equals("textboxmultiline")) {
                            field8Shown = true;
                            field8MultilineShown = true;
                            field8MultilineLayout.setVisibility(View.VISIBLE);
                            field8MultilineInput.setHint(AppDataLists.operatorList.get(i).getField8label());
                            field8Mandatory = AppDataLists.operatorList.get(i).isField8ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield8().equals("true")
                                && AppDataLists.operatorList.get(i).getField8type().equals("dropdown")) {
                            field8Shown = true;
                            field8DropdownShown = true;
                            field8DropdownLayout.setVisibility(View.VISIBLE);
                            // The dropdown label for field 8 is stored in field8Label and used as
                            // the hint before loadFieldEightNames is called.
                            field8Label = AppDataLists.operatorList.get(i).getField8label();
                            field8DropdownInput.setHint(field8Label);
                            loadFieldEightNames();
                            field8Mandatory = AppDataLists.operatorList.get(i).isField8ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield8().equals("true")
                                && AppDataLists.operatorList.get(i).getField8type().equals("file")) {
                            field8Shown = true;
                            field8FileShown = true;
                            field8FileLayout.setVisibility(View.VISIBLE);
                            field8FileLabel.setHint(AppDataLists.operatorList.get(i).getField8label());
                            field8FileImage.setVisibility(View.GONE);
                            field8Mandatory = AppDataLists.operatorList.get(i).isField8ismandatory();
                        } else {
                            // When field 8 is hidden, all of its containers go GONE and all of its
                            // kind flags become false.
                            field8Shown = false;
                            field8TextboxShown = false;
                            field8TextboxLayout.setVisibility(View.GONE);
                            field8MultilineShown = false;
                            field8MultilineLayout.setVisibility(View.GONE);
                            field8DropdownShown = false;
                            field8DropdownLayout.setVisibility(View.GONE);
                            field8FileShown = false;
                            field8FileLayout.setVisibility(View.GONE);
                        }

                        // field 9
                        field9TextboxLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield9_9_textbox);
                        (field9TextInput = (EditText) findViewById(com.peltelio.R.id.showfield9_textbox)).setText("");
                        // Field 9 views are fetched and cleared as for the other fields. Its file
                        // label text is emptied here before any hint is applied.
                        field9TextError = (TextView) findViewById(com.peltelio.R.id.error_showfield9_textbox);
                        field9MultilineLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield9_9_textboxmultiline);
                        (field9MultilineInput = (EditText) findViewById(com.peltelio.R.id.showfield9_textboxmultiline)).setText("");
                        field9MultilineError = (TextView) findViewById(com.peltelio.R.id.error_showfield9_textboxmultiline);
                        field9DropdownLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield9_9_dropdown);
                        (field9DropdownInput = (EditText) findViewById(com.peltelio.R.id.showfield9_dropdown)).setText("");
                        findViewById(com.peltelio.R.id.showfield9_dropdown_search).setOnClickListener(this);
                        field9FileLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield9_9_file);
                        (field9FileLabel = (TextView) findViewById(com.peltelio.R.id.showfield9_file)).setText("");
                        findViewById(com.peltelio.R.id.showfield9_image_search).setOnClickListener(this);
                        findViewById(com.peltelio.R.id.showfield9_file_search).setOnClickListener(this);
                        field9FileImage = (ImageView) findViewById(com.peltelio.R.id.field9_file);
                        // The four-way choice for field 9, with the branches tried in the same
                        // fixed order as the other fields.
                        if (AppDataLists.operatorList.get(i).getShowfield9().equals("true")
                                && AppDataLists.operatorList.get(i).getField9type().equals("textbox")) {
                            field9Shown = true;
                            field9TextboxShown = true;
                            field9TextboxLayout.setVisibility(View.VISIBLE);
                            field9TextInput.setHint(AppDataLists.operatorList.get(i).getField9label());
                            if (AppDataLists.operatorList.get(i).getField9datatype().equals("ALPHANUMERIC")) {
                                field9TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppDataLists.operatorList.get(i).getField9datatype().equals("NUMERIC")) {
                                field9TextInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field9TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // The field 9 text box falls back to TYPE_CLASS_TEXT for any datatype
                            // other than NUMERIC, and its mandatory flag follows.
                            field9Mandatory = AppDataLists.operatorList.get(i).isField9ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield9().equals("true")
                                && AppDataLists.operatorList.get(i).getField9type().equals("textboxmultiline")) {
                            field9Shown = true;
                            field9MultilineShown = true;
                            field9MultilineLayout.setVisibility(View.VISIBLE);
                            field9MultilineInput.setHint(AppDataLists.operatorList.get(i).getField9label());
                            field9Mandatory = AppDataLists.operatorList.get(i).isField9ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield9().equals("true")
                                && AppDataLists.operatorList.get(i).getField9type().equals("dropdown")) {
                            field9Shown = true;
                            field9DropdownShown = true;
                            field9DropdownLayout.setVisibility(View.VISIBLE);
                            // For a dropdown, field9Label and the hint are assigned before
                            // loadFieldNineNames is called.
                            field9Label = AppDataLists.operatorList.get(i).getField9label();
                            field9DropdownInput.setHint(field9Label);
                            loadFieldNineNames();
                            field9Mandatory = AppDataLists.operatorList.get(i).isField9ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield9().equals("true")
                                && AppDataLists.operatorList.get(i).getField9type().equals("file")) {
                            field9Shown = true;
                            field9FileShown = true;
                            field9FileLayout.setVisibility(View.VISIBLE);
                            field9FileLabel.setHint(AppDataLists.operatorList.get(i).getField9label());
                            field9FileImage.setVisibility(View.GONE);
                            field9Mandatory = AppDataLists.operatorList.get(i).isField9ismandatory();
                        } else {
                            // When field 9 is hidden, every container and kind flag is reset.
                            field9Shown = false;
                            field9TextboxShown = false;
                            field9TextboxLayout.setVisibility(View.GONE);
                            field9MultilineShown = false;
                            field9MultilineLayout.setVisibility(View.GONE);
                            field9DropdownShown = false;
                            field9DropdownLayout.setVisibility(View.GONE);
                            field9FileShown = false;
                            field9FileLayout.setVisibility(View.GONE);
                        }

                        // field 10
                        field10TextboxLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield10_10_textbox);
                        (field10TextInput = (EditText) findViewById(com.peltelio.R.id.showfield10_textbox)).setText("");
                        // Field 10 is the last dynamic field and follows the same pattern. Its
                        // view ids carry the number twice in the container names, as
                        // showfield10_10_textbox does.
                        field10TextError = (TextView) findViewById(com.peltelio.R.id.error_showfield10_textbox);
                        field10MultilineLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield10_10_textboxmultiline);
                        (field10MultilineInput = (EditText) findViewById(com.peltelio.R.id.showfield10_textboxmultiline)).setText("");
                        field10MultilineError = (TextView) findViewById(com.peltelio.R.id.error_showfield10_textboxmultiline);
                        field10DropdownLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield10_10_dropdown);
                        (field10DropdownInput = (EditText) findViewById(com.peltelio.R.id.showfield10_dropdown)).setText("");
                        findViewById(com.peltelio.R.id.showfield10_dropdown_search).setOnClickListener(this);
                        field10FileLayout = (LinearLayout) findViewById(com.peltelio.R.id.showfield10_10_file);
                        (field10FileLabel = (TextView) findViewById(com.peltelio.R.id.showfield10_file)).setText("");
                        findViewById(com.peltelio.R.id.showfield10_image_search).setOnClickListener(this);
                        findViewById(com.peltelio.R.id.showfield10_file_search).setOnClickListener(this);
                        field10FileImage = (ImageView) findViewById(com.peltelio.R.id.field10_file);
                        // The four-way choice for field 10, keyed on showfield10 and field10type.
                        if (AppDataLists.operatorList.get(i).getShowfield10().equals("true")
                                && AppDataLists.operatorList.get(i).getField10type().equals("textbox")) {
                            field10Shown = true;
                            field10TextboxShown = true;
                            field10TextboxLayout.setVisibility(View.VISIBLE);
                            field10TextInput.setHint(AppDataLists.operatorList.get(i).getField10label());
                            if (AppDataLists.operatorList.get(i).getField10datatype().equals("ALPHANUMERIC")) {
                                field10TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppDataLists.operatorList.get(i).getField10datatype().equals("NUMERIC")) {
                                field10TextInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field10TextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // The field 10 text box gets no fastTagLabel override. Its mandatory
                            // flag is taken from isField10ismandatory.
                            field10Mandatory = AppDataLists.operatorList.get(i).isField10ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield10().equals("true")
                                && AppDataLists.operatorList.get(i).getField10type().equals("textboxmultiline")) {
                            field10Shown = true;
                            field10MultilineShown = true;
                            field10MultilineLayout.setVisibility(View.VISIBLE);
                            field10MultilineInput.setHint(AppDataLists.operatorList.get(i).getField10label());
                            field10Mandatory = AppDataLists.operatorList.get(i).isField10ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield10().equals("true")
                                && AppDataLists.operatorList.get(i).getField10type().equals("dropdown")) {
                            field10Shown = true;
                            field10DropdownShown = true;
                            field10DropdownLayout.setVisibility(View.VISIBLE);
                            // The dropdown label for field 10 is stored and used as the hint
                            // before loadFieldTenNames is called.
                            field10Label = AppDataLists.operatorList.get(i).getField10label();
                            field10DropdownInput.setHint(field10Label);
                            loadFieldTenNames();
                            field10Mandatory = AppDataLists.operatorList.get(i).isField10ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield10().equals("true")
                                && AppDataLists.operatorList.get(i).getField10type().equals("file")) {
                            field10Shown = true;
                            field10FileShown = true;
                            field10FileLayout.setVisibility(View.VISIBLE);
                            field10FileLabel.setHint(AppDataLists.operatorList.get(i).getField10label());
                            field10FileImage.setVisibility(View.GONE);
                            field10Mandatory = AppDataLists.operatorList.get(i).isField10ismandatory();
                        } else {
                            // When field 10 is hidden, all four of its containers go GONE and its
                            // kind flags are cleared, ending the per-field setup.
                            field10Shown = false;
                            field10TextboxShown = false;
                            field10TextboxLayout.setVisibility(View.GONE);
                            field10MultilineShown = false;
                            field10MultilineLayout.setVisibility(View.GONE);
                            field10DropdownShown = false;
                            field10DropdownLayout.setVisibility(View.GONE);
                            field10FileShown = false;
                            field10FileLayout.setVisibility(View.GONE);
                        }

                        // These error texts are rebuilt on every matched bind for the number, the
                        // amount and all ten fields, whether or not a field is shown. A label
                        // "Account Number" gives "invalid Account Number". A null label becomes
                        // the text "null" through string concatenation, giving "invalid null".
                        mobileErrorMessage = "invalid " + AppDataLists.operatorList.get(i).getMnlabel();
                        amountErrorMessage = "invalid " + AppDataLists.operatorList.get(i).getAmtlabel();
                        field1ErrorMessage = "invalid " + AppDataLists.operatorList.get(i).getField1label();
                        field2ErrorMessage = "invalid " + AppDataLists.operatorList.get(i).getField2label();
                        field3ErrorMessage = "invalid " + AppDataLists.operatorList.get(i).getField3label();
                        field4ErrorMessage = "invalid " + AppDataLists.operatorList.get(i).getField4label();
                        field5ErrorMessage = "invalid " + AppDataLists.operatorList.get(i).getField5label();
                        field6ErrorMessage = "invalid " + AppDataLists.operatorList.get(i).getField6label();
                        field7ErrorMessage = "invalid " + AppDataLists.operatorList.get(i).getField7label();
                        field8ErrorMessage = "invalid " + AppDataLists.operatorList.get(i).getField8label();
                        field9ErrorMessage = "invalid " + AppDataLists.operatorList.get(i).getField9label();
                        field10ErrorMessage = "invalid " + AppDataLists.operatorList.get(i).getField10label();

                        // isEnablefetchbill decides between the bill-fetch flow and direct amount
                        // entry. The value is kept in billFetchEnabled as well as applied to the
                        // views.
                        billFetchEnabled = AppDataLists.operatorList.get(i).isEnablefetchbill();
                        // When true, view_bill is shown and Amt, errorinputAmount and recharge are
                        // hidden. The else branch brings back Amt and recharge but does not change
                        // errorinputAmount, so it stays hidden after a bill-fetch operator until
                        // other code shows it.
                        if (billFetchEnabled) {
                            // amount is hidden for the bill flow
                            findViewById(com.peltelio.R.id.view_bill).setVisibility(View.VISIBLE);
                            findViewById(com.peltelio.R.id.Amt).setVisibility(View.GONE);
                            findViewById(com.peltelio.R.id.errorinputAmount).setVisibility(View.GONE);
                            findViewById(com.peltelio.R.id.recharge).setVisibility(View.GONE);
                        } else {
                            findViewById(com.peltelio.R.id.view_bill).setVisibility(View.GONE);
                            findViewById(com.peltelio.R.id.Amt).setVisibility(View.VISIBLE);
                            findViewById(com.peltelio.R.id.recharge).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // This check runs after the loop, so it applies even when no operator matched.
            // show_cust_no appears only when the consumed-limit flag is the text "true" and
            // rechargeType is exactly "Electricity". "electricity" in lower case, or any other
            // recharge type, leaves it hidden.
            if (session.getIpayConsumedLimit().equals("true") && rechargeType.equals("Electricity")) {
                findViewById(com.peltelio.R.id.show_cust_no).setVisibility(View.VISIBLE);
            } else {
                findViewById(com.peltelio.R.id.show_cust_no).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // The exception is printed, a fixed log line of LOG_TAG plus "UI" is sent, and the
            // exception is recorded as non-fatal in Firebase Crashlytics. The method then returns
            // normally, so its caller gets no sign that binding stopped partway.
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + "UI");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
