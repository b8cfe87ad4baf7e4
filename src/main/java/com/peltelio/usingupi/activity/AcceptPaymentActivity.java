/*
 * Shows a payment QR code for the signed-in user and lets them share it as an image. onCreate
 * builds the screen and at once requests the code for the main tab; the main and dmr buttons
 * request it again for their tab and swap the button colours. Requests go through QrCodeRequester
 * with this activity as the listener. onResponse2 hides the progress dialog and either renders the
 * returned code into QR_CODE or shows an alert. The download button draws the QR layout into a
 * bitmap and hands it to SaveBitmapAndShare.
 */
package com.peltelio.usingupi.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.requestmanager.QrCodeRequester;
import com.peltelio.utils.ImageLoaderOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import savebitmapandsharelib.SaveBitmapAndShare;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class AcceptPaymentActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = AcceptPaymentActivity.class.getSimpleName();
    public Toolbar toolbar;
    public AppSession session;
    public Context context;
    public ProgressDialog progressDialog;
    public ResponseListener responseListener;
    /**
     * Holds the last non-empty value received with the status QR.
     */
    public String qr_code = "";

    //QR CODE
    public RelativeLayout qrlayout;
    public TextView outlet, call, web;
    public ImageView QR_CODE;
    public LinearLayout saveView, dmrview;
    public Button mainbutton, dmrbutton;
    /**
     * Which tab's code is shown, "main" or "dmr". It is also sent as the type parameter of the
     * request.
     */
    public String selectedtab = "main";

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        try {
            int i = v.getId();
            if (i == R.id.dmr) {
                try {
                    selectedtab = "dmr";
                    // The request is sent before the colours swap. The selected tab gets black
                    // text on the edittext_icon background, and the other gets white text on
                    // selector_iconcolor.
                    requestPayment(selectedtab);
                    mainbutton.setTextColor(Color.WHITE);
                    findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                    dmrbutton.setTextColor(Color.BLACK);
                    findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                } catch (Exception e1) {
                    e1.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e1);
                }
            } else if (i == R.id.main) {
                try {
                    selectedtab = "main";
                    requestPayment(selectedtab);
                    mainbutton.setTextColor(Color.BLACK);
                    findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                    dmrbutton.setTextColor(Color.WHITE);
                    findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (i == R.id.download) {
                qrlayout.buildDrawingCache();
                // captureViewBitmap returns null if the layout has no size yet, and that null is
                // passed on to shareBitmap unchanged.
                Bitmap bm = captureViewBitmap(qrlayout);
                // The share subject is the current epoch milliseconds, an underscore and the app
                // name, so each share gets a distinct subject.
                String ext_subject = System.currentTimeMillis() + "_" + context.getResources().getString(R.string.app_name);
                String ext_title = "QR Code";
                String ext_message = "Please use any UPI app to pay me.";
                SaveBitmapAndShare.shareBitmap(this, bm, ext_subject, ext_title, ext_message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // This is the method for capturing the QR layout to Bitmap
    public final Bitmap captureViewBitmap(View rView) {
        Bitmap bitmap = null;
        try {
            //CONVERTING VIEW TO BITMAP
            bitmap = Bitmap.createBitmap(rView.getWidth(), rView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            Drawable bgDrawable = rView.getBackground();
            // The background is painted first, or white when there is none, so transparent parts
            // of the layout come out white in the shared image.
            if (bgDrawable != null)
                bgDrawable.draw(c);
            else
                c.drawColor(Color.WHITE);
            rView.draw(c);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return bitmap;
    }

    // This is the method for calling the Api for fetching QR Code
    public final void requestPayment(String type) {
        try {
            // Without a connection no request is made and the progress dialog is never shown, so
            // there is nothing left to hide.
            if (NetworkUtils.networkClient.isNetworkAvailable(getApplicationContext())) {
                progressDialog.setMessage(context.getString(R.string.please_wait));
                showProgress();

                Map<String, String> params = new HashMap<>();
                // On below lines we are passing a values.
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.typeKey, type);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                // The reply arrives on onResponse2 through responseListener, which onCreate sets
                // to this activity. If this ran before onCreate had set session and
                // progressDialog, it would throw inside the try and the error would only be
                // logged.
                QrCodeRequester.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.generateQrIciciUrl, params);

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_acceptpayment);

        // These fields must be set before requestPayment runs at the end of onCreate, because it
        // reads context, session and progressDialog.
        context = this;
        responseListener = this;
        session = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until onResponse2 calls hideProgress.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_accept_payment));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Declaring all the views
        qrlayout = findViewById(R.id.file);
        qrlayout.setDrawingCacheEnabled(true);
        saveView = findViewById(R.id.idForSaveView);
        QR_CODE = findViewById(R.id.QR_CODE);
        outlet = (TextView) findViewById(R.id.outlet);
        outlet.setText(session.getFirstName() + " " + session.getLastName());
        call = (TextView) findViewById(R.id.call);
        call.setText("Customer Care Number " + session.getContact());
        web = (TextView) findViewById(R.id.web);
        web.setText(AppConfig.siteHostName);

        dmrview = findViewById(R.id.dmr_view);
        mainbutton = findViewById(R.id.main);
        dmrbutton = findViewById(R.id.dmr);
        // The initial colours mark main as selected, matching the default selectedtab.
        mainbutton.setTextColor(Color.BLACK);
        mainbutton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
        dmrbutton.setTextColor(Color.WHITE);
        dmrbutton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));

        // An exact string match: only "true" shows the dmr tab row, and any other value, including
        // "TRUE", hides it.
        if (session.getSeparateDmrBalance().equals("true"))
            dmrview.setVisibility(View.VISIBLE);
        else
            dmrview.setVisibility(View.GONE);
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        // The first QR request is always for the main tab.
        requestPayment(selectedtab);

        //DOWNLOAD BUTTON
        findViewById(R.id.download).setOnClickListener(this);
    }

    // This is the method for showing dialog
    public final void showProgress() {
        // The check keeps repeated calls from showing the dialog twice, and hideProgress guards
        // dismissal the same way.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    // This is the method for dismissing dialog
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    // This is the method which is implemented after getting response from Api
    @Override
    public void onResponse2(String status, String resStatus) {
        try {
            hideProgress();
            if (status.equals("QR")) {
                // An empty QR value leaves the previous image in place, and only the dialog is
                // hidden.
                if (resStatus.length() > 0) {
                    qr_code = resStatus;
                    ImageLoaderOptions.displayImageFresh(QR_CODE, resStatus, null);
                }
            } else {
                // Any status other than QR is shown as an alert titled with the status, with
                // resStatus as its text.
                if (status.equals("FAILED"))
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(status)
                            .setContentText(resStatus)
                            .show();
                else
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(status)
                            .setContentText(resStatus)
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
        // Back, from either the toolbar arrow or the device, just finishes this activity.
        finish();
    }

}
