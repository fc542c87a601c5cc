/*
 * Holds a product's stock reading: the quantity as a double, whether it is in stock, and whether
 * stock is managed.
 */
package com.cyravan.store.util.magento;

/**
 * The stock of a product.
 */
public class MagentoStockItem {
    double qty;
    boolean is_in_stock;
    boolean manage_stock;

    public double getQty() {
        return qty;
    }

    public boolean isIs_in_stock() {
        return is_in_stock;
    }

    public boolean isManage_stock() {
        return manage_stock;
    }
}
