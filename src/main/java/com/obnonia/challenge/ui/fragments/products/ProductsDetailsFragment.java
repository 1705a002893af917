/*
 * Shows one product with its image, title, description and user-specific price, plus a quantity
 * field and an autoship option, and either adds it to the cart or edits and removes an existing
 * cart order. onActivityCreated resolves the product and, in cart mode, the matching order from
 * the arguments, and pops the screen if either is missing. onResume then calls updateView to fill
 * the widgets, and the button handlers read those widgets back. getSeletedAutoShipDay turns the
 * spinner position into a start day of 5, 12 or 19, and setSeletedAutoShipDay turns it back, so
 * both must match the spinner rows built in updateView. Product code R1048 is only added after a
 * server check for the current customer returns true.
 */
package com.obnonia.challenge.ui.fragments.products;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.cart.Cart;
import com.obnonia.challenge.app.model.cart.Order;
import com.obnonia.challenge.app.model.cart.Product;
import com.obnonia.challenge.app.utils.PriceUtils;
import com.obnonia.challenge.app.utils.StringUtils;
import com.obnonia.challenge.app.utils.image.ImageLoader;
import com.obnonia.challenge.ui.activities.ShoppingActivity;
import com.obnonia.challenge.ui.fragments.UserHeaderFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductsDetailsFragment extends UserHeaderFragment implements ImageLoader.IImageCompletionListener {

	private ProgressBar imageProgress;
	private ImageView imageView;
	private TextView productTitle;
	private TextView productDescription;
	private TextView productPrice;
	private EditText edQuantity;
	private Button btAddToCart;
	private Button remove;
	private LinearLayout autoshipLayout;
	private LinearLayout autoshipLayout_days;
	private CompoundButton chkAutoship;
	private Spinner autoShipingDay;
	/**
	 * Argument keys: PRODUCT_ID holds the product code, FROM_CART selects edit mode, and AUTOSHIP
	 * with START_DAY identify which cart order to edit.
	 */
	public static final String PRODUCT_ID = "productid";
	public static final String AUTOSHIP = "autoship";
	/**
	 * The cart order being edited; set only in onActivityCreated when both FROM_CART and START_DAY
	 * arguments are present, and null on the plain add path.
	 */
	private Order order;
	/**
	 * True when opened from the cart: the main button then edits order instead of adding, and the
	 * remove button is shown.
	 */
	private boolean fromCart = false;
	public static final String FROM_CART = "fromcart";
	public static final String START_DAY = "startday";
	public View view;
	private Product currentProduct;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_product_detail, container, false);
		btAddToCart = (Button) view.findViewById(R.id.pd_btaddtocart);

		imageView = (ImageView) view.findViewById(R.id.product_detail_image);
		productTitle = (TextView) view.findViewById(R.id.product_detail_title);
		productDescription = (TextView) view.findViewById(R.id.product_detail_description);
		productPrice = (TextView) view.findViewById(R.id.product_detail_price);

		imageProgress = (ProgressBar) view.findViewById(R.id.product_detail_progress);
		edQuantity = (EditText) view.findViewById(R.id.product_detail_quantity);
		remove = (Button) view.findViewById(R.id.products_detail_remove_product_layout);
		autoshipLayout_days = (LinearLayout) view.findViewById(R.id.pd_autoship_layout_days);
		chkAutoship = (CompoundButton) view.findViewById(R.id.pd_chk_autoship);
		// The listener that shows or hides the start-day row is attached only when the shopping
		// tab index is above zero; on tab 0, checking the box leaves the row as updateView set it.
		if(ChallengeApp.tabindexshopping>0)
		{
			chkAutoship.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						autoshipLayout_days.setVisibility(View.VISIBLE);
					}
					else
					{
						autoshipLayout_days.setVisibility(View.GONE);
					}
				}
			});
		}
		autoShipingDay = (Spinner) view.findViewById(R.id.pd_autoship_days);
		autoshipLayout = (LinearLayout) view.findViewById(R.id.pd_autoship_layout);
		// Remove is only made visible in cart mode, where order has been found.
		remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeItemFromCart();
			}
		});

		btAddToCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A false result has already shown its message, so nothing is added or changed.
				if (validateQuantity()) {

					// clear focus and hide SoftInputMethod
					ChallengeApp.screenManager.hideSoftKeyboard(getSherlockActivity());

					if (fromCart) {

						// Edit mode replaces the order's quantity, autoship flag and start day in
						// one call, then returns to the cart screen.
						ChallengeApp.productsController.editOrder(order, Integer.valueOf(edQuantity.getText().toString()), chkAutoship.isChecked(), getSeletedAutoShipDay());

						ChallengeApp.screenManager.showMyCartScreen((ShoppingActivity) getSherlockActivity());

						Toast.makeText(getSherlockActivity(), getResources().getString(R.string.pd_editedfromcart), Toast.LENGTH_LONG).show();

					} else if (currentProduct.getCode().equalsIgnoreCase("R1048")) {
						
						// check if this user is allowed to order the sample pack
						AsyncHttpClient httpClient = new AsyncHttpClient();
 
						// The eligibility address is built from the "challenge.api" system
						// property, falling back to a default base, plus the customer id of the
						// signed-in user.
						Log.d("TAG",System.getProperty("challenge.api", "https://api.challenge.example") + "/Customers/"+ ChallengeApp.userController.getUser().getCustomerId()+"/IsChallenge");
						httpClient.addHeader("ChallengeMobileClientId", "YOUR_CHALLENGE_MOBILE_CLIENT_ID");
						// The request is asynchronous: the click handler returns at once, and any
						// cart change happens later in onSuccess.
						httpClient.get(getActivity(),System.getProperty("challenge.api", "https://api.challenge.example") + "/Customers/"+ ChallengeApp.userController.getUser().getCustomerId()+"/IsChallenge", new AsyncHttpResponseHandler(){
							
							@Override
							public void onSuccess(String rsp) {
								Log.d("TAG SUCCESS","SUCCESS"+rsp);
								// The user left the screen before the answer: nothing is added
								if (!isAdded()) return;
								
								// Only a body equal to "true", ignoring case, allows the add; null
								// or any other text shows the sample-pack error and leaves the
								// cart alone. Quantity is reread from the field here, so a value
								// changed while waiting is the one added.
								if (rsp!=null && rsp.equalsIgnoreCase("true")) {
									// Can ADD TO CART
									ChallengeApp.productsController.addOrder(currentProduct.getCode(), Integer.valueOf(edQuantity.getText().toString()),false, getSeletedAutoShipDay());
									
									// With autoship checked, the cart gets two orders for the same
									// code and quantity: the one-time order with autoship false,
									// and a recurring one with autoship true and the chosen start
									// day.
									if (chkAutoship.isChecked()) {
										ChallengeApp.productsController.addOrder(currentProduct.getCode(), Integer.valueOf(edQuantity.getText().toString()), true, getSeletedAutoShipDay());
									}

									// The dialog offers to keep shopping, which pops this screen
									// off the back stack, or to go straight to the cart.
									ChallengeApp.dialogManager.showDialog(getSherlockActivity(), getResources().getString(R.string.app_name), getResources().getString(R.string.pd_doyouwanttocontinueshopping), getResources().getString(R.string.pd_yescontinue), new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											getSherlockActivity().getSupportFragmentManager().popBackStack();
										}
									}, getResources().getString(R.string.pd_nogotocart), new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {

											ChallengeApp.screenManager.showMyCartScreen((ShoppingActivity) getSherlockActivity());
										}
									});
									Toast.makeText(getSherlockActivity(), getResources().getString(R.string.pd_addedtocart), Toast.LENGTH_LONG).show();
								
								}
								else
								{
									// sending an alert box on error
									ChallengeApp.dialogManager.showMessage(getSherlockActivity(), getResources().getString(R.string.sample_pack_error));
								}
							}
							
							@Override
							public void onFailure(Throwable error, String rsp) {
								// A failed request leaves the cart unchanged and tells the user.
								Log.d("TAG FAIL","Fail"+rsp);
								// The error dialog needs an attached activity, so a failure
								// arriving after the user left is only logged.
								if (isAdded()) ChallengeApp.dialogManager.showMessage(getSherlockActivity(), getResources().getString(R.string.common_500_msg));
							}
							
						});
						
					} else {
						// Add to Cart and show the dialog box
						ChallengeApp.productsController.addOrder(currentProduct.getCode(), Integer.valueOf(edQuantity.getText().toString()),	false, getSeletedAutoShipDay());
						// Same two-order rule as the sample-pack path; e.g. quantity 2 with
						// autoship on and the second spinner row gives addOrder(code, 2, false,
						// 12) then addOrder(code, 2, true, 12).
						if (chkAutoship.isChecked()) {
							ChallengeApp.productsController.addOrder(currentProduct.getCode(), Integer.valueOf(edQuantity.getText().toString()), true, getSeletedAutoShipDay());
						}
						

						ChallengeApp.dialogManager.showDialog(getSherlockActivity(), getResources().getString(R.string.app_name), getResources().getString(R.string.pd_doyouwanttocontinueshopping), getResources().getString(R.string.pd_yescontinue), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								getSherlockActivity().getSupportFragmentManager().popBackStack();
							}
						}, getResources().getString(R.string.pd_nogotocart), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								ChallengeApp.screenManager.showMyCartScreen((ShoppingActivity) getSherlockActivity());
							}
						});
						Toast.makeText(getSherlockActivity(), getResources().getString(R.string.pd_addedtocart), Toast.LENGTH_LONG).show();
					}

				}
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A missing FROM_CART key reads as false, which gives add mode.
		fromCart = getArguments().getBoolean(FROM_CART);
		currentProduct = ChallengeApp.productsController.findProductByCode(getArguments().getString(PRODUCT_ID));

		if (currentProduct == null) {

			// Popping the back stack does not stop the fragment, so onResume skips a screen
			// without its product.
			getSherlockActivity().getSupportFragmentManager().popBackStack();
			return;
		}

		if (getArguments().containsKey(FROM_CART) && getArguments().containsKey(START_DAY)) {
			// The order is looked up by product code, autoship flag and start day, so one product
			// can have a one-time order and autoship orders on different days as separate cart
			// entries.
			order = ChallengeApp.productsController.getUserCart().findProductInCart(getArguments().getString(PRODUCT_ID), getArguments().getBoolean(AUTOSHIP), getArguments().getInt(START_DAY));
		}
		// Edit mode needs the order, because updateView and removeItemFromCart read it without a
		// null check; onResume skips a screen popped here.
		if (fromCart && order == null) {
			getSherlockActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Matches the two pop conditions in onActivityCreated, since the fragment still resumes
		// after popBackStack is requested.
		if (currentProduct == null || (fromCart && order == null)) return;

		getSherlockActivity().getSupportActionBar().setTitle(getResources().getString(R.string.product_details));

		// updateView runs first; the tab rules below then override its choice of autoship block
		// visibility.
		updateView();
		if (currentProduct.isFeatured() && ChallengeApp.tabindexshopping == 0) {
			autoshipLayout.setVisibility(View.GONE);
			autoshipLayout.invalidate();
		}

		// On tab 1 the autoship block is always shown, even in cart mode for a one-time order that
		// updateView hid.
		if (ChallengeApp.tabindexshopping == 1) {
			autoshipLayout.setVisibility(View.VISIBLE);
			autoshipLayout.invalidate();
		}
	}

	/**
	 * Maps spinner position to start day: 0 gives 5, 1 gives 12, 2 gives 19; any other position,
	 * such as -1 when nothing is selected, gives 0.
	 */
	private int getSeletedAutoShipDay() {
		int startDay = 0;
		switch (autoShipingDay.getSelectedItemPosition()) {
		case 0:
			startDay = 5;
			break;
		case 1:
			startDay = 12;
			break;
		case 2:
			startDay = 19;
			break;
		default:
			startDay = 0;
		}
		return startDay;
	}

	/**
	 * Inverse of getSeletedAutoShipDay; a day other than 5, 12 or 19 leaves the current selection
	 * unchanged. It must run after the adapter is set, as updateView does.
	 */
	private void setSeletedAutoShipDay(int startDay) {

		switch (startDay) {
		case 5:
			autoShipingDay.setSelection(0);
			break;
		case 12:
			autoShipingDay.setSelection(1);
			break;
		case 19:
			autoShipingDay.setSelection(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only for a quantity of at least 1. Empty text shows a message and returns
	 * false; e.g. "0" shows the more-than-zero message, resets the field to "1" and returns false,
	 * so the user must tap again to accept the corrected value. A null Editable returns false with
	 * no message.
	 */
	private boolean validateQuantity() {

		boolean valid = false;
		Editable value = edQuantity.getText();

		if (value != null) {

			if (value.length() > 0) {
				int quantity = Integer.valueOf(value.toString());

				if (quantity < 1) {
					ChallengeApp.dialogManager.showMessage(getSherlockActivity(), getResources().getString(R.string.error_quantity_more_than_zero));

					edQuantity.setText("1");

				} else {
					valid = true;
				}
			}

			else if (value.length() == 0) {
				ChallengeApp.dialogManager.showMessage(getSherlockActivity(), getResources().getString(R.string.validation_error_title), getResources().getString(R.string.error_quantity_cannot_empty));
			}
		}

		return valid;
	}

	/**
	 * Only reachable in cart mode, since it reads order.
	 */
	private void removeItemFromCart() {

		// clear focus and hide SoftInputMethod
		ChallengeApp.screenManager.hideSoftKeyboard(getSherlockActivity());

		ChallengeApp.dialogManager.showDialog(getSherlockActivity(), getResources().getString(R.string.remove_item), getResources().getString(R.string.doyouwanttoremovetheitem), getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// After removing the edited order, any autoship order for the same SKU on start
				// day 5, 12 or 19 is also removed, so deleting a product leaves no recurring copy
				// of it; e.g. a one-time order plus autoship orders on days 5 and 19 are all
				// removed.
				ChallengeApp.productsController.removeOrder(order);
				
				// find order in cart. and remove if there are auto ships for this order
				Order myOrderAutoShip = null;
				Cart mycart = ChallengeApp.productsController.getUserCart();
				myOrderAutoShip = mycart.findProductInCart(order.getSku(), true, 5);
				if (myOrderAutoShip != null) {	
					ChallengeApp.productsController.removeOrder(myOrderAutoShip);
				}
				 myOrderAutoShip = mycart.findProductInCart(order.getSku(), true, 12);
				if (myOrderAutoShip != null) {	
					ChallengeApp.productsController.removeOrder(myOrderAutoShip);
				}
				myOrderAutoShip = mycart.findProductInCart(order.getSku(), true, 19);
				if (myOrderAutoShip != null) {	
					ChallengeApp.productsController.removeOrder(myOrderAutoShip);
				}
				
				Toast.makeText(getSherlockActivity(), getResources().getString(R.string.pd_removedfromcart), Toast.LENGTH_LONG).show();

				ChallengeApp.screenManager.showMyCartScreen((ShoppingActivity) getSherlockActivity());

			}
		}, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
	}

	/**
	 * Fills the widgets from currentProduct and, in cart mode, from order; onResume calls it each
	 * time the screen comes back.
	 */
	public void updateView() {

		// RGB_565 and IN_SAMPLE_INT keep decoded bitmaps small; an empty picture address shows the
		// generic no-picture drawable instead.
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.transparent).showImageForEmptyUri(R.drawable.nopic_generic).cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity().getApplicationContext()).threadPoolSize(1).build();

		imageView.setVisibility(View.VISIBLE);
		// The shared Universal Image Loader singleton is initialised with a one-thread pool before
		// displayImage; the listener hides the progress bar whether loading completes, fails or is
		// cancelled.
		imageLoader.init(config);
		imageLoader.displayImage(currentProduct.getSmallPicture(), imageView, options, new ImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				imageProgress.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				imageProgress.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				imageProgress.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				imageProgress.setVisibility(View.VISIBLE);
			}
		});

		productTitle.setText(currentProduct.getName());
		productDescription.setText(currentProduct.getDescMobile());

		// populate spinner
		CountryCodes mainCountry = ChallengeApp.userController.getUser().getMainCountry();
		ArrayAdapter<CharSequence> adapter = null;
		// DE and AT get rows 5, 12 and 19 built in code; other countries use the autoship_days
		// array resource. getSeletedAutoShipDay reads only the row position, so either list maps
		// positions 0, 1 and 2 to days 5, 12 and 19.
		switch (mainCountry) {
		case DE:
		case AT: {
			List<CharSequence> list = new ArrayList<CharSequence>();
			list.add("5");
			list.add("12");
			list.add("19");
			adapter = new ArrayAdapter<CharSequence>(getSherlockActivity(), android.R.layout.simple_spinner_item, list);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
			break;

		default:
			adapter = ArrayAdapter.createFromResource(getSherlockActivity(), R.array.autoship_days, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			break;

		}
		// The adapter must be set before setSeletedAutoShipDay below, since the selection refers
		// to rows of this adapter.
		autoShipingDay.setAdapter(adapter);

		// set product price
		if (currentProduct.getDetails() != null && !currentProduct.getDetails().isEmpty()) {

			User user = ChallengeApp.userController.getUser();
			// Price and currency come from the first detail entry only, adjusted for the signed-in
			// user by PriceUtils; a product with no details shows an empty price.
			float price = PriceUtils.getPriceForUser(user, currentProduct.getDetails().get(0));
			productPrice.setText(StringUtils.formatPrice(currentProduct.getDetails().get(0).getCurrencyCode(), price));

		} else {
			productPrice.setText("");
		}

		// Cart mode: the button reads as edit, the quantity, autoship box and start day come from
		// the stored order, and remove is shown.
		if (fromCart) {
			// populate product from cart

			btAddToCart.setText(getResources().getString(R.string.pd_editorder));
			edQuantity.setText(String.valueOf(order.getQuantity()));

			chkAutoship.setChecked(order.isAutoship());

			if (order.isAutoship()) {
				setSeletedAutoShipDay(order.getStartDay());
				autoshipLayout.setVisibility(View.VISIBLE);
			} else {
				autoshipLayout.setVisibility(View.GONE);
			}
			remove.setVisibility(View.VISIBLE);

		} else {
			// A featured product on tab 0 gets no autoship block; otherwise autoship starts
			// checked and remove is hidden, as there is no order to remove.
			if (currentProduct.isFeatured() && ChallengeApp.tabindexshopping == 0) {
				autoshipLayout.setVisibility(View.GONE);
				autoshipLayout.invalidate();
			} else {
				chkAutoship.setChecked(true);
				autoshipLayout.setVisibility(View.VISIBLE);
				remove.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the bitmap that ChallengeApp.imageLoader holds under uri and hides the progress bar,
	 * posting the change through runOnUiThread so the views are touched on the main thread.
	 */
	@Override
	public void imageDownloaded(final String uri) {
		this.getSherlockActivity().runOnUiThread(new Runnable() {
			public void run() {
				imageView.setVisibility(View.VISIBLE);
				imageProgress.setVisibility(View.GONE);
				imageView.setImageBitmap(ChallengeApp.imageLoader.getImage(uri));
			}
		});
	}

	@Override
	public void imageNotDownloaded(final String uri) {}

	@Override
	public void imageDownloaderIsIdle() {}
}
