/*
 * One thumbnail in a media group's list, holding just its image address.
 */
package com.obnonia.challenge.app.model.post.video;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("media:thumbnail")
public class MediaThumbnail {

	@JsonField("url")
	private String url;

	public String getUrl() {
		return url;
	}
}
