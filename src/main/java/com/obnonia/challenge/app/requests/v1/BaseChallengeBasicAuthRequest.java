package com.obnonia.challenge.app.requests.v1;

import android.util.Base64;

import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.request.Params;

import java.nio.charset.Charset;

/**
 * Base of the /api and /apiv2 requests, which the server also wants with basic authentication.
 * The credentials are the app's own, not the user's: the login requests use them too.
 */
public abstract class BaseChallengeBasicAuthRequest<T> extends ChallengeBaseHttpRequest<T> {

	private static final String API_USER = "YOUR_API_USER";
	private static final String API_PASSWORD = "YOUR_API_PASSWORD";

	public BaseChallengeBasicAuthRequest(ActionController.IAction action) {
		super(action);
	}

	@Override
	protected void setup(Params params) {
		// Runs the base setup first, which adds the client header, then adds Authorization.
		super.setup(params);
		// NO_WRAP keeps the encoded text on one line, as a header value must not contain line
		// breaks.
		String credentials = Base64.encodeToString((API_USER + ":" + API_PASSWORD).getBytes(Charset.forName("UTF-8")),
				Base64.NO_WRAP);
		addHeader(PayloadsConstants.Common.AUTHORIZATION, PayloadsConstants.Common.BASIC + credentials);
	}
}
