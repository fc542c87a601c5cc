/*
 * Carries a shipping address together with a shipping method code and a carrier code through plain
 * getters and setters, with no checks on the values.
 */
package com.cyravan.store.util;

public class AddressInformation {
    /**
     * The fields are package-private, so code in this package can also read and write them
     * directly, bypassing the accessors.
     */
    Address shipping_address;
    String shipping_method_code;
    String shipping_carrier_code;

    public Address getShipping_address() {
        return shipping_address;
    }

    public void setShipping_address(Address shipping_address) {
        this.shipping_address = shipping_address;
    }

    public String getShipping_method_code() {
        return shipping_method_code;
    }

    public void setShipping_method_code(String shipping_method_code) {
        this.shipping_method_code = shipping_method_code;
    }

    public String getShipping_carrier_code() {
        return shipping_carrier_code;
    }

    public void setShipping_carrier_code(String shipping_carrier_code) {
        this.shipping_carrier_code = shipping_carrier_code;
    }

}
