/*
 * Gives picker providers a Context built on the picker activity, a way to pick an output
 * directory, and message and finish helpers that run the overridable prepare hook first and then
 * forward to the activity.
 */
package com.imagepicker.provider;

import android.content.ContextWrapper;
import android.os.Environment;

import com.imagepicker.ImagePickerActivity;

import java.io.File;

public abstract class ActivityProvider extends ContextWrapper {

    public final ImagePickerActivity activity;

    public ActivityProvider(ImagePickerActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public final File resolveDirectory(String dir) {
        if (dir != null) {
            File resolved = new File(dir);
            return resolved;
        } else {
            // With no directory given, the app's external DCIM folder is used, falling back to
            // internal files storage when external storage is unavailable and null comes back.
            File defaultDir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
            if (defaultDir == null) {
                defaultDir = this.activity.getFilesDir();
            }
            return defaultDir;
        }
    }

    public final ImagePickerActivity getActivity() {
        return this.activity;
    }

    // Hook run before the activity is notified.
    public void prepare() {
    }

    public final void showMessage(String message) {
        prepare();
        this.activity.showMessage(message);
    }

    public final void showMessageRes(int res) {
        showMessage(getString(res));
    }

    public final void finishPicker() {
        prepare();
        this.activity.finishPicker();
    }
}
