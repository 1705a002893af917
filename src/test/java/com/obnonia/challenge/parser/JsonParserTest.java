/*
 * Exercises JsonParser's reading and writing of model classes under Robolectric: key-to-field
 * mapping, coercion of string values to numbers and booleans, enums, nested classes inside lists,
 * several date shapes, round trips and malformed input.
 */
package com.obnonia.challenge.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.CurrencyCodes;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.cart.Product;
import com.obnonia.challenge.app.model.project10.Project10Step;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonParserTest {

	/**
	 * Two products: the first has a nested Details list whose Prices array holds a Retail and a
	 * Wholesale entry, the second only a code and a promoter flag. Numbers given as strings and
	 * the lower-case currency test coercion.
	 */
	private static final String PRODUCTS = "[{\"ItemCode\":\"K1\",\"ItemName\":\"Kit\",\"Customer\":true,\"MobileOrder\":\"2\","
			+ "\"Details\":[{\"CurrencyCode\":\"usd\",\"PriceTypeID\":1,\"WareHouseID\":5,"
			+ "\"Prices\":[{\"Value\":\"19.99\",\"Type\":\"Retail\",\"TypeId\":1},{\"Value\":\"15\",\"Type\":\"Wholesale\",\"TypeId\":3}]}]},"
			+ "{\"ItemCode\":\"K2\",\"Promoter\":\"1\"}]";

	/**
	 * One Date field, used to feed each accepted date shape through the parser.
	 */
	@JsonObject("Dated")
	public static class Dated {
		@JsonField("when")
		private Date when;
	}

	@Test
	public void readsUserOfSignInAnswer() {
		// CustomerType arrives as the string "1" but is read into a number, fbid null stays null,
		// and the unknown key is skipped without failing.
		User user = JsonParser.fromJson(User.class, "{\"CustomerID\":42,\"FirstName\":\"Ana\",\"LastName\":\"Ruiz\","
				+ "\"CustomerType\":\"1\",\"IsValidatedCustomers\":true,\"MainCountry\":\"US\",\"fbid\":null,\"Unknown\":{}}");

		assertEquals(42, user.getCustomerId());
		assertEquals("Ana", user.getFirstName());
		assertEquals(1, user.getCustomerType());
		assertTrue(user.isIsValidatedCustomer());
		assertEquals(CountryCodes.US, user.getMainCountry());
		assertNull(user.getFbid());
	}

	@Test
	public void readsProductListWithInnerClasses() {
		// The list form takes the container class and the element class separately.
		List<Product> products = JsonParser.fromJson(List.class, Product.class, PRODUCTS);

		assertEquals(2, products.size());
		Product.Details details = products.get(0).getDetails().get(0);
		assertEquals(CurrencyCodes.USD, details.getCurrencyCode());
		// The numeric WareHouseID 5 is read into a string field as "5".
		assertEquals("5", details.getWareHouseID());
		// The retail and wholesale getters return 19.99 and 15, the values of the Retail and
		// Wholesale entries, parsed from strings.
		assertEquals(19.99f, details.getRetailPrice(), 0.001f);
		assertEquals(15f, details.getWholesalePrice(), 0.001f);
		assertEquals(2, products.get(0).getMobileOrder());
		// The string "1" is read as true.
		assertTrue(products.get(1).isPromoter());
		// Adding succeeds, so the returned list is mutable.
		products.add(new Product());
	}

	@Test
	public void writesJsonThatReadsBack() {
		List<Product> products = JsonParser.fromJson(List.class, Product.class, PRODUCTS);
		String json = JsonParser.toJson(products);
		List<Product> again = JsonParser.fromJson(List.class, Product.class, json);

		// The lower-case usd read in is written back as USD.
		assertTrue(json.contains("\"CurrencyCode\":\"USD\""));
		// Writing the re-read list gives identical text, so a second round trip changes nothing.
		assertEquals(json, JsonParser.toJson(again));
		assertEquals(15f, again.get(0).getDetails().get(0).getWholesalePrice(), 0.001f);
	}

	@Test
	public void readsEnumByNameOrdinalOrUnderKey() {
		// The key form reads the enum found under the named key.
		assertEquals(Project10Step.i_lost_it, JsonParser.fromJson("step", Project10Step.class, "{\"step\":\"i_lost_it\"}"));
		// The name is matched regardless of case: Gbp gives GBP.
		assertEquals(CurrencyCodes.GBP, JsonParser.fromJson(CurrencyCodes.class, "\"Gbp\""));
		// A bare number is accepted as well; 3 is expected to give i_built_it.
		assertEquals(Project10Step.i_built_it, JsonParser.fromJson(Project10Step.class, "3"));
		// A missing key gives null rather than an error.
		assertNull(JsonParser.fromJson("step", Project10Step.class, "{\"other\":1}"));
	}

	@Test
	public void readsDatesAndWritesEpochSeconds() {
		// Ten digits are taken as seconds: 1700000000 becomes 1700000000000 milliseconds.
		assertEquals(1700000000000L, JsonParser.fromJson(Dated.class, "{\"when\":1700000000}").when.getTime());
		// Thirteen digits are kept as milliseconds, so the trailing 123 survives.
		assertEquals(1700000000123L, JsonParser.fromJson(Dated.class, "{\"when\":1700000000123}").when.getTime());
		// The date-time text is expected to give the same instant as 1700000000 seconds, so it is
		// read as UTC.
		assertEquals(1700000000000L, JsonParser.fromJson(Dated.class, "{\"when\":\"2023-11-14 22:13:20\"}").when.getTime());
		// An object with sec and usec fields is read from sec; usec is 0 here.
		assertEquals(1700000000000L, JsonParser.fromJson(Dated.class, "{\"when\":{\"sec\":1700000000,\"usec\":0}}").when.getTime());
		// Writing gives epoch seconds as a bare number, even when the value was read from a
		// numeric string.
		assertEquals("{\"when\":1700000000}", JsonParser.toJson(JsonParser.fromJson(Dated.class, "{\"when\":\"1700000000\"}")));
	}

	@Test
	public void malformedBodyGivesNullOrEmptyList() {
		// Truncated JSON gives null instead of throwing.
		assertNull(JsonParser.fromJson(User.class, "{\"CustomerID\": 4"));
		assertNull(JsonParser.fromJson(User.class, "plain journal text"));
		// For the list form, a body that is not JSON gives an empty list.
		List<Product> products = JsonParser.fromJson(List.class, Product.class, "<html>oops</html>");
		// The empty list accepts an add, so callers can fill it like a parsed one.
		assertTrue(products.isEmpty());
		products.add(new Product());
	}
}
