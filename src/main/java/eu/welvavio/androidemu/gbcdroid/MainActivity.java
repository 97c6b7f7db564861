/*
 * Lists the ROM files under external storage's roms/gba and roms/gbc folders and starts the
 * matching loader when one is tapped. refresh fills the File list and the shown names in the same
 * order, so a list position indexes both. A file's extension picks its Game constant: GBA goes to
 * loadGBA, GB and GBC to loadGBC, and ZIP and BIN to GameLoader's prompts, which hand back an
 * Intent through onGameLoaderIntent. The menu opens the ROM mover or the gamepad connection
 * screen.
 */
package eu.welvavio.androidemu.gbcdroid;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import eu.welvavio.androidemu.services.ConnectedDevice;
import eu.welvavio.androidemu.utilities.Game;
import eu.welvavio.androidemu.utilities.GameLoader;
import eu.welvavio.androidemu.utilities.GameLoaderListener;
import eu.welvavio.androidemu.utilities.MoveRomFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class MainActivity extends ListActivity implements GameLoaderListener
{
    private static final int MENU_MOVE = 1;
    private static final int MENU_GAMEPAD = 2;

    /**
     * Kept parallel to the adapter's names; onListItemClick indexes it by list position.
     */
    private final ArrayList<File> roms = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        refresh();
    }

    // Lists the ROMs in <external storage>/roms/gba and roms/gbc
    public void refresh()
    {
        roms.clear();
        ArrayList<String> names = new ArrayList<String>();
        for (String folder : new String[] { "gba", "gbc" })
        {
            // listFiles gives null for a missing folder or one that is not a directory, and that
            // folder is skipped.
            File[] files = new File(new File(Environment.getExternalStorageDirectory(), "roms"), folder).listFiles();
            if (files == null)
                continue;
            // Sorting by path lists each folder alphabetically, with every gba entry ahead of
            // every gbc entry.
            Arrays.sort(files);
            for (File f : files)
            {
                if (getGame(f) != Game.UNKNOWN)
                {
                    roms.add(f);
                    names.add(folder + "/" + f.getName());
                }
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    /**
     * Maps a file to a Game constant by the text after its last dot; files that start with a dot,
     * have no dot, or have an extension with no matching constant give UNKNOWN.
     */
    private static Game getGame(File f)
    {
        String name = f.getName();
        if (name.startsWith(".") || name.lastIndexOf(".") < 0)
            return Game.UNKNOWN;
        try
        {
            // Locale.US keeps the upper-casing independent of the device language;
            // "Pokemon.Red.gb" gives "GB", and "notes.txt" throws IllegalArgumentException, caught
            // below.
            return Game.valueOf(name.substring(name.lastIndexOf(".") + 1).toUpperCase(Locale.US));
        }
        catch (IllegalArgumentException e)
        {
            return Game.UNKNOWN;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        File f = roms.get(position);
        Uri uri = Uri.fromFile(f);
        // True only for the xlarge screen size class; large and smaller screens give false.
        boolean bigscreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE;

        // The type is worked out again from the file name, so a click follows the same rule as the
        // listing.
        switch (getGame(f))
        {
            case GBA:
                GameLoader.loadGBA(this, this, bigscreen, uri);
                break;
            case GBC:
            case GB:
                GameLoader.loadGBC(this, this, bigscreen, uri);
                break;
            case ZIP:
                GameLoader.askZip(this, this, bigscreen, uri);
                break;
            case BIN:
                GameLoader.askBin(this, this, bigscreen, uri);
                break;
            // UNKNOWN and any other constant start nothing.
            default:
                break;
        }
    }

    public void onGameLoaderIntent(Intent intent)
    {
        startActivity(intent);
    }

    public boolean isConsole()
    {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(0, MENU_MOVE, 0, "Move ROMs");
        menu.add(0, MENU_GAMEPAD, 0, "Gamepad");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == MENU_MOVE)
        {
            MoveRomFileManager.promptUser(this);
            return true;
        }
        if (item.getItemId() == MENU_GAMEPAD)
        {
            startActivity(new Intent(this, ConnectedDevice.class));
            return true;
        }
        // Other items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
