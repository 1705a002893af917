/*
 * Tests signing in with the Facebook button and linking that account on FacebookConnectActivity.
 * Each test sets the token and name system properties that LoginButton reads, then signs in. For
 * an unlinked account it takes the intent LoginActivity starts, launches the connection screen
 * with it, connects, and hands RESULT_OK back to the login screen. The properties are
 * process-wide, so the After method clears them. For the same reason the Before method empties
 * Session's static callback list before each test.
 */
package com.obnonia.challenge.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.LoginButton;
import com.obnonia.challenge.R;
import com.obnonia.challenge.ServerTest;
import com.obnonia.challenge.app.ChallengeApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Facebook sign-in through the stand-in and the connection screen that links it to an account.
 */
public class FacebookConnectActivityTest extends ServerTest {

	/**
	 * The stand-in's session callbacks are static and the login screens of earlier tests, never
	 * paused, left theirs: a new session would sign them in as well.
	 */
	@Before
	public void forgetEarlierLoginScreens() throws Exception {
		// Reflection reaches the private static field. get(null) works because the field is
		// static, and clear empties the list in place.
		Field callbacks = Session.class.getDeclaredField("callbacks");
		callbacks.setAccessible(true);
		((List<?>) callbacks.get(null)).clear();
	}

	@After
	public void signOutOfFacebook() {
		System.clearProperty(LoginButton.TOKEN_PROPERTY);
		System.clearProperty(LoginButton.NAME_PROPERTY);
	}

	@Test
	public void aLinkedFacebookAccountSignsIn() {
		LoginActivity login = facebookSignIn("fbtok-jane", "Jane Walker");
		// A linked token leads straight to home, signed in as customer 1001.
		assertTrue(follow(login) instanceof HomeActivity);
		assertEquals(1001, ChallengeApp.userController.getUser().getCustomerId());
	}

	@Test
	public void anUnlinkedFacebookAccountIsLinkedOnTheConnectionScreenAndSignedIn() {
		LoginActivity login = facebookSignIn("fbtok-mark", "Mark Tremblay");
		Intent request = nextStarted(login);
		// Request code 123 marks the Facebook-button path. The email path in the next test expects
		// 124.
		assertEquals(123, request.getIntExtra(FacebookConnectActivity.REQUEST_CODE, 0));
		FacebookConnectActivity connect = launch(FacebookConnectActivity.class, request);
		assertEquals(connect.getString(R.string.fbc_loggedintofacebookas, "Mark Tremblay"),
				((TextView) connect.findViewById(R.id.fbname)).getText().toString());
		connectAs(connect, "mark.ca", PASSWORD);
		// The connection screen's result is handed back by hand, as the system would do when the
		// login screen returns.
		shadowOf(login).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(follow(login) instanceof TimeLineActivity);
		assertEquals("100000000000002", ChallengeApp.userController.getUser().getFbid());
	}

	@Test
	public void anEmailSignInWithoutFacebookIdLinksTheTypedAccount() {
		System.setProperty(LoginButton.TOKEN_PROPERTY, "fbtok-mark");
		System.setProperty(LoginButton.NAME_PROPERTY, "Mark Tremblay");
		// The default uncaught-exception handler is saved before setup and restored after it, so
		// whatever setup installs there does not outlast this test.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		Thread.setDefaultUncaughtExceptionHandler(handler);
		LoginActivity login = screen.get();
		((EditText) login.findViewById(R.id.login_edemail)).setText("mark.ca");
		((EditText) login.findViewById(R.id.login_edpassword)).setText(PASSWORD);
		login.findViewById(R.id.login_btlogin).performClick();
		Intent request = nextStarted(login);
		assertEquals(124, request.getIntExtra(FacebookConnectActivity.REQUEST_CODE, 0));
		// the connection screen covers the login screen, which comes back with the result
		screen.pause();
		FacebookConnectActivity connect = launch(FacebookConnectActivity.class, request);
		// The connection screen arrives with the user name that was typed on the login screen
		// already filled in.
		assertEquals("mark.ca", ((EditText) connect.findViewById(R.id.edname)).getText().toString());
		assertEquals(connect.getString(R.string.fbc_loggedintofacebookas, "Mark Tremblay"),
				((TextView) connect.findViewById(R.id.fbname)).getText().toString());
		// With null, connectAs types nothing and presses connect with what the screen already
		// holds.
		connectAs(connect, null, null);
		screen.resume();
		shadowOf(login).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(follow(login) instanceof TimeLineActivity);
		assertEquals("100000000000002", ChallengeApp.userController.getUser().getFbid());
	}

	@Test
	public void anEmptyUserNameIsRefused() {
		LoginActivity login = facebookSignIn("fbtok-mark", "Mark Tremblay");
		FacebookConnectActivity connect = launch(FacebookConnectActivity.class, nextStarted(login));
		((EditText) connect.findViewById(R.id.edpassword)).setText(PASSWORD);
		connect.findViewById(R.id.btlogin).performClick();
		// The empty name gets a field error. The idle gives any request time to run, after which
		// no user may be signed in and the screen must still be open.
		assertNotNull(((EditText) connect.findViewById(R.id.edname)).getError());
		idle(500);
		assertNull(ChallengeApp.userController.getUser());
		assertTrue(!connect.isFinishing());
	}

	/**
	 * Presses the Facebook button of the login screen signed in to Facebook as the given account.
	 */
	private static LoginActivity facebookSignIn(String token, String name) {
		System.setProperty(LoginButton.TOKEN_PROPERTY, token);
		System.setProperty(LoginButton.NAME_PROPERTY, name);
		LoginActivity login = launch(LoginActivity.class);
		login.findViewById(R.id.authButton).performClick();
		idle(10);
		// The toast naming the account shows that the button's session opened before the caller
		// goes on.
		assertEquals(login.getString(R.string.fbc_loggedintofacebookas, name), ShadowToast.getTextOfLatestToast());
		return login;
	}

	/**
	 * Connects on the connection screen, typing the user name and password when given, and waits
	 * until it closes with RESULT_OK.
	 */
	private static void connectAs(FacebookConnectActivity connect, String userName, String password) {
		if (userName != null) {
			((EditText) connect.findViewById(R.id.edname)).setText(userName);
			((EditText) connect.findViewById(R.id.edpassword)).setText(password);
		}
		connect.findViewById(R.id.btlogin).performClick();
		// Waits until the connection screen calls finish after the link.
		waitFor("the link", connect::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
		assertNotNull(Session.getActiveSession());
	}

	private static Intent nextStarted(Activity from) {
		// A one-element array lets the lambda keep the intent it found. getNextStartedActivity
		// removes each intent it returns, so the intent must be kept from the same call that saw
		// it.
		Intent[] next = new Intent[1];
		waitFor("the connection screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}
}
