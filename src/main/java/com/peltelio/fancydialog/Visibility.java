/*
 * Chooses whether build shows the dialog icon; only Visible shows it.
 */
package com.peltelio.fancydialog;

public enum  Visibility {
    Visible, Gone
}
