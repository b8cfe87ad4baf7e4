/*
 * Binds a list of saved quick payment options (cards and Sodexo cards) to rows, and passes row
 * taps to PaymentViewModel2.onQuickOptionClicked. Icons load asynchronously through
 * SdkUiInitializer.apiLayer, and a listener writes the returned bitmap into the row's icon. A
 * Sodexo row's look depends on its fetchedStatus, its balance compared with the payment amount,
 * and whether its bank is down; a bank-down row is dimmed and its tap is turned off. After a
 * failed fetch the detail text becomes a "tap to try again" string. retryFetchDetails uses that
 * exact text to know whether to request the details again.
 */
package com.payu.ui.model.adapters

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.CardOption
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SodexoCardOption
import com.payu.ui.ColorResources
import com.payu.ui.DrawableResources
import com.payu.ui.IdResources
import com.payu.ui.LayoutResources
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResources
import com.payu.ui.viewmodel.PaymentViewModel2

/**
 * context may be null, but the failed-fetch branch and retryFetchDetails use context!!.
 */
class PaymentOptionAdapter2(
    private val context: Context?,
    private val viewModel: PaymentViewModel2,
    private var paymentModes: ArrayList<PaymentMode>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is an inner class so its click handlers can read paymentModes and call viewModel.
     */
    inner class QuickOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(IdResources.ivPaymentOptionIcon)
        val nameView: TextView = itemView.findViewById(IdResources.tvPaymentOptionName)
        val typeView: TextView = itemView.findViewById(IdResources.tvPaymentOptionType)
        val detailView: TextView = itemView.findViewById(IdResources.tvPaymentOptionDetail)
        val container: RelativeLayout = itemView.findViewById(IdResources.rlQuickOptions)
        val offerView: TextView = itemView.findViewById(IdResources.tvOfferText)
        val lowBalanceView: TextView = itemView.findViewById(IdResources.tvLowBalance)
        val bankDownView: TextView = itemView.findViewById(IdResources.tvBankDown)
        /**
         * The text colours are saved once at creation, so a recycled row can be restored after the
         * failed-fetch colour was applied.
         */
        val typeTextColors = typeView.textColors
        val detailTextColors = detailView.textColors

        init {
            container.setOnClickListener {
                // adapterPosition is NO_POSITION while the holder is being removed or is not yet
                // laid out, so the tap is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // A Sodexo tap is passed on only when its details were fetched (status 1) and the
                // amount is at most the balance. With an amount of 500, a balance of "650" passes
                // the tap on and "300" does not. Every other type passes the tap on.
                if (paymentModes[adapterPosition].type == PaymentType.SODEXO) {
                    val option =
                        paymentModes[adapterPosition].optionDetail?.get(0) as SodexoCardOption

                    if (option.fetchedStatus == 1) {
                        val amount =
                            SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()

                        // These !! operators throw if the api layer, the params, the amount or the
                        // balance is null.
                        if (amount!! <= option.balance!!.toDouble()) {
                            viewModel.onQuickOptionClicked(paymentModes[adapterPosition])
                        }
                    }
                } else {
                    viewModel.onQuickOptionClicked(paymentModes[adapterPosition])
                }

                // This runs after every tap but acts only when the detail text shows the "tap to
                // try again" string. So tapping a row whose fetch failed (status 0, not passed on
                // above) starts a new request here.
                retryFetchDetails(typeView, detailView, adapterPosition)
            }

            // Tapping only the detail text also retries.
            detailView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) retryFetchDetails(typeView, detailView, adapterPosition)
            }
        }
    }

    /**
     * Shows the bank-down label, hides the offer label and disables the container so its tap no
     * longer fires. The icon and texts drop to half opacity.
     */
    private fun dimItemViews(holder: QuickOptionViewHolder) {
        holder.bankDownView.visibility = View.VISIBLE
        holder.offerView.visibility = View.GONE

        holder.container.isEnabled = false
        holder.iconView.alpha = 0.5F
        holder.iconView.isEnabled = false
        holder.nameView.alpha = 0.5F
        holder.nameView.isEnabled = false
        holder.typeView.alpha = 0.5F
        holder.typeView.isEnabled = false
        holder.detailView.alpha = 0.5F
        holder.detailView.isEnabled = false
    }

    /**
     * Restores opacity and enabled state only. Callers set the bank-down and offer label
     * visibility themselves.
     */
    private fun undimItemViews(holder: QuickOptionViewHolder) {
        holder.container.isEnabled = true
        holder.iconView.alpha = 1F
        holder.iconView.isEnabled = true
        holder.nameView.alpha = 1F
        holder.nameView.isEnabled = true
        holder.typeView.alpha = 1F
        holder.typeView.isEnabled = true
        holder.detailView.alpha = 1F
        holder.detailView.isEnabled = true
    }

    /**
     * Writes the fetched bitmap into the holder's icon, and a null bitmap clears it.
     */
    class CardImageListener(private val holder: QuickOptionViewHolder) : OnFetchImageListener {
        override fun onImageGenerated(img: Bitmap?) {
            holder.iconView.setImageBitmap(img)
        }
    }

    class SodexoImageListener(private val holder: QuickOptionViewHolder) : OnFetchImageListener {
        override fun onImageGenerated(img: Bitmap?) {
            holder.iconView.setImageBitmap(img)
        }
    }

    /**
     * Holders are reused, so colours, the low-balance label and the type view's visibility are
     * reset before any type-specific state is set.
     */
    private fun bindQuickOption(holder: QuickOptionViewHolder, position: Int) {
        holder.nameView.text = paymentModes[position].name
        holder.typeView.setTextColor(holder.typeTextColors)
        holder.detailView.setTextColor(holder.detailTextColors)
        holder.lowBalanceView.visibility = View.GONE
        holder.typeView.visibility = View.VISIBLE

        if (paymentModes[position].isOfferAvailable) {
            holder.offerView.visibility = View.VISIBLE
        } else {
            holder.offerView.visibility = View.GONE
        }

        // Only the first option detail is used. It is null when optionDetail is null, and the
        // image request is still made.
        val optionDetail = paymentModes[position].optionDetail?.get(0)
        val imageParam = ImageParam(optionDetail, true, DrawableResources.payu_cards_placeholder)
        SdkUiInitializer.apiLayer?.getImageForPaymentOption(imageParam, CardImageListener(holder))

        when (paymentModes[position].type) {
            PaymentType.CARD -> {
                optionDetail as CardOption
                holder.typeView.text = optionDetail.cardBinInfo?.cardType?.typeName

                // Bank down takes priority over the offer label. Both other branches hide the
                // bank-down label and re-enable the row.
                if (paymentModes[position].isBankDown) {
                    dimItemViews(holder)
                } else if (paymentModes[position].isOfferAvailable) {
                    holder.bankDownView.visibility = View.GONE
                    holder.offerView.visibility = View.VISIBLE
                    undimItemViews(holder)
                } else {
                    holder.bankDownView.visibility = View.GONE
                    holder.offerView.visibility = View.GONE
                    undimItemViews(holder)
                }

                // Shows the last 7 characters of the card number, so "XXXXXXXXXXXX1234" becomes
                // "XXX1234".
                holder.detailView.text = optionDetail.cardNumber.takeLast(7)
            }

            PaymentType.SODEXO -> {
                optionDetail as SodexoCardOption
                holder.nameView.text = paymentModes[position].name

                if (!paymentModes[position].isBankDown) {
                    holder.bankDownView.visibility = View.GONE
                    undimItemViews(holder)

                    // -1 means fetching, 0 means the fetch failed, and any other value is treated
                    // as fetched.
                    when (optionDetail.fetchedStatus) {
                        -1 -> holder.detailView.text =
                            context?.getString(StringResources.payu_fetching_details)

                        // The type and detail texts switch to the payu_color_de350b colour. The
                        // saved colours put them back on the next bind.
                        0 -> {
                            holder.typeView.setTextColor(
                                ContextCompat.getColor(
                                    context!!,
                                    ColorResources.payu_color_de350b
                                )
                            )
                            holder.detailView.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    ColorResources.payu_color_de350b
                                )
                            )
                            holder.typeView.text = context.getString(StringResources.payu_unable_to_fetch)
                            // retryFetchDetails checks for this exact text to decide whether to
                            // request again.
                            holder.detailView.text = context.getString(StringResources.payu_tap_to_try_again)
                        }

                        else -> {
                            // With a blank card number, the type and detail texts are not set
                            // here.
                            if (!optionDetail.cardNumber.isNullOrBlank()) {
                                // Shows the last 8 characters of the card number.
                                holder.typeView.text = optionDetail.cardNumber.takeLast(8)
                                holder.detailView.text =
                                    context?.getString(StringResources.payu_balance) + optionDetail.balance

                                val amount =
                                    SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()
                                // When the balance is below the amount (for example 300 against
                                // 500), the low-balance label shows and the views dim. The
                                // container stays enabled, so the tap handler's own balance check
                                // is what blocks the payment.
                                if (optionDetail.balance?.toDouble()!! < amount!!) {
                                    holder.lowBalanceView.visibility = View.VISIBLE

                                    // dim the option
                                    holder.iconView.alpha = 0.5F
                                    holder.iconView.isEnabled = false
                                    holder.nameView.alpha = 0.5F
                                    holder.nameView.isEnabled = false
                                    holder.typeView.alpha = 0.5F
                                    holder.typeView.isEnabled = false
                                    holder.detailView.alpha = 0.5F
                                    holder.detailView.isEnabled = false
                                }
                            }
                        }
                    }
                } else {
                    // A bank-down Sodexo row is dimmed whatever its fetchedStatus is.
                    dimItemViews(holder)
                }

                // This is a second image request for the same holder. The icon ends up as the
                // bitmap from whichever callback runs last.
                val sodexoImageParam = ImageParam(optionDetail, false, DrawableResources.payu_cards_placeholder)
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                    sodexoImageParam,
                    SodexoImageListener(holder)
                )
            }

            else -> {

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return QuickOptionViewHolder(
            LayoutInflater.from(parent.context).inflate(LayoutResources.quick_option_list_item, parent, false)
        )
    }

    override fun getItemCount(): Int = paymentModes.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindQuickOption(holder as QuickOptionViewHolder, position)
    }

    /**
     * Acts only when the detail text equals the "tap to try again" string. It asks the view model
     * again, greys the detail, hides the type view while keeping its space (INVISIBLE), and shows
     * "fetching". Because the text changes to "fetching", repeated taps do not send more requests
     * until a bind puts the retry text back.
     */
    private fun retryFetchDetails(view: TextView, detail: TextView, position: Int) {
        if (detail.text == context?.getString(StringResources.payu_tap_to_try_again)) {
            viewModel.onQuickOptionClicked(paymentModes[position])
            detail.setTextColor(ContextCompat.getColor(context!!, ColorResources.payu_color_7b7b7b))
            view.visibility = View.INVISIBLE
            detail.text = context.getString(StringResources.payu_fetching_details)
        }
    }
}
