package com.obnonia.challenge.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.obnonia.challenge.R;
import com.obnonia.challenge.ServerTest;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.cart.Order;
import com.obnonia.challenge.app.model.cart.Product;
import com.obnonia.challenge.ui.fragments.mycart.MyCartFragment;
import com.obnonia.challenge.ui.fragments.products.ProductsDetailsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The Shop from the drawer, against stubs/server: products, details, the cart, orders and the
 * auto orders.
 */
public class ShoppingActivityTest extends ServerTest {

	/**
	 * Signs in, opens the Shop from the drawer and waits for the products.
	 */
	private static ShoppingActivity openShop(String login) {
		Activity home = signIn(login, PASSWORD);
		// Option 5 of left_menu_option opens the Shop.
		clickMenu(home, 5);
		ShoppingActivity shop = (ShoppingActivity) follow(home);
		waitFor("the products", () -> ChallengeApp.productsController.getProducts() != null);
		return shop;
	}

	/**
	 * Clicks every row whose text matches the option's, with no early stop, so that text must
	 * occur only once.
	 */
	private static void clickMenu(Activity screen, int option) {
		ListView menu = (ListView) screen.findViewById(R.id.lf_list);
		String text = screen.getResources().getStringArray(R.array.left_menu_option)[option];
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (text.equals(menu.getAdapter().getItem(i))) {
				menu.performItemClick(null, i, i);
			}
		}
	}

	/**
	 * Shows a tab (0 Featured, 1 Products, 2 My cart, 3 My autoship; Robolectric's TabHost draws
	 * no tab views to press) and returns its fragment's view.
	 */
	private static View tab(ShoppingActivity shop, int index) {
		shop.setCurrentTab(index);
		idle(10);
		// Fragments are tagged with their tab index as a string. getView fails if the tab's
		// fragment has not been added yet.
		return shop.getSupportFragmentManager().findFragmentByTag(String.valueOf(index)).getView();
	}

	/**
	 * Opens a product of the Products tab, types the quantity and presses add.
	 */
	private static void addProduct(ShoppingActivity shop, String code, String quantity) {
		// Idles after pressing add, so the product's answer and dialog can follow. pressAdd alone
		// leaves the press pending.
		pressAdd(shop, code, quantity);
		idle(10);
	}

	private static void pressAdd(ShoppingActivity shop, String code, String quantity) {
		ListView list = (ListView) tab(shop, 1).findViewById(R.id.product_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (code.equals(((Product) list.getAdapter().getItem(i)).getCode())) {
				list.performItemClick(null, i, i);
			}
		}
		idle(10);
		// After the item click, the details fragment takes the tab content.
		View details = ((ProductsDetailsFragment) shop.getSupportFragmentManager()
				.findFragmentById(android.R.id.tabcontent)).getView();
		((EditText) details.findViewById(R.id.product_detail_quantity)).setText(quantity);
		details.findViewById(R.id.pd_btaddtocart).performClick();
	}

	/**
	 * As anna, who has no mandate yet: puts the protein bars in the cart, presses direct debit and
	 * fills the bank details with the given IBAN.
	 */
	private static Dialog bankDetails(ShoppingActivity shop, String iban) {
		addProduct(shop, "BAR-12", "1");
		// Takes the "added" dialog and answers it with go to cart.
		View view = goToCart(shop, nextDialog(null));
		// the cart's mandate lookup answers that anna has none yet; an earlier test may have left one
		waitFor("the mandate lookup", () -> ChallengeApp.mandateid.isEmpty());
		view.findViewById(R.id.dd_submit_button).performClick();
		idle(10);
		Dialog bank = ShadowDialog.getLatestDialog();
		((EditText) bank.findViewById(R.id.de_bank_name)).setText("Commerzbank");
		((EditText) bank.findViewById(R.id.de_iban)).setText(iban);
		((EditText) bank.findViewById(R.id.de_bic)).setText("COBADEFFXXX");
		return bank;
	}

	/**
	 * Waits for a dialog other than the given one and returns it.
	 */
	private static AlertDialog nextDialog(Dialog last) {
		// A null last accepts any dialog. Otherwise the same dialog is not returned twice, and
		// progress dialogs or hidden ones are skipped.
		waitFor("a dialog", () -> ShadowAlertDialog.getLatestDialog() != last
				&& !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog) && ShadowAlertDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * Answers "go to cart" to the dialog of an added product and waits for the cart's totals.
	 */
	private static View goToCart(ShoppingActivity shop, AlertDialog added) {
		// The negative button goes to the cart; the positive one continues shopping.
		added.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(10);
		// Tag "2" is the My cart tab.
		View view = shop.getSupportFragmentManager().findFragmentByTag("2").getView();
		TextView total = (TextView) view.findViewById(R.id.mycart_total_value);
		waitFor("the totals", () -> total.getText().length() > 0);
		return view;
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static List<Order> cart() {
		return ChallengeApp.productsController.getUserCart().getItems();
	}

	@Test
	public void twoProductsAreAddedCalculatedAndOrderedWithTheCardOnFile() {
		ShoppingActivity shop = openShop("jane.us");
		// the customer's products; the Featured tab shows the featured two
		assertEquals(3, ChallengeApp.productsController.getProducts().size());
		assertEquals(2, ((ListView) tab(shop, 0).findViewById(R.id.product_list)).getAdapter().getCount());

		// A quantity of 0 is refused before anything reaches the cart.
		addProduct(shop, "SHAKE-CH", "0");
		AlertDialog refused = nextDialog(null);
		assertEquals(shop.getString(R.string.error_quantity_more_than_zero), message(refused));
		assertTrue(cart().isEmpty());
		refused.dismiss();

		addProduct(shop, "SHAKE-CH", "2");
		AlertDialog added = nextDialog(refused);
		// continue shopping; autoship starts checked, so each product is a one-time and an autoship line
		added.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		// the sample pack asks IsChallenge first: jane has an active challenge
		addProduct(shop, "R1048", "1");
		AlertDialog sample = nextDialog(added);
		// Two products, each as a one-time line and an autoship line.
		assertEquals(4, cart().size());
		assertEquals(5, cart().get(1).getStartDay());
		View view = goToCart(shop, sample);
		// 2 x 49.95 + 9.95, shipping 5.95 + 3 x 1.00, tax 7 %
		assertEquals("$8.95", ((TextView) view.findViewById(R.id.mycart_shipping_value)).getText().toString());
		assertEquals("$7.69", ((TextView) view.findViewById(R.id.mycart_tax_value)).getText().toString());
		assertEquals("$126.49", ((TextView) view.findViewById(R.id.mycart_total_value)).getText().toString());

		view.findViewById(R.id.mycart_submit_button).performClick();
		AlertDialog sent = nextDialog(sample);
		// The message is the assertion's text, so a failure shows what the server answered.
		assertTrue(message(sent), message(sent).contains("70001") && message(sent).contains("9001"));
		// A sent order empties the cart, and the cart's empty view is shown.
		assertTrue(cart().isEmpty());
		assertEquals(View.VISIBLE, view.findViewById(R.id.mycart_empty).getVisibility());
	}

	@Test
	public void directDebitCreatesTheMandateAndPaysTheOrder() {
		ShoppingActivity shop = openShop("anna.de");
		// anna's products come back in German.
		assertEquals("Proteinriegel (12)", ChallengeApp.productsController.findProductByCode("BAR-12").getName());
		addProduct(shop, "BAR-12", "1");
		AlertDialog added = nextDialog(null);
		View view = goToCart(shop, added);
		// the mandate lookup answers that anna has none yet: the button asks for bank details
		view.findViewById(R.id.dd_submit_button).performClick();
		idle(10);
		Dialog bank = ShadowDialog.getLatestDialog();
		((EditText) bank.findViewById(R.id.de_bank_name)).setText("Commerzbank");
		((EditText) bank.findViewById(R.id.de_iban)).setText("DE89370400440532013000");
		((EditText) bank.findViewById(R.id.de_bic)).setText("COBADEFFXXX");
		bank.findViewById(R.id.btn_submit_billing_de).performClick();
		AlertDialog sent = nextDialog(bank);
		assertTrue(message(sent), message(sent).contains("70001"));
		assertTrue(ChallengeApp.mandateid.startsWith("MD-1003-"));
		assertTrue(cart().isEmpty());
	}

	@Test
	public void aDirectDebitTheBankRefusesKeepsTheCart() {
		ShoppingActivity shop = openShop("anna.de");
		Dialog bank = bankDetails(shop, "DE02120300000000202051");
		bank.findViewById(R.id.btn_submit_billing_de).performClick();
		// The bank's refusal shows the common server-error message.
		assertEquals(shop.getString(R.string.common_500_msg), message(nextDialog(bank)));
		// The cart keeps both lines: one-time and autoship.
		assertEquals(2, cart().size());
	}

	@Test
	public void aMandateRequestWithoutAnswerLeavesTheBankDetailsUsable() {
		ShoppingActivity shop = openShop("anna.de");
		Dialog bank = bankDetails(shop, "DE89370400440532013000");
		MyCartFragment cart = (MyCartFragment) shop.getSupportFragmentManager().findFragmentByTag("2");
		// no network: nothing answers at the API's address
		System.setProperty("challenge.api", "http://127.0.0.1:9");
		try {
			bank.findViewById(R.id.btn_submit_billing_de).performClick();
			// Waits on the fragment's ddcount reaching 1 before the address is put back.
			waitFor("the failed request", () -> cart.ddcount == 1);
		} finally {
			System.setProperty("challenge.api", server.url());
		}
		// After the failure the button must be enabled again, so the details can be sent once
		// more.
		assertTrue(bank.findViewById(R.id.btn_submit_billing_de).isEnabled());
	}

	@Test
	public void leavingBeforeTheSamplePackAnswerAddsNothing() {
		ShoppingActivity shop = openShop("jane.us");
		// pressAdd does not idle, so the back press comes while the sample-pack check is still
		// unanswered.
		pressAdd(shop, "R1048", "1");
		shop.onBackPressed();
		// The "TAG SUCCESS" log marks that the answer has arrived, after the shop was left.
		waitFor("the answer", () -> !ShadowLog.getLogsForTag("TAG SUCCESS").isEmpty());
		assertTrue(cart().isEmpty());
	}

	@Test
	public void aDeclinedCardShowsItsMessageAndKeepsTheCart() throws Exception {
		// jane's card on file becomes the one the server declines
		put("/customers/1001/billinginfo", "{\"Number\":\"4000000000000002\",\"ExpireMonth\":12,\"ExpireYear\":2030,\"BillingAddress1\":\"1 Main St\","
				+ "\"BillingCity\":\"Austin\",\"BillingZip\":\"73301\",\"BillingCountry\":\"US\"}");

		ShoppingActivity shop = openShop("jane.us");
		addProduct(shop, "BAR-12", "1");
		AlertDialog added = nextDialog(null);
		View view = goToCart(shop, added);

		view.findViewById(R.id.mycart_submit_button).performClick();
		assertEquals(shop.getString(R.string.credit_card_declined), message(nextDialog(added)));
		// The declined order keeps both lines of the one product.
		assertEquals(2, cart().size());
	}

	@Test
	public void theSamplePackNeedsAnActiveChallenge() {
		// mark has no Facebook id: the sign-in goes on to connecting one, the shop is opened directly
		signIn("mark.ca", PASSWORD);
		// Launched directly, since mark's sign-in does not end on home.
		ShoppingActivity shop = launch(ShoppingActivity.class);
		waitFor("the products", () -> ChallengeApp.productsController.getProducts() != null);
		addProduct(shop, "R1048", "1");
		assertEquals(shop.getString(R.string.sample_pack_error), message(nextDialog(null)));
		assertTrue(cart().isEmpty());
	}

	@Test
	public void theCartIsSavedForTheCustomerAndRestoredAtSignIn() {
		ShoppingActivity shop = openShop("jane.us");
		addProduct(shop, "BAR-12", "3");
		AlertDialog added = nextDialog(null);
		added.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Option 10 signs out; its confirmation is answered with the positive button.
		clickMenu(shop, 10);
		nextDialog(added).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the login screen drops the signed-in state
		assertTrue(follow(shop) instanceof LoginActivity);
		// Signing out leaves no cart in memory.
		assertEquals(null, ChallengeApp.productsController.getUserCart());

		signIn("jane.us", PASSWORD);
		// The saved cart is restored for jane at sign-in, with the quantity typed earlier.
		assertEquals(2, cart().size());
		assertEquals("BAR-12", cart().get(0).getSku());
		assertEquals(3, cart().get(0).getQuantity());
	}

	@Test
	public void myAutoshipListsTheAutoOrdersAndRefreshes() {
		ShoppingActivity shop = openShop("jane.us");
		ChallengeApp.productsController.addOrder("BAR-12", 2, true, 12);
		ChallengeApp.productsController.performSubmitOrder();
		waitFor("the first auto order", () -> ChallengeApp.productsController.getNewOrderResponse() != null);

		View view = tab(shop, 3);
		PullToRefreshExpandableListView ptr = (PullToRefreshExpandableListView) view.findViewById(R.id.item_list);
		ExpandableListView list = ptr.getRefreshableView();
		waitFor("the auto orders", () -> list.getExpandableListAdapter() != null);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals(View.GONE, view.findViewById(android.R.id.empty).getVisibility());

		// Cleared so the wait below sees only the second order's answer; the cart is emptied so
		// that order holds only the shake.
		ChallengeApp.productsController.setNewOrderResponse(null);
		ChallengeApp.productsController.getUserCart().removeAll();
		ChallengeApp.productsController.addOrder("SHAKE-CH", 1, true, 19);
		ChallengeApp.productsController.performSubmitOrder();
		waitFor("the second auto order", () -> ChallengeApp.productsController.getNewOrderResponse() != null);
		// pulls the list down
		long t = SystemClock.uptimeMillis();
		// Press at y 10, then moves every 20 px down to 400, and release at 400 after 500 ms: a
		// pull long enough to start a refresh.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 20; y <= 400; y += 20) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 400, 0));
		// The refresh must start as soon as the finger is lifted.
		assertTrue(ptr.isRefreshing());
		// The second auto order shows as a second group once the refresh has loaded it.
		waitFor("the refresh", () -> list.getExpandableListAdapter().getGroupCount() == 2);
		waitFor("the end of the refresh", () -> !ptr.isRefreshing());
	}
}
