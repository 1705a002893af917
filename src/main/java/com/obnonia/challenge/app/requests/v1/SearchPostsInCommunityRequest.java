/*
 * Searches community posts by a free-text query, one page at a time and tied to a customer id, and
 * gives the results to the timeline controller. setup builds GET form parameters from the query, a
 * fixed limit, the caller's offset and the customer id. processContents parses the body as a JSON
 * list of Post, and operateWithContent orders it with PostsComparator before passing it to
 * ChallengeApp.timeLineController.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.app.utils.PostsComparator;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import java.util.Collections;
import java.util.List;

public class SearchPostsInCommunityRequest extends BaseChallengeBasicAuthRequest<List<Post>> {
    private static final String PATH = "/api/posts/search";

    private String queryString = null;
    /**
     * No constructor or setter changes this, so each request sends limit=50.
     */
    private int limit = 50;
    private int offset = 0;

    /**
     * The 0 default never reaches the request, because the constructor always overwrites it with
     * the caller's value.
     */
    private int customerId = 0;

    public SearchPostsInCommunityRequest(String queryString, int offset, int customerId) {
        super(Actions.SEARCH_POSTS_IN_COMMUNITY);
        this.queryString = queryString;
        this.offset = offset;
        this.customerId = customerId;
    }


    @Override
    protected void setup(Params params) {
        super.setup(params);
        // A null query omits the parameter; otherwise it is trimmed, so " run " goes out as "run".
        if (queryString != null) {
            addParameter("query", queryString.trim());
        }

        addParameter("limit", String.valueOf(limit));
        addParameter("offset", String.valueOf(offset));

        // The int is converted with String.valueOf, so a customer id of 0 is sent as "0" rather
        // than being left out.
        addParameter("customerid", String.valueOf(customerId),false, true);

    }

    @Override
    protected List<Post> processContents(String body, Params params) throws RequestException {
        return JsonParser.fromJson(List.class, Post.class, body);
    }

    @Override
    protected void operateWithContent(List<Post> content) {
        // Sorted in place, so the controller gets the parsed list object already ordered.
        Collections.sort(content, new PostsComparator());
        ChallengeApp.timeLineController.setPostsSearchResult(content);
    }

    @Override
    public AbstractHttpRequest.HttpMethod getMethod() {
        return AbstractHttpRequest.HttpMethod.GET;
    }

    @Override
    public AbstractHttpRequest.ContentType getContentType() {
        return AbstractHttpRequest.ContentType.FORM;
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
