/*
 * Checks that counting a category's products together with its subcategories' leaves the
 * category's own product list unchanged.
 */
package com.cyravan.store.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Test
    public void allProductsLeaveTheCategorysOwnListAlone() {
        Category shoes = Category.generateCategoryWithProduct(2, null);
        shoes.getSubCategories().add(Category.generateCategoryWithProduct(3, shoes));

        assertEquals(5, shoes.getAllProducts().size());
        // Called twice, it must give 5 each time, 2 own products plus 3 from the subcategory,
        // while the own list still holds 2.
        assertEquals(5, shoes.getAllProducts().size());
        assertEquals(2, shoes.getProducts().size());
    }
}
