/*
 * Stand-in for the fancy dialog library (not served): called when the positive button of a
 * FancyDialogBuilder dialog is tapped, with the button and the dialog (which it may dismiss).
 */
package fancydialog.dialog;

import android.app.Dialog;
import android.view.View;

public interface ConfirmClickListener {
    void onClick(View view, Dialog dialog);
}
