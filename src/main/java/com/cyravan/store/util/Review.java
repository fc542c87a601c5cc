package com.cyravan.store.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer review of a product.
 */
public class Review {
    private float rating;

    public Review(float rating) {
        this.rating = rating;
    }

    /**
     * Sample reviews rated 1 to 5 in turn.
     */
    public static List<Review> generateReviews(int size, Product product) {
        List<Review> reviews = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // i % 5 + 1 runs through 1 to 5 and starts over, so size 7 gives ratings 1, 2, 3, 4,
            // 5, 1, 2.
            reviews.add(new Review(i % 5 + 1));
        }
        return reviews;
    }

    public float getRating() {
        return rating;
    }
}
