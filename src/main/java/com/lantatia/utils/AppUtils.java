package com.lantatia.utils;

import android.app.Activity;

import com.lantatia.utils.appgifts.AppGiftsUtils;

public class AppUtils {
	// Opens this app's store page
	public static void goGPthisApp(Activity activity) {
		goGPbyPackage(activity, activity.getPackageName());
	}

	// Opens the store page of a package
	public static void goGPbyPackage(Activity activity, String pkg) {
		AppGiftsUtils.goPlayByPackage(activity, pkg);
	}
}
