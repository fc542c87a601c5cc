package com.cyravan.store.callbacks;

/**
 * Method to implement for customized callback
 */
public interface CreateCartCallBack {

    /**
     * Method to override for further execution
     */
    void onCartCreated(String cart_id);

}
