package com.mobvista.cloud.core.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mobvista.cloud.core.IPlugingListener;

// An AdMob interstitial, reporting to AdManager under its request id
public class InterstitialAdapter
{
	private InterstitialAd interstitial;

	public void load(Activity activity, final IPlugingListener listener, String unitId, final long requestId)
	{
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(unitId);
		interstitial.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				listener.onAdLoaded(requestId, null);
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				listener.onAdFailToLoad(requestId, errorCode);
			}

			@Override
			public void onAdOpened()
			{
				listener.onAdShow(requestId, null);
			}

			@Override
			public void onAdClosed()
			{
				listener.onAdClose(requestId, null);
			}
		});
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	public void show()
	{
		interstitial.show();
	}
}
