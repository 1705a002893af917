package com.obnonia.challenge.app.model;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

/**
 * Object id as the backend writes it, {"$id":"<hex>"}: the value of a post or challenge "_id", and
 * the whole body returned for a t-shirt order.
 */
@JsonObject("Id")
public class Id {

	/**
	 * The key is literally "$id", dollar sign included; getId gives the hex text.
	 */
	@JsonField("$id")
	private String id;

	public String getId() {
		return id;
	}
}
