package com.obnonia.challenge.ui.activities;

import android.os.Bundle;

import com.obnonia.challenge.R;
import com.obnonia.challenge.ui.fragments.ChallengeOthersFragment;

/**
 * Left menu screen for sending a challenge to a phone number.
 */
public class ChallengeOtherActivity extends BaseLeftMenuActivity {

	/**
	 * The fragment manager restores the added fragment after a configuration change, so a new one
	 * is added only when none is found; otherwise two copies would stack.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge_other);
		if (getSupportFragmentManager().findFragmentById(R.id.challenge_other_fragment) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.challenge_other_fragment, new ChallengeOthersFragment()).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so the title follows a language change.
		getSupportActionBar().setTitle(getResources().getStringArray(R.array.left_menu_option)[3]);
	}
}
