/*
 * Builds a form for registering a new user. The roles the session allows fill a role spinner.
 * Picking a role either takes a package id stored in the session or asks the server for packages
 * to fill a second spinner. Spinner listeners keep roleCode and packageId current, and the add
 * button runs the validators in order before createUser posts the form. Both network calls report
 * back through onResponse2 on this activity, which tells a package reply ("PK") from a create
 * result by its response code. Role and package lists are shared through static AppDataLists
 * fields, which the listeners search by label.
 */
package com.peltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.config.NetworkUtils;
import com.peltelio.listener.ResponseListener;
import com.peltelio.model.RoleTypeBean;
import com.peltelio.requestmanager.PackageRequestManager;
import com.peltelio.requestmanager.TransactionStatusManager;
import com.peltelio.utils.AppDataLists;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for the add button and as the ResponseListener for both
 * requests, so every server reply lands in onResponse2 here.
 */
public class CreateUserActivity extends AppCompatActivity implements View.OnClickListener,ResponseListener {
    public static final String TAG = CreateUserActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public EditText usernameInput, firstNameInput, numberInput, addressInput, emailInput;
    public TextInputLayout usernameLayout, firstNameLayout, numberLayout, addressLayout, emailLayout;
    public Context context;
    public ProgressDialog progressDialog;
    public AppSession session;
    public Toolbar toolbar;
    public ResponseListener listener;
    public LinearLayout roleContainer;
    public LinearLayout packageContainer;

    public ArrayList<String> roleNames;
    public Spinner roleSpinner;

    /**
     * Code sent as the role parameter. It starts as Vendor, but the role listener overwrites it
     * with the matched role's code, or with an empty string when the placeholder is chosen.
     */
    public String roleCode = "Vendor";

    /**
     * Placeholder at index 0 of the role spinner; validateUserType blocks submission while
     * selectedRoleLabel still equals it.
     */
    public String defaultRoleLabel = "Select User Type";
    public String selectedRoleLabel = "Select User Type";


    public ArrayList<String> packageNames;
    public Spinner packageSpinner;

    /**
     * Package id sent with the form. It stays empty until a session preset or a package selection
     * fills it, and validatePackage rejects it while empty or equal to the text "null".
     */
    public String packageId = "";
    /**
     * Holds the package spinner's current label and is also the first entry when populatePackages
     * rebuilds the list, so after a selection that first entry is the chosen name rather than the
     * initial placeholder.
     */
    public String selectedPackageLabel = "Select Package";

    static {
        // Runs once when the class loads, so AppCompat can inflate vector drawables from resources
        // before any instance builds its views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches it to always visible once a validator
        // moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_createuser);
        context = CreateUserActivity.this;
        listener = this;
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it during a request; only hideProgress,
        // called from onResponse2, closes it.
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.add_user));
        setSupportActionBar(toolbar);
        session = new AppSession(getApplicationContext());
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        usernameLayout = (TextInputLayout) findViewById(R.id.input_layout_username);
        usernameInput = (EditText) findViewById(R.id.input_username);

        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_first);
        firstNameInput = (EditText) findViewById(R.id.input_first);

        numberLayout = (TextInputLayout) findViewById(R.id.input_layout_number);
        numberInput = (EditText) findViewById(R.id.input_number);

        addressLayout = (TextInputLayout) findViewById(R.id.input_layout_address);
        addressInput = (EditText) findViewById(R.id.input_address);

        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        emailInput = (EditText) findViewById(R.id.input_email);

        roleContainer = (LinearLayout) findViewById(R.id.hide_view_role);
        roleSpinner = (Spinner) findViewById(R.id.role);


        packageContainer = (LinearLayout) findViewById(R.id.hide_view);
        packageSpinner = (Spinner) findViewById(R.id.packages);

        // A role is added only when its session flag is exactly "true"; the order here is the
        // order shown below the placeholder.
        List<RoleTypeBean> rolesList = new ArrayList<>();

        if (session.getAllowSuperDealer().equals("true")) {
            rolesList.add(new RoleTypeBean("SDealer", "Super Distributor"));
        }
        if (session.getAllowMasterDealer().equals("true")) {
            rolesList.add(new RoleTypeBean("MDealer", "Master Distributor"));
        }
        if (session.getAllowDealer().equals("true")) {
            rolesList.add(new RoleTypeBean("Dealer", "Distributor"));
        }
        if (session.getAllowVendor().equals("true")) {
            rolesList.add(new RoleTypeBean("Vendor", "Retailer"));
        }

        // The role row is hidden only when all four flags read exactly "false"; any other value,
        // such as an empty string, leaves it visible.
        if (session.getAllowSuperDealer().equals("false") &&
                session.getAllowMasterDealer().equals("false") &&
                session.getAllowDealer().equals("false") &&
                session.getAllowVendor().equals("false")) {
            roleContainer.setVisibility(View.GONE);
            roleSpinner.setVisibility(View.GONE);
        }

        // Published statically so the role listener and populateRoles read the same list.
        AppDataLists.roleTypeList = rolesList;

        // Must come after the assignment above, since populateRoles reads
        // AppDataLists.roleTypeList; with an empty list it sets no adapter at all.
        populateRoles();

        // Maps the chosen label back to its role code by matching rolename. Example: choosing
        // Distributor sets roleCode to Dealer. If the session's distributor package is non-empty
        // and not the text "null", the package row hides and packageId takes that value without a
        // request; otherwise the row shows and requestPackages fetches choices.
        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    selectedRoleLabel = roleSpinner.getSelectedItem().toString();
                    if (selectedRoleLabel != null && !selectedRoleLabel.equals(defaultRoleLabel)) {

                        if (AppDataLists.roleTypeList != null && AppDataLists.roleTypeList.size() > 0) {
                            for (int i = 0; i < AppDataLists.roleTypeList.size(); i++) {
                                if (AppDataLists.roleTypeList.get(i).getRolename().equals(selectedRoleLabel)) {
                                    roleCode = AppDataLists.roleTypeList.get(i).getRole();
                                    packageId = "";
                                    // The three roles with session presets share one pattern; a
                                    // role without one, such as SDealer, always shows the package
                                    // row and requests packages.
                                    if (roleCode.equals("MDealer")) {
                                        if (!session.getMasterDistPackage().equals("null") &&
                                                session.getMasterDistPackage().length() != 0) {
                                            packageContainer.setVisibility(View.GONE);
                                            packageId = session.getMasterDistPackage();
                                        } else {
                                            packageContainer.setVisibility(View.VISIBLE);
                                            requestPackages();
                                        }
                                    } else if (roleCode.equals("Dealer")) {
                                        if (!session.getDistributorPackage().equals("null") &&
                                                session.getDistributorPackage().length() != 0) {
                                            packageContainer.setVisibility(View.GONE);
                                            packageId = session.getDistributorPackage();
                                        } else {
                                            packageContainer.setVisibility(View.VISIBLE);
                                            requestPackages();
                                        }
                                    } else if (roleCode.equals("Vendor")) {
                                        if (!session.getRetailerPackage().equals("null") &&
                                                session.getRetailerPackage().length() != 0) {
                                            packageContainer.setVisibility(View.GONE);
                                            packageId = session.getRetailerPackage();
                                        } else {
                                            packageContainer.setVisibility(View.VISIBLE);
                                            requestPackages();
                                        }
                                    } else {
                                        packageContainer.setVisibility(View.VISIBLE);
                                        requestPackages();
                                    }
                                }
                            }
                        } else {
                            // With no role list there is nothing to match the label against, so no
                            // code is kept.
                            roleCode = "";
                        }
                    } else
                        roleCode = "";
                } catch (Exception e) {
                    e.printStackTrace();
                    // Each catch passes TAG to c and records the exception in Crashlytics, so a
                    // failing listener reports the error instead of ending the activity.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Resolves the label to an id by matching names in AppDataLists.packageList. The loop
        // never breaks, so when several packages share a name the last one wins, and a label with
        // no match, such as the placeholder, leaves packageId as it was.
        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    selectedPackageLabel = packageSpinner.getSelectedItem().toString();
                    if (selectedPackageLabel != null && selectedPackageLabel.length() > 0) {

                        if (AppDataLists.packageList != null && AppDataLists.packageList.size() > 0) {
                            for (int i = 0; i < AppDataLists.packageList.size(); i++) {
                                if (AppDataLists.packageList.get(i).getName().equals(selectedPackageLabel)) {
                                    packageId = AppDataLists.packageList.get(i).getId();
                                }
                            }
                        } else {
                            // With an empty package list the id is cleared, so validatePackage
                            // will block submission.
                            packageId = "";
                        }
                    } else
                        packageId = "";
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        findViewById(R.id.btn_add).setOnClickListener(this);
    }


    /**
     * Checks only the role label, not roleCode; an exception during the check also counts as
     * invalid.
     */
    public final boolean validateUserType() {
        try {
            if (selectedRoleLabel.equals(defaultRoleLabel)) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_user_type))
                        .show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }


    /**
     * Both the length test and the empty-string test catch the same case. The text "null" is
     * rejected as well, matching the role listener, which treats that text as no preset.
     */
    public final boolean validatePackage() {
        try {
            if (packageId.length() == 0 || packageId.equals("") ||
                    packageId.equals("null")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_package))
                        .show();

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    public final boolean validateFirstName() {
        try {
            // A name of only spaces trims to length 0 and fails.
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameLayout.setError(getString(R.string.err_msg_username));
                focusView(firstNameInput);
                return false;
            } else {
                firstNameLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    public final boolean validateNumber() {
        try {
            // The trimmed length decides the result: 0 gives the missing-number message, 1 to 9
            // the second message, and 10 or more passes. For example, "98765" has length 5 and
            // fails with the second message.
            if (numberInput.getText().toString().trim().length() < 1) {
                numberLayout.setError(getString(R.string.err_msg_numberp));
                focusView(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() <= 9) {
                numberLayout.setError(getString(R.string.err_v_msg_numberp));
                focusView(numberInput);
                return false;
            } else {
                numberLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    public final boolean validateEmail() {
        try {
            final String email = emailInput.getText().toString().trim();
            // isValidEmail also returns false for empty text, so the first test only avoids
            // running the pattern.
            if (email.isEmpty() || !isValidEmail(email)) {
                emailLayout.setError(getString(R.string.err_v_msg_email));
                focusView(emailInput);
                return false;
            } else {
                emailLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public final boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressLayout.setError(getString(R.string.err_msg_address));
                focusView(addressInput);
                return false;
            } else {
                addressLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Static, so it needs no instance. TextUtils.isEmpty returns true for null or empty text,
     * which makes the result false before the platform email pattern runs.
     */
    public static boolean isValidEmail(final String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Shows the keyboard only when the view actually took focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus())
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        try {
            // Validators run in a fixed order and && stops at the first failure, so each tap marks
            // at most one new field; later fields keep whatever error state they had.
            if (v.getId() == R.id.btn_add) {
                try {
                    if (roleCode != null && validateUserType()) {

                        if (packageId != null && validatePackage()) {
                            if (validateFirstName() && validateNumber() &&
                                    validateAddress() && validateEmail()) {
                                // The username argument is always an empty string here; the
                                // username field is only cleared after a success and never read.
                                createUser(roleCode, packageId,
                                        "",
                                        firstNameInput.getText().toString().trim(),
                                        numberInput.getText().toString().trim(),
                                        addressInput.getText().toString().trim(),
                                        emailInput.getText().toString().trim()
                                );
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void showProgress() {
        // Checks isShowing first, so a second request while one is pending does not show the
        // dialog twice.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        // A reply that arrives with no dialog showing does nothing here.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Sends only the session's API token and the format flag. The reply arrives in onResponse2,
     * where "PK" triggers populatePackages. Without a network a message is shown and the progress
     * dialog never opens.
     */
    public final void requestPackages() {
        try {
            boolean isConnectionAvailable = NetworkUtils.networkClient.isNetworkAvailable(context);
            if (isConnectionAvailable) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                PackageRequestManager requestManager = PackageRequestManager.getInstance(context);
                requestManager.request(listener, AppConfig.packagesUrl, params);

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

    /**
     * The packageId parameter hides the field of the same name. Values go out as passed, already
     * trimmed by onClick. Every map key comes from AppConfig, with addressTitle used for the
     * address. The reply comes back through onResponse2.
     */
    public final void createUser(String role, String packageId,
                            String username, String name, String number, String address,
                            String email) {
        try {
            boolean isConnectionAvailable = NetworkUtils.networkClient.isNetworkAvailable(context);
            if (isConnectionAvailable) {
                progressDialog.setMessage(AppConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.roleKey, role);
                params.put(AppConfig.packageIdKey, packageId);
                params.put(AppConfig.usernameKey, username);
                params.put(AppConfig.emailKey, email);
                params.put(AppConfig.addressTitle, address);
                params.put(AppConfig.mobileKey, number);
                params.put(AppConfig.nameKey, name);
                params.put(AppConfig.formatParam, AppConfig.jsonKey);

                TransactionStatusManager requestManager = TransactionStatusManager.getInstance(context);
                requestManager.sendRequest(listener, AppConfig.createUserUrl, params);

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

    /**
     * Builds the label list with the placeholder at index 0 and the role names after it. For
     * example, flags allowing only Dealer and Vendor give [Select User Type, Distributor,
     * Retailer].
     */
    public final void populateRoles() {
        try {
            if (context != null) {
                if (AppDataLists.roleTypeList != null && AppDataLists.roleTypeList.size() > 0) {
                    roleNames = new ArrayList<>();
                    roleNames.add(0, defaultRoleLabel);
                    int m = 1;
                    // m always equals len + 1, so each name lands right after the previous one,
                    // the same as a plain add.
                    for (int len = 0; len < AppDataLists.roleTypeList.size(); len++) {
                        roleNames.add(m, AppDataLists.roleTypeList.get(len).getRolename());
                        m++;
                    }
                    ArrayAdapter dataAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, roleNames);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    roleSpinner.setAdapter(dataAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as populateRoles, but index 0 holds whatever selectedPackageLabel contains at
     * the time. It does nothing when AppDataLists.packageList is null or empty, which leaves any
     * earlier adapter in place.
     */
    public final void populatePackages() {
        try {
            if (context != null) {
                if (AppDataLists.packageList != null && AppDataLists.packageList.size() > 0) {
                    packageNames = new ArrayList<>();
                    packageNames.add(0, selectedPackageLabel);
                    int m = 1;
                    for (int len = 0; len < AppDataLists.packageList.size(); len++) {
                        packageNames.add(m, AppDataLists.packageList.get(len).getName());
                        m++;
                    }
                    ArrayAdapter dataAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, packageNames);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    packageSpinner.setAdapter(dataAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One callback for both requests. The dialog is hidden first whatever the code; "PK" marks a
     * package reply and "SUCCESS" marks a created user.
     */
    @Override
    public void onResponse2(String responseCode, String message) {
        try {
            hideProgress();


            if (responseCode.equals("PK")) {
                populatePackages();
            } else if (responseCode.equals("SUCCESS")) {

                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();

                // Rebuilds both spinners from the static lists, clears the form and hides the
                // package row. roleCode, packageId and the selected labels keep their values until
                // a spinner reports a new selection.
                populatePackages();
                populateRoles();

                usernameInput.setText("");
                firstNameInput.setText("");
                numberInput.setText("");
                addressInput.setText("");
                emailInput.setText("");
                packageContainer.setVisibility(View.GONE);
            } else if (responseCode.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (responseCode.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
