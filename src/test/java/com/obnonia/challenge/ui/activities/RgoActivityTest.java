package com.obnonia.challenge.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.ServerTest;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.rgo.GroupOffer;
import com.obnonia.challenge.ui.flow.IntentFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The group offers of the drawer and the offer screen, against stubs/server: the live offer listed
 * after the fixed entries, bought, and a referrer saved, a second one refused, and read back.
 */
public class RgoActivityTest extends ServerTest {

	/**
	 * Signs in as jane.us and opens, from the drawer, the one live offer it lists after the fixed
	 * entries, with its time left.
	 */
	private static RgoActivity openOfferFromDrawer() {
		Activity home = signIn("jane.us", PASSWORD);
		ListView drawer = (ListView) home.findViewById(R.id.lf_list);
		// Twelve rows are the fixed menu entries plus the one live offer, 501.
		waitFor("the group offers in the drawer", () -> drawer.getAdapter().getCount() == 12);
		String[] options = home.getResources().getStringArray(R.array.left_menu_option);
		// Index 10 is the last fixed entry; the offer rows follow it.
		assertEquals(options[10], drawer.getAdapter().getItem(10));
		assertEquals(501, ((GroupOffer) drawer.getAdapter().getItem(11)).getGroupOfferID());
		View row = drawer.getAdapter().getView(11, null, drawer);
		assertEquals("2 days left", ((TextView) row.findViewById(R.id.left_menu_gro_left_days)).getText().toString());
		// Passes a real row so the click sees the same view that was just checked.
		drawer.performItemClick(row, 11, 11);
		// Opening an offer finishes home, and follow picks up the started screen.
		assertTrue(home.isFinishing());
		return (RgoActivity) follow(home);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theDrawerStopsItsCountdownWhenItsScreenIsDestroyed() {
		signIn("jane.us", PASSWORD);
		// The handler is saved before setup and put back after it, so whatever setup installs as
		// the default handler does not outlive this step.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, IntentFactory.createHomeIntent()).setup();
		Thread.setDefaultUncaughtExceptionHandler(handler);
		// A one-element array, because the anonymous observer cannot assign a captured local.
		int[] refreshes = new int[1];
		((ListView) home.get().findViewById(R.id.lf_list)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshes[0]++;
			}
		});
		// Each tick re-posts itself a second after it ran, and its rebinding's layout pass holds the
		// next one for a frame: 3.5 s hold three ticks whatever the phase of the first.
		idle(3500);
		assertTrue(refreshes[0] >= 3);
		// After destroy, no tick may reach the adapter. Three seconds would hold at least two
		// ticks by the timing explained above.
		home.pause().stop().destroy();
		refreshes[0] = 0;
		idle(3000);
		assertEquals(0, refreshes[0]);
	}

	@Test
	public void theLiveOfferIsListedAndBought() {
		RgoActivity screen = openOfferFromDrawer();
		assertEquals("Group Deal: Chocolate Shake", text(screen, R.id.rgo_name));
		assertEquals("$39.95", text(screen, R.id.rgo_current_price));
		((EditText) screen.findViewById(R.id.rgo_quantity)).setText("2");
		screen.findViewById(R.id.rgo_buy).performClick();
		waitFor("the purchase", () -> screen.getString(R.string.rgo_purchase_done).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, ChallengeApp.rgoController.getGroupOfferById(501).getQty());
		assertEquals(14, ChallengeApp.rgoController.getGroupOfferById(501).getCurrentCount());
	}

	@Test
	public void aReferrerIsSavedAndReadBack() {
		RgoActivity screen = openOfferFromDrawer();
		waitFor("the referers", () -> text(screen, R.id.rgo_referers).length() > 0);
		// Before saving: 0 of 3.
		assertEquals(screen.getString(R.string.rgo_referers, 0, 3), text(screen, R.id.rgo_referers));
		((EditText) screen.findViewById(R.id.rgo_referer_id)).setText("1002");
		screen.findViewById(R.id.rgo_save_referer).performClick();
		waitFor("the referrer saved", () -> screen.getString(R.string.rgo_referer_saved).equals(ShadowToast.getTextOfLatestToast()));
		// A second referrer for the same offer is refused, and the server's reason is shown.
		((EditText) screen.findViewById(R.id.rgo_referer_id)).setText("1003");
		screen.findViewById(R.id.rgo_save_referer).performClick();
		// ProgressDialog is an AlertDialog too, so it is skipped; otherwise the wait could read
		// the spinner instead of the refusal.
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& "You have already saved a referrer for this offer.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

		// The friend named by jane finds her in his own count on the same offer.
		signIn("mark.ca", PASSWORD);
		RgoActivity marks = launch(RgoActivity.class, IntentFactory.createRgoIntent(501));
		waitFor("mark's referers", () -> text(marks, R.id.rgo_referers).length() > 0);
		// After jane's save, mark's count shows 1 of 3.
		assertEquals(marks.getString(R.string.rgo_referers, 1, 3), text(marks, R.id.rgo_referers));
	}
}
