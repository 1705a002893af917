/*
 * Drives enrollment from start to finish. Each test calls enrollUpToPayment to sign in, open
 * Enroll from the drawer and get through the country, kit, details and terms steps. It then pays
 * by card or by direct debit and checks which fragment holds current_enroll_fragment and what
 * message it shows. The helpers find views by id, and current is the probe every wait uses to
 * notice a step change. The direct-debit tests read the pending order from
 * ChallengeApp.statuscode, a static string the app fills, between the first and second submit.
 */
package com.obnonia.challenge.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.ServerTest;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CurrencyCodes;
import com.obnonia.challenge.app.model.cart.CalculateOrderResponse;
import com.obnonia.challenge.app.utils.StringUtils;
import com.obnonia.challenge.ui.fragments.enrollment.EnrollmentCreditCardInformationFragment;
import com.obnonia.challenge.ui.fragments.enrollment.EnrollmentFailureFragment;
import com.obnonia.challenge.ui.fragments.enrollment.EnrollmentSuccessfullFragment;
import com.obnonia.challenge.ui.fragments.enrollment.EnrollmentTermsAndConditionsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Enrollment of a new customer from the drawer's Enroll, through every step, against stubs/server.
 */
public class EnrollmentActivityTest extends ServerTest {

	/** Position of the country in the enrollment list (CountryBuilder.buildCountriesEnrollment). */
	private static final int US = 0, DE = 4, NL = 6;

	@Test
	public void cardEnrollmentShowsTheOrderIdAndTheNewCustomerCanSignIn() {
		EnrollmentActivity screen = enrollUpToPayment(US, "78701", "noraquinn");
		payByCard(screen, "4111111111111111");
		waitFor("the success screen", () -> current(screen) instanceof EnrollmentSuccessfullFragment);
		// The id comes from the enrollment controller's stored response, so the expected message
		// is built from it rather than from a fixed number.
		int orderId = ChallengeApp.enrollmentController.getCurrentEnrollmentResponse().getOrderID();
		assertTrue(orderId > 0);
		assertEquals(screen.getString(R.string.es_yourorderidis, orderId), message(screen));
		// Without a Facebook id the signed-in customer is offered to connect one.
		assertTrue(signIn("noraquinn", "secret12") instanceof FacebookConnectActivity);
		// The first name checked is the one typed on the details step of enrollUpToPayment, so the
		// signed-in user is the new customer and not jane.us.
		assertEquals("Nora", ChallengeApp.userController.getUser().getFirstName());
	}

	@Test
	public void aDeclinedCardIsRefusedByTheServer() {
		EnrollmentActivity screen = enrollUpToPayment(US, "78701", "noraquinn");
		payByCard(screen, "4000000000000002");
		// The refusal comes as a dialog, and the flow must stay on the payment fragment, which the
		// next line checks.
		awaitMessage(screen, R.string.credit_card_declined);
		assertTrue(current(screen) instanceof EnrollmentCreditCardInformationFragment);
	}

	@Test
	public void directDebitEnrollmentAfterACardOneWaitsForTheMandateThenShowsItsOwnOrderId() throws Exception {
		// A card enrollment finishes first so that the direct-debit one runs after it against the
		// same server state. The second one needs its own user name.
		EnrollmentActivity first = enrollUpToPayment(US, "78701", "noraquinn");
		payByCard(first, "4111111111111111");
		waitFor("the first success screen", () -> current(first) instanceof EnrollmentSuccessfullFragment);
		EnrollmentActivity screen = enrollUpToPayment(DE, "10115", "noraquinn2");
		payByDirectDebit(screen, "DE89370400440532013000");
		// The enrollment answers 1027 with the new customer and order; the next submit creates
		// the mandate for that customer.
		awaitMessage(screen, R.string.dd_error1);
		// Waiting on ddcount as well as on the dialog makes sure the fragment has counted the 1027
		// answer before the button is pressed again.
		waitFor("the count of the 1027 answer", () -> ((EnrollmentCreditCardInformationFragment) current(screen)).ddcount > 0);
		// statuscode is JSON whose statusMessage array holds, as its first element, another JSON
		// string. The pending OrderID is in that inner object, and it is read before the second
		// submit.
		JSONObject pending = new JSONObject(new JSONObject(ChallengeApp.statuscode).getJSONArray("statusMessage").getString(0));
		screen.findViewById(R.id.btn_submit_billing_de).performClick();
		waitFor("the success screen", () -> current(screen) instanceof EnrollmentSuccessfullFragment);
		// The success message must carry the order id of the 1027 answer.
		assertEquals(screen.getString(R.string.es_yourorderidis, pending.getInt("OrderID")), message(screen));
	}

	@Test
	public void refusedMandatesEndOnTheFailureScreenWithTheOrderId() throws Exception {
		EnrollmentActivity screen = enrollUpToPayment(DE, "10115", "noraquinn");
		payByDirectDebit(screen, "DE00370400440532013000");
		awaitMessage(screen, R.string.dd_error1);
		waitFor("the count of the 1027 answer", () -> ((EnrollmentCreditCardInformationFragment) current(screen)).ddcount > 0);
		JSONObject pending = new JSONObject(new JSONObject(ChallengeApp.statuscode).getJSONArray("statusMessage").getString(0));
		screen.findViewById(R.id.btn_submit_billing_de).performClick();
		// The mandate submit is refused with ddmandateerror. One more press of the same button
		// then ends on the failure fragment.
		awaitMessage(screen, R.string.ddmandateerror);
		screen.findViewById(R.id.btn_submit_billing_de).performClick();
		waitFor("the failure screen", () -> current(screen) instanceof EnrollmentFailureFragment);
		// The failure text uses es_yourorderidis_dd and takes OrderID as a string, while the
		// success text takes it as an int.
		assertEquals(screen.getString(R.string.es_yourorderidis_dd, pending.getString("OrderID")), message(screen));
	}

	@Test
	public void aDutchIbanIsCheckedByDutchRules() {
		EnrollmentActivity screen = enrollUpToPayment(NL, "1011 AB", "noraquinn");
		payByDirectDebit(screen, "NL91ABNA0417164300");
		// The test passes once the dialog shows dd_error1, the same message the German enrollment
		// gets after its first submit.
		awaitMessage(screen, R.string.dd_error1);
	}

	@Test
	public void theDutchTaxLineLeavesTheShippingVatToItsOwnLine() {
		EnrollmentActivity screen = enrollUpToPayment(NL, "1011 AB", "noraquinn");
		CalculateOrderResponse order = ChallengeApp.productsController.getCartData();
		// The expected value is tax total minus shipping tax, formatted in euros. For example, a
		// tax total of 10.00 with 1.50 on shipping must show the formatted 8.50.
		assertEquals(StringUtils.formatPrice(CurrencyCodes.EUR, order.getTaxTotalField() - order.getShippingTaxField()),
				((TextView) screen.findViewById(R.id.mycart_tax_value)).getText().toString());
	}

	@Test
	public void aCardPaymentAfterOpeningTheDirectDebitPanelIsACardEnrollment() {
		EnrollmentActivity screen = enrollUpToPayment(DE, "10115", "noraquinn");
		// The direct-debit panel is opened and then left for the card form, and the card payment
		// must still reach the success step.
		screen.findViewById(R.id.directdebit).performClick();
		payByCard(screen, "4111111111111111");
		waitFor("the success screen", () -> current(screen) instanceof EnrollmentSuccessfullFragment);
	}

	/**
	 * Signs in as jane.us, opens Enroll from the drawer and goes through country, kit, details and
	 * terms, up to the payment screen. Each step replaces the one before it.
	 */
	private EnrollmentActivity enrollUpToPayment(int country, String zip, String userName) {
		Activity home = signIn("jane.us", PASSWORD);
		ListView drawer = (ListView) home.findViewById(R.id.lf_list);
		// Every drawer entry is checked. equals is called on the literal because entries after the
		// fixed strings are other objects, so casting each one would fail.
		for (int i = 0; i < drawer.getCount(); i++) {
			if ("Enroll".equals(drawer.getItemAtPosition(i))) {
				drawer.performItemClick(null, i, i);
			}
		}
		// The cast fails unless the drawer click started the enrollment screen.
		EnrollmentActivity screen = (EnrollmentActivity) follow(home);
		((ListView) screen.findViewById(R.id.country_list)).performItemClick(null, country, country);
		// The country click brings up a list dialog. Its first item must be chosen before the kit
		// list fills.
		idle(10);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor("the kits", () -> screen.findViewById(R.id.product_list) != null
				&& ((ListView) screen.findViewById(R.id.product_list)).getCount() > 0);
		((ListView) screen.findViewById(R.id.product_list)).performItemClick(null, 0, 0);
		idle(10);
		// The details fields are typed only after the network utility has a public IP address.
		waitFor("the public ip", () -> ChallengeApp.networkUtils.getIpAddress() != null);
		// A missing country list shows that the country step has been replaced by the details
		// step.
		assertNull(screen.findViewById(R.id.country_list));
		text(screen, R.id.bi_firstname, "Nora");
		text(screen, R.id.bi_lastname, "Quinn");
		text(screen, R.id.bi_username, userName);
		text(screen, R.id.bi_password, "secret12");
		text(screen, R.id.bi_repassword, "secret12");
		text(screen, R.id.bi_email, "nora@example.com");
		text(screen, R.id.bi_phone, "5125550199");
		text(screen, R.id.bi_baddress1, "12 Elm St");
		text(screen, R.id.bi_bzipcode, zip);
		text(screen, R.id.bi_billingcity, "Austin");
		((CheckBox) screen.findViewById(R.id.bi_shipping_checkbox)).setChecked(true);
		((CheckBox) screen.findViewById(R.id.bi_privacy_policy_checkbox)).setChecked(true);
		screen.findViewById(R.id.bi_btcontinue).performClick();
		// Depending on the country, the details step leads either straight to payment or to terms
		// first, and either one ends the wait.
		waitFor("the next step", () -> current(screen) instanceof EnrollmentCreditCardInformationFragment
				|| current(screen) instanceof EnrollmentTermsAndConditionsFragment);
		if (current(screen) instanceof EnrollmentTermsAndConditionsFragment) {
			WebView page = (WebView) screen.findViewById(R.id.terms_and_conditions);
			// The shadow WebView does not load the page, so the client's onPageFinished is called
			// directly with the last loaded URL. The accept button is expected to be visible after
			// that.
			shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
			assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.terms_accept).getVisibility());
			screen.findViewById(R.id.terms_accept).performClick();
			waitFor("the payment screen", () -> current(screen) instanceof EnrollmentCreditCardInformationFragment);
		}
		// Returning only once the totals layout is visible lets callers read the cart's tax
		// values, as theDutchTaxLineLeavesTheShippingVatToItsOwnLine does.
		waitFor("the order totals", () -> screen.findViewById(R.id.mycart_values_layout).getVisibility() == android.view.View.VISIBLE);
		return screen;
	}

	/**
	 * Fills the card form and submits. The answer arrives later, so callers wait for the fragment
	 * or dialog they expect.
	 */
	private static void payByCard(EnrollmentActivity screen, String number) {
		text(screen, R.id.cc_cardholdername, "Nora Quinn");
		text(screen, R.id.cc_number, number);
		text(screen, R.id.cc_expiration, "1230");
		text(screen, R.id.cc_ccv, "123");
		screen.findViewById(R.id.cc_submit).performClick();
	}

	private static void payByDirectDebit(EnrollmentActivity screen, String iban) {
		// The panel is opened first because the bank fields belong to it. In these tests the
		// single submit is answered with dd_error1.
		screen.findViewById(R.id.directdebit).performClick();
		text(screen, R.id.de_bank_name, "Commerzbank");
		text(screen, R.id.de_iban, iban);
		text(screen, R.id.de_bic, "COBADEFFXXX");
		screen.findViewById(R.id.btn_submit_billing_de).performClick();
	}

	/**
	 * Waits until the last dialog shown is the given message.
	 */
	private static void awaitMessage(Activity screen, int message) {
		String text = screen.getString(message);
		// The latest dialog can still be an earlier one, so its message text is compared and not
		// only whether a dialog exists.
		waitFor(text, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& text.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	private static Fragment current(EnrollmentActivity screen) {
		// The steps replace each other in this container, so the result is whichever step is
		// showing.
		return screen.getSupportFragmentManager().findFragmentById(R.id.current_enroll_fragment);
	}

	private static String message(Activity screen) {
		// Reads the message view of the success or failure fragment.
		return ((TextView) screen.findViewById(R.id.es_message)).getText().toString();
	}

	private static void text(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}
}
