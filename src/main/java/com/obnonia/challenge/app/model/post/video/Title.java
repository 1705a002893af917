package com.obnonia.challenge.app.model.post.video;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

/**
 * Feed entry title; the text sits under the feed's "$t" key.
 */
@JsonObject("title")
public class Title {

	@JsonField("$t")
	private String t;

	/**
	 * Returns the title text, or null if "$t" was never set.
	 */
	public String getT() {
		return t;
	}
}
