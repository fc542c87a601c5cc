package com.cyravan.store.callbacks;

import com.cyravan.store.util.magento.AttributeOption;

/**
 * Receives the option the user picked within an attribute's choices.
 */
public interface AttributeOptionAdapterCallback {

    /**
     * On attribute selected (choice)
     *
     * @param clicked the attribute choice selected
     */
    void onAttributeOptionSelected(AttributeOption clicked);

}
