/*
 * Parses Magento product and category JSON with Gson, passes it through Converter and checks the
 * app models that come out. The product helper fills one fixed record and varies only type, price
 * and custom attributes, so each test isolates what its product type changes: a searched product's
 * fields, a bundle's percentage special price, or a configurable's children and options.
 */
package com.cyravan.store.util;

import static org.junit.Assert.assertEquals;

import com.cyravan.store.util.magento.MagentoCategory;
import com.cyravan.store.util.magento.MagentoProduct;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

    /**
     * Every product built here has the same image, category link 12, child links 8 and 9 and
     * option 93, whatever its type.
     */
    private static MagentoProduct product(String type, double price, String attributes) {
        return new Gson().fromJson("{\"id\":7,\"sku\":\"PLAQUE-4\",\"name\":\"Plaque à gaz\",\"price\":" + price
                + ",\"type_id\":\"" + type + "\",\"media_gallery_entries\":[{\"file\":\"/p/l/plaque.jpg\"}],"
                + "\"extension_attributes\":{\"category_links\":[{\"position\":0,\"category_id\":\"12\"}],"
                + "\"configurable_product_links\":[8,9],"
                + "\"configurable_product_options\":[{\"attribute_id\":\"93\",\"label\":\"Couleur\",\"values\":[{\"value_index\":5}]}]},"
                + "\"custom_attributes\":" + attributes + "}", MagentoProduct.class);
    }

    @Test
    public void convertsASearchedProduct() {
        // the attributes read into fields are taken out of the list, special_price being the last one
        Product p = Converter.convertFromMagProductToProduct(product("simple", 25000,
                "[{\"attribute_code\":\"description\",\"value\":\"Quatre feux\"},"
                        + "{\"attribute_code\":\"short_description\",\"value\":\"Grise\"},"
                        + "{\"attribute_code\":\"url_key\",\"value\":\"plaque-4\"},"
                        + "{\"attribute_code\":\"color\",\"value\":\"49\"},"
                        + "{\"attribute_code\":\"special_price\",\"value\":\"19999.99\"}]"));

        assertEquals(7, p.getId());
        // The original price is expected as the double's text, while special_price 19999.99 is
        // expected cut to its whole part, 19999, not rounded to 20000.
        assertEquals("25000.0", p.getOriginalPrice());
        assertEquals("19999", p.getActualPrice());
        assertEquals("Quatre feux", p.getDescription());
        assertEquals("Grise", p.getShortDescription());
        assertEquals("plaque-4", p.getUrl());
        assertEquals("/p/l/plaque.jpg", p.getpaths().get(0).getFile());
        // Four of the five attributes are read into fields, so only color is expected to remain in
        // the list.
        assertEquals(1, p.getAttributes().size());
        assertEquals("color", p.getAttributes().get(0).getAttribute_code());
        assertEquals("49", p.getAttributes().get(0).getValue());
        assertEquals(12, p.getLinkedCategories().get(0).getId());
    }

    @Test
    public void bundleSpecialPriceIsAPercentOfItsPrice() {
        Product p = Converter.convertFromMagProductToProduct(product("bundle", 20000,
                "[{\"attribute_code\":\"special_price\",\"value\":\"80\"},"
                        + "{\"attribute_code\":\"weight\",\"value\":\"3\"}]"));

        // For a bundle, special_price 80 is taken as a percentage of the price: 20000 × 80 / 100 =
        // 16000.0.
        assertEquals("16000.0", p.getActualPrice());
        // Once special_price is consumed, weight is the first remaining attribute, named by its
        // attribute code.
        assertEquals("weight", p.getAttributes().get(0).getName());
    }

    @Test
    public void configurableKeepsItsChildrenAndOptions() {
        Product p = Converter.convertFromMagProductToProduct(product("configurable", 0, "[]"));

        assertEquals(2, p.getLinkProducts().size());
        // Children keep the order of configurable_product_links, so index 1 is 9; value_index 5 is
        // expected back as text.
        assertEquals(9, p.getLinkProducts().get(1).getId());
        assertEquals("93", p.getVariations().get(0).getAttribute_id());
        assertEquals("5", p.getVariations().get(0).getValues().get(0).getValue_index());
    }

    @Test
    public void convertsCategories() {
        List<MagentoCategory> categories = new Gson().fromJson("[{\"id\":41,\"parent_id\":2,\"name\":\"Cuisine\","
                + "\"custom_attributes\":[{\"attribute_code\":\"image\",\"value\":\"cuisine.png\"}]},"
                + "{\"id\":42,\"parent_id\":41,\"name\":\"Poêles\"}]", new com.google.gson.reflect.TypeToken<List<MagentoCategory>>() {
        }.getType());

        List<Category> converted = Converter.convertFromMagCategoryListToCategoryList(categories);

        assertEquals("Cuisine", converted.get(0).getName());
        // The parent is expected as a category carrying just parent_id 2, even though no category
        // 2 is in the list.
        assertEquals(2, converted.get(0).getParent().getId());
        assertEquals("image", converted.get(0).getAttributes().get(0).getName());
        assertEquals("cuisine.png", converted.get(0).getAttributes().get(0).getValue());
        assertEquals(41, converted.get(1).getParent().getId());
        // A category without custom_attributes is expected to get an empty list rather than null.
        assertEquals(0, converted.get(1).getAttributes().size());
    }
}
