package com.cyravan.store.request.body;

import com.cyravan.store.util.cart.CartIFullItem;

/**
 * The body that updates an item of a cart.
 */
public class PutCartFullItem extends AddCartItem {

    public PutCartFullItem(CartIFullItem cartItem) {
        super(cartItem);
    }
}
