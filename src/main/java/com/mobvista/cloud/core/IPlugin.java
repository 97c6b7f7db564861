/*
 * The contract each ad network plugin meets for AdManager: setup and a listener, loading and
 * showing interstitials by request id, supplying banner views, and receiving the host activity's
 * lifecycle, configuration and back-press calls.
 */
package com.mobvista.cloud.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

// An ad network behind AdManager
public interface IPlugin
{
	void init(Activity activity, String appId, String appKey, Object extra);

	void setPluginListener(IPluginListener listener);

	void loadInterstitialAd(long requestID, Activity activity, Object extra);

	boolean showInterstitialAd(long requestID, Object extra);

	View getBannerAdView(long requestID, Activity activity, String unitId);

	void onResume();

	void onPause();

	void onStart();

	void onStop();

	void onDestroy();

	void onConfigurationChanged(Configuration configuration);

	boolean onBackPressed();
}
