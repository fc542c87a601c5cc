/*
 * Holds one entry of the mall grid as a plain data object: a name, a url, a logo, whether it opens
 * as a link, two data strings, an active flag and an optional list of shops. The six-argument
 * constructor fills only the descriptive fields. The active flag and the shops list keep their
 * defaults, false and null, until their setters are called.
 */
package com.cyravan.store.util;

import java.util.List;

/**
 * An entry of the mall grid: either a link opened in a web page, or the group of official shops.
 */
public class Special {
    private String name;
    private String url;
    private String logo;
    private boolean open_link;
    private String load_data;
    private String data;
    private boolean active;
    /**
     * Stays null unless setShops is called, because neither constructor sets it.
     */
    private List<Shop> shops;

    /**
     * Leaves every field at its default: null for the strings and the list, false for both flags.
     */
    public Special() {
    }

    public Special(String name, String url, String logo, boolean open_link, String load_data, String data) {
        this.name = name;
        this.url = url;
        this.logo = logo;
        this.open_link = open_link;
        this.load_data = load_data;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getLogo() {
        return logo;
    }

    public boolean isOpen_link() {
        return open_link;
    }

    public void setOpen_link(boolean open_link) {
        this.open_link = open_link;
    }

    public String getLoad_data() {
        return load_data;
    }

    public String getData() {
        return data;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List<Shop> getShops() {
        return shops;
    }

    public void setShops(List<Shop> shops) {
        this.shops = shops;
    }
}
