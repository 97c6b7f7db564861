/*
 * Robolectric tests of the Mobvista wrapper and AdManager. HTTP and HTTPS go through local servers
 * set as JVM proxies, and platforms are built by hand with chosen priorities and keys. An
 * AdListener records each callback as a word, so the order of events can be compared as one
 * string. The tests cover loading and showing, priority order with fallback, deny lists, failures,
 * the exit scenario, the AdMob adapters and the AdOption builder.
 */
package com.mobvista.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobvista.cloud.core.AdManager;
import com.mobvista.cloud.core.CoreConfig;
import com.mobvista.cloud.model.AdPlatform;
import com.mobvista.cloud.model.PlatformConfig;
import com.mobvista.cloud.sdk.AdListener;
import com.mobvista.cloud.sdk.AdOption;
import com.mobvista.cloud.sdk.MobvistaAd;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MobvistaTest {
    private Activity activity;
    /**
     * Each callback appends a word and a space, so "loaded show close " records three events in
     * order.
     */
    private final StringBuilder events = new StringBuilder();

    private final AdListener listener = new AdListener() {
        public void onAdLoaded() { events.append("loaded "); }
        public void onAdClose() { events.append("close "); }
        public void onAdShow() { events.append("show "); }
        public void onAdClick() { events.append("click "); }
        public void onAdFailToLoad() { events.append("fail "); }
    };

    @Before
    public void setUp() throws Exception {
        // the analytics posts go to a stand-in server
        File data = Files.createTempDirectory("analytics").toFile();
        System.setProperty("http.proxyHost", "127.0.0.1");
        int port = StandInServer.start(0, data).getAddress().getPort();
        System.setProperty("http.proxyPort", "" + port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        // HTTPS is tunnelled to the same port, and the default SSL socket factory is taken from
        // the server's TLS context.
        System.setProperty("https.proxyPort", "" + StandInServer.tunnel(0, port));
        HttpsURLConnection.setDefaultSSLSocketFactory(StandInServer.tls().getSocketFactory());
        activity = Robolectric.setupActivity(Activity.class);
        new MobvistaAd(activity, "app", "key"); // sets up the database and Agent
    }

    private static String shownAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unlike AdUtilsTest's version, this does not run the looper and assumes that a dialog
        // exists.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Builds a platform whose full_screen and banner configs share the unit id name-unit and
     * differ only in priority; an empty key gives a platform whose network fails to load.
     */
    private static AdPlatform platform(String name, String key, int fullScreen, int banner) {
        HashMap configs = new HashMap();
        for (String type : new String[] {"full_screen", "banner"}) {
            PlatformConfig config = new PlatformConfig();
            config.priority = type.equals("banner") ? banner : fullScreen;
            config.unitId = name + "-unit";
            configs.put(type, config);
        }
        return new AdPlatform(name, key, key, "", configs);
    }

    /**
     * Creates an AdManager over just the given platforms, not ConfigLoader's list.
     */
    private AdManager manager(AdPlatform... platforms) {
        AdManager manager = new AdManager(activity);
        manager.setPlugins(new ArrayList(Arrays.asList(platforms)));
        return manager;
    }

    @Test
    public void interstitialAndBannerAreLoadedAndShown() {
        MobvistaAd ad = new MobvistaAd(activity, "app", "key");
        ad.loadAd(activity, listener, MobvistaAd.SCENARIO_INTERSTITIAL);
        ShadowLooper.idleMainLooper();
        assertTrue(ad.showAd());
        assertEquals("mobvista interstitial", shownAd());
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();

        View banner = ad.getBannerAdView(activity, listener);
        ShadowLooper.idleMainLooper();
        assertEquals("mobvista banner", ((TextView) ((ViewGroup) banner).getChildAt(0)).getText().toString());
        // The banner reports loaded but, unlike the interstitial, no show.
        assertEquals("loaded show close loaded ", events.toString());
    }

    @Test
    public void highestPriorityIsTriedFirstAndAFailureTriesTheNext() {
        // "top" has no app key: its network fails, and the next one fills the request
        AdManager manager = manager(platform("low", "k", 1, 1), platform("top", "", 3, 3), platform("mid", "k", 2, 2));
        manager.loadInterstitial(activity, listener, null, 0L, "interstitial");
        ShadowLooper.idleMainLooper();
        assertEquals("loaded ", events.toString());
        assertTrue(manager.showAd("interstitial", null));
        assertEquals("mid interstitial", shownAd());

        // a denied platform is skipped; a priority of 0 is never chosen
        View banner = manager.loadBanner(activity, listener, new ArrayList(Arrays.asList("mid")), 0L);
        ShadowLooper.idleMainLooper();
        assertEquals("low banner", ((TextView) ((ViewGroup) banner).getChildAt(0)).getText().toString());
        // With no platform of nonzero priority, loadBanner returns null.
        assertEquals(null, manager(platform("zero", "k", 0, 0)).loadBanner(activity, listener, null, 0L));
    }

    @Test
    public void noPlatformLeftFailsTheRequest() {
        manager(platform("a", "", 1, 1), platform("b", "", 2, 2)).loadInterstitial(activity, listener, null, 0L, "interstitial");
        ShadowLooper.idleMainLooper();
        // Both keyless platforms fail, and the listener gets a single fail, not one per platform.
        assertEquals("fail ", events.toString());
        // no platform configured for full screen
        manager(platform("zero", "k", 0, 0)).loadInterstitial(activity, listener, null, 0L, "interstitial");
        // With no eligible platform, the failure is reported at once, without running the looper.
        assertEquals("fail fail ", events.toString());
        // the only banner platform fails
        manager(platform("a", "", 1, 1)).loadBanner(activity, listener, null, 0L);
        ShadowLooper.idleMainLooper();
        assertEquals("fail fail fail ", events.toString());
    }

    @Test
    public void withoutAnAppIdAndKeyTheManifestIsAsked() throws Exception {
        Field controller = MobvistaAd.class.getDeclaredField("mController");
        controller.setAccessible(true);
        // The static mController field is nulled through reflection before and after, so each
        // construction here starts without a controller.
        controller.set(null, null);
        new MobvistaAd(activity, "", ""); // the manifest declares no meta-data
        // With empty arguments and no manifest meta-data, appId and appKey end up as empty
        // strings.
        assertEquals("", CoreConfig.appId);
        assertEquals("", CoreConfig.appKey);
        controller.set(null, null);
        // Leaves a controller with the usual app and key for the later tests.
        new MobvistaAd(activity, "app", "key");
    }

    @Test
    public void exitIsOnlyServedByMobvista() {
        AdManager manager = manager(platform("other", "k", 5, 5));
        manager.loadInterstitial(activity, listener, null, 0L, MobvistaAd.SCENARIO_EXIT);
        ShadowLooper.idleMainLooper();
        // Without a mobvista platform, the exit scenario loads nothing and reports no callback at
        // all, not even a fail.
        assertEquals("", events.toString());
        assertFalse(manager.showAd(MobvistaAd.SCENARIO_EXIT, null));

        manager = manager(platform("other", "k", 5, 5), platform("mobvista", "k", 1, 1));
        manager.loadInterstitial(activity, listener, null, 0L, MobvistaAd.SCENARIO_EXIT);
        ShadowLooper.idleMainLooper();
        // mobvista serves exit even though other has the higher priority, 5 against 1.
        assertTrue(manager.showAd(MobvistaAd.SCENARIO_EXIT, null));
        assertEquals("mobvista interstitial", shownAd());
    }

    @Test
    public void admobGoesThroughTheAdMobAdapters() {
        AdManager manager = manager(platform("admob", "k", 1, 1));
        manager.loadInterstitial(activity, listener, null, 0L, "interstitial");
        ShadowLooper.idleMainLooper();
        assertTrue(manager.showAd("interstitial", null));
        assertEquals("AdMob interstitial admob-unit", shownAd());
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        // AdMob's onAdOpened comes through as show, and dismissing the dialog as close.
        assertEquals("loaded show close ", events.toString());
    }

    @Test
    public void adOptionIsBuiltByItsBuilder() {
        // Date(0) is the epoch; getBirthday is compared with equals.
        Date birthday = new Date(0);
        AdOption option = new AdOption.Builder().setAge(30).setGender(AdOption.GENDER_FEMALE).setBirthday(birthday)
                .setRefreshTime(60).build();
        assertEquals(30, option.getAge());
        assertEquals(AdOption.GENDER_FEMALE, option.getGender());
        assertEquals(birthday, option.getBirthday());
        assertEquals(60, option.getRefreshTime());
    }
}
