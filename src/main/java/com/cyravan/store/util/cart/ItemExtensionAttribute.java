/*
 * Extension attributes that can carry configurable and bundle option lists in one object, unlike
 * the single-purpose ItemConfigurableAttribute and ItemBundleExtensionAttribute. Each setter
 * stores the list it is given as is.
 */
package com.cyravan.store.util.cart;

import java.util.List;

public class ItemExtensionAttribute {
    List<ConfigurableOption> configurable_item_options;
    List<BundleOption> bundle_options;

    public List<ConfigurableOption> getConfigurable_item_options() {
        return configurable_item_options;
    }

    public void setConfigurable_item_options(List<ConfigurableOption> configurable_item_options) {
        this.configurable_item_options = configurable_item_options;
    }

    public List<BundleOption> getBundle_options() {
        return bundle_options;
    }

    public void setBundle_options(List<BundleOption> bundle_options) {
        this.bundle_options = bundle_options;
    }
}
