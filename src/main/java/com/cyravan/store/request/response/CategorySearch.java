package com.cyravan.store.request.response;

import com.cyravan.store.util.magento.MagentoCategory;

import java.util.List;

/**
 * One page of a categories search, and the number of categories matching it.
 */
public class CategorySearch {
    List<MagentoCategory> items;
    /**
     * Counts all matching categories, not this page only. Filled by Gson.
     */
    int total_count;

    public List<MagentoCategory> getItems() {
        return items;
    }

    public int getTotal_count() {
        return total_count;
    }
}
