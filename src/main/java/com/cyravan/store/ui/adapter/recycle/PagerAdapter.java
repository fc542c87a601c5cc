/*
 * Binds a list of promotions to image rows, each loaded by Picasso at the screen width minus a
 * fixed margin and scaled to keep its aspect ratio. onBindViewHolder sizes the row's ImageView,
 * cancels the row's previous load, then starts a load into a Target kept on the holder; that
 * Target's callbacks switch the progress bar and image. While the static sliderBitmaps list holds
 * no more than HomeFragment.PAGER_CURRENT_POSITION + 1 entries, each loaded bitmap is appended to
 * it. The top-left pixel of the entry at that index is then run through Methods. Tapping a row
 * opens a products screen for the promotion's category.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.ui.fragment.home.HomeFragment;
import com.cyravan.store.ui.fragment.products.ProductsFragment;
import com.cyravan.store.util.Category;
import com.cyravan.store.util.Promotion;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so every adapter instance shares it and it outlives each one. Bitmaps are appended
     * from onBitmapLoaded, never removed here, and read back by
     * HomeFragment.PAGER_CURRENT_POSITION.
     */
    public final static List<Bitmap> sliderBitmaps = new ArrayList<>();
    private String tag = PagerAdapter.class.getSimpleName();
    private final List<Promotion> promotions;
    private final Context context;
    private AppBarLayout appBarLayout;
    Toolbar toolbar;

    public PagerAdapter(Context context, List<Promotion> promotions, AppBarLayout appBarLayout, Toolbar toolbar) {
        this.promotions = promotions;
        this.context = context;
        this.appBarLayout = appBarLayout;
        this.toolbar = toolbar;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.promotion_adapter, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Promotion promotion = promotions.get(position);
        // Row width in pixels is the screen width from DashActivity.WIDTH minus the dimen_32
        // margin: with WIDTH 1080 and the dimen resolving to 84 px, rows are 996 px wide.
        final int width = DashActivity.WIDTH - context.getResources().getDimensionPixelSize(R.dimen.dimen_32);
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Width is fixed and height wraps, so the row's height follows the height of the bitmap
        // scaled by getTransformation.
        itemHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Picasso holds a target only weakly, so the holder keeps it; a load still running for the
        // promotion this row showed before is cancelled.
        if (itemHolder.target != null) Picasso.get().cancelRequest(itemHolder.target);
        // An empty path, which Picasso throws on, loads "/" and fails to the no-network icon.
        Picasso.get().load("".equals(promotions.get(position).getUrl()) ? "/" : promotions.get(position).getUrl())
                .error(R.mipmap.splash_logo)
                .priority(Picasso.Priority.HIGH)
                .transform(getTransformation(width))
                .placeholder(R.mipmap.back_image)
                .into(itemHolder.target = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        itemHolder.progress.setVisibility(View.GONE);
                        Log.i(tag, "The bitmap is loaded for position " + position + promotions.get(position).getUrl());
                        // The list grows only while its size is at most the current pager index
                        // plus one, so with index 2 a bitmap is added while it holds 0 to 3
                        // entries. Bitmaps are added in the order their loads complete, not by row
                        // position.
                        if (sliderBitmaps.size() <= HomeFragment.PAGER_CURRENT_POSITION + 1) {
                            Log.i(tag, "With the position " + position + " adding a bitmap");
                            sliderBitmaps.add(bitmap);
                        }
                        itemHolder.imageView.setImageBitmap(bitmap);
                        try {
                            Log.i(tag, "Setting color for the position " + HomeFragment.PAGER_CURRENT_POSITION);
                            // Takes the top-left pixel of the bitmap at the current pager index
                            // and passes it through Methods.buildBitmap and
                            // changeBitmapContrastBrightness with 1 and 70, then reads the
                            // result's top-left pixel. When the list has no entry at that index,
                            // the IndexOutOfBoundsException is caught and this step is skipped.
                            Bitmap processedBitmap = Methods.changeBitmapContrastBrightness(Methods.buildBitmap(sliderBitmaps.get(HomeFragment.PAGER_CURRENT_POSITION).getPixel(0, 0)), 1, 70);
                            int color = processedBitmap.getPixel(0, 0);
                            int nRed = Color.red(color);
                            int nGreen = Color.green(color);
                            int nBlue = Color.blue(color);
                            // Channels above 150 are replaced by fixed values only when
                            // hasTwoLightChannels holds; modifiedColor is computed but not used
                            // afterwards.
                            if (Methods.hasTwoLightChannels(nRed, nGreen, nBlue)) {
                                int modifiedNRed = nRed;
                                int modifiedNGreen = nGreen;
                                int modifiedNBlue = nBlue;
                                if (nRed > 150) modifiedNRed = 27;
                                if (nGreen > 150) modifiedNGreen = 39;
                                if (nBlue > 150) modifiedNBlue = 75;
                                int modifiedColor = Color.argb(255, modifiedNRed, modifiedNGreen, modifiedNBlue);
                            }
                        } catch (IndexOutOfBoundsException e) {

                        }

                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // The errorDrawable argument is ignored; the row shows the no-network icon
                        // centred without scaling.
                        itemHolder.imageView.setImageResource(R.drawable.ic_no_internet);
                        itemHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                        itemHolder.progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        // Called before the load starts; the progress bar stays visible until one
                        // of the other two callbacks hides it.
                        itemHolder.progress.setVisibility(View.VISIBLE);
                        itemHolder.imageView.setImageResource(R.mipmap.splash_logo);
                    }
                });

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ProductsFragment with mode 2, the Category type name and the promotion's
                // category serialised by Gson. The position used is the one captured when this row
                // was bound.
                DashActivity.doFragmentTransaction(ProductsFragment.newInstance(2, Category.class.getSimpleName(), new Gson().toJson(promotions.get(position).getCategory())));
            }
        });

    }

    /**
     * Returns a Picasso transformation that scales any source bitmap to desiredWidth and the
     * height that keeps its ratio, recycling the source when a new bitmap was created; a 1200×600
     * source at width 996 becomes 996×498.
     */
    public static Transformation getTransformation(final int desiredWidth) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int targetWidth = desiredWidth;

                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (targetWidth * aspectRatio);
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                // createScaledBitmap returns the source itself when the size already matches, and
                // recycling it then would free the bitmap being returned.
                if (result != source) {
                    source.recycle();
                }

                return result;
            }

            @Override
            public String key() {
                return "transformation" + " desiredWidth";
            }
        };
    }

    @Override
    public int getItemCount() {
        return promotions.size();
    }

    /**
     * Holds the row's views and the Target of its current Picasso load, which each bind cancels
     * and replaces.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        ProgressBar progress;
        Target target;

        public ItemViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            progress = view.findViewById(R.id.progress);
        }
    }
}
