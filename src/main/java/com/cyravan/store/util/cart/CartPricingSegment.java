/*
 * Model of one cart price line: a title, a code and an int value. The constants give the known
 * codes.
 */
package com.cyravan.store.util.cart;

public class CartPricingSegment {
    String title;
    String code;
    int value;

    public static final String grand_total_code="grand_total";
    public static final String shipping_code="shipping";
    public static final String subtotal_code="subtotal";
    public static final String guarantee_code="guarantee";

}
