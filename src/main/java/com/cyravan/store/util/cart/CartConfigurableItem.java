package com.cyravan.store.util.cart;

/**
 * A configurable product to add to a cart, with the chosen options.
 */
public class CartConfigurableItem extends CartItem {
    /**
     * Chosen options, sent with the inherited sku, qty and quote_id.
     */
    ProductConfigurableOption product_option;

    public void setProduct_option(ProductConfigurableOption product_option) {
        this.product_option = product_option;
    }
}
