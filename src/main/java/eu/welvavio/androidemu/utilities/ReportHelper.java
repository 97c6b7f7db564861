/*
 * Opens a share chooser holding a prefilled email error report about a failed game or BIOS load.
 * The type code picks the subject. The body lists the file, the sending class, the error code, and
 * the device and app build data.
 */
package eu.welvavio.androidemu.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

public class ReportHelper
{
    public static void sendReport(Context context, int type, Class<? extends Activity> class_sender, String file, int error)
    {
        String[] emailList = { "reports@mail.example" };
        Intent it = new Intent(android.content.Intent.ACTION_SEND);
        it.setType("plain/text");
        it.putExtra(android.content.Intent.EXTRA_EMAIL, emailList);

        // Types 0, 1 and 2 each pick a specific subject; any other value, negatives included, gets
        // the unknown-type subject.
        if (type == 0)
        {
            it.putExtra(
                    android.content.Intent.EXTRA_SUBJECT,
                    "[GBA ERROR] load Error bios");
        }
        else if (type == 1)
        {
            it.putExtra(
                    android.content.Intent.EXTRA_SUBJECT,
                    "[GBA ERROR] load Error rom load");
        }
        else if (type == 2)
        {
            it.putExtra(
                    android.content.Intent.EXTRA_SUBJECT,
                    "[GBA ERROR] load Error no bios");
        }
        else
        {
            it.putExtra(
                    android.content.Intent.EXTRA_SUBJECT,
                    "[GBA ERROR] load Error type unknown");
        }

        String txt = "File loaded : " + file + " from " + class_sender.getName() + "\n";
        txt += "Code erreur : " + error + "\n";
        txt += "Android version : " + android.os.Build.VERSION.RELEASE + " running on " + android.os.Build.MODEL + "\n";

        // Stays 0 when the package lookup fails, because every exception is swallowed.
        int code_version = 0;
        try
        {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi != null)
            {
                code_version = pi.versionCode;
            }
        }
        catch (Exception e)
        {
        }

        txt += "APK int : " + code_version + "\n";
        txt += "SDK int : " + Build.VERSION.SDK_INT + "\n";
        // Build.VERSION.SDK is the older string form of the same API level as SDK_INT.
        txt += "SDK Code : " + Build.VERSION.SDK + "\n";

        it.putExtra(
                android.content.Intent.EXTRA_TEXT,
                txt);

        // The user picks the sending app in a chooser, and nothing is sent until they confirm
        // there.
        context.startActivity(Intent.createChooser(it, "Send the bios/game error!"));
    }
}
