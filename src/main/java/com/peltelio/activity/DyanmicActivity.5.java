/*
 * Builds searchable pick-list dialogs for four dynamic form fields and reads each field's current
 * value back as a string. Each show...Selector method loads a name list and inflates the shared
 * abc_unit layout. It wires a search box that filters the list on every keystroke, and on a row
 * tap copies the matching entry's name into an input view and its value into stored state and the
 * dialog's ifsc_select text. The matching get...Value method picks one source from a chain of
 * boolean flags: a trimmed EditText, a stored value, or an encoded image string. Views such as
 * cardError, searchField and dialogBuilder are shared and rebound by whichever dialog opened last,
 * and failures are logged to Crashlytics instead of being thrown.
 */
package com.peltelio.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.peltelio.config.AppConfig;
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.secure.SessionRefreshListener;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.ArrayList;

/**
 * Activity whose form state lives in public fields, so other code can set the mode flags and views
 * that the value getters below read.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, TransactionResultListener, ResponseListener, SessionRefreshListener {

    /**
     * Written to Crashlytics before each recorded exception; the value getters append " VDO" to
     * it, so their failures can be told apart from dialog-setup failures.
     */
    public static final String LOG_TAG = DyanmicActivity.class.getSimpleName();
    /**
     * Context the search watchers use to build replacement adapters instead of the context passed
     * to the selector, so it must be non-null before a user types into any dialog's search box.
     */
    public Context appContext;
    /**
     * Rebound to the ifsc_select view of whichever selector dialog was opened most recently; a row
     * tap writes the chosen entry's value here.
     */
    public TextView cardError;
    public TextView titleText;
    public LinearLayout container;

    public ResponseListener paymentListener;
    public TransactionResultListener billListener;
    /**
     * Overwritten by every selector call, so it only ever holds the builder of the latest dialog.
     */
    public AlertDialog.Builder dialogBuilder;

    /**
     * Like cardError, reassigned to the search box of the dialog opened last; earlier dialogs keep
     * their own watcher but lose this reference.
     */
    public EditText searchField;

    public AppConfig appConfig;

    public String encodedImage1 = null;
    public boolean field1Mandatory = false;
    public boolean field2Shown = false;
    public boolean cardValid = false;
    public boolean cvvValid = false;
    public boolean expiryValid = false;
    public boolean field2FileShown = false;
    public String field2ErrorMessage = "invalid ";
    public EditText field2TextInput;
    public TextView field2TextError;
    public LinearLayout field2MultilineLayout;
    public EditText field2MultilineInput;
    public TextView field2MultilineError;
    public LinearLayout field2DropdownLayout;
    public EditText field2DropdownSearchField;
    public String field2SelectedValue;
    public String field2Label = "";
    public ArrayList<String> field2DropdownNames;
    public ListView field2DropdownListView;
    public ArrayAdapter<String> field2DropdownAdapter;
    public TextView field2DropdownLabel;
    public ImageView field2FileImage;
    public String encodedImage2 = null;
    public boolean field2Mandatory = false;
    public boolean field3Shown = false;
    public boolean bankValid = false;
    public boolean field3MultilineShown = false;
    public boolean field3DropdownShown = false;

    public TextView field3TextLabel;
    public LinearLayout field3TextLayout;
    public EditText field3TextInput;
    public TextView field3MultilineLabel;
    public LinearLayout field3DropdownLayout;
    public TextView field3DropdownLabel;
    public ImageView field3FileImage;

    // Field four
    public String fieldFourHint = "";
    /**
     * Names shown when the field four dialog first opens; loadFieldFourNames is called before this
     * list is handed to the adapter.
     */
    public ArrayList<String> fieldFourNames;
    public ListView addressListView;
    public ArrayAdapter<String> dropdownAdapter;
    public boolean field5Shown = false;
    public boolean field5TextboxShown = false;
    public boolean field5MultilineShown = false;
    public boolean field5DropdownShown = false;
    public boolean field5FileShown = false;
    /**
     * Read by getFieldFourValue when field5TextboxShown is the first set mode flag.
     */
    public EditText amountField;
    /**
     * Read by getFieldFourValue in multiline mode, only when field5TextboxShown is false.
     */
    public EditText field5MultilineInput;
    /**
     * Returned unchanged, possibly null, by getFieldFourValue in dropdown mode.
     */
    public String bankName;
    /**
     * Returned by getFieldFourValue in file mode; stays null until something assigns it.
     */
    public String encodedImage6 = null;

    // Field five
    public String pendingValue = "";
    public ArrayList<String> fieldFiveNames;
    public ListView fieldFiveList;
    public ArrayAdapter<String> fieldFiveAdapter;
    public boolean field6Shown = false;
    public boolean field6TextboxShown = false;
    public boolean field6MultilineShown = false;
    public boolean field6DropdownShown = false;
    public boolean field6FileShown = false;
    public EditText field6TextInput;
    public EditText field6MultilineInput;
    /**
     * Returned as-is by getFieldFiveValue when field6DropdownShown decides the mode.
     */
    public String fieldFiveFixedValue;
    /**
     * File-mode result of getFieldFiveValue; null unless assigned elsewhere.
     */
    public String addInfo = null;

    // Field six
    public String field6Label = "";
    public ArrayList<String> fieldSixNames;
    public ListView fieldSixList;
    public ArrayAdapter<String> emailAdapter;
    public boolean field7Shown = false;
    public boolean field7TextboxShown = false;
    public boolean field7MultilineShown = false;
    public boolean fieldSixUsesFixedValue = false;
    public boolean fieldSixUsesSelectedValue = false;
    public EditText field7TextInput;
    public EditText field7MultilineInput;
    /**
     * Returned untrimmed by getFieldSixValue when fieldSixUsesFixedValue is the first set mode
     * flag.
     */
    public String fieldSixFixedValue;
    /**
     * Returned by getFieldSixValue when only fieldSixUsesSelectedValue is set.
     */
    public String encodedImage7 = null;

    // Field seven
    public String fieldSevenHint = "";
    public ArrayList<String> fieldSevenNames;
    public ListView bankListView;
    public ArrayAdapter<String> bankAdapter;
    /**
     * Gate for getFieldSevenValue; while false, the method returns "" whatever the other
     * fieldSeven flags say.
     */
    public boolean fieldSevenActive = false;
    public boolean fieldSevenUsesInputOne = false;
    public boolean fieldSevenUsesInputTwo = false;
    public boolean fieldSevenUsesFixedValue = false;
    public boolean fieldSevenUsesSelectedValue = false;
    public EditText field8TextInput;
    public EditText field8MultilineInput;
    /**
     * Returned untrimmed by getFieldSevenValue in its third mode.
     */
    public String fieldSevenFixedValue;
    /**
     * Returned by getFieldSevenValue in its last mode, null until assigned.
     */
    public String encodedImage8Value = null;

    public ArrayList<String> fieldEightNames;

    /**
     * Shows a searchable list of field four choices. A choice takes effect the moment a row is
     * tapped, so the Select and Cancel buttons only close the dialog.
     */
    public void showFieldFourSelector(Context context) {

        try {

            // Inflated with no parent because AlertDialog.Builder.setView attaches it later.
            View viewInflated = View.inflate(context, R.layout.abc_unit, null);
            // Must run before the adapter is built, since the adapter is created over
            // fieldFourNames in the next steps.
            loadFieldFourNames();

            cardError = (TextView) viewInflated.findViewById(R.id.ifsc_select);
            addressListView = (ListView) viewInflated.findViewById(R.id.banklist);
            // The dialog's first adapter; the search watcher replaces it with new ones, so after
            // the first keystroke it no longer backs the list view.
            dropdownAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldFourNames);

            searchField = (EditText) viewInflated.findViewById(R.id.search_field);
            searchField.setHint(fieldFourHint);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int arg1, int arg2, int arg3) {

                    // An empty box, for example after the user deletes the last character, resets
                    // the state through refreshPinState and rebinds the view to a fresh adapter
                    // over whatever getEmailList then returns.
                    if (sequence.length() == 0) {
                        refreshPinState(DyanmicActivity.this);
                        getAddressListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getEmailList(DyanmicActivity.this)));

                    }
                    else {

                        // The same refresh also runs ahead of every filter pass, before
                        // getEmailList is read.
                        refreshPinState(DyanmicActivity.this);

                        // search  data
                        ArrayList<String> filteredListForum = new ArrayList<String>(getEmailList(DyanmicActivity.this).size());
                        // Case-insensitive substring match built into a separate list before the
                        // source is cleared, since clearing first would leave nothing to match;
                        // typing "ROA" keeps "Main Road" and "Roadside" but drops "Market".
                        // getEmailList is called again on every pass of the loop.
                        for (int i = 0; i < getEmailList(DyanmicActivity.this).size(); i++) {
                            String forumName = (String) getEmailList(DyanmicActivity.this).get(i);
                            if (forumName.toLowerCase().contains(sequence.toString().toLowerCase())) {
                                filteredListForum.add(forumName);
                            }
                        }
                        // clear the names before refilling them
                        getEmailList(DyanmicActivity.this).clear();
                        // added filtered dataarray list again to populate in dropdown
                        setEmailList(DyanmicActivity.this, filteredListForum);
                        // populate dropdown with search data
                        getAddressListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getEmailList(DyanmicActivity.this)));

                    }
                    // update dropdown that data added
                    getPayeeAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

            // Binds the initial full list; this must happen after the adapter exists and before
            // the dialog is shown.
            addressListView.setAdapter(dropdownAdapter);

            // Selection happens here on tap rather than on the Select button, which does nothing
            // beyond closing.
            addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position,
                                        long id) {
                    // set selected value to dropdownfield
                    if (AppDataLists.fieldFourList != null && AppDataLists.fieldFourList.size() > 0) {
                        // The tapped position is read against getEmailList because the adapters
                        // built by the watcher show that list. The displayed name is then matched
                        // by equality against fieldFourList. The first entry with that name wins,
                        // later duplicates are never chosen, and a name with no match, or a null
                        // or empty fieldFourList, changes nothing.
                        for (int j = 0; j < AppDataLists.fieldFourList.size(); j++) {
                            if (AppDataLists.fieldFourList.get(j).getName().equals(getEmailList(DyanmicActivity.this).get(position))) {
                                // For an entry named "Main Road" with value "MR01", the input
                                // shows "Main Road", "MR01" is stored through setEmailValue, and
                                // cardError displays "MR01".
                                getRemarkInput(DyanmicActivity.this).setText(AppDataLists.fieldFourList.get(j).getName());
                                setEmailValue(DyanmicActivity.this, AppDataLists.fieldFourList.get(j).getValue());
                                getCardError(DyanmicActivity.this).setText(AppDataLists.fieldFourList.get(j).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            // Both button listeners are empty; AlertDialog dismisses itself after a button click,
            // so either button simply closes the dialog and keeps any selection already made.
            dialogBuilder = new AlertDialog.Builder(context).setView(viewInflated)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dlg, int s) {


                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int s) {

                        }
                    }
                    );
            // show alert box item
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();

        } catch (Exception e) {
            // Covers only building and showing the dialog. The watcher and click callbacks run
            // later, outside this try. A setup failure is printed, logged and swallowed, so the
            // caller gets neither a dialog nor an exception.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns field four's value by testing the field5 mode flags in a fixed order: textbox,
     * multiline, dropdown, file. The first set flag decides. It yields "" when field5Shown is
     * false or no mode flag is set, trimmed text for the two input modes, bankName as stored for
     * dropdown, and encodedImage6 for file mode. Any exception, such as an unassigned EditText, is
     * logged and turned into "".
     */
    public final String getFieldFourValue() {
        String value = "";
        try {
            if (field5Shown) {

                // EditText
                if (field5TextboxShown) {
                    EditText ed = amountField;
                    // Trimming removes surrounding spaces only, so "  1200 " becomes "1200" while
                    // inner spaces stay.
                    return ed.getText().toString().trim();
                } // Edit Text Multiline
                else if (field5MultilineShown) {
                    EditText ed = field5MultilineInput;
                    return ed.getText().toString().trim();
                }

                // TextView Dropdown
                else if (field5DropdownShown) {

                    // Unlike the text modes, this value is neither trimmed nor null-checked.
                    return bankName;
                    // encoded image
                } else if (field5FileShown) {
                    // Assigns instead of returning, so it reaches the shared final return; with no
                    // encoded image it yields null, not "".
                    value = encodedImage6;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
        return value;
    }

    /**
     * Same dialog flow as showFieldFourSelector, for field five. It loads fieldFiveNames, uses
     * pendingValue as the search hint, and filters through getWalletList after refreshPayeeState.
     * A row tap writes the name to getCvvInput and passes the value to setBankName and cardError.
     */
    public void showFieldFiveSelector(Context context) {

        try {

            // Reuses the abc_unit layout, so cardError and searchField are rebound to this
            // dialog's ifsc_select and search_field views.
            View viewInflated = View.inflate(context, R.layout.abc_unit, null);
            // Called before fieldFiveNames is passed to the adapter two steps below.
            loadFieldFiveNames();

            cardError = (TextView) viewInflated.findViewById(R.id.ifsc_select);
            fieldFiveList = (ListView) viewInflated.findViewById(R.id.banklist);
            fieldFiveAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldFiveNames);

            searchField = (EditText) viewInflated.findViewById(R.id.search_field);
            searchField.setHint(pendingValue);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int arg1, int arg2, int arg3) {

                    // An empty query restores the list through refreshPayeeState and a fresh
                    // adapter over getWalletList.
                    if (sequence.length() == 0) {
                        refreshPayeeState(DyanmicActivity.this);
                        getWalletListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getWalletList(DyanmicActivity.this)));

                    }
                    else {

                        refreshPayeeState(DyanmicActivity.this);

                        // search  data
                        ArrayList<String> filteredListForum = new ArrayList<String>(getWalletList(DyanmicActivity.this).size());
                        // Builds the matches before the source list is cleared; for example "pay"
                        // keeps "Paytm Wallet"-style names in any case, since both sides are
                        // lower-cased.
                        for (int i = 0; i < getWalletList(DyanmicActivity.this).size(); i++) {
                            String forumName = (String) getWalletList(DyanmicActivity.this).get(i);
                            if (forumName.toLowerCase().contains(sequence.toString().toLowerCase())) {
                                filteredListForum.add(forumName);
                            }
                        }
                        // clear the names before refilling them
                        getWalletList(DyanmicActivity.this).clear();
                        // added filtered dataarray list again to populate in dropdown
                        setWalletList(DyanmicActivity.this, filteredListForum);
                        // populate dropdown with search data
                        getWalletListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getWalletList(DyanmicActivity.this)));

                    }
                    // update dropdown that data added
                    getUpiAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

            // Initial adapter only; each keystroke swaps in a new adapter over getWalletList.
            fieldFiveList.setAdapter(fieldFiveAdapter);

            fieldFiveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position,
                                        long id) {
                    // set selected value to dropdownfield
                    if (AppDataLists.fieldFiveList != null && AppDataLists.fieldFiveList.size() > 0) {
                        // The first fieldFiveList entry whose name equals the tapped row supplies
                        // name and value. No match, a null list or an empty list leaves the inputs
                        // unchanged.
                        for (int j = 0; j < AppDataLists.fieldFiveList.size(); j++) {
                            if (AppDataLists.fieldFiveList.get(j).getName().equals(getWalletList(DyanmicActivity.this).get(position))) {
                                getCvvInput(DyanmicActivity.this).setText(AppDataLists.fieldFiveList.get(j).getName());
                                setBankName(DyanmicActivity.this, AppDataLists.fieldFiveList.get(j).getValue());
                                getCardError(DyanmicActivity.this).setText(AppDataLists.fieldFiveList.get(j).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            // Empty button handlers; the choice is already applied on tap, and the dialog closes
            // on either button.
            dialogBuilder = new AlertDialog.Builder(context).setView(viewInflated)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dlg, int s) {


                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int s) {

                        }
                    }
                    );
            // show alert box item
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();

        } catch (Exception e) {
            // Failures while building this dialog are logged with the bare LOG_TAG and not
            // rethrown.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Field five counterpart of getFieldFourValue, driven by the field6 flags in the order
     * textbox, multiline, dropdown, file. It returns "" when field6Shown is false, no mode flag is
     * set, or an exception occurs. The dropdown mode returns fieldFiveFixedValue untrimmed, and
     * the file mode returns addInfo, which may be null.
     */
    public final String getFieldFiveValue() {
        String value = "";
        try {
            if (field6Shown) {

                // EditText
                if (field6TextboxShown) {
                    EditText ed = field6TextInput;
                    // Both text modes return trimmed input; the textbox wins if both it and the
                    // multiline flag are set.
                    return ed.getText().toString().trim();
                }// Edit Text Multiline
                else if (field6MultilineShown) {
                    EditText ed = field6MultilineInput;
                    return ed.getText().toString().trim();
                }

                // TextView Dropdown
                else if (field6DropdownShown) {

                    return fieldFiveFixedValue;
                    // encoded image
                } else if (field6FileShown) {
                    // Falls through to the common return like the other file modes, so a null
                    // addInfo is returned as null.
                    value = addInfo;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
        return value;
    }

    /**
     * Field six version of the searchable selector. It loads fieldSixNames, shows field6Label as
     * the hint, and filters via getAmountList after refreshBankState. A row tap sets
     * getMobileInput's text to the name and sends the value to setMobileNumber and cardError.
     */
    public void showFieldSixSelector(Context context) {

        try {

            View viewInflated = View.inflate(context, R.layout.abc_unit, null);
            // Loading precedes adapter creation so fieldSixNames is populated when emailAdapter
            // wraps it.
            loadFieldSixNames();

            cardError = (TextView) viewInflated.findViewById(R.id.ifsc_select);
            fieldSixList = (ListView) viewInflated.findViewById(R.id.banklist);
            emailAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldSixNames);

            searchField = (EditText) viewInflated.findViewById(R.id.search_field);
            searchField.setHint(field6Label);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int arg1, int arg2, int arg3) {

                    // Empty text resets through refreshBankState and rebinds getRemarkListView to
                    // getAmountList in full.
                    if (sequence.length() == 0) {
                        refreshBankState(DyanmicActivity.this);
                        getRemarkListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getAmountList(DyanmicActivity.this)));

                    }
                    else {

                        refreshBankState(DyanmicActivity.this);

                        // search  data
                        ArrayList<String> filteredListForum = new ArrayList<String>(getAmountList(DyanmicActivity.this).size());
                        // Each keystroke rebuilds the matches from getAmountList with a
                        // case-insensitive contains test, then replaces the list through
                        // setAmountList.
                        for (int i = 0; i < getAmountList(DyanmicActivity.this).size(); i++) {
                            String forumName = (String) getAmountList(DyanmicActivity.this).get(i);
                            if (forumName.toLowerCase().contains(sequence.toString().toLowerCase())) {
                                filteredListForum.add(forumName);
                            }
                        }
                        // clear the names before refilling them
                        getAmountList(DyanmicActivity.this).clear();
                        // added filtered dataarray list again to populate in dropdown
                        setAmountList(DyanmicActivity.this, filteredListForum);
                        // populate dropdown with search data
                        getRemarkListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getAmountList(DyanmicActivity.this)));

                    }
                    // update dropdown that data added
                    getEmailAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

            // emailAdapter backs the view only until the first search edit replaces it.
            fieldSixList.setAdapter(emailAdapter);

            fieldSixList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position,
                                        long id) {
                    // set selected value to dropdownfield

                    if (AppDataLists.fieldSixList != null && AppDataLists.fieldSixList.size() > 0) {
                        // Matches by exact name, first hit only; duplicate names in fieldSixList
                        // always resolve to the earliest entry's value.
                        for (int j = 0; j < AppDataLists.fieldSixList.size(); j++) {
                            if (AppDataLists.fieldSixList.get(j).getName().equals(getAmountList(DyanmicActivity.this).get(position))) {
                                getMobileInput(DyanmicActivity.this).setText(AppDataLists.fieldSixList.get(j).getName());
                                setMobileNumber(DyanmicActivity.this, AppDataLists.fieldSixList.get(j).getValue());
                                getCardError(DyanmicActivity.this).setText(AppDataLists.fieldSixList.get(j).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            // As in the other selectors, Select and Cancel do nothing beyond the default
            // dismissal.
            dialogBuilder = new AlertDialog.Builder(context).setView(viewInflated)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dlg, int s) {


                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int s) {

                        }
                    }
                    );
            // show alert box item
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();

        } catch (Exception e) {
            // Exceptions here come only from dialog setup; later callback errors are not caught by
            // this block.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads field six by testing the field7 flags, then fieldSixUsesFixedValue and
     * fieldSixUsesSelectedValue, in that order. The first true flag selects the source, and
     * field7Shown false gives "". The third mode returns fieldSixFixedValue untrimmed; the last
     * assigns encodedImage7 and falls through, so it may return null. Exceptions become "".
     */
    public final String getFieldSixValue() {
        String value = "";
        try {
            if (field7Shown) {

                // EditText
                if (field7TextboxShown) {
                    EditText ed = field7TextInput;
                    // Returns immediately; the later flags are never checked once a text mode
                    // matches.
                    return ed.getText().toString().trim();
                }// Edit Text Multiline
                else if (field7MultilineShown) {
                    EditText ed = field7MultilineInput;
                    return ed.getText().toString().trim();
                }

                // TextView Dropdown
                else if (fieldSixUsesFixedValue) {

                    return fieldSixFixedValue;
                    // encoded image
                } else if (fieldSixUsesSelectedValue) {
                    // Only reached when none of the three earlier flags is true.
                    value = encodedImage7;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
        return value;
    }

    /**
     * Field seven version of the selector. It loads fieldSevenNames, hints with fieldSevenHint,
     * and filters the list from getFieldSevenNames after refreshCardState. A row tap puts the name
     * into getOtpInput and sends the value to setOtpCode and cardError.
     */
    public void showFieldSevenSelector(Context context) {

        try {

            // Same layout ids as the other selectors, so opening this dialog redirects cardError
            // and searchField to its views.
            View viewInflated = View.inflate(context, R.layout.abc_unit, null);
            loadFieldSevenNames();

            cardError = (TextView) viewInflated.findViewById(R.id.ifsc_select);
            bankListView = (ListView) viewInflated.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldSevenNames);

            searchField = (EditText) viewInflated.findViewById(R.id.search_field);
            searchField.setHint(fieldSevenHint);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int arg1, int arg2, int arg3) {

                    // Clearing the box rebinds getBankListView to an unfiltered adapter after
                    // refreshCardState.
                    if (sequence.length() == 0) {
                        refreshCardState(DyanmicActivity.this);
                        getBankListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getFieldSevenNames(DyanmicActivity.this)));

                    }
                    else {

                        refreshCardState(DyanmicActivity.this);

                        // search  data
                        ArrayList<String> filteredListForum = new ArrayList<String>(getFieldSevenNames(DyanmicActivity.this).size());
                        // The filtered copy is sized to the current list and filled before the
                        // source is cleared; an empty query never reaches this loop because the
                        // branch above handles it.
                        for (int i = 0; i < getFieldSevenNames(DyanmicActivity.this).size(); i++) {
                            String forumName = (String) getFieldSevenNames(DyanmicActivity.this).get(i);
                            if (forumName.toLowerCase().contains(sequence.toString().toLowerCase())) {
                                filteredListForum.add(forumName);
                            }
                        }
                        // clear the names before refilling them
                        getFieldSevenNames(DyanmicActivity.this).clear();
                        // added filtered dataarray list again to populate in dropdown
                        setFieldSevenNames(DyanmicActivity.this, filteredListForum);
                        // populate dropdown with search data
                        getBankListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getFieldSevenNames(DyanmicActivity.this)));

                    }
                    // update dropdown that data added
                    getBankAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

            // bankAdapter is the first adapter only; searches install new adapters over
            // getFieldSevenNames.
            bankListView.setAdapter(bankAdapter);

            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position,
                                        long id) {
                    // set selected value to dropdownfield

                    if (AppDataLists.fieldSevenList != null && AppDataLists.fieldSevenList.size() > 0) {
                        // Looks up the tapped name in fieldSevenList; the first equal name
                        // supplies the value, and nothing happens when the list is null, empty or
                        // lacks that name.
                        for (int j = 0; j < AppDataLists.fieldSevenList.size(); j++) {
                            if (AppDataLists.fieldSevenList.get(j).getName().equals(getFieldSevenNames(DyanmicActivity.this).get(position))) {
                                getOtpInput(DyanmicActivity.this).setText(AppDataLists.fieldSevenList.get(j).getName());
                                setOtpCode(DyanmicActivity.this, AppDataLists.fieldSevenList.get(j).getValue());
                                getCardError(DyanmicActivity.this).setText(AppDataLists.fieldSevenList.get(j).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            // The choice is applied on tap, so both buttons just close the dialog.
            dialogBuilder = new AlertDialog.Builder(context).setView(viewInflated)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dlg, int s) {


                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int s) {

                        }
                    }
                    );
            // show alert box item
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();

        } catch (Exception e) {
            // Setup errors are logged and swallowed; the caller cannot tell that the dialog failed
            // to appear.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads field seven once fieldSevenActive is set, checking fieldSevenUsesInputOne,
     * fieldSevenUsesInputTwo, fieldSevenUsesFixedValue and fieldSevenUsesSelectedValue in that
     * order. The two inputs return trimmed text, the fixed mode returns fieldSevenFixedValue
     * untrimmed, and the last mode gives encodedImage8Value, possibly null. An inactive field, no
     * set flag or any exception gives "".
     */
    public final String getFieldSevenValue() {
        String value = "";
        try {
            if (fieldSevenActive) {

                // EditText
                if (fieldSevenUsesInputOne) {
                    EditText ed = field8TextInput;
                    // field8TextInput must be assigned when this flag is set; otherwise the
                    // resulting exception is caught below and "" is returned.
                    return ed.getText().toString().trim();
                }// Edit Text Multiline
                else if (fieldSevenUsesInputTwo) {
                    EditText ed = field8MultilineInput;
                    return ed.getText().toString().trim();
                }

                // TextView Dropdown
                else if (fieldSevenUsesFixedValue) {

                    return fieldSevenFixedValue;
                    // encoded image
                } else if (fieldSevenUsesSelectedValue) {
                    // Assigned rather than returned, so control continues to the final return, as
                    // in the other getters.
                    value = encodedImage8Value;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
        return value;
    }

}
