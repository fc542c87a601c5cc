/*
 * Lists filterable attributes, one row per Attribute, with labels that come from the server rather
 * than from the list itself. Each bind requests the attribute by attribute_id through
 * FetchAttribute. When the reply has any match, the row shows the first match's attribute_code,
 * and a tap copies that code and its converted options onto the Attribute before handing it to
 * callback.onFilterSelected. Failures are only logged, leaving the row blank and untappable.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.cyravan.store.R;
import com.cyravan.store.callbacks.FilterAdapterCallback;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.request.SearchCriteria;
import com.cyravan.store.request.SearchFilter;
import com.cyravan.store.request.fetch.FetchAttribute;
import com.cyravan.store.request.response.AttributeSearch;
import com.cyravan.store.util.Attribute;
import com.cyravan.store.util.Converter;
import com.cyravan.store.util.magento.MagentoFullAttribute;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Attribute> attributes;
    private final Context context;
    FilterAdapterCallback callback ;
    private String tag = FilterAdapter.class.getSimpleName() ;

    public FilterAdapter(Context context, List<Attribute> attributes, FilterAdapterCallback callback) {
        this.attributes = attributes;
        this.context = context;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.variation_adapter, parent, false);

        return new VariationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Attribute item = attributes.get(position);
        final VariationViewHolder itemViewHolder = (VariationViewHolder) holder;

        // The request runs on every bind, including when a row is recycled or scrolled back into
        // view; a recycled row drops the text and listener of the attribute it showed before.
        itemViewHolder.txtName.setText("");
        itemViewHolder.itemView.setOnClickListener(null);
        // A single equality criterion: for example, attribute id 93 becomes a filter of
        // attribute_id eq "93", serialized by buildQueryParam.
        SearchCriteria search_if_attribute = new SearchCriteria(new SearchFilter(item.getAttribute_id() + "", "attribute_id", SearchFilter.ConditionType.eq));
        new FetchAttribute(context, search_if_attribute.buildQueryParam(),new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(tag, "The response is "+response);
                // A late reply for a row now showing another attribute is dropped.
                if (itemViewHolder.getBindingAdapterPosition() != position) return;
                // The reply is parsed into AttributeSearch, and only its total count and first
                // item are used.
                final AttributeSearch search = new Gson().fromJson(response, AttributeSearch.class);
                // With no matching attribute the row stays blank and does nothing when tapped.
                if(search.getTotal_count() > 0){
                    itemViewHolder.txtName.setText(search.getItems().get(0).getAttribute_code());
                    itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The code and options are copied at tap time, not when the reply
                            // arrives, so the Attribute is only changed once the user chooses it.
                            item.setAttribute_code(search.getItems().get(0).getAttribute_code());
                            item.setOptions(Converter.convertListAttributeOptionFromListAttributeOption(search.getItems().get(0).getOptions()));
                            // The callback receives the same Attribute instance held in
                            // attributes, now carrying the code and options.
                            callback.onFilterSelected(item);
                        }
                    });
                }
            }

            @Override
            public void onError(VolleyError responseObject) {
                // Errors leave the row as it was cleared at bind time, with empty text and no
                // listener.
                Log.i(tag, "The error si "+responseObject.toString());
                // No network response on connection errors or timeouts
                if (responseObject.networkResponse != null) {
                    Log.i(tag, "The process is "+responseObject.networkResponse.statusCode);
                }

            }

            @Override
            public void onSuccess(JSONObject responseObject) {}

            @Override
            public void onCancelled() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }
        }).execute();


    }

    /**
     * The row count is the size of the attributes list, and each bind of a row sends one request.
     */
    @Override
    public int getItemCount() {
        return attributes.size();
    }



    static class VariationViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName ;
        private RecyclerView list ;


        public VariationViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            list = itemView.findViewById(R.id.list);

        }
    }
}
