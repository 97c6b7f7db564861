// Stand-in for the ad networks behind AdManager's plugins (Mobvista, Chartboost, ...), which can't
// be had here. It fills a request when its platform was given an app id and key, else answers
// onAdFailToLoad; an interstitial is a placeholder dialog (onAdShow, and onAdClose when it closes);
// a banner is a placeholder view (onAdLoaded).
package com.mobvista.cloud.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

public class AdNetworkPlugin implements IPluginMV
{
	private final String network;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Activity activity;
	private IPluginListener listener;
	private boolean configured;

	public AdNetworkPlugin(String network, Activity activity)
	{
		this.network = network;
		this.activity = activity;
	}

	public void init(Activity activity, String appId, String appKey, Object extra)
	{
		this.activity = activity;
		configured = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
	}

	public void setPluginListener(IPluginListener listener)
	{
		this.listener = listener;
	}

	// answers the request as the network would, later on the UI thread
	private void answer(final long requestID)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				if (configured)
					listener.onAdLoaded(requestID, null);
				else
					listener.onAdFailToLoad(requestID, network + ": no app id or key");
			}
		});
	}

	public void loadInterstitialAd(long requestID, Activity activity, Object extra)
	{
		this.activity = activity;
		answer(requestID);
	}

	public boolean showInterstitialAd(final long requestID, Object extra)
	{
		new AlertDialog.Builder(activity).setTitle("Ad").setMessage(network + " interstitial")
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					public void onDismiss(DialogInterface dialog)
					{
						if (listener != null)
							listener.onAdClose(requestID, null);
					}
				}).show();
		if (listener != null)
			listener.onAdShow(requestID, null);
		return true;
	}

	public void showInteractive(long requestID, Activity activity, HashMap extra)
	{
		this.activity = activity;
		showInterstitialAd(requestID, extra);
	}

	public View getBannerAdView(long requestID, Activity activity, String unitId)
	{
		TextView banner = new TextView(activity);
		banner.setText(network + " banner");
		answer(requestID);
		return banner;
	}

	public void onResume() {}

	public void onPause() {}

	public void onStart() {}

	public void onStop() {}

	public void onDestroy() {}

	public void onConfigurationChanged(Configuration configuration) {}

	public boolean onBackPressed()
	{
		return false;
	}
}
