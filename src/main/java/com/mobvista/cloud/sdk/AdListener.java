/*
 * Callbacks for an ad's load, show, click, close and load failure.
 */
package com.mobvista.cloud.sdk;

public interface AdListener
{
	void onAdLoaded();

	void onAdClose();

	void onAdShow();

	void onAdClick();

	void onAdFailToLoad();
}
