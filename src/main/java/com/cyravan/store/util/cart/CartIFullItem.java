package com.cyravan.store.util.cart;

/**
 * An item of a cart as Magento returns it.
 */
public class CartIFullItem extends CartItem {
    /**
     * Read-only here: these fields have getters only, unlike the inherited ones.
     */
    int item_id;
    String name;
    double price;
    ProductOption product_option;

    public int getItem_id() {
        return item_id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }
}
