/*
 * Pages through a product's media gallery in a view pager. For each page it inflates a slide,
 * draws an indicator row for this page's position inside that slide, and loads the image found at
 * the product base URL plus the gallery entry's file path. The inflated slide is both the page
 * view and the key object that instantiateItem returns and isViewFromObject and destroyItem
 * receive.
 */
package com.cyravan.store.ui.adapter.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.cyravan.store.raw.Route;
import com.cyravan.store.R;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.util.magento.MediaGalleries;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductSliderIndicatorAdapter extends PagerAdapter {
    private static final String tag = ProductSliderIndicatorAdapter.class.getSimpleName();
    private List<MediaGalleries> links;
    private LayoutInflater inflater;
    private Context context;
    public static final List<Bitmap> sliderBitmaps = new ArrayList<>();

    public ProductSliderIndicatorAdapter(List<MediaGalleries> links, Context context) {
        Log.i(tag, "The object is constructed");
        this.links = links;
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
public int getItemPosition(Object object) {
    // The default answer, POSITION_UNCHANGED, means pages already built are kept as they are when
    // the adapter is notified of a data change.
    return super.getItemPosition(object);
}

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires the slide layout's root to be a RelativeLayout; any other root throws
        // ClassCastException here and in destroyItem.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.slide_product_with_indicator_adapter,
                container, false);
        Log.i(tag, "The object is instantiateItem with the URL " +
                    links.get(position));
        final ImageView imageView = itemView.findViewById(R.id.image);
        final ProgressBar progress = itemView.findViewById(R.id.progress);
        LinearLayout indicatorLay = itemView.findViewById(R.id.indicatorLay);
        // Each page carries its own indicator row, built from the page count and this page's
        // position, so the indicators move with the swiped page.
        Methods.renderIndicators(links.size(), position, indicatorLay, inflater);

        // Both callbacks hide the spinner, so it goes away whether the image loads or falls back
        // to the ic_box error drawable.
        Picasso.get().load(Route.BASE_URL_PRODUCT + links.get(position).getFile())
                .error(R.drawable.ic_box)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        progress.setVisibility(View.GONE);
                    }
                });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the slide that instantiateItem added for this page.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return links.size();
    }
    @Override
    public Parcelable saveState() {
        // Returning null means the pager stores no adapter state and pages are rebuilt from the
        // list after a restore.
        return null;
    }

}
