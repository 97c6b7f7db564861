/*
 * Runs the game screen on a support-library FragmentActivity and forwards lifecycle, saved-state,
 * dialog, key and options-menu callbacks to a GameBoidManager kept in a static field. onCreate
 * fetches the manager only when the field is empty and binds it to this instance. onDestroy runs
 * the manager's onDestroy and then clears the field. Only the key handlers test for a missing
 * manager; the other callbacks call it directly and rely on onCreate having run.
 */
package eu.welvavio.game.gameba.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

public class GameBoidConsoleFragmentActivity extends FragmentActivity {
	private static GameBoidManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (manager==null)
			manager = GameBoidManager.getInstance(this, false);

		manager.setActivity(this);
		manager.onCreate(savedInstanceState);

		Log.d("manager", "oncreate 2");
	}
	
	@Override
	protected void onDestroy() {
		// Superclass teardown runs before the manager's onDestroy.
		super.onDestroy();

		if (manager!=null) {
			manager.onDestroy();
		}

		// Clearing the field makes the next onCreate call getInstance instead of reusing this
		// manager.
		manager = null;

		Log.d("manager", "ondestroy");
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		manager.onPause();

		Log.d("manager", "onpause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		manager.onResume();

		Log.d("manager", "onresume");
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		manager.onStop();

		Log.d("manager", "onpause");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		manager.onSaveInstanceState(outState);

		Log.d("manager", "onSaveInstanceState");
	}
	

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		manager.onRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog ids the manager does not build, shown by a null result, go to the superclass.
		Dialog res = manager.onCreateDialog(id);
		if (res==null)
			res = super.onCreateDialog(id);
		return res;
	}
	

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		manager.onPrepareDialog(id, dialog);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key handling ends here on a true from the manager or when there is no manager.
		if (manager == null || manager.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (manager==null || manager.onKeyUp(keyCode, event))
			return true;
		return super.onKeyUp(keyCode, event);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    return manager.onCreateOptionsMenu(menu);	
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu)
	{
		super.onOptionsMenuClosed(menu);
		manager.onOptionsMenuClosed(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A false answer from the manager hands the item to the superclass.
		if (!manager.onOptionsItemSelected(item))
			return super.onOptionsItemSelected(item);
		return true;
	}

}
