/*
 * Places an order over the network and reports the outcome through a RetroCallBack. onPreExecute
 * chooses a bearer token and builds a Retrofit API. doInBackground then sends the payment
 * information to either the signed-in or the guest order endpoint. AsyncTask always runs
 * onPreExecute before doInBackground, so the jsonPlaceHolderApi field is set before it is read.
 * The caller sees onStart first, then onSuccess, onError or onFailed from the enqueued call.
 */
package com.cyravan.store.request.post;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyravan.store.callbacks.RetroCallBack;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Route;
import com.cyravan.store.request.JsonPlaceHolderApi;
import com.cyravan.store.request.body.BodyPaymentInformation;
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

public class PlaceOrder extends AsyncTask<Void, Void, Void> {
    private String tag = PlaceOrder.class.getSimpleName();
    private JsonPlaceHolderApi jsonPlaceHolderApi;
    Context context;
    BodyPaymentInformation paymentInformation;
    RetroCallBack callBack;

    public PlaceOrder(Context context, BodyPaymentInformation paymentInformation, RetroCallBack callBack) {
        this.paymentInformation = paymentInformation;
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // onStart fires before any client is built, so the caller can react before network work
        // begins.
        callBack.onStart();

        // The guest token is the default and is replaced by the stored user token only when
        // Methods.hasConnectedData reports signed-in data.
        String finalToken = "YOUR_GUEST_API_TOKEN";
        if (Methods.hasConnectedData(context)) {
            finalToken = Methods.getUserTokenData(context);
        }
        // The anonymous interceptor below can only capture an effectively final variable, hence
        // this copy.
        final String token = finalToken;

        // Every request made through this client waits up to 60 seconds to connect and 60 seconds
        // to read, and carries the header "Authorization: Bearer <token>".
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

        // Kept in a field because doInBackground, a separate AsyncTask step, makes the call.
        jsonPlaceHolderApi = retrofit.create(JsonPlaceHolderApi.class);
    }

    @Override
    protected Void doInBackground(Void... voids) {

        Log.i(tag, "The response is " + new Gson().toJson(paymentInformation));
        Log.i(tag, "The email is " + paymentInformation.getEmail());


        Call<String> call_result = null;

        // The same signed-in check picks the endpoint; guest orders also pass the stored cart id.
        if (Methods.hasConnectedData(context)) {
            call_result = jsonPlaceHolderApi.placeMyOrder(paymentInformation);
        } else {
            call_result = jsonPlaceHolderApi.placeGuestOrder(paymentInformation, Cart.getCartIDData(context));
        }
        // enqueue returns at once, so this task finishes before the reply arrives and its own
        // result is always null; outcomes reach the caller only through the Callback.
        call_result.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {

                // A non-2xx status goes to onError with the string form of the error body; a
                // success passes the String body unchanged to onSuccess.
                if (!response.isSuccessful()) {
                    Log.i(tag, "The response is " + response.code());
                    Log.i(tag, "The response toString " + response.toString());
                    Log.i(tag, "The response message " + response.errorBody());
                    callBack.onError(response.errorBody().toString());
                } else {
                    callBack.onSuccess(response.body());
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Reached when no HTTP response is obtained, for example on a timeout, and the
                // Throwable is passed through as is.
                callBack.onFailed(t);
            }

            ;
        });

        return null;
    }
}
