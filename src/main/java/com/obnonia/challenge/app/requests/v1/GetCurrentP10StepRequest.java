/*
 * Asks the server for a customer's current project-ten step with a GET and passes the parsed
 * Project10Step to the project-ten controller. The customer id is the only parameter, and the
 * reply is read by field name rather than parsed as a whole object.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.project10.Project10Step;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

public class GetCurrentP10StepRequest extends BaseChallengeBasicAuthRequest<Project10Step> {

	private static final String PATH = "/apiv2/project_ten/step";
	private int customerId;

	public GetCurrentP10StepRequest(int customerId) {
		super(Actions.GET_PROJECT_TEN_STEP);
		this.customerId = customerId;
	}

	@Override
	public void setup(Params params) {
		super.setup(params);
		// As in the completed-steps request, the int id is converted to text and added with the
		// extra false flag.
		addParameter("customerid", String.valueOf(customerId), false);
	}

	@Override
	protected Project10Step processContents(String response, Params params) throws RequestException {
		// Only the step field of the reply is read and converted to a Project10Step; other fields
		// are ignored.
		return JsonParser.fromJson("step", Project10Step.class, response);
	}

	@Override
	protected void operateWithContent(Project10Step response) {
		ChallengeApp.projectTenController.setCurrentStep(response);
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
