package com.obnonia.challenge.app.model.post;

import com.obnonia.challenge.app.model.Date;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

/**
 * A comment on a post, with the same keys as Post for the shared parts.
 */
@JsonObject("Comment")
public class Comment {

	/**
	 * Non-static inner class, so every instance needs an enclosing Comment when it is created.
	 */
	@JsonObject("customer")
	public class Customer {

		@JsonField("first_name")
		private String firstName;

		@JsonField("last_name")
		private String lastName;

		@JsonField("thumbnail")
		private String thumbnail;

		public String getThumbnail() {
			return thumbnail;
		}

		/**
		 * Joins with a space; a null part appears as the text "null", as in Post.Customer.
		 */
		public String getCustomerFullName() {
			return firstName + " " + lastName;
		}
	}

	/**
	 * May hold HTML markup.
	 */
	@JsonField("content")
	private String content;

	/**
	 * Uses the app's own Date model, not java.util.Date.
	 */
	@JsonField("date_created")
	private Date dateCreated;

	@JsonField("customer")
	private Customer customer;

	public String getContent() {
		return content;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public Customer getCustomer() {
		return customer;
	}
}
