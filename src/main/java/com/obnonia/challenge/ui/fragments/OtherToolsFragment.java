/*
 * Shows four buttons, and each one opens a screen through screenManager, passing the culture that
 * userController returns at the time of the click. The fragment implements the back-stack
 * listener: onPause removes it from the activity's fragment manager, and a back-stack change calls
 * onResume and then updateView.
 */
package com.obnonia.challenge.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;

public class OtherToolsFragment extends BaseFragment implements
		FragmentManager.OnBackStackChangedListener {
	
	private Button voteForChampions;
	private Button browseShakeRecipes;
	private Button enterToWin;
	private Button challengeOthers;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_other_tools, container,
				false);
		voteForChampions = (Button) view.findViewById(R.id.ot_voteforchampions);
		voteForChampions
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showChampionsVotingScreen();
					}
				});
		browseShakeRecipes = (Button) view.findViewById(R.id.ot_browseshakerecipes);
		browseShakeRecipes
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showBrowseRecipesScreen();
					}
				});
		enterToWin = (Button) view.findViewById(R.id.ot_entertowin);
		enterToWin
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showEnterToWinScreen();
					}
				});
		challengeOthers = (Button) view.findViewById(R.id.ot_challengeothers);
		challengeOthers
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showChallengeOthersScreen();
					}
				});
		return view;
	}
	
	private void showChampionsVotingScreen() {
		// Culture is read on each click, so a changed user culture takes effect without rebuilding
		// the view; the other three buttons do the same.
		String culture = ChallengeApp.userController.getCulture();
		ChallengeApp.screenManager.showChampionsVotingScreen(this,
				culture);
	}
	
	private void showBrowseRecipesScreen() {
		String culture = ChallengeApp.userController.getCulture();
		ChallengeApp.screenManager.showBrowseRecipesScreen(this,
				culture);
	}
	
	private void showEnterToWinScreen() {
		String culture = ChallengeApp.userController.getCulture();
		ChallengeApp.screenManager.showEnterToWinScreen(this,
				culture);
	}
	
	private void showChallengeOthersScreen() {
		String culture = ChallengeApp.userController.getCulture();
		ChallengeApp.screenManager.showChallengeOthersScreen(this,
				culture);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// The listener is removed before the base onPause runs.
		getSherlockActivity().getSupportFragmentManager()
				.removeOnBackStackChangedListener(this);
		super.onPause();
	}

	@Override
	public void onBackStackChanged() {
		// Reruns the resume logic directly when the back stack changes.
		onResume();
		updateView();
	}

	private void updateView() {
		
	}

}
