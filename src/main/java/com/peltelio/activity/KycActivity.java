/*
 * Drives the KYC screen, where a user views their verification status and uploads Aadhaar and PAN
 * numbers plus four photos. onCreate binds the views, shows the status already cached in
 * AppSession via refreshKycStatus, then asks the server for fresh details via loadKycDetails.
 * Picking a photo goes through openImagePicker and comes back in onActivityResult, which keeps the
 * chosen bitmap in a field. The upload button runs the validators in a fixed order and, if all
 * pass, submitKyc sends Base64 JPEGs and the two numbers. Every server reply arrives in
 * onResponse2, which either reloads details after an upload or redraws the screen from the
 * session.
 */
package com.peltelio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.peltelio.config.AppConfig2;
import com.peltelio.config.NetworkUtils;
import com.peltelio.crop.ImageLoader;
import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.ProfileRequestManager;
import com.peltelio.requestmanager.UpdateRequestManager;
import com.peltelio.utilities.ValidationUtils;
import com.peltelio.utils.ImageLoaderOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click handler and its own ResponseListener, so the request managers call back
 * into onResponse2 on this instance.
 */
public class KycActivity
   extends AppCompatActivity
   implements View.OnClickListener, ResponseListener
{
  public static final String TAG = KycActivity.class.getSimpleName();
  
  static {
	  AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);  // Enable support for vector drawables
  }
  /**
   * The four Bitmap fields start null and are only set in onActivityResult; the validate*Image
   * methods treat null as "not yet picked" and block the upload.
   */
  public Bitmap aadhaarBackBitmap = null;
  public TextInputLayout aadhaarLayout;
  public EditText aadhaarNumberInput;
  public Bitmap aadhaarFrontBitmap = null;
  public ImageView aadhaarBackImage;
  public ImageView aadhaarFrontImage;
  /**
   * Filled by request code 104 from the shop_click tile, then sent under AppConfig.shopImageKey;
   * validatePanCardImage checks this same field.
   */
  public Bitmap shopBitmap = null;
  public AppConfig2 appConfig2;
  public Bitmap profileBitmap = null;
  public CoordinatorLayout coordinatorLayout;
  public Context context;
  public EditText panInput;
  public TextInputLayout panLayout;
  public TextView reasonText;
  public ProgressDialog progressDialog;
  public ResponseListener responseListener;
  public AppSession session;
  public ImageView profileImage;
  public ImageView shopImage;
  public TextView statusText;
  
  /**
   * Copied from AppConfig.thirdListener in onCreate and may be null, which is why onResponse2
   * checks it before calling onRecharge.
   */
  public BalanceListener statusListener;
  public ImageView thumbImage;
  public Toolbar toolbar;
  /**
   * Holds only the most recent picked URI, whichever of the four tiles it came from; each new pick
   * overwrites it.
   */
  public Uri selectedImageUri;
  
  /**
   * Turns a bitmap into JPEG bytes at quality 80 and returns them as Base64 with flag 2 (NO_WRAP),
   * so the string has no line breaks and can be placed straight into a form field. A null bitmap
   * or any failure while compressing gives an empty string rather than null, so submitKyc always
   * has a value to put in its map.
   */
  public String encodeBitmap(Bitmap bitmap)
  {
	  if (bitmap != null)
	  {
		    try {
		        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
		        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);	    	
		    } catch (Exception e) {		    	
		    	// Failures are logged and sent to Crashlytics but not rethrown, so the caller
		    	// cannot tell an empty result from a bad image.
		    	e.printStackTrace();
		        FirebaseCrashlytics.getInstance().log(TAG);
		        FirebaseCrashlytics.getInstance().recordException(e);   
		        return "";
		    }
	  }
	  return "";
  }
  /**
   * Used by the validators to move the cursor to the field that failed; the soft keyboard is only
   * requested when the view actually accepted focus.
   */
  public final void focusView(View view)
  {
    if (view.requestFocus()) {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
  }
  /**
   * Checking isShowing first means this can be called on any reply, including ones not preceded by
   * showProgress, without dismissing a dialog that is not shown.
   */
  public final void hideProgress()
  {
	if (progressDialog.isShowing()) {
	    progressDialog.dismiss();
	}
  }
  /**
   * Requests the current KYC details from AppConfig.verifyTokenUrl using the session user name and
   * an empty parameter map; the reply goes to responseListener, which is this activity, and lands
   * in onResponse2. With no network it only shows a dialog and sends nothing.
   */
  public final void loadKycDetails()
  {
    try {
      if (NetworkUtils.networkClient.isNetworkAvailable(this.context))
      {
        HashMap<String, String> params = new HashMap<String, String>();
        // The source "1" and the login flag are passed to ProfileRequestManager unchanged; their meaning
        // lives in that class.
        ProfileRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, session.getUserName(), "1", true, AppConfig.verifyTokenUrl, params);
      } else {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
      }
    } catch (Exception e) {
        FirebaseCrashlytics.getInstance().log(TAG);
        FirebaseCrashlytics.getInstance().recordException(e);
    }

  }
  /**
   * The request code is passed to the last call of the chain and is the same code onActivityResult
   * switches on, so 101 to 104 must stay in step with the cases there. The directories listed are
   * all under this app's own files and cache folders.
   */
  public void openImagePicker(int requestCode) {
      try {
          // Configure the picker and launch it with the given request code
          com.imagepicker.ImagePicker.with(this)
                  .crop()
                  .compress(1024)
                  .maxResultSize(1080, 1080)
                  .saveDir(this.getExternalFilesDir(null))
                  .saveDir(this.getExternalFilesDir(Environment.DIRECTORY_DCIM))
                  .saveDir(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                  .saveDir(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                  .saveDir(new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                          "ImagePicker"))
                  .saveDir(this.getExternalFilesDir("ImagePicker"))
                  .saveDir(new File(this.getExternalCacheDir(), "ImagePicker"))
                  .saveDir(new File(this.getCacheDir(), "ImagePicker"))
                  .saveDir(new File(this.getFilesDir(), "ImagePicker"))
                  .start(requestCode);
      } catch (Exception e) {
          e.printStackTrace();
          FirebaseCrashlytics.getInstance().log(TAG);
          FirebaseCrashlytics.getInstance().recordException(e);
      }
  }
  /**
   * Redraws the whole form from the session's cached KYC fields and does not fetch anything, so it
   * only shows what the session already holds. Four status strings are handled: REQUIRED leaves
   * the form open, SCREENING and APPROVED lock the inputs and hide upload, REJECTED fills the form
   * but keeps it editable. Any other status leaves the views untouched. A null status throws on
   * equals and is caught below.
   */
  public final void refreshKycStatus()
  {
    try {
      // REQUIRED only sets the icon, status line and remark and shows the upload button; the
      // number fields and photo tiles keep whatever they already showed.
      if (session.getKycStatus().equals("REQUIRED"))
      {
        thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_black));
        // The status line is the localized your_kyc text, a space, then the raw status, e.g. "Your
        // KYC SCREENING" if that string is "Your KYC".
        StringBuilder kycStatusStr = new StringBuilder();
        kycStatusStr.append(context.getResources().getString(R.string.your_kyc));
        kycStatusStr.append(" ");
        kycStatusStr.append(session.getKycStatus());
        statusText.setText(kycStatusStr.toString());
        reasonText.setText(session.getKycRemark());
        findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
      }
      else {
        if (session.getKycStatus().equals("SCREENING")) {
        
          thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_orange));
          StringBuilder kycStatusStr = new StringBuilder();
          kycStatusStr.append(context.getResources().getString(R.string.your_kyc));
          kycStatusStr.append(" ");
          kycStatusStr.append(session.getKycStatus());
          statusText.setText(kycStatusStr.toString());
          statusText.setTextColor(Color.parseColor("#FF9900")); // orange
          reasonText.setText(session.getKycRemark());
          
          aadhaarNumberInput.setText(session.getAadhaarNumber());
          EditText editText = aadhaarNumberInput;
          // Moves the cursor to the end of the text filled in from the session; for a 12-digit
          // number the selection index is 12.
          editText.setSelection(editText.length());
          
          // Disabling focus and the key listener and clearing the background makes the field
          // read-only while the submission is under review.
          aadhaarNumberInput.setFocusable(false);
          aadhaarNumberInput.setEnabled(false);
          aadhaarNumberInput.setCursorVisible(false);
          aadhaarNumberInput.setKeyListener(null);
          aadhaarNumberInput.setBackgroundColor(0);
          

          panInput.setText(session.getPanCardValue());
          panInput.setFocusable(false);
          panInput.setEnabled(false);
          panInput.setCursorVisible(false);
          panInput.setKeyListener(null);
          panInput.setBackgroundColor(0);
          
          // A tile is only filled when the session has a non-empty path for it; the image URL is
          // AppConfig.websiteUrl with that path appended. With an empty path the placeholder
          // overlay stays and the tile stays as it was.
          if (session.getAadhaarFront().length() > 0) {
            
              // Making the tile unclickable stops onClick from opening the picker for it while the
              // submission is in screening.
              findViewById(R.id.aadhaar_front_click).setClickable(false);
              findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
              ImageLoaderOptions.displayImageFresh(aadhaarFrontImage, AppConfig.websiteUrl + session.getAadhaarFront(), null);


          }  
          if (session.getAadhaarBackPath().length() > 0) {

              findViewById(R.id.aadhaar_back_click).setClickable(false);
              findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
              ImageLoaderOptions.displayImageFresh(aadhaarBackImage, AppConfig.websiteUrl + session.getAadhaarBackPath(), null);



          }

          if (session.getProfilePicturePathKey().length() > 0) {
              findViewById(R.id.profile_click).setClickable(false);
              findViewById(R.id.profile_hide).setVisibility(View.GONE);
              ImageLoaderOptions.displayImageFresh(profileImage, AppConfig.websiteUrl + session.getProfilePicturePathKey(), null);

          }
          if (session.getShopPicturePath().length() > 0)
          {
              findViewById(R.id.shop_click).setClickable(false);
              findViewById(R.id.shop_hide).setVisibility(View.GONE);
              ImageLoaderOptions.displayImageFresh(shopImage, AppConfig.websiteUrl + session.getShopPicturePath(), null);

          }
          // INVISIBLE rather than GONE keeps the button's space in the layout, so the rest of the
          // form does not shift.
          findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);

        } else if (session.getKycStatus().equals("REJECTED")) {

            thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_red));
            StringBuilder kycStatusStr = new StringBuilder();
            kycStatusStr.append(context.getResources().getString(R.string.your_kyc));
            kycStatusStr.append(" ");
            kycStatusStr.append(session.getKycStatus());
            statusText.setText(kycStatusStr.toString());
            statusText.setTextColor(Color.parseColor(AppConfig.errorColor));
            reasonText.setText(session.getKycRemark());

            aadhaarNumberInput.setText(session.getAadhaarNumber());
            EditText editText = aadhaarNumberInput;
            editText.setSelection(editText.length());
            aadhaarNumberInput.setCursorVisible(false);

            panInput.setText(session.getPanCardValue());
            EditText editText2 = panInput;
            editText2.setSelection(editText2.length());
            panInput.setCursorVisible(false);

            if (session.getAadhaarFront().length() > 0) {
                // Tiles stay clickable here so any photo can be replaced before resubmitting.
                findViewById(R.id.aadhaar_front_click).setClickable(true);
                findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                ImageLoaderOptions.displayImageFresh(aadhaarFrontImage, AppConfig.websiteUrl + session.getAadhaarFront(), null);

            }

            if (session.getAadhaarBackPath().length() > 0) {
                findViewById(R.id.aadhaar_back_click).setClickable(true);
                findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                ImageLoaderOptions.displayImageFresh(aadhaarBackImage, AppConfig.websiteUrl + session.getAadhaarBackPath(), null);

            }


            if (session.getProfilePicturePathKey().length() > 0) {
                findViewById(R.id.profile_click).setClickable(true);
                findViewById(R.id.profile_hide).setVisibility(View.GONE);
                ImageLoaderOptions.displayImageFresh(profileImage, AppConfig.websiteUrl + session.getProfilePicturePathKey(), null);

            }
            if (session.getShopPicturePath().length() > 0) {
                findViewById(R.id.shop_click).setClickable(true);
                findViewById(R.id.shop_hide).setVisibility(View.GONE);
                ImageLoaderOptions.displayImageFresh(shopImage, AppConfig.websiteUrl + session.getShopPicturePath(), null);

            }
            // Upload is shown again so onClick can resubmit after a rejection.
            findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);

        } else {
            // APPROVED locks the form the same way as SCREENING, but with the success colour and
            // green icon.
            if (session.getKycStatus().equals("APPROVED")) {

                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_green));
                StringBuilder kycStatusStr = new StringBuilder();
                kycStatusStr.append(context.getResources().getString(R.string.your_kyc));
                kycStatusStr.append(" ");
                kycStatusStr.append(session.getKycStatus());
                statusText.setText(kycStatusStr.toString());
                statusText.setTextColor(Color.parseColor(AppConfig.successColor));
                reasonText.setText(session.getKycRemark());


                aadhaarNumberInput.setText(session.getAadhaarNumber());
                aadhaarNumberInput.setFocusable(false);
                aadhaarNumberInput.setEnabled(false);
                aadhaarNumberInput.setCursorVisible(false);
                aadhaarNumberInput.setKeyListener(null);
                aadhaarNumberInput.setBackgroundColor(0);


                panInput.setText(session.getPanCardValue());
                panInput.setFocusable(false);
                panInput.setEnabled(false);
                panInput.setCursorVisible(false);
                panInput.setKeyListener(null);
                panInput.setBackgroundColor(0);

                if (session.getAadhaarFront().length() > 0) {
                    findViewById(R.id.aadhaar_front_click).setClickable(false);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageLoaderOptions.displayImageFresh(aadhaarFrontImage, AppConfig.websiteUrl + session.getAadhaarFront(), null);

                }

                if (session.getAadhaarBackPath().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(false);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    ImageLoaderOptions.displayImageFresh(aadhaarBackImage, AppConfig.websiteUrl + session.getAadhaarBackPath(), null);

                }


                if (session.getProfilePicturePathKey().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(false);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    ImageLoaderOptions.displayImageFresh(profileImage, AppConfig.websiteUrl + session.getProfilePicturePathKey(), null);

                }
                if (session.getShopPicturePath().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(false);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageLoaderOptions.displayImageFresh(shopImage, AppConfig.websiteUrl + session.getShopPicturePath(), null);

                }
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);

            }
        }
    }} catch (Exception e) {
          e.printStackTrace();
          FirebaseCrashlytics.getInstance().log(TAG);
          FirebaseCrashlytics.getInstance().recordException(e);
      }
  }
  /**
   * Shows the shared non-cancelable dialog once; the isShowing guard keeps repeated calls from
   * stacking.
   */
  public final void showProgress() {
    if (!this.progressDialog.isShowing()) {
      this.progressDialog.show();
    }
  }
  
  /**
   * Sends the finished form to AppConfig.updateKycUrl. All four images are Base64-encoded before
   * the map is built, so the caller must pass the bitmaps in the order front, back, profile, then
   * the one sent as the shop image. A null bitmap becomes an empty field value rather than an
   * error. The progress dialog stays up until onResponse2 hides it.
   */
  public final void submitKyc(String aadhaarNumber, String panNumber, Bitmap aadharFront, Bitmap aadharBack, Bitmap profilePic, Bitmap panCardPic) {

      try {
          if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
              // The message is set before showing so the dialog never appears with stale text.
              progressDialog.setMessage(AppConfig.waitMessage);
              showProgress();
              String encodeFrontImg = encodeBitmap(aadharFront);
              String encodeBackImg = encodeBitmap(aadharBack);
              String encodeProfileImg = encodeBitmap(profilePic);
              String encodePanCardImg = encodeBitmap(panCardPic);

              Map<String, String> paramsRequest = new HashMap<String, String>();
              paramsRequest.put(AppConfig.apiTokenKey, session.getApiToken());
              paramsRequest.put(AppConfig.aadhaarNumberFieldKey, aadhaarNumber);
              paramsRequest.put(AppConfig.aadhaarCopyFrontKey, encodeFrontImg);
              paramsRequest.put(AppConfig.aadhaarCopyBackKey, encodeBackImg);
              paramsRequest.put(AppConfig.profileImageKey, encodeProfileImg);
              paramsRequest.put(AppConfig.shopImageKey, encodePanCardImg);
              paramsRequest.put(AppConfig.panCardFieldKey, panNumber);
              paramsRequest.put(AppConfig.formatParam, AppConfig.jsonKey);


              // The request is sent to responseListener, so the outcome comes back through
              // onResponse2, where an UPDATE status reloads the details.
              UpdateRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.updateKycUrl, paramsRequest);
          } else {
              // When offline nothing is sent and the progress dialog is never shown, so there is
              // nothing to dismiss.
              new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
          }

      } catch (Exception e) {
          FirebaseCrashlytics.getInstance().log(TAG);
          FirebaseCrashlytics.getInstance().recordException(e);
          e.printStackTrace();
      }
  }
  
  /**
   * Checks the trimmed Aadhaar text in two steps: empty gives the "required" error and anything
   * shorter than 12 characters gives the "invalid" error. For example "1234 5678" trims to 9
   * characters and fails the second check. There is no upper bound here, so 13 characters pass. On
   * success the error area of the layout is turned off.
   */
  public final boolean validateAadhaar()
  {
    if (aadhaarNumberInput.getText().toString().trim().length() < 1)
    {
      aadhaarLayout.setError(getString(R.string.err_msg_kyc_aadhaar));
      focusView(aadhaarNumberInput);
      return false;
    }
    if (aadhaarNumberInput.getText().toString().trim().length() < 12) {
      aadhaarLayout.setError(getString(R.string.err_msg_kyc_valid_aadhaar));
      focusView(aadhaarNumberInput);
      return false;
    }
    aadhaarLayout.setErrorEnabled(false);
    return true;
  }
  
  /**
   * Only checks that a back-side photo was picked in this session of the screen; an image already
   * on the server from an earlier upload does not count.
   */
  public final boolean validateAadhaarBack()
  {
    if (aadhaarBackBitmap == null)
    {
      Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_back_img), Toast.LENGTH_LONG).show();
      return false;
    }
    return true;
  }
  
  public final boolean validateAadhaarFront()
  {
    if (aadhaarFrontBitmap == null)
    {
      Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_front_img), Toast.LENGTH_LONG).show();
      return false;
    }
    return true;
  }
  
  /**
   * An empty PAN gets its own message; any other text goes to ValidationUtils.isValidPan, and only
   * when that returns true is the error cleared.
   */
  public final boolean validatePan()
  {
    if (panInput.getText().toString().trim().length() < 1)
    {
      panLayout.setError(getString(R.string.err_msg_kyc_pan));
      focusView(panInput);
      return false;
    }
    if (!ValidationUtils.isValidPan(panInput.getText().toString().trim())) {
      panLayout.setError(getString(R.string.err_msg_kyc_valid_pan));
      focusView(panInput);
      return false;
    }
    panLayout.setErrorEnabled(false);
    return true;
  }
  
  /**
   * Checks shopBitmap, the image picked from the shop_click tile with request code 104.
   */
  public final boolean validatePanCardImage()
  {
    if (shopBitmap == null)
    {
      Toast.makeText(context, getString(R.string.err_msg_kyc_pancard_img), Toast.LENGTH_LONG).show();
      return false;
    }
    return true;
  }
  
  public final boolean validateProfileImage()
  {
    if (profileBitmap == null)
    {
      Toast.makeText(context, getString(R.string.err_msg_kyc_profile_img), Toast.LENGTH_LONG).show();
      return false;
    }
    return true;
  }
  
  /**
   * Handles the picker's result for the four photo tiles. On RESULT_OK the URI is set on the
   * matching ImageView first, and the bitmap is then read back from that view's drawable and kept
   * for upload. A result code of 64 shows the text that com.imagepicker.a.a derives from the
   * intent. Any other result shows "Task Cancelled" and keeps the earlier bitmaps.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      if (resultCode == Activity.RESULT_OK) {
          Uri uri = data.getData();
          switch (requestCode) {
              case 101:
                  selectedImageUri = uri;
                  // setImageURI must come before the bitmap is read, since the bitmap is taken
                  // from the drawable it just set; reversing the two would keep the previous image
                  // or null.
                  aadhaarFrontImage.setImageURI(uri);
                  findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                  aadhaarFrontBitmap = ((BitmapDrawable) aadhaarFrontImage.getDrawable()).getBitmap();
                  // The bitmap has already been captured, so this later display call only changes
                  // what is drawn and not what is uploaded.
                  ImageLoader.loadImage(aadhaarFrontImage, uri, false);
                  break;

              case 102:
                  selectedImageUri = uri;
                  aadhaarBackImage.setImageURI(uri);
                  findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                  aadhaarBackBitmap = ((BitmapDrawable) aadhaarBackImage.getDrawable()).getBitmap();
                  ImageLoader.loadImage(aadhaarBackImage, uri, false);
                  break;

              case 103:
                  selectedImageUri = uri;
                  profileImage.setImageURI(uri);
                  findViewById(R.id.profile_hide).setVisibility(View.GONE);
                  profileBitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
                  ImageLoader.loadImage(profileImage, uri, false);
                  break;

              case 104:
                  selectedImageUri = uri;
                  shopImage.setImageURI(uri);
                  findViewById(R.id.shop_hide).setVisibility(View.GONE);
                  shopBitmap = ((BitmapDrawable) shopImage.getDrawable()).getBitmap();
                  ImageLoader.loadImage(shopImage, uri, false);
                  break;
          }

      } else if (resultCode == 64) {
          Toast.makeText(this, com.imagepicker.ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
      } else {
          Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
      }
  }
  
  /**
   * The upload case runs the validators in a fixed order with &&, so the first failure shows its
   * message and stops the rest. For example, an empty Aadhaar field only shows the Aadhaar error,
   * with no photo toasts. The four tile cases open the picker with codes 101 to 104, the same
   * codes onActivityResult uses to route each result.
   */
  @Override
  @SuppressLint("NonConstantResourceId")
  public void onClick(View view)
  {
      try {
          switch (view.getId()) {
              case R.id.btn_upload:
                  if (validateAadhaar() && validatePan() && validateAadhaarFront() && validateAadhaarBack()
                          && validateProfileImage() && validatePanCardImage()) {
                      // Text is trimmed here just as the validators trimmed it, so the value sent
                      // is the same string that was checked.
                      submitKyc(aadhaarNumberInput.getText().toString().trim(),
                              panInput.getText().toString().trim(),
                              aadhaarFrontBitmap, aadhaarBackBitmap, profileBitmap, shopBitmap);
                  }
                  break;


              case R.id.aadhaar_front_click:
                  openImagePicker(101); // Aadhaar Front
                  break;

              case R.id.aadhaar_back_click:
                  openImagePicker(102); // Aadhaar Back
                  break;

              case R.id.profile_click:
                  openImagePicker(103); // Profile Picture
                  break;

              case R.id.shop_click:
                  openImagePicker(104); // Shop Picture
                  break;
          }
      } catch (Exception e) {
          e.printStackTrace();
          FirebaseCrashlytics.getInstance().log(TAG);
          FirebaseCrashlytics.getInstance().recordException(e);
      }
  }

  
  /**
   * Order matters here: the views must be looked up and the listeners set before refreshKycStatus,
   * which writes into them, and loadKycDetails runs last so its reply redraws a fully built
   * screen.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setContentView(R.layout.activity_kyc);
    context = this;
    // The activity is its own listener so replies from both request managers come back to
    // onResponse2.
    responseListener = this;
    statusListener = AppConfig.thirdListener;
    session = new AppSession(getApplicationContext());
    appConfig2 = new AppConfig2(getApplicationContext());
    progressDialog = new ProgressDialog(this);
    // A non-cancelable dialog keeps the user from leaving the wait state while an upload is in
    // progress.
    progressDialog.setCancelable(false);
    coordinatorLayout = ((CoordinatorLayout)findViewById(R.id.coordinatorprofile));
    toolbar = ((Toolbar)findViewById(R.id.toolbar));
        
    toolbar.setTitle(context.getResources().getString(R.string.title_nav_kyc));

    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
    toolbar.setNavigationOnClickListener(new View.OnClickListener()
    {
    	@Override
    	public void onClick(View view)
    	{
    		onBackPressed();
    	}
    });
    thumbImage = ((ImageView)findViewById(R.id.thumb));
    statusText = ((TextView)findViewById(R.id.kyc_status));
    reasonText = ((TextView)findViewById(R.id.kyc_reason));
    aadhaarLayout = ((TextInputLayout)findViewById(R.id.input_layout_aadhaar));
    aadhaarNumberInput = ((EditText)findViewById(R.id.input_aadhaarnumber));
    panLayout = ((TextInputLayout)findViewById(R.id.input_layout_pan));
    panInput = ((EditText)findViewById(R.id.input_pan));
    aadhaarFrontImage = ((ImageView)findViewById(R.id.aadhaar_front_img));
    aadhaarBackImage = ((ImageView)findViewById(R.id.aadhaar_back_img));
    profileImage = ((ImageView)findViewById(R.id.profile_img));
    shopImage = ((ImageView)findViewById(R.id.shop_img));

    findViewById(R.id.aadhaar_front_click).setOnClickListener(this);
    findViewById(R.id.aadhaar_back_click).setOnClickListener(this);
    findViewById(R.id.profile_click).setOnClickListener(this);
    findViewById(R.id.shop_click).setOnClickListener(this);
    findViewById(R.id.btn_upload).setOnClickListener(this);
    
    // Each field gets its own watcher holding its view, so the watcher can tell which field
    // changed by the view's id.
    EditText editText = aadhaarNumberInput;
    editText.addTextChangedListener(new KycTextWatcher(editText));
    editText = panInput;
    editText.addTextChangedListener(new KycTextWatcher(editText));

    // Draws the cached status at once so the screen is not blank while loadKycDetails waits on the
    // network.
    refreshKycStatus();

    loadKycDetails();
  }
  /**
   * Just finishes the activity, and the toolbar's back arrow calls this too, so both exits behave
   * the same.
   */
  @Override
  public void onBackPressed()
  {
    finish();
  }
  /**
   * Handles replies by the status in the first argument, with the server message in the second.
   * UPDATE, the answer to submitKyc, reloads details from the server and shows a success dialog.
   * SUCCESS notifies statusListener and redraws from the session. FAILED and ERROR, and any other
   * status, show an error dialog with the server message. hideProgress runs first for every reply
   * so the dialog never stays up.
   */
  @Override
  public void onResponse2(String code, String response)
  {
      try {
          hideProgress();
          if (code.equals("UPDATE")) {
              // Reloading right after an upload makes the next reply, SUCCESS, redraw the form
              // with the status the server now reports.
              loadKycDetails();


              new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(response).show();

          } else if (code.equals("SUCCESS")) {
              if (statusListener != null) {
                  // The arguments are passed to the listener as they stand; what onRecharge does
                  // with them is up to that listener.
                  statusListener.onRecharge(session, null, "1", "2");
              }
              refreshKycStatus();


          } else if (code.equals("FAILED")) {
              new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(response).show();


          } else if (code.equals("ERROR")) {
              new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(response).show();
          } else {
              new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(response).show();
          }

      } catch (Exception e) {
          FirebaseCrashlytics.getInstance().log(TAG);
          FirebaseCrashlytics.getInstance().recordException(e);
          e.printStackTrace();
      }



  }
  /**
   * Checks a field again each time its text changes, so errors appear and clear while the user
   * types instead of only on upload.
   */
  public class KycTextWatcher
    implements TextWatcher
  {
    public View view;
    
    public KycTextWatcher(View view)
    {
      this.view = view;
    }
    
    @Override
    public void afterTextChanged(Editable editable) {}
    
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
    
    /**
     * Empty text only turns the error off, so clearing a field does not raise a "required" error
     * until upload. Non-empty text runs the full validator, which also moves focus to the field
     * when it fails.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {
      switch (view.getId())
      {
      case R.id.input_pan: 
        try
        {
          if (panInput.getText().toString().trim().length() == 0) {
            panLayout.setErrorEnabled(false);
          } else {
            validatePan();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          // The exception is recorded but not logged with TAG here, unlike the other handlers in
          // this class.
          FirebaseCrashlytics.getInstance().recordException(e);
        }
        break;
      case R.id.input_aadhaarnumber: 
        try
        {
          if (aadhaarNumberInput.getText().toString().trim().length() == 0) {
            aadhaarLayout.setErrorEnabled(false);
          } else {
            validateAadhaar();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          FirebaseCrashlytics.getInstance().recordException(e);
        }
        break;
      }
    }
  }
}
