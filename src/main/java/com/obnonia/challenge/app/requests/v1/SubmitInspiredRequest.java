/*
 * Marks a post as inspiring for a customer by POSTing the customer id and the post id as form
 * fields to the inspires path. No reply data is used: processContents returns null instead of
 * parsing the body into the declared Post type, and operateWithContent leaves local state
 * unchanged. Unlike SubmitCommentRequest, it does not update any counts held by the timeline.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;

public class SubmitInspiredRequest extends BaseChallengeBasicAuthRequest<Post> {
    private static final String PATH = "/api/inspires";

    private int customerId;
    private String postId;

    public SubmitInspiredRequest(int customerId, String postId) {
        super(Actions.MARK_INSPIRED);
        this.customerId = customerId;
        this.postId = postId;
    }

    @Override
    protected void setup(Params params) {
        super.setup(params);
        // The int id is converted with String.valueOf, so 0 is sent as "0".
        addPostParameter("customerid", String.valueOf(customerId));
        addPostParameter("postid", postId, false, true);
    }

    @Override
    protected Post processContents(String body, Params params) throws RequestException {
        // The declared Post result is never filled, whatever the server returns.
        return null;
    }

    @Override
    protected void operateWithContent(Post content) {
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
