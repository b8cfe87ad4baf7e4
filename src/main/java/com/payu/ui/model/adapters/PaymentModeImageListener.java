/*
 * Places a fetched bitmap into the icon of the PaymentOptionAdapter row holder it was created
 * with, once the image callback fires.
 */
package com.payu.ui.model.adapters;

import android.graphics.Bitmap;

import com.payu.base.listeners.OnFetchImageListener;

public final class PaymentModeImageListener implements OnFetchImageListener {

    public final PaymentOptionAdapter.PaymentOptionViewHolder viewHolder;

    public PaymentModeImageListener(PaymentOptionAdapter.PaymentOptionViewHolder paymentOptionViewHolder) {
        viewHolder = paymentOptionViewHolder;
    }

    @Override
    public void onImageGenerated(Bitmap bitmap) {
        viewHolder.icon.setImageBitmap(bitmap);
    }
}
