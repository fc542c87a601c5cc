package com.cyravan.store.util;

import com.cyravan.store.util.magento.AttributeOption;

import java.util.ArrayList;
import java.util.List;

/**
 * App-side attribute: a name/value pair read from a product or category, or a filter attribute
 * with its options and the options the user has picked.
 */
public class Attribute {
    private String name;
    private String value;
    /**
     * The id stays 0 until setAttribute_id is called, and the name/value constructor never sets
     * it.
     */
    private int attribute_id;
    private String attribute_code;
    private List<AttributeOption> options;
    /**
     * This starts as an empty list, so a new attribute adds nothing to getAllFilteredOptions.
     */
    private List<AttributeOption> filteredOptions = new ArrayList<>();

    public Attribute() {
    }

    /**
     * The name is the attribute code, so both getName and getAttribute_code return it.
     */
    public Attribute(String name, String value) {
        this.name = name;
        this.attribute_code = name;
        this.value = value;
    }

    /**
     * Builds sample data: size 2 gives attribute_0 with "Valeur 0" and attribute_1 with "Valeur
     * 1".
     */
    public static List<Attribute> generateDummies(int size) {
        List<Attribute> attributes = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            attributes.add(new Attribute("attribute_" + i, "Valeur " + i));
        }
        return attributes;
    }

    /**
     * All the picked options of every attribute, in attribute order.
     */
    public static List<AttributeOption> getAllFilteredOptions(List<Attribute> attributes) {
        // The result is a new list. The attributes' own lists are read but never changed.
        List<AttributeOption> options = new ArrayList<>();
        for (int i = 0; i < attributes.size(); i++) {
            // The list can be null after setFilteredOptions(null). Such attributes are skipped.
            if (attributes.get(i).getFilteredOptions() != null) {
                options.addAll(attributes.get(i).getFilteredOptions());
            }
        }
        return options;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getAttribute_id() {
        return attribute_id;
    }

    public void setAttribute_id(int attribute_id) {
        this.attribute_id = attribute_id;
    }

    public String getAttribute_code() {
        return attribute_code;
    }

    public void setAttribute_code(String attribute_code) {
        this.attribute_code = attribute_code;
    }

    public List<AttributeOption> getOptions() {
        return options;
    }

    public void setOptions(List<AttributeOption> options) {
        this.options = options;
    }

    public List<AttributeOption> getFilteredOptions() {
        return filteredOptions;
    }

    /**
     * The list given is stored as is, so later changes to it show up here.
     */
    public void setFilteredOptions(List<AttributeOption> filteredOptions) {
        this.filteredOptions = filteredOptions;
    }
}
