/*
 * Shows prompts asking the user to rate the app; accepting calls AppUtils.goGPthisApp. There are
 * two independent flows. The first, showAppRateDialog and showGameRateDialog2, goes through
 * showByTime: it counts calls in default SharedPreferences and shows a standard AlertDialog every
 * third call until the "hasBeenRatedxxxxx" flag is set. The second, the checkShowRateDlg methods,
 * shows a custom-layout dialog on every call until APP_RATE_KEY is set. Each flow writes only its
 * own flag, so accepting one prompt does not silence the other.
 */
package com.lantatia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class AppRateUtils {
	private static final String APP_RATE_KEY = "hasBeenShowRateDLG";

	public static void showAppRateDialog(final Activity context) {
		showByTime(context, 3,R.string.apputils_rate_msg);
	}

	public static void showGameRateDialog2(final Activity context) {
		showByTime(context,3,R.string.apputils_rate_msg2);
	}

	/**
	 * Any exception while building or showing the dialog is swallowed, so the caller gets no
	 * signal that nothing appeared.
	 */
	private static void showRateDialogBase(final Activity context, int msg) {
		try {
			new AlertDialog.Builder(context)
					.setTitle(R.string.apputils_rate_review)
					.setMessage(msg)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The flag is written before leaving the app, so later
									// showByTime calls return at once without touching the
									// counter.
									SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
									sp.edit().putBoolean("hasBeenRatedxxxxx", true).commit();
									AppUtils.goGPthisApp(context);
								}
							})
					.setNegativeButton(android.R.string.cancel, null).create()
					.show();
		} catch (Exception e) {
		}
	}

	/**
	 * The counter is stored per time value under "showRateDlg" plus time and starts at 1. With
	 * time 3, calls see 1 then 2, then 2 then 3, then 3 shows the dialog and stores 1, so the
	 * dialog appears on the 3rd, 6th, 9th call.
	 */
	private static void showByTime(final Activity context, final int time,
			final int msgId) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean hasBeenRated = sp.getBoolean("hasBeenRatedxxxxx", false);
		if (hasBeenRated) {
			return;
		}
		int i = sp.getInt("showRateDlg" + time, 1);
		if (i == time) {
			showRateDialogBase(context,msgId);
			i = 1;
		} else {
			i++;
		}
		sp.edit().putInt("showRateDlg" + time, i).commit();
	}

	private static void showRateDialogCommon(final Activity activity,
			int msg, int title) {
		// The dialog is shown before setContentView so its window already exists; the custom
		// layout then replaces the default content, and the views are looked up on that window.
		AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.show_exit_rate);
		TextView tv = (TextView) window.findViewById(R.id.title);
		tv.setText(title);
		tv = (TextView) window.findViewById(R.id.dialogmessage);
		tv.setText(msg);

		Button btn = (Button) window.findViewById(R.id.positiveButton);
		btn.setOnClickListener(new View.OnClickListener() {
			// This click does not dismiss the dialog; it leaves for the store and records
			// APP_RATE_KEY so hasShown blocks every later checkShowRateDlg prompt.
			public void onClick(View v) {
				AppUtils.goGPthisApp(activity);
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
				sp.edit().putBoolean(APP_RATE_KEY, true).commit();
			}
		});
		// 为取消按钮添加事件,结束当前Activity
		Button cancelBtn = (Button) window.findViewById(R.id.negativeButton);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	/**
	 * Returns true when the prompt was shown and false when APP_RATE_KEY is already set; the three
	 * checkShowRateDlg variants differ only in their message.
	 */
	public static boolean checkShowRateDlg1(Activity activity) {
		if(hasShown(activity))
			return false;
		showRateDialogCommon(activity, R.string.apputils_rate_msg,
				R.string.apputils_rate_review);
		return true;
	}

	public static boolean checkShowRateDlg2(Activity activity) {
		if(hasShown(activity))
			return false;
		showRateDialogCommon(activity, R.string.apputils_rate_msg2,
				R.string.apputils_rate_review);
		return true;
	}
	
	public static boolean checkShowRateDlg3(Activity activity){

        if(hasShown(activity))
        	return false;    
        showRateDialogCommon(activity,R.string.apputils_rate_msg3,R.string.apputils_rate_review);
        return true;
	}

	private static boolean hasShown(Activity activity)
	{
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(activity);
		boolean hasBeenRated = sp.getBoolean(APP_RATE_KEY, false);
		if (hasBeenRated) {
			return true;
		}
		return false;
	}
}
