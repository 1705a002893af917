/*
 * Tests posting to the timeline: a journal entry, a progress point's validation, a photo sent
 * through TimelinePhotoUploaderService and two videos sent through TimelineVideoUploaderService.
 * The public helpers item, postFrom and form let other tests pick a menu item, follow it to
 * PostContentActivity and reach the form fragment in current_timeline_fragment. The timeline
 * helpers come from TimeLineActivityTest. Menu actions are driven by calling onOptionsItemSelected
 * with a built ActionMenuItem instead of an inflated menu.
 */
package com.obnonia.challenge.ui.activities;

import static com.obnonia.challenge.ui.activities.TimeLineActivityTest.allText;
import static com.obnonia.challenge.ui.activities.TimeLineActivityTest.chooseFromGallery;
import static com.obnonia.challenge.ui.activities.TimeLineActivityTest.content;
import static com.obnonia.challenge.ui.activities.TimeLineActivityTest.openTimeline;
import static com.obnonia.challenge.ui.activities.TimeLineActivityTest.pick;
import static com.obnonia.challenge.ui.activities.TimeLineActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.obnonia.challenge.R;
import com.obnonia.challenge.ServerTest;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.services.TimelinePhotoUploaderService;
import com.obnonia.challenge.services.TimelineVideoUploaderService;
import com.obnonia.challenge.ui.flow.IntentFactory;
import com.obnonia.challenge.ui.fragments.timeline.TimeLineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Posting from the timeline's menu, against stubs/server.
 */
public class PostContentActivityTest extends ServerTest {

	public static ActionMenuItem item(int id) {
		// The item carries only the given id, with zero group, order and category and an empty
		// title.
		return new ActionMenuItem(ChallengeApp.INSTANCE, 0, id, 0, 0, "");
	}

	/**
	 * Picks the timeline's menu item and opens the post screen it starts.
	 */
	public static PostContentActivity postFrom(TimeLineActivity timeline, int menuItem) {
		timeline.onOptionsItemSelected(item(menuItem));
		return (PostContentActivity) follow(timeline);
	}

	public static SherlockFragment form(PostContentActivity screen) {
		return (SherlockFragment) screen.getSupportFragmentManager().findFragmentById(R.id.current_timeline_fragment);
	}

	@Test
	public void aJournalPostShowsOnTheTimeline() {
		ActivityController<TimeLineActivity> timeline = openTimeline("jane.us");
		// rows is called with four before posting and with five after, and the new post is
		// expected as the first row.
		rows(timeline.get(), 4);
		PostContentActivity screen = postFrom(timeline.get(), R.id.tml_menu_post);
		// The timeline is paused while the post screen covers it and resumed afterwards, as the
		// system would do, so its resume handling runs.
		timeline.pause();
		EditText text = (EditText) form(screen).getView().findViewById(R.id.tml_progress_post_your_progress_journal);
		form(screen).onOptionsItemSelected(item(R.id.post_menu_post));
		// Posting with the field empty marks it as required instead of sending.
		assertEquals(screen.getString(R.string.msg_required_field), text.getError().toString());
		text.setText("Leg day: squats and lunges.");
		form(screen).onOptionsItemSelected(item(R.id.post_menu_post));
		waitFor("the journal to be posted", screen::isFinishing);
		assertEquals(screen.getString(R.string.tml_journalsubmitted), ShadowToast.getTextOfLatestToast());
		timeline.resume();
		assertTrue(allText(rows(timeline.get(), 5).get(0)).contains("Leg day: squats and lunges."));
	}

	@Test
	public void aProgressPointNeedsOneRealNumber() {
		PostContentActivity screen = postFrom(openTimeline("jane.us").get(), R.id.tml_menu_progress);
		form(screen).onOptionsItemSelected(item(R.id.post_menu_post));
		idle(10);
		// With no value entered at all, the form shows a dialog rather than a field error.
		assertEquals(screen.getString(R.string.tml_pp_no_field_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		EditText weight = (EditText) form(screen).getView().findViewById(R.id.tml_progress_weight_pounds);
		// A lone dot is text but not a number. The weight field gets msg_allow_numbers and the
		// screen stays open.
		weight.setText(".");
		form(screen).onOptionsItemSelected(item(R.id.post_menu_post));
		idle(10);
		assertEquals(screen.getString(R.string.msg_allow_numbers), weight.getError().toString());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aPhotoIsUploadedByTheService() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TimeLineActivity timeline = openTimeline("jane.us").get();
		rows(timeline, 4);
		Uri picked = pick("photo.jpg", 200000);
		PostContentActivity screen = postFrom(timeline, R.id.tml_menu_photo);
		chooseFromGallery(screen, picked);
		((EditText) form(screen).getView().findViewById(R.id.tml_post_photo_description)).setText("Progress photo");
		form(screen).onOptionsItemSelected(item(R.id.post_menu_post));
		// Posting a photo finishes the screen at once. The upload is handed to a service, which
		// the test starts next by hand.
		assertTrue(screen.isFinishing());

		// The service intent the app started is taken from the application. The service is then
		// built and started with it so the upload actually runs.
		Intent start = shadowOf(ChallengeApp.INSTANCE).getNextStartedService();
		assertEquals(TimelinePhotoUploaderService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(TimelinePhotoUploaderService.class, start).create().startCommand(0, 1);
		assertEquals(screen.getString(R.string.tmlsp_yourphotoisuploading), ShadowToast.getTextOfLatestToast());
		NotificationManager notifications = (NotificationManager) ChallengeApp.INSTANCE
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final String submitted = screen.getString(R.string.tmlsp_photosubmitted);
		// The test reads the notification with id 123457 and waits until its text is
		// tmlsp_photosubmitted.
		waitFor("the upload to end", () -> shadowOf(notifications).getNotification(123457) != null && submitted
				.equals(String.valueOf(shadowOf(notifications).getNotification(123457).extras.getCharSequence(Notification.EXTRA_TEXT))));

		((TimeLineFragment) content(timeline)).onRefresh(null);
		waitFor("the photo on the timeline", () -> allText(rows(timeline, 5).get(0)).contains("Progress photo"));
	}

	@Test
	public void twoVideosUploadedTogetherKeepTheirOwnDescriptions() throws Exception {
		TimeLineActivity timeline = openTimeline("jane.us").get();
		rows(timeline, 4);
		pick("run.mp4", 3000);
		pick("swim.mp4", 3000);
		File files = ChallengeApp.INSTANCE.getFilesDir();
		int customer = ChallengeApp.userController.getUser().getCustomerId();
		// One service instance receives both starts, with start ids 1 and 2, so both uploads run
		// in the same service.
		TimelineVideoUploaderService service = Robolectric.buildService(TimelineVideoUploaderService.class).create().get();
		service.onStartCommand(IntentFactory.createTimelineVideoUploaderIntent(new File(files, "run.mp4").getPath(), "",
				"Morning run", customer, new Date(), 1), 0, 1);
		service.onStartCommand(IntentFactory.createTimelineVideoUploaderIntent(new File(files, "swim.mp4").getPath(), "",
				"Evening swim", customer, new Date(), 1), 0, 2);
		// isStoppedBySelf turns true once the service stops itself, which the test takes as both
		// uploads having ended.
		waitFor("both uploads to end", () -> shadowOf(service).isStoppedBySelf());

		((TimeLineFragment) content(timeline)).onRefresh(null);
		List<View> rows = rows(timeline, 6);
		// The two newest rows may come in either order, so their text is joined and both
		// descriptions are searched. The joined text also serves as the failure message.
		String all = allText(rows.get(0)) + allText(rows.get(1));
		assertTrue(all, all.contains("Morning run") && all.contains("Evening swim"));
	}
}
