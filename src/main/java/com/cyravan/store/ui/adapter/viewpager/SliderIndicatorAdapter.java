/*
 * Pages through a list of image URLs. Each page gets its own indicator row for its position, and a
 * Picasso Target sets the loaded bitmap on the page's image view. With a Target, Picasso passes
 * the placeholder and error drawables to onPrepareLoad and onBitmapFailed instead of showing them.
 * Both are empty here, so until a bitmap arrives, or after a failure, the image view keeps
 * whatever the layout gave it. The inflated slide is the key object the pager passes back to
 * isViewFromObject and destroyItem.
 */
package com.cyravan.store.ui.adapter.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.cyravan.store.R;
import com.cyravan.store.raw.Methods;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class SliderIndicatorAdapter extends PagerAdapter {
    private static final String tag = SliderIndicatorAdapter.class.getSimpleName();
    private List<String> promotions;
    private LayoutInflater inflater;
    private Context context;

    public SliderIndicatorAdapter(List<String> promotions, Context context) {
        Log.i(tag, "The object is constructed");
        this.promotions = promotions;
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
public int getItemPosition(Object object) {
    // The default answer, POSITION_UNCHANGED, means pages already built stay when the data changes
    // and the adapter is notified.
    return super.getItemPosition(object);
}

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires the slide layout's root to be a FrameLayout, or this and destroyItem
        // throw ClassCastException.
        return view == ((FrameLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.slide_with_indicator_adapter, container, false);
        Log.i(tag, "The object is instantiateItem with the URL " +
                promotions.get(position));
        final ImageView imageView = itemView.findViewById(R.id.image);
        LinearLayout indicatorLay = itemView.findViewById(R.id.indicatorLay);
        // Every page draws the whole indicator row from the list size and its own position.
        Methods.renderIndicators(promotions.size(), position, indicatorLay, inflater);

        Target target;
        // An empty path, which Picasso throws on, loads "/" and fails.
        Picasso.get().load("".equals(promotions.get(position)) ? "/" : promotions.get(position))
                .error(R.mipmap.splash_logo)
                .placeholder(R.mipmap.splash_logo)
                .into(target = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap,
                                               Picasso.LoadedFrom from) {
                        Log.i(tag, "The bitmap is loaded for position " + position +
                                promotions.get(position));
                        // Only a successful load changes the image view.
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Exception e,
                                               Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }
                });
        // Picasso holds a target only weakly; the page's image view keeps it while it loads.
        imageView.setTag(target);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the slide that instantiateItem added for this page.
        container.removeView((FrameLayout) object);
    }

    @Override
    public int getCount() {
        // One page per URL, read live from the list the caller passed in.
        return promotions.size();
    }

}
