/*
 * Posts a new comment on a post as form fields and mirrors it into the timeline held in memory.
 * setup sends the customer id, the text and the post id, and processContents parses the reply as a
 * Comment. operateWithContent then finds the post in ChallengeApp.timeLineController by this
 * request's postId, raises its comment count and adds the returned comment to it.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.post.Comment;
import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

public class SubmitCommentRequest extends BaseChallengeBasicAuthRequest<Comment> {
    private static final String PATH = "/api/comments";

    private int customerId;
    /**
     * Sent exactly as given, with no trimming, unlike the search queries.
     */
    private String content;
    private String postId;

    public SubmitCommentRequest(int customerId, String postId, String content) {
        super(Actions.CREATE_COMMENT);
        this.customerId = customerId;
        this.postId = postId;
        this.content = content;
    }

    @Override
    protected void setup(Params params) {
        super.setup(params);
        addPostParameter("customerid", String.valueOf(customerId));
        addPostParameter("content", content);
        addPostParameter("postid", postId);
    }

    @Override
    protected Comment processContents(String body, Params params) throws RequestException {
        return JsonParser.fromJson(Comment.class, body);
    }

    @Override
    protected void operateWithContent(Comment content) {
        // The lookup uses the postId this request was built with, not any field of the returned
        // Comment.
        Post post = ChallengeApp.timeLineController.getPostById(postId);
        // If the timeline controller does not hold this post, neither the count nor the comment
        // list is changed.
        if (post != null) {
            // The count is raised locally rather than fetched again, so a post showing 3 comments
            // then shows 4.
            post.getCounts().setComments(post.getCounts().getComments() + 1);
            // The comment is filed under the id value read from the Post object itself,
            // post.getId().getId().
            ChallengeApp.timeLineController.addComment(post.getId().getId(), content);
        }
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
