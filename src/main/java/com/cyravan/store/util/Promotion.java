/*
 * Links a banner picture to the category it opens. The public constructor wraps a bare category id
 * in a new Category. generateDummies instead reuses the given category and uses each path from
 * Methods.getPath as both the url and the image.
 */
package com.cyravan.store.util;

import com.cyravan.store.raw.Methods;

import java.util.ArrayList;
import java.util.List;

/**
 * A promotion banner: its picture and the category it opens.
 */
public class Promotion {
    private Category category;
    private String url;
    private String image;

    public Promotion(int category_id, String url) {
        this.category = new Category(category_id);
        this.url = url;
    }

    public static List<Promotion> generateDummies(int size, Category category) {
        List<Promotion> promotions = new ArrayList<>();
        List<String> paths = Methods.getPath(true, 2);
        for (int i = 0; i < size; i++) {
            // i % paths.size() cycles through the paths; with three paths, banners 0 to 4 take
            // paths 0, 1, 2, 0, 1.
            Promotion promotion = new Promotion(category.getId(), paths.get(i % paths.size()));
            promotion.category = category;
            promotion.image = promotion.url;
            promotions.add(promotion);
        }
        return promotions;
    }

    public Category getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
