/*
 * Shows campaigns as grid cells, each with a name and an image that Picasso loads from the item's
 * path. A tap opens CampaignFragment through DashActivity. The fragment receives the path, the
 * simple name of Category and the whole item serialized with Gson.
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

import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.ui.fragment.campaign.CampaignFragment;
import com.cyravan.store.util.Category;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of the home campaigns. Their path is the full image URL, which also serves as the banner
 * of the campaign screen opened on a tap.
 */
public class CategoryGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<Category> categories;

    public CategoryGridAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_category_adapter, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Category item = categories.get(position);
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        categoryViewHolder.txtName.setText(item.getName());
        // Picasso shows the grey logo while loading and the marketing icon if the load fails.
        // Loading into the same ImageView again replaces any pending load for a recycled cell.
        Picasso.get()
                .load(item.getPath())
                .error(R.drawable.ic_marketing)
                .placeholder(R.drawable.ic_logo_cyravan_grey_svg)
                .into(categoryViewHolder.imgCategory);
        categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is serialized at tap time, so the JSON holds the item's fields as they
                // are then.
                DashActivity.doFragmentTransaction(CampaignFragment.newInstance(item.getPath(),
                        Category.class.getSimpleName(), new Gson().toJson(item)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public ImageView imgCategory;

        public CategoryViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
            imgCategory = view.findViewById(R.id.imgCategory);
        }
    }
}
