/*
 * Sends the cart's address information to the shop through Retrofit and reports the outcome to a
 * RetroCallBack. onPreExecute runs first on the main thread: it signals onStart, picks the bearer
 * token and builds the OkHttp client and API proxy that doInBackground then uses. doInBackground
 * picks the customer or guest endpoint with the same hasConnectedData check and only enqueues the
 * call. The result arrives later as onSuccess with the body re-serialized by Gson, onError with
 * the HTTP code and message, or onFailed with the thrown error.
 */
package com.cyravan.store.request.post;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyravan.store.callbacks.RetroCallBack;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Route;
import com.cyravan.store.request.JsonPlaceHolderApi;
import com.cyravan.store.request.body.BodyAddressInformation;
import com.cyravan.store.request.body.BodyPricing;
import com.cyravan.store.util.AddressInformation;
import com.cyravan.store.util.cart.Cart;
import com.google.gson.Gson;

import java.io.IOException;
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
 * Sets the shipping address and method of the cart and passes the payment methods and totals
 * Magento answers as JSON to the callback.
 */
public class AddShippingMethod extends AsyncTask<Void, Void, Void> {
    private String tag = AddShippingMethod.class.getSimpleName();
    Context context;
    AddressInformation addressInformation;
    RetroCallBack callback;
    /**
     * Built in onPreExecute and read in doInBackground, so it is null until execute() has started
     * the task.
     */
    JsonPlaceHolderApi jsonPlaceHolderApi;

    public AddShippingMethod(Context context, AddressInformation addressInformation, RetroCallBack callback) {
        this.context = context;
        this.addressInformation = addressInformation;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        callback.onStart();

        // Guests send this fixed token; when hasConnectedData is true it is replaced by the stored
        // user token. The copy into a final local lets the anonymous interceptor capture it.
        String finalToken = "YOUR_GUEST_API_TOKEN";
        if (Methods.hasConnectedData(context)) {
            finalToken = Methods.getUserTokenData(context);
        }
        final String token = finalToken;

        // Both timeouts are 60 seconds, and the interceptor adds the Authorization header with the
        // chosen token to every request from this client.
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
        Call<BodyPricing> call;

        if (Methods.hasConnectedData(context)) {
            call = jsonPlaceHolderApi.addMyShippingMethod(new BodyAddressInformation(addressInformation));
        } else {
            // The guest endpoint also takes the cart id stored on the device, while the customer
            // endpoint takes no cart id argument.
            call = jsonPlaceHolderApi.addGuestShippingMethod(new BodyAddressInformation(addressInformation), Cart.getCartIDData(context));
        }

        // enqueue returns at once, so doInBackground finishes before any answer; on Android,
        // Retrofit delivers the callback on the main thread.
        call.enqueue(new Callback<BodyPricing>() {
            @Override
            public void onResponse(Call<BodyPricing> call, retrofit2.Response<BodyPricing> response) {
                if (!response.isSuccessful()) {
                    Log.i(tag, "The response is " + response.code());
                    // A non-2xx answer such as 400 Bad Request reaches the callback as the text
                    // "400 Bad Request".
                    callback.onError(response.code() + " " + response.message());
                } else {
                    callback.onSuccess(new Gson().toJson(response.body()));
                }
            }

            @Override
            public void onFailure(Call<BodyPricing> call, Throwable t) {
                callback.onFailed(t);
            }
        });

        return null;
    }
}
