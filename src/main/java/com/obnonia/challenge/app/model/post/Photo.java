package com.obnonia.challenge.app.model.post;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

/**
 * Content of a photo post: the caption and the address of the stored image.
 */
@JsonObject("Photo")
public class Photo extends PostContent {

	/**
	 * May hold HTML markup; may be empty.
	 */
	@JsonField("caption")
	private String caption;

	@JsonField("full_path")
	private String fullPath;

	/**
	 * Check for empty as well as null before showing the caption.
	 */
	public String getCaption() {
		return caption;
	}

	public String getFullPath() {
		return fullPath;
	}
}
