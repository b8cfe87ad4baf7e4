/*
 * Collects a new sender's name, gender, date of birth and address, checks them, and submits them
 * together with the session's user key, session id and mobile. onCreate binds the views, prefills
 * the username with the session mobile and at once calls fetchInitialData. That request and the
 * one in submitSender both pass this activity as the ResponseListener, and onResponse2 turns the
 * result into what the user sees. Each validate method shows or hides one error view and moves
 * focus to the field that fails. ValidationWatcher reruns them after edits, while the add button
 * runs them in order and submits only when all pass.
 */
package com.peltelio.rbldmr.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.utilities.ValidationUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.rbldmr.rblrequestmanager.SenderStatusRequest;
import com.peltelio.rbldmr.rblrequestmanager.SessionRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RBLCreateSenderActivity extends AppCompatActivity implements View.OnClickListener,
    ResponseListener {
  public static final String TAG = RBLCreateSenderActivity.class.getSimpleName();
  /**
   * Sent as Gender; starts as MALE, and only the male and female radio ids change it, so any other
   * checked id keeps the previous value.
   */
  public String gender = "MALE";
  public Toolbar toolbar;
  public TextView usernameError, firstNameError, lastNameError, birthError, addressError;
  public EditText usernameInput, firstNameInput, lastNameInput, birthInput, addressInput;
  public DatePickerDialog datePicker;
  public RadioGroup genderGroup;
  /**
   * Initial date for the picker, whose month is zero-based, so 1 here opens on February 1980;
   * onDateSet writes each picked date back here.
   */
  public int day = 1, month = 1, year = 1980;
  public CoordinatorLayout coordinatorLayout;
  public Context context;
  public ProgressDialog progressDialog;
  public AppSession session;
  public ResponseListener resultListener;

  static {
    // Set once when the class loads, before any layout of this activity is inflated, so AppCompat
    // can load vector drawables referenced from resources.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the keyboard closed when the screen opens; focusView switches the mode to always
    // visible once a failing field takes focus.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setContentView(R.layout.activity_rbl_createsender);

    context = RBLCreateSenderActivity.this;
    // Given to both request managers so that their results come back to this activity.
    resultListener = this;
    progressDialog = new ProgressDialog(context);
    progressDialog.setCancelable(false);

    toolbar = (Toolbar)findViewById(R.id.toolbar);
    session = new AppSession(getApplicationContext());
    toolbar.setTitle(getResources().getString(R.string.add_sender));
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinator);

    usernameInput = (EditText)findViewById(R.id.input_username);
    usernameInput.setText(session.getRblCustomer());
    usernameError = (TextView)findViewById(R.id.errorinputUserName);

    firstNameInput = (EditText)findViewById(R.id.input_first);
    firstNameError = (TextView)findViewById(R.id.errorinputFirst);

    lastNameInput = (EditText)findViewById(R.id.input_last);
    lastNameError = (TextView)findViewById(R.id.errorinputLast);

    genderGroup = (RadioGroup)findViewById(R.id.radiogroup);

    genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup arg0, int id) {

        if (id == R.id.male)
          gender = "MALE";
        else if (id == R.id.female)
          gender = "FEMALE";


      }
    });

    birthInput = (EditText)findViewById(R.id.input_birth);
    birthError = (TextView)findViewById(R.id.errorinputBirth);

    addressInput = (EditText)findViewById(R.id.input_address);
    addressError = (TextView)findViewById(R.id.errorinputAddress);

    findViewById(R.id.calendar).setOnClickListener(this);
    findViewById(R.id.btn_add).setOnClickListener(this);

    usernameInput.addTextChangedListener(new ValidationWatcher(usernameInput));
    firstNameInput.addTextChangedListener(new ValidationWatcher(firstNameInput));
    lastNameInput.addTextChangedListener(new ValidationWatcher(lastNameInput));
    birthInput.addTextChangedListener(new ValidationWatcher(birthInput));
    addressInput.addTextChangedListener(new ValidationWatcher(addressInput));

    fetchInitialData();
  }

  @Override
  public void onClick(View v) {
    try {
      switch (v.getId()) {
        case R.id.calendar:
          try {
            showDatePicker();
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;

        case R.id.btn_add:
          try {
            // The && chain stops at the first failure, so only that field shows its error and
            // takes focus; every value is trimmed before it is sent.
            if (validateUsername() && validateFirstName() && validateBirth() && validateAddress())
              submitSender(firstNameInput.getText().toString().trim(), lastNameInput.getText()
                  .toString().trim(), gender, birthInput.getText().toString().trim(), addressInput
                  .getText().toString().trim());
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
      // The inner catches only print, so exceptions they handle never reach this report;
      // showDatePicker and submitSender record their own exceptions.
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  public final boolean validateUsername() {
    try {
      // A trimmed length of 0 gets the empty message, 1 to 9 the short message, and 10 or more
      // passes; a 10-digit mobile passes and 9 digits fail.
      if (usernameInput.getText().toString().trim().length() < 1) {
        usernameError.setText(getString(R.string.err_msg_usernamep));
        usernameError.setVisibility(View.VISIBLE);
        focusView(usernameInput);
        return false;
      } else if (usernameInput.getText().toString().trim().length() <= 9) {
        usernameError.setText(getString(R.string.err_v_msg_usernamep));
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
      return false;
    }
  }

  public final boolean validateFirstName() {
    try {
      if (firstNameInput.getText().toString().trim().length() < 1) {
        firstNameError.setText(getString(R.string.err_msg_first_name));
        firstNameError.setVisibility(View.VISIBLE);
        focusView(firstNameInput);
        return false;
      } else {
        firstNameError.setVisibility(View.GONE);
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().recordException(e);
      return false;
    }
  }
  

  public final boolean validateLastName() {
      try {
    if (lastNameInput.getText().toString().trim().length() < 1) {
      lastNameError.setText(getString(R.string.err_msg_last_name));
      lastNameError.setVisibility(View.VISIBLE);
      focusView(lastNameInput);
      return false;
    } else {
      lastNameError.setVisibility(View.GONE);
      return true;
    } } catch (Exception e) {
        e.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(e);
        return false;
    }
  }

  public final boolean validateBirth() {
      try {
    if (birthInput.getText().toString().trim().length() < 1) {
      birthError.setText(getString(R.string.err_msg_dateofbirth));
      birthError.setVisibility(View.VISIBLE);
      focusView(birthInput);
      return false;
    } else if (!ValidationUtils.isValidDate(birthInput.getText().toString().trim())) {
      birthError.setText(getString(R.string.err_msg_valid_dateofbirth));
      birthError.setVisibility(View.VISIBLE);
      focusView(birthInput);
      return false;
    } else {
      birthError.setVisibility(View.GONE);
      return true;
    } } catch (Exception e ) {
          e.printStackTrace();
          FirebaseCrashlytics.getInstance().recordException(e);
      return false;
    }
  }

  public final boolean validateAddress() {
      try {
    if (addressInput.getText().toString().trim().length() < 1) {
      addressError.setText(getString(R.string.err_msg_address));
      addressError.setVisibility(View.VISIBLE);
      focusView(addressInput);
      return false;
    } else {
      addressError.setVisibility(View.GONE);

      return true;
    }} catch (Exception e ) {
          e.printStackTrace();
          FirebaseCrashlytics.getInstance().recordException(e);
      return false;
    }
  }

  public final void focusView(View view) {
    // requestFocus returns false for a view that cannot take focus, and then the keyboard mode is
    // left unchanged.
    if (view.requestFocus()) {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
  }

  /**
   * Revalidates the one watched input after each edit, choosing the check by the view's id;
   * emptying a field only hides its error, so the empty-field message appears only on submit.
   */
  public class ValidationWatcher implements TextWatcher {

    public View view;

    public ValidationWatcher(View v) {
      view = v;
    }

    public void afterTextChanged(Editable s) {
      try {
        switch (view.getId()) {
          case R.id.input_username:
            if (!usernameInput.getText().toString().trim().isEmpty()) {
              validateUsername();
            } else {
              usernameError.setVisibility(View.GONE);
            }

            break;
          case R.id.input_first:
            if (!firstNameInput.getText().toString().trim().isEmpty()) {
              validateFirstName();
            } else {
              firstNameError.setVisibility(View.GONE);
            }
            break;

          case R.id.input_last:
            if (!lastNameInput.getText().toString().trim().isEmpty()) {
              validateLastName();
            } else {
              lastNameError.setVisibility(View.GONE);
            }
            break;
          case R.id.input_birth:
            if (!birthInput.getText().toString().trim().isEmpty()) {
              validateBirth();
            } else {
              birthError.setVisibility(View.GONE);
            }
            break;
          case R.id.input_address:
            if (!addressInput.getText().toString().trim().isEmpty()) {
              validateAddress();
            } else {
              addressError.setVisibility(View.GONE);
            }
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
  }

  public final void showDatePicker() {
    try {
      datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datepicker, int year, int month, int day) {

          // Builds the date from an M/D/YYYY string, adding 1 because the picker's month is
          // zero-based; picking 5 March 1990 gives month 2 and the string 3/5/1990, then
          // AppConfig.dateFormatDmy, the form validateBirth accepts, writes 05-03-1990.
          Date date = new Date((month + 1) + "/" + day + "/" + year);
          SimpleDateFormat dateFormat = new SimpleDateFormat(AppConfig.dateFormatDmy);
          String newDate = dateFormat.format(date);
          birthInput.setText(newDate);
          birthInput.setSelection(birthInput.getText().length());

          // Stored so the next showDatePicker opens on the last chosen date.
          RBLCreateSenderActivity.this.year = year;
          RBLCreateSenderActivity.this.month = month;
          RBLCreateSenderActivity.this.day = day;


        }
      }, year, month, day);
      datePicker.show();
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().log(TAG);
      FirebaseCrashlytics.getInstance().recordException(e);
      e.printStackTrace();
    }
  }

  public final void fetchInitialData() {
    try {
      // check internet connection
      if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
        // Sends only the user key, session id and client value, to the sender details URL through
        // SessionRequestManager, unlike submitSender, which goes through SenderStatusRequest.
        Map<String, String> params = new HashMap<String, String>();
        params.put(AppConfig.apiTokenKey, session.getApiToken());
        params.put("SessionID", session.getRblSession());
        params.put(AppConfig.formatParam, AppConfig.jsonKey);

        SessionRequestManager.getInstance(context).sendRequest(resultListener, AppConfig.rbldmrKeepAliveUrl, params);
      } else {
        new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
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

  public final void submitSender(final String firstname, final String lastname, final String gender,
                            final String birth, final String address) {
    try {
      // check internet connection
      if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
        // Shown only after the network check passes, so the offline branch never leaves the
        // non-cancelable dialog open; onResponse2 hides it.
        progressDialog.setMessage(AppConfig.waitMessage);
        showProgress();
        session.setRblCustomer(usernameInput.getText().toString().trim());
        Map<String, String> params = new HashMap<String, String>();
        params.put(AppConfig.apiTokenKey, session.getApiToken());
        params.put("SessionID", session.getRblSession());
        params.put("FirstName", firstname);
        params.put("LastName", lastname);
        params.put("Gender", gender);
        params.put("DateOfBirth", birth);
        // Mobile comes from the session, where the typed username was just stored, and the
        // address text is sent under the Pincode key.
        params.put("Mobile", session.getRblCustomer());
        params.put("Pincode", address);
        params.put(AppConfig.formatParam, AppConfig.jsonKey);

        SenderStatusRequest.getInstance(context).sendRequest(resultListener, AppConfig.rbldmrSenderRegistrationUrl, params);
      } else {
        new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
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

  public final void showProgress() {
    // With these isShowing guards, repeated calls neither show the dialog twice nor dismiss one
    // that is not showing.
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
  public void onResponse2(String result, String message) {
    try {
      // hideProgress checks isShowing first, so a response whose request never showed the dialog
      // leaves it untouched.
      hideProgress();
      // Only the exact string SR0 takes the success branch; a null result throws here and is
      // caught below, so nothing is shown.
      if (result.equals("SR0")) {
        // Clears every field except the username, and the activity is finished only from the
        // callback registered below (which opens the sender's tabs), not right away.
        firstNameInput.setText("");
        lastNameInput.setText("");
        birthInput.setText("");
        addressInput.setText("");
        new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
            .setTitleText(context.getResources().getString(R.string.success))
            .setContentText(message)
            .setConfirmText(context.getResources().getString(R.string.ok))
            .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
              @Override
              public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                startActivity(new android.content.Intent(context, RBLTabsActivity.class));
                ((Activity)context).finish();
              }
            })
            .show();
      } else {
        new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
            .setTitleText(context.getResources().getString(R.string.oops))
            .setContentText(message)
            .show();
      }
    } catch (Exception e) {
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }
}
