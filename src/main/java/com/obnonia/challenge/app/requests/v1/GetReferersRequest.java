/*
 * Sends a referers query and keeps the answer in the rgo controller. Setup serializes the
 * GetReferersRequestPayload to JSON and appends it as the POST body. The JSON reply is parsed into
 * a ReferersResponse and stored as it is.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.referers.GetReferersRequestPayload;
import com.obnonia.challenge.app.model.referers.ReferersResponse;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

public class GetReferersRequest extends ChallengeBaseHttpRequest<ReferersResponse> {

    private static final String PATH = "/orders/getreferers";
    private GetReferersRequestPayload gRRP;

    public GetReferersRequest(GetReferersRequestPayload gRRP) {
        super(Actions.GET_REFERERS);
        this.gRRP = gRRP;
    }

    @Override
    protected void setup(Params params) {
        super.setup(params);
        // The payload is turned into JSON when setup runs. Because of this, the body shows gRRP as
        // it was at that moment, not at construction.
        appendPostParam(JsonParser.toJson(gRRP));
    }

    @Override
    protected ReferersResponse processContents(String body, Params extras) throws RequestException {
        return JsonParser.fromJson(ReferersResponse.class, body);
    }

    @Override
    protected void operateWithContent(ReferersResponse content) {
        // The whole response object is passed on, and no fields are picked out here.
        ChallengeApp.rgoController.setReferersResponse(content);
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
