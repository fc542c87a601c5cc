package com.cyravan.store.request.body;

import com.cyravan.store.util.cart.CartItem;

/**
 * The body that adds an item to a cart.
 */
public class AddCartItem {
    /**
     * With Gson, the field name is the JSON key, so renaming it changes the body.
     */
    CartItem cartItem;

    public AddCartItem(CartItem cartItem) {
        this.cartItem = cartItem;
    }
}
