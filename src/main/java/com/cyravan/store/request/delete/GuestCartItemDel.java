/*
 * Sends one DELETE for a cart item, choosing the path and the token by whether a user is signed
 * in.
 */
package com.cyravan.store.request.delete;

import android.content.Context;

import com.android.volley.Request;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.net.SingleRequest;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Route;
import com.cyravan.store.util.cart.Cart;

/**
 * Removes an item from the cart, the signed-in customer's or the stored guest cart; Magento
 * answers true.
 */
public class GuestCartItemDel {
    private final String itemId;
    private final Context context;
    private final RequestCallback callback;

    public GuestCartItemDel(String itemId, Context context, RequestCallback callback) {
        this.itemId = itemId;
        this.context = context;
        this.callback = callback;
    }

    public void execute() {
        // Called before queuing; SingleRequest later sends the result and onStop to the same
        // callback.
        callback.onStart();
        if (Methods.hasConnectedData(context)) {
            // With itemId 42 the path is URL_MINE_CART followed by "items/42", sent with the user
            // token.
            SingleRequest.getInstance(context).addStringRequest(Request.Method.DELETE,
                    Route.URL_MINE_CART + "items/" + itemId, Methods.getUserTokenData(context), callback);
        } else {
            // For a guest the path is URL_GUEST_CART, then the stored cart id, then "/items/42";
            // the null token means no Authorization header.
            SingleRequest.getInstance(context).addStringRequest(Request.Method.DELETE,
                    Route.URL_GUEST_CART + Cart.getCartIDData(context) + "/items/" + itemId, null, callback);
        }
    }
}
