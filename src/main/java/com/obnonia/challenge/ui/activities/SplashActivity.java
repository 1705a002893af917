/*
 * With a stored user the activity opens the home screen and finishes at once. Otherwise it shows
 * the splash layout, waits about 2.5 seconds on a background thread, then opens login and
 * finishes.
 */
package com.obnonia.challenge.ui.activities;

import android.os.AsyncTask;
import android.os.Bundle;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;

public class SplashActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		if (ChallengeApp.userController.getUser() != null) {
			
			ChallengeApp.screenManager.showHomeScreen(this);
			finish();
		}
		else {
			setContentView(R.layout.activity_splash);

			AsyncTask<Void, Void, Void> waitTask = new AsyncTask<Void, Void, Void>() {

				
				int wait = 0;
				
				@Override
				protected Void doInBackground(Void... params) {
					
					// Twenty-five 100 ms sleeps; an interrupted sleep does not add to wait, so it
					// is retried.
					while (wait < 2500) {
						try {
							Thread.sleep(100L);
							wait += 100;
						} catch (InterruptedException e) {							
							e.printStackTrace();
						}
					}						
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					
					ChallengeApp.screenManager.showLoginScreen(SplashActivity.this);
					finish();
					
				}

				
			};
			waitTask.execute();
		}
	}
	
	@Override
	public void onResume() {

		super.onResume();
		

	}
	
}
