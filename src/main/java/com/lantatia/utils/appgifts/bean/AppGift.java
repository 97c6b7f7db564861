/*
 * One gift list's name and URL, fixed at construction.
 */
package com.lantatia.utils.appgifts.bean;

// One list of the gifts catalog
public class AppGift {
    private final String name;
    private final String url;

    public AppGift(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
