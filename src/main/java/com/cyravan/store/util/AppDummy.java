/*
 * Keeps one process-wide set of specials, categories and promotions. The set is built lazily from
 * generated sample data on the first getInstance call and can then be replaced list by list
 * through the setters.
 */
package com.cyravan.store.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppDummy {
    private static final String STORED_APP_DUMMY = "APP_DUMMY_PREF_STORED";
    private static AppDummy appDummy;
    private List<Special> specials;
    private List<Category> categories;
    private List<Promotion> promotions;

    /**
     * The first caller builds the instance and later callers get the same object. There is no
     * synchronization, and the context is passed on but never read by the generator.
     */
    public static AppDummy getInstance(Context context){
        if (appDummy ==null){
            appDummy = generateDashDummy(context);
        }
        return appDummy;
    }

    private AppDummy(List<Special> specials, List<Category> categories, List<Promotion> promotions) {
        this.specials = specials;
        this.categories = categories;
        this.promotions = promotions;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public void setPromotions(List<Promotion> promotions) {
        this.promotions = promotions;
    }

    public void setSpecials(List<Special> specials) {
        this.specials = specials;
    }

    public List<Special> getSpecials() {
        return specials;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Promotion> getPromotions() {
        return promotions;
    }

    //Generate dummies
    private static AppDummy  generateDashDummy(Context context) {
        // Specials start as an empty mutable list.
        List<Special> specialList= new ArrayList<>();
        List<Category> categories=Category.generateAppDummyCategories();
        // Uses the second category as the promotions' source, so the category list needs at least
        // two entries. generateAppDummyCategories returns nine.
        List<Promotion> promotions= Promotion.generateDummies(4,categories.get(1));
        return new AppDummy(specialList,categories,promotions);

    }
}
