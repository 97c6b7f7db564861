// Stand-in for AdMob's banner sizes (see AdListener).
package com.google.android.gms.ads;

/**
 * Only a label; AdMob's sizes also report width and height.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize("320x50");
    public static final AdSize SMART_BANNER = new AdSize("full width x 50");
    public static final AdSize MEDIUM_RECTANGLE = new AdSize("300x250");

    private final String name;

    private AdSize(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
