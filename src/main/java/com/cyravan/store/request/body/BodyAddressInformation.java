package com.cyravan.store.request.body;

import com.cyravan.store.util.AddressInformation;

/**
 * The body that sets the shipping address and method of a cart.
 */
public class BodyAddressInformation {
    /**
     * With Gson, the key is the field name, addressInformation.
     */
    AddressInformation addressInformation;

    public BodyAddressInformation(AddressInformation addressInformation) {
        this.addressInformation = addressInformation;
    }
}
