/*
 * Wraps a shared SdkInfo controller that loads and shows ads in an activity, and forwards activity
 * lifecycle events to it. The controller and its creation time are static, so every instance uses
 * the same controller. The constructor either builds the controller after setting up the database,
 * agent timing, crash handler and app credentials, or reattaches the existing one to the new
 * activity. Lifecycle callbacks check for a missing controller, while the load, show and banner
 * methods rely on the constructor having set it.
 */
package com.mobvista.cloud.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.mobvista.cloud.agent.Agent;
import com.mobvista.cloud.core.CoreConfig;
import com.mobvista.cloud.core.CrashHandler;
import com.mobvista.cloud.core.SdkInfo;
import com.mobvista.cloud.core.db.DatabaseHelper;

public class MobvistaAd
{
	public static final String SCENARIO_EXIT = "exit";

	public static final String SCENARIO_RETURN = "return";

	public static final String SCENARIO_INTERSTITIAL = "interstitial";

	public static final String SCENARIO_SPLASH = "splash";

	public static final String SCENARIO_BANNER = "banner";

	public static final String TAG = "Mobvista Ad SDK";

	private Activity mContext;

	private CrashHandler mExceptionHandler;

	/**
	 * Shared by all instances. onDestory destroys it but keeps the reference, so a constructor
	 * called within five minutes afterwards reattaches it instead of rebuilding it.
	 */
	private static SdkInfo mController;

	/**
	 * Set only together with mController, so the five-minute age check measures from the last full
	 * setup.
	 */
	private static long mUpTime = 0;

	public MobvistaAd(Activity activity, String appID, String apiKey)
	{
		mContext = activity;

		// (Re)initialize when there is no controller yet or the existing one is older than five minutes
		if (mController == null
				|| (mUpTime != 0 && System.currentTimeMillis() - mUpTime > 300000))
		{
			DatabaseHelper.initialize(activity);
			Agent.init();
			Agent.startTiming("LifeCycle", "Init", "cloud_sdk");

			mExceptionHandler = new CrashHandler(mContext);
			// Runs on both branches, so each new instance replaces the process-wide uncaught
			// exception handler with one bound to its own activity.
			Thread.setDefaultUncaughtExceptionHandler(mExceptionHandler);

			CoreConfig.init(activity);
			// Arguments win. An empty or null appID or apiKey falls back to manifest meta-data,
			// which yields an empty string when the package lookup fails or there is no meta-data,
			// and null when the key itself is absent.
			if (!TextUtils.isEmpty(appID))
			{
				CoreConfig.appId = appID;
			} else
			{
				CoreConfig.appId = getAppID(activity);
			}
			if (!TextUtils.isEmpty(apiKey))
			{
				CoreConfig.appKey = apiKey;
			} else
			{
				CoreConfig.appKey = getAppKey(activity);
			}
			mController = new SdkInfo(activity);
			mUpTime = System.currentTimeMillis();
		} else
		{
			mExceptionHandler = new CrashHandler(mContext);
			Thread.setDefaultUncaughtExceptionHandler(mExceptionHandler);
			mController.attachContext(activity);
			mController.initWith(activity);
		}
		// Runs on both branches, while startTiming runs only on the initialization branch.
		Agent.endTiming("LifeCycle", "Init", "cloud_sdk");
	}

	private String getAppID(Context context)
	{
		String appID = "";
		String packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		try
		{
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			if (appInfo.metaData != null)
				appID = appInfo.metaData
						.getString("mobvista.ads.sdk.appid");
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return appID;
	}

	private String getAppKey(Context context)
	{
		String appKey = "";
		String packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		try
		{
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			if (appInfo.metaData != null)
				appKey = appInfo.metaData
						.getString("mobvista.ads.sdk.apikey");
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return appKey;
	}

	public View getBannerAdView(Activity activity)
	{
		return getBannerAdView(activity, null);
	}
	public View getBannerAdView(Activity activity, AdListener l)
	{
		// An empty View replaces a null result, so callers can add the returned view to a layout
		// without a null check.
		View view = mController.createBannerView(activity, l);
		if(view == null)
		{
			view = new View(activity);
		}
		return view;
	}
	public Context getContext()
	{
		return mContext;
	}

	public void loadAd(Activity activity)
	{
		loadAd(activity, null, SCENARIO_INTERSTITIAL);
	}

	public void loadAd(Activity activity, AdListener l)
	{
		loadAd(activity, l, SCENARIO_INTERSTITIAL);
	}

	/**
	 * The one- and two-argument overloads pass SCENARIO_INTERSTITIAL here.
	 */
	public void loadAd(Activity activity, AdListener l, String scenario)
	{
		mController.load(activity, l, scenario);
	}

	/**
	 * Returns false when no controller exists, so the activity can then run its own back handling.
	 */
	public boolean onBackPressed()
	{
		boolean handled = false;
		if (mController != null)
		{
			handled = mController.handleBackPressed();
		}
		return handled;
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		if(mController!=null)
			mController.onConfigChanged(newConfig);
	}

	/**
	 * Ends the agent session even when no controller exists; destroying the shared controller
	 * affects every instance.
	 */
	public void onDestory()
	{
		Agent.endSession();
		if (mController != null)
		{
			mController.destroy();
		}
	}
	public void onPause()
	{
		if (mController != null)
		{
			mController.pause();
		}
	}
	
	public void onResume()
	{
		if (mController != null)
		{
			mController.resume();
		}
	}
	public void onStart()
	{
		if (mController != null)
		{
			mController.start();
		}
	}
	public void onStop()
	{
		if(mController!=null)
			mController.stop();
	}
	public boolean showAd()
	{
		return showAd(SCENARIO_INTERSTITIAL);
	}

	public boolean showAd(String location)
	{

		return showAd(location, null);
	}

	/**
	 * location is passed as the scenario name; the shorter overloads use SCENARIO_INTERSTITIAL and
	 * a null object.
	 */
	public boolean showAd(String location, Object object)
	{
		return mController.show(location, object);
	}

	public boolean showInteractive(Activity activity, int count)
	{
		return mController.showInteractive(activity, count);
	}
}
