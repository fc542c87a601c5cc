package com.cyravan.store.request.response;

import com.cyravan.store.util.magento.MagentoProduct;

import java.util.List;

/**
 * One page of a products search, and the number of products matching it.
 */
public class ProductSearch {
    List<MagentoProduct> items;
    /**
     * Counts all matching products, not this page only. Filled by Gson.
     */
    int total_count;

    public List<MagentoProduct> getItems() {
        return items;
    }

    public int getTotal_count() {
        return total_count;
    }
}
