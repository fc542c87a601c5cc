package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.ui.fragment.shop.ShopFragment;
import com.cyravan.store.util.Category;
import com.cyravan.store.util.Shop;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of shops; tapping one opens ShopFragment with the whole shop serialized as JSON.
 */
public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Shop> shops;
    Context context;

    public ShopAdapter(List<Shop> shops, Context context) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_shop, parent, false);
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

        // The cast below holds because this adapter only creates ShopViewHolder instances.
        final Shop shop = shops.get(position);
        final ShopViewHolder viewHolder = (ShopViewHolder) holder;

        // Both callbacks hide the spinner, so it disappears whether the logo loads or falls back
        // to the error drawable; a missing or empty logo (Picasso throws on an empty one) loads
        // "/" and fails the same way.
        Picasso.get()
                .load(TextUtils.isEmpty(shops.get(position).getLogo()) ? "/" : shops.get(position).getLogo())
                .error(R.drawable.ic_box)
                .into(viewHolder.imgShop, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // The spinner is only ever hidden here, never shown again, so a recycled
                        // row keeps it hidden on later binds.
                        viewHolder.progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        viewHolder.progress.setVisibility(View.GONE);
                    }
                });

        viewHolder.txtName.setText(shop.getName());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This category is built but never passed on; only the shop JSON reaches the
                // fragment.
                final Category category = new Category();
                category.setId(shop.getCategory_id());
                category.setName(shop.getName());
                // Mode 2 with the Shop simple name tells ShopFragment how to read the JSON
                // argument; keep the pair in step with what ShopFragment.newInstance expects.
                DashActivity.doFragmentTransaction(ShopFragment
                        .newInstance(2, Shop
                                .class
                                .getSimpleName(), new Gson().toJson(shop)));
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
        // The count reads the live list, so callers must notify the adapter after changing it.
        return shops.size();

    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ShopViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        public ImageView imgShop;
        public ProgressBar progress;

        public ShopViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imgShop = itemView.findViewById(R.id.imgShop);
            progress = itemView.findViewById(R.id.progress);
        }
    }
}
