/*
 * Posts a new customer body to the shop through Retrofit and reports to a RetroCallBack.
 * onPreExecute signals onStart and builds the client and API proxy, and then doInBackground
 * enqueues the create call. The answer comes back asynchronously as onSuccess with the created
 * customer re-serialized by Gson, onError with the code and message, or onFailed when the request
 * cannot complete.
 */
package com.cyravan.store.request.post;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyravan.store.callbacks.RetroCallBack;
import com.cyravan.store.raw.Route;
import com.cyravan.store.request.JsonPlaceHolderApi;
import com.cyravan.store.request.body.BodyCustomer;
import com.cyravan.store.util.Customer;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates a customer account and passes the created customer as JSON to the callback.
 */
public class CreateCustomer extends AsyncTask<Void, Void, Void> {
    private String tag = CreateCustomer.class.getSimpleName();
    BodyCustomer bodyCustomer;
    Context context;
    RetroCallBack callback;
    /**
     * Set in onPreExecute, so it is usable only once the task has been started with execute().
     */
    JsonPlaceHolderApi jsonPlaceHolderApi;

    public CreateCustomer(BodyCustomer bodyCustomer, Context context, RetroCallBack callback) {
        this.bodyCustomer = bodyCustomer;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        callback.onStart();

        // No auth interceptor: anyone may create an account.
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

        // The body is sent exactly as the caller built it; nothing here checks its fields before
        // the request.
        Call<Customer> call = jsonPlaceHolderApi.createCustomer(bodyCustomer);

        call.enqueue(new Callback<Customer>() {
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                if (!response.isSuccessful()) {
                    Log.i(tag, "The response is " + response.code());
                    // A non-2xx answer is logged with its code and passed on as the code followed
                    // by the reason phrase, for example "400 Bad Request".
                    callback.onError(response.code() + " " + response.message());
                } else {
                    callback.onSuccess(new Gson().toJson(response.body()));
                }
            }

            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                callback.onFailed(t);
            }
        });

        return null;
    }
}
