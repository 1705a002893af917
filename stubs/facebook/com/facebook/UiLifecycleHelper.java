// Stand-in for the Facebook SDK (com.facebook.UiLifecycleHelper): a plain replacement, no Facebook service is reached.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Ties a status callback to the life of a screen: the callback is told of session changes while
 * the screen is resumed, as with the SDK's helper.
 */
public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	/**
	 * The activity is ignored, unlike in the SDK's helper.
	 */
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	/**
	 * The stand-in keeps no session across instances, so there is nothing to restore.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		Session.addCallback(callback);
	}

	public void onPause() {
		Session.removeCallback(callback);
	}

	public void onDestroy() {
		Session.removeCallback(callback);
	}

	/**
	 * The stand-in keeps no session across instances, so there is nothing to save.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * The stand-in signs in without a login screen, so no result comes back to it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
