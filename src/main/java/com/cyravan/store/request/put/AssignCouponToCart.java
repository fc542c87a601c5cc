/*
 * Applies a coupon code to a cart identified by the caller's cartId. The client built in
 * onPreExecute always sends the fixed guest token and never checks the stored sign-in state.
 * doInBackground enqueues assignCouponToCart, whose reply is a Boolean. That reply is turned into
 * a string for RetroCallBack: "TRUE" through onSuccess, or "FALSE" through onError.
 */
package com.cyravan.store.request.put;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyravan.store.callbacks.RetroCallBack;
import com.cyravan.store.raw.Route;
import com.cyravan.store.request.JsonPlaceHolderApi;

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

public class AssignCouponToCart extends AsyncTask<Void, Void, Void> {
    private String tag = AssignCouponToCart.class.getSimpleName();
    Context context;
    /**
     * Both values are sent exactly as given; no stored cart is consulted.
     */
    String cartId, couponCode;
    JsonPlaceHolderApi jsonPlaceHolderApi;
    RetroCallBack callback;

    public AssignCouponToCart(Context context, String cartId, String couponCode, RetroCallBack callback) {
        this.context = context;
        this.callback = callback;
        this.cartId = cartId;
        this.couponCode = couponCode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // onStart runs before the client exists, on the same thread as the rest of onPreExecute.
        callback.onStart();

        // The guest token is sent even for signed-in users
        final String token = "YOUR_GUEST_API_TOKEN";
        // Every request made through this client gets the 60-second timeouts and the header
        // "Authorization: Bearer " followed by the guest token.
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
        // No null or empty checks are made on cartId or couponCode before the call is built.
        Call<Boolean> call_result = jsonPlaceHolderApi.assignCouponToCart(cartId, couponCode);

        call_result.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, retrofit2.Response<Boolean> response) {

                // Both HTTP errors and a false answer end in onError, so the caller tells them
                // apart only by the string: 200 with true gives onSuccess("TRUE"), 200 with false
                // gives onError("FALSE"), and 404 gives onError with the error body's text.
                if (!response.isSuccessful()) {
                    Log.i(tag, "The response is " + response.code());
                    Log.i(tag, "The response toString " + response.toString());
                    Log.i(tag, "The response message " + response.errorBody());

                    callback.onError(response.errorBody().toString());

                } else {
                    Log.i(tag, "The response is " + response.body());
                    // A successful reply with an empty body counts as false.
                    if (Boolean.TRUE.equals(response.body())) {
                        callback.onSuccess("TRUE");
                    } else {
                        callback.onError("FALSE");
                    }
                }


            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                // Timeouts and other transport failures with no response go to onFailed.
                callback.onFailed(t);
            }

            ;
        });


        return null;
    }
}
