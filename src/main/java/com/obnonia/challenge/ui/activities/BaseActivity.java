/*
 * Base for the app's activities. It shows one shared progress dialog, answers action events by
 * showing or hiding it and turning errors into messages, and installs a crash handler that logs
 * and relaunches from the splash screen. The static wasProgressShowing flag outlives pauses and
 * activity changes. A dialog hidden in onPause by hideProgress(false) therefore returns in
 * onResume, in this or another subclass, until hideProgress() or hideProgress(true) clears it.
 */
package com.obnonia.challenge.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.errors.ChallengeError;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.IActionListener;
import com.obnonia.challenge.core.logger.Logger;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.flow.IntentFactory;

public abstract class BaseActivity extends SherlockFragmentActivity implements IActionListener {

	/**
	 * Static, so shared by every activity; true means a progress dialog should be shown when an
	 * activity resumes.
	 */
	private static boolean wasProgressShowing = false;
	private ProgressDialog progress = null;

	@SuppressLint("InlinedApi")
	public void showProgress(final String msg) {
		// Posted to the UI thread so callers on any thread can show the dialog.
		runOnUiThread(new Runnable() {
			public void run() {

				// A dialog already showing is kept with its old message, so repeated onProgress
				// calls don't stack dialogs.
				if (progress == null || !progress.isShowing()) {
					wasProgressShowing = true;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						progress = new ProgressDialog(BaseActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
						progress.setMessage(msg);
						progress.setIndeterminate(true);
						progress.setCancelable(false);
						progress.setOnKeyListener(searchScaper);
						progress.show();
					} else {
						progress = ProgressDialog.show(BaseActivity.this, "", msg, true, false);
						progress.setOnKeyListener(searchScaper);
						progress.setCancelable(false);
					}
				}
			}
		});
	}

	/**
	 * Consumes Search and Menu presses while the dialog shows. Other keys fall through, but back
	 * does not close it because the dialog is not cancelable.
	 */
	private DialogInterface.OnKeyListener searchScaper = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU)
				return true;
			return false;
		}
	};

	public void showProgress() {
		String msg = getResources().getString(R.string.progressmessage);
		showProgress(msg);
	}

	public void hideProgress() {
		hideProgress(true);
	}

	/**
	 * kill false hides the dialog but keeps the flag, which onPause relies on so the dialog
	 * returns on resume.
	 */
	public void hideProgress(final boolean kill) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (kill)
					wasProgressShowing = false;
				if (progress != null && progress.isShowing())
					progress.dismiss();

				// The reference is dropped every time, so the next showProgress builds a fresh
				// dialog.
				progress = null;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		Logger.info("Created Activity:" + this.getClass().getName());
		// Replaces the process-wide default handler on every activity creation.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {

				// Logged first, so the crash is not lost when the process exits below.
				Logger.error(Log.getStackTraceString(ex));
				PendingIntent intent = PendingIntent.getActivity(ChallengeApp.INSTANCE, 0, IntentFactory.createSplashIntent(), PendingIntent.FLAG_ONE_SHOT);
				AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// ELAPSED_REALTIME trigger times count from boot, so 500 ms is already past and
				// the alarm fires as soon as it is set. It opens the splash screen once, per
				// FLAG_ONE_SHOT, after the exit below.
				manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 500, intent);
				System.exit(2);

			}
		});

	}

	@Override
	protected void onResume() {
		// The saved language is restored before super.onResume, and only when a user is logged in.
		if (ChallengeApp.userController.getUser() != null)
			ChallengeApp.INSTANCE.restoreLanguage();
		super.onResume();
		if (wasProgressShowing) {
			showProgress();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideProgress(false);
		// After unregistering, a paused activity gets no more action callbacks.
		ChallengeApp.actionController.unregister(this);
	}

	@Override
	public void onDone(ActionController.IAction action, Params bundle) {
		hideProgress();
	}

	@Override
	public void onProgress(ActionController.IAction action, Params bundle) {
		showProgress();
	}

	@Override
	public void onError(ActionController.IAction action, Params bundle) {
		hideProgress();

		ChallengeError e = (ChallengeError) bundle.get("paramError");
		// Codes 500 to 599 show the generic server message: 503 gives common_500_msg, while 404
		// shows the error's own message.
		if (e.getStatusCode() >= 500 && e.getStatusCode() < 600) {
			ChallengeApp.dialogManager.showMessage(this, getResources().getString(R.string.common_500_msg));
		} else {
			ChallengeApp.dialogManager.showMessage(this, e.getMessage());
		}
	}

	@Override
	public void onException(ActionController.IAction action, Params bundle) {
		hideProgress();
		ChallengeApp.dialogManager.showMessage(this, getResources().getString(R.string.common_http_exception_msg));
	}
}
