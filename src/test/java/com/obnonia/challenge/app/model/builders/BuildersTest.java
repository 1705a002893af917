/*
 * Runs the order and timeline builders under Robolectric, using the app's shared user and
 * enrollment controllers. The order test expects the calculated order to take its zip and state
 * from the stored enrollment's mailing fields. The timeline test expects a private progress point
 * to come back private even when a visible state was asked for.
 */
package com.obnonia.challenge.app.model.builders;

import static org.junit.Assert.assertEquals;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CurrencyCodes;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.cart.CalculateOrder;
import com.obnonia.challenge.app.model.cart.Order;
import com.obnonia.challenge.app.model.enrollment.Enrollment;
import com.obnonia.challenge.app.model.post.Post;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildersTest {

	@Test
	public void anEnrollmentOrderIsCalculatedForTheShippingAddress() {
		ChallengeApp.userController.setUser(new User());
		Enrollment enrollment = ChallengeApp.enrollmentController.startEnrollment();
		enrollment.setMainState("TX");
		enrollment.setMailState("CA");
		enrollment.setMailZip("94105");
		ChallengeApp.enrollmentController.saveCurrentEnrollment(enrollment);
		// The stored enrollment has main state TX but mail state CA with zip 94105, so the CA and
		// 94105 expected below show the mailing address is the one used.
		CalculateOrder order = OrderBuilder.buildCalculateOrder(1, 1, 1, CurrencyCodes.USD, new ArrayList<Order>(), true);
		assertEquals("94105", order.getZip());
		assertEquals("CA", order.getState());
	}

	@Test
	public void aPrivateProgressPointIsPrivate() {
		// ACTIVE_AND_VISIBLE is passed in, yet ACTIVE_BUT_PRIVATE is expected back; the test ties
		// this to the true argument.
		Post post = TimelineBuilder.builtProgressPoint("80", "20", "100", "90", "100", true, 42, null,
				Post.PostState.ACTIVE_AND_VISIBLE);
		assertEquals(Post.PostState.ACTIVE_BUT_PRIVATE, post.getState());
	}
}
