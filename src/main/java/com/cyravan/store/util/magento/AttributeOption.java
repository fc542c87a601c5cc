package com.cyravan.store.util.magento;

/**
 * An attribute option as the app's filters hold it; the same label/value pair as
 * MagentoAttributeOption.
 */
public class AttributeOption extends MagentoAttributeOption {
}
