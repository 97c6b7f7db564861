/*
 * Robolectric tests of AdUtils' interstitial and banner helpers, with HTTP routed to a local
 * server through the JVM proxy properties. The latest dialog's message is read as the shown ad,
 * and a banner view's text is read to check its unit id and size.
 */
package com.lantatia.utils.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Mobvista's analytics posts go to a stand-in server
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Port 0 lets the server pick a free port, which is set as the proxy port before the
        // activity is created.
        System.setProperty("http.proxyPort",
                "" + StandInServer.start(0, Files.createTempDirectory("analytics").toFile()).getAddress().getPort());
        activity = Robolectric.setupActivity(Activity.class);
    }

    private static String shownAd() {
        // Runs the main looper first so that a posted show has happened; returns null when no
        // dialog was shown.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void interstitialFallsBackToMobvistaOnlyOnceItsBeanIsSet() {
        AdUtils.showInterstitialAds(activity, "unit");
        assertEquals("AdMob interstitial unit", shownAd());

        ShadowDialog.reset();
        // An empty unit id makes AdMob fail, and while no Mobvista bean is set nothing else is
        // tried.
        AdUtils.showInterstitialAds(activity, ""); // AdMob fails
        assertEquals(null, shownAd());
        AdUtils.setMobvistaBean(new MobBean("app", "key"));
        AdUtils.showInterstitialAds(activity, "");
        assertEquals("mobvista interstitial", shownAd());
        ShadowDialog.getLatestDialog().dismiss(); // closed, so the SDK keeps no shown ad
        ShadowLooper.idleMainLooper();
        // Clearing the bean keeps this static setting out of the other tests.
        AdUtils.setMobvistaBean(null);
    }

    @Test
    public void interstitialByTimeComesEveryNthCall() {
        // With a count of 3, the first two calls show nothing and the third shows the ad.
        for (int i = 0; i < 2; i++)
            AdUtils.showInterstitialAdsByTime(activity, "unit", 3);
        assertEquals(null, shownAd());
        AdUtils.showInterstitialAdsByTime(activity, "unit", 3);
        assertEquals("AdMob interstitial unit", shownAd());
    }

    @Test
    public void bannersOfEachSizeAreAddedToTheirParent() {
        LinearLayout parent = new LinearLayout(activity);
        AdUtils.showBannerAds(activity, parent, "a");
        AdUtils.showBannerSmartAds(activity, parent, "b");
        AdUtils.showBannerBigAds(activity, parent, "c");

        AdView xml = new AdView(activity);
        xml.setId(R.id.adView);
        xml.setAdUnitId("d");
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(xml);
        AdUtils.showXmlBannerAds(layout);
        // Runs the looper so the XML banner, found by R.id.adView, has loaded.
        ShadowLooper.idleMainLooper();

        // The XML banner stays in its own layout, so parent holds only the three created banners,
        // each labelled with its unit and size.
        assertEquals(3, parent.getChildCount());
        assertEquals("Ad a 320x50", ((TextView) parent.getChildAt(0)).getText().toString());
        assertEquals("Ad b full width x 50", ((TextView) parent.getChildAt(1)).getText().toString());
        assertEquals("Ad c 300x250", ((TextView) parent.getChildAt(2)).getText().toString());
        assertEquals("Ad d 320x50", xml.getText().toString());
    }
}
