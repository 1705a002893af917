package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.rgo.GroupOffer;
import com.obnonia.challenge.app.model.rgo.PurchaseGroupOffer;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

/**
 * Posts a group offer purchase as JSON and hands the parsed GroupOffer to the rgo controller.
 */
public class PostGroupOfferPurchaseRequest extends ChallengeBaseHttpRequest<GroupOffer> {

    private static final String PATH = "/orders/purchasegroupoffer";

    private PurchaseGroupOffer pgo;

    public PostGroupOfferPurchaseRequest(PurchaseGroupOffer pgo) {
        super(Actions.POST_GROUP_OFFER);
        this.pgo = pgo;
    }

    @Override
    protected void setup(Params params) {
        super.setup(params);

        // The serialized purchase object is the entire body; no form fields are added.
        String postData = JsonParser.toJson(pgo);
        appendPostParam(postData);
    }

    @Override
    protected GroupOffer processContents(String source, Params params) throws RequestException {
        return JsonParser.fromJson(GroupOffer.class, source);
    }

    @Override
    protected void operateWithContent(GroupOffer content) {
        // The controller receives whatever the parser returned for the response body.
        ChallengeApp.rgoController.updateGroupOffer(content);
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
        return ContentType.JSON;
    }
}
