/*
 * Holds one bundle choice for a cart request: the option id, its quantity and the chosen selection
 * ids. toString prints them for logging.
 */
package com.cyravan.store.util.cart;

import java.util.Arrays;

public class BundleOption {
    int option_id;
    int option_qty;
    /**
     * Each instance gets its own one-element array, so buildCartBundleItem in Cart can write the
     * chosen selection id straight into index 0.
     */
    int [] option_selections={0};

    public int getOption_id() {
        return option_id;
    }

    public void setOption_id(int option_id) {
        this.option_id = option_id;
    }

    public int getOption_qty() {
        return option_qty;
    }

    public void setOption_qty(int option_qty) {
        this.option_qty = option_qty;
    }

    public int[] getOption_selections() {
        return option_selections;
    }

    public void setOption_selections(int[] option_selections) {
        this.option_selections = option_selections;
    }

    @Override
    public String toString() {
        return "BundleOption{" +
                "option_id=" + option_id +
                ", option_qty=" + option_qty +
                ", option_selections=" + Arrays.toString(option_selections) +
                '}';
    }
}
