/*
 * Starts the app gifts screen, shows its network error toast, and opens either an app's store page
 * or a direct link. The feed address is kept in a mutable static, which showAppGists sets to the
 * v3 address before it launches the activity; getAppGiftsURL exposes that address.
 */
package com.lantatia.utils.appgifts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

public class AppGiftsUtils {

    private static String APPGIFTS_URL = "http://apps.example/appshow/appgifts/v3/applifts";
    private static final String APPGIFTS_V3_URL = "http://apps.example/appshow/appgifts/v3/applifts";

    public static String getAppGiftsURL() {
        return APPGIFTS_URL;
    }

    /**
     * An empty or null url leaves the current address unchanged.
     */
    private static void setAppGiftsURL(String url) {
        if (!TextUtils.isEmpty(url)) {
            APPGIFTS_URL = url;
        }
    }

    public static void showAppGists(Activity activity) {
        setAppGiftsURL(APPGIFTS_V3_URL);
        openAppGifts(activity);
    }

    private static void openAppGifts(Activity activity) {
        // A launch failure is swallowed, so the caller gets no error.
        try {
            activity.startActivity(new Intent(activity, AppGiftsActivity.class));
        } catch (Exception e) {
        }
    }

    public static void showError(Context context) {
        Toast.makeText(context, R.string.appgifts_net_error, Toast.LENGTH_SHORT).show();
    }

    public static void goPlayByPackage(Activity activity, String url) {
        // Null or empty values return early, so go2GooglePlay never receives one.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        go2GooglePlay(activity, url);
    }

    public static boolean isLink(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    // Opens a link directly, or treats the value as a package name and opens its store page
    private static void go2GooglePlay(Activity activity, String url) {
        if (AppGiftsUtils.isLink(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (Exception e) {

            }
        } else {
            final String GOOGLEPLAY_PREFIX = "https://play.google.com/store/apps/details?id=";

            // For example, com.example.app becomes the store details address ending in
            // id=com.example.app.
            String link = GOOGLEPLAY_PREFIX + url;

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                // Restricting the intent to the Play Store package opens the page in that app
                // rather than offering other handlers.
                intent.setPackage("com.android.vending");
                activity.startActivity(intent);
            } catch (Exception e) {
                // Play Store app missing, fall back to any handler
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    activity.startActivity(intent);
                } catch (Exception e1) {

                }
            }
        }
    }
}
