/*
 * Carries the sku, quantity and quote id of one product line sent to a cart. The setters store any
 * value without checks, so qty may be zero or negative.
 */
package com.cyravan.store.util.cart;

/**
 * A simple product to add to a cart.
 */
public class CartItem {
    String sku;
    int qty;
    String quote_id;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getQuote_id() {
        return quote_id;
    }

    public void setQuote_id(String quote_id) {
        this.quote_id = quote_id;
    }
}
