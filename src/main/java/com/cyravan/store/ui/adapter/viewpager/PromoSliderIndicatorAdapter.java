/*
 * Pages the home promotion banners. Each page loads the promotion's image, scaled to the screen
 * width less two margins. When a bitmap arrives it tints the app bar and toolbar from the top-left
 * pixel of the bitmap stored for the home pager's current page. Loaded bitmaps go into the static
 * sliderBitmaps list, which every instance shares. They are appended in the order loads finish and
 * read by the index HomeFragment.PAGER_CURRENT_POSITION, so the tint depends on load timing as
 * well as on the current page. Tapping a banner opens a products list for that promotion's
 * category.
 */
package com.cyravan.store.ui.adapter.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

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

public class PromoSliderIndicatorAdapter extends PagerAdapter {

    private static final String tag = PromoSliderIndicatorAdapter.class.getSimpleName();
    private List<Promotion> promotions;
    private LayoutInflater inflater;
    private AppBarLayout appBarLayout;
    private Context context;
    /**
     * view is kept only as a field; the image views used below come from each inflated page.
     */
    private final ImageView view; Toolbar toolbar;
    /**
     * Shared by every instance and never cleared here, so bitmaps from earlier adapters stay and
     * shift which bitmap a given index returns.
     */
    public static final List<Bitmap> sliderBitmaps = new ArrayList<>();

    public PromoSliderIndicatorAdapter(List<Promotion> promotions, Context context, ImageView view,
                                       AppBarLayout appBarLayout, Toolbar toolbar) {
        Log.i(tag, "The object is constructed");
        this.promotions = promotions;
        this.toolbar = toolbar;
         this.appBarLayout = appBarLayout;
        this.view = view;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
public int getItemPosition(Object object) {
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
                promotions.get(position).getImage());
        final ImageView imageView = itemView.findViewById(R.id.image);
        final ProgressBar progress = itemView.findViewById(R.id.progress);
        LinearLayout indicatorLay = itemView.findViewById(R.id.indicatorLay);

        // Target width is the screen width minus two dimen_16 margins; for example 1080 px less 2
        // × 32 px gives 1016 px.
        final int w = (DashActivity.WIDTH - (context.getResources()
                .getDimensionPixelSize(R.dimen.dimen_16) * 2));

        Log.i(tag, "THe W is " + w);
        Methods.renderIndicators(promotions.size(), position, indicatorLay, inflater);
        Target target;
        // An empty path, which Picasso throws on, loads "/" and fails to the logo.
        Picasso.get().load("".equals(promotions.get(position).getUrl()) ? "/" : promotions.get(position).getUrl())
                .error(R.mipmap.splash_logo)
          .priority(Picasso.Priority.HIGH).transform(getTransformation(w))
        .placeholder(R.mipmap.back_image)
       .into(target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap,
                                               Picasso.LoadedFrom from) {
                        progress.setVisibility(View.GONE);
                        Log.i(tag, "The bitmap is loaded for position " + position + promotions.get(position).getUrl());
                        // A bitmap is appended only while the list holds at most one more than the
                        // current index; with the current page at 0, loads are added until the
                        // list has two entries.
                        if (sliderBitmaps.size() <= HomeFragment.PAGER_CURRENT_POSITION +1) {
                            Log.i(tag, "With the position " + position + " adding a bitmap");
                            sliderBitmaps.add(bitmap);
                        }
                        imageView.setImageBitmap(bitmap);
                        // If no bitmap has been stored yet at the current pager index, get throws,
                        // the catch skips the tint, and the bars keep their earlier colour.
                        try {
                            Log.i(tag, "Setting color for the position " + HomeFragment.PAGER_CURRENT_POSITION);
                            // The top-left pixel of the current page's stored bitmap, which may
                            // not be this page's bitmap, is rebuilt as a bitmap and brightened by
                            // the Methods helpers before its own top-left colour is read back.
                            bitmap = Methods.buildBitmap(sliderBitmaps.get(HomeFragment.PAGER_CURRENT_POSITION).getPixel(0, 0));
                            bitmap = Methods.changeBitmapContrastBrightness(bitmap, 1f, 70f);
                            int color = bitmap.getPixel(0, 0);
                            int redValue = Color.red(color);
                            int blueValue = Color.blue(color);
                            int greenValue = Color.green(color);
                            // When hasTwoLightChannels holds, each channel above 150 is replaced by a
                            // fixed darker value; for example (255, 255, 100) becomes (27, 39, 100).
                            if (Methods.hasTwoLightChannels(redValue, greenValue, blueValue)) {
                                if (redValue > 150) {
                                    redValue = 27;
                                }
                                if (greenValue > 150) {
                                    greenValue = 39;
                                }
                                if (blueValue > 150) {
                                    blueValue = 75;
                                }
                                // Alpha is forced to 255, so the bars get an opaque colour.
                                color = Color.argb(255, redValue, greenValue, blueValue);
                            }
                           appBarLayout.setBackgroundColor(color);
                           toolbar.setBackgroundColor(color);
                            } catch (IndexOutOfBoundsException ignored){
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e,
                                               Drawable errorDrawable) {
                        // The Picasso error drawable is not used; a failed load shows the app logo
                        // centred instead and hides the spinner.
                        imageView.setImageResource(R.drawable.ic_logo_cyravan_svg);
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                        // The spinner is shown while a load is pending; the placeholder drawable
                        // Picasso passes in is not applied.
                        progress.setVisibility(View.VISIBLE);
                    }
                });
        // Picasso holds a target only weakly; the page's image view keeps it while it loads.
        imageView.setTag(target);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The promotion's category is passed as Gson JSON along with the Category class's
                // simple name, and the fragment is swapped in through DashActivity.
                DashActivity.doFragmentTransaction(ProductsFragment
                        .newInstance(2,
                        Category.class.getSimpleName(), new Gson().toJson(promotions.get(position).getCategory())));
            }
        });

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((FrameLayout) object);
    }

    @Override
    public int getCount() {
        return promotions.size();
    }

    //Transform image from Picasso
    public static Transformation getTransformation(final int width){

        return new Transformation() {
            @Override public Bitmap transform(Bitmap source) {

                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                // The cast truncates, so a fractional height rounds down.
                int targetHeight = (int) (width * aspectRatio);

                Bitmap result = Bitmap.createScaledBitmap(source, width, targetHeight, false);
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                return result;
            }

            @Override public  String key() { return "transformation" + " desiredWidth"; }
        };
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved, so pages are rebuilt from the promotions list after a
        // restore.
        return null;
    }

}
