/*
 * Immutable record of one listed app: six strings set by the constructor and read back by getters,
 * with getPackage returning the package name.
 */
package com.lantatia.utils.appgifts.bean;

// One app of a gifts list
public class AppInfo {
    private final String packageName;
    private final String name;
    private final String description;
    /**
     * Price is kept as text, as given, not as a number.
     */
    private final String price;
    /**
     * The new flag is a string, not a boolean, so callers compare its text themselves.
     */
    private final String isNew;
    private final String icon;

    public AppInfo(String packageName, String name, String description, String price, String isNew, String icon) {
        this.packageName = packageName;
        this.name = name;
        this.description = description;
        this.price = price;
        this.isNew = isNew;
        this.icon = icon;
    }

    public String getPackage() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getIsNew() {
        return isNew;
    }

    public String getIcon() {
        return icon;
    }
}
