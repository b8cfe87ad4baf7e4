/*
 * Stand-in for the image picker library around com.imagepicker (not served): the chooser's
 * texts, from the app's resources (src/main/res).
 */
package com.imagepicker;

public final class StringRes {
    public static final int title_choose_image_provider = com.peltelio.R.string.title_choose_image_provider;
    public static final int action_cancel = com.peltelio.R.string.cancel;
}
