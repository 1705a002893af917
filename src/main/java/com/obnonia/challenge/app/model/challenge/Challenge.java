package com.obnonia.challenge.app.model.challenge;

import com.obnonia.challenge.app.model.Date;
import com.obnonia.challenge.app.model.Id;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

/**
 * A customer's challenge. The app builds one before going public and passes it between screens
 * as JSON; the server assigns the id and the state.
 */
@JsonObject("Challenge")
public class Challenge {

	/**
	 * Constant names are the JSON "state" values.
	 */
	public enum ChallengeState {
		/**
		 * Renaming a constant changes the JSON value it matches, so existing state values would no
		 * longer match.
		 */
		ACTIVE, INACTIVE
	}

	/**
	 * No setter: null on a challenge built in the app until the server's copy is read back.
	 */
	@JsonField("_id")
	private Id id;

	@JsonField("customerid")
	private int customerId;

	@JsonField("category")
	private String category;

	@JsonField("goal")
	private String goal;

	@JsonField("kit")
	private String kit;

	/**
	 * The app's Date type, so isSameDay and daysFrom work on it.
	 */
	@JsonField("start_date")
	private Date startDate;

	@JsonField("state")
	private ChallengeState state;

	public Id getId() {
		return id;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getGoal() {
		return goal;
	}

	public void setGoal(String goal) {
		this.goal = goal;
	}

	public String getKit() {
		return kit;
	}

	public void setKit(String kit) {
		this.kit = kit;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * Null until the server has set it.
	 */
	public ChallengeState getState() {
		return state;
	}
}
