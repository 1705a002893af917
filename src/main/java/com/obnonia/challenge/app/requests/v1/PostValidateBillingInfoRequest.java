package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.editinfo.EditBillingInfo;
import com.obnonia.challenge.app.model.editinfo.ValidateEditBillingInfoResponse;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

/**
 * Sends the billing info as JSON for server-side validation and stores the response on the user
 * controller.
 */
public class PostValidateBillingInfoRequest extends ChallengeBaseHttpRequest<ValidateEditBillingInfoResponse> {

    /**
     * %s takes the customer id taken from the same billingInfo that is serialized into the body.
     */
    private static final String PATH = "/customers/%s/validatebillinginfo";
    private EditBillingInfo billingInfo;

    public PostValidateBillingInfoRequest(EditBillingInfo billingInfo) {
        super(Actions.VALIDATE_BILLING_INFO);
        this.billingInfo = billingInfo;
    }

    @Override
    public void setup(Params params) {
        super.setup(params);

        String postData = JsonParser.toJson(billingInfo);
        appendPostParam(postData);
    }

    @Override
    protected ValidateEditBillingInfoResponse processContents(String source, Params params) throws RequestException {

        return JsonParser.fromJson(ValidateEditBillingInfoResponse.class, source);
    }

    @Override
    protected void operateWithContent(ValidateEditBillingInfoResponse content) {
        ChallengeApp.userController.setEditBillingInfoResponse(content);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.JSON;
    }

    @Override
    public String getPath() {
        // billingInfo must be non-null before the path is built, since its customer id fills the
        // URL.
        return String.format(PATH, String.valueOf(billingInfo.getCustomerID()));
    }
}
