package com.obnonia.challenge;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.ui.activities.SplashActivity;

import org.junit.Test;

/**
 * The start: runs the app from its launcher on Robolectric against stubs/server and prints each
 * screen it reaches. Not part of the test run; README gives the command. With
 * -Dstart.login=LOGIN:PASSWORD it also signs in, then starts the app again as a new process would.
 */
public class AppStart extends ServerTest {

	@Test
	public void start() {
		System.out.println("stub server at " + server.url());
		// The splash screen goes on to the login screen; follow waits for it to start.
		Activity login = follow(show(launch(SplashActivity.class)));
		show(login);
		// An empty default means the app is only started, with no sign-in.
		String account = System.getProperty("start.login", "");
		if (account.contains(":")) {
			// The limit of 2 keeps colons in the password: "a:b:c" gives login "a" and password
			// "b:c".
			String[] parts = account.split(":", 2);
			show(signIn(login, parts[0], parts[1]));
			// A new process reads the saved state again before the launcher starts.
			ChallengeApp.INSTANCE.onCreate();
			// The second start shows where a signed-in user lands.
			show(follow(show(launch(SplashActivity.class))));
		}
	}

	private static Activity show(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle() + texts);
		return screen;
	}

	private static void collect(View view, StringBuilder texts) {
		// Hidden views are skipped with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n   ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
