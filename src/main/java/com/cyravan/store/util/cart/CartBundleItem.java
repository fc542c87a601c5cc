package com.cyravan.store.util.cart;

/**
 * A bundle product to add to a cart, with the chosen selections.
 */
public class CartBundleItem extends CartItem {
    /**
     * Bundle selections, sent with the inherited sku, qty and quote_id.
     */
    ProductBundleOption product_option;

    public void setProduct_option(ProductBundleOption product_option) {
        this.product_option = product_option;
    }
}
