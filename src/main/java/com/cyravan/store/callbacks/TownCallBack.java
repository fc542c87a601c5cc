package com.cyravan.store.callbacks;

import com.cyravan.store.util.Town;

/**
 * Notified with the town the user chose from the list.
 */
public interface TownCallBack {

    /**
     * on town selected
     *
     * @param town the town selected
     */
    void onTownSelected(Town town);

}
