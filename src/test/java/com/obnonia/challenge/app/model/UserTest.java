/*
 * Checks that a user with customer type 13 counts as a customer whether its main country is UK, GB
 * or IE.
 */
package com.obnonia.challenge.app.model;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UserTest {

	@Test
	public void ukCustomerTypesAreCustomersLikeGbAndIe() {
		User user = new User();
		user.setCustomerType(13);
		for (CountryCodes country : new CountryCodes[] { CountryCodes.UK, CountryCodes.GB, CountryCodes.IE }) {
			user.setMainCountry(country);
			// The country name is the assertion message, so a failure names the country that
			// broke.
			assertTrue(country.name(), user.isCustomer());
		}
	}
}
