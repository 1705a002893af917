package com.obnonia.challenge.app.model.enrollment;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

/**
 * Reply to a completed enrollment. OrderID is 0 when no order was placed or the key is absent.
 */
@JsonObject("EnrollmentResponse")
public class EnrollmentResponse {

	@JsonField("OrderID")
	private int orderID;

	/**
	 * A missing key and an explicit 0 both read back as 0.
	 */
	public int getOrderID() {
		return orderID;
	}
}
