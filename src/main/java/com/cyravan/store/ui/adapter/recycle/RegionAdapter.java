/*
 * Lists regions as radio-button rows labelled with each region's name and passes the tapped Region
 * to the RegionSelectedCallBack given at construction. The buttons' checked state is not set here.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.R;
import com.cyravan.store.callbacks.RegionSelectedCallBack;
import com.cyravan.store.util.Region;

import java.util.List;

public class RegionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<Region> regionList;
    RegionSelectedCallBack callBack;

    public RegionAdapter(Context context, List<Region> regionList, RegionSelectedCallBack callBack) {
        this.context = context;
        this.regionList = regionList;
        this.callBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_region, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int i) {
        final Region item = regionList.get(i);
        final RegionAdapter.ItemViewHolder holder = (RegionAdapter.ItemViewHolder) _holder;
        holder.rdbRegion.setText(item.getName());
        // The listener covers the whole row, so a tap anywhere on it reports the region this row
        // was last bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onRegionSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return regionList.size();
    }

    /**
     * Holds the row's RadioButton, which also shows the region name.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        RadioButton rdbRegion;

        public ItemViewHolder(View view) {
            super(view);
            rdbRegion = view.findViewById(R.id.radButton);
        }
    }
}
