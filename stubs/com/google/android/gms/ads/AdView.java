// Stand-in for AdMob's banner view (see AdListener): a placeholder text; a tap on it is a click.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize = AdSize.BANNER;
    private AdListener adListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adUnitId = attrs.getAttributeValue(null, "adUnitId");
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ignores the request and fetches nothing, unlike AdMob, which requests an ad over the
     * network; here a placeholder text appears, or code 3 when the unit id is empty.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    adListener.onAdFailedToLoad(3);
                    return;
                }
                setText("Ad " + adUnitId + " " + adSize);
                setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        adListener.onAdClicked();
                    }
                });
                adListener.onAdLoaded();
            }
        });
    }
}
