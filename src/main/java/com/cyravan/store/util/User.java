package com.cyravan.store.util;

/**
 * The customer of a cart; the same Magento customer shape as Customer.
 */
public class User extends Customer {
}
