/*
 * Fetches the charity list with a GET, keeps only charities whose country is US or CA, and stores
 * the filtered list on the project-ten controller. Filtering happens inside processContents, so
 * the value passed to operateWithContent never holds charities from other countries.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.project10.Charity;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GetCharityRequest extends ChallengeBaseHttpRequest<List<Charity>> {

	private static final String PATH = "/charities";

	public GetCharityRequest() {
		super(Actions.GET_CHARITIES);
	}

	@Override
	protected AbstractHttpRequest.HttpMethod getMethod() {
		return AbstractHttpRequest.HttpMethod.GET;
	}

	@Override
	protected AbstractHttpRequest.ContentType getContentType() {
		return AbstractHttpRequest.ContentType.FORM;
	}

	@Override
	public String getPath() {
		return PATH;
	}

	@Override
	protected List<Charity> processContents(String response, Params params) throws RequestException {
		List<Charity> listCharities = JsonParser.fromJson(List.class, Charity.class, response);
		// A new list is built rather than removing items from the parsed one, and an empty reply
		// yields an empty list.
		List<Charity> listCharitiesFiltered = new ArrayList<Charity>();
		for (Charity charity : listCharities) {
			if (isValidCharity(charity))
				listCharitiesFiltered.add(charity);
		}
		return listCharitiesFiltered;
	}

	@Override
	protected void operateWithContent(List<Charity> response) {
		ChallengeApp.projectTenController.setCharities(response);
	}

	// filter by country
	private boolean isValidCharity(Charity charity) {
		// Starts false, so a country not named in the cases is rejected; for example, charities
		// from US, CA and any other country keep only the first two.
		boolean result = false;
		// A charity whose country is null makes this enum switch throw NullPointerException, which
		// ends processContents for the whole list.
		switch (charity.getCountry()) {
		case US:
		// US falls through to CA, and CA falls through to default, whose break leaves the switch
		// with result already true.
		case CA:
			result = true;
		default:
			break;
		}
		return result;
	}

}
