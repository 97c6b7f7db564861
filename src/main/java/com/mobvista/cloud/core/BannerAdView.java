/*
 * Container view that holds one network's banner at a time, centred. setView swaps in a new banner
 * and puts the "startapp" type in a full-width row 50dp high.
 */
package com.mobvista.cloud.core;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

public class BannerAdView extends RelativeLayout {
	boolean isStartappBanner = false;
    public BannerAdView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Clears any previous banner first, so a retry after a failed platform replaces the view
     * instead of stacking it.
     */
    void setView(View view, Activity activity, String type) {
    	removeAllViews();
    	if (type.equals("startapp")){
    		// startapp banners get a full-width container 50dp high
    		RelativeLayout container = new RelativeLayout(getContext());
        	DisplayMetrics metrix = new DisplayMetrics();
        	activity.getWindowManager().getDefaultDisplay().getMetrics(metrix);
        	float dp = 50.0f;
        	// Converts 50dp to pixels for this display: 100 pixels at density 2.0, with the int
        	// cast dropping any fraction.
        	float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrix);
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)density);
        	container.setLayoutParams(params);
        	params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        	params.addRule(RelativeLayout.CENTER_IN_PARENT);
        	container.addView(view, params);
        	addView(container);
    	}else{
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.CENTER_IN_PARENT);
        	addView(view, params);
    	}
    	
    }
}
