package com.cyravan.store.util.magento;

/**
 * A custom attribute of a product: its code, and its value, a string or a list. The attribute
 * codes (Special_Price, Description, ...) are those of MagentoFullAttribute.
 */
public class MagentoAttribute extends MagentoFullAttribute {
    /**
     * Declared Object to take either a string or a list; check the type before casting.
     */
    Object value;

    public Object getValue() {
        return value;
    }
}
