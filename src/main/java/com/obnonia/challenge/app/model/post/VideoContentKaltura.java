package com.obnonia.challenge.app.model.post;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

/**
 * Content of a video post uploaded to Kaltura, also tried first for journal and going-public
 * posts. The description may be URL-encoded.
 */
@JsonObject("VideoContentKaltura")
public class VideoContentKaltura extends PostContent {

	@JsonField("description")
	private String description;

	@JsonField("thumbnail_url")
	private String thumbnailUrl;

	/**
	 * The key is all lower case, entryid, while the field and getter use EntryId.
	 */
	@JsonField("entryid")
	private String entryId;

	public String getDescription() {
		return description;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/**
	 * The Kaltura entry of the video.
	 */
	public String getEntryId() {
		return entryId;
	}
}
