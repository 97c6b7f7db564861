/*
 * Turns AdMob's ad callbacks into IPluginListener calls tagged with the request id fixed at
 * construction, so that AdManager can match each event to its request; an opened ad is reported as
 * shown.
 */
package com.mobvista.cloud.core.admob;

import com.google.android.gms.ads.AdListener;
import com.mobvista.cloud.core.IPluginListener;

// What an AdMob ad tells its adapter, reported to AdManager under the adapter's request id
class AdapterListener extends AdListener
{
	private final IPluginListener listener;
	private final long requestId;

	AdapterListener(IPluginListener listener, long requestId)
	{
		this.listener = listener;
		this.requestId = requestId;
	}

	@Override
	public void onAdLoaded()
	{
		listener.onAdLoaded(requestId, null);
	}

	@Override
	public void onAdFailedToLoad(int errorCode)
	{
		// The AdMob error code is passed on as the extra, boxed to an Integer.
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

	@Override
	public void onAdClosed()
	{
		listener.onAdClose(requestId, null);
	}
}
