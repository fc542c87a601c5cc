package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.R;
import com.cyravan.store.callbacks.ProductCallBack;
import com.cyravan.store.util.Product;
import com.cyravan.store.util.Variation;

import java.util.List;

/**
 * One row per variation attribute, each holding its own horizontal list of values.
 */
public class VariationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Variation> variations;
    private final Product product;
    private final Context context;
    ProductCallBack productCallBack;

    public VariationAdapter(
            Context context,
            List<Variation> variations,
            ProductCallBack productCallBack,
            Product product) {
        this.variations = variations;
        this.product = product;
        this.context = context;
        this.productCallBack = productCallBack;
    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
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
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.variation_adapter,
                parent, false);
        return new VariationAdapter.VariationViewHolder(view);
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Variation variation = variations.get(position);
        final VariationViewHolder itemHolder = (VariationAdapter.VariationViewHolder) holder;
        itemHolder.txtName.setText(variation.getLabel());

        // A fresh child adapter is built on every bind, so value lists never carry over between
        // recycled rows. The attribute id, product and variation are passed along so a chosen
        // value can be reported through productCallBack.
        itemHolder.list.setAdapter(new VariationDataAdapter(
                context,
                variation.getValues(),
                variation.getAttribute_id(),
                productCallBack,
                product,
                variation));
        // The layout manager is replaced on each bind as well, which resets the child list's
        // scroll position.
        itemHolder.list.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL,
                false));
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return variations.size();
    }

    static class VariationViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName;
        private RecyclerView list;

        public VariationViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            list = itemView.findViewById(R.id.list);
        }

    }

}
