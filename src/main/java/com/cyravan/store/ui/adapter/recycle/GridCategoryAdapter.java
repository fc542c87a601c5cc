/*
 * Shows categories as grid tiles with a name and an image; tapping a tile opens a products screen
 * for that category. Each bind looks for an attribute named "image" on the category and loads its
 * value under Route.BASE_URL_CATEGORY with Picasso, falling back to an icon on error.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.raw.Route;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.ui.fragment.products.ProductsFragment;
import com.cyravan.store.util.Category;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GridCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String tag = GridCategoryAdapter.class.getSimpleName();

    private Context context;
    private List<Category> categories;

    public GridCategoryAdapter(Context context, List<Category> categories) {
        Log.i(tag, "The object constructor is called");
        this.context = context;
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_category_adapter, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one layout is inflated, so every holder is a CategoryViewHolder.
        final Category item = categories.get(position);
        final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        categoryViewHolder.txtName.setText(item.getName());

        try {
            String imagePath = "";
            // Takes the value of the first attribute named "image". If no attribute has that name,
            // imagePath keeps its initial value.
            for (int i = 0; i < item.getAttributes().size(); i++) {
                try{
                    // An attribute whose name is null throws here; that attribute is skipped and
                    // the scan continues.
                    if (item.getAttributes().get(i).getName().equals("image")) {
                        imagePath = item.getAttributes().get(i).getValue();
                        break;
                    }
                } catch (NullPointerException ex){}

            }
            // Picasso shows the placeholder while loading and the category icon if the load fails.
            Log.i(tag, "The url is " + Route.BASE_URL_CATEGORY + imagePath);
            Picasso
                    .get()
                    .load(Route.BASE_URL_CATEGORY + imagePath)
                    .error(R.drawable.ic_categories_icons_24dp)
                    .placeholder(R.drawable.ic_logo_cyravan_grey_svg)
                    .into(categoryViewHolder.imgCategory);
        } catch (IllegalArgumentException exception) {
            // Picasso throws IllegalArgumentException for a blank path; this fallback loads "/"
            // with the category icon as both placeholder and error image.
            Picasso
                    .get()
                    .load("/")
                    .error(R.drawable.ic_categories_icons_24dp)
                    .placeholder(R.drawable.ic_categories_icons_24dp)
                    .into(categoryViewHolder.imgCategory);
        }
        // A new listener is set on each bind, so the tap always serialises the category currently
        // bound to this tile.
        categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is passed to the fragment as Gson JSON along with its simple class
                // name.
                DashActivity.doFragmentTransaction(
                        ProductsFragment.newInstance(2, Category.class.getSimpleName(), new Gson().toJson(item))
                );
            }
        });
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Caches the tile's name and image views, found once when the holder is created.
     */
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
