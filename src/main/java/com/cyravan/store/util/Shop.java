package com.cyravan.store.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A shop of the mall: the Magento category holding its products, its colour, logo, picture and
 * banners.
 */
public class Shop {
    private int category_id;
    private String color;
    private String name;
    private String logo;
    private String image;
    private String url;
    /**
     * The constructor never sets this, so it stays null until setBarners is called.
     */
    private List<String> barners;

    public Shop(int category_id, String color, String name, String logo, String image, String url) {
        this.category_id = category_id;
        this.color = color;
        this.name = name;
        this.logo = logo;
        this.image = image;
        this.url = url;
    }

    /**
     * Returns a copy sorted by name; the list given is left as it is.
     */
    public static List<Shop> sort(List<Shop> shops) {
        // The list is copied so the caller's list keeps its order.
        List<Shop> sorted = new ArrayList<>(shops);
        Collections.sort(sorted, new Comparator<Shop>() {
            @Override
            public int compare(Shop a, Shop b) {
                // Case is ignored, so "apple" comes before "Banana". Collections.sort is stable,
                // so names that differ only in case keep their given order.
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return sorted;
    }

    /**
     * The pictures of the shops, one slide each; shops without a picture give none.
     */
    public static List<String> retreiveSlides(List<Shop> shops) {
        List<String> slides = new ArrayList<>();
        for (int i = 0; i < shops.size(); i++) {
            // A null or empty image gives no slide. Because of that, slide i is not always shop i.
            if (shops.get(i).getImage() != null && !shops.get(i).getImage().isEmpty()) {
                slides.add(shops.get(i).getImage());
            }
        }
        return slides;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getImage() {
        return image;
    }

    public List<String> getBarners() {
        return barners;
    }

    public void setBarners(List<String> barners) {
        this.barners = barners;
    }
}
