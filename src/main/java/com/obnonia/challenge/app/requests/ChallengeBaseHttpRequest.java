package com.obnonia.challenge.app.requests;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.errors.ChallengeError;
import com.obnonia.challenge.app.requests.v1.PayloadsConstants;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;

import org.apache.http.Header;

/**
 * Base of the requests to the app's own API: sends the mobile client header and turns error
 * answers into a ChallengeError.
 */
public abstract class ChallengeBaseHttpRequest<T> extends AbstractHttpRequest<T, ChallengeError> {

	public ChallengeBaseHttpRequest(ActionController.IAction action) {
		super(action);
	}

	@Override
	protected void setup(Params params) {
		// Base setup runs before the client header is added.
		super.setup(params);
		addHeader(PayloadsConstants.Common.HEADER_NAME, PayloadsConstants.Common.HEADER_VALUE);
	}

	/**
	 * The API host, set by the system property challenge.api.
	 */
	@Override
	protected String getDomain() {
		// The default is used only when the property is unset; an empty value is returned as is.
		return System.getProperty("challenge.api", "https://api.challenge.example");
	}

	/**
	 * Keeps the body in ChallengeApp.statuscode, where the screens read the app codes and
	 * messages of the last error.
	 */
	@Override
	protected ChallengeError processErrorContents(int statusCode, Header[] responseHeaders, String body, Params extras)
			throws RequestException {
		// Static and replaced by every error, so it only ever holds the latest body.
		ChallengeApp.statuscode = body;
		return new ChallengeError(statusCode, body);
	}
}
