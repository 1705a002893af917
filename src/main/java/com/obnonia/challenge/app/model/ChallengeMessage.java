package com.obnonia.challenge.app.model;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

/**
 * Text offered for challenging others; it may hold HTML markup.
 */
@JsonObject("ChallengeMessage")
public class ChallengeMessage {

	@JsonField("Message")
	private String message;

	/**
	 * Returned as received, markup included.
	 */
	public String getMessage() {
		return message;
	}
}
