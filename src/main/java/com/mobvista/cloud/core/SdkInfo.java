/*
 * Wraps one AdManager built from ConfigLoader's platform list and forwards ad loading, showing and
 * the activity lifecycle to it; the banner and interstitial loads pass null and 0L for the extra
 * arguments. getHeader separately builds a JSON description of the app and device from
 * CoreConfig's context and appId.
 */
package com.mobvista.cloud.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import com.mobvista.cloud.common.config.ConfigLoader;
import com.mobvista.cloud.sdk.AdListener;

import org.json.JSONObject;

// The controller MobvistaAd drives: an AdManager with the configured platforms
public class SdkInfo
{
	private final AdManager adManager;

	public SdkInfo(Activity activity)
	{
		adManager = new AdManager(activity);
		// The platform list is read once here; this instance never reads it again.
		adManager.setPlugins(ConfigLoader.getPlatforms());
	}

	public void attachContext(Activity activity)
	{
		// getHeader reads CoreConfig.getContext(), so CoreConfig must be initialized before a
		// header is built.
		CoreConfig.init(activity);
	}

	public void initWith(Activity activity)
	{
		adManager.setActivity(activity);
	}

	public View createBannerView(Activity activity, AdListener listener)
	{
		return adManager.loadBanner(activity, listener, null, 0L);
	}

	public void load(Activity activity, AdListener listener, String scenario)
	{
		adManager.loadInterstitial(activity, listener, null, 0L, scenario);
	}

	public boolean show(String scenario, Object params)
	{
		return adManager.showAd(scenario, params);
	}

	public boolean showInteractive(Activity activity, int count)
	{
		return adManager.showInteractiveAd(activity, count);
	}

	public boolean handleBackPressed()
	{
		return adManager.backPressed();
	}

	public void onConfigChanged(Configuration configuration)
	{
		adManager.applyConfiguration(configuration);
	}

	public void destroy()
	{
		adManager.destroy();
	}

	public void pause()
	{
		adManager.pause();
	}

	public void resume()
	{
		adManager.resume();
	}

	public void start()
	{
		adManager.start();
	}

	public void stop()
	{
		adManager.stop();
	}

	// the "header" the uploaders post: app id, package, app version, device model, OS version
	public static String getHeader()
	{
		JSONObject header = new JSONObject();
		// Any failure, such as a package that is not found or a null context, is printed, and the
		// header is returned with only the fields put so far, so the JSON can be partial.
		try
		{
			Context context = CoreConfig.getContext();
			header.put("app_id", CoreConfig.appId);
			header.put("package", context.getPackageName());
			header.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			header.put("model", Build.MODEL);
			header.put("os_version", Build.VERSION.RELEASE);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return header.toString();
	}
}
