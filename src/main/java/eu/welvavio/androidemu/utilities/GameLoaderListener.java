/*
 * Receives the intent GameLoader builds, and says whether to mark it console.
 */
package eu.welvavio.androidemu.utilities;

import android.content.Intent;

public interface GameLoaderListener
{
    public void onGameLoaderIntent(Intent intent);

    public boolean isConsole();
}
