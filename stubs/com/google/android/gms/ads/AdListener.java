// Stand-in for Google's AdMob SDK (com.google.android.gms.ads), which is not served here: a plain
// ad service. A load with an ad unit id answers onAdLoaded, one without answers onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
