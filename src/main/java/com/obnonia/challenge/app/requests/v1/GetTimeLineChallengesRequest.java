/*
 * Loads a customer's challenges for the timeline through the basic-auth base request. Setup adds
 * the customer id as the customerid parameter of a GET. The JSON list of Challenge is then handed
 * unchanged to the timeline controller.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.challenge.Challenge;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import java.util.List;

public class GetTimeLineChallengesRequest extends BaseChallengeBasicAuthRequest<List<Challenge>> {

    private static final String PATH = "/api/challenges";

    private int customerId;

    public GetTimeLineChallengesRequest(int customerId) {
        super(Actions.GET_TIMELINE_CHALLENGES);
        this.customerId = customerId;
    }

    @Override
    public void setup(Params params) {
        super.setup(params);
        // The parameter name is lowercase here, unlike the CustomerID used by the recipe requests.
        // This call also uses the three-argument addParameter form.
        addParameter("customerid", String.valueOf(customerId), false);
    }

    @Override
    protected List<Challenge> processContents(String body, Params extras) throws RequestException {
        return JsonParser.fromJson(List.class, Challenge.class, body);
    }

    @Override
    protected void operateWithContent(List<Challenge> content) {
        // The list replaces the timeline controller's challenges as returned, with no sorting or
        // filtering.
        ChallengeApp.timeLineController.setChallenges(content);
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
        return PATH;
    }

}
