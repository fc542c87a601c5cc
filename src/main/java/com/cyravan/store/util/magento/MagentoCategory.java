/*
 * Holds a category's id, parent id, name and custom attributes.
 */
package com.cyravan.store.util.magento;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A Magento category. A product's category_links entries carry only the id, under category_id.
 */
public class MagentoCategory {
    /**
     * Gson reads the id from either "id" or "category_id", so this class parses full categories
     * and category_links entries alike. In a link entry, parent_id stays 0 and name stays null.
     */
    @SerializedName(value = "id", alternate = {"category_id"})
    int id;
    int parent_id;
    String name;
    /**
     * Starts as an empty list, so it is not null when the JSON has no custom_attributes key.
     */
    List<MagentoCategoryAttribute> custom_attributes = new ArrayList<>();

    public int getId() {
        return id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getName() {
        return name;
    }

    public List<MagentoCategoryAttribute> getCustom_attributes() {
        return custom_attributes;
    }
}
