/*
 * Holds the list of configurable options that buildCartConfigurableItem stores by reference and
 * nests inside a ProductConfigurableOption for the add-to-cart request.
 */
package com.cyravan.store.util.cart;

import java.util.List;

public class ItemConfigurableAttribute {
    List<ConfigurableOption> configurable_item_options;

    public List<ConfigurableOption> getConfigurable_item_options() {
        return configurable_item_options;
    }

    public void setConfigurable_item_options(List<ConfigurableOption> configurable_item_options) {
        this.configurable_item_options = configurable_item_options;
    }
}
