// Stand-in for the Facebook SDK (com.facebook.Request): a plain replacement, no Facebook service is reached.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

/**
 * A Graph request. The stand-in only knows the "me" request, answered from the account the
 * session was opened with.
 */
public class Request {

	/**
	 * Callback of a "me" request; it gets the signed-in user.
	 */
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/**
	 * Answers on the UI thread, as the SDK does, with the user of the session.
	 */
	public void executeAsync() {
		// Returns nothing, unlike the SDK's RequestAsyncTask; no Graph call is made.
		final String name = session.getUserName();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(new GraphUser() {
					@Override
					public String getName() {
						return name;
					}
				}, new Response());
			}
		});
	}
}
