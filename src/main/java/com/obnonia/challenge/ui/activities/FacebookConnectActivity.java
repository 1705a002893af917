package com.obnonia.challenge.ui.activities;

import android.os.Bundle;

import com.obnonia.challenge.R;
import com.obnonia.challenge.ui.fragments.facebook.VinetConnectFragment;

/**
 * Links the signed-in Facebook session to an account through VinetConnectFragment, which sets
 * RESULT_OK and finishes once connected. Started for request 123 (failed Facebook login) and 124
 * (account login without a Facebook id, with the typed username and password).
 */
public class FacebookConnectActivity extends BaseNavigationActivity {

	/**
	 * Extra keys, filled by IntentFactory.createConnectionIntent; USERNAME and PASSWORD are only
	 * present for request 124.
	 */
	public static final String REQUEST_CODE = "request_code";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_connect);
		// A restored fragment keeps the arguments it was first given, so the extras are only read
		// when the fragment is created here.
		if (getSupportFragmentManager().findFragmentById(R.id.facebook_connect_fragment) == null) {
			VinetConnectFragment fragment = new VinetConnectFragment();
			// The request code and, for request 124, the username and password go on as the
			// fragment's arguments.
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.facebook_connect_fragment, fragment).commit();
		}
	}
}
