/*
 * Drives the challenge timeline screen under Robolectric. It signs in, opens the timeline from the
 * drawer or from its intent, reads the drawn post rows, refreshes them, and walks the go-public
 * flow from its form through the video step to the upload service. Its public static helpers, such
 * as openTimeline, content, rows, list and allText, are reused by PostDetailFragmentTest. Each
 * test reads posts and the active challenge from ChallengeApp's static timeLineController. Tests
 * wait on background work with waitFor and idle from the base class. Every TimeLineActivity built
 * here restores the thread's default uncaught-exception handler afterwards.
 */
package com.obnonia.challenge.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonia.challenge.R;
import com.obnonia.challenge.ServerTest;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.services.BaseUploaderService;
import com.obnonia.challenge.services.Project10VideoUploaderService;
import com.obnonia.challenge.services.TimelineGoPublicVideoUploaderService;
import com.obnonia.challenge.services.TimelinePhotoUploaderService;
import com.obnonia.challenge.services.TimelineVideoUploaderService;
import com.obnonia.challenge.ui.flow.IntentFactory;
import com.obnonia.challenge.ui.fragments.project10.Project10UploadingFragment;
import com.obnonia.challenge.ui.fragments.timeline.GoPublicVideoFragment;
import com.obnonia.challenge.ui.fragments.timeline.TimeLineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The challenge timeline from the drawer, and going public, against stubs/server.
 */
public class TimeLineActivityTest extends ServerTest {

	/**
	 * Signs in and opens "My challenge timeline" from the drawer; the controller lets a test pause
	 * and resume the screen as another one covers it.
	 */
	public static ActivityController<TimeLineActivity> openTimeline(String name) {
		// signIn returns whatever activity the sign-in lands on. Only a HomeActivity has the
		// drawer used below; any other screen falls back to building the timeline straight from
		// its intent.
		Activity home = signIn(name, PASSWORD);
		if (!(home instanceof HomeActivity)) {
			// without a Facebook id: the connect offer, left for the timeline
			return build(IntentFactory.createTimeLineIntent(false));
		}
		// Clicking drawer position 1 (id 1) must start TimeLineActivity, which the assertion below
		// checks. A null view is enough because only the item-click listener is fired.
		ListView drawer = (ListView) home.findViewById(R.id.lf_list);
		drawer.performItemClick(null, 1, 1);
		// Robolectric records started activities instead of launching them, so the intent is taken
		// from the home activity's shadow and built into a controller by hand.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(TimeLineActivity.class.getName(), next.getComponent().getClassName());
		return build(next);
	}

	private static ActivityController<TimeLineActivity> build(Intent next) {
		// setup runs create, start, postCreate, resume and visible. The default uncaught-exception
		// handler is saved before and put back after, so a handler set while the activity starts
		// up does not outlive this call.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		ActivityController<TimeLineActivity> controller = Robolectric.buildActivity(TimeLineActivity.class, next).setup();
		Thread.setDefaultUncaughtExceptionHandler(handler);
		return controller;
	}

	/**
	 * Returns only the resumed activity, for tests that never pause or resume it.
	 */
	public static TimeLineActivity timeline(String login) {
		return openTimeline(login).get();
	}

	/**
	 * The timeline, the post detail and the go-public steps all show their fragment in
	 * R.id.content, so callers check the type of what this returns.
	 */
	public static Fragment content(Activity activity) {
		return ((TimeLineActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/**
	 * Waits for the timeline's posts and returns its rows as the list draws them.
	 */
	public static List<View> rows(final Activity activity, final int count) {
		// The wrapped adapter holds only the posts, so it is the one compared with count. The
		// outer HeaderViewListAdapter also counts its header and footer views.
		waitFor("the timeline's posts", () -> content(activity) instanceof TimeLineFragment
				&& content(activity).getView() != null && list(activity).getAdapter() != null
				&& ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter().getCount() == count);
		ListView list = list(activity);
		List<View> rows = new ArrayList<View>();
		// Position 0 of the outer adapter is a header, so the posts sit at positions 1 through
		// count inclusive; for a count of 4 these are positions 1, 2, 3 and 4.
		for (int i = 1; i <= count; i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	public static ListView list(Activity activity) {
		// item_list is a pull-to-refresh wrapper; the ListView that holds the adapter is its
		// refreshable view.
		return ((PullToRefreshListView) content(activity).getView().findViewById(R.id.item_list)).getRefreshableView();
	}

	public static String text(View row, int id) {
		View view = row.findViewById(id);
		// A hidden or gone field reads as the empty string rather than whatever text it still
		// holds, so assertions see only what the row shows.
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
	}

	/**
	 * Walks the tree depth first and joins the text of every TextView, including subclasses such
	 * as buttons, each followed by a space. This lets assertions search a row without knowing its
	 * layout. A leaf that is neither a TextView nor a ViewGroup adds nothing.
	 */
	public static String allText(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(allText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	@Test
	public void aSeededTimelineShowsItsPostsByDay() {
		TimeLineActivity screen = timeline("jane.us");
		List<View> rows = rows(screen, 4);
		String all = "";
		for (View row : rows) {
			assertEquals("Jane Walker", text(row, R.id.tml_postedby));
			// Each line pairs a row's section header with its full text. "Day 1|" therefore
			// matches only a row whose visible section reads Day 1.
			all += text(row, R.id.tml_post_section) + "|" + allText(row) + "\n";
		}
		assertTrue(all, all.contains("Day 1|") && all.contains("Day 3|") && all.contains("Day 5|")
				&& all.contains("Day 6|"));
		assertTrue(all, all.contains("Morning walk and a protein shake") && all.contains("2 comments")
				&& all.contains("158") && all.contains("Private note"));
		// pulled: the posts come again from the server
		List<Post> before = ChallengeApp.timeLineController.getPosts(ChallengeApp.timeLineController.getActiveChallenge().getId().getId());
		((TimeLineFragment) content(screen)).onRefresh(null);
		// The check is by reference: the refresh counts as done once the controller holds a list
		// object other than before, even if its contents are equal.
		waitFor("the refreshed posts", () -> ChallengeApp.timeLineController
				.getPosts(ChallengeApp.timeLineController.getActiveChallenge().getId().getId()) != before);
		// Rows are read again after the refresh, and there must still be four.
		assertEquals(4, rows(screen, 4).size());
	}

	@Test
	public void pausedBeforeTheUploaderConnectsItIsUnbound() {
		signIn("jane.us", PASSWORD);
		// a go-public upload runs, as the system lists and binds it
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		// The ActivityManager shadow lists the go-public uploader as running, and bindService for
		// that component is answered with the binder of a freshly created service. The activity
		// can then find the uploader and bind to it.
		running.service = new ComponentName(ChallengeApp.INSTANCE, TimelineGoPublicVideoUploaderService.class);
		shadowOf((ActivityManager) ChallengeApp.INSTANCE.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
		shadowOf(ChallengeApp.INSTANCE).setComponentNameAndServiceForBindService(running.service,
				Robolectric.buildService(TimelineGoPublicVideoUploaderService.class).create().get().onBind(null));
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Built with create, start and resume only, without setup's visible step; the handler is
		// saved and restored as in build.
		ActivityController<TimeLineActivity> controller = Robolectric.buildActivity(TimeLineActivity.class,
				IntentFactory.createTimeLineIntent(false)).create().start().resume();
		Thread.setDefaultUncaughtExceptionHandler(handler);
		// Pausing at once, before the looper has run, is the case under test. Once idle delivers
		// the pending work, no service connection may remain bound.
		controller.pause();
		idle(10);
		assertEquals(0, shadowOf(ChallengeApp.INSTANCE).getBoundServiceConnections().size());
	}

	/**
	 * Fills the go-public form of a customer without a challenge and goes on to the video step.
	 */
	private static GoPublicVideoFragment goPublicForm(TimeLineActivity screen) {
		// mark.ca's timeline opens on the go-public form, detected once its next button has been
		// inflated.
		waitFor("the go-public screen", () -> content(screen) != null && content(screen).getView() != null
				&& content(screen).getView().findViewById(R.id.go_public_next) != null);
		View form = content(screen).getView();
		// Next on an empty form must flag the category as a required field.
		form.findViewById(R.id.go_public_next).performClick();
		assertEquals(screen.getString(R.string.msg_required_field),
				((EditText) form.findViewById(R.id.go_public_category)).getError().toString());
		((EditText) form.findViewById(R.id.go_public_category)).setText("Weight Loss");
		((EditText) form.findViewById(R.id.go_public_goal)).setText("Lose 8 pounds");
		((EditText) form.findViewById(R.id.go_public_kit)).setText("KIT-CA-01");
		// The start date comes from a date picker; its positive button accepts the date the picker
		// opened with.
		form.findViewById(R.id.go_public_start_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		form.findViewById(R.id.go_public_next).performClick();
		// idle runs the posted work, so the switch to the video step has completed before the type
		// check.
		idle(10);
		assertTrue(content(screen) instanceof GoPublicVideoFragment);
		return (GoPublicVideoFragment) content(screen);
	}

	@Test
	public void goingPublicBySkippingTheVideoCreatesTheChallenge() {
		TimeLineActivity screen = timeline("mark.ca");
		View video = goPublicForm(screen).getView();
		// Going public with no video chosen is refused with a dialog asking the user to pick a
		// video or skip the step.
		video.findViewById(R.id.gopublicvideo_gopublic).performClick();
		idle(10);
		assertEquals(screen.getString(R.string.gopublicvideo_selectvideoorskipstep),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Skipping creates the challenge without a video. The timeline then returns with its empty
		// view showing, because the new challenge has no posts yet.
		video.findViewById(R.id.gopublicvideo_skip).performClick();
		waitFor("the new, empty timeline", () -> content(screen) instanceof TimeLineFragment && content(screen).getView() != null
				&& content(screen).getView().findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
		// The goal typed in goPublicForm is now the active challenge's goal.
		assertEquals("Lose 8 pounds", ChallengeApp.timeLineController.getActiveChallenge().getGoal());
	}

	/**
	 * Writes a small file to the app's files dir and makes it the gallery's pick.
	 */
	public static Uri pick(String name, int size) throws Exception {
		// Writes size bytes, all zero, under the given name. provideRow from the base class is
		// given the media authority, the _data column and the file's absolute path. The returned
		// content URI is what the picker result carries.
		Context app = ChallengeApp.INSTANCE;
		File file = new File(app.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		provideRow("media", "_data", file.getAbsolutePath());
		return Uri.parse("content://media/external/file/1");
	}

	/**
	 * Picks the second option (the gallery) of the chooser and answers the picker.
	 */
	public static void chooseFromGallery(Activity screen, Uri picked) {
		// idle lets the chooser dialog show; clickOnItem(1) picks its second entry.
		idle(10);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The screen must have started an ACTION_PICK for a result. receiveResult answers it with
		// RESULT_OK and the picked URI as data, and the second idle lets the screen handle that.
		Intent pickIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
		shadowOf(screen).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(picked));
		idle(10);
	}

	@Test
	public void goingPublicWithAVideoUploadsItAndCreatesTheChallenge() throws Exception {
		TimeLineActivity screen = timeline("mark.ca");
		View video = goPublicForm(screen).getView();
		// 3000 bytes under gopublic.mp4; the start intent below must carry this file's absolute
		// path.
		Uri picked = pick("gopublic.mp4", 3000);
		video.findViewById(R.id.gopublicvideo_choosevideolayout).performClick();
		chooseFromGallery(screen, picked);

		// the service as the system would bind and start it
		TimelineGoPublicVideoUploaderService service = Robolectric.buildService(TimelineGoPublicVideoUploaderService.class)
				.create().get();
		// Binding to the uploader component yields this instance's binder, so the activity talks
		// to the same service the test later starts by hand.
		shadowOf(ChallengeApp.INSTANCE).setComponentNameAndServiceForBindService(
				new ComponentName(ChallengeApp.INSTANCE, TimelineGoPublicVideoUploaderService.class), service.onBind(null));
		video.findViewById(R.id.gopublicvideo_gopublic).performClick();
		idle(10);
		// The first attempt, made before the terms are accepted, must show the terms dialog.
		assertEquals(screen.getString(R.string.youhavetoagreetermsandcond),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((CheckBox) video.findViewById(R.id.iagreetothetermsandconditions)).setChecked(true);
		video.findViewById(R.id.gopublicvideo_gopublic).performClick();
		idle(10);
		// Once the terms are accepted the upload begins, and the activity must have set itself as
		// the service's listener; identity is checked.
		assertTrue(service.getOutListener() == screen);

		// the screen shown at each state, recorded on the way to the activity
		final List<String> seen = new ArrayList<String>();
		// Wraps the screen's own listener: each state is logged with the fragment shown at that
		// moment, then passed on to the screen so the flow goes on as before.
		service.setOutListener(new BaseUploaderService.UploaderListener() {
			@Override
			public void notify(BaseUploaderService.States state) {
				seen.add(state + ":" + content(screen).getClass().getSimpleName());
				screen.notify(state);
			}

			@Override
			public android.content.ServiceConnection getConnection() {
				return screen.getConnection();
			}
		});
		// An intent without extras is skipped as the bind's, and the next recorded one is used as
		// the start intent.
		Intent start = shadowOf(ChallengeApp.INSTANCE).getNextStartedService();
		if (start.getExtras() == null) {
			// the bind comes first
			start = shadowOf(ChallengeApp.INSTANCE).getNextStartedService();
		}
		assertEquals(new File(ChallengeApp.INSTANCE.getFilesDir(), "gopublic.mp4").getAbsolutePath(), start.getStringExtra(TimelineGoPublicVideoUploaderService.EXTRA_VIDEO_PATH));
		// onStartCommand is called directly with startId 1, because Robolectric does not run a
		// started service on its own.
		service.onStartCommand(start, 0, 1);

		// Waits until the timeline holds exactly one post, the going-public one.
		List<View> rows = rows(screen, 1);
		// Completion must have been reported while Project10UploadingFragment was the content.
		assertTrue(seen.toString(), seen.contains("COMPLETED:" + Project10UploadingFragment.class.getSimpleName()));
		assertEquals(Post.PostType.going_public, ((Post) list(screen).getAdapter().getItem(1)).getType());
		assertTrue(allText(rows.get(0)), allText(rows.get(0)).contains("Lose 8 pounds"));
		NotificationManager notifications = (NotificationManager) ChallengeApp.INSTANCE
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification posted under id 123458 must exist and carry the video-submitted text.
		assertNotNull(shadowOf(notifications).getNotification(123458));
		assertEquals(screen.getString(R.string.kt_yourvideohasbeensubmitted), shadowOf(notifications)
				.getNotification(123458).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void uploadersRestartedWithoutTheirIntentStop() {
		// Each of the four uploaders is created and started with a null intent and startId 1, and
		// must stop itself. It is then destroyed before the next type is tried.
		for (Class<? extends BaseUploaderService> type : Arrays.asList(TimelinePhotoUploaderService.class,
				TimelineVideoUploaderService.class, TimelineGoPublicVideoUploaderService.class, Project10VideoUploaderService.class)) {
			// as the system restarts a sticky service after killing its process
			ServiceController<? extends BaseUploaderService> restarted = Robolectric.buildService(type).create();
			restarted.get().onStartCommand(null, 0, 1);
			assertTrue(type.getSimpleName(), shadowOf(restarted.get()).isStoppedBySelf());
			restarted.destroy();
		}
	}
}
