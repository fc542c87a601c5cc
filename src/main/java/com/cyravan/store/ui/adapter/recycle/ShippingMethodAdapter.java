/*
 * Turns each shipping method into a row showing its carrier title, method title and price in XAF,
 * and reports a tapped row through the callback given at construction. RecyclerView asks
 * getItemCount for the size, creates rows through onCreateViewHolder and fills them in
 * onBindViewHolder, which reads the shared list afresh by position each time.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.R;
import com.cyravan.store.callbacks.ShippingMethodCallBack;
import com.cyravan.store.util.ShippingMethod;

import java.util.List;

/**
 * Lists shipping methods and hands the tapped one to the callback; the list is kept by reference,
 * not copied.
 */
public class ShippingMethodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ShippingMethod> shippingMethods;
    Context context;
    ShippingMethodCallBack callBack;

    public ShippingMethodAdapter(Context context, List<ShippingMethod> shippingMethods, ShippingMethodCallBack callBack) {
        this.context = context;
        this.shippingMethods = shippingMethods;
        this.callBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the context passed to the constructor rather than the parent's, and with
        // attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_shipping_method, viewGroup, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ShippingMethod item = shippingMethods.get(position);
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.txtTitle.setText(item.getCarrier_title());
        itemHolder.txtMethod.setText(item.getMethod_title());
        // The amount becomes text by string concatenation, so an amount of 1500 shows as "1500
        // XAF".
        itemHolder.txtPrice.setText(item.getAmount() + " XAF");

        // A new listener on each bind replaces the one left by the row's earlier item, so a
        // recycled row reports the method it now shows.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.shippingMethodSelected(item);
            }
        });

    }


    @Override
    public int getItemCount() {
        return shippingMethods.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle, txtMethod, txtPrice;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtMethod = itemView.findViewById(R.id.txtMethod);
            txtPrice = itemView.findViewById(R.id.txtPrice);
        }
    }
}
