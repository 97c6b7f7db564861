/*
 * Scans a folder tree on a background thread and moves the GBA and GB/GBC ROMs it finds into
 * roms/gba or roms/gbc under external storage. addFromFolder drains the folder queue _scan_files
 * breadth-first: it moves loose ROMs at once and sets zips aside in _scan_files_zip. After the
 * tree is done, askFromZip classifies each zip with ZipRead and asks the user about any zip
 * holding both kinds. The static _instance allows only one scan at a time: promptUser checks it,
 * createInstance sets it and the scan thread clears it. Progress and the final notice share
 * notification id 43, so each notice replaces the previous one.
 */
package eu.welvavio.androidemu.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.valdator.playgbagbc.R;

import eu.welvavio.androidemu.gbcdroid.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class MoveRomFileManager
{
    NotificationManager     mNotificationManager;

    /**
     * A single reader is reused for every zip; compute resets its flags, so isGBA and isGBC must
     * be read before the next compute.
     */
    private ZipRead zipread = new ZipRead();

    /**
     * The suffixes carry no dot, so a name like photo.rgb also ends with gb and is accepted by
     * accept; addFromFolder then matches none of its dotted suffixes and ignores the file.
     */
    private final String[] filters = { "gba", "gbc", "gb", "zip" };

    /**
     * Queue of folders still to scan: startScan reads the head, and addFromFolder removes it and
     * appends subfolders at the end.
     */
    private ArrayList<File> _scan_files;
    private ArrayList<File> _scan_files_zip;

    private Activity        _context;

    /**
     * Non-null while a scan is set up or running; promptUser starts no new scan while it is set.
     */
    private static MoveRomFileManager _instance = null;

    public MoveRomFileManager(Activity context)
    {
        _context = context;
    }

    /**
     * Completion notice; tapping it opens MainActivity.
     */
    private Notification getNotification()
    {
        CharSequence text = _context.getText(R.string.app_label);

        Notification notification = new Notification(R.drawable.notif_icon,
                text, System.currentTimeMillis());

        Intent intent = new Intent(_context, MainActivity.class);

        PendingIntent contentIntent = PendingIntent.getActivity(_context, 0,
                intent, 0);

        notification.setLatestEventInfo(_context, _context.getText(R.string.scanning_finish),
                text, contentIntent);

        return notification;
    }

    /**
     * Progress notice: the %s placeholder in the scanning_folder string is replaced with the
     * folder path.
     */
    private Notification getNotification(String folder)
    {
        CharSequence text = _context.getText(R.string.app_label);

        Notification notification = new Notification(R.drawable.notif_icon,
                text, System.currentTimeMillis());

        Intent intent = new Intent(_context, MainActivity.class);

        PendingIntent contentIntent = PendingIntent.getActivity(_context, 0,
                intent, 0);

        notification.setLatestEventInfo(_context,
                _context.getText(R.string.scanning_folder).toString().replace("%s", folder), text,
                contentIntent);

        return notification;
    }

    /**
     * Returns null when an instance already exists, because the local variable is assigned only
     * inside the branch; callers must check the result before calling startScan.
     */
    public static MoveRomFileManager createInstance(Activity context, File path)
    {
        MoveRomFileManager instance = null;

        if (_instance == null)
        {
            instance = new MoveRomFileManager(context);
            instance._scan_files = new ArrayList<File>();
            instance._scan_files_zip = new ArrayList<File>();
            instance._scan_files.add(path);
            _instance = instance;
        }

        return instance;
    }

    public static MoveRomFileManager getInstance()
    {
        return _instance;
    }

    public void startScan()
    {
        // Fetched on the calling thread before the scan thread starts, because both the thread and
        // askFromZip use it.
        mNotificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);

        Thread t = new Thread()
        {
            public void run()
            {
                // Each pass consumes the head folder: addFromFolder removes it and may append
                // subfolders, so the loop ends once no folder is left.
                while (_scan_files.size() > 0)
                {
                    mNotificationManager
                            .notify(43,
                                    getNotification(_scan_files.get(0)
                                            .getAbsolutePath()));
                    addFromFolder(_scan_files.get(0).getAbsoluteFile());
                }

                askFromZip(_scan_files_zip);

                _scan_files.clear();
                _scan_files = null;

                // Clearing the singleton lets promptUser start another scan. askFromZip returns as
                // soon as a both-kinds dialog is posted, so any later zips are still handled on
                // threads that the dialog starts.
                _instance = null;
            }
        };

        t.start();
    }

    /**
     * Example: game.GB is lowercased to game.gb and matches the gb filter, while .hidden.gba is
     * rejected by its leading dot; folders are always rejected.
     */
    public boolean accept(File file)
    {
        // Prevent pseudofiles to be loaded
        String name = file.getName();
        if (name.startsWith("."))
        {
            return false;
        }

        if (!file.isDirectory())
        {
            // Checked before lowercasing, so only a lowercase .zip is accepted here; GAME.ZIP is
            // still accepted by the zip filter after lowercasing.
            if (name.endsWith(".zip"))
            {
                return true;
            }

            name = name.toLowerCase(Locale.getDefault());
            for (String f : filters)
            {
                if (name.endsWith(f))
                {
                    return true;
                }
            }
        }
        else
        {
            return false;
        }
        return false;
    }

    public void addFromFolder(File folder_to_scan)
    {
        // listFiles gives null for an unreadable folder or for a path that is not a directory; the
        // empty array keeps the loops below working.
        File[] files = folder_to_scan.listFiles();

        if (files == null)
            files = new File[0];

        // Removes the queue head, which must be this folder. It runs before the .nomedia check, so
        // even a skipped folder leaves the queue and startScan's loop can end.
        _scan_files.remove(0);

        // A .nomedia file skips the whole folder, with its ROMs and its subfolders; addGBA and
        // addGBC put such a file in their target folders, so a later scan that reaches them skips
        // them.
        for (File f : files)
        {
            if (".nomedia".equals(f.getName()))
            {
                return;
            }
        }

        for (File f : files)
        {
            // Folders are queued before accept is consulted, so hidden folders are scanned too;
            // only files are filtered.
            if (f.isDirectory())
            {
                _scan_files.add(f);
                continue;
            }
            if (accept(f))
            {
                String name = f.getName().toLowerCase(Locale.getDefault());
                // The name is lowercased here, so GAME.ZIP, which accept let through its filter,
                // also goes to the zip list.
                if (name.endsWith(".zip"))
                {
                    Log.d("Found", "zip " + f.getAbsolutePath());
                    _scan_files_zip.add(f);
                }
                else if (name.endsWith(".gba"))
                {
                    Log.d("Found", "gba " + f.getAbsolutePath());
                    addGBA(f);
                }
                else if (name.endsWith(".gbc") || name.endsWith(".gb"))
                {
                    Log.d("Found", "gbc " + f.getAbsolutePath());
                    addGBC(f);
                }
            }
        }
    }

    // runs off the UI thread: reading and moving the zips takes long; the list and the dialog go to the UI thread
    public void askFromZip(ArrayList<File> zip)
    {
        _context.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The list is refreshed after each zip step and once at the end, whether or not a
                // file moved; only the two MainActivity types are refreshed.
                if (_context instanceof MainActivity)
                    ((MainActivity) _context).refresh();
                else
                if (_context instanceof eu.welvavio.androidemu.origbc.MainActivity)
                    ((eu.welvavio.androidemu.origbc.MainActivity) _context).refresh();
            }
        });

        Log.d("Obtaining gain", " info " + (zip == null) + " " + (zip == null || zip.size() == 0));

        // A null or empty list means every zip is done, and only then is the completion notice
        // posted.
        if (zip != null && zip.size() != 0)
        {
            // This is an alias, not a copy: removing the head below also shortens the list that
            // the recursive calls receive.
            final ArrayList<File> zips = zip;

            final File zipFile = zip.get(0);
            zip.remove(0);

            Log.d("Scanning ", zipFile.getAbsolutePath());

            zipread.compute(zipFile);
            Log.d("Scanning finish", zipFile.getAbsolutePath());

            // Single-kind zips move without asking and recurse straight away, so each such zip in
            // a row adds one level to the call stack.
            if (zipread.isGBA() && !zipread.isGBC())
            {
                addGBA(zipFile);
                askFromZip(zips);
            }
            else
            if (!zipread.isGBA() && zipread.isGBC())
            {
                addGBC(zipFile);
                askFromZip(zips);
            }
            else
            if(zipread.isGBA() && zipread.isGBC())
            {
                // goes on with the other zips, off the UI thread
                final Runnable goOn = new Runnable()
                {
                    public void run()
                    {
                        askFromZip(zips);
                    }
                };

                // Both kinds were found, so the user decides. This call returns after posting the
                // dialog, and the remaining zips wait until a button or the back key is used.
                final AlertDialog.Builder alert = new AlertDialog.Builder(_context);
                alert.setTitle(R.string.move_zip_prompt_title);
                alert.setMessage(_context.getString(R.string.move_zip_prompt_message).replace("%s", zipFile.getName()));

                alert.setPositiveButton(R.string.gba, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        new Thread()
                        {
                            public void run()
                            {
                                addGBA(zipFile);
                                askFromZip(zips);
                            }
                        }.start();
                    }
                });

                alert.setNegativeButton(R.string.gbc, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                        new Thread()
                        {
                            public void run()
                            {
                                addGBC(zipFile);
                                askFromZip(zips);
                            }
                        }.start();
                    }
                });

                alert.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Cancel leaves this zip where it is and goes on with the next one.
                        new Thread(goOn).start();
                    }
                });

                // the back key, like the cancel button, leaves this zip and goes on with the others
                alert.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        new Thread(goOn).start();
                    }
                });

                _context.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        alert.show();
                    }
                });
            }
            else
            {
                // Neither kind was found among the inspected entries, so the zip stays in place
                // and is skipped.
                askFromZip(zips);
            }
        }
        else
        {
            mNotificationManager.notify(43,
                    getNotification());
        }
    }

    public void addGBA(File game)
    {
        // mkdir creates only one level and returns false if the folder already exists, so roms
        // must be created before roms/gba.
        File d = new File(Environment.getExternalStorageDirectory(), "roms");
        d.mkdir();
        d = new File(d, "gba");
        d.mkdir();

        File nomedia = new File(d, ".nomedia");

        if (!nomedia.exists())
        {
            try
            {
                nomedia.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Companion files share the base name: for /sdcard/dl/game.gba, the files game.sav,
        // game.png, game.ss0 to game.ss19 and their .png screenshots go to roms/gba under the same
        // names; for a zip, the zip's name gives the base.
        int stripf = game.getAbsolutePath().lastIndexOf(".");

        if (stripf > 0)
        {
            String name = game.getAbsolutePath().substring(0, stripf);

            File game_sav = new File(name + ".sav");
            String new_name = game.getName().substring(0,
                    game.getName().lastIndexOf("."));
            // A missing companion is normal: move fails to open the source, prints the error and
            // returns false.
            move(game_sav, new File(d, new_name + ".sav"));

            File pic = new File(name + ".png");
            move(pic, new File(d, new_name + ".png"));

            for (int i = 0; i < 20; i++)
            {
                File slot = new File(name + ".ss" + i);
                move(slot, new File(d, new_name + ".ss" + i));
                slot = new File(name + ".ss" + i + ".png");
                move(slot, new File(d, new_name + ".ss" + i + ".png"));
            }
        }

        Log.d("moving from", game.getAbsolutePath());
        // The ROM moves last, after its companions, and the result of move is only logged.
        Log.d("moviiinngggg,", move(game.getAbsoluteFile(), new File(d, game.getName()))
                + "");
        Log.d("moving from", new File(d, game.getName()).getAbsolutePath());
    }

    /**
     * Copies through a 16 KiB buffer and then deletes the source, so it also works across file
     * systems; an existing target is overwritten. Returns true only when the copy finished.
     */
    public boolean move(File from, File to)
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);

            byte[] buf = new byte[16 * 1024];
            int len;
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();

            from.delete();

            Log.d("move", "File is copied successful!");

            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                {
                    // a part of a copy: the file stays where it was
                    out.close();
                    to.delete();
                }
            }
            catch (IOException e2)
            {
                e2.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Works like addGBA but targets the gbc folder, and only the ROM itself moves, with no save or
     * screenshot files.
     */
    public void addGBC(File game)
    {
        File d = new File(Environment.getExternalStorageDirectory(), "roms");
        d.mkdir();
        d = new File(d, "gbc");
        d.mkdir();

        File nomedia = new File(d, ".nomedia");

        if (!nomedia.exists())
        {
            try
            {
                nomedia.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        Log.d("moving from", game.getAbsolutePath());
        Log.d("moviiinngggg,", move(game.getAbsoluteFile(), new File(d, game.getName()))
                + "");
        Log.d("moving from", new File(d, game.getName()).getAbsolutePath());
    }

    /**
     * Asks for a folder path. OK does nothing while a scan is running, and a path that is not an
     * existing directory only shows a toast.
     */
    public static void promptUser(final Activity context)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(R.string.move_prompt_title);
        alert.setMessage(R.string.move_prompt_message);

        // Set an EditText view to get user input
        final EditText input = new EditText(context);
        alert.setView(input);

        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                String value = input.getText().toString();
                if (MoveRomFileManager.getInstance() == null)
                {
                    File folder = new File(value);

                    if (folder.exists() && folder.isDirectory())
                    {
                        MoveRomFileManager fileManager = MoveRomFileManager
                                .createInstance(context, folder);
                        fileManager.startScan();
                    }
                    else
                    {
                        Toast.makeText(context, "Incorrect folder /o/",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        });

        alert.show();
    }
}
