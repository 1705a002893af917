package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.editinfo.EditBillingInfo;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

/**
 * Replaces the customer's billing info via PUT and replaces the current user with the User the
 * server returns.
 */
public class PutEditBillingInfoRequest extends ChallengeBaseHttpRequest<User> {

    /**
     * %s takes the customer id read from billingInfo when the path is built.
     */
    private static final String PATH = "/customers/%s/billinginfo";
    private EditBillingInfo billingInfo;

    public PutEditBillingInfoRequest(final EditBillingInfo billingInfo) {
        super(Actions.EDIT_BILLING_INFO);

        this.billingInfo = billingInfo;
    }

    @Override
    public void setup(Params params) {
        super.setup(params);

        String postData = JsonParser.toJson(billingInfo);
        appendPostParam(postData);
    }

    @Override
    protected User processContents(String source, Params params) throws RequestException {
        return JsonParser.fromJson(User.class, source);
    }

    @Override
    protected void operateWithContent(User content) {
        // The whole stored user is swapped for the response, so any fields missing from it are
        // lost locally.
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
        return String.format(PATH, String.valueOf(billingInfo.getCustomerID()));
    }
}
