/*
 * Gives a read-only view of one Magento shipping option. carrier_code and method_code together
 * identify the option, the two titles are its labels, and amount holds its cost as an int.
 */
package com.cyravan.store.util;

/**
 * One shipping method offered by Magento for an address.
 */
public class ShippingMethod {
    String carrier_code;
    String method_code;
    String carrier_title;
    String method_title;
    int amount;

    public String getCarrier_code() {
        return carrier_code;
    }

    public String getMethod_code() {
        return method_code;
    }

    public String getCarrier_title() {
        return carrier_title;
    }

    public String getMethod_title() {
        return method_title;
    }

    public int getAmount() {
        return amount;
    }
}
