package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.model.ChallengeOthersPayload;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

/**
 * Sends a JSON-serialized ChallengeOthersPayload and returns the raw response body unchanged;
 * nothing is stored after success.
 */
public class PostChallengeOtherRequest extends ChallengeBaseHttpRequest<String> {

    private static final String PATH = "/utilities/sendsms";
    private ChallengeOthersPayload challengeOthersPayload;

    public PostChallengeOtherRequest(ChallengeOthersPayload challengeOthersPayload) {
        // Registered under GET_CHALLENGE_OTHERS even though the request is a POST.
        super(Actions.GET_CHALLENGE_OTHERS);
        this.challengeOthersPayload = challengeOthersPayload;
    }

    @Override
    protected void setup(Params params) {
        super.setup(params);

        // The whole payload becomes the request body as one JSON string.
        String postData = JsonParser.toJson(challengeOthersPayload);
        appendPostParam(postData);
    }

    @Override
    protected String processContents(String source, Params params) throws RequestException {
        return source;
    }

    @Override
    protected void operateWithContent(String content) {

    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.JSON;
    }
}
