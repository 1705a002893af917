package com.obnonia.challenge.ui.activities;

import android.os.Bundle;

import com.obnonia.challenge.R;
import com.obnonia.challenge.ui.fragments.HomeFragment;

/**
 * Home screen of a signed-in user, also the first entry of the left menu.
 */
public class HomeActivity extends BaseLeftMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Skipped when the fragment manager has restored the fragment after a configuration
		// change, so no second copy is added.
		if (getSupportFragmentManager().findFragmentById(R.id.home_fragment) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.home_fragment, new HomeFragment()).commit();
		}
	}

	@Override
	protected void onResume() {
		// Index 0 is this screen's entry, matching its place as the first left menu entry.
		super.onResume();
		// Read on every resume, so the title follows a language change.
		getSupportActionBar().setTitle(getResources().getStringArray(R.array.left_menu_option)[0]);
	}
}
