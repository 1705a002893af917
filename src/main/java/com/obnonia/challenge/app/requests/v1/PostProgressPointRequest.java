package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.app.model.post.ProgressPoint;
import com.obnonia.challenge.app.requests.v1.PayloadsConstants.TimeLine;
import com.obnonia.challenge.app.utils.JsonConverter;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import java.util.Date;

/**
 * Creates a measurements post: fixed timeline fields first, then the progress point's own fields
 * in the same form body.
 */
public class PostProgressPointRequest extends BaseChallengeBasicAuthRequest<Post> {

    private static final String PATH = "/api/posts";

    private ProgressPoint pp;
    private int customerId;
    private Date postDate;
    private int postState;

    public PostProgressPointRequest(final ProgressPoint pp,
                                    final int customerId,
                                    final Date postDate,
                                    final int postState) {
        super(Actions.CREATE_PROGRESS_POINT_POST);
        this.pp = pp;
        this.customerId = customerId;
        this.postDate = postDate;
        this.postState = postState;
    }

    @Override
    protected void setup(Params params) {
        super.setup(params);
        // Seconds since the epoch; for example, 1700000000123 ms becomes 1700000000.
        long createdTimestamp = postDate.getTime() / 1000;

        addPostParameter(TimeLine.CUSTOMERID, String.valueOf(customerId));
        addPostParameter(TimeLine.TYPE, String.valueOf(Post.PostType.measurements));
        addPostParameter(TimeLine.POST_DATE, String.valueOf(createdTimestamp));
        addPostParameter(TimeLine.ACTIVE, String.valueOf(postState));

        // The progress point is flattened into form fields and appended after the fixed
        // parameters, so the body holds both sets.
        String pointData = JsonConverter.toHttpPostFields(pp);
        appendPostParam(pointData);
    }

    @Override
    protected Post processContents(String source, Params params) throws RequestException {
        return JsonParser.fromJson(Post.class, source);
    }

    @Override
    protected void operateWithContent(Post content) {
        // The new post is added to the timeline only after the response is parsed.
        ChallengeApp.timeLineController.addPost(content);
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.FORM;
    }

    @Override
    public String getPath() {
        return PATH;
    }

}
