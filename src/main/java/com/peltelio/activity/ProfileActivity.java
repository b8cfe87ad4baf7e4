/*
 * Shows and edits the signed-in user's profile: fields are filled from AppSession, the Aadhaar and
 * PAN entries can each carry a picked image, and the form is posted to the server. While an
 * Aadhaar or PAN entry is editable and its number passes validation, a tap on the field's
 * right-hand icon opens ImagePicker with request code 101 or 102. onActivityResult then decodes
 * the result into aadhaarBitmap or panBitmap. The register button runs a validator chain chosen by
 * which entries are still editable and the session's Aadhaar/PAN validation flag, then
 * submitProfile sends the form. Every server reply arrives in onResponse2, which may refetch,
 * repaint the fields from the session, or move on to CustomActivity.
 */
package com.peltelio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.peltelio.requestmanager.StatusUpdateRequestManager;
import com.peltelio.utilities.ValidationUtils;
import com.peltelio.utils.ImageLoaderOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.imagepicker.ImagePicker;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener and response listener, so every button tap and every server reply
 * is handled by methods of this one instance.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = ProfileActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate and used as the Context for the SweetAlertDialog popups and
     * the connectivity check in fetchProfile.
     */
    public Context context;
    /**
     * Also set to this activity, so request managers call back into onResponse2.
     */
    public ResponseListener responseListener;
    /**
     * Copied from the static AppConfig.secondListener at creation time; it can be null, and
     * onResponse2 checks for that before notifying it.
     */
    public BalanceListener profileListener;
    public AppSession session;
    /**
     * Used only by validateDob to decide whether the date text is acceptable.
     */
    public AppConfig2 dateValidator;
    /**
     * Made non-cancelable in onCreate, so only hideProgress closes it; submitProfile shows it and
     * onResponse2 hides it.
     */
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public EditText usernameInput;
    public EditText numberInput;
    public EditText emailInput;
    public EditText firstNameInput;
    public EditText lastNameInput;
    public EditText dobInput;
    public EditText aadhaarInput;
    public EditText panInput;
    public EditText gstinInput;
    public TextInputLayout usernameLayout;
    public TextInputLayout numberLayout;
    public TextInputLayout emailLayout;
    public TextInputLayout firstNameLayout;
    public TextInputLayout lastNameLayout;
    public TextInputLayout dobLayout;
    public TextInputLayout aadhaarLayout;
    public TextInputLayout panLayout;
    public TextInputLayout gstinLayout;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Set from the panCardKey extra. When true, onCreate skips the initial fetch, the "UPDATE"
     * reply shows no success dialog, and a "SUCCESS" reply forwards to CustomActivity and
     * finishes.
     */
    public boolean fromIntent = false;
    static {
        // Runs once when the class loads, before any instance exists, so vector drawables set from
        // resources render through AppCompat for every ProfileActivity.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Saved and restored under "file_uri" across instance state. onActivityResult decodes the file
     * at this path when a successful picker result carries no data URI.
     */
    public Uri imageUri;
    public TextView aadhaarAttachmentView, panAttachmentView;
    /**
     * Both bitmaps stay null until an image is picked. Their non-null state drives attachment-view
     * visibility, validateAadhaarImage/validatePanImage, and whether the viewer dialog shows the
     * local image or the server copy.
     */
    public Bitmap aadhaarBitmap = null;
    public Bitmap panBitmap = null;
    /**
     * Reassigned each time a viewer dialog is built, so it only ever points at the most recent
     * dialog's ImageView.
     */
    public ImageView dialog_imageview;

    /**
     * Visible only when the session allows skipping and the activity was opened with the
     * panCardKey extra set to true; tapping it goes straight to CustomActivity.
     */
    public TextView skipButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusView later switches the mode to always visible once a
        // validator moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_profile);
        context = this;
        responseListener = this;
        profileListener = AppConfig.secondListener;

        session = new AppSession(getApplicationContext());
        dateValidator = new AppConfig2(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Without this, a back press could dismiss the dialog while a submit is still waiting for
        // onResponse2.
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinatorprofile);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.profile));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        aadhaarLayout = findViewById(R.id.input_layout_aadhaar);
        panLayout = findViewById(R.id.input_layout_pancard);
        gstinLayout = findViewById(R.id.input_layout_gstin);

        usernameLayout = findViewById(R.id.input_layout_username);
        numberLayout = findViewById(R.id.input_layout_number);
        emailLayout = findViewById(R.id.input_layout_email);
        firstNameLayout = findViewById(R.id.input_layout_first);
        lastNameLayout = findViewById(R.id.input_layout_last);
        dobLayout = findViewById(R.id.input_layout_dbo);

        aadhaarInput = findViewById(R.id.input_aadhaar);
        panInput = findViewById(R.id.input_pancard);
        gstinInput = findViewById(R.id.input_gstin);

        aadhaarAttachmentView = findViewById(R.id.view_attachment_aadhaar);
        panAttachmentView = findViewById(R.id.view_attachment_pan);

        skipButton = findViewById(R.id.btn_skip);
        // Session flags are strings compared with "true", so any other stored value, including an
        // empty one, hides the skip button.
        if (session.getAllowGstSkip().equals("true")) {
            skipButton.setVisibility(View.VISIBLE);
        }
        else {
            skipButton.setVisibility(View.GONE);
        }

        // The Aadhaar field is set up in two modes. If verified, it is locked with a check icon.
        // If not, it is editable, and its right-hand icon becomes the image-picker trigger once
        // the number is long enough.
        aadhaarInput.setText(session.getAadhaarNumberCached());

        if (session.getAadhaarVerified().equals("true")) {
            aadhaarInput.setFocusableInTouchMode(false);
            aadhaarInput.setClickable(false);
            aadhaarInput.setEnabled(false);
            aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
            // The viewer link appears for a verified entry only when the server file path is
            // longer than one character, so an empty or single-character path hides it.
            if (session.getAadhaarFilePath().length() > 1) {
                aadhaarAttachmentView.setVisibility(View.VISIBLE);
            }
            else {
                aadhaarAttachmentView.setVisibility(View.INVISIBLE);
            }
        }
        else {
            // For an unverified entry, visibility follows the local bitmap. During onCreate
            // aadhaarBitmap is still its initial null, so the link starts invisible here.
            aadhaarInput.setFocusableInTouchMode(true);
            aadhaarInput.setClickable(true);
            aadhaarInput.setEnabled(true);
            if (aadhaarBitmap != null) {
                aadhaarAttachmentView.setVisibility(View.VISIBLE);
            }
            else {
                aadhaarAttachmentView.setVisibility(View.INVISIBLE);
            }
            // Exactly 12 characters shows the attachment icon that the touch listener reacts to.
            // Any other length, for example a cached value of 5 characters, gets the transparent
            // icon instead, so the tap target looks absent.
            if (session.getAadhaarNumberCached().length() == 12) {
                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
            } else {
                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
            }
        }

        // Mirrors the Aadhaar setup, with 10 characters as the length that shows the PAN
        // attachment icon.
        panInput.setText(session.getPanCard());

        if (session.getPanCardVerified().equals("true")) {
            panInput.setFocusableInTouchMode(false);
            panInput.setClickable(false);
            panInput.setEnabled(false);
            panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
            if (session.getPanCardFilePath().length() > 1) {
                panAttachmentView.setVisibility(View.VISIBLE);
            }
            else {
                panAttachmentView.setVisibility(View.INVISIBLE);
            }
        }
        else {
            panInput.setFocusableInTouchMode(true);
            panInput.setClickable(true);
            panInput.setEnabled(true);
            if (panBitmap != null) {
                panAttachmentView.setVisibility(View.VISIBLE);
            }
            else {
                panAttachmentView.setVisibility(View.INVISIBLE);
            }
            if (session.getPanCard().length() == 10) {
                panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
            } else {
                panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
            }
        }

        // The GSTIN field never gets the attachment icon and has no picker or watcher; it is
        // either locked with a check or editable with the transparent icon.
        gstinInput.setText(session.getGstin());

        if (session.getGstinVerified().equals("true")) {
            gstinInput.setFocusableInTouchMode(false);
            gstinInput.setClickable(false);
            gstinInput.setEnabled(false);
            gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
        }
        else {
            gstinInput.setFocusableInTouchMode(true);
            gstinInput.setClickable(true);
            gstinInput.setEnabled(true);
            gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
        }

        usernameInput = findViewById(R.id.input_username);
        // The username is display-only: it is disabled and shows no cursor.
        usernameInput.setEnabled(false);
        usernameInput.setCursorVisible(false);
        usernameInput.setText(session.getUserName());

        numberInput = findViewById(R.id.input_number);
        numberInput.setCursorVisible(false);
        numberInput.setEnabled(false);
        // numberInput is filled from the same session username value and is likewise read-only.
        numberInput.setText(session.getUserName());

        emailInput = findViewById(R.id.input_email);
        emailInput.setText(session.getUserEmail());

        firstNameInput = findViewById(R.id.input_first);
        firstNameInput.setText(session.getFirstName());

        lastNameInput = findViewById(R.id.input_last);
        lastNameInput.setText(session.getLastName());

        dobInput = findViewById(R.id.input_dbo);
        // Filled from the session; a "SUCCESS" reply refreshes it again from session.getDob().
        dobInput.setText(session.getDob());

        // The watchers are attached after the setText calls above, so filling the fields from the
        // session does not trigger validation errors or icon changes.
        aadhaarInput.addTextChangedListener(new FieldTextWatcher(aadhaarInput));
        panInput.addTextChangedListener(new FieldTextWatcher(panInput));

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // When extras are present, the panCardKey value decides fromIntent. A true value
                // skips the initial fetch and keeps the skip button's session-based visibility.
                fromIntent = (boolean) extras.get(AppConfig.panCardKey);
            }

            // In the normal entry path, the profile is fetched from the server and the skip button
            // is hidden whatever the session flag says.
            if (!fromIntent) {
                fetchProfile();
                skipButton.setVisibility(View.GONE);
            }

            // A tap on the right-hand drawable opens the image picker once the number is valid
            aadhaarInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // getCompoundDrawables returns left, top, right and bottom, so index 2 is the
                    // right-hand drawable. Every setup path above sets that drawable, so this slot
                    // is filled.
                    final int DRAWABLE_RIGHT = 2;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A finger lifted within one drawable-width of the field's right edge
                        // counts as a tap on the icon; touches elsewhere fall through to normal
                        // editing.
                        if (event.getRawX() >= (aadhaarInput.getRight() - aadhaarInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            // If the number is invalid, validateAadhaar shows the error and
                            // focuses the field. The listener then returns false, so the touch
                            // behaves like an ordinary tap.
                            if (validateAadhaar()) {
                                if (hasCamera()) {
                                    // Request code 101 tells onActivityResult to store the result
                                    // in aadhaarBitmap. Devices without any camera fall back to
                                    // the gallery.
                                    openCameraPicker(101);
                                } else {
                                    openGalleryPicker(101);
                                }
                                // Consuming the event stops the EditText from also handling the
                                // tap once the picker has been launched.
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            panInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int DRAWABLE_RIGHT = 2;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (panInput.getRight() - panInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            // Same icon-tap handling for PAN, using validatePan and request code
                            // 102 so the result lands in panBitmap.
                            if (validatePan()) {
                                if (hasCamera()) {
                                    openCameraPicker(102);
                                } else {
                                    openGalleryPicker(102);
                                }
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        }

        catch (Exception e) {
            // A failure while reading extras or attaching the touch listeners is printed and sent
            // to Crashlytics. The click listeners below are outside this try, so they are still
            // registered.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        findViewById(R.id.view_attachment_aadhaar).setOnClickListener(this);
        findViewById(R.id.view_attachment_pan).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.btn_skip).setOnClickListener(this);
    }

    @SuppressLint("UnsupportedChromeOsCameraSystemFeature")
    public final boolean hasCamera() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the URI under the same "file_uri" key that onSaveInstanceState writes, so a
        // recreated activity can still decode a data-less picker result.
        imageUri = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("file_uri", imageUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request code 101 fills aadhaarBitmap and 102 fills panBitmap; any other code is
            // ignored apart from the superclass call.
            if (requestCode == 101) {
                // When the result carries a content URI, the full image is loaded through the
                // ContentResolver and then forced to exactly 700x500. A 1080x1080 crop is
                // therefore stretched, not letterboxed, and filter=false skips smoothing.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {

                    Uri filePath = data.getData();
                    try {
                        aadhaarBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                        aadhaarBitmap = Bitmap.createScaledBitmap(aadhaarBitmap, 700, 500, false);
                        if (aadhaarBitmap != null) {
                            // Showing the attachment view lets the user open the picked image
                            // through showBitmapDialog.
                            aadhaarAttachmentView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                else if (resultCode == Activity.RESULT_OK) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();

                        // inSampleSize 8 decodes roughly one pixel in eight along each side. A
                        // 4000x3000 file loads at about 500x375 and is then scaled to 700x500.
                        options.inSampleSize = 8;

                        aadhaarBitmap = BitmapFactory.decodeFile(imageUri.getPath(), options);

                        aadhaarBitmap = Bitmap.createScaledBitmap(aadhaarBitmap, 700, 500, false);

                        if (aadhaarBitmap != null) {
                            aadhaarAttachmentView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                else {
                    // A cancelled or failed pick shows a toast. aadhaarBitmap keeps any image
                    // picked earlier.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                }
            }

            else if (requestCode == 102) {
                // Same three cases as the Aadhaar branch, writing panBitmap and revealing
                // panAttachmentView.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri filePath = data.getData();
                    try {
                        panBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                        panBitmap = Bitmap.createScaledBitmap(panBitmap, 700, 500, false);
                        if (panBitmap != null) {
                            panAttachmentView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                else if (resultCode == Activity.RESULT_OK) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();

                        options.inSampleSize = 8;

                        panBitmap = BitmapFactory.decodeFile(imageUri.getPath(), options);

                        panBitmap = Bitmap.createScaledBitmap(panBitmap, 700, 500, false);

                        if (panBitmap != null) {
                            panAttachmentView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception e) {
            // Catches anything not handled by the inner try blocks, for example an unexpected
            // failure while building the toast.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * One instance is attached to each of the Aadhaar and PAN fields. The stored view's id picks
     * which field's error and icon to refresh, and only onTextChanged does any work.
     */
    public class FieldTextWatcher implements TextWatcher {
        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void afterTextChanged(Editable editable) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_aadhaar:
                    try {
                        // An emptied field clears its error instead of flagging it, so erasing the
                        // number does not leave a red message behind.
                        if (aadhaarInput.getText().toString().trim().length() == 0) {
                            aadhaarLayout.setErrorEnabled(false);
                        }
                        else {
                            // Editing Aadhaar also clears a PAN error left from an earlier submit,
                            // but only when PAN is now blank.
                            if (panInput.getText().toString().trim().length() == 0) {
                                panLayout.setErrorEnabled(false);
                            }
                            // validateAadhaar runs on every keystroke, and on failure it sets an
                            // error and calls focusView. While typing, the error shows until the
                            // text is 12 characters and accepted by
                            // ValidationUtils.isValidAadhaar; at that point the error clears.
                            if (validateAadhaar()) {
                                // A valid number gets the tappable attachment icon only while the
                                // field is editable; a locked field keeps the transparent icon.
                                if (aadhaarInput.isClickable() && aadhaarInput.isEnabled() && aadhaarInput.isFocusableInTouchMode()) {
                                    aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                                } else {
                                    aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                                }
                            } else {
                                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // Mirrors the Aadhaar case for PAN, clearing a stale Aadhaar error when that field
                // is blank and showing the attachment icon once validatePan passes.
                case R.id.input_pancard:
                    try {
                        if (panInput.getText().toString().trim().length() == 0) {
                            panLayout.setErrorEnabled(false);
                        }
                        else {
                            if (aadhaarInput.getText().toString().trim().length() == 0) {
                                aadhaarLayout.setErrorEnabled(false);
                            }
                            if (validatePan()) {
                                if (panInput.isClickable() && panInput.isEnabled() && panInput.isFocusableInTouchMode()) {
                                    panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                                } else {
                                    panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                                }
                            } else {
                                panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
            }
        }
    }

    /**
     * Starts ImagePicker in camera-only crop mode with the result capped at 1080x1080. The picked
     * image comes back to onActivityResult under the given request code (101 for Aadhaar, 102 for
     * PAN).
     */
    public void openCameraPicker(final int requestCode)
    {
        try {
            ImagePicker.with(ProfileActivity.this)
                    .crop().cameraOnly()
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
                    .start(requestCode);
        }
        catch (Exception e) {
            // A launch failure is logged only; no bitmap changes and no message is shown to the
            // user.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Gallery-only variant for devices without a camera: cropping is on, choices are limited to
     * PNG and JPEG MIME types, and the result is capped at 1080x1920.
     */
    public void openGalleryPicker(final int requestCode)
    {
        try {
            ImagePicker.with(ProfileActivity.this)
                    .crop().galleryOnly()
                    .galleryMimeTypes(new String[] { "image/png", "image/jpg", "image/jpeg" })
                    .maxResultSize(1080, 1920).start(requestCode);
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Asks the server for the current profile using the session username and an empty parameter
     * map; the reply arrives in onResponse2 through responseListener. No progress dialog is shown
     * for this request.
     */
    public final void fetchProfile() {
        try {
            // When offline, the request is not sent; an alert with the network message appears and
            // the fields keep their current values.
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                HashMap<String, String> params = new HashMap<>();
                ProfileRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, session.getUserName(), "1", true, AppConfig.verifyTokenUrl, params);
            }
            else {
                (new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE))
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Posts the whole form to updateProfileUrl with the session's API token. Both image parameters
     * are always included, even for a verified or skipped entry, because a null bitmap encodes to
     * an empty string.
     */
    public final void submitProfile(Bitmap bitmap1, Bitmap bitmap2) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                // The progress dialog is shown before the images are encoded and stays up until
                // onResponse2 calls hideProgress.
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                // encodeBitmapToBase64 returns an empty string for a null bitmap or a failed
                // encode, so these values are never null.
                String eImage1 = encodeBitmapToBase64(bitmap1);
                String eImage2 = encodeBitmapToBase64(bitmap2);

                Map<String, String> params = new HashMap<>();
                // All text values are trimmed, so an email typed with trailing spaces is sent the
                // same as validateEmail checked it.
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.firstNameKey, firstNameInput.getText().toString().trim());
                params.put(AppConfig.lastNameKey, lastNameInput.getText().toString().trim());
                params.put(AppConfig.emailKey, emailInput.getText().toString().trim());
                params.put(AppConfig.dobKey, dobInput.getText().toString().trim());
                params.put(AppConfig.aadhaarNumberKey, aadhaarInput.getText().toString().trim());
                params.put(AppConfig.panCardKey, panInput.getText().toString().trim());
                params.put(AppConfig.gstinKey, gstinInput.getText().toString().trim());
                params.put(AppConfig.aadhaarCopyKey, eImage1);
                params.put(AppConfig.panCopyKey, eImage2);

                // Adds the AppConfig format parameter so the request carries AppConfig.jsonKey as
                // its format value.
                params.put(AppConfig.formatParam, AppConfig.jsonKey);
                StatusUpdateRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.updateProfileUrl, params);
            }

            else {
                (new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE))
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }

        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse2(String result, String message) {
        try {
            hideProgress();
            // An "UPDATE" reply refetches the profile so the fields and verification locks reflect
            // the server. The success alert is skipped when fromIntent is set, because that flow
            // leaves for CustomActivity on a later "SUCCESS" reply.
            if (result.equals("UPDATE")) {
                fetchProfile();
                if (!fromIntent) {
                    (new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE))
                            .setTitleText(getString(R.string.success))
                            .setContentText(message)
                            .show();
                }
            }

            else if (result.equals("SUCCESS")) {
                // A "SUCCESS" reply repaints every field from AppSession, so these values come
                // from whatever the request manager stored in the session before calling back.
                emailInput.setText(session.getUserEmail());
                firstNameInput.setText(session.getFirstName());
                lastNameInput.setText(session.getLastName());
                dobInput.setText(session.getDob());

                // Applies the same verified/unverified rules as onCreate. A change to one copy of
                // this logic needs the same change in the other.
                aadhaarInput.setText(session.getAadhaarNumberCached());
                if (session.getAadhaarVerified().equals("true")) {
                    aadhaarInput.setFocusableInTouchMode(false);
                    aadhaarInput.setClickable(false);
                    aadhaarInput.setEnabled(false);
                    aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);

                    if (session.getAadhaarFilePath().length() > 1) {
                        aadhaarAttachmentView.setVisibility(View.VISIBLE);
                    }
                    else {
                        aadhaarAttachmentView.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    aadhaarInput.setFocusableInTouchMode(true);
                    aadhaarInput.setClickable(true);
                    aadhaarInput.setEnabled(true);

                    // Unlike onCreate, a bitmap picked before this reply is still held here, so
                    // the attachment link stays visible after a refresh.
                    if (aadhaarBitmap != null) {
                        aadhaarAttachmentView.setVisibility(View.VISIBLE);
                    }
                    else {
                        aadhaarAttachmentView.setVisibility(View.INVISIBLE);
                    }

                    if (session.getAadhaarNumberCached().length() == 12) {
                        aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                    } else {
                        aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                    }
                }

                // PAN uses the same rules, with a 10-character cached value enabling the
                // attachment icon.
                panInput.setText(session.getPanCard());
                if (session.getPanCardVerified().equals("true")) {
                    panInput.setFocusableInTouchMode(false);
                    panInput.setClickable(false);
                    panInput.setEnabled(false);
                    panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);

                    if (session.getPanCardFilePath().length() > 1) {
                        panAttachmentView.setVisibility(View.VISIBLE);
                    }
                    else {
                        panAttachmentView.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    panInput.setFocusableInTouchMode(true);
                    panInput.setClickable(true);
                    panInput.setEnabled(true);

                    if (panBitmap != null) {
                        panAttachmentView.setVisibility(View.VISIBLE);
                    }
                    else {
                        panAttachmentView.setVisibility(View.INVISIBLE);
                    }

                    if (session.getPanCard().length() == 10) {
                        panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                    } else {
                        panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                    }
                }

                // GSTIN is locked with a check when verified; otherwise it is editable and shows
                // only the transparent icon.
                gstinInput.setText(session.getGstin());
                if (session.getGstinVerified().equals("true")) {
                    gstinInput.setFocusableInTouchMode(false);
                    gstinInput.setClickable(false);
                    gstinInput.setEnabled(false);
                    gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                }
                else {
                    gstinInput.setFocusableInTouchMode(true);
                    gstinInput.setClickable(true);
                    gstinInput.setEnabled(true);
                    gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                }

                // Lets the listener that AppConfig.secondListener held at creation react to the
                // refreshed session; skipped when none was set.
                if (profileListener != null)
                    profileListener.onRecharge(session, null, "1", "2");

                // In the fromIntent flow, a successful profile load forwards to CustomActivity and
                // finishes this screen, so Back does not return here.
                if (fromIntent) {
                    Intent intent = new Intent(ProfileActivity.this, CustomActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            else if (result.equals("FAILED")) {
                (new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE))
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }

            else if (result.equals("ERROR")) {
                (new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE))
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
            else {
                (new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE))
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        }

        catch (Exception e) {
            // A failure while handling a reply, such as a null result string, is logged and leaves
            // the screen as it is; the progress dialog was already hidden if hideProgress
            // succeeded.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Each validator follows one pattern: on failure it sets the layout error, focuses the field
     * and returns false; on success it clears the error. The submit chains rely on this to stop
     * at, and show, only the first failing field.
     */
    public final boolean validateEmail() {
        String email = emailInput.getText().toString().trim();

        // Fails for blank text and for anything that Android's EMAIL_ADDRESS pattern does not
        // fully match.
        if (email.isEmpty() || !isValidEmail(email)) {
            emailLayout.setError(getString(R.string.err_v_msg_email));
            focusView(emailInput);
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
        }

        return true;
    }

    public final boolean validateFirstName() {
        // Whitespace-only input trims to length 0 and fails.
        if (firstNameInput.getText().toString().trim().length() < 1) {
            firstNameLayout.setError(getString(R.string.err_msg_firsttname));
            focusView(firstNameInput);
            return false;
        } else {
            firstNameLayout.setErrorEnabled(false);
        }

        return true;
    }

    public final boolean validateLastName() {
        if (lastNameInput.getText().toString().trim().length() < 1) {
            lastNameLayout.setError(getString(R.string.err_msg_lastname));
            focusView(lastNameInput);
            return false;
        } else {
            lastNameLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * The checks run in order: blank text gets the "missing" message, and text rejected by
     * ValidationUtils.isValidAadhaar or shorter than 12 characters gets the "invalid" message.
     */
    public final boolean validateAadhaar() {
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarLayout.setError(getString(R.string.err_msg_aadhaar));
            focusView(aadhaarInput);
            return false;
        }

        else if (!ValidationUtils.isValidAadhaar(aadhaarInput.getText().toString().trim())) {
            aadhaarLayout.setError(getString(R.string.err_msg_v_aadhaar));
            focusView(aadhaarInput);
            return false;
        }

        else if (aadhaarInput.getText().toString().trim().length() < 12) {
            aadhaarLayout.setError(getString(R.string.err_msg_v_aadhaar));
            focusView(aadhaarInput);
            return false;
        }

        else {
            aadhaarLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Checks only that an image has been picked in this session of the screen; a server-side copy
     * does not count.
     */
    public final boolean validateAadhaarImage() {
        if (aadhaarBitmap == null) {
            aadhaarLayout.setError(getString(R.string.err_msg_aadhaar_img));
            focusView(aadhaarInput);
            return false;
        }
        else {
            aadhaarLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Blank input gets the "missing" message; anything ValidationUtils.isValidPan rejects gets the
     * "invalid" message. Unlike validateAadhaar, there is no separate length check.
     */
    public final boolean validatePan() {
        if (panInput.getText().toString().trim().length() < 1) {
            panLayout.setError(getString(R.string.err_msg_pan));
            focusView(panInput);
            return false;
        }

        else if (!ValidationUtils.isValidPan(panInput.getText().toString().trim())) {
            panLayout.setError(getString(R.string.err_msg_v_pan));
            focusView(panInput);
            return false;
        }

        else {
            panLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Like validateAadhaarImage, only a locally picked bitmap satisfies this check.
     */
    public final boolean validatePanImage() {
        if (panBitmap == null) {
            panLayout.setError(getString(R.string.err_msg_pan_img));
            focusView(panInput);
            return false;
        }
        else {
            panLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * The date must be non-blank, at least 10 characters after trimming, and accepted by
     * AppConfig2.isValidDate. For example, "2020-1-1" has 8 characters and fails the second check,
     * while "2020-01-01" passes on length and goes on to the date check.
     */
    public final boolean validateDob() {
        if (dobInput.getText().toString().trim().length() < 1) {
            dobLayout.setError(getString(R.string.err_msg_date));
            focusView(dobInput);
            return false;
        }

        else if (dobInput.getText().toString().trim().length() <= 9) {
            dobLayout.setError(getString(R.string.err_msg_datedob));
            focusView(dobInput);
            return false;
        }

        else if (!dateValidator.isValidDate(dobInput.getText().toString().trim())) {
            dobLayout.setError(getString(R.string.err_msg_datedob));
            focusView(dobInput);
            return false;
        }

        else {
            dobLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Builds and shows a new dialog on every call, loading the image at the given URL through
     * ImageLoaderOptions. onClick passes AppConfig.websiteUrl2 joined with the stored server file
     * path.
     */
    public final void showImageUrlDialog(String url) {
        AlertDialog.Builder mBuilder = new
                AlertDialog.Builder(ProfileActivity.this);
        View mView = LayoutInflater.from(ProfileActivity.this).inflate(R.layout.alert_dialog_img, null);

        dialog_imageview = mView.findViewById(R.id.dialog_imageview);

        ImageLoaderOptions.displayImage(dialog_imageview, url, null);
        mBuilder.setView(mView);
        mBuilder.show();
    }

    /**
     * Same dialog layout as showImageUrlDialog, but it shows an in-memory bitmap, so no network
     * load is needed.
     */
    public final void showBitmapDialog(Bitmap bitmap) {
        AlertDialog.Builder mBuilder = new
                AlertDialog.Builder(ProfileActivity.this);
        View mView = LayoutInflater.from(ProfileActivity.this).inflate(R.layout.alert_dialog_img, null);

        dialog_imageview = mView.findViewById(R.id.dialog_imageview);

        dialog_imageview.setImageBitmap(bitmap);
        mBuilder.setView(mView);
        mBuilder.show();
    }

    /**
     * Returns an empty string for a null bitmap or on any failure, so callers can put the result
     * straight into a request map.
     */
    public String encodeBitmapToBase64(Bitmap bitmap) {
        String encodedString = "";

        try {
            if (bitmap != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG at quality 80 drops any alpha channel. A 700x500 bitmap from
                // onActivityResult is re-compressed before encoding.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();

                // Base64.DEFAULT inserts line breaks into the output, so the encoded image text
                // spans several lines.
                encodedString = Base64.encodeToString(byteArray, Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return encodedString;
    }

    /**
     * Returns false for null or empty input before the pattern is applied.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The isShowing guards let showProgress and hideProgress be called repeatedly without stacking
     * or double-dismissing the dialog.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The keyboard mode switches to always visible only when focus actually moves to the field,
     * and it stays that way for the rest of this activity.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Skip leaves for CustomActivity without saving anything typed on this screen.
                case R.id.btn_skip:
                    Intent intent = new Intent(ProfileActivity.this, CustomActivity.class);
                    startActivity(intent);
                    finish();
                    break;

                case R.id.view_attachment_aadhaar:
                    // A locally picked image is shown in preference to the server copy, so after a
                    // new pick the user sees the new image.
                    if (aadhaarBitmap != null) {
                        showBitmapDialog(aadhaarBitmap);
                    }
                    else {
                        showImageUrlDialog(AppConfig.websiteUrl2 + session.getAadhaarFilePath());
                    }
                    break;

                case R.id.view_attachment_pan:
                    if (panBitmap != null) {
                        showBitmapDialog(panBitmap);
                    }
                    else {
                        showImageUrlDialog(AppConfig.websiteUrl2 + session.getPanCardFilePath());
                    }
                    break;

                // The checks run depend on which of the Aadhaar and PAN fields are still editable
                // (not verified) and on the session's Aadhaar/PAN validation flag. A verified
                // field is never re-validated, and each chain stops at its first failing check.
                case R.id.btn_reg:
                    if (aadhaarInput.isClickable() && aadhaarInput.isEnabled() && aadhaarInput.isFocusableInTouchMode()) {
                        if (panInput.isClickable() && panInput.isEnabled() && panInput.isFocusableInTouchMode()) {
                            // With the flag set to "true" and both fields editable, both numbers
                            // and both images are required, along with the personal fields.
                            if (session.getAadhaarPanValidation().equals("true")) {
                                if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    submitProfile(aadhaarBitmap, panBitmap);
                                }
                            }

                            else if (session.getAadhaarPanValidation().equals("false")) {
								// With the flag set to "false", only the entries that have text
								// are validated. For example, Aadhaar filled and PAN blank runs
								// the Aadhaar checks plus the personal fields. If both are blank,
								// the full chain runs and stops at the empty-Aadhaar error.
								if ((aadhaarInput.getText().toString().trim()).length() > 0)
								{
									if ((panInput.getText().toString().trim()).length() > 0)
									{
										if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
											submitProfile(aadhaarBitmap, panBitmap);
										}
									}
									else
									{
										if (validateAadhaar() && validateAadhaarImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
											submitProfile(aadhaarBitmap, panBitmap);
										}
									}
								}
								else
								{
									if ((panInput.getText().toString().trim()).length() > 0)
									{
										if (validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
											submitProfile(aadhaarBitmap, panBitmap);
										}
									}
									else
									{
										if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
											submitProfile(aadhaarBitmap, panBitmap);
										}
									}
								}
                            }

                            else {
                                // A flag value other than "true" or "false", including an empty
                                // one, is treated like "true", and both entries are required.
                                if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    submitProfile(aadhaarBitmap, panBitmap);
                                }
                            }
                        }
                        else {
                            // Only Aadhaar is editable here. The flag decides whether it and its
                            // image are required or whether only the personal fields are checked.
                            if (session.getAadhaarPanValidation().equals("true")) {
                                if (validateAadhaar() && validateAadhaarImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    submitProfile(aadhaarBitmap, panBitmap);
                                }
                            }
                            else {
                                if (validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    submitProfile(aadhaarBitmap, panBitmap);
                                }
                            }
                        }
                    }

                    else if (panInput.isClickable() && panInput.isEnabled() && panInput.isFocusableInTouchMode()) {
                        // Only PAN is editable here, with the same flag rule: "true" requires PAN
                        // and its image, while any other value checks only the personal fields.
                        if (session.getAadhaarPanValidation().equals("true")) {
                            if (validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                submitProfile(aadhaarBitmap, panBitmap);
                            }
                        }
                        else {
                            if (validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                submitProfile(aadhaarBitmap, panBitmap);
                            }
                        }
                    }

                    else {
                        // With both entries verified, only first name, last name, email and date
                        // of birth are checked before submitting.
                        if (validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                            submitProfile(aadhaarBitmap, panBitmap);
                        }
                    }
                    break;
            }
        }

        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
