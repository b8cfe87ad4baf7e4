/*
 * Stand-in for the image picker library around com.imagepicker (not served): the screen that
 * ImagePicker.Builder.start opens. It takes the image from the camera (ACTION_IMAGE_CAPTURE into
 * a file shared through FileProvider "<package>.provider") or from the system picker
 * (ACTION_GET_CONTENT); with no fixed source it first asks with ChooseProviderDialog. The image is
 * copied into the save folder, scaled down to the maximum size and recompressed until it fits the
 * size limit, and returned as a file: Uri in the result Intent's data.
 */
package com.imagepicker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.imagepicker.constant.PickerSource;
import com.imagepicker.util.ChooseProviderDialog;
import com.imagepicker.util.ImageFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs one pick: the camera or the gallery, with a chooser first when no source was given; the
 * image is then captured or copied into the save folder and shrunk by resize; any failure ends
 * with RESULT_ERROR and a message.
 */
public class ImagePickerActivity extends AppCompatActivity {

    private static final int REQUEST_GALLERY = 4101;
    private static final int REQUEST_CAMERA = 4102;
    private static final String STATE_CAMERA_FILE = "state.camera_file";

    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation only the pending camera file is restored and nothing new is started,
        // because the earlier request still answers through onActivityResult.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_CAMERA_FILE);
            if (path != null) cameraFile = new File(path);
            return;
        }
        PickerSource source = (PickerSource) getIntent().getSerializableExtra(ImagePicker.EXTRA_SOURCE);
        if (source != null) {
            startSource(source);
        } else {
            ChooseProviderDialog.instance.showChooser(this, picked -> {
                if (picked == null) finishPicker();
                else startSource(picked);
            }, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
    }

    private void startSource(PickerSource source) {
        try {
            if (source == PickerSource.CAMERA) {
                cameraFile = ImageFileUtils.instance.createImageFile(saveDirectory(), ".jpg");
                if (cameraFile == null) {
                    setError("Could not create the image file");
                    return;
                }
                Uri output = FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                String[] mimeTypes = getIntent().getStringArrayExtra(ImagePicker.EXTRA_MIME_TYPES);
                if (mimeTypes != null) intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        } catch (ActivityNotFoundException e) {
            setError("No app can provide an image");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result but RESULT_OK, a cancelled camera included, deletes the reserved camera file
        // and returns RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            if (cameraFile != null) cameraFile.delete();
            finishPicker();
            return;
        }
        try {
            File picked;
            if (requestCode == REQUEST_CAMERA) {
                picked = cameraFile;
            } else {
                Uri uri = data != null ? data.getData() : null;
                if (uri == null) {
                    setError("No image was picked");
                    return;
                }
                picked = ImageFileUtils.instance.createImageFile(saveDirectory(), ImageFileUtils.instance.getFileExtensionFromUri(uri));
                try (InputStream in = getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(picked)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                }
            }
            File result = resize(picked);
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(result)));
            finish();
        } catch (Exception e) {
            setError(e.getMessage());
        }
    }

    /**
     * Scales the image down to fit the maximum width and height and lowers the quality until the
     * file is within the size limit; an image already within both limits is returned as it is.
     */
    private File resize(File file) throws IOException {
        int maxWidth = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0);
        int maxHeight = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0);
        long maxBytes = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_SIZE_KB, 0) * 1024L;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        boolean tooLarge = maxWidth > 0 && maxHeight > 0 && (bounds.outWidth > maxWidth || bounds.outHeight > maxHeight);
        boolean tooHeavy = maxBytes > 0 && file.length() > maxBytes;
        if (!tooLarge && !tooHeavy) return file;

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) throw new IOException("The picked file is not an image");
        if (tooLarge) {
            // Example: with limits 1080x1080, a 4000x3000 image gets scale min(0.27, 0.36) = 0.27
            // and becomes 1080x810.
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        String extension = ImageFileUtils.instance.getFileExtensionFromFile(file);
        Bitmap.CompressFormat format = ImageFileUtils.instance.toCompressFormat(extension);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        // Quality falls by 10 from 100; the loop ends once the bytes fit or after the try at
        // quality 10, so the result can still be over the limit.
        do {
            bytes.reset();
            bitmap.compress(format, quality, bytes);
            quality -= 10;
        } while (maxBytes > 0 && bytes.size() > maxBytes && quality > 0);
        File result = ImageFileUtils.instance.createImageFile(file.getParentFile(), extension);
        try (FileOutputStream out = new FileOutputStream(result)) {
            bytes.writeTo(out);
        }
        file.delete();
        return result;
    }

    /**
     * The folder given to saveDir, or the app's DCIM folder on external storage (its files folder
     * when there is none).
     */
    private File saveDirectory() {
        String dir = getIntent().getStringExtra(ImagePicker.EXTRA_SAVE_DIR);
        if (dir != null) return new File(dir);
        File external = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        return external != null ? external : getFilesDir();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void finishPicker() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void setError(String message) {
        setResult(ImagePicker.RESULT_ERROR, new Intent().putExtra(ImagePicker.EXTRA_ERROR, message));
        finish();
    }
}
