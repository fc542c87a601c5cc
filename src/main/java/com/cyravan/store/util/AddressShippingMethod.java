/*
 * Pairs one address with the list of shipping methods for it. The list is stored as given, with no
 * copy and no null check.
 */
package com.cyravan.store.util;

import java.util.List;

public class AddressShippingMethod {
    Address address;
    List<ShippingMethod> methods;

    public AddressShippingMethod() {
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public List<ShippingMethod> getMethods() {
        return methods;
    }

    public void setMethods(List<ShippingMethod> methods) {
        this.methods = methods;
    }
}
