/*
 * Constants shared across the app: the name of the preferences file that Methods reads and writes,
 * the store base address, page tags, navigation identifiers and a page size. URL_DEF is read once,
 * when the class loads, from the store.url system property and falls back to the built-in address
 * when that property is unset. Changing it after that point has no effect.
 */
package com.cyravan.store.raw;

/**
 * Collection of shared constants
 */
public class Variable {
    public static final String MAGENTO_TOKEN = "YOUR_MAGENTO_TOKEN";
    public static final String MAGENTO_TOKEN_V1 = "YOUR_MAGENTO_TOKEN_V1";
    public static final String _PREF_DEF = "CYRAVAN_PREFS";
    public static final String URL_DEF = System.getProperty("store.url", "https://shop.example/");
    public static final String LEVEL_TWO = "2";
    public static final String TRUE = "1";
    public static final int RECYCLE_MAX = 0;
    public static final int PAGE_SIZE = 20;
    public static final String CHECK_OUT = "CHECK_OUT";
    public static final String CATEGORY_PAGE = "CATEGORY";
    public static final String PRODUCT_PAGE = "PRODUCT_PAGE";
    public static final String NONE = "NONE";
    public static final String SHOP_PAGE = "BOUTIQUE";
    public static final String SIGN_IN_PAGE = "SIGN_IN_PAGE";
    public static final String SIGN_UP_PAGE = "SIGN_UP_PAGE";
    public static final String CART_PAGE = "CART_PAGE";
    public static final String MALL_PAGE = "MALL_PAGE";
    public static final int ID_HOME = 1;
    public static final int ID_CATEGORIES = 2;
    public static final int ID_CART = 3;
    public static final int ID_ACCOUNT = 4;
    public static final int TODAY_OFFER = 1750;
    public static final int BEST_SELLER = 1243;
}
