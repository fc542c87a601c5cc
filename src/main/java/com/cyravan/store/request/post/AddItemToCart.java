/*
 * Builds a Retrofit client on the main thread in onPreExecute, then picks and enqueues one
 * add-item call in doInBackground. onPreExecute must run first, since it calls callback.onStart
 * and sets jsonPlaceHolderApi. The call runs asynchronously, so doInBackground returns at once and
 * the outcome reaches the RetroCallBack, not onPostExecute. onSuccess gets the added item as JSON,
 * onError gets an HTTP error status, and onFailed gets the error when no response arrives.
 */
package com.cyravan.store.request.post;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyravan.store.callbacks.RetroCallBack;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Route;
import com.cyravan.store.request.JsonPlaceHolderApi;
import com.cyravan.store.request.body.AddBundleCartItem;
import com.cyravan.store.request.body.AddCartItem;
import com.cyravan.store.request.body.AddConfigurableCartItem;
import com.cyravan.store.util.cart.Cart;
import com.cyravan.store.util.cart.CartBundleItem;
import com.cyravan.store.util.cart.CartConfigurableItem;
import com.cyravan.store.util.cart.CartIFullItem;
import com.cyravan.store.util.cart.CartItem;
import com.cyravan.store.util.magento.MagentoProduct;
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
 * Adds one item to the cart, through the signed-in or guest endpoint; only the item matching
 * type_id is used. The added item comes back as JSON through the callback.
 */
public class AddItemToCart extends AsyncTask<Void, Void, Void> {
    private String tag = AddItemToCart.class.getSimpleName();
    Context context;
    CartItem cartItem;
    CartConfigurableItem configurableItem;
    CartBundleItem bundleItem;
    /**
     * Selects which of the three item fields is sent; any value other than bundle or configurable
     * uses cartItem.
     */
    MagentoProduct.Type_id type_id;
    RetroCallBack callback;
    JsonPlaceHolderApi jsonPlaceHolderApi;

    public AddItemToCart(Context context, CartItem cartItem, CartConfigurableItem configurableItem,
                         CartBundleItem bundleItem, MagentoProduct.Type_id type_id, RetroCallBack callback) {
        this.context = context;
        this.cartItem = cartItem;
        this.configurableItem = configurableItem;
        this.bundleItem = bundleItem;
        this.type_id = type_id;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        callback.onStart();

        // A signed-in user's token replaces this fixed guest value.
        String finalToken = "YOUR_GUEST_API_TOKEN";
        if (Methods.hasConnectedData(context)) {
            finalToken = Methods.getUserTokenData(context);
        }
        final String token = finalToken;

        // A new client is built for each task, and the 60-second timeouts apply to connecting and
        // to each read.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Every request through this client gets the bearer header, on both the
                        // customer and the guest endpoints.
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
        Call<CartIFullItem> call;
        // Read for every type, though only the guest calls use it.
        String cartId = Cart.getCartIDData(context);

        if (type_id == MagentoProduct.Type_id.bundle) {
            // Signed in, the my-cart endpoint needs no cart id; as a guest, the stored cart id
            // chooses the cart.
            call = Methods.hasConnectedData(context)
                    ? jsonPlaceHolderApi.createMyCartBundleItem(new AddBundleCartItem(bundleItem))
                    : jsonPlaceHolderApi.createGuestCartBundleItem(new AddBundleCartItem(bundleItem), cartId);
        } else if (type_id == MagentoProduct.Type_id.configurable) {
            call = Methods.hasConnectedData(context)
                    ? jsonPlaceHolderApi.createMyCartConfigurableItem(new AddConfigurableCartItem(configurableItem))
                    : jsonPlaceHolderApi.createGuestCartConfigurableItem(new AddConfigurableCartItem(configurableItem), cartId);
        } else {
            call = Methods.hasConnectedData(context)
                    ? jsonPlaceHolderApi.createMyCartItem(new AddCartItem(cartItem))
                    : jsonPlaceHolderApi.createGuestCartItem(new AddCartItem(cartItem), cartId);
        }

        // On Android, Retrofit delivers onResponse and onFailure on the main thread.
        call.enqueue(new Callback<CartIFullItem>() {
            @Override
            public void onResponse(Call<CartIFullItem> call, retrofit2.Response<CartIFullItem> response) {
                // A non-2xx status still arrives here, not in onFailure; a 400 Bad Request reaches
                // onError as "400 Bad Request".
                if (!response.isSuccessful()) {
                    Log.i(tag, "The response is " + response.code());
                    callback.onError(response.code() + " " + response.message());
                } else {
                    // The parsed item is turned back into JSON text for the callback, and Gson
                    // writes a null body as the text "null".
                    callback.onSuccess(new Gson().toJson(response.body()));
                }
            }

            @Override
            public void onFailure(Call<CartIFullItem> call, Throwable t) {
                // Reached when no usable HTTP response arrives, such as on a timeout or a body
                // that cannot be converted.
                callback.onFailed(t);
            }
        });

        // The AsyncTask result is unused; the outcome goes only through callback.
        return null;
    }
}
