package com.cyravan.store.callbacks;

import com.cyravan.store.util.Attribute;

/**
 * Notified when the user picks an attribute to filter the listing by.
 */
public interface FilterAdapterCallback {
    /**
     * On attribute filter selected
     *
     * @param attribute the attribute selected
     */
    void onFilterSelected(Attribute attribute);
}
