/*
 * Turns a chosen game file into an activity launch intent, and finds a save-slot screenshot for a
 * game. askZip classifies a zip with ZipRead and then either calls loadGBA or loadGBC directly or
 * lets the user choose in a dialog. askBin only asks for confirmation before calling loadGBA. The
 * load methods never start an activity themselves: they hand the intent to the GameLoaderListener,
 * whose isConsole also decides whether the GBA intent gets the console extra.
 */
package eu.welvavio.androidemu.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.valdator.playgbagbc.R;

import eu.welvavio.androidemu.gbcdroid.EmulatorActivity;
import eu.welvavio.game.gameba.activities.GameBoidActivity;
import eu.welvavio.game.gameba.activities.GameBoidFragmentActivity;
import eu.welvavio.game.gameba.activities.GameBoidFragmentActivityTablet;

import java.io.File;

public class GameLoader
{
    /**
     * Exclusive upper bound of the save slots whose screenshots are searched, so slots 0 to 9.
     */
    private static final int max_slot = 10;

    public static String getGameMainImage(String game)
    {
        // Retrieve the screenshot of the first existing save slot
        Log.d("game", game);

        // Strips the extension from the full path, so /sdcard/roms/gba/game.gba becomes
        // /sdcard/roms/gba/game; an index of 0 (a leading dot) leaves the string as it is.
        if (game.lastIndexOf(".") > 0)
        {
            game = game.substring(0, game.lastIndexOf("."));
        }

        // Returns the first slot in order that has a screenshot: if game.ss0.png is missing and
        // game.ss1.png exists, the ss1 path is returned, and null means no slot from 0 to 9 has
        // one.
        for (int i = 0; i < max_slot; i++)
        {
            if (new File(game + ".ss" + i + ".png").exists())
            {
                return game + ".ss" + i + ".png";
            }
        }

        return null;
    }

    public static void askZip(final GameLoaderListener listener, final Context context, final boolean bigscreen, final Uri uri)
    {
        final ZipRead zipread = new ZipRead();

        // Reads the file behind the URI's path, and ZipRead inspects only its first entries.
        zipread.compute(new File(uri.getPath()));

        // Finding exactly one kind loads the game directly; finding both kinds, or neither, falls
        // through to the dialog.
        if (zipread.isGBA() && !zipread.isGBC())
        {
            loadGBA(listener, context, bigscreen, uri);
        }
        else if (!zipread.isGBA() && zipread.isGBC())
        {
            loadGBC(listener, context, bigscreen, uri);
        }
        else
        {
            DialogInterface.OnClickListener l = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    switch (which)
                    {
                        case DialogInterface.BUTTON_POSITIVE:// GBA
                            loadGBA(listener, context, bigscreen, uri);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:// GBC
                            loadGBC(listener, context, bigscreen, uri);
                            break;
                        default:
                            break;
                    }
                }
            };
            // The dialog is not cancelable, so the user must pick GBA or GBC, and it cannot be
            // left any other way.
            new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(R.string.gba_gbc_ask_title)
                    .setMessage(R.string.gba_gbc_ask_message)
                    .setPositiveButton(R.string.gba, l)
                    .setNegativeButton(R.string.gbc, l)
                    .show();
        }
    }

    public static void askBin(final GameLoaderListener listener, final Context context, final boolean bigscreen, final Uri uri)
    {
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:// Yes
                        loadGBA(listener, context, bigscreen, uri);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:// Return
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        // Only the positive button loads the game; the negative one closes the dialog and nothing
        // is launched.
        new AlertDialog.Builder(context).setCancelable(false)
                .setTitle(R.string.gba_bin_ask_title)
                .setMessage(R.string.gba_bin_ask_message)
                .setPositiveButton(R.string.sure_bin, l)
                .setNegativeButton(R.string._return, l).show();
    }

    public static void loadGBA(final GameLoaderListener listener, final Context context, final boolean bigscreen, final Uri uri)
    {
        // Stores the path before the intent is built; commit writes synchronously, so the value is
        // saved before the listener gets the intent.
        context.getSharedPreferences("files", Context.MODE_PRIVATE)
                .edit()
                .putString("file", uri.getPath())
                .commit();
        Intent intent;

        // A big screen always gets the tablet activity, whatever the API level; otherwise API
        // levels below 13 get the activity without fragments.
        if (bigscreen)
        {
            intent = new Intent(Intent.ACTION_VIEW, uri, context, GameBoidFragmentActivityTablet.class);
        }
        else
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            intent = new Intent(Intent.ACTION_VIEW, uri, context, GameBoidActivity.class);
        }
        else
        {
            intent = new Intent(Intent.ACTION_VIEW, uri, context, GameBoidFragmentActivity.class);
        }

        // The extra is added only when the listener asks for it, and it is never set to false.
        if (listener.isConsole())
            intent.putExtra("console", true);

        listener.onGameLoaderIntent(intent);
    }

    public static void loadGBC(final GameLoaderListener listener, final Context context, final boolean bigscreen, final Uri uri)
    {
        // Unlike loadGBA, no path is stored, no console extra is added, and bigscreen does not
        // change the activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, context,
                EmulatorActivity.class);
        listener.onGameLoaderIntent(intent);
    }

}
