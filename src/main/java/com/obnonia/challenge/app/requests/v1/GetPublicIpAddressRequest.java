/*
 * Finds the device's public IP address by asking an external lookup service, then stores it in the
 * network utilities. It extends the generic request directly, with Exception as its error type,
 * and supplies its own domain instead of the app's API host. The success body must be a JSON
 * object, and its "ip" string becomes the stored address.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPublicIpAddressRequest extends AbstractHttpRequest<String, Exception> {
    /**
     * The path carries its own query string that asks the service for a JSON reply.
     */
    private static final String GET_IP_ADDRESS = "/ip2c.php?format=JSON";

    public GetPublicIpAddressRequest() {
        super(Actions.GET_IP);
    }

    @Override
    protected String processContents(String body, Params extras) throws RequestException {
        // A body that is not JSON or lacks "ip" fails the request, so setIpAddress is not called.
        String ipAddress = null;
        try {
            JSONObject jObject = new JSONObject(body);
            ipAddress = jObject.getString("ip");
        } catch (JSONException e) {
            throw new RequestException(e);
        }
        return ipAddress;
    }

    @Override
    protected void operateWithContent(String content) {
        ChallengeApp.networkUtils.setIpAddress(content);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.JSON;
    }

    @Override
    public String getPath() {
        return GET_IP_ADDRESS;
    }

    @Override
    protected Exception processErrorContents(int statusCode, Header[] responseHeaders, String body, Params extras)
            throws RequestException {
        // Error bodies are mapped onto a plain Exception through the shared JSON parser.
        return JsonParser.fromJson(Exception.class, body);
    }

    @Override
    protected String getDomain() {
        // The host can be overridden through the challenge.iplookup system property. When that
        // property is unset, the built-in default is used.
        return System.getProperty("challenge.iplookup", "http://ip2country.sourceforge.net");
    }
}
