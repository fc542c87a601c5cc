package com.cyravan.store.util;

import java.util.List;

/**
 * A Magento country with its regions.
 */
public class Country {
    /**
     * Gson fills this field from the key of the same name. It stays null when the response has
     * none.
     */
    List<Region> available_regions;

    public List<Region> getAvailable_regions() {
        return available_regions;
    }
}
