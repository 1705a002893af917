/*
 * Holds the product catalogue, the user's cart and the answers to order calls for the current
 * user. The request methods read the user from ChallengeApp.userController and take shipping,
 * warehouse and currency from the product of the first cart item. They then build calculate or
 * submit requests and pass them to ChallengeApp.requestExecutor, and the setters store the
 * answers. The cart starts out empty but clear() sets it to null, and restoreUserCart reloads it
 * from storage. sinchronizeCart drops cart items whose SKU matches no loaded product, so products
 * should be set before it runs.
 */
package com.obnonia.challenge.app.controllers;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.CurrencyCodes;
import com.obnonia.challenge.app.model.DirectDebit;
import com.obnonia.challenge.app.model.LangCodes;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.autoorder.AutoOrdersField;
import com.obnonia.challenge.app.model.builders.OrderBuilder;
import com.obnonia.challenge.app.model.cart.CalculateOrder;
import com.obnonia.challenge.app.model.cart.CalculateOrderResponse;
import com.obnonia.challenge.app.model.cart.Cart;
import com.obnonia.challenge.app.model.cart.NewOrder;
import com.obnonia.challenge.app.model.cart.NewOrderResponse;
import com.obnonia.challenge.app.model.cart.Order;
import com.obnonia.challenge.app.model.cart.Product;
import com.obnonia.challenge.app.utils.PriceUtils;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.util.List;

@JsonObject("ProductsController")
public class ProductsController extends BaseController{

	private List<Product> products;
	/**
	 * Starts as an empty cart, but after clear() it is null and addOrder, editOrder and
	 * removeOrder throw until restoreUserCart or setUserCart supplies one.
	 */
	@JsonField("userCart")
	private Cart userCart = new Cart();
	private NewOrderResponse newOrderResponse;
	private CalculateOrderResponse cartData;
	private List<AutoOrdersField> autoOrdersFields;

	public NewOrderResponse getNewOrderResponse() {
		return newOrderResponse;
	}

	public void setNewOrderResponse(NewOrderResponse newOrderResponse) {
		this.newOrderResponse = newOrderResponse;
	}

	public  CalculateOrderResponse getCartData() {
		return cartData;
	}

	public void setCartData( CalculateOrderResponse cartData) {
		this.cartData = cartData;
	}

	public List<AutoOrdersField> getAutoOrdersFields() {
		return autoOrdersFields;
	}

	public void setAutoOrdersFields(List<AutoOrdersField> autoOrdersFields) {
		this.autoOrdersFields = autoOrdersFields;
	}

	public void retrieveAllProducts(){
		User u= ChallengeApp.userController.getUser();
		CountryCodes countryCode = u.getMainCountry();
		// The language is not read from the user; userController picks one that is valid for the
		// main country.
		LangCodes langCode = ChallengeApp.userController.getValidLangCodeForCountry(countryCode);
		ChallengeApp.requestExecutor.async(ChallengeApp.requestFactory.buildGetProductsRequest(countryCode, langCode));
	}

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		User user= ChallengeApp.userController.getUser();
		if (products!=null){
			for(Product product : products){
				if (user.isCustomer()){
				};

			}

		}

		this.products = products;
	}

	public Cart getUserCart() {
		return userCart;
	}

	public void setUserCart(Cart cart) {
		this.userCart = cart;
	}
	public boolean restoreUserCart(){
		if (userCart==null)
		{
			// Falls back to the stored cart only when none is held, so an existing cart, even an
			// empty one, is kept.
			userCart=ChallengeApp.storage.restoreCart();
		}
	// False means no cart was held and the storage returned null as well.
	return (userCart !=null)? true : false;

	}

	public void retrieveAllAutoOrders(){
		// The numeric customer id is sent as its decimal string, so 1234 becomes "1234".
		String customerId =String.valueOf(ChallengeApp.userController.getUser().getCustomerId());
		ChallengeApp.requestExecutor.async(ChallengeApp.requestFactory.buildGetAutoOrdersRequest(customerId));
	}
	public void refreshAllAutoOrders(){
		String customerId =String.valueOf(ChallengeApp.userController.getUser().getCustomerId());
		// Builds the same request as retrieveAllAutoOrders but sends it through forceAsync instead
		// of async.
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildGetAutoOrdersRequest(customerId));
	}

	public Product findProductByCode(String code){
		if(products!= null )
		for(Product p : products){
			// The match ignores case, so code "abc1" finds a product "ABC1"; the first match in
			// list order wins.
			if (p.getCode().equalsIgnoreCase(code)){
				return p;
			}
		}
		// Also returned when no products are loaded.
		return null;
	}

	public void addOrder(String productId, int quantity, boolean autoship, int startDay) {
		userCart.addItem(productId, quantity, autoship, startDay);
	}

	public void editOrder(Order order, int newquantity, boolean newautoship, int newstartDay) {
		userCart.editOrder(order,newquantity,newautoship,newstartDay);
	}
	public void removeOrder(Order order ){
		userCart.removeOrder(order);
	}

	public void sinchronizeCart(){
		if(userCart==null) return;
		// With no catalogue, no item can be matched, so every item is removed.
		if (products==null || products.size()<=0) {
			userCart.removeAll();
			return;
		}
		// the index only advances when the item is kept
		for (int i=0; i < userCart.getItems().size(); ){
			Order item = userCart.getItems().get(i);
			// Example: for items A, B and C where only B is unknown, i=0 keeps A (i=1), then B is
			// removed and C moves to index 1, so C is checked next and kept.
			if(findProductByCode(item.getSku()) == null){
				userCart.removeOrder(item);
			} else{
				i++;
			}
		}
	}

	public void calculateOrder(boolean fromEnrollment ) {
		User u= ChallengeApp.userController.getUser();
		Cart cart = ChallengeApp.productsController.getUserCart();
		// Needs a non-empty cart and a loaded product for the first item's SKU. The cart is read
		// through ChallengeApp.productsController rather than this.userCart, and the ship method,
		// warehouse and currency of that product's first detail apply to the whole order.
		Product p =findProductByCode(cart.getItems().get(0).getSku());
		// The price type depends on the user's main country and customer type.
		int priceType = PriceUtils.getCustomerPriceType(u.getMainCountry(), u.getCustomerType());
		int shipMethodId= p.getDetails().get(0).getShipMethodID();
		int wareHouseId= Integer.valueOf(p.getDetails().get(0).getWareHouseID());
		CurrencyCodes currencyCode= p.getDetails().get(0).getCurrencyCode();
		List<Order> orders = cart.getItems();

		CalculateOrder calculateOrder= OrderBuilder.buildCalculateOrder(priceType,shipMethodId,wareHouseId,currencyCode,orders,
				fromEnrollment);

		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildCalculateOrdersRequest(calculateOrder));

	}

	public void performSubmitOrder() {
		User u= ChallengeApp.userController.getUser();
		Cart cart = ChallengeApp.productsController.getUserCart();
		Product p =findProductByCode(cart.getItems().get(0).getSku());
		int priceType = PriceUtils.getCustomerPriceType(u.getMainCountry(), u.getCustomerType());
		int shipMethodId= p.getDetails().get(0).getShipMethodID();
		int wareHouseId= Integer.valueOf(p.getDetails().get(0).getWareHouseID());
		CurrencyCodes currencyCode= p.getDetails().get(0).getCurrencyCode();


		// Unlike calculateOrder, the cart items are not passed to the builder; only price type,
		// ship method, warehouse and currency are.
		NewOrder newOrder =OrderBuilder.buildNewOrder(priceType,shipMethodId,wareHouseId,currencyCode);

		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildNewOrderRequest(newOrder));


	}
	public void performSubmitOrderDD(String Bankname, String iBan, String SwiftCode) {
		User u= ChallengeApp.userController.getUser();
		Cart cart = ChallengeApp.productsController.getUserCart();
		Product p =findProductByCode(cart.getItems().get(0).getSku());
		int priceType = PriceUtils.getCustomerPriceType(u.getMainCountry(), u.getCustomerType());
		int shipMethodId= p.getDetails().get(0).getShipMethodID();
		int wareHouseId= Integer.valueOf(p.getDetails().get(0).getWareHouseID());
		CurrencyCodes currencyCode= p.getDetails().get(0).getCurrencyCode();
		NewOrder newOrder =OrderBuilder.buildNewOrder(priceType,shipMethodId,wareHouseId,currencyCode);
		// Builds the same order as performSubmitOrder, with the bank name, IBAN and SWIFT code
		// attached as a direct debit.
		DirectDebit edd=new DirectDebit();
		edd.setBankName(Bankname);
		edd.setIban(iBan);
		edd.setSwiftCode(SwiftCode);
		newOrder.setDirectDebit(edd);
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildNewOrderRequest(newOrder));
	}

	/**
	 * Also nulls the cart, so the next restoreUserCart reloads it from storage.
	 */
	public void clear() {
		products=null;
		userCart = null;
		newOrderResponse = null;
		cartData =null;
		autoOrdersFields=null;
	}
}
