/*
 * Holds a Magento cart or order address whose field names match the JSON keys that Gson writes and
 * reads. storeCartPreference serialises a whole address into the default preferences under one
 * key, and getCartPreference parses it back, so the last checkout address survives restarts.
 * same_as_billing is boxed, so an address never given the flag leaves it out of the JSON, because
 * Gson skips null fields by default.
 */
package com.cyravan.store.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyravan.store.raw.Variable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A Magento cart or order address. The address last used at checkout is kept in preferences.
 */
public class Address {
    /**
     * There is one key, so storing an address replaces the one stored before.
     */
    private static final String CART_ADDRESS = "cart_address";
    String firstname;
    String lastname;
    String email;
    String telephone;
    String country_id;
    String region;
    String postcode;
    String city;
    String fax;
    List<String> street;
    Integer same_as_billing;

    public static void storeCartPreference(Address address, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Variable._PREF_DEF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CART_ADDRESS, new Gson().toJson(address));
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following getCartPreference already sees the new address.
        editor.apply();
    }

    /**
     * Returns null when no address has been stored.
     */
    public static Address getCartPreference(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Variable._PREF_DEF, Context.MODE_PRIVATE);
        // Gson returns null for a null string, which is how a missing key becomes the null result.
        return new Gson().fromJson(prefs.getString(CART_ADDRESS, null), Address.class);
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public List<String> getStreet() {
        return street;
    }

    /**
     * Magento takes the street as a list of lines; the one line given becomes that list.
     */
    public void setStreet(String street) {
        // Each call builds a new list, so it leaves exactly one line; for example, setStreet("12
        // Main St") gives ["12 Main St"].
        this.street = new ArrayList<>();
        this.street.add(street);
    }

    public void setSame_as_billing(int same_as_billing) {
        this.same_as_billing = same_as_billing;
    }
}
