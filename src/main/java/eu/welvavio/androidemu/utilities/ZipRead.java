/*
 * Tells whether a zip holds GBA files, GB/GBC files or both, by looking at entry names only.
 * compute fills two flags that isGBA and isGBC read afterwards, so each result must be read before
 * the next call to compute.
 */
package eu.welvavio.androidemu.utilities;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipRead
{
    public ZipRead()
    {

    }

    public ZipInputStream openZip(File file)
            throws FileNotFoundException
    {
        return new ZipInputStream(new FileInputStream(file));
    }

    private boolean _gba;
    private boolean _gbc;

    /**
     * Inspects at most the first three entries: entries a.txt, b.gba and c.gbc set both flags,
     * while a .gba file in fourth place is missed.
     */
    public void compute(File f)
    {
        ZipInputStream zip;

        _gba = false;
        _gbc = false;

        Log.d("Pokemon", f.getAbsolutePath());
        try
        {
            zip = openZip(f);
        }
        catch (FileNotFoundException e)
        {
            // A missing file leaves both flags false.
            zip = null;
            e.printStackTrace();
        }

        if (zip != null)
        {
            ZipEntry entry;
            int number = 0;
            // Only the first entries are inspected
            do
            {
                try
                {
                    entry = zip.getNextEntry();

                    // A directory entry counts as the end, so entries after a folder are never
                    // read.
                    if (entry != null && entry.isDirectory())
                    {
                        entry = null;
                    }
                }
                catch (IOException e)
                {
                    entry = null;
                    e.printStackTrace();
                }

                if (entry != null)
                {
                    Log.d("Pokemon", entry.getName());
                    // The suffix checks are case-sensitive, so GAME.GBA sets no flag.
                    if (entry.getName().endsWith(".gba"))
                    {
                        _gba = true;
                    }
                    else
                    if (entry.getName().endsWith(".gbc") || entry.getName().endsWith(".gb"))
                    {
                        _gbc = true;
                    }
                }

                number++;

            }
            while (entry != null && number < 3);

            try
            {
                zip.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public boolean isGBA()
    {
        return _gba;
    }

    public boolean isGBC()
    {
        return _gbc;
    }
}
