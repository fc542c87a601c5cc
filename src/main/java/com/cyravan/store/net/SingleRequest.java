/*
 * Keeps one lazily built Volley queue for the process. It queues string requests that send JSON
 * headers and an optional bearer token, then routes the outcome to a RequestCallback. getInstance
 * creates the holder on its first call, getRequestQueue creates the queue on first use, and
 * addStringRequest goes through both.
 */
package com.cyravan.store.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the one Volley request queue of the app, built on the application context.
 */
public class SingleRequest {
    private static SingleRequest instance;
    private final Context context;
    private RequestQueue requestQueue;

    private SingleRequest(Context context) {
        // The application context is kept because the static instance outlives any activity that
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized SingleRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SingleRequest(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * Queues a request sending the token (none when null) and reports to the callback: the body
     * text to onSuccess(String) or the error to onError, then onStop.
     */
    public void addStringRequest(int method, String url, final String token, final RequestCallback callback) {
        // Volley delivers these listener calls on the main thread. onStop follows either outcome,
        // so a caller can end its progress state in one place.
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
                callback.onStop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
                callback.onStop();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Built each time Volley asks for headers, using the token captured when the
                // request was queued.
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                if (token != null) {
                    headers.put("Authorization", "Bearer " + token);
                }
                return headers;
            }

            // The bytes are decoded with the charset from Content-Type. With "application/json;
            // charset=ISO-8859-1" they are read as ISO-8859-1; with no charset, as UTF-8.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // JSON is UTF-8 unless the server names another charset.
                String body = new String(response.data,
                        Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
                // Cache headers are parsed so Volley's cache can reuse the response as the server
                // headers allow.
                return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        getRequestQueue().add(request);
    }
}
