package com.cyravan.store.util;

/**
 * A payment method: offered for a cart (code), or the payment of an order (method and
 * amounts).
 */
public class PaymentMethod extends PaymentSimpleMethod {
    String code;
    /**
     * Both amounts stay 0 when the JSON lacks them, as for a method offered to a cart.
     */
    int amount_ordered;
    int base_shipping_amount;

    public String getCode() {
        return code;
    }

    public int getAmount_ordered() {
        return amount_ordered;
    }

    public int getBase_shipping_amount() {
        return base_shipping_amount;
    }
}
