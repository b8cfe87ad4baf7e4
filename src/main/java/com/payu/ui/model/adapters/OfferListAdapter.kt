/*
 * Shows a list of offers that can be narrowed by a text query, and tells a listener whether the
 * narrowed list is empty. OfferFilter matches the query against each offer's title and
 * description, then publishResults swaps the list the adapter reads from and redraws every row.
 * bindOfferView reads only from filteredOffers, so a filter pass changes what is shown without
 * touching the source list. Each row reuses a layout shared with other option lists, so binding
 * resets margins and line settings and hides the parts that offers do not use.
 */
package com.payu.ui.model.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PayUOfferDetails
import com.payu.base.models.PaymentType
import com.payu.ui.ColorResources
import com.payu.ui.DimenResources
import com.payu.ui.DrawableResources
import com.payu.ui.IdResources
import com.payu.ui.LayoutResources
import java.util.Locale

/**
 * offers is the source list for every filter pass, and filteredOffers starts out as the same list
 * object.
 */
class OfferListAdapter(private val activity: Activity, private val listener: OfferFilterListener?, private var offers: ArrayList<PayUOfferDetails>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Gets true plus the query text when a filter pass leaves no offers, and false plus null
     * otherwise.
     */
    interface OfferFilterListener {
        fun onEmptyChanged(isEmpty: Boolean, currentQuery: String?)
    }

    inner class OfferFilter : Filter() {
        /**
         * An empty or whitespace-only query gives back the source list itself, not a copy. For
         * example, " upi " trims to "upi" and matches an offer titled "10% off on UPI".
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val query: String = constraint.toString().trim()

            val filtered = if (query.isEmpty()) {
                offers
            } else {
                val filteredList: ArrayList<PayUOfferDetails> = ArrayList()
                offers.forEach {
                    // Both sides are lowercased with the default locale, so the match ignores
                    // case. An offer is kept if either its title or its description contains the
                    // query.
                    if (it.offerTitle.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))
                        || it.offerDescription.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
                        filteredList.add(it)
                    }
                }
                filteredList
            }

            val results = FilterResults()
            results.values = filtered
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // The cast holds because performFiltering always puts an ArrayList in values.
            filteredOffers = results.values as ArrayList<PayUOfferDetails>

            if (filteredOffers.size == 0) {
                listener?.onEmptyChanged(true, constraint.toString())
            } else {
                listener?.onEmptyChanged(false, null)
            }

            // The row count and contents may both change, so every row is redrawn.
            notifyDataSetChanged()
        }
    }

    /**
     * This starts as the same object as offers, so all offers show until the first filter pass.
     */
    private var filteredOffers: ArrayList<PayUOfferDetails> = offers

    override fun getItemCount(): Int = filteredOffers.size

    /**
     * Each call creates a new filter object, and all of them write to the same filteredOffers.
     */
    override fun getFilter(): Filter {
        return OfferFilter()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return OfferViewHolder(
            LayoutInflater.from(parent.context).inflate(LayoutResources.other_option_list_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder creates only OfferViewHolder, so this cast holds for every row.
        bindOfferView(holder as OfferViewHolder, position)
    }

    private fun bindOfferView(holder: OfferViewHolder, position: Int) {
        holder.nameView.text = filteredOffers[position].offerTitle.trim()

        holder.detailView.visibility = View.VISIBLE
        holder.detailView.text = filteredOffers[position].offerDescription.trim()

        // choose which icon to show
        if (!filteredOffers[position].offerPaymentTypes.isNullOrEmpty()) {
            val paymentTypes = filteredOffers[position].offerPaymentTypes

            // The multi-mode icon needs more than one type and no repeats. [CARD, UPI] gives the
            // multi icon, but [CARD, CARD] has size 2 and a set of size 1, so it falls through to
            // the CARD icon.
            if (paymentTypes.size > 1 && HashSet(paymentTypes).size == paymentTypes.size) {
                // multiple payment modes for single offer, hence show multi offer icon
                holder.iconView.setImageResource(DrawableResources.ic_multiple_mode_offer)
            } else {
                // otherwise show the icon of the first payment mode
                when (paymentTypes[0]) {
                    PaymentType.CARD -> holder.iconView.setImageResource(DrawableResources.payu_credit_debit_cards)
                    PaymentType.NB -> holder.iconView.setImageResource(DrawableResources.payu_netbanking)
                    PaymentType.WALLET -> holder.iconView.setImageResource(DrawableResources.payu_wallet)
                    PaymentType.UPI -> holder.iconView.setImageResource(DrawableResources.payu_upi)
                    PaymentType.EMI -> holder.iconView.setImageResource(DrawableResources.payu_emi)
                    else -> {
                        holder.iconView.setImageResource(DrawableResources.payu_credit_debit_cards)
                    }
                }
            }
        } else {
            // no payment type info available for the offer, hence show default icon
            holder.iconView.setImageResource(DrawableResources.payu_credit_debit_cards)
        }

        // The shared layout may be single-line with other margins, so each bind sets line mode and
        // end margin again. The casts assume the parents are a RelativeLayout and a LinearLayout.
        holder.nameView.isSingleLine = false
        val nameLP = holder.nameView.layoutParams as RelativeLayout.LayoutParams
        nameLP.marginEnd = activity.resources.getDimension(DimenResources.payu_dimen_26dp).toInt()
        holder.nameView.layoutParams = nameLP

        holder.detailView.isSingleLine = false
        val detailLP = holder.detailView.layoutParams as LinearLayout.LayoutParams
        detailLP.marginEnd = activity.resources.getDimension(DimenResources.payu_dimen_26dp).toInt()
        holder.detailView.layoutParams = detailLP

        // The arrow is hidden even though its drawable is set on the next line.
        holder.arrowView.visibility = View.GONE
        holder.arrowView.setImageDrawable(activity.getDrawable(DrawableResources.payu_arrow_right))
        holder.container.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.payu_color_ffffff))
    }

    /**
     * Looks up views from the shared option layout. offerView and optionDetail are looked up but
     * never read here.
     */
    class OfferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(IdResources.ivPaymentOptionIcon)
        val arrowView: ImageView = itemView.findViewById(IdResources.ivRightArrow)
        val nameView: TextView = itemView.findViewById(IdResources.tvPaymentOptionName)
        private val offerView: TextView = itemView.findViewById(IdResources.tvOfferText)
        val detailView: TextView = itemView.findViewById(IdResources.tvPaymentOptionDetails)
        private val optionDetail: RelativeLayout = itemView.findViewById(IdResources.rlOptionDetail)
        val container: RelativeLayout = itemView.findViewById(IdResources.rlOtherOption)

        /**
         * The shared layout includes a pay button, and offer rows hide it once, when the holder is
         * created.
         */
        init {
            // to hide proceed to pay button
            itemView.findViewById<Button>(IdResources.btnProceedToPay).visibility = View.GONE
        }
    }
}
