/*
 * Shows one row per category, each with its name, an image loaded by Picasso and a nested
 * horizontal list of that category's products. onCreateViewHolder inflates the row layout, and the
 * holder looks up its three views once. onBindViewHolder then fills them from categoryList by
 * position, so the list given to the constructor is read on every bind and its size is the row
 * count.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.R;
import com.cyravan.store.util.Category;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<Category> categoryList;
    Context context;

    public CategoryProductAdapter(Context context, List<Category> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_category_product, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Category item = categoryList.get(position) ;

        ItemViewHolder itemViewHolder = (ItemViewHolder)holder;

        itemViewHolder.txtName.setText(item.getName());
        // While the image at the category's path loads, the category icon shows; if loading fails,
        // the cart icon replaces it.
        Picasso.get().load(item.getPath())
                .placeholder(R.drawable.ic_categories_icons)
                .error(R.drawable.ic_shopping_cart)
                .into(itemViewHolder.image);

        // Product
        itemViewHolder.listProduct.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Every bind builds a fresh layout manager and ProductAdapter, so a recycled row never
        // keeps the products of the category it showed before.
        ProductAdapter productAdapter = new ProductAdapter(context,  item.getProducts());
        itemViewHolder.listProduct.setAdapter(productAdapter);

    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView txtName;
        ImageView image ;
        RecyclerView listProduct ;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            image = itemView.findViewById(R.id.image);
            listProduct = itemView.findViewById(R.id.listProducts);
        }
    }
}
