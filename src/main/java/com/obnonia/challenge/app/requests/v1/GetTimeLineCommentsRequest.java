/*
 * Loads the comments of one post for the timeline. The post id is placed in the path, no extra
 * parameters are added, and the JSON reply is parsed into a list of Comment. operateWithContent
 * stores the list in the timeline controller under the same post id.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.post.Comment;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import java.util.List;

public class GetTimeLineCommentsRequest extends BaseChallengeBasicAuthRequest<List<Comment>> {

    private static final String PATH = "/api/posts/%s/comments";

    private String postId;

    public GetTimeLineCommentsRequest(String postId) {
        super(Actions.GET_TIMELINE_COMMENTS);
        this.postId = postId;
    }

    @Override
    protected List<Comment> processContents(String body, Params extras) throws RequestException {
        return JsonParser.fromJson(List.class, Comment.class, body);
    }

    @Override
    protected void operateWithContent(List<Comment> content) {
        // postId is passed along so the controller can file the comments under the post they were
        // requested for.
        ChallengeApp.timeLineController.setComments(postId, content);
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.JSON;
    }

    @Override
    public String getPath() {
        // The id fills the %s slot, so post "17" gives /api/posts/17/comments. A null postId is
        // formatted as the text "null".
        return String.format(PATH, postId);
    }
}
