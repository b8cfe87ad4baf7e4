/*
 * Holds file helpers for the picker: turning Uris into DocumentFiles to read their size, taking an
 * extension from a Uri path, creating timestamp-named image files, mapping a format string to a
 * Bitmap compress format, reading image dimensions without decoding pixels, and copying a Uri's
 * bytes into the cache directory. The methods keep no state beyond the shared instance. Several of
 * them report failure by returning null, 0 or a default instead of throwing.
 */
package com.imagepicker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Pair;
import kotlin.text.StringsKt;

public final class ImageFileUtils {

    public static final ImageFileUtils instance = new ImageFileUtils();

    /**
     * file: URIs are resolved to a filesystem path, and the result is null when no real path is
     * found. All other schemes are passed to DocumentFile.fromSingleUri along with the context.
     */
    public final DocumentFile getDocumentFile(Context context, Uri uri) {

        DocumentFile documentFile;

        if (isFileUri(uri)) {
            String realPath = UriPathUtils.instance.getRealPath(context, uri);
            documentFile = realPath != null ? DocumentFile.fromFile(new File(realPath)) : null;
        } else {
            documentFile = DocumentFile.fromSingleUri(context, uri);
        }

        return documentFile;
    }

    /**
     * Extracts the file extension from a Uri.
     * @param uri The Uri object containing the file path.
     * @return The file extension with a leading dot (e.g., ".jpg"). If the extension is not present or empty, defaults to ".jpg".
     */
    public final String getFileExtensionFromUri(Uri uri) {
        String extension = null;
        try {
            String path = uri.getPath();
            if (path != null && path.lastIndexOf('.') != -1) {
                extension = path.substring(path.lastIndexOf('.') + 1);
            }
        } catch (Exception e) {
            // Default to "jpg" if an exception occurs
        }
        // For path /pics/photo.png this gives .png; for /pics/photo, or a path ending in a dot, it
        // gives .jpg, and a null path or a thrown exception also ends at .jpg.
        return "." + (extension == null || extension.length() == 0 ? "jpg" : extension);
    }

    public final String getFileExtensionFromFile(File file) {
        return getFileExtensionFromUri(Uri.fromFile(file));
    }

    public final boolean isFileUri(Uri uri) {
        // The comparison ignores case, so FILE and file both count; a null scheme does not match.
        return StringsKt.equals("file", uri.getScheme(), true);
    }

    public final long getFileSize(Context context, Uri uri) {
        DocumentFile file = getDocumentFile(context, uri);
        // Uris that cannot be resolved report a size of 0, the same as an empty file.
        return file != null ? file.length() : 0L;
    }

    public final File createImageFile(File directory, String extension) {
        try {
            String extension2;

            if (extension == null) {
                extension2 = ".jpg";
            } else {
                extension2 = extension;
            }

            // The name joins IMG_, a timestamp down to milliseconds and the extension; missing
            // parent folders are created first.
            String imageFileName = createFileName() + extension2;
            if (!directory.exists()) {
                directory.mkdirs();
            }

            File imageFile = new File(directory, imageFileName);
            // The returned File is the same whether createNewFile made a new file or found one
            // already there; an IOException gives null instead.
            imageFile.createNewFile();
            return imageFile;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final String createFileName() {
        return "IMG_" + getTimestamp();
    }

    public final String getTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(new Date());
    }

    public final Bitmap.CompressFormat toCompressFormat(String format) {

        Bitmap.CompressFormat compressFormat;

        // Matching is a case-insensitive substring test, so image/png gives PNG, and WEBP gives
        // lossless WebP on Android 11 (API 30) and later and plain WEBP before that; jpg or
        // anything unmatched gives JPEG.
        if (StringsKt.contains(format, "png", true)) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if (StringsKt.contains(format, "webp", true)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                compressFormat = Bitmap.CompressFormat.WEBP_LOSSLESS;
            } else {
                compressFormat = Bitmap.CompressFormat.WEBP;
            }

        } else {
            compressFormat = Bitmap.CompressFormat.JPEG;
        }

        return compressFormat;
    }

    public final Pair<Integer, Integer> getImageSizeFromUri(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, so no pixel memory is allocated; when decoding fails the
            // platform leaves width and height at -1.
            options.inJustDecodeBounds = true;

            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(inputStream, null, options);
            }
            return new Pair<>(options.outWidth, options.outHeight);
        } catch (Throwable throwable) {
            // Checked exceptions, such as a missing file from openInputStream, are rethrown
            // unchanged rather than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    public final Pair<Integer, Integer> getImageSizeFromFile(File file) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        String filePath = file.getAbsolutePath();
        BitmapFactory.decodeFile(filePath, options);
        return new Pair<>(options.outWidth, options.outHeight);
    }

    public static File createImageFileWithDefaults(ImageFileUtils imageFileUtils, File file, String str, int i, Object obj) {

        // Bit value 2 in the mask drops the given extension: a mask of 2 turns .png into null,
        // which createImageFile turns into .jpg, while a mask of 0 keeps .png.
        if ((i & 2) != 0) {
            str = null;
        }

        return imageFileUtils.createImageFile(file, str);
    }

    public final File copyUriToCache(Context context, Uri uri) {
        try {
            // The cache file name is fixed, so each call overwrites the previous copy, whatever
            // format the source has.
            File tempFile = new File(context.getCacheDir(), "image_picker.png");
            try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
                FileDescriptor fd = pfd != null ? pfd.getFileDescriptor() : null;
                if (fd == null) {
                    return null;
                }

                try (FileChannel inChannel = new FileInputStream(fd).getChannel();
                     FileChannel outChannel = new FileOutputStream(tempFile).getChannel()) {
                    // Copies inChannel.size() bytes, starting at offset 0 of the output; both
                    // channels close when the block ends.
                    outChannel.transferFrom(inChannel, 0L, inChannel.size());
                }

                return tempFile;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception passes through without wrapping; the
        // return type exists only so callers can write throw.
        throw (T) thrown;
    }

}
