package com.cyravan.store.request.body;

import com.cyravan.store.util.cart.CartConfigurableItem;

/**
 * The body that adds a configurable item to a cart.
 */
public class AddConfigurableCartItem extends AddCartItem {

    /**
     * The configurable item is sent under the same cartItem key as a plain item.
     */
    public AddConfigurableCartItem(CartConfigurableItem cartItem) {
        super(cartItem);
    }
}
