/*
 * Wraps the bundle extension attributes as a cart item's product_option; buildCartBundleItem sets
 * it on a CartBundleItem.
 */
package com.cyravan.store.util.cart;

public class ProductBundleOption {
    ItemBundleExtensionAttribute extension_attributes;

    public ItemBundleExtensionAttribute getExtension_attributes() {
        return extension_attributes;
    }

    public void setExtension_attributes(ItemBundleExtensionAttribute extension_attributes) {
        this.extension_attributes = extension_attributes;
    }
}
