package com.mobvista.cloud.core;

// What an ad network's plugin reports, by request id
public interface IPluginListener
{
	/**
	 * extra is per-network detail, e.g. AdMob's error code on a failed load.
	 */
	void onAdClick(long requestID, Object extra);

	void onAdClose(long requestID, Object extra);

	void onAdFailToLoad(long requestID, Object extra);

	void onAdLoaded(long requestID, Object extra);

	void onAdShow(long requestID, Object extra);

	void onEvent(long requestID, Object extra);
}
