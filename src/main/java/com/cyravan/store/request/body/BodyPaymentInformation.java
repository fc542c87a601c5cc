package com.cyravan.store.request.body;

import com.cyravan.store.util.Address;
import com.cyravan.store.util.PaymentSimpleMethod;

/**
 * The body that places an order: the payment method, the e-mail and the billing address.
 */
public class BodyPaymentInformation {
    /**
     * It has no getter; it is set before sending and read only when serialized.
     */
    PaymentSimpleMethod paymentMethod;
    String email;
    /**
     * The underscore is kept because, with Gson, the field name itself is the JSON key.
     */
    Address billing_address;

    public void setPaymentMethod(PaymentSimpleMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Address getBilling_address() {
        return billing_address;
    }

    public void setBilling_address(Address billing_address) {
        this.billing_address = billing_address;
    }
}
