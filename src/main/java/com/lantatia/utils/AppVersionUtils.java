/*
 * Decides whether full features are unlocked by looking for an installed key package and keeping
 * the result in default SharedPreferences. In checkVersion, a key that is still installed more
 * than a day after first detection becomes a persisted unlock. The static isFullVersion flag
 * covers the current process as soon as a key is seen. Each public method passes one fixed package
 * name either to checkVersion or to the purchase dialog.
 */
package com.lantatia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class AppVersionUtils {
	private static final String PREF_IS_FULL_VERSION = "pref_is_full_version_ssss";
	private static final String PREF_STORE_TIME = "pref_store_time_ssss";
	/**
	 * 86,400,000 ms fits in an int and is widened to long when added to the stored time.
	 */
	private static final int ONE_DAY = 24 * 3600 * 1000;
	/**
	 * Process-wide and set only by checkVersion, so it reads false until some check method has
	 * run.
	 */
	private static boolean isFullVersion = false;

	public static boolean isFullVersion() {
		return isFullVersion;
	}

	/**
	 * Returns true only when the unlock was already persisted. On a first or pending detection it
	 * returns false but still leaves isFullVersion true, so callers read isFullVersion() for the
	 * current state.
	 */
	private static boolean checkVersion(final Context context,
			String goldenpkg) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);

		isFullVersion = sp.getBoolean(PREF_IS_FULL_VERSION, false);
		if (isFullVersion) {
			return true;
		}
		
		if(isGoldenKey(context,goldenpkg))
		{
			// 首次检测到密钥的时间
			long time = sp.getLong(PREF_STORE_TIME, 0L);
			// A stored 0 means no detection yet. For example, if the key is first seen at time T,
			// the first call after T plus one day persists the unlock.
			if (time == 0L) {
				sp.edit().putLong(PREF_STORE_TIME, System.currentTimeMillis())
						.commit();
			} else {
				if (time + ONE_DAY < System.currentTimeMillis()) {
					sp.edit().putBoolean(PREF_IS_FULL_VERSION, true).commit();
				}
			}
			isFullVersion = true;
		}else
		{
			// Dropping the start time means an uninstalled key restarts the one-day wait on its
			// next detection.
			sp.edit().remove(PREF_STORE_TIME).commit();
		}
		return false;
	}

	private static boolean isGoldenKey(Context context,String goldenPkg)
	{
		// A package that is not installed throws NameNotFoundException, and a null activities
		// array throws on iteration; both end in the catch and return false.
		try {

			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(goldenPkg,
					PackageManager.GET_ACTIVITIES);
			int count = 0;
			for (ActivityInfo ainfo : pinfo.activities)
			{
				String name = ainfo.name;
				if (!TextUtils.isEmpty(name)
						&& name.contains("BundleUtilss")
								||name.contains("ActionProviderss")
								||name.contains("ActionBarss")
								||name.contains("ActionModess"))
				{
					count++;
				}
			}
			if(count>=4)
			{
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}
	
	/**
	 * OK sends the user to pkg through AppUtils.goGPbyPackage; exceptions while showing are
	 * swallowed.
	 */
	private static void showGoldenFeaturesDialog(final Activity context,
			final String pkg) {
		try {
			new AlertDialog.Builder(context)
					.setTitle(R.string.apputils_buy_golden_key)
					.setMessage(R.string.apputils_golden_features)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									AppUtils.goGPbyPackage(context, pkg);
								}
							})
					.setNegativeButton(android.R.string.cancel, null).create()
					.show();
		} catch (Exception e) {
		}
	}

	public static void showGoldenFeatureKey(Activity context) {
		showGoldenFeaturesDialog(context, "std.punlockstd.licespro");
	}

	public static boolean checkKey(Context context) {
		return checkVersion(context, "std.punlockstd.licespro");
	}

	public static boolean checkLicense(Context context) {
		return checkVersion(context, "net.upprosoft.upkey");
	}

	public static void showGoldenFeatureLicense(Activity context) {
		showGoldenFeaturesDialog(context, "net.upprosoft.upkey");
	}

	public static boolean checkUpProSoft(Context context) {
		return checkVersion(context, "com.upsoftssw.loc");
	}

	public static void showGoldenFeatureUpProSoft(Activity context) {
		showGoldenFeaturesDialog(context, "com.upsoftssw.loc");
	}
	
	public static boolean checkUpProSoft1(Context context) {
		return checkVersion(context, "com.upsoftssw.ukc");
	}

	public static void showGoldenFeatureUpProSoft1(Activity context) {
		showGoldenFeaturesDialog(context, "com.upsoftssw.ukc");
	}
	
}
