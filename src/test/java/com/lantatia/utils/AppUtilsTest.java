/*
 * Robolectric tests of the rating and version helpers. They drive AppRateUtils and AppVersionUtils
 * against a fresh activity and click dialog buttons through the shadows. They then check that the
 * started intent opens a Play Store details page in the store app.
 */
package com.lantatia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Reads the next started activity's intent, so the check fails if nothing was started; each
     * call uses up one intent.
     */
    private void assertStorePage(String pkg) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    /**
     * Clicks a button of the newest AlertDialog, then runs the main looper so that work the click
     * posted has run before the checks.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rateDialogComesEveryThirdCallUntilRated() {
        // The first two calls show nothing and the third shows the dialog, so the count carries
        // across calls.
        AppRateUtils.showAppRateDialog(activity);
        AppRateUtils.showAppRateDialog(activity);
        assertNull(ShadowDialog.getLatestDialog());
        AppRateUtils.showAppRateDialog(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(DialogInterface.BUTTON_POSITIVE);
        assertStorePage(activity.getPackageName());

        // After a positive rating, showGameRateDialog2 shows nothing, even after three calls.
        ShadowDialog.reset();
        for (int i = 0; i < 3; i++)
            AppRateUtils.showGameRateDialog2(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitDialogRatesOnceOrFinishes() {
        assertTrue(AppRateUtils.checkShowRateDlg3(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.apputils_rate_msg3),
                ((TextView) dialog.findViewById(R.id.dialogmessage)).getText().toString());
        // The exit dialog's negative button finishes the activity instead of rating.
        dialog.findViewById(R.id.negativeButton).performClick();
        assertTrue(activity.isFinishing());

        AppRateUtils.checkShowRateDlg1(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertStorePage(activity.getPackageName());
        // Once the app has been rated through dialog 1, checkShowRateDlg2 returns false.
        assertFalse(AppRateUtils.checkShowRateDlg2(activity));
    }

    @Test
    public void keyCheckRefusesWithoutTheKeyAndItsDialogOpensTheKeyStorePage() {
        // With no key app installed, every check returns false and isFullVersion is false.
        assertFalse(AppVersionUtils.checkKey(activity));
        assertFalse(AppVersionUtils.checkLicense(activity));
        assertFalse(AppVersionUtils.checkUpProSoft(activity));
        assertFalse(AppVersionUtils.checkUpProSoft1(activity));
        assertFalse(AppVersionUtils.isFullVersion());

        AppVersionUtils.showGoldenFeatureLicense(activity);
        click(DialogInterface.BUTTON_POSITIVE);
        // The license dialog's positive button opens the store page of the key package.
        assertStorePage("net.upprosoft.upkey");
    }
}
