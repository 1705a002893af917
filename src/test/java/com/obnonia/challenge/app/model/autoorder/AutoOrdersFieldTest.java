/*
 * Checks that an auto order given only a start date and a next run date, as date-time strings,
 * keeps both and still reports no last run date.
 */
package com.obnonia.challenge.app.model.autoorder;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AutoOrdersFieldTest {

	@Test
	public void anOrderThatNeverRanHasNoLastRunDate() {
		AutoOrdersField order = new AutoOrdersField();
		order.setStartDateField("2024-05-01T00:00:00");
		order.setNextRunDateField("2024-05-01T00:00:00");
		assertNotNull(order.getStartDateField());
		assertNotNull(order.getNextRunDateField());
		assertNull(order.getLastRunDateField());
	}
}
