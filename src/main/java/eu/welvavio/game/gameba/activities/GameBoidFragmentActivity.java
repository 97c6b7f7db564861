/*
 * Runs the game screen on a support-library FragmentActivity, forwards its callbacks to a static
 * GameBoidManager and calls the manager's checkVars in every overridden callback. Unlike the other
 * hosts, onDestroy leaves the static field set, so a recreated activity reuses the same manager
 * and rebinds it through setActivity. checkVars runs after the manager's work in lifecycle and
 * dialog callbacks and before it in the two options-menu callbacks. In key and menu-item events it
 * runs only when the event is consumed.
 */
package eu.welvavio.game.gameba.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

public class GameBoidFragmentActivity extends FragmentActivity {
	/**
	 * Survives across activity instances because onDestroy never sets it to null.
	 */
	private static GameBoidManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (manager==null)
			manager = GameBoidManager.getInstance(this, false);

		manager.setActivity(this);
		manager.onCreate(savedInstanceState);
		manager.checkVars();
		Log.d("manager", "oncreate 2");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The manager is destroyed but stays in the static field, so the next onCreate skips
		// getInstance.
		if (manager!=null)
			manager.onDestroy();

		manager.checkVars();
		Log.d("manager", "ondestroy");
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		if (manager!=null)
			manager.onPause();

		manager.checkVars();
		Log.d("manager", "onpause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		manager.onResume();

		manager.checkVars();
		Log.d("manager", "onresume");
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		manager.onStop();

		manager.checkVars();
		Log.d("manager", "onpause");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		manager.onSaveInstanceState(outState);

		manager.checkVars();
		Log.d("manager", "onSaveInstanceState");
	}
	

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		manager.onRestoreInstanceState(savedInstanceState);
		manager.checkVars();
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog res = manager.onCreateDialog(id);
		// Runs after the manager's attempt, whether or not the superclass then builds the dialog.
		manager.checkVars();
		if (res==null)
			res = super.onCreateDialog(id);
		return res;
	}
	

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		manager.onPrepareDialog(id, dialog);
		manager.checkVars();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// check is true when the key is consumed, either because there is no manager or because
		// the manager handled it.
		boolean check = manager==null || manager.onKeyDown(keyCode, event);
		if (!check)
			return super.onKeyDown(keyCode, event);
		// Reached only for consumed keys; unhandled keys return through the superclass without a
		// check.
		manager.checkVars();
		return true;
    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean check = manager==null || manager.onKeyUp(keyCode, event);
		if (!check)
			return super.onKeyUp(keyCode, event);
		manager.checkVars();
		return true;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    // Here checkVars runs before the manager builds the menu, not after.
	    manager.checkVars();
	    return manager.onCreateOptionsMenu(menu);	
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu)
	{
		super.onOptionsMenuClosed(menu);
		manager.checkVars();
		manager.onOptionsMenuClosed(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A handled item triggers checkVars; an unhandled one goes to the superclass without it.
		boolean check = manager.onOptionsItemSelected(item);
		if (!check)
			return super.onOptionsItemSelected(item);
		manager.checkVars();
		return true;
	}
}
