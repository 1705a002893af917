/*
 * Signs in, opens the other-tools screen through the app's screen manager, and checks that each of
 * the four buttons starts an ACTION_VIEW intent for its own page under the en-us path of the site.
 */
package com.obnonia.challenge.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obnonia.challenge.R;
import com.obnonia.challenge.ServerTest;
import com.obnonia.challenge.app.ChallengeApp;

import org.junit.Test;

public class OtherToolsActivityTest extends ServerTest {

	@Test
	public void theFourButtonsOpenThePagesOfTheUsersCulture() {
		Activity home = signIn("jane.us", PASSWORD);
		ChallengeApp.screenManager.showOtherToolsScreen((SherlockFragmentActivity) home);
		OtherToolsActivity screen = (OtherToolsActivity) follow(home);
		int[] buttons = { R.id.ot_voteforchampions, R.id.ot_browseshakerecipes, R.id.ot_entertowin, R.id.ot_challengeothers };
		String[] pages = { "champions", "recipes", "win", "challenge-others" };
		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			// The intent is taken right after each click, so the button at index i is matched to
			// the page at index i.
			Intent page = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals("https://www.challenge.example/en-us/" + pages[i], page.getDataString());
		}
	}
}
