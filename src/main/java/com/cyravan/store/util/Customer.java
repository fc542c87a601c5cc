package com.cyravan.store.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyravan.store.raw.Variable;
import com.cyravan.store.request.body.BodyCustomer;
import com.google.gson.Gson;

/**
 * A Magento customer. The signed-in customer is stored together with the password (as a
 * BodyCustomer), which is what the token refreshes need.
 */
public class Customer {
    /**
     * This is the preference key in the same Variable._PREF_DEF file that Address uses.
     */
    private static final String CUSTOMER_DATA = "customer_data";
    /**
     * Boxed so that a customer being created sends no id.
     */
    Integer id;
    String email;
    String firstname;
    String lastname;

    public static void storeCustomerData(BodyCustomer bodyCustomer, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Variable._PREF_DEF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A later call replaces the stored customer. apply writes in the background.
        editor.putString(CUSTOMER_DATA, new Gson().toJson(bodyCustomer));
        editor.apply();
    }

    /**
     * Returns the stored BodyCustomer JSON, or null when no customer is stored.
     */
    public static String getCustomerData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Variable._PREF_DEF, Context.MODE_PRIVATE);
        // This is the raw JSON of a BodyCustomer, so parse it as BodyCustomer, not as Customer.
        return prefs.getString(CUSTOMER_DATA, null);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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
}
