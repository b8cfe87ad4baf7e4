/*
 * Shows order details as a list of key and value rows, one row per entry, each filled from a
 * layout with two text views.
 */
package com.payu.ui.model.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.base.models.OrderDetails;
import com.payu.ui.IdResources;
import com.payu.ui.LayoutResources;

import java.util.ArrayList;

/**
 * Purpose: Custom adapter which is being used to show additional details
 */

public final class OrderDetailsAdapter extends RecyclerView.Adapter<OrderDetailsAdapter.OrderDetailViewHolder> {

    /**
     * The adapter keeps this list as given. Changes made to it show only after RecyclerView is
     * notified.
     */
    public ArrayList<OrderDetails> orderDetails;

    public OrderDetailsAdapter(ArrayList<OrderDetails> detailsList) {
        orderDetails = detailsList;
    }

    @NonNull
    @Override
    public OrderDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(LayoutResources.item_layout_order_detail, parent, false);
        return new OrderDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderDetailViewHolder holder, int position) {

        holder.keyText.setText(orderDetails.get(position).getKey());
        holder.valueText.setText(orderDetails.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return orderDetails.size();
    }

    /**
     * Uses the position as the id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Each position returns its own view type, so RecyclerView never reuses a row's holder at
     * another position.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    public final class OrderDetailViewHolder extends RecyclerView.ViewHolder {

        public final TextView keyText;
        public final TextView valueText;

        public OrderDetailViewHolder(@NonNull View itemView) {
            super(itemView);

            keyText = itemView.findViewById(IdResources.tvOrderKey);
            valueText = itemView.findViewById(IdResources.tvOrderValue);
        }
    }
}
