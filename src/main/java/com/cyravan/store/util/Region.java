package com.cyravan.store.util;

/**
 * A region of a country.
 */
public class Region {
    /**
     * Gson fills this from the "name" key. It is null when the key is absent.
     */
    String name;

    public String getName() {
        return name;
    }
}
