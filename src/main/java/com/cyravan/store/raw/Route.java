/*
 * Builds every endpoint address once, at class load, from the base address in Variable. The
 * versioned REST prefix is shared by the catalogue, category, cart, order, coupon and directory
 * endpoints. Since Variable.URL_DEF is read from a system property, that property must be set
 * before either class is first loaded. Entries ending in "?" expect query parameters to be
 * appended, and those ending in "/" expect an identifier or sub-path.
 */
package com.cyravan.store.raw;

/**
 * API urls
 * collection for easy management
 */
public class Route {

    public static final String BASE_URL = Variable.URL_DEF;
    public static final String BASE_URL_PRODUCT = BASE_URL + "media/catalog/product/";
    public static final String BASE_URL_CATEGORY = BASE_URL + "media/catalog/category/";
    public static final String RETRO_BASE_URL = BASE_URL + "rest/fr_FR/V1/";
    public static final String URL_TOWN = BASE_URL + "towns";
    public static final String URL_CUSTOMER_SEARCH = RETRO_BASE_URL + "customers/search/";
    public static final String URL_ATTRIBUTE = RETRO_BASE_URL + "products/attributes/?";
    public static final String URL_COUPON_SEARCH = RETRO_BASE_URL + "coupons/search";
    public static final String URL_PRODUCTS = RETRO_BASE_URL + "products?";
    public static final String URL_PRODUCT = RETRO_BASE_URL + "products/";
    public static final String URL_CONFIGURABLE = RETRO_BASE_URL + "configurable-products/";
    public static final String URL_CATEGORY = RETRO_BASE_URL + "categories/";
    public static final String URL_CATEGORIES_LIST = RETRO_BASE_URL + "categories/list?";
    public static final String URL_ORDER = RETRO_BASE_URL + "orders/";
    public static final String URL_GUEST_CART = RETRO_BASE_URL + "guest-carts/";
    public static final String URL_MINE_CART = RETRO_BASE_URL + "carts/mine/";
    public static final String URL_REGIOM = RETRO_BASE_URL + "directory/countries/";
    public static final int LEVEL_ONE = 8;
}
