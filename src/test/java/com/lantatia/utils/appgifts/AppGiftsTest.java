/*
 * Robolectric tests of the gifts screen against files served by a local HTTP server, reached
 * through the JVM proxy properties. One test checks the tab titles, a row's fields and icon, and
 * the store link that a tap opens. The other checks that an empty catalog, or no network, shows
 * the error toast and closes the screen.
 */
package com.lantatia.utils.appgifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppGiftsTest {
    // the gifts server's stand-in, reached through the JVM's proxy settings
    private static void serve(File data) throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Each call starts a new server on a free port and points the proxy at it, so the latest
        // call wins.
        System.setProperty("http.proxyPort", "" + StandInServer.start(0, data).getAddress().getPort());
    }

    // what AppGiftsUtils.showAppGists starts, run until the catalog is shown or the screen closes
    private AppGiftsActivity showAppGifts() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        AppGiftsUtils.showAppGists(caller);
        // showAppGists only starts an intent, so the test builds the AppGiftsActivity from that
        // intent itself.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AppGiftsActivity gifts = Robolectric.buildActivity(AppGiftsActivity.class, intent).setup().get();
        // Polls for up to 500 rounds of 10 ms, about 5 seconds, while the catalog is fetched; the
        // pager's tag marks that the adapter and its list exist, which ends the loop early, as
        // does the screen finishing.
        for (int i = 0; i < 500 && !gifts.isFinishing() && gifts.findViewById(R.id.pager).getTag() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            ViewPager pager = (ViewPager) gifts.findViewById(R.id.pager);
            if (pager.getAdapter() != null && pager.findViewById(android.R.id.list) != null)
                pager.setTag("shown");
        }
        return gifts;
    }

    @Test
    public void catalogIsShownInTabsAndATapOpensTheStorePage() throws Exception {
        serve(new File("stubs/server-data"));
        AppGiftsActivity gifts = showAppGifts();

        // The tab strip's first child holds one TextView per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) gifts.findViewById(R.id.tabs)).getChildAt(0);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getChildCount(); i++)
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("Top games", "Top apps", "New arrivals", "Classics"), titles);

        ListView list = (ListView) gifts.findViewById(R.id.pager).findViewById(android.R.id.list);
        // The ListView has no child rows until it is measured and laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Child 1 is the second row.
        View row = list.getChildAt(1);
        assertEquals("Pixel Racer", ((TextView) row.findViewById(R.id.appName)).getText().toString());
        assertEquals("$0.99", ((TextView) row.findViewById(R.id.appPrice)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.appNew).getVisibility());
        // The icon arrives later, so the same 5-second poll waits for a drawable.
        for (int i = 0; i < 500 && ((ImageView) row.findViewById(R.id.appImage)).getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(((ImageView) row.findViewById(R.id.appImage)).getDrawable());

        // Item 0 is a different app, com.example.puzzle, whose store page is opened.
        shadowOf(list).performItemClick(0);
        Intent store = shadowOf(gifts).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.puzzle", store.getDataString());
    }

    @Test
    public void offlineOrEmptyCatalogShowsTheErrorAndCloses() throws Exception {
        File data = Files.createTempDirectory("gifts").toFile();
        // Writes an empty JSON array as the catalog file under the served directory.
        File catalog = new File(data, "apps.example/appshow/appgifts/v3/applifts");
        catalog.getParentFile().mkdirs();
        Files.write(catalog.toPath(), "[]".getBytes("UTF-8"));
        serve(data);
        AppGiftsActivity gifts = showAppGifts();
        // An empty catalog closes the screen with the network error toast.
        assertTrue(gifts.isFinishing());
        assertEquals(gifts.getString(R.string.appgifts_net_error), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        Activity caller = Robolectric.setupActivity(Activity.class);
        // With no active network info, the screen closes before fetching anything and shows the
        // same toast.
        shadowOf((ConnectivityManager) caller.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(showAppGifts().isFinishing());
        assertEquals(gifts.getString(R.string.appgifts_net_error), ShadowToast.getTextOfLatestToast());
    }
}
