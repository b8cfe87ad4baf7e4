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

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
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
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.requestmanager.BillRequestManager;
import com.peltelio.secure.SessionRefreshListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click, transaction-result, response and session-refresh listener, and keeps all
 * its state in public fields so that other code can read and set them directly.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, TransactionResultListener, ResponseListener, SessionRefreshListener {

    /**
     * Simple class name, passed to Crashlytics as a breadcrumb before recorded exceptions, so
     * crash reports show which screen failed.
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
    public TextView rechargeType;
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

    public EditText amountInput;
    public TextView amountError;
    public TextView amountLabel;
    /**
     * Default allowed amount range of 1 to 100000, stored but not enforced by the methods in this
     * class.
     */
    public int amountMin = 1;
    public int amountMax = 100000;
    public String amountErrorMessage = "invalid ";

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
            if (NetworkUtils.Companion.isNetworkAvailable(context)){

                // The message is set before showProgress is called so the dialog appears with this
                // text.
                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                // Every request carries the session's API token under apiTokenKey.
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());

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
                BillRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.viewBillUrl, params);
            }
            else{
                // With no network, the user sees an alert built from the oops and network_conn
                // strings, and no progress dialog or request is started.
                new SweetAlertDialog(context, 3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn))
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
}
