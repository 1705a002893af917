/*
 * Refreshes the given fragment whenever a broadcast it is registered for arrives. The lint
 * suppression covers the missing no-argument constructor, so it can be registered only from code,
 * not from the manifest.
 */
package com.obnonia.challenge.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnonia.challenge.ui.fragments.BaseFragment;

@SuppressLint("Instantiatable")
public class ChangeLanguageReceiver extends BroadcastReceiver {

	private BaseFragment baseFragment;

	public ChangeLanguageReceiver(BaseFragment baseFragment) {
		super();
		this.baseFragment = baseFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.baseFragment.refresh();
	}
}
