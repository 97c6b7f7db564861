/*
 * Loads and shows ads from two networks: AdMob interstitials and banners, with a Mobvista
 * interstitial used when an AdMob interstitial fails to load. The interstitial helpers build an
 * ad, attach a listener that shows it once loaded, and then request it, so the ad appears some
 * time after the call returns. The ByTime variants keep a call counter per period in the default
 * shared preferences and trigger an ad only on the matching call. Mobvista credentials live in one
 * static MobBean, which setMobvistaBean must fill before any Mobvista ad can load.
 */
package com.lantatia.utils.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mobvista.cloud.sdk.MobvistaAd;

public class AdUtils extends AdExtends {

    /**
     * Shows an interstitial only if it is already loaded; a null or still-loading ad is ignored
     * rather than queued.
     */
    public static void showInterstitialAds(final InterstitialAd interstitial) {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    // Shows an interstitial only on every time-th call, counting calls in the preferences
    @SuppressLint("CommitPrefEdits")
    public static void showInterstitialAdsByTime(final Activity activity, String am_unit_id, int time) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // The key includes time, so each period keeps its own counter. With time 3 the stored
        // value goes 1, 2, 3, and the third call shows the ad and resets the count to 1. A time of
        // 1 shows on every call, and a time of 0 or less never matches.
        int show = sp.getInt("showAdsssss" + time, 1);

        if (show == time) {
            showInterstitialAds(activity, am_unit_id);
            show = 1;
        } else {
            show++;
        }

        // commit writes synchronously, so the next call reads the updated count.
        sp.edit().putInt("showAdsssss" + time, show).commit();
    }

    public static void showInterstitialAds(final Activity activity, String am_unit_id) {
        final InterstitialAd interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(am_unit_id);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitial.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // Fall back to the Mobvista interstitial
                showMobvistaInterstitial(activity);
            }
        });

        AdRequest.Builder builder = new AdRequest.Builder();
        addTestDevice(builder);
        interstitial.loadAd(builder.build());
    }

    public static void showXmlBannerAds(View parent) {
        try {
            // Expects an AdView with id adView inside parent; a missing view or one of another
            // type throws, and the exception is only printed, leaving no banner.
            AdView mAdView = (AdView) parent.findViewById(R.id.adView);
            mAdView.setAdListener(new AdListener() {
            });
            mAdView.loadAd(new AdRequest.Builder().build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showBannerAds(Context context, View parent, String am_unit_id) {
        addAMBannerAds(context, parent, AdSize.BANNER, am_unit_id);
    }

    public static void showBannerSmartAds(Context context, View parent, String am_unit_id) {
        addAMBannerAds(context, parent, AdSize.SMART_BANNER, am_unit_id);
    }

    public static void showBannerBigAds(Context context, View parent, String am_unit_id) {
        addAMBannerAds(context, parent, AdSize.MEDIUM_RECTANGLE, am_unit_id);
    }

    /**
     * parent must be a ViewGroup, or the cast throws to the caller; the new AdView is attached to
     * parent before its request is sent.
     */
    private static void addAMBannerAds(Context context, View parent, AdSize adSize, String am_unit_id) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(am_unit_id);
        adView.setAdSize(adSize);
        ((ViewGroup) parent).addView(adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        addTestDevice(builder);
        adView.loadAd(builder.build());
    }
    /**
     * Shared by every caller of this class; it stays null until setMobvistaBean runs, and while it
     * is null Mobvista ads are skipped.
     */
    private static MobBean mobBean;
    public static void setMobvistaBean(MobBean bean){
        mobBean = bean;
    }
    public static void showMobvistaInterstitial(final Activity context) {
            // A missing bean or an empty app id or API key returns silently, and any SDK exception
            // is swallowed below, so callers get no signal of failure.
            if(mobBean==null || TextUtils.isEmpty(mobBean.apiKey) || TextUtils.isEmpty(mobBean.appId)){
                return;
            }
            try {
                final MobvistaAd mMobvistaAd = new MobvistaAd(context, mobBean.appId, mobBean.apiKey);
                mMobvistaAd.loadAd(context, new com.mobvista.cloud.sdk.AdListener() {

                    @Override
                    public void onAdLoaded() {
                        mMobvistaAd.showAd("interstitial");
                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdFailToLoad() {

                    }
                }, "interstitial");
            }catch (Exception e){}

        }

    @SuppressLint("CommitPrefEdits")
    public static void showMobvistaInterstitialByTime(final Activity activity, int time) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // Same rotation as showInterstitialAdsByTime, but under its own key prefix, so the two
        // counters never share state even for the same time.
        int show = sp.getInt("showMobvistaInterstitialByTime" + time, 1);

        if (show == time) {
            showMobvistaInterstitial(activity);
            show = 1;
        } else {
            show++;
        }

        sp.edit().putInt("showMobvistaInterstitialByTime" + time, show).commit();
    }
}
