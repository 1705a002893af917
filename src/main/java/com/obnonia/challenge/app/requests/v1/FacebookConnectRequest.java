/*
 * Authenticates with a Facebook token plus a user name and password, all posted as form fields to
 * the customer authenticate path. It then stores the returned User and restores that user's cart.
 * The path is the same one the token-only login uses; only the extra UserName and Password fields
 * set this request apart.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

public class FacebookConnectRequest extends BaseChallengeBasicAuthRequest<User> {

	private String username;
	private String pass;
	private String fbtoken;

	public FacebookConnectRequest(String username, String pass, String fbtoken) {
		super(Actions.FACEBOOK_CONNECT);
		this.fbtoken = fbtoken;
		this.username = username;
		this.pass = pass;
	}

	@Override
	public void setup(Params params) {
		super.setup(params);
		addPostParameter("fb_token", fbtoken);
		addPostParameter("UserName", username);
		// Password is added with two extra flags that the token and user name fields do not pass.
		addPostParameter("Password", pass, false, true);
	}

	@Override
	protected User processContents(String response, Params params) throws RequestException {
		return JsonParser.fromJson(User.class, response);
	}

	@Override
	protected void operateWithContent(User response) {
		// setUser runs before restoreUserCart, so the user is already stored when the cart is
		// restored.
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
