// Stand-in for AdMob's interstitial (see AdListener): show() is a placeholder dialog.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded = !TextUtils.isEmpty(adUnitId);
                if (loaded)
                    adListener.onAdLoaded();
                else
                    adListener.onAdFailedToLoad(3);
            }
        });
    }

    /**
     * Puts up a local AlertDialog instead of AdMob's full-screen ad, and calls onAdOpened even
     * when isLoaded() is false, where AdMob shows nothing.
     */
    public void show() {
        new AlertDialog.Builder(context).setTitle("Ad").setMessage("AdMob interstitial " + adUnitId)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        adListener.onAdClosed();
                    }
                }).show();
        adListener.onAdOpened();
    }
}
