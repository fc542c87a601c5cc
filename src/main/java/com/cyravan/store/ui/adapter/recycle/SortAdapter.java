/*
 * Lists sort orders by name and, on a tap, marks the tapped row and hands its name to
 * ProductsFragment. Selection state is kept outside this adapter: the click handler calls two
 * static methods of ProductsFragment, first uncheckAll with the list size, then dismissLay with
 * the chosen name, and between those two calls it makes this row's check mark visible.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.R;
import com.cyravan.store.ui.fragment.products.ProductsFragment;
import com.cyravan.store.util.SortOrder;

import java.util.List;

public class SortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<SortOrder> sortOrders;
    private final Context context;

    public SortAdapter(Context context, List<SortOrder> sortOrders) {
        this.sortOrders = sortOrders;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sort_order_adapter,
                parent, false);
        return new SortOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SortOrder item = sortOrders.get(position);
        final SortOrderViewHolder itemHolder = (SortOrderViewHolder) holder;
        itemHolder.txtName.setText(item.getName());

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before this row's mark is made visible, so nothing uncheckAll changes can
                // hide the mark set next.
                ProductsFragment.uncheckAll(sortOrders.size());
                itemHolder.imgSelected.setVisibility(View.VISIBLE);
                // Only the display name is passed on, not the SortOrder itself.
                ProductsFragment.dismissLay(item.getName());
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
        return sortOrders.size();
    }

    static class SortOrderViewHolder extends RecyclerView.ViewHolder {

        public TextView txtName;
        /**
         * Private, yet the enclosing adapter's click handler can reach it because nested classes
         * share access with their outer class.
         */
        private final ImageView imgSelected;

        public SortOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imgSelected = itemView.findViewById(R.id.imgSelected);
        }
    }
}
