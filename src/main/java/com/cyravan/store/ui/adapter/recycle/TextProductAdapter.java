/*
 * Shows product names as search suggestions, drawing the first search.length() characters of each
 * name in the primary colour and the rest in white, and passes a tapped product to the callback.
 * The split is made by length only, so the name is not checked to start with the search text.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.R;
import com.cyravan.store.callbacks.ProductSelectedCallback;
import com.cyravan.store.util.Product;

import java.util.List;

public class TextProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Product> productList;
    Context context;
    ProductSelectedCallback callback;
    /**
     * Only its length is read, as the start of the white span.
     */
    String search;

    public TextProductAdapter(Context context, List<Product> productList, ProductSelectedCallback productSelectedCallback, String search) {

        this.context = context;
        this.callback = productSelectedCallback;
        this.productList = productList;
        this.search = search;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_text, viewGroup, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Product item = productList.get(position);
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Base colour for the whole name; the span below overrides it from the search length
        // onward.
        itemHolder.txtName.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        final String name = item.getName();

        final Spannable spannable = new SpannableString(name);
        // The span runs from search.length() to the end of the name, so search "sho" on name
        // "shoes" whitens "es"; a name shorter than the search text gives an end before the start,
        // which setSpan rejects with an exception.
        spannable.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.colorWhite)),
                search.length(),
                name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Passed as a SPANNABLE buffer so the TextView keeps the text in spannable form with its
        // colour span.
        itemHolder.txtName.
                setText(spannable,
                        TextView
                                .BufferType.SPANNABLE);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.
                        onProductSelected(item);
            }
        });

    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }
}
