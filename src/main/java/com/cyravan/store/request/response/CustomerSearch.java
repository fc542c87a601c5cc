package com.cyravan.store.request.response;

import com.cyravan.store.util.Customer;

import java.util.List;

/**
 * One page of a customers search, and the number of customers matching it.
 */
public class CustomerSearch {
    List<Customer> items;
    /**
     * Counts all matching customers, not this page only. Filled by Gson.
     */
    int total_count;

    public List<Customer> getItems() {
        return items;
    }

    public int getTotal_count() {
        return total_count;
    }
}
