/*
 * Searches community members by a free-text query one page at a time and gives the results to the
 * timeline controller. setup builds GET form parameters from the query, a fixed limit and the
 * caller's offset. processContents parses the body as a JSON list of PeopleSearchResult, and
 * operateWithContent orders that list with PeopleComparator before passing it to
 * ChallengeApp.timeLineController.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.post.PeopleSearchResult;
import com.obnonia.challenge.app.utils.PeopleComparator;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import java.util.Collections;
import java.util.List;

public class SearchPeopleInCommunityRequest extends BaseChallengeBasicAuthRequest<List<PeopleSearchResult>> {
    private static final String PATH = "/api/customers/search";

    private String queryString = null;
    /**
     * No constructor or setter changes this, so every request sends limit=50.
     */
    private int limit = 50;
    private int offset = 0;

    /**
     * The offset is sent as given; paging by the fixed limit means passing 0, then 50, then 100,
     * and so on.
     */
    public SearchPeopleInCommunityRequest(String queryString, int offset) {
        super(Actions.SEARCH_PEOPLE_IN_COMMUNITY);
        this.queryString = queryString;
        this.offset = offset;
    }

    @Override
    protected void setup(Params params) {
        super.setup(params);
        // A null query leaves the query parameter out entirely; otherwise surrounding whitespace
        // is trimmed, so "  yoga " is sent as "yoga".
        if (queryString != null) {
            addParameter("query", queryString.trim());
        }

        addParameter("limit", String.valueOf(limit));
        addParameter("offset", String.valueOf(offset), false, true);

    }

    @Override
    protected List<PeopleSearchResult> processContents(String body, Params params) throws RequestException {
        return JsonParser.fromJson(List.class, PeopleSearchResult.class, body);
    }

    @Override
    protected void operateWithContent(List<PeopleSearchResult> content) {
        // The sort works in place on the parsed list, so the controller receives that same list
        // object already ordered.
        Collections.sort(content, new PeopleComparator());
        ChallengeApp.timeLineController.setPeopleSearchResults(content);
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
