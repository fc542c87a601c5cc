package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.R;
import com.cyravan.store.util.Shop;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Horizontal slide of shop banner images with no click handling.
 */
public class SlideShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Shop> shops;
    Context context;

    public SlideShopAdapter(List<Shop> shops, Context context) {
        this.context = context;
        this.shops = shops;

    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_slide_shop, parent, false);
        // The layout must contain ids imgContent and progress, which ShopViewHolder looks up.
        return new ShopViewHolder(view);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at the given
     * position.
     * <p>
     * Note that unlike {@link android.widget.ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which will
     * have the updated adapter position.
     * <p>
     * Partial bind vs full bind:
     * <p>
     * The payloads parameter is a merge list from {@link #notifyItemChanged(int, Object)} or
     * {@link #notifyItemRangeChanged(int, int, Object)}.  If the payloads list is not empty,
     * the ViewHolder is currently bound to old data and Adapter may run an efficient partial
     * update using the payload info.  If the payload is empty,  Adapter must run a full bind.
     * Adapter should not assume that the payload passed in notify methods will be received by
     * onBindViewHolder().  For example when the view is not attached to the screen, the
     * payload in notifyItemChange() will be simply dropped.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        // The image here comes from getImage, not the logo used by ShopAdapter.
        final Shop shop = shops.get(position);
        final ShopViewHolder viewHolder = (ShopViewHolder) holder;

        // The spinner is hidden on success and on error alike, so a failed banner shows the
        // fallback drawable with no spinner; a missing or empty path (Picasso throws on an empty
        // one) loads "/" and fails the same way.
        Picasso.get()
                .load(TextUtils.isEmpty(shop.getImage()) ? "/" : shop.getImage())
                .error(R.drawable.ic_logo_cyravan_svg)
                .into(viewHolder.imgShop, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        viewHolder.progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        viewHolder.progress.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return shops.size();

    }

    /**
     * A separate holder from ShopAdapter's, bound to the slide layout ids.
     */
    static class ShopViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgShop;
        public ProgressBar progress;

        public ShopViewHolder(@NonNull View itemView) {
            super(itemView);
            // The image view id here is imgContent, unlike the imgShop id in the shop grid.
            imgShop = itemView.findViewById(R.id.imgContent);
            progress = itemView.findViewById(R.id.progress);
        }
    }
}
