/*
 * Builds a roms tree in a temporary folder, makes it the external storage directory, starts
 * MainActivity and collects every item of its list adapter in order.
 */
package eu.welvavio.androidemu.gbcdroid;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

// The app's start: `-Droms.dir=FOLDER` points external storage at FOLDER and prints the list;
// without it, the list of a folder made here is checked.
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void listsTheRomsOfExternalStorage() throws Exception {
        String dir = System.getProperty("roms.dir");
        File root = dir != null ? new File(dir) : Files.createTempDirectory("storage").toFile();
        if (dir == null) {
            // Save files, .nomedia and games sit side by side, so the expected list shows that
            // only games and zips are kept. Each item keeps its folder prefix and the list is
            // sorted.
            for (String name : new String[] {"gba/b.gba", "gba/b.sav", "gba/.nomedia", "gbc/a.gbc", "gbc/c.zip"}) {
                File f = new File(root, "roms/" + name);
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
        }
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());

        ListAdapter list = Robolectric.setupActivity(MainActivity.class).getListView().getAdapter();
        List<Object> shown = new ArrayList<Object>();
        for (int i = 0; i < list.getCount(); i++) {
            shown.add(list.getItem(i));
            System.out.println(list.getItem(i));
        }
        if (dir == null)
            assertEquals(Arrays.asList("gba/b.gba", "gbc/a.gbc", "gbc/c.zip"), shown);
    }
}
