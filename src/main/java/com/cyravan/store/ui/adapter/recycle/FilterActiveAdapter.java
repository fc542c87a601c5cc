/*
 * Shows the currently active filters as one text row each, taking the label from the object that
 * each FilterActive wraps. A wrapped Category shows its name, and every other object is cast to
 * AttributeOption and shows its label. The list must therefore hold only those two kinds, or
 * binding throws ClassCastException.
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
import com.cyravan.store.callbacks.FilterAdapterCallback;
import com.cyravan.store.util.Category;
import com.cyravan.store.util.FilterActive;
import com.cyravan.store.util.magento.AttributeOption;

import java.util.List;

public class FilterActiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<FilterActive> attributes;
    private final Context context;
    FilterAdapterCallback callback ;
    private String tag = FilterActiveAdapter.class.getSimpleName() ;

    public FilterActiveAdapter(Context context, List<FilterActive> attributes, FilterAdapterCallback callback) {
        this.attributes = attributes;
        this.context = context;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_active_adapter, parent, false);

        return new VariationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int effect) {
        // The parameter named effect is the adapter position, used as the index into attributes.
        final FilterActive item = attributes.get(effect);
        VariationViewHolder itemViewHolder = (VariationViewHolder) holder;
        if(item.getObject() instanceof Category){
            Category category = (Category) item.getObject() ;
            itemViewHolder.txtName.setText(category.getName());
        }else {
            AttributeOption  option = (AttributeOption) item.getObject();
            itemViewHolder.txtName.setText(option.getLabel());
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list given to the constructor, which this adapter holds by
        // reference.
        return attributes.size();
    }



    /**
     * The holder looks up txtName once, when the row view is created, so later binds reuse it.
     */
    static class VariationViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName ;


        public VariationViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);

        }
    }
}
