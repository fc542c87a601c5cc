/*
 * Shows attribute options as clickable labels and hands a tapped option to an
 * AttributeOptionAdapterCallback. The row layout is a constructor argument, so a subclass can
 * reuse the binding with another layout, while the public constructor uses the active-filter
 * layout. The caller's list is read by position on every bind, so the caller must notify the
 * adapter after changing it.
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
import com.cyravan.store.callbacks.AttributeOptionAdapterCallback;
import com.cyravan.store.util.magento.AttributeOption;

import java.util.List;

/**
 * Chips of the attribute options chosen as filters. The list is the caller's, refilled in place.
 */
public class AttributeFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<AttributeOption> options;
    private final Context context;
    AttributeOptionAdapterCallback callback;

    /**
     * Whatever layout is given here must contain a TextView with id txtName, which the view holder
     * looks up.
     */
    private final int layout;

    public AttributeFilterAdapter(Context context, List<AttributeOption> options, AttributeOptionAdapterCallback callback) {
        this(context, options, callback, R.layout.filter_active_adapter);
    }

    /**
     * Package-private so that subclasses in this package can choose the row layout.
     */
    AttributeFilterAdapter(Context context, List<AttributeOption> options, AttributeOptionAdapterCallback callback, int layout) {
        this.options = options;
        this.context = context;
        this.callback = callback;
        this.layout = layout;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new OptionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each bind replaces the row's click listener, so a recycled row always reports the item
        // captured here, not the one it showed before.
        final AttributeOption item = options.get(position);
        OptionViewHolder itemViewHolder = (OptionViewHolder) holder;
        itemViewHolder.txtName.setText(item.getLabel());
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAttributeOptionSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;

        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }
}
