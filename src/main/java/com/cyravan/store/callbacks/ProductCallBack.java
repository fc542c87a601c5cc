package com.cyravan.store.callbacks;

import com.cyravan.store.util.Product;
import com.cyravan.store.util.Variation;

/**
 * Callback for any action after clicked
 * on any event after variation view bind
 */
public interface ProductCallBack {

    /**
     * On variation selected for parent product
     *
     * @param product        the object product
     * @param variation_data the variation definition
     */
    void onVariationSelected(Product product, Variation.VariationData variation_data, Variation variation);

}
