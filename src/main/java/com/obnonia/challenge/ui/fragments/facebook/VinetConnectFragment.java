/*
 * Links the user's account to Facebook using a typed user name and password plus the active
 * Facebook session's access token, sent through userController.performFacebookConnect. Results
 * come back through the action controller: onResume registers for FACEBOOK_CONNECT, and onDone, on
 * success, sets RESULT_OK and finishes the host activity. The connected flag and the active
 * Facebook Session are shared state across the lifecycle, since onPause closes and clears the
 * session unless the connect has succeeded. The change link finishes the activity, first showing a
 * disconnect message when the Facebook app is installed.
 */
package com.obnonia.challenge.ui.fragments.facebook;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.activities.FacebookConnectActivity;
import com.obnonia.challenge.ui.fragments.BaseFragment;
import com.obnonia.challenge.ui.utils.Validation;

public class VinetConnectFragment extends BaseFragment {
	private TextView fbName, fbChangeLink;
	private EditText edUsername, edPassword;
	private Button btLogin;
	/**
	 * Stays false until FACEBOOK_CONNECT completes, and onPause reads it to decide whether to
	 * discard the Facebook session.
	 */
	private boolean connected = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vinet_connect, container, false);

		fbName = (TextView) view.findViewById(R.id.fbname);
		fbName.setText(String.format(getResources().getString(R.string.fbc_loggedintofacebookas), ChallengeApp.userController.getFacebookName()));

		fbChangeLink = (TextView) view.findViewById(R.id.fbchangelink);
		fbChangeLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isFacebookInstalled()) {
					ChallengeApp.dialogManager.showMessage(getSherlockActivity(), getResources().getString(R.string.fbc_youmustdisconnectyourfbaccount));
				}
				// The activity finishes whether or not the message was shown.
				getSherlockActivity().finish();
			}
		});

		edUsername = (EditText) view.findViewById(R.id.edname);
		edPassword = (EditText) view.findViewById(R.id.edpassword);
		// Request 124 hands over the user name and password typed at login, which had no Facebook
		// session: one is opened here, and its name shown, for the account to be linked to.
		if (getArguments() != null && getArguments().getString(FacebookConnectActivity.USERNAME) != null) {
			edUsername.setText(getArguments().getString(FacebookConnectActivity.USERNAME));
			edPassword.setText(getArguments().getString(FacebookConnectActivity.PASSWORD));
			Session.openActiveSession(getActivity(), true, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if (state.isOpened()) {
						Request.newMeRequest(session, new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user, Response response) {
								if (user != null) {
									ChallengeApp.userController.setFacebookName(user.getName());
									fbName.setText(String.format(getResources().getString(R.string.fbc_loggedintofacebookas), user.getName()));
								}
							}
						}).executeAsync();
					}
				}
			});
		}
		// The listener is created before btLogin is assigned, but it only runs on a later keyboard
		// action, after onCreateView has set btLogin. Returning false lets the keyboard still
		// handle the action normally.
		edPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					if (btLogin.isEnabled()) {
						btLogin.performClick();
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		btLogin = (Button) view.findViewById(R.id.btlogin);
		btLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				// Login needs both fields filled and an active session whose token can be sent;
				// otherwise the click does nothing.
				if (validate() && session != null) {
					ChallengeApp.userController.performFacebookConnect(edUsername.getText().toString(), edPassword.getText().toString(), session.getAccessToken());
				}
			}
		});

		return view;
	}

	/**
	 * Asks the package manager for the Facebook app's package; NameNotFoundException means it is
	 * absent.
	 */
	private boolean isFacebookInstalled() {
		boolean app_installed = false;
		try {
			getSherlockActivity().getPackageManager().getApplicationInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	public void onResume() {
		super.onResume();
		// Registers this fragment so that onDone and onError receive the FACEBOOK_CONNECT result.
		ChallengeApp.actionController.register(this, Actions.FACEBOOK_CONNECT);

	}

	/**
	 * Both checks always run even when the first one fails, and the result is true only when both
	 * fields have text.
	 */
	public boolean validate() {
		boolean valid = true;

		Validation validation = new Validation(getActivity());
		if (!validation.hasText(edUsername))
			valid = false;
		if (!validation.hasText(edPassword))
			valid = false;

		return valid;
	}

	public void onPause() {
		// Unless the connect succeeded, leaving the screen closes the active Facebook session and
		// clears its token.
		if (!connected) {
			Session session = Session.getActiveSession();
			if (session != null)
				session.closeAndClearTokenInformation();
		}
		super.onPause();
	}

	public void onDone(ActionController.IAction action, Params bundle) {
		super.onDone(action, bundle);
		if (action == Actions.FACEBOOK_CONNECT) {
			// Posted to the main thread so that the flag, the result and finish() run there
			// whichever thread delivers onDone.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Setting the flag before finish() means the onPause that follows keeps the
					// now-linked session open.
					connected = true;
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			});
		}
	}

	public void onError(ActionController.IAction action, Params bundle) {
		super.onError(action, bundle);
	}

}
