package com.cyravan.store.util.magento;

/**
 * A custom attribute of a category; the same code/value pair as MagentoAttribute.
 */
public class MagentoCategoryAttribute extends MagentoAttribute {
}
