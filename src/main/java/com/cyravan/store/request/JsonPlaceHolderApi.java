/*
 * Declares the Retrofit endpoints the store client uses for customers, sign-in, carts, shipping,
 * coupons, orders and seller codes. Retrofit builds the implementation, and each method returns a
 * Call that does nothing until the caller executes or enqueues it. No path starts with a slash, so
 * each one resolves against the base URL of the Retrofit instance that creates the service. Paths
 * under carts/mine take no cart id. The guest-carts paths and some carts paths take the cart id as
 * a path segment. Request bodies and response types are converted by whatever converter that
 * Retrofit instance is built with.
 */
package com.cyravan.store.request;

import com.cyravan.store.request.body.AddBundleCartItem;
import com.cyravan.store.request.body.AddCartItem;
import com.cyravan.store.request.body.AddConfigurableCartItem;
import com.cyravan.store.request.body.BodyAddress;
import com.cyravan.store.request.body.BodyAddressInformation;
import com.cyravan.store.request.body.BodyCustomer;
import com.cyravan.store.request.body.BodyPaymentInformation;
import com.cyravan.store.request.body.BodyPricing;
import com.cyravan.store.request.body.BodyUser;
import com.cyravan.store.request.body.PutCartFullItem;
import com.cyravan.store.request.body.SellerBody;
import com.cyravan.store.util.Customer;
import com.cyravan.store.util.ShippingMethod;
import com.cyravan.store.util.cart.CartIFullItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface JsonPlaceHolderApi {
    /**
     * Posts the new customer body and parses the reply as a Customer.
     */
    @Headers("Accept: application/json")
    @POST("customers")
    Call<Customer>  createCustomer(@Body BodyCustomer customer);

    /**
     * The sign-in reply is read as a plain String, so the converter in use must be able to produce
     * a String from the response body.
     */
    @Headers("Accept: application/json")
    @POST("integration/customer/token")
    Call<String>   signInUser(@Body BodyUser user);
/*--------------------------------------------------------------------------*/
/*                                Cart Management                           */
    @GET("carts/mine/")
    @Headers("Accept: application/json")
    Call<String>  getMyCartData();

    /**
     * Adds a simple item to the cart reached through the mine path; the bundle and configurable
     * variants below post to the same items collection.
     */
    @Headers("Accept: application/json")
    @POST("carts/mine/items/")
    Call<CartIFullItem>   createMyCartItem(@Body AddCartItem addCartItem);

    /**
     * Same endpoint as createMyCartItem; only the body type differs, so the converter serializes
     * the bundle fields that AddBundleCartItem carries.
     */
    @Headers("Accept: application/json")
    @POST("carts/mine/items/")
    Call<CartIFullItem>   createMyCartBundleItem(@Body AddBundleCartItem addCartItem);
    /**
     * Configurable items also go to the items collection, and the reply is parsed as a
     * CartIFullItem like the other add calls.
     */
    @Headers("Accept: application/json")
    @POST("carts/mine/items")
    Call<CartIFullItem>   createMyCartConfigurableItem(@Body AddConfigurableCartItem addCartItem);

    /**
     * Replaces an existing cart line; itemId fills the {itemId} segment, so it must name a line
     * that is already in the cart.
     */
    @Headers("Accept: application/json")
    @PUT("carts/mine/items/{itemId}")
    Call<CartIFullItem> putMyCartItem(@Body PutCartFullItem cartIItem, @Path("itemId")String itemId);

    /**
     * Guest counterpart of putMyCartItem: cartId and itemId both go into the path, so the caller
     * must already hold the guest cart id.
     */
    @Headers("Accept: application/json")
    @PUT("guest-carts/{cartId}/items/{itemId}")
    Call<CartIFullItem> putGuestCartItem(@Body PutCartFullItem cartIItem,  @Path("cartId")String cartId , @Path("itemId")String itemId);

    /**
     * Guest carts are addressed only through the cartId path value; the body types match the mine
     * variants above.
     */
    @Headers("Accept: application/json")
    @POST("guest-carts/{cartId}/items/")
    Call<CartIFullItem>   createGuestCartItem(@Body AddCartItem addCartItem, @Path("cartId") String cartId);

    /**
     * Bundle variant for guest carts; same path as createGuestCartItem.
     */
    @Headers("Accept: application/json")
    @POST("guest-carts/{cartId}/items/")
    Call<CartIFullItem>   createGuestCartBundleItem(@Body AddBundleCartItem addCartItem, @Path("cartId") String cartId);

    /**
     * Configurable variant for guest carts; same path as createGuestCartItem.
     */
    @Headers("Accept: application/json")
    @POST("guest-carts/{cartId}/items/")
    Call<CartIFullItem>   createGuestCartConfigurableItem(@Body AddConfigurableCartItem addCartItem, @Path("cartId") String cartId);

   /*-------------------------------------------------------------------------------*/
  /*                           Shipping Address Management                        */
   @Headers("Accept: application/json")
   @POST("guest-carts/{cartId}/estimate-shipping-methods")
   Call<List<ShippingMethod>> getGuestEstimatedShippingMethods(@Body BodyAddress address, @Path("cartId") String guest_cart_id);

    /**
     * This uses the "carts" path with an explicit id.
     */
    @Headers("Accept: application/json")
    @POST("carts/{cartId}/estimate-shipping-methods")
    Call<List<ShippingMethod>> getMyEstimatedShippingMethods(@Body BodyAddress address, @Path("cartId") String cartId);

    /**
     * Sends address and shipping choice for the mine cart and parses the reply as BodyPricing.
     */
    @Headers("Accept: application/json")
    @POST("carts/mine/shipping-information")
    Call<BodyPricing> addMyShippingMethod(@Body BodyAddressInformation addressInformation);

    /**
     * Guest variant of addMyShippingMethod; guest_cart_id fills {cartId}.
     */
    @Headers("Accept: application/json")
    @POST("guest-carts/{cartId}/shipping-information")
    Call<BodyPricing> addGuestShippingMethod(@Body BodyAddressInformation addressInformation, @Path("cartId") String guest_cart_id);

    /*-------------------------------------------------------------------------------*/
    /*                           Apply Coupen Code                                   */
    @Headers("Accept: application/json")
    @PUT("carts/{cartId}/coupons/{couponCode}")
    Call<Boolean>  assignCouponToCart (@Path("cartId") String cartId  ,@Path("couponCode") String coupenCode);


    /*-------------------------------------------------------------------------------*/
    /*                           Place Order                                   */
    @Headers("Accept: application/json")
    @POST("carts/mine/payment-information")
    Call<String>  placeMyOrder (@Body BodyPaymentInformation bodyPaymentInformation);

    /**
     * Sends payment details for a guest cart; like placeMyOrder, the reply body is read as a
     * String.
     */
    @Headers("Accept: application/json")
    @POST("guest-carts/{cartId}/payment-information")
    Call<String>  placeGuestOrder (@Body BodyPaymentInformation bodyPaymentInformation,@Path("cartId")String cartId);

    /**
     * Unlike most carts calls here, this path takes an explicit cartId rather than mine.
     */
    @Headers("Accept: application/json")
    @PUT("carts/{cartId}/set-order-custom-attributes")
    Call<String>  assignSellerCodeToCart (@Path("cartId")String cartId ,@Body SellerBody sellerBody);

    /**
     * Guest counterpart of assignSellerCodeToCart with the same SellerBody payload.
     */
    @Headers("Accept: application/json")
    @PUT("guest-carts/{cartId}/set-order-custom-attributes")
    Call<String>  assignSellerCodeToGuestCart (@Path("cartId")String cartId ,@Body SellerBody sellerBody);

}
