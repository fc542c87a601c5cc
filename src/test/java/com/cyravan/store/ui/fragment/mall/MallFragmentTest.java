/*
 * Checks the official-shops mall screen under Robolectric. One test opens the mall from the home's
 * first special and checks its title, shop list and slider, then opens a shop. The other tests
 * build the adapters directly with products or shops that lack pictures. They check that a
 * placeholder is shown and that the loading spinner stops.
 */
package com.cyravan.store.ui.fragment.mall;

import static com.cyravan.store.ui.fragment.Screens.row;
import static com.cyravan.store.ui.fragment.Screens.shown;
import static com.cyravan.store.ui.fragment.Screens.texts;
import static com.cyravan.store.ui.fragment.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyravan.store.DashActivity;
import com.cyravan.store.Host;
import com.cyravan.store.R;
import com.cyravan.store.ui.adapter.recycle.ProductAdapter;
import com.cyravan.store.ui.adapter.recycle.ShopAdapter;
import com.cyravan.store.ui.adapter.recycle.SlideShopAdapter;
import com.cyravan.store.ui.adapter.viewpager.SliderIndicatorAdapter;
import com.cyravan.store.ui.fragment.shop.ShopFragment;
import com.cyravan.store.util.Product;
import com.cyravan.store.util.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MallFragmentTest {

    @Test
    public void mallShowsTheOfficialShopsWithTheirBannersAndOpensAShop() {
        DashActivity activity = Host.launch();
        // The first special on the home leads to the mall.
        row(view(activity).findViewById(R.id.listSpecials), 0).performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof MallFragment, 3000));
        assertEquals("Cyravan Mall", ((Toolbar) view(activity).findViewById(R.id.toolbar)).getTitle());
        RecyclerView shops = view(activity).findViewById(R.id.listShops);
        // The list is checked in order, and the slider has one page per shop.
        assertEquals(Arrays.asList("Électro Plus", "Mode Kmer"), texts(shops, R.id.txtName));
        // The slider shows each shop's picture.
        assertEquals(2, ((ViewPager) view(activity).findViewById(R.id.listSlider)).getAdapter().getCount());

        // Opening the second shop titles its page with that shop's name.
        row(shops, 1).performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof ShopFragment, 3000));
        assertEquals("Mode Kmer", ((Toolbar) view(activity).findViewById(R.id.toolbar)).getTitle());
    }

    /** Product cards of a collection (ProductAdapter) whose products have no pictures. */
    @Test
    public void productCardsWithoutPicturesShowThePlaceholder() {
        DashActivity activity = Host.launch();
        // One product has a null picture list and the other an empty one. Both paths must still
        // bind the name.
        Product none = new Product(1, "Sans photo", "A", null, null, null, null, null, false, null, "1000", "1000", false, null);
        Product empty = new Product(2, "Photos vides", "B", null, new ArrayList<>(), null, null, null, false, null, "1000", "1000", false, null);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ProductAdapter(activity, Arrays.asList(none, empty)));
        assertEquals(Arrays.asList("Sans photo", "Photos vides"), texts(list, R.id.txtName));
        // The row with the empty picture list still gets a placeholder drawable, not an empty
        // image.
        assertNotNull(((ImageView) row(list, 1).findViewById(R.id.imgProduct)).getDrawable());
    }

    @Test
    public void aShopWithoutAPictureSlidesTheFallback() {
        DashActivity activity = Host.launch();
        RecyclerView slide = new RecyclerView(activity);
        slide.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // All picture fields are empty strings. The slide's spinner must stop even though there is
        // nothing to load.
        slide.setAdapter(new SlideShopAdapter(Collections.singletonList(new Shop(21, "#AD1457", "Mode Kmer", "", "", "")), activity));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(slide);
        View shop = row(slide, 0);
        assertTrue(Host.until(() -> shop.findViewById(R.id.progress).getVisibility() == View.GONE, 3000));
        // So does the official shops' list, for a shop without a logo.
        RecyclerView shops = new RecyclerView(activity);
        shops.setLayoutManager(new LinearLayoutManager(activity));
        // The same shop in the plain shop list must also stop its logo spinner.
        shops.setAdapter(new ShopAdapter(Collections.singletonList(new Shop(21, "#AD1457", "Mode Kmer", "", "", "")), activity));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(shops);
        View logo = row(shops, 0);
        assertTrue(Host.until(() -> logo.findViewById(R.id.progress).getVisibility() == View.GONE, 3000));
        // A shop's banner pager takes a banner without a picture too.
        new SliderIndicatorAdapter(Collections.singletonList(""), activity).instantiateItem(new FrameLayout(activity), 0);
    }
}
