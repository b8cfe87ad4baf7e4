/*
 * Stand-in for the image picker library around com.imagepicker (not served): the layout of the
 * camera/gallery chooser, merged into the app's resources (src/main/res).
 */
package com.imagepicker;

public final class LayoutRes {
    public static final int dialog_choose_app = com.peltelio.R.layout.dialog_choose_app;
}
