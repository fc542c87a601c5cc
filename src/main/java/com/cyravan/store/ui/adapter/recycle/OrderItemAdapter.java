/*
 * Binds each Item of a list to its own row inflated from adapter_order_item, building every text
 * directly from the item's getters with no formatting of its own.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.R;
import com.cyravan.store.util.order.Item;

import java.util.List;

/**
 * Lists the items of a single order with name, ordered quantity and unit price. Rows do not
 * respond to taps.
 */
public class OrderItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder > {


    Context context;
    List<Item> orderItems;

    /**
     * Keeps the caller's list; its size at each getItemCount call decides how many rows there are.
     */
    public OrderItemAdapter(Context context,List<Item> orderItems) {
        this.context = context;
        this.orderItems = orderItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_order_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final Item item = orderItems.get(position);

        itemHolder.txtName.setText(item.getName());
        // Shows the localized quantity label, a colon and qty_ordered as Java turns it into text.
        itemHolder.txtQty.setText(context.getString(R.string.quantity)+": "+item.getQty_ordered());
        // The price is printed as given, followed by the FCFA suffix.
        itemHolder.txtPrice.setText(item.getPrice()+" FCFA");
    }

    @Override
    public int getItemCount() {
        return orderItems.size();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView txtQty, txtName, txtPrice;

        public ItemViewHolder(View itemView) {
            super(itemView);
             // The quantity view's id is txtQtty.
             txtQty = itemView.findViewById(R.id.txtQtty);
            txtName = itemView.findViewById(R.id.txtName);
            txtPrice = itemView.findViewById(R.id.txtTotal);
        }
    }



}
