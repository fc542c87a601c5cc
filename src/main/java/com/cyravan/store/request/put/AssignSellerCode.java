/*
 * Attaches a seller code to a cart by sending it as an order custom attribute. onPreExecute builds
 * a client that always sends the guest bearer token. doInBackground resolves a cart id for the
 * request body and wraps the seller code in a JSON text inside a SellerBody. It then sends the
 * body to the signed-in or the guest endpoint, with the caller's cartId as the path argument. Any
 * successful reply is reported as "TRUE", and its body is only logged.
 */
package com.cyravan.store.request.put;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyravan.store.callbacks.RetroCallBack;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Route;
import com.cyravan.store.request.JsonPlaceHolderApi;
import com.cyravan.store.request.body.SellerBody;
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

public class AssignSellerCode extends AsyncTask<Void, Void, Void> {
    private String tag = AssignSellerCode.class.getSimpleName();
    Context context;
    String cartId, sellerCode;
    JsonPlaceHolderApi jsonPlaceHolderApi;
    RetroCallBack callback;

    public AssignSellerCode(Context context, String cartId, String sellerCode, RetroCallBack callback) {
        this.context = context;
        this.callback = callback;
        this.cartId = cartId;
        this.sellerCode = sellerCode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The caller is told the task has started before the client is built.
        callback.onStart();

        // The guest token is sent even for signed-in users
        final String token = "YOUR_GUEST_API_TOKEN";
        // Same 60-second timeouts as the other tasks; the header is always "Bearer " plus the
        // guest token.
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
        // cart_id goes into the signed-in body; the calls below use the cartId field in the path.
        String cart_id = Cart.getCartIDData(context);


        if (Methods.hasConnectedData(context)) {
            // When signed in and cart JSON is stored, the id parsed from that JSON replaces the
            // stored cart id; getCartData is read twice, once for the null check and once to
            // parse.
            if (Cart.getCartData(context) != null) {
                Cart myCart = new Gson().fromJson(Cart.getCartData(context), Cart.class);
                // String concatenation turns the id into text, for example 42 becomes "42".
                cart_id = "" + myCart.getId();
            }

        }
        SellerBody sellerBody = new SellerBody();
        SellerBody.orderCustomAttributes orderAtr = new SellerBody.orderCustomAttributes();
        // The seller code is inserted verbatim, so "AB12" yields
        // {"before-shipping-address-fields":{"seller_code":"AB12"}} as the attribute value.
        orderAtr.setOrder_custom_attributes("{\"before-shipping-address-fields" +
                "\":{\"seller_code\":\"" + sellerCode + "\"}}");

        sellerBody.setOrder_custom_attributes(orderAtr);

        Call<String> call_result = null;
        if (Methods.hasConnectedData(context)) {
            // The stored cart's id, or the stored cart id when no cart JSON is stored.
            sellerBody.setCartId(cart_id);
            call_result = jsonPlaceHolderApi.assignSellerCodeToCart(cartId, sellerBody);
        } else {
            // Guests always get the stored cart id in the body, whatever the cart JSON holds.
            sellerBody.setCartId(Cart.getCartIDData(context));
            call_result = jsonPlaceHolderApi.assignSellerCodeToGuestCart(cartId, sellerBody);
        }

        // enqueue is asynchronous, so doInBackground returns null before the reply arrives.
        call_result.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {

                if (!response.isSuccessful()) {
                    Log.i(tag, "The response is " + response.code());
                    Log.i(tag, "The response toString " + response.toString());
                    Log.i(tag, "The response message " + response.errorBody());

                    callback.onError(response.errorBody().toString());

                } else {
                    Log.i(tag, "The response is " + response.body());
                    // The response body is not inspected; any 2xx status counts as success.
                    callback.onSuccess("TRUE");

                }


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failures with no HTTP response are forwarded to onFailed.
                callback.onFailed(t);
            }

            ;
        });


        return null;
    }
}
