/*
 * Checks the "Move ROMs" menu action of this MainActivity. The folder typed into its prompt is
 * scanned, and ROMs from its whole tree are moved into roms/gba or roms/gbc together with their
 * save and screenshot files, after which the list is rebuilt. A zip holding both kinds pauses the
 * move with a question. The tests treat a null MoveRomFileManager.getInstance() as the move having
 * ended, and notification 43's title "Scan finished" as the scan being done.
 */
package eu.welvavio.androidemu.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupMenu;

import eu.welvavio.androidemu.origbc.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoveRomFileManagerTest {
    private File root;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        root = Files.createTempDirectory("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        main = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Creates an empty file, or a zip of empty entries when any entries are given.
     */
    private File make(String path, String... entries) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        if (entries.length > 0) {
            ZipOutputStream zip = new ZipOutputStream(out);
            for (String e : entries) {
                zip.putNextEntry(new ZipEntry(e));
                zip.closeEntry();
            }
            zip.close();
        }
        out.close();
        return f;
    }

    // MainActivity's menu -> "Move ROMs" -> the folder typed in the prompt
    private void moveFrom(String folder) {
        // Item 0 of the filled menu opens the prompt, and the prompt's view is the EditText that
        // takes the folder path.
        Menu menu = new PopupMenu(main, main.getListView()).getMenu();
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.getItem(0));
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(prompt).getView()).setText(folder);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void romsOfAFolderTreeAreMovedAndListed() throws Exception {
        // Covers games at top level and nested, an uppercase extension, a folder marked with
        // .nomedia, save and screenshot files beside a game, and a file that is not a ROM.
        for (String name : new String[] {"a.gba", "a.sav", "a.ss0", "a.ss0.png", "b.gbc", "sub/c.gb",
                "sub/deep/d.gba", "Up.GBA", "skip/e.gba", "skip/.nomedia", "notes.txt"})
            make("download/" + name);
        make("download/sub/both.zip", "x.gba", "x.gbc");
        make("download/gbaonly.zip", "y.gba");

        moveFrom(new File(root, "download").getPath());
        // Waits up to about 5 seconds for the instance to clear, without running the main looper.
        for (int i = 0; i < 500 && MoveRomFileManager.getInstance() != null; i++)
            Thread.sleep(10);
        assertTrue("a zip is read and moved off the UI thread", new File(root, "roms/gba/gbaonly.zip").exists());
        ShadowLooper.idleMainLooper();

        // a zip holding both kinds is asked about
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(com.valdator.playgbagbc.R.string.move_zip_prompt_message).replace("%s", "both.zip"),
                shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for up to about 5 seconds until notification 43 shows "Scan finished". Idling the
        // looper afterwards lets the list refresh.
        for (int i = 0; i < 500 && !"Scan finished".equals(shadowOf(shadowOf(notifications).getNotification(43)).getContentTitle()); i++)
            Thread.sleep(10);
        ShadowLooper.idleMainLooper();

        ListAdapter list = main.getListView().getAdapter();
        List<Object> shown = new ArrayList<Object>();
        for (int i = 0; i < list.getCount(); i++)
            shown.add(list.getItem(i));
        // Nested games are flattened into gba or gbc. The order is case-sensitive, so "Up.GBA"
        // comes before "a.gba".
        assertEquals(Arrays.asList("gba/Up.GBA", "gba/a.gba", "gba/d.gba", "gba/gbaonly.zip", "gbc/b.gbc", "gbc/both.zip", "gbc/c.gb"), shown);
        // a.gba's save and screenshot files moved with it, each target folder holds a .nomedia,
        // and the .nomedia folder and the text file were left in place.
        for (String kept : new String[] {"roms/gba/a.sav", "roms/gba/a.ss0", "roms/gba/a.ss0.png", "roms/gba/.nomedia",
                "roms/gbc/.nomedia", "download/skip/e.gba", "download/notes.txt"})
            assertTrue(kept, new File(root, kept).exists());
    }

    @Test
    public void aFolderThatDoesNotExistIsRefused() {
        // A folder that does not exist only shows a toast and starts no move.
        moveFrom(new File(root, "nowhere").getPath());
        assertEquals("Incorrect folder /o/", ShadowToast.getTextOfLatestToast());
        assertEquals(null, MoveRomFileManager.getInstance());
    }
}
