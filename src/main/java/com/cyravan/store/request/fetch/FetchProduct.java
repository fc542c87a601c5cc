/*
 * Sends one GET for a single product, authorized with Variable.MAGENTO_TOKEN, and passes the JSON
 * text to the callback.
 */
package com.cyravan.store.request.fetch;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.net.SingleRequest;
import com.cyravan.store.raw.Route;
import com.cyravan.store.raw.Variable;

/**
 * Fetches one product by its sku.
 */
public class FetchProduct {
    private final Context context;
    private final String sku;
    private final RequestCallback callback;

    public FetchProduct(Context context, String sku, RequestCallback callback) {
        this.context = context;
        this.sku = sku;
        this.callback = callback;
    }

    public void execute() {
        callback.onStart();
        // The sku is percent-encoded, so a slash or space in it cannot split the path.
        SingleRequest.getInstance(context).addStringRequest(Request.Method.GET,
                Route.URL_PRODUCT + Uri.encode(sku), Variable.MAGENTO_TOKEN, callback);
    }
}
