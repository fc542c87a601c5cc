package com.cyravan.store.net;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Network callback for easy management
 */
public interface RequestCallback {

    /**
     * @param res the response model
     */
    void onSuccess(JSONObject res);

    /**
     * On connection success with string
     *
     * @param res the response string
     */
    void onSuccess(String res);

    /**
     * @param error the error model
     */
    void onError(VolleyError error);

    /**
     * Called when a request begins, before any success or error.
     */
    void onStart();

    /**
     * Called when a request ends, whatever its outcome.
     */
    void onStop();

    /**
     * Called when a request is cancelled instead of completed.
     */
    void onCancelled();
}
