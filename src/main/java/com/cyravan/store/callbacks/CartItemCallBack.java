package com.cyravan.store.callbacks;

import com.cyravan.store.util.cart.CartIFullItem;

/**
 * Callback for any action after clicked
 * on any event after item view bind
 */
public interface CartItemCallBack {

    /**
     * On Item deleted
     *
     * @param cartIFullItem the product deleted
     */
    void onItemDeleted(CartIFullItem cartIFullItem);

    /**
     * On changed item quantity (increased or decreased)
     *
     * @param cartIFullItem the new product
     */
    void onItemAltered(CartIFullItem cartIFullItem);

}
