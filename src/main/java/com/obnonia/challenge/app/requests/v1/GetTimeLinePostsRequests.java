/*
 * Loads the posts of one challenge for the timeline and keeps only those the timeline can show.
 * The challenge id goes into the path, and the customer id is sent as customerid. processContents
 * parses the JSON list and drops posts with an unlisted or missing type, or a date before the
 * challenge start. operateWithContent then sorts what remains with PostsComparator and stores it
 * under the challenge id.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.Date;
import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.app.utils.PostsComparator;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetTimeLinePostsRequests extends BaseChallengeBasicAuthRequest<List<Post>> {

    private static final String PATH = "/api/challenges/%s/posts";

    private String challengeId;
    private Date challengeStartDate;
    private int customerId;

    public GetTimeLinePostsRequests(String challengeId, int customerId, Date challengeStartDate) {
        super(Actions.GET_TIMELINE_POSTS);
        this.challengeId = challengeId;
        this.challengeStartDate = challengeStartDate;
        this.customerId = customerId;
    }

    @Override
    protected void setup(Params params) {
        super.setup(params);
        addParameter("customerid", String.valueOf(customerId), false, true);
    }

    @Override
    protected List<Post> processContents(String body, Params extras) throws RequestException {
        // Filtering happens here while the reply is parsed. Sorting is left to operateWithContent.
        List<Post> posts = JsonParser.fromJson(List.class, Post.class, body);
        List<Post> filteredList = new ArrayList<>();
        for (Post post : posts) {
            // A post must pass both checks. The type check runs first and already rejects a null
            // type.
            if (this.isValidType(post) && this.isValidDate(post)) {
                filteredList.add(post);
            }
        }
        return filteredList;
    }

    @Override
    protected void operateWithContent(List<Post> content) {
        // This sorts the filtered list in place before the controller receives it.
        Collections.sort(content, new PostsComparator());
        ChallengeApp.timeLineController.setPosts(challengeId, content);
    }

    private boolean isValidType(Post post) {
        // Seven post types are accepted. Any other type, and any post whose type is null, is
        // dropped.
        return (post.getType() != null
                && (post.getType().equals(Post.PostType.journal) || post.getType().equals(Post.PostType.going_public)
                || post.getType().equals(Post.PostType.photo) || post.getType().equals(Post.PostType.video)
                || post.getType().equals(Post.PostType.measurements) || post.getType().equals(Post.PostType.video_kaltura)
                || post.getType().equals(Post.PostType.project_ten)));
    }

    // Only posts made on or after the challenge start day are shown
    private boolean isValidDate(Post post) {
        // isSameDay lets in posts from the start day itself, and after lets in later ones.
        // getPostDate must not be null, because it is dereferenced with no check.
        return post.getPostDate().isSameDay(challengeStartDate) || post.getPostDate().after(challengeStartDate);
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
        return String.format(PATH, challengeId);
    }

}
