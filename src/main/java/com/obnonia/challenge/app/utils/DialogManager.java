package com.obnonia.challenge.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obnonia.challenge.R;

/**
 * Shows the app's alert dialogs. Callers may be on any thread (action listeners run on the request
 * threads), so every dialog is built and shown on the activity's UI thread; a missing or finishing
 * activity shows nothing.
 */
public class DialogManager {

	/**
	 * Message with an OK button only.
	 */
	public void showMessage(Activity activity, String message) {
		// The OK text can only be read with an activity; without one, show drops the dialog
		// anyway.
		showMessage(activity, null, message, activity != null ? activity.getString(android.R.string.ok) : null, null);
	}

	/**
	 * Titled message with an OK button only.
	 */
	public void showMessage(Activity activity, String title, String message) {
		showMessage(activity, title, message, activity != null ? activity.getString(android.R.string.ok) : null, null);
	}

	/**
	 * Message whose OK button calls onOk.
	 */
	public void showMessage(Activity activity, String message, DialogInterface.OnClickListener onOk) {
		showMessage(activity, null, message, activity != null ? activity.getString(android.R.string.ok) : null, onOk);
	}

	/**
	 * Titled message with one button of the given text.
	 */
	public void showMessage(Activity activity, String title, String message, String buttonText) {
		showMessage(activity, title, message, buttonText, null);
	}

	/**
	 * Titled message with two buttons: the first is the positive one, the second the negative one.
	 */
	public void showDialog(final Activity activity, final String title, final String message, final String firstText,
			final DialogInterface.OnClickListener first, final String secondText, final DialogInterface.OnClickListener second) {
		show(activity, new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(firstText, first)
						.setNegativeButton(secondText, second).show();
			}
		});
	}

	/**
	 * List of items to pick one from; onItem gets the index of the picked item. The title may be
	 * null.
	 */
	public void showOptionDialog(Activity activity, String title, String[] items, DialogInterface.OnClickListener onItem) {
		showOptionDialog(activity, title, items, onItem, null);
	}

	/**
	 * List of items to pick one from; onCancel (may be null) is called when the dialog is left
	 * with back or a touch outside.
	 */
	public void showOptionDialog(final Activity activity, final String title, final String[] items,
			final DialogInterface.OnClickListener onItem, final DialogInterface.OnCancelListener onCancel) {
		show(activity, new Runnable() {
			@Override
			public void run() {
				// onItem gets the index of the pick; onCancel runs only when the dialog is left
				// without one.
				new AlertDialog.Builder(activity).setTitle(title).setItems(items, onItem).setOnCancelListener(onCancel).show();
			}
		});
	}

	/**
	 * Tells that no SD card is there to keep the photo or video.
	 */
	public void showNoSDCardDialog(Activity activity) {
		if (activity != null) {
			// Checked here because the string is read before show could drop a null activity.
			showMessage(activity, activity.getString(R.string.dialog_nosdcard));
		}
	}

	private void showMessage(final Activity activity, final String title, final String message, final String buttonText,
			final DialogInterface.OnClickListener onButton) {
		show(activity, new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(buttonText, onButton).show();
			}
		});
	}

	/**
	 * Runs the dialog code on the UI thread of the activity, unless the activity is gone.
	 */
	private void show(final Activity activity, final Runnable dialog) {
		// First check on the caller's thread, so nothing is posted for an activity that is already
		// gone.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked again on the UI thread: the activity may start finishing between the
				// post and the run, and showing a dialog on it then could throw.
				if (!activity.isFinishing()) {
					dialog.run();
				}
			}
		});
	}
}
