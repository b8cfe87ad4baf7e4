/*
 * Reduces an ImageView's scale type to one of two sizing modes for fitting a loaded image into the
 * view.
 */
package com.nostra13.universalimageloader.core.assist;

import android.widget.ImageView;

public enum h {
    FIT_INSIDE,
    CROP;

    // Fitting scale types map to FIT_INSIDE, all others to CROP.
    public static h fromImageView(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            case CENTER_CROP:
            case CENTER:
            default:
                // MATRIX and any other unlisted scale type also land here.
                return CROP;
        }
    }
}
