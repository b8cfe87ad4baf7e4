/*
 * Stand-in for the image picker library around com.imagepicker (not served). with(activity)
 * gives a Builder; start(requestCode) opens ImagePickerActivity, which answers the activity with
 * RESULT_OK and an Intent whose data is a file: Uri of the picked image, RESULT_CANCELED, or
 * RESULT_ERROR with a message that getError reads. crop() is accepted but this stand-in has no
 * crop screen, so the whole image is kept.
 */
package com.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.imagepicker.constant.PickerSource;

import java.io.File;

public class ImagePicker {

    public static final int RESULT_ERROR = 64;

    static final String EXTRA_SOURCE = "extra.image_provider";
    static final String EXTRA_MIME_TYPES = "extra.mime_types";
    static final String EXTRA_MAX_WIDTH = "extra.max_width";
    static final String EXTRA_MAX_HEIGHT = "extra.max_height";
    static final String EXTRA_MAX_SIZE_KB = "extra.image_max_size";
    static final String EXTRA_SAVE_DIR = "extra.save_directory";
    static final String EXTRA_ERROR = "extra.error";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static String getError(Intent data) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        return error != null ? error : "Unknown error";
    }

    public static class Builder {
        private final Activity activity;
        private PickerSource source;
        private String[] mimeTypes;
        private int maxWidth, maxHeight, maxSizeKb;
        private File saveDir;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder crop() {
            return this;
        }

        public Builder cameraOnly() {
            this.source = PickerSource.CAMERA;
            return this;
        }

        public Builder galleryOnly() {
            this.source = PickerSource.GALLERY;
            return this;
        }

        public Builder galleryMimeTypes(String[] mimeTypes) {
            this.mimeTypes = mimeTypes;
            return this;
        }

        public Builder compress(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            this.maxWidth = width;
            this.maxHeight = height;
            return this;
        }

        public Builder saveDir(File dir) {
            this.saveDir = dir;
            return this;
        }

        public void start(int requestCode) {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_MIME_TYPES, mimeTypes);
            intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
            intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
            intent.putExtra(EXTRA_MAX_SIZE_KB, maxSizeKb);
            if (saveDir != null) intent.putExtra(EXTRA_SAVE_DIR, saveDir.getAbsolutePath());
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
