package com.cyravan.store.callbacks;

import com.cyravan.store.util.Product;

/**
 * Product selected to execute action
 */
public interface ProductSelectedCallback {

    /**
     * On product selected
     *
     * @param product the product selected
     */
    void onProductSelected(Product product);

}
