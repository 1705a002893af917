package com.obnonia.challenge.app.model.enrollment;

import com.obnonia.challenge.app.model.cart.Order;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-time order placed with an enrollment; same keys as AutoOrder.
 */
@JsonObject("EnrollmentOrder")
public class EnrollmentOrder {

	/**
	 * Both ids stay 0 until their setters are called; neither has a getter.
	 */
	@JsonField("ShipMethodID")
	private int shipMethodID;

	@JsonField("WarehouseID")
	private int warehouseId;

	/**
	 * Starts as an empty list, so lines can be added right after construction.
	 */
	@JsonField("Details")
	private List<Order> details = new ArrayList<Order>();

	/**
	 * No-arg constructor lets the parser instantiate before setting fields.
	 */
	public EnrollmentOrder() {
	}

	public void setShipMethodID(int shipMethodID) {
		this.shipMethodID = shipMethodID;
	}

	public void setWarehouseId(int warehouseId) {
		this.warehouseId = warehouseId;
	}

	/**
	 * Returns the live list, not a copy, so lines added to it become part of this order.
	 */
	public List<Order> getDetails() {
		return details;
	}
}
