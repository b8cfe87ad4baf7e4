/*
 * Renders a RecyclerView list of saved payment cards, one row per PaymentMode, and turns taps into
 * selection or deletion calls. bindCard reads the first option of each mode and asks
 * SdkUiInitializer.apiLayer for its issuer image through CardImageListener. It then formats the
 * number and picks one row state: delete, bank down, offer or normal for cards, and fetching,
 * failed, fetched or low balance for Sodexo cards. Row taps go to PaymentViewModel2, or start a
 * balance fetch for an unfetched Sodexo card. Arrow taps in delete mode go to CardDeleteListener,
 * and every CardViewHolder shares the adapter's list, deleteMode flag and click timestamp through
 * the inner class.
 */
package com.payu.ui.model.adapters

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SodexoCardOption
import com.payu.ui.DrawableResources
import com.payu.ui.IdResources
import com.payu.ui.LayoutResources
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResources
import com.payu.ui.model.utils.AnalyticsLogger
import com.payu.ui.model.utils.ImageUtils
import com.payu.ui.viewmodel.PaymentViewModel2

/**
 * Adapter whose rows all come from one layout. Per-row state is rebuilt on every bind from the
 * PaymentMode at that position.
 */
class SavedCardAdapter(
    private val context: Context?,
    private val viewModel: PaymentViewModel2,
    private val deleteListener: CardDeleteListener,
    private var paymentModes: ArrayList<PaymentMode>,
    deleteEnabled: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When true, card rows show a delete icon and disable the row tap, and arrow taps call
     * deleteListener.onDelete. Changing it takes effect only when rows are bound again.
     */
    var deleteMode: Boolean = false
    /**
     * Elapsed-realtime stamp of the last accepted arrow tap, shared by every row, so a tap on any
     * row blocks arrow taps on all rows for one second.
     */
    private var lastClickTime = 0L

    /**
     * Every view type inflates the same layout and gets a CardViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutResources.payu_saved_card_item, parent, false)
        return CardViewHolder(view)
    }

    /**
     * Replaces the list that every later count, bind and click reads. No change notification is
     * sent from here.
     */
    fun setPaymentModes(paymentModes: ArrayList<PaymentMode>) {
        this.paymentModes = paymentModes
    }

    override fun getItemCount(): Int {
        return paymentModes.size
    }

    /**
     * Ids equal positions, so an id names a slot, not a card.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the position it
     * was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates CardViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindCard(holder as CardViewHolder, position)
    }

    /**
     * Sets the row's listeners, image and texts for one position. Each visual state re-sets alpha
     * and enabled flags so a rebind clears what an earlier bind of the same holder changed.
     */
    fun bindCard(holder: CardViewHolder, position: Int) {
        // Only the first option of a mode is shown. This is null when optionDetail is null, and
        // get(0) throws on an empty list.
        val paymentOption: PaymentOption? = paymentModes[position].optionDetail?.get(0)
        holder.arrowIcon.setImageResource(DrawableResources.payu_arrow_right)
        holder.optionContainer.isEnabled = true
        // The listener captures the bind-time position rather than reading adapterPosition at tap
        // time.
        holder.optionContainer.setOnClickListener {
            when (paymentModes[position].type) {
                PaymentType.SODEXO -> {
                    if (context != null) {
                        AnalyticsLogger.sendEvent(context, "Saved Sodexo Card", false)
                    }
                    val savedSodexoCard = paymentModes[position].optionDetail?.get(0) as SodexoCardOption?
                    if (savedSodexoCard!!.fetchedStatus == 1) {
                        viewModel.selectOption(paymentModes[position].type, savedSodexoCard)
                    } else {
                        holder.progressBar.visibility = View.VISIBLE
                        holder.cardNumber.text =
                            context?.getString(StringResources.payu_fetching_card_number_and_balance)
                        // The balance request is handed the view model; the row's fetching text
                        // and spinner stay until it is bound again.
                        SdkUiInitializer.apiLayer?.getBalanceFromSodexo(viewModel)
                    }
                }
                else -> {
                    if (context != null) {
                        AnalyticsLogger.sendEvent(context, "Saved Card", false)
                    }
                    viewModel.selectOption(
                        paymentModes[position].type,
                        paymentModes[position].optionDetail?.get(0)
                    )
                }
            }
        }
        // The spinner is hidden first and only turned back on by the Sodexo fetching state.
        holder.progressBar.visibility = View.GONE
        // The request carries the option and a placeholder drawable. The image arrives later
        // through CardImageListener, which sets it on this holder's issuer icon.
        val imageRequest = ImageParam(paymentOption, true, DrawableResources.payu_cards_placeholder)
        SdkUiInitializer.apiLayer?.getImageForPaymentOption(imageRequest, CardImageListener(holder))
        when (paymentModes[position].type) {
            PaymentType.CARD -> {
                val cardOption = paymentOption as CardOption?
                val cardNumber = cardOption!!.cardNumber
                var newNumber = cardNumber
                // The grouping depends on the scheme. For AMEX, 15 digits 123412345612345 become
                // 1234 123456 12345, splitting at characters 4 and 10. For other schemes, the
                // regex adds a space after every four characters not at the end, so
                // 1234567812345678 becomes 1234 5678 1234 5678 with no trailing space.
                when (cardOption.cardBinInfo?.cardScheme) {
                    null -> {
                        // unknown scheme: number is shown unformatted
                    }
                    CardScheme.AMEX -> newNumber = cardNumber?.substring(0, 4) + ' ' +
                            cardNumber?.substring(4, 10) + ' ' +
                            cardNumber?.substring(10)
                    else -> newNumber = cardNumber?.replace("....(?!$)".toRegex(), "$0 ")
                }
                holder.cardNumber.text = newNumber
                holder.lowBalanceText.visibility = View.GONE
                // A blank bank name hides the view rather than showing empty text.
                if ((cardOption.bankName as CharSequence).trim().isNotEmpty()) {
                    holder.bankName.text = cardOption.bankName
                } else {
                    holder.bankName.visibility = View.GONE
                }
                // Card type text can be null when bin info is missing, and the view is still made
                // visible.
                holder.cardScheme.text =
                    cardOption.cardBinInfo?.cardType?.typeName
                holder.cardScheme.visibility = View.VISIBLE
                // Delete mode wins over bank-down and offer states. The row tap is disabled while
                // the arrow, now a delete icon, stays active at full alpha.
                if (deleteMode) {
                    holder.bankDownText.visibility = View.GONE
                    holder.offerText.visibility = View.GONE
                    holder.optionContainer.isEnabled = false
                    holder.arrowIcon.setImageResource(DrawableResources.payu_delete)
                    holder.issuerIcon.alpha = 1.0f
                    holder.issuerIcon.isEnabled = true
                    holder.bankName.alpha = 1.0f
                    holder.bankName.isEnabled = true
                    holder.cardScheme.alpha = 1.0f
                    holder.cardScheme.isEnabled = true
                    holder.arrowIcon.alpha = 1.0f
                    holder.arrowIcon.isEnabled = true
                } else if (paymentModes[position].isBankDown) {
                    showDisabledState(holder)
                } else if (paymentModes[position].isOfferAvailable) {
                    // Offer state is the normal enabled row plus the offer label.
                    holder.bankDownText.visibility = View.GONE
                    holder.offerText.visibility = View.VISIBLE
                    holder.optionContainer.isEnabled = true
                    holder.issuerIcon.alpha = 1.0f
                    holder.issuerIcon.isEnabled = true
                    holder.bankName.alpha = 1.0f
                    holder.bankName.isEnabled = true
                    holder.cardScheme.alpha = 1.0f
                    holder.cardScheme.isEnabled = true
                    holder.arrowIcon.alpha = 1.0f
                    holder.arrowIcon.isEnabled = true
                } else {
                    // Default state: everything enabled at full alpha with no status labels.
                    holder.bankDownText.visibility = View.GONE
                    holder.offerText.visibility = View.GONE
                    holder.optionContainer.isEnabled = true
                    holder.issuerIcon.alpha = 1.0f
                    holder.issuerIcon.isEnabled = true
                    holder.bankName.alpha = 1.0f
                    holder.bankName.isEnabled = true
                    holder.cardScheme.alpha = 1.0f
                    holder.cardScheme.isEnabled = true
                    holder.arrowIcon.alpha = 1.0f
                    holder.arrowIcon.isEnabled = true
                }
            }
            PaymentType.SODEXO -> {
                holder.offerText.visibility = View.GONE
                holder.bankDownText.visibility = View.GONE
                // Sodexo rows never show the offer or bank-down label unless the bank is down.
                val sodexoCardOption = paymentOption as SodexoCardOption?
                if ((sodexoCardOption!!.bankName as CharSequence).trim().isNotEmpty()) {
                    holder.bankName.text = sodexoCardOption.bankName
                } else {
                    holder.bankName.visibility = View.GONE
                }
                if (!paymentModes[position].isBankDown) {
                    // -1: balance is being fetched, 0: fetch failed, otherwise fetched
                    when (sodexoCardOption.fetchedStatus) {
                        -1 -> {
                            holder.bankName.visibility = View.GONE
                            holder.cardNumber.text =
                                context?.getString(StringResources.payu_fetching_card_number_and_balance)
                            holder.progressBar.visibility = View.VISIBLE
                        }
                        0 -> {
                            holder.bankName.visibility = View.GONE
                            holder.cardNumber.text =
                                context?.getString(StringResources.payu_couldnt_fetch_details)
                        }
                        else -> {
                            holder.bankName.visibility = View.VISIBLE
                            holder.offerText.visibility = View.GONE
                            // With a number present, the bank name line gets the last 8 characters
                            // of the number, and the number line shows the balance instead.
                            if (!sodexoCardOption.cardNumber.isNullOrBlank()) {
                                holder.bankName.text =
                                    sodexoCardOption.bankName + " " + sodexoCardOption.cardNumber!!.takeLast(
                                        8
                                    )
                                holder.cardNumber.text = "Balance: ₹" + sodexoCardOption.balance
                                // The balance string must parse as a Double and holder.amount must
                                // be non-null. For example, a balance of 150.00 against an amount
                                // of 200.0 shows the low-balance label, disables the row and dims
                                // its views to half alpha.
                                if (sodexoCardOption.balance?.toDouble()!! < holder.amount!!) {
                                    holder.lowBalanceText.visibility = View.VISIBLE
                                    holder.bankDownText.visibility = View.GONE
                                    holder.offerText.visibility = View.GONE
                                    holder.optionContainer.isEnabled = false
                                    holder.issuerIcon.alpha = 0.5f
                                    holder.issuerIcon.isEnabled = false
                                    holder.bankName.alpha = 0.5f
                                    holder.bankName.isEnabled = false
                                    holder.cardScheme.alpha = 0.5f
                                    holder.cardScheme.isEnabled = false
                                    holder.arrowIcon.alpha = 0.5f
                                    holder.arrowIcon.isEnabled = false
                                }
                            }
                        }
                    }
                } else {
                    // A bank-down Sodexo row keeps whatever number text the view already holds
                    // when it is framed.
                    showDisabledState(holder)
                }
            }
            else -> {
                // Types other than CARD and SODEXO get no scheme text and no state handling beyond
                // the listener and image.
                holder.cardScheme.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the bank-down label and disables the row tap. It passes the card number's current text
     * and a frame drawable to ImageUtils.loadFrame for the same TextView, so the text must be set
     * before this call, then dims four views through ImageUtils.dimView.
     */
    fun showDisabledState(holder: CardViewHolder) {
        holder.bankDownText.visibility = View.VISIBLE
        ImageUtils.loadFrame(
            context,
            holder.cardNumber.text.toString(),
            DrawableResources.ic_frame,
            holder.cardNumber
        )
        holder.offerText.visibility = View.GONE
        holder.optionContainer.isEnabled = false
        ImageUtils.dimView(holder.issuerIcon)
        ImageUtils.dimView(holder.bankName)
        ImageUtils.dimView(holder.cardScheme)
        ImageUtils.dimView(holder.arrowIcon)
    }

    /**
     * Inner so listeners can read deleteMode, lastClickTime, paymentModes and the listeners. Views
     * are looked up once, when the holder is created.
     */
    inner class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val issuerIcon: ImageView = itemView.findViewById(IdResources.ivCardIssuerIcon)
        val bankName: TextView = itemView.findViewById(IdResources.tvBankName)
        val offerText: TextView = itemView.findViewById(IdResources.tvOfferText)
        val cardNumber: TextView = itemView.findViewById(IdResources.tvCardNumber)
        val cardScheme: TextView = itemView.findViewById(IdResources.tvCardScheme)
        val optionContainer: RelativeLayout = itemView.findViewById(IdResources.rlOtherOption)
        val arrowIcon: ImageView = itemView.findViewById(IdResources.ivRightArrow)
        val bankDownText: TextView = itemView.findViewById(IdResources.tvBankDown)
        val lowBalanceText: TextView = itemView.findViewById(IdResources.tvLowBalance)
        val progressBar: ProgressBar = itemView.findViewById(IdResources.progressBar)
        /**
         * Read once when the holder is created; null when apiLayer, its params or the amount is
         * missing. A later change to the amount is not seen by an existing holder.
         */
        val amount: Double? = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()

        init {
            // Outside delete mode, a tap only updates lastClickTime.
            arrowIcon.setOnClickListener {
                // ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return@setOnClickListener
                lastClickTime = SystemClock.elapsedRealtime()
                if (deleteMode) {
                    if (context != null) {
                        AnalyticsLogger.sendEvent(context, "Delete Card", true)
                    }
                    // Uses the position at tap time, and the first option of that mode must be a
                    // SavedCardOption or the cast throws.
                    deleteListener.onDelete(
                        adapterPosition,
                        paymentModes[adapterPosition].optionDetail!![0] as SavedCardOption
                    )
                }
            }
            optionContainer.setOnClickListener {
                viewModel.onCardSelected(paymentModes[adapterPosition])
            }
        }
    }


    /**
     * Nested rather than inner, so it holds only the holder it was created for and writes the
     * bitmap to that holder's issuer icon.
     */
    class CardImageListener(val viewHolder: CardViewHolder) : OnFetchImageListener {
        override fun onImageGenerated(bmp: Bitmap) {
            viewHolder.issuerIcon.setImageBitmap(bmp)
        }
    }

    /**
     * Receives the tapped row's position and its saved card when a delete is requested.
     */
    interface CardDeleteListener {
        fun onDelete(adapterPosition: Int, cardOption: SavedCardOption)
    }
}
