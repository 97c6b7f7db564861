/*
 * A mutable bean holding one ad request's state for AdManager: its id, type, scenario, chosen
 * platform with its plugin or adapter, load and retry status, listener, banner view and the
 * platforms to skip. Every field starts at its Java default and is set through setters.
 */
package com.mobvista.cloud.model;

import com.mobvista.cloud.core.BannerAdView;
import com.mobvista.cloud.core.IPlugin;
import com.mobvista.cloud.sdk.AdListener;

import java.util.ArrayList;
import java.util.List;

// The state AdManager keeps for one ad request
public class AdRequest
{
	private long requestId;
	private String adType;
	private String scenario;
	private String platformName;
	private boolean loaded;
	private boolean usePlugin;
	private boolean bannerNotified;
	private int retryCount;
	/**
	 * The names of platforms to skip for this request; the list stays null until the first
	 * addToDenyList, so readers must handle null.
	 */
	private List denyList;
	private AdListener adListener;
	private IPlugin plugin;
	private Object adapter;
	private BannerAdView bannerView;

	/**
	 * Creates the list on first use; a name that is already present is added again, not merged.
	 */
	public void addToDenyList(String platformName)
	{
		if (denyList == null)
		{
			denyList = new ArrayList();
		}
		denyList.add(platformName);
	}

	public long getRequestId() { return requestId; }

	public void setRequestId(long requestId) { this.requestId = requestId; }

	public String getAdType() { return adType; }

	public void setAdType(String adType) { this.adType = adType; }

	public String getScenario() { return scenario; }

	public void setScenario(String scenario) { this.scenario = scenario; }

	public String getPlatformName() { return platformName; }

	public void setPlatformName(String platformName) { this.platformName = platformName; }

	public boolean isLoaded() { return loaded; }

	public void setLoaded(boolean loaded) { this.loaded = loaded; }

	public boolean isUsePlugin() { return usePlugin; }

	public void setUsePlugin(boolean usePlugin) { this.usePlugin = usePlugin; }

	public boolean isBannerNotified() { return bannerNotified; }

	public void setBannerNotified(boolean bannerNotified) { this.bannerNotified = bannerNotified; }

	public int getRetryCount() { return retryCount; }

	public void setRetryCount(int retryCount) { this.retryCount = retryCount; }

	/**
	 * Returns the list itself, not a copy, and null if nothing was ever denied.
	 */
	public List getDenyList() { return denyList; }

	/**
	 * Replaces the list outright; a later addToDenyList appends to whatever list was passed here.
	 */
	public void setDenyList(List denyList) { this.denyList = denyList; }

	public AdListener getAdListener() { return adListener; }

	public void setAdListener(AdListener adListener) { this.adListener = adListener; }

	public IPlugin getPlugin() { return plugin; }

	public void setPlugin(IPlugin plugin) { this.plugin = plugin; }

	public Object getAdapter() { return adapter; }

	public void setAdapter(Object adapter) { this.adapter = adapter; }

	public BannerAdView getBannerView() { return bannerView; }

	public void setBannerView(BannerAdView bannerView) { this.bannerView = bannerView; }
}
