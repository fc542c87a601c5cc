package com.cyravan.store.util;

/**
 * An active filter: a Category or an AttributeOption.
 */
public class FilterActive {
    /**
     * Any object is accepted, so a reader must check whether it is a Category or an
     * AttributeOption before casting.
     */
    private Object object;

    public FilterActive(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
