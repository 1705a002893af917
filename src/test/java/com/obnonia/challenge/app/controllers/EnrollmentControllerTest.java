/*
 * Starts an enrollment, stores a direct debit validation, then clears the controller, and expects
 * both the current direct debit and its validation to read back as null.
 */
package com.obnonia.challenge.app.controllers;

import static org.junit.Assert.assertNull;

import com.obnonia.challenge.app.model.enrollment.ValidateDDResponse;

import org.junit.Test;

public class EnrollmentControllerTest {

	@Test
	public void clearDropsTheDirectDebitAndItsValidation() {
		EnrollmentController controller = new EnrollmentController();
		controller.startEnrollment();
		controller.setCurrentEnrollmentDDValidation(new ValidateDDResponse());
		controller.clear();
		assertNull(controller.getCurrentEnrollmenDD());
		assertNull(controller.getCurrentDDValidation());
	}
}
