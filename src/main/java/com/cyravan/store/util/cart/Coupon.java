package com.cyravan.store.util.cart;

/**
 * A Magento coupon: how often it was used, its limit and its expiry ("yyyy-MM-dd HH:mm:ss" or
 * null).
 */
public class Coupon {
    int times_used;
    int usage_limit;
    /**
     * Kept as the raw string; callers parse it and must handle null.
     */
    String expiration_date;

    public int getTimes_used() {
        return times_used;
    }

    public int getUsage_limit() {
        return usage_limit;
    }

    public String getExpiration_date() {
        return expiration_date;
    }
}
