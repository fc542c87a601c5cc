package com.cyravan.store.util.magento;

import java.util.List;

/**
 * One option of a bundle product and the products it links.
 */
public class MagentoBundleProductOption {
    List<ProductOption> product_links;

    public List<ProductOption> getProduct_links() {
        return product_links;
    }

    /**
     * One product linked to a bundle option.
     */
    public static class ProductOption {
        /**
         * id is a string while option_id is an int; keep both types when building selections.
         */
        String id;
        int option_id;
        int qty;

        public String getId() {
            return id;
        }

        public int getOption_id() {
            return option_id;
        }

        public int getQty() {
            return qty;
        }
    }
}
