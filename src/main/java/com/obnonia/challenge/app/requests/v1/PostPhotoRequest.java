package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.app.requests.v1.PayloadsConstants.TimeLine;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * Sends a photo post as multipart, with text fields plus the image file; the returned Post is
 * parsed but not stored.
 */
public class PostPhotoRequest extends BaseChallengeBasicAuthRequest<Post> {

    private static final String PATH = "/api/posts";
    private String photoPath;
    private int customerId;
    private Date postDate;
    private String caption;
    private int postState;

    public PostPhotoRequest(int customerId, Date postDate, int postState, String photoPath, String caption) {
        super(Actions.CREATE_PHOTO_POST);

        this.photoPath = photoPath;
        this.customerId = customerId;
        this.postDate = postDate;
        this.postState = postState;
        this.caption = caption;
    }

    @Override
    protected void setup(Params params) {
        super.setup(params);

        // Date is reduced to seconds since the epoch by integer division, dropping milliseconds.
        long createdTimestamp = postDate.getTime() / 1000;

        addPart(new StringPart(TimeLine.CUSTOMERID, String.valueOf(customerId)));
        addPart(new StringPart(TimeLine.TYPE, String.valueOf(Post.PostType.photo)));
        addPart(new StringPart(TimeLine.POST_DATE, String.valueOf(createdTimestamp)));
        addPart(new StringPart(TimeLine.ACTIVE, String.valueOf(postState)));
        addPart(new StringPart(TimeLine.CONTENT, caption));

        // FilePart throws when photoPath names no readable file; the request then fails and is
        // not sent.
        try {
            // Part name "userfile" comes from TimeLine.PHOTO.
            addPart(new FilePart(TimeLine.PHOTO, new File(photoPath)));
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }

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
        return HttpMethod.POST_MULTIPART;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.MULTIPART;
    }

    @Override
    public String getPath() {
        return PATH;
    }

}
