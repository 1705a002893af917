package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.editinfo.EditShippingInfo;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

/**
 * Replaces shipping info via PUT; the reply is parsed as the full User and set as the current
 * user.
 */
public class PutEditShippingInfoRequest extends ChallengeBaseHttpRequest<User> {

    /**
     * %s is the customer id, e.g. 7 gives "/customers/7/shippinginfo".
     */
    private static final String PATH = "/customers/%s/shippinginfo";
    private EditShippingInfo shippingInfo;

    public PutEditShippingInfoRequest(final EditShippingInfo shippingInfo) {
        super(Actions.EDIT_SHIPPING_INFO);

        this.shippingInfo = shippingInfo;
    }

    @Override
    public void setup(Params params) {
        super.setup(params);

        String postData = JsonParser.toJson(shippingInfo);
        appendPostParam(postData);
    }

    @Override
    protected User processContents(String source, Params params) throws RequestException {
        return JsonParser.fromJson(User.class, source);
    }

    @Override
    protected void operateWithContent(User content) {
        // The server's User overwrites the local user object entirely.
        ChallengeApp.userController.setUser(content);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.JSON;
    }

    @Override
    public String getPath() {
        return String.format(PATH, String.valueOf(shippingInfo.getCustomerID()));
    }
}
