package com.cyravan.store.request.response;

import com.cyravan.store.util.order.Order;

import java.util.List;

/**
 * One page of a orders search, and the number of orders matching it.
 */
public class OrderSearch {
    List<Order> items;
    /**
     * Counts all matching orders, not this page only. Filled by Gson.
     */
    int total_count;

    public List<Order> getItems() {
        return items;
    }

    public int getTotal_count() {
        return total_count;
    }
}
