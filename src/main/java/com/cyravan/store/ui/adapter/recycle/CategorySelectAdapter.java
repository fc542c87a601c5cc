/*
 * Lists categories as checkboxes where one at a time counts as chosen, with the chosen position
 * held in checked. Binding sets each box from checked while its listener is detached, then
 * attaches a listener. On a tick, that listener records the position, reports the category through
 * the callback and passes the list size and position to a fragment's static updateListCheck. The
 * origin string picks the fragment: the simple name of ProductsFragment sends the update there,
 * and any other value sends it to FilterFragment.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.R;
import com.cyravan.store.callbacks.CategorySelectedCallBack;
import com.cyravan.store.ui.fragment.filter.FilterFragment;
import com.cyravan.store.ui.fragment.products.ProductsFragment;
import com.cyravan.store.util.Category;

import java.util.List;

public class CategorySelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final List<Category> categories;
    private final Context context;
    CategorySelectedCallBack callBack ;
    private String tag = CategorySelectAdapter.class.getSimpleName() ;
    String origin ;
    /** The position last checked, so a recycled checkbox shows its own category's state. */
    private int checked = -1;

    public CategorySelectAdapter(Context context, List<Category> categories, String origin, CategorySelectedCallBack callBack) {
        this.categories = categories;
        this.callBack = callBack;
        this.context = context;
        this.origin = origin ;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_category_check, parent, false);

        return new CategorySelectAdapter.CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            final Category item = categories.get(position);

            CategoryViewHolder itemViewHolder = (CategoryViewHolder) holder;
            itemViewHolder.chkBoxName.setText(item.getName());
            // Detaching first keeps setChecked below from firing the listener left by the previous
            // binding, which would report a category the user never tapped.
            itemViewHolder.chkBoxName.setOnCheckedChangeListener(null);
            itemViewHolder.chkBoxName.setChecked(position == checked);
            itemViewHolder.chkBoxName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        // Only checked moves here; other visible boxes are not redrawn, so an
                        // earlier tick stays shown until that row is bound again.
                        checked = position;
                        callBack.onCategorySelected(item, position);
                        if(origin.equals(ProductsFragment.class.getSimpleName())){
                            ProductsFragment.updateListCheck(categories.size(), position);
                        }else {
                            FilterFragment.updateListCheck(categories.size(), position);
                        }
                    } else if (checked == position) {
                        checked = -1;
                    }
                }
            });
    }
    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CheckBox chkBoxName ;


        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            chkBoxName = itemView.findViewById(R.id.chkName);

        }
    }
}
