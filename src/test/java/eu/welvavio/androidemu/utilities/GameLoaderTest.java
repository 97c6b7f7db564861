/*
 * Checks which emulator opens a ROM. Tapping the first list entry of a roms folder in temporary
 * external storage gives the started intent, and its target class shows the choice. .gba starts
 * the GBA fragment activity, or its tablet variant on xlarge screens, while .gb and .gbc start
 * EmulatorActivity. Zips are judged by their first entries, and .bin files or zips of both kinds
 * open a dialog whose buttons decide. Further tests cover the other GBA hosts, the screenshot
 * lookup and the error report email.
 */
package eu.welvavio.androidemu.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import eu.welvavio.androidemu.gbcdroid.EmulatorActivity;
import eu.welvavio.androidemu.gbcdroid.MainActivity;
import eu.welvavio.game.gameba.activities.GameBoidActivity;
import eu.welvavio.game.gameba.activities.GameBoidConsoleActivity;
import eu.welvavio.game.gameba.activities.GameBoidConsoleFragmentActivity;
import eu.welvavio.game.gameba.activities.GameBoidFragmentActivity;
import eu.welvavio.game.gameba.activities.GameBoidFragmentActivityTablet;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameLoaderTest {
    private File root;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Each test starts with an empty storage root, so the ROM made by open is the only list
        // item and item 0 is that ROM.
        root = Files.createTempDirectory("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
    }

    // Makes roms/<path> (a zip of the given entries, if any), taps it in MainActivity's list
    // and returns the activity it starts (null when none)
    private Intent open(String path, String... entries) throws Exception {
        File f = new File(root, "roms/" + path);
        f.getParentFile().mkdirs();
        // Every ROM, even a plain .gba, is written as a zip stream. With no entries it is an empty
        // zip archive.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
        for (String e : entries) {
            zip.putNextEntry(new ZipEntry(e));
            zip.closeEntry();
        }
        zip.close();
        // A new MainActivity is set up on every call so its list shows the file just made. main
        // keeps the latest one for later dialogs and intents.
        main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main.getListView()).performItemClick(0);
        // Returns null when the tap opened a dialog instead of starting an activity.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Clicks a button of the most recent AlertDialog, then runs pending main-looper tasks so the
     * effects of its listener can be seen.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String screen(Activity activity) {
        return ((TextView) shadowOf(activity).getContentView()).getText().toString();
    }

    private static void assertStarts(Class<?> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void gbaRomRunsInTheGbaEmulatorWithItsPathStored() throws Exception {
        Intent intent = open("gba/game.gba");
        String path = new File(root, "roms/gba/game.gba").getPath();
        assertStarts(GameBoidFragmentActivity.class, intent);
        // The ROM path travels as the intent's data URI and is also saved under "file" in the
        // "files" preferences.
        assertEquals(path, intent.getData().getPath());
        assertEquals(path, main.getSharedPreferences("files", Context.MODE_PRIVATE).getString("file", null));

        Activity gba = Robolectric.buildActivity(GameBoidFragmentActivity.class, intent).setup().get();
        // 19 in the expected screen text is KeyEvent.KEYCODE_DPAD_UP, shown together with the file
        // URI and the console flag.
        gba.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(screen(gba), screen(gba).contains("GBA: file://" + path + "\nconsole: false\nkey: 19"));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void xlargeScreenGetsTheTabletActivity() throws Exception {
        assertStarts(GameBoidFragmentActivityTablet.class, open("gba/game.gba"));
    }

    @Test
    public void consoleListenerAddsTheConsoleExtra() {
        final Intent[] started = new Intent[1];
        // A listener whose isConsole returns true gets an intent from onGameLoaderIntent with the
        // "console" extra set to true.
        GameLoader.loadGBA(new GameLoaderListener() {
            public void onGameLoaderIntent(Intent intent) { started[0] = intent; }
            public boolean isConsole() { return true; }
        }, RuntimeEnvironment.getApplication(), false, Uri.fromFile(new File(root, "x.gba")));
        assertTrue(started[0].getBooleanExtra("console", false));
    }

    @Test
    public void gbAndGbcRomsRunInTheGbcEmulator() throws Exception {
        Intent intent = open("gbc/game.gb");
        assertStarts(EmulatorActivity.class, intent);
        Activity gbc = Robolectric.buildActivity(EmulatorActivity.class, intent).setup().get();
        // EmulatorActivity shows the ROM path at the end of its screen text.
        assertTrue(screen(gbc).endsWith("roms/gbc/game.gb"));
        assertStarts(EmulatorActivity.class, open("gbc/game.gbc"));
    }

    @Test
    public void zipIsSortedByItsFirstEntries() throws Exception {
        // A zip whose first entry is a .gba starts the GBA activity, and one with a .gbc starts
        // EmulatorActivity. Each zip is deleted before the next one so the new one is item 0.
        assertStarts(GameBoidFragmentActivity.class, open("gba/a.zip", "a.gba", "a.sav"));
        new File(root, "roms/gba/a.zip").delete();
        assertStarts(EmulatorActivity.class, open("gba/b.zip", "b.gbc"));
        new File(root, "roms/gba/b.zip").delete();

        // both kinds: asked
        assertNull(open("gba/c.zip", "c.gba", "c.gb"));
        // NEGATIVE picks EmulatorActivity, and in the case below POSITIVE picks the GBA activity.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertStarts(EmulatorActivity.class, shadowOf(main).getNextStartedActivity());
        new File(root, "roms/gba/c.zip").delete();

        // a game past the third entry is not seen: asked too
        assertNull(open("gba/d.zip", "1.txt", "2.txt", "3.txt", "d.gba"));
        click(DialogInterface.BUTTON_POSITIVE);
        assertStarts(GameBoidFragmentActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void binIsRunAsGbaOnlyWhenTheUserIsSure() throws Exception {
        // A .bin file asks first. NEGATIVE starts nothing, tapping the file again asks again, and
        // POSITIVE then runs it as GBA.
        assertNull(open("gba/game.bin"));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main.getListView()).performItemClick(0);
        click(DialogInterface.BUTTON_POSITIVE);
        assertStarts(GameBoidFragmentActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void everyGbaActivityHostsTheEmulator() {
        // Each of these hosts, given a view intent with console true, shows the URI and the flag.
        // A second instance of each is then taken through pause, stop and destroy.
        Class<?>[] hosts = {GameBoidActivity.class, GameBoidConsoleActivity.class, GameBoidConsoleFragmentActivity.class};
        for (Class<?> host : hosts) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///roms/gba/x.gba")).putExtra("console", true);
            Activity activity = Robolectric.buildActivity(host.asSubclass(Activity.class), intent).setup().get();
            assertTrue(screen(activity).startsWith("GBA: file:///roms/gba/x.gba\nconsole: true"));
            Robolectric.buildActivity(host.asSubclass(Activity.class), intent).setup().pause().stop().destroy();
        }
    }

    @Test
    public void mainImageIsTheFirstExistingSaveSlotScreenshot() throws Exception {
        // With no screenshot beside the ROM the result is null. With slots 3 and 7 both present,
        // the lower slot, 3, is returned.
        String rom = new File(root, "game.gba").getPath();
        assertNull(GameLoader.getGameMainImage(rom));
        new File(root, "game.ss3.png").createNewFile();
        new File(root, "game.ss7.png").createNewFile();
        assertEquals(new File(root, "game.ss3.png").getPath(), GameLoader.getGameMainImage(rom));
    }

    @Test
    public void reportIsAnEmailWithSubjectByErrorType() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The mail intent is carried in EXTRA_INTENT of the started intent. Error type 1 gives the
        // "rom load" subject, and the body starts with the file, the activity class name and the
        // error code. Type 9 falls to "type unknown".
        ReportHelper.sendReport(activity, 1, GameBoidActivity.class, "/roms/x.gba", 42);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[GBA ERROR] load Error rom load", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "File loaded : /roms/x.gba from " + GameBoidActivity.class.getName() + "\nCode erreur : 42\n"));
        ReportHelper.sendReport(activity, 9, GameBoidActivity.class, "x", 0);
        mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[GBA ERROR] load Error type unknown", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
