/*
 * Callback run when a FancyAlertDialog button is pressed, before it closes.
 */
package com.peltelio.fancydialog;

public interface OnDialogClickListener {
    void onClick();
}
