/*
 * Checks the cart classes against Magento's JSON shapes: reading a cart with its items, customer
 * and currency, and building the bundle and configurable add-to-cart requests. The request tests
 * compare Gson's output as whole strings, so field order and absent keys count as much as values.
 */
package com.cyravan.store.util.cart;

import static org.junit.Assert.assertEquals;

import com.cyravan.store.request.body.AddBundleCartItem;
import com.cyravan.store.request.body.AddConfigurableCartItem;
import com.cyravan.store.util.Product;
import com.cyravan.store.util.magento.MagentoProductExtensionAttribute;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Test
    public void readsAMagentoCart() {
        Cart cart = new Gson().fromJson("{\"id\":5,\"items_count\":2,\"items_qty\":3,"
                + "\"items\":[{\"item_id\":1,\"sku\":\"A\",\"qty\":2,\"price\":1500.5},{\"item_id\":2,\"sku\":\"B\",\"qty\":1,\"price\":700}],"
                + "\"customer\":{\"id\":3,\"email\":\"awa@example.cm\"},"
                + "\"currency\":{\"store_currency_code\":\"XAF\"}}", Cart.class);

        // 2 x 1500.5 + 700, summed as an int
        assertEquals(3701, Cart.calculateTotalPrice(cart.getItems()));
        assertEquals("awa@example.cm", cart.getCustomer().getEmail());
        assertEquals("XAF", cart.getCurrency().getStore_currency_code());
    }

    @Test
    public void bundleItemSelectsEveryLinkedProduct() {
        Product product = new Product(4);
        product.setSku("KIT");
        product.setExtensionAttribute(new Gson().fromJson("{\"bundle_product_options\":["
                + "{\"product_links\":[{\"id\":\"31\",\"option_id\":1,\"qty\":2},{\"id\":\"32\",\"option_id\":1,\"qty\":1}]},"
                + "{\"product_links\":[{\"id\":\"40\",\"option_id\":2,\"qty\":1}]}]}", MagentoProductExtensionAttribute.class));

        CartBundleItem item = Cart.buildCartBundleItem(product);
        // quote_id is set only after building and is expected last in the JSON; the configurable
        // test sets none and expects no quote_id key.
        item.setQuote_id("q1");

        // Each product link becomes its own bundle option entry, so option 1 appears twice, once
        // per link, with the link's qty as option_qty and its string id written as a number in
        // option_selections.
        assertEquals("{\"cartItem\":{\"product_option\":{\"extension_attributes\":{\"bundle_options\":["
                        + "{\"option_id\":1,\"option_qty\":2,\"option_selections\":[31]},"
                        + "{\"option_id\":1,\"option_qty\":1,\"option_selections\":[32]},"
                        + "{\"option_id\":2,\"option_qty\":1,\"option_selections\":[40]}]}},"
                        + "\"sku\":\"KIT\",\"qty\":1,\"quote_id\":\"q1\"}}",
                new Gson().toJson(new AddBundleCartItem(item)));
    }

    @Test
    public void configurableItemCarriesTheChosenOptions() {
        Product product = new Product(6);
        product.setSku("SHIRT");
        List<ConfigurableOption> options = new ArrayList<>();
        ConfigurableOption size = new ConfigurableOption();
        size.setOption_id("93");
        size.setOption_value(5);
        ConfigurableOption.addInList(options, size);
        ConfigurableOption otherSize = new ConfigurableOption();
        otherSize.setOption_id("93");
        otherSize.setOption_value(6);
        // Both choices share option_id 93, so addInList is expected to keep only the later one:
        // just value 6 reaches the request.
        ConfigurableOption.addInList(options, otherSize);

        CartConfigurableItem item = Cart.buildCartConfigurableItem(product, options);

        // Neither test sets a quantity, yet both requests carry qty 1.
        assertEquals("{\"cartItem\":{\"product_option\":{\"extension_attributes\":{\"configurable_item_options\":"
                        + "[{\"option_id\":\"93\",\"option_value\":6}]}},\"sku\":\"SHIRT\",\"qty\":1}}",
                new Gson().toJson(new AddConfigurableCartItem(item)));
    }
}
