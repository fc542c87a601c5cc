/*
 * Sends one GET for a single category, authorized with Variable.MAGENTO_TOKEN, and passes the JSON
 * text to the callback.
 */
package com.cyravan.store.request.fetch;

import android.content.Context;

import com.android.volley.Request;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.net.SingleRequest;
import com.cyravan.store.raw.Route;
import com.cyravan.store.raw.Variable;

/**
 * Fetches one category by its id.
 */
public class FetchCategory {
    private final Context context;
    private final String categoryId;
    private final RequestCallback callback;

    public FetchCategory(Context context, String categoryId, RequestCallback callback) {
        this.context = context;
        this.categoryId = categoryId;
        this.callback = callback;
    }

    public void execute() {
        callback.onStart();
        // The id is appended as given; for id 12 the URL is URL_CATEGORY followed by 12.
        SingleRequest.getInstance(context).addStringRequest(Request.Method.GET,
                Route.URL_CATEGORY + categoryId, Variable.MAGENTO_TOKEN, callback);
    }
}
