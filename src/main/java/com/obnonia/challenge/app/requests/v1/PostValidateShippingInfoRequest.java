package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.editinfo.EditShippingInfo;
import com.obnonia.challenge.app.model.editinfo.ValidateEditShippingInfoResponse;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

/**
 * Sends the shipping info as JSON for validation and keeps the server's reply on the user
 * controller.
 */
public class PostValidateShippingInfoRequest extends ChallengeBaseHttpRequest<ValidateEditShippingInfoResponse> {

    /**
     * %s takes the customer id, e.g. 123 gives "/customers/123/validateshippinginfo".
     */
    private static final String PATH = "/customers/%s/validateshippinginfo";
    private EditShippingInfo shippingInfo;

    public PostValidateShippingInfoRequest(EditShippingInfo shippingInfo) {
        super(Actions.VALIDATE_SHIPPING_INFO);
        this.shippingInfo = shippingInfo;
    }

    @Override
    public void setup(Params params) {
        super.setup(params);

        String postData = JsonParser.toJson(shippingInfo);
        appendPostParam(postData);
    }

    @Override
    protected ValidateEditShippingInfoResponse processContents(String source, Params params) throws RequestException {
        return JsonParser.fromJson(ValidateEditShippingInfoResponse.class, source);
    }

    @Override
    protected void operateWithContent(ValidateEditShippingInfoResponse content) {
        ChallengeApp.userController.setEditShippingInfoResponse(content);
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
        // The path and body come from the same object, so the URL id always matches the serialized
        // payload.
        return String.format(PATH, String.valueOf(shippingInfo.getCustomerID()));
    }
}
