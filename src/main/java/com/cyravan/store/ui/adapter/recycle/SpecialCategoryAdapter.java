package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.request.fetch.FetchCategory;
import com.cyravan.store.ui.fragment.products.ProductsFragment;
import com.cyravan.store.util.Category;
import com.cyravan.store.util.Converter;
import com.cyravan.store.util.magento.MagentoCategory;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

/**
 * Each row fetches its own category by id on every bind, then shows the fetched name, with the
 * image taken from the local item's path.
 */
public class SpecialCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String tag = SpecialCategoryAdapter.class.getSimpleName();
    private Context context;
    private List<Category> categories;

    public SpecialCategoryAdapter(Context context, List<Category> categories) {
        // Logs every time an adapter is constructed.
        Log.i(tag, "The object constructor is called");
        this.context = context;
        this.categories = categories;
    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_category_adapter, parent, false);
        return new CategoryViewHolder(view);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at the given
     * position.
     * <p>
     * Note that unlike {@link android.widget.ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which will
     * have the updated adapter position.
     * <p>
     * Partial bind vs full bind:
     * <p>
     * The payloads parameter is a merge list from {@link #notifyItemChanged(int, Object)} or
     * {@link #notifyItemRangeChanged(int, int, Object)}.  If the payloads list is not empty,
     * the ViewHolder is currently bound to old data and Adapter may run an efficient partial
     * update using the payload info.  If the payload is empty,  Adapter must run a full bind.
     * Adapter should not assume that the payload passed in notify methods will be received by
     * onBindViewHolder().  For example when the view is not attached to the screen, the
     * payload in notifyItemChange() will be simply dropped.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Category item = categories.get(position);
        final CategoryViewHolder itemHolder = (CategoryViewHolder) holder;
        // A new request starts on each bind, including when a row is recycled, and nothing cancels
        // the old one, so a late response for a holder that shows another item by now is dropped.
        // A recycled row drops the name, image and listener of the item it showed before.
        itemHolder.txtName.setText("");
        Picasso.get().cancelRequest(itemHolder.imgCategory);
        itemHolder.imgCategory.setImageResource(R.drawable.ic_categories_icons_24dp);
        itemHolder.itemView.setOnClickListener(null);
        new FetchCategory(context,
                "" + item.getId(), new RequestCallback() {

            @Override
            public void onSuccess(JSONObject response) {

            }

            /**
             * Callback that is executed when request successful
             *
             * @param response this is the server response
             */
            @Override
            public void onSuccess(String response) {
                if (itemHolder.getBindingAdapterPosition() != position) return;
                itemHolder.progress.setVisibility(View.GONE);
                itemHolder.contentLay.setVisibility(View.VISIBLE);
                Log.i(tag, "The response is " + response);
                // The response is parsed as MagentoCategory and converted, and the name shown
                // comes from that result, not from the local item.
                final Category convertedCategory = Converter.
                        convertFromMagCategoryToCategory(
                                new Gson().
                                        fromJson(response,
                                                MagentoCategory.class)
                        );
                itemHolder.txtName.setText(
                        convertedCategory
                                .getName()
                                .trim()
                                .replaceAll("\\\\t","")
                );
                itemHolder.txtName.setAllCaps(true);
                try {
                    Picasso.get()
                            .load(item.getPath())
                            .error(R.drawable.ic_categories_icons_24dp)
                            .placeholder(R.drawable.ic_categories_icons_24dp)
                            .into(itemHolder.imgCategory);
                } catch (IllegalArgumentException ex) {
                    Picasso.get()
                            .load("/")
                            .error(R.drawable.ic_shopping_bag)
                            .placeholder(R.drawable.ic_shopping_bag)
                            .into(itemHolder.imgCategory);
                }

                // The click handler is set only after a successful fetch, so rows whose request
                // fails or is still pending do nothing when tapped.
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DashActivity.doFragmentTransaction(ProductsFragment
                                .newInstance(1, Category.class.getSimpleName(), new Gson().toJson(convertedCategory)));
                    }
                });

            }

            /**
             * Callback that is executed when stopping
             */
            @Override
            public void onStop() {

            }

            /**
             * Callback that is executed when request fails
             *
             * @param errorResponse this is the server response
             */
            @Override
            public void onError(VolleyError errorResponse) {
                if (itemHolder.getBindingAdapterPosition() != position) return;
                itemHolder.progress.setVisibility(View.GONE);
                itemHolder.contentLay.setVisibility(View.VISIBLE);
            }

            /**
             * Callback that is executed when starting
             */
            @Override
            public void onStart() {
                // Shows the spinner and hides the content until the response arrives.
                itemHolder.progress.setVisibility(View.VISIBLE);
                itemHolder.contentLay.setVisibility(View.GONE);
            }

            /**
             * Callback that is executed when the request is cancelled
             */
            @Override
            public void onCancelled() {

            }
        }).execute();
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView txtName;
        public ImageView imgCategory;
        public CardView roundCard;
        ProgressBar progress;
        LinearLayout contentLay;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imgCategory = itemView.findViewById(R.id.imgCategory);
            roundCard = itemView.findViewById(R.id.cardCategory);
            progress = itemView.findViewById(R.id.progress);
            contentLay = itemView.findViewById(R.id.contentLay);

        }

    }
}
