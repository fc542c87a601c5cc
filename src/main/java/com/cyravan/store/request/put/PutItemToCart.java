/*
 * Updates one cart line item on the server and returns the server's version of it as JSON.
 * onPreExecute picks the user token when signed-in data exists, and otherwise the guest token,
 * then builds the Retrofit API. doInBackground stamps the item with a quote id and wraps it in
 * PutCartFullItem. It sends this to the signed-in or guest endpoint, keyed by the item's id.
 * Results reach the caller through RetroCallBack.
 */
package com.cyravan.store.request.put;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyravan.store.callbacks.RetroCallBack;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Route;
import com.cyravan.store.request.JsonPlaceHolderApi;
import com.cyravan.store.request.body.PutCartFullItem;
import com.cyravan.store.util.cart.Cart;
import com.cyravan.store.util.cart.CartIFullItem;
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

public class PutItemToCart extends AsyncTask<Void, Void, Void> {
    private String tag = PutItemToCart.class.getSimpleName();
    Context context;
    CartIFullItem cartItem;
    JsonPlaceHolderApi jsonPlaceHolderApi;
    RetroCallBack callback;

    public PutItemToCart(Context context, CartIFullItem cartItem, RetroCallBack callback) {
        this.context = context;
        this.callback = callback;
        this.cartItem = cartItem;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        callback.onStart();

        // Token choice matches the endpoint choice in doInBackground: the user token for signed-in
        // data, the guest token otherwise.
        String finalToken = "YOUR_GUEST_API_TOKEN";
        if (Methods.hasConnectedData(context)) {
            finalToken = Methods.getUserTokenData(context);
        }
        final String token = finalToken;

        // Each request through this client gets 60-second connect and read timeouts and the chosen
        // bearer token.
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
        // Starts from the stored cart id and is replaced by the parsed cart's id only when signed
        // in and cart JSON is stored.
        String cart_id = Cart.getCartIDData(context);

        if (Methods.hasConnectedData(context)) {
            if (Cart.getCartData(context) != null) {
                Cart myCart = new Gson().fromJson(Cart.getCartData(context), Cart.class);
                cart_id = "" + myCart.getId();
            }

        }
        // Mutates the caller's CartIFullItem, so after this step the caller's object carries the
        // resolved quote id.
        cartItem.setQuote_id(cart_id);

        Log.i(tag, "The item is " + new Gson().toJson(cartItem));


        Call<CartIFullItem> putItem = null;

        // The signed-in call is keyed by item id alone; the guest call also needs the stored cart
        // id in the path.
        if (Methods.hasConnectedData(context)) {
            // The item id is converted to text for the path, for example 7 becomes "7".
            putItem = jsonPlaceHolderApi.putMyCartItem(new PutCartFullItem(cartItem), "" + cartItem.getItem_id());
        } else {
            putItem = jsonPlaceHolderApi.putGuestCartItem(new PutCartFullItem(cartItem), Cart.getCartIDData(context), "" + cartItem.getItem_id());
        }

        // Asynchronous: this task returns null immediately and the outcome arrives in this
        // Callback.
        putItem.enqueue(new Callback<CartIFullItem>() {
            @Override
            public void onResponse(Call<CartIFullItem> call, retrofit2.Response<CartIFullItem> response) {

                if (!response.isSuccessful()) {
                    Log.i(tag, "The response is " + response.code());
                    Log.i(tag, "The response toString " + response.toString());
                    Log.i(tag, "The response message " + response.errorBody());

                    callback.onError(response.errorBody().toString());

                } else {
                    // The returned item is re-serialized with Gson so onSuccess gets JSON text; a
                    // null body becomes the text "null".
                    callback.onSuccess(new Gson().toJson(response.body()));
                }


            }

            @Override
            public void onFailure(Call<CartIFullItem> call, Throwable t) {
                // The failure is logged before onFailed so it shows in the log even if the
                // callback throws.
                Log.i(tag, "The response failed is " + t.toString());
                callback.onFailed(t);
            }

            ;
        });

        return null;
    }
}
