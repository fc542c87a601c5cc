package com.cyravan.store.request.response;

import com.cyravan.store.util.magento.MagentoFullAttribute;

import java.util.List;

/**
 * One page of a product attributes search, and the number of product attributes matching it.
 */
public class AttributeSearch {
    List<MagentoFullAttribute> items;
    /**
     * Counts all matching attributes, so it can exceed the size of items.
     */
    int total_count;

    public List<MagentoFullAttribute> getItems() {
        return items;
    }

    public int getTotal_count() {
        return total_count;
    }
}
