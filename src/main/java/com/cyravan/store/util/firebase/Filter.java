package com.cyravan.store.util.firebase;

/**
 * The id of an attribute offered as a filter for a category.
 */
public class Filter {
    /**
     * Set once by the constructor; there is no setter.
     */
    private int id;

    public Filter(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
