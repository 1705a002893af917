package com.obnonia.challenge.app.model.post;

import com.obnonia.challenge.parser.JsonObject;

/**
 * Plain-text content of a journal or going-public post, used when the content is not a video
 * object. It is built from the raw text rather than parsed, and the text may still be
 * URL-encoded.
 */
@JsonObject("Description")
public class Description extends PostContent {

	/**
	 * Has no JsonField, so only the constructor sets it.
	 */
	private String value;

	/**
	 * Stores the text as given; no decoding happens here.
	 */
	public Description(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
