package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.app.requests.v1.PayloadsConstants.Challenge;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;

/**
 * Form POST that donates to one charity for one customer; the response is discarded because
 * processContents returns null.
 */
public class PostDonateCharityRequest extends ChallengeBaseHttpRequest<String> {

    /**
     * %d takes the charity id, e.g. 42 gives "/charities/42/project10donate".
     */
    private static final String PATH = "/charities/%d/project10donate";

    private int customerId;
    private int charityId;

    public PostDonateCharityRequest(int customerId, int charityId) {
        super(Actions.DONATE_CHARITY);

        this.customerId = customerId;
        this.charityId = charityId;
    }

    @Override
    protected void setup(Params params) {
        super.setup(params);

        // The customer id travels in the form body, while the charity id goes in the path.
        addPostParameter(Challenge.CUSTOMERID, String.valueOf(customerId));
    }

    @Override
    protected String processContents(String source, Params params) throws RequestException {
        return null;
    }

    @Override
    protected void operateWithContent(String content) {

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
        return String.format(PATH, charityId);
    }

}
