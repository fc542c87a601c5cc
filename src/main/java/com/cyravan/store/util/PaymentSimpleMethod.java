/*
 * Holds the name of a payment method as a single mutable string field.
 */
package com.cyravan.store.util;

public class PaymentSimpleMethod {
    String method;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
