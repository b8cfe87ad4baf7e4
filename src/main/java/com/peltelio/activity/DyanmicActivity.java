/*
 * Holds the state and helpers for a configurable payment form screen. The form has a number, an
 * amount, a customer number and up to ten extra fields, and each extra field can be text,
 * multi-line text, a dropdown or a file. sendPaymentRequest gathers the caller's values with the
 * session token into one parameter map and hands it to BillRequestManager, which delivers the
 * outcome to the responseListener field. The Base64 helpers turn a file path or a Bitmap into a
 * single-line string, so file-type fields can travel as plain text values. Before a request is
 * sent, context, progressDialog, appSession, customerNumberInput and responseListener must already
 * be assigned, because sendPaymentRequest uses them without null checks.
 */
package com.peltelio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.FieldOneContent;
import com.peltelio.model.FieldTenContent;
import com.peltelio.model.FieldThreeContent;
import com.peltelio.model.FieldTwoContent;
import com.peltelio.model.GetOperatorBean;
import com.peltelio.model.RechargeBean;
import com.peltelio.requestmanager.BillRequestManager;
import com.peltelio.requestmanager.RechargeRequestManager;
import com.peltelio.secure.SessionRefreshListener;
import com.peltelio.secure.TransactionPinActivity;
import com.peltelio.utils.AppDataLists;
import com.peltelio.utils.ImageLoaderOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.imagepicker.ImagePicker;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, transaction-result, response and session-refresh listener, and keeps all
 * its state in public fields so that other code can read and set them directly.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, TransactionResultListener, ResponseListener, SessionRefreshListener {

    /**
     * Simple class name, passed to Crashlytics as a breadcrumb before recorded exceptions, so
     * crash reports show which screen failed.
     *
     * Holds the class simple name, spelled "DyanmicActivity" as the class is. It prefixes the
     * Crashlytics log line in the catch of bindProviderFields; with "UI" appended and no
     * separator, the logged text reads "DyanmicActivityUI".
     *
     * Prefix for every Crashlytics log line written by the catch blocks. Each line adds a short
     * tag that differs per method, such as VN, validateOP, VDO or oRC.
     *
     * Prefix for every Crashlytics log line written from the catch blocks; the getters and the
     * validator append " VDO" to it, while the selector dialogs log it on its own.
     *
     * Written to Crashlytics before each recorded exception; the value getters append " VDO" to
     * it, so their failures can be told apart from dialog-setup failures.
     *
     * Used as the breadcrumb text sent to Crashlytics before an exception from the dialog and
     * selection code is recorded.
     *
     * Holds the simple class name, which is prefixed to the Crashlytics breadcrumbs "  rechclk()"
     * and "  onClk" so a recorded exception shows which handler failed.
     *
     * Base tag for crash reports; each handler appends its own suffix ("  oRC", "  oR", " BILL
     * ST", " ONST") so reports can be told apart.
     *
     * Holds the plain class name and is prefixed to every Crashlytics log line written by
     * FieldWatcher, so crash logs from this screen can be grouped by it.
     */
    public static final String LOG_TAG = DyanmicActivity.class.getSimpleName();

    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public Button payBtn;
    public boolean dataLoaded = false;
    public TextView billAmountText;
    public TextView billDueText;
    public TextView billPeriodText;
    public TextView billMaxText;
    public TextView billStatusText;
    public TextView billRefText;
    public TextView billNumberText;
    public TextView addInfoText;
    public TextView payText;
    public TextView billCustName;
    /**
     * Selects special cases during binding and must be set before it. An exact match with
     * AppConfig.fastTagLabel changes the number and field 1 input types, and the exact text
     * "Electricity" can reveal show_cust_no. The default "Recharge" matches neither unless
     * fastTagLabel holds that same text.
     *
     * Compared exactly against "Electricity" to decide whether the customer number is checked. It
     * is also passed to AppConfig2.getEnablePin and sent as the type extra to the PIN screen.
     *
     * Defaults used only when the activity starts without extras; with extras, onCreate overwrites
     * them, and a key missing from the Bundle leaves the field null, because Bundle.get returns
     * null for an absent key.
     *
     * These start as non-null strings, some empty, so string comparisons on them do not throw
     * before other code assigns real values.
     */
    public String rechargeType = "Recharge";
    public TextView pageTitle;
    public TextView distanceText;
    public TextView operatorText;
    public TextView billLocation;
    public ImageView icon;
    /**
     * Used for the network check, the no-network alert and obtaining the BillRequestManager
     * instance, so it must be non-null before sendPaymentRequest runs.
     */
    public Context context;
    /**
     * Dereferenced without a null check in both sendPaymentRequest and dismissProgress, so it must
     * be created before either is called.
     *
     * Shown by showProgress just before the direct request. It must exist before submitPayment
     * reaches its non-PIN branch, and nothing in this class dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * Supplies the API token that is added to every request map.
     */
    public AppSession appSession;
    public AppConfig2 appConfig2;
    /**
     * Receives the result of the request sent by sendPaymentRequest, because this reference is
     * passed as-is to BillRequestManager.sendRequest.
     */
    public ResponseListener responseListener;
    public TransactionResultListener transactionResultListener;
    /**
     * Defaults for the service label, operator and pay-button text; they stay at these values
     * until other code assigns them.
     */
    public String serviceName = "Recharge";
    public String operatorCode = "";
    public String operatorName = "";
    public String logoUrl = "";
    public String payLabelName = "Pay";

    /**
     * Main number entry. Binding sets its hint, its input type, and the bounds stored in minLength
     * and maxLength from the matched operator. Unlike the ten dynamic inputs, its text is never
     * cleared here, so a number typed earlier stays after the operator changes.
     */
    public EditText numberInput;
    public TextView numberError;
    /**
     * Default bounds of 1 to 9 for the number input length; the code shown here only stores them
     * and does not check against them.
     */
    public int numberMinLength = 1;
    public int numberMaxLength = 9;
    /**
     * The default text is the word followed by a trailing space, and the same default is repeated
     * for the amount and for every extra field.
     */
    public String numberErrorMessage = "invalid ";

    /**
     * Amount entry. For a fixed-price operator, binding writes the operator's price into it and
     * locks it against editing. Its text is not cleared for other operators, so a typed amount
     * survives a switch to an operator that is not fixed-price.
     */
    public EditText amountInput;
    public TextView amountError;
    public TextView amountLabel;
    /**
     * Default allowed amount range of 1 to 100000, stored but not enforced by the methods in this
     * class.
     */
    public int amountMin = 1;
    public int amountMax = 100000;
    /**
     * Starts as the word followed by a trailing space, and holds that text until reassigned.
     */
    public String amountErrorMessage = "invalid ";

    /**
     * Overwritten by every selector call, so it only ever holds the builder of the latest dialog.
     */
    public AlertDialog.Builder dialogBuilder;
    public EditText extraInput;
    public TextView extraError;

    /**
     * Extra field 1 has a shown flag plus one flag per kind (text, multi-line, dropdown, file),
     * and each kind has its own layout and widgets. field1Value holds the plain value,
     * field1FileData holds the encoded file and stays null until a file is chosen, and
     * isField1FileChosen records that choice.
     */
    public boolean isField1Shown = false;
    public boolean isField1Text = false;
    public boolean isField1MultiText = false;
    public boolean isField1Dropdown = false;
    public boolean isField1File = false;
    /**
     * Rebuilt for all ten fields on every matched bind, including fields that stay hidden. It
     * becomes "invalid " followed by that field's label.
     *
     * Used as the dialog body when mandatory field 1 is empty. Each of the nine groups has its own
     * message, so text set for one field never shows for another.
     */
    public String field1ErrorMessage = "invalid ";
    public LinearLayout field1TextLayout;
    public EditText field1TextInput;
    public TextView field1TextError;
    public LinearLayout field1MultiTextLayout;
    public EditText field1MultiTextInput;
    public TextView field1MultiTextError;
    public LinearLayout field1DropdownLayout;
    public EditText field1DropdownInput;
    public String field1Selected;
    public String field1Value = "";
    public ArrayList<String> field1Options;
    public ListView field1ListView;
    public ArrayAdapter<String> field1Adapter;
    public LinearLayout field1FileLayout;
    public TextView field1FileLabel;
    public ImageView field1FileImage;
    public String field1FileData = null;
    public boolean isField1FileChosen = false;

    /**
     * Fields 2 to 10 repeat the same set of members as field 1, differing only in their number.
     */
    public boolean isField2Shown = false;
    public boolean isField2Text = false;
    public boolean isField2MultiText = false;
    public boolean isField2Dropdown = false;
    public boolean isField2File = false;
    public String field2ErrorMessage = "invalid ";
    public LinearLayout field2TextLayout;
    public EditText field2TextInput;
    public TextView field2TextError;
    public LinearLayout field2MultiTextLayout;
    public EditText field2MultiTextInput;
    public TextView field2MultiTextError;
    public LinearLayout field2DropdownLayout;
    public EditText field2DropdownInput;
    public String field2Selected;
    public String field2Value = "";
    public ArrayList<String> field2Options;
    public ListView field2ListView;
    public ArrayAdapter<String> field2Adapter;
    public LinearLayout field2FileLayout;
    public TextView field2FileLabel;
    public ImageView field2FileImage;
    public String field2FileData = null;
    public boolean isField2FileChosen = false;

    public boolean isField3Shown = false;
    public boolean isField3Text = false;
    public boolean isField3MultiText = false;
    public boolean isField3Dropdown = false;
    public boolean isField3File = false;
    public String field3ErrorMessage = "invalid ";
    public LinearLayout field3TextLayout;
    public EditText field3TextInput;
    public TextView field3TextError;
    public LinearLayout field3MultiTextLayout;
    public EditText field3MultiTextInput;
    public TextView field3MultiTextError;
    public LinearLayout field3DropdownLayout;
    public EditText field3DropdownInput;
    public String field3Selected;
    public String field3Value = "";
    public ArrayList<String> field3Options;
    public ListView field3ListView;
    public ArrayAdapter<String> field3Adapter;
    public LinearLayout field3FileLayout;
    public TextView field3FileLabel;
    public ImageView field3FileImage;
    public String field3FileData = null;
    public boolean isField3FileChosen = false;

    public boolean isField4Shown = false;
    public boolean isField4Text = false;
    public boolean isField4MultiText = false;
    public boolean isField4Dropdown = false;
    public boolean isField4File = false;
    public String field4ErrorMessage = "invalid ";
    public LinearLayout field4TextLayout;
    public EditText field4TextInput;
    public TextView field4TextError;
    public LinearLayout field4MultiTextLayout;
    public EditText field4MultiTextInput;
    public TextView field4MultiTextError;
    public LinearLayout field4DropdownLayout;
    public EditText field4DropdownInput;
    public String field4Selected;
    public String field4Value = "";
    public ArrayList<String> field4Options;
    public ListView field4ListView;
    public ArrayAdapter<String> field4Adapter;
    public LinearLayout field4FileLayout;
    public TextView field4FileLabel;
    public ImageView field4FileImage;
    public String field4FileData = null;
    public boolean isField4FileChosen = false;

    public boolean isField5Shown = false;
    public boolean isField5Text = false;
    public boolean isField5MultiText = false;
    public boolean isField5Dropdown = false;
    public boolean isField5File = false;
    public String field5ErrorMessage = "invalid ";
    public LinearLayout field5TextLayout;
    public EditText field5TextInput;
    public TextView field5TextError;
    public LinearLayout field5MultiTextLayout;
    public EditText field5MultiTextInput;
    public TextView field5MultiTextError;
    public LinearLayout field5DropdownLayout;
    public EditText field5DropdownInput;
    public String field5Selected;
    public String field5Value = "";
    public ArrayList<String> field5Options;
    public ListView field5ListView;
    public ArrayAdapter<String> field5Adapter;
    public LinearLayout field5FileLayout;
    public TextView field5FileLabel;
    public ImageView field5FileImage;
    public String field5FileData = null;
    public boolean isField5FileChosen = false;

    public boolean isField6Shown = false;
    public boolean isField6Text = false;
    public boolean isField6MultiText = false;
    public boolean isField6Dropdown = false;
    public boolean isField6File = false;
    public String field6ErrorMessage = "invalid ";
    public LinearLayout field6TextLayout;
    public EditText field6TextInput;
    public TextView field6TextError;
    public LinearLayout field6MultiTextLayout;
    public EditText field6MultiTextInput;
    public TextView field6MultiTextError;
    public LinearLayout field6DropdownLayout;
    public EditText field6DropdownInput;
    public String field6Selected;
    public String field6Value = "";
    public ArrayList<String> field6Options;
    public ListView field6ListView;
    public ArrayAdapter<String> field6Adapter;
    public LinearLayout field6FileLayout;
    public TextView field6FileLabel;
    public ImageView field6FileImage;
    public String field6FileData = null;
    public boolean isField6FileChosen = false;

    public boolean isField7Shown = false;
    public boolean isField7Text = false;
    public boolean isField7MultiText = false;
    public boolean isField7Dropdown = false;
    public boolean isField7File = false;
    public String field7ErrorMessage = "invalid ";
    public LinearLayout field7TextLayout;
    public EditText field7TextInput;
    public TextView field7TextError;
    public LinearLayout field7MultiTextLayout;
    public EditText field7MultiTextInput;
    public TextView field7MultiTextError;
    public LinearLayout field7DropdownLayout;
    public EditText field7DropdownInput;
    public String field7Selected;
    public String field7Value = "";
    public ArrayList<String> field7Options;
    public ListView field7ListView;
    public ArrayAdapter<String> field7Adapter;
    public LinearLayout field7FileLayout;
    public TextView field7FileLabel;
    public ImageView field7FileImage;
    public String field7FileData = null;
    public boolean isField7FileChosen = false;

    public boolean isField8Shown = false;
    public boolean isField8Text = false;
    public boolean isField8MultiText = false;
    public boolean isField8Dropdown = false;
    public boolean isField8File = false;
    public String field8ErrorMessage = "invalid ";
    public LinearLayout field8TextLayout;
    public EditText field8TextInput;
    public TextView field8TextError;
    public LinearLayout field8MultiTextLayout;
    public EditText field8MultiTextInput;
    public TextView field8MultiTextError;
    public LinearLayout field8DropdownLayout;
    public EditText field8DropdownInput;
    public String field8Selected;
    public String field8Value = "";
    public ArrayList<String> field8Options;
    public ListView field8ListView;
    public ArrayAdapter<String> field8Adapter;
    public LinearLayout field8FileLayout;
    public TextView field8FileLabel;
    public ImageView field8FileImage;
    public String field8FileData = null;
    public boolean isField8FileChosen = false;

    public boolean isField9Shown = false;
    public boolean isField9Text = false;
    public boolean isField9MultiText = false;
    public boolean isField9Dropdown = false;
    public boolean isField9File = false;
    public String field9ErrorMessage = "invalid ";
    public LinearLayout field9TextLayout;
    public EditText field9TextInput;
    public TextView field9TextError;
    public LinearLayout field9MultiTextLayout;
    public EditText field9MultiTextInput;
    public TextView field9MultiTextError;
    public LinearLayout field9DropdownLayout;
    public EditText field9DropdownInput;
    public String field9Selected;
    public String field9Value = "";
    public ArrayList<String> field9Options;
    public ListView field9ListView;
    public ArrayAdapter<String> field9Adapter;
    /**
     * File-kind containers pair a label text view, whose text is cleared and whose hint gets the
     * field label, with an image view that binding hides whenever the file kind is chosen.
     */
    public LinearLayout field9FileLayout;
    public TextView field9FileLabel;
    public ImageView field9FileImage;
    public String field9FileData = null;
    public boolean isField9FileChosen = false;

    public boolean isField10Shown = false;
    public boolean isField10Text = false;
    public boolean isField10MultiText = false;
    public boolean isField10Dropdown = false;
    public boolean isField10File = false;
    public String field10ErrorMessage = "invalid ";
    public LinearLayout field10TextLayout;
    public EditText field10TextInput;
    public TextView field10TextError;
    public LinearLayout field10MultiTextLayout;
    public EditText field10MultiTextInput;
    public TextView field10MultiTextError;
    public LinearLayout field10DropdownLayout;
    public EditText field10DropdownInput;
    public String field10Selected;
    public String field10Value = "";
    public ArrayList<String> field10Options;
    public ListView field10ListView;
    public ArrayAdapter<String> field10Adapter;
    public LinearLayout field10FileLayout;
    public TextView field10FileLabel;
    public ImageView field10FileImage;
    public String field10FileData = null;
    public boolean isField10FileChosen = false;

    /**
     * Read and trimmed inside sendPaymentRequest, so it must be bound to a view before any request
     * is sent.
     *
     * Read trimmed and sent with every submission. validateCustomerNumber clears it when its check
     * does not apply, so an empty value is sent in that case.
     */
    public EditText customerNumberInput;
    public TextView customerNumberError;
    /**
     * Null until assigned, even though the activity itself also implements SessionRefreshListener.
     */
    public SessionRefreshListener sessionRefreshListener = null;
    /**
     * Starts empty, and nothing in this class reads or writes it after that.
     */
    public String pendingRequestTag = "";
    /**
     * View references for the ten dynamic fields are kept in public fields in no particular order.
     * For each field N there are four alternative containers (text box, multi-line box, dropdown,
     * file), each with its own input or label. bindProviderFields fetches every one of them again
     * with findViewById on each matched bind, overwriting what the fields held before.
     */
    public LinearLayout field7TextboxLayout;
    public EditText field9MultilineInput;
    /**
     * The error text views of the text and multi-line kinds are looked up during binding but never
     * written or reset there, so whatever they show is left unchanged by a change of operator.
     */
    public TextView field9MultilineError;
    public LinearLayout field7MultilineLayout;
    public LinearLayout field5TextboxLayout;
    public EditText field7MultilineInput;
    public TextView field7MultilineError;
    public LinearLayout field5MultilineLayout;
    public LinearLayout field3TextboxLayout;
    /**
     * Read by getFieldFourValue in multiline mode, only when field5TextboxShown is false.
     */
    public EditText field5MultilineInput;
    public TextView field5MultilineError;
    public LinearLayout field3MultilineLayout;
    public LinearLayout field1TextboxLayout;
    public EditText field3MultilineInput;
    public TextView field3MultilineError;
    public LinearLayout field1MultilineLayout;
    public EditText field1MultilineInput;
    public TextView field1MultilineError;
    public LinearLayout field10TextboxLayout;
    public LinearLayout field10MultilineLayout;
    public LinearLayout field8TextboxLayout;
    public EditText field10MultilineInput;
    public TextView field10MultilineError;
    public LinearLayout field8MultilineLayout;
    public LinearLayout field6TextboxLayout;
    public EditText field8MultilineInput;
    public TextView field8MultilineError;
    /**
     * Shows the balance prefixed with AppConfig.rupeeSymbol. It is written first in every bind,
     * before the operator lookup, so it is refreshed even when no operator matches providerCode.
     */
    public TextView tvBalanceAmount;
    public LinearLayout field6MultilineLayout;
    public LinearLayout field4TextboxLayout;
    public EditText field6MultilineInput;
    public TextView field6MultilineError;
    /**
     * Supplies the balance-split flag, the two balances and the show flag read during
     * binding. It must be assigned before bindProviderFields runs. A null session throws on the
     * first line inside the try, and the catch then skips the whole binding, leaving every view
     * untouched.
     *
     * Supplies the show flag, the disabled flag and the token. The flags are compared with equals
     * on the string "true", so a null flag from the session throws and ends in the catch block of
     * the method reading it.
     */
    public AppSession session;
    public LinearLayout field4MultilineLayout;
    public LinearLayout field2TextboxLayout;
    /**
     * Of the view fields, onClick reads only accountInput, amountInput2 and iconView. They are
     * public and are never assigned here, so they must be bound before a recharge or view_bill
     * tap; a null one throws inside that case's try and is caught there.
     */
    public EditText field4MultilineInput;
    public TextView field4MultilineError;
    public LinearLayout field2MultilineLayout;
    public EditText field2MultilineInput;
    public String dropdownValue;
    public TextView field2MultilineError;
    public ArrayList<String> dropdownNames;
    public ListView dropdownListView;
    public String selectedName;
    public ArrayAdapter<String> dropdownAdapter;
    public LinearLayout field9TextboxLayout;
    /**
     * Only its hint is set, from the operator's note. Android shows a hint only while the field is
     * empty, so the note disappears as soon as text is entered.
     */
    public TextView noteText;
    public LinearLayout field9MultilineLayout;
    /**
     * Stays false until an operator matches, then copies isEnablefetchbill. When true, binding
     * shows view_bill and hides the amount, its error view and the recharge view; when false, the
     * amount and recharge views are shown again.
     */
    public boolean billFetchEnabled = false;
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
     *
     * Inclusive bounds on the trimmed account length checked by validateNumber. With the defaults
     * 1 and 9, "12345" passes and a ten-character entry fails.
     *
     * Default length and amount bounds. They are public and non-final, so these numbers hold only
     * until other code reassigns them.
     */
    public int minLength = 1;
    public int maxLength = 9;
    /**
     * Error text for the number input. Before any operator matches it is only the prefix "invalid
     * ". Binding appends the operator's number label, so a label "Mobile Number" gives "invalid
     * Mobile Number".
     *
     * Shown in accountLabel for both too-short and too-long entries, so the label text does not
     * say which bound was broken.
     */
    public String mobileErrorMessage = "invalid ";
    /**
     * Amount range, 1 to 100000 by default, replaced by getMinamt and getMaxamt of the matched
     * operator. Like the length bounds, these are only stored during binding and are not applied
     * to amountInput.
     *
     * Inclusive amount limits that validateAmount compares as doubles. With the defaults, 1 and
     * 100000 pass while 0.5 and 100000.01 fail.
     *
     * Default amount range of 1 to 100000.
     */
    public int minAmount = 1;
    public int maxAmount = 100000;
    /**
     * Per-field state, repeated for fields 1 to 10. fieldNShown records whether the field is
     * visible at all, and the Textbox, Multiline, Dropdown or File flag records which kind was
     * chosen. Only the hidden branch clears all four kind flags together; a shown branch sets just
     * its own flag.
     *
     * Shown and Mandatory together decide whether field 1 is checked at all. Of Textbox,
     * Multiline, Dropdown and File, the first flag that is true picks which input is read. Fields
     * 2 to 9 repeat this pattern with their own flags.
     */
    public boolean field1Shown = false;
    /**
     * getFieldBValue checks the field1 flags in this order: textbox, multiline, emailValid
     * (fieldBStoredValue), addressValid (encodedImage1); the first true one decides the result.
     */
    public boolean field1TextboxShown = false;
    public boolean field1MultilineShown = false;
    public boolean field1DropdownShown = false;
    public boolean field1FileShown = false;
    /**
     * Written only when field 1 is bound as a dropdown. For any other kind, and when hidden, it
     * keeps whatever it held before.
     *
     * Used as the search hint in showFieldOneSelector.
     */
    public String field1Label = "";
    /**
     * Copied from isField1ismandatory only when field 1 is shown. The hidden branch does not reset
     * it, so a value from an earlier operator can remain while field1Shown is false.
     *
     * Only takes effect together with field1Shown, so a mandatory field that is hidden is never
     * checked.
     */
    public boolean field1Mandatory = false;
    /**
     * Gate of getFieldFValue; when it is false, that getter returns "" without reading any input.
     */
    public boolean field2Shown = false;
    public boolean field2TextboxShown = false;
    public boolean field2MultilineShown = false;
    public boolean field2DropdownShown = false;
    public boolean field2FileShown = false;
    /**
     * Used as the search hint in showFieldTwoSelector.
     */
    public String field2Label = "";
    public boolean field2Mandatory = false;
    public boolean field3Shown = false;
    public boolean field3TextboxShown = false;
    public boolean field3MultilineShown = false;
    public boolean field3DropdownShown = false;
    public boolean field3FileShown = false;
    public String field3Label = "";
    public boolean field3Mandatory = false;
    /**
     * Gate of getFieldEValue, which then tries the textbox flag, the multiline flag, busy and
     * field4FileShown, in that order.
     */
    public boolean field4Shown = false;
    public boolean field4TextboxShown = false;
    public boolean field4MultilineShown = false;
    public boolean field4DropdownShown = false;
    public boolean field4FileShown = false;
    public String field4Label = "";
    public String dropdownSelection = null;
    public boolean field4Mandatory = false;
    public boolean field5Shown = false;
    public boolean field5TextboxShown = false;
    public boolean field5MultilineShown = false;
    public boolean field5DropdownShown = false;
    public boolean field5FileShown = false;
    public String field5Label = "";
    public boolean field5Mandatory = false;
    public boolean field6Shown = false;
    public boolean field6TextboxShown = false;
    public boolean field6MultilineShown = false;
    public boolean field6DropdownShown = false;
    public boolean field6FileShown = false;
    public String field6Label = "";
    public boolean field6Mandatory = false;
    public boolean field7Shown = false;
    public boolean field7TextboxShown = false;
    public boolean field7MultilineShown = false;
    /**
     * Used for dialogs, resources, the network check and the request manager. submitPayment casts
     * it to Activity to start the PIN screen, so it must be an Activity, or the cast throws and
     * the catch block swallows it.
     *
     * Context the search watchers use to build replacement adapters instead of the context passed
     * to the selector, so it must be non-null before a user types into any dialog's search box.
     *
     * Passed to every dropdown selector opener below and never assigned in onClick, so it must be
     * set before any dropdown tap, or the selector receives null.
     *
     * Kept as a separate field from the activity itself, so code reading it depends on it having
     * been assigned first; until then it is null.
     */
    public Context appContext;
    /**
     * Passed to RechargeRequestManager as the callback for the direct recharge request. The
     * PIN-screen path never uses it.
     *
     * Typed as TransactionResultListener, another interface this class implements, so the activity
     * can be stored here as well.
     */
    public TransactionResultListener billListener;
    /**
     * operatorCode must be non-empty for validateOperator to pass. operatorName only appears in
     * the summary text for the PIN screen, and circleCode is sent under the operator icon key.
     */
    public String circleCode = "";
    public EditText accountInput;
    public TextView accountLabel;
    /**
     * Holds the captured image for a file-type field 1 and starts null. If a mandatory file field
     * is checked before an image is stored, length throws and the catch turns it into an invalid
     * result.
     *
     * Returned by getFieldBValue when addressValid is the first true flag; it starts as null, and
     * the getter passes null on unchanged.
     *
     * Written by both request codes of slot 1. The code 101 encodes the previewed bitmap, and the
     * code 111 encodes the file at the URI path, so whichever result came last is kept.
     */
    public String encodedImage1 = null;
    public String encodedImage2 = null;
    public String encodedImage3 = null;
    public String encodedImage4 = null;
    public TextView field5TextLabel;
    public TextView field5MultilineLabel;
    public String field5SelectedValue;
    public String field5SelectedCode = "";
    public ArrayList<String> field5DropdownNames;
    public ListView field5DropdownList;
    public ArrayAdapter<String> field5DropdownAdapter;
    public String encodedImage5 = null;
    /**
     * Returned by getFieldFourValue in file mode; stays null until something assigns it.
     */
    public String encodedImage6 = null;
    public boolean field7DropdownShown = false, field7FileShown = false;
    /**
     * Returned by getFieldSixValue when only fieldSixUsesSelectedValue is set.
     */
    public String encodedImage7 = null;
    public boolean field7Mandatory = false;
    public boolean field8Shown = false, field8TextboxShown = false, field8MultilineShown = false, field8DropdownShown = false, field8FileShown = false;
    public String encodedImage8 = null;
    public boolean field8Mandatory = false;
    public boolean field9Shown = false, field9TextboxShown = false, field9MultilineShown = false, field9DropdownShown = false, field9FileShown = false;
    /**
     * Checked by validateRequiredInputs when hasFourthRequired is the first true flag; both null
     * and "" fail.
     */
    public String encodedImage9 = null;
    public boolean field9Mandatory = false;
    public boolean field10Mandatory = false;
    /**
     * Forwarded unchanged under the view-bill key in both submission paths. It starts as an empty
     * string, which is what gets sent until something assigns it.
     *
     * Raw response text of the first fetched bill, reset to "" when that entry has no response.
     */
    public String billResponse = "";
    public EditText confirmInput;
    /**
     * Like cardError, reassigned to the search box of the dialog opened last; earlier dialogs keep
     * their own watcher but lose this reference.
     */
    public EditText searchField;
    /**
     * Rebound to the ifsc_select view of whichever selector dialog was opened most recently; a row
     * tap writes the chosen entry's value here.
     */
    public TextView cardError;
    public EditText bankInput;
    public EditText expiryInput;
    public String fieldDStoredValue;
    public TextView titleText;
    /**
     * loadFieldThreeNames is called just before this list is handed to fieldThreeAdapter in
     * showFieldThreeSelector.
     */
    public ArrayList<String> fieldThreeItems;
    public ListView fieldThreeList;
    public String fieldBStoredValue;
    public ArrayAdapter<String> fieldThreeAdapter;
    /**
     * Built again from nothing on every filterFieldOneNames call, so it holds only the names that
     * matched the latest dialogMessage.
     */
    public ArrayList<String> fieldOneItems;
    public ListView fieldOneList;
    public ArrayAdapter<String> fieldOneAdapter;
    public String fieldAStoredValue;
    public TextView subtitleText;
    public ArrayList<String> fieldTenItems;
    public TextView infoText;
    public ListView fieldTenList;
    public ImageView backIcon;
    public ArrayAdapter<String> fieldTenAdapter;
    public TextView field4TextLabel;
    public ArrayList<String> optionNames;
    public EditText emailInput;
    /**
     * Names shown when the field four dialog first opens; loadFieldFourNames is called before this
     * list is handed to the adapter.
     */
    public ArrayList<String> fieldFourNames;
    public ListView fieldFourListView;
    public String dropdownLabel;
    public ArrayList<String> fieldFiveSecondaryNames;
    public ListView fieldFiveSecondaryList;
    public ArrayAdapter<String> fieldFiveSecondaryAdapter;
    /**
     * First gate of getFieldBValue: while this is false, that getter returns "" whatever the
     * field1 flags say.
     *
     * The validity flags all start false, so the form begins in a not-yet-valid state until a
     * validator sets them.
     */
    public boolean amountValid = false;
    public boolean emailValid = false;
    public boolean addressValid = false;
    /**
     * getFieldFValue tries cardValid (amountInput), then cvvValid (emailInput), then expiryValid
     * (dropdownLabel), then field2FileShown (encodedImage2).
     */
    public boolean cardValid = false;
    public boolean cvvValid = false;
    public boolean expiryValid = false;
    /**
     * Gate of getFieldDValue; the four field3 flags below are read only when this is true.
     */
    public boolean field3Enabled = false;
    /**
     * Used as the search hint in showFieldThreeSelector.
     */
    public String emptyHint = "";
    /**
     * In getFieldEValue this flag selects dropdownSelection when it is the first true one after
     * the textbox and multiline checks.
     */
    public boolean busy = false;
    public String fieldFourHint = "";
    /**
     * Despite its name, this holds the encoded image of the slot shown in detailText, and it is
     * written for request codes 104 and 114.
     */
    public String fieldEFallbackValue = null;
    /**
     * validateRequiredInputs checks anything only when both this and hasRequiredValidation are
     * true; if either is false, it passes at once.
     */
    public boolean amountValid2 = false;
    /**
     * validateRequiredInputs tests these four flags as an else-if chain, so only the first true
     * one is ever checked.
     *
     * getSelectedValue checks these flags in order from first to fourth and only when amountValid2
     * is true. The first flag that is set decides which field-9 input is returned.
     */
    public boolean hasFirstRequired = false;
    public boolean hasSecondRequired = false;
    public boolean hasThirdRequired = false;
    public boolean hasFourthRequired = false;
    /**
     * Content text of the warning dialog that validateRequiredInputs shows for any empty required
     * input.
     */
    public String requiredErrorMessage = "invalid ";
    public boolean hasRequiredValidation = false;
    /**
     * Gate of getFieldAValue; while false, the group B flags and inputs are never read.
     */
    public boolean groupBEnabled = false;
    public boolean groupBHasFirst = false;
    public boolean groupBHasSecond = false;
    public boolean groupBHasThird = false;
    public boolean groupBHasFourth = false;
    /**
     * Used as the search hint in showFieldTenSelector.
     */
    public String fieldTenHint = "";
    public String encodedImage10 = null;
    public LinearLayout container;

    /**
     * paymentListener, billListener and secureListener all point back to this activity once
     * onCreate has run.
     *
     * Typed as ResponseListener; because the activity implements that interface, the activity
     * itself is a valid value here.
     */
    public ResponseListener paymentListener;
    public EditText field2DropdownSearchField;
    public String field2SelectedValue;
    public ArrayList<String> field2DropdownNames;
    public ListView field2DropdownListView;
    public ArrayAdapter<String> field2DropdownAdapter;
    public TextView field2DropdownLabel;
    public boolean bankValid = false;

    public TextView field3TextLabel;
    public TextView field3MultilineLabel;
    public TextView field3DropdownLabel;

    // Field four
    public ListView addressListView;
    /**
     * Read by getFieldFourValue when field5TextboxShown is the first set mode flag.
     */
    public EditText amountField;
    /**
     * Returned unchanged, possibly null, by getFieldFourValue in dropdown mode.
     */
    public String bankName;

    // Field five
    public String pendingValue = "";
    public ArrayList<String> fieldFiveNames;
    public ListView fieldFiveList;
    public ArrayAdapter<String> fieldFiveAdapter;
    /**
     * Returned as-is by getFieldFiveValue when field6DropdownShown decides the mode.
     */
    public String fieldFiveFixedValue;
    /**
     * File-mode result of getFieldFiveValue; null unless assigned elsewhere.
     *
     * Holds the encoded image for slot 6, from request codes 106 and 116, and not free-form text.
     */
    public String addInfo = null;

    // Field six
    public ArrayList<String> fieldSixNames;
    public ListView fieldSixList;
    public ArrayAdapter<String> emailAdapter;
    public boolean fieldSixUsesFixedValue = false;
    public boolean fieldSixUsesSelectedValue = false;
    /**
     * Returned untrimmed by getFieldSixValue when fieldSixUsesFixedValue is the first set mode
     * flag.
     */
    public String fieldSixFixedValue;

    // Field seven
    public String fieldSevenHint = "";
    public ArrayList<String> fieldSevenNames;
    public ListView bankListView;
    public ArrayAdapter<String> bankAdapter;
    /**
     * Gate for getFieldSevenValue; while false, the method returns "" whatever the other
     * fieldSeven flags say.
     */
    public boolean fieldSevenActive = false;
    public boolean fieldSevenUsesInputOne = false;
    public boolean fieldSevenUsesInputTwo = false;
    public boolean fieldSevenUsesFixedValue = false;
    public boolean fieldSevenUsesSelectedValue = false;
    /**
     * Returned untrimmed by getFieldSevenValue in its third mode.
     */
    public String fieldSevenFixedValue;
    /**
     * Returned by getFieldSevenValue in its last mode, null until assigned.
     */
    public String encodedImage8Value = null;

    /**
     * Backing list handed to historyAdapter. loadFieldEightNames runs before the adapter is built
     * so that the first draw shows the loaded names.
     */
    public ArrayList<String> fieldEightNames;
    public TextView headerText;
    /**
     * filterFieldOneNames keeps only the fieldOneList entries whose id equals this string, so it
     * must be set before that method is called.
     *
     * Forwarded as the second argument of sendPaymentRequest, directly after the trimmed account
     * number, on a successful view_bill tap.
     */
    public String dialogMessage = "";
    public LinearLayout field1Layout;

    public TextView fieldOneLabel;
    public ImageView closeIcon;
    public LinearLayout textboxLayout;
    public EditText textboxInput;
    public LinearLayout multilineLayout;
    public EditText multilineInput;
    public LinearLayout dropdownLayout;
    public EditText dropdownInput;
    public String dropdownHint = "";
    public ArrayList<String> dropdownItems;

    public TextView balanceLabel2;
    public ImageView balanceIcon;
    public LinearLayout field3Layout;
    public EditText field3Input;

    public TextView detailText;

    /**
     * Shown as the search hint in the first selection dialog only. The second dialog uses
     * secondaryHint.
     */
    public String primaryHint = "";
    public ListView historyListView;
    public ArrayAdapter<String> historyAdapter;
    /**
     * Set from the value of the picked fieldNineList entry in the second dialog, and returned by
     * getSelectedValue when hasThirdRequired is the first flag set.
     */
    public String cardNumber;
    public String secondaryHint = "";
    /**
     * Backing list handed to cardAdapter after loadFieldNineNames has filled it.
     */
    public ArrayList<String> fieldNineNames;
    public ListView cardListView;
    public ArrayAdapter<String> cardAdapter;

    /**
     * Each slot has two request codes: a "Click" code that previews the image in an ImageView and
     * encodes its bitmap, and a second code that encodes the file at the URI path. Because
     * onActivityResult compares with ==, every value here must be distinct. For example, 104 and
     * 114 both belong to the detailText slot.
     */
    private int firstImage = 101;
    private int twoImageClick = 102;
    private int threeImageClick = 103;
    private int threeImageClickNew = 113;
    private int fiveImageClick = 104;
    private int fourImageClick = 114;
    private int firstImageClick = 111;
    private int twoImageClickFile = 112;
    private int Image5Click = 105;
    private int Image5ClickFile = 115;
    private int Image6Click = 106;
    private int Image6ClickFile = 116;
    private int Image7Click = 107;
    private int Image7ClickFile = 117;
    private int Image8Click = 108;
    private int Image8ClickFile = 118;
    private int Image9Click = 109;
    private int Image9ClickFile = 119;
    /**
     * The slot-10 pair, 1010 and 1110, breaks the 10x/11x pattern of the other slots but still
     * clashes with no other code.
     */
    private int Image10Click = 1010;
    private int Image10ClickFile = 1110;
    public TextView headerLabel;
    public LinearLayout detailsLayout;
    public Button payButton;
    public TextView expiryLabel;
    public TextView balanceLabel;
    public TextView balanceLabel3;
    public TextView feeLabel;
    public ImageView iconView;
    public AppConfig2 appConfig;
    public EditText cvvInput;
    public EditText amountInput2;
    public TextView fieldTwoLabel;
    /**
     * Passed into the recharge confirmation chain right after the amount text, so whatever it
     * holds when recharge is tapped is what the confirmation receives.
     */
    public String dialogTitle = "";
    public String payLabel = "Pay";
    public TextView marqueeText, caText;
    public TextView partPaymentText, amountError2;
    public ArrayList<String> fieldTwoNames;
    public TextView fieldTwoInput;
    public ArrayList<String> cardList;
    public SessionRefreshListener secureListener = null;
    public EditText fieldNineInput;
    public LinearLayout fieldFiveLayout;
    public String fieldNineValue;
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
    public LinearLayout fieldOneMultilineLayout;
    public EditText fieldThreeInput;
    public EditText fieldOneMultilineInput;
    public String fieldThreeValue;
    public TextView fieldOneMultilineError;
    public LinearLayout fieldOneDropdownLayout;
    public EditText fieldOneInput;
    public String fieldOneValue;
    public LinearLayout fieldThreeFileLayout;
    public TextView fieldThreeFileLabel;
    public ImageView fieldThreeFileImage;
    public LinearLayout fieldOneFileLayout;
    public TextView fieldOneFileLabel;
    public ImageView fieldOneFileImage;
    public EditText fieldTenInput;
    public String fieldTenValue;
    public TextView descriptionText;
    public EditText fieldEightInput;
    public ImageView iconImage;
    public String fieldEightValue;
    public ArrayList<String> fieldEightItems;
    public EditText fieldSixInput;
    public ListView fieldEightList;
    public LinearLayout fieldTwoTextboxLayout;
    public String fieldSixValue;
    public ArrayAdapter<String> fieldEightAdapter;
    public EditText fieldTwoTextboxInput;
    public TextView fieldTwoTextboxError;
    public ArrayList<String> fieldSixItems;
    public LinearLayout fieldTwoMultilineLayout;
    public EditText fieldFourInput;
    public EditText fieldTwoMultilineInput;
    public String fieldFourValue;
    public ArrayAdapter<String> fieldSixAdapter;
    public TextView fieldTwoMultilineError;
    public LinearLayout fieldTwoDropdownLayout;
    public ArrayList<String> fieldFourItems;
    public ListView fieldFourList;
    public String fieldTwoValue;
    public ArrayAdapter<String> fieldFourAdapter;
    public TextView accountError;
    public LinearLayout fieldFourFileLayout;
    public ArrayList<String> fieldTwoItems;
    public TextView fieldFourFileLabel;
    public ListView fieldTwoList;
    public ImageView fieldFourFileImage;
    public ArrayAdapter<String> fieldTwoAdapter;
    public LinearLayout fieldTwoFileLayout;
    public TextView fieldTwoFileLabel;
    public ImageView fieldTwoFileImage;
    public String paymentType = "";
    public String providerName = "";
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
     * Reads the whole file with one read call into a buffer that is 100 bytes larger than the file
     * length, then encodes only the count of bytes the read reported. NO_WRAP keeps the result on
     * one line. For example, a 1000-byte file gives an 1100-byte buffer, read returns up to 1000,
     * and 1000 bytes encode to 1336 characters. On an IOException the stack trace is printed and
     * an empty string is returned.
     */
    public static String encodeFileToBase64(String path) {
        String base64 = "";
        try {
            File imagefile = new File(path);
            // The file length is a long and is narrowed to int here to size the buffer.
            int size = (int) imagefile.length();
            byte[] bytes = new byte[size + 100];
            // The return value is the number of bytes actually read, which the next line uses as
            // the encode length instead of the buffer size.
            int data = new FileInputStream(imagefile).read(bytes);
            base64 = Base64.encodeToString(bytes, 0, data, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Still holds the empty string if opening or reading the file threw an exception.
        return base64;
    }

    /**
     * Compresses the bitmap to JPEG at quality 80 and Base64-encodes the bytes with no line
     * breaks. A null bitmap skips the work and returns an empty string.
     */
    public String encodeBitmapToBase64(Bitmap image) {
        String imageEncoded = "";
        try {
            if (image != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                imageEncoded = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                // Calling toString on a String returns the same text, so the encoded string is
                // returned unchanged.
                return imageEncoded.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return imageEncoded;
    }

    /**
     * Checks connectivity first and, only when a network is available, shows progress, builds the
     * parameter map and starts the request. The outcome arrives later through responseListener,
     * not as a return value. The ten extra values are stored under their keys exactly as passed,
     * and a HashMap accepts null values, so the caller decides what a hidden field sends.
     */
    public final void sendPaymentRequest(String contact,String operator,String f1,String f2,String f3,String f4,String f5,String f6,String f7,String f8,String f9,String f10) {

        try {
            // isNetworkAvailable is reached through Companion, the companion object of the Kotlin
            // NetworkUtils class.
            if (NetworkUtils.networkClient.isNetworkAvailable(appContext)){

                // The message is set before showProgress is called so the dialog appears with this
                // text.
                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                // Every request carries the session's API token under apiTokenKey.
                params.put(AppConfig.apiTokenKey, session.getApiToken());

                params.put(AppConfig.mobileParam, contact);
                params.put(AppConfig.operatorParam, operator);
                // Only the customer number is trimmed here; contact and operator are stored
                // exactly as the caller passed them.
                params.put(AppConfig.customerMobileParam, customerNumberInput.getText().toString().trim());

                // All ten extra-field keys are always present in the map, whether or not the form
                // shows those fields.
                params.put(AppConfig.extraField1Key, f1);
                params.put(AppConfig.extraField2Key, f2);
                params.put(AppConfig.extraField3Key, f3);
                params.put(AppConfig.extraField4Key, f4);
                params.put(AppConfig.extraField5Key, f5);
                params.put(AppConfig.extraField6Key, f6);
                params.put(AppConfig.extraField7Key, f7);
                params.put(AppConfig.extraField8Key, f8);
                params.put(AppConfig.extraField9Key, f9);
                params.put(AppConfig.extraField10Key, f10);

                // Adds the format parameter with the value AppConfig.jsonKey.
                params.put(AppConfig.formatParam, AppConfig.jsonKey);


                // sendRequest is given the viewBillUrl endpoint. The progress dialog shown above
                // stays visible until dismissProgress is called.
                BillRequestManager.getInstance(appContext).getDetailsRequest(paymentListener, AppConfig.viewBillUrl, params);
            }
            else{
                // With no network, the user sees an alert built from the oops and network_conn
                // strings, and no progress dialog or request is started.
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn))
                        .show();
            }

        }catch (Exception e){
            // Any exception in the block, such as a null customerNumberInput, is caught, printed,
            // and recorded in Crashlytics under the log tag with an added suffix, so the caller
            // never sees it.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " GETALOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Checks isShowing first, so calling this when the dialog is already hidden does nothing;
     * progressDialog itself must not be null.
     */
    public final void dismissProgress(){
        if (progressDialog.isShowing()){
            progressDialog.dismiss();

        }
    }


    /*
     * From DyanmicActivity.2.java:
     * Builds a payment entry screen whose inputs are driven by the operator list. bindProviderFields
     * shows the session balance and finds the enabled operator whose code equals providerCode. From
     * that operator record it sets the number and amount hints, limits and input types. It also sets
     * up ten optional extra fields, each shown as a single-line box, a multi-line box, a dropdown or a
     * file picker. The chosen kind, mandatory flag, label and error text of each field are kept in
     * public fields of the activity. providerCode and rechargeType must be set before binding, and any
     * exception during binding is reported to Firebase Crashlytics.
     *
     * Acts as the View.OnClickListener for every dropdown, image and file search button that
     * bindProviderFields registers, so one activity-level onClick receives the pressed view for all
     * thirty of them. The activity also implements TransactionResultListener, ResponseListener and
     * SessionRefreshListener, whose callbacks take no part in the binding shown here.
     */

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
                balanceLabel3.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());
            } else {
                balanceLabel3.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
            }

            // The null and size check guards the loop. With a null or empty list, no operator is
            // bound: the number and amount keep their defaults and only the customer-number check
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
                    if (AppDataLists.operatorList.get(i).getProvidercode().equals(dialogMessage)
                            && AppDataLists.operatorList.get(i).getIsenabled().equals("true")) {

                        // The operator's number label becomes the hint. The same label is used
                        // again near the end of the block to build mobileErrorMessage.
                        accountInput.setHint(AppDataLists.operatorList.get(i).getMnlabel());
                        minLength = AppDataLists.operatorList.get(i).getMnlengthmin();
                        maxLength = AppDataLists.operatorList.get(i).getMnlengthmax();
                        // ALPHANUMERIC gives a text keyboard and NUMERIC a number keyboard. Any
                        // other datatype leaves the input type as it was, because there is no else
                        // branch here, unlike the dynamic text boxes below, which fall back to
                        // text.
                        if (AppDataLists.operatorList.get(i).getMndatatype().equals("ALPHANUMERIC")) {
                            accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (AppDataLists.operatorList.get(i).getMndatatype().equals("NUMERIC")) {
                            accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        // This check runs after the datatype choice, so for the fastTagLabel
                        // recharge type it always has the final say. setInputType replaces the
                        // previous value rather than combining with it, so the datatype-based type
                        // is discarded.
                        if (rechargeType.equals(AppConfig.fastTagLabel)) {
                            accountInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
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
                            fieldSevenHint = AppDataLists.operatorList.get(i).getField7label();
                            field7DropdownInput.setHint(fieldSevenHint);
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
                            primaryHint = AppDataLists.operatorList.get(i).getField8label();
                            field8DropdownInput.setHint(primaryHint);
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
                            secondaryHint = AppDataLists.operatorList.get(i).getField9label();
                            field9DropdownInput.setHint(secondaryHint);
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
                            isField10Shown = true;
                            isField10Text = true;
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
                            isField10Shown = true;
                            isField10MultiText = true;
                            field10MultilineLayout.setVisibility(View.VISIBLE);
                            field10MultilineInput.setHint(AppDataLists.operatorList.get(i).getField10label());
                            field10Mandatory = AppDataLists.operatorList.get(i).isField10ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield10().equals("true")
                                && AppDataLists.operatorList.get(i).getField10type().equals("dropdown")) {
                            isField10Shown = true;
                            isField10Dropdown = true;
                            field10DropdownLayout.setVisibility(View.VISIBLE);
                            // The dropdown label for field 10 is stored and used as the hint
                            // before loadFieldTenNames is called.
                            fieldTenHint = AppDataLists.operatorList.get(i).getField10label();
                            field10DropdownInput.setHint(fieldTenHint);
                            loadFieldTenNames();
                            field10Mandatory = AppDataLists.operatorList.get(i).isField10ismandatory();
                        } else if (AppDataLists.operatorList.get(i).getShowfield10().equals("true")
                                && AppDataLists.operatorList.get(i).getField10type().equals("file")) {
                            isField10Shown = true;
                            isField10File = true;
                            field10FileLayout.setVisibility(View.VISIBLE);
                            field10FileLabel.setHint(AppDataLists.operatorList.get(i).getField10label());
                            field10FileImage.setVisibility(View.GONE);
                            field10Mandatory = AppDataLists.operatorList.get(i).isField10ismandatory();
                        } else {
                            // When field 10 is hidden, all four of its containers go GONE and its
                            // kind flags are cleared, ending the per-field setup.
                            isField10Shown = false;
                            isField10Text = false;
                            field10TextboxLayout.setVisibility(View.GONE);
                            isField10MultiText = false;
                            field10MultilineLayout.setVisibility(View.GONE);
                            isField10Dropdown = false;
                            field10DropdownLayout.setVisibility(View.GONE);
                            isField10File = false;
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
            // show_cust_no appears only when the show flag (login's showcustomermobileinelectricity)
            // is the text "true" and rechargeType is exactly "Electricity", as validateCustomerNumber
            // checks. "electricity" in lower case, or any other recharge type, leaves it hidden.
            if (session.getShowFlag().equals("true") && rechargeType.equals("Electricity")) {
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

    /*
     * From DyanmicActivity.3.java:
     * Validates a recharge or bill-payment form and then submits it. The form holds an account, an
     * amount, an operator, an optional customer number and nine extra fields configured elsewhere, all
     * kept in public fields. Each validate method reads the bound views and shows either an inline
     * label or a SweetDialog on failure. Where it uses a label it also moves focus with focusView, and
     * it returns a boolean, so callers can chain the checks before calling submitPayment.
     * submitPayment either hands every value to TransactionPinActivity as Intent extras, or posts them
     * directly through RechargeRequestManager with billListener as the callback. The views, flags,
     * limits, session and dialog must all be set before any of these methods run, because they are
     * read without null checks and any failure lands in each method's catch block.
     *
     * All form state sits in public mutable fields, so every validator and submitPayment read the same
     * views and limits. Only submitPayment takes parameters, and those are the field texts that have
     * already been read.
     */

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
            if (dialogMessage == null || dialogMessage.equals("")) {

                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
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
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field1ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field1MultilineShown) {
                    if (field1MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field1ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field1DropdownShown) {
                    // For a dropdown, the check reads the text shown in its EditText, not a
                    // separately stored selection.
                    if (field1DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field1ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field1FileShown) {
                    // A file field is checked through its stored encoded image rather than through
                    // a view.
                    if (encodedImage1.length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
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
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field2ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field2MultilineShown) {
                    if (field2MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field2ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field2DropdownShown) {
                    if (field2DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field2ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field2FileShown) {
                    // encodedImage2 must be set before this check runs for a file-type field 2. A
                    // null value is caught below and reported as invalid.
                    if (encodedImage2.length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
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
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field3ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field3MultilineShown) {
                    if (field3MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field3ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field3DropdownShown) {
                    if (field3DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field3ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field3FileShown) {
                    // encodedImage3 is checked for length only; any non-empty string passes.
                    if (encodedImage3.length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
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
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field4ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field4MultilineShown) {
                    if (field4MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field4ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field4DropdownShown) {
                    if (field4DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field4ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field4FileShown) {
                    // A null encodedImage4 throws here and the catch below reports it as invalid.
                    if (encodedImage4.length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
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
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field5ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field5MultilineShown) {
                    if (field5MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field5ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field5DropdownShown) {
                    // The check looks at the dropdown's EditText text, not field5SelectedValue or
                    // field5SelectedCode.
                    if (field5DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field5ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field5FileShown) {
                    if (encodedImage5.length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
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
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field6ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field6MultilineShown) {
                    if (field6MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field6ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field6DropdownShown) {
                    if (field6DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field6ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field6FileShown) {
                    if (encodedImage6.length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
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
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field7ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field7MultilineShown) {
                    if (field7MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field7ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field7DropdownShown) {
                    if (field7DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field7ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field7FileShown) {
                    // A file-type field 7 depends on encodedImage7 having been filled before
                    // validation.
                    if (encodedImage7.length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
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
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field8ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field8MultilineShown) {
                    if (field8MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field8ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field8DropdownShown) {
                    if (field8DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field8ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field8FileShown) {
                    if (encodedImage8.length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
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
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field9ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field9MultilineShown) {
                    if (field9MultilineInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field9ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field9DropdownShown) {
                    if (field9DropdownInput.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(appContext.getResources().getString(R.string.oops))
                                .setContentText(field9ErrorMessage)
                                .show();
                        valid = false;
                    }
                } else if (field9FileShown) {
                    // As with the other groups, a null encodedImage9 is reported through the catch
                    // block as invalid.
                    if (encodedImage9.length() < 1) {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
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
            if (NetworkUtils.networkClient.isNetworkAvailable(appContext)) {
                // The PIN screen is used only when both the per-type pin flag and the session
                // disabled flag equal "true". Any other combination sends the request directly.
                if (AppConfig2.getEnablePin(rechargeType).equals("true")
                        && session.getDisabledFlag().equals("true")) {
                    // Summary text for the PIN screen with three lines: Operator, Number, and
                    // Amount. On the Amount line, AppConfig.rupeeSymbol and the amount follow the
                    // word without a colon, so amount "100" appears right after the symbol.
                    String text = "Operator : " + dialogTitle + "\nNumber : " + accnumber + "\nAmount " +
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
                    // The session token goes under apiTokenKey, alongside the same
                    // account, operator, amount and extra-field values the PIN path sends.
                    params.put(AppConfig.apiTokenKey, session.getApiToken());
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
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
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

    /*
     * From DyanmicActivity.4.java:
     * Builds a form whose fields can each appear as a textbox, a multiline box, a searchable pick list
     * or an image, and collects their values. Public boolean flags decide which variant each field
     * uses, and one getter per field reads only the input that its flags point to. The four
     * show…Selector methods open search dialogs over the static lists in AppDataLists. A pick writes
     * the entry's name into an input and its value through static setters. validateRequiredInputs
     * blocks the flow with a warning dialog when the one required input it checks is empty.
     *
     * All state is held in public mutable fields that the selector dialogs, their anonymous listeners
     * and the getters share, so each getter returns whatever the flags and inputs hold at the moment
     * it runs.
     */

    // Shows a warning and returns false when the shown input of a required field is empty.
    public final boolean validateRequiredInputs() {
        // The whole check sits in one try, so an exception from an unbound view is logged and
        // counted as a failed validation, not a pass.
        try {
            // Example: amountValid2 true and hasRequiredValidation false returns true at once, so
            // no input is read.
            if (!field9Shown || !field10Mandatory) {
                return true;
            }
            // Only one branch runs: with hasFirstRequired and hasThirdRequired both true, only
            // field9TextInput is checked and confirmInput is never looked at.
            if (field9TextboxShown) {
                // Because of trim(), an input of only spaces such as "   " has length 0 and fails.
                if (field9TextInput.getText().toString().trim().length() < 1) {
                    // Dialog WARNING_TYPE with the oops string as title; the method returns right after
                    // show(), so the caller gets false while the dialog is still on screen.
                    new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE).setTitleText(appContext.getResources().getString(R.string.oops))
                            .setContentText(field10ErrorMessage).show();
                    return false;
                }
            } else if (field9MultilineShown) {
                if (field9MultilineInput.getText().toString().trim().length() < 1) {
                    new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(appContext.getResources().getString(R.string.oops))
                            .setContentText(field10ErrorMessage).show();
                    return false;
                }
            } else if (field9DropdownShown) {
                if (field9DropdownInput.getText().toString().trim().length() < 1) {
                    new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(appContext.getResources().getString(R.string.oops))
                            .setContentText(field10ErrorMessage).show();
                    return false;
                }
            } else if (field9FileShown && (encodedImage9 == null || encodedImage9.length() < 1)) {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(appContext.getResources().getString(R.string.oops))
                        .setContentText(field10ErrorMessage).show();
                return false;
            }
            // Reached when no required flag is set or when the one checked input is non-empty.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            // An exception counts as invalid, so a caller that gates on this result stops.
            return false;
        }
    }

    /**
     * Returns group B's value: "" when groupBEnabled is false, otherwise the first match of
     * groupBHasFirst (trimmed field10TextInput), groupBHasSecond (trimmed field10MultilineInput),
     * groupBHasThird (fieldAStoredValue) and groupBHasFourth (encodedImage10), else "".
     */
    public final String getFieldAValue() {
        try {
            if (!isField10Shown) {
                return "";
            }
            if (isField10Text) {
                return field10TextInput.getText().toString().trim();
            }
            // Example: groupBHasFirst false and groupBHasSecond true returns the trimmed multiline
            // text even if groupBHasThird is also true. The stored and image branches are not
            // trimmed and may return null.
            return isField10MultiText ? field10MultilineInput.getText().toString().trim() : isField10Dropdown ? fieldTenValue : isField10File ? encodedImage10 : "";
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception, such as an input view that was never bound, yields "" instead of
            // propagating.
            return "";
        }
    }

    /**
     * Builds and shows a searchable pick-list dialog over the field-one entries; it inflates views
     * and shows a dialog, so it must run on the UI thread.
     */
    public void showFieldOneSelector(Context context) {
        try {
            // Inflated with no parent because the view is handed to the dialog builder below.
            View inflate = View.inflate(context, R.layout.abc_unit, (ViewGroup) null);
            // Runs before the adapter is built, so the adapter wraps whatever fieldOneItems holds
            // after this call.
            filterFieldOneNames();
            // cardError is shared by all four selectors; the dialog opened last owns it, and its
            // item clicks write the picked value into this view.
            this.cardError = (TextView) inflate.findViewById(R.id.ifsc_select);
            this.fieldOneList = (ListView) inflate.findViewById(R.id.banklist);
            // Every adapter in this class uses android.R.layout.simple_list_item_1 for its items.
            this.fieldOneAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, this.fieldOneItems);
            EditText editText = (EditText) inflate.findViewById(R.id.search_field);
            this.searchField = editText;
            editText.setHint(this.field1Label);
            this.searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // Each text change rebuilds the list: an empty query shows the whole list from
                    // getFieldOneItems; otherwise a case-insensitive substring filter is applied.
                    if (charSequence.length() == 0) {
                        // runUpdateFieldOneList is called on both branches before getFieldOneItems is read, so
                        // the filter works on whatever list that call leaves.
                        DyanmicActivity.runUpdateFieldOneList(DyanmicActivity.this);
                        DyanmicActivity.getFieldOneList(DyanmicActivity.this).setAdapter(new ArrayAdapter(DyanmicActivity.this.appContext, android.R.layout.simple_list_item_1, DyanmicActivity.getFieldOneItems(DyanmicActivity.this)));
                    } else {
                        DyanmicActivity.runUpdateFieldOneList(DyanmicActivity.this);
                        // Example: items "Alpha" and "Beta" with query "aL": after lowercasing,
                        // "alpha" contains "al", so only "Alpha" is kept.
                        ArrayList arrayList = new ArrayList(DyanmicActivity.getFieldOneItems(DyanmicActivity.this).size());
                        for (int i4 = 0; i4 < DyanmicActivity.getFieldOneItems(DyanmicActivity.this).size(); i4++) {
                            String str = (String) DyanmicActivity.getFieldOneItems(DyanmicActivity.this).get(i4);
                            if (str.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                arrayList.add(str);
                            }
                        }
                        // The old list is cleared and the filtered copy is installed through
                        // setFieldOneItems, so the positions in the list view match getFieldOneItems for the
                        // click handler below.
                        DyanmicActivity.getFieldOneItems(DyanmicActivity.this).clear();
                        DyanmicActivity.setFieldOneItems(DyanmicActivity.this, arrayList);
                        DyanmicActivity.getFieldOneList(DyanmicActivity.this).setAdapter(new ArrayAdapter(DyanmicActivity.this.appContext, android.R.layout.simple_list_item_1, DyanmicActivity.getFieldOneItems(DyanmicActivity.this)));
                    }
                    // Runs after the new adapter is set; it notifies the adapter that
                    // getFieldOneAdapter returns, on both branches.
                    DyanmicActivity.getFieldOneAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }
            });
            // The first adapter wraps fieldOneItems; later text changes replace it with new
            // adapters.
            this.fieldOneList.setAdapter(this.fieldOneAdapter);
            this.fieldOneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    // AppDataLists.fieldOneList is static shared data; when it is null or empty, a
                    // click does nothing.
                    List<FieldOneContent> list = AppDataLists.fieldOneList;
                    if (list != null && list.size() > 0) {
                        for (int i2 = 0; i2 < AppDataLists.fieldOneList.size(); i2++) {
                            // Maps the clicked display name back to its entry by exact,
                            // case-sensitive name match. The loop returns on the first match, so
                            // duplicate names always resolve to the earliest entry.
                            if (AppDataLists.fieldOneList.get(i2).getId().equals(dialogMessage)
                                    && AppDataLists.fieldOneList.get(i2).getName().equals(DyanmicActivity.getFieldOneItems(DyanmicActivity.this).get(i))) {
                                // The name goes into the visible input, and the value is stored
                                // through setFieldOneValue and shown in cardError.
                                DyanmicActivity.getFieldOneInput(DyanmicActivity.this).setText(AppDataLists.fieldOneList.get(i2).getName());
                                DyanmicActivity.setFieldOneValue(DyanmicActivity.this, AppDataLists.fieldOneList.get(i2).getValue());
                                DyanmicActivity.getExtraError(DyanmicActivity.this).setText(AppDataLists.fieldOneList.get(i2).getValue());
                                return;
                            }
                        }
                        return;
                    }
                }
            });
            // Both buttons have empty handlers, so either one just closes the dialog; the pick has
            // already happened on item click.
            AlertDialog.Builder negativeButton = new AlertDialog.Builder(context).setView(inflate).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            // Each selector overwrites dialogBuilder with its own builder, so it holds the builder
            // of the most recent dialog.
            this.dialogBuilder = negativeButton;
            AlertDialog create = negativeButton.create();
            create.show();
        } catch (Exception e) {
            // Errors while building the dialog are logged and swallowed, so no dialog appears and
            // the caller gets no signal.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns field B: "" unless amountValid is true. Example: field1TextboxShown false,
     * field1MultilineShown false, emailValid true returns fieldBStoredValue, even if addressValid
     * is also true.
     */
    public final String getFieldBValue() {
        try {
            if (!this.field1Shown) {
                return "";
            }
            if (this.field1TextboxShown) {
                return this.field1TextInput.getText().toString().trim();
            }
            // The stored-value and image branches return their fields untrimmed, and either may be
            // null.
            return this.field1MultilineShown ? this.field1MultilineInput.getText().toString().trim() : this.field1DropdownShown ? this.fieldOneValue : this.field1FileShown ? this.encodedImage1 : "";
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    /**
     * Same dialog flow as showFieldOneSelector, built from loadFieldTenNames, fieldTenItems and
     * AppDataLists.fieldTenList, with its own static list accessors.
     */
    public void showFieldTenSelector(Context context) {
        try {
            View inflate = View.inflate(context, R.layout.abc_unit, (ViewGroup) null);
            loadFieldTenNames();
            this.cardError = (TextView) inflate.findViewById(R.id.ifsc_select);
            this.fieldTenList = (ListView) inflate.findViewById(R.id.banklist);
            this.fieldTenAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, this.fieldTenItems);
            EditText editText = (EditText) inflate.findViewById(R.id.search_field);
            this.searchField = editText;
            editText.setHint(this.fieldTenHint);
            this.searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // loadFieldTenNames runs on both branches before getFieldTenItems is read; the filter
                    // then keeps case-insensitive substring matches.
                    if (charSequence.length() == 0) {
                        DyanmicActivity.this.loadFieldTenNames();
                        DyanmicActivity.getFieldTenList(DyanmicActivity.this).setAdapter(new ArrayAdapter(DyanmicActivity.this.appContext, android.R.layout.simple_list_item_1, DyanmicActivity.getFieldTenItems(DyanmicActivity.this)));
                    } else {
                        DyanmicActivity.this.loadFieldTenNames();
                        ArrayList arrayList = new ArrayList(DyanmicActivity.getFieldTenItems(DyanmicActivity.this).size());
                        for (int i4 = 0; i4 < DyanmicActivity.getFieldTenItems(DyanmicActivity.this).size(); i4++) {
                            String str = (String) DyanmicActivity.getFieldTenItems(DyanmicActivity.this).get(i4);
                            if (str.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                arrayList.add(str);
                            }
                        }
                        // Clearing and then installing the filtered copy through setFieldTenItems keeps
                        // list-view positions aligned with getFieldTenItems for the click handler.
                        DyanmicActivity.getFieldTenItems(DyanmicActivity.this).clear();
                        DyanmicActivity.setFieldTenItems(DyanmicActivity.this, arrayList);
                        DyanmicActivity.getFieldTenList(DyanmicActivity.this).setAdapter(new ArrayAdapter(DyanmicActivity.this.appContext, android.R.layout.simple_list_item_1, DyanmicActivity.getFieldTenItems(DyanmicActivity.this)));
                    }
                    DyanmicActivity.getFieldTenAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }
            });
            this.fieldTenList.setAdapter(this.fieldTenAdapter);
            this.fieldTenList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    List<FieldTenContent> list = AppDataLists.fieldTenList;
                    if (list != null && list.size() > 0) {
                        for (int i2 = 0; i2 < AppDataLists.fieldTenList.size(); i2++) {
                            // Exact name match against the clicked row. The name goes into the
                            // input from getFieldTenInput, and the value goes through setFieldTenValue
                            // and into cardError.
                            if (AppDataLists.fieldTenList.get(i2).getId().equals(dialogMessage)
                                    && AppDataLists.fieldTenList.get(i2).getName().equals(DyanmicActivity.getFieldTenItems(DyanmicActivity.this).get(i))) {
                                DyanmicActivity.getFieldTenInput(DyanmicActivity.this).setText(AppDataLists.fieldTenList.get(i2).getName());
                                DyanmicActivity.setFieldTenValue(DyanmicActivity.this, AppDataLists.fieldTenList.get(i2).getValue());
                                DyanmicActivity.getExtraError(DyanmicActivity.this).setText(AppDataLists.fieldTenList.get(i2).getValue());
                                return;
                            }
                        }
                        return;
                    }
                }
            });
            // Empty button handlers; either button only closes the dialog.
            AlertDialog.Builder negativeButton = new AlertDialog.Builder(context).setView(inflate).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            this.dialogBuilder = negativeButton;
            AlertDialog create = negativeButton.create();
            create.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns field F: "" unless field2Shown is true. Example: cardValid false and cvvValid true
     * returns the trimmed emailInput text.
     */
    public final String getFieldFValue() {
        try {
            if (!this.field2Shown) {
                return "";
            }
            if (this.field2TextboxShown) {
                return this.field2TextInput.getText().toString().trim();
            }
            if (this.field2MultilineShown) {
                return this.field2MultilineInput.getText().toString().trim();
            }
            // dropdownLabel and encodedImage2 are returned as stored, untrimmed and possibly null.
            return this.field2DropdownShown ? this.fieldTwoValue : this.field2FileShown ? this.encodedImage2 : "";
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    /**
     * Same dialog flow over AppDataLists.fieldTwoList, using loadFieldTwoNames,
     * fieldFiveSecondaryNames and field2Label as the hint.
     */
    public void showFieldTwoSelector(Context context) {
        try {
            View inflate = View.inflate(context, R.layout.abc_unit, (ViewGroup) null);
            loadFieldTwoNames();
            this.cardError = (TextView) inflate.findViewById(R.id.ifsc_select);
            this.fieldFiveSecondaryList = (ListView) inflate.findViewById(R.id.banklist);
            this.fieldFiveSecondaryAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, this.fieldTwoItems);
            EditText editText = (EditText) inflate.findViewById(R.id.search_field);
            this.searchField = editText;
            editText.setHint(this.field2Label);
            this.searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // runUpdateFieldTwoList runs before getFieldTwoItems is read on both branches; a
                    // non-empty query keeps case-insensitive substring matches.
                    if (charSequence.length() == 0) {
                        DyanmicActivity.runUpdateFieldTwoList(DyanmicActivity.this);
                        DyanmicActivity.getFieldTwoList(DyanmicActivity.this).setAdapter(new ArrayAdapter(DyanmicActivity.this.appContext, android.R.layout.simple_list_item_1, DyanmicActivity.getFieldTwoItems(DyanmicActivity.this)));
                    } else {
                        DyanmicActivity.runUpdateFieldTwoList(DyanmicActivity.this);
                        ArrayList arrayList = new ArrayList(DyanmicActivity.getFieldTwoItems(DyanmicActivity.this).size());
                        for (int i4 = 0; i4 < DyanmicActivity.getFieldTwoItems(DyanmicActivity.this).size(); i4++) {
                            String str = (String) DyanmicActivity.getFieldTwoItems(DyanmicActivity.this).get(i4);
                            if (str.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                arrayList.add(str);
                            }
                        }
                        // The filtered copy replaces the list through setFieldTwoItems, so clicked
                        // positions index the filtered list.
                        DyanmicActivity.getFieldTwoItems(DyanmicActivity.this).clear();
                        DyanmicActivity.setFieldTwoItems(DyanmicActivity.this, arrayList);
                        DyanmicActivity.getFieldTwoList(DyanmicActivity.this).setAdapter(new ArrayAdapter(DyanmicActivity.this.appContext, android.R.layout.simple_list_item_1, DyanmicActivity.getFieldTwoItems(DyanmicActivity.this)));
                    }
                    DyanmicActivity.getFieldTwoAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }
            });
            this.fieldFiveSecondaryList.setAdapter(this.fieldFiveSecondaryAdapter);
            this.fieldFiveSecondaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    List<FieldTwoContent> list = AppDataLists.fieldTwoList;
                    if (list != null && list.size() > 0) {
                        for (int i2 = 0; i2 < AppDataLists.fieldTwoList.size(); i2++) {
                            // The first entry whose name equals the clicked row wins. Its name
                            // goes to getFieldTwoInput, and its value goes to setFieldTwoValue and
                            // cardError.
                            if (AppDataLists.fieldTwoList.get(i2).getId().equals(dialogMessage)
                                    && AppDataLists.fieldTwoList.get(i2).getName().equals(DyanmicActivity.getFieldTwoItems(DyanmicActivity.this).get(i))) {
                                DyanmicActivity.getFieldTwoInput(DyanmicActivity.this).setText(AppDataLists.fieldTwoList.get(i2).getName());
                                DyanmicActivity.setFieldTwoValue(DyanmicActivity.this, AppDataLists.fieldTwoList.get(i2).getValue());
                                DyanmicActivity.getExtraError(DyanmicActivity.this).setText(AppDataLists.fieldTwoList.get(i2).getValue());
                                return;
                            }
                        }
                        return;
                    }
                }
            });
            // Empty button handlers; either button only closes the dialog.
            AlertDialog.Builder negativeButton = new AlertDialog.Builder(context).setView(inflate).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            this.dialogBuilder = negativeButton;
            AlertDialog create = negativeButton.create();
            create.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns field D: "" unless field3Enabled is true, then bankInput, expiryInput,
     * fieldDStoredValue or encodedImage3, following the first true field3 flag.
     */
    public final String getFieldDValue() {
        try {
            if (!this.field3Shown) {
                return "";
            }
            if (this.field3TextboxShown) {
                return this.field3TextInput.getText().toString().trim();
            }
            if (this.field3MultilineShown) {
                return this.field3MultilineInput.getText().toString().trim();
            }
            // Example: field3TextboxShown and field3MultilineShown false, field3DropdownShown true
            // returns fieldDStoredValue as stored.
            return this.field3DropdownShown ? this.fieldThreeValue : this.field3FileShown ? this.encodedImage3 : "";
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    /**
     * Same dialog flow over AppDataLists.fieldThreeList, using loadFieldThreeNames,
     * fieldThreeItems and emptyHint as the hint.
     */
    public void showFieldThreeSelector(Context context) {
        try {
            View inflate = View.inflate(context, R.layout.abc_unit, (ViewGroup) null);
            loadFieldThreeNames();
            this.cardError = (TextView) inflate.findViewById(R.id.ifsc_select);
            this.fieldThreeList = (ListView) inflate.findViewById(R.id.banklist);
            this.fieldThreeAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, this.fieldThreeItems);
            EditText editText = (EditText) inflate.findViewById(R.id.search_field);
            this.searchField = editText;
            editText.setHint(this.field3Label);
            this.searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // runUpdateFieldThreeList runs on both branches before getFieldThreeItems is read, and the
                    // filter keeps case-insensitive substring matches.
                    if (charSequence.length() == 0) {
                        DyanmicActivity.runUpdateFieldThreeList(DyanmicActivity.this);
                        DyanmicActivity.getFieldThreeList(DyanmicActivity.this).setAdapter(new ArrayAdapter(DyanmicActivity.this.appContext, android.R.layout.simple_list_item_1, DyanmicActivity.getFieldThreeItems(DyanmicActivity.this)));
                    } else {
                        DyanmicActivity.runUpdateFieldThreeList(DyanmicActivity.this);
                        ArrayList arrayList = new ArrayList(DyanmicActivity.getFieldThreeItems(DyanmicActivity.this).size());
                        for (int i4 = 0; i4 < DyanmicActivity.getFieldThreeItems(DyanmicActivity.this).size(); i4++) {
                            String str = (String) DyanmicActivity.getFieldThreeItems(DyanmicActivity.this).get(i4);
                            if (str.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                arrayList.add(str);
                            }
                        }
                        // The filtered copy replaces the list through setFieldThreeItems, so clicked
                        // positions index the filtered list.
                        DyanmicActivity.getFieldThreeItems(DyanmicActivity.this).clear();
                        DyanmicActivity.setFieldThreeItems(DyanmicActivity.this, arrayList);
                        DyanmicActivity.getFieldThreeList(DyanmicActivity.this).setAdapter(new ArrayAdapter(DyanmicActivity.this.appContext, android.R.layout.simple_list_item_1, DyanmicActivity.getFieldThreeItems(DyanmicActivity.this)));
                    }
                    DyanmicActivity.getFieldThreeAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }
            });
            this.fieldThreeList.setAdapter(this.fieldThreeAdapter);
            this.fieldThreeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    List<FieldThreeContent> list = AppDataLists.fieldThreeList;
                    if (list != null && list.size() > 0) {
                        for (int i2 = 0; i2 < AppDataLists.fieldThreeList.size(); i2++) {
                            // The first exact name match wins. Its name goes to getFieldThreeInput,
                            // and its value goes to setFieldThreeValue and cardError.
                            if (AppDataLists.fieldThreeList.get(i2).getId().equals(dialogMessage)
                                    && AppDataLists.fieldThreeList.get(i2).getName().equals(DyanmicActivity.getFieldThreeItems(DyanmicActivity.this).get(i))) {
                                DyanmicActivity.getFieldThreeInput(DyanmicActivity.this).setText(AppDataLists.fieldThreeList.get(i2).getName());
                                DyanmicActivity.setFieldThreeValue(DyanmicActivity.this, AppDataLists.fieldThreeList.get(i2).getValue());
                                DyanmicActivity.getExtraError(DyanmicActivity.this).setText(AppDataLists.fieldThreeList.get(i2).getValue());
                                return;
                            }
                        }
                        return;
                    }
                }
            });
            // Empty button handlers; either button only closes the dialog.
            AlertDialog.Builder negativeButton = new AlertDialog.Builder(context).setView(inflate).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            this.dialogBuilder = negativeButton;
            AlertDialog create = negativeButton.create();
            create.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns field E: "" unless field4Shown is true. After the textbox and multiline checks, busy
     * selects dropdownSelection and field4FileShown selects fieldEFallbackValue.
     */
    public final String getFieldEValue() {
        try {
            if (!this.field4Shown) {
                return "";
            }
            if (this.field4TextboxShown) {
                return this.field4TextInput.getText().toString().trim();
            }
            // Example: field4TextboxShown false, field4MultilineShown false, busy false and
            // field4FileShown true returns fieldEFallbackValue, which starts as null.
            return this.field4MultilineShown ? this.field4MultilineInput.getText().toString().trim() : this.field4DropdownShown ? this.fieldFourValue : this.field4FileShown ? this.encodedImage4 : "";
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception here yields "" so that the caller keeps going.
            return "";
        }
    }

    /*
     * From DyanmicActivity.5.java:
     * Builds searchable pick-list dialogs for four dynamic form fields and reads each field's current
     * value back as a string. Each show...Selector method loads a name list and inflates the shared
     * abc_unit layout. It wires a search box that filters the list on every keystroke, and on a row
     * tap copies the matching entry's name into an input view and its value into stored state and the
     * dialog's ifsc_select text. The matching get...Value method picks one source from a chain of
     * boolean flags: a trimmed EditText, a stored value, or an encoded image string. Views such as
     * cardError, searchField and dialogBuilder are shared and rebound by whichever dialog opened last,
     * and failures are logged to Crashlytics instead of being thrown.
     *
     * Activity whose form state lives in public fields, so other code can set the mode flags and views
     * that the value getters below read.
     */

    /**
     * Shows a searchable list of field four choices. A choice takes effect the moment a row is
     * tapped, so the Select and Cancel buttons only close the dialog.
     */
    public void showFieldFourSelector(Context context) {

        try {

            // Inflated with no parent because AlertDialog.Builder.setView attaches it later.
            View viewInflated = View.inflate(context, R.layout.abc_unit, null);
            // Must run before the adapter is built, since the adapter is created over
            // fieldFourNames in the next steps.
            loadFieldFourNames();

            cardError = (TextView) viewInflated.findViewById(R.id.ifsc_select);
            addressListView = (ListView) viewInflated.findViewById(R.id.banklist);
            // The dialog's first adapter; the search watcher replaces it with new ones, so after
            // the first keystroke it no longer backs the list view.
            dropdownAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldFourNames);

            searchField = (EditText) viewInflated.findViewById(R.id.search_field);
            searchField.setHint(field4Label);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int arg1, int arg2, int arg3) {

                    // An empty box, for example after the user deletes the last character, resets
                    // the state through runUpdateFieldFourList and rebinds the view to a fresh adapter
                    // over whatever getFieldFourItems then returns.
                    if (sequence.length() == 0) {
                        runUpdateFieldFourList(DyanmicActivity.this);
                        getFieldFourList(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getFieldFourItems(DyanmicActivity.this)));

                    }
                    else {

                        // The same refresh also runs ahead of every filter pass, before
                        // getFieldFourItems is read.
                        runUpdateFieldFourList(DyanmicActivity.this);

                        // search  data
                        ArrayList<String> filteredListForum = new ArrayList<String>(getFieldFourItems(DyanmicActivity.this).size());
                        // Case-insensitive substring match built into a separate list before the
                        // source is cleared, since clearing first would leave nothing to match;
                        // typing "ROA" keeps "Main Road" and "Roadside" but drops "Market".
                        // getFieldFourItems is called again on every pass of the loop.
                        for (int i = 0; i < getFieldFourItems(DyanmicActivity.this).size(); i++) {
                            String forumName = (String) getFieldFourItems(DyanmicActivity.this).get(i);
                            if (forumName.toLowerCase().contains(sequence.toString().toLowerCase())) {
                                filteredListForum.add(forumName);
                            }
                        }
                        // clear the names before refilling them
                        getFieldFourItems(DyanmicActivity.this).clear();
                        // added filtered dataarray list again to populate in dropdown
                        setFieldFourItems(DyanmicActivity.this, filteredListForum);
                        // populate dropdown with search data
                        getFieldFourList(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getFieldFourItems(DyanmicActivity.this)));

                    }
                    // update dropdown that data added
                    getFieldFourAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

            // Binds the initial full list; this must happen after the adapter exists and before
            // the dialog is shown.
            addressListView.setAdapter(dropdownAdapter);

            // Selection happens here on tap rather than on the Select button, which does nothing
            // beyond closing.
            addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position,
                                        long id) {
                    // set selected value to dropdownfield
                    if (AppDataLists.fieldFourList != null && AppDataLists.fieldFourList.size() > 0) {
                        // The tapped position is read against getFieldFourItems because the adapters
                        // built by the watcher show that list. The displayed name is then matched
                        // by equality against fieldFourList. The first entry with that name wins,
                        // later duplicates are never chosen, and a name with no match, or a null
                        // or empty fieldFourList, changes nothing.
                        for (int j = 0; j < AppDataLists.fieldFourList.size(); j++) {
                            if (AppDataLists.fieldFourList.get(j).getId().equals(dialogMessage)
                                    && AppDataLists.fieldFourList.get(j).getName().equals(getFieldFourItems(DyanmicActivity.this).get(position))) {
                                // For an entry named "Main Road" with value "MR01", the input
                                // shows "Main Road", "MR01" is stored through setFieldFourValue, and
                                // cardError displays "MR01".
                                getFieldFourInput(DyanmicActivity.this).setText(AppDataLists.fieldFourList.get(j).getName());
                                setFieldFourValue(DyanmicActivity.this, AppDataLists.fieldFourList.get(j).getValue());
                                getExtraError(DyanmicActivity.this).setText(AppDataLists.fieldFourList.get(j).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            // Both button listeners are empty; AlertDialog dismisses itself after a button click,
            // so either button simply closes the dialog and keeps any selection already made.
            dialogBuilder = new AlertDialog.Builder(context).setView(viewInflated)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dlg, int s) {


                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int s) {

                        }
                    }
                    );
            // show alert box item
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();

        } catch (Exception e) {
            // Covers only building and showing the dialog. The watcher and click callbacks run
            // later, outside this try. A setup failure is printed, logged and swallowed, so the
            // caller gets neither a dialog nor an exception.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns field four's value by testing the field5 mode flags in a fixed order: textbox,
     * multiline, dropdown, file. The first set flag decides. It yields "" when field5Shown is
     * false or no mode flag is set, trimmed text for the two input modes, bankName as stored for
     * dropdown, and encodedImage6 for file mode. Any exception, such as an unassigned EditText, is
     * logged and turned into "".
     */
    public final String getFieldFourValue() {
        String value = "";
        try {
            if (field5Shown) {

                // EditText
                if (field5TextboxShown) {
                    EditText ed = field5TextInput;
                    // Trimming removes surrounding spaces only, so "  1200 " becomes "1200" while
                    // inner spaces stay.
                    return ed.getText().toString().trim();
                } // Edit Text Multiline
                else if (field5MultilineShown) {
                    EditText ed = field5MultilineInput;
                    return ed.getText().toString().trim();
                }

                // TextView Dropdown
                else if (field5DropdownShown) {

                    // Unlike the text modes, this value is neither trimmed nor null-checked.
                    return fieldFiveValue;
                    // encoded image
                } else if (field5FileShown) {
                    // Assigns instead of returning, so it reaches the shared final return; with no
                    // encoded image it yields null, not "".
                    value = encodedImage5;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
        return value;
    }

    /**
     * Same dialog flow as showFieldFourSelector, for field five. It loads fieldFiveNames, uses
     * pendingValue as the search hint, and filters through getFieldFiveItems after runUpdateFieldFiveList.
     * A row tap writes the name to getFieldFiveInput and passes the value to setFieldFiveValue and cardError.
     */
    public void showFieldFiveSelector(Context context) {

        try {

            // Reuses the abc_unit layout, so cardError and searchField are rebound to this
            // dialog's ifsc_select and search_field views.
            View viewInflated = View.inflate(context, R.layout.abc_unit, null);
            // Called before fieldFiveNames is passed to the adapter two steps below.
            loadFieldFiveNames();

            cardError = (TextView) viewInflated.findViewById(R.id.ifsc_select);
            fieldFiveList = (ListView) viewInflated.findViewById(R.id.banklist);
            fieldFiveAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldFiveNames);

            searchField = (EditText) viewInflated.findViewById(R.id.search_field);
            searchField.setHint(field5Label);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int arg1, int arg2, int arg3) {

                    // An empty query restores the list through runUpdateFieldFiveList and a fresh
                    // adapter over getFieldFiveItems.
                    if (sequence.length() == 0) {
                        runUpdateFieldFiveList(DyanmicActivity.this);
                        getFieldFiveList(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getFieldFiveItems(DyanmicActivity.this)));

                    }
                    else {

                        runUpdateFieldFiveList(DyanmicActivity.this);

                        // search  data
                        ArrayList<String> filteredListForum = new ArrayList<String>(getFieldFiveItems(DyanmicActivity.this).size());
                        // Builds the matches before the source list is cleared; for example "pay"
                        // keeps "Paytm Wallet"-style names in any case, since both sides are
                        // lower-cased.
                        for (int i = 0; i < getFieldFiveItems(DyanmicActivity.this).size(); i++) {
                            String forumName = (String) getFieldFiveItems(DyanmicActivity.this).get(i);
                            if (forumName.toLowerCase().contains(sequence.toString().toLowerCase())) {
                                filteredListForum.add(forumName);
                            }
                        }
                        // clear the names before refilling them
                        getFieldFiveItems(DyanmicActivity.this).clear();
                        // added filtered dataarray list again to populate in dropdown
                        setFieldFiveItems(DyanmicActivity.this, filteredListForum);
                        // populate dropdown with search data
                        getFieldFiveList(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getFieldFiveItems(DyanmicActivity.this)));

                    }
                    // update dropdown that data added
                    getFieldFiveAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

            // Initial adapter only; each keystroke swaps in a new adapter over getFieldFiveItems.
            fieldFiveList.setAdapter(fieldFiveAdapter);

            fieldFiveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position,
                                        long id) {
                    // set selected value to dropdownfield
                    if (AppDataLists.fieldFiveList != null && AppDataLists.fieldFiveList.size() > 0) {
                        // The first fieldFiveList entry whose name equals the tapped row supplies
                        // name and value. No match, a null list or an empty list leaves the inputs
                        // unchanged.
                        for (int j = 0; j < AppDataLists.fieldFiveList.size(); j++) {
                            if (AppDataLists.fieldFiveList.get(j).getId().equals(dialogMessage)
                                    && AppDataLists.fieldFiveList.get(j).getName().equals(getFieldFiveItems(DyanmicActivity.this).get(position))) {
                                getFieldFiveInput(DyanmicActivity.this).setText(AppDataLists.fieldFiveList.get(j).getName());
                                setFieldFiveValue(DyanmicActivity.this, AppDataLists.fieldFiveList.get(j).getValue());
                                getExtraError(DyanmicActivity.this).setText(AppDataLists.fieldFiveList.get(j).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            // Empty button handlers; the choice is already applied on tap, and the dialog closes
            // on either button.
            dialogBuilder = new AlertDialog.Builder(context).setView(viewInflated)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dlg, int s) {


                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int s) {

                        }
                    }
                    );
            // show alert box item
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();

        } catch (Exception e) {
            // Failures while building this dialog are logged with the bare LOG_TAG and not
            // rethrown.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Field five counterpart of getFieldFourValue, driven by the field6 flags in the order
     * textbox, multiline, dropdown, file. It returns "" when field6Shown is false, no mode flag is
     * set, or an exception occurs. The dropdown mode returns fieldFiveFixedValue untrimmed, and
     * the file mode returns addInfo, which may be null.
     */
    public final String getFieldFiveValue() {
        String value = "";
        try {
            if (field6Shown) {

                // EditText
                if (field6TextboxShown) {
                    EditText ed = field6TextInput;
                    // Both text modes return trimmed input; the textbox wins if both it and the
                    // multiline flag are set.
                    return ed.getText().toString().trim();
                }// Edit Text Multiline
                else if (field6MultilineShown) {
                    EditText ed = field6MultilineInput;
                    return ed.getText().toString().trim();
                }

                // TextView Dropdown
                else if (field6DropdownShown) {

                    return fieldSixValue;
                    // encoded image
                } else if (field6FileShown) {
                    // Falls through to the common return like the other file modes, so a null
                    // addInfo is returned as null.
                    value = encodedImage6;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
        return value;
    }

    /**
     * Field six version of the searchable selector. It loads fieldSixNames, shows field6Label as
     * the hint, and filters via getFieldSixItems after runUpdateFieldSixList. A row tap sets
     * getFieldSixInput's text to the name and sends the value to setFieldSixValue and cardError.
     */
    public void showFieldSixSelector(Context context) {

        try {

            View viewInflated = View.inflate(context, R.layout.abc_unit, null);
            // Loading precedes adapter creation so fieldSixNames is populated when emailAdapter
            // wraps it.
            loadFieldSixNames();

            cardError = (TextView) viewInflated.findViewById(R.id.ifsc_select);
            fieldSixList = (ListView) viewInflated.findViewById(R.id.banklist);
            emailAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldSixNames);

            searchField = (EditText) viewInflated.findViewById(R.id.search_field);
            searchField.setHint(field6Label);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int arg1, int arg2, int arg3) {

                    // Empty text resets through runUpdateFieldSixList and rebinds getFieldSixList to
                    // getFieldSixItems in full.
                    if (sequence.length() == 0) {
                        runUpdateFieldSixList(DyanmicActivity.this);
                        getFieldSixList(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getFieldSixItems(DyanmicActivity.this)));

                    }
                    else {

                        runUpdateFieldSixList(DyanmicActivity.this);

                        // search  data
                        ArrayList<String> filteredListForum = new ArrayList<String>(getFieldSixItems(DyanmicActivity.this).size());
                        // Each keystroke rebuilds the matches from getFieldSixItems with a
                        // case-insensitive contains test, then replaces the list through
                        // setFieldSixItems.
                        for (int i = 0; i < getFieldSixItems(DyanmicActivity.this).size(); i++) {
                            String forumName = (String) getFieldSixItems(DyanmicActivity.this).get(i);
                            if (forumName.toLowerCase().contains(sequence.toString().toLowerCase())) {
                                filteredListForum.add(forumName);
                            }
                        }
                        // clear the names before refilling them
                        getFieldSixItems(DyanmicActivity.this).clear();
                        // added filtered dataarray list again to populate in dropdown
                        setFieldSixItems(DyanmicActivity.this, filteredListForum);
                        // populate dropdown with search data
                        getFieldSixList(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getFieldSixItems(DyanmicActivity.this)));

                    }
                    // update dropdown that data added
                    getFieldSixAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

            // emailAdapter backs the view only until the first search edit replaces it.
            fieldSixList.setAdapter(emailAdapter);

            fieldSixList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position,
                                        long id) {
                    // set selected value to dropdownfield

                    if (AppDataLists.fieldSixList != null && AppDataLists.fieldSixList.size() > 0) {
                        // Matches by exact name, first hit only; duplicate names in fieldSixList
                        // always resolve to the earliest entry's value.
                        for (int j = 0; j < AppDataLists.fieldSixList.size(); j++) {
                            if (AppDataLists.fieldSixList.get(j).getId().equals(dialogMessage)
                                    && AppDataLists.fieldSixList.get(j).getName().equals(getFieldSixItems(DyanmicActivity.this).get(position))) {
                                getFieldSixInput(DyanmicActivity.this).setText(AppDataLists.fieldSixList.get(j).getName());
                                setFieldSixValue(DyanmicActivity.this, AppDataLists.fieldSixList.get(j).getValue());
                                getExtraError(DyanmicActivity.this).setText(AppDataLists.fieldSixList.get(j).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            // As in the other selectors, Select and Cancel do nothing beyond the default
            // dismissal.
            dialogBuilder = new AlertDialog.Builder(context).setView(viewInflated)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dlg, int s) {


                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int s) {

                        }
                    }
                    );
            // show alert box item
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();

        } catch (Exception e) {
            // Exceptions here come only from dialog setup; later callback errors are not caught by
            // this block.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads field six by testing the field7 flags, then fieldSixUsesFixedValue and
     * fieldSixUsesSelectedValue, in that order. The first true flag selects the source, and
     * field7Shown false gives "". The third mode returns fieldSixFixedValue untrimmed; the last
     * assigns encodedImage7 and falls through, so it may return null. Exceptions become "".
     */
    public final String getFieldSixValue() {
        String value = "";
        try {
            if (field7Shown) {

                // EditText
                if (field7TextboxShown) {
                    EditText ed = field7TextInput;
                    // Returns immediately; the later flags are never checked once a text mode
                    // matches.
                    return ed.getText().toString().trim();
                }// Edit Text Multiline
                else if (field7MultilineShown) {
                    EditText ed = field7MultilineInput;
                    return ed.getText().toString().trim();
                }

                // TextView Dropdown
                else if (field7DropdownShown) {

                    return fieldSevenValue;
                    // encoded image
                } else if (field7FileShown) {
                    // Only reached when none of the three earlier flags is true.
                    value = encodedImage7;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
        return value;
    }

    /**
     * Field seven version of the selector. It loads fieldSevenNames, hints with fieldSevenHint,
     * and filters the list from getFieldSevenNames after runUpdateFieldSevenList. A row tap puts the name
     * into getFieldSevenInput and sends the value to setFieldSevenValue and cardError.
     */
    public void showFieldSevenSelector(Context context) {

        try {

            // Same layout ids as the other selectors, so opening this dialog redirects cardError
            // and searchField to its views.
            View viewInflated = View.inflate(context, R.layout.abc_unit, null);
            loadFieldSevenNames();

            cardError = (TextView) viewInflated.findViewById(R.id.ifsc_select);
            bankListView = (ListView) viewInflated.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldSevenNames);

            searchField = (EditText) viewInflated.findViewById(R.id.search_field);
            searchField.setHint(fieldSevenHint);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int arg1, int arg2, int arg3) {

                    // Clearing the box rebinds getFieldSevenList to an unfiltered adapter after
                    // runUpdateFieldSevenList.
                    if (sequence.length() == 0) {
                        runUpdateFieldSevenList(DyanmicActivity.this);
                        getFieldSevenList(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getFieldSevenNames(DyanmicActivity.this)));

                    }
                    else {

                        runUpdateFieldSevenList(DyanmicActivity.this);

                        // search  data
                        ArrayList<String> filteredListForum = new ArrayList<String>(getFieldSevenNames(DyanmicActivity.this).size());
                        // The filtered copy is sized to the current list and filled before the
                        // source is cleared; an empty query never reaches this loop because the
                        // branch above handles it.
                        for (int i = 0; i < getFieldSevenNames(DyanmicActivity.this).size(); i++) {
                            String forumName = (String) getFieldSevenNames(DyanmicActivity.this).get(i);
                            if (forumName.toLowerCase().contains(sequence.toString().toLowerCase())) {
                                filteredListForum.add(forumName);
                            }
                        }
                        // clear the names before refilling them
                        getFieldSevenNames(DyanmicActivity.this).clear();
                        // added filtered dataarray list again to populate in dropdown
                        setFieldSevenNames(DyanmicActivity.this, filteredListForum);
                        // populate dropdown with search data
                        getFieldSevenList(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getFieldSevenNames(DyanmicActivity.this)));

                    }
                    // update dropdown that data added
                    getFieldSevenAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

            // bankAdapter is the first adapter only; searches install new adapters over
            // getFieldSevenNames.
            bankListView.setAdapter(bankAdapter);

            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position,
                                        long id) {
                    // set selected value to dropdownfield

                    if (AppDataLists.fieldSevenList != null && AppDataLists.fieldSevenList.size() > 0) {
                        // Looks up the tapped name in fieldSevenList; the first equal name
                        // supplies the value, and nothing happens when the list is null, empty or
                        // lacks that name.
                        for (int j = 0; j < AppDataLists.fieldSevenList.size(); j++) {
                            if (AppDataLists.fieldSevenList.get(j).getId().equals(dialogMessage)
                                    && AppDataLists.fieldSevenList.get(j).getName().equals(getFieldSevenNames(DyanmicActivity.this).get(position))) {
                                getFieldSevenInput(DyanmicActivity.this).setText(AppDataLists.fieldSevenList.get(j).getName());
                                setFieldSevenValue(DyanmicActivity.this, AppDataLists.fieldSevenList.get(j).getValue());
                                getExtraError(DyanmicActivity.this).setText(AppDataLists.fieldSevenList.get(j).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            // The choice is applied on tap, so both buttons just close the dialog.
            dialogBuilder = new AlertDialog.Builder(context).setView(viewInflated)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dlg, int s) {


                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int s) {

                        }
                    }
                    );
            // show alert box item
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();

        } catch (Exception e) {
            // Setup errors are logged and swallowed; the caller cannot tell that the dialog failed
            // to appear.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads field seven once fieldSevenActive is set, checking fieldSevenUsesInputOne,
     * fieldSevenUsesInputTwo, fieldSevenUsesFixedValue and fieldSevenUsesSelectedValue in that
     * order. The two inputs return trimmed text, the fixed mode returns fieldSevenFixedValue
     * untrimmed, and the last mode gives encodedImage8Value, possibly null. An inactive field, no
     * set flag or any exception gives "".
     */
    public final String getFieldSevenValue() {
        String value = "";
        try {
            if (field8Shown) {

                // EditText
                if (field8TextboxShown) {
                    EditText ed = field8TextInput;
                    // field8TextInput must be assigned when this flag is set; otherwise the
                    // resulting exception is caught below and "" is returned.
                    return ed.getText().toString().trim();
                }// Edit Text Multiline
                else if (field8MultilineShown) {
                    EditText ed = field8MultilineInput;
                    return ed.getText().toString().trim();
                }

                // TextView Dropdown
                else if (field8DropdownShown) {

                    return fieldEightValue;
                    // encoded image
                } else if (field8FileShown) {
                    // Assigned rather than returned, so control continues to the final return, as
                    // in the other getters.
                    value = encodedImage8;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
        return value;
    }

    /*
     * From DyanmicActivity.6.java:
     * Builds pick-from-list dialogs over the shared lists in AppDataLists and turns picked images or
     * files into encoded strings that are kept in fields for later use. Each dialog inflates
     * R.layout.abc_unit, loads a names list into a list view, and filters that list as the user types
     * in the search field. Tapping a row finds the list entry with the same name and copies its name
     * and value into the form. onActivityResult matches each returned request code to one field slot
     * and stores that slot's encoded image. getSelectedValue reads the field-9 slot state that those
     * paths leave behind.
     *
     * One activity acts as the owner of both dialogs and as the receiver for every image or file
     * request. All form state is in public mutable fields, so the dialogs, onActivityResult and
     * getSelectedValue share it directly.
     */


    /**
     * Builds and shows the first list dialog. The list view is bound to historyAdapter, and a
     * search watcher and row tap handler are wired on top of it. Any exception during setup is
     * logged to Crashlytics and swallowed, so the only effect of a failure is that no dialog
     * appears.
     */
    public void showSelectionDialog(Context context) {

        try {
            final View view = View.inflate(context, R.layout.abc_unit, null);

            loadFieldEightNames();

            // cardError is reassigned to the label in this dialog's view. Both dialogs share this
            // field, so the label of whichever dialog was built last is the one that row taps
            // update.
            cardError = (TextView) view.findViewById(R.id.ifsc_select);
            historyListView = (ListView) view.findViewById(R.id.banklist);
            historyAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldEightNames);

            searchField = (EditText) view.findViewById(R.id.search_field);

            searchField.setHint(primaryHint);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                    // When the query is cleared, the list view is bound to a fresh adapter over
                    // the current contents of getFieldEightItems, without filtering.
                    if (text.length() == 0) {
                        // Empty query: refresh the list and bind it again
                        runUpdateFieldEightList(DyanmicActivity.this);
                        getFieldEightList(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getFieldEightItems(DyanmicActivity.this)));

                    } else {
                        runUpdateFieldEightList(DyanmicActivity.this);
                        // Filters the list based on search query
                        String query = text.toString().toLowerCase();
                        // A separate list is needed because the source list is cleared below.
                        // Clearing it in place would empty the results before they could be used.
                        ArrayList<String> bankListTemp = new ArrayList<>(getFieldEightItems(DyanmicActivity.this).size());
                        // Example: with entries "State Bank" and "Axis" and the query "ST", only
                        // "State Bank" is kept, because "state bank" contains "st" and "axis" does
                        // not.
                        for (int index = 0; index < getFieldEightItems(DyanmicActivity.this).size(); index++) {
                            String bankDetail = (String) getFieldEightItems(DyanmicActivity.this).get(index);
                            if (bankDetail.toLowerCase().contains(query)) {
                                bankListTemp.add(bankDetail);
                            }
                        }

                        // Clears the original list and replaces it with the filtered items
                        getFieldEightItems(DyanmicActivity.this).clear();
                        // The filtered copy is stored back through setFieldEightItems, so the next
                        // keystroke filters from what was stored here, after runUpdateFieldEightList has
                        // been called again.
                        setFieldEightItems(DyanmicActivity.this, bankListTemp);
                        // A new adapter is bound over the stored list so that the list view shows
                        // the filtered rows.
                        getFieldEightList(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getFieldEightItems(DyanmicActivity.this)));
                    }

                    // Notifies whatever adapter getFieldEightAdapter returns after either branch, in
                    // addition to the adapter that was just bound.
                    getFieldEightAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            historyListView.setAdapter(historyAdapter);
            // A row stores only a display name, so the tapped text is matched back to
            // fieldEightList to recover the entry's value. The first entry with an equal name wins
            // because of the break, so duplicate names always resolve to the earliest one.
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // If the shared list is null or empty, the tap is ignored and no field
                    // changes.
                    if (AppDataLists.fieldEightList != null && AppDataLists.fieldEightList.size() > 0) {
                        for (int i = 0; i < AppDataLists.fieldEightList.size(); i++) {
                            // position indexes the current list from getFieldEightItems, which may be
                            // the filtered one. Matching by name keeps the choice correct after
                            // filtering: position 0 in a filtered list can be entry 5 in
                            // fieldEightList.
                            if (AppDataLists.fieldEightList.get(i).getId().equals(dialogMessage)
                                    && AppDataLists.fieldEightList.get(i).getName().equals(getFieldEightItems(DyanmicActivity.this).get(position))) {
                                getFieldEightInput(DyanmicActivity.this).setText(AppDataLists.fieldEightList.get(i).getName());
                                // The entry's value, not its shown name, is what is stored for
                                // later use. The same value is also echoed into cardError so the
                                // user can see it.
                                setFieldEightValue(DyanmicActivity.this, AppDataLists.fieldEightList.get(i).getValue());
                                getExtraError(DyanmicActivity.this).setText(AppDataLists.fieldEightList.get(i).getValue());
                                break;
                            }
                        }

                    }
                }
            });


            dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setView(view);
            // Both buttons have empty handlers. The choice is already applied when a row is
            // tapped, and AlertDialog dismisses itself when either button is pressed.
            dialogBuilder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            dialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns the field-9 value of the first required kind that is set, in this order: text input,
     * multiline input, card number from the second dialog, then the encoded image. Example: if
     * amountValid2 is true, hasFirstRequired is false and hasSecondRequired is true, the result is
     * the trimmed multiline text. If amountValid2 is false or no flag is set, the result is the
     * empty string.
     */
    public final String getSelectedValue() {
        String selectedValue = "";
        try {
            if (field9Shown) {
                if (field9TextboxShown) {
                    return field9TextInput.getText().toString().trim();
                } else if (field9MultilineShown) {
                    return field9MultilineInput.getText().toString().trim();
                } else if (field9DropdownShown) {
                    // Returns cardNumber as it stands, so the result is null if no row has been
                    // picked in the second dialog.
                    return fieldNineValue;
                } else if (field9FileShown) {
                    // Returns null if no image has been delivered for slot 9 through request code
                    // 109 or 119.
                    return encodedImage9;
                }
            }

        } catch (Exception e) {
            // If a view read throws, for example because an input was never bound, the exception
            // is logged and the method falls through to return the empty string.
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return selectedValue;
    }

    /**
     * Same flow as showSelectionDialog, but the list view is bound to cardAdapter over the names
     * from loadFieldNineNames. A tapped row writes into the confirm input and cardNumber instead
     * of the PIN input and value.
     */
    public void showSecondSelectionDialog(Context context) {

        try {
            final View view = View.inflate(context, R.layout.abc_unit, null);

            loadFieldNineNames();

            // This also takes over the shared cardError field, so after this dialog is built, taps
            // in an earlier first dialog update this dialog's label.
            cardError = (TextView) view.findViewById(R.id.ifsc_select);
            cardListView = (ListView) view.findViewById(R.id.banklist);
            cardAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldNineItems);

            searchField = (EditText) view.findViewById(R.id.search_field);

            searchField.setHint(secondaryHint);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                    if (text.length() == 0) {
                        // Empty query: refresh the list and bind it again
                        runUpdateFieldNineList(DyanmicActivity.this);
                        getFieldNineList(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getFieldNineItems(DyanmicActivity.this)));

                    } else {
                        runUpdateFieldNineList(DyanmicActivity.this);
                        // Filters the list based on search query
                        String query = text.toString().toLowerCase();
                        // The copy is filled before the source list is cleared, so the matches
                        // survive the clear that comes next.
                        ArrayList<String> bankListTemp = new ArrayList<>(getFieldNineItems(DyanmicActivity.this).size());
                        for (int index = 0; index < getFieldNineItems(DyanmicActivity.this).size(); index++) {
                            String bankDetail = (String) getFieldNineItems(DyanmicActivity.this).get(index);
                            if (bankDetail.toLowerCase().contains(query)) {
                                bankListTemp.add(bankDetail);
                            }
                        }

                        // Clears the original list and replaces it with the filtered items
                        getFieldNineItems(DyanmicActivity.this).clear();
                        // The stored result becomes the base for the next keystroke, the same as
                        // setFieldEightItems in the first dialog.
                        setFieldNineItems(DyanmicActivity.this, bankListTemp);
                        getFieldNineList(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getFieldNineItems(DyanmicActivity.this)));
                    }

                    // Runs after either branch, on whatever adapter getFieldNineAdapter returns.
                    getFieldNineAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            cardListView.setAdapter(cardAdapter);
            cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (AppDataLists.fieldNineList != null && AppDataLists.fieldNineList.size() > 0) {
                        for (int i = 0; i < AppDataLists.fieldNineList.size(); i++) {
                            // Names are compared with equals, so matching is exact and
                            // case-sensitive, even though the search filter ignores case.
                            if (AppDataLists.fieldNineList.get(i).getId().equals(dialogMessage)
                                    && AppDataLists.fieldNineList.get(i).getName().equals(getFieldNineItems(DyanmicActivity.this).get(position))) {
                                getFieldNineInput(DyanmicActivity.this).setText(AppDataLists.fieldNineList.get(i).getName());
                                // The entry's value goes to cardNumber, which getSelectedValue
                                // returns when hasThirdRequired is the first flag set.
                                setFieldNineValue(DyanmicActivity.this, AppDataLists.fieldNineList.get(i).getValue());
                                getExtraError(DyanmicActivity.this).setText(AppDataLists.fieldNineList.get(i).getValue());
                                break;
                            }
                        }

                    }
                }
            });


            dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setView(view);
            dialogBuilder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            dialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Keeps the names of the fieldOneList entries whose id equals dialogMessage, in their original
     * order. Example: with ids A, B, A and dialogMessage "A", the result holds the first and third
     * names. If the source list is null or empty, the result is an empty list and not null.
     */
    public final void filterFieldOneNames() {
        fieldOneItems = new ArrayList<>();
        if (AppDataLists.fieldOneList != null && AppDataLists.fieldOneList.size() > 0) {
            int count = 0;
            for (int i = 0; i < AppDataLists.fieldOneList.size(); i++) {
                if (AppDataLists.fieldOneList.get(i).getId().equals(dialogMessage)) {
                    // count always equals the current size of the list, so add(count, ...) appends
                    // to the end and never inserts in the middle.
                    fieldOneItems.add(count, AppDataLists.fieldOneList.get(i).getName());
                    count++;
                }
            }
        }
    }
    /**
     * Handles results only when the result code is RESULT_OK, and routes each request code to its
     * slot. "Click" codes load the URI into the slot's ImageView and encode that view's bitmap.
     * The other code of each pair encodes the file at the URI path and shows its name in a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == firstImage) {
                try {
                    String fileName = getFileName(uri);
                    field1FileLabel.setText(fileName);
                    field1FileImage.setImageURI(uri);
                    // setImageURI must run first, because the bitmap is read back from the
                    // drawable it sets. If that drawable is not a BitmapDrawable, the cast throws
                    // and the catch records it. The label then shows the new name, but the encoded
                    // field keeps its earlier value.
                    Bitmap bitmap = ((BitmapDrawable) field1FileImage.getDrawable()).getBitmap();
                    encodedImage1 = encodeBitmapToBase64(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == firstImageClick) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String fileName = getFileName(uri);
                        field1FileLabel.setText(fileName);
                        // encodeFileToBase64 receives the URI's path string and not the URI itself.
                        encodedImage1 = encodeFileToBase64(uri.getPath());
                        // The toast shows the label text, which is the file name that getFileName
                        // just returned.
                        Toast.makeText(DyanmicActivity.this, field1FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    Toast.makeText(DyanmicActivity.this, getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }
            // Each slot has its own if chain. Since every request code is distinct, at most one
            // branch in the whole method runs for a given result.
            if (requestCode == twoImageClick) {
                try {
                    String fileName = getFileName(uri);
                    field2FileLabel.setText(fileName);
                    field2FileImage.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) field2FileImage.getDrawable()).getBitmap();
                    encodedImage2 = encodeBitmapToBase64(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == twoImageClickFile) {
                try {

                    String fileName = getFileName(uri);
                    field2FileLabel.setText(fileName);
                    encodedImage2 = encodeFileToBase64(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, field2FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Slot 3 uses balanceLabel2 and balanceIcon, and stores its result in encodedImage3.
            if (requestCode == threeImageClick) {
                try {
                    String fileName = getFileName(uri);
                    field3FileLabel.setText(fileName);
                    field3FileImage.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) field3FileImage.getDrawable()).getBitmap();
                    encodedImage3 = encodeBitmapToBase64(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == threeImageClickNew) {
                try {
                    String fileName = getFileName(uri);
                    field3FileLabel.setText(fileName);
                    encodedImage3 = encodeFileToBase64(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, field3FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Codes 104 and 114 form the pair that writes detailText and fieldEFallbackValue,
            // whatever the names of the two code fields suggest.
            if (requestCode == fiveImageClick) {
                try {
                    String fileName = getFileName(uri);
                    field4FileLabel.setText(fileName);
                    field4FileImage.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) field4FileImage.getDrawable()).getBitmap();
                    encodedImage4 = encodeBitmapToBase64(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == fourImageClick) {
                try {
                    String fileName = getFileName(uri);
                    field4FileLabel.setText(fileName);
                    encodedImage4 = encodeFileToBase64(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, field4FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Slot 5 stores its result in encodedImage6, not in a field named for slot 5.
            if (requestCode == Image5Click) {
                try {
                    String fileName = getFileName(uri);
                    field5FileLabel.setText(fileName);
                    field5FileImage.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) field5FileImage.getDrawable()).getBitmap();
                    encodedImage5 = encodeBitmapToBase64(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == Image5ClickFile) {
                try {
                    String fileName = getFileName(uri);
                    field5FileLabel.setText(fileName);
                    encodedImage5 = encodeFileToBase64(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, field5FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Slot 6 stores its result in addInfo.
            if (requestCode == Image6Click) {
                try {
                    String fileName = getFileName(uri);
                    field6FileLabel.setText(fileName);
                    field6FileImage.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) field6FileImage.getDrawable()).getBitmap();
                    encodedImage6 = encodeBitmapToBase64(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == Image6ClickFile) {
                try {
                    String fileName = getFileName(uri);
                    field6FileLabel.setText(fileName);
                    encodedImage6 = encodeFileToBase64(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, field6FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Slot 7 uses codes 107 and 117 and stores into encodedImage7.
            if (requestCode == Image7Click) {
                try {
                    String fileName = getFileName(uri);
                    field7FileLabel.setText(fileName);
                    field7FileImage.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) field7FileImage.getDrawable()).getBitmap();
                    encodedImage7 = encodeBitmapToBase64(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == Image7ClickFile) {
                try {
                    String fileName = getFileName(uri);
                    field7FileLabel.setText(fileName);
                    encodedImage7 = encodeFileToBase64(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, field7FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Slot 8 uses codes 108 and 118 and stores into encodedImage8.
            if (requestCode == Image8Click) {
                try {
                    String fileName = getFileName(uri);
                    field8FileLabel.setText(fileName);
                    field8FileImage.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) field8FileImage.getDrawable()).getBitmap();
                    encodedImage8 = encodeBitmapToBase64(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == Image8ClickFile) {
                try {
                    String fileName = getFileName(uri);
                    field8FileLabel.setText(fileName);
                    encodedImage8 = encodeFileToBase64(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, field8FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // encodedImage9 is the value that getSelectedValue returns when hasFourthRequired is
            // the first flag set, so this branch and the one below feed that method.
            if (requestCode == Image9Click) {
                try {
                    String fileName = getFileName(uri);
                    field9FileLabel.setText(fileName);
                    field9FileImage.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) field9FileImage.getDrawable()).getBitmap();
                    encodedImage9 = encodeBitmapToBase64(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == Image9ClickFile) {
                try {
                    String fileName = getFileName(uri);
                    field9FileLabel.setText(fileName);
                    encodedImage9 = encodeFileToBase64(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, field9FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Slot 10 uses the codes 1010 and 1110 and stores into encodedImage10.
            if (requestCode == Image10Click) {
                try {
                    String fileName = getFileName(uri);
                    field10FileLabel.setText(fileName);
                    field10FileImage.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) field10FileImage.getDrawable()).getBitmap();
                    encodedImage10 = encodeBitmapToBase64(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == Image10ClickFile) {
                try {
                    String fileName = getFileName(uri);
                    field10FileLabel.setText(fileName);
                    encodedImage10 = encodeFileToBase64(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, field10FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    /*
     * From DyanmicActivity.7.java:
     * Routes every tap on a dynamically built payment form to the matching action by view id. Dropdown
     * buttons open a selector only when the matching shared list in AppDataLists holds entries. File
     * buttons launch a PDF picker and image buttons call openImagePicker, each with a request code
     * that identifies the field. The recharge button runs an ordered chain of validators, shows a
     * confirmation built from the entered values, and submits the payment only on Continue. The
     * view_bill button runs the same chain without the amount check and submits at once; both hide the
     * keyboard afterwards.
     *
     * The activity is the click listener for all of its form controls, so every button id handled
     * below arrives through the single onClick method rather than separate listeners.
     */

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
                                                                                new fancydialog.dialog.FancyDialogBuilder(DyanmicActivity.this)
                                                                                        .setIcon(iconView.getDrawable())
                                                                                        .setTitle(AppConfig.rupeeSymbol+amountInput.getText().toString().trim())
                                                                                        .setSubtitle(dialogTitle)
                                                                                        .setMessage(accountInput.getText().toString().trim())
                                                                                        .setNegativeColor(R.color.red)
                                                                                        .setNegativeText(getResources().getString(R.string.cancel))
                                                                                        .setNegativeListener(new fancydialog.dialog.CancelClickListener() {
                                                                                            @Override
                                                                                            public void onClick(View view, Dialog dialog) {
                                                                                                // The callback passed after the cancel string
                                                                                                // dismisses the dialog it receives and clears the
                                                                                                // inputs returned by getAccountInput and
                                                                                                // getAmountInput, so the user must enter those
                                                                                                // values again after cancelling.
                                                                                                dialog.dismiss();
                                                                                                getAccountInput(DyanmicActivity.this).setText("");
                                                                                                getAmountInput(DyanmicActivity.this).setText("");
                                                                                            }
                                                                                        })
                                                                                        .setPositiveText(getResources().getString(R.string.Continue))
                                                                                        .setPositiveColor(R.color.green)
                                                                                        .setPositiveListener(new fancydialog.dialog.ConfirmClickListener() {
                                                                                            @Override
                                                                                            public void onClick(View view, Dialog dialog) {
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
                                                                                                runSubmitRequest(DyanmicActivity.this, getAccountInput(DyanmicActivity.this).getText().toString().trim(), getAmountInput(DyanmicActivity.this).getText().toString().trim(),
                                                                                                        getProviderCode(DyanmicActivity.this), readFieldOneData(DyanmicActivity.this),
                                                                                                        readFieldTwoData(DyanmicActivity.this), readFieldThreeData(DyanmicActivity.this), readFieldFourData(DyanmicActivity.this),
                                                                                                        readFieldFiveData(DyanmicActivity.this), readFieldSixData(DyanmicActivity.this),
                                                                                                        readFieldSevenData(DyanmicActivity.this), readFieldEightData(DyanmicActivity.this),
                                                                                                        readFieldNineData(DyanmicActivity.this), readFieldTenData(DyanmicActivity.this));
                                                                                            }
                                                                                        }).build().show();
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
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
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
                                // Field seven opens showFieldSevenSelector, the dialog over
                                // fieldSevenList.
                                showFieldSevenSelector(appContext);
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
                                // Field eight opens showSelectionDialog, the dialog over
                                // fieldEightList, again guarded by a null and size check.
                                showSelectionDialog(appContext);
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
                                showSecondSelectionDialog(appContext);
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
                // shows no confirmation. When every check passes it calls sendPaymentRequest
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
                                                                            // the argument order sendPaymentRequest expects.
                                                                            sendPaymentRequest(accountInput.getText().toString().trim(), dialogMessage, getFieldBValue(), getFieldFValue(), getFieldDValue(), getFieldEValue(), getFieldFourValue(), getFieldFiveValue(), getFieldSixValue(), getFieldSevenValue(), getSelectedValue(), getFieldAValue());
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

    /*
     * From DyanmicActivity.8.java:
     * Drives a single payment screen for one operator, configured from the launch extras: it shows the
     * operator's name, icon and the user's balance, binds the input fields, and waits for two
     * asynchronous callbacks. onResponse2 receives the result of a bill fetch and fills the bill
     * views, pre-filling the amount and showing or hiding the pay button. onRechargeResult receives
     * the payment outcome, stores the new balance in AppSession, clears the inputs and rebinds the
     * fields. The loadField*Names methods filter the shared static AppDataLists by the operator code
     * held in dialogMessage, so they depend on onCreate having read the extras first. Static helpers
     * at the end let other classes reach a few instance members.
     *
     * The activity serves as its own click listener, result listener, bill response listener and
     * session refresh listener, so all callbacks arrive on this one instance.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens; the same mode is set again further
        // down, after the views are bound.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dyanmic);
        // Any exception during setup is printed and recorded with Crashlytics, and the activity
        // stays open; views that were not yet bound by then remain null.
        try {
            appContext = this;
            paymentListener = this;
            billListener = this;
            secureListener = this;
            // Publishes this activity through the static AppConfig.secureHelper, so code that
            // reaches it there calls into this instance, for example refreshSession.
            AppConfig.secureHelper = this;
            Intent intent = getIntent();
            Bundle b = intent.getExtras();
            // Extras map as follows: plan type to rechargeType, operator code to dialogMessage,
            // operator icon to circleCode, operator name to dialogTitle, and title to payLabel.
            if (b != null) {
                rechargeType = (String) b.get(AppConfig.planTypeKey);
                dialogMessage = (String) b.get(AppConfig.operatorCodeKey);
                circleCode = (String) b.get(AppConfig.operatorIconKey);
                dialogTitle = (String) b.get(AppConfig.operatorNameKey);
                payLabel = (String) b.get(AppConfig.titleKey);

            }
            session = new AppSession(appContext);
            appConfig = new AppConfig2(appContext);
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            // The toolbar title comes from payLabel, so it shows the title extra instead of the
            // default "Pay" whenever extras were passed.
            toolbar.setTitle(payLabel);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            marqueeText = (TextView)
                findViewById(R.id.marqueetext);
            marqueeText.setSingleLine(true);
            // The notice is HTML from the session; setSelected(true) is needed because a
            // single-line TextView only runs its marquee while selected.
            marqueeText.setText(Html.fromHtml(session.buildNoticeHtml()));
            marqueeText.setSelected(true);
            balanceLabel3 = (TextView)
                findViewById(R.id.balance);
            // The flag is compared as the string "true". Parsing through Double.valueOf normalises
            // the stored text, so "250" shows as "250.0" after the rupee symbol; non-numeric text
            // throws and ends setup in the catch below.
            if (session.getSeparateDmrBalance().equals("true")) {
                balanceLabel3.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());
            } else {
                balanceLabel3.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
            }
            iconView = (ImageView) findViewById(R.id.icon);
            // circleCode holds the icon value from the extras and is handed to the image loader
            // for the operator icon.
            ImageLoaderOptions.displayImage(iconView, circleCode, null);
            feeLabel = (TextView)
                findViewById(R.id.input_op);
            feeLabel.setText(dialogTitle);
            accountInput = (EditText)
                findViewById(R.id.mnlabel);
            // Focus is requested for accountInput here and then for customerNumberInput, so the
            // later request decides where focus ends up.
            focusView(accountInput);
            accountLabel = (TextView) findViewById(R.id.errormnlabel);
            // Each input gets its own FieldWatcher, which is constructed with the field it
            // watches.
            accountInput.addTextChangedListener(new FieldWatcher(accountInput));
            amountInput = (EditText)
                findViewById(R.id.input_amount);
            amountError = (TextView) findViewById(R.id.errorinputAmount);
            noteText = (TextView) findViewById(R.id.note);
            amountInput.addTextChangedListener(new FieldWatcher(amountInput));
            customerNumberInput = (EditText)
                findViewById(R.id.mnno);
            focusView(customerNumberInput);
            customerNumberError = (TextView) findViewById(R.id.errormnno);
            customerNumberInput.addTextChangedListener(new FieldWatcher(customerNumberInput));
            payButton = (Button)
                findViewById(R.id.recharge);
            // Both the recharge button and the view_bill button route their taps to this
            // activity's onClick.
            findViewById(R.id.recharge).setOnClickListener(this);
            findViewById(R.id.view_bill).setOnClickListener(this);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            caText = (TextView)
                findViewById(R.id.ca_text);
            billCustName = (TextView)
                findViewById(R.id.bill_cust_name);
            billNumberText = (TextView)
                findViewById(R.id.bill_number);
            billAmountText = (TextView)
                findViewById(R.id.b_amt);
            balanceLabel = (TextView)
                findViewById(R.id.billdate);
            billPeriodText = (TextView)
                findViewById(R.id.billperiod);
            billStatusText = (TextView)
                findViewById(R.id.b_status);
            billDueText = (TextView)
                findViewById(R.id.b_due);
            billMaxText = (TextView)
                findViewById(R.id.b_max);
            payText = (TextView)
                findViewById(R.id.ac_pay);
            partPaymentText = (TextView)
                findViewById(R.id.ac_part_ment);
            addInfoText = (TextView)
                findViewById(R.id.addinfo);
            findViewById(R.id.view_bill).setOnClickListener(this);
            // The bill details block stays hidden until onResponse2 receives a successful bill
            // fetch and shows it.
            findViewById(R.id.txt).setVisibility(View.GONE);


            // Called last because it runs after every view has been bound and after dialogMessage
            // has been read from the extras.
            bindProviderFields();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onDestroy() {
        if (AppConfig.secureHelper == this) {
            AppConfig.secureHelper = null;
        }
        super.onDestroy();
    }

    // Collects the names of the entries that belong to the selected operator.
    public final void loadFieldTenNames() {
        fieldTenItems = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldTenList != null && AppDataLists.fieldTenList.size() > 0) {
            // index always equals the current size of the list, so add(index, name) appends, and
            // matching names keep the order they have in the source list.
            for (int list = 0; list < AppDataLists.fieldTenList.size(); list++) {

                if ((AppDataLists.fieldTenList.get(list).getId()).equals(dialogMessage)) {

                    fieldTenItems.add(index, AppDataLists.fieldTenList.get(list).getName());
                    index++;
                }
            }
        }
    }

    public final void loadFieldTwoNames() {
        // A new list is built on every call, so calling this again never leaves duplicates from an
        // earlier run; a null or empty source gives an empty list, not null.
        fieldTwoItems = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldTwoList != null && AppDataLists.fieldTwoList.size() > 0) {
            for (int list = 0; list < AppDataLists.fieldTwoList.size(); list++) {

                // The match is an exact, case-sensitive equals against the operator code in
                // dialogMessage. Example: source ids "A", "B", "A" with dialogMessage "A" give two
                // names, in source order.
                if ((AppDataLists.fieldTwoList.get(list).getId()).equals(dialogMessage)) {

                    fieldTwoItems.add(index, AppDataLists.fieldTwoList.get(list).getName());
                    index++;
                }
            }
        }
    }

    public final void loadFieldThreeNames() {
        // Same filtering as the other loaders, applied to fieldThreeList; the result goes into
        // fieldThreeItems.
        fieldThreeItems = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldThreeList != null && AppDataLists.fieldThreeList.size() > 0) {
            for (int list = 0; list < AppDataLists.fieldThreeList.size(); list++) {

                if ((AppDataLists.fieldThreeList.get(list).getId()).equals(dialogMessage)) {

                    fieldThreeItems.add(index, AppDataLists.fieldThreeList.get(list).getName());
                    index++;
                }
            }
        }
    }

    @Override
    public void refreshSession(AppSession appSession, String first, String second, Map<String, String> params) {
        try {
            balanceLabel3.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getUserBalance()).toString());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void loadFieldFourNames() {
        // Rebuilds fieldFourNames from the fieldFourList entries whose id equals dialogMessage; an
        // operator with no entries gives an empty list.
        fieldFourNames = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldFourList != null && AppDataLists.fieldFourList.size() > 0) {
            for (int list = 0; list < AppDataLists.fieldFourList.size(); list++) {

                if ((AppDataLists.fieldFourList.get(list).getId()).equals(dialogMessage)) {

                    fieldFourNames.add(index, AppDataLists.fieldFourList.get(list).getName());
                    index++;
                }
            }
        }
    }

    public final void loadFieldFiveNames() {
        // Rebuilds fieldFiveNames from the fieldFiveList entries whose id equals dialogMessage.
        fieldFiveNames = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldFiveList != null && AppDataLists.fieldFiveList.size() > 0) {
            for (int list = 0; list < AppDataLists.fieldFiveList.size(); list++) {

                if ((AppDataLists.fieldFiveList.get(list).getId()).equals(dialogMessage)) {

                    fieldFiveNames.add(index, AppDataLists.fieldFiveList.get(list).getName());
                    index++;
                }
            }
        }
    }

    public final void loadFieldSixNames() {
        // Rebuilds fieldSixNames from the fieldSixList entries whose id equals dialogMessage.
        fieldSixNames = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldSixList != null && AppDataLists.fieldSixList.size() > 0) {
            for (int list = 0; list < AppDataLists.fieldSixList.size(); list++) {

                if ((AppDataLists.fieldSixList.get(list).getId()).equals(dialogMessage)) {

                    fieldSixNames.add(index, AppDataLists.fieldSixList.get(list).getName());
                    index++;
                }
            }
        }
    }

    public final void loadFieldSevenNames() {
        // Rebuilds fieldSevenNames; the static setFieldSevenNames at the end can replace this list
        // from outside afterwards.
        fieldSevenNames = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldSevenList != null && AppDataLists.fieldSevenList.size() > 0) {
            for (int list = 0; list < AppDataLists.fieldSevenList.size(); list++) {

                if ((AppDataLists.fieldSevenList.get(list).getId()).equals(dialogMessage)) {

                    fieldSevenNames.add(index, AppDataLists.fieldSevenList.get(list).getName());
                    index++;
                }
            }
        }
    }

    @Override
    public void onRechargeResult(String resultCode, String resultDescription, RechargeBean rechargeBean) {
        try {
            dismissProgress();
            if (resultCode.equals("RECHARGE") && rechargeBean != null) {
                // SUCCESS, PENDING and FAILED all store the balance returned in the bean in the
                // session, but only PENDING and FAILED also write it back to the on-screen label.
                // Any other status changes no balance.
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    session.setUserBalance(rechargeBean.getBalance());
                    new SweetAlertDialog(appContext, SweetAlertDialog.SUCCESS_TYPE).setTitleText(rechargeBean.getStatus())
                        .setContentText(rechargeBean.getRemark()).show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    session.setUserBalance(rechargeBean.getBalance());
                    balanceLabel3.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    // A pending result uses the success-style dialog with the localized "pending"
                    // title, not the raw status text.
                    new SweetAlertDialog(appContext, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.pending))
                        .setContentText(rechargeBean.getRemark()).show();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    session.setUserBalance(rechargeBean.getBalance());
                    balanceLabel3.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new SweetAlertDialog(appContext, SweetAlertDialog.ERROR_TYPE).setTitleText(rechargeBean.getStatus())
                        .setContentText(rechargeBean.getRemark()).show();
                } else {
                    new SweetAlertDialog(appContext, SweetAlertDialog.ERROR_TYPE).setTitleText(rechargeBean.getStatus())
                        .setContentText(rechargeBean.getRemark()).show();
                }
                // Runs after every RECHARGE result, whatever its status: the account and amount
                // inputs are cleared and the fields are bound again for the next payment.
                accountInput.setText("");
                amountInput.setText("");
                bindProviderFields();
            } else if (resultCode.equals("ERROR")) {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                    .setContentText(resultDescription).show();
            } else {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void loadFieldEightNames() {
        // Rebuilds fieldEightNames from the fieldEightList entries whose id equals dialogMessage.
        fieldEightNames = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldEightList != null && AppDataLists.fieldEightList.size() > 0) {
            for (int list = 0; list < AppDataLists.fieldEightList.size(); list++) {

                if ((AppDataLists.fieldEightList.get(list).getId()).equals(dialogMessage)) {

                    fieldEightNames.add(index, AppDataLists.fieldEightList.get(list).getName());
                    index++;
                }
            }
        }
    }

    @Override
    public void onResponse2(String resultCode, String resultDescription) {
        try {
            dismissProgress();
            if (resultCode.equals("BILL")) {
                try {
                    if (resultDescription.equals("true")) {
                        String message = "";
                        if (AppDataLists.viewBillList != null && AppDataLists.viewBillList.size() > 0) {
                            if (AppDataLists.viewBillList.get(0).getResponse() != null) {
                                billResponse = AppDataLists.viewBillList.get(0).getResponse();
                            } else {
                                billResponse = "";
                            }
                            findViewById(R.id.txt).setVisibility(View.VISIBLE);
                            // Each bill field is treated as absent when it is null, the literal
                            // text "null", or empty; the due date further down also treats "NA" as
                            // absent.
                            if (AppDataLists.viewBillList.get(0).getCustomername() != null && !AppDataLists.viewBillList.get(0).getCustomername().equals("null")
                                && AppDataLists.viewBillList.get(0).getCustomername().length() > 0) {
                                billCustName.setText(AppDataLists.viewBillList.get(0).getCustomername());
                            } else {
                                billCustName.setText("");
                            }
                            if (AppDataLists.viewBillList.get(0).getBillnumber() != null && !AppDataLists.viewBillList.get(0).getBillnumber().equals("null")
                                && AppDataLists.viewBillList.get(0).getBillnumber().length() > 0) {
                                billNumberText.setText("Bill Number" + " : " + AppDataLists.viewBillList.get(0).getBillnumber());
                            } else {
                                billNumberText.setText("Bill Number" + " : ");
                            }
                            if (AppDataLists.viewBillList.get(0).getBillAmount() != null && !AppDataLists.viewBillList.get(0).getBillAmount().equals("null")
                                && AppDataLists.viewBillList.get(0).getBillAmount().length() > 0) {
                                // With a bill amount present, the amount is copied into
                                // amountInput2 with the cursor placed after the last character and
                                // the pay button is shown. Example: "450.00" fills the field with
                                // the cursor at position 6. Without an amount, the pay button is
                                // hidden, so no payment can start.
                                billAmountText.setText("\u20b9 " + AppDataLists.viewBillList.get(0).getBillAmount());
                                amountInput.setText(AppDataLists.viewBillList.get(0).getBillAmount());
                                amountInput.setSelection(AppDataLists.viewBillList.get(0).getBillAmount().length());
                                focusView(amountInput);
                                findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                            } else {
                                billAmountText.setText("N/A");
                                amountInput.setText("");
                                findViewById(R.id.recharge).setVisibility(View.GONE);
                            }
                            if (AppDataLists.viewBillList.get(0).getBilldate() != null && !AppDataLists.viewBillList.get(0).getBilldate().equals("null")
                                && AppDataLists.viewBillList.get(0).getBilldate().length() > 0) {
                                balanceLabel.setText("Bill Date" + " : " + AppDataLists.viewBillList.get(0).getBilldate());
                            } else {
                                balanceLabel.setText("Bill Date" + " : ");
                            }

                            if (AppDataLists.viewBillList.get(0).getBillperiod() != null && !AppDataLists.viewBillList.get(0).getBillperiod().equals("null")
                                && AppDataLists.viewBillList.get(0).getBillperiod().length() > 0) {
                                billPeriodText.setText("Bill Period" + " : " + AppDataLists.viewBillList.get(0).getBillperiod());
                            } else {
                                billPeriodText.setText("Bill Period" + " : ");
                            }
                            // The status, pay and part-payment views are always hidden for a
                            // fetched bill, whatever the response holds.
                            billStatusText.setVisibility(View.GONE);
                            if (AppDataLists.viewBillList.get(0).getDueDate() != null && !AppDataLists.viewBillList.get(0).getDueDate().equals("null")
                                && !AppDataLists.viewBillList.get(0).getDueDate().equals("NA")
                                && AppDataLists.viewBillList.get(0).getDueDate().length() > 0) {
                                AppDataLists.viewBillList.get(0).getDueDate();
                                billDueText.setText("Bill Due Date" + " : " + AppDataLists.viewBillList.get(0).getDueDate());
                                billDueText.setVisibility(View.VISIBLE);
                            } else {
                                billDueText.setText("");
                                // A missing due date hides its view.
                                billDueText.setVisibility(View.GONE);
                            }

                            AppDataLists.viewBillList.get(0).getMaxBillAmount();
                            if (AppDataLists.viewBillList.get(0).getMaxBillAmount() != null && !AppDataLists.viewBillList.get(0).getMaxBillAmount().equals("null")
                                && AppDataLists.viewBillList.get(0).getMaxBillAmount().length() > 0) {
                                billMaxText.setText("Max Bill Amt" + " : " + AppDataLists.viewBillList.get(0).getMaxBillAmount());
                                billMaxText.setVisibility(View.VISIBLE);
                            } else {
                                billMaxText.setText("");
                                billMaxText.setVisibility(View.GONE);
                            }
                            payText.setVisibility(View.GONE);
                            partPaymentText.setVisibility(View.GONE);
                            // When part payment is "true", the Amt block is shown so the amount
                            // can be edited; otherwise it is hidden. In both cases the button
                            // reads the pay label, two spaces, the rupee symbol and the trimmed
                            // amount, for example "₹450.00" after the label.
                            if (AppDataLists.viewBillList.get(0).getAcceptPartPay() != null && !AppDataLists.viewBillList.get(0).getAcceptPartPay().equals("null")
                                && AppDataLists.viewBillList.get(0).getAcceptPartPay().length() > 0) {
                                if (AppDataLists.viewBillList.get(0).getAcceptPartPay().equals("true")) {
                                    findViewById(R.id.Amt).setVisibility(View.VISIBLE);
                                    payButton.setText(getString(R.string.rech_pay) + "  " + AppConfig.rupeeSymbol + amountInput.getText().toString().trim());
                                } else {
                                    findViewById(R.id.Amt).setVisibility(View.GONE);
                                    payButton.setText(getString(R.string.rech_pay) + "  " + AppConfig.rupeeSymbol + amountInput.getText().toString().trim());
                                }
                            }



                            // Extra details are joined as one "name : value" line per entry.
                            // message starts empty on each call, and addInfoText is only written
                            // when the list has entries, so an empty list leaves the earlier text
                            // in place.
                            if (AppDataLists.addInfoList.size() > 0) {
                                findViewById(R.id.addinfo).setVisibility(View.VISIBLE);
                                for (int i = 0; i < AppDataLists.addInfoList.size(); i++) {
                                    message = message + AppDataLists.addInfoList.get(i).getName() + " : " + AppDataLists.addInfoList.get(i).getValue() + "\n";
                                }
                                addInfoText.setText(message);
                            }
                        }
                    } else if (resultDescription.equals("false")) {
                        // Shows the status message of the first bill entry, so this branch relies
                        // on viewBillList holding at least one entry.
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                            .setContentText(AppDataLists.viewBillList.get(0).getStatusMessage()).show();
                    } else {
                        new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.something)).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(LOG_TAG + " BILL ST");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (resultCode.equals("ERROR")) {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                    .setContentText(resultDescription).show();
            } else {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                    .setContentText(resultDescription).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " ONST");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    public final void loadFieldNineNames() {
        // Rebuilds cardList from the fieldNineList entries whose id equals dialogMessage,
        // following the same rules as the other loaders.
        fieldNineItems = new ArrayList<String>();
        int index = 0;
        if (AppDataLists.fieldNineList != null && AppDataLists.fieldNineList.size() > 0) {
            for (int list = 0; list < AppDataLists.fieldNineList.size(); list++) {

                if ((AppDataLists.fieldNineList.get(list).getId()).equals(dialogMessage)) {

                    fieldNineItems.add(index, AppDataLists.fieldNineList.get(list).getName());
                    index++;
                }
            }
        }
    }

    @SuppressLint("Range")
    public String getFileName(Uri uri) {
        try {
            String result = "";
            String uriString = uri.toString();
            File myFile = new File(uriString);

            if (uriString.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(uri, null, null, null, null);
                    // With no cursor, or no first row, the result stays "".
                    result = cursor != null && cursor.moveToFirst()
                        ? cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)) : "";
                } finally {
                    cursor.close();
                }
            } else if (uriString.startsWith("file://")) {
                result = URLDecoder.decode(myFile.getName(), "UTF-8");
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    /**
     * These static helpers let code that holds a DyanmicActivity reach its error view, its
     * fieldSevenNames list and its account number check.
     */
    public static TextView getMobileErrorText(DyanmicActivity c) {
        return c.customerNumberError;
    }

    public static ArrayList getFieldSevenNames(DyanmicActivity c) {
        return c.fieldSevenNames;
    }

    public static boolean onValidateAccountNumber(DyanmicActivity c) {
        return c.validateNumber();
    }

    /**
     * Replaces the activity's list with the caller's list by reference, with no copy, and returns
     * that same list.
     */
    public static ArrayList setFieldSevenNames(DyanmicActivity c, ArrayList ar) {
        c.fieldSevenNames = ar;
        return ar;
    }

    /*
     * From DyanmicActivity.9.java:
     * Builds a payment form whose inputs are grouped into numbered field slots, each drawing on a text
     * box, multi-line box, dropdown (a ListView and ArrayAdapter over a string list), or file row with
     * label and image, depending on the slot. All state lives in public fields on the activity:
     * widgets, chosen values, item lists, shown, required and valid flags, and the amount and length
     * bounds. Static helpers take an activity instance and read or write those fields or call its
     * instance methods, so outside code reaches everything through them. Edits in the amount, account
     * and customer number boxes flow through FieldWatcher, which revalidates input and keeps the pay
     * button's label in step with the typed amount.
     *
     * Implements click, transaction result, response and session refresh listener interfaces, so this
     * one instance can be handed to any code that expects one of those callbacks.
     */

    /**
     * Each static helper takes the target activity as its first argument and does exactly one
     * thing: return a field, assign a field, or forward to an instance method. Null checks are
     * left to the caller, and a null activity throws a NullPointerException.
     */
    public static Button getPayButton(DyanmicActivity activity) {
        return activity.payButton;
    }

    public static ListView getFieldSevenList(DyanmicActivity activity) {
        return activity.bankListView;
    }

    public static TextView getAmountError(DyanmicActivity activity) {
        return activity.amountError;
    }

    /**
     * Returns the raw ArrayAdapter type, so callers get no element type and any adds through it
     * compile without type checks.
     */
    public static ArrayAdapter getFieldSevenAdapter(DyanmicActivity activity) {
        return activity.bankAdapter;
    }

    /**
     * Forwards straight to validateAmount on the given activity, adding no work before or after the
     * call.
     */
    public static void runRefreshForm(DyanmicActivity activity) {
        activity.validateAmount();
    }

    public static EditText getFieldSevenInput(DyanmicActivity activity) {
        return activity.field7DropdownInput;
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
     * Forwards to loadFieldSevenNames. Callers that replace the items through a set helper call
     * the matching runUpdate helper afterwards, so the widgets reflect the new list.
     */
    public static void runUpdateFieldSevenList(DyanmicActivity activity) {
        activity.loadFieldSevenNames();
    }

    public static ListView getFieldOneList(DyanmicActivity activity) {
        return activity.fieldOneList;
    }

    public static ArrayList getFieldEightItems(DyanmicActivity activity) {
        return activity.fieldEightNames;
    }

    public static ArrayAdapter getFieldOneAdapter(DyanmicActivity activity) {
        return activity.fieldOneAdapter;
    }

    public static ArrayList setFieldEightItems(DyanmicActivity activity, ArrayList list) {
        activity.fieldEightNames = list;
        return list;
    }

    public static EditText getFieldOneInput(DyanmicActivity activity) {
        return activity.field1DropdownInput;
    }

    public static ListView getFieldEightList(DyanmicActivity activity) {
        return activity.historyListView;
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
        return activity.getFieldFourValue();
    }

    /**
     * Returns the current providerCode, which is the empty string until it is reassigned.
     */
    public static String getProviderCode(DyanmicActivity activity) {
        return activity.dialogMessage;
    }

    public static ArrayAdapter getFieldEightAdapter(DyanmicActivity activity) {
        return activity.historyAdapter;
    }

    public static TextView getExtraError(DyanmicActivity activity) {
        return activity.cardError;
    }

    public static EditText getFieldEightInput(DyanmicActivity activity) {
        return activity.field8DropdownInput;
    }

    public static void runUpdateFieldOneList(DyanmicActivity activity) {
        activity.filterFieldOneNames();
    }

    public static String setFieldEightValue(DyanmicActivity activity, String value) {
        activity.fieldEightValue = value;
        return value;
    }

    public static ArrayList getFieldTwoItems(DyanmicActivity activity) {
        return activity.fieldTwoItems;
    }

    public static void runUpdateFieldEightList(DyanmicActivity activity) {
        activity.loadFieldEightNames();
    }

    public static ArrayList setFieldTwoItems(DyanmicActivity activity, ArrayList list) {
        activity.fieldTwoItems = list;
        return list;
    }

    public static ArrayList getFieldNineItems(DyanmicActivity activity) {
        return activity.fieldNineItems;
    }

    public static ListView getFieldTwoList(DyanmicActivity activity) {
        return activity.fieldFiveSecondaryList;
    }

    public static ArrayList setFieldNineItems(DyanmicActivity activity, ArrayList list) {
        activity.fieldNineItems = list;
        return list;
    }

    public static ArrayAdapter getFieldTwoAdapter(DyanmicActivity activity) {
        return activity.fieldFiveSecondaryAdapter;
    }

    public static ListView getFieldNineList(DyanmicActivity activity) {
        return activity.cardListView;
    }

    public static TextView getFieldTwoInput(DyanmicActivity activity) {
        return activity.field2DropdownInput;
    }

    public static ArrayAdapter getFieldNineAdapter(DyanmicActivity activity) {
        return activity.cardAdapter;
    }

    public static String setFieldTwoValue(DyanmicActivity activity, String value) {
        activity.fieldTwoValue = value;
        return value;
    }

    public static EditText getFieldNineInput(DyanmicActivity activity) {
        return activity.field9DropdownInput;
    }

    public static void runUpdateFieldTwoList(DyanmicActivity activity) {
        activity.loadFieldTwoNames();
    }

    public static String setFieldNineValue(DyanmicActivity activity, String value) {
        activity.fieldNineValue = value;
        return value;
    }

    public static ArrayList getFieldThreeItems(DyanmicActivity activity) {
        return activity.fieldThreeItems;
    }

    public static void runUpdateFieldNineList(DyanmicActivity activity) {
        activity.loadFieldNineNames();
    }

    public static ArrayList setFieldThreeItems(DyanmicActivity activity, ArrayList list) {
        activity.fieldThreeItems = list;
        return list;
    }

    public static String readFieldSixData(DyanmicActivity activity) {
        return activity.getFieldFiveValue();
    }

    public static ListView getFieldThreeList(DyanmicActivity activity) {
        return activity.fieldThreeList;
    }

    public static ArrayList getFieldTenItems(DyanmicActivity activity) {
        return activity.fieldTenItems;
    }

    public static String readFieldTwoData(DyanmicActivity activity) {
        return activity.getFieldFValue();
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
        return activity.field3DropdownInput;
    }

    public static ArrayAdapter getFieldTenAdapter(DyanmicActivity activity) {
        return activity.fieldTenAdapter;
    }

    public static String setFieldThreeValue(DyanmicActivity activity, String value) {
        activity.fieldThreeValue = value;
        return value;
    }

    public static EditText getFieldTenInput(DyanmicActivity activity) {
        return activity.field10DropdownInput;
    }

    public static void runUpdateFieldThreeList(DyanmicActivity activity) {
        activity.loadFieldThreeNames();
    }

    public static String setFieldTenValue(DyanmicActivity activity, String value) {
        activity.fieldTenValue = value;
        return value;
    }

    public static ArrayList getFieldFourItems(DyanmicActivity activity) {
        return activity.fieldFourNames;
    }

    public static String readFieldSevenData(DyanmicActivity activity) {
        return activity.getFieldSixValue();
    }

    public static ArrayList setFieldFourItems(DyanmicActivity activity, ArrayList list) {
        activity.fieldFourNames = list;
        return list;
    }

    public static ListView getFieldFourList(DyanmicActivity activity) {
        return activity.addressListView;
    }

    public static ArrayAdapter getFieldFourAdapter(DyanmicActivity activity) {
        return activity.dropdownAdapter;
    }

    public static EditText getFieldFourInput(DyanmicActivity activity) {
        return activity.field4DropdownInput;
    }

    public static String setFieldFourValue(DyanmicActivity activity, String value) {
        activity.fieldFourValue = value;
        return value;
    }

    public static void runUpdateFieldFourList(DyanmicActivity activity) {
        activity.loadFieldFourNames();
    }

    public static String readFieldThreeData(DyanmicActivity activity) {
        return activity.getFieldDValue();
    }

    public static ArrayList getFieldFiveItems(DyanmicActivity activity) {
        return activity.fieldFiveNames;
    }

    public static ArrayList setFieldFiveItems(DyanmicActivity activity, ArrayList list) {
        activity.fieldFiveNames = list;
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
        return activity.getFieldSevenValue();
    }

    public static EditText getFieldFiveInput(DyanmicActivity activity) {
        return activity.field5DropdownInput;
    }

    public static String readFieldNineData(DyanmicActivity activity) {
        return activity.getSelectedValue();
    }

    public static String setFieldFiveValue(DyanmicActivity activity, String value) {
        activity.fieldFiveValue = value;
        return value;
    }

    public static String readFieldTenData(DyanmicActivity activity) {
        return activity.getFieldAValue();
    }

    public static void runUpdateFieldFiveList(DyanmicActivity activity) {
        activity.loadFieldFiveNames();
    }

    public static String readFieldOneData(DyanmicActivity activity) {
        return activity.getFieldBValue();
    }

    public static ArrayList getFieldSixItems(DyanmicActivity activity) {
        return activity.fieldSixNames;
    }

    /**
     * Passes all thirteen strings to submitPayment in the same order, unchanged and unchecked.
     * Swapping two arguments at a call site compiles fine and only shows up in what is sent.
     */
    public static void runSubmitRequest(DyanmicActivity activity, String s1, String s2, String s3, String s4, String s5, String s6,
            String s7, String s8, String s9, String s10, String s11, String s12, String s13) {
        activity.submitPayment(s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11, s12, s13);
    }

    public static ArrayList setFieldSixItems(DyanmicActivity activity, ArrayList list) {
        activity.fieldSixNames = list;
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
        return activity.accountLabel;
    }

    public static ArrayAdapter getFieldSixAdapter(DyanmicActivity activity) {
        return activity.emailAdapter;
    }

    /**
     * Needs no activity instance because LOG_TAG is static.
     */
    public static String getLogTag() {
        return LOG_TAG;
    }

    public static EditText getFieldSixInput(DyanmicActivity activity) {
        return activity.field6DropdownInput;
    }

    public static EditText getCustomerNumberInput(DyanmicActivity activity) {
        return activity.customerNumberInput;
    }

    public static String readFieldFourData(DyanmicActivity activity) {
        return activity.getFieldEValue();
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
        activity.loadFieldSixNames();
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
                            accountLabel.setVisibility(View.GONE);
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
                        // Validation runs before the zero check, so runRefreshForm sees the zero once
                        // before it is cleared.
                        runRefreshForm(DyanmicActivity.this);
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
