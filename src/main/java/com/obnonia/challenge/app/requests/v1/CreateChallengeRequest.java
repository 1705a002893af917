package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.challenge.Challenge;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the customer's challenge as form fields under basic auth, with or without the video
 * uploaded for going public, and makes the returned challenge the timeline's active one.
 */
public class CreateChallengeRequest extends BaseChallengeBasicAuthRequest<Challenge> {

	private static final String PATH = "/api/challenges";

	private Challenge challenge;
	private String entryId;
	private boolean iWantIt;

	/**
	 * Without a video; reported as CREATE_CHALLENGE, which the go-public screen listens to.
	 */
	public CreateChallengeRequest(Challenge challenge) {
		super(Actions.CREATE_CHALLENGE);
		this.challenge = challenge;
	}

	/**
	 * With the Kaltura entry of the uploaded video; reported as CREATE_VIDEO_POST, which the
	 * uploader service listens to.
	 *
	 * @param iWantIt whether the video is also the Project 10 "I want it" video
	 */
	public CreateChallengeRequest(Challenge challenge, String kalturaEntryId, boolean iWantIt) {
		super(Actions.CREATE_VIDEO_POST);
		this.challenge = challenge;
		this.entryId = kalturaEntryId;
		this.iWantIt = iWantIt;
	}

	@Override
	protected void setup(Params params) {
		super.setup(params);
		// Each field is URL-encoded and followed by '&'; a null value from a getter is sent as an
		// empty field.
		addPostParameter(PayloadsConstants.Challenge.CUSTOMERID, String.valueOf(challenge.getCustomerId()));
		addPostParameter(PayloadsConstants.Challenge.CATEGORY, challenge.getCategory());
		addPostParameter(PayloadsConstants.Challenge.GOAL, challenge.getGoal());
		addPostParameter(PayloadsConstants.Challenge.KIT, challenge.getKit());
		// In whole seconds like the post dates; without a date the server starts it today.
		if (challenge.getStartDate() != null) {
			// Integer division drops the milliseconds, e.g. 1,500,000,000,250 ms is sent as
			// 1500000000.
			addPostParameter(PayloadsConstants.Challenge.START_DATE, String.valueOf(challenge.getStartDate().getTime() / 1000));
		}
		// Only the video constructor sets the entry id, so the plain one sends no entry field.
		if (entryId != null) {
			addPostParameter(PayloadsConstants.Challenge.ENTRY_ID, entryId);
		}
		// Always sent; it is false for the constructor without a video.
		addPostParameter(PayloadsConstants.Challenge.I_WANT_IT, String.valueOf(iWantIt));
	}

	@Override
	protected Challenge processContents(String body, Params extras) throws RequestException {
		return JsonParser.fromJson(Challenge.class, body);
	}

	/**
	 * The new challenge goes first in the timeline's list, so getActiveChallenge() returns it
	 * without fetching the challenges again.
	 */
	@Override
	protected void operateWithContent(Challenge content) {
		// A null content leaves the timeline's challenges as they were.
		if (content != null) {
			// A fresh list keeps the earlier challenges after the new one; with none known yet it
			// holds the new one alone.
			List<Challenge> challenges = new ArrayList<Challenge>();
			challenges.add(content);
			if (ChallengeApp.timeLineController.getChallenges() != null) {
				challenges.addAll(ChallengeApp.timeLineController.getChallenges());
			}
			ChallengeApp.timeLineController.setChallenges(challenges);
		}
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
		return PATH;
	}
}
