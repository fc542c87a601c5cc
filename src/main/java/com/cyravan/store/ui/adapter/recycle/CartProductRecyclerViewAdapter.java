/*
 * Binds each cart line to a row with a name, a price, a quantity and three buttons. The plus and
 * minus buttons change the line object's quantity in place, and each button then hands the line to
 * the CartItemCallBack, which is left to act on it. The adapter does not redraw the row itself, so
 * the shown count changes only when the list is rebound.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.R;
import com.cyravan.store.callbacks.CartItemCallBack;
import com.cyravan.store.util.cart.CartIFullItem;

import java.util.List;

/**
 * Lines of the shop's cart. A quantity change or a removal goes to the callback, which asks the
 * shop and reloads the cart.
 */
public class CartProductRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<CartIFullItem> items;
    private final CartItemCallBack callBack;

    public CartProductRecyclerViewAdapter(Context context, List<CartIFullItem> items, CartItemCallBack callBack) {
        this.context = context;
        this.items = items;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_cart_product, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CartIFullItem item = items.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.txtName.setText(item.getName());
        // The int cast cuts price and quantity to whole numbers: a price of 1500.75 shows as "1500
        // FCFA", and a quantity of 2.0 shows as "2".
        itemHolder.txtPrice.setText((int) item.getPrice() + " FCFA");
        itemHolder.txtCount.setText((int) item.getQty() + "");

        itemHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is changed before the callback, so the callback sees the new value;
                // for example, 2 becomes 3.
                item.setQty(item.getQty() + 1);
                callBack.onItemAltered(item);
            }
        });
        // The quantity stays at least 1; the remove button takes the line away.
        itemHolder.btnSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At a quantity of 1 the tap does nothing and no callback fires.
                if (item.getQty() > 1) {
                    item.setQty(item.getQty() - 1);
                    callBack.onItemAltered(item);
                }
            }
        });
        itemHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is not changed here; removing the line is up to the callback.
                callBack.onItemDeleted(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtPrice, txtCount;
        Button btnAdd, btnSubtract, btnDelete;

        public ItemViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
            txtPrice = view.findViewById(R.id.txtPrice);
            txtCount = view.findViewById(R.id.txtCount);
            btnAdd = view.findViewById(R.id.btnAdd);
            btnSubtract = view.findViewById(R.id.btnSubtract);
            btnDelete = view.findViewById(R.id.btnDelete);
        }
    }
}
