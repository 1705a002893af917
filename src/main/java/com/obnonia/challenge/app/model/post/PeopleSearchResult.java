package com.obnonia.challenge.app.model.post;

import com.obnonia.challenge.app.model.challenge.Challenge;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

/**
 * One person found by a community search, with the challenge they are doing, if any.
 */
@JsonObject("PeopleSearchResult")
public class PeopleSearchResult {

	/**
	 * Non-static inner class, so every instance needs an enclosing PeopleSearchResult when it is
	 * created.
	 */
	@JsonObject("personal")
	public class Personal {

		/**
		 * Full name; the first and last names are used when it is missing.
		 */
		@JsonField("name")
		private String name;

		@JsonField("first_name")
		private String firstName;

		@JsonField("last_name")
		private String lastName;

		public String getName() {
			return name;
		}

		public String getFirstName() {
			return firstName;
		}

		public String getLastName() {
			return lastName;
		}
	}

	@JsonField("thumbnail")
	private String thumbnail;

	/**
	 * Null if the personal key never gets set, so check before reading names.
	 */
	@JsonField("personal")
	private Personal personal;

	/**
	 * Null when the person has no current challenge.
	 */
	@JsonField("current_challenge")
	private Challenge currentChallenge;

	public String getThumbnail() {
		return thumbnail;
	}

	public Personal getPersonal() {
		return personal;
	}

	public Challenge getCurrentChallenge() {
		return currentChallenge;
	}
}
