/*
 * Groups a product's extension data (category links, one stock item, website ids, configurable
 * product links and options, and bundle options) as plain mutable fields with matching getters and
 * setters. No field is set in a constructor, so each one stays null until its setter runs.
 */
package com.cyravan.store.util.magento;

import com.cyravan.store.util.Variation;

import java.util.List;

public class MagentoProductExtensionAttribute {


    List<MagentoCategory> category_links;
    MagentoStockItem stock_item;
    /**
     * Website ids are held as strings, while configurable product links below are held as ints.
     */
    String[] website_ids;
    int[] configurable_product_links;
    /**
     * Configurable options are stored as Variation objects, not as a Magento-prefixed type like
     * the other list fields.
     */
    List<Variation> configurable_product_options;
    List<MagentoBundleProductOption> bundle_product_options;

    public List<MagentoBundleProductOption> getBundle_product_options() {
        return bundle_product_options;
    }

    public void setBundle_product_options(List<MagentoBundleProductOption> bundle_product_options) {
        this.bundle_product_options = bundle_product_options;
    }

    public List<Variation> getConfigurable_product_options() {
        return configurable_product_options;
    }

    public void setConfigurable_product_options(List<Variation> configurable_product_options) {
        this.configurable_product_options = configurable_product_options;
    }

    /**
     * Returns the array held in the field, not a copy, so writes to its elements change this
     * object.
     */
    public int[] getConfigurable_product_links() {
        return configurable_product_links;
    }

    public void setConfigurable_product_links(int[] configurable_product_links) {
        this.configurable_product_links = configurable_product_links;
    }

    public String[] getWebsite_ids() {
        return website_ids;
    }

    public void setWebsite_ids(String[] website_ids) {
        this.website_ids = website_ids;
    }

    public List<MagentoCategory> getCategory_links() {
        return category_links;
    }

    public void setCategory_links(List<MagentoCategory> category_links) {
        this.category_links = category_links;
    }

    public MagentoStockItem getStock_item() {
        return stock_item;
    }

    public void setStock_item(MagentoStockItem stock_item) {
        this.stock_item = stock_item;
    }

}
