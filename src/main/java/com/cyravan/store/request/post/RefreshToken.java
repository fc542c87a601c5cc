/*
 * Signs a user in by sending BodyUser through signInUser and returns the server's reply as a
 * string. The Retrofit client built in onPreExecute adds no Authorization header, unlike the
 * token-bearing request tasks. doInBackground only enqueues the call. The result reaches the
 * caller through RetroCallBack as onSuccess with the raw body, onError, or onFailed.
 */
package com.cyravan.store.request.post;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyravan.store.callbacks.RetroCallBack;
import com.cyravan.store.raw.Route;
import com.cyravan.store.request.JsonPlaceHolderApi;
import com.cyravan.store.request.body.BodyUser;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RefreshToken extends AsyncTask<Void, Void, Void> {
    private String tag = RefreshToken.class.getSimpleName();
    Context context;
    BodyUser bodyUser;
    RetroCallBack callback;
    JsonPlaceHolderApi jsonPlaceHolderApi;

    public RefreshToken(Context context, BodyUser bodyUser, RetroCallBack callback) {
        this.context = context;
        this.bodyUser = bodyUser;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The caller is notified before the client is built and before any request is sent.
        callback.onStart();

        // Same 60-second timeouts as the other request tasks but no interceptor, so the sign-in
        // request carries no bearer token.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Route.RETRO_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        jsonPlaceHolderApi = retrofit.create(JsonPlaceHolderApi.class);
    }

    @Override
    protected Void doInBackground(Void... voids) {

        Call<String> call_token = jsonPlaceHolderApi.signInUser(bodyUser);

        // Asynchronous: doInBackground returns null right away and the reply arrives later in this
        // Callback.
        call_token.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (!response.isSuccessful()) {
                    Log.i(tag, "The response is " + response.code());
                    Log.i(tag, "The response toString " + response.toString());
                    // The raw OkHttp response is logged here, where the other tasks log the error
                    // body.
                    Log.i(tag, "The response message " + response.raw().toString());
                    callback.onError(response.errorBody().toString());
                } else {
                    callback.onSuccess(response.body());
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failures with no HTTP response are passed straight to onFailed.
                callback.onFailed(t);
            }

            ;
        });

        return null;
    }
}
