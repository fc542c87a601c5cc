/*
 * Holds a help-line contact's name and telephone. Both are set once by the constructor and are
 * only read after that.
 */
package com.cyravan.store.util;

/**
 * A help-line contact.
 */
public class Contact {
    private String name;
    private String telephone;

    public Contact(String name, String telephone) {
        this.name = name;
        this.telephone = telephone;
    }

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }
}
