package com.obnonia.challenge.ui.flow;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.IntentCompat;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.challenge.Challenge;
import com.obnonia.challenge.parser.JsonParser;
import com.obnonia.challenge.services.Project10VideoUploaderService;
import com.obnonia.challenge.services.TimelineGoPublicVideoUploaderService;
import com.obnonia.challenge.services.TimelinePhotoUploaderService;
import com.obnonia.challenge.services.TimelineVideoUploaderService;
import com.obnonia.challenge.ui.activities.ChallengeOtherActivity;
import com.obnonia.challenge.ui.activities.CommunityActivity;
import com.obnonia.challenge.ui.activities.EnrollmentActivity;
import com.obnonia.challenge.ui.activities.FacebookConnectActivity;
import com.obnonia.challenge.ui.activities.HomeActivity;
import com.obnonia.challenge.ui.activities.LoginActivity;
import com.obnonia.challenge.ui.activities.OtherToolsActivity;
import com.obnonia.challenge.ui.activities.PhotoViewerActivity;
import com.obnonia.challenge.ui.activities.PostContentActivity;
import com.obnonia.challenge.ui.activities.Project10Activity;
import com.obnonia.challenge.ui.activities.RecipesActivity;
import com.obnonia.challenge.ui.activities.RgoActivity;
import com.obnonia.challenge.ui.activities.SettingsActivity;
import com.obnonia.challenge.ui.activities.ShoppingActivity;
import com.obnonia.challenge.ui.activities.SplashActivity;
import com.obnonia.challenge.ui.activities.TimeLineActivity;
import com.obnonia.challenge.ui.activities.WebActivity;

/**
 * Builds every intent the app sends. Explicit intents are addressed through ChallengeApp.INSTANCE,
 * so no caller has to hand in a Context.
 */
public class IntentFactory {

	/**
	 * Read by GoPublicVideoFragment from the timeline activity's extras; every timeline intent
	 * carries it, since that fragment reads the extras without a null check.
	 */
	private static final String IS_IWANTIT_VIDEO = "is_iwantit_video";

	/**
	 * Receivers must register for this same action string.
	 */
	private static final String ACTION_LANGUAGE_CHANGED = "com.obnonia.challenge.ACTION_LANGUAGE_CHANGED";

	/**
	 * Also used from the crash handler through a PendingIntent, so it starts a fresh task.
	 */
	public static Intent createSplashIntent() {
		Intent intent = new Intent(ChallengeApp.INSTANCE, SplashActivity.class);
		// CLEAR_TASK only takes effect together with NEW_TASK; the pair leaves the splash screen
		// as the only activity of its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | IntentCompat.FLAG_ACTIVITY_CLEAR_TASK);
		return intent;
	}

	/**
	 * Intents without NEW_TASK must be started from an activity context, since
	 * ChallengeApp.INSTANCE is not one.
	 */
	public static Intent createLoginIntent() {
		return new Intent(ChallengeApp.INSTANCE, LoginActivity.class);
	}

	public static Intent createHomeIntent() {
		return new Intent(ChallengeApp.INSTANCE, HomeActivity.class);
	}

	public static Intent createTimeLineIntent(boolean isIWantItVideo) {
		Intent intent = new Intent(ChallengeApp.INSTANCE, TimeLineActivity.class);
		// Always put, even when false, so the extras read by the timeline screen are never empty.
		intent.putExtra(IS_IWANTIT_VIDEO, isIWantItVideo);
		return intent;
	}

	/**
	 * Content intent of the uploader notifications, started from outside any activity.
	 */
	public static Intent createTimeLineIntent() {
		Intent intent = createTimeLineIntent(false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static Intent createShoppingIntent() {
		return new Intent(ChallengeApp.INSTANCE, ShoppingActivity.class);
	}

	public static Intent createEnrollmentIntent() {
		return new Intent(ChallengeApp.INSTANCE, EnrollmentActivity.class);
	}

	/**
	 * Also the content intent of the Project 10 upload notification, started from outside any
	 * activity.
	 */
	public static Intent createProject10Intent() {
		Intent intent = new Intent(ChallengeApp.INSTANCE, Project10Activity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * The post content options are put as ints: PostContentActivity unboxes them from
	 * Bundle.get.
	 */
	public static Intent createPostContentPicPhotoIntent() {
		Intent intent = new Intent(ChallengeApp.INSTANCE, PostContentActivity.class);
		intent.putExtra(PostContentActivity.BUNDLE_OPTION, 1);
		return intent;
	}

	public static Intent createPostContentPicVideoIntent() {
		Intent intent = new Intent(ChallengeApp.INSTANCE, PostContentActivity.class);
		intent.putExtra(PostContentActivity.BUNDLE_OPTION, 2);
		return intent;
	}

	public static Intent createPostContentJournalIntent() {
		Intent intent = new Intent(ChallengeApp.INSTANCE, PostContentActivity.class);
		intent.putExtra(PostContentActivity.BUNDLE_OPTION, PostContentActivity.POST_JOURNAL);
		return intent;
	}

	public static Intent createPostContentProgressIntent() {
		Intent intent = new Intent(ChallengeApp.INSTANCE, PostContentActivity.class);
		intent.putExtra(PostContentActivity.BUNDLE_OPTION, PostContentActivity.POST_PROGRESS);
		return intent;
	}

	/**
	 * The post id goes under PostContentActivity.POST_ID, the same field the activity reads it
	 * with.
	 */
	public static Intent createPostContentCommentIntent(String postId) {
		Intent intent = new Intent(ChallengeApp.INSTANCE, PostContentActivity.class);
		intent.putExtra(PostContentActivity.BUNDLE_OPTION, PostContentActivity.POST_COMMENT);
		intent.putExtra(PostContentActivity.POST_ID, postId);
		return intent;
	}

	/**
	 * Picks from the MediaStore, so the result URI resolves to a file through its _data column.
	 */
	public static Intent createPicPhotoIntent() {
		// The picked item comes back as a content URI in the result's data.
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	public static Intent createPicVideoIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
	}

	public static Intent createOpenCameraIntent() {
		// With no EXTRA_OUTPUT the recorder picks the location and returns it as the result's
		// data, as BaseProject10Fragment reads it.
		return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	}

	/**
	 * The camera writes the picture to out.
	 */
	public static Intent createOpenCameraPhotoIntent(Uri out) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		return intent;
	}

	public static Intent createVideoPlayerIntent(Uri videoUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// setDataAndType, because setType alone clears the data and setData alone clears the type.
		intent.setDataAndType(videoUri, "video/*");
		return intent;
	}

	public static Intent createVideoPlayerIntent(String videoUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The type is fixed to mp4 whatever the address ends in.
		intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
		return intent;
	}

	public static Intent createCommunityIntent() {
		return new Intent(ChallengeApp.INSTANCE, CommunityActivity.class);
	}

	public static Intent createPhotoViewerIntent(String photoUrl) {
		Intent intent = new Intent(ChallengeApp.INSTANCE, PhotoViewerActivity.class);
		intent.putExtra(PhotoViewerActivity.PHOTO_URL, photoUrl);
		return intent;
	}

	/**
	 * A local file path is passed to the viewer in the same extra as a photo URL.
	 */
	public static Intent createPostPhotoFullScreenIntent(String fullPath) {
		return createPhotoViewerIntent(fullPath);
	}

	/**
	 * CLEAR_TOP, so that reopening settings from inside the settings screen after a language change
	 * rebuilds it in the new language instead of stacking a second copy.
	 */
	public static Intent createSettingIntent() {
		Intent intent = new Intent(ChallengeApp.INSTANCE, SettingsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public static Intent createRgoIntent(int groupOfferId) {
		Intent intent = new Intent(ChallengeApp.INSTANCE, RgoActivity.class);
		// RgoActivity reads this back with a default of 0.
		intent.putExtra(RgoActivity.GROUP_OFFER_ID, groupOfferId);
		return intent;
	}

	public static Intent createConnectionIntent(int requestCode) {
		Intent intent = new Intent(ChallengeApp.INSTANCE, FacebookConnectActivity.class);
		intent.putExtra(FacebookConnectActivity.REQUEST_CODE, requestCode);
		return intent;
	}

	public static Intent createConnectionIntent(int requestCode, String viUsername, String viPassword) {
		Intent intent = createConnectionIntent(requestCode);
		// The request 124 form, carrying the typed username and password on top of the request
		// code.
		intent.putExtra(FacebookConnectActivity.USERNAME, viUsername);
		intent.putExtra(FacebookConnectActivity.PASSWORD, viPassword);
		return intent;
	}

	public static Intent createRecipesIntent() {
		return new Intent(ChallengeApp.INSTANCE, RecipesActivity.class);
	}

	public static Intent createHTMLDocumentIntent(String url) {
		Intent intent = new Intent(ChallengeApp.INSTANCE, WebActivity.class);
		intent.putExtra(WebActivity.DOCUMENT_URL, url);
		return intent;
	}

	public static Intent createChallengeOthersIntent() {
		return new Intent(ChallengeApp.INSTANCE, ChallengeOtherActivity.class);
	}

	/**
	 * The culture pages are web pages whose address holds the culture, e.g. "en-us".
	 */
	public static Intent createChallengeOthersIntent(String culture) {
		// The no-argument overload opens the in-app screen; this one opens a web page in an
		// external app.
		return createWebPageIntent(R.string.url_challenge_others, culture);
	}

	public static Intent createChampionsVotingIntent(String culture) {
		return createWebPageIntent(R.string.url_champions_voting, culture);
	}

	public static Intent createBrowseRecipesIntent(String culture) {
		return createWebPageIntent(R.string.url_browse_recipes, culture);
	}

	public static Intent createEnterToWinIntent(String culture) {
		return createWebPageIntent(R.string.url_enter_to_win, culture);
	}

	private static Intent createWebPageIntent(int urlFormat, String culture) {
		// The string resource must hold a placeholder for the culture; a format with more
		// placeholders than the one argument makes String.format throw.
		String url = String.format(ChallengeApp.INSTANCE.getResources().getString(urlFormat), culture);
		// Implicit, so any app that handles the address may open it.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	public static Intent createOtherToolsIntent() {
		return new Intent(ChallengeApp.INSTANCE, OtherToolsActivity.class);
	}

	/**
	 * Picks a phone row, so the result can be read by its number column.
	 */
	public static Intent createPickContactIntent() {
		return new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
	}

	/**
	 * Local broadcast; the left menu and navigation screens finish when they receive it.
	 */
	public static Intent createLogoutIntent() {
		// Carries only an action, so it reaches only receivers registered for PERFORM_LOGOUT.
		return new Intent(ScreenManager.PERFORM_LOGOUT);
	}

	/**
	 * Local broadcast received by the ChangeLanguageReceiver of every BaseFragment.
	 */
	public static Intent createLanguageChangedIntent() {
		return new Intent(ACTION_LANGUAGE_CHANGED);
	}

	/**
	 * The post date travels as a Serializable; the service reads it back with Bundle.get.
	 */
	public static Intent createTimelinePhotoUploaderIntent(String photoPath, String caption, int userId,
			java.util.Date postDate, int active) {
		Intent intent = new Intent(ChallengeApp.INSTANCE, TimelinePhotoUploaderService.class);
		intent.putExtra(TimelinePhotoUploaderService.EXTRA_PHOTO_PATH, photoPath);
		intent.putExtra(TimelinePhotoUploaderService.EXTRA_CAPTION, caption);
		intent.putExtra(TimelinePhotoUploaderService.EXTRA_CUSTOMERID, userId);
		intent.putExtra(TimelinePhotoUploaderService.EXTRA_POST_DATE, postDate);
		intent.putExtra(TimelinePhotoUploaderService.EXTRA_ACTIVE, active);
		return intent;
	}

	public static Intent createTimelineVideoUploaderIntent(String videoPath, String name, String description,
			int customerId, java.util.Date postDate, int active) {
		Intent intent = new Intent(ChallengeApp.INSTANCE, TimelineVideoUploaderService.class);
		intent.putExtra(TimelineVideoUploaderService.EXTRA_VIDEO_PATH, videoPath);
		intent.putExtra(TimelineVideoUploaderService.EXTRA_NAME, name);
		intent.putExtra(TimelineVideoUploaderService.EXTRA_DESCRIPTION, description);
		intent.putExtra(TimelineVideoUploaderService.EXTRA_CUSTOMERID, customerId);
		intent.putExtra(TimelineVideoUploaderService.EXTRA_POST_DATE, postDate);
		intent.putExtra(TimelineVideoUploaderService.EXTRA_ACTIVE, active);
		return intent;
	}

	/**
	 * The challenge travels as JSON text; the service parses it back with JsonParser.
	 */
	public static Intent createTimelineGoPublicVideoUploaderIntent(Challenge challenge, String videoPath,
			boolean iwantit) {
		Intent intent = new Intent(ChallengeApp.INSTANCE, TimelineGoPublicVideoUploaderService.class);
		// Converted to JSON text at the time the intent is built, so later changes to the
		// challenge are not sent.
		intent.putExtra(TimelineGoPublicVideoUploaderService.EXTRA_CHALLENGE, JsonParser.toJson(challenge));
		intent.putExtra(TimelineGoPublicVideoUploaderService.EXTRA_VIDEO_PATH, videoPath);
		intent.putExtra(TimelineGoPublicVideoUploaderService.EXTRA_I_WANT_IT, iwantit);
		return intent;
	}

	/**
	 * step is a Project10Step name; the service turns it back with Enum.valueOf.
	 */
	public static Intent createProject10VideoUploaderIntent(String path, String step, int customerId) {
		Intent intent = new Intent(ChallengeApp.INSTANCE, Project10VideoUploaderService.class);
		intent.putExtra(Project10VideoUploaderService.EXTRA_VIDEO_PATH, path);
		// Must be a valid Project10Step name, or the conversion back to the enum fails.
		intent.putExtra(Project10VideoUploaderService.EXTRA_STEP, step);
		intent.putExtra(Project10VideoUploaderService.EXTRA_CUSTOMERID, customerId);
		return intent;
	}
}
