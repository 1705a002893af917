package com.obnonia.challenge.stubs;

import com.obnonia.challenge.stubs.StubServer.ApiError;
import com.obnonia.challenge.stubs.StubServer.Reply;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stub server standing in for the app's own backend API, the plain family (customers,
 * products, orders, group offers, recipes, charities, text messages, enrollments), and for the
 * payments calls (/payments/mandate, /payments/directdebit, /Customers/{id}/IsChallenge), the
 * public ip lookup (/ip2c.php) and the picture hosts (/images/..., /photos/...).
 */
class Shop {

	private final Store store;

	Shop(Store store) {
		this.store = store;
	}

	Reply handle(Call call, String[] s) {
		String m = call.method;
		String first = s.length > 0 ? s[0] : "";
		if (m.equals("GET") && first.equals("images") && s.length == 2) {
			return new Reply(200, "image/png", Images.png(s[1], 200, 200));
		}
		if (m.equals("GET") && first.equals("photos") && s.length == 2) {
			byte[] photo = store.photos.get(s[1]);
			return photo == null ? null : new Reply(200, Images.typeOf(s[1]), photo);
		}
		if (m.equals("GET") && first.equals("ip2c.php")) {
			return Reply.json(Json.map("ip", call.exchange.getRemoteAddress().getAddress().getHostAddress()));
		}
		if (first.equals("customers") && s.length == 2 && m.equals("GET")) {
			return Reply.json(store.user(store.requireCustomer(s[1])));
		}
		if (first.equals("customers") && s.length == 3) {
			Map<String, Object> customer = store.requireCustomer(s[1]);
			if (m.equals("POST") && s[2].equals("validatebillinginfo")) {
				return validateBilling(body(call));
			}
			if (m.equals("PUT") && s[2].equals("billinginfo")) {
				return editBilling(customer, body(call));
			}
			if (m.equals("POST") && s[2].equals("validateshippinginfo")) {
				return Reply.json(Json.map("IsValidMainAddress", addressValid(body(call), "Address1", "City", "Zip", "Country")));
			}
			if (m.equals("PUT") && s[2].equals("shippinginfo")) {
				return editShipping(customer, body(call));
			}
		}
		if (first.equals("Customers") && s.length == 3 && s[2].equals("IsChallenge") && m.equals("GET")) {
			Map<String, Object> customer = store.requireCustomer(s[1]);
			boolean active = store.activeChallenge(Json.integer(customer, "CustomerID", 0)) != null;
			return Reply.text("text/plain", String.valueOf(active));
		}
		String route = m + " " + String.join("/", s);
		switch (route) {
		case "GET products":
			return products(call);
		case "POST orders/calculate":
			return Reply.json(calculate(body(call), Json.objects(body(call), "OrderDetails")));
		case "POST orders":
			return newOrder(body(call));
		case "GET orders/getautoorder":
			return autoOrders(call);
		case "GET orders/getgroupoffers":
			return groupOffers(call);
		case "POST orders/getgroupoffer":
			return Reply.json(offerView(requireOffer(Json.integer(body(call), "GroupOfferID", -1)),
					Json.integer(body(call), "CustomerID", 0)));
		case "POST orders/purchasegroupoffer":
			return purchaseOffer(body(call));
		case "POST orders/getreferers":
			return getReferers(body(call));
		case "POST orders/savereferer":
			return saveReferer(body(call));
		case "GET recipes":
			return recipes(call, false);
		case "GET recipes/likes":
			return recipes(call, true);
		case "GET charities":
			return charities();
		case "GET utilities/sendsms/challenged":
			return challengeMessage(call);
		case "POST utilities/sendsms":
			return sendSms(body(call));
		case "POST enrollments/validate":
			return Reply.json(validateEnrollment(body(call)));
		case "POST enrollments":
			return enroll(body(call));
		case "POST payments/mandate":
			return createMandate(body(call));
		case "POST payments/directdebit":
			return directDebit(body(call));
		default:
			break;
		}
		if (m.equals("POST") && first.equals("charities") && s.length == 3 && s[2].equals("project10donate")) {
			return donate(call, s[1]);
		}
		if (m.equals("GET") && first.equals("payments") && s.length == 3 && s[1].equals("mandate")) {
			return mandate(s[2]);
		}
		return null;
	}

	private static Map<String, Object> body(Call call) {
		Map<String, Object> json = call.json();
		if (json == null) {
			throw new ApiError(400, 400, "The request body must be a JSON object.");
		}
		return json;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	private static double round(double value) {
		return Math.round(value * 100.0) / 100.0;
	}

	// ---- catalog

	/**
	 * The settings of a country (currency, warehouse, ship method, price list, shipping and tax
	 * rates), found by country code, else by currency.
	 */
	private Map<String, Object> country(String code, String currency) {
		if (code != null && store.countries.containsKey(code.toUpperCase())) {
			return store.countries.get(code.toUpperCase());
		}
		for (Map<String, Object> c : store.countries.values()) {
			if (currency != null && currency.equalsIgnoreCase(Json.str(c, "CurrencyCode"))) {
				return c;
			}
		}
		throw new ApiError(400, 400, "Unknown country " + code + " / currency " + currency);
	}

	/**
	 * [retail, wholesale] of a product in a country's price list, or null when not sold there.
	 */
	private static List<Object> prices(Map<String, Object> product, Map<String, Object> country) {
		List<Object> p = Json.list(Json.obj(product, "Prices"), Json.str(country, "PriceList"));
		return p.size() == 2 ? p : null;
	}

	private Map<String, Object> product(String sku) {
		for (Map<String, Object> p : store.products) {
			if (Json.str(p, "ItemCode").equalsIgnoreCase(sku)) {
				return p;
			}
		}
		return null;
	}

	private Reply products(Call call) {
		String countryCode = call.query.get("countryCode");
		String lang = call.query.get("langCode") != null ? call.query.get("langCode").toLowerCase() : "en";
		Map<String, Object> country = country(countryCode, null);
		String itemCodes = call.query.get("itemCodes");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : store.products) {
			List<Object> prices = prices(p, country);
			if (prices == null || (itemCodes != null && !(("," + itemCodes + ",").toUpperCase()
					.contains("," + Json.str(p, "ItemCode").toUpperCase() + ",")))) {
				continue;
			}
			String picture = store.absolute(Json.str(p, "Picture"));
			Map<String, Object> details = Json.map("CurrencyCode", country.get("CurrencyCode"), "PriceTypeID", 1,
					"ShipMethodID", country.get("ShipMethodID"), "WareHouseID", Json.str(country, "WarehouseID"),
					"Prices", List.of(
							Json.map("Value", money(((Number) prices.get(0)).doubleValue()), "Type", "Retail", "TypeId", 1),
							Json.map("Value", money(((Number) prices.get(1)).doubleValue()), "Type", "Wholesale", "TypeId", 3)));
			list.add(Json.map("ItemCode", p.get("ItemCode"), "ItemName", localized(p, "Names", lang),
					"Desc_Mobile", localized(p, "Descriptions", lang), "Desc_Web", localized(p, "Descriptions", lang),
					"TinyPicture", picture, "SmallPicture", picture, "LargePicture", picture,
					"Enrollment", Json.bool(p, "Enrollment"), "Customer", Json.bool(p, "Customer"),
					"Promoter", Json.bool(p, "Promoter"), "MobileOrder", p.get("MobileOrder"),
					"Featured", Json.bool(p, "Featured"), "Details", List.of(details)));
		}
		return Reply.json(list);
	}

	private static String localized(Map<String, Object> product, String key, String lang) {
		Map<String, Object> texts = Json.obj(product, key);
		String text = Json.str(texts, lang);
		return text != null ? text : Json.str(texts, "en");
	}

	// ---- orders

	/**
	 * Prices each line from the catalog (retail for PriceType 1, wholesale otherwise) times its
	 * quantity; shipping is the country's base plus a rate per item; tax is the country's rate on
	 * the subtotal plus the tax on shipping. taxTotalField includes shippingTaxField.
	 */
	private Map<String, Object> calculate(Map<String, Object> order, List<Map<String, Object>> lines) {
		Map<String, Object> country = country(Json.str(order, "Country"), Json.str(order, "CurrencyCode"));
		boolean retail = Json.integer(order, "PriceType", 1) == 1;
		double taxRate = Json.num(country, "TaxRate", 0);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		double subTotal = 0;
		int items = 0;
		int lineNo = 0;
		for (Map<String, Object> line : lines) {
			String sku = Json.str(line, "Sku");
			int quantity = Json.integer(line, "Quantity", 0);
			Map<String, Object> product = sku == null ? null : product(sku);
			List<Object> prices = product == null ? null : prices(product, country);
			if (prices == null) {
				throw new ApiError(400, 400, "Item " + sku + " is not sold in " + Json.str(order, "Country"));
			}
			if (quantity <= 0) {
				throw new ApiError(400, 400, "Quantity of " + sku + " must be positive");
			}
			double each = ((Number) prices.get(retail ? 0 : 1)).doubleValue();
			double total = round(each * quantity);
			double weightEach = Json.num(product, "Weight", 1);
			subTotal += total;
			items += quantity;
			rows.add(Json.map("itemCodeField", Json.str(product, "ItemCode"),
					"descriptionField", localized(product, "Names", "en"), "quantityField", quantity,
					"priceEachField", each, "priceTotalField", total, "orderLineField", (double) ++lineNo,
					"taxableField", total, "taxField", round(total * taxRate), "stateTaxField", round(total * taxRate),
					"fedTaxField", 0.0, "cityTaxField", 0.0, "cityLocalTaxField", 0.0, "countyTaxField", 0.0,
					"countyLocalTaxField", 0.0, "manualTaxField", 0.0, "isStateTaxOverrideField", false,
					"weightEachField", weightEach, "weightField", weightEach * quantity,
					"businessVolumeEachField", each, "businesVolumeField", total,
					"commissionableVolumeEachField", each, "commissionableVolumeField", total));
		}
		subTotal = round(subTotal);
		double shipping = items == 0 ? 0 : round(Json.num(country, "ShippingBase", 0) + items * Json.num(country, "ShippingPerItem", 0));
		double shippingTax = round(shipping * Json.num(country, "ShippingTaxRate", 0));
		double taxTotal = round(subTotal * taxRate + shippingTax);
		return Json.map("detailsField", rows, "subTotalField", subTotal, "shippingTotalField", shipping,
				"shippingTaxField", shippingTax, "taxTotalField", taxTotal, "totalField", round(subTotal + shipping + taxTotal));
	}

	/**
	 * The one-time lines of an order: OrderDetails (cart orders) or the Details of each Orders
	 * group (enrollments).
	 */
	private static List<Map<String, Object>> oneTimeLines(Map<String, Object> order) {
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>(Json.objects(order, "OrderDetails"));
		for (Map<String, Object> group : Json.objects(order, "Orders")) {
			if (group.containsKey("Details")) {
				lines.addAll(Json.objects(group, "Details"));
			} else {
				lines.add(group);
			}
		}
		return lines;
	}

	/**
	 * Stores an order from its one-time lines and one auto order per AutoOrders group; a card
	 * order needs a usable card on file (112 none, 111 expired, 110 declined).
	 */
	private Reply newOrder(Map<String, Object> order) {
		Map<String, Object> customer = store.requireCustomer(Json.str(order, "CustomerID"));
		int paymentType = Json.integer(order, "PaymentType", 1);
		if (paymentType != 4) {
			chargeCard(Json.obj(customer, "Card"));
		}
		List<Map<String, Object>> lines = oneTimeLines(order);
		List<Map<String, Object>> autoGroups = Json.objects(order, "AutoOrders");
		if (lines.isEmpty() && autoGroups.isEmpty()) {
			throw new ApiError(400, 400, "The order has no items.");
		}
		Map<String, Object> reply = storeOrder(customer, order, lines, autoGroups);
		return Reply.json(reply);
	}

	private Map<String, Object> storeOrder(Map<String, Object> customer, Map<String, Object> order,
			List<Map<String, Object>> lines, List<Map<String, Object>> autoGroups) {
		int customerId = Json.integer(customer, "CustomerID", 0);
		Map<String, Object> totals = calculate(order, lines);
		int orderId = lines.isEmpty() ? 0 : ++store.nextOrderId;
		if (orderId != 0) {
			store.orders.add(Json.map("OrderID", orderId, "CustomerID", customerId, "Order", order, "Totals", totals,
					"PaymentType", Json.integer(order, "PaymentType", 1)));
		}
		List<Map<String, Object>> autoIds = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> group : autoGroups) {
			Map<String, Object> groupOrder = Json.map("Country", order.get("Country"), "CurrencyCode",
					order.get("CurrencyCode"), "PriceType", order.get("PriceType"));
			if (groupOrder.get("Country") == null) {
				groupOrder.put("Country", order.get("MainCountry"));
			}
			Map<String, Object> groupTotals = calculate(groupOrder, Json.objects(group, "Details"));
			int autoId = ++store.nextAutoOrderId;
			long start = Dates.parse(Json.str(group, "StartDate"), Store.now() + 30 * Store.DAY);
			store.autoOrders.add(Json.map("AutoOrderID", autoId, "CustomerID", customerId, "Group", group,
					"Totals", groupTotals, "StartDate", start, "Currency", currency(groupOrder)));
			autoIds.add(Json.map("autoOrderID", autoId));
		}
		double total = Json.num(totals, "totalField", 0);
		double weight = 0;
		for (Map<String, Object> row : Json.objects(totals, "detailsField")) {
			weight += Json.num(row, "weightField", 0);
		}
		return Json.map("OrderID", orderId, "Total", total, "SubTotal", totals.get("subTotalField"),
				"TaxTotal", totals.get("taxTotalField"), "ShippingTotal", totals.get("shippingTotalField"),
				"DiscountTotal", 0.0, "WeightTotal", round(weight), "BusinessVolumeTotal", totals.get("subTotalField"),
				"CommissionableVolumeTotal", totals.get("subTotalField"), "ShippingTax", totals.get("shippingTaxField"),
				"OrderTax", round(Json.num(totals, "taxTotalField", 0) - Json.num(totals, "shippingTaxField", 0)),
				"PaymentAmount", total, "AuthorizationCode", orderId == 0 ? "" : "AUTH" + orderId,
				"PaymentID", orderId == 0 ? 0 : orderId + 100000, "AutoOrderID", autoIds);
	}

	private String currency(Map<String, Object> order) {
		String currency = Json.str(order, "CurrencyCode");
		return currency != null ? currency.toUpperCase() : Json.str(country(Json.str(order, "Country"), null), "CurrencyCode");
	}

	/**
	 * Checks a card for a charge: 112 when there is none, 111 when it has expired or fails its
	 * checks, 110 when its number is on the seed's declined list.
	 */
	private void chargeCard(Map<String, Object> card) {
		if (card == null || empty(Json.str(card, "Number"))) {
			throw new ApiError(402, 112, "No credit card information is available for this customer.");
		}
		if (!cardValid(card)) {
			throw new ApiError(402, 111, "The credit card on file is expired or invalid; update the billing info.");
		}
		if (Json.list(store.seed, "declined_cards").contains(digits(Json.str(card, "Number")))) {
			throw new ApiError(402, 110, "The credit card was declined.");
		}
	}

	private static String digits(String s) {
		return s == null ? "" : s.replaceAll("[^0-9]", "");
	}

	/**
	 * A 13 to 19 digit number passing the Luhn check, an expiry not in the past, and a 3 or 4 digit
	 * security code when one is given.
	 */
	static boolean cardValid(Map<String, Object> card) {
		String number = digits(Json.str(card, "Number"));
		if (number.length() < 13 || number.length() > 19) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int d = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		if (sum % 10 != 0) {
			return false;
		}
		int month = Json.integer(card, "ExpireMonth", 0);
		int year = Json.integer(card, "ExpireYear", 0);
		if (year < 100) {
			year += 2000;
		}
		Calendar now = Calendar.getInstance();
		int current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
		if (month < 1 || month > 12 || year * 12 + month < current) {
			return false;
		}
		String code = Json.str(card, "SecurityCode");
		return code == null || code.matches("[0-9]{3,4}");
	}

	private Reply autoOrders(Call call) {
		int customerId = Json.integer(store.requireCustomer(call.query.get("customerid")), "CustomerID", 0);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : store.autoOrders) {
			if (Json.integer(a, "CustomerID", -1) != customerId) {
				continue;
			}
			Map<String, Object> totals = Json.obj(a, "Totals");
			List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : Json.objects(totals, "detailsField")) {
				Map<String, Object> product = product(Json.str(row, "itemCodeField"));
				details.add(Json.map("imageURL", store.absolute(Json.str(product, "Picture")),
						"productName", row.get("descriptionField"), "quantityField", row.get("quantityField"),
						"priceTotalField", row.get("priceTotalField")));
			}
			long start = (long) Json.num(a, "StartDate", Store.now());
			list.add(Json.map("autoOrderIDField", String.valueOf(a.get("AutoOrderID")),
					"totalField", totals.get("totalField"), "subTotalField", totals.get("subTotalField"),
					"taxTotalField", totals.get("taxTotalField"), "shippingTotalField", totals.get("shippingTotalField"),
					"detailsField", details, "startDateField", Dates.format(start),
					"nextRunDateField", Dates.format(start), "lastRunDateField", null, "currencyCode", a.get("Currency")));
		}
		return Reply.json(list);
	}

	// ---- group offers

	private Map<String, Object> requireOffer(int id) {
		for (Map<String, Object> o : store.groupOffers) {
			if (Json.integer(o, "GroupOfferID", -1) == id) {
				return o;
			}
		}
		throw new ApiError(404, 404, "Group offer not found: " + id);
	}

	private Reply groupOffers(Call call) {
		String country = call.query.get("country");
		int customerId = Json.integer(call.query, "customerId", 0);
		String now = Dates.format(Store.now());
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : store.groupOffers) {
			if (Json.str(o, "Country").equalsIgnoreCase(country) && Json.str(o, "Expires").compareTo(now) > 0) {
				list.add(offerView(o, customerId));
			}
		}
		return Reply.json(list);
	}

	/**
	 * An offer with its price step worked out from the purchases so far and the customer's own
	 * count.
	 */
	private Map<String, Object> offerView(Map<String, Object> offer, int customerId) {
		Map<String, Object> view = new java.util.LinkedHashMap<String, Object>(offer);
		view.remove("ReferersForFree");
		int count = Json.integer(offer, "CurrentCount", 0);
		List<Map<String, Object>> steps = Json.objects(offer, "Prices");
		int index = 0;
		for (int i = 0; i < steps.size(); i++) {
			if (count >= Json.integer(steps.get(i), "PurchaseCount", 0)) {
				index = i;
			}
		}
		String symbol = Json.str(offer, "CurrencySymbol") != null ? Json.str(offer, "CurrencySymbol") : "$";
		List<Map<String, Object>> prices = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> step : steps) {
			prices.add(Json.map("Price", step.get("Price"), "PriceFormatted", symbol + money(Json.num(step, "Price", 0)),
					"PurchaseCount", step.get("PurchaseCount")));
		}
		view.remove("CurrencySymbol");
		view.put("Prices", prices);
		view.put("PriceIndex", index);
		view.put("CurrentPrice", steps.isEmpty() ? Json.num(offer, "RetailPrice", 0) : Json.num(steps.get(index), "Price", 0));
		view.put("AsLowAsPrice", steps.isEmpty() ? Json.num(offer, "RetailPrice", 0) : Json.num(steps.get(steps.size() - 1), "Price", 0));
		boolean more = index + 1 < steps.size();
		view.put("NextDropPrice", more ? Json.num(steps.get(index + 1), "Price", 0) : 0.0);
		view.put("NextPriceDropCount", more ? Json.integer(steps.get(index + 1), "PurchaseCount", 0) - count : 0);
		int mine = 0;
		String last = null;
		for (Map<String, Object> p : store.groupOfferPurchases) {
			if (Json.integer(p, "GroupOfferID", -1) == Json.integer(offer, "GroupOfferID", -2)
					&& Json.integer(p, "CustomerID", -1) == customerId) {
				mine += Json.integer(p, "Qty", 0);
				last = Json.str(p, "Date");
			}
		}
		view.put("CustomerID", customerId);
		view.put("Qty", mine);
		view.put("CurrentCountOnly", count);
		view.put("LastPurchase", last);
		view.put("ImageUrl", store.absolute(Json.str(offer, "ImageUrl")));
		view.put("RgoFbAppURL", store.absolute(Json.str(offer, "RgoFbAppURL")));
		view.put("RgoMobileWebAppURL", store.absolute(Json.str(offer, "RgoMobileWebAppURL")));
		return view;
	}

	private Reply purchaseOffer(Map<String, Object> body) {
		Map<String, Object> offer = requireOffer(Json.integer(body, "GroupOfferID", -1));
		Map<String, Object> customer = store.requireCustomer(Json.str(body, "ObnoniaCustomerID"));
		int customerId = Json.integer(customer, "CustomerID", 0);
		int qty = Json.integer(body, "Qty", 0);
		if (Json.str(offer, "Expires").compareTo(Dates.format(Store.now())) <= 0) {
			throw new ApiError(400, 400, "This offer has expired.");
		}
		int mine = Json.integer(offerView(offer, customerId), "Qty", 0);
		int max = Json.integer(offer, "MaxQtyPerCustomer", Integer.MAX_VALUE);
		int limit = Json.integer(offer, "QtyLimit", Integer.MAX_VALUE);
		int count = Json.integer(offer, "CurrentCount", 0);
		if (qty <= 0 || mine + qty > max || count + qty > limit) {
			throw new ApiError(400, 400, "Quantity " + qty + " is not available for this offer.");
		}
		chargeCard(Json.obj(customer, "Card"));
		offer.put("CurrentCount", count + qty);
		store.groupOfferPurchases.add(Json.map("GroupOfferID", offer.get("GroupOfferID"), "CustomerID", customerId,
				"Qty", qty, "ItemCode", body.get("ItemCode"), "Date", Dates.format(Store.now())));
		return Reply.json(offerView(offer, customerId));
	}

	private Reply getReferers(Map<String, Object> body) {
		Map<String, Object> offer = requireOffer(Json.integer(body, "GroupOfferId", -1));
		String customerId = Json.str(body, "ObnoniaCustomerId");
		int count = 0;
		for (Map<String, Object> r : store.referers) {
			if (Json.integer(r, "GroupOfferID", -1) == Json.integer(offer, "GroupOfferID", -2)
					&& String.valueOf(Json.str(r, "RefObnoniaCustomerID")).equals(customerId)) {
				count++;
			}
		}
		return Reply.json(Json.map("RefererCount", count, "RefererCountForFree", Json.integer(offer, "ReferersForFree", 0)));
	}

	private Reply saveReferer(Map<String, Object> body) {
		Map<String, Object> offer = requireOffer(Json.integer(body, "GroupOfferID", -1));
		String customerId = Json.str(body, "ObnoniaCustomerID");
		String refererId = Json.str(body, "RefObnoniaCustomerID");
		if (empty(customerId) || empty(refererId) || customerId.equals(refererId)) {
			throw new ApiError(400, 400, "A referral needs two different customers.");
		}
		for (Map<String, Object> r : store.referers) {
			if (r.get("GroupOfferID").equals(offer.get("GroupOfferID")) && customerId.equals(r.get("ObnoniaCustomerID"))) {
				throw new ApiError(400, 400, "You have already saved a referrer for this offer.");
			}
		}
		store.referers.add(Json.map("GroupOfferID", offer.get("GroupOfferID"), "ObnoniaCustomerID", customerId,
				"RefObnoniaCustomerID", refererId));
		return Reply.json(Json.map("Success", true));
	}

	// ---- recipes, charities, messages

	/**
	 * All recipes, those matching search (name, description or ingredients), those owned by
	 * CustomerID, or (likes) those liked by CustomerID.
	 */
	private Reply recipes(Call call, boolean likes) {
		String search = call.query.get("search");
		String customerId = call.query.get("CustomerID");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : store.recipes) {
			String owner = Json.str(r, "OwnerID");
			if (likes) {
				if (customerId == null || !Json.list(r, "LikedBy").toString().matches(".*\\b" + customerId.trim() + "\\b.*")) {
					continue;
				}
			} else if (customerId != null && !customerId.trim().equals(owner)) {
				continue;
			}
			if (search != null && !search.trim().isEmpty()) {
				String text = (Json.str(r, "RecipeName") + " " + Json.str(r, "Description") + " "
						+ Json.write(r.get("Ingredients"))).toLowerCase(Locale.ROOT);
				if (!text.contains(search.trim().toLowerCase(Locale.ROOT))) {
					continue;
				}
			}
			Map<String, Object> view = new java.util.LinkedHashMap<String, Object>(r);
			view.remove("OwnerID");
			view.remove("LikedBy");
			view.put("Image", store.absolute(Json.str(r, "Image")));
			view.put("IsOwnedByUser", customerId != null && customerId.trim().equals(owner));
			list.add(view);
		}
		return Reply.json(list);
	}

	private Reply charities() {
		return Reply.json(store.charities);
	}

	private Reply donate(Call call, String charityId) {
		Map<String, Object> customer = store.requireCustomer(call.param("customerid"));
		Map<String, Object> charity = null;
		for (Map<String, Object> c : store.charities) {
			if (Json.str(c, "Id").equals(charityId)) {
				charity = c;
			}
		}
		if (charity == null) {
			throw new ApiError(404, 404, "Charity not found: " + charityId);
		}
		store.donations.add(Json.map("CharityID", charity.get("Id"), "CustomerID", customer.get("CustomerID"),
				"Date", Dates.format(Store.now())));
		return Reply.json(Json.map("Success", true));
	}

	private Reply challengeMessage(Call call) {
		Map<String, Object> promoter = store.requireCustomer(call.query.get("PromoterID"));
		String language = call.query.get("Language") != null ? call.query.get("Language").toUpperCase() : "EN-US";
		String template = Json.str(store.challengeMessages, language);
		if (template == null) {
			template = Json.str(store.challengeMessages, "EN-US");
		}
		return Reply.json(Json.map("Message", template.replace("{promoter}", store.fullName(promoter))));
	}

	private Reply sendSms(Map<String, Object> body) {
		store.requireCustomer(Json.str(body, "PromoterID"));
		String to = digits(Json.str(body, "ToPhoneNumber"));
		if (to.length() < 7 || empty(Json.str(body, "Message"))) {
			throw new ApiError(400, 400, "A message and a phone number are needed.");
		}
		store.smsSent.add(body);
		return Reply.json(Json.map("Success", true, "ToPhoneNumber", to));
	}

	// ---- billing and shipping

	/**
	 * keys: line 1, city, zip and country; an Irish (IE) address may have no zip.
	 */
	private static boolean addressValid(Map<String, Object> body, String... keys) {
		for (String key : keys) {
			if (empty(Json.str(body, key)) && !(key == keys[2] && "IE".equals(Json.str(body, keys[3])))) {
				return false;
			}
		}
		return true;
	}

	private Reply validateBilling(Map<String, Object> body) {
		return Reply.json(Json.map("IsValidMainAddress",
				addressValid(body, "BillingAddress1", "BillingCity", "BillingZip", "BillingCountry"),
				"IsCreditCardValid", cardValid(body)));
	}

	private Reply editBilling(Map<String, Object> customer, Map<String, Object> body) {
		if (!cardValid(body)) {
			throw new ApiError(400, 111, "The credit card is not valid.");
		}
		customer.put("MainAddress1", body.get("BillingAddress1"));
		customer.put("MainAddress2", body.get("BillingAddress2"));
		customer.put("MainCity", body.get("BillingCity"));
		customer.put("MainState", body.get("BillingState"));
		customer.put("MainZip", body.get("BillingZip"));
		if (!empty(Json.str(body, "BillingCountry"))) {
			customer.put("MainCountry", Json.str(body, "BillingCountry"));
		}
		customer.put("Card", Json.map("Number", digits(Json.str(body, "Number")), "ExpireMonth", body.get("ExpireMonth"),
				"ExpireYear", body.get("ExpireYear"), "Type", body.get("Type"), "BillingName", body.get("BillingName")));
		return Reply.json(store.user(customer));
	}

	private Reply editShipping(Map<String, Object> customer, Map<String, Object> body) {
		customer.put("MailAddress1", body.get("Address1"));
		customer.put("MailAddress2", body.get("Address2"));
		customer.put("MailCity", body.get("City"));
		customer.put("MailState", body.get("State"));
		customer.put("MailZip", body.get("Zip"));
		if (!empty(Json.str(body, "Country"))) {
			customer.put("MailCountry", Json.str(body, "Country"));
		}
		return Reply.json(store.user(customer));
	}

	// ---- enrollments

	private Map<String, Object> validateEnrollment(Map<String, Object> e) {
		String login = Json.str(e, "LoginName");
		String email = Json.str(e, "Email");
		boolean directDebit = Json.integer(e, "PaymentType", 1) == 4;
		return Json.map("IsValidMainAddress", addressValid(e, "MainAddress1", "MainCity", "MainZip", "MainCountry"),
				"IsValidMailAddress", addressValid(e, "MailAddress1", "MailCity", "MailZip", "MailCountry"),
				"IsValidBirthdate", true,
				"IsValidUserName", !empty(login) && store.findByLogin(login) == null,
				"IsValidCreditCard", directDebit || cardValid(Json.obj(e, "CreditCard")),
				"IsValidEmailAddress", email != null && email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"));
	}

	/**
	 * Creates the customer (who can then sign in with LoginName / LoginPassword), the order and
	 * the auto orders. A direct-debit enrollment (PaymentType 4) waits for its mandate: it answers
	 * the 1027 error whose statusMessage[0] carries CustomerID and OrderID.
	 */
	private Reply enroll(Map<String, Object> e) {
		Map<String, Object> checks = validateEnrollment(e);
		for (String key : new String[] { "IsValidUserName", "IsValidEmailAddress", "IsValidCreditCard" }) {
			if (!Json.bool(checks, key)) {
				throw new ApiError(400, key.equals("IsValidCreditCard") ? 111 : 400, "Enrollment check failed: " + key);
			}
		}
		if (Json.bool(e, "NeedToValidateAddress") && !Json.bool(checks, "IsValidMainAddress")) {
			throw new ApiError(400, 400, "Enrollment check failed: IsValidMainAddress");
		}
		boolean directDebit = Json.integer(e, "PaymentType", 1) == 4;
		Map<String, Object> card = Json.obj(e, "CreditCard");
		if (!directDebit && Json.list(store.seed, "declined_cards").contains(digits(Json.str(card, "Number")))) {
			throw new ApiError(402, 110, "The credit card was declined.");
		}
		int customerId = ++store.nextCustomerId;
		Map<String, Object> customer = Json.map("CustomerID", customerId, "LoginName", Json.str(e, "LoginName").trim(),
				"Password", Json.str(e, "LoginPassword"), "FbToken", null, "Rank", 0);
		for (String key : Store.USER_KEYS) {
			if (!customer.containsKey(key) && e.containsKey(key)) {
				customer.put(key, e.get(key));
			}
		}
		customer.put("CustomerStatus", directDebit ? 0 : 1);
		customer.put("IsValidatedCustomers", false);
		customer.put("SmallThumbnail", "/images/avatar-" + customerId + ".png");
		customer.put("LargeThumbnail", "/images/avatar-" + customerId + ".png");
		customer.put("fbid", null);
		customer.put("EnrollerID", e.get("EnrollerID"));
		customer.put("SponsorID", e.get("SponsorID"));
		customer.put("SubscriberIP", e.get("SubscriberIP"));
		if (card != null && !directDebit) {
			customer.put("Card", Json.map("Number", digits(Json.str(card, "Number")), "ExpireMonth", card.get("ExpireMonth"),
					"ExpireYear", card.get("ExpireYear"), "Type", card.get("Type"), "BillingName", card.get("BillingName")));
		}
		store.customers.put(customerId, customer);
		Map<String, Object> order = new java.util.LinkedHashMap<String, Object>(e);
		order.put("Country", e.get("MailCountry") != null ? e.get("MailCountry") : e.get("MainCountry"));
		order.put("PriceType", retailType(Json.str(e, "MainCountry"), Json.integer(e, "CustomerType", 0)) ? 1 : 3);
		Map<String, Object> result = storeOrder(customer, order, oneTimeLines(e), Json.objects(e, "AutoOrders"));
		int orderId = Json.integer(result, "OrderID", 0);
		if (directDebit) {
			ApiError pending = new ApiError(400, 1027, "The enrollment waits for a direct debit mandate.");
			pending.statusMessages.clear();
			pending.statusMessages.add(Json.write(Json.map("CustomerID", customerId, "OrderID", orderId)));
			throw pending;
		}
		return Reply.json(Json.map("OrderID", orderId, "CustomerID", customerId));
	}

	/**
	 * Customer types that pay retail prices (the rest pay wholesale).
	 */
	private static boolean retailType(String country, int customerType) {
		return ("US".equals(country) && customerType == 1) || ("CA".equals(country) && customerType == 11);
	}

	// ---- payments

	private Reply mandate(String customerId) {
		Map<String, Object> customer = store.requireCustomer(customerId);
		String mandate = store.mandates.get(Json.integer(customer, "CustomerID", 0));
		return Reply.json(Json.map("MandateId", mandate == null ? "" : mandate));
	}

	/**
	 * Creates a SEPA mandate after checking the IBAN (ISO 13616 mod-97) and the BIC (8 or 11
	 * characters); a bad bank account answers code 4025.
	 */
	private Reply createMandate(Map<String, Object> body) {
		String id = Json.str(body, "CustomerID") != null ? Json.str(body, "CustomerID") : Json.str(body, "CustomerId");
		Map<String, Object> customer;
		try {
			customer = store.requireCustomer(id);
		} catch (ApiError e) {
			return paymentError(404, "4004", "Unknown customer " + id + ".");
		}
		String iban = Json.str(body, "IBAN") == null ? "" : Json.str(body, "IBAN").replace(" ", "").toUpperCase();
		String bic = Json.str(body, "BIC") == null ? "" : Json.str(body, "BIC").replace(" ", "").toUpperCase();
		if (!ibanValid(iban) || !bic.matches("[A-Z]{6}[A-Z0-9]{2}([A-Z0-9]{3})?")) {
			return paymentError(400, "4025", "The IBAN or BIC is not valid.");
		}
		if (empty(Json.str(body, "FirstName")) || empty(Json.str(body, "LastName")) || empty(Json.str(body, "StreetAddress"))) {
			return paymentError(400, "4001", "Name and address of the account holder are needed.");
		}
		int customerId = Json.integer(customer, "CustomerID", 0);
		String mandateId = String.format("MD-%d-%s", customerId, store.newId().substring(16));
		store.mandates.put(customerId, mandateId);
		store.mandateIbans.put(mandateId, iban);
		customer.put("CustomerStatus", 1);
		return Reply.json(Json.map("MandateId", mandateId, "CustomerID", customerId));
	}

	static boolean ibanValid(String iban) {
		if (!iban.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{10,30}")) {
			return false;
		}
		String moved = iban.substring(4) + iban.substring(0, 4);
		StringBuilder numeric = new StringBuilder();
		for (char c : moved.toCharArray()) {
			numeric.append(Character.isDigit(c) ? String.valueOf(c) : String.valueOf(c - 'A' + 10));
		}
		return new BigInteger(numeric.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
	}

	/**
	 * Charges an order through the customer's mandate; the bank refuses the charge when the
	 * mandate's IBAN is on the seed's declined list (4030).
	 */
	private Reply directDebit(Map<String, Object> body) {
		Map<String, Object> customer = store.requireCustomer(Json.str(body, "CustomerID"));
		int customerId = Json.integer(customer, "CustomerID", 0);
		String mandate = store.mandates.get(customerId);
		if (mandate == null || !mandate.equals(Json.str(body, "MandateID"))) {
			return paymentError(400, "4004", "No such mandate for customer " + customerId + ".");
		}
		if (Json.list(store.seed, "declined_ibans").contains(store.mandateIbans.get(mandate))) {
			return paymentError(402, "4030", "The bank refused the direct debit.");
		}
		store.directDebits.add(body);
		return Reply.json(Json.map("Success", true, "OrderID", body.get("OrderID")));
	}

	private static Reply paymentError(int status, String code, String message) {
		return Reply.json(status, Json.map("ApiResponse", List.of(Json.map("Code", code, "Message", message))));
	}
}
