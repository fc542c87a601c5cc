/*
 * Checks how Product merges a simple product into the configurable that links it, picks a
 * configurable's price from its children, and averages review ratings into a rating.
 */
package com.cyravan.store.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cyravan.store.util.magento.MagentoProduct;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    private static Product product(int id, MagentoProduct.Type_id type) {
        Product product = new Product(id);
        product.setType_id(type);
        return product;
    }

    @Test
    public void simpleProductTakesItsPlaceInItsConfigurable() {
        List<Product> list = new ArrayList<>();
        Product shirt = product(1, MagentoProduct.Type_id.configurable);
        // The children are placeholder products holding only ids 11 and 12.
        shirt.setLinkProducts(new ArrayList<>(Arrays.asList(new Product(11), new Product(12))));
        Product blueShirt = product(12, MagentoProduct.Type_id.simple);
        Product hat = product(20, MagentoProduct.Type_id.simple);

        // The configurable goes in first; blueShirt, id 12, is then expected to take the
        // placeholder's place at index 1 instead of joining the list, while hat, linked by no
        // configurable, is appended.
        Product.AddProduct(list, shirt);
        Product.AddProduct(list, blueShirt);
        Product.AddProduct(list, hat);

        assertEquals(Arrays.asList(shirt, hat), list);
        assertSame(blueShirt, shirt.getLinkProducts().get(1));
    }

    @Test
    public void configurablePriceIsItsCheapestChild() {
        List<MagentoProduct> children = new Gson().fromJson("[{\"price\":5000},{\"price\":3000},{\"price\":8000}]",
                new TypeToken<List<MagentoProduct>>() {
                }.getType());

        assertEquals(3000, Product.getLowestPrice(children), 0);
    }

    @Test
    public void ratingIsTheMeanOfTheReviews() {
        Product product = new Product(3);
        // With no reviews the rating is expected to be 0.
        assertEquals(0, product.getRating(), 0);

        product.setReviews(Arrays.asList(new Review(4), new Review(5), new Review(3)));
        // (4 + 5 + 3) / 3 = 4, compared with no tolerance.
        assertEquals(4, product.getRating(), 0);
    }
}
