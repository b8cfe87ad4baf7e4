/*
 * Shows a searchable list of payment options (banks, wallets and EMI plans, or converted-currency
 * card amounts when the state is MCP) in which at most one row is expanded at a time.
 * onBindViewHolder picks each row's look from the option's flags, asks the API layer for the
 * option's image, and expands or collapses the row by comparing its position with
 * selectedPosition. A tap on a row toggles selectedPosition and rebinds the rows involved. The
 * rebind of the expanded row either shows a proceed button and informs the listener or, when SI
 * params are present, starts payment directly. The filter swaps displayedOptions and resets the
 * selection, and proceedPayment checks the network before sending EMI options to the listener and
 * all others to makePayment.
 */
package com.payu.ui.model.adapters

import android.app.Activity
import android.content.IntentFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.CardOption
import com.payu.base.models.EMIOption
import com.payu.base.models.EmiType
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.ui.ColorResources
import com.payu.ui.DrawableResources
import com.payu.ui.IdResources
import com.payu.ui.LayoutResources
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResources
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.utils.AnalyticsLogger
import com.payu.ui.model.utils.ImageUtils
import java.util.Locale

/**
 * paymentType is the list's kind and decides the EMI handling and casts; paymentState MCP switches
 * rows to converted amounts and skips analytics and SI payments; allOptions is not changed here
 * and is the source every search runs over.
 */
class PaymentOptionAdapter(
    private val activity: Activity,
    private val listener: OptionSelectionListener?,
    private val paymentType: PaymentType?,
    private var allOptions: ArrayList<PaymentOption>,
    private val paymentState: PaymentState?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Starts as the very same list as allOptions; an empty search points it back at allOptions,
     * and any other search points it at a new list.
     */
    private var displayedOptions: ArrayList<PaymentOption> = allOptions
    /**
     * NO_POSITION means no row is expanded; it is reset by clearSelection and by every published
     * filter result.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PaymentOptionViewHolder(
            LayoutInflater.from(parent.context).inflate(LayoutResources.other_option_list_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PaymentOptionViewHolder

        // In MCP state each displayed option must be a CardOption; a row with convertedCurrency
        // USD and convertedAmount 12.50 reads "USD 12.50". The bank-down and offer looks do not
        // apply here, so the row is always reset to the normal look.
        if (paymentState == PaymentState.MCP) {
            val cardOption = displayedOptions[position] as CardOption
            val displayText = "${cardOption.convertedCurrency} ${cardOption.convertedAmount}"
            viewHolder.optionDetails.text = displayText

            val iconRes = when (displayedOptions[position].paymentType) {
                PaymentType.UPI -> DrawableResources.payu_upi
                PaymentType.WALLET -> DrawableResources.payu_wallet
                PaymentType.EMI -> DrawableResources.payu_emi
                else -> DrawableResources.payu_netbanking
            }
            val param = ImageParam(
                displayedOptions[position],
                false,
                iconRes,
                cardOption.convertedCurrency
            )
            SdkUiInitializer.apiLayer?.getImageForPaymentOption(param, PaymentModeImageListener(viewHolder))
            resetOptionState(viewHolder)
        } else {
            viewHolder.optionDetails.text = displayedOptions[position].bankName
            viewHolder.bankDownText.text = displayedOptions[position].offerDetail

            // A row is dimmed when the bank is flagged down or when its optionList exists but is
            // empty; a null optionList does not dim it.
            if (displayedOptions[position].isBankDown) {
                applyBankDownState(displayedOptions[position], viewHolder)
            } else {
                val optionList = displayedOptions[position].optionList
                if (optionList != null && optionList.isEmpty()) {
                    applyBankDownState(displayedOptions[position], viewHolder)
                } else if (displayedOptions[position].offerDetail.isNotEmpty()) {
                    val text = displayedOptions[position].bankName
                    val offerIcon = DrawableResources.ic_offers_label
                    
                    val spannableBuilder = SpannableStringBuilder()
                    spannableBuilder.append("$text   ")
                    val spannable = SpannableString("  ")
                    val floatingImage = ImageSpan(activity, offerIcon)
                    spannable.setSpan(floatingImage, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    spannableBuilder.append(spannable)
                    
                    // Cleared so the built spannable text is shown as it is, with no
                    // transformation applied over it.
                    viewHolder.optionDetails.transformationMethod = null
                    viewHolder.optionDetails.setText(spannableBuilder, TextView.BufferType.SPANNABLE)
                    
                    // Sets every flag itself rather than calling resetOptionState; it differs from
                    // that reset by showing bankDownText, which holds offerDetail from above, and
                    // by allowing multiple lines.
                    viewHolder.optionDetails2.visibility = View.GONE
                    viewHolder.offerText.visibility = View.GONE
                    viewHolder.optionDetailLayout.isEnabled = true
                    viewHolder.optionDetails.setSingleLine(false)
                    viewHolder.bankDownText.visibility = View.VISIBLE
                    viewHolder.icon?.alpha = 1f
                    viewHolder.icon?.isEnabled = true
                    viewHolder.optionDetails.alpha = 1f
                    viewHolder.optionDetails.isEnabled = true
                    viewHolder.rightArrow.alpha = 1f
                    viewHolder.rightArrow.isEnabled = true
                } else {
                    resetOptionState(viewHolder)
                }
            }

            // In an EMI list each option must be an EMIOption; its icon follows emiType, and an
            // unmatched or missing emiType falls back to the generic EMI icon.
            val param = if (paymentType == PaymentType.EMI) {
                val emiOption = displayedOptions[position] as EMIOption
                val paymentTypeIcon = when (emiOption.paymentType) {
                    PaymentType.UPI -> DrawableResources.payu_upi
                    PaymentType.WALLET -> DrawableResources.payu_wallet
                    PaymentType.EMI -> when (emiOption.emiType) {
                        EmiType.CC -> DrawableResources.payu_cc_emi
                        EmiType.DC -> DrawableResources.payu_dc_emi
                        EmiType.CARDLESS -> DrawableResources.payu_cardless_emi
                        else -> null
                    } ?: DrawableResources.payu_emi
                    else -> DrawableResources.payu_netbanking
                }
                ImageParam(emiOption, false, paymentTypeIcon)
            } else {
                val iconRes = when (displayedOptions[position].paymentType) {
                    PaymentType.UPI -> DrawableResources.payu_upi
                    PaymentType.WALLET -> DrawableResources.payu_wallet
                    PaymentType.EMI -> DrawableResources.payu_emi
                    else -> DrawableResources.payu_netbanking
                }
                ImageParam(displayedOptions[position], false, iconRes)
            }
            SdkUiInitializer.apiLayer?.getImageForPaymentOption(param, OtherOptionImageListener(viewHolder))
        }

        // The selected row expands, and a list with a single row always expands. In non-EMI lists
        // every other row collapses; in EMI lists the other rows are left as bound.
        if (selectedPosition == position) {
            expandSelectedOption(viewHolder, position)
        } else if (displayedOptions.size == 1) {
            expandSelectedOption(viewHolder, position)
        } else if (paymentType != PaymentType.EMI) {
            // With nothing selected and no MCP state, onClearSelection runs once for each
            // collapsed row that binds, so the listener can hear it many times per refresh.
            if (selectedPosition == RecyclerView.NO_POSITION && paymentState != PaymentState.MCP) {
                listener?.onClearSelection()
            }
            viewHolder.proceedButton.visibility = View.GONE
            viewHolder.optionDetails.setSingleLine(true)
            viewHolder.optionDetails.ellipsize = TextUtils.TruncateAt.END
            viewHolder.rightArrow.visibility = View.VISIBLE
            viewHolder.rightArrow.setImageDrawable(activity.getDrawable(DrawableResources.payu_arrow_right))
            viewHolder.otherOptionLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.payu_color_ffffff))
        }
    }

    /**
     * Dims the row to half opacity and disables the row layout, so a tap on it no longer reaches
     * onClick; subText replaces the optionDetails2 text only when it is non-empty.
     */
    private fun applyBankDownState(option: PaymentOption, viewHolder: PaymentOptionViewHolder) {
        if (option.subText.isNotEmpty()) {
            viewHolder.optionDetails2.text = option.subText
        }
        viewHolder.apply {
            optionDetails2.visibility = View.VISIBLE
            offerText.visibility = View.GONE
            bankDownText.visibility = View.GONE
            optionDetailLayout.isEnabled = false
            icon?.alpha = 0.5f
            icon?.isEnabled = false
            optionDetails.alpha = 0.5f
            optionDetails.isEnabled = false
            rightArrow.alpha = 0.5f
            rightArrow.isEnabled = false
        }
    }

    /**
     * Undoes both the bank-down dimming and the offer layout, so a recycled holder starts from the
     * plain, enabled look.
     */
    private fun resetOptionState(viewHolder: PaymentOptionViewHolder) {
        viewHolder.apply {
            optionDetails2.visibility = View.GONE
            offerText.visibility = View.GONE
            optionDetailLayout.isEnabled = true
            bankDownText.visibility = View.GONE
            icon?.alpha = 1f
            icon?.isEnabled = true
            optionDetails.alpha = 1f
            optionDetails.isEnabled = true
            rightArrow.alpha = 1f
            rightArrow.isEnabled = true
        }
    }

    /**
     * Runs on every bind of an expanded row and does nothing in EMI lists. With SI params set and
     * no MCP state, binding the row starts payment at once, with a null flow state and no proceed
     * button. Otherwise it logs the pick (skipped in MCP), tells the listener, shows the proceed
     * button and turns the arrow into a close icon. Because it runs per bind, the listener and
     * logger hear about the same row again on each rebind.
     */
    private fun expandSelectedOption(viewHolder: PaymentOptionViewHolder, position: Int) {
        if (paymentType != PaymentType.EMI) {
            val param = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams
            if (param != null && paymentState != PaymentState.MCP) {
                val apiLayer = SdkUiInitializer.apiLayer
                if (apiLayer != null) {
                    val paymentModel = PaymentModel()
                    paymentModel.paymentOption = displayedOptions[position]
                    paymentModel.paymentFlowState = null
                    apiLayer.makePayment(
                        paymentModel,
                        ImageUtils.getPaymentExtras(activity, displayedOptions[position].additionalCharge, null)
                    )
                }
            } else {
                if (paymentState != PaymentState.MCP) {
                    AnalyticsLogger.logOptionSelection(
                        activity.applicationContext,
                        paymentType,
                        "Selected Bank",
                        displayedOptions[position].bankName,
                        displayedOptions[position].offerDetail.isNotEmpty()
                    )
                }
                listener?.onBankOptionSelected(displayedOptions[position])
                viewHolder.proceedButton.visibility = View.VISIBLE
                viewHolder.optionDetails.setSingleLine(false)
                viewHolder.rightArrow.visibility = View.VISIBLE
                viewHolder.rightArrow.setImageDrawable(activity.getDrawable(DrawableResources.payu_close))
                // The close icon collapses the row through clearSelection.
                viewHolder.rightArrow.setOnClickListener { clearSelection() }
                viewHolder.otherOptionLayout.setBackgroundColor(
                    ContextCompat.getColor(activity, ColorResources.payu_color_f9fafe)
                )
            }
        }
    }

    /**
     * Only the old row is notified; the caller sets and notifies any new selection itself. For
     * example, selectedPosition 3 becomes NO_POSITION and row 3 rebinds collapsed.
     */
    private fun clearSelection() {
        val prevPos = selectedPosition
        selectedPosition = RecyclerView.NO_POSITION
        notifyItemChanged(prevPos)
    }

    override fun getItemCount() = displayedOptions.size

    override fun getFilter(): Filter = object : Filter() {
        // Runs off the main thread, as Filter does. The query is trimmed and matched
        // case-insensitively as a substring of bankName in the default locale, so " hdf " matches
        // "HDFC Bank". A blank query returns allOptions itself.
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val charString = constraint.toString().trim()
            val matchedOptions: ArrayList<PaymentOption>
            
            if (charString.isEmpty()) {
                matchedOptions = allOptions
            } else {
                val filteredList = ArrayList<PaymentOption>()
                for (option in allOptions) {
                    if (option.bankName.lowercase(Locale.getDefault()).contains(charString.lowercase(Locale.getDefault()))) {
                        filteredList.add(option)
                    }
                }
                matchedOptions = filteredList
            }

            val filterResults = FilterResults()
            filterResults.values = matchedOptions
            return filterResults
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Positions change with the new list, so the old selection is dropped before the rows
            // are rebound.
            selectedPosition = RecyclerView.NO_POSITION
            displayedOptions = results.values as ArrayList<PaymentOption>
            // An empty result reports the query, so the caller can show it; any match reports
            // false with a null query.
            if (displayedOptions.size == 0) {
                listener?.onSearchResult(true, constraint.toString())
            } else {
                listener?.onSearchResult(false, null)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * onEmiOptionSelected comes from proceedPayment for EMI options, onBankOptionSelected when a
     * row expands, onClearSelection from collapsed binds, and onSearchResult after each filter.
     */
    interface OptionSelectionListener {
        fun onEmiOptionSelected(emiOption: PaymentOption)
        fun onBankOptionSelected(bankOption: PaymentOption)
        fun onClearSelection()
        fun onSearchResult(isEmpty: Boolean, query: String?)
    }

    /**
     * The holder is its own click listener for the row body and the proceed button; icon is the
     * only view typed nullable, so every use of it goes through a safe call.
     */
    inner class PaymentOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val optionDetailLayout: RelativeLayout = itemView.findViewById(IdResources.rlOptionDetail)
        val otherOptionLayout: RelativeLayout = itemView.findViewById(IdResources.rlOtherOption)
        val icon: ImageView? = itemView.findViewById(IdResources.ivPaymentOptionIcon)
        val rightArrow: ImageView = itemView.findViewById(IdResources.ivRightArrow)
        val optionDetails: TextView = itemView.findViewById(IdResources.tvPaymentOptionName)
        val offerText: TextView = itemView.findViewById(IdResources.tvOfferText)
        val bankDownText: TextView = itemView.findViewById(IdResources.tvPaymentOptionDetails)
        val optionDetails2: TextView = itemView.findViewById(IdResources.tvBankDown)
        val proceedButton: Button = itemView.findViewById(IdResources.btnProceedToPay)

        init {
            optionDetailLayout.setOnClickListener(this)
            proceedButton.setOnClickListener(this)
        }

        /**
         * Stops when the activity is going away or the holder is no longer bound to a position.
         * The option's own paymentType, not the adapter's, decides the path: EMI goes to the
         * listener, and anything else is logged and paid through makePayment with a flow state
         * carrying paymentState and extras built from additionalCharge. Offline, nothing is paid;
         * a receiver is registered and kept in NetworkManager, and a no-internet message is shown.
         */
        private fun proceedPayment() {
            if (activity.isFinishing || activity.isDestroyed) return
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            if (ImageUtils.isNetworkAvailable(activity)) {
                ImageUtils.clearNetworkError()
                when (displayedOptions[bindingAdapterPosition].paymentType) {
                    PaymentType.EMI -> {
                        listener?.onEmiOptionSelected(displayedOptions[bindingAdapterPosition])
                    }
                    else -> {
                        AnalyticsLogger.logPaymentInitiated(activity.applicationContext, displayedOptions[bindingAdapterPosition], null)
                        val apiLayer = SdkUiInitializer.apiLayer
                        if (apiLayer != null) {
                            val paymentFlowState = PaymentFlowState()
                            paymentFlowState.paymentState = paymentState
                            val paymentModel = PaymentModel()
                            paymentModel.paymentOption = displayedOptions[bindingAdapterPosition]
                            paymentModel.paymentFlowState = paymentFlowState
                            apiLayer.makePayment(
                                paymentModel,
                                ImageUtils.getPaymentExtras(
                                    activity,
                                    displayedOptions[bindingAdapterPosition].additionalCharge,
                                    null
                                )
                            )
                        }
                    }
                }
            } else {
                // Watch connectivity changes while offline
                val applicationContext = activity.applicationContext
                val networkReceiver = NetworkManager.NetworkChangeReceiver()
                NetworkManager.networkReceiver = networkReceiver
                applicationContext?.registerReceiver(networkReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
                ImageUtils.showMessage(
                    activity.resources.getString(StringResources.payu_no_internet_connection),
                    DrawableResources.payu_no_internet,
                    activity
                )
            }
        }

        /**
         * In an EMI list a row tap proceeds at once, before the selection toggles. Focus then
         * leaves the search box and, if the box is focusable, is requested back.
         */
        override fun onClick(v: View?) {
            when (v?.id) {
                IdResources.rlOptionDetail -> {
                    if (paymentType == PaymentType.EMI) {
                        proceedPayment()
                    }
                    val pos = bindingAdapterPosition
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        val editText = activity.findViewById<EditText>(IdResources.search_src_text)
                        if (editText != null && editText.hasFocus()) {
                            editText.clearFocus()
                            if (editText.isFocusable) {
                                editText.requestFocus()
                            }
                        }
                    }
                    // With row 2 selected, a tap on row 5 collapses row 2, sets row 5 and rebinds
                    // it expanded; a second tap on row 5 sets NO_POSITION and rebinds it
                    // collapsed.
                    if (selectedPosition != pos) {
                        clearSelection()
                        selectedPosition = pos
                        notifyItemChanged(pos)
                    } else {
                        clearSelection()
                    }
                }
                IdResources.btnProceedToPay -> {
                    proceedPayment()
                }
            }
        }
    }
}
