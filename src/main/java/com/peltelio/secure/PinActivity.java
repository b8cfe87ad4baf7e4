/*
 * Lock screen that gates entry to the app behind a PIN checked by the server. onCreate first
 * decides from session values whether to route straight on through openNextScreen. Otherwise it
 * builds a keypad whose digits feed PinPFCodeView, and entering more than three digits, or
 * pressing done, sends the code to validatePin. The reply arrives in onResponse2, which routes to
 * the main or login screen or reports an error, then always clears the entered code. The progress
 * dialog spans each request.
 */
package com.peltelio.secure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.peltelio.R;
import com.peltelio.activity.AboutUsActivity;
import com.peltelio.activity.CustomActivity;
import com.peltelio.activity.LoginActivity;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.fancydialog.AnimationType;
import com.peltelio.fancydialog.Visibility;
import com.peltelio.fancydialog.FancyAlertDialog;
import com.peltelio.fancydialog.OnDialogClickListener;
import com.peltelio.listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class PinActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = PinActivity.class.getSimpleName();
    public Context context;
    public TextView titleText;
    public TextView welcomeText;
    public PinPFCodeView codeView;
    public View deleteButton;
    public AppSession session;
    /**
     * Set to this in onCreate and passed to the request client so replies come back to
     * onResponse2.
     */
    public ResponseListener responseListener;
    public ProgressDialog progressDialog;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        responseListener = this;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        session = new AppSession(getApplicationContext());

        // Leave the lock screen right away unless PIN login applies
        if (!session.getLoginResponse().isCreatepin()) {
            if (session.getDisabledFlag().equals("true")) {
                if (!session.getApiToken().equals("00")) {
                    if (session.getEnablePinForLogin().equals("false")) {
                        openNextScreen();
                    }
                } else {
                    openNextScreen();
                }
            } else {
                openNextScreen();
            }
        } else {
            openNextScreen();
        }

        // Reached even after openNextScreen has finished this activity, so the layout below is
        // still inflated for a finishing screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);

        codeView = (PinPFCodeView) findViewById(R.id.code_view);

        bindDigitButtons();

        welcomeText = (TextView) findViewById(R.id.text_wel);
        // Greets by outlet name when the session has a non-empty one, otherwise uses the generic
        // welcome string.
        if (session.getOutlet().length() > 0) {
            welcomeText.setText("Hello, " + session.getOutlet());
        } else {
            welcomeText.setText(getString(R.string.welcome));
        }

        titleText = (TextView) findViewById(R.id.title_text_view);
        titleText.setText(getString(R.string.lock_screen_title_pin));

        deleteButton = findViewById(R.id.button_delete);
        // Hidden until a digit is entered; refreshDeleteButton keeps it in step with the code
        // length.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(deleteClickListener);
        deleteButton.setOnLongClickListener(deleteLongClickListener);
        findViewById(R.id.button_done).setOnClickListener(this);

    }

    /**
     * Shared by the ten digit buttons. A label that is not exactly one character is ignored. After
     * each digit, a code longer than three characters is submitted at once, so with the four-box
     * view the fourth digit triggers validatePin without pressing done. The length check also runs
     * when v is not a TextView.
     */
    public final View.OnClickListener digitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                final String digit = ((TextView) v).getText().toString();
                if (digit.length() != 1) {
                    return;
                }
                final int len = codeView.addDigit(digit);
                refreshDeleteButton(len);
            }
            if (codeView.getCode().length() > 3) {
                validatePin(codeView.getCode());
            }
        }
    };

    /**
     * Each of button_0 to button_9 takes its digit from its own label text, so each label must be
     * the single digit it enters.
     */
    public final void bindDigitButtons() {


        findViewById(R.id.button_0).setOnClickListener(digitClickListener);
        findViewById(R.id.button_1).setOnClickListener(digitClickListener);
        findViewById(R.id.button_2).setOnClickListener(digitClickListener);
        findViewById(R.id.button_3).setOnClickListener(digitClickListener);
        findViewById(R.id.button_4).setOnClickListener(digitClickListener);
        findViewById(R.id.button_5).setOnClickListener(digitClickListener);
        findViewById(R.id.button_6).setOnClickListener(digitClickListener);
        findViewById(R.id.button_7).setOnClickListener(digitClickListener);
        findViewById(R.id.button_8).setOnClickListener(digitClickListener);
        findViewById(R.id.button_9).setOnClickListener(digitClickListener);
    }

    /**
     * Visible for any length above zero and gone at zero; the second check repeats the visibility
     * and also re-enables the button.
     */
    public final void refreshDeleteButton(int len) {
        try {
            if (len > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }

            if (len > 0) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes one digit; deleteLastDigit returns the new length, which is 0 once the code is
     * empty, hiding the button.
     */
    public final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int len = codeView.deleteLastDigit();
            refreshDeleteButton(len);
        }
    };


    /**
     * Clears the whole code; returning true consumes the long press so the single-delete click
     * does not also fire.
     */
    public final View.OnLongClickListener deleteLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            codeView.clearCode();
            refreshDeleteButton(0);
            return true;
        }
    };


    /**
     * Guarded so repeated calls neither stack the dialog nor dismiss one that is not showing.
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

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // Manual submit path using the same more-than-three threshold as the digit
                // listener; a shorter code only gets a toast.
                case R.id.button_done:
                    if (codeView.getCode().length() > 3) {
                        validatePin(codeView.getCode());
                    } else {
                        Toast.makeText(this, "Enter Pin", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the code under the key pin, with the API token and response format, to the verify-PIN
     * URL; the result comes back through onResponse2. Offline, no progress is shown and a warning
     * dialog with no-op buttons appears instead, leaving the entered digits in place.
     */
    public final void validatePin(final String pin) {
        try {
            if (NetworkUtils.networkClient.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put("pin", pin);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                PinValidClient.getInstance(context).sendRequest(responseListener, AppConfig.verifyPinUrl, params);
            } else {
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.errorColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.errorColor))
                        .setAnimation(AnimationType.POP)
                        .setCancelable(false)
                        .setIconAndVisibility(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),Visibility.Visible)
                        .setPositiveListener(new OnDialogClickListener() {
                            @Override
                            public void onClick() {


                            }
                        })
                        .setNegativeListener(new OnDialogClickListener() {
                            @Override
                            public void onClick() {
                            }

                        }).build();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Routes to CustomActivity when the session token is non-null and not "00" and the login state
     * is not "logout"; otherwise it routes to LoginActivity. Either way this activity finishes
     * with a slide transition. An exception is only reported, leaving this screen open.
     */
    public final void openNextScreen() {
        try {
            if ((session.getApiToken() != null && !session.getApiToken().equals("00")) && !session.getUserLogin().equals("logout")) {
                startActivity(new Intent(getApplicationContext(), CustomActivity.class));
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }

    }

    @Override
    public void onResponse2(String resposeid, String result) {
        try {
            hideProgress();
            if (resposeid.equals("PIN")) {
                // Result "1" re-runs openNextScreen, which decides again from session state; "2"
                // always goes to login; any other value only shows a toast, so the user stays to
                // retry.
                if (result.equals("1")) {
                    openNextScreen();
                } else if (result.equals("2")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                } else {
                    Toast.makeText(this, "Pin validation error", Toast.LENGTH_SHORT).show();
                }

            } else {


                // A response id other than PIN is shown as an error, using result as the message.
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.errorColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(result)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.errorColor))
                        .setAnimation(AnimationType.POP)
                        .setCancelable(false)
                        .setIconAndVisibility(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),Visibility.Visible)
                        .setPositiveListener(new OnDialogClickListener() {
                            @Override
                            public void onClick() {


                            }
                        })
                        .setNegativeListener(new OnDialogClickListener() {
                            @Override
                            public void onClick() {
                            }

                        }).build();


            }
            // Runs after every reply, success included, so the next attempt starts from an empty
            // code with the delete button hidden.
            codeView.clearCode();
            refreshDeleteButton(0);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }



    }

}
