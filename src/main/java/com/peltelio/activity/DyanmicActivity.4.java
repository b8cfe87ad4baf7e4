/*
 * Builds a form whose fields can each appear as a textbox, a multiline box, a searchable pick list
 * or an image, and collects their values. Public boolean flags decide which variant each field
 * uses, and one getter per field reads only the input that its flags point to. The four
 * show…Selector methods open search dialogs over the static lists in AppDataLists. A pick writes
 * the entry's name into an input and its value through static setters. validateRequiredInputs
 * blocks the flow with a warning dialog when the one required input it checks is empty.
 */
package com.peltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.peltelio.R;
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.model.FieldOneContent;
import com.peltelio.model.FieldTenContent;
import com.peltelio.model.FieldThreeContent;
import com.peltelio.model.FieldTwoContent;
import com.peltelio.secure.SessionRefreshListener;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.ArrayList;
import java.util.List;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * All state is held in public mutable fields that the selector dialogs, their anonymous listeners
 * and the getters share, so each getter returns whatever the flags and inputs hold at the moment
 * it runs.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, TransactionResultListener, ResponseListener,
        SessionRefreshListener
{
    /**
     * Prefix for every Crashlytics log line written from the catch blocks; the getters and the
     * validator append " VDO" to it, while the selector dialogs log it on its own.
     */
    public static final String LOG_TAG = DyanmicActivity.class.getSimpleName();
    public EditText field9MultilineInput;
    public AlertDialog.Builder dialogBuilder;
    public EditText confirmInput;
    public EditText searchField;
    public TextView cardError;
    public EditText bankInput;
    public LinearLayout field1TextLayout;
    public EditText expiryInput;
    public EditText field1TextInput;
    public TextView field1TextError;
    public LinearLayout field1MultilineLayout;
    public EditText field1MultilineInput;
    public String fieldDStoredValue;
    public TextView titleText;
    public TextView field1MultilineError;
    public LinearLayout field1DropdownLayout;
    /**
     * loadFieldThreeNames is called just before this list is handed to fieldThreeAdapter in
     * showFieldThreeSelector.
     */
    public ArrayList<String> fieldThreeItems;
    public EditText field1DropdownInput;
    public ListView fieldThreeList;
    public String fieldBStoredValue;
    public ArrayAdapter<String> fieldThreeAdapter;
    public LinearLayout field3FileLayout;
    public EditText field10TextInput;
    public ArrayList<String> fieldOneItems;
    public ListView fieldOneList;
    public ImageView field3FileImage;
    public ArrayAdapter<String> fieldOneAdapter;
    public EditText field10MultilineInput;
    public LinearLayout field1FileLayout;
    public TextView field1FileLabel;
    public ImageView field1FileImage;
    public String fieldAStoredValue;
    public TextView subtitleText;
    public ArrayList<String> fieldTenItems;
    public TextView infoText;
    public ListView fieldTenList;
    public ImageView backIcon;
    public LinearLayout field4TextboxLayout;
    public ArrayAdapter<String> fieldTenAdapter;
    public Context appContext;
    public EditText field4TextInput;
    public ProgressDialog progressDialog;
    public TextView field4TextLabel;
    public ArrayList<String> optionNames;
    public EditText field4MultilineInput;
    public EditText amountInput;
    public EditText emailInput;
    public String dropdownSelection;
    public ArrayList<String> fieldFourNames;
    public ListView fieldFourListView;
    public String dropdownLabel;
    public ArrayList<String> fieldFiveSecondaryNames;
    public ListView fieldFiveSecondaryList;
    public ArrayAdapter<String> fieldFiveSecondaryAdapter;
    public EditText field9TextInput;
    public TextView field2FileLabel;
    public ImageView field2FileImage;
    /**
     * First gate of getFieldBValue: while this is false, that getter returns "" whatever the
     * field1 flags say.
     */
    public boolean amountValid = false;
    /**
     * getFieldBValue checks the field1 flags in this order: textbox, multiline, emailValid
     * (fieldBStoredValue), addressValid (encodedImage1); the first true one decides the result.
     */
    public boolean field1TextboxShown = false;
    public boolean field1MultilineShown = false;
    public boolean emailValid = false;
    public boolean addressValid = false;
    /**
     * Used as the search hint in showFieldOneSelector.
     */
    public String field1Label = "";
    /**
     * Returned by getFieldBValue when addressValid is the first true flag; it starts as null, and
     * the getter passes null on unchanged.
     */
    public String encodedImage1 = null;
    /**
     * Gate of getFieldFValue; when it is false, that getter returns "" without reading any input.
     */
    public boolean field2Shown = false;
    /**
     * getFieldFValue tries cardValid (amountInput), then cvvValid (emailInput), then expiryValid
     * (dropdownLabel), then field2FileShown (encodedImage2).
     */
    public boolean cardValid = false;
    public boolean cvvValid = false;
    public boolean expiryValid = false;
    public boolean field2FileShown = false;
    /**
     * Used as the search hint in showFieldTwoSelector.
     */
    public String field2Label = "";
    public String encodedImage2 = null;
    /**
     * Gate of getFieldDValue; the four field3 flags below are read only when this is true.
     */
    public boolean field3Enabled = false;
    public boolean field3TextboxShown = false;
    public boolean field3MultilineShown = false;
    public boolean field3DropdownShown = false;
    public boolean field3FileShown = false;
    /**
     * Used as the search hint in showFieldThreeSelector.
     */
    public String emptyHint = "";
    public String encodedImage3 = null;
    public boolean field3Mandatory = false;
    /**
     * Gate of getFieldEValue, which then tries the textbox flag, the multiline flag, busy and
     * field4FileShown, in that order.
     */
    public boolean field4Shown = false;
    public boolean field4TextboxShown = false;
    public boolean field4MultilineShown = false;
    /**
     * In getFieldEValue this flag selects dropdownSelection when it is the first true one after
     * the textbox and multiline checks.
     */
    public boolean busy = false;
    public boolean field4FileShown = false;
    public String field4ErrorMessage = "invalid ";
    public String fieldFourHint = "";
    public String fieldEFallbackValue = null;
    public boolean field5Mandatory = false;
    /**
     * validateRequiredInputs checks anything only when both this and hasRequiredValidation are
     * true; if either is false, it passes at once.
     */
    public boolean amountValid2 = false;
    /**
     * validateRequiredInputs tests these four flags as an else-if chain, so only the first true
     * one is ever checked.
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
    /**
     * Checked by validateRequiredInputs when hasFourthRequired is the first true flag; both null
     * and "" fail.
     */
    public String encodedImage9 = null;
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

    // Shows a warning and returns false when the shown input of a required field is empty.
    public final boolean validateRequiredInputs() {
        // The whole check sits in one try, so an exception from an unbound view is logged and
        // counted as a failed validation, not a pass.
        try {
            // Example: amountValid2 true and hasRequiredValidation false returns true at once, so
            // no input is read.
            if (!amountValid2 || !hasRequiredValidation) {
                return true;
            }
            // Only one branch runs: with hasFirstRequired and hasThirdRequired both true, only
            // field9TextInput is checked and confirmInput is never looked at.
            if (hasFirstRequired) {
                // Because of trim(), an input of only spaces such as "   " has length 0 and fails.
                if (field9TextInput.getText().toString().trim().length() < 1) {
                    // Dialog type 3 with the oops string as title; the method returns right after
                    // show(), so the caller gets false while the dialog is still on screen.
                    new SweetAlertDialog(appContext, 3).setTitleText(appContext.getResources().getString(R.string.oops))
                            .setContentText(requiredErrorMessage).show();
                    return false;
                }
            } else if (hasSecondRequired) {
                if (field9MultilineInput.getText().toString().trim().length() < 1) {
                    new SweetAlertDialog(appContext, 3)
                            .setTitleText(appContext.getResources().getString(R.string.oops))
                            .setContentText(requiredErrorMessage).show();
                    return false;
                }
            } else if (hasThirdRequired) {
                if (confirmInput.getText().toString().trim().length() < 1) {
                    new SweetAlertDialog(appContext, 3)
                            .setTitleText(appContext.getResources().getString(R.string.oops))
                            .setContentText(requiredErrorMessage).show();
                    return false;
                }
            } else if (hasFourthRequired && (encodedImage9 == null || encodedImage9.length() < 1)) {
                new SweetAlertDialog(appContext, 3)
                        .setTitleText(appContext.getResources().getString(R.string.oops))
                        .setContentText(requiredErrorMessage).show();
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
            if (!groupBEnabled) {
                return "";
            }
            if (groupBHasFirst) {
                return field10TextInput.getText().toString().trim();
            }
            // Example: groupBHasFirst false and groupBHasSecond true returns the trimmed multiline
            // text even if groupBHasThird is also true. The stored and image branches are not
            // trimmed and may return null.
            return groupBHasSecond ? field10MultilineInput.getText().toString().trim() : groupBHasThird ? fieldAStoredValue : groupBHasFourth ? encodedImage10 : "";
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
            // 17367043 is the list-item layout id that every adapter in this class uses.
            this.fieldOneAdapter = new ArrayAdapter(context, 17367043, this.fieldOneItems);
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
                    // getWishList; otherwise a case-insensitive substring filter is applied.
                    if (charSequence.length() == 0) {
                        // refreshEmail is called on both branches before getWishList is read, so
                        // the filter works on whatever list that call leaves.
                        DyanmicActivity.refreshEmail(DyanmicActivity.this);
                        DyanmicActivity dyanamicActivity = DyanmicActivity.this;
                        DyanmicActivity.getWishListView(DyanmicActivity.this).setAdapter(new ArrayAdapter(dyanamicActivity.appContext, 17367043, DyanmicActivity.getWishList(dyanamicActivity)));
                    } else {
                        DyanmicActivity.refreshEmail(DyanmicActivity.this);
                        // Example: items "Alpha" and "Beta" with query "aL": after lowercasing,
                        // "alpha" contains "al", so only "Alpha" is kept.
                        ArrayList arrayList = new ArrayList(DyanmicActivity.getWishList(DyanmicActivity.this).size());
                        for (int i4 = 0; i4 < DyanmicActivity.getWishList(DyanmicActivity.this).size(); i4++) {
                            String str = (String) DyanmicActivity.getWishList(DyanmicActivity.this).get(i4);
                            if (str.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                arrayList.add(str);
                            }
                        }
                        // The old list is cleared and the filtered copy is installed through
                        // setWishList, so the positions in the list view match getWishList for the
                        // click handler below.
                        DyanmicActivity.getWishList(DyanmicActivity.this).clear();
                        DyanmicActivity.setWishList(DyanmicActivity.this, arrayList);
                        DyanmicActivity dyanamicActivity2 = DyanmicActivity.this;
                        DyanmicActivity.getWishListView(DyanmicActivity.this).setAdapter(new ArrayAdapter(dyanamicActivity2.appContext, 17367043, DyanmicActivity.getWishList(dyanamicActivity2)));
                    }
                    // Runs after the new adapter is set; it notifies the adapter that
                    // getWalletAdapter returns, on both branches.
                    DyanmicActivity.getWalletAdapter(DyanmicActivity.this).notifyDataSetChanged();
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
                            if (AppDataLists.fieldOneList.get(i2).getName().equals(DyanmicActivity.getWishList(DyanmicActivity.this).get(i))) {
                                // The name goes into the visible input, and the value is stored
                                // through setNetName and shown in cardError.
                                DyanmicActivity.getNetInput(DyanmicActivity.this).setText(AppDataLists.fieldOneList.get(i2).getName());
                                DyanmicActivity.setNetName(DyanmicActivity.this, AppDataLists.fieldOneList.get(i2).getValue());
                                DyanmicActivity.getCardError(DyanmicActivity.this).setText(AppDataLists.fieldOneList.get(i2).getValue());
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
            if (!this.amountValid) {
                return "";
            }
            if (this.field1TextboxShown) {
                return this.field1TextInput.getText().toString().trim();
            }
            // The stored-value and image branches return their fields untrimmed, and either may be
            // null.
            return this.field1MultilineShown ? this.field1MultilineInput.getText().toString().trim() : this.emailValid ? this.fieldBStoredValue : this.addressValid ? this.encodedImage1 : "";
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
            this.fieldTenAdapter = new ArrayAdapter(context, 17367043, this.fieldTenItems);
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
                    // refreshPinState runs on both branches before getOtpList is read; the filter
                    // then keeps case-insensitive substring matches.
                    if (charSequence.length() == 0) {
                        DyanmicActivity.refreshPinState(DyanmicActivity.this);
                        DyanmicActivity dyanamicActivity = DyanmicActivity.this;
                        DyanmicActivity.getPinListView(DyanmicActivity.this).setAdapter(new ArrayAdapter(dyanamicActivity.appContext, 17367043, DyanmicActivity.getOtpList(dyanamicActivity)));
                    } else {
                        DyanmicActivity.refreshPinState(DyanmicActivity.this);
                        ArrayList arrayList = new ArrayList(DyanmicActivity.getOtpList(DyanmicActivity.this).size());
                        for (int i4 = 0; i4 < DyanmicActivity.getOtpList(DyanmicActivity.this).size(); i4++) {
                            String str = (String) DyanmicActivity.getOtpList(DyanmicActivity.this).get(i4);
                            if (str.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                arrayList.add(str);
                            }
                        }
                        // Clearing and then installing the filtered copy through setOtpList keeps
                        // list-view positions aligned with getOtpList for the click handler.
                        DyanmicActivity.getOtpList(DyanmicActivity.this).clear();
                        DyanmicActivity.setOtpList(DyanmicActivity.this, arrayList);
                        DyanmicActivity dyanamicActivity2 = DyanmicActivity.this;
                        DyanmicActivity.getPinListView(DyanmicActivity.this).setAdapter(new ArrayAdapter(dyanamicActivity2.appContext, 17367043, DyanmicActivity.getOtpList(dyanamicActivity2)));
                    }
                    DyanmicActivity.getPinAdapter(DyanmicActivity.this).notifyDataSetChanged();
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
                            // input from getOtpRetryInput, and the value goes through setOtpToken
                            // and into cardError.
                            if (AppDataLists.fieldTenList.get(i2).getName().equals(DyanmicActivity.getOtpList(DyanmicActivity.this).get(i))) {
                                DyanmicActivity.getOtpRetryInput(DyanmicActivity.this).setText(AppDataLists.fieldTenList.get(i2).getName());
                                DyanmicActivity.setOtpToken(DyanmicActivity.this, AppDataLists.fieldTenList.get(i2).getValue());
                                DyanmicActivity.getCardError(DyanmicActivity.this).setText(AppDataLists.fieldTenList.get(i2).getValue());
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
            if (this.cardValid) {
                return this.amountInput.getText().toString().trim();
            }
            if (this.cvvValid) {
                return this.emailInput.getText().toString().trim();
            }
            // dropdownLabel and encodedImage2 are returned as stored, untrimmed and possibly null.
            return this.expiryValid ? this.dropdownLabel : this.field2FileShown ? this.encodedImage2 : "";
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
            this.fieldFiveSecondaryAdapter = new ArrayAdapter(context, 17367043, this.fieldFiveSecondaryNames);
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
                    // refreshCardList runs before getPayeeList is read on both branches; a
                    // non-empty query keeps case-insensitive substring matches.
                    if (charSequence.length() == 0) {
                        DyanmicActivity.refreshCardList(DyanmicActivity.this);
                        DyanmicActivity dyanamicActivity = DyanmicActivity.this;
                        DyanmicActivity.getPayeeListView(DyanmicActivity.this).setAdapter(new ArrayAdapter(dyanamicActivity.appContext, 17367043, DyanmicActivity.getPayeeList(dyanamicActivity)));
                    } else {
                        DyanmicActivity.refreshCardList(DyanmicActivity.this);
                        ArrayList arrayList = new ArrayList(DyanmicActivity.getPayeeList(DyanmicActivity.this).size());
                        for (int i4 = 0; i4 < DyanmicActivity.getPayeeList(DyanmicActivity.this).size(); i4++) {
                            String str = (String) DyanmicActivity.getPayeeList(DyanmicActivity.this).get(i4);
                            if (str.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                arrayList.add(str);
                            }
                        }
                        // The filtered copy replaces the list through setPayeeList, so clicked
                        // positions index the filtered list.
                        DyanmicActivity.getPayeeList(DyanmicActivity.this).clear();
                        DyanmicActivity.setPayeeList(DyanmicActivity.this, arrayList);
                        DyanmicActivity dyanamicActivity2 = DyanmicActivity.this;
                        DyanmicActivity.getPayeeListView(DyanmicActivity.this).setAdapter(new ArrayAdapter(dyanamicActivity2.appContext, 17367043, DyanmicActivity.getPayeeList(dyanamicActivity2)));
                    }
                    DyanmicActivity.getPayeeListAdapter(DyanmicActivity.this).notifyDataSetChanged();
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
                            // goes to getAddressInput, and its value goes to setPayeeName and
                            // cardError.
                            if (AppDataLists.fieldTwoList.get(i2).getName().equals(DyanmicActivity.getPayeeList(DyanmicActivity.this).get(i))) {
                                DyanmicActivity.getAddressInput(DyanmicActivity.this).setText(AppDataLists.fieldTwoList.get(i2).getName());
                                DyanmicActivity.setPayeeName(DyanmicActivity.this, AppDataLists.fieldTwoList.get(i2).getValue());
                                DyanmicActivity.getCardError(DyanmicActivity.this).setText(AppDataLists.fieldTwoList.get(i2).getValue());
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
            if (!this.field3Enabled) {
                return "";
            }
            if (this.field3TextboxShown) {
                return this.bankInput.getText().toString().trim();
            }
            if (this.field3MultilineShown) {
                return this.expiryInput.getText().toString().trim();
            }
            // Example: field3TextboxShown and field3MultilineShown false, field3DropdownShown true
            // returns fieldDStoredValue as stored.
            return this.field3DropdownShown ? this.fieldDStoredValue : this.field3FileShown ? this.encodedImage3 : "";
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
            this.fieldThreeAdapter = new ArrayAdapter(context, 17367043, this.fieldThreeItems);
            EditText editText = (EditText) inflate.findViewById(R.id.search_field);
            this.searchField = editText;
            editText.setHint(this.emptyHint);
            this.searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // refreshAddressList runs on both branches before getNetList is read, and the
                    // filter keeps case-insensitive substring matches.
                    if (charSequence.length() == 0) {
                        DyanmicActivity.refreshAddressList(DyanmicActivity.this);
                        DyanmicActivity dyanamicActivity = DyanmicActivity.this;
                        DyanmicActivity.getNetListView(DyanmicActivity.this).setAdapter(new ArrayAdapter(dyanamicActivity.appContext, 17367043, DyanmicActivity.getNetList(dyanamicActivity)));
                    } else {
                        DyanmicActivity.refreshAddressList(DyanmicActivity.this);
                        ArrayList arrayList = new ArrayList(DyanmicActivity.getNetList(DyanmicActivity.this).size());
                        for (int i4 = 0; i4 < DyanmicActivity.getNetList(DyanmicActivity.this).size(); i4++) {
                            String str = (String) DyanmicActivity.getNetList(DyanmicActivity.this).get(i4);
                            if (str.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                arrayList.add(str);
                            }
                        }
                        // The filtered copy replaces the list through setNetList, so clicked
                        // positions index the filtered list.
                        DyanmicActivity.getNetList(DyanmicActivity.this).clear();
                        DyanmicActivity.setNetList(DyanmicActivity.this, arrayList);
                        DyanmicActivity dyanamicActivity2 = DyanmicActivity.this;
                        DyanmicActivity.getNetListView(DyanmicActivity.this).setAdapter(new ArrayAdapter(dyanamicActivity2.appContext, 17367043, DyanmicActivity.getNetList(dyanamicActivity2)));
                    }
                    DyanmicActivity.getNetAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }
            });
            this.fieldThreeList.setAdapter(this.fieldThreeAdapter);
            this.fieldThreeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    List<FieldThreeContent> list = AppDataLists.fieldThreeList;
                    if (list != null && list.size() > 0) {
                        for (int i2 = 0; i2 < AppDataLists.fieldThreeList.size(); i2++) {
                            // The first exact name match wins. Its name goes to getWalletInput,
                            // and its value goes to setUpiId and cardError.
                            if (AppDataLists.fieldThreeList.get(i2).getName().equals(DyanmicActivity.getNetList(DyanmicActivity.this).get(i))) {
                                DyanmicActivity.getWalletInput(DyanmicActivity.this).setText(AppDataLists.fieldThreeList.get(i2).getName());
                                DyanmicActivity.setUpiId(DyanmicActivity.this, AppDataLists.fieldThreeList.get(i2).getValue());
                                DyanmicActivity.getCardError(DyanmicActivity.this).setText(AppDataLists.fieldThreeList.get(i2).getValue());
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
            return this.field4MultilineShown ? this.field4MultilineInput.getText().toString().trim() : this.busy ? this.dropdownSelection : this.field4FileShown ? this.fieldEFallbackValue : "";
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception here yields "" so that the caller keeps going.
            return "";
        }
    }
}
