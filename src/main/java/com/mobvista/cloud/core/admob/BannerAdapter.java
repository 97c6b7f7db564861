package com.mobvista.cloud.core.admob;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mobvista.cloud.core.IPlugingListener;

// An AdMob banner, reporting to AdManager under its request id
public class BannerAdapter
{
	public View load(Activity activity, final IPlugingListener listener, String unitId, final long requestId)
	{
		AdView adView = new AdView(activity);
		adView.setAdUnitId(unitId);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdListener(new AdListener()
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
			public void onAdClicked()
			{
				listener.onAdClick(requestId, null);
			}
		});
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}
}
