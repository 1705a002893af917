/*
 * Tracks the user's data for the Project 10 flow: the current step, the T-shirt form and its id,
 * the completed steps and the charity list. Each request method takes the customer id from
 * ChallengeApp.userController, or the ids from the stored video, and sends a request through
 * ChallengeApp.requestExecutor. The fields change only through the setters and clear().
 * currentStep starts at i_want_it, and clear() puts it back there rather than setting it to null.
 */
package com.obnonia.challenge.app.controllers;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.Id;
import com.obnonia.challenge.app.model.project10.Charity;
import com.obnonia.challenge.app.model.project10.CompletedStep;
import com.obnonia.challenge.app.model.project10.Project10Step;
import com.obnonia.challenge.app.model.project10.Project10TShirt;
import com.obnonia.challenge.app.model.project10.Project10Video;
import com.obnonia.challenge.parser.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonObject("ProjectTenController")
public class ProjectTenController extends BaseController {

	private Project10Step currentStep;
	private Project10TShirt project10tShirt;
	private Id project10tShirtId;
	private List<Charity> charities;
	/**
	 * Keyed by step; null until setCompletedSteps runs and again after clear().
	 */
	private Map<Project10Step, CompletedStep> completedSteps;

	public ProjectTenController() {
		currentStep = Project10Step.i_want_it;
	}

	public void retriveCurrentStep() {
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildGetProjectTenStepsRequest(customerId));
	}

	public void submitVideoId() {
		// The video comes from ChallengeApp.storage, not from a field, so one must have been
		// stored before this runs; the customer id, entry id and category are all taken from it.
		Project10Video v = getCurrentVideoToCommit();
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildSubmitProjectTenVideoIdRequest(v.getCustomerId(), v.getEntryId(), v.getCategory()));
	}

	public void retriveCompletedSteps() {
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildGetCompletedStepsListRequest(customerId));
	}

	public void retrieveAllCharities() {
		// The request carries no user or country, and getCharitiesByCountryAndState filters the
		// held list afterwards.
		ChallengeApp.requestExecutor.async(ChallengeApp.requestFactory.buildGetCharityRequest());
	}

	public void submitProjectTenDonation(int charityId) {
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildPostDonateCharityRequest(customerId, charityId));
	}

	public void submitProject10TShirtForm() {
		// Sends whatever form setProject10tShirt last stored.
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildSubmitProjectTenTShirt(project10tShirt));
	}

	public Project10Step getCurrentStep() {
		return currentStep;
	}

	public void setCurrentStep(Project10Step currentStep) {
		this.currentStep = currentStep;
	}

	public Project10TShirt getProject10tShirt() {
		return project10tShirt;
	}

	public void setProject10tShirt(Project10TShirt project10tShirt) {
		this.project10tShirt = project10tShirt;
	}

	public Id getProject10tShirtId() {
		return project10tShirtId;
	}

	public void setProject10tShirtId(Id project10tShirtId) {
		this.project10tShirtId = project10tShirtId;
	}

	public Project10Video getCurrentVideoToCommit() {
		return ChallengeApp.storage.restoreProject10VideoToCommit();
	}

	public List<Charity> getCharities() {
		return charities;
	}

	public void setCharities(List<Charity> charities) {
		this.charities = charities;
	}

	public Map<Project10Step, CompletedStep> getCompletedSteps() {
		return completedSteps;
	}

	public void setCompletedSteps(Map<Project10Step, CompletedStep> completedSteps) {
		this.completedSteps = completedSteps;
	}

	public void clear() {
		this.currentStep = Project10Step.i_want_it;
		this.project10tShirt = null;
		this.project10tShirtId = null;
		this.charities = null;
		this.completedSteps = null;
	}

	public List<Charity> getCharitiesByCountryAndState(CountryCodes country, String state) {
		// Requires the charity list to be loaded. Country is compared with == and state without
		// regard to case, so "ca" matches "CA". The result is a new list, which is empty when
		// nothing matches.
		List<Charity> ret = new ArrayList<>();
		for (Charity ch : getCharities()) {
			if (ch.getCountry() == country && ch.getState().equalsIgnoreCase(state)) {
				ret.add(ch);
			}
		}
		return ret;
	}
}
