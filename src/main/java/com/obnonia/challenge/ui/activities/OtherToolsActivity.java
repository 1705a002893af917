package com.obnonia.challenge.ui.activities;

import android.os.Bundle;

import com.obnonia.challenge.R;
import com.obnonia.challenge.ui.fragments.OtherToolsFragment;

/**
 * Left menu screen with the links to the culture-specific web pages.
 */
public class OtherToolsActivity extends BaseLeftMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_tools);
		// Skipped when the fragment manager has restored the fragment, so a configuration change
		// adds no second copy.
		if (getSupportFragmentManager().findFragmentById(R.id.other_tools_fragment) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.other_tools_fragment, new OtherToolsFragment()).commit();
		}
	}

	@Override
	protected void onResume() {
		// Index 8 of left_menu_option is this screen's entry; reordering the array changes the
		// title.
		super.onResume();
		// Read on every resume, so the title follows a language change.
		getSupportActionBar().setTitle(getResources().getStringArray(R.array.left_menu_option)[8]);
	}
}
