/*
 * Closes itself as soon as it is created and shows no content.
 */
package com.obnonia.challenge.ui.activities;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);
		finish();
	}
}
