/*
 * Holds one ordered line: its name, the quantity ordered, and a price kept as a whole int.
 */
package com.cyravan.store.util.order;

/**
 * An item of an order.
 */
public class Item {
    String name;
    int qty_ordered;
    int price;

    public String getName() {
        return name;
    }

    public int getQty_ordered() {
        return qty_ordered;
    }

    public int getPrice() {
        return price;
    }
}
