/*
 * Submits a Project10TShirt as form fields and records the id the server returns for it. setup
 * flattens the model into the post body with JsonConverter.toHttpPostFields. processContents
 * parses the reply into an Id, and operateWithContent hands that Id to
 * ChallengeApp.projectTenController.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.Id;
import com.obnonia.challenge.app.model.project10.Project10TShirt;
import com.obnonia.challenge.app.utils.JsonConverter;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

public class SubmitTShirtRequest extends BaseChallengeBasicAuthRequest<Id> {
    private static final String PATH = "/api/project_ten/t_shirt";
    /**
     * Held by reference and converted only in setup, so its state at that moment is what gets
     * sent.
     */
    private Project10TShirt project10tShirt;

    public SubmitTShirtRequest(Project10TShirt project10tShirt) {
        super(Actions.PROJECT_TEN_T_SHIRT);
        this.project10tShirt = project10tShirt;
    }

    @Override
    protected void setup(Params params) {
        super.setup(params);
        // The model is turned into form fields rather than a JSON body, which matches the FORM
        // content type below, unlike the referer and enrollment requests that send JSON.
        appendPostParam(JsonConverter.toHttpPostFields(project10tShirt));
    }

    @Override
    protected Id processContents(String body, Params params) throws RequestException {
        // The reply must be readable as an Id; that parsed object is what operateWithContent
        // receives.
        return JsonParser.fromJson(Id.class, body);
    }

    @Override
    protected void operateWithContent(Id content) {
        // The id is stored on the shared projectTenController through setProject10tShirtId.
        ChallengeApp.projectTenController.setProject10tShirtId(content);
    }

    @Override
    protected AbstractHttpRequest.HttpMethod getMethod() {
        return AbstractHttpRequest.HttpMethod.POST;
    }

    @Override
    protected AbstractHttpRequest.ContentType getContentType() {
        return AbstractHttpRequest.ContentType.FORM;
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
