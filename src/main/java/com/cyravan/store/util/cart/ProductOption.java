/*
 * Wraps the combined ItemExtensionAttribute, which can hold both configurable and bundle options,
 * in its extension_attributes field.
 */
package com.cyravan.store.util.cart;

public class ProductOption {
    ItemExtensionAttribute extension_attributes;

    public ItemExtensionAttribute getExtension_attributes() {
        return extension_attributes;
    }

    public void setExtension_attributes(ItemExtensionAttribute extension_attributes) {
        this.extension_attributes = extension_attributes;
    }
}
