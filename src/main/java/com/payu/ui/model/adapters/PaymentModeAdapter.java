/*
 * Binds payment modes to rows of a selectable list. Each bind first restores the enabled look and
 * then picks an icon by payment type. UPI modes marked down, and L1 options whose first bank is
 * down, are greyed out to half opacity and disabled. For L1 options the icon comes from the API
 * layer through PaymentOptionImageListener, which fills the row's icon view when the bitmap is
 * ready. Row clicks go to the view model with the tapped mode, ignoring taps less than a second
 * after the last one.
 */
package com.payu.ui.model.adapters;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.base.models.BaseApiLayer;
import com.payu.base.models.ImageParam;
import com.payu.base.models.PaymentMode;
import com.payu.base.models.PaymentOption;
import com.payu.base.models.PaymentType;
import com.payu.ui.DrawableResources;
import com.payu.ui.IdResources;
import com.payu.ui.LayoutResources;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.viewmodel.OtherOptionsViewModel;

import java.util.ArrayList;

public final class PaymentModeAdapter extends RecyclerView.Adapter<PaymentModeAdapter.PaymentModeViewHolder> {

    /**
     * Receives the selected mode from the row click listener.
     */
    public final OtherOptionsViewModel viewModel;
    /**
     * Indexed by adapter position both when binding and when handling clicks.
     */
    public ArrayList<PaymentMode> paymentModes;
    
    
    public PaymentModeAdapter(OtherOptionsViewModel otherOptionsViewModel, ArrayList<PaymentMode> paymentModes) {
        this.viewModel = otherOptionsViewModel;
        this.paymentModes = paymentModes;

    }

    @NonNull
    @Override
    public PaymentModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view = layoutInflater.inflate(LayoutResources.other_option_list_item, parent, false);
        return new PaymentModeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentModeViewHolder holder, int position) {

        holder.nameView.setText(paymentModes.get(position).getName());

        holder.detailsView.setText(paymentModes.get(position).getL1OptionSubText());
        // Restore the enabled look, since a reused holder may have shown a down mode before.
        holder.bankDownView.setVisibility(View.GONE);
        holder.detailsView.setVisibility(View.VISIBLE);
        holder.containerLayout.setEnabled(true);
        holder.iconView.setAlpha(1f);
        holder.iconView.setEnabled(true);
        holder.nameView.setAlpha(1f);
        holder.nameView.setEnabled(true);
        if (holder.arrowView != null) {
            holder.arrowView.setAlpha(1f);
            holder.arrowView.setEnabled(true);
        }
        // An offer label is shown only for modes that report an offer; down rows hide it again
        // below.
        if (paymentModes.get(position).isOfferAvailable()) {
            holder.offerView.setVisibility(View.VISIBLE);
        } else {
            holder.offerView.setVisibility(View.GONE);
        }

        // A null type gets the card icon and returns early, skipping the type-specific down-state
        // handling.
        PaymentType type = paymentModes.get(position).getType();
        if (type == null) {
            holder.iconView.setImageResource(DrawableResources.payu_credit_debit_cards);
            return;
        }

        switch (type) {
            case CARD:
                holder.iconView.setImageResource(DrawableResources.payu_credit_debit_cards);
                break;
            case NB:
                holder.iconView.setImageResource(DrawableResources.payu_netbanking);
                break;
            case UPI:
                // A down UPI mode shows its sub text in the down label instead of the details
                // line. Disabling the container stops its click listener from firing.
                if (paymentModes.get(position).isPaymentModeDown()) {
                    PaymentMode paymentMode = paymentModes.get(position);
                    holder.bankDownView.setText(paymentMode.getL1OptionSubText());
                    holder.bankDownView.setVisibility(View.VISIBLE);
                    holder.offerView.setVisibility(View.GONE);
                    holder.detailsView.setVisibility(View.GONE);
                    holder.containerLayout.setEnabled(false);
                    if (holder.iconView != null) {
                        holder.iconView.setAlpha(0.5f);
                    }
                    if (holder.iconView != null) {
                        holder.iconView.setEnabled(false);
                    }
                    if (holder.nameView != null) {
                        holder.nameView.setAlpha(0.5f);
                    }
                    if (holder.nameView != null) {
                        holder.nameView.setEnabled(false);
                    }
                    if (holder.arrowView != null) {
                        holder.arrowView.setAlpha(0.5f);
                    }
                    if (holder.arrowView != null) {
                        holder.arrowView.setEnabled(false);
                    }
                }
                holder.iconView.setImageResource(DrawableResources.payu_upi);
                break;
            case WALLET:
                holder.iconView.setImageResource(DrawableResources.payu_wallet);
                break;
            case EMI:
                holder.iconView.setImageResource(DrawableResources.payu_emi);
                break;
            case NEFTRTGS:
                holder.iconView.setImageResource(DrawableResources.payu_neft_rtgs);
                break;
            case L1_OPTION:

                // Only the first option detail is used, so L1 rows need a non-empty detail list;
                // an empty one throws IndexOutOfBoundsException.
                PaymentOption paymentOption = paymentModes.get(position).getOptionDetail().get(0);
                int imageResource;

                // Picks the drawable sent with the image request. Types other than UPI, WALLET and
                // EMI, and a null type, map to the netbanking drawable.
                if (paymentOption.getPaymentType() != null) {
                    switch (paymentOption.getPaymentType()) {
                        case UPI:
                            imageResource = DrawableResources.payu_upi;
                            break;

                        case WALLET:
                            imageResource = DrawableResources.payu_wallet;
                            break;

                        case EMI:
                            imageResource = DrawableResources.payu_emi;
                            break;

                        default:
                            imageResource = DrawableResources.payu_netbanking;
                            break;
                    }
                } else
                    imageResource = DrawableResources.payu_netbanking;

                ImageParam imageParam = new ImageParam(paymentOption, false, imageResource, null);

                BaseApiLayer apiLayer = SdkUiInitializer.INSTANCE.getApiLayer();

                // Without an API layer no image is requested for this row.
                if (apiLayer != null) {
                    apiLayer.getImageForPaymentOption(imageParam, new PaymentOptionImageListener(holder));
                }

                // Same greyed-out look as a down UPI mode, but the down label's text is not set
                // here.
                if (paymentModes.get(position).getOptionDetail().get(0).isBankDown()) {
                    holder.bankDownView.setVisibility(View.VISIBLE);
                    holder.offerView.setVisibility(View.GONE);
                    holder.detailsView.setVisibility(View.GONE);
                    holder.containerLayout.setEnabled(false);
                    if (holder.iconView != null) {
                        holder.iconView.setAlpha(0.5f);
                    }
                    if (holder.iconView != null) {
                        holder.iconView.setEnabled(false);
                    }
                    if (holder.nameView != null) {
                        holder.nameView.setAlpha(0.5f);
                    }
                    if (holder.nameView != null) {
                        holder.nameView.setEnabled(false);
                    }
                    if (holder.arrowView != null) {
                        holder.arrowView.setAlpha(0.5f);
                    }
                    if (holder.arrowView != null) {
                        holder.arrowView.setEnabled(false);
                    }
                }
                break;
            // Types without their own case fall back to the card icon.
            default:
                holder.iconView.setImageResource(DrawableResources.payu_credit_debit_cards);
        }

    }

    @Override
    public int getItemCount() {
        return paymentModes.size();
    }

    public final class PaymentModeViewHolder extends RecyclerView.ViewHolder
    {

        public final ImageView iconView;
        public final ImageView arrowView;
        public final TextView nameView;
        public final TextView offerView;
        public final TextView detailsView;
        public final RelativeLayout containerLayout;
        /**
         * Per-holder time of the last accepted click, in elapsedRealtime milliseconds; starts at
         * 0.
         */
        public long lastClickTime;
        public final TextView bankDownView;

        public PaymentModeViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(IdResources.ivPaymentOptionIcon);
            arrowView = itemView.findViewById(IdResources.ivRightArrow);
            nameView = itemView.findViewById(IdResources.tvPaymentOptionName);
            offerView = itemView.findViewById(IdResources.tvOfferText);
            detailsView = itemView.findViewById(IdResources.tvPaymentOptionDetails);
            bankDownView = itemView.findViewById(IdResources.tvBankDown);

            containerLayout = itemView.findViewById(IdResources.rlOtherOption);
            // Ignores clicks that follow the previous one within a second
            containerLayout.setOnClickListener(view -> {
                // Taps at 5000, 5600 and 6000 ms: the first is accepted, 5600 is dropped (600 <
                // 1000), and 6000 is accepted because 1000 is not less than 1000.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // NO_POSITION is returned when the holder is no longer bound to an item, such as
                // after removal, so the click is ignored.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                viewModel.onPaymentModeSelected(paymentModes.get(adapterPosition));
            });

        }
    }
}
