/*
 * Shows the login screen after clearing persisted state and cached data, so login starts without
 * data from an earlier session.
 */
package com.obnonia.challenge.ui.activities;

import android.os.Bundle;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;

public class LoginActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChallengeApp.INSTANCE.clearPersistedState();
		ChallengeApp.clearCache();
		setContentView(R.layout.activity_login);
	}
}
