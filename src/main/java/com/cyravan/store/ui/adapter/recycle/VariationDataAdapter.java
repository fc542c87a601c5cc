/*
 * Shows one row per value of a product variation attribute and turns each stored value index into
 * a readable label. Each bind shows the item's current label, clears the row's tap handler and
 * queries the attribute definition filtered on attribute_id equal to attributeId. On reply it
 * looks through that attribute's options for the one whose value equals the item's value_index. If
 * it finds one, it writes that label into the item and the row and makes the row tappable,
 * reporting the selection to the callback. Because the label is stored back into the shared item,
 * later binds show the resolved label before their query finishes.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.cyravan.store.R;
import com.cyravan.store.callbacks.ProductCallBack;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.request.SearchCriteria;
import com.cyravan.store.request.SearchFilter;
import com.cyravan.store.request.fetch.FetchAttribute;
import com.cyravan.store.request.response.AttributeSearch;
import com.cyravan.store.util.Product;
import com.cyravan.store.util.Variation;
import com.cyravan.store.util.magento.MagentoFullAttribute;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class VariationDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String tag = VariationDataAdapter.class.getSimpleName();
    /**
     * Every row's label is overwritten in place on these elements when a match is found, so the
     * caller's list sees the resolved labels too.
     */
    private final List<Variation.VariationData> variations;
    private final Context context;
    /**
     * One attribute id serves every row, so each row issues the same query and only the matching
     * step differs per row.
     */
    String attributeId;
    /**
     * product and variation are not read here; they are handed unchanged to the callback when a
     * resolved row is tapped.
     */
    Variation variation;
    Product product;
    ProductCallBack callBack;

    public VariationDataAdapter(Context context, List<Variation.VariationData> variations,
                                String attributeId, ProductCallBack callBack, Product product, Variation variation) {
        this.variations = variations;
        this.context = context;
        this.attributeId = attributeId;
        this.variation = variation;
        this.product = product;
        this.callBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching, since the RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.variation_data_adapter, parent, false);
        return new VariationDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // position is captured here and compared later with the holder's current binding position
        // to tell whether a reply still belongs to this row.
        final Variation.VariationData item = variations.get(position);
        final VariationDataViewHolder itemHolder = (VariationDataViewHolder) holder;

        // The same query, filtered on attribute_id equal to attributeId, runs on every bind,
        // including each time a recycled row scrolls back into view.
        SearchCriteria criteria = new SearchCriteria(new SearchFilter(attributeId,
                "attribute_id"));
        criteria.setPageSize(1);
        criteria.setPageNumber(1);
        // A recycled row drops the text and listener of the value it showed before.
        itemHolder.txtValue.setText(item.getLabel());
        itemHolder.itemView.setOnClickListener(null);

        // FetchAttribute runs the query and reports through this callback; only onStart, the
        // String form of onSuccess and onError do any work.
        new FetchAttribute(context, criteria.buildQueryParam(), new RequestCallback() {
            @Override
            public void onStart() {
                // The spinner shows from the start of each request and is hidden again only by a
                // reply that still matches this row.
                itemHolder.progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String result) {
                Log.i(tag, "The response is " + result);
                // A late reply for a row now showing another value is dropped.
                if (itemHolder.getBindingAdapterPosition() != position) return;
                itemHolder.progress.setVisibility(View.GONE);
                // The whole reply text is parsed into AttributeSearch with Gson, which gives the
                // total count and the items list.
                AttributeSearch attributeSearch =
                        new Gson().fromJson(result, AttributeSearch.class);
                // With a zero count, or with no option matching value_index, the spinner is hidden
                // and the row shows the item's own label, if any, and does nothing when tapped.
                if (attributeSearch.getTotal_count() > 0){
                    // With page size 1 only one attribute comes back, so the first item is the one
                    // searched.
                    MagentoFullAttribute fullAttribute = attributeSearch.getItems().get(0);
                    // Linear scan with a break, so the first option whose value equals value_index
                    // wins; for value_index "52" and option values "51", "52" the second option's
                    // label is used.
                    for (int i = 0; i < fullAttribute.getOptions().size(); i++) {
                        if (item.getValue_index().
                                equals(fullAttribute.getOptions().get(i).getValue())){
                            item.setLabel(fullAttribute.getOptions().get(i).getLabel());
                            itemHolder.txtValue.setText(fullAttribute.getOptions().get(i).getLabel());
                            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The callback gets the same product and variation for every
                                    // row, plus the tapped row's item with its resolved label.
                                    callBack.onVariationSelected(product, item, variation);
                                }
                            });
                            break;
                        }
                    }
                }
            }

            @Override
            public void onSuccess(JSONObject result) {

            }

            @Override
            public void onError(VolleyError error) {
                // As with success, an error for a row now bound elsewhere is ignored and leaves
                // that row's spinner as it is.
                if (itemHolder.getBindingAdapterPosition() != position) return;
                itemHolder.progress.setVisibility(View.GONE);
                Log.i(tag, "The error is " + error.toString());
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onStop() {

            }
        }).execute();

    }

    @Override
    public int getItemCount() {
        // One row per entry, read live from the shared list.
        return variations.size();
    }

    /**
     * Looks up the label and spinner views once per inflated row, so binds reuse them.
     */
    static class VariationDataViewHolder extends RecyclerView.ViewHolder {
        private TextView txtValue; public View progress;

        public VariationDataViewHolder(View itemView) {
            super(itemView);
            txtValue = itemView.findViewById(R.id.txtValue);
            progress = itemView.findViewById(R.id.progress);
        }
    }
}
