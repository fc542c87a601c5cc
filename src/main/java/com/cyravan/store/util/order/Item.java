package com.cyravan.store.util.order;

/**
 * An item of an order.
 */
public class Item {
    String name;
    int qty_invoiced;
    int price;

    public String getName() {
        return name;
    }

    public int getQty_invoiced() {
        return qty_invoiced;
    }

    public int getPrice() {
        return price;
    }
}
