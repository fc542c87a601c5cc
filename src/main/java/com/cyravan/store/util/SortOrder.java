package com.cyravan.store.util;

/**
 * An entry of the sort menu.
 */
public class SortOrder {
    /**
     * Set only by the constructor; there is no setter.
     */
    private String name;

    public SortOrder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
