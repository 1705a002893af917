/*
 * Logs a user in by POSTing the username and password as form fields to the authenticate path.
 * This goes through the basic-auth base request. On success the reply is parsed into a User, which
 * becomes the current user. The user's cart and language setting are then restored from their
 * stored state.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

public class NewLoginRequest extends BaseChallengeBasicAuthRequest<User> {

    private static final String PATH = "/api/customers/authenticate";

    private String username;
    private String password;

    public NewLoginRequest(String username, String password) {
        super(Actions.NEW_LOGIN);
        this.username = username;
        this.password = password;
    }

    @Override
    public void setup(Params params) {
        super.setup(params);
        addPostParameter("UserName", this.username);
        // Unlike the username, the password uses the four-argument form, passing false and true.
        addPostParameter("Password", this.password, false, true);
    }

    @Override
    protected User processContents(String body, Params extras) throws RequestException {
        return JsonParser.fromJson(User.class, body);
    }

    @Override
    protected void operateWithContent(User content) {
        // The user is set before the cart and language are restored, and that order is kept here.
        ChallengeApp.userController.setUser(content);
        ChallengeApp.productsController.restoreUserCart();
        ChallengeApp.storage.restoreLanguage();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.FORM;
    }
}
