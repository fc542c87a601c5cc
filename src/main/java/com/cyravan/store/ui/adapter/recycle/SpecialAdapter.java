package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.ui.fragment.mall.MallFragment;
import com.cyravan.store.ui.fragment.web_view.WebFragment;
import com.cyravan.store.util.Special;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows specials; those with open_link show their own name and logo and open a web page, the rest
 * show a fixed official shop label and open the mall screen.
 */
public class SpecialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Special> specials;
    private final Context context;

    public SpecialAdapter(Context context, List<Special> specials) {
        this.specials = specials;
        this.context = context;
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
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_adapter,
                parent, false);
        return new SpecialViewHolder(view);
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Special item = specials.get(position);
        final SpecialViewHolder itemHolder = (SpecialViewHolder) holder;
        // Picasso throws IllegalArgumentException for an empty path, which the catch below
        // handles.
        try {
            if (item.isOpen_link()) {
                itemHolder.txtName.setText(item.getName());
                Picasso.get()
                        .load(specials.get(position).getLogo())
                        .error(R.drawable.ic_logo_cyravan_grey_svg)
                        .placeholder(R.drawable.ic_logo_cyravan_svg)
                        .into(itemHolder.imgCategory);
            } else {
                itemHolder.txtName.setText(R.string.official_shop);
                // A logo still loading for the special this row showed before would replace the
                // icon.
                Picasso.get().cancelRequest(itemHolder.imgCategory);
                itemHolder.imgCategory.setImageResource(R.drawable.icone_bo);
            }
        } catch (IllegalArgumentException ex) {
            // Loading "/" still runs the request so the error drawable is shown in place of a
            // logo.
            Picasso.get()
                    .load("/")
                    .error(R.drawable.ic_logo_cyravan_grey_svg)
                    .placeholder(R.drawable.ic_logo_cyravan_svg)
                    .into(itemHolder.imgCategory);
        }
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Specials without open_link always navigate, and those with it navigate only
                // while active; an inactive linked special ignores the tap.
                if (!item.isOpen_link()) {
                    DashActivity.doFragmentTransaction(MallFragment
                            .newInstance(new Gson().toJson(item)));
                } else {
                    if (item.isActive()) {
                        // The special is passed as JSON, with its name as the second argument.
                        DashActivity.doFragmentTransaction(WebFragment
                                .newInstance(new Gson().toJson(item), item.getName()));
                    }
                }
            }
        });
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return specials.size();
    }

    static class SpecialViewHolder extends RecyclerView.ViewHolder {

        public TextView txtName;
        public ImageView imgCategory;
        /**
         * Looked up from cardCategory but never used while binding.
         */
        public CardView roundCard;

        public SpecialViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imgCategory = itemView.findViewById(R.id.imgCategory);
            roundCard = itemView.findViewById(R.id.cardCategory);

        }

    }
}
