/*
 * Sends one GET for country data with no token and passes the JSON text to the callback.
 */
package com.cyravan.store.request.fetch;

import android.content.Context;

import com.android.volley.Request;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.net.SingleRequest;
import com.cyravan.store.raw.Route;

/**
 * Fetches the country the shop delivers to (CM), with its regions.
 */
public class FetchRegions {
    private final Context context;
    private final RequestCallback callback;

    public FetchRegions(Context context, RequestCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void execute() {
        callback.onStart();
        // The country code is fixed here; another country would need a different code in this URL.
        SingleRequest.getInstance(context).addStringRequest(Request.Method.GET,
                Route.URL_REGIOM + "CM", null, callback);
    }
}
