/*
 * Loads the image at a Uri into an ImageView through Glide, tied to that view; when imageLoad is
 * true, the options from RequestOptions.circleCropTransform() are applied before the load starts.
 */
package com.peltelio.crop;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public final class ImageLoader {

    public static final void loadImage(ImageView image, Uri uri, boolean imageLoad) {

        RequestBuilder<Drawable> builder = Glide.with(image)
                .load(uri);
        if (imageLoad){
            builder.apply(RequestOptions.circleCropTransform()).into(image);
        }else {
            builder.into(image);
        }
    }
}
