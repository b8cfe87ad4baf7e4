/*
 * Shows a dialog that lets the user choose camera or gallery as the image source and reports the
 * choice through a ProviderCallback, with null meaning no choice was made. The view is inflated
 * first, then the dialog is built and shown, and only then are click listeners attached to the two
 * rows, because each handler needs the shown dialog in order to dismiss it. A separate optional
 * listener hears every dismissal, whatever its cause.
 */
package com.imagepicker.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.imagepicker.IdRes;
import com.imagepicker.LayoutRes;
import com.imagepicker.StringRes;
import com.imagepicker.constant.PickerSource;
import com.imagepicker.listener.DismissListener;
import com.imagepicker.listener.ProviderCallback;

public final class ChooseProviderDialog {

    public static final ChooseProviderDialog instance = new ChooseProviderDialog();

    public final void showChooser(Context context, ProviderCallback<PickerSource> callback, DismissListener listener) {

        View dialogView = LayoutInflater.from(context).inflate(LayoutRes.dialog_choose_app, null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(StringRes.title_choose_image_provider)
                .setView(dialogView)
                .setOnCancelListener(dialogInterface -> ChooseProviderDialog.onDialogCancelled(callback, dialogInterface))
                .setNegativeButton(StringRes.action_cancel, (dialogInterface, which) -> ChooseProviderDialog.onNegativeClick(callback, dialogInterface, which))
                .setOnDismissListener(dialogInterface -> ChooseProviderDialog.onDialogDismissed(listener, dialogInterface))
                .show();

        // Wired after show because the handlers dismiss this dialog instance; a pick reports its
        // source first and then dismisses, which also runs the dismiss listener.
        dialogView.findViewById(IdRes.lytCameraPick).setOnClickListener(view -> ChooseProviderDialog.onCameraPicked(callback, dialog, view));
        dialogView.findViewById(IdRes.lytGalleryPick).setOnClickListener(view -> ChooseProviderDialog.onGalleryPicked(callback, dialog, view));
    }

    /**
     * A back press or outside touch yields null so the caller can tell that nothing was chosen.
     */
    public static final void onDialogCancelled(ProviderCallback<PickerSource> callback, DialogInterface dialogInterface) {
        callback.onResult(null);
    }

    public static final void onNegativeClick(ProviderCallback<PickerSource> callback, DialogInterface dialogInterface, int which) {
        callback.onResult(null);
    }

    public static final void onDialogDismissed(DismissListener listener, DialogInterface dialogInterface) {

        // The dismiss listener is optional and is skipped when null.
        if (listener != null) {
            listener.onDismiss();
        }

    }

    public static final void onCameraPicked(ProviderCallback<PickerSource> callback, AlertDialog dialog, View view) {
        callback.onResult(PickerSource.CAMERA);
        dialog.dismiss();
    }

    public static final void onGalleryPicked(ProviderCallback<PickerSource> callback, AlertDialog dialog, View view) {
        callback.onResult(PickerSource.GALLERY);
        dialog.dismiss();
    }
}
