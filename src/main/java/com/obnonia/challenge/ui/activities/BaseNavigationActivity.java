/*
 * Ties each screen's life to the logout signal: onCreate shows the home button and registers the
 * receiver with the app-local LocalBroadcastManager, onDestroy removes it, and the home item
 * finishes the screen while other items pass to the superclass.
 */
package com.obnonia.challenge.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.actionbarsherlock.view.MenuItem;
import com.obnonia.challenge.ui.flow.ScreenManager;

/**
 * Screen opened on top of another one: the home button goes back by finishing it. The screen
 * closes itself when the logout broadcast arrives.
 */
public abstract class BaseNavigationActivity extends BaseActivity {

	/**
	 * Kept as a field so onDestroy unregisters the same receiver instance that onCreate
	 * registered.
	 */
	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// Registered from create to destroy, so a stopped screen in the back stack also finishes
		// on logout.
		LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver,
				new IntentFilter(ScreenManager.PERFORM_LOGOUT));
	}

	@Override
	protected void onDestroy() {
		// Without this, the manager would keep holding the destroyed activity through its
		// receiver.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// BaseLeftMenuActivity checks this id first to toggle its drawer, so this finish runs only
		// for screens without the drawer.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
