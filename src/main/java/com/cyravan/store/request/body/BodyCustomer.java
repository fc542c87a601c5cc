package com.cyravan.store.request.body;

import com.cyravan.store.util.Customer;

/**
 * A customer with the password: the body of a customer creation, and the stored signed-in user.
 */
public class BodyCustomer {
    Customer customer;
    /**
     * The password is held as plain text next to the customer.
     */
    String password;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
