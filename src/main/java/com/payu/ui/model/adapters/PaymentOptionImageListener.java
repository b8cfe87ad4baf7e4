/*
 * Places a fetched bitmap into the icon view of a PaymentModeAdapter row holder;
 * PaymentModeAdapter creates one for each L1 option image request.
 */
package com.payu.ui.model.adapters;

import android.graphics.Bitmap;

import com.payu.base.listeners.OnFetchImageListener;

public final class PaymentOptionImageListener implements OnFetchImageListener {

    public final PaymentModeAdapter.PaymentModeViewHolder viewHolder;

    public PaymentOptionImageListener(PaymentModeAdapter.PaymentModeViewHolder myViewHolder) {
        viewHolder = myViewHolder;
    }

    @Override
    public void onImageGenerated(Bitmap bitmap) {
        viewHolder.iconView.setImageBitmap(bitmap);
    }
}
