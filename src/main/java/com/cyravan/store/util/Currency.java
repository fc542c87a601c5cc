package com.cyravan.store.util;

/**
 * The currencies of a cart.
 */
public class Currency {
    /**
     * Gson fills this from the key of the same name. Nothing else about the currency is read.
     */
    String store_currency_code;

    public String getStore_currency_code() {
        return store_currency_code;
    }
}
