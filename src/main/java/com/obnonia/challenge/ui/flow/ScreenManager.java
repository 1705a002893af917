/*
 * Routes the app between screens in one of two ways: it launches activities with intents built by
 * IntentFactory, or it swaps fragments into a container view of the calling activity through a
 * support FragmentTransaction. Data reaches the new screen through intent extras, a fragment's
 * arguments Bundle or a setter on the fragment, and the Bundle keys used here must match the ones
 * the target fragments read. Some swaps are recorded on the back stack so Back undoes them, while
 * others replace the container in place. Picker and camera screens are opened for a result, and
 * the request-code constants are what the caller's onActivityResult uses to tell the results
 * apart.
 */
package com.obnonia.challenge.ui.flow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.controllers.RecipesController;
import com.obnonia.challenge.app.model.Date;
import com.obnonia.challenge.app.model.cart.Order;
import com.obnonia.challenge.app.model.challenge.Challenge;
import com.obnonia.challenge.parser.JsonParser;
import com.obnonia.challenge.ui.activities.ShoppingActivity;
import com.obnonia.challenge.ui.fragments.community.SearchListFragment;
import com.obnonia.challenge.ui.fragments.editinfo.EditBillingInfoFragment;
import com.obnonia.challenge.ui.fragments.editinfo.EditShippingInfoFragment;
import com.obnonia.challenge.ui.fragments.editinfo.EditUserLanguageFragment;
import com.obnonia.challenge.ui.fragments.enrollment.EnrollmentBillingInfoFragment;
import com.obnonia.challenge.ui.fragments.enrollment.EnrollmentCreditCardInformationFragment;
import com.obnonia.challenge.ui.fragments.enrollment.EnrollmentFailureFragment;
import com.obnonia.challenge.ui.fragments.enrollment.EnrollmentSelectKitFragment;
import com.obnonia.challenge.ui.fragments.enrollment.EnrollmentSuccessfullFragment;
import com.obnonia.challenge.ui.fragments.enrollment.EnrollmentTermsAndConditionsFragment;
import com.obnonia.challenge.ui.fragments.products.ProductsDetailsFragment;
import com.obnonia.challenge.ui.fragments.project10.Project10GetMyTShirtFragment;
import com.obnonia.challenge.ui.fragments.project10.Project10HomePageFragment;
import com.obnonia.challenge.ui.fragments.project10.Project10IBuiltItUploadVideoFragment;
import com.obnonia.challenge.ui.fragments.project10.Project10ILostItUploadVideoFragment;
import com.obnonia.challenge.ui.fragments.project10.Project10IWantItUploadVideoFragment;
import com.obnonia.challenge.ui.fragments.project10.Project10SubmissionSuccesFragment;
import com.obnonia.challenge.ui.fragments.project10.Project10UploadingFragment;
import com.obnonia.challenge.ui.fragments.project10.Project10VideoPreviewFragment;
import com.obnonia.challenge.ui.fragments.recipes.RecipeDetailsFragment;
import com.obnonia.challenge.ui.fragments.timeline.GoPublicFragment;
import com.obnonia.challenge.ui.fragments.timeline.GoPublicVideoFragment;
import com.obnonia.challenge.ui.fragments.timeline.PostCommentFragment;
import com.obnonia.challenge.ui.fragments.timeline.PostDetailFragment;
import com.obnonia.challenge.ui.fragments.timeline.PostJournalFragment;
import com.obnonia.challenge.ui.fragments.timeline.PostPhotoFragment;
import com.obnonia.challenge.ui.fragments.timeline.PostProgressFragment;
import com.obnonia.challenge.ui.fragments.timeline.PostVideoFragment;
import com.obnonia.challenge.ui.fragments.timeline.TimeLineFragment;

/**
 * Holds no per-instance state, so every method depends only on its arguments and on the fragment
 * manager of the activity passed in.
 */
public class ScreenManager {

	/**
	 * Request codes passed to startActivityForResult. Gallery picking and camera capture both use
	 * SELECT_PHOTO, and gallery picking and camera recording both use SELECT_VIDEO, so a result
	 * handler cannot tell the source from the code alone. The connection screens further down use
	 * 123 and 124, which stay clear of these three values.
	 */
	public static final int SELECT_PHOTO = 1;
	public static final int SELECT_VIDEO = 2;
	public static final int PICK_CONTACT = 3;
	public static final String PERFORM_LOGOUT = "perform_logout";

	public void showSplashScreen(Activity origin) {
		origin.startActivity(IntentFactory.createSplashIntent());
	}

	public void showLoginScreen(Activity origin) {
		origin.startActivity(IntentFactory.createLoginIntent());
	}

	public void showTimeLineScreen(Activity origin, boolean isIWantItVideo) {
		origin.startActivity(IntentFactory.createTimeLineIntent(isIWantItVideo));
	}

	public void showShoppingScreen(SherlockFragmentActivity origin) {
		origin.startActivity(IntentFactory.createShoppingIntent());
	}

	public void showEnrollmentScreen(SherlockFragmentActivity origin) {
		// The enrollment controller is started before the activity launch is requested, so its
		// state is in place by the time the enrollment screens run.
		ChallengeApp.enrollmentController.startEnrollment();
		origin.startActivity(IntentFactory.createEnrollmentIntent());
	}

	/**
	 * The enrollment steps all live in R.id.current_enroll_fragment. Each step is recorded on the
	 * back stack, so Back pops the replace and restores the previous step. The back-stack name is
	 * only a label and does not affect which fragment comes back.
	 */
	public void showSelectChallengeKitScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack("Select Language");
		ft.replace(R.id.current_enroll_fragment,
				new EnrollmentSelectKitFragment());
		ft.commit();
	}

	public void showBillingInfoScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack("Select challenge");
		ft.replace(R.id.current_enroll_fragment,
				new EnrollmentBillingInfoFragment());
		ft.commit();
	}

	public void showTermsAndConditionsScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack("Enter personal info");
		ft.replace(R.id.current_enroll_fragment,
				new EnrollmentTermsAndConditionsFragment());
		ft.commit();
	}

	public void showCreditCardInfoScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack("Enter personal info");
		ft.replace(R.id.current_enroll_fragment,
				new EnrollmentCreditCardInformationFragment());
		ft.commit();
	}

	/**
	 * This replace is not added to the back stack, so Back does not undo it the way it undoes the
	 * earlier enrollment steps.
	 */
	public void showEnrollmentSuccessfulScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.current_enroll_fragment,
				new EnrollmentSuccessfullFragment());
		ft.commit();
	}

	public void showEnrollmentFailurefulScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.current_enroll_fragment, new EnrollmentFailureFragment());
		ft.commit();
	}

	/**
	 * The fragment is added on top of the tab content rather than replacing it, and the
	 * transaction is on the back stack, so Back removes it and shows the tab underneath again.
	 * Only the product id and the fromcart flag are put into the arguments.
	 */
	public void showProductDetailsScreen(SherlockFragmentActivity origin,
			String productId, boolean fromCart, boolean fromFeatured) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack("Products");
		ProductsDetailsFragment productsDetailsFragment = new ProductsDetailsFragment();

		Bundle b = new Bundle();
		b.putString("productid", productId);
		b.putBoolean("fromcart", fromCart);

		productsDetailsFragment.setArguments(b);

		ft.add(android.R.id.tabcontent, productsDetailsFragment);

		ft.commit();
	}

	/**
	 * Builds the details screen for an item already in the cart. The fromcart flag is fixed to
	 * true, and the Order's autoship flag and start day are passed so the fragment can show the
	 * saved choices.
	 */
	public void showProductDetailsScreen(SherlockFragmentActivity origin,
			Order order) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack("Products");
		ProductsDetailsFragment productsDetailsFragment = new ProductsDetailsFragment();

		Bundle b = new Bundle();
		b.putString("productid", order.getSku());
		b.putBoolean("fromcart", true);
		b.putBoolean("autoship", order.isAutoship());
		b.putInt("startday", order.getStartDay());

		productsDetailsFragment.setArguments(b);

		ft.add(android.R.id.tabcontent, productsDetailsFragment);

		ft.commit();
	}

	/**
	 * Pops the top back-stack entry, such as a product details fragment added over the tab, and
	 * then switches to tab index 2. popBackStack runs asynchronously, so the pop takes effect
	 * after this method returns.
	 */
	public void showMyCartScreen(ShoppingActivity origin) {
		origin.getSupportFragmentManager().popBackStack();
		origin.setCurrentTab(2);
	}

	public void showProject10Screen(SherlockFragmentActivity origin) {
		origin.startActivity(IntentFactory.createProject10Intent());
	}

	/**
	 * The Project10 screens replace each other in R.id.current_projet10_fragment without touching
	 * the back stack, so Back leaves the activity instead of stepping through them.
	 */
	public void showIwantItUploadScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.current_projet10_fragment,
				new Project10IWantItUploadVideoFragment());
		ft.commit();
	}

	public void showILostItUploadScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.current_projet10_fragment,
				new Project10ILostItUploadVideoFragment());
		ft.commit();
	}

	public void showIBuiltItUploadScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.current_projet10_fragment,
				new Project10IBuiltItUploadVideoFragment());
		ft.commit();
	}

	/**
	 * The URI is handed over with a setter rather than the arguments Bundle, so it exists only on
	 * this fragment instance.
	 */
	public void showProject10VideoPreview(SherlockFragmentActivity origin,
			Uri videoUri) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		Project10VideoPreviewFragment p = new Project10VideoPreviewFragment();
		p.setVideoUri(videoUri);
		ft.replace(R.id.current_projet10_fragment, p);
		ft.commit();
	}

	public void showProject10UploadingScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.current_projet10_fragment,
				new Project10UploadingFragment());
		ft.commit();
	}

	/**
	 * Reuses the Project10 uploading fragment, but places it in R.id.content for the go-public
	 * flow instead of the Project10 container.
	 */
	public void showGoPublicVideoUploadingScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.content, new Project10UploadingFragment());
		ft.commit();
	}

	public void showTshirtScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.current_projet10_fragment,
				new Project10GetMyTShirtFragment());
		ft.commit();
	}

	public void showProject10CongratulationScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.current_projet10_fragment,
				new Project10SubmissionSuccesFragment());
		ft.commit();
	}

	/**
	 * Post details replace the R.id.content container and go on the back stack, so Back returns to
	 * the list. The post id is passed under the key "contentid".
	 */
	public void showPostDetailScreen(SherlockFragmentActivity origin,
			String postId) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack("post list");
		PostDetailFragment pdf = new PostDetailFragment();
		Bundle p = new Bundle();
		p.putString("contentid", postId);
		pdf.setArguments(p);
		ft.replace(R.id.content, pdf);
		ft.commit();
	}

	public void showContentActivityPicPhotoScreen(SherlockFragmentActivity origin) {
		origin.startActivity(IntentFactory.createPostContentPicPhotoIntent());
	}

	/**
	 * The overloads differ only in who receives the result. With an activity, its onActivityResult
	 * gets SELECT_PHOTO; with a Fragment, the result is delivered to that fragment.
	 */
	public void showPicPhotoScreen(SherlockFragmentActivity origin) {
		origin.startActivityForResult(IntentFactory.createPicPhotoIntent(), SELECT_PHOTO);
	}

	public void showPicPhotoScreen(Fragment origin) {
		origin.startActivityForResult(IntentFactory.createPicPhotoIntent(), SELECT_PHOTO);
	}
	
	public void showContentActivityPicVideoScreen(SherlockFragmentActivity origin) {
		origin.startActivity(IntentFactory.createPostContentPicVideoIntent());
	}

	public void showPicVideoScreen(SherlockFragmentActivity origin) {
		origin.startActivityForResult(IntentFactory.createPicVideoIntent(),
				SELECT_VIDEO);
	}

	public void showRecordVideoScreen(Fragment origin) {
		origin.startActivityForResult(IntentFactory.createOpenCameraIntent(),
				SELECT_VIDEO);
	}

	/**
	 * The camera intent is given the target URI for the captured image. The result comes back
	 * under SELECT_PHOTO, the same code the gallery picker uses.
	 */
	public void showCapturePhotoScreen(Fragment origin, Uri mCapturedImageURI) {
		origin.startActivityForResult(IntentFactory.createOpenCameraPhotoIntent(mCapturedImageURI),
				SELECT_PHOTO);
	}

	/**
	 * The timeline posting screens all swap R.id.current_timeline_fragment without the back stack,
	 * so each one replaces the previous step in place.
	 */
	public void showPostPhotoScreen(SherlockFragmentActivity origin,
			Uri photoUri) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		PostPhotoFragment ppf = new PostPhotoFragment();
		ppf.setPhotoUri(photoUri);
		ft.replace(R.id.current_timeline_fragment, ppf);
		ft.commit();
	}

	/**
	 * The user's own timeline shows the menu and is not put on the back stack. The other-user
	 * variant below hides the menu and is put on the back stack, so Back returns to the previous
	 * content.
	 */
	public void showMyTimeLineScreen(SherlockFragmentActivity origin, String challengeId, Date challengeStartDate) {
		showTimeLineScreen(origin, challengeId, challengeStartDate, true, false);
	}
	
	public void showOtherTimeLineScreen(
			SherlockFragmentActivity origin, String challengeId, Date challengeStartDate) {
		showTimeLineScreen(origin, challengeId, challengeStartDate, false, true);
	}

	/**
	 * The swap happens only when R.id.content is empty or holds something other than a
	 * TimeLineFragment. If a TimeLineFragment is already showing, nothing changes, even when
	 * challengeId differs; for example, opening another user's timeline while one is displayed
	 * keeps the current one. challengeStartDate must not be null, because getTime() is called on
	 * it. Its value is stored as a long under "startdate".
	 */
	private void showTimeLineScreen(SherlockFragmentActivity origin, String challengeId, Date challengeStartDate, boolean showMenu, boolean addToBackStack) {
		if ((origin.getSupportFragmentManager()
				.findFragmentById(R.id.content) == null)
				|| (!(origin.getSupportFragmentManager()
						.findFragmentById(R.id.content) instanceof TimeLineFragment))) {
			FragmentTransaction ft = origin.getSupportFragmentManager()
					.beginTransaction();
			TimeLineFragment tlf = new TimeLineFragment();
			if (addToBackStack) {
				ft.addToBackStack("timeline_list");
			}
			Bundle p = new Bundle();
			p.putLong("startdate", challengeStartDate.getTime());
			p.putBoolean("showmenu", showMenu);
			p.putString("contentid", challengeId);
			tlf.setArguments(p);
			ft.replace(R.id.content, tlf);
			ft.commit();
		}
	}

	/**
	 * These overloads accept a plain Activity or a Fragment; the SELECT_VIDEO result goes back to
	 * whichever object started the request.
	 */
	public void showPicVideoScreen(Activity origin) {
		origin.startActivityForResult(IntentFactory.createPicVideoIntent(),
				SELECT_VIDEO);
	}

	public void showPicVideoScreen(Fragment origin) {
		origin.startActivityForResult(IntentFactory.createPicVideoIntent(),
				SELECT_VIDEO);
	}

	public void showPostVideoScreen(SherlockFragmentActivity origin,
			Uri videoUri) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		PostVideoFragment pvf = new PostVideoFragment();
		pvf.setVideoUri(videoUri);
		ft.replace(R.id.current_timeline_fragment, pvf);
		ft.commit();
	}

	/**
	 * The progress screen also replaces the timeline container without the back stack.
	 */
	public void showPostProgressScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		PostProgressFragment ppf = new PostProgressFragment();
		ft.replace(R.id.current_timeline_fragment, ppf);
		ft.commit();
	}
	
	public void showContentActivityJournalScreen(SherlockFragmentActivity origin) {
		origin.startActivity(IntentFactory.createPostContentJournalIntent());
	}
	
	public void showContentActivityProgressScreen(SherlockFragmentActivity origin) {
		origin.startActivity(IntentFactory.createPostContentProgressIntent());
	}
	
	/**
	 * Go-public replaces R.id.content and is not recorded. The video step that follows is recorded
	 * under "gopublic", so Back returns to this screen.
	 */
	public void showGoPublicScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		GoPublicFragment goPublicFragment = new GoPublicFragment();
		ft.replace(R.id.content, goPublicFragment);
		ft.commit();
	}
	
	public void showGoPublicVideoScreen(SherlockFragmentActivity origin, Challenge toCreateChallenge) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack("gopublic");
		GoPublicVideoFragment f = new GoPublicVideoFragment();
		Bundle p = new Bundle();
		// The challenge is serialized to a JSON string, because the arguments Bundle carries only
		// simple values. GoPublicVideoFragment has to parse it back from the "go_public_challenge"
		// key.
		p.putString("go_public_challenge", JsonParser.toJson(toCreateChallenge));
		f.setArguments(p);
		ft.replace(R.id.content, f);
		ft.commit();
	}

	public void showPostJournalScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.current_timeline_fragment, new PostJournalFragment());
		ft.commit();
	}

	/**
	 * The Uri variant has no handler, so an ActivityNotFoundException reaches the caller. The
	 * String variant below catches it and shows a message instead.
	 */
	public void showVideoPlayer(Activity origin, Uri videoUri) {
		origin.startActivity(IntentFactory.createVideoPlayerIntent(videoUri));
	}

	public void showVideoPlayer(Activity origin, String videoUrl) {
		// If no installed app can play the URL, startActivity throws ActivityNotFoundException. It
		// is turned into a dialog message rather than crashing the caller.
		try {
			origin.startActivity(IntentFactory.createVideoPlayerIntent(videoUrl));
		} catch (ActivityNotFoundException e) {
			ChallengeApp.dialogManager
					.showMessage(
							origin,
							origin.getResources().getString(
									R.string.youdonthaveamp4reproducer));
		}
	}

	public void showContentActivityPostCommentScreen(SherlockFragmentActivity origin, String postId) {
		origin.startActivity(IntentFactory.createPostContentCommentIntent(postId));
	}
	
	/**
	 * The post id is set on the fragment directly rather than through arguments. The fragment
	 * replaces the timeline container without the back stack.
	 */
	public void showPostCommentScreen(SherlockFragmentActivity origin, String postId) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		PostCommentFragment pcf = new PostCommentFragment();
		pcf.setPostId(postId);
		ft.replace(R.id.current_timeline_fragment, pcf);
		ft.commit();
	}

	public void showCommunityScreen(SherlockFragmentActivity origin) {
		origin.startActivity(IntentFactory.createCommunityIntent());
	}

	public void showSearchListScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		// An existing SearchListFragment is looked up by its class-name tag and reused, which
		// keeps its state. A new one is created only when the tag is missing or points to a
		// fragment of another type. The replace uses the same tag, so the next call finds it
		// again.
		Fragment f = origin.getSupportFragmentManager().findFragmentByTag(SearchListFragment.class.getName());
		SearchListFragment searchListFragment;
		if (f != null && f instanceof SearchListFragment) {
			searchListFragment = (SearchListFragment) f;
		} else {
			searchListFragment = new SearchListFragment();
		}
		
		ft.replace(R.id.content, searchListFragment, SearchListFragment.class.getName());
		ft.commit();
	}

	public void showPhotoViewerScreen(Activity origin, String photoUrl) {
		origin.startActivity(IntentFactory.createPhotoViewerIntent(photoUrl));
	}

	public void showPostPhotoFullScreen(SherlockFragmentActivity origin,
			String fullPath) {
		origin.startActivity(IntentFactory
				.createPostPhotoFullScreenIntent(fullPath));
	}

	/**
	 * Hides the keyboard only when the input method service, a focused view and that view's window
	 * token all exist. With nothing focused, the method does nothing. A flags value of 0 requests
	 * no special hide behavior.
	 */
	public void hideSoftKeyboard(Activity activity) {
	    InputMethodManager inputMethodManager = 
	        (InputMethodManager)  activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    if (inputMethodManager != null && activity.getCurrentFocus() != null
	    		&& activity.getCurrentFocus().getWindowToken() != null) {	    	
			    inputMethodManager.hideSoftInputFromWindow(
			    		activity.getCurrentFocus()
			    			.getWindowToken(), 0);
	    }
	}

	public void showSettingsScreen(SherlockFragmentActivity origin) {
		origin.startActivity(IntentFactory.createSettingIntent());		
	}
	
	/**
	 * The settings editors replace R.id.current_setting_fragment and are each recorded on the back
	 * stack, so Back returns to the settings view they covered.
	 */
	public void showEditBillingInfoScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		EditBillingInfoFragment ebi = new EditBillingInfoFragment();
		ft.addToBackStack("Settings");
		ft.replace(R.id.current_setting_fragment, ebi);
		ft.commit();
	}

	public void showEditShippingInfoScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		EditShippingInfoFragment esi = new EditShippingInfoFragment();
		ft.addToBackStack("Settings");
		ft.replace(R.id.current_setting_fragment, esi);
		ft.commit();
	}

	public void showEditUserLanguageScreen(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		EditUserLanguageFragment eul = new EditUserLanguageFragment();
		ft.addToBackStack("Settings");
		ft.replace(R.id.current_setting_fragment, eul);		
		ft.commit();
	}

	public void showRgoScreen(SherlockFragmentActivity origin, int groupOfferId) {
		origin.startActivity(IntentFactory.createRgoIntent(groupOfferId));
	}
	
	public void showSocialConnectionScreen(Fragment origin) {
		// The same number, 123 here and 124 below, is both passed to IntentFactory and used as the
		// request code. The launched screen and the caller's onActivityResult therefore agree on
		// which connection was requested.
		origin.startActivityForResult(IntentFactory.createConnectionIntent(123),
				123);
	}
	
	/**
	 * The credentials are handed to the intent factory as given, and the result comes back under
	 * request code 124.
	 */
	public void showFacebookConnectionScreen(Fragment origin, String viUsername, String viPassword) {
		origin.startActivityForResult(IntentFactory.createConnectionIntent(124, viUsername, viPassword),
				124);
	}
	
	public void showRecipesScreen(SherlockFragmentActivity origin) {
		origin.startActivity(IntentFactory.createRecipesIntent());
	}

	public void showHTMLDocument(SherlockFragmentActivity origin, String url) {
		origin.startActivity(IntentFactory.createHTMLDocumentIntent(url));
	}

	public void showChallengeOtherScreen(SherlockFragmentActivity origin) {
		origin.startActivity(IntentFactory.createChallengeOthersIntent());
	}

	/**
	 * The picked contact returns to the fragment's onActivityResult under PICK_CONTACT.
	 */
	public void showPickContactScreen(Fragment origin) {
		origin.startActivityForResult(IntentFactory.createPickContactIntent(), PICK_CONTACT);
	}

	/**
	 * Like product details, recipe details are added over the tab content and recorded on the back
	 * stack, so Back reveals the recipe list again.
	 */
	public void showRecipeDetailsScreen(SherlockFragmentActivity origin, int recipeID, RecipesController.RecipeType recipeType) {
		FragmentTransaction ft = origin.getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("Recipes");
		
		RecipeDetailsFragment recipeDetailsFragment = new RecipeDetailsFragment();
		
		Bundle b = new Bundle();
		b.putInt("recipe_id", recipeID);
		// The recipe type is stored as its enum ordinal, so the reader must map the int back
		// through the same enum order. Reordering the RecipeType constants changes what a stored
		// value means.
		b.putInt("recipe_type", recipeType.ordinal());
		
		recipeDetailsFragment.setArguments(b);
		
		ft.add(android.R.id.tabcontent, recipeDetailsFragment);
		ft.commit();
	}

	public void showOtherToolsScreen(SherlockFragmentActivity origin) {
		origin.startActivity(IntentFactory.createOtherToolsIntent());
	}
	
	/**
	 * The culture string is forwarded to IntentFactory as given. The same pattern applies to the
	 * other culture-taking launchers below.
	 */
	public void showChampionsVotingScreen(Fragment origin, String culture) {
		origin.startActivity(IntentFactory.createChampionsVotingIntent(culture));
	}

	public void showBrowseRecipesScreen(Fragment origin, String culture) {
		origin.startActivity(IntentFactory.createBrowseRecipesIntent(culture));
	}

	public void showEnterToWinScreen(Fragment origin, String culture) {
		origin.startActivity(IntentFactory.createEnterToWinIntent(culture));
	}

	public void showHomeScreen(SherlockFragmentActivity origin) {
		origin.startActivity(IntentFactory.createHomeIntent());
	}

	/**
	 * Replaces the Project10 container with the home page without the back stack, like the other
	 * Project10 steps.
	 */
	public void showProject10HomePage(SherlockFragmentActivity origin) {
		FragmentTransaction ft = origin.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.current_projet10_fragment, new Project10HomePageFragment());
		ft.commit();
	}

	public void showChallengeOthersScreen(Fragment origin, String culture) {
		origin.startActivity(IntentFactory.createChallengeOthersIntent(culture));		
	}

}
