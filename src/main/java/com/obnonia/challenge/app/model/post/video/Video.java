package com.obnonia.challenge.app.model.post.video;

import com.obnonia.challenge.app.model.post.PostContent;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

/**
 * Content of a legacy video post: one feed entry.
 */
@JsonObject("Video")
public class Video extends PostContent {

	/**
	 * No default, so this is null until the parser sets it.
	 */
	@JsonField("entry")
	private Entry entry;

	public Entry getEntry() {
		return entry;
	}
}
