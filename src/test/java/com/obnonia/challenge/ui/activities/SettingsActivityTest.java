/*
 * Tests the settings screen against the test server: billing saved, a refused card, and language
 * changes. openSetting signs in, opens Settings from the drawer and clicks one of its three rows.
 * shown and fillCard then read the fragment on display and submit the card form. The app changes
 * the JVM's default locale, so keepLocale and restoreLocale bracket every test.
 */
package com.obnonia.challenge.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.ServerTest;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.LangCodes;
import com.obnonia.challenge.ui.fragments.editinfo.EditBillingInfoFragment;
import com.obnonia.challenge.ui.fragments.editinfo.SettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

/**
 * The settings screen opened from the drawer, against stubs/server: billing saved, a card the
 * server refuses, and the language changed and restored at the next sign-in.
 */
public class SettingsActivityTest extends ServerTest {

	/**
	 * The default locale seen before the test, put back after it and also passed to changeLanguage
	 * in the language test.
	 */
	private Locale locale;

	@Before
	public void keepLocale() {
		locale = Locale.getDefault();
	}

	/**
	 * The app sets the JVM's default locale; later tests start from the one found.
	 */
	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/**
	 * Signs in as the given customer and opens Settings from the drawer, then the settings row at
	 * the given position.
	 */
	private static SettingsActivity openSetting(String login, int row) {
		Activity home = signIn(login, PASSWORD);
		ListView drawer = (ListView) home.findViewById(R.id.lf_list);
		// Settings is entry 9 of the drawer's strings; the loop clicks every drawer row with that
		// text rather than assuming a position.
		String settings = home.getResources().getStringArray(R.array.left_menu_option)[9];
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (settings.equals(drawer.getAdapter().getItem(i))) {
				drawer.performItemClick(null, i, i);
			}
		}
		SettingsActivity screen = (SettingsActivity) follow(home);
		ListView rows = (ListView) screen.findViewById(R.id.settings_list);
		// The three rows: position 0 opens billing and position 2 the language list, as the tests
		// use them.
		assertEquals(3, rows.getAdapter().getCount());
		rows.performItemClick(null, row, row);
		// Lets the fragment transaction of the row click run before the caller reads the fragment.
		idle(10);
		return screen;
	}

	private static Fragment shown(SettingsActivity screen) {
		// The selected setting's fragment lives in this container, so the billing form or the
		// settings list is found here.
		return screen.getSupportFragmentManager().findFragmentById(R.id.current_setting_fragment);
	}

	private static void fillCard(SettingsActivity screen, String number) {
		((EditText) screen.findViewById(R.id.edit_billing_info_cardholdername)).setText("Jane Walker");
		((EditText) screen.findViewById(R.id.edit_billing_info_cardnumber)).setText(number);
		((EditText) screen.findViewById(R.id.edit_billing_info_cardexpiration)).setText("1230");
		((EditText) screen.findViewById(R.id.edit_billing_info_cardccv)).setText("123");
		((EditText) screen.findViewById(R.id.edit_billing_info_billingcity)).setText("Dallas");
		screen.findViewById(R.id.edit_info_savebutton).performClick();
	}

	@Test
	public void billingIsValidatedAndSaved() {
		SettingsActivity screen = openSetting("jane.us", 0);
		assertTrue(shown(screen) instanceof EditBillingInfoFragment);
		// A number the card checks accept, so the save reaches the server.
		fillCard(screen, "5555555555554444");
		waitFor("the billing saved", () -> screen.getString(R.string.settings_yourbillingwasupdated).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Dallas", ChallengeApp.userController.getUser().getMainCity());
		// After a successful save the screen shows the settings list again.
		assertTrue(shown(screen) instanceof SettingsFragment);
	}

	@Test
	public void billingFollowsTheMainCountryWhenTheMailGoesAbroad() throws Exception {
		// jane's mail address moves to Germany; her main address stays in Texas
		put("/customers/1001/shippinginfo", "{\"Address1\":\"Unter den Linden 1\",\"City\":\"Berlin\",\"Zip\":\"10117\",\"Country\":\"DE\"}");
		// The mail address is now abroad, yet the saved main state must still be a US state code.
		SettingsActivity screen = openSetting("jane.us", 0);
		fillCard(screen, "5555555555554444");
		waitFor("the billing saved", () -> screen.getString(R.string.settings_yourbillingwasupdated).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Arrays.asList(screen.getResources().getStringArray(R.array.usa_states_codes))
				.contains(ChallengeApp.userController.getUser().getMainState()));
	}

	@Test
	public void aCardTheServerRefusesOnlyLetsTheUserGoBack() {
		SettingsActivity screen = openSetting("jane.us", 0);
		// Long enough for the code's checks, but its check digit is wrong.
		fillCard(screen, "4111111111111112");
		// The refusal shows this message, with a single button that leads back to the form.
		String refused = screen.getString(R.string.bi_msg_invalidcreditcard);
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& refused.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.settings_gobackandchange),
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Only one toast in the whole test, and the main city still reads Austin, so the refused
		// card changed nothing.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Austin", ChallengeApp.userController.getUser().getMainCity());
	}

	@Test
	public void theLanguageIsChangedAndRestoredAtTheNextSignIn() {
		SettingsActivity screen = openSetting("jane.us", 2);
		ListView languages = (ListView) screen.findViewById(R.id.language_list);
		assertEquals(2, languages.getAdapter().getCount());
		// Position 1 of the two languages is Spanish here, as the assertion below shows.
		languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
		idle(10);
		assertEquals(LangCodes.ES, ChallengeApp.userController.getUser().getLanguage());
		assertEquals("es", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
		// Choosing a language also finishes the settings screen.
		assertTrue(screen.isFinishing());

		// What the server is asked for follows the language.
		ChallengeApp.productsController.retrieveAllProducts();
		ChallengeApp.userController.retrieveChallengeOthersMessage();
		waitFor("the products and the message", () -> ChallengeApp.productsController.getProducts() != null
				&& ChallengeApp.userController.getChallengeOthersMessage() != null);
		assertTrue(ChallengeApp.productsController.getProducts().stream()
				.anyMatch(p -> "Paquete de muestra".equals(p.getName())));
		assertTrue(ChallengeApp.userController.getChallengeOthersMessage().getMessage().contains("te ha retado"));

		// The app is put back to the starting locale first, so the Spanish result below can only
		// come from the sign-in reading the stored language.
		ChallengeApp.INSTANCE.changeLanguage(locale);
		signIn("jane.us", PASSWORD);
		assertEquals(LangCodes.ES, ChallengeApp.userController.getUser().getLanguage());
		assertEquals("es", ChallengeApp.INSTANCE.getResources().getConfiguration().getLocales().get(0).getLanguage());
	}

	@Test
	public void deutschShowsTheAppsOwnTextsInGerman() {
		SettingsActivity screen = openSetting("anna.de", 2);
		ListView languages = (ListView) screen.findViewById(R.id.language_list);
		// For this customer position 1 gives German, so the second entry depends on who is signed
		// in.
		languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
		idle(10);
		assertEquals(LangCodes.DE, ChallengeApp.userController.getUser().getLanguage());
		// The action bar title comes from the app's own strings, now in German.
		assertEquals("Einstellungen", screen.getSupportActionBar().getTitle());
	}
}
