package com.cyravan.store.ui.fragment.shop;

import static com.cyravan.store.ui.fragment.Screens.row;
import static com.cyravan.store.ui.fragment.Screens.rowWith;
import static com.cyravan.store.ui.fragment.Screens.shown;
import static com.cyravan.store.ui.fragment.Screens.texts;
import static com.cyravan.store.ui.fragment.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyravan.store.DashActivity;
import com.cyravan.store.Host;
import com.cyravan.store.R;
import com.cyravan.store.ui.fragment.mall.MallFragment;
import com.cyravan.store.ui.fragment.product.ProductFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    @Test
    public void shopPageTakesTheShopsColourBannersAndProducts() {
        DashActivity activity = Host.launch();
        row(view(activity).findViewById(R.id.listSpecials), 0).performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof MallFragment, 3000));
        rowWith(view(activity).findViewById(R.id.listShops), R.id.txtName, "Électro Plus").performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof ShopFragment, 3000));

        Toolbar toolbar = view(activity).findViewById(R.id.toolbar);
        assertEquals("Électro Plus", toolbar.getTitle());
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(2, ((ViewPager) view(activity).findViewById(R.id.viewPager)).getAdapter().getCount());
        RecyclerView products = view(activity).findViewById(R.id.listProducts);
        assertTrue(Host.until(() -> new HashSet<>(texts(products, R.id.txtName)).equals(new HashSet<>(Arrays.asList(
                "Smartphone Itel A70", "Réfrigérateur Hisense 200 L", "Kit cuisine : mixeur et bouilloire",
                "Casque Bluetooth JBL"))), 5000));

        // Back from a product page, the shop lists each product once.
        rowWith(products, R.id.txtName, "Casque Bluetooth JBL").performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof ProductFragment, 3000));
        DashActivity.onBackPressedFragments(activity);
        assertTrue(Host.until(() -> shown(activity) instanceof ShopFragment && view(activity) != null, 3000));
        Host.settle(1500);
        assertEquals(4, ((RecyclerView) view(activity).findViewById(R.id.listProducts)).getAdapter().getItemCount());
    }
}
