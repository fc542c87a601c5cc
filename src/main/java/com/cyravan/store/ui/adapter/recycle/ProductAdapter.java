/*
 * Renders products as cards showing name, rating, current price in FCFA, a struck-through original
 * price when that is higher, a percentage discount when the product reports one, and a flag label.
 * Each card's image is loaded by Picasso from the product's first stored path. Tapping a card
 * opens ProductFragment with the product serialised to JSON by Gson.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.raw.Route;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.ui.fragment.product.ProductFragment;
import com.cyravan.store.util.Product;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<Product> productList;

    public ProductAdapter(Context context, List<Product> list) {
        this.context = context;
        this.productList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_product, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int i) {
        final Product product = productList.get(i);
        final ItemViewHolder holder = (ItemViewHolder) _holder;
        holder.txtName.setText(product.getName());
        holder.ratingBar.setRating(product.getRating());
        // Both prices are strings parsed as doubles, so a null or non-numeric price makes
        // parseDouble throw during the bind. The old price shows only when strictly higher, as
        // with 5000 against 4000.
        if (Double.parseDouble(product.getOriginalPrice()) > Double.parseDouble(product.getActualPrice())) {
            holder.txtOriginalPrice.setVisibility(View.VISIBLE);
            holder.txtOriginalPrice.setText("FCFA " + product.getOriginalPrice());
            // The flags are taken from txtName's paint flags, with the strike-through bit added.
            holder.txtOriginalPrice.setPaintFlags(holder.txtName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Hidden explicitly so that a recycled card which showed an old price does not keep
            // showing it.
            holder.txtOriginalPrice.setVisibility(View.GONE);
        }
        holder.txtPrice.setText("FCFA " + product.getActualPrice());
        if (product.hasReduction()) {
            holder.txtReduction.setEnabled(true);
            holder.txtReduction.setVisibility(View.VISIBLE);
            double res;
            // Percent off is (original − actual) × 100 / original, using the trimmed strings: 5000
            // and 4000 give 20.0, shown as "20.0% OFF". The double is not rounded, so 3000 and
            // 2000 print every digit of 33.33….
            res = (Double.parseDouble(product.getOriginalPrice().trim()) - Double.parseDouble(product.getActualPrice().trim())) * 100 / Double.parseDouble(product.getOriginalPrice().trim());
            holder.txtReduction.setText(res + "% OFF");
        } else {
            holder.txtReduction.setEnabled(false);
            // INVISIBLE rather than GONE, so the label keeps its space in the layout when there is
            // no reduction.
            holder.txtReduction.setVisibility(View.INVISIBLE);
        }


        if (product.hasFlag()) {
            holder.txtFlash.setVisibility(View.VISIBLE);
            holder.txtFlash.setText(R.string.flagged);
        } else {
            holder.txtFlash.setVisibility(View.GONE);
        }

        // A missing or empty path list falls back to a null load, which only shows the placeholder.
        try {
            Picasso.get().load(Route.BASE_URL_PRODUCT + productList.get(i).getpaths().get(0).getFile())
                    .placeholder(R.drawable.ic_box).error(R.drawable.ic_box).into(holder.imgProduct);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            Picasso.get().load((String) null).placeholder(R.drawable.ic_box)
                    .error(R.drawable.ic_box)
                    .into(holder.imgProduct);
        }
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
     * Holds the card's views, each found once at inflation; txtFlash is bound to the view with id
     * txtFlag.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProduct;
        TextView txtName, txtPrice, txtOriginalPrice, txtReduction;
        RatingBar ratingBar;
        TextView txtFlash;

        public ItemViewHolder(View view) {
            super(view);
            imgProduct = view.findViewById(R.id.imgProduct);
            txtName = view.findViewById(R.id.txtName);
            txtPrice = view.findViewById(R.id.txtPrice);
            txtOriginalPrice = view.findViewById(R.id.txtOriginalPrice);
            txtReduction = view.findViewById(R.id.txtReduction);
            ratingBar = view.findViewById(R.id.ratingBar);
            txtFlash = view.findViewById(R.id.txtFlag);
        }
    }
}
