package com.obnonia.challenge.app.model.post;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

/**
 * Content of a Project 10 video post; same keys as VideoContentKaltura. The description may be
 * URL-encoded.
 */
@JsonObject("VideoContentProjectTen")
public class VideoContentProjectTen extends PostContent {

	/**
	 * Unlike VideoContentKaltura there is no entryid key, so no entry id can be read from this
	 * content.
	 */
	@JsonField("description")
	private String description;

	@JsonField("thumbnail_url")
	private String thumbnailUrl;

	public String getDescription() {
		return description;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
