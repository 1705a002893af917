package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.app.requests.v1.PayloadsConstants.TimeLine;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import java.util.Date;

/**
 * Creates a video post, referenced by entry id, as form fields; the parsed Post is not stored.
 */
public class PostVideoRequest extends BaseChallengeBasicAuthRequest<Post> {

    private static final String PATH = "/api/posts";
    private String entryId;
    private String name;
    private String description;
    private int customerId;
    private Date postDate;
    private int active;

    public PostVideoRequest(int customerid,
                                        Date postDate,
                                        String entryid,
                                        String name,
                                        String description,
                                        int active) {
        super(Actions.CREATE_VIDEO_POST);

        this.customerId = customerid;
        this.entryId = entryid;
        this.name = name;
        this.description = description;
        this.postDate = postDate;
        this.active = active;
    }

    @Override
    protected void setup(Params params) {
        super.setup(params);

        // Converted to whole seconds before sending, so sub-second precision is lost.
        long createdTimestamp = postDate.getTime() / 1000;

        addPostParameter(TimeLine.CUSTOMERID, String.valueOf(customerId));
        // Type text is the enum constant "video_kaltura".
        addPostParameter(TimeLine.TYPE, String.valueOf(Post.PostType.video_kaltura));
        addPostParameter(TimeLine.POST_DATE, String.valueOf(createdTimestamp));
        addPostParameter(TimeLine.ENTRY_ID, entryId);
        addPostParameter(TimeLine.NAME, name);
        addPostParameter(TimeLine.ACTIVE, String.valueOf(active));
        // Description alone uses the four-argument overload; the other fields use the default
        // form.
        addPostParameter(TimeLine.DESCRIPTION, description, false, true);
    }

    @Override
    protected Post processContents(String source, Params params) throws RequestException {
        return JsonParser.fromJson(Post.class, source);
    }

    @Override
    protected void operateWithContent(Post content) {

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
