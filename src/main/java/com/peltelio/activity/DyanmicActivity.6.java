/*
 * Builds pick-from-list dialogs over the shared lists in AppDataLists and turns picked images or
 * files into encoded strings that are kept in fields for later use. Each dialog inflates
 * R.layout.abc_unit, loads a names list into a list view, and filters that list as the user types
 * in the search field. Tapping a row finds the list entry with the same name and copies its name
 * and value into the form. onActivityResult matches each returned request code to one field slot
 * and stores that slot's encoded image. getSelectedValue reads the field-9 slot state that those
 * paths leave behind.
 */
package com.peltelio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.peltelio.R;
import com.peltelio.listener.ResponseListener;
import com.peltelio.listener.TransactionResultListener;
import com.peltelio.secure.SessionRefreshListener;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.ArrayList;

/**
 * One activity acts as the owner of both dialogs and as the receiver for every image or file
 * request. All form state is in public mutable fields, so the dialogs, onActivityResult and
 * getSelectedValue share it directly.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, TransactionResultListener, ResponseListener, SessionRefreshListener {
    /**
     * Used as the breadcrumb text sent to Crashlytics before an exception from the dialog and
     * selection code is recorded.
     */
    public static final String LOG_TAG = DyanmicActivity.class.getSimpleName();
    public TextView headerText;
    public Context appContext;
    public String rechargeType = "Recharge";
    /**
     * filterFieldOneNames keeps only the fieldOneList entries whose id equals this string, so it
     * must be set before that method is called.
     */
    public String dialogMessage = "";
    public AlertDialog.Builder dialogBuilder;
    public EditText searchField;
    public TextView cardError;
    public LinearLayout field1Layout;
    /**
     * Built again from nothing on every filterFieldOneNames call, so it holds only the names that
     * matched the latest dialogMessage.
     */
    public ArrayList<String> fieldOneItems;

    public TextView field1FileLabel;
    public ImageView field1FileImage;
    /**
     * Written by both request codes of slot 1. The code 101 encodes the previewed bitmap, and the
     * code 111 encodes the file at the URI path, so whichever result came last is kept.
     */
    public String encodedImage1 = null;
    public boolean field1Shown = false, field1FileShown = false;
    public String field1Value;

    public TextView fieldOneLabel;
    public ImageView closeIcon;
    public String encodedImage2 = null;
    public boolean field2Shown = false;
    public String field3ErrorMessage = "invalid ";
    public LinearLayout textboxLayout;
    public EditText textboxInput;
    public LinearLayout multilineLayout;
    public EditText multilineInput;
    public TextView dropdownLabel;
    public LinearLayout dropdownLayout;
    public EditText dropdownInput;
    public String dropdownValue;
    public String dropdownHint = "";
    public ArrayList<String> dropdownItems;
    public ListView dropdownListView;
    public ArrayAdapter<String> dropdownAdapter;

    public TextView balanceLabel2;
    public ImageView balanceIcon;
    public String encodedImage3 = null;
    public TextView field3Label;
    public LinearLayout field3Layout;
    public EditText field3Input;
    public String field3Value;

    public TextView detailText;
    public ImageView field4FileImage;
    /**
     * Despite its name, this holds the encoded image of the slot shown in detailText, and it is
     * written for request codes 104 and 114.
     */
    public String fieldEFallbackValue = null;
    public boolean field4Shown = false, field4TextboxShown = false, field4MultilineShown = false, field4FileShown = false;

    public TextView field5FileLabel;
    public ImageView field5FileImage;
    public String encodedImage6 = null;

    public TextView field6FileLabel;
    public ImageView field6FileImage;
    /**
     * Holds the encoded image for slot 6, from request codes 106 and 116, and not free-form text.
     */
    public String addInfo = null;

    public TextView field7FileLabel;
    public ImageView field7FileImage;
    public String encodedImage7 = null;

    /**
     * Shown as the search hint in the first selection dialog only. The second dialog uses
     * secondaryHint.
     */
    public String primaryHint = "";
    /**
     * Backing list handed to historyAdapter. loadFieldEightNames runs before the adapter is built
     * so that the first draw shows the loaded names.
     */
    public ArrayList<String> fieldEightNames;
    public ListView historyListView;
    public ArrayAdapter<String> historyAdapter;
    public TextView field8FileLabel;
    public ImageView field8FileImage;
    public String encodedImage8 = null;

    public boolean amountValid2 = false;
    /**
     * getSelectedValue checks these flags in order from first to fourth and only when amountValid2
     * is true. The first flag that is set decides which field-9 input is returned.
     */
    public boolean hasFirstRequired = false, hasSecondRequired = false, hasThirdRequired = false, hasFourthRequired = false;
    public EditText field9TextInput;
    public EditText field9MultilineInput;
    /**
     * Set from the value of the picked fieldNineList entry in the second dialog, and returned by
     * getSelectedValue when hasThirdRequired is the first flag set.
     */
    public String cardNumber;
    public String secondaryHint = "";
    /**
     * Backing list handed to cardAdapter after loadFieldNineNames has filled it.
     */
    public ArrayList<String> fieldNineNames;
    public ListView cardListView;
    public ArrayAdapter<String> cardAdapter;
    public TextView field9FileLabel;
    public ImageView field9FileImage;
    public String encodedImage9 = null;

    public TextView field10FileLabel;
    public ImageView field10FileImage;
    public String encodedImage10 = null;

    /**
     * Each slot has two request codes: a "Click" code that previews the image in an ImageView and
     * encodes its bitmap, and a second code that encodes the file at the URI path. Because
     * onActivityResult compares with ==, every value here must be distinct. For example, 104 and
     * 114 both belong to the detailText slot.
     */
    private int firstImage = 101;
    private int twoImageClick = 102;
    private int threeImageClick = 103;
    private int threeImageClickNew = 113;
    private int fiveImageClick = 104;
    private int fourImageClick = 114;
    private int firstImageClick = 111;
    private int twoImageClickFile = 112;
    private int Image5Click = 105;
    private int Image5ClickFile = 115;
    private int Image6Click = 106;
    private int Image6ClickFile = 116;
    private int Image7Click = 107;
    private int Image7ClickFile = 117;
    private int Image8Click = 108;
    private int Image8ClickFile = 118;
    private int Image9Click = 109;
    private int Image9ClickFile = 119;
    /**
     * The slot-10 pair, 1010 and 1110, breaks the 10x/11x pattern of the other slots but still
     * clashes with no other code.
     */
    private int Image10Click = 1010;
    private int Image10ClickFile = 1110;


    /**
     * Builds and shows the first list dialog. The list view is bound to historyAdapter, and a
     * search watcher and row tap handler are wired on top of it. Any exception during setup is
     * logged to Crashlytics and swallowed, so the only effect of a failure is that no dialog
     * appears.
     */
    public void showSelectionDialog(Context context) {

        try {
            final View view = View.inflate(context, R.layout.abc_unit, null);

            loadFieldEightNames();

            // cardError is reassigned to the label in this dialog's view. Both dialogs share this
            // field, so the label of whichever dialog was built last is the one that row taps
            // update.
            cardError = (TextView) view.findViewById(R.id.ifsc_select);
            historyListView = (ListView) view.findViewById(R.id.banklist);
            historyAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldEightNames);

            searchField = (EditText) view.findViewById(R.id.search_field);

            searchField.setHint(primaryHint);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                    // When the query is cleared, the list view is bound to a fresh adapter over
                    // the current contents of getHistoryList, without filtering.
                    if (text.length() == 0) {
                        // Empty query: refresh the list and bind it again
                        refreshPending(DyanmicActivity.this);
                        getHistoryListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getHistoryList(DyanmicActivity.this)));

                    } else {
                        refreshPending(DyanmicActivity.this);
                        // Filters the list based on search query
                        String query = text.toString().toLowerCase();
                        // A separate list is needed because the source list is cleared below.
                        // Clearing it in place would empty the results before they could be used.
                        ArrayList<String> bankListTemp = new ArrayList<>(getHistoryList(DyanmicActivity.this).size());
                        // Example: with entries "State Bank" and "Axis" and the query "ST", only
                        // "State Bank" is kept, because "state bank" contains "st" and "axis" does
                        // not.
                        for (int index = 0; index < getHistoryList(DyanmicActivity.this).size(); index++) {
                            String bankDetail = (String) getHistoryList(DyanmicActivity.this).get(index);
                            if (bankDetail.toLowerCase().contains(query)) {
                                bankListTemp.add(bankDetail);
                            }
                        }

                        // Clears the original list and replaces it with the filtered items
                        getHistoryList(DyanmicActivity.this).clear();
                        // The filtered copy is stored back through setHistoryList, so the next
                        // keystroke filters from what was stored here, after refreshPending has
                        // been called again.
                        setHistoryList(DyanmicActivity.this, bankListTemp);
                        // A new adapter is bound over the stored list so that the list view shows
                        // the filtered rows.
                        getHistoryListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getHistoryList(DyanmicActivity.this)));
                    }

                    // Notifies whatever adapter getHistoryAdapter returns after either branch, in
                    // addition to the adapter that was just bound.
                    getHistoryAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            historyListView.setAdapter(historyAdapter);
            // A row stores only a display name, so the tapped text is matched back to
            // fieldEightList to recover the entry's value. The first entry with an equal name wins
            // because of the break, so duplicate names always resolve to the earliest one.
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // If the shared list is null or empty, the tap is ignored and no field
                    // changes.
                    if (AppDataLists.fieldEightList != null && AppDataLists.fieldEightList.size() > 0) {
                        for (int i = 0; i < AppDataLists.fieldEightList.size(); i++) {
                            // position indexes the current list from getHistoryList, which may be
                            // the filtered one. Matching by name keeps the choice correct after
                            // filtering: position 0 in a filtered list can be entry 5 in
                            // fieldEightList.
                            if (AppDataLists.fieldEightList.get(i).getName().equals(getHistoryList(DyanmicActivity.this).get(position))) {
                                getPinInput(DyanmicActivity.this).setText(AppDataLists.fieldEightList.get(i).getName());
                                // The entry's value, not its shown name, is what is stored for
                                // later use. The same value is also echoed into cardError so the
                                // user can see it.
                                setPinValue(DyanmicActivity.this, AppDataLists.fieldEightList.get(i).getValue());
                                getCardError(DyanmicActivity.this).setText(AppDataLists.fieldEightList.get(i).getValue());
                                break;
                            }
                        }

                    }
                }
            });


            dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setView(view);
            // Both buttons have empty handlers. The choice is already applied when a row is
            // tapped, and AlertDialog dismisses itself when either button is pressed.
            dialogBuilder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            dialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns the field-9 value of the first required kind that is set, in this order: text input,
     * multiline input, card number from the second dialog, then the encoded image. Example: if
     * amountValid2 is true, hasFirstRequired is false and hasSecondRequired is true, the result is
     * the trimmed multiline text. If amountValid2 is false or no flag is set, the result is the
     * empty string.
     */
    public final String getSelectedValue() {
        String selectedValue = "";
        try {
            if (amountValid2) {
                if (hasFirstRequired) {
                    return field9TextInput.getText().toString().trim();
                } else if (hasSecondRequired) {
                    return field9MultilineInput.getText().toString().trim();
                } else if (hasThirdRequired) {
                    // Returns cardNumber as it stands, so the result is null if no row has been
                    // picked in the second dialog.
                    return cardNumber;
                } else if (hasFourthRequired) {
                    // Returns null if no image has been delivered for slot 9 through request code
                    // 109 or 119.
                    return encodedImage9;
                }
            }

        } catch (Exception e) {
            // If a view read throws, for example because an input was never bound, the exception
            // is logged and the method falls through to return the empty string.
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return selectedValue;
    }

    /**
     * Same flow as showSelectionDialog, but the list view is bound to cardAdapter over the names
     * from loadFieldNineNames. A tapped row writes into the confirm input and cardNumber instead
     * of the PIN input and value.
     */
    public void showSecondSelectionDialog(Context context) {

        try {
            final View view = View.inflate(context, R.layout.abc_unit, null);

            loadFieldNineNames();

            // This also takes over the shared cardError field, so after this dialog is built, taps
            // in an earlier first dialog update this dialog's label.
            cardError = (TextView) view.findViewById(R.id.ifsc_select);
            cardListView = (ListView) view.findViewById(R.id.banklist);
            cardAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldNineNames);

            searchField = (EditText) view.findViewById(R.id.search_field);

            searchField.setHint(secondaryHint);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                    if (text.length() == 0) {
                        // Empty query: refresh the list and bind it again
                        refreshAmountState(DyanmicActivity.this);
                        getCardListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getCardList(DyanmicActivity.this)));

                    } else {
                        refreshAmountState(DyanmicActivity.this);
                        // Filters the list based on search query
                        String query = text.toString().toLowerCase();
                        // The copy is filled before the source list is cleared, so the matches
                        // survive the clear that comes next.
                        ArrayList<String> bankListTemp = new ArrayList<>(getCardList(DyanmicActivity.this).size());
                        for (int index = 0; index < getCardList(DyanmicActivity.this).size(); index++) {
                            String bankDetail = (String) getCardList(DyanmicActivity.this).get(index);
                            if (bankDetail.toLowerCase().contains(query)) {
                                bankListTemp.add(bankDetail);
                            }
                        }

                        // Clears the original list and replaces it with the filtered items
                        getCardList(DyanmicActivity.this).clear();
                        // The stored result becomes the base for the next keystroke, the same as
                        // setHistoryList in the first dialog.
                        setCardList(DyanmicActivity.this, bankListTemp);
                        getCardListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, getCardList(DyanmicActivity.this)));
                    }

                    // Runs after either branch, on whatever adapter getCardAdapter returns.
                    getCardAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            cardListView.setAdapter(cardAdapter);
            cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (AppDataLists.fieldNineList != null && AppDataLists.fieldNineList.size() > 0) {
                        for (int i = 0; i < AppDataLists.fieldNineList.size(); i++) {
                            // Names are compared with equals, so matching is exact and
                            // case-sensitive, even though the search filter ignores case.
                            if (AppDataLists.fieldNineList.get(i).getName().equals(getCardList(DyanmicActivity.this).get(position))) {
                                getConfirmInput(DyanmicActivity.this).setText(AppDataLists.fieldNineList.get(i).getName());
                                // The entry's value goes to cardNumber, which getSelectedValue
                                // returns when hasThirdRequired is the first flag set.
                                setCardNumber(DyanmicActivity.this, AppDataLists.fieldNineList.get(i).getValue());
                                getCardError(DyanmicActivity.this).setText(AppDataLists.fieldNineList.get(i).getValue());
                                break;
                            }
                        }

                    }
                }
            });


            dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setView(view);
            dialogBuilder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            dialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Keeps the names of the fieldOneList entries whose id equals dialogMessage, in their original
     * order. Example: with ids A, B, A and dialogMessage "A", the result holds the first and third
     * names. If the source list is null or empty, the result is an empty list and not null.
     */
    public final void filterFieldOneNames() {
        fieldOneItems = new ArrayList<>();
        if (AppDataLists.fieldOneList != null && AppDataLists.fieldOneList.size() > 0) {
            int count = 0;
            for (int i = 0; i < AppDataLists.fieldOneList.size(); i++) {
                if (AppDataLists.fieldOneList.get(i).getId().equals(dialogMessage)) {
                    // count always equals the current size of the list, so add(count, ...) appends
                    // to the end and never inserts in the middle.
                    fieldOneItems.add(count, AppDataLists.fieldOneList.get(i).getName());
                    count++;
                }
            }
        }
    }
    /**
     * Handles results only when the result code is RESULT_OK, and routes each request code to its
     * slot. "Click" codes load the URI into the slot's ImageView and encode that view's bitmap.
     * The other code of each pair encodes the file at the URI path and shows its name in a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == firstImage) {
                try {
                    String fileName = getFileName(uri);
                    field1FileLabel.setText(fileName);
                    field1FileImage.setImageURI(uri);
                    // setImageURI must run first, because the bitmap is read back from the
                    // drawable it sets. If that drawable is not a BitmapDrawable, the cast throws
                    // and the catch records it. The label then shows the new name, but the encoded
                    // field keeps its earlier value.
                    Bitmap bitmap = ((BitmapDrawable) field1FileImage.getDrawable()).getBitmap();
                    encodedImage1 = encodeBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == firstImageClick) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String fileName = getFileName(uri);
                        field1FileLabel.setText(fileName);
                        // encodeImageFile receives the URI's path string and not the URI itself.
                        encodedImage1 = encodeImageFile(uri.getPath());
                        // The toast shows the label text, which is the file name that getFileName
                        // just returned.
                        Toast.makeText(DyanmicActivity.this, field1FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    Toast.makeText(DyanmicActivity.this, getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }
            // Each slot has its own if chain. Since every request code is distinct, at most one
            // branch in the whole method runs for a given result.
            if (requestCode == twoImageClick) {
                try {
                    String fileName = getFileName(uri);
                    fieldOneLabel.setText(fileName);
                    closeIcon.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) closeIcon.getDrawable()).getBitmap();
                    encodedImage2 = encodeBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == twoImageClickFile) {
                try {

                    String fileName = getFileName(uri);
                    fieldOneLabel.setText(fileName);
                    encodedImage2 = encodeImageFile(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, fieldOneLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Slot 3 uses balanceLabel2 and balanceIcon, and stores its result in encodedImage3.
            if (requestCode == threeImageClick) {
                try {
                    String fileName = getFileName(uri);
                    balanceLabel2.setText(fileName);
                    balanceIcon.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) balanceIcon.getDrawable()).getBitmap();
                    encodedImage3 = encodeBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == threeImageClickNew) {
                try {
                    String fileName = getFileName(uri);
                    balanceLabel2.setText(fileName);
                    encodedImage3 = encodeImageFile(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, balanceLabel2.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Codes 104 and 114 form the pair that writes detailText and fieldEFallbackValue,
            // whatever the names of the two code fields suggest.
            if (requestCode == fiveImageClick) {
                try {
                    String fileName = getFileName(uri);
                    detailText.setText(fileName);
                    field4FileImage.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) field4FileImage.getDrawable()).getBitmap();
                    fieldEFallbackValue = encodeBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == fourImageClick) {
                try {
                    String fileName = getFileName(uri);
                    detailText.setText(fileName);
                    fieldEFallbackValue = encodeImageFile(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, detailText.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Slot 5 stores its result in encodedImage6, not in a field named for slot 5.
            if (requestCode == Image5Click) {
                try {
                    String fileName = getFileName(uri);
                    field5FileLabel.setText(fileName);
                    field5FileImage.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) field5FileImage.getDrawable()).getBitmap();
                    encodedImage6 = encodeBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == Image5ClickFile) {
                try {
                    String fileName = getFileName(uri);
                    field5FileLabel.setText(fileName);
                    encodedImage6 = encodeImageFile(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, field5FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Slot 6 stores its result in addInfo.
            if (requestCode == Image6Click) {
                try {
                    String fileName = getFileName(uri);
                    field6FileLabel.setText(fileName);
                    field6FileImage.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) field6FileImage.getDrawable()).getBitmap();
                    addInfo = encodeBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == Image6ClickFile) {
                try {
                    String fileName = getFileName(uri);
                    field6FileLabel.setText(fileName);
                    addInfo = encodeImageFile(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, field6FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Slot 7 uses codes 107 and 117 and stores into encodedImage7.
            if (requestCode == Image7Click) {
                try {
                    String fileName = getFileName(uri);
                    field7FileLabel.setText(fileName);
                    field7FileImage.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) field7FileImage.getDrawable()).getBitmap();
                    encodedImage7 = encodeBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == Image7ClickFile) {
                try {
                    String fileName = getFileName(uri);
                    field7FileLabel.setText(fileName);
                    encodedImage7 = encodeImageFile(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, field7FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Slot 8 uses codes 108 and 118 and stores into encodedImage8.
            if (requestCode == Image8Click) {
                try {
                    String fileName = getFileName(uri);
                    field8FileLabel.setText(fileName);
                    field8FileImage.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) field8FileImage.getDrawable()).getBitmap();
                    encodedImage8 = encodeBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == Image8ClickFile) {
                try {
                    String fileName = getFileName(uri);
                    field8FileLabel.setText(fileName);
                    encodedImage8 = encodeImageFile(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, field8FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // encodedImage9 is the value that getSelectedValue returns when hasFourthRequired is
            // the first flag set, so this branch and the one below feed that method.
            if (requestCode == Image9Click) {
                try {
                    String fileName = getFileName(uri);
                    field9FileLabel.setText(fileName);
                    field9FileImage.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) field9FileImage.getDrawable()).getBitmap();
                    encodedImage9 = encodeBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == Image9ClickFile) {
                try {
                    String fileName = getFileName(uri);
                    field9FileLabel.setText(fileName);
                    encodedImage9 = encodeImageFile(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, field9FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Slot 10 uses the codes 1010 and 1110 and stores into encodedImage10.
            if (requestCode == Image10Click) {
                try {
                    String fileName = getFileName(uri);
                    field10FileLabel.setText(fileName);
                    field10FileImage.setImageURI(uri);
                    Bitmap bitmap = ((BitmapDrawable) field10FileImage.getDrawable()).getBitmap();
                    encodedImage10 = encodeBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == Image10ClickFile) {
                try {
                    String fileName = getFileName(uri);
                    field10FileLabel.setText(fileName);
                    encodedImage10 = encodeImageFile(uri.getPath());
                    Toast.makeText(DyanmicActivity.this, field10FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }
}
