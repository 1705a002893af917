/*
 * Sends a SaveReferersRequestPayload as a JSON POST body to the orders save-referer path. The
 * constructor keeps the payload, and setup serialises it into the body after the base setup has
 * run. The response is not used: processContents yields null and operateWithContent does nothing,
 * so callers get no data back from this request.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.model.referers.SaveReferersRequestPayload;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

public class SaveReferersRequest extends ChallengeBaseHttpRequest<String> {
    private static final String PATH = "/orders/savereferer";
    /**
     * Held by reference and only serialised in setup, so changes made to the payload object before
     * setup runs are what gets sent.
     */
    private SaveReferersRequestPayload sRRP;

    public SaveReferersRequest(SaveReferersRequestPayload sRRP) {
        super(Actions.SAVE_REFERERS);
        this.sRRP = sRRP;
    }

    @Override
    protected void setup(Params params) {
        super.setup(params);
        // The whole payload becomes one JSON string passed to appendPostParam, which fits the JSON
        // content type returned by getContentType.
        appendPostParam(JsonParser.toJson(this.sRRP));
    }

    @Override
    protected String processContents(String resultContent, Params params) throws RequestException {
        return null;
    }

    @Override
    protected void operateWithContent(String content) {
    }

    @Override
    public AbstractHttpRequest.HttpMethod getMethod() {
        return AbstractHttpRequest.HttpMethod.POST;
    }

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public AbstractHttpRequest.ContentType getContentType() {
        return AbstractHttpRequest.ContentType.JSON;
    }
}
