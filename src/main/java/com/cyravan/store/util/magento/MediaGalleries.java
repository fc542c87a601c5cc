package com.cyravan.store.util.magento;

/**
 * A picture of a product: its file path under media/catalog/product.
 */
public class MediaGalleries {
    /**
     * Path relative to media/catalog/product; prefix the media base URL to load it.
     */
    String file;

    public MediaGalleries() {
    }

    public MediaGalleries(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }
}
