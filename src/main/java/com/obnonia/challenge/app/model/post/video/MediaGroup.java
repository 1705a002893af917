package com.obnonia.challenge.app.model.post.video;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.util.List;

/**
 * The entry's media group; only its thumbnails are read.
 */
@JsonObject("media:group")
public class MediaGroup {

	/**
	 * No default list, so this stays null until the parser sets it.
	 */
	@JsonField("media:thumbnail")
	private List<MediaThumbnail> mediaThumbnail;

	public List<MediaThumbnail> getMediaThumbnail() {
		return mediaThumbnail;
	}
}
