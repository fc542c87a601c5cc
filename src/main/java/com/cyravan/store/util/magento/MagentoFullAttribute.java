/*
 * Holds one attribute's code, id and option list as plain mutable fields behind getters and
 * setters, and also carries four class-level attribute code strings. Nothing checks the values, so
 * any field may be null and no field depends on another.
 */
package com.cyravan.store.util.magento;

import java.util.List;

public class MagentoFullAttribute {

    /**
     * Per-instance code, unrelated to the static code strings below except by content.
     */
    String attribute_code;

    public String getAttribute_id() {
        return attribute_id;
    }

    public void setAttribute_id(String attribute_id) {
        this.attribute_id = attribute_id;
    }

    String attribute_id;

    /**
     * Returns the stored list reference itself, so callers that change it change this object's
     * options.
     */
    public List<MagentoAttributeOption> getOptions() {
        return options;
    }

    public void setOptions(List<MagentoAttributeOption> options) {
        this.options = options;
    }

    List<MagentoAttributeOption> options;


    /**
     * Class-level strings shared by every instance and readable without creating an object.
     */
    public static String Description = "description";
    public static String Short_description = "short_description";
    public static String Special_Price = "special_price";
    public static String Url_KEY = "url_key";


    public String getAttribute_code() {
        return attribute_code;
    }

    public void setAttribute_code(String attribute_code) {
        this.attribute_code = attribute_code;
    }

}
