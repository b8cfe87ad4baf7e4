/*
 * Stand-in for the image picker library around com.imagepicker (not served): where an image is
 * taken from.
 */
package com.imagepicker.constant;

public enum PickerSource {
    CAMERA, GALLERY
}
