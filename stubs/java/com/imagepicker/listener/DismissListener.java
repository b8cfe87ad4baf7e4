/*
 * Stand-in for the image picker library around com.imagepicker (not served): told when the
 * source chooser closes.
 */
package com.imagepicker.listener;

public interface DismissListener {
    void onDismiss();
}
