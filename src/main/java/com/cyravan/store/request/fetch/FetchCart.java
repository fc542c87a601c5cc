/*
 * Sends one GET for the current cart and hands the JSON text to the callback.
 */
package com.cyravan.store.request.fetch;

import android.content.Context;

import com.android.volley.Request;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.net.SingleRequest;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Route;
import com.cyravan.store.util.cart.Cart;

/**
 * Fetches the cart: the signed-in customer's with their token, else the stored guest cart.
 */
public class FetchCart {
    private final Context context;
    private final RequestCallback callback;

    public FetchCart(Context context, RequestCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void execute() {
        callback.onStart();
        // Sign-in state picks both the URL and the token. The customer's cart needs the user
        // token, while the guest cart is addressed by its stored id and sent with no token.
        if (Methods.hasConnectedData(context)) {
            SingleRequest.getInstance(context).addStringRequest(Request.Method.GET,
                    Route.URL_MINE_CART, Methods.getUserTokenData(context), callback);
        } else {
            SingleRequest.getInstance(context).addStringRequest(Request.Method.GET,
                    Route.URL_GUEST_CART + Cart.getCartIDData(context), null, callback);
        }
    }
}
