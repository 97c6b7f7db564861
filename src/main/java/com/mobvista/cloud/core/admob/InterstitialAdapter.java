/*
 * Holds one AdMob interstitial: load creates it and starts loading, with events reported under the
 * request id, and show displays it, so show needs an earlier load to have a field to use.
 */
package com.mobvista.cloud.core.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mobvista.cloud.core.IPluginListener;

// An AdMob interstitial, reporting to AdManager under its request id
public class InterstitialAdapter
{
	private InterstitialAd interstitial;

	public void load(Activity activity, IPluginListener listener, String unitId, long requestId)
	{
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(unitId);
		interstitial.setAdListener(new AdapterListener(listener, requestId));
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	public void show()
	{
		interstitial.show();
	}
}
