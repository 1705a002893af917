// Stand-in for the Facebook SDK (com.facebook.Session): a plain replacement, no Facebook service is reached.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.widget.LoginButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in Facebook account. The stand-in login button opens the active session with the
 * account of its settings; every state change is told to the callbacks registered through
 * {@link UiLifecycleHelper}, on the UI thread as the SDK's session does.
 */
public class Session {

	/**
	 * Callback told of every state change of the active session.
	 */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	/**
	 * Callbacks of the resumed {@link UiLifecycleHelper}s.
	 */
	private static final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	private String accessToken;
	private final String userName;
	/**
	 * Callback given when the session was opened, if any.
	 */
	private StatusCallback callback;

	private Session(String accessToken, String userName) {
		this.accessToken = accessToken;
		this.userName = userName;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * Opens a new active session signed in with the given token and user name and tells the
	 * callbacks it is OPENED. Stand-in only: the SDK signs in through its login screen.
	 */
	public static Session openActiveSession(String accessToken, String userName) {
		Session session = new Session(accessToken, userName);
		activeSession = session;
		session.postState(SessionState.OPENED);
		return session;
	}

	/**
	 * Opens a new active session as the SDK does after its login screen, signed in as the account
	 * of the settings the stand-in login button reads; the callback is told of its states as well.
	 * Without a token setting it opens nothing and returns null.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		// Unlike the SDK, activity and allowLoginUI are ignored, and no login screen is shown.
		String token = System.getProperty(LoginButton.TOKEN_PROPERTY);
		if (token == null || token.length() == 0) {
			return null;
		}
		Session session = new Session(token, System.getProperty(LoginButton.NAME_PROPERTY));
		session.callback = callback;
		activeSession = session;
		session.postState(SessionState.OPENED);
		return session;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Closes the session and forgets its token; it is no longer the active session. The callbacks
	 * are told it is CLOSED.
	 */
	public void closeAndClearTokenInformation() {
		accessToken = null;
		if (activeSession == this) {
			activeSession = null;
		}
		postState(SessionState.CLOSED);
	}

	String getUserName() {
		return userName;
	}

	static void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	static void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Posts the new state to the callbacks registered now.
	 */
	private void postState(final SessionState newState) {
		final List<StatusCallback> toCall = new ArrayList<StatusCallback>(callbacks);
		if (callback != null) {
			toCall.add(callback);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : toCall) {
					// The exception is always null here; the SDK passes login failures through it.
					callback.call(Session.this, newState, null);
				}
			}
		});
	}
}
