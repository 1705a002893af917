package com.obnonia.challenge.ui.activities;

import android.os.Bundle;

import com.obnonia.challenge.R;
import com.obnonia.challenge.ui.fragments.editinfo.EditUserLanguageFragment;
import com.obnonia.challenge.ui.fragments.editinfo.SettingsFragment;

/**
 * Settings screen: SettingsFragment first in current_setting_fragment, where the billing, shipping
 * and language screens replace it on the "Settings" back stack.
 */
public class SettingsActivity extends BaseNavigationActivity implements EditUserLanguageFragment.OnLanguageChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Only added on a first start, since a restored fragment manager already holds the
		// fragment, or the top screen of the "Settings" back stack.
		if (getSupportFragmentManager().findFragmentById(R.id.current_setting_fragment) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.current_setting_fragment, new SettingsFragment()).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so the title follows a language change made elsewhere.
		updateTitle();
	}

	/**
	 * The title is the settings entry of the left menu, read again in the new language.
	 */
	@Override
	public void onLanguageChange() {
		updateTitle();
	}

	private void updateTitle() {
		// Index 9 of left_menu_option is the settings entry.
		getSupportActionBar().setTitle(getResources().getStringArray(R.array.left_menu_option)[9]);
	}
}
