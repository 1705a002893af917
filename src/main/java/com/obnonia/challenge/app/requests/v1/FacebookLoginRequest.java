/*
 * Logs in with only a Facebook token, posted as a form field to the customer authenticate path,
 * and parses the reply as a User. It stores that user before restoring the user's cart, and
 * differs from the connect request only in sending no user name or password.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

public class FacebookLoginRequest extends BaseChallengeBasicAuthRequest<User> {

	private String fbtoken;

	public FacebookLoginRequest(String fbtoken) {
		super(Actions.FACEBOOK_LOGIN);
		this.fbtoken = fbtoken;
	}

	@Override
	public void setup(Params params) {
		super.setup(params);
		// fb_token is the only field added after the base setup, and the token is passed to
		// addPostParameter exactly as given to the constructor.
		addPostParameter("fb_token", fbtoken);
	}

	@Override
	protected User processContents(String response, Params params) throws RequestException {
		return JsonParser.fromJson(User.class, response);
	}

	@Override
	protected void operateWithContent(User response) {
		// The user is stored first, so it is already in place when the cart is restored on the
		// next line.
		ChallengeApp.userController.setUser(response);
		ChallengeApp.productsController.restoreUserCart();
	}

	@Override
	public AbstractHttpRequest.HttpMethod getMethod() {
		return AbstractHttpRequest.HttpMethod.POST;
	}

	private static final String PATH = "/api/customers/authenticate";

	@Override
	public String getPath() {
		return PATH;
	}

	@Override
	public AbstractHttpRequest.ContentType getContentType() {
		return AbstractHttpRequest.ContentType.FORM;
	}

}
