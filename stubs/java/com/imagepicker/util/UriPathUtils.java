/*
 * Stand-in for the image picker library around com.imagepicker (not served): the file-system
 * path behind a file: Uri (null for other schemes).
 */
package com.imagepicker.util;

import android.content.Context;
import android.net.Uri;

public final class UriPathUtils {

    public static final UriPathUtils instance = new UriPathUtils();

    public final String getRealPath(Context context, Uri uri) {
        return "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : null;
    }
}
