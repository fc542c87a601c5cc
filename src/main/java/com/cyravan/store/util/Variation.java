package com.cyravan.store.util;

import java.util.List;

/**
 * A configurable product option (e.g. size) with the values it offers.
 */
public class Variation {
    /**
     * The attribute id is held as a string, not an int.
     */
    String attribute_id;
    String label;
    List<VariationData> values;

    public String getAttribute_id() {
        return attribute_id;
    }

    public String getLabel() {
        return label;
    }

    public List<VariationData> getValues() {
        return values;
    }

    /**
     * One value of the option; the label is filled in by the app from the attribute's options.
     */
    public static class VariationData {
        String value_index;
        String label;

        public String getValue_index() {
            return value_index;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Label is the only mutable field, because the app fills it in after the values arrive.
         */
        public void setLabel(String label) {
            this.label = label;
        }
    }
}
