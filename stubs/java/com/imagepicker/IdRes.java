/*
 * Stand-in for the image picker library around com.imagepicker (not served): the ids of the
 * library's resources, which a build merges into the app's resources (src/main/res).
 */
package com.imagepicker;

public final class IdRes {
    public static final int lytCameraPick = com.peltelio.R.id.lytCameraPick;
    public static final int lytGalleryPick = com.peltelio.R.id.lytGalleryPick;
}
