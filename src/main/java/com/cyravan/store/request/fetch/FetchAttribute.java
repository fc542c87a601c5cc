package com.cyravan.store.request.fetch;

import android.content.Context;

import com.android.volley.Request;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.net.SingleRequest;
import com.cyravan.store.raw.Route;
import com.cyravan.store.raw.Variable;

/**
 * Fetches the product attributes matching the search criteria query string.
 */
public class FetchAttribute {
    private final Context context;
    private final String queryParams;
    private final RequestCallback callback;

    public FetchAttribute(Context context, String queryParams, RequestCallback callback) {
        this.context = context;
        this.queryParams = queryParams;
        this.callback = callback;
    }

    public void execute() {
        // onStart runs before the request is queued, so a caller may cancel older requests there.
        callback.onStart();
        // queryParams is appended as given, with no '?' added here. Every call sends the shared
        // Variable.MAGENTO_TOKEN rather than the user's token.
        SingleRequest.getInstance(context).addStringRequest(Request.Method.GET,
                Route.URL_ATTRIBUTE + queryParams, Variable.MAGENTO_TOKEN, callback);
    }
}
