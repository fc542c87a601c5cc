package com.cyravan.store.request.response;

import com.cyravan.store.util.cart.Coupon;

import java.util.List;

/**
 * One page of a coupons search, and the number of coupons matching it.
 */
public class CouponSearch {
    List<Coupon> items;
    /**
     * Counts all matching coupons, not this page only. Filled by Gson.
     */
    int total_count;

    public List<Coupon> getItems() {
        return items;
    }

    public int getTotal_count() {
        return total_count;
    }
}
