/*
 * Shows a list of orders, one row each with the customer name, item count, creation time, shipping
 * description and grand total, and opens the order detail screen on tap. onCreateViewHolder
 * inflates the same adapter_order row for every position, and onBindViewHolder fills it from the
 * Order at that index.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.ui.fragment.order_detail.OrderDetailFragment;
import com.cyravan.store.util.order.Order;
import com.google.gson.Gson;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder > {


    /**
     * The caller's list, kept without copying; getItemCount reads its size on each call.
     */
    List<Order> orders;

    Context context;

    public OrderAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_order, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Order item = orders.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.txtName.setText(item.getCustomer_firstname()+" "+item.getCustomer_lastname());
        // A count of exactly 1 uses the singular item string; any other count, 0 included, uses
        // the items string. For example, 3 gives "3 " followed by the items string.
        if (item.getTotal_qty_ordered() == 1) {
            itemHolder.txtQty.setText(item.getTotal_qty_ordered()+" "+
                    context.getString(R.string.item));
        }
        else {
            itemHolder.txtQty.setText(item.getTotal_qty_ordered()+" "+context.getString(R.string.items));
        }
        // created_at is shown as the raw text the order carries, with no date formatting.
        itemHolder.txtTime.setText(item.getCreated_at());
        itemHolder.txtMethod.setText(item.getShipping_description());
        itemHolder.txtPrice.setText(item.getBase_grand_total()+" FCFA");

        // Each tap passes the whole order, as Gson JSON, to OrderDetailFragment through
        // DashActivity.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashActivity.doFragmentTransaction(OrderDetailFragment.newInstance(new Gson().toJson(item)));
            }
        });

    }

    @Override
    public int getItemCount() {
        return orders.size();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView txtQty, txtName, txtPrice, txtMethod, txtTime;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txtQty = itemView.findViewById(R.id.txtQty);
            txtName = itemView.findViewById(R.id.txtName);
            // The price field is the view with id txtTotal.
            txtPrice = itemView.findViewById(R.id.txtTotal);
            txtMethod = itemView.findViewById(R.id.txtMethod);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtQty = itemView.findViewById(R.id.txtQty);
        }

    }

}
