package com.cyravan.store.request.body;

import com.cyravan.store.util.Address;

/**
 * The body that asks the shipping methods for an address.
 */
public class BodyAddress {
    /**
     * With Gson, this goes under the key address, and a null field is left out.
     */
    Address address;

    public BodyAddress(Address address) {
        this.address = address;
    }
}
