package com.obnonia.challenge.app.model.cart;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One recurring order: the lines shipped together from a start date on. Sent inside orders,
 * order calculations and enrollments.
 */
@JsonObject("AutoOrder")
public class AutoOrder {

	/**
	 * 0 until set.
	 */
	@JsonField("FrequencyType")
	private int frequencyType;

	@JsonField("ShipMethodID")
	private int shipMethodID;

	@JsonField("WarehouseID")
	private int warehouseId;

	/**
	 * A plain java.util.Date, sent as epoch seconds like every date.
	 */
	@JsonField("StartDate")
	private Date startDate;

	/**
	 * Starts as an empty list, so lines can be added right after construction.
	 */
	@JsonField("Details")
	private List<Order> details = new ArrayList<Order>();

	/**
	 * No-arg constructor lets the parser instantiate before setting fields.
	 */
	public AutoOrder() {
	}

	public void setFrequencyType(int frequencyType) {
		this.frequencyType = frequencyType;
	}

	public int getShipMethodID() {
		return shipMethodID;
	}

	public void setShipMethodID(int shipMethodID) {
		this.shipMethodID = shipMethodID;
	}

	public int getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(int warehouseId) {
		this.warehouseId = warehouseId;
	}

	/**
	 * Stored as given, so changing that Date afterwards moves this order's start.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * Returns the live list; adding to it adds lines to this order.
	 */
	public List<Order> getDetails() {
		return details;
	}

	/**
	 * Replaces the list outright; after setDetails(null) getDetails returns null.
	 */
	public void setDetails(List<Order> details) {
		this.details = details;
	}
}
