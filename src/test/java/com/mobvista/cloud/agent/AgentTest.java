/*
 * Checks how Agent stores analytics events and crashes in the database and posts them over HTTPS.
 * setUp points the HTTPS proxy at a local server that saves each post it receives as a file in a
 * temporary folder. It then re-creates the database, the config and Agent. Each test logs events
 * or raises a crash, waits until the matching table is empty, and reads the saved post files back
 * to check batch sizes, order, headers and bodies. The upload flags are static fields read by
 * reflection, so they carry over between tests, and setUp waits on them before rebuilding
 * anything.
 */
package com.mobvista.cloud.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.DatabaseUtils;
import android.util.Base64;

import com.mobvista.cloud.agent.log.AgentLogStore;
import com.mobvista.cloud.core.CoreConfig;
import com.mobvista.cloud.core.db.DatabaseHelper;
import com.mobvista.cloud.sdk.MobvistaAd;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AgentTest {
    private File received;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh temporary folder. The server writes into its "received"
        // subfolder, which the first test shows is still absent (list() returns null) before any
        // upload.
        File data = Files.createTempDirectory("analytics").toFile();
        received = new File(data, "received");
        // the posts reach the stand-in server only over HTTPS
        System.clearProperty("http.proxyHost");
        System.setProperty("https.proxyHost", "127.0.0.1");
        // The proxy port is the value tunnel returns for the server's port. HTTPS connections
        // opened by the code under test therefore go there instead of to the real host.
        System.setProperty("https.proxyPort", "" + StandInServer.tunnel(0, StandInServer.start(0, data).getAddress().getPort()));
        // Connections made through HttpsURLConnection by the code under test use the SSL context
        // that StandInServer.tls() returns.
        HttpsURLConnection.setDefaultSSLSocketFactory(StandInServer.tls().getSocketFactory());
        // let an upload of an earlier test end before the database is made anew
        waitForUploads();
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper.initialize(app);
        CoreConfig.init(app);
        // Agent.init must follow the database and config setup. The first test shows it adds one
        // row of its own to AgentLog.
        Agent.init();
    }

    /**
     * Polls each static flag every 10 ms, for at most 500 rounds (about 5 seconds), until it is
     * false. After that limit it returns without failing, even if the flag is still set.
     */
    private static void waitForUploads() throws Exception {
        for (String flag : new String[] {"uploadingAgent", "uploadingCrash"}) {
            Field field = Agent.class.getDeclaredField(flag);
            field.setAccessible(true);
            for (int i = 0; i < 500 && field.getBoolean(null); i++)
                Thread.sleep(10);
        }
    }

    /**
     * Row count of the given table in the database DatabaseHelper currently holds.
     */
    private static long count(String table) {
        return DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance().getReadableDatabase(), table);
    }

    // the posts the server kept, each "header: ...\nbody: ...", once the table is emptied
    private List<String[]> posts(String kind, String table) throws Exception {
        // An empty table is the sign that uploaded rows were deleted; this waits at most about 5
        // seconds for it.
        for (int i = 0; i < 500 && count(table) > 0; i++)
            Thread.sleep(10);
        List<String[]> posts = new ArrayList<String[]>();
        // Only numbers 1 to 9 are looked for, and the list keeps numeric order, so get(0) is file
        // number 1. Splitting on newlines gives the header line at [0] and the body line at [1].
        for (int n = 1; n < 10; n++) {
            File post = new File(received, "analytics.example_api_optimize_" + kind + "-" + n + ".txt");
            if (post.exists())
                posts.add(new String(Files.readAllBytes(post.toPath()), "UTF-8").split("\n"));
        }
        return posts;
    }

    @Test
    public void eventsArePostedInBatchesOfAtMostThirtyFromTheEighthAndThenDeleted() throws Exception {
        // Six events plus Init's row make 7 rows, one short of the eighth that starts an upload,
        // so nothing is posted yet.
        for (int i = 0; i < 6; i++)
            Agent.logEvent("Test", "Event", "label" + i, "1");
        assertEquals(7, count("AgentLog")); // with Init's
        assertEquals(null, received.list());

        // 7 rows plus 30 stored directly plus the next event make 38 rows. They are posted as a
        // batch of 30 and then a batch of 8.
        for (int i = 0; i < 30; i++)
            AgentLogStore.insertAgentLog("MobCloudSDK_Test", "Stored", "label", "1");
        Agent.logEvent("Test", "Event", "last", "1");
        List<String[]> posts = posts("soil", "AgentLog");
        assertEquals(0, count("AgentLog"));
        assertEquals(2, posts.size());
        JSONArray first = new JSONArray(posts.get(0)[1].substring("body: ".length()));
        assertEquals(30, first.length());
        // The first batch starts with Init's lifecycle row, the oldest one, so batches are taken
        // oldest first.
        assertEquals("MobCloudSDK_LifeCycle", first.getJSONObject(0).getString("c"));
        assertEquals(8, new JSONArray(posts.get(1)[1].substring("body: ".length())).length());
        // The header is the JSON after "header: " on the first line of the post.
        JSONObject header = new JSONObject(posts.get(0)[0].substring("header: ".length()));
        assertEquals("com.valdator.playgbagbc", header.getString("package"));
        assertEquals("1.0", header.getString("app_version"));
    }

    @Test
    public void aBatchThatFailsToBePostedIsKeptAndPostedWithALaterEvent() throws Exception {
        // The port of a socket that was bound and then closed has nothing listening. Every
        // connection through it fails, so the upload started by the eighth row fails.
        String proxy = System.getProperty("https.proxyPort");
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("https.proxyPort", "" + closed.getLocalPort());
        for (int i = 0; i < 7; i++)
            Agent.logEvent("Test", "Event", "label" + i, "1");
        waitForUploads();
        // After the failed attempt ends, all 8 rows (7 events plus Init's) are still in the table.
        assertEquals(8, count("AgentLog"));

        // With the proxy restored, one more event triggers a single post of all 9 rows. This shows
        // the failed batch was kept and sent along with the later event.
        System.setProperty("https.proxyPort", proxy);
        Agent.logEvent("Test", "Event", "later", "1");
        assertEquals(9, new JSONArray(posts("soil", "AgentLog").get(0)[1].substring("body: ".length())).length());
    }

    @Test
    public void aCrashIsStoredPostedAndHandedOnOnceHoweverManyMobvistaAdsWereMade() throws Exception {
        // Records whatever reaches the handler that was in place before the ads were made. The
        // earlier handler is restored in finally so later tests keep the runner's own handler.
        final List<Throwable> handedOn = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) { handedOn.add(e); }
        });
        try {
            Activity activity = Robolectric.setupActivity(Activity.class);
            // Two ads are built from the same activity. Exactly one hand-on below shows the crash
            // is passed to the earlier handler once, not twice.
            new MobvistaAd(activity, "app", "key");
            new MobvistaAd(activity, "app", "key");
            Throwable crash = new IllegalStateException("boom");
            // Calls the default handler now in place, the one set while the ads were built,
            // directly on this thread instead of crashing a thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(1, handedOn.size());
            assertSame(crash, handedOn.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        List<String[]> posts = posts("crash", "CrashLog");
        assertEquals(1, posts.size());
        // The crash post's body is Base64 text that decodes to a log starting with the exception's
        // toString().
        String log = new String(Base64.decode(posts.get(0)[1].substring("body: ".length()), Base64.DEFAULT), "UTF-8");
        assertTrue(log, log.startsWith("java.lang.IllegalStateException: boom"));
    }
}
