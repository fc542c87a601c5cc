/*
 * Sends one GET for the child products of a configurable product, authorized with
 * Variable.MAGENTO_TOKEN.
 */
package com.cyravan.store.request.fetch;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.net.SingleRequest;
import com.cyravan.store.raw.Route;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.util.Product;

/**
 * Fetches the simple products of a configurable product, as a JSON array.
 */
public class FetchChildrenProducts {
    private final Context context;
    private final Product product;
    private final RequestCallback callback;

    public FetchChildrenProducts(Context context, Product product, RequestCallback callback) {
        this.context = context;
        this.product = product;
        this.callback = callback;
    }

    public void execute() {
        callback.onStart();
        // Uri.encode keeps the sku as a single path segment: "shirt/red L" becomes
        // "shirt%2Fred%20L" before "/children". The product must be non-null.
        SingleRequest.getInstance(context).addStringRequest(Request.Method.GET,
                Route.URL_CONFIGURABLE + Uri.encode(product.getSku()) + "/children", Variable.MAGENTO_TOKEN, callback);
    }
}
