/*
 * Shows the code typed on the keypad. It holds the code as a string plus one checkbox per
 * position, checking boxes as digits are added and unchecking them as digits are removed, so the
 * number of checked boxes tracks the code length. The length defaults to four, and setCodeLength
 * rebuilds the boxes and empties the code.
 */
package com.peltelio.secure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.peltelio.R;

import java.util.ArrayList;
import java.util.List;

public class PinPFCodeView extends LinearLayout {
    public CodeListener listener;
    public List<CheckBox> checkBoxes = new ArrayList<>();
    public String code = "";
    public int codeLength;

    public PinPFCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be set before init, because buildCheckBoxes creates one box per position of
        // codeLength.
        codeLength = 4;
        init();
    }

    public void clearCode() {
        if (listener != null) {
            listener.onCodeChanged(code);
        }
        code = "";
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setChecked(false);
        }
    }

    /**
     * The listener sees the code before the deletion. An empty code returns 0 unchanged; otherwise
     * "123" becomes "12" and the box at index 2 is unchecked by toggling.
     */
    public int deleteLastDigit() {
        if (listener != null) {
            listener.onCodeChanged(code);
        }
        if (code.length() == 0) {
            return code.length();
        }
        code = code.substring(0, code.length() - 1);
        CheckBox checkBox = checkBoxes.get(code.length());
        checkBox.toggle();
        return code.length();
    }

    public final void init() {
        inflate(getContext(), R.layout.view_code_pin_lockscreen, this);
        buildCheckBoxes();
    }

    /**
     * A full code is left as it is. Otherwise the box at the current length is toggled before
     * appending, so "12" plus "3" checks box 2; reaching codeLength fires onCodeComplete. The
     * digit's content is not checked here.
     */
    public int addDigit(String digit) {
        if (code.length() == codeLength) {
            return code.length();
        }
        CheckBox checkBox = checkBoxes.get(code.length());
        checkBox.toggle();
        code += digit;
        if (code.length() == codeLength && listener != null) {
            listener.onCodeComplete(code);
        }
        return code.length();
    }

    public final void buildCheckBoxes() {
        // Replaces all children, the inflated layout included, with fresh unchecked boxes.
        removeAllViews();
        checkBoxes.clear();
        code = "";
        for (int i = 0; i < codeLength; i++) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.view_pin_code_checkbox, null);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final int margin = getResources().getDimensionPixelSize(R.dimen.code_fp_margin);
            layoutParams.setMargins(margin, margin, margin, margin);

            checkBox.setLayoutParams(layoutParams);
            checkBox.setChecked(false);
            addView(checkBox);
            checkBoxes.add(checkBox);
        }
        if (listener != null) {
            listener.onCodeChanged("");
        }
    }

    public void setCodeLength(int length) {
        codeLength = length;
        buildCheckBoxes();
    }

    public String getCode() {
        return code;
    }

    public int getInputCodeLength() {
        return code.length();
    }

    public void setListener(CodeListener listener) {
        this.listener = listener;
    }

    public interface CodeListener {
        void onCodeComplete(String code);
        void onCodeChanged(String code);
    }
}
