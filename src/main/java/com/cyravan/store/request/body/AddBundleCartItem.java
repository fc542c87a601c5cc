package com.cyravan.store.request.body;

import com.cyravan.store.util.cart.CartBundleItem;

/**
 * The body that adds a bundle item to a cart.
 */
public class AddBundleCartItem extends AddCartItem {

    /**
     * The bundle item is sent under the same cartItem key as a plain item.
     */
    public AddBundleCartItem(CartBundleItem cartItem) {
        super(cartItem);
    }
}
