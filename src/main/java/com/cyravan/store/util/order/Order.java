/*
 * Holds one store order as plain fields that Gson fills from JSON and writes back to JSON, with
 * getters and setters for code elsewhere. Two static helpers keep a whole list of orders as a
 * single JSON string in the app's SharedPreferences, under one fixed key. setOrderListPref
 * serializes and stores the list. getOrderListPref later rebuilds a new list of new Order objects
 * from that string, or returns null if nothing was ever stored. Both helpers open the same
 * preferences file in private mode, so they read and write the same entry.
 */
package com.cyravan.store.util.order;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyravan.store.raw.Variable;
import com.cyravan.store.util.Address;
import com.cyravan.store.util.PaymentMethod;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Order {
    /**
     * Nested object. Gson writes it as a nested JSON object and leaves it null when the key is
     * absent.
     */
    PaymentMethod payment;
    Address billing_address;
    /**
     * Currency codes are kept as raw strings and are never checked or converted here.
     */
    String base_currency_code;
    /**
     * Money amounts are ints. Gson rejects a JSON value with a fractional part, such as 12.5, with
     * a parse error rather than truncating it. A whole number such as 12 or 12.0 loads fine.
     */
    int base_discount_amount;
    int base_discount_tax_compensation_amount;
    int base_grand_total;
    int base_shipping_amount;
    int base_shipping_discount_amount;
    /**
     * This name is spelled differently from its siblings. The incoming JSON key must use exactly
     * this spelling, or the field stays 0.
     */
    int base_shipping_discount_tax_compensation_amnt;
    int base_shipping_incl_tax;
    int base_shipping_tax_amount;
    int base_subtotal;
    int base_subtotal_incl_tax;
    int base_tax_amount;
    int base_total_due;
    /**
     * Rates are ints, so a fractional rate in the JSON fails the parse in the same way as the
     * amounts above.
     */
    int base_to_global_rate;
    int base_to_order_rate;
    int billing_address_id;
    /**
     * Timestamps stay as the strings received and are never parsed, so sorting or comparing them
     * is left to callers.
     */
    String created_at;
    String customer_email;
    String customer_firstname;
    int customer_group_id;
    /**
     * Flags such as this one are ints, not booleans. A JSON number such as 0 or 1 loads, but a
     * JSON true or false does not.
     */
    int customer_is_guest;
    String customer_lastname;
    int customer_note_notify;
    int discount_amount;
    int email_sent;
    int entity_id;
    String global_currency_code;
    int grand_total;
    int discount_tax_compensation_amount;
    String increment_id;
    int is_virtual;
    String order_currency_code;
    String protect_code;
    int quote_id;
    String remote_ip;
    int shipping_amount;
    String shipping_description;
    int shipping_discount_amount;
    int shipping_discount_tax_compensation_amount;
    int shipping_incl_tax;
    int shipping_tax_amount;
    String state;
    String status;
    String store_currency_code;
    int store_id;
    String store_name;
    int store_to_base_rate;
    int store_to_order_rate;
    int subtotal;
    int subtotal_incl_tax;
    int tax_amount;
    int total_due;
    int total_item_count;
    int total_qty_ordered;
    String updated_at;
    /**
     * The only floating-point field, so fractional values are accepted here. Missing keys leave it
     * at 0.0.
     */
    double weight;

    /**
     * Private, but still serialized and restored by Gson with the rest of the order. It is null,
     * not empty, when the JSON has no items key.
     */
    private List<Item> items;

    /**
     * Accessors only read or replace fields. None of them validate values or recompute totals, so
     * related amounts can fall out of step if one is changed alone.
     */
    public PaymentMethod getPayment() {
        return payment;
    }

    public void setPayment(PaymentMethod payment) {
        this.payment = payment;
    }

    public Address getBilling_address() {
        return billing_address;
    }

    public void setBilling_address(Address billing_address) {
        this.billing_address = billing_address;
    }

    public String getBase_currency_code() {
        return base_currency_code;
    }

    public void setBase_currency_code(String base_currency_code) {
        this.base_currency_code = base_currency_code;
    }

    public int getBase_discount_amount() {
        return base_discount_amount;
    }

    public void setBase_discount_amount(int base_discount_amount) {
        this.base_discount_amount = base_discount_amount;
    }

    public int getBase_grand_total() {
        return base_grand_total;
    }

    public void setBase_grand_total(int base_grand_total) {
        this.base_grand_total = base_grand_total;
    }

    public int getBase_discount_tax_compensation_amount() {
        return base_discount_tax_compensation_amount;
    }

    public void setBase_discount_tax_compensation_amount(int base_discount_tax_compensation_amount) {
        this.base_discount_tax_compensation_amount = base_discount_tax_compensation_amount;
    }

    public int getBase_shipping_amount() {
        return base_shipping_amount;
    }

    public void setBase_shipping_amount(int base_shipping_amount) {
        this.base_shipping_amount = base_shipping_amount;
    }

    public int getBase_shipping_discount_amount() {
        return base_shipping_discount_amount;
    }

    public void setBase_shipping_discount_amount(int base_shipping_discount_amount) {
        this.base_shipping_discount_amount = base_shipping_discount_amount;
    }

    public int getBase_shipping_discount_tax_compensation_amnt() {
        return base_shipping_discount_tax_compensation_amnt;
    }

    public void setBase_shipping_discount_tax_compensation_amnt(int base_shipping_discount_tax_compensation_amnt) {
        this.base_shipping_discount_tax_compensation_amnt = base_shipping_discount_tax_compensation_amnt;
    }

    public int getBase_shipping_incl_tax() {
        return base_shipping_incl_tax;
    }

    public void setBase_shipping_incl_tax(int base_shipping_incl_tax) {
        this.base_shipping_incl_tax = base_shipping_incl_tax;
    }

    public int getBase_shipping_tax_amount() {
        return base_shipping_tax_amount;
    }

    public void setBase_shipping_tax_amount(int base_shipping_tax_amount) {
        this.base_shipping_tax_amount = base_shipping_tax_amount;
    }

    public int getBase_subtotal() {
        return base_subtotal;
    }

    public void setBase_subtotal(int base_subtotal) {
        this.base_subtotal = base_subtotal;
    }

    public int getBase_subtotal_incl_tax() {
        return base_subtotal_incl_tax;
    }

    public void setBase_subtotal_incl_tax(int base_subtotal_incl_tax) {
        this.base_subtotal_incl_tax = base_subtotal_incl_tax;
    }

    public int getBase_tax_amount() {
        return base_tax_amount;
    }

    public void setBase_tax_amount(int base_tax_amount) {
        this.base_tax_amount = base_tax_amount;
    }

    public int getBase_total_due() {
        return base_total_due;
    }

    public void setBase_total_due(int base_total_due) {
        this.base_total_due = base_total_due;
    }

    public int getBase_to_global_rate() {
        return base_to_global_rate;
    }

    public void setBase_to_global_rate(int base_to_global_rate) {
        this.base_to_global_rate = base_to_global_rate;
    }

    public int getBase_to_order_rate() {
        return base_to_order_rate;
    }

    public void setBase_to_order_rate(int base_to_order_rate) {
        this.base_to_order_rate = base_to_order_rate;
    }

    public int getBilling_address_id() {
        return billing_address_id;
    }

    public void setBilling_address_id(int billing_address_id) {
        this.billing_address_id = billing_address_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCustomer_email() {
        return customer_email;
    }

    public void setCustomer_email(String customer_email) {
        this.customer_email = customer_email;
    }

    public String getCustomer_firstname() {
        return customer_firstname;
    }

    public void setCustomer_firstname(String customer_firstname) {
        this.customer_firstname = customer_firstname;
    }

    public int getCustomer_group_id() {
        return customer_group_id;
    }

    public void setCustomer_group_id(int customer_group_id) {
        this.customer_group_id = customer_group_id;
    }

    public int getCustomer_is_guest() {
        return customer_is_guest;
    }

    public void setCustomer_is_guest(int customer_is_guest) {
        this.customer_is_guest = customer_is_guest;
    }

    public String getCustomer_lastname() {
        return customer_lastname;
    }

    public void setCustomer_lastname(String customer_lastname) {
        this.customer_lastname = customer_lastname;
    }

    public int getCustomer_note_notify() {
        return customer_note_notify;
    }

    public void setCustomer_note_notify(int customer_note_notify) {
        this.customer_note_notify = customer_note_notify;
    }

    public int getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(int discount_amount) {
        this.discount_amount = discount_amount;
    }

    public int getEmail_sent() {
        return email_sent;
    }

    public void setEmail_sent(int email_sent) {
        this.email_sent = email_sent;
    }

    public int getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(int entity_id) {
        this.entity_id = entity_id;
    }

    public String getGlobal_currency_code() {
        return global_currency_code;
    }

    public void setGlobal_currency_code(String global_currency_code) {
        this.global_currency_code = global_currency_code;
    }

    public int getGrand_total() {
        return grand_total;
    }

    public void setGrand_total(int grand_total) {
        this.grand_total = grand_total;
    }

    public int getDiscount_tax_compensation_amount() {
        return discount_tax_compensation_amount;
    }

    public void setDiscount_tax_compensation_amount(int discount_tax_compensation_amount) {
        this.discount_tax_compensation_amount = discount_tax_compensation_amount;
    }

    public String getIncrement_id() {
        return increment_id;
    }

    public void setIncrement_id(String increment_id) {
        this.increment_id = increment_id;
    }

    public int getIs_virtual() {
        return is_virtual;
    }

    public void setIs_virtual(int is_virtual) {
        this.is_virtual = is_virtual;
    }

    public String getOrder_currency_code() {
        return order_currency_code;
    }

    public void setOrder_currency_code(String order_currency_code) {
        this.order_currency_code = order_currency_code;
    }

    public String getProtect_code() {
        return protect_code;
    }

    public void setProtect_code(String protect_code) {
        this.protect_code = protect_code;
    }

    public int getQuote_id() {
        return quote_id;
    }

    public void setQuote_id(int quote_id) {
        this.quote_id = quote_id;
    }

    public String getRemote_ip() {
        return remote_ip;
    }

    public void setRemote_ip(String remote_ip) {
        this.remote_ip = remote_ip;
    }

    public int getShipping_amount() {
        return shipping_amount;
    }

    public void setShipping_amount(int shipping_amount) {
        this.shipping_amount = shipping_amount;
    }

    public String getShipping_description() {
        return shipping_description;
    }

    public void setShipping_description(String shipping_description) {
        this.shipping_description = shipping_description;
    }

    public int getShipping_discount_amount() {
        return shipping_discount_amount;
    }

    public void setShipping_discount_amount(int shipping_discount_amount) {
        this.shipping_discount_amount = shipping_discount_amount;
    }

    public int getShipping_discount_tax_compensation_amount() {
        return shipping_discount_tax_compensation_amount;
    }

    public void setShipping_discount_tax_compensation_amount(int shipping_discount_tax_compensation_amount) {
        this.shipping_discount_tax_compensation_amount = shipping_discount_tax_compensation_amount;
    }

    public int getShipping_incl_tax() {
        return shipping_incl_tax;
    }

    public void setShipping_incl_tax(int shipping_incl_tax) {
        this.shipping_incl_tax = shipping_incl_tax;
    }

    public int getShipping_tax_amount() {
        return shipping_tax_amount;
    }

    public void setShipping_tax_amount(int shipping_tax_amount) {
        this.shipping_tax_amount = shipping_tax_amount;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStore_currency_code() {
        return store_currency_code;
    }

    public void setStore_currency_code(String store_currency_code) {
        this.store_currency_code = store_currency_code;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getStore_to_base_rate() {
        return store_to_base_rate;
    }

    public void setStore_to_base_rate(int store_to_base_rate) {
        this.store_to_base_rate = store_to_base_rate;
    }

    public int getStore_to_order_rate() {
        return store_to_order_rate;
    }

    public void setStore_to_order_rate(int store_to_order_rate) {
        this.store_to_order_rate = store_to_order_rate;
    }

    public int getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(int subtotal) {
        this.subtotal = subtotal;
    }

    public int getSubtotal_incl_tax() {
        return subtotal_incl_tax;
    }

    public void setSubtotal_incl_tax(int subtotal_incl_tax) {
        this.subtotal_incl_tax = subtotal_incl_tax;
    }

    public int getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(int tax_amount) {
        this.tax_amount = tax_amount;
    }

    public int getTotal_due() {
        return total_due;
    }

    public void setTotal_due(int total_due) {
        this.total_due = total_due;
    }

    public int getTotal_item_count() {
        return total_item_count;
    }

    public void setTotal_item_count(int total_item_count) {
        this.total_item_count = total_item_count;
    }

    public int getTotal_qty_ordered() {
        return total_qty_ordered;
    }

    public void setTotal_qty_ordered(int total_qty_ordered) {
        this.total_qty_ordered = total_qty_ordered;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * The single preferences key under which the entire order list lives. Every save replaces
     * whatever was stored there before.
     */
    private static final String ORDER_LIST = "order-list";

    /**
     * Returns the list most recently saved by setOrderListPref, rebuilt as new objects. It returns
     * null when no list has been stored yet. Changing a returned order has no effect on the stored
     * copy until the list is saved again.
     */
    public static List<Order> getOrderListPref(Context context) {
        // The anonymous TypeToken subclass keeps the element type Order at runtime. With a bare
        // List.class, Gson would fill the list with generic maps instead of Order objects.
        Type listType = new TypeToken<List<Order>>() {
        }.getType();
        // The file name and mode must match those in setOrderListPref, or the two methods would
        // use separate stores.
        SharedPreferences preferences = context.getSharedPreferences(Variable._PREF_DEF, Context.MODE_PRIVATE);
        // "NONE" serves as the marker for a missing entry. A stored string that is literally NONE
        // is also treated as missing.
        String order_list = preferences.getString(ORDER_LIST, "NONE");
        if (!order_list.equals("NONE")) {
            Gson gson = new Gson();
            // Malformed stored JSON makes Gson throw here, and nothing catches it. If a null list
            // was saved, the stored text is "null", and this returns null as well.
            return gson.fromJson(order_list, listType);
        }
        // Reached only when the key is absent. Callers must check for null before iterating.
        return null;
    }

    /**
     * Overwrites the stored list as a whole. To add one order, read the list, change it, and save
     * it back; otherwise earlier orders are lost.
     */
    public static void setOrderListPref(List<Order> o_list, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Variable._PREF_DEF, Context.MODE_PRIVATE);

        // A fresh editor per call, so nothing from an earlier, unfinished edit is carried into
        // this one.
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        // Saving two orders stores a JSON array string like [{...},{...}], which loads back as a
        // list of two new orders. An empty list stores [] and loads as an empty list, not null. A
        // null list stores the text null.
        editor.putString(ORDER_LIST, gson.toJson(o_list));
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // A getOrderListPref call right after this sees the new list, but a process killed before
        // the write finishes can lose it.
        editor.apply();
    }

    /**
     * Returns the list this order holds, not a copy, so changes to it alter this order directly.
     */
    public List<Item> getItems() {
        return items;
    }

    /**
     * Keeps the reference passed in. Later changes the caller makes to that list show up in this
     * order and in anything saved from it afterwards.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }
}
