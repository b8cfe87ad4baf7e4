/*
 * Lists EMI tenure choices as rows that show the monthly amount, the month count and the interest,
 * and lets one row be picked. onBindViewHolder paints each row from its EMIOption and draws the
 * filled circle only where the position equals selectedPosition. A tap in the view holder records
 * that position, copies the tenure's charges and texts into the shared PaymentViewModel, and
 * rebinds every row so one circle stays filled. Both bind and tap cast each entry of options to
 * EMIOption, so the list must hold only that type.
 */
package com.payu.ui.model.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.EMIOption
import com.payu.base.models.PaymentOption
import com.payu.ui.DrawableResources
import com.payu.ui.IdResources
import com.payu.ui.LayoutResources
import com.payu.ui.StringResources
import com.payu.ui.model.utils.FormatUtils
import com.payu.ui.viewmodel.PaymentViewModel

/**
 * adapter to handle emi tenure options
 */
class EmiTenureAdapter(
    private val context: Context?,
    var options: ArrayList<PaymentOption>,
    private val viewModel: PaymentViewModel?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 means nothing is picked yet, so every row starts with the empty circle until a tap
     * changes it.
     */
    var selectedPosition = -1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val emiTenureViewHolder = holder as EmiTenureViewHolder
        // Both branches set an image, so a row reused from another position never keeps a stale
        // filled circle.
        if (selectedPosition == position) {
            emiTenureViewHolder.emiCircle.setImageResource(DrawableResources.payu_circle_selected)
        } else {
            emiTenureViewHolder.emiCircle.setImageResource(DrawableResources.payu_circle_unselected)
        }
        val emiOption = options[position] as EMIOption
        // A rate equal to 0.0 picks the two-argument amount wording with no rate and the
        // no-interest line; any other rate adds the rate and the total interest charged. With a
        // null context both texts are set to null and the row shows blank text.
        if (emiOption.interestRate.toDouble() == 0.0) {
            emiTenureViewHolder.amountText.text = context?.getString(
                StringResources.pay_emi_amount_without_interest,
                FormatUtils.formatAmount(emiOption.emiValue.toString()),
                emiOption.months.toString()
            )
            emiTenureViewHolder.interestText.text =
                context?.getString(StringResources.no_interest_charged)
        } else {
            emiTenureViewHolder.amountText.text = context?.getString(
                StringResources.pay_emi_amount,
                FormatUtils.formatAmount(emiOption.emiValue.toString()),
                emiOption.months.toString(),
                emiOption.interestRate.toString()
            )
            emiTenureViewHolder.interestText.text = context?.getString(
                StringResources.total_interest_charged,
                FormatUtils.formatAmount(emiOption.interestCharged.toString())
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return EmiTenureViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(LayoutResources.layout_emi_tenures_list_item, parent, false)
        )
    }

    override fun getItemCount(): Int = options.size

    override fun getItemId(i: Int): Long = i.toLong()

    /**
     * Each position is its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(i: Int): Int = i

    inner class EmiTenureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val amountText: TextView = itemView.findViewById(IdResources.tvPayEmiAmount)
        val interestText: TextView = itemView.findViewById(IdResources.tvInterestCharged)
        val emiCircle: ImageView = itemView.findViewById(IdResources.ivEmiCircle)

        init {
            // This row's marker is updated at once, and the rebind at the end, after the position
            // is read, clears the marker of the row tapped before.
            itemView.setOnClickListener {
                selectedPosition = bindingAdapterPosition
                emiCircle.setImageResource(DrawableResources.payu_circle_selected)
                viewModel?.let {
                    // The position is read at tap time, and that same index picks the option whose
                    // values are copied below.
                    val emiOption = options[bindingAdapterPosition] as EMIOption
                    // Takes the amount text exactly as bound on this row, so the view model
                    // receives the same formatted wording the user sees.
                    val emiAmountText = amountText.text.toString()
                    it.isEmiTenureSelected = true
                    it.additionalCharges.value = emiOption.additionalCharge
                    it.gstAmount.value = emiOption.gst
                    // refreshCharges is called only after additionalCharges and gstAmount hold
                    // this tenure's values.
                    it.refreshCharges()
                    it.selectedEmiOption = emiOption
                    it.emiAmountText.value = emiAmountText
                    it.isTenureSelected.value = true
                    it.enableProceedButton.value = true
                    it.showTenureDetails.value = true
                    // Uses the view model's appContext rather than the adapter's context, so this
                    // text is built even when context is null.
                    it.applicableInterestText.value = it.appContext.getString(
                        StringResources.applicable_interest_rupees,
                        emiOption.interestCharged.toString()
                    )
                }
                notifyDataSetChanged()
            }
        }
    }
}
