/*
 * Lists the chosen categories as clickable labels; a tap reports the category and its adapter
 * position to a CategorySelectedCallBack. The adapter reads the caller's list by index, so the
 * caller must notify it after every change.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.R;
import com.cyravan.store.callbacks.CategorySelectedCallBack;
import com.cyravan.store.util.Category;

import java.util.List;

/**
 * Chips of the categories chosen as filters. The list is the caller's, refilled in place.
 */
public class CategoryFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Category> categories;
    private final Context context;
    CategorySelectedCallBack callBack;

    public CategoryFilterAdapter(Context context, List<Category> categories, CategorySelectedCallBack callBack) {
        this.categories = categories;
        this.context = context;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same active-filter row layout as AttributeFilterAdapter, which must hold a
        // TextView with id txtName.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_active_adapter, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The position reported on a tap is the one captured at bind time. It matches the list
        // only while the caller notifies the adapter of every insert or removal.
        final Category item = categories.get(position);
        CategoryViewHolder itemViewHolder = (CategoryViewHolder) holder;
        itemViewHolder.txtName.setText(item.getName());
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onCategorySelected(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }
}
