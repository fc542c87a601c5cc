/*
 * Shows products as small tiles with the original price struck through above the current price,
 * both followed by FCFA, and an image whose progress bar is hidden when the Picasso load succeeds
 * or fails. Tapping a tile opens ProductFragment with the product serialised to JSON by Gson.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.raw.Route;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.ui.fragment.product.ProductFragment;
import com.cyravan.store.util.Product;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductSmallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<Product> productList;
    boolean isFlash;

    public ProductSmallAdapter(Context context, boolean isFlash, List<Product> products) {
        this.context = context;
        this.isFlash = isFlash;
        this.productList = products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_product_small, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int i) {
        final Product product = productList.get(i);
        final ItemViewHolder holder = (ItemViewHolder) _holder;
        // txtName carries the original price, not the product name, and is struck through on every
        // bind, even when both prices are equal.
        holder.txtName.setText(product.getOriginalPrice() + " FCFA");
        holder.txtPrice.setText(product.getActualPrice() + " FCFA");

        holder.txtName.setPaintFlags(holder.txtName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The first path is read with no check, so each product needs at least one path; an empty
        // list throws IndexOutOfBoundsException during the bind.
        Picasso.get().load(Route.BASE_URL_PRODUCT + productList.get(i).getpaths().get(0).getFile())
                .error(R.drawable.ic_box_white).into(holder.imgProduct, new Callback() {
            @Override
            public void onSuccess() {
                holder.progress.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                holder.progress.setVisibility(View.GONE);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashActivity.doFragmentTransaction(ProductFragment.newInstance(new Gson().toJson(product)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Holds the tile's views; progress is the bar that both load callbacks hide.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProduct;
        TextView txtName, txtPrice;
        public ProgressBar progress;

        public ItemViewHolder(View view) {
            super(view);
            imgProduct = view.findViewById(R.id.imgProduct);
            txtName = view.findViewById(R.id.txtName);
            txtPrice = view.findViewById(R.id.txtPrice);

            progress = view.findViewById(R.id.progress);
        }
    }
}
