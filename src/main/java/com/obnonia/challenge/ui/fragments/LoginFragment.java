/*
 * Signs the user in with email and password or with Facebook, then loads data step by step before
 * leaving the screen. A NEW_LOGIN or FACEBOOK_LOGIN result arrives in onDone. For a user with a
 * Facebook id, retrieveNecessaryInformation requests timeline challenges, and each completed
 * action requests the next: GET_TIMELINE_CHALLENGES leads to the current step,
 * GET_PROJECT_TEN_STEP to the completed steps, and GET_COMPLETED_STEP_LIST to loginSuccessful.
 * onResume registers all five actions. uiHelper receives each lifecycle call, and it reports
 * Facebook session changes through callback.
 */
package com.obnonia.challenge.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.utils.Validation;

import java.util.Arrays;

public class LoginFragment extends BaseFragment {

	private EditText email;
	private EditText password;
	private Button btLogin;

	
	/**
	 * Created in onCreate and passed each lifecycle event below; it reports session changes
	 * through callback.
	 */
	private UiLifecycleHelper uiHelper;
	private LoginButton authButton;

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);
		// Any existing Facebook session is closed and its token cleared, so the screen starts
		// signed out of Facebook.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);

		email = (EditText) view.findViewById(R.id.login_edemail);

		password = (EditText) view.findViewById(R.id.login_edpassword);

		// The keyboard's Done action clicks login only when the button is enabled; returning false
		// leaves the default handling in place.
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					if (btLogin.isEnabled()) {
						btLogin.performClick();
					}
					break;
				}
				return false;
			}

		});

		// The editor listener above reads btLogin only when it fires, and by then btLogin has been
		// assigned here.
		btLogin = (Button) view.findViewById(R.id.login_btlogin);

		btLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is requested only when both fields have text.
				if (validate()) {
					ChallengeApp.userController.performLogin(email.getText()
							.toString(), password.getText().toString());
				}
			}
		});
		authButton = (LoginButton) view.findViewById(R.id.authButton);
		authButton.setFragment(this);
		authButton.setReadPermissions(Arrays.asList("basic_info", "email"));

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 124 always starts the data chain, whatever the result; 123 starts it only
		// on RESULT_OK and otherwise clears the Facebook session; all other codes go to the base
		// class and the Facebook helper.
		if (requestCode == 124) {
			retrieveNecessaryInformation();
		} else if (requestCode == 123) {

			if (resultCode == Activity.RESULT_OK) {
				retrieveNecessaryInformation();
			} else {
				Session session = Session.getActiveSession();
				if (session != null) {
					session.closeAndClearTokenInformation();
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			uiHelper.onActivityResult(requestCode, resultCode, data);
		}

		// After any result, a missing network hides the progress display and shows the HTTP error
		// message.
		if (!ChallengeApp.networkUtils.isNetworkAvailable(getSherlockActivity())) {
			getBaseActivity().hideProgress();
			ChallengeApp.dialogManager
					.showMessage(
							getActivity(),
							getResources().getString(
									R.string.common_http_exception_msg));
		}
	}

	private void onSessionStateChange(final Session session,
			SessionState state, Exception exception) {

		// Only the opened state acts. The profile request stores the name, shows a toast and
		// starts the app's Facebook login; a null user does nothing.
		if (state.isOpened()) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Request.newMeRequest(session, new Request.GraphUserCallback() {

						// callback after Graph API response with user object
						@Override
						public void onCompleted(GraphUser user, Response response) {

							if (user != null) {
								String name = user.getName();
								ChallengeApp.userController.setFacebookName(name);
								Toast.makeText(
										LoginFragment.this.getActivity(),
										String.format(getResources().getString(R.string.fbc_loggedintofacebookas), name),
										Toast.LENGTH_LONG).show();
								// The token comes from the currently active session, not from the
								// session parameter.
								ChallengeApp.userController.performFacebookLogin(Session.getActiveSession().getAccessToken());
							}
						}
					}).executeAsync();
				}
			});
		} else if (state.isClosed()) {
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// All four chain actions are registered here; without one of them, the chain would stop at
		// that step.
		ChallengeApp.actionController.register(this, Actions.NEW_LOGIN, Actions.FACEBOOK_LOGIN, Actions.GET_TIMELINE_CHALLENGES, Actions.GET_PROJECT_TEN_STEP, Actions.GET_COMPLETED_STEP_LIST);
		uiHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}
	
	public boolean validate() {
		boolean result = true;
		Validation v = new Validation(getActivity());
		// Both fields are checked even when the first fails, so Validation sees each one.
		if (!v.hasText(email)) {
			result = false;
		}
		if (!v.hasText(password)) {
			result = false;
		}
		return result;
	}

	@Override
	public void onDone(final ActionController.IAction action, final Params bundle) {
		// A valid user with a Facebook id: continue the data chain. A valid user without one: offer
		// to connect Facebook, passing the typed credentials. Otherwise: invalid user, not kept.
		if (action == Actions.NEW_LOGIN || action == Actions.FACEBOOK_LOGIN) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ChallengeApp.userController.isValidUser()
							&& ChallengeApp.userController.getUser().getFbid() != null) {
						retrieveNecessaryInformation();
						ChallengeApp.INSTANCE.restoreLanguage();
					} else if (ChallengeApp.userController.isValidUser()) {
						// The base onDone is called only in these two branches; for a user with a
						// Facebook id, it waits until GET_COMPLETED_STEP_LIST.
						LoginFragment.super.onDone(action, bundle);
						Toast.makeText(
								LoginFragment.this.getActivity(),
								getResources().getString(
										R.string.login_successful),
								Toast.LENGTH_LONG).show();
						ChallengeApp.INSTANCE.restoreLanguage();
						ChallengeApp.screenManager
								.showFacebookConnectionScreen(LoginFragment.this,
										email.getText().toString(), password.getText().toString());
					} else {
						LoginFragment.super.onDone(action, bundle);
						ChallengeApp.userController.clear();
						Toast.makeText(
								LoginFragment.this.getActivity(),
								getResources().getString(
										R.string.login_invalid_user),
								Toast.LENGTH_LONG).show();
					}
				}
			});
		} else if (action == Actions.GET_TIMELINE_CHALLENGES){
			// One link of the chain: loading timeline challenges leads to requesting the current
			// Project 10 step.
			ChallengeApp.projectTenController.retriveCurrentStep();
		} else if (action == Actions.GET_PROJECT_TEN_STEP){
			// The current step leads to requesting the completed steps.
			ChallengeApp.projectTenController.retriveCompletedSteps();
		} else if (action == Actions.GET_COMPLETED_STEP_LIST) {
			super.onDone(action, bundle);
			// actually loads our screen
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loginSuccessful();
				}
			});
		}
	}

	private void retrieveNecessaryInformation() {
		// GET_TIMELINE_CHALLENGES will signal a chain that in the end will release the
		// login fragment
		ChallengeApp.timeLineController.retrieveAllChallenges();
	}

	private void loginSuccessful() {
		ChallengeApp.INSTANCE.restoreLanguage();
		Toast.makeText(getActivity(),
				getResources().getString(R.string.login_successful),
				Toast.LENGTH_LONG).show();

		// Example: if the chain finished with no active challenge, the timeline screen opens with
		// the flag false; otherwise the home screen opens; either way, login is finished.
		if (ChallengeApp.timeLineController.getActiveChallenge() == null) {
			ChallengeApp.screenManager.showTimeLineScreen(getBaseActivity(), false);
		} else {
			ChallengeApp.screenManager
					.showHomeScreen(getSherlockActivity());
		}
		getActivity().finish();
	}

	@Override
	public void onError(ActionController.IAction action, Params bundle) {
		// A failed Facebook login hides the progress display, restores the language and opens the
		// social connection screen; other errors go to the base class.
		if (action == Actions.FACEBOOK_LOGIN) {
			getBaseActivity().hideProgress();
			ChallengeApp.INSTANCE.restoreLanguage();
			ChallengeApp.screenManager
					.showSocialConnectionScreen(LoginFragment.this);
		} else {
			super.onError(action, bundle);
		}
	}

}
