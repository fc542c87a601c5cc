/*
 * Holds the catalog fields the app reads from a product: id, sku, name, price, type, extension
 * attributes, media gallery entries and custom attributes. Nested objects and lists stay null when
 * the JSON lacks them, since no field is initialised.
 */
package com.cyravan.store.util.magento;

import java.util.List;

/**
 * A Magento product as the catalog REST API returns it.
 */
public class MagentoProduct {
    int id;
    String sku;
    String name;
    double price;
    /**
     * Gson matches the type_id string to the enum constant of the same name.
     */
    Type_id type_id;
    MagentoProductExtensionAttribute extension_attributes;
    List<MediaGalleries> media_gallery_entries;
    List<MagentoAttribute> custom_attributes;

    public int getId() {
        return id;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public Type_id getType_id() {
        return type_id;
    }

    public MagentoProductExtensionAttribute getExtension_attributes() {
        return extension_attributes;
    }

    public List<MediaGalleries> getMedia_gallery_entries() {
        return media_gallery_entries;
    }

    public List<MagentoAttribute> getCustom_attributes() {
        return custom_attributes;
    }

    /**
     * The Magento product types; the names are the type_id values.
     */
    public enum Type_id {
        /**
         * The constants must keep the exact lower-case spelling of the type_id strings, because
         * parsing matches them by name.
         */
        simple, configurable, bundle, virtual, downloadable, grouped
    }
}
