/*
 * Drives the challenge-others screen through the ServerTest harness: sign in as jane.us, ask for
 * the challenge message, open the screen, pick a contact, country and language, then send. The
 * first test follows a full send into the fake server's smsSent list and checks the number and the
 * Spanish message it received. The second checks that saving is refused without a language and
 * then without a phone number, with no SMS recorded. The helpers read the latest dialog that is
 * not a progress dialog and reach into the server's store by reflection.
 */
package com.obnonia.challenge.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obnonia.challenge.R;
import com.obnonia.challenge.ServerTest;
import com.obnonia.challenge.app.ChallengeApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class ChallengeOtherActivityTest extends ServerTest {

	@Test
	public void aChallengeIsSentToAPickedContact() throws Exception {
		ChallengeOtherActivity screen = open();
		TextView message = (TextView) screen.findViewById(R.id.challenge_others_message);
		// The message text fills in after its request answers, so the test waits for the English
		// text instead of reading it at once.
		waitFor("the English message", () -> message.getText().toString().startsWith("Jane Walker has challenged you"));

		// The contact picked below is expected to yield this number from its data1 column.
		provideRow("com.android.contacts", "data1", "5125550199");
		screen.findViewById(R.id.challenge_others_contacts_img).performClick();
		// Clicking the contacts icon starts an activity for result; the test answers it with a
		// phone data URI instead of running a real picker.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/5")));
		assertEquals("5125550199", ((EditText) screen.findViewById(R.id.challenge_others_phone_number)).getText().toString());

		// Country position 1 and language position 2; the wait below expects the Spanish text, and
		// the SMS later shows the picked number with a leading 1.
		pick(screen, R.id.challenge_others_country_code, 1);
		pick(screen, R.id.challenge_others_lang_code, 2);
		waitFor("the Spanish message", () -> message.getText().toString().startsWith("¡Jane Walker te ha retado!"));
		screen.findViewById(R.id.challenge_others_savebutton).performClick();
		String success = screen.getString(R.string.challenge_others_success);
		waitFor("the success dialog", () -> success.equals(dialogMessage()));

		// The first SMS the fake server recorded, read as a map of its posted fields.
		Map<String, Object> sms = serverList("smsSent").get(0);
		assertEquals("15125550199", sms.get("ToPhoneNumber"));
		// The message is stored URL-encoded, so it is decoded before comparing.
		assertTrue(URLDecoder.decode((String) sms.get("Message"), "UTF-8").startsWith("¡Jane Walker te ha retado!"));
	}

	@Test
	public void aChallengeWithoutANumberIsRefused() throws Exception {
		ChallengeOtherActivity screen = open();
		screen.findViewById(R.id.challenge_others_savebutton).performClick();
		// Saving with no language chosen gives the please-select-language dialog.
		idle(10);
		assertEquals(screen.getString(R.string.challenge_others_please_select_language), dialogMessage());

		pick(screen, R.id.challenge_others_country_code, 1);
		pick(screen, R.id.challenge_others_lang_code, 1);
		// Clears recorded dialogs so the null check below sees only what the second click
		// produced.
		ShadowAlertDialog.reset();
		screen.findViewById(R.id.challenge_others_savebutton).performClick();
		idle(500);
		EditText number = (EditText) screen.findViewById(R.id.challenge_others_phone_number);
		// With country and language set but no number, the error appears on the field, and neither
		// a dialog nor an SMS follows.
		assertEquals(screen.getString(R.string.msg_required_field), number.getError().toString());
		assertEquals(null, dialogMessage());
		assertTrue(serverList("smsSent").isEmpty());
	}

	/**
	 * Opens the screen the way the code does: the message is asked for, then the screen shown.
	 */
	private ChallengeOtherActivity open() {
		Activity home = signIn("jane.us", PASSWORD);
		ChallengeApp.userController.retrieveChallengeOthersMessage();
		ChallengeApp.screenManager.showChallengeOtherScreen((SherlockFragmentActivity) home);
		return (ChallengeOtherActivity) follow(home);
	}

	private static String dialogMessage() {
		// The latest alert dialog, or null when there is none; its message is read through the
		// Robolectric shadow.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The progress dialog of a message request still under way is no answer of the screen.
		return dialog == null || dialog instanceof ProgressDialog ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static void pick(Activity screen, int id, int position) {
		((Spinner) screen.findViewById(id)).setSelection(position);
		// Waits after each selection so its effects reach the screen before the next step.
		idle(100);
	}

	/**
	 * Reads the fake server's private field named store, then the named list inside it, both by
	 * reflection; renaming either field makes these tests fail at runtime with
	 * NoSuchFieldException.
	 */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> serverList(String name) throws Exception {
		// server is the instance inherited from ServerTest.
		java.lang.reflect.Field store = server.getClass().getDeclaredField("store");
		store.setAccessible(true);
		Object s = store.get(server);
		java.lang.reflect.Field list = s.getClass().getDeclaredField(name);
		list.setAccessible(true);
		return (List<Map<String, Object>>) list.get(s);
	}
}
