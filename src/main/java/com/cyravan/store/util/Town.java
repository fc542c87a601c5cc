package com.cyravan.store.util;

/**
 * A delivery town and its region.
 */
public class Town {
    /**
     * Package-private and without setters, so only code in this package assigns them.
     */
    String name;
    String region;

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }
}
