/*
 * Exercises Project 10: uploading a step video from the gallery, the t-shirt and charity form, and
 * leaving the submissions page while its thumbnails are still loading. openHomePage opens drawer
 * position 2 and waits for the home fragment, and openProject10 also presses the home page button.
 * openProject10Step first records a video for one step, so the screen opens on a later step. Steps
 * are fragments in current_projet10_fragment, read by step. serverList reads lists from the stub
 * server's store by reflection, so tests can check what was submitted.
 */
package com.obnonia.challenge.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.obnonia.challenge.R;
import com.obnonia.challenge.ServerTest;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.project10.Project10TShirt;
import com.obnonia.challenge.app.requests.v1.SubmitProjectTenVideoIdRequest;
import com.obnonia.challenge.app.requests.v1.SubmitTShirtRequest;
import com.obnonia.challenge.app.social.kaltura.KalturaConstants;
import com.obnonia.challenge.services.Project10VideoUploaderService;
import com.obnonia.challenge.ui.fragments.project10.Project10GetMyTShirtFragment;
import com.obnonia.challenge.ui.fragments.project10.Project10HomePageFragment;
import com.obnonia.challenge.ui.fragments.project10.Project10ILostItUploadVideoFragment;
import com.obnonia.challenge.ui.fragments.project10.Project10SubmissionSuccesFragment;
import com.obnonia.challenge.ui.fragments.project10.Project10VideoPreviewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Project10ActivityTest extends ServerTest {

	@Test
	public void aStepVideoIsSubmittedAndTheNextStepShown() throws Exception {
		// The video is a real 3000-byte file. Its path is given as the _data value of a media row.
		File video = File.createTempFile("lostit", ".mp4");
		Files.write(video.toPath(), new byte[3000]);
		provideRow("media", "_data", video.getPath());

		Project10Activity screen = openProject10("jane.us");
		assertTrue(step(screen) instanceof Project10ILostItUploadVideoFragment);
		screen.findViewById(R.id.project10_pick_video).performClick();
		// The pick is started for a result, which is then delivered by hand with a content URI.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/video/media/7")));
		idle(10);
		assertTrue(step(screen) instanceof Project10VideoPreviewFragment);

		// The service as the system would bind and start it.
		Project10VideoUploaderService service = Robolectric.buildService(Project10VideoUploaderService.class).create().get();
		// Registering this instance's binder makes a bindService for the uploader connect to it
		// rather than to a new service.
		shadowOf(ChallengeApp.INSTANCE).setComponentNameAndServiceForBindService(
				new ComponentName(ChallengeApp.INSTANCE, Project10VideoUploaderService.class), service.onBind(null));
		screen.findViewById(R.id.rv_upload).performClick();
		idle(10);
		// Binding is recorded as a start too: the upload's start is the last one.
		Intent start = null;
		// Each call removes one recorded start, and the loop keeps the last.
		for (Intent next; (next = shadowOf(ChallengeApp.INSTANCE).getNextStartedService()) != null;) {
			start = next;
		}
		// The upload runs only once onStartCommand is called by hand with that intent.
		service.onStartCommand(start, 0, 1);
		String submitted = screen.getString(R.string.p10_youvideohasbeensubmitted, "I Lost It");
		waitFor("the submitted dialog", () -> submitted.equals(dialogMessage()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification's text must be the kt_yourvideohasbeensubmitted message.
		assertEquals(screen.getString(R.string.kt_yourvideohasbeensubmitted),
				shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

		// Confirming the dialog leads to the t-shirt step.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the t-shirt step", () -> step(screen) instanceof Project10GetMyTShirtFragment);
	}

	@Test
	public void theTShirtFormIsRefusedWithoutASizeThenSent() throws Exception {
		// The i_lost_it video is recorded before opening, so the screen starts on the t-shirt
		// form.
		Project10Activity screen = openProject10Step("jane.us", "i_lost_it");
		assertTrue(step(screen) instanceof Project10GetMyTShirtFragment);
		type(screen, R.id.project10_mytshirt_fullname, "Jane Walker");
		type(screen, R.id.project10_mytshirt_streetaddress, "12 Elm Street");
		type(screen, R.id.project10_mytshirt_city, "Austin");
		type(screen, R.id.project10_mytshirt_zipcode, "73301");
		type(screen, R.id.project10_mytshirt_phone, "5125550101");
		type(screen, R.id.project10_mytshirt_emailaddress, "jane.walker@example.com");
		// A charity in my area: Texas, then its second charity, once the charities are in.
		Spinner states = (Spinner) screen.findViewById(R.id.project10_mytshirt_charities_state);
		// The state spinner's listener is taken as the sign that the charities have loaded, and
		// the picks below depend on it.
		waitFor("the charities", () -> states.getOnItemSelectedListener() != null);
		pick(screen, R.id.project10_mytshirt_charities, 1);
		List<String> codes = Arrays.asList(screen.getResources().getStringArray(R.array.usa_states_codes));
		// The state's position is found from its code in usa_states_codes, so it follows that
		// array's order.
		pick(screen, R.id.project10_mytshirt_charities_state, codes.indexOf("TX"));
		Spinner charities = (Spinner) screen.findViewById(R.id.project10_mytshirt_charities_charity);
		// Two charities are expected for Texas, and the second one is picked.
		waitFor("the Texas charities", () -> charities.getCount() == 2);
		pick(screen, R.id.project10_mytshirt_charities_charity, 1);
		assertEquals("Houston Kids Fitness", charities.getSelectedItem().toString());

		screen.findViewById(R.id.project10_mytshirt_submit).performClick();
		idle(10);
		// Without a size the form shows a dialog and sends nothing, so the server's donations list
		// must still be empty.
		assertEquals(screen.getString(R.string.tshirt_must_select_size), dialogMessage());
		assertTrue(serverList("donations").isEmpty());

		pick(screen, R.id.project10_mytshirt_male_sizes, 2);
		screen.findViewById(R.id.project10_mytshirt_submit).performClick();
		waitFor("the congratulations", () -> step(screen) instanceof Project10SubmissionSuccesFragment);
		// After the size is picked, the same submit goes through, and the first stored donation
		// must carry CharityID 12.
		assertEquals(12, ((Number) serverList("donations").get(0).get("CharityID")).intValue());

		// The completed steps' videos, with their Kaltura thumbnails; playing one opens the player.
		View play = screen.findViewById(R.id.ps_video1);
		// Both thumbnails must be visible before a play button is pressed.
		waitFor("the first thumbnail", () -> play.getVisibility() == View.VISIBLE);
		waitFor("the second thumbnail", () -> screen.findViewById(R.id.ps_video2).getVisibility() == View.VISIBLE);
		play.performClick();
		Intent player = shadowOf(screen).getNextStartedActivity();
		// The player is opened with the URL that KalturaConstants builds for the given entry id.
		assertEquals(KalturaConstants.getVidePlayerUrl("0_seedwant1001"), player.getDataString());
	}

	@Test
	public void leavingTheSubmissionsBeforeTheirThumbnailsArriveIsSafe() throws Exception {
		Activity home = signIn("jane.us", PASSWORD);
		int customer = ChallengeApp.userController.getUser().getCustomerId();
		// The step video and the t-shirt are submitted directly through the request executor, so
		// the submissions page has completed steps to show.
		ChallengeApp.requestExecutor.sync(new SubmitProjectTenVideoIdRequest(customer, "0_seedi_lost_it", "i_lost_it"));
		Project10TShirt shirt = new Project10TShirt();
		shirt.setCustomerid(customer);
		shirt.setName("Jane Walker");
		shirt.setAddress("12 Elm Street");
		shirt.setCity("Austin");
		shirt.setZip("73301");
		shirt.setCountry("USA");
		ChallengeApp.requestExecutor.sync(new SubmitTShirtRequest(shirt));
		Project10Activity screen = openHomePage(home);
		// The server answers the completed steps, then holds the thumbnails back until the
		// submissions are left for the I-lost-it step.
		Object steps = ChallengeApp.projectTenController.getCompletedSteps();
		// The click runs while this thread holds the lock on the server object, the same lock the
		// second block takes.
		synchronized (server) {
			screen.findViewById(R.id.p10_home_page_button).performClick();
			idle(10);
		}
		// Loops until the controller holds a different completed-steps object, compared by
		// identity, which shows the answer has arrived.
		while (ChallengeApp.projectTenController.getCompletedSteps() == steps) {
			Thread.sleep(20);
		}
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions from any thread are collected, so a failure in late thumbnail
		// handling shows up in the assertion below.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		synchronized (server) {
			// Inside the second lock the page is waited for and then left for the I-lost-it step
			// before the lock is released.
			waitFor("the submissions", () -> screen.findViewById(R.id.ps_maincontainer).getVisibility() == View.VISIBLE);
			screen.findViewById(R.id.ps_ilositcontainer).performClick();
			idle(10);
		}
		// The sleep gives delayed thumbnail work time to run after the screen has changed.
		Thread.sleep(1000);
		Thread.setDefaultUncaughtExceptionHandler(handler);
		// Comparing with an empty list prints any collected exceptions when the test fails.
		assertEquals(new ArrayList<Throwable>(), crashes);
		assertTrue(step(screen) instanceof Project10ILostItUploadVideoFragment);
	}

	/**
	 * Signs in, moves the customer's Project 10 on with a video of the given step, and opens it.
	 */
	private Project10Activity openProject10Step(String login, String step) {
		Activity home = signIn(login, PASSWORD);
		ChallengeApp.requestExecutor.sync(new SubmitProjectTenVideoIdRequest(
				ChallengeApp.userController.getUser().getCustomerId(), "0_seed" + step, step));
		return openProject10(home);
	}

	private Project10Activity openProject10(String login) {
		return openProject10(signIn(login, PASSWORD));
	}

	/**
	 * Opens Project 10 from the drawer and passes its home page.
	 */
	private Project10Activity openProject10(Activity home) {
		Project10Activity screen = openHomePage(home);
		screen.findViewById(R.id.p10_home_page_button).performClick();
		idle(10);
		return screen;
	}

	/**
	 * Opens Project 10 from the drawer, on its home page.
	 */
	private Project10Activity openHomePage(Activity home) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ListView drawer = (ListView) home.findViewById(R.id.lf_list);
		// Position 2 of the drawer opens Project10Activity, matching the screen list in
		// LoginActivityTest.
		drawer.performItemClick(null, 2, 2);
		Project10Activity screen = (Project10Activity) follow(home);
		waitFor("the Project 10 home page", () -> step(screen) instanceof Project10HomePageFragment);
		return screen;
	}

	private static Fragment step(Project10Activity screen) {
		return screen.getSupportFragmentManager().findFragmentById(R.id.current_projet10_fragment);
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no dialog has been shown yet, so the waits can call it before the
		// first one appears.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void pick(Activity screen, int id, int position) {
		((Spinner) screen.findViewById(id)).setSelection(position);
		// Idles after each selection so that its listener's work runs before the next step.
		idle(100);
	}

	/**
	 * A list the stub server keeps (its store is package-private there).
	 */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> serverList(String name) throws Exception {
		// Reads the server's store field, then the named list field inside it, and returns that
		// list.
		java.lang.reflect.Field store = server.getClass().getDeclaredField("store");
		store.setAccessible(true);
		Object s = store.get(server);
		java.lang.reflect.Field list = s.getClass().getDeclaredField(name);
		list.setAccessible(true);
		return (List<Map<String, Object>>) list.get(s);
	}
}
