/*
 * Wraps the configurable extension attributes as a cart item's product_option;
 * buildCartConfigurableItem sets it on a CartConfigurableItem.
 */
package com.cyravan.store.util.cart;

public class ProductConfigurableOption {
    ItemConfigurableAttribute extension_attributes;

    public ItemConfigurableAttribute getExtension_attributes() {
        return extension_attributes;
    }

    public void setExtension_attributes(ItemConfigurableAttribute extension_attributes) {
        this.extension_attributes = extension_attributes;
    }
}
