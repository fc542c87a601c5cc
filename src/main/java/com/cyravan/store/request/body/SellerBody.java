package com.cyravan.store.request.body;

/**
 * The body that attaches a seller code to a cart as an order custom attribute.
 */
public class SellerBody {
    String cartId;
    /**
     * The nested object uses the same key name, order_custom_attributes, as the string inside it.
     */
    orderCustomAttributes order_custom_attributes;

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setOrder_custom_attributes(orderCustomAttributes order_custom_attributes) {
        this.order_custom_attributes = order_custom_attributes;
    }

    /**
     * The custom attributes, as one JSON text.
     */
    public static class orderCustomAttributes {
        /**
         * The attributes go as one string, so the caller builds the JSON text.
         */
        String order_custom_attributes;

        public void setOrder_custom_attributes(String order_custom_attributes) {
            this.order_custom_attributes = order_custom_attributes;
        }
    }
}
