/*
 * Checks sign-in on LoginActivity: the way to HomeActivity and what each drawer entry opens, log
 * out with its confirmation and locale reset, and the refusals. Refusals cover an empty field, a
 * wrong password and refused customers. refusal is the shared helper for refusals shown as alert
 * dialogs: it maps the dialog text back to a string id, so tests compare ids. The first test also
 * runs the application's onCreate again to check that a saved sign-in takes the splash screen
 * straight home.
 */
package com.obnonia.challenge.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.ServerTest;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.rgo.GroupOffer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * Sign-in through the login screen, home with its drawer, log out and the next start.
 */
public class LoginActivityTest extends ServerTest {

	@Test
	public void signInOpensHomeWhoseDrawerOpensEachScreenAndANewStartGoesHome() {
		Activity home = signIn("jane.us", PASSWORD);
		assertTrue(home instanceof HomeActivity);
		assertEquals(home.getString(R.string.login_successful), ShadowToast.getTextOfLatestToast());
		assertEquals(home.getString(R.string.home_text),
				((TextView) home.findViewById(R.id.home_textview)).getText().toString());
		assertNotNull(ChallengeApp.projectTenController.getCurrentStep());
		assertNotNull(ChallengeApp.projectTenController.getCompletedSteps());

		// the fixed entries (enroll too: jane is a customer), then the live US offer
		ListAdapter menu = ((ListView) home.findViewById(R.id.lf_list)).getAdapter();
		// The group offer arrives after the fixed entries, so the count is polled rather than read
		// once.
		waitFor("the group offers", () -> menu.getCount() == 12);
		String[] options = home.getResources().getStringArray(R.array.left_menu_option);
		// Only the first eleven items are strings. Item 11 is a GroupOffer and is checked by its
		// id.
		String[] fixed = new String[11];
		for (int i = 0; i < fixed.length; i++) {
			fixed[i] = (String) menu.getItem(i);
		}
		assertArrayEquals(options, fixed);
		assertEquals(501, ((GroupOffer) menu.getItem(11)).getGroupOfferID());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// One entry per drawer position, where null means the click starts no activity. That is
		// the case for position 0 and for log out at 10.
		Class<?>[] screens = { null, TimeLineActivity.class, Project10Activity.class, ChallengeOtherActivity.class,
				EnrollmentActivity.class, ShoppingActivity.class, RecipesActivity.class, CommunityActivity.class,
				OtherToolsActivity.class, SettingsActivity.class, null, RgoActivity.class };
		for (int i = 0; i < screens.length; i++) {
			((ListView) home.findViewById(R.id.lf_list)).performItemClick(null, i, i);
			idle(10);
			// getNextStartedActivity consumes the intent, so each click is checked only against
			// what it started.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i] == null ? null : screens[i].getName(),
					next == null ? null : next.getComponent().getClassName());
		}

		// a new process reads the saved user and the launcher goes straight home
		ChallengeApp.INSTANCE.onCreate();
		SplashActivity splash = launch(SplashActivity.class);
		assertTrue(follow(splash) instanceof HomeActivity);
	}

	@Test
	public void logOutAsksThenClosesTheSignedInScreensForTheLoginScreenInTheDeviceLanguage() {
		// The device locale is read before signing in, because the German account switches the
		// app's configuration to Locale.GERMANY.
		Locale device = Resources.getSystem().getConfiguration().locale;
		Activity home = signIn("anna.de", PASSWORD);
		assertEquals(Locale.GERMANY, ChallengeApp.INSTANCE.getResources().getConfiguration().locale);
		ListView menu = (ListView) home.findViewById(R.id.lf_list);
		// log out: the last of the eleven fixed entries, before any group offer
		assertEquals(home.getResources().getStringArray(R.array.left_menu_option)[10], menu.getItemAtPosition(10));
		menu.performItemClick(null, 10, 10);
		idle(10);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.areyousureyouwanttologout), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		// Log out puts the app back on the device locale.
		assertEquals(device, ChallengeApp.INSTANCE.getResources().getConfiguration().locale);
		assertTrue(home.isFinishing());
		assertTrue(follow(home) instanceof LoginActivity);
		assertNull(ChallengeApp.userController.getUser());
	}

	@Test
	public void anEmptyFieldIsMarkedAndNothingIsSent() {
		LoginActivity screen = launch(LoginActivity.class);
		((EditText) screen.findViewById(R.id.login_edemail)).setText("jane.us");
		screen.findViewById(R.id.login_btlogin).performClick();
		// Only the empty password is marked, and the filled email has no error.
		assertNotNull(((EditText) screen.findViewById(R.id.login_edpassword)).getError());
		assertNull(((EditText) screen.findViewById(R.id.login_edemail)).getError());
		// After idling, no dialog of any kind may have appeared, progress dialogs included, which
		// shows nothing was sent.
		idle(500);
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertNull(ChallengeApp.userController.getUser());
	}

	@Test
	public void aWrongPasswordIsRefused() {
		assertEquals(R.string.invalidloginmessage, refusal("jane.us", "wrong"));
	}

	@Test
	public void aRefusedCustomerIsNotSignedIn() {
		assertEquals(R.string.invalidloginmessagehighrank, refusal("victor.us", PASSWORD));
	}

	@Test
	public void aRefusedCustomerTypeIsNotSignedInByItsEmail() {
		LoginActivity screen = launch(LoginActivity.class);
		((EditText) screen.findViewById(R.id.login_edemail)).setText("Rose.Miller@example.com");
		((EditText) screen.findViewById(R.id.login_edpassword)).setText(PASSWORD);
		screen.findViewById(R.id.login_btlogin).performClick();
		// This refusal is a toast and not a dialog, so refusal cannot be used here.
		waitFor("the refusal", () -> screen.getString(R.string.login_invalid_user).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertNull(ChallengeApp.userController.getUser());
	}

	/**
	 * Signs in through the login screen and returns the message the answer shows, as a string id.
	 */
	private static int refusal(String login, String password) {
		LoginActivity screen = launch(LoginActivity.class);
		((EditText) screen.findViewById(R.id.login_edemail)).setText(login);
		((EditText) screen.findViewById(R.id.login_edpassword)).setText(password);
		screen.findViewById(R.id.login_btlogin).performClick();
		// A ProgressDialog is also an AlertDialog, so the wait ignores it and ends only on the
		// answer's dialog.
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertNull(shadowOf(screen).getNextStartedActivity());
		String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Maps the shown text to one of the two ids, or to 0 for any other text, so a test
		// expecting an id fails on an unexpected message.
		return shown.equals(screen.getString(R.string.invalidloginmessage)) ? R.string.invalidloginmessage
				: shown.equals(screen.getString(R.string.invalidloginmessagehighrank))
						? R.string.invalidloginmessagehighrank : 0;
	}
}
