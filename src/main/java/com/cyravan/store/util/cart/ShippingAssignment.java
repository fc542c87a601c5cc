/*
 * Declares an empty public class with no fields or methods.
 */
package com.cyravan.store.util.cart;

public class ShippingAssignment {
}
