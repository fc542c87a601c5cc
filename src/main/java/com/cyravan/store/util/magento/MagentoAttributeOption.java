package com.cyravan.store.util.magento;

/**
 * One option of an attribute: its label and the value stored on products.
 */
public class MagentoAttributeOption {
    String label;
    /**
     * The label is what is shown; the value is what products carry.
     */
    String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
