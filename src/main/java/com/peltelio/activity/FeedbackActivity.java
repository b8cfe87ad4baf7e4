/*
 * Lets the user pick a feedback category, type a message and post both to the feedback endpoint.
 * The spinner listener keeps selectedCategory current. The submit button's onClick runs
 * validateMessage and then validateCategory, and calls submitFeedback only if both pass.
 * submitFeedback sends the session API token, the category, the trimmed message and the format
 * through StatusRequest, with this activity as the listener. onResponse2 then hides the
 * progress dialog and shows the server's status text in a dialog styled by the response token.
 */
package com.peltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.StatusRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    // Activity
    public static final String TAG = FeedbackActivity.class.getSimpleName();
    /**
     * Set to this in onCreate and passed to StatusRequest, so replies arrive in
     * onResponse2.
     */
    public ResponseListener listener;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Updated by the spinner listener; it stays null until the spinner reports its first
     * selection.
     */
    private String selectedCategory;
    // App session
    private AppSession appSession;
    // Toolbar
    private Toolbar toolbar;
    // Input field
    private TextInputLayout inputLayout;
    private EditText inputText;
    private Spinner categorySpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed when the screen opens; focusView switches it to visible when a
        // field fails validation.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_feedback);

        context = this;

        // set response listener
        listener = this;

        // app session
        appSession = new AppSession(getApplicationContext());

        // Progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Loading ActionBar toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.feedbackTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inputLayout = (TextInputLayout) findViewById(R.id.input_layout_text);
        inputText = (EditText) findViewById(R.id.input_text);

        // Feedback type spinner
        categorySpinner = (Spinner) findViewById(R.id.feedback);

        // spinner item listener
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                try {
                    // Stores the displayed text of the chosen item for validateCategory to compare
                    // against the placeholder. If this throws, the exception is logged and the
                    // previous value is kept.
                    selectedCategory = categorySpinner.getSelectedItem().toString();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        findViewById(R.id.btn_submit).setOnClickListener(this);

    }

    /*
    * API Call - submit feedback
    * */
    private void submitFeedback(final String category, final String feedback) {

        // With no network nothing is sent and no progress dialog is shown, only a warning.
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {

                // Progress dialog
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                // Request parameters
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, appSession.getApiToken());
                params.put(AppConfig.titleKey, category);
                params.put(AppConfig.messageKey, feedback);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // Send the feedback request
                StatusRequest.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.feedbackUrl, params);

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

    /*
    * Showing progress dialog
    * */
    private void showProgress() {

        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /*
    * Hiding progress dialog
    * */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /*
    * Response handler
    * */
    @Override
    public void onResponse2(String response, String status) {

        try {

            // Hide the progress dialog
            hideProgress();

            // The dialog is hidden before the token is checked, so it closes for every reply.
            // SUCCESS, FAILED and ERROR get the success, error and warning styles, and any other
            // token also gets a warning; every case shows status as the message.
            if (response.equals("SUCCESS")) {

                // The field is cleared only once the server has taken the feedback, so a failed
                // submit keeps the text for another try.
                inputText.setText("");
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(status)
                        .show();

            } else if (response.equals("FAILED")) {

                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status)
                        .show();

            } else if (response.equals("ERROR")) {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status)
                        .show();

            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status)
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen.
        finish();
    }

    /*
    * Validating message
    * */
    private boolean validateMessage() {

        try {
            // Because of trim, whitespace-only text counts as empty. On failure the layout shows
            // the error and focus moves to the field; on success the error area is removed.
            if (inputText.getText().toString().trim().length() < 1) {

                inputLayout.setError(getString(R.string.err_msg_text));
                focusView(inputText);

                return false;

            } else {
                inputLayout.setErrorEnabled(false);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return true;

    }

    /*
    * Validating spinner
    * */
    private boolean validateCategory() {

        try {
            // Rejects the spinner's placeholder entry. If selectedCategory is still null, equals
            // throws, the catch logs it and the method returns false, so nothing is sent.
            if (selectedCategory.equals("Select Feedback Category")) {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_feed))
                        .show();

                return false;
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_submit) {
            try {
                // && short-circuits, so the category is checked, and its alert shown, only once
                // the message is non-empty.
                if (validateMessage() && validateCategory()) {

                    submitFeedback(selectedCategory, inputText.getText().toString().trim());
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    // Focus views
    private void focusView(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


}
