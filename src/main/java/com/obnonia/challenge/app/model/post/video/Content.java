package com.obnonia.challenge.app.model.post.video;

import com.obnonia.challenge.parser.JsonObject;

/**
 * The entry's content element. None of its values is read.
 */
@JsonObject("content")
public class Content {
}
