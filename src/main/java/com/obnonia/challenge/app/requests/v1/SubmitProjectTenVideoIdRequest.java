/*
 * Links an uploaded video entry and a category to a customer by POSTing three form fields to the
 * project_ten path. setup adds the fields after the base setup. processContents passes the raw
 * response body through unchanged as the result, and operateWithContent ignores it, so nothing
 * held in memory changes.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;

public class SubmitProjectTenVideoIdRequest extends BaseChallengeBasicAuthRequest<String> {
    private static final String PATH = "/api/project_ten";
    private int customerID;
    /**
     * Sent under the entryid field name.
     */
    private String kalturaEntryId;
    /**
     * Sent under the categoryid field name.
     */
    private String categoryId;

    public SubmitProjectTenVideoIdRequest(int customerID, String kalturaEntryId, String categoryId) {
        super(Actions.SUBMIT_PROJECT_10_ID);
        this.customerID = customerID;
        this.kalturaEntryId = kalturaEntryId;
        this.categoryId = categoryId;
    }

    @Override
    public void setup(Params params) {
        super.setup(params);
        addPostParameter("customerid", String.valueOf(customerID));
        addPostParameter("entryid", kalturaEntryId);
        addPostParameter("categoryid", categoryId, false, true);
    }

    @Override
    protected String processContents(String body, Params params) throws RequestException {
        // No parsing is done; the body text becomes the result exactly as received.
        return body;
    }

    @Override
    protected void operateWithContent(String content) {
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
