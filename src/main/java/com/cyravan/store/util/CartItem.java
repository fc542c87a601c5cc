/*
 * Pairs a product with its quantity in the cart. The product is fixed at construction, while
 * setQuantity changes the count in place.
 */
package com.cyravan.store.util;

/**
 * A product and its quantity in a cart list.
 */
public class CartItem {
    private Product product;
    private int quantity;

    public CartItem(Product product, int quantity) {
        this.product = product;
        this.quantity = quantity;
    }

    public Product getProduct() {
        return product;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
