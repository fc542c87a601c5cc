package com.cyravan.store.request.post;

import android.content.Context;

import com.android.volley.Request;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.net.SingleRequest;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Route;

/**
 * Creates a cart: the signed-in customer's with their token, else a guest cart. Magento answers
 * the cart id as a JSON string (guest) or number.
 */
public class CreateCart {
    private final Context context;
    private final RequestCallback callback;

    public CreateCart(Context context, RequestCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * onStart comes before the request is queued. The signed-in path sends the user's token to the
     * customer cart route; the guest path sends no token.
     */
    public void execute() {
        callback.onStart();
        if (Methods.hasConnectedData(context)) {
            SingleRequest.getInstance(context).addStringRequest(Request.Method.POST,
                    Route.URL_MINE_CART, Methods.getUserTokenData(context), callback);
        } else {
            SingleRequest.getInstance(context).addStringRequest(Request.Method.POST,
                    Route.URL_GUEST_CART, null, callback);
        }
    }
}
