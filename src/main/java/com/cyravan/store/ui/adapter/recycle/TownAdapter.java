/*
 * Lists towns, each row showing the town's name followed by its region and, in a separate view,
 * the name's first letter; a tap hands the town to the TownCallBack given at construction.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.R;
import com.cyravan.store.callbacks.TownCallBack;
import com.cyravan.store.util.Town;

import java.util.List;

public class TownAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Town> townList;
    Context context;
    TownCallBack callBack;

    public TownAdapter(Context context, List<Town> townList, TownCallBack onTownSelected) {
        this.context = context;
        this.townList = townList;
        this.callBack = onTownSelected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_region, viewGroup, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Town item = townList.get(position);
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Name and region are joined by one space, e.g. "Alpha" and "North" give "Alpha North"; a
        // null part prints as "null".
        itemHolder.rdbRegion.setText(item.getName() + " " + item.getRegion());
        // The "" + turns the char into a String; a bare char would widen to int and pick
        // setText(int), which takes a resource id. An empty name makes charAt(0) throw.
        itemHolder.txtLetter.setText("" + item.getName().charAt(0));
        // Set on each bind so a recycled row reports the town it now shows.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.
                        onTownSelected(item);
            }
        });

    }

    @Override
    public int getItemCount() {
        return townList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView rdbRegion, txtLetter;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rdbRegion = itemView.findViewById(R.id.radButton);
            txtLetter = itemView.findViewById(R.id.txtLetter);
        }
    }
}
