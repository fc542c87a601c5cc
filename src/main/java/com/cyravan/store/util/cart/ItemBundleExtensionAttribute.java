/*
 * Holds the list of bundle options that buildCartBundleItem fills and nests inside a
 * ProductBundleOption.
 */
package com.cyravan.store.util.cart;

import java.util.List;

public class ItemBundleExtensionAttribute {
    List<BundleOption> bundle_options;

    public List<BundleOption> getBundle_options() {
        return bundle_options;
    }

    public void setBundle_options(List<BundleOption> bundle_options) {
        this.bundle_options = bundle_options;
    }
}
