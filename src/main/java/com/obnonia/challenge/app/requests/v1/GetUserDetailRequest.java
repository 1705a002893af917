/*
 * Fetches one customer's details by id and makes them the current user in the user controller. The
 * id is placed in the customers path, and setup adds nothing beyond the base parameters. The JSON
 * body is parsed into a User, which replaces the stored user.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

public class GetUserDetailRequest extends ChallengeBaseHttpRequest<User> {
    private static final String PATH = "/customers/%s";

    private String userId;

    public GetUserDetailRequest(String userId) {
        super(Actions.USER_DETAIL);
        this.userId = userId;
    }

    @Override
    public void setup(Params params) {
        super.setup(params);
    }

    @Override
    protected User processContents(String body, Params extras) throws RequestException {
        return JsonParser.fromJson(User.class, body);
    }

    @Override
    protected void operateWithContent(User content) {
        ChallengeApp.userController.setUser(content);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getPath() {
        // The id fills the %s slot, so "1001" gives /customers/1001.
        return String.format(PATH, userId);
    }

    @Override
    public ContentType getContentType() {
        // This GET declares FORM as its content type, while the recipe GETs declare JSON.
        return ContentType.FORM;
    }
}
