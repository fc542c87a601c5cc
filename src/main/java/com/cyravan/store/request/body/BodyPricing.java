package com.cyravan.store.request.body;

import com.cyravan.store.util.PaymentMethod;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What Magento answers to the shipping information: the payment methods and the cart totals.
 */
public class BodyPricing {
    /**
     * The JSON key differs from the field name, hence the annotation.
     */
    @SerializedName("payment_methods")
    List<PaymentMethod> paymentMethods;
    Totals totals;

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public Totals getTotals() {
        return totals;
    }

    /**
     * The totals of the cart.
     */
    public static class Totals {
        /**
         * With no annotations here, grand_total and base_currency_code are read by their field
         * names.
         */
        int grand_total;
        String base_currency_code;

        public int getGrand_total() {
            return grand_total;
        }

        public String getBase_currency_code() {
            return base_currency_code;
        }
    }
}
