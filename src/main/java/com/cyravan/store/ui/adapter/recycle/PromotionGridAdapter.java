/*
 * Fills a grid of promotion cards, each an image loaded by Picasso from the promotion's image
 * value, with the marketing icon as both placeholder and error drawable. The cards have no click
 * handling.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.R;
import com.cyravan.store.util.Promotion;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PromotionGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<Promotion> promotionList;

    public PromotionGridAdapter(Context context, List<Promotion> promotionList) {
        this.context = context;
        this.promotionList = promotionList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_card_promotion, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int i) {
        final ItemViewHolder holder = (ItemViewHolder) _holder;

        // An empty image path, which Picasso rejects, falls back to a null load, which only shows
        // the placeholder.
        try {
            Picasso.get().load(promotionList.get(i).getImage()).placeholder(R.drawable.ic_marketing)
                    .error(R.drawable.ic_marketing).into(holder.imgPromotion);
        } catch (NullPointerException | IllegalArgumentException e) {
            // A null load skips the request and sets the placeholder, and into() cancels any
            // request pending on the view, so a recycled card does not keep the previous
            // promotion's image.
            Picasso.get().load((String) null).placeholder(R.drawable.ic_marketing)
                    .error(R.drawable.ic_marketing)
                    .into(holder.imgPromotion);
        }
    }

    @Override
    public int getItemCount() {
        return promotionList.size();
    }

    /**
     * Holds the card's single image view, found once by id imgItem.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPromotion;

        public ItemViewHolder(View view) {
            super(view);
            imgPromotion = view.findViewById(R.id.imgItem);
        }
    }
}
