/*
 * Builds the navigation drawer's list and turns taps on it into screen changes. The list holds
 * menu labels from the left_menu_option string array, followed by every group offer that has not
 * expired. onResume registers for GET_GROUP_OFFERS, rebuilds the list, and starts a loop that
 * fetches group offers again and again; each onDone rebuilds the list on the UI thread, and
 * onPause stops the loop. A tap is matched by the label's text against the same array. Most
 * destinations start their screen and finish the current activity, unless that activity already is
 * the destination, in which case only the drawer is hidden.
 */
package com.obnonia.challenge.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.challenge.Challenge;
import com.obnonia.challenge.app.model.project10.CompletedStep;
import com.obnonia.challenge.app.model.project10.Project10Step;
import com.obnonia.challenge.app.model.rgo.GroupOffer;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.activities.BaseLeftMenuActivity;
import com.obnonia.challenge.ui.activities.ChallengeOtherActivity;
import com.obnonia.challenge.ui.activities.CommunityActivity;
import com.obnonia.challenge.ui.activities.HomeActivity;
import com.obnonia.challenge.ui.activities.OtherToolsActivity;
import com.obnonia.challenge.ui.activities.Project10Activity;
import com.obnonia.challenge.ui.activities.RecipesActivity;
import com.obnonia.challenge.ui.activities.RgoActivity;
import com.obnonia.challenge.ui.activities.ShoppingActivity;
import com.obnonia.challenge.ui.activities.TimeLineActivity;
import com.obnonia.challenge.ui.adapters.LeftMenuAdapter;
import com.obnonia.challenge.ui.flow.IntentFactory;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LeftMenuFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Created together with the fragment; timeUpdater posts itself onto it, and onPause removes it
	 * from it.
	 */
	private Handler handler = new Handler();
	private ListView drawerList;
	/**
	 * Typed as Object because it holds both String labels and GroupOffer entries; onItemClick
	 * tells them apart with instanceof.
	 */
	private ArrayAdapter<Object> drawerListAdapter;
	/**
	 * Read again from userController on each updateView, so it reflects the current login.
	 */
	private User user;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_leftmenu, container,
				false);

		drawerList = (ListView) view.findViewById(R.id.lf_list);
		// onDestroyView casts this field back to LeftMenuAdapter, so it must stay a
		// LeftMenuAdapter.
		drawerListAdapter = new LeftMenuAdapter(getActivity());
		drawerList.setAdapter(drawerListAdapter);
		drawerList.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering lets this fragment receive onProgress and onDone for group-offer fetches;
		// each onDone rebuilds the list.
		ChallengeApp.actionController.register(this, Actions.GET_GROUP_OFFERS);
		updateView();
		// The first run fetches offers at once; each run then reposts itself, so the loop lasts
		// until onPause removes it.
		handler.post(timeUpdater);

	}

	@Override
	public void onPause() {
		super.onPause();

		if (handler != null) {
			// Without this, the loop would keep reposting itself and fetching offers while the
			// fragment is paused.
			handler.removeCallbacks(timeUpdater);
		}
	}

	@Override
	public void onDestroyView() {
		// The adapter runs its own time updater, which is stopped here after the view is torn
		// down.
		super.onDestroyView();
		((LeftMenuAdapter) drawerListAdapter).stopTimeUpdater();
	}

	@Override
	public void onProgress(ActionController.IAction action, Params bundle) {
		// Progress from the periodic group-offer fetch is not passed to the base class; progress
		// for every other action is.
		if (action != Actions.GET_GROUP_OFFERS) {
			super.onProgress(action, bundle);
		}
	}

	private void updateView() {
		// Clearing first keeps repeated calls, one per onResume and per onDone, from adding
		// duplicate rows; with no user, the list ends up empty.
		drawerListAdapter.clear();
		user = ChallengeApp.userController.getUser();
		List<GroupOffer> rgos = ChallengeApp.rgoController.getGroupOffers();

		if (user != null) {

			// add basic Items
			String[] options = getResources().getStringArray(
					R.array.left_menu_option);

			// Index 4 appears only for customers. The array needs at least 11 entries.
			drawerListAdapter.add(options[0]);
			drawerListAdapter.add(options[1]);
			drawerListAdapter.add(options[2]);
			drawerListAdapter.add(options[3]);
			// A non-customer gets 10 labels instead of 11, so every label after index 3 moves up
			// one position; onItemClick matches by text, not by position, so the shift does no
			// harm.
			if (user.isCustomer()) {
				drawerListAdapter.add(options[4]);
			}
			drawerListAdapter.add(options[5]);
			drawerListAdapter.add(options[6]);
			drawerListAdapter.add(options[7]);
			drawerListAdapter.add(options[8]);
			drawerListAdapter.add(options[9]);
			drawerListAdapter.add(options[10]);

			// Offers are added after the labels, in the controller's order; a null list adds
			// nothing.
			if (rgos != null) {
				for (GroupOffer rgo : rgos) {
					if (!rgo.isExpired()) {
						drawerListAdapter.add(rgo);
					}
				}
			}

		}
		drawerListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = drawerListAdapter.getItem(position);
		// Matching uses equals on the text, so if two array entries were identical, a tap on
		// either would always take the first matching branch.
		String[] options = getResources()
				.getStringArray(R.array.left_menu_option);

		// An item that is neither a String nor a GroupOffer is ignored.
		if (object instanceof String) {
			if (object.equals(options[0])) {
				home();
			} else if (object.equals(options[1])) {
				myChallengeTimeLine(false);
			}
			else if (object.equals(options[2])) {
				project10();
			} else if (object.equals(options[3])) {
				challengeOthers();
			} else if (object.equals(options[4])){
				enroll();
			} else if (object.equals(options[5])) {
				shop();
			} else if (object.equals(options[6])) {
				recipies();
			} else if (object.equals(options[7])) {
				community();
			} else if (object.equals(options[8])) {
				otherTools();
			} else if (object.equals(options[9])) {
				settings();
			} else if (object.equals(options[10])) {
				logout();
			}
		}

		if (object instanceof GroupOffer) {
			GroupOffer go = (GroupOffer) object;
			groupOffers(go.getGroupOfferID());
		}

	}

	private void home() {
		// Pattern shared by most destinations: open the screen and finish this activity, or only
		// hide the drawer if we are already there.
		if (!(getActivity() instanceof HomeActivity)) {
			ChallengeApp.screenManager.showHomeScreen(getSherlockActivity());
			getActivity().finish();

		} else {
			((BaseLeftMenuActivity) getActivity()).hideLeftmenu();
		}
	}

	private void community() {
		if (!(getActivity() instanceof CommunityActivity)) {
			ChallengeApp.screenManager
					.showCommunityScreen(getSherlockActivity());
			getActivity().finish();
		} else {
			((BaseLeftMenuActivity) getActivity()).hideLeftmenu();
		}
	}

	/**
	 * The flag is passed on to showTimeLineScreen; the menu passes false, and project10 passes
	 * true.
	 */
	private void myChallengeTimeLine(boolean isIWantItVideo) {
		if (!(getActivity() instanceof TimeLineActivity)) {
			ChallengeApp.screenManager.showTimeLineScreen(getSherlockActivity(),
					isIWantItVideo);
			getActivity().finish();
		} else {
			((BaseLeftMenuActivity) getActivity()).hideLeftmenu();
		}
	}

	private void project10() {
		if (!(getActivity() instanceof Project10Activity)) {
			// Needs mounted external storage; otherwise a no-SD-card dialog is shown and the
			// current screen stays.
			boolean isSDPresent = Environment
					.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED);
			if (isSDPresent) {
				Challenge activeChallenge = ChallengeApp.timeLineController
						.getActiveChallenge();
				Project10Step currentStep = ChallengeApp.projectTenController
						.getCurrentStep();
				Map<Project10Step, CompletedStep> completedSteps = ChallengeApp.projectTenController
						.getCompletedSteps();
				// completedSteps was read before this request, so the check below still sees the
				// local null even if the request fills the controller later.
				if (completedSteps == null) {
					ChallengeApp.projectTenController.retriveCompletedSteps();
				}
				// Example: no active challenge, no completed steps, and current step i_want_it
				// opens the timeline with the flag true; any other combination opens the Project
				// 10 screen.
				if (activeChallenge == null && completedSteps == null
						&& currentStep == Project10Step.i_want_it) {
					myChallengeTimeLine(true);
				} else {
					ChallengeApp.screenManager
							.showProject10Screen(getSherlockActivity());
					getActivity().finish();
				}
			} else {
				ChallengeApp.dialogManager.showNoSDCardDialog(getActivity());
			}

		} else {
			((BaseLeftMenuActivity) getActivity()).hideLeftmenu();
		}
	}

	private void shop() {
		if (!(getActivity() instanceof ShoppingActivity)) {
			ChallengeApp.screenManager.showShoppingScreen(getSherlockActivity());
			getActivity().finish();
		} else {
			((BaseLeftMenuActivity) getActivity()).hideLeftmenu();
		}
	}
	
	/**
	 * Opens enrollment without checking the current screen and without finishing the current
	 * activity; settings works the same way.
	 */
	private void enroll() {
		ChallengeApp.screenManager.showEnrollmentScreen(getSherlockActivity());
	}
	
	private void recipies() {
		if (!(getActivity() instanceof RecipesActivity)) {
			ChallengeApp.screenManager.showRecipesScreen(getSherlockActivity());
			getActivity().finish();
		} else {
			((BaseLeftMenuActivity) getActivity()).hideLeftmenu();
		}
	}

	private void groupOffers(int groupOfferID) {
		if (!(getActivity() instanceof RgoActivity)) {
			ChallengeApp.screenManager.showRgoScreen(getSherlockActivity(), groupOfferID);
			getActivity().finish();
		} else {
			((BaseLeftMenuActivity) getActivity()).hideLeftmenu();
		}
	}

	private void challengeOthers() {
		if (!(getActivity() instanceof ChallengeOtherActivity)) {
			// The challenge-others message is requested before the screen switch.
			ChallengeApp.userController.retrieveChallengeOthersMessage();
			ChallengeApp.screenManager
					.showChallengeOtherScreen(getSherlockActivity());
			getActivity().finish();
		} else {
			((BaseLeftMenuActivity) getActivity()).hideLeftmenu();
		}
	}

	private void settings() {
		ChallengeApp.screenManager.showSettingsScreen(getSherlockActivity());
	}
	
	private void otherTools() {
		if (!(getActivity() instanceof OtherToolsActivity)) {
			ChallengeApp.screenManager.showOtherToolsScreen(getSherlockActivity());
			getActivity().finish();
		} else {
			((BaseLeftMenuActivity) getActivity()).hideLeftmenu();
		}
	}

	private void logout() {
		// If uploads are running, confirming stops every upload service before logging out; Cancel
		// in either dialog does nothing.
		if (ChallengeApp.onGoingUploads()) {
			ChallengeApp.dialogManager.showDialog(getActivity(), getResources()
					.getString(R.string.app_name), getResources().getString(
					R.string.thereareongoinguploads), getResources().getString(
					R.string.logout), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ChallengeApp.stopAllUploadServices();
					performLogout();
				}
			}, getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		} else {
			ChallengeApp.dialogManager.showDialog(getActivity(), getResources()
					.getString(R.string.logout), getResources().getString(
					R.string.areyousureyouwanttologout), getResources()
					.getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							performLogout();
						}
					}, getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		}
	}

	private void performLogout() {
		// Resets the app language to the device's default locale before showing the login screen.
		ChallengeApp.INSTANCE.changeLanguage(Locale.getDefault());
		ChallengeApp.screenManager.showLoginScreen(getActivity());
		// The logout intent is broadcast locally so that registered receivers can react.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
				IntentFactory.createLogoutIntent());
	}

	private Runnable timeUpdater = new Runnable() {
		@Override
		public void run() {
			ChallengeApp.rgoController.retrieveGroupOffers();
			// Reposting itself keeps the refresh going until onPause calls removeCallbacks.
			handler.postDelayed(this, 300000); // repeat every 5 mins
		}
	};

	@Override
	public void onDone(ActionController.IAction action, Params bundle) {
		// updateView changes the adapter, so it is moved onto the UI thread, whatever thread
		// onDone was called on.
		getSherlockActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateView();
			}
		});
	}

}
