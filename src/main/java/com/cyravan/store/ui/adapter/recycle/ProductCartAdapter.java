/*
 * Lists cart items, each with its product's name, current price in FCFA, flag label, image, and a
 * quantity field with plus and minus buttons. The buttons change the quantity directly on the
 * CartItem held in the list, so whoever shares that list sees the new counts, and they update only
 * this row's text. Tapping the row opens ProductFragment with the item's product serialised to
 * JSON.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.raw.Route;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.ui.fragment.product.ProductFragment;
import com.cyravan.store.util.CartItem;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<CartItem> productList;
    private static final int LIST_TYPE = 1;
    private static final int GRID_TYPE = 2;

    public ProductCartAdapter(Context context, List<CartItem> productList) {
        this.context = context;
        this.productList = productList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product_item_cart, parent, false);
        // Every row uses this one layout, whatever viewType is passed.
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int i) {
        final CartItem item = productList.get(i);
        final ItemViewHolder holder = (ItemViewHolder) _holder;
        holder.txtName.setText(item.getProduct().getName());

        holder.txtPrice.setText("FCFA " + item.getProduct().getActualPrice());


        if (item.getProduct().hasFlag()) {
            holder.txtFlash.setVisibility(View.VISIBLE);
            holder.txtFlash.setText(R.string.flagged);
        } else {
            holder.txtFlash.setVisibility(View.GONE);
        }
        // A recycled row shows this item's count, and its minus button as a new row does.
        holder.edtCount.setText(item.getQuantity() + "");
        holder.imgBtnMinus.setVisibility(View.VISIBLE);

        try {
            // A null path list or an empty one throws here and is caught below, so the row falls
            // back to the box placeholder.
            Picasso.get().load(Route.BASE_URL_PRODUCT + productList.get(i).getProduct().getpaths().get(0).getFile())
                    .placeholder(R.drawable.ic_box).error(R.drawable.ic_box).into(holder.imgProduct);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            Picasso.get().load((String) null).placeholder(R.drawable.ic_box)
                    .error(R.drawable.ic_box)
                    .into(holder.imgProduct);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashActivity.doFragmentTransaction(ProductFragment.newInstance(new Gson().toJson(item.getProduct())));
            }
        });

        holder.imgBtnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count can drop to zero. One further tap at zero only hides the minus button:
                // from 1, a tap gives 0 and the next tap hides the button.
                if (item.getQuantity() > 0) {
                    item.setQuantity(item.getQuantity() - 1);
                    // Only the row's text is updated; the adapter is not notified.
                    holder.edtCount.setText(item.getQuantity() + "");
                } else {
                    holder.imgBtnMinus.setVisibility(View.GONE);
                }
            }
        });

        holder.imgBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit is applied; adding also shows the minus button again after a tap
                // at zero hid it.
                item.setQuantity(item.getQuantity() + 1);
                holder.imgBtnMinus.setVisibility(View.VISIBLE);
                holder.edtCount.setText(item.getQuantity() + "");
            }
        });


    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Holds the row's views, found once at inflation; imgAdd and imgSubtract are the plus and
     * minus buttons.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProduct;
        TextView txtName, txtPrice;
        ImageButton imgBtnAdd, imgBtnMinus;
        EditText edtCount;
        TextView txtFlash;

        public ItemViewHolder(View view) {
            super(view);
            imgProduct = view.findViewById(R.id.imgProduct);
            txtName = view.findViewById(R.id.txtName);
            txtPrice = view.findViewById(R.id.txtPrice);

            txtFlash = view.findViewById(R.id.txtFlag);
            imgBtnAdd = view.findViewById(R.id.imgAdd);
            imgBtnMinus = view.findViewById(R.id.imgSubtract);
            edtCount = view.findViewById(R.id.edtCount);
        }
    }
}
