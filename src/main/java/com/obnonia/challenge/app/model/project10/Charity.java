package com.obnonia.challenge.app.model.project10;

import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

/**
 * A charity that Project 10 donations can go to, listed by country and state.
 */
@JsonObject("Charity")
public class Charity {

	/**
	 * Ids of the fixed donation choices. They are never 0, since 0 means that the charity picked
	 * from the list is used instead.
	 */
	public static final int GREATEST_NEED_CHARITY = 1;
	public static final int DISASTER_RELIEF_CHARITY = 2;
	public static final int FEEDING_AMERICA = 3;

	@JsonField("Id")
	private int id;

	@JsonField("Name")
	private String name;

	/**
	 * An enum, so only codes listed in CountryCodes can be held.
	 */
	@JsonField("Country")
	private CountryCodes country;

	@JsonField("State")
	private String state;

	/**
	 * Stays 0 if Id is never set, the same value reserved for the picked charity.
	 */
	public int getId() {
		return id;
	}

	public CountryCodes getCountry() {
		return country;
	}

	public String getState() {
		return state;
	}

	/**
	 * The name, which is the text a spinner shows for this charity.
	 */
	@Override
	public String toString() {
		return name;
	}
}
