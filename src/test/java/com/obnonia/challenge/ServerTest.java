package com.obnonia.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.obnonia.challenge.stubs.StubServer;
import com.obnonia.challenge.ui.activities.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app's screens, as ChallengeApp joins them, against stubs/server:
 * one server for the JVM, reset to its seed before each test, with every host setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected static final String PASSWORD = "Passw0rd!";

	protected static StubServer server;

	/**
	 * Starts the server once and points the app's outside hosts at it.
	 */
	public static void startServer() {
		if (server == null) {
			server = StubServer.start(0);
			for (String host : new String[] { "challenge.api", "challenge.payments", "challenge.kaltura",
					"challenge.kalturacdn", "challenge.iplookup" }) {
				// Every host setting gets the same base url of the one server.
				System.setProperty(host, server.url());
			}
		}
	}

	@Before
	public void resetServer() throws Exception {
		if (server == null) {
			startServer();
		} else {
			// Each later test starts from the seed again, so no test sees another's changes.
			server.reset();
		}
	}

	/**
	 * Runs what is due on the main looper, with its clock moved on by the given time.
	 */
	protected static void idle(long millis) {
		// idleFor moves the looper's clock on as well, so posts delayed up to that time run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Waits, running the main looper, until the condition holds: requests answer on worker threads.
	 */
	protected static void waitFor(String what, BooleanSupplier done) {
		// A 60 s wall-clock limit, checked about every 30 ms.
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			idle(10);
			try {
				// The sleep gives worker threads time; running the looper alone would not wait for
				// them.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// One more pass runs callbacks posted along with the result that met the condition.
		idle(10);
	}

	/**
	 * Creates, starts and resumes an activity as the system would. BaseActivity installs a crash
	 * handler that exits the process; the test runner's own handler is put back so a failure is
	 * reported instead.
	 */
	protected static <A extends Activity> A launch(Class<A> activityClass, Intent intent) {
		// Saved before setup(), during which the activity's onCreate installs its own handler.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		A activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		Thread.setDefaultUncaughtExceptionHandler(handler);
		idle(10);
		return activity;
	}

	protected static <A extends Activity> A launch(Class<A> activityClass) {
		return launch(activityClass, null);
	}

	/**
	 * Waits for the next activity the given one starts and launches it.
	 */
	@SuppressWarnings("unchecked")
	protected static Activity follow(Activity from) {
		final Intent[] next = new Intent[1];
		waitFor("a screen started by " + from.getClass().getSimpleName(), () -> {
			// getNextStartedActivity takes the intent off the queue, so each started screen is
			// followed once.
			next[0] = shadowOf(from).getNextStartedActivity();
			return next[0] != null;
		});
		// Only intents naming their activity class can be followed.
		assertNotNull(next[0].getComponent());
		try {
			return launch((Class<Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A content provider that answers every query with one row of one column: how a picker's
	 * result reaches the app (a picked contact's number, a picked file's _data path).
	 */
	public static class OneRowProvider extends ContentProvider {
		/**
		 * Static, so the latest provideRow sets the answer for every authority set up before it.
		 */
		private static String column;
		private static String value;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The query's projection and selection are ignored; the column is always the one
			// given.
			MatrixCursor cursor = new MatrixCursor(new String[] { column });
			cursor.addRow(new Object[] { value });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Makes the given authority answer its queries with one row, as a picker's content would.
	 */
	protected static void provideRow(String authority, String column, String value) {
		OneRowProvider.column = column;
		OneRowProvider.value = value;
		Robolectric.setupContentProvider(OneRowProvider.class, authority);
	}

	/**
	 * Signs in through the login screen and returns the screen it opens.
	 */
	protected static Activity signIn(String login, String password) {
		return signIn(launch(LoginActivity.class), login, password);
	}

	/**
	 * Signs in on the given login screen and returns the screen it opens.
	 */
	protected static Activity signIn(Activity screen, String login, String password) {
		((EditText) screen.findViewById(R.id.login_edemail)).setText(login);
		((EditText) screen.findViewById(R.id.login_edpassword)).setText(password);
		screen.findViewById(R.id.login_btlogin).performClick();
		// The click only starts the request, which is answered on a worker thread; follow waits
		// for the screen it opens.
		return follow(screen);
	}

	/**
	 * Changes a customer's record on the server directly, as another device would.
	 */
	protected static void put(String path, String json) throws Exception {
		HttpURLConnection put = (HttpURLConnection) new URL(server.url() + path).openConnection();
		put.setRequestMethod("PUT");
		put.setDoOutput(true);
		put.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = put.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		// Any other status fails the test. The response body is not read.
		assertEquals(200, put.getResponseCode());
	}
}
