/*
 * Parses a BodyPricing from a JSON shop answer, writes it back to JSON and parses it again. It
 * then checks that the payment method code, the grand total and the currency code survive both
 * conversions.
 */
package com.cyravan.store.request.body;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class BodyPricingTest {

    @Test
    public void paymentDetailsSurviveTheRelayToTheCheckout() {
        BodyPricing fromShop = new Gson().fromJson("{\"payment_methods\":[{\"code\":\"cashondelivery\",\"title\":\"Paiement à la livraison\"}],"
                + "\"totals\":{\"grand_total\":16500,\"base_currency_code\":\"XAF\",\"total_segments\":[]}}", BodyPricing.class);

        // AddShippingMethod hands the parsed answer on as JSON, which the checkout parses again
        BodyPricing pricing = new Gson().fromJson(new Gson().toJson(fromShop), BodyPricing.class);

        // Each getter is read only on the re-parsed copy, so a field lost when writing to JSON
        // would fail here.
        assertEquals("cashondelivery", pricing.getPaymentMethods().get(0).getCode());
        assertEquals(16500, pricing.getTotals().getGrand_total());
        assertEquals("XAF", pricing.getTotals().getBase_currency_code());
    }
}
