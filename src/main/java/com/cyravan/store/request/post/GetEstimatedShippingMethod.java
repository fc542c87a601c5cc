/*
 * Asks the shop which shipping methods apply to the current cart for a given address, and returns
 * the list as JSON through a RetroCallBack. onPreExecute signals onStart, picks the bearer token
 * and builds the API proxy. The token is the stored user token when hasConnectedData is true, and
 * a fixed guest token otherwise. doInBackground then chooses the customer or guest endpoint with
 * the same check, enqueues the call and returns without waiting. The answer arrives later through
 * onSuccess, onError or onFailed.
 */
package com.cyravan.store.request.post;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyravan.store.callbacks.RetroCallBack;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Route;
import com.cyravan.store.request.JsonPlaceHolderApi;
import com.cyravan.store.request.body.BodyAddress;
import com.cyravan.store.util.Address;
import com.cyravan.store.util.ShippingMethod;
import com.cyravan.store.util.cart.Cart;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Asks the shipping methods of the cart for an address and passes them as a JSON array to the
 * callback.
 */
public class GetEstimatedShippingMethod extends AsyncTask<Void, Void, Void> {
    private String tag = GetEstimatedShippingMethod.class.getSimpleName();
    Context context;
    Address address;
    RetroCallBack callback;
    JsonPlaceHolderApi jsonPlaceHolderApi;

    public GetEstimatedShippingMethod(Context context, Address address, RetroCallBack callback) {
        this.context = context;
        this.address = address;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        callback.onStart();

        // The token is copied into a final local because the anonymous interceptor below can only
        // capture effectively final values.
        String finalToken = "YOUR_GUEST_API_TOKEN";
        if (Methods.hasConnectedData(context)) {
            finalToken = Methods.getUserTokenData(context);
        }
        final String token = finalToken;

        // Read and connect timeouts are 60 seconds each, and every request from this client
        // carries the bearer header.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        request = request.newBuilder().addHeader("Authorization", "Bearer " + token).build();
                        return chain.proceed(request);
                    }
                }).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Route.RETRO_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        jsonPlaceHolderApi = retrofit.create(JsonPlaceHolderApi.class);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Call<List<ShippingMethod>> call;

        if (Methods.hasConnectedData(context)) {
            // The signed-in path takes the cart id, held by the stored cart.
            String cart_id = Cart.getCartIDData(context);
            // cart_id starts as the stored cart id. When a full cart is stored, its numeric id
            // replaces it; for example, a stored cart with id 57 gives "57" through string
            // concatenation.
            if (Cart.getCartData(context) != null) {
                cart_id = "" + new Gson().fromJson(Cart.getCartData(context), Cart.class).getId();
            }
            call = jsonPlaceHolderApi.getMyEstimatedShippingMethods(new BodyAddress(address), cart_id);
        } else {
            // The guest path uses the stored cart id as it is, without looking at any stored full
            // cart.
            call = jsonPlaceHolderApi.getGuestEstimatedShippingMethods(new BodyAddress(address), Cart.getCartIDData(context));
        }

        call.enqueue(new Callback<List<ShippingMethod>>() {
            @Override
            public void onResponse(Call<List<ShippingMethod>> call, retrofit2.Response<List<ShippingMethod>> response) {
                if (!response.isSuccessful()) {
                    Log.i(tag, "The response is " + response.code());
                    callback.onError(response.code() + " " + response.message());
                } else {
                    // The list is turned back into a JSON array string; an empty list gives "[]".
                    callback.onSuccess(new Gson().toJson(response.body()));
                }
            }

            @Override
            public void onFailure(Call<List<ShippingMethod>> call, Throwable t) {
                callback.onFailed(t);
            }
        });

        return null;
    }
}
