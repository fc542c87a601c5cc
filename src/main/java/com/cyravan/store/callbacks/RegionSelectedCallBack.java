package com.cyravan.store.callbacks;

import com.cyravan.store.util.Region;

/**
 * Notified with the region the user chose from the list.
 */
public interface RegionSelectedCallBack {

    /**
     * On region selected
     *
     * @param region the region desired
     */
    void onRegionSelected(Region region);

}
