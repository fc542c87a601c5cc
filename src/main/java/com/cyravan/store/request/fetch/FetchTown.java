/*
 * Sends one GET with no token for the town list and passes the JSON text to the callback.
 */
package com.cyravan.store.request.fetch;

import android.content.Context;

import com.android.volley.Request;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.net.SingleRequest;
import com.cyravan.store.raw.Route;

/**
 * Fetches the delivery towns, as a JSON array.
 */
public class FetchTown {
    private final Context context;
    private final RequestCallback callback;

    public FetchTown(Context context, RequestCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void execute() {
        callback.onStart();
        // A null token leaves out the Authorization header, so only the Accept header is sent.
        SingleRequest.getInstance(context).addStringRequest(Request.Method.GET,
                Route.URL_TOWN, null, callback);
    }
}
