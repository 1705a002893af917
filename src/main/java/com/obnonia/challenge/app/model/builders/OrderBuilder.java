/*
 * Assembles the request objects for pricing an order and for placing one from a list of cart
 * items. Both public methods split items into one-time orders and autoship items. Autoship items
 * are grouped into one AutoOrder per start day through a HashMap keyed by day, which
 * setOrderOnAutoOrders fills and getNewAutoOrder seeds. The address comes from the current user,
 * or, when pricing during enrollment, from the current enrollment's mail fields. Output lists stay
 * null when no item falls into them.
 */
package com.obnonia.challenge.app.model.builders;

import android.annotation.SuppressLint;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CurrencyCodes;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.cart.AutoOrder;
import com.obnonia.challenge.app.model.cart.CalculateOrder;
import com.obnonia.challenge.app.model.cart.Cart;
import com.obnonia.challenge.app.model.cart.NewOrder;
import com.obnonia.challenge.app.model.cart.Order;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Silences the lint hint to use SparseArray for the Integer-keyed HashMaps below.
 */
@SuppressLint("UseSparseArrays")
public class OrderBuilder {

	/**
	 * Example with items A (autoship, day 5), B (one-time, day 5) and C (one-time, day 12):
	 * without enrollment, orders=[B,C] and autoOrders=[day 5: A]; with enrollment, orders=[A,B,C]
	 * and autoOrders=[day 5: A,B; day 12: C], so one-time items are priced as recurring too.
	 */
	public static CalculateOrder buildCalculateOrder(int priceType, int shipMethodId, int wareHouseId, CurrencyCodes currencyCode, List<Order> orders, boolean fromEnrollment) {
		User user = ChallengeApp.userController.getUser();
		CalculateOrder corder = new CalculateOrder();
		corder.setZip(user.getMainZip());
		corder.setCity(user.getMainCity());
		corder.setState(user.getMainState());
		corder.setCountry(user.getMainCountry());
		corder.setCurrencyCode(currencyCode);
		corder.setPriceType(priceType);
		corder.setShipMethodId(shipMethodId);
		corder.setWarehouseId(wareHouseId);
		List<Order> ordersList = null;
		List<AutoOrder> autoOrdersList = null;
		// Items sharing a start day land in the same AutoOrder, so there is one auto order per
		// distinct day rather than one per item.
		Map<Integer, AutoOrder> itemDays = new HashMap<Integer, AutoOrder>();
		for (Order order : orders) {
			if (order.isAutoship()) {
				// The list is only created here, while it is filled from itemDays after the loop;
				// its non-null state marks that at least one auto order exists.
				if (autoOrdersList == null) {
					autoOrdersList = new ArrayList<AutoOrder>();
				}
				setOrderOnAutoOrders(shipMethodId, wareHouseId, order, itemDays);
			} else {
				if (ordersList == null) {
					ordersList = new ArrayList<Order>();
				}
				ordersList.add(order);
				
				if (fromEnrollment) {
					if (autoOrdersList == null) {
						autoOrdersList = new ArrayList<AutoOrder>();
					}
					setOrderOnAutoOrders(shipMethodId, wareHouseId, order, itemDays);
				}
			}
		}
		// on enrollment the shipping address comes from the current enrollment
		if (fromEnrollment) {
			// These overwrite the user's address set above, so this block must run after those
			// setters; all four come from the mail (shipping) fields.
			corder.setZip(ChallengeApp.enrollmentController.getCurrentEnrollment().getMailZip());
			corder.setCity(ChallengeApp.enrollmentController.getCurrentEnrollment().getMailCity());
			corder.setState(ChallengeApp.enrollmentController.getCurrentEnrollment().getMailState());
			corder.setCountry(ChallengeApp.enrollmentController.getCurrentEnrollment().getMailCountry());
		}

		// HashMap iteration order is unspecified, so auto orders do not follow item order or day
		// order.
		if (autoOrdersList != null) {
			for (Map.Entry<Integer, AutoOrder> entry : itemDays.entrySet()) {
				autoOrdersList.add(entry.getValue());
			}
		}
		
		if (fromEnrollment) {
			// During enrollment the whole input list is sent, autoship items included, not the
			// filtered ordersList.
			corder.setOrders(orders);
		} else {
			corder.setOrders(ordersList);
		}
		corder.setAutoOrders(autoOrdersList);
		return corder;
	}

	/**
	 * Reads items from the user's cart and always uses the user's main address, because this
	 * method has no enrollment path. A cart whose getItems() is null fails at the loop.
	 */
	public static NewOrder buildNewOrder(int priceType, int shipMethodId, int wareHouseId, CurrencyCodes currencyCode) {
		NewOrder newOrder = new NewOrder();
		User user = ChallengeApp.userController.getUser();
		Cart cart = ChallengeApp.productsController.getUserCart();
		// The shipping data is added based on user info
		newOrder.setCustomerID(user.getCustomerId());
		newOrder.setCurrencyCode(currencyCode);
		newOrder.setWarehouseId(wareHouseId);
		newOrder.setShipMethodId(shipMethodId);
		newOrder.setPriceType(priceType);
		newOrder.setFirstName(user.getFirstName());
		newOrder.setLastName(user.getLastName());
		newOrder.setAddress1(user.getMainAddress1());
		newOrder.setAddress2(user.getMainStreet2());
		newOrder.setCity(user.getMainCity());
		newOrder.setState(user.getMainState());
		newOrder.setZip(user.getMainZip());
		newOrder.setCountry(user.getMainCountry());
		newOrder.setEmail(user.getEmail());
		newOrder.setPhone(user.getMobilePhone());

		List<Order> orders = null;
		List<AutoOrder> autoOrdersList = null;
		Map<Integer, AutoOrder> itemDays = new HashMap<Integer, AutoOrder>();
		for (Order order : cart.getItems()) {
			if (order.isAutoship()) {
				if (autoOrdersList == null) {
					autoOrdersList = new ArrayList<AutoOrder>();
				}
				setOrderOnAutoOrders(shipMethodId, wareHouseId, order, itemDays);
			} else {
				if (orders == null) {
					orders = new ArrayList<Order>();
				}
				orders.add(order);
			}
		}
		if (autoOrdersList != null) {
			for (Map.Entry<Integer, AutoOrder> entry : itemDays.entrySet()) {
				autoOrdersList.add(entry.getValue());
			}
		}
		// orders is null when every cart item is autoship, and autoOrders is null when none is.
		newOrder.setOrders(orders);
		newOrder.setAutoOrders(autoOrdersList);
		return newOrder;
	}

	/**
	 * The first item for a start day creates an AutoOrder with a new one-item details list, and
	 * later items with that day are appended to it; for example, days 5, 5 and 12 give two
	 * AutoOrders, the first holding two details.
	 */
	private static void setOrderOnAutoOrders(int shipMethodId, int wareHouseId, Order order, Map<Integer, AutoOrder> itemDays) {
		if (itemDays.containsKey(order.getStartDay())) {
			itemDays.get(order.getStartDay()).getDetails().add(order);
		} else {
			List<Order> orderList = new ArrayList<Order>();
			AutoOrder autoOrder = getNewAutoOrder(shipMethodId, wareHouseId, order.getStartDay());
			orderList.add(order);
			autoOrder.setDetails(orderList);
			itemDays.put(order.getStartDay(), autoOrder);
		}
	}

	/**
	 * Builds an empty AutoOrder with frequency type 0 and the given ship method and warehouse; the
	 * caller sets its details.
	 */
	private static AutoOrder getNewAutoOrder(int shipMethodId, int wareHouseId, int startDay) {
		AutoOrder autoOrder = new AutoOrder();
		autoOrder.setFrequencyType(0);
		autoOrder.setShipMethodID(shipMethodId);
		autoOrder.setWarehouseId(wareHouseId);

		Calendar c = Calendar.getInstance();
		// start date is the given day of next month
		c.add(Calendar.MONTH, 1);
		// The day is set after moving one month ahead, and the time of day stays at now. Calendar
		// is lenient by default, so a startDay beyond next month's length rolls over; for example,
		// day 31 in a 30-day month becomes the 1st of the month after.
		c.set(Calendar.DATE, startDay);
		autoOrder.setStartDate(c.getTime());

		return autoOrder;
	}
}
