package com.lantatia.utils.appgifts.bean;

import java.util.List;

// A tab of the gifts screen: its title and its apps
public class AppTabInfo {
    private final List<AppInfo> info;
    private final String tabName;

    public AppTabInfo(List<AppInfo> info, String tabName) {
        this.info = info;
        this.tabName = tabName;
    }

    public List<AppInfo> getInfo() {
        return info;
    }

    public String getTabName() {
        return tabName;
    }
}
