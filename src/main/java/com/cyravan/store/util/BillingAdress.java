package com.cyravan.store.util;

/**
 * The billing address of a cart; the same Magento address shape as Address.
 */
public class BillingAdress extends Address {
}
