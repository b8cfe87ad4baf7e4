/*
 * Receives a fetched bitmap and puts it into the icon of the PaymentOptionAdapter row holder given
 * at construction.
 */
package com.payu.ui.model.adapters;

import android.graphics.Bitmap;

import com.payu.base.listeners.OnFetchImageListener;

public final class OtherOptionImageListener implements OnFetchImageListener {

    public final PaymentOptionAdapter.PaymentOptionViewHolder viewHolder;

    public OtherOptionImageListener(PaymentOptionAdapter.PaymentOptionViewHolder myViewHolder) {
        viewHolder = myViewHolder;
    }

    @Override
    public void onImageGenerated(Bitmap bitmap) {
        viewHolder.icon.setImageBitmap(bitmap);
    }
}
