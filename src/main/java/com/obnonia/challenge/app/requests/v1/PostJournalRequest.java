package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.app.requests.v1.PayloadsConstants.TimeLine;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import java.util.Date;

/**
 * Creates a journal post through form fields under basic auth, then adds the returned Post to the
 * timeline.
 */
public class PostJournalRequest extends BaseChallengeBasicAuthRequest<Post> {

    private static final String PATH = "/api/posts";
    private int customerId;
    private Date date;
    private int active;
    private String content;

    public PostJournalRequest(int customerId, Date date, String content, int active) {
        super(Actions.CREATE_JOURNAL_POST);

        this.customerId = customerId;
        this.date = date;
        this.content = content;
        this.active = active;
    }

    @Override
    protected void setup(Params params) {
        super.setup(params);

        // The server takes the date in whole seconds, so milliseconds are truncated: 1500000000999
        // ms becomes 1500000000.
        long createdTimestamp = date.getTime() / 1000;

        addPostParameter(TimeLine.CUSTOMERID, String.valueOf(customerId));
        // The type is the enum constant's name, here "journal".
        addPostParameter(TimeLine.TYPE, Post.PostType.journal.name());
        addPostParameter(TimeLine.POST_DATE, String.valueOf(createdTimestamp));
        // The active flag is sent as its integer text, e.g. 1 becomes "1".
        addPostParameter(TimeLine.ACTIVE, String.valueOf(active));
        addPostParameter(TimeLine.CONTENT, content);
    }

    @Override
    protected Post processContents(String source, Params params) throws RequestException {
        return JsonParser.fromJson(Post.class, source);
    }

    @Override
    protected void operateWithContent(Post content) {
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
