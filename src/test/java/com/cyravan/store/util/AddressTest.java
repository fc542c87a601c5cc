/*
 * Checks, inside Robolectric's application context, that an address kept as the cart preference is
 * read back with its fields, and that a street set as one string comes back as a list, both from
 * getStreet and in the JSON Gson writes for a BodyAddress.
 */
package com.cyravan.store.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyravan.store.request.body.BodyAddress;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Test
    public void checkoutAddressIsKeptWithItsStreetAsLines() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing may be stored yet, so the address read back later can only come from
        // storeCartPreference.
        assertNull(Address.getCartPreference(context));

        Address address = new Address();
        address.setEmail("awa@example.cm");
        address.setCity("Douala");
        address.setStreet("Rue de la Joie");
        Address.storeCartPreference(address, context);

        Address stored = Address.getCartPreference(context);
        assertEquals("awa@example.cm", stored.getEmail());
        assertEquals("Rue de la Joie", stored.getStreet().get(0));
        assertTrue(new Gson().toJson(new BodyAddress(stored)).contains("\"street\":[\"Rue de la Joie\"]"));
    }
}
