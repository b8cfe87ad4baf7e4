/*
 * Selects the window theme used by FancyAlertDialog.Builder.build; null gives a plain dialog.
 */
package com.peltelio.fancydialog;

public enum AnimationType {
    POP, SIDE, SLIDE
}
