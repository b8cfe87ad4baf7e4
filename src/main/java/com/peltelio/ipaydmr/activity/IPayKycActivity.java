/*
 * Runs a two-stage Aadhaar KYC for the session's remitter. First the mobile number and Aadhaar
 * number are checked and sent to request an OTP. When onResponse2 receives "SEND", the OTP field,
 * the Aadhaar image picker and the submit button appear. Submit checks every input again, turns
 * the picked image into Base64 JPEG and posts it with the OTP; a "KYC" reply opens
 * IPayTabsActivity and closes this screen. The picked bitmap in aadhaarBitmap and the progress
 * dialog are shared state: each request shows the dialog, and onResponse2 hides it.
 */
package com.peltelio.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.crop.ImageLoader;
import com.peltelio.ipaydmr.ipayrequestmanager.KycRequest;
import com.peltelio.ipaydmr.ipayrequestmanager.SendMoneyRequest;
import com.peltelio.listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.imagepicker.ImagePicker;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Handles clicks for the picker and both buttons itself, and gets request results as the
 * ResponseListener passed to both request classes.
 */
public class IPayKycActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    static {
        // Lets AppCompat inflate vector drawables from resources; runs once, when the class is
        // loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = IPayKycActivity.class.getSimpleName();
    public Context context;
    public ResponseListener listener;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public EditText usernameInput;
    public EditText aadhaarInput;
    public EditText otpInput;
    public ImageView aadhaarImage;
    public TextView usernameError;
    public TextView aadhaarError;
    public TextView otpError;
    public AppSession session;
    public String gender = "MALE";

    public int selectedDay = 1;
    public int selectedMonth = 1;
    public int selectedYear = 1980;

    /**
     * Stays null until an image is picked; validateAadhaarImage blocks submit while it is null.
     */
    public Bitmap aadhaarBitmap = null;
    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden; focusView switches the window to ALWAYS_VISIBLE when a
        // check fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_kyc);
        context = this;
        listener = this;
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot start another action while a request is running; it
        // closes only through hideProgress.
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);

        session = new AppSession(getApplicationContext());
        toolbar.setTitle(session.getIpayName() + " ( KYC )");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = findViewById(R.id.coordinatorabout);
        usernameInput = findViewById(R.id.input_username);
        // Prefilled from the session; edits here are only checked, because both requests read the
        // mobile number from the session, not from this field.
        usernameInput.setText(session.getIpayCustomer());
        usernameError = findViewById(R.id.errorinputUserName);
        aadhaarInput = findViewById(R.id.input_aadhaar);
        aadhaarError = findViewById(R.id.errorinputaadhaar);
        otpInput = findViewById(R.id.input_otp);
        // The OTP and image sections start hidden and are shown by onResponse2 once an OTP has
        // been sent.
        findViewById(R.id.layout_otp).setVisibility(View.GONE);
        otpError = findViewById(R.id.errorinputotp);
        findViewById(R.id.layout_aadhar_img).setVisibility(View.GONE);
        aadhaarImage = findViewById(R.id.aadhaar_front_photo);

        usernameInput.addTextChangedListener(new FieldWatcher(usernameInput));
        aadhaarInput.addTextChangedListener(new FieldWatcher(aadhaarInput));
        otpInput.addTextChangedListener(new FieldWatcher(otpInput));
        findViewById(R.id.camera2).setOnClickListener(this);
        findViewById(R.id.btn_continue).setOnClickListener(this);
        // Continue is visible and submit is hidden, so the OTP must be requested before KYC can be
        // submitted.
        findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_submit).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.camera2:
                    // Request code 102 is the one onActivityResult checks before storing the
                    // image.
                    openImagePicker(102);
                    break;
                case R.id.btn_continue:
                    try {
                        // The && short-circuits: the Aadhaar check runs only if the mobile check
                        // passes, so only the first failing field shows its error and takes focus.
                        if (validateMobileNumber() && validateAadhaar()) {
                            requestOtp(aadhaarInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_submit:
                    try {
                        // The checks run in order: mobile, Aadhaar, OTP, then image. The first
                        // failure stops the rest and the request.
                        if (validateMobileNumber() && validateAadhaar() && validateOtp() && validateAadhaarImage()) {
                            submitKyc(aadhaarInput.getText().toString().trim(), otpInput.getText().toString().trim(),
                                    aadhaarBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The picker's result URI; it is stored only when the request code matches.
            Uri uri = data.getData();
            if (requestCode == 102) {
                imageUri = uri;
                aadhaarImage.setImageURI(uri);
                findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                // Must come after setImageURI, because the bitmap is read from the drawable that
                // call just set; this bitmap is what submitKyc uploads, whatever ImageLoader draws
                // afterwards.
                aadhaarBitmap = ((BitmapDrawable) aadhaarImage.getDrawable()).getBitmap();
                ImageLoader.loadImage(aadhaarImage, uri, false);
            }
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    public final void requestOtp(String aadhaarNumber) {
        try {
            // When offline, a WARNING_TYPE dialog appears, no request is sent and the progress
            // dialog never shows.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                // Sends the API token, the session mobile number, the Aadhaar number and the
                // format flag; the reply comes back through listener.onResponse2.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.mobileNumberKey, session.getIpayCustomer());
                params.put(AppConfig.aadhaarNumberParam, aadhaarNumber);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                SendMoneyRequest.getInstance(context).sendRequest(listener, AppConfig.ipayKycRemitterUrl, params);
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

    public final void submitKyc(String aadhaarNumber, String otp, Bitmap aadhaarBitmap) {
        try {
            // Same connectivity gate as requestOtp, so an offline submit leaves the form
            // untouched.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                // Returns an empty string for a null bitmap, but the submit button only reaches
                // here after validateAadhaarImage confirms one exists.
                String aadhaarCardImage = bitmapToBase64(aadhaarBitmap);
                // The upload name is built from the session name and the customer number, so every
                // upload for one remitter gets the same name.
                String aadhaarCardImageName = session.getIpayName() + "_" + session.getIpayCustomer() + AppConfig.pngExtension;

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.mobileNumberKey, session.getIpayCustomer());
                params.put(AppConfig.aadhaarNumberParam, aadhaarNumber);
                params.put("otp", otp);
                params.put(AppConfig.aadhaarCardKey, aadhaarCardImage);
                params.put(AppConfig.fileNameKey, aadhaarCardImageName);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                // Goes through KycRequest instead of SendMoneyRequest, to the validate URL; its
                // reply also arrives in onResponse2.
                KycRequest.getInstance(context).sendRequest(listener, AppConfig.ipayKycRemitterValidateUrl, params);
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

    @Override
    public void onResponse2(String type, String message) {
        try {
            // The progress dialog is closed first, whatever the response type, so a failed reply
            // does not leave the screen blocked.
            hideProgress();
            // "SEND": OTP was sent, so reveal the OTP and image inputs
            if (type.equals("SEND")) {
                findViewById(R.id.btn_continue).setVisibility(View.GONE);
                findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_aadhar_img).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (type.equals("KYC")) {
                findViewById(R.id.btn_continue).setVisibility(View.GONE);
                findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_aadhar_img).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Starts the tabs screen only on confirm, not when the dialog is
                                // shown.
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns an empty string when the bitmap is null or when compressing or encoding throws;
     * otherwise it returns quality-80 JPEG bytes encoded with NO_WRAP, so the form value contains
     * no line breaks.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        String encodedImage = "";
        if (bitmap != null) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();

                encodedImage = Base64.encodeToString(byteArray, Base64.NO_WRAP).toString();
            } catch (Exception exception) {
                exception.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }
        return encodedImage;
    }

    public final void showProgress() {
        // The isShowing guard stops a second show call while a request is already displaying the
        // dialog.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        // Safe to call when nothing is showing, because of the same guard.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Starts the picker with cropping, compression and a 1080 by 1080 maximum; the result returns
     * to onActivityResult with imageRequestCode.
     */
    public void openImagePicker(int imageRequestCode) {
        try {
            ImagePicker.Builder builder = ImagePicker.with(this)
                    .crop()
                    .compress(1024)
                    .maxResultSize(1080, 1080);
            // Each requireNonNull throws if an external directory cannot be resolved; the catch
            // below then logs it and the picker does not open.
            builder.saveDir(Objects.requireNonNull(getExternalFilesDir(null))).saveDir(Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_DCIM))).saveDir(Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))).saveDir(Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_PICTURES))).saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker")).saveDir(Objects.requireNonNull(getExternalFilesDir("ImagePicker"))).saveDir(new File(getExternalCacheDir(), "ImagePicker")).saveDir(new File(getCacheDir(), "ImagePicker")).saveDir(new File(getFilesDir(), "ImagePicker")).start(imageRequestCode);
        } catch (Exception exception) {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    // Re-validates a field as the user types; hides its error once the field is emptied
    public class FieldWatcher implements TextWatcher {
        /**
         * The watched view's id decides which check afterTextChanged runs.
         */
        public View watchedView;

        public FieldWatcher(View watchedView) {
            this.watchedView = watchedView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Empty text only hides the error instead of running the check, so clearing a
                // field does not immediately show "required" while typing.
                switch (watchedView.getId()) {
                    case R.id.input_aadhaar:
                        if (!aadhaarInput.getText().toString().trim().isEmpty()) {
                            validateAadhaar();
                        } else {
                            aadhaarError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_otp:
                        if (!otpInput.getText().toString().trim().isEmpty()) {
                            validateOtp();
                        } else {
                            otpError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateMobileNumber();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * The keyboard mode changes only when requestFocus actually gives focus to the view.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Empty input gives err_msg_number, 1 to 9 characters give err_v_msg_number, and 10 or more
     * pass. For example, "98765" (5 characters) fails, and any 10-character trimmed value passes,
     * because digits are not checked.
     */
    public final boolean validateMobileNumber() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_number));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_number));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only if an exception was thrown above, so an error counts as a failed check.
        return false;
    }

    /**
     * Empty input gives err_msg_aadhaar and fewer than 12 characters give err_msg_v_aadhaar. There
     * is no upper bound or digit check: 11 characters fail, while 12 or 13 pass.
     */
    public final boolean validateAadhaar() {
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarError.setText(getString(R.string.err_msg_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            focusView(aadhaarInput);
            return false;
        } else if (aadhaarInput.getText().toString().trim().length() < 12) {
            aadhaarError.setText(getString(R.string.err_msg_v_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            focusView(aadhaarInput);
            return false;
        } else {
            aadhaarError.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Reports a missing image with a long toast instead of an inline error, and moves no focus.
     */
    public final boolean validateAadhaarImage() {
        if (aadhaarBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_aadhaar_img), Toast.LENGTH_LONG)
                    .show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only emptiness is checked, so an OTP of any length passes here and is left for the server to
     * judge.
     */
    public final boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            } else {
                otpError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Returned only after a caught exception.
        return false;
    }
}
