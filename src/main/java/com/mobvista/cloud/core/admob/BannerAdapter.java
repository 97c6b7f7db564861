/*
 * Builds a standard-size AdMob banner for a unit id, routes its events to the listener under the
 * request id and starts loading; the view is returned at once, before any ad has arrived.
 */
package com.mobvista.cloud.core.admob;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mobvista.cloud.core.IPluginListener;

// An AdMob banner, reporting to AdManager under its request id
public class BannerAdapter
{
	public View load(Activity activity, IPluginListener listener, String unitId, long requestId)
	{
		AdView adView = new AdView(activity);
		adView.setAdUnitId(unitId);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdListener(new AdapterListener(listener, requestId));
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}
}
