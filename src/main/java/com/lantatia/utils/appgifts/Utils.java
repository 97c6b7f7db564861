/*
 * Holds a connectivity check and an app-wide colour kept in a static field, which reads 0 until
 * setCurrentAppColor is called.
 */
package com.lantatia.utils.appgifts;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
    private static int currentAppColor;

    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which reports false.
        return info != null && info.isConnected();
    }

    public static int getCurrentAppColor() {
        return currentAppColor;
    }

    public static void setCurrentAppColor(int color) {
        currentAppColor = color;
    }
}
