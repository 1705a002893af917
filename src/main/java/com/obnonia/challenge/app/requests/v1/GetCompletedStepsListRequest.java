/*
 * Reads a customer's project-ten completion data with a GET and turns it into a map from
 * Project10Step to CompletedStep for the project-ten controller. processContents pulls three
 * sub-objects out of the same reply, one per step constant. It keys each one by the step name that
 * the object itself reports.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.project10.CompletedStep;
import com.obnonia.challenge.app.model.project10.Project10Step;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCompletedStepsListRequest extends BaseChallengeBasicAuthRequest<Map<Project10Step, CompletedStep>> {

	private static final String PATH = "/api/project_ten";
	private int customerId;

	public GetCompletedStepsListRequest(int customerId) {
		super(Actions.GET_COMPLETED_STEP_LIST);
		this.customerId = customerId;
	}

	@Override
	public void setup(Params params) {
		super.setup(params);
		// The int id is converted to text before being added, and the extra false flag is passed
		// the same way as in the current-step request.
		addParameter("customerid", String.valueOf(customerId), false);
	}

	@Override
	protected Map<Project10Step, CompletedStep> processContents(String response, Params params) throws RequestException {
		List<CompletedStep> list = new ArrayList<CompletedStep>();
		// Each call reads the member named by the constant's toString, so the reply must hold one
		// object per step under those keys.
		list.add(JsonParser.fromJson(Project10Step.i_want_it.toString(), CompletedStep.class, response));
		list.add(JsonParser.fromJson(Project10Step.i_lost_it.toString(), CompletedStep.class, response));
		list.add(JsonParser.fromJson(Project10Step.i_built_it.toString(), CompletedStep.class, response));
		Map<Project10Step, CompletedStep> map = new HashMap<Project10Step, CompletedStep>();
		// The map key comes from the name inside each object, not from the key it was read under;
		// if two objects report the same name, the later one replaces the earlier.
		for (CompletedStep step : list) {
			try {
				Project10Step enumStep = Project10Step.valueOf(Project10Step.class, step.getStep());
				map.put(enumStep, step);
			} catch (Exception e) {}
		}
		return map;
	}

	@Override
	protected void operateWithContent(Map<Project10Step, CompletedStep> response) {
		ChallengeApp.projectTenController.setCompletedSteps(response);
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
