/*
 * Routes ad requests from the host app to ad-network plugins, choosing a platform for each ad type
 * by configured priority and retrying with failed platforms denied. Callers first register
 * AdPlatform entries with setPlugins or addPlugin, which build and initialise an IPlugin for each
 * and key it by platform name in pluginsByName. loadBanner and loadInterstitial then create an
 * AdRequest and store it in requests under a unique ID. Plugins and adapters report back through
 * the IPluginListener callbacks with that ID; these update the request, log events and timings
 * through Agent, forward to the caller's AdListener, and on failure reload through another
 * platform. showAd later plays a full-screen request already marked loaded, and the lifecycle
 * methods pass each call on to every initialised plugin.
 */
package com.mobvista.cloud.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mobvista.cloud.model.AdPlatform;
import com.mobvista.cloud.model.AdRequest;
import com.mobvista.cloud.model.PlatformConfig;
import com.mobvista.cloud.agent.Agent;
import com.mobvista.cloud.common.config.ConfigLoader;
import com.mobvista.cloud.core.admob.BannerAdapter;
import com.mobvista.cloud.core.admob.InterstitialAdapter;
import com.mobvista.cloud.sdk.AdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class AdManager implements IPluginListener {

	/**
	 * Activity handed to plugins and adapters; each load or show call replaces it, and retries
	 * started from callbacks use the latest one.
	 */
	private Activity activity;
	/**
	 * Configured platforms in registration order; null until setPlugins or addPlugin runs, and
	 * selection treats null or empty as having no platform.
	 */
	private List plugins = null;
	private PluginFactory pluginFactory = null;
	/**
	 * Initialised plugins keyed by platform name; a platform whose plugin failed to initialise has
	 * no entry, so its requests start no load.
	 */
	private HashMap pluginsByName = new HashMap();
	/**
	 * Live requests keyed by request ID, boxed as Long; an entry stays until onAdClose removes it
	 * or destroy clears the map.
	 */
	private HashMap requests = new HashMap();

	public AdManager(Activity activity) {
		this.setActivity(activity);
		pluginFactory = new PluginFactory(activity);
		new ConfigLoader();
	}

	/**
	 * Picks, from the platforms that have a config for adType and whose name is not in denyList,
	 * the one with the highest priority, or returns null if none qualifies. Ties keep the earlier
	 * platform because only a strictly greater priority replaces it: priorities 3, 5, 5 pick the
	 * second.
	 */
	private AdPlatform selectPlugin(String adType, List denyList){
		AdPlatform selected = null;
		if (plugins != null  && plugins.size() != 0){
			List candidates = new ArrayList();
			for (Iterator iterator = plugins.iterator(); iterator.hasNext();){
				AdPlatform ap = (AdPlatform)iterator.next();
				boolean found = false;
				if (denyList != null){
					for (Iterator it = denyList.iterator(); it.hasNext();){
						String t = (String)it.next();
						if (ap.getName().equals(t)){
							found = true;
							break;
						}
					}
				}
				if (ap.getConfigs().get(adType) != null && found == false){
					candidates.add(ap);
				}
			}
			// keeps the candidate with the highest priority; a priority of zero or less is never chosen
			for (Iterator iterator = candidates.iterator(); iterator.hasNext();){
				AdPlatform item = (AdPlatform)iterator.next();
				long highest = selected == null ? 0L : ((PlatformConfig)selected.getConfigs().get(adType)).priority;
				if (((PlatformConfig)item.getConfigs().get(adType)).priority > highest){
					selected = item;
				}
			}
		}
		return selected;
	}

	/**
	 * A requestID of 0 creates and registers a new request, while any other ID resumes the stored
	 * one for a retry. A given ap is used directly; otherwise the best non-denied platform is
	 * chosen. If no platform is found the listener is told at once; otherwise the load goes to the
	 * plugin or to the admob adapter, and the result arrives later through the callbacks.
	 */
	private void loadFullScreen(Activity activity, AdListener adListener, List denyList, long requestID, String scenario, AdPlatform ap){
		this.activity = activity;
		AdRequest request = null;
		if (requestID == 0L){
            // Uses the current time as the ID and steps down until it is free, so two requests in
            // the same millisecond get distinct keys: if 1000 is taken, the next gets 999.
            long rn = System.currentTimeMillis();
            while (requests.containsKey(rn)) rn--;
			request = new AdRequest();
			// Stays false until onAdLoaded, so showAd skips this request until then.
			request.setLoaded(false);
			request.setAdType("full_screen");
            request.setScenario(scenario);
			request.setRequestId(rn);
			request.setDenyList(denyList);
			request.setAdListener(adListener);
			// Counts retries; onAdFailToLoad compares it with the number of plugins to decide when
			// to stop.
			request.setRetryCount(0);
			requests.put(rn, request);
			Agent.logEvent("AD", "Request_AD_User", "full_screen", "1");
			Agent.startTiming("AD", "Request_AD_User_Duration", "full_screen");
		}else{
			request = (AdRequest)requests.get(requestID);
		}
		try {
			AdPlatform selectedPlat = ap;
			// With no platforms configured it returns with the request registered and makes no
			// listener call.
			if (plugins == null || plugins.size() == 0){
				return;
			}
			if (selectedPlat != null){
				request.setPlatformName(selectedPlat.getName());
			}else{
				for (int i = 0; selectedPlat == null  && i < plugins.size(); i++) {
					selectedPlat = selectPlugin("full_screen", request.getDenyList());
				}
				if (selectedPlat == null) {
					Agent.logEvent("AD", "Request_AD_User_Fail", "full_screen", "1");
					Agent.endTiming("AD", "Request_AD_User_Duration", "full_screen");
					if (request.getAdListener() != null) request.getAdListener().onAdFailToLoad();
					return;
				}else{
					request.setPlatformName(selectedPlat.getName());
				}
			}
			// Looks up the plugin by the recorded name, so a forced ap and a selected one resolve
			// the same way; a platform that never initialised starts no load here.
			IPlugin plugin = (IPlugin)pluginsByName.get(request.getPlatformName());
			if (plugin != null){
				plugin.setPluginListener(this);
				// If a forced platform has no full_screen config, this lookup throws and the catch
				// below reports it as a load failure.
				String unitId = ((PlatformConfig)selectedPlat.getConfigs().get("full_screen")).unitId;
				// An empty unit ID falls back to appId_appKey: app ID 12 with key ab gives
				// "12_ab".
				if (TextUtils.isEmpty(unitId)) {
					unitId = selectedPlat.getAppId() + "_" + selectedPlat.getAppKey();
				}
				
				// the plugin loads the ad itself unless admob is used with the Google Mobile Ads classes present
				boolean usePlugin = false;
				if (selectedPlat.getName().equals("admob")){
					try {
						Class.forName("com.google.android.gms.ads.AdListener");
						Class.forName("com.google.android.gms.ads.AdRequest");
						Class.forName("com.google.android.gms.ads.InterstitialAd");  
					} catch (ClassNotFoundException e) {
						usePlugin = true;
					}
					// Set to null when empty so that a value from an earlier admob config does not
					// carry into this load, because SdkSettings is shared.
					if (!TextUtils.isEmpty(selectedPlat.getExtraConfig())) {
						SdkSettings.admobExtraConfig = selectedPlat.getExtraConfig();
					}else {
						SdkSettings.admobExtraConfig = null;
					}
				}else{
					usePlugin = true;
				}
				request.setUsePlugin(usePlugin);
				if (usePlugin){
					request.setPlugin(plugin);
					// These two platforms receive a map holding the scenario and the unit ID; all
					// others get only the unit ID string.
					if (selectedPlat.getName().equals("chartboost")) {
						HashMap extra = new HashMap();
						extra.put("scenario", request.getScenario());				
						extra.put("unitID", unitId);
						plugin.loadInterstitialAd(request.getRequestId(), activity, extra);
					}else if (selectedPlat.getName().equals("mobvista")) {
						HashMap extra = new HashMap();
						extra.put("scenario", request.getScenario());				
						extra.put("unitID", unitId);
						plugin.loadInterstitialAd(request.getRequestId(), activity, extra);
					}
					else {
						plugin.loadInterstitialAd(request.getRequestId(), activity, unitId);
					}
				}else{
					// The adapter reports back to this manager with the request ID, and it is
					// stored on the request so showAd can call show on it later.
					InterstitialAdapter ia = new InterstitialAdapter();
					ia.load(this.activity, this, unitId, request.getRequestId());
					request.setAdapter(ia);
				}
				
				// Logged only when a plugin was found; the event key joins platform, ad type and
				// unit ID.
				Agent.logEvent("AD", "Request_AD_SDK", selectedPlat.getName() + "_" + "full_screen" + "_" + unitId, "1");
				Agent.startTiming("AD", "Request_AD_SDK_Duration", selectedPlat.getName() + "_" + "full_screen" + "_" + unitId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception goes into the same failure path a plugin would trigger, so a retry
			// with this platform denied may follow.
			if (request != null) onAdFailToLoad(request.getRequestId(), e.getMessage());
		}
	}
	
	/**
	 * Creates the plugin for one platform, initialises it and registers it by name. Any exception
	 * is logged as an SDK load failure and leaves the platform unregistered, while the finally
	 * block closes the load timing in every case.
	 */
	private void initPlugin(AdPlatform ap, boolean isDebug){
		if (pluginFactory != null){
			try {
				Agent.logEvent("SDK", "Load_SDK", ap.getName(), "1");
				Agent.startTiming("SDK", "Load_SDK_Duration", ap.getName());
				IPlugin plugin = pluginFactory.createPlugin(ap, false);
				// This platform is initialised with the SDK-wide credentials in SdkSettings
				// instead of its own entry's.
				if (ap.getName().equals("mobvista")){
					plugin.init(activity, SdkSettings.appId, SdkSettings.appKey, null);
				}else{
					plugin.init(activity, ap.getAppId(), ap.getAppKey(), null);
				}
				if (plugin != null) pluginsByName.put(ap.getName(), plugin);
				Agent.logEvent("SDK", "Load_SDK_Successs", ap.getName(), "1");
			} catch (Exception e) {
				e.printStackTrace();
				Agent.logEvent("SDK", "Load_SDK_Fail", ap.getName() + "_" + e.getMessage(), "1");
			}finally{
				Agent.endTiming("SDK", "Load_SDK_Duration", ap.getName());
			}
		}
	}

	/**
	 * Returns the BannerAdView container at once, and the network's view is placed in it when the
	 * plugin or adapter supplies one. A requestID of 0 starts a new request. onAdFailToLoad calls
	 * back with the existing ID and a longer deny list, so the next platform fills the same
	 * container. Returns null when no platform qualifies.
	 */
	public final View loadBanner(Activity activity, AdListener adListener, List denyList, long requestID) {
		this.activity = activity;
		AdRequest request = null;
		if (requestID == 0L){
            long rn = System.currentTimeMillis();
            while (requests.containsKey(rn)) rn--;
			request = new AdRequest();
			// Marked loaded from the start, unlike full-screen requests; bannerNotified instead
			// lets only the first onAdLoaded for this request reach the listener.
			request.setLoaded(true);
			request.setRetryCount(0);
			request.setAdType("banner");
			request.setBannerNotified(false);
			// Replaces the 0 argument so the plugin call below gets the real ID.
			requestID = rn;
			request.setRequestId(rn);
			request.setDenyList(denyList);
			request.setAdListener(adListener);
			request.setBannerView(new BannerAdView(activity));
			requests.put(rn, request);
			Agent.logEvent("AD", "Request_AD_User", "banner", "1");
			Agent.startTiming("AD", "Request_AD_User_Duration", "banner");
		}else{
			request = (AdRequest)requests.get(requestID);
		}
		try {
			// On a retry this is the request's own deny list, which onAdFailToLoad passes in.
			AdPlatform selectedPlat = selectPlugin("banner", denyList);
			if (selectedPlat == null) {
				Agent.logEvent("AD", "Request_AD_User_Fail", "banner", "1");
				Agent.endTiming("AD", "Request_AD_User_Duration", "banner");
				if (request.getAdListener() != null) request.getAdListener().onAdFailToLoad();
				return null;
			}else{
				request.setPlatformName(selectedPlat.getName());
			}
			IPlugin plugin = (IPlugin)pluginsByName.get(selectedPlat.getName());
			if (plugin != null){
				plugin.setPluginListener(this);
				String unitId = ((PlatformConfig)selectedPlat.getConfigs().get("banner")).unitId;
				if (TextUtils.isEmpty(unitId)) {
					unitId = selectedPlat.getAppId() + "_" + selectedPlat.getAppKey();
				}
				
				// the plugin supplies the view unless admob is used with the Google Mobile Ads classes present
				boolean usePlugin = false;
				if (selectedPlat.getName().equals("admob")){
					try {
						Class.forName("com.google.android.gms.ads.AdView");
						Class.forName("com.google.android.gms.ads.AdListener");
						Class.forName("com.google.android.gms.ads.AdRequest");
						Class.forName("com.google.android.gms.ads.AdSize");
					} catch (ClassNotFoundException e) {
						usePlugin = true;
					}
					if (!TextUtils.isEmpty(selectedPlat.getExtraConfig())) {
						SdkSettings.admobExtraConfig = selectedPlat.getExtraConfig();
					}else {
						SdkSettings.admobExtraConfig = null;
					}
				}else{
					usePlugin = true;
				}
				request.setUsePlugin(usePlugin);
				if (usePlugin) {
					// The plugin returns its view directly, and the view goes into the container
					// only when both exist.
					View bannerView = plugin.getBannerAdView(requestID, activity, unitId);
					if (request.getBannerView() != null &&  bannerView != null) request.getBannerView().setView(bannerView, activity, selectedPlat.getName());
				}else{
					View bannerView = new BannerAdapter().load(this.activity, this, unitId, request.getRequestId());
					if (request.getBannerView() != null &&  bannerView != null) request.getBannerView().setView(bannerView, activity, selectedPlat.getName());
				}
				
				Agent.logEvent("AD", "Request_AD_SDK", selectedPlat.getName() + "_" + "banner" + "_" + unitId, "1");
				Agent.startTiming("AD", "Request_AD_SDK_Duration", selectedPlat.getName() + "_" +"banner" + "_" + unitId);
			}
		} catch (Exception e) {
			// Exceptions are only printed, and the container is still returned.
			e.printStackTrace();
		}

		return request.getBannerView();
	}

	/**
	 * Ends the analytics session, calls onDestroy on each initialised plugin, then drops all
	 * plugins and pending requests, so later callbacks for old IDs find no request and are
	 * ignored. The platform list itself is kept.
	 */
	public final void destroy() {
		Agent.endSession();
		if (pluginsByName != null){
			for (Iterator iterator = pluginsByName.keySet().iterator(); iterator.hasNext();){
				String pluginName = (String)iterator.next();
				IPlugin plugin = (IPlugin)pluginsByName.get(pluginName);
				plugin.onDestroy();
			}
		}
		pluginsByName.clear();
		requests.clear();
	}
	
	/**
	 * The constructor calls this before pluginFactory exists, so the factory gets the activity
	 * through its own constructor instead.
	 */
	public final void setActivity(Activity activity) {
		this.activity = activity;
		if (pluginFactory != null){
			pluginFactory.setActivity(this.activity);
		}
	}
	
	/**
	 * The "exit" scenario is served only by the "mobvista" platform, which is forced past priority
	 * selection; if that platform is missing, only a warning is logged and the listener hears
	 * nothing. Other scenarios go through normal selection.
	 */
	public final void loadInterstitial(final Activity activity, AdListener adListener, List denyList, long requestID, String scenario) {
		if (!TextUtils.isEmpty(scenario) && scenario.equals("exit")){
			AdPlatform ap = null;
			boolean found = false;
			for (Iterator iterator = plugins.iterator(); iterator.hasNext();){
				ap = (AdPlatform)iterator.next();
				if (ap.getName().equals("mobvista")){
					found = true;
					break;
				}
			}
			if (found == true){
				loadFullScreen(activity, adListener, denyList, requestID, scenario, ap);
			}else{
				Log.w("Mobvista Ad SDK", "Available plugin(s) does not support this scenario.");
			}
		}else {
			loadFullScreen(activity, adListener, denyList, requestID, scenario, null);
		}
	}

	
	/**
	 * Passes the new configuration to each initialised plugin.
	 */
	public final void applyConfiguration(Configuration configuration) {
		for (Iterator iterator = pluginsByName.keySet().iterator(); iterator.hasNext();){
			String pluginName = (String)iterator.next();
			IPlugin plugin = (IPlugin)pluginsByName.get(pluginName);
			plugin.onConfigurationChanged(configuration);
		}
	}

	/**
	 * Appends one platform and initialises it at once, creating the list on first use.
	 */
	public final void addPlugin(AdPlatform ap) {
		if (this.plugins == null) {
			this.plugins = new ArrayList();
		}
		plugins.add(ap);
		initPlugin(ap, false);
	}
	
	/**
	 * Adopts the caller's list itself, so addPlugin later appends to it. Plugins registered
	 * earlier stay in pluginsByName, and a platform with the same name replaces the earlier
	 * plugin.
	 */
	public final void setPlugins(List pluginList) {
		if (pluginList != null) {
			this.plugins = pluginList;
			for (Iterator iterator = plugins.iterator(); iterator.hasNext();){
				AdPlatform ap = (AdPlatform)iterator.next();
				initPlugin(ap, false);
			}
		}
	}
	
	/**
	 * Returns true only when the "mobvista" platform is registered and its plugin initialised,
	 * after asking that plugin to show with count under "param". Request ID 0 has no AdRequest, so
	 * callbacks for this show are ignored.
	 */
	public final boolean showInteractiveAd(Activity activity, int count) {
		boolean result = false;
		this.activity = activity;
		for (Iterator iterator = plugins.iterator(); iterator.hasNext();){
			AdPlatform ap = (AdPlatform)iterator.next();
			if (ap.getName().equals("mobvista")){
				IPluginMV plugin= (IPluginMV)pluginsByName.get("mobvista");
                if (plugin != null) {
                	result = true;
                	HashMap extra = new HashMap();
                	extra.put("scenario", "interstitial");
                	extra.put("param", count);
                    plugin.showInteractive(0L, activity, extra);
                }
				break;
			}
		}
		return result;
	}
	
	/**
	 * Shows the first loaded full-screen request found in requests, which iterates in HashMap
	 * order, not request order. For "exit" only requests loaded by "mobvista" count, and the
	 * plugin's own result is returned. Otherwise the result is true once an ad is shown.
	 */
	public final boolean showAd(String scenario, Object params) {
		boolean result = false;
		if (!TextUtils.isEmpty(scenario) && scenario.equals("exit")){
			boolean found = false;
			for (Iterator iterator = plugins.iterator(); iterator.hasNext();){
				AdPlatform ap = (AdPlatform)iterator.next();
				if (ap.getName().equals("mobvista")){
					for (Iterator it = requests.keySet().iterator(); it.hasNext();){
						long requestID = (Long)it.next();
						AdRequest request = (AdRequest)requests.get(requestID);
						if (request.getAdType() == "full_screen" && request.isLoaded() == true && request.getPlatformName().equals("mobvista")){
							HashMap extra = new HashMap();
							extra.put("scenario", scenario);
							extra.put("param", params);
							return request.getPlugin().showInterstitialAd(request.getRequestId(), extra);
						}
					}
					// Set even when no loaded request matched, so the warning below reports only a
					// missing platform.
					found = true;
					break;
				}
			}
			if (found == false){
				Log.w("Mobvista Ad SDK", "Available plugin(s) does not support this scenario.");
			}
		}else{
			boolean found = false;
			for (Iterator iterator = requests.keySet().iterator(); iterator.hasNext();){
				long requestID = (Long)iterator.next();
				AdRequest request = (AdRequest)requests.get(requestID);
				if (request.getAdType() == "full_screen" && request.isLoaded() == true){
					// Plugin requests show through their plugin, "mobvista" with a map and other
					// platforms with the scenario string; adapter requests show through the stored
					// InterstitialAdapter.
					if (request.isUsePlugin()){
						if (request.getPlatformName().equals("mobvista")){
							HashMap extra = new HashMap();
							extra.put("scenario", scenario);
							extra.put("param", params);
							result = request.getPlugin().showInterstitialAd(request.getRequestId(), extra);
						}else{
							result = request.getPlugin().showInterstitialAd(request.getRequestId(), scenario);
						}
					}else{
						((InterstitialAdapter)request.getAdapter()).show();
						result = true;
					}
					found = true;
					break;
				}
			}
			if (found == false){
				Log.w("Mobvista Ad SDK", "You should call LaodAd() method before calling showAd(), and listen to the onAdLoaded() callback.");
				// With nothing loaded, the "mobvista" plugin is asked to show directly under ID 0,
				// which has no AdRequest, so its callbacks are ignored and the result stays false.
				for (Iterator iterator = plugins.iterator(); iterator.hasNext();){
					AdPlatform ap = (AdPlatform)iterator.next();
					if (ap.getName().equals("mobvista")){
						IPluginMV plugin= (IPluginMV)pluginsByName.get("mobvista");
		                // Here the unit ID is always appId_appKey, never a configured unitId.
		                String unitId = ap.getAppId() + "_" + ap.getAppKey();
		                if (plugin != null) {
		                    Agent.logEvent("AD", "Request_AD_User", "full_screen" , "1");
		                    Agent.startTiming("AD", "Request_AD_User_Duration", "full_screen");
		                    Agent.logEvent("AD", "Request_AD_SDK", ap.getName() + "_" + "full_screen" + "_" + unitId, "1");
		                    Agent.startTiming("AD", "Request_AD_SDK_Duration", ap.getName() + "_" + "full_screen" + "_" + unitId);
		                    HashMap extra = new HashMap();
		                    extra.put("scenario", scenario);
		                    extra.put("param", params);
		    				plugin.showInterstitialAd(0L, extra);
		                }
						break;
					}
				}
			}
		}	
		return result;
	}

	/**
	 * Lifecycle calls reach only plugins that initialised, in HashMap order.
	 */
	public final void resume() {	
		for (Iterator iterator = pluginsByName.keySet().iterator(); iterator.hasNext();){
			String pluginName = (String)iterator.next();
			IPlugin plugin = (IPlugin)pluginsByName.get(pluginName);
			plugin.onResume();
		}
	}

	public final void pause() {
		for (Iterator iterator = pluginsByName.keySet().iterator(); iterator.hasNext();){
			String pluginName = (String)iterator.next();
			IPlugin plugin = (IPlugin)pluginsByName.get(pluginName);
			plugin.onPause();
		}
	}
	
	public final void start() {
		for (Iterator iterator = pluginsByName.keySet().iterator(); iterator.hasNext();){
			String pluginName = (String)iterator.next();
			IPlugin plugin = (IPlugin)pluginsByName.get(pluginName);
			plugin.onStart();
		}
	}
	
	public final void stop() {
		for (Iterator iterator = pluginsByName.keySet().iterator(); iterator.hasNext();){
			String pluginName = (String)iterator.next();
			IPlugin plugin = (IPlugin)pluginsByName.get(pluginName);
			plugin.onStop();
		}
	}

	/**
	 * Offers the back press to each plugin until one consumes it, and plugins after that one are
	 * not asked.
	 */
	public final boolean backPressed() {
		boolean flag = false;
		for (Iterator iterator = pluginsByName.keySet().iterator(); iterator.hasNext();){
			String pluginName = (String)iterator.next();
			IPlugin plugin = (IPlugin)pluginsByName.get(pluginName);
			flag = plugin.onBackPressed();
			if (flag) break;
		}
		return flag;
	}

	/**
	 * Each callback looks up the request by ID and ignores unknown IDs, including 0 and removed or
	 * cleared ones.
	 */
	@Override
	public final void onAdClick(long requestID, Object extra) {
		AdRequest request = (AdRequest)requests.get(requestID);
		if (request != null){
			// A non-null extra is added as a suffix: platform net, type banner and extra x give
			// "net_banner_x".
			String extraValue = extra == null ? "" : "_" + extra.toString();
			Agent.logEvent("AD", "Request_AD_SDK_Click", request.getPlatformName() + "_" + request.getAdType() + extraValue, "1");
			AdListener adListener = request.getAdListener();
			if (adListener != null) {
				adListener.onAdClick();
			}
		}
	}

	@Override
	public final void onAdClose(long requestID, Object extra) {
		AdRequest request = (AdRequest)requests.get(requestID);
		if (request != null){
			AdListener adListener = request.getAdListener();
			if (adListener != null) {
				adListener.onAdClose();
			}
            // Removed after the listener is told, so showAd cannot find a closed request again.
            requests.remove(requestID);
		}
	}

	/**
	 * Banners always retry with the failed platform denied and stop when loadBanner finds none
	 * left. Full-screen requests retry until retryCount reaches the plugin count minus one: with 3
	 * plugins the first two failures retry and the third goes to the listener. Other types fail at
	 * once.
	 */
	@Override
	public final void onAdFailToLoad(long requestID, Object extra) {
		if (requests != null){
			AdRequest request = (AdRequest)requests.get(requestID);
			if (request != null){
				String extraValue = extra == null ? "" : "_" + extra.toString();
				if ("banner".equals(request.getAdType())){
					Agent.logEvent("AD", "Request_AD_SDK_Fail_try_next", request.getPlatformName() + "_" + request.getAdType() + extraValue, "1");
					Agent.endTiming("AD", "Request_AD_SDK_Duration", request.getPlatformName() + "_" + request.getAdType() + extraValue);
					request.addToDenyList(request.getPlatformName());
					// The null listener argument is not used for existing requests, because the
					// stored request keeps its own listener.
					loadBanner(activity, null, request.getDenyList(), requestID);
				}else if ("full_screen".equals(request.getAdType())){
					int count = request.getRetryCount();
					if (count >= (pluginsByName.size() - 1)){
						Agent.logEvent("AD", "Request_AD_SDK_Fail_try_next", request.getPlatformName() + "_" + request.getAdType() + extraValue, "1");
						Agent.endTiming("AD", "Request_AD_SDK_Duration", request.getPlatformName() + "_" + request.getAdType() + extraValue);
						Agent.logEvent("AD", "Request_AD_User_Fail", request.getPlatformName() + "_" + request.getAdType() + "_" + extra, "1");
						Agent.endTiming("AD", "Request_AD_User_Duration", request.getAdType());
						AdListener adListener = request.getAdListener();
						if (adListener != null) {
							adListener.onAdFailToLoad();
						}
					}else{
						Agent.logEvent("AD", "Request_AD_SDK_Fail_try_next", request.getPlatformName() + "_" + request.getAdType() + extraValue, "1");
						Agent.endTiming("AD", "Request_AD_SDK_Duration", request.getPlatformName() + "_" + request.getAdType() + extraValue);
						request.setRetryCount(count+1);
						request.addToDenyList(request.getPlatformName());
						// Passes no scenario and no ap, so retries always go through priority
						// selection, and the plugin reads the scenario already stored on the
						// request.
						loadFullScreen(activity, request.getAdListener(), request.getDenyList(), requestID, null, null);
					}
				}else{
					Agent.logEvent("AD", "Request_AD_SDK_Fail", request.getPlatformName() + "_" + request.getAdType(), "1");
					Agent.endTiming("AD", "Request_AD_SDK_Duration", request.getPlatformName() + "_" + request.getAdType());
					Agent.logEvent("AD", "Request_AD_User_Fail", request.getAdType(), "1");
					Agent.endTiming("AD", "Request_AD_User_Duration", request.getAdType());
					AdListener adListener = request.getAdListener();
					if (adListener != null) {
						adListener.onAdFailToLoad();
					}
				}
			}
		}
	}

	@Override
	public final void onAdLoaded(long requestID, Object extra) {
		if (requests != null){
			AdRequest request = (AdRequest)requests.get(requestID);
			if (request != null){
				String extraValue = extra == null ? "" : "_" + extra.toString();
				if ("banner".equals(request.getAdType())){
					// Only the first load for this request is reported, and later ones are
					// dropped.
					if (request.isBannerNotified() == false){
						request.setBannerNotified(true);
						AdListener adListener = request.getAdListener();
						if (adListener != null) {
							adListener.onAdLoaded();
						}
						Agent.logEvent("AD", "Request_AD_SDK_Success", request.getPlatformName() + "_" + request.getAdType() + extraValue, "1");
						Agent.endTiming("AD", "Request_AD_SDK_Duration", request.getPlatformName() + "_" + request.getAdType() + extraValue);
						Agent.logEvent("AD", "Request_AD_User_Success", request.getAdType(), "1");
						Agent.endTiming("AD", "Request_AD_User_Duration", request.getAdType());
					}
				}else if ("full_screen".equals(request.getAdType())){
					// Marking it loaded is what lets showAd play this request.
					request.setLoaded(true);
					AdListener adListener = request.getAdListener();
					if (adListener != null) {
						adListener.onAdLoaded();
					}
					Agent.logEvent("AD", "Request_AD_SDK_Success", request.getPlatformName() + "_" + request.getAdType() + extraValue, "1");
					Agent.endTiming("AD", "Request_AD_SDK_Duration", request.getPlatformName() + "_" + request.getAdType() + extraValue);
					Agent.logEvent("AD", "Request_AD_User_Success", request.getAdType(), "1");
					Agent.endTiming("AD", "Request_AD_User_Duration", request.getAdType());
				}else{
					request.setLoaded(true);
					AdListener adListener = request.getAdListener();
					if (adListener != null) {
						adListener.onAdLoaded();
					}
					Agent.logEvent("AD", "Request_AD_SDK_Success", request.getPlatformName() + "_" + request.getAdType(), "1");
					Agent.endTiming("AD", "Request_AD_SDK_Duration", request.getPlatformName() + "_" + request.getAdType());
					Agent.logEvent("AD", "Request_AD_User_Success", request.getAdType(), "1");
					Agent.endTiming("AD", "Request_AD_User_Duration", request.getAdType());
				}
			}
		}
	}

	@Override
	public final void onAdShow(long requestID, Object extra) {
		AdRequest request = (AdRequest)requests.get(requestID);
		if (request != null){
			String extraValue = extra == null ? "" : "_" + extra.toString();
			Agent.logEvent("AD", "Request_AD_SDK_Show", request.getPlatformName() + "_" + request.getAdType() + extraValue, "1");
			AdListener adListener = request.getAdListener();
			if (adListener != null) {
				adListener.onAdShow();
			}
		}
	}

	/**
	 * Plugin events are accepted and dropped.
	 */
	@Override
	public final void onEvent(long requestID, Object event) {
	}
}
